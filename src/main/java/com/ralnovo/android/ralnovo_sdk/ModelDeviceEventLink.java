/*
 * Parses a JSON byte payload into the bounding boxes listed under its "places" key. If parsing
 * fails, the error is logged with the raw JSON and the object is still constructed. In that case
 * places stays null, or is only partly filled if a later element fails.
 */
package com.ralnovo.android.ralnovo_sdk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModelDeviceEventLink extends ModelAPIContract {
	
		private int mDeviceEventId;
		private RalnoVoBoundingBox[] mPlaces;
		
		public ModelDeviceEventLink(byte[] json) {
			super();
			
	        try {
	            // The bytes are decoded with the platform default charset.
	            JSONObject jsobj = new JSONObject(new String(json));
	            JSONArray jsPlaces = jsobj.getJSONArray("places");
	            
	            // The array is sized before any element is parsed, so a failure at element i
	            // leaves entries i and after as null.
	            mPlaces = new RalnoVoBoundingBox[jsPlaces.length()];
	            for (int i = 0; i < jsPlaces.length(); i++) {
	            	mPlaces[i] = new RalnoVoBoundingBox(jsPlaces.getJSONObject(i));
	            }
	            
	  
	        } catch ( JSONException e) {
	            e.printStackTrace();
	            // The exception is not rethrown, so callers must handle a null or partly filled
	            // getPlaces result.
	            UtilLogger.e("Error parsing APIOfferResponse : " + e.toString() + " JSON : " + new String(json));
	        } 

		}
		
		public RalnoVoBoundingBox[] getPlaces() {
			return mPlaces;
		}

		public void setPlaces(RalnoVoBoundingBox[] places) {
			this.mPlaces = places;
		}
		
		public int getmDeviceEventId() {
			return this.mDeviceEventId;
			
		}


}
