/*
 * Parses the "regions" array into bounding boxes. If the JSON is malformed the error is logged and
 * getRegions returns null; if one region lacks a required field, the array comes back partly
 * filled.
 */
package com.ralnovo.android.ralnovo_sdk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer to a regions request: {"regions":[place]}.
 */
public class ModelRegionsResponse extends ModelAPIContract {
	private RalnoVoBoundingBox[] mRegions;

	public ModelRegionsResponse(byte[] json) {
		super();

		try {
			JSONArray jsRegions = new JSONObject(new String(json)).getJSONArray("regions");

			// Allocated before the loop, so an element that throws leaves its slot and every later
			// slot null.
			mRegions = new RalnoVoBoundingBox[jsRegions.length()];
			for (int i = 0; i < jsRegions.length(); i++) {
				mRegions[i] = new RalnoVoBoundingBox(jsRegions.getJSONObject(i));
			}
		} catch (JSONException e) {
			UtilLogger.e("Error parsing ModelRegionsResponse : " + e.toString() + " JSON : " + new String(json));
		}
	}

	public RalnoVoBoundingBox[] getRegions() {
		return mRegions;
	}
}
