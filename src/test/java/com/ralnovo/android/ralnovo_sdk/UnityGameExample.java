/*
 * Plays a whole session from the game's side: sign-in through the Unity binding, a fetch and a fix
 * that enters the clubhouse, then the map-and-wallet screen. It prints the session key, the listed
 * places, the posted notifications and the broadcast place data. It asserts nothing; each wait
 * only makes sure the step before it has finished.
 */
package com.ralnovo.android.ralnovo_sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListAdapter;

import com.prinevia.RalnoVoUnityBinding.RalnoVoUnityBinding;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start: plays the Unity game's and the device's part against the stand-in ad server and
 * prints what the SDK did. Run with
 * mvn -B -ntp test -Dtest=UnityGameExample -Dsurefire.failIfNoSpecifiedTests=false
 */
public class UnityGameExample extends HostTestBase {

	@Test
	public void run() {
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
		bindLocationService();
		new RalnoVoUnityBinding().InitRalnovo(SDK_KEY);
		UtilDeviceData deviceData = new UtilDeviceData(mApp);
		// Printing waits for sign-in to store the session key.
		waitFor(() -> deviceData.sDKSessionKeyExists());
		System.out.println("Session key: " + deviceData.getSDKSessionKey());

		fetchPlacesAt(NEAR);
		fix(CLUBHOUSE);
		// The first broadcast shows that the clubhouse encounter has been handled.
		waitFor(() -> !shadowOf(mApp).getBroadcastIntents().isEmpty());

		new RalnoVoUnityBinding().MapAndWallet();
		idle();
		Intent mapAndWallet = shadowOf(UnityPlayer.currentActivity).getNextStartedActivity();
		// The main screen is built from the same intent that MapAndWallet started.
		UIMainActivity main = Robolectric.buildActivity(UIMainActivity.class, mapAndWallet).setup().get();
		idle();
		UIMainFragment mainFragment = (UIMainFragment) main.getSupportFragmentManager().findFragmentById(R.id.activity_main_frame_container);
		ListAdapter places = ((UIPlaceListFragment) mainFragment.getChildFragmentManager()
				.findFragmentById(R.id.main_fragment_list_container)).getListAdapter();
		System.out.println("Places the main screen lists:");
		for (int i = 0; i < places.getCount(); i++) {
			RalnoVoBoundingBox place = (RalnoVoBoundingBox) places.getItem(i);
			// A place whose isLinked is 1 is marked as being in the wallet.
			System.out.println("  " + place.getEventName() + ": " + place.getAlertText() + (place.getIsLinked() == 1 ? " (in the wallet)" : ""));
		}

		for (Notification notification : shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
			System.out.println("Offer notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE) + " - "
					+ notification.extras.getCharSequence(Notification.EXTRA_TEXT));
		}
		// Only the first broadcast's placedata JSON is printed.
		System.out.println("Broadcast place data: " + shadowOf(mApp).getBroadcastIntents().get(0).getStringExtra("placedata"));
	}
}
