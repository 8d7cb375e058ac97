/*
 * A mutable holder of device model, version, id and environment strings, filled through setters;
 * each field is null until set.
 */
package com.ralnovo.android.ralnovo_sdk;

/**
 * The device details sent with session and server logs.
 */
class ModelDeviceProfile {
	private String mModel;
	private String mVersion;
	private String mDeviceId;
	private String mEnvironment;

	public String getModel() {
		return mModel;
	}

	public void setModel(String model) {
		mModel = model;
	}

	public String getVersion() {
		return mVersion;
	}

	public void setVersion(String version) {
		mVersion = version;
	}

	public String getDeviceId() {
		return mDeviceId;
	}

	public void setDeviceId(String deviceId) {
		mDeviceId = deviceId;
	}

	public String getEnvironment() {
		return mEnvironment;
	}

	public void setEnvironment(String environment) {
		mEnvironment = environment;
	}

	/**
	 * Not stored: every profile reports the client type "android".
	 */
	public String getClientType() {
		return "android";
	}
}
