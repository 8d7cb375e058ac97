// Stand-in for Google Play services' FusedLocationProviderApi, written for this project's callers: hands requests on to the platform GPS provider.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {

	private final Map<LocationListener, android.location.LocationListener> mForwards = new HashMap<>();

	public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
		removeLocationUpdates(client, listener);
		android.location.LocationListener forward = listener::onLocationChanged;
		mForwards.put(listener, forward);
		locationManager(client).requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getInterval(),
				request.getSmallestDisplacement(), forward, Looper.getMainLooper());
	}

	public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
		android.location.LocationListener forward = mForwards.remove(listener);
		if (forward != null) {
			locationManager(client).removeUpdates(forward);
		}
	}

	// The caller hands each mock fix to its own listener, so mock mode and mock fixes need no state here.
	public void setMockMode(GoogleApiClient client, boolean isMockMode) {
	}

	public void setMockLocation(GoogleApiClient client, Location mockLocation) {
	}

	private static LocationManager locationManager(GoogleApiClient client) {
		return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
	}
}
