// Stand-in for Google Play services' ActivityRecognitionResult, written for this project's callers: a result travels as the intent extra EXTRA.
package com.google.android.gms.location;

import android.content.Intent;

import java.io.Serializable;

public class ActivityRecognitionResult implements Serializable {
	public static final String EXTRA = "com.google.android.gms.location.ActivityRecognitionResult";

	private final DetectedActivity mMostProbableActivity;
	private final long mTime;
	private final long mElapsedRealtimeMillis;

	public ActivityRecognitionResult(DetectedActivity mostProbableActivity, long time, long elapsedRealtimeMillis) {
		mMostProbableActivity = mostProbableActivity;
		mTime = time;
		mElapsedRealtimeMillis = elapsedRealtimeMillis;
	}

	public static boolean hasResult(Intent intent) {
		return intent != null && intent.hasExtra(EXTRA);
	}

	public static ActivityRecognitionResult extractResult(Intent intent) {
		// This stub reads a Serializable extra, whereas Play services' result class is Parcelable.
		return hasResult(intent) ? (ActivityRecognitionResult) intent.getSerializableExtra(EXTRA) : null;
	}

	public DetectedActivity getMostProbableActivity() {
		return mMostProbableActivity;
	}
}
