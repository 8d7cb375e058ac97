/*
 * Parses one place object from the API and holds it. Required fields use get* and throw
 * JSONException when missing, while the rest use opt* and fall back to 0 or "". Only the linked
 * flag and the seen flag change after parsing, and seen is local state that the JSON never sets.
 */
package com.ralnovo.android.ralnovo_sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A place (bounding box) as the RalnoVo API sends it: a circle around a centroid, with the offer
 * that is posted when the device enters it.
 */
public class RalnoVoBoundingBox {
	private int mOfferId;
	private int mEventId;
	private int mDeviceEventId;
	private String mEventName;
	private String mCampaignName;
	private String mMerchantName;
	private String mAlertText;
	private String mDisplayText;
	private double mCentroidLat;
	private double mCentroidLong;
	private double mCentroidRadius;
	private int mIsLinked;
	private int mSuppressMessage;
	private String mPlaceUri;
	private long mExpirationDate;
	/**
	 * Not from JSON; starts false and is set by ManagerPlaces.setOfferSeen.
	 */
	private boolean mSeen;

	/**
	 * The ids and the circle are required; a place without them throws JSONException.
	 */
	public RalnoVoBoundingBox(JSONObject jsobj) throws JSONException {
		mOfferId = jsobj.getInt("offerId");
		mEventId = jsobj.getInt("eventId");
		// optInt gives 0 when the key is absent or not a number.
		mDeviceEventId = jsobj.optInt("deviceEventId");
		// optString gives "" when the key is absent, so these text fields are not null after a
		// missing key.
		mEventName = jsobj.optString("eventName");
		mCampaignName = jsobj.optString("campaignName");
		mMerchantName = jsobj.optString("merchantName");
		mAlertText = jsobj.optString("alertText");
		mDisplayText = jsobj.optString("displayText");
		mCentroidLat = jsobj.getDouble("centroidLat");
		mCentroidLong = jsobj.getDouble("centroidLong");
		mCentroidRadius = jsobj.getDouble("centroidRadius");
		// ManagerPlaces and UIMainFragment compare this with 0: 0 is treated as not linked, any
		// other value as linked.
		mIsLinked = jsobj.optInt("isLinked");
		// ManagerPlaces hides a place only when this is exactly 1; 0, 2 or a missing key all show.
		mSuppressMessage = jsobj.optInt("suppressMessage");
		mPlaceUri = jsobj.optString("placeUri");
		// ManagerPlaces compares this with System.currentTimeMillis, so it is in epoch
		// milliseconds; a missing key gives 0, which ManagerPlaces treats as never expiring.
		mExpirationDate = jsobj.optLong("expirationDate");
	}

	public int getOfferId() {
		return mOfferId;
	}

	public int getEventId() {
		return mEventId;
	}

	public int getDeviceEventId() {
		return mDeviceEventId;
	}

	public String getEventName() {
		return mEventName;
	}

	public String getCampaignName() {
		return mCampaignName;
	}

	public String getMerchantName() {
		return mMerchantName;
	}

	public String getAlertText() {
		return mAlertText;
	}

	public String getDisplayText() {
		return mDisplayText;
	}

	public double getCentroidLat() {
		return mCentroidLat;
	}

	public double getCentroidLong() {
		return mCentroidLong;
	}

	public double getCentroidRadius() {
		return mCentroidRadius;
	}

	public int getIsLinked() {
		return mIsLinked;
	}

	public void setIsLinked(int isLinked) {
		mIsLinked = isLinked;
	}

	public int getSuppressMessage() {
		return mSuppressMessage;
	}

	public String getPlaceUri() {
		return mPlaceUri;
	}

	public long getExpirationDate() {
		return mExpirationDate;
	}

	public boolean isSeen() {
		return mSeen;
	}

	public void setSeen(boolean seen) {
		mSeen = seen;
	}
}
