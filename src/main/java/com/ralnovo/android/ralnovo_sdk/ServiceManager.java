package com.ralnovo.android.ralnovo_sdk;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.ArrayList;

/**
 * @hide
 * Starts, binds and stops the SDK's background services and forwards
 * listeners, offer dialog contexts and battery info to the location service.
 *
 */
class ServiceManager implements ReceiverBatteryInfo.BatteryInfoReceiverEventListener {

	/**
	 * Null until onServiceConnected runs. Until then, listeners and dialog contexts are queued,
	 * battery updates are dropped, and the getter-style methods below throw NullPointerException.
	 * Nothing shown sets it back to null, so it keeps its last value after a disconnect.
	 */
	private ServiceRalnoVoLocation mServiceRalnoVoLocation;
	private ServiceActivityRecognitionScanner mScanner;
	
	private ServiceConnection mLocationServiceConnection;
	private ServiceConnection mActivityRecognitionServiceConnection;

	/**
	 * Queues for calls made before the bind completes. onServiceConnected drains and clears them.
	 * Duplicates are not filtered.
	 */
	private ArrayList<WorkerLocation.RalnoVoLocationWorkerEventListener> mRalnoVoLocationWorkerListenersToBeAdded = new ArrayList<WorkerLocation.RalnoVoLocationWorkerEventListener>();
	private ArrayList<ServiceRalnoVoLocation.RalnoVoLocationServiceEventListener> mRalnoVoLocationServiceListenersToBeAdded = new ArrayList<ServiceRalnoVoLocation.RalnoVoLocationServiceEventListener>();
	/**
	 * Created lazily by the first setOfferDialogContext call made before binding; it stays null if
	 * none is made.
	 */
	private ArrayList<Context> mOfferDialogsToBeAdded;
	
	private Context mContext;
	
	ReceiverBatteryInfo mReceiverBatteryInfo;
	private IntentFilter mBatteryMonitorIntentFilter;
	
	public ServiceManager(Context context) {
		mContext = context;
	}

	/**
	 * Starts and binds to all necessary services
	 */
	protected void startAllServices(boolean bind) {

		// The location service is always started. The activity recognition service, the scanner
		// and the battery monitor run only in dev mode, so their fields stay null otherwise.
		startLocationService(mContext, bind);
		
		if(ConfigurationSDK.Release.isDevMode()) {
			
			startActivityRecognitionService(mContext, bind);
			startActivityRecognitionScanning(mContext);
			
			// Monitor battery info
			startBatteryMonitor(mContext);
		}
	}

	private void startBatteryMonitor(Context context) {
		
		mReceiverBatteryInfo = new ReceiverBatteryInfo();
		mReceiverBatteryInfo.setBatteryInfoReceiverEventListener(this);
		mBatteryMonitorIntentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// Registered on the application context, so onPause must unregister on the application
		// context too, not on the caller's context.
		context.getApplicationContext().registerReceiver(mReceiverBatteryInfo, mBatteryMonitorIntentFilter);
	}

	/**
	 * Starts and binds to all necessary services
	 */
	protected void startAllServices() {

		startAllServices(true);
	}

	/**
	 * Before binding, the listener is queued and added on connect, in the order queued. After
	 * binding, it goes straight to the service.
	 */
	protected void addRalnoVoLocationServiceListener(ServiceRalnoVoLocation.RalnoVoLocationServiceEventListener listener) {

		if (mServiceRalnoVoLocation != null) {

			// The service is already added to context
			mServiceRalnoVoLocation.addRalnoVoLocationServiceEventListener(listener);

		} else {

			mRalnoVoLocationServiceListenersToBeAdded.add(listener);
		}
	}

	protected void addRalnoVoWorkerListener(WorkerLocation.RalnoVoLocationWorkerEventListener listener) {

		if (mServiceRalnoVoLocation != null) {

			// The service is already added to context
			mServiceRalnoVoLocation.addRalnoVoLocationWorkerEventListener(listener);

		} else {

			mRalnoVoLocationWorkerListenersToBeAdded.add(listener);
		}
	}

	
	/**
	 * Stops all services and the activity recognition scanning
	 * 
	 * @param context
	 */
	protected void stopAllServices(Context context) {

		// stopService does not unbind; onPause still has to release the connections.
		context.stopService(new Intent(context, ServiceRalnoVoLocation.class));
		context.stopService(new Intent(context, ServiceActivityRecognition.class));
		
		// The scanner is only started in dev mode
		if (mScanner != null) {
			mScanner.stopScanning();
		}
	}

