/*
 * Told onSuccess on HTTP 200 and onFailure on any other outcome.
 */
package com.ralnovo.android.ralnovo_sdk;

public interface CallBackGeneric {
	public void onSuccess();

	public void onFailure();
}
