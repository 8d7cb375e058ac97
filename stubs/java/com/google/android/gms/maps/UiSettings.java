// Stand-in for Google Play services' maps UiSettings, written for this project's callers.
package com.google.android.gms.maps;

public class UiSettings {

	private boolean mMyLocationButtonEnabled;

	UiSettings() {
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		mMyLocationButtonEnabled = enabled;
	}
}
