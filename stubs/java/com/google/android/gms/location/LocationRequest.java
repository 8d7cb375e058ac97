// Stand-in for Google Play services' LocationRequest, written for this project's callers.
package com.google.android.gms.location;

public class LocationRequest {
	public static final int PRIORITY_HIGH_ACCURACY = 100, PRIORITY_BALANCED_POWER_ACCURACY = 102, PRIORITY_LOW_POWER = 104, PRIORITY_NO_POWER = 105;

	private long mInterval;
	private float mSmallestDisplacement;

	public static LocationRequest create() {
		return new LocationRequest();
	}

	public LocationRequest setInterval(long millis) {
		mInterval = millis;
		return this;
	}

	public long getInterval() {
		return mInterval;
	}

	// The platform GPS provider that the stand-in hands requests on to takes neither the fastest interval nor the priority.
	public LocationRequest setFastestInterval(long millis) {
		return this;
	}

	public LocationRequest setSmallestDisplacement(float meters) {
		mSmallestDisplacement = meters;
		return this;
	}

	public float getSmallestDisplacement() {
		return mSmallestDisplacement;
	}

	public LocationRequest setPriority(int priority) {
		return this;
	}
}
