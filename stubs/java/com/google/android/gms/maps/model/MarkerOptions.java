// Stand-in for Google Play services' maps MarkerOptions, written for this project's callers.
package com.google.android.gms.maps.model;

public class MarkerOptions {

	LatLng mPosition;
	String mTitle;
	String mSnippet;

	public MarkerOptions position(LatLng position) {
		mPosition = position;
		return this;
	}

	public MarkerOptions title(String title) {
		mTitle = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		mSnippet = snippet;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}
}
