package com.ralnovo.android.ralnovo_sdk;

import android.content.Context;
import android.location.Location;

import java.util.ArrayList;

/**
 * Works on the fixes queued by ServiceRalnoVoLocation. It fetches the places around the device,
 * links a place the device enters on the server and has its offer notified, and recommends the
 * location configuration to use.
 */
class WorkerLocation {

	private static final int MINIMUM_BATTERY_PERCENTAGE_FOR_PRECISE_UPDATES = 20;

	private Context mContext;
	private WorkerOfferNotification mWorkerOfferNotification;
	private ArrayList<RalnoVoLocationWorkerEventListener> mRalnoVoLocationWorkerEventListeners;
	private ArrayList<RalnoVoLocationWorkerRecommendationEventListener> mRalnoVoLocationWorkerRecommendationEventListeners;
	/**
	 * Null until the first fetch succeeds; the places were fetched at mFetchLatitude, mFetchLongitude.
	 */
	private ModelBoundingBoxResponse mModelBoundingBoxResponse;
	private double mFetchLatitude;
	private double mFetchLongitude;
	private boolean mIsFetchInProgress = false;
	/**
	 * Null until the battery monitor reports; an unknown battery does not hold back configuration B.
	 */
	private ModelBatteryInfo mModelBatteryInfo;
	/**
	 * The service starts on configuration A.
	 */
	private ConfigurationLocationService mRecommendedConfiguration = ConfigurationLocationService.getConfigurationA();

	public interface RalnoVoLocationWorkerEventListener
	{
		void onBoundingBoxChange(ModelBoundingBoxResponse modelBoundingBoxResponse);

		void onNetworkFailure(String errorMessage);

		void onPlaceEncountered(RalnoVoBoundingBox[] boxes);
	}

	public interface RalnoVoLocationWorkerRecommendationEventListener
	{
		void onLocationUpdateConfigurationRecommendationChange(ConfigurationLocationService locationConfiguration);
	}

	public WorkerLocation(Context context)
	{
		mContext = context;
		mWorkerOfferNotification = new WorkerOfferNotification();
		mRalnoVoLocationWorkerEventListeners = new ArrayList<RalnoVoLocationWorkerEventListener>();
		mRalnoVoLocationWorkerRecommendationEventListeners = new ArrayList<RalnoVoLocationWorkerRecommendationEventListener>();
	}

	public void addRalnoVoLocationWorkerEventListener(RalnoVoLocationWorkerEventListener listener)
	{
		mRalnoVoLocationWorkerEventListeners.add(listener);
	}

	public void addRalnoVoLocationWorkerRecommendationEventListener(RalnoVoLocationWorkerRecommendationEventListener listener)
	{
		mRalnoVoLocationWorkerRecommendationEventListeners.add(listener);
	}

	public WorkerOfferNotification getWorkerOfferNotification()
	{
		return mWorkerOfferNotification;
	}

	public void addNotificationIcon(Integer notificationIcon)
	{
		mWorkerOfferNotification.addNotificationIcon(notificationIcon);
	}

	public void addNotificationActivityClass(Class<?> notificationActivityClass)
	{
		mWorkerOfferNotification.addNotificationActivityClass(notificationActivityClass);
	}

	public void addNotificationBackActivityClass(Class<?> notificationBackActivityClass)
	{
		mWorkerOfferNotification.addNotificationBackActivityClass(notificationBackActivityClass);
	}

	public void setOfferDialogContext(Context offerDialogContext)
	{
		mWorkerOfferNotification.setOfferDialogContext(offerDialogContext);
	}

	public ArrayList<RalnoVoBoundingBox> getOffersReadyToBeShown()
	{
		return mWorkerOfferNotification.getOffersReadyToBeShown();
	}

	public void clearOffersReadyToBeShown()
	{
		mWorkerOfferNotification.clearOffersReadyToBeShown();
	}

	public void setModelBatteryInfo(ModelBatteryInfo modelBatteryInfo)
	{
		mModelBatteryInfo = modelBatteryInfo;
	}

	/**
	 * Fetches the places when none are known or the device has moved more than the answer's
	 * distance threshold from where they were fetched; otherwise links an unlinked place that
	 * holds the fix. A successful fetch checks the fix it was made at the same way.
	 */
	public void queueLocation(Location location)
	{
		double latitude = location.getLatitude();
		double longitude = location.getLongitude();

		if (mModelBoundingBoxResponse == null ||
			UtilGeo.calculateDistance(mFetchLatitude, mFetchLongitude, latitude, longitude) > mModelBoundingBoxResponse.getDistanceThreshold())
		{
			fetchPlaces(latitude, longitude);
		}
		else
		{
			linkPlaceHolding(latitude, longitude);
		}

		if (mModelBoundingBoxResponse != null)
		{
			recommendConfiguration(latitude, longitude);
		}
	}

	/**
	 * Drops the places and the offers still waiting for a dialog.
	 */
	public void clean()
	{
		UtilLogger.d("Cleaning location worker.");
		mModelBoundingBoxResponse = null;
		mWorkerOfferNotification.clearOffersReadyToBeShown();
	}

