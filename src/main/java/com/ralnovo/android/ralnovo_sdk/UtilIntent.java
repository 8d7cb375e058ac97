/*
 * Copies an offer's place URI and device event id into an intent, under the extra keys defined by
 * ModelPlaceDetailsHolder.
 */
package com.ralnovo.android.ralnovo_sdk;

import android.content.Intent;

class UtilIntent {

	// Writes the extras that ModelPlaceDetailsHolder reads
	public static void addOfferExtrasToIntent(RalnoVoBoundingBox offer, Intent intent) {
		intent.putExtra(ModelPlaceDetailsHolder.EXTRA_PLACE_URI, offer.getPlaceUri());
		intent.putExtra(ModelPlaceDetailsHolder.EXTRA_DEVICE_EVENT_ID, offer.getDeviceEventId());
	}
}
