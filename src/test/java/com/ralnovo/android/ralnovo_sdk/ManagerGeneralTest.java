/*
 * Checks that ManagerGeneral passes the client's bounding-box updates and place encounters on to
 * registered listeners. It also checks that this stops once a listener is removed or once a
 * different client is set. Both tests count calls in the shared fields mUpdates and mEncounters,
 * which the listeners write to, so exact counts prove that no extra call got through.
 */
package com.ralnovo.android.ralnovo_sdk;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;

public class ManagerGeneralTest extends HostTestBase {
	/**
	 * Number of onBoundingBoxesUpdated calls the listener has seen; the exact value is asserted
	 * after each step.
	 */
	int mUpdates;
	final ArrayList<RalnoVoBoundingBox[]> mEncounters = new ArrayList<RalnoVoBoundingBox[]>();

	@Test
	public void relaysBoxUpdatesAndEncountersUntilRemoved() {
		ManagerGeneral.GeneralManagerEventListener listener = new ManagerGeneral.GeneralManagerEventListener() {
			public void onBoundingBoxesUpdated() {
				mUpdates++;
			}

			public void onPlaceEncountered(RalnoVoBoundingBox[] boxes) {
				mEncounters.add(boxes);
			}
		};
		ManagerGeneral.addGeneralManagerEventListener(listener);
		initializeClient(mApp);
		fetchPlacesAt(NEAR);
		// One fetch at NEAR gives exactly one update, and the place manager then holds all four
		// places of that response.
		assertEquals(1, mUpdates);
		assertEquals(4, ManagerGeneral.getManagerBoundingBox().getCurrentPlacesManager().getPlaces().size());
		fix(CLUBHOUSE);
		waitFor(() -> mEncounters.size() == 1);
		assertEquals("Clubhouse", mEncounters.get(0)[0].getEventName());

		// After removal, calling the client's own callbacks with the same response and boxes must
		// leave both counts unchanged.
		ManagerGeneral.removeGeneralManagerEventListener(listener);
		RalnoVoClient client = ManagerGeneral.getRalnoVoClient();
		client.onBoundingBoxChange(client.getModelBoundingBoxResponse());
		client.onPlaceEncountered(mEncounters.get(0));
		assertEquals(1, mUpdates);
		assertEquals(1, mEncounters.size());
	}

	@Test
	public void aClientSetLaterTakesTheRelayOver() {
		ManagerGeneral.addGeneralManagerEventListener(new ManagerGeneral.GeneralManagerEventListener() {
			public void onBoundingBoxesUpdated() {
				mUpdates++;
			}

			public void onPlaceEncountered(RalnoVoBoundingBox[] boxes) {
			}
		});
		RalnoVoClient first = ManagerGeneral.getRalnoVoClient();
		RalnoVoClient second = new RalnoVoClient();
		// Setting a new client moves the relay to it. Its update reaches the listener and replaces
		// the place list with the one-place response, while a later call on the first client is no
		// longer counted.
		ManagerGeneral.setRalnoVoClient(second);
		ModelBoundingBoxResponse response = new ModelBoundingBoxResponse("{sessionKey:k,distanceThreshold:500,coordinatesList:[{offerId:1,eventId:0,centroidLat:0,centroidLong:0,centroidRadius:60}]}".getBytes());
		second.onBoundingBoxChange(response);
		assertEquals(1, mUpdates);
		assertEquals(1, ManagerGeneral.getManagerBoundingBox().getCurrentPlacesManager().getPlaces().size());
		first.onBoundingBoxChange(response);
		assertEquals(1, mUpdates);
	}
}
