// Stand-in for Google Play services' maps BitmapDescriptor, written for this project's callers: a marker's image.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptor {

	private final Bitmap mBitmap;
	private final int mResourceId;

	BitmapDescriptor(Bitmap bitmap, int resourceId) {
		mBitmap = bitmap;
		mResourceId = resourceId;
	}
}
