package com.ralnovo.android.ralnovo_sdk;

/**
 * This class holds the data for the API call for session keys. It is primarily only used internally 
 * for authenticating the partner (through the SDK key) and the device on which the SDK is running.
 */

class ModelAPIAuthentication {

	private String mSDKKey;
	private String mDeviceId;
	/**
	 * The device model is fixed at construction. Key and id can be replaced through setters.
	 */
	private final String mDeviceModel;

	/**
	 * Constructor for the API Authentication Class
	 * 
	 * @param SDKKey
	 * @param DeviceId
	 * @param DeviceModel
	 */
	public ModelAPIAuthentication(final String SDKKey, final String DeviceId, final String DeviceModel) {
		// RalnoVoClient passes the model as manufacturer and model joined by " - ".
		this.mDeviceModel = DeviceModel;
		this.mSDKKey = SDKKey;
		this.mDeviceId = DeviceId;
	}

	public String getSDKKey() {
		return mSDKKey;
	}

	public void setSDKKey(String mSDKKey) {
		this.mSDKKey = mSDKKey;
	}

	public String getDeviceId() {
		return mDeviceId;
	}

	public void setDeviceId(String mDeviceId) {
		this.mDeviceId = mDeviceId;
	}

	public String getDeviceModel() {
        return mDeviceModel;
    }
}
