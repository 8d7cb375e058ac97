// Stand-in for Google Play services' DetectedActivity, written for this project's callers.
package com.google.android.gms.location;

import java.io.Serializable;

public class DetectedActivity implements Serializable {
	public static final int IN_VEHICLE = 0, ON_BICYCLE = 1, ON_FOOT = 2, STILL = 3, UNKNOWN = 4, TILTING = 5;

	private final int mType;
	private final int mConfidence;

	public DetectedActivity(int type, int confidence) {
		mType = type;
		mConfidence = confidence;
	}

	public int getType() {
		return mType;
	}

	public int getConfidence() {
		return mConfidence;
	}
}