	private void fetchPlaces(final double latitude, final double longitude)
	{
		if (mIsFetchInProgress)
		{
			UtilLogger.d("Bounding boxes are already being fetched.");
			return;
		}

		UtilLogger.d("Fetching bounding boxes. Lat:" + latitude + "; lng:" + longitude);
		mIsFetchInProgress = true;
		HangITAPIClient.getBoundingBoxes(mContext, latitude, longitude, new CallBackAPIResponse()
		{
			@Override
			public void onSuccess(ModelAPIContract apiResponse)
			{
				mIsFetchInProgress = false;
				mModelBoundingBoxResponse = (ModelBoundingBoxResponse) apiResponse;
				mFetchLatitude = latitude;
				mFetchLongitude = longitude;

				for (RalnoVoLocationWorkerEventListener listener : mRalnoVoLocationWorkerEventListeners)
				{
					listener.onBoundingBoxChange(mModelBoundingBoxResponse);
				}
				linkPlaceHolding(latitude, longitude);
				recommendConfiguration(latitude, longitude);
			}

			@Override
			public void onFailure()
			{
				mIsFetchInProgress = false;
				UtilLogger.d("Fetching bounding boxes failed.  Bad Network Response.");

				for (RalnoVoLocationWorkerEventListener listener : mRalnoVoLocationWorkerEventListeners)
				{
					listener.onNetworkFailure("bad network response");
				}
			}
		});
	}

	private void linkPlaceHolding(double latitude, double longitude)
	{
		ArrayList<RalnoVoBoundingBox> placesHit = new ArrayList<RalnoVoBoundingBox>();
		if (UtilBoundingBox.isInBoundingBox(mModelBoundingBoxResponse.getPlaces(), latitude, longitude, placesHit))
		{
			linkPlace(placesHit.get(0), latitude, longitude);
		}
	}

	/**
	 * The place is marked linked at once, so later fixes inside it do not link it again. A failed
	 * link clears the mark, so the next fix inside the place tries again.
	 */
	private void linkPlace(final RalnoVoBoundingBox place, double latitude, double longitude)
	{
		UtilLogger.d("Entered place with offer id : " + place.getOfferId());
		place.setIsLinked(1);

		HangITAPIClient.linkDeviceEvent(mContext, place.getOfferId(), latitude, longitude, new CallBackAPIResponse()
		{
			@Override
			public void onSuccess(ModelAPIContract apiResponse)
			{
				RalnoVoBoundingBox[] linkedPlaces = ((ModelDeviceEventLink) apiResponse).getPlaces();

				if (linkedPlaces == null || linkedPlaces.length == 0)
				{
					UtilLogger.d("Linking the place returned no places.");
					if (ConfigurationSDK.Release.isDevMode())
					{
						mWorkerOfferNotification.sendBadCampaignNotification(mContext);
					}
					return;
				}

				for (RalnoVoBoundingBox linkedPlace : linkedPlaces)
				{
					mWorkerOfferNotification.sendOfferNotification(mContext, linkedPlace);
				}

				for (RalnoVoLocationWorkerEventListener listener : mRalnoVoLocationWorkerEventListeners)
				{
					listener.onPlaceEncountered(linkedPlaces);
				}
			}

			@Override
			public void onFailure()
			{
				UtilLogger.d("Linking the place failed.  Bad Network Response.");
				place.setIsLinked(0);
			}
		});
	}

	/**
	 * Recommends configuration B while an unlinked place's edge is within the distance threshold
	 * and the battery is not low, else A. Listeners hear only of a change.
	 */
	private void recommendConfiguration(double latitude, double longitude)
	{
		ConfigurationLocationService recommendation = ConfigurationLocationService.getConfigurationA();

		boolean isBatteryLow = mModelBatteryInfo != null &&
							   mModelBatteryInfo.getBatteryPercentage() < MINIMUM_BATTERY_PERCENTAGE_FOR_PRECISE_UPDATES;

		if (!isBatteryLow && isNearUnlinkedPlace(latitude, longitude))
		{
			recommendation = ConfigurationLocationService.getConfigurationB();
		}

		if (recommendation != mRecommendedConfiguration)
		{
			mRecommendedConfiguration = recommendation;
			UtilLogger.d("Location configuration recommendation changed : " + recommendation.toString());

			for (RalnoVoLocationWorkerRecommendationEventListener listener : mRalnoVoLocationWorkerRecommendationEventListeners)
			{
				listener.onLocationUpdateConfigurationRecommendationChange(recommendation);
			}
		}
	}

	private boolean isNearUnlinkedPlace(double latitude, double longitude)
	{
		RalnoVoBoundingBox[] places = mModelBoundingBoxResponse.getPlaces();

		if (places != null)
		{
			for (RalnoVoBoundingBox place : places)
			{
				if (place.getIsLinked() == 0)
				{
					double distanceToEdge = UtilGeo.calculateDistance(place.getCentroidLat(), place.getCentroidLong(), latitude, longitude) -
											place.getCentroidRadius();

					if (distanceToEdge <= mModelBoundingBoxResponse.getDistanceThreshold())
					{
						return true;
					}
				}
			}
		}
		return false;
	}
}
