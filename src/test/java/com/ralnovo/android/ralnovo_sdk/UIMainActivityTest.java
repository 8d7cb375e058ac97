/*
 * Exercises UIMainActivity: a loading view until places arrive, a place list inside the main
 * fragment, Play Services, network and GPS checks shown as dialogs before the client initializes,
 * item click, long-press delete, map directions, and expiry timers. openWithPlaces binds the
 * service, opens the screen and fetches at NEAR. Its controller lets tests pause, resume or
 * destroy the screen.
 */
package com.ralnovo.android.ralnovo_sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

public class UIMainActivityTest extends HostTestBase {

	UIMainActivity mActivity;

	/**
	 * Walks from the activity's main fragment to its child list fragment. It returns null until
	 * the main fragment is attached, so it can be polled inside waitFor.
	 */
	UIPlaceListFragment list() {
		UIMainFragment main = (UIMainFragment) mActivity.getSupportFragmentManager().findFragmentById(R.id.activity_main_frame_container);
		return main == null ? null : (UIPlaceListFragment) main.getChildFragmentManager().findFragmentById(R.id.main_fragment_list_container);
	}

	/**
	 * Reads the event names in adapter order.
	 */
	ArrayList<String> names() {
		ArrayList<String> names = new ArrayList<String>();
		ListAdapter adapter = list().getListAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.add(((RalnoVoBoundingBox) adapter.getItem(i)).getEventName());
		}
		return names;
	}

	ActivityController<UIMainActivity> openWithPlaces() {
		bindLocationService();
		ActivityController<UIMainActivity> controller = Robolectric.buildActivity(UIMainActivity.class).setup();
		mActivity = controller.get();
		// Before any places arrive, the loading view is shown and the container is hidden.
		assertEquals(View.VISIBLE, mActivity.findViewById(R.id.activity_main_frame_loading).getVisibility());
		assertEquals(View.GONE, mActivity.findViewById(R.id.activity_main_frame_container).getVisibility());
		waitFor(() -> shadowOf(mApp).getBoundServiceConnections().size() > 0);
		fetchPlacesAt(NEAR);
		waitFor(() -> list() != null);
		idle();
		return controller;
	}

	@Test
	public void loadingThenTheNearbyPlaces() {
		openWithPlaces();
		assertEquals(View.GONE, mActivity.findViewById(R.id.activity_main_frame_loading).getVisibility());
		assertEquals(View.VISIBLE, mActivity.findViewById(R.id.activity_main_frame_container).getVisibility());
		// The Pro Shop, which the map screen draws, is left out of this list.
		assertEquals("[Clubhouse, Driving Range, 18th Green]", names().toString());
	}

	@Test
	public void aClosedScreenHearsNoMorePlacesUpdates() {
		// After the screen is destroyed, a new fetch must not reach it; the test passes if idling
		// raises nothing.
		openWithPlaces().pause().stop().destroy();
		ModelBoundingBoxResponse before = ManagerGeneral.getRalnoVoClient().getModelBoundingBoxResponse();
		// Past the 500 m distance threshold: the places are fetched again
		fix(new double[] { 36.5800, -121.9530 });
		waitFor(() -> ManagerGeneral.getRalnoVoClient().getModelBoundingBoxResponse() != before);
		idle();
	}

	@Test
	public void playServicesNetworkAndGpsDialogs() {
		bindLocationService();
		// Without Play Services an alert shows at once and the client stays uninitialized.
		shadowOf(mApp.getPackageManager()).removePackage("com.google.android.gms");
		ActivityController<UIMainActivity> controller = Robolectric.buildActivity(UIMainActivity.class).setup();
		mActivity = controller.get();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(ManagerGeneral.getRalnoVoClient().isInitialized());

		installPlayServices();
		ConnectivityManager cm = mApp.getSystemService(ConnectivityManager.class);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// With no network, resuming shows the network error dialog. Its positive button checks
		// again, and with network back but GPS off the location error dialog follows. That
		// dialog's positive button opens location settings.
		shadowOf(cm).setActiveNetworkInfo(null);
		controller.pause().resume();
		assertEquals(mActivity.getString(R.string.com_ralnovo_android_hangitsdk_network_error_message), shadowOf(mActivity.getLastDialog()).getMessage());

		shadowOf(cm).setActiveNetworkInfo(network);
		LocationManager lm = mApp.getSystemService(LocationManager.class);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		mActivity.getLastDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(mActivity.getString(R.string.com_ralnovo_android_hangitsdk_location_error_message), shadowOf(mActivity.getLastDialog()).getMessage());
		mActivity.getLastDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(mActivity).getNextStartedActivity().getAction());
		assertFalse(ManagerGeneral.getRalnoVoClient().isInitialized());

		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// Once GPS is on, a resume lets the client initialize and get a session key.
		controller.pause().resume();
		waitFor(() -> new UtilDeviceData(mApp).sDKSessionKeyExists());
	}

	@Test
	public void placeClickDeleteAndDirections() {
		openWithPlaces();
		ListView listView = list().getListView();
		RalnoVoBoundingBox clubhouse = (RalnoVoBoundingBox) listView.getAdapter().getItem(0);
		// Clicking the first item starts UIADUnitActivity for result with request code 10 and the
		// offer URI, and marks the place as seen.
		listView.performItemClick(null, 0, 0);
		ShadowActivity.IntentForResult started = shadowOf(mActivity).getNextStartedActivityForResult();
		assertEquals(10, started.requestCode);
		assertEquals(UIADUnitActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals("https://offers.example.com/clubhouse", started.intent.getStringExtra(ModelPlaceDetailsHolder.EXTRA_PLACE_URI));
		assertTrue(clubhouse.isSeen());

		// A long press on the Driving Range, which is offer 3, deletes it: the server records
		// Deleted and the list drops it.
		listView.getOnItemLongClickListener().onItemLongClick(listView, null, 1, 1);
		idle();
		waitFor(() -> "Deleted".equals(mServer.getOfferStatuses(deviceId()).get(3)));
		assertEquals("[Clubhouse, 18th Green]", names().toString());

		GoogleMap map = ((MapView) mActivity.findViewById(R.id.main_fragment_map_view)).getMap();
		map.clickInfoWindow(map.getMarkers().get(0));
		// The info window opens directions from the current fix to the place's centre.
		assertEquals("http://maps.google.com/maps?saddr=36.566,-121.953&daddr=36.5686,-121.9497", shadowOf(mActivity).getNextStartedActivity().getDataString());
	}

	@Test
	public void anExpiredPlaceLeavesTheList() throws Exception {
		openWithPlaces();
		Field expiry = RalnoVoBoundingBox.class.getDeclaredField("mExpirationDate");
		expiry.setAccessible(true);
		// The 18th Green's date passes; its timer is set for 2100
		expiry.setLong(list().getListAdapter().getItem(2), 1);
		// Idling the main looper for 80 years runs the scheduled expiry task, which finds the date
		// past and removes the place.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(365 * 80));
		assertEquals("[Clubhouse, Driving Range]", names().toString());
	}
}
