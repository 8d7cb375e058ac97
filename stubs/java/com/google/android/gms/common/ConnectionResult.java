// Stand-in for Google Play services' ConnectionResult, written for this project's callers.
package com.google.android.gms.common;

public class ConnectionResult {
	public static final int SUCCESS = 0, SERVICE_MISSING = 1, SERVICE_VERSION_UPDATE_REQUIRED = 2;

	private final int mErrorCode;

	public ConnectionResult(int errorCode) {
		mErrorCode = errorCode;
	}

	public int getErrorCode() {
		return mErrorCode;
	}
}
