/*
 * Requests activity recognition updates from Google Play services and has them delivered to
 * ServiceActivityRecognition. startScanning builds and connects a GoogleApiClient. Once
 * onConnected runs, it creates the PendingIntent and requests updates. stopScanning removes those
 * updates if the client is still connected and then disconnects. The other callbacks only log.
 */
package com.ralnovo.android.ralnovo_sdk;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityRecognitionApi;

public class ServiceActivityRecognitionScanner implements GooglePlayServicesClient.ConnectionCallbacks, GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {

	/**
	 * 2 * 60000 ms is 120000 ms, so updates are requested every two minutes.
	 */
	private static final long			ACTIVITY_RECOGNITION_UPDATE_REQUEST_INTERVAL_MILLIS	= 2 * 60000;

	/**
	 * This field is static, so every scanner instance shares it and the most recent onConnected
	 * overwrites it.
	 */
	private static PendingIntent	mCallbackIntent;

	private Context								mContext;
	private GoogleApiClient				mGoogleApiClient;
	private ActivityRecognitionApi		mActivityRecognitionAPI;

	public ServiceActivityRecognitionScanner(Context context) {
		super();
		mContext = context;
	}

	/**
	 * Each call builds a new client and replaces the field. Updates begin only after the
	 * asynchronous connect reaches onConnected.
	 */
	public void startScanning() {
		mGoogleApiClient = new GoogleApiClient.Builder(mContext).addApi(ActivityRecognition.API).addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).build();
		mGoogleApiClient.connect();
	}

	public void stopScanning() {
		if (mGoogleApiClient != null) {
			// Updates are removed only while connected, because that call needs a connected
			// client. If onConnected never ran, no update request was made.
			if (mGoogleApiClient.isConnected()) {
				ActivityRecognition.ActivityRecognitionApi.removeActivityUpdates(mGoogleApiClient, mCallbackIntent);
			}
			mGoogleApiClient.disconnect();
		}
	}

	@Override
	public void onConnected(Bundle bundle) {
		
		UtilLogger.d("Activity recognition scanner connected.");

		Intent intent = new Intent(mContext, ServiceActivityRecognition.class);
		
		// Request code 0 together with FLAG_UPDATE_CURRENT reuses any matching existing
		// PendingIntent for this service and updates its extras rather than creating a second one.
		mCallbackIntent = PendingIntent.getService(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		ActivityRecognition.ActivityRecognitionApi.requestActivityUpdates(mGoogleApiClient, ACTIVITY_RECOGNITION_UPDATE_REQUEST_INTERVAL_MILLIS, mCallbackIntent);
	}

	@Override
	public void onConnectionSuspended(int cause) {
		// Nothing is re-requested here; the client reconnects on its own and calls onConnected
		// again.
		UtilLogger.d("Activity recogntion connection suspended");

	}

	@Override
	public void onDisconnected() {
		// This callback comes from the older GooglePlayServicesClient interface and only logs.
		UtilLogger.d("Activity recognition scanner disconnected.");
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		UtilLogger.d("Activity recogntion connection failed.");
	}
}
