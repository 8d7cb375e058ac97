/*
 * Splits a session answer three ways: 200 success, 401 SDK failure, anything else network failure.
 */
package com.ralnovo.android.ralnovo_sdk;

interface CallBackSDKCheck {
	public void onSuccess(ModelAPIContract responseModel);

	public void onSDKFailure();

	public void onNetworkFailure();
}
