// Stand-in for Google Play services' maps CircleOptions, written for this project's callers.
package com.google.android.gms.maps.model;

public class CircleOptions {

	double mRadius;

	public CircleOptions center(LatLng center) {
		return this;
	}

	public CircleOptions radius(double radius) {
		mRadius = radius;
		return this;
	}

	public CircleOptions fillColor(int color) {
		return this;
	}

	public CircleOptions strokeColor(int color) {
		return this;
	}

	public CircleOptions strokeWidth(float width) {
		return this;
	}
}
