/*
 * Carries a session key, a distance threshold and a set of places. It is built either from given
 * values or by parsing a JSON byte payload. In the parsed form, "sessionKey" and
 * "distanceThreshold" are read first and must be present. The "coordinatesList" array is optional.
 */
package com.ralnovo.android.ralnovo_sdk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModelPlacesResponse extends ModelAPIContract {
	private String mSessionKey;
	private int mDistanceThreshold;
	private RalnoVoBoundingBox[] mPlaces;

	public ModelPlacesResponse(String sessionKey, int distance, RalnoVoBoundingBox[] places) {
		super();
		this.mSessionKey = sessionKey;
		this.mDistanceThreshold = distance;
		this.mPlaces = places;
	}

	public ModelPlacesResponse(byte[] json) {
		super();
		
        // On a JSONException the stack trace is printed and construction continues. Fields read
        // before the failure keep their values and the rest stay at their defaults.
        try {
            JSONObject jsobj = new JSONObject(new String(json));
            mSessionKey = jsobj.getString("sessionKey");
            mDistanceThreshold = jsobj.getInt("distanceThreshold");
            
            // A missing or null "coordinatesList" leaves places null rather than an empty array.
            // For example, {"sessionKey":"k","distanceThreshold":50} yields key "k", threshold 50
            // and null places.
            if(!jsobj.isNull("coordinatesList")){
            	JSONArray jsPlaces = jsobj.getJSONArray("coordinatesList");
            	mPlaces = new RalnoVoBoundingBox[jsPlaces.length()];
                for (int i = 0; i < jsPlaces.length(); i++) {
                	mPlaces[i] = new RalnoVoBoundingBox(jsPlaces.getJSONObject(i));
                }
            }   

        } catch (JSONException e) {
            e.printStackTrace();
        }

	}

	public String getSessionKey() {
		return mSessionKey;
	}

	public void setSessionKey(String mSessionKey) {
		this.mSessionKey = mSessionKey;
	}

	public int getDistanceThreshold() {
		return mDistanceThreshold;
	}

	public void setDistanceThreshold(int mDistance) {
		this.mDistanceThreshold = mDistance;
	}

	public RalnoVoBoundingBox[] getPlaces() {
		return mPlaces;
	}

	public void setPlaces(RalnoVoBoundingBox[] places) {
		this.mPlaces = places;
	}

}
