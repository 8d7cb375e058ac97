/*
 * Hosts a MapView whose lifecycle calls are forwarded from this activity's own, and fills it with
 * one marker per bounding-box place. Places first come from the bounding-box manager's current
 * places once the map has loaded, and later from client bounding-box responses. Both paths go
 * through loadMarkersOnMap, which clears the map and rebuilds every marker, optional radius circle
 * and camera bounds, with the device position from the client always included. An encountered
 * place is handed to a new WorkerOfferNotification, using only the first element of the array.
 */
package com.ralnovo.android.ralnovo_sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Shows places on a Google map and redraws them when the client reports bounding box changes; it
 * registers as a client listener in onCreate and leaves in onDestroy.
 */
public class UIMapActivity extends Activity implements
		RalnoVoClient.RalnoVoClientEventListener 
{
	private static final String TAG = "UIMapActivity";

	/**
	 * Last place list taken from the manager in onMapLoaded; bounding-box updates draw their own
	 * list without storing it here.
	 */
	private ArrayList<RalnoVoBoundingBox> mPlaces;
	private ModelBoundingBoxResponse mResponse;
	
	/**
	 * Obtained from mapView in onCreate and used by onResume and loadMarkersOnMap without null
	 * checks, so those rely on onCreate having set it.
	 */
	private GoogleMap 	mGoogleMap; //Map class
	private MapView 	mapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sdk_map_fragment);

		// Registered before the map is set up, so client events can reach this activity from here
		// on; onDestroy calls clean(this) on the same client.
		ManagerGeneral.getRalnoVoClient().addEventListener(this);
		
		/* Pull the intent and load values */
		Intent intent = getIntent();
		// Passes the launching intent to ModelPlaceDetailsHolder before any map work.
		ModelPlaceDetailsHolder.setValuesByIntent(intent);

		/* Initialize maps if not completed yet */
		MapsInitializer.initialize(this);

		/* Set up the map view */
		mapView = (MapView) findViewById(R.id.sdk_map_view);
		// MapView needs the activity lifecycle forwarded to it, starting with onCreate and the
		// saved state; the overrides below forward resume, pause, destroy, low memory and state
		// saving.
		mapView.onCreate(savedInstanceState);
		mGoogleMap = mapView.getMap();

		/* Show my location button and find location */
		mGoogleMap.getUiSettings().setMyLocationButtonEnabled(true);
		mGoogleMap.setMyLocationEnabled(true);
	}

	@Override
	public void onResume() 
	{
		super.onResume();

		if (mapView != null) 
		{
			mapView.onResume();
		}

		// Waiting for the loaded callback means the map has a size before loadMarkersOnMap zooms
		// with newLatLngBounds, which throws if the map has not been laid out yet.
		mGoogleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() 
		{
			@Override
			public void onMapLoaded() 
			{
				// Both the places manager and its list may be null; then no markers are drawn and
				// the map shows only the location layer.
				if (ManagerGeneral.getManagerBoundingBox().getCurrentPlacesManager() != null &&
					ManagerGeneral.getManagerBoundingBox().getCurrentPlacesManager().getPlaces() != null)
				{
					mPlaces = ManagerGeneral.getManagerBoundingBox().getCurrentPlacesManager().getPlaces();
					
					loadMarkersOnMap(mPlaces,
									 true, /* Zooms to show all markers */
							         ConfigurationSDK.showMarkerHalo() /* Shows a halo around the icon */);
				}
			}
		});
	}

	@Override
	public void onPause() 
	{
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() 
	{
		// The client is told to clean this listener before the map view is destroyed.
		ManagerGeneral.getRalnoVoClient().clean(this);
		mapView.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onLowMemory() 
	{
		super.onLowMemory();
		mapView.onLowMemory();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}


	/**
	 * Network failures are ignored here; the map keeps whatever markers it last drew.
	 */
	@Override
	public void onBoundingBoxNetworkFailure(String errorMessage) 
	{		
	}

	@Override
	public void onBoundingBoxChange(ModelBoundingBoxResponse response) 
	{
		// The response's array is copied into a list because loadMarkersOnMap takes an ArrayList;
		// the camera is left where the user put it, so updates don't jump the view.
		ArrayList<RalnoVoBoundingBox> places = new ArrayList<RalnoVoBoundingBox>();
		
		places.addAll(Arrays.asList(response.getPlaces()));
		
		loadMarkersOnMap(places,
						 false, /* Don't zoom out to show all markers */
						 ConfigurationSDK.showMarkerHalo() /* Shows a halo around the icon */);
	}

	@Override
	public void onRalnoVoClientFailureEvent(int iEventType, int iFailureType) 
	{
	}

	@Override
	public void onPlaceEncountered(RalnoVoBoundingBox[] boundingBoxes) 
	{
		// Only the first encountered box is notified; an empty array would throw
		// ArrayIndexOutOfBoundsException.
		WorkerOfferNotification notificationController = new WorkerOfferNotification();

		notificationController.sendOfferNotification(this, boundingBoxes[0]);
	}

	/**
	 * Helper to load markers and places
	 * on the map
	 * 
	 * @param places
	 */
	public void loadMarkersOnMap(ArrayList<RalnoVoBoundingBox> places, 
								 boolean zoomMap, 
								 boolean showMarkerHalo)
	{
		/* Initialize some constants */
		Bitmap markerIconBitmap = null;

		// Both icons are decoded on every call and shared by all markers: places with isLinked 0
		// get the nearby icon, all others the been-there icon.
		Bitmap placeIveBeenIconBitMap = BitmapFactory.decodeResource(getResources(), R.drawable.com_ralnovo_android_ralnovo_sdk_place_ive_been);
		Bitmap placeNearByIconBitMap = BitmapFactory.decodeResource(getResources(), R.drawable.com_ralnovo_android_ralnovo_sdk_place_nearby_icon);

		// Bounds start at the device position and grow with each place centroid, so the zoomed
		// camera shows the user and every marker; with no places they hold just the device point.
		final LatLngBounds.Builder latLngBuilder = new LatLngBounds.Builder();
		// ARGB colours for the halo outline and fill.
		int lineShade = 0xFF0000FF;
		int centreShade = 0x55A3E0FF;

		/* Clear the map of all markers */
		mGoogleMap.clear();

		/* Add in the device position */
		LatLng currentPosition = new LatLng(ManagerGeneral.getRalnoVoClient().getDeviceLatitude(), 
											ManagerGeneral.getRalnoVoClient().getDeviceLongitude());
		latLngBuilder.include(currentPosition);

		for (int i = 0; i < places.size(); i++) 
		{
			LatLng bbPosition = new LatLng(places.get(i).getCentroidLat(), places.get(i).getCentroidLong());

			// Distance from device to centroid is used only for the snippet text built by
			// getFriendlyDistanceText.
			double distance = UtilGeo.calculateDistance(ManagerGeneral.getRalnoVoClient().getDeviceLatitude(), 
														ManagerGeneral.getRalnoVoClient().getDeviceLongitude(), 
														places.get(i).getCentroidLat(), 
														places.get(i).getCentroidLong());

			
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			if (places.get(i).getIsLinked() == 0) 
			{
				markerIconBitmap = placeNearByIconBitMap;
			} 
			else 
			{
				markerIconBitmap = placeIveBeenIconBitMap;
			}

			mGoogleMap.setInfoWindowAdapter(new UIAdapterMapPopup(layoutInflater));

			// The title puts event name and alert text on two lines, e.g. event "Sale" with alert
			// "Half price" gives "Sale\nHalf price".
			Marker newBoundingBoxMarker = mGoogleMap.addMarker(new MarkerOptions().position(bbPosition)		
					                                           .title(places.get(i).getEventName() + "\n" + places.get(i).getAlertText())
					                                           .snippet(UIAdapterMapPopup.
					                                        		    getFriendlyDistanceText(distance))
					                                           .icon(BitmapDescriptorFactory.
					                                        		 fromBitmap(markerIconBitmap)));

			if (showMarkerHalo)
			{
				// Halo radius is the place's centroid radius, read by the map as metres, the same
				// radius UtilBoundingBox compares distances against.
				CircleOptions circleOptions = new CircleOptions().center(bbPosition)
						.radius(places.get(i).getCentroidRadius()).fillColor(centreShade)
						.strokeColor(lineShade).strokeWidth(1);

				mGoogleMap.addCircle(circleOptions);
			}

			// The map keeps only one info window open at a time, so after the loop the last
			// place's window is the one showing.
			newBoundingBoxMarker.showInfoWindow();
			
			latLngBuilder.include(bbPosition);
		}

		if (zoomMap)
		{
			/* Zoom the map and move to the areas of the markers */
			CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(latLngBuilder
					                     .build(), 100);
	
			mGoogleMap.moveCamera(cameraUpdate);
		}
	}
}
