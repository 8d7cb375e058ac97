// Stand-in for Google Play services' CameraUpdate, written for this project's callers: the stand-in map draws nothing, so it carries nothing.
package com.google.android.gms.maps;

public class CameraUpdate {

	CameraUpdate() {
	}
}
