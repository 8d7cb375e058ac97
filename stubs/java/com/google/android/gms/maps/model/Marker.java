// Stand-in for Google Play services' maps Marker, written for this project's callers: one info window shows at a time.
package com.google.android.gms.maps.model;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;

public class Marker {

	private final GoogleMap mMap;
	private final MarkerOptions mOptions;
	private boolean mInfoWindowShown;
	private View mInfoWindow;

	public Marker(GoogleMap map, MarkerOptions options) {
		mMap = map;
		mOptions = options;
	}

	public LatLng getPosition() {
		return mOptions.mPosition;
	}

	public String getTitle() {
		return mOptions.mTitle;
	}

	public String getSnippet() {
		return mOptions.mSnippet;
	}

	public void showInfoWindow() {
		for (Marker marker : mMap.getMarkers()) {
			marker.mInfoWindowShown = false;
			marker.mInfoWindow = null;
		}
		mInfoWindowShown = true;
		GoogleMap.InfoWindowAdapter adapter = mMap.getInfoWindowAdapter();
		if (adapter != null) {
			mInfoWindow = adapter.getInfoWindow(this);
			if (mInfoWindow == null) {
				mInfoWindow = adapter.getInfoContents(this);
			}
		}
	}

	public boolean isInfoWindowShown() {
		return mInfoWindowShown;
	}

	// The view the map's InfoWindowAdapter gave for the shown window.
	public View getInfoWindow() {
		return mInfoWindow;
	}
}
