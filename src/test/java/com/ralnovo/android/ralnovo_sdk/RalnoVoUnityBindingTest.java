/*
 * Goes through the Unity binding: InitRalnovo signs in with the SDK key, shows a toast and starts
 * the bound location service, which then passes fixes to the client, and MapAndWallet opens the
 * main screen. A wrong key must reach the client listeners as a network failure and leave no
 * session and no started service.
 */
package com.ralnovo.android.ralnovo_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.prinevia.RalnoVoUnityBinding.RalnoVoUnityBinding;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RalnoVoUnityBindingTest extends HostTestBase {

	@Test
	public void initRalnovoSignsInAndStartsTheLocationService() {
		// The test later reads the started main screen from this activity, so it must be set
		// before the binding is used.
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
		// The binding is prepared before InitRalnovo so that the started service is bound and its
		// fixes reach the client.
		bindLocationService();

		new RalnoVoUnityBinding().InitRalnovo(SDK_KEY);
		UtilDeviceData deviceData = new UtilDeviceData(mApp);
		waitFor(() -> deviceData.sDKSessionKeyExists());
		assertEquals("Ralnovo Initialized.", ShadowToast.getTextOfLatestToast());

		// The stored session key is one that the server issued.
		assertTrue(mServer.getSessionKeys().contains(deviceData.getSDKSessionKey()));
		Intent started = shadowOf(mApp).getNextStartedService();
		assertEquals(ServiceRalnoVoLocation.class.getName(), started.getComponent().getClassName());
		// Bound: the service hands its fixes to the client
		fix(NEAR);
		assertNotNull(ManagerGeneral.getRalnoVoClient().getCurrentLocation());

		// MapAndWallet starts UIMainActivity from currentActivity; the start is only recorded
		// after idle.
		new RalnoVoUnityBinding().MapAndWallet();
		idle();
		assertEquals(UIMainActivity.class.getName(), shadowOf(UnityPlayer.currentActivity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aWrongKeyReachesTheListenersAsInvalidSdkKey() {
		final ArrayList<String> failures = new ArrayList<String>();
		// Only network-failure messages are recorded; the other callbacks are ignored.
		ManagerGeneral.getRalnoVoClient().addEventListener(new RalnoVoClient.RalnoVoClientEventListener() {
			public void onBoundingBoxChange(ModelBoundingBoxResponse response) {
			}

			public void onPlaceEncountered(RalnoVoBoundingBox[] boxes) {
			}

			public void onBoundingBoxNetworkFailure(String errorMessage) {
				failures.add(errorMessage);
			}

			public void onRalnoVoClientFailureEvent(int eventType, int failureType) {
			}
		});
		// A wrong key gives "invalid sdk key", stores no session and starts no service.
		ManagerGeneral.getRalnoVoClient().initialize(mApp, "not-the-key");
		waitFor(() -> !failures.isEmpty());

		assertEquals("invalid sdk key", failures.get(0));
		assertFalse(new UtilDeviceData(mApp).sDKSessionKeyExists());
		assertEquals(null, shadowOf(mApp).getNextStartedService());
	}
}
