package com.ralnovo.android.ralnovo_sdk;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;

/**
 *
 * The main holding activity; it handles the menu, map marker clicks and
 * place list events, and switches between the loading screen and the main
 * fragment
 *
 */
public class UIMainActivity extends UIBaseFragmentActivity implements UIMainFragment.MapEventListener, ManagerGeneral.GeneralManagerEventListener, UIPlaceListFragment.PlaceListEventListener {
	
	private static final String LOADING_FRAGMENT_TAG_NAME = "LOADING_FRAGMENT";
	private static final String MAIN_FRAGMENT_TAG_NAME = "MAIN_FRAGMENT";
	/**
	 * Request code passed to the Play Services error dialog.
	 */
	private static final int GOOGLE_PLAY_SERVICES_CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
	private FrameLayout mFrameLayoutLoading;
	private FrameLayout mMainFrameLayout;
	private UICustomAlertDialog mLastDialog;
	private UIMainFragment mUIMainFragment;
	private UILoadingFragment mUILoadingFragment;
	private boolean mLoadingComplete = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_ralnovo_android_ralnovo_sdk_activity_main);
		
		// Add listener to manager events
		ManagerGeneral.addGeneralManagerEventListener(this);
		
	    mFrameLayoutLoading = (FrameLayout) findViewById(R.id.activity_main_frame_loading);
	    mMainFrameLayout = (FrameLayout) findViewById(R.id.activity_main_frame_container);
	    
	    mUIMainFragment = new UIMainFragment();
	    mUILoadingFragment = new UILoadingFragment();
	    
	    // The loading fragment goes in first; the main fragment comes later, from
	    // initializedRalnoVoClient or onBoundingBoxesUpdated.
	    loadLoadingFragment();
	}
	
	/**
	 * Runs on every onResume and from the retry button. Network is checked before GPS, only one
	 * dialog is shown per pass, and mLastDialog holds the latest. Returning from location settings
	 * resumes the activity, which runs these checks again.
	 */
	void resumeActivity() {
		
		// If testing, forget these checks
		if (UtilAndroidApplication.isEmulator() || checkGooglePlayServices()) {
			
			// Check for internet connectivity;
			if (!UtilGeo.isDataConnected(this)) {
				
				mLastDialog = new UICustomAlertDialog(this, getString(R.string.com_ralnovo_android_hangitsdk_network_error_message), false, getResources().getString(R.string.com_ralnovo_android_hangitsdk_try_again), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						resumeActivity();
					}
				});
				
				mLastDialog.show();

			} else if (!UtilGeo.isGPSAvailable(this)) {
				
				// Check for GPS availablity
				mLastDialog = new UICustomAlertDialog(this, getResources().getString(R.string.com_ralnovo_android_hangitsdk_location_error_message), false, getResources().getString(R.string.com_ralnovo_android_hangitsdk_phone_settings), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						// User should be launched into the phone's settings to turn on GPS
						Intent openLocationSettingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						
						startActivity(openLocationSettingsIntent);
					}
				});
				
				mLastDialog.show();
				
			} else {
				
				// All system checks out
				initializedRalnoVoClient();
			}
		}
	}
	
	void initializedRalnoVoClient() {
		
		// On first initialization the loading screen stays up until onBoundingBoxesUpdated swaps
		// in the content.
		if (!ManagerGeneral.getRalnoVoClient().isInitialized()) {
			
			
			showMainLoading();
			
			ManagerGeneral.getRalnoVoClient().initialize(this, ConfigurationSDK.getSDKKey());
			// Registers this activity as the context used for offer dialogs.
			ManagerGeneral.getRalnoVoClient().addOfferDialogContext(this);
		} else {
			
			loadMainFragment();
			showContentFragment();
		}

	}

	@Override
	protected void onResume() {
		
		super.onResume();
		resumeActivity();
	}
	
	private void loadLoadingFragment() {
		
		if(mUILoadingFragment == null) {
			
			mUILoadingFragment = new UILoadingFragment(); 
		}
	    
	    final FragmentManager fm = getSupportFragmentManager();
	    // Tagged so the loading fragment can be found by name. commitAllowingStateLoss avoids the
	    // IllegalStateException that commit() throws after state is saved; the cost is that the
	    // transaction may be lost on restore.
	    FragmentTransaction ft = fm.beginTransaction().replace(R.id.activity_main_frame_loading, mUILoadingFragment, LOADING_FRAGMENT_TAG_NAME);
	    
	    ft.commitAllowingStateLoss();
	}

	
	/**
	 * Shows the full loading screen
	 */
	private void showMainLoading() {
		
		loadLoadingFragment();
		mFrameLayoutLoading.setVisibility(View.VISIBLE);
		mMainFrameLayout.setVisibility(View.GONE);
	}

	/**
	 * Shows the main content of main fragment
	 */
	private void showContentFragment() {
		
		mFrameLayoutLoading.setVisibility(View.GONE);
		mMainFrameLayout.setVisibility(View.VISIBLE);
	}
	
	private GoogleMap.OnInfoWindowClickListener getOnInfoWindowClickListener () {

		// The location is captured when the listener is built, so a click uses that fix rather
		// than the current one.
		final Location location = ManagerGeneral.getRalnoVoClient().getCurrentLocation();

		return new GoogleMap.OnInfoWindowClickListener () {

			@Override
			public void onInfoWindowClick(Marker marker) {

				// Launch a google maps intent
				String googleURI = "http://maps.google.com/maps?saddr="
						+ location.getLatitude()
						+ "," 
						+ location.getLongitude()
						+ "&daddr="
						+ marker.getPosition().latitude
						+ ","
						+ marker.getPosition().longitude;

				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(googleURI)));
			}
		};
	}
	
	/**
	 * Set the fragment data with all the places the user has been seen AND places near by
	 */
	void loadMainFragment() {
		
		boolean addFragmentToActivity = false;
		
		ManagerPlaces managerPlaces = ManagerGeneral.getManagerBoundingBox().getCurrentPlacesManager();
		
		// Reuses a fragment already in the container, such as one restored after recreation.
		// Otherwise a new one is created and added below.
		mUIMainFragment = (UIMainFragment) getSupportFragmentManager().findFragmentById(R.id.activity_main_frame_container);
		
		if(mUIMainFragment == null) {
			
			mUIMainFragment = new UIMainFragment();
			addFragmentToActivity = true;
		}
		
		if(UtilAndroidApplication.isEmulator()) {
			
			// The map is disabled on emulators.
			mUIMainFragment.setEnableMap(false);
		}

		// Without a places manager all the lists stay null
		ArrayList<RalnoVoBoundingBox> placesNearByFiltered;
		ArrayList<RalnoVoBoundingBox> placesTotal;
		ArrayList<RalnoVoBoundingBox> placesNearByUnfiltered;
		if (managerPlaces != null) {
			
			placesNearByFiltered = managerPlaces.getPlacesNearByFilterSuppressed();
			placesTotal = managerPlaces.getPlaces();
			placesNearByUnfiltered = managerPlaces.getPlacesNearByUnfiltered();
		} else {
			
			placesNearByFiltered = null;
			placesTotal = null;
			placesNearByUnfiltered = null;
		}
		
		mUIMainFragment.setCurrentLatLng(ManagerGeneral.getManagerBoundingBox().getCurrentViewLatLng());

		mUIMainFragment.setPlaces(placesNearByFiltered, placesTotal);
		mUIMainFragment.setPlacesNearByUnFiltered(placesNearByUnfiltered);

		if(ManagerGeneral.getManagerBoundingBox().isQuickView()) {

			// This is a quick view
			mUIMainFragment.setShowCurrentPositionMarker(true);

		} else {

			// This is not a quick view
			mUIMainFragment.setShowCurrentPositionMarker(false);
		}
		
		// A new fragment is added by transaction. An existing one is refreshed in place.
		if(addFragmentToActivity) {
			
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction().replace(R.id.activity_main_frame_container, mUIMainFragment);

			ft.commitAllowingStateLoss();
			
		} else {
			
			// Let the fragment know the data has refreshed
			mUIMainFragment.refreshView();
		}
		
		// Set on both paths, even while the commit may still be pending.
		mLoadingComplete = true;
	}

	private boolean checkGooglePlayServices() {
		
		// Check that Google Play services is available
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		// If Google Play services is available
		if (ConnectionResult.SUCCESS != resultCode) {
			// Google Play services was not available for some reason.
			// Get the error dialog from Google Play services
			Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(resultCode, this, GOOGLE_PLAY_SERVICES_CONNECTION_FAILURE_RESOLUTION_REQUEST);
			
			errorDialog.show();
			// Returns false after showing the dialog, so resumeActivity does nothing more until
			// the next resume.
			return false;
		}
		return true;
	}

	public UICustomAlertDialog getLastDialog() {
		return mLastDialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			// The settings item is consumed and does nothing.
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		ManagerGeneral.removeGeneralManagerEventListener(this);
		super.onDestroy();
	}

	@Override
	public void onMapMarkerInfoWindowClick(Marker marker) {

		// Launch a google maps intent
		String googleURI = "http://maps.google.com/maps?saddr="
				+ ManagerGeneral.getRalnoVoClient().getDeviceLatitude()
				+ "," 
				+ ManagerGeneral.getRalnoVoClient().getDeviceLongitude()
				+ "&daddr="
				+ marker.getPosition().latitude
				+ ","
				+ marker.getPosition().longitude;

		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(googleURI)));
	}

	@Override
	public void onBoundingBoxesUpdated() {

		loadMainFragment();
		showContentFragment();
	}

	@Override
	public void onPlaceEncountered(RalnoVoBoundingBox[] ralnoVoBoundingBoxes) {

		// Only logged
		UtilLogger.d("I recieved " + ralnoVoBoundingBoxes.length + " boxes");
	}

	@Override
	public void onPlaceClicked(RalnoVoBoundingBox place, int placeType) {
		
		// Launch an ad intent
		Intent notificationActivity = new Intent(this, UIADUnitActivity.class);
		UtilIntent.addOfferExtrasToIntent(place, notificationActivity);
		
		// Unlike loadMainFragment, this assumes a places manager exists.
		ManagerGeneral.getManagerBoundingBox().getCurrentPlacesManager().setOfferSeen(place);

		// Make sure list is updated
		loadMainFragment();
		// The list is reloaded first so the place already shows as seen; request code 10.
		startActivityForResult(notificationActivity, 10);
	}

	@Override
	public void onPlaceDeleted(RalnoVoBoundingBox place) {
		
		ManagerGeneral.getManagerBoundingBox().getCurrentPlacesManager().deletePlace(this, place);
		
		loadMainFragment();
	}

	/**
	 * 
	 * @return true if the main fragment was successfully loaded
	 */
	public boolean isLoadingComplete() {
		
		return mLoadingComplete;
	}
	
	/**
	 * Set if the main fragment has completed the loading process
	 */
	public void setLoadingComplete(boolean isLoadingComplete) {
		
		// Lets callers reset the flag so the next loadMainFragment sets it again.
		mLoadingComplete = isLoadingComplete;
	}

	@Override
	public void onPlaceExpired() {
		
		loadMainFragment();
	}
}