	protected void startActivityRecognitionScanning(Context context) {

		mScanner = new ServiceActivityRecognitionScanner(context);
		mScanner.startScanning();
	}

	/**
	 * Startes the <code>RalnoVoLocationService<code> and binds it to the context
	 * @param context
	 * @param bind true if the service should also be bound to the context
	 */
	protected void startLocationService(Context context, boolean bind) {
		
		String packageName = context.getApplicationContext().getPackageName();
		
		// If there is already an existing instance, do not stop and destroy this service, but bind to it
		if (!isRalnoVoLocationServiceRunning(context, packageName)) {
			
			UtilLogger.d("Starting RalnoVoLocationService");
			Intent intentLocation = new Intent(context, ServiceRalnoVoLocation.class);
			// An explicit component built from the application's package name, so only this app's
			// copy of the service is started.
			intentLocation.setComponent(new ComponentName(packageName, ServiceRalnoVoLocation.class.getName()));
			
			context.startService(intentLocation);

		} else {
			UtilLogger.d("RalnoVoLocation service is already started.");
		}
		

		if(bind) {
			// Each call replaces the stored connection, so onPause unbinds only the most recent
			// one.
			mLocationServiceConnection = new ServiceConnection() {

				@Override
				public void onServiceConnected(ComponentName className, IBinder service) {

					UtilLogger.d("Bind RalnoVoLocationService completed and connected.");

					ServiceRalnoVoLocation.RalnoVoLocationServiceBinder binder = (ServiceRalnoVoLocation.RalnoVoLocationServiceBinder) service;
					mServiceRalnoVoLocation = binder.getService();
					
					// Order on connect: dialog contexts first, then service listeners, then worker
					// listeners.
					if(mOfferDialogsToBeAdded != null) {
						
						for (Context dialogContext : mOfferDialogsToBeAdded) {
							mServiceRalnoVoLocation.setOfferDialogContext(dialogContext);
						}
						
						mOfferDialogsToBeAdded.clear();
					}
					
					if (mRalnoVoLocationServiceListenersToBeAdded != null) {

						for (ServiceRalnoVoLocation.RalnoVoLocationServiceEventListener serviceListener : mRalnoVoLocationServiceListenersToBeAdded) {

							mServiceRalnoVoLocation.addRalnoVoLocationServiceEventListener(serviceListener);
						}

						mRalnoVoLocationServiceListenersToBeAdded.clear();
					}

					if (mRalnoVoLocationWorkerListenersToBeAdded != null) {

						for (WorkerLocation.RalnoVoLocationWorkerEventListener workerListener : mRalnoVoLocationWorkerListenersToBeAdded) {

							mServiceRalnoVoLocation.addRalnoVoLocationWorkerEventListener(workerListener);
						}

						mRalnoVoLocationWorkerListenersToBeAdded.clear();
					}
					
				}

				@Override
				public void onServiceDisconnected(ComponentName arg0) {

					UtilLogger.d("Bind RalnoVoLocationService disconnected.");
				}
			};

			// Flag 0 means no auto-create. The bind only connects while the service is running,
			// which is why startService comes first.
			context.bindService(new Intent(context, ServiceRalnoVoLocation.class), mLocationServiceConnection, 0);
		}
	}

	private void startActivityRecognitionService(Context context, boolean bindToContext) {

		// There should only ever be one instance of this service started at any time
		if (!isActivityRecognitionServiceRunning(context)) {

			Intent serviceActivityRecognitionServiceIntent = new Intent(context, ServiceActivityRecognition.class);
			context.startService(serviceActivityRecognitionServiceIntent);

		} else {
			UtilLogger.d("ActivityRecognition service is already started.");
		}
		
		if (bindToContext) {
			mActivityRecognitionServiceConnection = new ServiceConnection() {

				@Override
				public void onServiceConnected(ComponentName className, IBinder service) {

					UtilLogger.d("Bind ActivityRecognitionService complete and connected.");
				}

				@Override
				public void onServiceDisconnected(ComponentName arg0) {

					UtilLogger.d("Bind ActivityRecognitionService disconnected.");
				}
			};

			// Flag 0 again: this bind relies on the startService call above.
			context.bindService(new Intent(context, ServiceActivityRecognition.class), mActivityRecognitionServiceConnection, 0);
		}			
	}

