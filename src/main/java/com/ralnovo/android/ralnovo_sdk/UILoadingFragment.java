/*
 * Inflates a fixed layout and nothing else.
 */
package com.ralnovo.android.ralnovo_sdk;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows a progress bar while the first places load.
 */
public class UILoadingFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.com_ralnovo_android_ralnovo_sdk_loading_fragment, container, false);
	}
}
