// Stand-in for Google Play services' ActivityRecognition, written for this project's callers.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class ActivityRecognition {
	public static final Api API = new Api();
	public static final ActivityRecognitionApi ActivityRecognitionApi = new ActivityRecognitionApi();
}
