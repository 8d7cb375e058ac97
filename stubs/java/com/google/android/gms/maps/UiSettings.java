// Stand-in for Google Play services' maps UiSettings, written for this project's callers: the stand-in map draws no buttons.
package com.google.android.gms.maps;

public class UiSettings {

	UiSettings() {
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
	}
}
