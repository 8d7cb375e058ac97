// Stand-in for Google Play services' maps Circle, written for this project's callers.
package com.google.android.gms.maps.model;

public class Circle {

	private final CircleOptions mOptions;

	public Circle(CircleOptions options) {
		mOptions = options;
	}

	public double getRadius() {
		return mOptions.mRadius;
	}
}
