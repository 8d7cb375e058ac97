/*
 * Drives RalnoVoClient's server calls (max alerts, tags, offer status, regions, places and
 * clearUser) and checks both the callback order and the state the server keeps. Callbacks append
 * to the shared mDone list, so one string assertion checks both order and outcome. Further tests
 * cover calls made with no session, the order of pause and repeated initialize, and a stored
 * session key.
 */
package com.ralnovo.android.ralnovo_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;

public class RalnoVoClientTest extends HostTestBase {
	final ArrayList<String> mDone = new ArrayList<String>();
	RalnoVoClient mClient;

	@Before
	public void setUp() {
		mClient = ManagerGeneral.getRalnoVoClient();
	}

	/**
	 * Builds a callback that appends name on success and name plus " failed" on failure, so mDone
	 * shows the outcome of each call in the order it completed.
	 */
	CallBackGeneric done(final String name) {
		return new CallBackGeneric() {
			public void onSuccess() {
				mDone.add(name);
			}

			public void onFailure() {
				mDone.add(name + " failed");
			}
		};
	}

	/**
	 * Issues a regions lookup and a places lookup. Success records the offer id of the second
	 * region and the place count; failure records the error code.
	 */
	void lookUp() {
		mClient.getRegions(mApp, new CallBackRegionResponse() {
			public void onRegionChange(ModelRegionsResponse r) {
				mDone.add("regions " + r.getRegions()[1].getOfferId());
			}

			public void onFailure(int code) {
				mDone.add("regions failed " + code);
			}
		});
		mClient.getBoundingBoxResponse(mApp, NEAR[0], NEAR[1], new CallBackBoundingBox() {
			public void onBoundingBoxChange(ModelBoundingBoxResponse r) {
				mDone.add("places " + r.getPlaces().length);
			}

			public void onFailure(int code) {
				mDone.add("places failed " + code);
			}
		});
	}

	@Test
	public void signedInCallsReachTheServerAndClearUserForgetsThem() {
		initializeClient(mApp);
		mClient.setMaxAlerts(mApp, 3, done("max"));
		mClient.tagDevice(mApp, "golfer", "level", 7, done("tag"));
		mClient.tagDevice(mApp, "kid", "level", 1, done("tag"));
		mClient.removeDeviceTag(mApp, "kid", "level", done("untag"));
		mClient.setOfferStatus(mApp, 1, ModelOfferStatus.Saved, done("status"));
		lookUp();
		// All seven calls complete, and they complete in the order they were made.
		waitFor(() -> mDone.size() == 7);
		assertEquals("[max, tag, tag, untag, status, regions 101, places 4]", mDone.toString());
		String id = deviceId();
		assertEquals(Integer.valueOf(3), mServer.getMaxAlerts(id));
		// Only the golfer tag remains, because removeDeviceTag removed "kid". The server stores
		// the tag under the key "level/golfer" with the value "7".
		assertEquals(Collections.singletonMap("level/golfer", "7"), mServer.getTags(id));
		assertEquals("Saved", mServer.getOfferStatuses(id).get(1));

		// clearUser empties the server's tags and statuses, clears the stored session key and
		// stops the location service.
		mClient.clearUser(mApp, done("clear"));
		waitFor(() -> mDone.size() == 8);
		assertTrue(mServer.getTags(id).isEmpty());
		assertTrue(mServer.getOfferStatuses(id).isEmpty());
		assertFalse(new UtilDeviceData(mApp).sDKSessionKeyExists());
		assertEquals(ServiceRalnoVoLocation.class.getName(), shadowOf(mApp).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void withoutASessionTheCallsFail() {
		// No initialize has run, so there is no session: each call fails, and both lookups report
		// code 1.
		mClient.setMaxAlerts(mApp, 3, done("max"));
		lookUp();
		waitFor(() -> mDone.size() == 3);
		assertEquals("[max failed, regions failed 1, places failed 1]", mDone.toString());
	}

	@Test
	public void pauseBeforeInitializeReleasesNothingAndASecondInitializeReleasesTheFirstServices() {
		// onPause before any initialize unbinds nothing. The second initialize then unbinds
		// exactly one connection and stops the service started by the first.
		mClient.onPause(mApp);
		initializeClient(mApp);
		mClient.initialize(mApp, SDK_KEY);
		assertEquals(1, shadowOf(mApp).getUnboundServiceConnections().size());
		assertEquals(ServiceRalnoVoLocation.class.getName(), shadowOf(mApp).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void aStoredSessionStartsAtOnceAndDestroyLogsTheStop() {
		// A stored session key lets initialize start the location service at once, with no
		// sign-in. Nothing is logged until onDestroy, which logs one session stop.
		new UtilDeviceData(mApp).setSDKSessionKey("stored");
		mClient.initialize(mApp, SDK_KEY);
		assertEquals(ServiceRalnoVoLocation.class.getName(), shadowOf(mApp).getNextStartedService().getComponent().getClassName());
		assertTrue(UtilLogger.getAllLogs(mApp).isEmpty());

		mClient.onDestroy();
		ArrayList<ModelServerLog> logs = UtilLogger.getAllLogs(mApp);
		assertEquals(1, logs.size());
		assertEquals(ModelServerLog.SERVER_LOG_TYPE_SESSION_STOP, logs.get(0).getServerLogType());
	}
}
