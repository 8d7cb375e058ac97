/*
 * Robolectric tests that run the location service against the local server by feeding GPS fixes
 * through the shadow LocationManager. They read the GPS request interval, 10 s under configuration
 * B and 60 s under A as the assertions show, to tell which configuration is active. They also
 * check the stored location-update logs, the replay of mock locations, the fallback when Play
 * services are absent, the shutdown of a destroyed service, and logging of battery charge and
 * activity recognition.
 */
package com.ralnovo.android.ralnovo_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Looper;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

import java.time.Duration;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class LocationServiceTest extends HostTestBase {
	/**
	 * FAR is 0.014° of latitude north of NEAR, about 1.56 km away, and FAR2 is a further 0.001°,
	 * about 111 m beyond FAR.
	 */
	static final double[] FAR = { 36.5800, -121.9530 }, NEAR2 = { 36.5665, -121.9520 }, FAR2 = { 36.5810, -121.9530 };
	RalnoVoClient mClient;

	long interval() {
		LocationManager manager = (LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE);
		// This reads the first legacy GPS request's interval, which shows the configuration the
		// service last applied.
		return shadowOf(manager).getLegacyLocationRequests(LocationManager.GPS_PROVIDER).get(0).getIntervalMillis();
	}

	/**
	 * Only the location-update logs are kept, each parsed from its stored JSON message.
	 */
	ArrayList<JSONObject> locationLogs() throws Exception {
		ArrayList<JSONObject> logs = new ArrayList<JSONObject>();
		for (ModelServerLog log : UtilLogger.getAllLogs(mApp)) {
			if (log.getServerLogType() == ModelServerLog.SERVER_LOG_TYPE_LOCATION_UPDATE) {
				logs.add(new JSONObject(log.getLogMessage()));
			}
		}
		return logs;
	}

	void fetch(double[] point) {
		ModelBoundingBoxResponse before = mClient.getModelBoundingBoxResponse();
		fix(point);
		// The wait compares by reference, so a refetch counts even if it returns equal content. If
		// no fetch happens, waitFor fails with a timeout.
		waitFor(() -> mClient.getModelBoundingBoxResponse() != before);
	}

	@Test
	public void fixesReachListenersAndLogThenPlacesAreFetchedAndConfigurationFollows() throws Exception {
		mClient = ManagerGeneral.getRalnoVoClient();
		initializeClient(mApp);
		fetch(NEAR);
		assertEquals(NEAR[1], mClient.getCurrentLocation().getLongitude(), 0);
		assertEquals(4, mClient.getModelBoundingBoxResponse().getPlaces().length);
		// The 18th Green is within the threshold: B
		assertEquals(10000, interval());
		// The first fix under B reaches the listeners only
		fix(FAR);
		assertEquals(FAR[0], mClient.getCurrentLocation().getLatitude(), 0);
		// Only the NEAR fix has been logged so far; the FAR fix under B reached the listeners
		// without being logged.
		assertEquals(1, locationLogs().size());
		// Past the threshold: fetched again, and no place near: A
		fetch(FAR2);
		assertEquals(60000, interval());
		assertEquals(2, locationLogs().size());
		// The second log entry comes from the refetch at FAR2, which confirms that fix was logged.
		assertEquals(FAR2[0], locationLogs().get(1).getDouble("lat"), 0);
	}

	@Test
	public void withoutPlayServicesTheServiceAsksLocationManager() {
		// Removing the Play services package makes the service fall back to requesting updates
		// from LocationManager.
		shadowOf(mApp.getPackageManager()).removePackage("com.google.android.gms");
		mClient = ManagerGeneral.getRalnoVoClient();
		initializeClient(mApp);
		assertEquals(60000, interval());
		fetch(NEAR);
		assertEquals(NEAR[0], mClient.getCurrentLocation().getLatitude(), 0);

		// With no provider enabled the service still starts, asking for nothing
		LocationManager manager = (LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : manager.getAllProviders()) {
			shadowOf(manager).setProviderEnabled(provider, false);
		}
		// This passes as long as creating the service does not throw when no provider is enabled.
		Robolectric.buildService(ServiceRalnoVoLocation.class).create();
	}

	@Test
	public void aDestroyedServiceHearsNoMoreFixesAndGivesTheCrashHandlerBack() {
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		mClient = ManagerGeneral.getRalnoVoClient();
		ServiceRalnoVoLocation service = initializeClient(mApp);
		service.onDestroy();
		fix(NEAR);
		// A null current location shows that the fix after onDestroy never reached the client.
		assertNull(mClient.getCurrentLocation());
		assertEquals(before, Thread.getDefaultUncaughtExceptionHandler());
	}

	@Test
	public void mockModeReplaysTheMockLocations() {
		ConfigurationSDK.LocationConfiguration.mock_mode = true;
		// These two mock points match NEAR and FAR to within the 1e-4 tolerance used below.
		ConfigurationSDK.LocationConfiguration.mock_locations = new String[] { "36.566,-121.953", "36.58,-121.953" };
		mClient = ManagerGeneral.getRalnoVoClient();
		initializeClient(mApp);
		assertNull(mClient.getCurrentLocation());
		// After 5 s the first mock point is in place, and after a further 10 s the second one is.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(NEAR[0], mClient.getCurrentLocation().getLatitude(), 1e-4);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(FAR[0], mClient.getCurrentLocation().getLatitude(), 1e-4);
	}

	@Test
	public void devModeLogsBatteryChargeAndActivityRecognition() throws Exception {
		ConfigurationSDK.Release.setIsFieldTester(true);
		mClient = ManagerGeneral.getRalnoVoClient();
		initializeClient(mApp);
		// A level of 30 on a scale of 200 is 15%, which is the battery_charge asserted below and
		// is under the worker's 20% minimum.
		mApp.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 30).putExtra(BatteryManager.EXTRA_SCALE, 200));
		idle();
		fetch(NEAR);
		assertEquals(15, locationLogs().get(0).getInt("battery_charge"));
		// A low battery holds back configuration B
		fix(NEAR2);
		// There are two logs: one from the NEAR fetch and one from the NEAR2 fix.
		assertEquals(2, locationLogs().size());
		// The interval stays at 60000 (configuration A) even with a place nearby, because the 15%
		// charge counts as low.
		assertEquals(60000, interval());

		// With FLAG_NO_CREATE, getService returns null unless a matching pending intent already
		// exists, so a non-null result shows activity recognition was requested.
		assertNotNull(PendingIntent.getService(mApp, 0, new Intent(mApp, ServiceActivityRecognition.class), PendingIntent.FLAG_NO_CREATE));
		Intent result = new Intent().putExtra(ActivityRecognitionResult.EXTRA, new ActivityRecognitionResult(new DetectedActivity(DetectedActivity.ON_FOOT, 80), 0, 0));
		// handleIntent runs the recognition service's handler directly on the test thread, so the
		// log line below is already written when the assertion runs.
		Robolectric.buildIntentService(ServiceActivityRecognition.class, result).handleIntent();
		assertTrue(ShadowLog.getLogsForTag("RalnoVoSDK").stream().anyMatch(l -> l.msg.equals("Activity recognition : ON_FOOT; confidence : 80")));
	}
}
