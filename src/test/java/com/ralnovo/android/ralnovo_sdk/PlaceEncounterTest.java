/*
 * Runs whole place encounters: places are fetched, a location fix lands inside one, and the tests
 * check the server link, the broadcast, the notification, the offer dialog or the queue that is
 * used when no dialog context exists. Helpers read the app's broadcasts and notifications and wait
 * for server-side device event updates. Suppressed offers and bad campaigns are covered, as is the
 * notification worker's need for an icon.
 */
package com.ralnovo.android.ralnovo_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class PlaceEncounterTest extends HostTestBase {
	/**
	 * Extra fixes: places are fetched from NEAR_SHOP before the PRO_SHOP fix, and RANGE reaches a
	 * place whose campaign is reported as bad.
	 */
	static final double[] NEAR_SHOP = { 36.5700, -121.9490 }, PRO_SHOP = { 36.5693, -121.9476 }, RANGE = { 36.5712, -121.9450 };
	RalnoVoClient mClient;
	Activity mActivity;

	/**
	 * The dialog context has to be added before initializeClient runs. Without it, an encountered
	 * offer is queued and no dialog appears, as the queue test shows.
	 */
	void start(boolean dialogContext) {
		mClient = ManagerGeneral.getRalnoVoClient();
		mActivity = Robolectric.buildActivity(Activity.class).setup().get();
		if (dialogContext) {
			mClient.addOfferDialogContext(mActivity);
		}
		initializeClient(mApp);
	}

	/**
	 * Fetches places from a point outside, then fixes inside the place, so the encounter comes
	 * from crossing into the place.
	 */
	void enter(double[] from, double[] place) {
		fetchPlacesAt(from);
		fix(place);
	}

	/**
	 * Keeps only the broadcasts whose action is the SDK's place-encountered action.
	 */
	List<Intent> broadcasts() {
		return shadowOf(mApp).getBroadcastIntents().stream().filter(i -> "com.ralnovo.android.ralnovo_sdk.BroadcastPlaceEncountered".equals(i.getAction())).collect(Collectors.toList());
	}

	Notification notification(int id) {
		return shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	/**
	 * Waits until eventId is linked for this device and the server has recorded status among the
	 * updates of the linked device event id.
	 */
	void waitForUpdate(int eventId, String status) {
		Map<Integer, Integer> links = mServer.getLinks(deviceId());
		waitFor(() -> links.containsKey(eventId) && mServer.getDeviceEventUpdates().getOrDefault(links.get(eventId), List.of()).contains(status));
	}

	@Test
	public void enteringAPlaceLinksItOnceBroadcastsNotifiesAndShowsTheDialog() throws Exception {
		start(true);
		enter(NEAR, CLUBHOUSE);
		waitFor(() -> broadcasts().size() == 1);
		JSONObject box = new JSONObject(broadcasts().get(0).getStringExtra("placedata")).getJSONArray("boxes").getJSONObject(0);
		assertEquals("Clubhouse Lunch", box.getString("campaignname"));
		assertEquals("Show this at the Links Grill for 20% off lunch.", box.getString("alertmessage"));
		// Event 11 is linked and acked on the server.
		waitForUpdate(11, "ack");

		Notification notification = notification(11);
		assertEquals("Clubhouse Lunch", notification.extras.getString(Notification.EXTRA_TITLE));
		// Tapping the notification opens UIWebViewActivity with the offer URI, and names
		// UIMainActivity as the back activity in the Class.toString form ("class " plus the name).
		Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(UIWebViewActivity.class.getName(), tapped.getComponent().getClassName());
		assertEquals("https://offers.example.com/clubhouse", tapped.getStringExtra(ModelPlaceDetailsHolder.EXTRA_PLACE_URI));
		assertEquals("class " + UIMainActivity.class.getName(), tapped.getStringExtra(ConfigurationSDK.getKEY_NOTIFICATION_BACK_ACTIVITY()));

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Links Grill", shadowOf(dialog).getTitle());
		// The dialog's positive button opens the same offer page from the activity.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent viewed = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(UIWebViewActivity.class.getName(), viewed.getComponent().getClassName());
		assertEquals("https://offers.example.com/clubhouse", viewed.getStringExtra(ModelPlaceDetailsHolder.EXTRA_PLACE_URI));

		// Still inside: not linked again
		fix(new double[] { 36.5687, -121.9497 });
		// Waiting for setMaxAlerts to reach the server, then idling, gives any second link or
		// broadcast from the inside fix time to show up before the counts are checked.
		mClient.setMaxAlerts(mApp, 3, null);
		waitFor(() -> mServer.getMaxAlerts(deviceId()) != null);
		idle();
		assertEquals(1, mServer.getLinks(deviceId()).size());
		assertEquals(1, broadcasts().size());
	}

	@Test
	public void aFirstFixInsideAPlaceLinksItAndNotifies() {
		start(false);
		// With no fetch before it, a first fix at the clubhouse is enough to link event 11 and
		// post its notification.
		fix(CLUBHOUSE);
		waitForUpdate(11, "ack");
		assertEquals("Clubhouse Lunch", notification(11).extras.getString(Notification.EXTRA_TITLE));
	}

	@Test
	public void withoutADialogContextTheOfferIsQueuedAndLaterSavesItAndLeavesTheQueue() {
		start(false);
		enter(NEAR, CLUBHOUSE);
		// With no dialog context, the offer waits in getOffersReadyToBeShown and no dialog is
		// shown.
		waitFor(() -> mClient.getOffersReadyToBeShown() != null);
		RalnoVoBoundingBox offer = mClient.getOffersReadyToBeShown().get(0);
		assertEquals(1, offer.getOfferId());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		mClient.addOfferDialogContext(mActivity);
		mClient.showOfferViaDialog(offer);
		// The neutral button saves the offer: the server records offer 1 as Saved and the queue
		// empties.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		waitFor(() -> "Saved".equals(mServer.getOfferStatuses(deviceId()).get(1)));
		assertTrue(mClient.getOffersReadyToBeShown().isEmpty());
	}

	@Test
	public void aSuppressedOfferIsAckedButNotShownAndABadCampaignIsNotifiedToFieldTesters() {
		// The field-tester flag is set before start so that the bad-campaign notification, id 999,
		// gets posted.
		ConfigurationSDK.Release.setIsFieldTester(true);
		start(false);
		enter(NEAR_SHOP, PRO_SHOP);
		// The suppressed offer, event 12, is acked, but it is neither notified nor queued; the
		// queue stays null rather than empty.
		waitForUpdate(12, "ack");
		assertNull(notification(12));
		assertNull(mClient.getOffersReadyToBeShown());

		fix(RANGE);
		waitFor(() -> notification(999) != null);
		assertEquals("Bad campaign", notification(999).extras.getString(Notification.EXTRA_TITLE));
		// The bad-campaign place, event 13, is never linked.
		assertFalse(mServer.getLinks(deviceId()).containsKey(13));
	}

	@Test
	public void aBadCampaignNoticeNeedsAnIconAndWithoutAnActivityOpensNothing() {
		// Without an icon no notification is posted. With the icon one is posted, but it has no
		// content intent because no activity was given.
		WorkerOfferNotification worker = new WorkerOfferNotification();
		worker.sendBadCampaignNotification(mApp);
		assertNull(notification(999));
		worker.addNotificationIcon(R.drawable.com_ralnovo_android_ralnovo_sdk_notification_icon);
		worker.sendBadCampaignNotification(mApp);
		assertNull(notification(999).contentIntent);
	}
}
