// Stand-in for Google Play services' GoogleApiClient, written for this project's callers: connects on the main looper when Play services is installed.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder {
		private final Context mContext;
		private final List<ConnectionCallbacks> mConnectionCallbacks = new ArrayList<>();
		private final List<OnConnectionFailedListener> mFailedListeners = new ArrayList<>();

		public Builder(Context context) {
			mContext = context;
		}

		// Every API is served alike by the stand-in.
		public Builder addApi(Api api) {
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			mConnectionCallbacks.add(callbacks);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			mFailedListeners.add(listener);
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(this);
		}
	}

	private final Builder mBuilder;
	private boolean mConnected;

	private GoogleApiClient(Builder builder) {
		mBuilder = builder;
	}

	public Context getContext() {
		return mBuilder.mContext;
	}

	public boolean isConnected() {
		return mConnected;
	}

	public void disconnect() {
		mConnected = false;
	}

	/**
	 * Unlike Play services, where connect does nothing while already connected or connecting, each
	 * call here posts a fresh check and reruns the callbacks.
	 */
	public void connect() {
		new Handler(Looper.getMainLooper()).post(() -> {
			int code = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mBuilder.mContext);
			if (code == ConnectionResult.SUCCESS) {
				mConnected = true;
				for (ConnectionCallbacks callbacks : mBuilder.mConnectionCallbacks) {
					callbacks.onConnected(null);
				}
			} else {
				for (OnConnectionFailedListener listener : mBuilder.mFailedListeners) {
					listener.onConnectionFailed(new ConnectionResult(code));
				}
			}
		});
	}
}
