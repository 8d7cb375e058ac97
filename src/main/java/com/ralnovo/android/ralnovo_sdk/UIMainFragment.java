/*
 * Stores the places, position and flags the activity passes in and draws them: markers and camera
 * on the embedded MapView, and the nearby and wallet lists in a child UIPlaceListFragment. The
 * MapView lifecycle is forwarded by hand from the fragment's own callbacks, and mMapView is null
 * outside the view's life, which refreshView, onLowMemory and onSaveInstanceState check. The host
 * activity must implement MapEventListener, because info window clicks are cast to it.
 */
package com.ralnovo.android.ralnovo_sdk;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

/**
 * The map of the places over the list of nearby places and the wallet. The setters may run
 * before the view exists; the view shows their values when it is created and on refreshView.
 */
public class UIMainFragment extends Fragment {

	/**
	 * Zoom level applied whenever the camera moves to the current position.
	 */
	private static final float MAP_ZOOM = 14f;

	public interface MapEventListener {
		public void onMapMarkerInfoWindowClick(Marker marker);
	}

	/**
	 * Read in onCreateView as well as refreshView, so setting it false before the view exists also
	 * skips wiring the map listeners.
	 */
	private boolean mEnableMap = true;
	private boolean mShowCurrentPositionMarker = false;
	private LatLng mCurrentLatLng;
	private ArrayList<RalnoVoBoundingBox> mPlacesNearByFiltered;
	private ArrayList<RalnoVoBoundingBox> mPlacesTotal;
	/**
	 * Used only to decide which places leave the wallet, so a nearby place missing from the
	 * filtered list still stays out of the wallet.
	 */
	private ArrayList<RalnoVoBoundingBox> mPlacesNearByUnfiltered;
	private MapView mMapView;
	private UIPlaceListFragment mUIPlaceListFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.com_ralnovo_android_ralnovo_sdk_main_fragment, container, false);
		
		mMapView = (MapView) view.findViewById(R.id.main_fragment_map_view);
		// MapView needs onCreate with the saved state before getMap or any other call.
		mMapView.onCreate(savedInstanceState);
		if (mEnableMap) {
			
			GoogleMap map = mMapView.getMap();
			map.setInfoWindowAdapter(new UIAdapterMapPopup(inflater));
			map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

				// Throws ClassCastException on click if the host activity does not implement
				// MapEventListener.
				@Override
				public void onInfoWindowClick(Marker marker) {
					
					((MapEventListener) getActivity()).onMapMarkerInfoWindowClick(marker);
				}
			});
		}
		
		// A restored list fragment is reused
		mUIPlaceListFragment = (UIPlaceListFragment) getChildFragmentManager().findFragmentById(R.id.main_fragment_list_container);
		// Built only when none was restored, otherwise a second list fragment would be added over
		// the restored one.
		if (mUIPlaceListFragment == null) {
			
			mUIPlaceListFragment = new UIPlaceListFragment();
			// The transaction runs later; commitAllowingStateLoss does not throw if the state was
			// already saved.
			getChildFragmentManager().beginTransaction().replace(R.id.main_fragment_list_container, mUIPlaceListFragment).commitAllowingStateLoss();
		}
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		
		super.onViewCreated(view, savedInstanceState);
		// The view now exists, so values set before creation are drawn here.
		refreshView();
	}

	@Override
	public void onResume() {
		
		super.onResume();
		// MapView does not follow the fragment lifecycle by itself; each callback is forwarded.
		mMapView.onResume();
	}

	@Override
	public void onPause() {
		
		// Paused before super, the reverse of the order in onResume.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		
		mMapView.onDestroy();
		// Cleared so refreshView and the memory and save callbacks know the view is gone.
		mMapView = null;
		super.onDestroyView();
	}

	@Override
	public void onLowMemory() {
		
		super.onLowMemory();
		// Can run when no view exists, hence the null check.
		if (mMapView != null) {
			
			mMapView.onLowMemory();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		
		super.onSaveInstanceState(outState);
		if (mMapView != null) {
			
			mMapView.onSaveInstanceState(outState);
		}
	}

	public void setEnableMap(boolean enableMap) {
		
		mEnableMap = enableMap;
	}

	public void setCurrentLatLng(LatLng currentLatLng) {
		
		// Null hides distance snippets and leaves the camera where it is.
		mCurrentLatLng = currentLatLng;
	}

	/**
	 * Not drawn until refreshView or view creation.
	 */
	public void setPlaces(ArrayList<RalnoVoBoundingBox> placesNearByFiltered, ArrayList<RalnoVoBoundingBox> placesTotal) {
		
		mPlacesNearByFiltered = placesNearByFiltered;
		mPlacesTotal = placesTotal;
	}

	public void setPlacesNearByUnFiltered(ArrayList<RalnoVoBoundingBox> placesNearByUnfiltered) {
		
		mPlacesNearByUnfiltered = placesNearByUnfiltered;
	}

	public void setShowCurrentPositionMarker(boolean showCurrentPositionMarker) {
		
		mShowCurrentPositionMarker = showCurrentPositionMarker;
	}

	/**
	 * Shows the values last set; does nothing before the view exists.
	 */
	public void refreshView() {
		
		if (mMapView == null) {
			
			return;
		}
		
		if (mEnableMap) {
			
			mMapView.setVisibility(View.VISIBLE);
			// Markers are rebuilt from scratch on every refresh.
			loadMarkersOnMap(mMapView.getMap());
		} else {
			
			mMapView.setVisibility(View.GONE);
		}
		
		// The wallet is every place less the nearby ones
		ArrayList<RalnoVoBoundingBox> placesWallet = new ArrayList<RalnoVoBoundingBox>();
		if (mPlacesTotal != null) {
			
			for (RalnoVoBoundingBox place : mPlacesTotal) {
				
				// With no unfiltered list every place goes to the wallet. contains uses equals,
				// which RalnoVoBoundingBox does not override, so the lists must share the same
				// objects; total {A,B,C} with nearby {B} gives wallet {A,C}.
				if (mPlacesNearByUnfiltered == null || !mPlacesNearByUnfiltered.contains(place)) {
					
					placesWallet.add(place);
				}
			}
		}
		// The filtered nearby list may be null and is passed on as is.
		mUIPlaceListFragment.setPlaces(mPlacesNearByFiltered, placesWallet);
	}

	private void loadMarkersOnMap(GoogleMap map) {
		
		// Removes every marker, the position marker included, before redrawing.
		map.clear();
		if (mPlacesTotal != null) {
			
			for (RalnoVoBoundingBox place : mPlacesTotal) {
				
				// The nearby icon is used for isLinked 0 and the been-there icon for any other
				// value.
				MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(place.getCentroidLat(), place.getCentroidLong()))
						.title(place.getEventName())
						.icon(BitmapDescriptorFactory.fromResource(place.getIsLinked() == 0 ? R.drawable.com_ralnovo_android_ralnovo_sdk_place_nearby_icon : R.drawable.com_ralnovo_android_ralnovo_sdk_place_ive_been));
				if (mCurrentLatLng != null) {
					
					markerOptions.snippet(UIAdapterMapPopup.getFriendlyDistanceText(UtilGeo.calculateDistance(mCurrentLatLng.latitude, mCurrentLatLng.longitude, place.getCentroidLat(), place.getCentroidLong())));
				}
				map.addMarker(markerOptions);
			}
		}
		
		if (mCurrentLatLng != null) {
			
			if (mShowCurrentPositionMarker) {
				
				map.addMarker(new MarkerOptions().position(mCurrentLatLng));
			}
			// Jumps without animation and runs on every refresh, so any pan by the user is reset.
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(mCurrentLatLng, MAP_ZOOM));
		}
	}
}
