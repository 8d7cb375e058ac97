/*
 * Entry point of the SDK. initialize checks the Android level and resolves a device id. It reuses
 * a stored session key or requests one from HangITAPIClient, then starts the background services
 * through a ServiceManager. The client registers itself as both the location service listener and
 * the worker listener. It caches the latest bounding box response and device location, and fans
 * bounding box, place and failure events out to its own listener list. Offer dialog contexts added
 * before initialize are queued and handed to the ServiceManager once it exists. Offer methods use
 * the ServiceManager directly, so they depend on initialize having created it.
 */
package com.ralnovo.android.ralnovo_sdk;

import android.content.Context;
import android.location.Location;
import android.os.Build;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;
import java.util.UUID;

/**
 * This class is responsible for being the RalnoVo SDKs client class. This class
 * should be instantiated once for whatever context is utilizing the RalnoVo SDK.
 *
 */
public class RalnoVoClient implements WorkerLocation.RalnoVoLocationWorkerEventListener,
        ServiceRalnoVoLocation.RalnoVoLocationServiceEventListener {

    // Public Constant Variables
    public final static int FAILURE_TYPE_NETWORK_CONNECTION = 10;


    // Constant Variables
    private final String TAG = "RalnoVoClient";


    // Member Variables
    private String mSDKKey, mDeviceId;
    /**
     * Context from the latest initialize, used later to write session logs and to stop the
     * previous services on re-initialization.
     */
    private Context mContext;
    /**
     * Set true on every initialize, including when the Android level check fails and no services
     * start.
     */
    private boolean mInitialized;
    private ServiceManager mServiceManager;
    private ModelBoundingBoxResponse mModelBoundingBoxResponse;
    private Location mCurrentLocation;
    /**
     * Contexts added before the ServiceManager exists; emptied once they have been passed to it.
     */
    private ArrayList<Context> mOfferDialogContextToBeAddedToService;
    private WorkerServerLog mWorkerServerLog;
    /**
     * Created in the constructor so listeners can be added before initialize. Null entries are
     * accepted and skipped at dispatch.
     */
    private ArrayList<RalnoVoClientEventListener> mRalnoVoClientEventListeners;

    /**
     * This event listener is the primary listener for the RalnoVo Client class
     * that enables a developer to listen for triggered events and errors.
     *
     */
    public interface RalnoVoClientEventListener {
        public void onBoundingBoxChange(ModelBoundingBoxResponse modelBoundingBoxResponse);

        public void onPlaceEncountered(RalnoVoBoundingBox[] boxes);

        public void onBoundingBoxNetworkFailure(String errorMessage);

        public void onRalnoVoClientFailureEvent(int iEventType, int iFailureType);
    }

    public RalnoVoClient() {
        mRalnoVoClientEventListeners = new ArrayList<RalnoVoClient.RalnoVoClientEventListener>();
    }


    /**
     * Initializes the RalnoVo SDK.
     * 
     * @param anyContext
     * @param SDKKey
     */
    public void initialize(Context anyContext, String SDKKey) {
        // A repeated initialize first unbinds and stops what the previous one started, on the
        // context it was started with, so its services and their listeners do not run on beside
        // the new ones.
        if (mServiceManager != null) {
            mServiceManager.onPause(mContext);
            mServiceManager.stopAllServices(mContext);
        }
        // reset clears the key, device id and cached bounding box response, so a repeated
        // initialize does not keep the old values. Listeners are kept.
        reset();
        mContext = anyContext;
        mInitialized = true;
        mSDKKey = SDKKey;

        // Below the minimum level, the failure is reported through onBoundingBoxNetworkFailure
        // with a string resource. clearUser then drops any stored session key, and no services are
        // started.
        if (Build.VERSION.SDK_INT < ConfigurationSDK.getMINIMUM_ANDROID_LEVEL()) {
            raiseBoundingBoxNetworkFailureEvent(mContext.getResources().getString(R.string.sdk_version_fail));
            UtilLogger.d("Android SDK < " + ConfigurationSDK.getMINIMUM_ANDROID_LEVEL());
            clearUser(mContext, null);
        } else {
            initialize(mContext);
        }

    }

    /**
     * Adds an event listener to the RalnoVo SDK.
     * 
     * @param eventListener
     */
    public void addEventListener(RalnoVoClientEventListener eventListener) {
        try {
            // A null listener is accepted here and skipped when events are dispatched.
            mRalnoVoClientEventListeners.add(eventListener);
        } catch (ClassCastException e) {
            throw new ClassCastException(eventListener.toString() + " must implement RalnoVoClientEventListener");
        }
    }




    /**
     * Builds the device profile and device information within the SDK.
     * 
     * @param anyContext
     */
    private void initialize(final Context anyContext) {
        final UtilDeviceData utilDeviceData = new UtilDeviceData(anyContext);
        UtilLogger.d("*** Initializaing SDK.");

        // Both checks only log; no location provider is chosen in this method.
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(anyContext) != ConnectionResult.SUCCESS) {
            UtilLogger.d("Google play serices are not enabled.  Use base location class.");
        }
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(anyContext) == ConnectionResult.SUCCESS) {
            UtilLogger.d("Google play serices enabled.  Using google play location services.");
        }

        mDeviceId = utilDeviceData.getDeviceId();

        // One fixed device id switches on field-tester mode.
        if (mDeviceId.equalsIgnoreCase("990004939401240")) {
            ConfigurationSDK.Release.setIsFieldTester(true);
            UtilLogger.d("Setting field tester.");
        }

        // On an emulator, a new random UUID replaces the id on every initialize, so each run
        // registers as a new device.
        if (UtilAndroidApplication.isEmulator() == true) {
            mDeviceId = UUID.randomUUID().toString();
            UtilLogger.d("Utilizing emulator.");
            ConfigurationSDK.Release.setIsFieldTester(true);
            UtilLogger.d("Setting field tester for emulator.");
        }

        utilDeviceData.setDeviceId(mDeviceId);

        UtilLogger.d("Authenticating SDK with device id : " + mDeviceId);
        // The model is sent as manufacturer and model joined by " - ", so manufacturer X and model
        // Y give "X - Y".
        ModelAPIAuthentication modelAPIAuthentication =
                new ModelAPIAuthentication(mSDKKey, mDeviceId, Build.MANUFACTURER + " - " + Build.MODEL);

        // The client is registered as both location service listener and worker listener; this is
        // how onLocationUpdate, onBoundingBoxChange and onPlaceEncountered reach it.
        mServiceManager = new ServiceManager(anyContext);
        mServiceManager.addRalnoVoLocationServiceListener(this);
        mServiceManager.addRalnoVoWorkerListener(this);
        // Queued contexts are applied and then cleared, so a later initialize does not apply them
        // again.
        if (mOfferDialogContextToBeAddedToService != null) {
            for (Context offerDialogContext : mOfferDialogContextToBeAddedToService) {
                mServiceManager.setOfferDialogContext(offerDialogContext);
            }
            mOfferDialogContextToBeAddedToService.clear();
        }

        // With a stored session key, services start at once. Otherwise the session start is logged
        // and services start only after the key request succeeds.
        if (utilDeviceData.sDKSessionKeyExists()) {
            UtilLogger.d("Session currently exists.");
            mServiceManager.startAllServices();
        } else {
            logSessionStart(mDeviceId);
            HangITAPIClient.createSessionKey(anyContext, modelAPIAuthentication, new CallBackSDKCheck() {

                @Override
                public void onSuccess(ModelAPIContract responseModel) {
                    // The cast relies on the session call returning a ModelAuthenticationResponse;
                    // the new key is stored before services start.
                    ModelAuthenticationResponse apiAuthenticationResponse = (ModelAuthenticationResponse) responseModel;
                    utilDeviceData.setSDKSessionKey(apiAuthenticationResponse.getSessionKey());

                    mServiceManager.startAllServices();

                    UtilLogger.d("Initialize() - Session created.");
                }

                @Override
                public void onSDKFailure() {
                    UtilLogger.d("Initialize() - Session creation failed.  Invalid SDK key");
                    // An invalid key and a network failure both reach listeners as
                    // onBoundingBoxNetworkFailure, told apart only by the message. No services are
                    // started in either case.
                    raiseBoundingBoxNetworkFailureEvent("invalid sdk key");

                }

                @Override
                public void onNetworkFailure() {
                    UtilLogger.d("Initialize() - Session creation failed.  Bad Network Response.");
                    raiseBoundingBoxNetworkFailureEvent("bad network response");
                }
            });
        }
    }

    /**
     * Used for debugging to get the device information into the database when the SDK loads.
     * 
     * @param deviceId
     */
    private void logSessionStart(String deviceId) {
        // The version written is always "1.0 (1)". The log is written with mContext, which
        // initialize sets before this runs.
        ModelDeviceProfile deviceProfile = new ModelDeviceProfile();
        int versionCode = 1;
        String versionName = "1.0";
        ModelServerLog serverLog = new ModelServerLog();

        deviceProfile.setEnvironment(ConfigurationSDK.Release.getEnvironmentCode());
        deviceProfile.setModel(Build.MODEL);
        deviceProfile.setDeviceId(deviceId);
        deviceProfile.setVersion(versionName + " (" + versionCode + ")");

        serverLog.setSessionStartLog(deviceProfile);

        UtilLogger.logToDB(mContext, serverLog);
    }

    /**
     * Used for debugging to get the device information into the database when the SDK exits.
     * 
     * @param deviceId
     */
    private void logSessionStop(String deviceId) {
        // Mirrors logSessionStart with a stop log. mDeviceId is null if initialize never resolved
        // an id.
        ModelDeviceProfile deviceProfile = new ModelDeviceProfile();
        int versionCode = 1;
        String versionName = "1.0";
        ModelServerLog serverLog = new ModelServerLog();

        deviceProfile.setEnvironment(ConfigurationSDK.Release.getEnvironmentCode());
        deviceProfile.setModel(Build.MODEL);
        deviceProfile.setDeviceId(deviceId);
        deviceProfile.setVersion(versionName + " (" + versionCode + ")");

        serverLog.setSessionStopLog(deviceProfile);

        UtilLogger.logToDB(mContext, serverLog);
    }

    /**
     * Resets the SDK key, device id and bounding box response.
     */
    private void reset() {
        // Listeners, the ServiceManager, the context and the location are left untouched.
        mSDKKey = null;
        mDeviceId = null;
        mModelBoundingBoxResponse = null;
    }

    /**
     * Each raise method calls every non-null listener in the order they were added.
     */
    private void raiseFailureEvent(int iEventType, int iFailureType) {
        for (RalnoVoClientEventListener ralnoVoClientEventListener : mRalnoVoClientEventListeners) {
            if (ralnoVoClientEventListener != null) {
                ralnoVoClientEventListener.onRalnoVoClientFailureEvent(iEventType, iFailureType);
            }
        }
    }

    private void raiseBoundingBoxChangeEvent(ModelBoundingBoxResponse modelBoundingBoxResponse) {
        for (RalnoVoClientEventListener ralnoVoClientEventListener : mRalnoVoClientEventListeners) {
            if (ralnoVoClientEventListener != null) {
                ralnoVoClientEventListener.onBoundingBoxChange(modelBoundingBoxResponse);
            }
        }
    }

    private void raiseOnPlaceEncounteredEvent(RalnoVoBoundingBox[] ralnoVoBoundingBoxes) {
        for (RalnoVoClientEventListener ralnoVoClientEventListener : mRalnoVoClientEventListeners) {
            if (ralnoVoClientEventListener != null) {
                ralnoVoClientEventListener.onPlaceEncountered(ralnoVoBoundingBoxes);
            }
        }
    }

    private void raiseBoundingBoxNetworkFailureEvent(String errorMessage) {
        for (RalnoVoClientEventListener ralnoVoClientEventListener : mRalnoVoClientEventListeners) {
            if (ralnoVoClientEventListener != null) {
                ralnoVoClientEventListener.onBoundingBoxNetworkFailure(errorMessage);
            }
        }
    }

    /**
     * This adds the Context for an offer screen to the service so that if it comes in its available to be displayed.
     * 
     * @param ctx
     */
    public void addOfferDialogContext(Context ctx) {
        // Before initialize creates the manager, the context is queued. After that it goes
        // straight to the manager.
        if (mServiceManager == null) {
            if (mOfferDialogContextToBeAddedToService == null) {
                mOfferDialogContextToBeAddedToService = new ArrayList<Context>();
            }
            mOfferDialogContextToBeAddedToService.add(ctx);
        } else {
            mServiceManager.setOfferDialogContext(ctx);
        }
    }

    public void showOfferViaDialog(RalnoVoBoundingBox ralnoVoBoundingBox) {
        // Requires a ServiceManager, which exists only after initialize has run on a supported
        // Android level.
        WorkerOfferNotification worker = this.mServiceManager.getOfferNotificationWorker();
        worker.showOfferViaDialog(ralnoVoBoundingBox, UIADUnitActivity.class);
    }

    public ArrayList<RalnoVoBoundingBox> getOffersReadyToBeShown() {
        return this.mServiceManager.getOffersReadyToBeShown();
    }

    public void clearOffersReadyToBeShown() {
        this.mServiceManager.clearOffersReadyToBeShown();
    }

    public double getDeviceLatitude() {
        // mCurrentLocation is set only by onLocationUpdate, so a location update must have arrived
        // before these getters are called.
        return mCurrentLocation.getLatitude();
    }

    public double getDeviceLongitude() {
        return mCurrentLocation.getLongitude();
    }


    public void setOfferStatus(Context anyContext, int offerID, ModelOfferStatus modelOfferStatus, CallBackGeneric callBackGeneric) {
        HangITAPIClient.setOfferStatus(anyContext, offerID, modelOfferStatus, callBackGeneric);
    }

    public void clearUser(Context anyContext, CallBackGeneric callBackGeneric) {
        final UtilDeviceData utilDeviceData = new UtilDeviceData(anyContext);
        UtilLogger.d("Clearing current user.");

        // The server clear request and the local session key removal happen even without a
        // ServiceManager. The next initialize then has to request a new key.
        HangITAPIClient.clearUser(anyContext, callBackGeneric);
        utilDeviceData.clearSDKSessionKey();

        if (mServiceManager != null) {
            // The manager is cleaned before its services are stopped.
            mServiceManager.clean();
            mServiceManager.stopAllServices(anyContext);
        }
    }

    public void setMaxAlerts(Context anyContext, int maxDailyAlerts, final CallBackGeneric callBack) {
        UtilLogger.d("Setting max alerts for user.  Max alerts : " + maxDailyAlerts);
        HangITAPIClient.setMaxDailyAlerts(anyContext, maxDailyAlerts, callBack);
    }

    public ModelBoundingBoxResponse getModelBoundingBoxResponse() {
        return mModelBoundingBoxResponse;
    }

    /**
     * The result goes only to the given callback. It is neither cached in
     * mModelBoundingBoxResponse nor sent to the client listeners, and any failure is reported as
     * code 1.
     */
    public void getBoundingBoxResponse(Context context, double latitude, double longitude, final CallBackBoundingBox callBackBoundingBox) {
        HangITAPIClient.getBoundingBoxes(context, latitude, longitude, new CallBackAPIResponse() {
            @Override
            public void onSuccess(ModelAPIContract apiResponse) {
                ModelBoundingBoxResponse modelBoundingBoxResponse = (ModelBoundingBoxResponse) apiResponse;
                callBackBoundingBox.onBoundingBoxChange(modelBoundingBoxResponse);
            }

            @Override
            public void onFailure() {
                callBackBoundingBox.onFailure(1);
            }

        });
    }

    /**
     * Works like getBoundingBoxResponse: the result goes only to the callback, and any failure is
     * reported as code 1.
     */
    public void getRegions(Context context, final CallBackRegionResponse callBackRegionResponse) {
       HangITAPIClient.getRegions(context, new CallBackAPIResponse() {
           @Override
           public void onSuccess(ModelAPIContract apiResponse) {
               ModelRegionsResponse regionResponse = (ModelRegionsResponse) apiResponse;
               callBackRegionResponse.onRegionChange(regionResponse);
           }

           @Override
           public void onFailure() {
               callBackRegionResponse.onFailure(1);
           }
       });

    }

    public void tagDevice(Context context, String tagKey, String groupKey, int tagValue, final CallBackGeneric callBackGeneric) {
        HangITAPIClient.tagDevice(context, tagKey, groupKey, tagValue, callBackGeneric);
    }

    public void removeDeviceTag(Context context, String tagKey, String groupKey, CallBackGeneric callBackGeneric) {
        HangITAPIClient.removeDeviceTag(context, tagKey, groupKey, callBackGeneric);
    }

    public boolean isInitialized() {
        return mInitialized;
    }

    public void addRalnoVoClientEventListener(RalnoVoClientEventListener eventListener) {
        try {
            mRalnoVoClientEventListeners.add(eventListener);
        } catch (ClassCastException e) {
            throw new ClassCastException(eventListener.toString() + " must implement RalnoVoClientEventListener");
        }
    }

    public void clean(RalnoVoClientEventListener eventListener) {
        // Removes the first equal entry only; ManagerGeneral uses this to detach its relay before
        // swapping clients.
        mRalnoVoClientEventListeners.remove(eventListener);
    }

    @Override
    public void onBoundingBoxChange(ModelBoundingBoxResponse modelBoundingBoxResponse) {
        // The response is cached before the fan-out, so a listener can read it back through
        // getModelBoundingBoxResponse while handling the event.
        mModelBoundingBoxResponse = modelBoundingBoxResponse;
        this.raiseBoundingBoxChangeEvent(modelBoundingBoxResponse);
    }

    @Override
    public void onNetworkFailure(String errorMessage) {
        this.raiseBoundingBoxNetworkFailureEvent(errorMessage);
    }

    @Override
    public void onPlaceEncountered(RalnoVoBoundingBox[] ralnoVoBoundingBoxes) {
        this.raiseOnPlaceEncounteredEvent(ralnoVoBoundingBoxes);

    }

    @Override
    public void onLocationUpdate(Location location) {
        // Only the latest location is kept; it backs getDeviceLatitude, getDeviceLongitude and
        // getCurrentLocation.
        mCurrentLocation = location;
    }

    public Location getCurrentLocation() {
        return mCurrentLocation;
    }

    public void onPause(Context context) {
        // Skipped when initialize never created a manager.
        if (mServiceManager != null) {
            // The pause is passed to the manager with the caller's context.
            mServiceManager.onPause(context);
        }
    }

    public void onDestroy() {
        // Writes the session stop log only; services are not stopped here.
        logSessionStop(mDeviceId);
    }
}
