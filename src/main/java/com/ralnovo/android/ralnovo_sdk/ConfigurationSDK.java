package com.ralnovo.android.ralnovo_sdk;

/**
 * The SDK's settings.
 */
class ConfigurationSDK {

	private static String mServerURL = "http://localhost:8080/";
	private static String mSDKKey = "";

	public static int getMINIMUM_ANDROID_LEVEL() {
		return 14;
	}

	/**
	 * The key the SDK's own screen signs in with when the game has not initialized the client.
	 */
	public static String getSDKKey() {
		return mSDKKey;
	}

	public static void setSDKKey(String sdkKey) {
		mSDKKey = sdkKey;
	}

	public static String getKEY_NOTIFICATION_BACK_ACTIVITY() {
		return "com.ralnovo.android.ralnovo_sdk.NOTIFICATION_BACK_ACTIVITY";
	}

	public static boolean showMarkerHalo() {
		return true;
	}

	/**
	 * The ad server's base URL, ending with '/'.
	 */
	public static String getServerURL() {
		return mServerURL;
	}

	public static void setServerURL(String serverURL) {
		mServerURL = serverURL;
	}

	static class Release {
		private static boolean mIsFieldTester = false;

		public static void setIsFieldTester(boolean isFieldTester) {
			mIsFieldTester = isFieldTester;
		}

		// Field testers run the dev features: activity recognition, battery monitor, bad campaign notices
		public static boolean isDevMode() {
			return mIsFieldTester;
		}

		public static boolean sendLogsToServer() {
			return true;
		}

		public static String getEnvironmentCode() {
			return "PROD";
		}
	}

	static class LocationConfiguration {
		// Each mock location is a "lat,lng" string
		public static boolean mock_mode = false;
		public static String[] mock_locations = new String[0];
		public static int mock_location_change_interval_in_seconds = 10;
		public static int mock_location_change_first_run_delay_in_seconds = 5;
	}
}
