/*
 * Pins down small rules in several classes. These cover log type names, the order in which the
 * device id is chosen, what counts as an existing session key, the place hit test, parsers on
 * partial JSON, and how ManagerPlaces filters its lists. box builds places that all share one
 * centre and radius and differ only in the fields appended to them.
 */
package com.ralnovo.android.ralnovo_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class RulesTest extends HostTestBase {

	/**
	 * Every box has the same centre and a radius of 60; more is added after the radius, so it must
	 * be empty or start with a comma.
	 */
	static RalnoVoBoundingBox box(int offerId, String more) throws Exception {
		return new RalnoVoBoundingBox(new JSONObject("{offerId:" + offerId + ",eventId:0,centroidLat:36.5686,centroidLong:-121.9497,centroidRadius:60" + more + "}"));
	}

	/**
	 * Maps the boxes to their offer ids, so each list can be compared in one assertion.
	 */
	static List<Integer> offers(List<RalnoVoBoundingBox> boxes) {
		ArrayList<Integer> offers = new ArrayList<Integer>();
		for (RalnoVoBoundingBox box : boxes) {
			offers.add(box.getOfferId());
		}
		return offers;
	}

	@Test
	public void logTypesKeepTheirGroupThroughTheStore() {
		ModelServerLog log = new ModelServerLog();
		// The same log object is stored twice, first as an exception and then as a session stop,
		// and each stored row keeps its own type. -1 maps to "unknown" and 99 to "UNKNOWN", and an
		// unrecognised type code string gives SERVER_LOG_TYPE_UNKNOWN.
		log.setExceptionLogMessage("Game", 1, "boom");
		UtilLogger.logToDB(mApp, log);
		log.setSessionStopLog(new ModelDeviceProfile());
		UtilLogger.logToDB(mApp, log);
		ArrayList<ModelServerLog> logs = UtilLogger.getAllLogs(mApp);
		assertEquals("app_exception_errors", ModelServerLog.getJSONNameBasedOnServerLogType(logs.get(0).getServerLogType()));
		assertEquals("session_stops", ModelServerLog.getJSONNameBasedOnServerLogType(logs.get(1).getServerLogType()));
		assertEquals("unknown", ModelServerLog.getJSONNameBasedOnServerLogType(-1));
		assertEquals("UNKNOWN", ModelServerLog.getJSONNameBasedOnServerLogType(99));
		log.setTypeBasedOnTypeCode("nothing");
		assertEquals(ModelServerLog.SERVER_LOG_TYPE_UNKNOWN, log.getServerLogType());
	}

	@Test
	public void deviceIdIsStoredThenTelephonyThenAndroidIdThenRandom() {
		UtilDeviceData data = new UtilDeviceData(mApp);
		// With nothing set, two calls return different ids, so the random id is not kept. Each
		// later source then wins over the one before: Android id, then telephony id, then a stored
		// id.
		assertNotEquals(data.getDeviceId(), data.getDeviceId());
		Secure.putString(mApp.getContentResolver(), Secure.ANDROID_ID, "android-id");
		assertEquals("android-id", data.getDeviceId());
		shadowOf(mApp.getSystemService(TelephonyManager.class)).setDeviceId("imei");
		assertEquals("imei", data.getDeviceId());
		data.setDeviceId("stored");
		assertEquals("stored", data.getDeviceId());
	}

	@Test
	public void aSessionKeyOfNullOrClearedIsNone() {
		UtilDeviceData data = new UtilDeviceData(mApp);
		data.setSDKSessionKey("key");
		assertTrue(data.sDKSessionKeyExists());
		data.clearSDKSessionKey();
		assertFalse(data.sDKSessionKeyExists());
		// The string "NULL" counts as no key, just as a cleared key does.
		data.setSDKSessionKey("NULL");
		assertFalse(data.sDKSessionKeyExists());
	}

	@Test
	public void aFixHitsTheFirstUnlinkedPlaceHoldingIt() throws Exception {
		// Box 1 is linked and is skipped. NEAR lies outside every box, and a null array gives
		// false. At CLUBHOUSE, boxes 2 and 3 both hold the fix, but only 2 is added, so the search
		// stops at the first unlinked hit.
		RalnoVoBoundingBox[] boxes = { box(1, ",isLinked:1"), box(2, ""), box(3, "") };
		ArrayList<RalnoVoBoundingBox> hit = new ArrayList<RalnoVoBoundingBox>();
		assertFalse(UtilBoundingBox.isInBoundingBox(boxes, NEAR[0], NEAR[1], hit));
		assertFalse(UtilBoundingBox.isInBoundingBox(null, CLUBHOUSE[0], CLUBHOUSE[1], hit));
		assertTrue(UtilBoundingBox.isInBoundingBox(boxes, CLUBHOUSE[0], CLUBHOUSE[1], hit));
		assertEquals(Arrays.asList(2), offers(hit));
	}

	@Test
	public void parsersLeaveWhatIsMissingEmpty() {
		// A response without coordinatesList leaves places null. An entry that lacks its centroid
		// fields also leaves places null rather than giving a partial list, and non-JSON regions
		// give null.
		ModelBoundingBoxResponse places = new ModelBoundingBoxResponse("{sessionKey:k,distanceThreshold:500}".getBytes());
		assertEquals(500, places.getDistanceThreshold());
		assertNull(places.getPlaces());
		places = new ModelBoundingBoxResponse("{sessionKey:k,coordinatesList:[{offerId:1}]}".getBytes());
		assertEquals("k", places.getSessionKey());
		assertNull(places.getPlaces());
		assertNull(new ModelDeviceEventLink("{}".getBytes()).getPlaces());
		assertNull(new ModelRegionsResponse("<html>".getBytes()).getRegions());
		assertNull(new ModelAuthenticationResponse("{}".getBytes()).getSessionKey());
	}

	@Test
	public void placeListsDropExpiredLinkedAndSuppressed() throws Exception {
		RalnoVoBoundingBox plain = box(1, "");
		// An expiration date of 1000 ms after the epoch is past, so box 4 is dropped from every
		// list; box 5 expires in a minute and is kept. getPlaces keeps linked and suppressed
		// boxes, the unfiltered nearby list drops the linked one, and the suppressed filter drops
		// both. deletePlace removes a box from getPlaces, and a null array gives an empty list.
		ManagerPlaces manager = new ManagerPlaces(new RalnoVoBoundingBox[] { plain, box(2, ",isLinked:1"), box(3, ",suppressMessage:1"),
				box(4, ",expirationDate:1000"), box(5, ",expirationDate:" + (System.currentTimeMillis() + 60000)) });
		assertEquals(Arrays.asList(1, 2, 3, 5), offers(manager.getPlaces()));
		assertEquals(Arrays.asList(1, 3, 5), offers(manager.getPlacesNearByUnfiltered()));
		assertEquals(Arrays.asList(1, 5), offers(manager.getPlacesNearByFilterSuppressed()));
		manager.deletePlace(mApp, plain);
		assertEquals(Arrays.asList(2, 3, 5), offers(manager.getPlaces()));
		assertTrue(new ManagerPlaces(null).getPlaces().isEmpty());
	}
}
