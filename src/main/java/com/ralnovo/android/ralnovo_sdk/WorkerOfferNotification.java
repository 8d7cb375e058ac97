/*
 * Turns a hit bounding box into a system notification plus an in-app dialog, and keeps a queue of
 * offers that could not yet be shown as dialogs. The icon, activity classes and dialog context
 * must be set through the setters before sendOfferNotification for them to take effect: without an
 * icon no notification or dialog appears, without an activity class the notification has no tap
 * action, and without a dialog context the offer is queued. Queued offers leave the queue when
 * fetched with getAndClearNextOfferReadyToBeShown or when setOfferStatus is called for their offer
 * id.
 */
package com.ralnovo.android.ralnovo_sdk;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import java.util.ArrayList;

class WorkerOfferNotification {

	/**
	 * Null and 0 both mean no icon; the send methods then log and skip the notification.
	 */
	private Integer mNotificationIcon;
	private Context mOfferDialogContext;
	/**
	 * First-in, first-out queue of offers waiting for a dialog context; null until the first offer
	 * is queued and again after clearOffersReadyToBeShown.
	 */
	private ArrayList<RalnoVoBoundingBox> mOffersReadyToBeShown;
	private Class<?> mNotificationIntentClass;
	private Class<?> mNotificationBackIntentClass;
	
	public WorkerOfferNotification() 
	{
	}
	
	public void setOfferDialogContext(Context context)
	{
		mOfferDialogContext = context;
	}

	public void  sendOfferNotification(Context context, 
									   final RalnoVoBoundingBox offer) 
	{
		// The "ack" event is reported before any check, so it is sent even when the notification
		// is skipped for a missing icon or suppression.
		HangITAPIClient.deviceEventUpdate(context, 
										  offer.getDeviceEventId(), 
										  "ack", 
										  null);

		if (mNotificationIcon == null || 
			mNotificationIcon == 0) 
		{
			UtilLogger.d("No notification icon is set.  " +
						 "No offer notification will be sent.");

		}
		else if (offer.getSuppressMessage() == 1)
		{
			// A suppressMessage of 1 skips both the notification and the dialog.
			UtilLogger.d("Supressing notification for place - " + offer.getAlertText());
		}
		else 
		{
			String offerDisplayText = offer.getAlertText();
			Uri alarmSound = RingtoneManager.
							 getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

			// Build the notification showing the alert text
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setSmallIcon(mNotificationIcon)
					.setAutoCancel(true).setContentTitle(offer.getCampaignName())
					.setTicker(offerDisplayText).
					setStyle(new NotificationCompat.BigTextStyle().
							bigText(offerDisplayText)).setContentText(offerDisplayText)
					.setAutoCancel(true).
					setVibrate(new long[] { 500, 500, 500, 500 }).
					setSound(alarmSound);

			NotificationManager notificationManager = (NotificationManager) 
					context.getSystemService(Context.NOTIFICATION_SERVICE);

			if (this.mNotificationIntentClass != null)
			{
				final Intent notificationIntent = new Intent(context, 
															   this.mNotificationIntentClass);

				UtilIntent.addOfferExtrasToIntent(offer, 
						 						  notificationIntent);
				
				if (mNotificationBackIntentClass != null)
				{
					// Class.toString() yields "class " plus the full name; UIWebViewActivity
					// strips that prefix before calling Class.forName.
					String intentString = mNotificationBackIntentClass.
							  			  toString();
					notificationIntent.putExtra(ConfigurationSDK.getKEY_NOTIFICATION_BACK_ACTIVITY(), 
												intentString);
				}
										  
				// Use the device event ID for the request code so the pending intents are created uniquely
				// for each request
				PendingIntent pendingNotificationIntent = 
						PendingIntent.getActivity(context, 
												  offer.getDeviceEventId(), 
												  notificationIntent, 
												  PendingIntent.FLAG_ONE_SHOT |
												  PendingIntent.FLAG_UPDATE_CURRENT);

				builder.setContentIntent(pendingNotificationIntent);
			}
			// This creates an id for the notification so we can pull it later
			notificationManager.notify(offer.getEventId(), 
										builder.build());
			
			  // Each posted notification is followed by a dialog whose View button opens
			  // UIWebViewActivity.
			  showOfferViaDialog(offer, UIWebViewActivity.class);
		}
	}

	
	public void showOfferViaDialog(final RalnoVoBoundingBox offer, 
								   final Class<?> webPageClass)
	{
		// Without a context the offer waits until a caller takes it with
		// getAndClearNextOfferReadyToBeShown.
		if (mOfferDialogContext == null)
		{
			this.addToOffersReadyToBeShown(offer);
		}
		else
		{
			// Prompt user with dialog
			AlertDialog.Builder builder = new AlertDialog.Builder(mOfferDialogContext);
			builder.setTitle(offer.getMerchantName());
			builder.setMessage(offer.getDisplayText());
			builder.setPositiveButton("View", new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which) 
				{
					Intent intent = new Intent(mOfferDialogContext, 
											   webPageClass);

					UtilIntent.addOfferExtrasToIntent(offer, 
													  intent);

					mOfferDialogContext.startActivity(intent);
				}
			});
			
