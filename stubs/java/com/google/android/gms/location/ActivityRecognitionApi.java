// Stand-in for Google Play services' ActivityRecognitionApi, written for this project's callers: keeps each client's request; results come from the device.
package com.google.android.gms.location;

import android.app.PendingIntent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class ActivityRecognitionApi {

	private final Map<GoogleApiClient, PendingIntent> mCallbackIntents = new HashMap<>();

	public void requestActivityUpdates(GoogleApiClient client, long detectionIntervalMillis, PendingIntent callbackIntent) {
		mCallbackIntents.put(client, callbackIntent);
	}

	public void removeActivityUpdates(GoogleApiClient client, PendingIntent callbackIntent) {
		mCallbackIntents.remove(client, callbackIntent);
	}
}
