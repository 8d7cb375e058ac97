package com.ralnovo.android.ralnovo_sdk;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.Locale;

/**
 * Fills a map marker's info window with its title and snippet.
 */
class UIAdapterMapPopup implements GoogleMap.InfoWindowAdapter {

	private LayoutInflater mLayoutInflater;

	UIAdapterMapPopup(LayoutInflater layoutInflater) {
		
		mLayoutInflater = layoutInflater;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		
		// The default frame is kept; only the contents are ours
		return null;
	}

	@Override
	public View getInfoContents(Marker marker) {
		
		View popup = mLayoutInflater.inflate(R.layout.com_ralnovo_android_ralnovo_sdk_map_popup, null);
		((TextView) popup.findViewById(R.id.map_popup_title)).setText(marker.getTitle());
		((TextView) popup.findViewById(R.id.map_popup_snippet)).setText(marker.getSnippet());
		return popup;
	}

	/**
	 * @return "N m" under a kilometre, else "N.N km"
	 */
	static String getFriendlyDistanceText(double metres) {
		
		long roundedMetres = Math.round(metres);
		if (roundedMetres < 1000) {
			
			return roundedMetres + " m";
		}
		return String.format(Locale.US, "%.1f km", metres / 1000);
	}
}
