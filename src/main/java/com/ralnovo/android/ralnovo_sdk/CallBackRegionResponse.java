/*
 * Receives a new regions response, or a numeric failure code.
 */
package com.ralnovo.android.ralnovo_sdk;

public interface CallBackRegionResponse {
	public void onRegionChange(ModelRegionsResponse modelRegionsResponse);

	public void onFailure(int failureCode);
}
