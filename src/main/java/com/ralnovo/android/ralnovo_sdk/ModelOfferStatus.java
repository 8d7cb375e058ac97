package com.ralnovo.android.ralnovo_sdk;

/**
 * The statuses a device can give an offer.
 */
public enum ModelOfferStatus {
	Saved, Deleted
}
