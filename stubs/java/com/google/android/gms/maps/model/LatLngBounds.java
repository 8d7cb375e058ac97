// Stand-in for Google Play services' maps LatLngBounds, written for this project's callers: the box around the included points.
package com.google.android.gms.maps.model;

public class LatLngBounds {

	private final LatLng mSouthwest;
	private final LatLng mNortheast;

	private LatLngBounds(LatLng southwest, LatLng northeast) {
		mSouthwest = southwest;
		mNortheast = northeast;
	}

	public static class Builder {
		private double mSouth = Double.POSITIVE_INFINITY, mWest = Double.POSITIVE_INFINITY;
		private double mNorth = Double.NEGATIVE_INFINITY, mEast = Double.NEGATIVE_INFINITY;

		public Builder include(LatLng point) {
			mSouth = Math.min(mSouth, point.latitude);
			mNorth = Math.max(mNorth, point.latitude);
			// Plain min and max, unlike Play services, which takes the narrower longitude span
			// across the 180th meridian.
			mWest = Math.min(mWest, point.longitude);
			mEast = Math.max(mEast, point.longitude);
			return this;
		}

		public LatLngBounds build() {
			if (mSouth > mNorth) {
				throw new IllegalStateException("No point was included.");
			}
			return new LatLngBounds(new LatLng(mSouth, mWest), new LatLng(mNorth, mEast));
		}
	}
}
