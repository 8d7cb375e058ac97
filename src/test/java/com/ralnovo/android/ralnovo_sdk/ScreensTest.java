/*
 * Checks the map and offer-page screens against places fetched at NEAR. The map must label its
 * markers with distances, draw each place's radius and redraw when the client gets new bounding
 * boxes, but only while the screen is alive. The offer page is opened from the intent the
 * notification carries; it loads the URI, sends "seen" on resume and finishes on the back arrow.
 */
package com.ralnovo.android.ralnovo_sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ScreensTest extends HostTestBase {

	void placesNear() {
		initializeClient(mApp);
		fetchPlacesAt(NEAR);
	}

	@Test
	public void mapMarkersShowDistancesAndRedrawOnABoundingBoxChange() {
		placesNear();
		// This four-place response is kept so it can be sent again after the screen is closed.
		ModelBoundingBoxResponse nearby = ManagerGeneral.getRalnoVoClient().getModelBoundingBoxResponse();
		ActivityController<UIMapActivity> controller = Robolectric.buildActivity(UIMapActivity.class).setup();
		UIMapActivity activity = controller.get();
		idle();
		GoogleMap map = ((MapView) activity.findViewById(R.id.sdk_map_view)).getMap();
		StringBuilder shown = new StringBuilder();
		for (Marker marker : map.getMarkers()) {
			// The first line of a marker title is the place name, and the snippet is the distance
			// from the current fix.
			shown.append(marker.getTitle().split("\n")[0]).append(": ").append(marker.getSnippet()).append("; ");
		}
		// Markers follow the order of the response, and distances under a kilometre are shown in
		// whole metres.
		assertEquals("Clubhouse: 413 m; Pro Shop: 606 m; Driving Range: 919 m; 18th Green: 254 m; ", shown.toString());
		assertEquals("Clubhouse\nLunch is 20% off today", map.getMarkers().get(0).getTitle());
		// The circle radius is the place's centroidRadius of 60.
		assertEquals(60, map.getCircles().get(0).getRadius(), 0);

		// More than the threshold away: the places are fetched again, two are within the search radius
		fix(new double[] { 36.607, -121.92 });
		waitFor(() -> map.getMarkers().size() == 2);
		// From the new fix, distances over a kilometre are shown in km with one decimal.
		assertEquals("4.9 km", map.getMarkers().get(0).getSnippet());
		assertEquals("4.6 km", map.getMarkers().get(1).getSnippet());

		// A closed map screen no longer redraws
		controller.pause().stop().destroy();
		ManagerGeneral.getRalnoVoClient().onBoundingBoxChange(nearby);
		// Sending the old four-place response to the destroyed screen leaves its map at two
		// markers.
		assertEquals(2, map.getMarkers().size());
	}

	@Test
	public void offerPageLoadsTheUriSendsSeenAndGoesBack() {
		placesNear();
		fix(CLUBHOUSE);
		NotificationManager notifications = mApp.getSystemService(NotificationManager.class);
		waitFor(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		Intent offer = shadowOf(notification.contentIntent).getSavedIntent();

		// The page is opened with the same intent the notification would send.
		ActivityController<UIWebViewActivity> controller = Robolectric.buildActivity(UIWebViewActivity.class, offer).setup();
		UIWebViewActivity activity = controller.get();
		WebView webView = activity.findViewById(R.id.ui_WebView);
		assertEquals("https://offers.example.com/clubhouse", shadowOf(webView).getLastLoadedUrl());
		// Left and come back to, the page runs again
		controller.pause().resume();
		// Pausing and resuming calls the WebView's onResume and makes the server record "seen" for
		// the device event linked to event 11.
		assertTrue(shadowOf(webView).wasOnResumeCalled());
		int deviceEventId = mServer.getLinks(deviceId()).get(11);
		waitFor(() -> mServer.getDeviceEventUpdates().getOrDefault(deviceEventId, List.of()).contains("seen"));

		// Back finishes the page; Android destroys it later
		ArrayList<Activity> destroyed = new ArrayList<Activity>();
		mApp.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity a, Bundle state) {
			}

			public void onActivityStarted(Activity a) {
			}

			public void onActivityResumed(Activity a) {
			}

			public void onActivityPaused(Activity a) {
			}

			public void onActivityStopped(Activity a) {
			}

			public void onActivitySaveInstanceState(Activity a, Bundle state) {
			}

			public void onActivityDestroyed(Activity a) {
				destroyed.add(a);
			}
		});
		// The left arrow starts UIMainActivity and finishes the page, but the destroy has not yet
		// been delivered.
		activity.findViewById(R.id.ui_web_view_left_arrow).performClick();
		assertEquals(UIMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
		assertTrue(destroyed.isEmpty());
	}
}
