/*
 * Reports whether the app appears to run on an emulator, returning true when any one of several
 * build fingerprint, model or product markers matches.
 */
package com.ralnovo.android.ralnovo_sdk;

import android.os.Build;

class UtilAndroidApplication {

	public static boolean isEmulator() {
		return Build.FINGERPRINT.startsWith("generic") || Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
				|| Build.MODEL.contains("Android SDK built for") || Build.PRODUCT.startsWith("sdk");
	}
}
