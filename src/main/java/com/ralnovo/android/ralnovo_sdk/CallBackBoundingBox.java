/*
 * Receives a new bounding box response, or a numeric failure code.
 */
package com.ralnovo.android.ralnovo_sdk;

public interface CallBackBoundingBox {
	public void onBoundingBoxChange(ModelBoundingBoxResponse modelBoundingBoxResponse);

	public void onFailure(int failureCode);
}
