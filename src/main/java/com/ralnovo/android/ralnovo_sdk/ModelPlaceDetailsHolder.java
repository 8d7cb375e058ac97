package com.ralnovo.android.ralnovo_sdk;

import android.content.Intent;

/**
 * Holds the details of the place whose offer page is open, read from the launching intent.
 */
class ModelPlaceDetailsHolder {
	static final String EXTRA_PLACE_URI = "com.ralnovo.android.ralnovo_sdk.PLACE_URI";
	static final String EXTRA_DEVICE_EVENT_ID = "com.ralnovo.android.ralnovo_sdk.DEVICE_EVENT_ID";

	private static String mPlace_URI;
	private static int mDeviceEventId;

	public static void setValuesByIntent(Intent intent) {
		mPlace_URI = intent.getStringExtra(EXTRA_PLACE_URI);
		mDeviceEventId = intent.getIntExtra(EXTRA_DEVICE_EVENT_ID, 0);
	}

	public static String getPlace_URI() {
		return mPlace_URI;
	}

	public static int getmDeviceEventId() {
		return mDeviceEventId;
	}
}
