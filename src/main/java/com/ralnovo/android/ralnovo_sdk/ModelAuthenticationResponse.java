/*
 * Reads the sessionKey string from a JSON answer body; on malformed JSON or a missing key it logs
 * the body and leaves the key null.
 */
package com.ralnovo.android.ralnovo_sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer to a session key request.
 */
class ModelAuthenticationResponse extends ModelAPIContract {
	private String mSessionKey;

	public ModelAuthenticationResponse(byte[] json) {
		super();

		try {
			// new String(json) decodes with the platform default charset.
			mSessionKey = new JSONObject(new String(json)).getString("sessionKey");
		} catch (JSONException e) {
			UtilLogger.e("Error parsing ModelAuthenticationResponse : " + e.toString() + " JSON : " + new String(json));
		}
	}

	public String getSessionKey() {
		return mSessionKey;
	}
}
