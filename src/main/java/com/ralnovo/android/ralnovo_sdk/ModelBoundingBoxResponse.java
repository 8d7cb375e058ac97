package com.ralnovo.android.ralnovo_sdk;

/**
 * The places answer under the name its callers use.
 */
public class ModelBoundingBoxResponse extends ModelPlacesResponse {

	public ModelBoundingBoxResponse(byte[] json) {
		super(json);
	}
}
