package com.ralnovo.android.ralnovo_sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.webkit.WebView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ScreensTest extends HostTestBase {

	void placesNear() {
		initializeClient(mApp);
		fetchPlacesAt(NEAR);
	}

	@Test
	public void mapMarkersShowDistancesAndRedrawOnABoundingBoxChange() {
		placesNear();
		UIMapActivity activity = Robolectric.buildActivity(UIMapActivity.class).setup().get();
		idle();
		GoogleMap map = ((MapView) activity.findViewById(R.id.sdk_map_view)).getMap();
		StringBuilder shown = new StringBuilder();
		for (Marker marker : map.getMarkers()) {
			shown.append(marker.getTitle().split("\n")[0]).append(": ").append(marker.getSnippet()).append("; ");
		}
		assertEquals("Clubhouse: 413 m; Pro Shop: 606 m; Driving Range: 919 m; 18th Green: 254 m; ", shown.toString());
		assertEquals("Clubhouse\nLunch is 20% off today", map.getMarkers().get(0).getTitle());
		assertEquals(60, map.getCircles().get(0).getRadius(), 0);

		// More than the threshold away: the places are fetched again, two are within the search radius
		fix(new double[] { 36.607, -121.92 });
		waitFor(() -> map.getMarkers().size() == 2);
		assertEquals("4.9 km", map.getMarkers().get(0).getSnippet());
		assertEquals("4.6 km", map.getMarkers().get(1).getSnippet());
	}

	@Test
	public void offerPageLoadsTheUriSendsSeenAndGoesBack() {
		placesNear();
		fix(CLUBHOUSE);
		NotificationManager notifications = mApp.getSystemService(NotificationManager.class);
		waitFor(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		Intent offer = shadowOf(notification.contentIntent).getSavedIntent();

		UIWebViewActivity activity = Robolectric.buildActivity(UIWebViewActivity.class, offer).setup().get();
		assertEquals("https://offers.example.com/clubhouse", shadowOf((WebView) activity.findViewById(R.id.ui_WebView)).getLastLoadedUrl());
		int deviceEventId = mServer.getLinks(deviceId()).get(11);
		waitFor(() -> mServer.getDeviceEventUpdates().getOrDefault(deviceEventId, List.of()).contains("seen"));

		activity.findViewById(R.id.ui_web_view_left_arrow).performClick();
		assertEquals(UIMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
