/*
 * Runs as a bound Android service that gathers device location and passes each fix to in-process
 * listeners and to a WorkerLocation that queues fixes and reports places and configuration changes
 * back. onCreate reads notification settings from the service's manifest meta-data, builds the
 * Google API client and LocationManager, starts updates with configuration A and schedules a
 * staleness check. Updates go through the fused provider when Google Play services is available
 * and through LocationManager's best enabled provider otherwise. Both paths end in
 * onLocationChanged, which stamps mLastUpdateDateTime; checkTimer reads that stamp to decide when
 * to request again. A default uncaught-exception handler is installed on create and the earlier
 * one restored on destroy.
 */
package com.ralnovo.android.ralnovo_sdk;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both the Play services and the platform LocationListener, so one onLocationChanged
 * serves the fused provider, LocationManager and mock playback alike.
 */
public class ServiceRalnoVoLocation extends Service implements
        LocationListener,
        android.location.LocationListener,
        GooglePlayServicesClient.ConnectionCallbacks,
        GooglePlayServicesClient.OnConnectionFailedListener,
        WorkerLocation.RalnoVoLocationWorkerRecommendationEventListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
		WorkerServerLog.ServerLogWorkerEventListener, 
        WorkerLocation.RalnoVoLocationWorkerEventListener {

    /**
     * Local binder; binding clients cast it to RalnoVoLocationServiceBinder and call getService to
     * reach this instance directly.
     */
    private final IBinder mBinder = new RalnoVoLocationServiceBinder();
    private WorkerLocation mWorkerLocation;
    private LocationManager mLocationManager;
    private Location mCurrentLocation;
    /**
     * When true, the next fix still reaches listeners but is neither logged nor queued to the
     * worker; onLocationChanged clears it after one use.
     */
    private boolean mIgnoreCallbackOnFirstUpdate = false;
    /**
     * A single request object, reconfigured in place by requestLocationUpdates and read again in
     * onConnected when the client finishes connecting.
     */
    private LocationRequest mLocationRequest;
    private GoogleApiClient mGoogleApiClient;
    private ModelDeviceProfile mModelDeviceProfile;
    private ModelBatteryInfo mModelBatteryInfo;
    private ConfigurationLocationService mConfigurationLocationService;
    /**
     * In-process listeners notified on every fix, including the first fix after a configuration
     * change.
     */
    private ArrayList<RalnoVoLocationServiceEventListener> mRalnoVoLocationServiceEventListeners;
    private ArrayList<Class<?>> mNotificationActivitiesToBeAdded;
    private ArrayList<Integer> mNotificationIconsToBeAdded;
    /**
     * Read once in onCreate and used both for the device profile and for the field-tester check.
     */
    private String mDeviceId;
    private boolean mLocationUpdatedInTimeInterval = false;
    
    /**
     * Staleness limit in milliseconds: a check finding the last fix older than this requests
     * updates again.
     */
    private long TIME_INTERVAL_MILLISECONDS = 10000;
    /**
     * Written on create, on every fix and on each stale re-request, so it is never null once
     * onCreate has run.
     */
    private Date mLastUpdateDateTime;
    private ScheduledExecutorService mCheckTimerService;
    /**
     * Handler that was the default before this service; it is chained from the new handler and
     * restored in onDestroy.
     */
    private Thread.UncaughtExceptionHandler mDefaultUEH;
    
    /**
     * Static, so it is shared across service instances in the process and mock playback is started
     * at most once per process.
     */
    private static boolean mAreMockLocationsRunning = false;

    /**
     * Callback for in-process code that wants raw fixes; it is called on whatever thread delivers
     * the fix.
     */
    public static interface RalnoVoLocationServiceEventListener {
        void onLocationUpdate(Location location);
    }

    protected class RalnoVoLocationServiceBinder extends Binder {
        public ServiceRalnoVoLocation getService() {
            return ServiceRalnoVoLocation.this;
        }
    }

    public void onCreate() {
        super.onCreate();
        UtilDeviceData utilDeviceData = new UtilDeviceData(this);
        mDeviceId = utilDeviceData.getDeviceId();

        mModelDeviceProfile = new ModelDeviceProfile();
        mModelDeviceProfile.setEnvironment(ConfigurationSDK.Release.getEnvironmentCode());
        mModelDeviceProfile.setVersion("1.0");
        mModelDeviceProfile.setDeviceId(mDeviceId);

        // The previous default is saved before replacing it, so the new handler can pass the crash
        // on and onDestroy can put it back.
        mDefaultUEH = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(getUncaughtExceptionHandler(this, mModelDeviceProfile, this));

        // A fixed device id or an emulator switches the SDK into field-tester mode for this
        // process.
        if (mDeviceId.equalsIgnoreCase("990004939401240") || UtilAndroidApplication.isEmulator()) {
            ConfigurationSDK.Release.setIsFieldTester(true);
            UtilLogger.d("Setting field tester.");
        }

        // Defaults stay in place when meta-data is missing: icon 0 and empty activity names.
        int notificationIcon = 0;
        String notificationActivity = "";
        String notificationBackActivity = "";

        ComponentName myService = new ComponentName(this, this.getClass());
        Bundle metaData;
        String notificationIconName = null;
        try {
            // Meta-data comes from this service's own manifest entry, looked up by its component
            // name.
            metaData = getPackageManager().getServiceInfo(myService, PackageManager.GET_META_DATA).metaData;
            if (metaData != null) {
                notificationIconName = metaData.getString("com.ralnovo.android.ralnovo_sdk.notification_icon");
                notificationActivity = metaData.getString("com.ralnovo.android.ralnovo_sdk.notification_activity");
                notificationBackActivity = metaData.getString("com.ralnovo.android.ralnovo_sdk.notification_back_activity");
            }
            if (notificationIconName != null) {
                // getIdentifier returns 0 when no drawable has that name, so a misspelled icon
                // name leaves the icon at 0.
                notificationIcon = getResources().getIdentifier(notificationIconName, "drawable", getPackageName());
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        UtilLogger.d("Starting RalnoVoLocationService with notification icon : " + notificationIcon + "; notification activity : " + notificationActivity);
        UtilLogger.d("Starting RalnoVoLocationService with notification back activity : " + notificationBackActivity);

        mLocationRequest = LocationRequest.create();

        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        mLocationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);

        mWorkerLocation = new WorkerLocation(this);
        mRalnoVoLocationServiceEventListeners = new ArrayList<RalnoVoLocationServiceEventListener>();
        mWorkerLocation.addRalnoVoLocationWorkerRecommendationEventListener(this);
        mWorkerLocation.addRalnoVoLocationWorkerEventListener(this);
        mWorkerLocation.addNotificationIcon(notificationIcon);
        // A missing meta-data key gives null and is skipped; when meta-data is absent altogether
        // the name stays "" and Class.forName fails, which is caught and logged.
        if (notificationActivity != null) {
            try {
                mWorkerLocation.addNotificationActivityClass(Class.forName(notificationActivity));
            } catch (ClassNotFoundException e) {
                UtilLogger.d("The submitted notifiction activity does not exist.");
            }
        }
        if (notificationBackActivity != null) {
            try {
                mWorkerLocation.addNotificationBackActivityClass(Class.forName(notificationBackActivity));
            } catch (ClassNotFoundException e) {
                UtilLogger.d("The submitted notifiction back activity does not exist.");
            }
        }
        
        // Passing false means the very first fix after start is logged and queued, unlike a later
        // configuration change.
        requestLocationUpdates(this, ConfigurationLocationService.getConfigurationA(), false);
    
        // check last update interval: 
        mLastUpdateDateTime = new Date(); 
        // Must follow the timestamp assignment above, because the check reads mLastUpdateDateTime
        // as soon as it runs.
        checkTimer(this, ConfigurationLocationService.getConfigurationA()); 
			
    }

  /**
   * On any uncaught exception, the stack trace is stored in the local log DB when server logging
   * is enabled. All stored logs are then sent, including ones from earlier runs, and the handler
   * that was the default before this service is called.
   */
  private Thread.UncaughtExceptionHandler getUncaughtExceptionHandler(final Context context, final ModelDeviceProfile modelDeviceProfile, final WorkerServerLog.ServerLogWorkerEventListener serverLogWorkerEventListener) {

		return new Thread.UncaughtExceptionHandler() {

			@Override
			public void uncaughtException(Thread thread, Throwable ex) {

				// get the exception
				StringWriter sw = new StringWriter();
				// The full trace text, cause chain included, is what gets stored and printed; the
				// top frame below supplies class and line.
				ex.printStackTrace(new PrintWriter(sw));
				String exceptionAsString = sw.toString();

				// get the stack trace
				StackTraceElement[] arr = ex.getStackTrace();
				// Line number and class name of the exception's top frame.
				int line = arr[0].getLineNumber();
				String className = arr[0].getClassName();

				// store the log for the server
				if (ConfigurationSDK.Release.sendLogsToServer()) {
					ModelServerLog log = new ModelServerLog();
					log.setExceptionLogMessage(className, line, exceptionAsString);
					UtilLogger.logToDB(ServiceRalnoVoLocation.this, log);
				}

				UtilLogger.e(exceptionAsString);

				// send all stored logs
				WorkerServerLog workerServerLog = new WorkerServerLog(context, modelDeviceProfile, serverLogWorkerEventListener);
				// Sending happens on the crashing thread before the previous handler runs, which
				// may end the process.
				workerServerLog.sendAllLogs();

				if (mDefaultUEH != null) {
					mDefaultUEH.uncaughtException(thread, ex);
				}
			}
		};
	}

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        // Updates are removed before disconnecting, since removing fused updates only runs while
        // the client is connected.
        removeUpdates();
        mGoogleApiClient.disconnect();
        // shutdownNow stops the periodic stale check so it cannot re-request updates after the
        // service is gone.
        mCheckTimerService.shutdownNow();
        Thread.setDefaultUncaughtExceptionHandler(mDefaultUEH);
        super.onDestroy();
    }

    /**
     * Drops every current subscription on both providers, then subscribes again with the new
     * settings; the first fix afterwards is not logged or queued.
     */
    protected void updateLocationRequestConfiguration(Context context, ConfigurationLocationService configuration) {
        if (mGoogleApiClient.isConnected()) {
            UtilLogger.d("Location client is connected.  Removing location updates.");
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
        mLocationManager.removeUpdates(this);
        requestLocationUpdates(context, configuration, true);
    }
    
    
    // The following method checks at a specified interval to ensure location is not too stale 
    public void checkTimer(final Context context, final ConfigurationLocationService configuration) {
    	
    	// The task first runs at once, where elapsed time is about zero, then every 30 minutes.
    	// Example: at the 30-minute run, last fix 12,000 ms ago gives 12,000 > 10,000, so updates
    	// are requested again; a fix 4,000 ms ago gives no action.
    	Runnable task = new Runnable() {
    		public void run() {
    			final Date now = new Date();
    			
    			UtilLogger.d("aaa " + "Now is " + now + ".  Last Update was " + mLastUpdateDateTime); 
    			
    			// Each fix in onLocationChanged also writes mLastUpdateDateTime, so this re-requests
    			// with configuration A only when no fix came within the 10,000 ms limit.
    			if(now.getTime() - mLastUpdateDateTime.getTime() > TIME_INTERVAL_MILLISECONDS){
    				UtilLogger.d("aaa " + (now.getTime() - mLastUpdateDateTime.getTime()) + " elapsed");
    				UtilLogger.d("aaa " + "Enough Time Passed, Updating Location"); 
    				// Resetting the stamp here stops the next check from firing again at once if
    				// no fix arrives in between.
    				mLastUpdateDateTime = new Date(); // update time of last update
    				// Location requests need a looper thread, so this one is made on the main thread.
    				new Handler(Looper.getMainLooper()).post(new Runnable() {
    					public void run() {
    						requestLocationUpdates(context, ConfigurationLocationService.getConfigurationA(), false);
    					}
    				});
    			}
    		}
    	};
    	// Each call creates a new executor and replaces the field; onDestroy shuts down the one
    	// held last.
    	mCheckTimerService = Executors.newSingleThreadScheduledExecutor();
    	mCheckTimerService.scheduleAtFixedRate(task, 0, 30, TimeUnit.MINUTES); // every 30 minutes
    }
    

    protected WorkerOfferNotification getOfferNotificationWorker() {
        return mWorkerLocation.getWorkerOfferNotification();
    }

    protected void clean() {
        mWorkerLocation.clean();
    }

    @Override
    public void onBoundingBoxChange(ModelBoundingBoxResponse modelBoundingBoxResponse) {

    }

    @Override
    public void onLocationUpdateConfigurationRecommendationChange(ConfigurationLocationService locationConfiguration) {
        // Raised by WorkerLocation when it recommends new settings; this applies them at once by
        // re-subscribing.
        updateLocationRequestConfiguration(this, locationConfiguration);
    }

    public ArrayList<RalnoVoBoundingBox> getOffersReadyToBeShown() {
        return mWorkerLocation.getOffersReadyToBeShown();
    }

    protected void clearOffersReadyToBeShown() {
        mWorkerLocation.clearOffersReadyToBeShown();
    }

    protected void setOfferDialogContext(Context offerDialogContext) {
        mWorkerLocation.setOfferDialogContext(offerDialogContext);
    }

    /**
     * Kept here for location log entries and passed to the worker as well.
     */
    protected void setModelBatteryInfo(ModelBatteryInfo modelBatteryInfo) {
        mModelBatteryInfo = modelBatteryInfo;
        mWorkerLocation.setModelBatteryInfo(mModelBatteryInfo);
    }

    @Override
    public void onNetworkFailure(String errorMessage) {

    }

    @Override
    public void onSendAllLogsComplete(WorkerServerLog.ServerLogWorkerReport report) {

    }

    public void onPlaceEncountered(RalnoVoBoundingBox[] ralnoVoBoundingBoxes) {
        // An empty array returns without sending any broadcast.
        if (ralnoVoBoundingBoxes.length == 0) {
            return;
        }
        JSONObject jsonBroadCast = new JSONObject();
        JSONArray jsonBoxes = new JSONArray();
        // Builds {"boxes":[{"campaignname":…,"alertmessage":…},…]}; a box whose put fails is still
        // appended, holding whatever fields were set.
        for (RalnoVoBoundingBox box : ralnoVoBoundingBoxes) {
            JSONObject jsonBox = new JSONObject();
            try {
                jsonBox.put("campaignname", box.getCampaignName());
                jsonBox.put("alertmessage", box.getDisplayText());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonBoxes.put(jsonBox);
        }
        try {
            jsonBroadCast.put("boxes", jsonBoxes);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent();
        // Receivers listen for this action and read the JSON text from the "placedata" extra.
        intent.setAction("com.ralnovo.android.ralnovo_sdk.BroadcastPlaceEncountered");
        intent.putExtra("placedata", jsonBroadCast.toString());
        sendBroadcast(intent);
    }

    protected void removeUpdates() {
        UtilLogger.d("disabling location service");
        // The fused provider is only unsubscribed while connected; LocationManager removal below
        // runs either way.
        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
        mLocationManager.removeUpdates(this);
    }

    protected void requestLocationUpdates(Context context, ConfigurationLocationService configuration, boolean ignoreCallbackOnFirstUpdate) {
        UtilLogger.d("requestLocationUpdates. Configuration : " + configuration.toString() + "; Ignore call back : " + ignoreCallbackOnFirstUpdate);

        // Stored so each location log entry records the configuration active when the fix arrived.
        mConfigurationLocationService = configuration;
        mIgnoreCallbackOnFirstUpdate = ignoreCallbackOnFirstUpdate;

        // Mock mode always clears the ignore flag, so every mocked fix is logged and queued.
        if (ConfigurationSDK.LocationConfiguration.mock_mode) {
            mIgnoreCallbackOnFirstUpdate = false;
        }

        if (isGooglePlayAvailable(context)) {
            UtilLogger.d("Utilizing google services for location updates.");
            mLocationRequest.setFastestInterval(configuration.getMinTimeIntervalInMilliseconds());
            mLocationRequest.setInterval(configuration.getTimeIntervalInMilliseconds());
            mLocationRequest.setSmallestDisplacement(configuration.getSmallestDisplacementInMeters());
            mLocationRequest.setPriority(configuration.getPriority());

            // If not yet connected, the request is issued later in onConnected using the same
            // mLocationRequest; if connected, it is issued now.
            if (!mGoogleApiClient.isConnected()) {
                mGoogleApiClient.connect();
            } else {
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
                UtilLogger.d("Google API client is already connected.");
            }
            UtilLogger.d("Connect request complete.");
        } else {
            UtilLogger.d("Google services are not available for location updates.");
            Criteria criteria = new Criteria();
            // Accuracy above 3 asks for a fine provider, anything else coarse: 4 selects
            // ACCURACY_FINE, 3 selects ACCURACY_COARSE.
            if (configuration.getAccuracy() > 3) {
                criteria.setAccuracy(Criteria.ACCURACY_FINE);
            } else {
                criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            }
            criteria.setPowerRequirement(configuration.getPower());
            // getBestProvider with true considers only enabled providers and may return null.
            requestLocationUpdates(mLocationManager.getBestProvider(criteria, true), configuration.getSmallestDisplacementInMeters(), configuration.getTimeIntervalInMilliseconds());
        }
    }

    private void setLocationMockMode() {

        UtilLogger.d("Setting location service to mock mode.");
        // Mock mode needs a connected client, which is why this is called only from onConnected.
        LocationServices.FusedLocationApi.setMockMode(mGoogleApiClient, true);

        if (!mAreMockLocationsRunning) {
            // The Handler binds to the calling thread's looper; playback waits the first-run
            // delay, then plays one entry per interval.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendMockLocation(0);
                }

                private void sendMockLocation(int index) {
                    // Playback stops after the last entry; with an empty array nothing is sent.
                    if (index < ConfigurationSDK.LocationConfiguration.mock_locations.length) {
                        passLocationToMockObject(ConfigurationSDK.LocationConfiguration.mock_locations[index], index);
                    }
                }

                private void passLocationToMockObject(String location, final int index) {

                    // Each entry is "lat,lng"; for example "43.5,-79.6" gives latitude 43.5 and
                    // longitude -79.6.
                    float lat = Float.parseFloat(location.split(",")[0]);
                    float lng = Float.parseFloat(location.split(",")[1]);

                    String locationProvider = "flp";
                    Location loc = new Location(locationProvider);
                    loc.setLatitude(lat);
                    loc.setLongitude(lng);
                    UtilLogger.d("Setting mock location. Lat:" + lat + "; lng:" + lng);
                    LocationServices.FusedLocationApi.setMockLocation(mGoogleApiClient, loc);
                    // Calls onLocationChanged directly as well as setting the fused mock location,
                    // so the fix is handled even if the fused provider does not deliver it.
                    onLocationChanged(loc);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendMockLocation(index + 1);
                        }
                    }, ConfigurationSDK.LocationConfiguration.mock_location_change_interval_in_seconds * 1000);
                }

            }, ConfigurationSDK.LocationConfiguration.mock_location_change_first_run_delay_in_seconds * 1000);
        }
        mAreMockLocationsRunning = true;

    }

    private void requestLocationUpdates(String locationProvider, float displacementInMeters, long minIntervalTime) {
        UtilLogger.d("requestLocationUpdates method with location provider : " + locationProvider);
        // With no enabled provider nothing is requested; the stale check in checkTimer asks again.
        if (locationProvider != null) {
            mLocationManager.requestLocationUpdates(locationProvider, minIntervalTime, displacementInMeters, this);
        }
    }

    private boolean isGooglePlayAvailable(Context context) {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        // Any result other than SUCCESS, such as missing or outdated Play services, falls back to
        // LocationManager.
        return (resultCode == ConnectionResult.SUCCESS);
    }

    protected void addRalnoVoLocationWorkerEventListener(WorkerLocation.RalnoVoLocationWorkerEventListener ralnoVoLocationWorkerEventListener) {
        mWorkerLocation.addRalnoVoLocationWorkerEventListener(ralnoVoLocationWorkerEventListener);
    }

    protected void addRalnoVoLocationServiceEventListener(RalnoVoLocationServiceEventListener ralnoVoLocationServiceEventListener) {
        // When a fix is already known, every registered listener is called again with it, not only
        // the new one.
        mRalnoVoLocationServiceEventListeners.add(ralnoVoLocationServiceEventListener);

        if (mCurrentLocation != null) {
            notifyListenersLocationChange(mCurrentLocation);
        }
    }

    private void notifyListenersLocationChange(Location location) {
        // Guards the window before onCreate has built the list.
        if (mRalnoVoLocationServiceEventListeners != null) {
            for (RalnoVoLocationServiceEventListener listener : mRalnoVoLocationServiceEventListeners) {
                listener.onLocationUpdate(location);
            }
        }
    }

    private void logLocationChange(Location location) {
        ModelServerLog modelServerLog = new ModelServerLog();
        UtilLogger.d("onLocationChanged raising success.");
        modelServerLog.setLocationUpdateLog(location, mConfigurationLocationService, mModelBatteryInfo);
        UtilLogger.logToDB(this, modelServerLog);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Stamped first so the stale check counts this fix even when it is ignored below.
        mLastUpdateDateTime = new Date();
        mCurrentLocation = location;
        notifyListenersLocationChange(location);

        // The ignored branch still stored the location and notified listeners above; only logging
        // and queueing are skipped.
        if (mIgnoreCallbackOnFirstUpdate) {
            mIgnoreCallbackOnFirstUpdate = false;
            UtilLogger.d("onLocationChanged ignorning first call back.");
        } else {
            logLocationChange(location);
            mWorkerLocation.queueLocation(location);
        }
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    /*
    Google's access to location services through Android..
     */

    @Override
    public void onConnected(Bundle bundle) {
        UtilLogger.d("Connected to google location services client.");
        // Completes a request that requestLocationUpdates deferred until the connection came up.
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        if (ConfigurationSDK.LocationConfiguration.mock_mode) {
            setLocationMockMode();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        UtilLogger.d("Location connection suspended");
    }

    @Override
    public void onDisconnected() {
        UtilLogger.d("Disconnected from google location services client.");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        UtilLogger.e("Failed to connect to google location services client.");
    }

	/**
	 * Getter and setter for a flag that this class itself neither reads nor writes; outside
	 * callers set and read it.
	 */
	public boolean isLocationUpdatedInTimeInterval() {
		return mLocationUpdatedInTimeInterval;
	}

	public void setLocationUpdatedInTimeInterval(
			boolean locationUpdatedInTimeInterval) {
		this.mLocationUpdatedInTimeInterval = locationUpdatedInTimeInterval;
	}
 
}
