/*
 * Receives the parsed model of an HTTP 200 answer, or a bare failure otherwise.
 */
package com.ralnovo.android.ralnovo_sdk;

interface CallBackAPIResponse {
	public void onSuccess(ModelAPIContract apiResponse);

	public void onFailure();
}
