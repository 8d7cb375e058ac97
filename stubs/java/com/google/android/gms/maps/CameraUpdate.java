// Stand-in for Google Play services' CameraUpdate, written for this project's callers: where the camera is asked to go.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class CameraUpdate {

	private final LatLngBounds mBounds;
	private final int mPadding;
	private final LatLng mTarget;
	private final float mZoom;

	CameraUpdate(LatLngBounds bounds, int padding, LatLng target, float zoom) {
		mBounds = bounds;
		mPadding = padding;
		mTarget = target;
		mZoom = zoom;
	}
}