	/**
	 * Checks if there are any instances of <code>RalnoVoLocationService<code> running
	 * @param context
	 * @param packageName name of the package that packages the service
	 * @return true if there are any running instances of <code>RalnoVoLocationService<code>
	 */
	private boolean isRalnoVoLocationServiceRunning(Context context, String packageName) {

		boolean isRunning = false;

		// Make sure you get all the services running,
		// note that in some you might only get 1 since the other apps might have the services in a different process
		int arbitraryMaxNumberOfRunningProcesses = Integer.MAX_VALUE; 
		
		// Search through those services to see attempt to find this
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(arbitraryMaxNumberOfRunningProcesses)) {

			// Matches on both class name and package (case-insensitive), so the same service from
			// another app's package does not count.
			if (ServiceRalnoVoLocation.class.getName().equals(service.service.getClassName())
					&& service.service.getPackageName().equalsIgnoreCase(packageName)) {

				isRunning = true;
				break;
			}
		}

		return isRunning;
	}

	private boolean isActivityRecognitionServiceRunning(Context context) {

		boolean isRunning = false;

		// Make sure you get all the services running,
		// note that in some you might only get 1 since the other apps might have the services in a different process
		int arbitraryMaxNumberOfRunningProcesses = Integer.MAX_VALUE; 
		
		// Search through those services to see attempt to find this
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(arbitraryMaxNumberOfRunningProcesses)) {

			// Matches on both class name and package, as for the location service, so the same
			// service from another app's package does not count.
			if (ServiceActivityRecognition.class.getName().equals(service.service.getClassName())
					&& service.service.getPackageName().equalsIgnoreCase(context.getApplicationContext().getPackageName())) {

				isRunning = true;
				break;
			}
		}

		return isRunning;
	}

	/**
	 * Requires a bound location service; throws NullPointerException before onServiceConnected.
	 */
	protected WorkerOfferNotification getOfferNotificationWorker() {

		return mServiceRalnoVoLocation.getOfferNotificationWorker();
	}

	protected void clean() {

		mServiceRalnoVoLocation.clean();
	}

	protected ArrayList<RalnoVoBoundingBox> getOffersReadyToBeShown() {

		return mServiceRalnoVoLocation.getOffersReadyToBeShown();
	}

	protected void clearOffersReadyToBeShown() {

		mServiceRalnoVoLocation.clearOffersReadyToBeShown();
	}

	protected void setOfferDialogContext(Context context) {

		// Before binding, contexts are queued and all of them are applied in order on connect.
		if(mServiceRalnoVoLocation == null) {
			
			// Service is still binding
			if(mOfferDialogsToBeAdded == null) {
				mOfferDialogsToBeAdded = new ArrayList<Context>();
			}
			
			mOfferDialogsToBeAdded.add(context);
			
		} else {
			
			// Service has already bound to context
			mServiceRalnoVoLocation.setOfferDialogContext(context);
		}
		
	}

	@Override
	public void onBatteryInfoChange(ModelBatteryInfo modelBatteryInfo) {
		
		// Updates that arrive before binding are logged and lost, not queued.
		if(mServiceRalnoVoLocation != null) {
			
			mServiceRalnoVoLocation.setModelBatteryInfo(modelBatteryInfo);
		} else {
			
			UtilLogger.d("Attempted to notifiy the location service of a battery change, but the location service is null.");
		}
	}

	/**
	 * Each release sits in its own try so one failure does not skip the others. The fields are not
	 * cleared, so a second onPause hits the catch blocks.
	 */
	protected void onPause(Context context) {
		
		// Unbind from the services and unregister the battery monitor
		if (mLocationServiceConnection != null) {

			try {
				context.unbindService(mLocationServiceConnection);
			} catch(Exception ex) {
				
				UtilLogger.e("Unable to unbind Locaticon Service");
			}
		}

		if (mActivityRecognitionServiceConnection != null) {

			try {
				context.unbindService(mActivityRecognitionServiceConnection);
			} catch(Exception ex) {
				
				UtilLogger.e("Unable to unbind Recognition Service");
			}
		}
		
		// The filter is set only by startBatteryMonitor, so it marks whether the receiver was
		// registered.
		if(mBatteryMonitorIntentFilter != null) {
			
			try {
				// The receiver was registered on the application context
				context.getApplicationContext().unregisterReceiver(mReceiverBatteryInfo);
			} catch(Exception ex) {
				
				UtilLogger.e("Unable to unregister battery monitor");
			}
		}
	}
}
