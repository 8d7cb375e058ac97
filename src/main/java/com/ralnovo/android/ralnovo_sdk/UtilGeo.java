/*
 * Static helpers that check network and GPS availability and measure the distance in metres
 * between two coordinates on a sphere.
 */
package com.ralnovo.android.ralnovo_sdk;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

class UtilGeo {

	/**
	 * This is the mean Earth radius, so calculateDistance returns its result in metres.
	 */
	private static final double EARTH_RADIUS_IN_METERS = 6371000;

	public static boolean isDataConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no active network, and that case counts
		// as not connected.
		return networkInfo != null && networkInfo.isConnected();
	}

	public static boolean isGPSAvailable(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	// Great-circle (haversine) distance in metres
	public static double calculateDistance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		// Worked example: two points 0.001° of latitude apart at the same longitude give about
		// 6371000 × 0.001 × π/180 ≈ 111.2 m.
		return EARTH_RADIUS_IN_METERS * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