			builder.setNeutralButton("Later", new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which) 
				{
					// Later saves the offer as Saved with no callback, which also drops it from
					// the queue if it is there.
					setOfferStatus(mOfferDialogContext, 
								   offer.getOfferId(), 
								   ModelOfferStatus.Saved, 
								   null);
				}
			});
			
			// Not cancelable, so the user must pick View or Later; only Later changes the offer
			// status.
			builder.setCancelable(false);
			AlertDialog dialog = builder.create();

			dialog.show();
		}
		
	}
	
	
	public void setOfferStatus(Context context, 
							   int inOfferID, 
							   ModelOfferStatus status,
							   CallBackGeneric callback)
	{
		// Removing first stops an offer that has been decided from being returned later by
		// getAndClearNextOfferReadyToBeShown.
		removeOfferFromReadyToBeShownList(inOfferID);
		HangITAPIClient.setOfferStatus(context, 
									   inOfferID, 
									   status, 
									   callback);
	}

	
	private void removeOfferFromReadyToBeShownList(int inOfferId)
	{
		RalnoVoBoundingBox offerToBeRemoved = null;
		
		if (mOffersReadyToBeShown != null)
		{
			// Only the first entry with a matching id is found, and removal waits until after the
			// loop because removing during for-each iteration throws
			// ConcurrentModificationException.
			for (RalnoVoBoundingBox offerReadyToBeShown : mOffersReadyToBeShown)
			{
				if (offerReadyToBeShown.getOfferId() == inOfferId)
				{
					offerToBeRemoved = offerReadyToBeShown;
					break;
				}
			}
			
			if (offerToBeRemoved != null)
			{
				mOffersReadyToBeShown.remove(offerToBeRemoved);
			}
		}
	}
	
	
	public RalnoVoBoundingBox getAndClearNextOfferReadyToBeShown()
	{
		RalnoVoBoundingBox offer = null;
		
		if (mOffersReadyToBeShown == null || mOffersReadyToBeShown.isEmpty())
		{
			offer = null;
		}
		else
		{
			// Takes from the front, so offers come back in the order they were queued; a null or
			// empty queue gives null.
			offer = mOffersReadyToBeShown.get(0);
			mOffersReadyToBeShown.remove(0);
		}
				
		return offer;
	}

	private void addToOffersReadyToBeShown(RalnoVoBoundingBox offerReadyToBeShown)
	{
		if (mOffersReadyToBeShown == null)
		{
			mOffersReadyToBeShown = new ArrayList<RalnoVoBoundingBox>();
		}
		
		mOffersReadyToBeShown.add(offerReadyToBeShown);
	}
	
	public ArrayList<RalnoVoBoundingBox> getOffersReadyToBeShown()
	{
		// Returns the live list, not a copy, and null when nothing has been queued.
		return mOffersReadyToBeShown;
	}

	public void clearOffersReadyToBeShown()
	{
		// Drops the list itself; the next queued offer creates a new one.
		mOffersReadyToBeShown = null;
	}
	
	/**
	 * Uses the fixed notification id 999 and request code 0, so each new bad-campaign notice
	 * replaces the previous one. As for offers, nothing is sent without a notification icon, and
	 * without a notification activity class tapping the notice opens nothing.
	 */
	public void sendBadCampaignNotification(Context context) {

		if (mNotificationIcon == null || 
			mNotificationIcon == 0) 
		{
			UtilLogger.d("No notification icon is set.  " +
						 "No bad campaign notification will be sent.");
			return;
		}

		Uri alarmSound = RingtoneManager.
				getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setSmallIcon(mNotificationIcon)
				.setAutoCancel(true).setContentTitle("Bad campaign")
				.setTicker("You entered a bounding box, but it is a bad campaign.")
				.setContentText("You entered a bounding box, but it is a bad campaign.")
				.setAutoCancel(true).
				setVibrate(new long[] { 500, 500, 500, 500, 500, 500, 500, 500 }).
				setSound(alarmSound);

		if (this.mNotificationIntentClass != null)
		{
			Intent notificationIntent = new Intent(context, 
												   this.mNotificationIntentClass);
			
			// FLAG_ONE_SHOT makes the tap intent usable once, and FLAG_UPDATE_CURRENT refreshes
			// any existing one with the same request code.
			PendingIntent pendingNotificationIntent = 
					PendingIntent.getActivity(context, 0, notificationIntent, 
					PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
			builder.setContentIntent(pendingNotificationIntent);
		}

		NotificationManager notificationManager = (NotificationManager) 
				context.getSystemService(Context.NOTIFICATION_SERVICE);

		// A number that establishes an id for the notification
		notificationManager.notify(999, builder.build());
	}
	
	public Class <?> getNotificationIntentClass()
	{
		return mNotificationIntentClass;
	}
	
	public void addNotificationActivityClass(Class<?> notificationActivityClass)
	{
		// Overwrites any earlier class; passing null removes the tap action from later
		// notifications.
		mNotificationIntentClass = notificationActivityClass;
	}
	
	public void addNotificationBackActivityClass(Class<?> notificationBackActivityClass)
	{
		mNotificationBackIntentClass = notificationBackActivityClass;
	}
	
	public void addNotificationIcon(Integer notificationIcon)
	{
		this.mNotificationIcon = notificationIcon;
	}	
}
