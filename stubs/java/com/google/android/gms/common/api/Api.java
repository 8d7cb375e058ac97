// Stand-in for Google Play services' Api, written for this project's callers: a token naming an API to a client.
package com.google.android.gms.common.api;

public class Api {
}
