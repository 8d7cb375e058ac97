// Stand-in for Google Play services' MapsInitializer, written for this project's callers.
package com.google.android.gms.maps;

import android.content.Context;

public class MapsInitializer {

	// The stand-in map needs no set-up.
	public static void initialize(Context context) {
	}
}
