/*
 * Runs on the IntentService worker thread for each activity recognition intent, such as those sent
 * through the PendingIntent that ServiceActivityRecognitionScanner registers, and logs the most
 * probable activity with its confidence. It also returns a binder that gives bound clients this
 * instance. Its Play services connection callbacks only write a log line.
 */
package com.ralnovo.android.ralnovo_sdk;

import android.app.IntentService;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

public class ServiceActivityRecognition extends IntentService implements GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener {

	/**
	 * A single binder is made per service instance and returned from every onBind call.
	 */
	private final IBinder	mBinder	= new ActivityRecognitionServiceBinder();

	public ServiceActivityRecognition() {
		// The name passed to IntentService is used for its worker thread. The system creates the
		// service through this public no-argument constructor.
		super("ActivityRecognitionService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		// extract result of the activity recogntion
		if (ActivityRecognitionResult.hasResult(intent)) {
			ActivityRecognitionResult result = ActivityRecognitionResult.extractResult(intent);

			UtilLogger.d("Activity recognition : " + getRecognitionResultFriendlyString(result.getMostProbableActivity().getType()) + "; confidence : "
					+ result.getMostProbableActivity().getConfidence());
		}
	}

	private String getRecognitionResultFriendlyString(int code) {

		// A code not in this chain, for example any DetectedActivity type other than the six
		// listed, gives an empty string in the log.
		return code == DetectedActivity.UNKNOWN ? "UNKNOWN" : code == DetectedActivity.IN_VEHICLE ? "IN_VEHICLE" : code == DetectedActivity.ON_BICYCLE ? "ON_BICYCLE"
				: code == DetectedActivity.ON_FOOT ? "ON_FOOT" : code == DetectedActivity.STILL ? "STILL" : code == DetectedActivity.TILTING ? "TILTING" : "";
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onConnected(Bundle arg0) {
		UtilLogger.d("ActivityRecognitionService connected.");
	}

	@Override
	public void onDisconnected() {
		UtilLogger.d("ActivityRecognitionService disconnected.");
	}

	@Override
	public void onConnectionFailed(ConnectionResult arg0) {
		UtilLogger.d("ActivityRecognitionService connection failed.");

	}

	public class ActivityRecognitionServiceBinder extends Binder {
		/**
		 * Clients cast the IBinder from onBind to this class to reach the running service.
		 */
		public ServiceActivityRecognition getService() {
			// Return this service instance so clients can call public
			// methods
			return ServiceActivityRecognition.this;
		}
	}

}
