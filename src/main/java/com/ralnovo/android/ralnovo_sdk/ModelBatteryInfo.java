/*
 * Holds one battery charge reading as a whole percentage computed by ReceiverBatteryInfo.
 */
package com.ralnovo.android.ralnovo_sdk;

class ModelBatteryInfo {
	private int mBatteryPercentage;

	public ModelBatteryInfo(int batteryPercentage) {
		mBatteryPercentage = batteryPercentage;
	}

	public int getBatteryPercentage() {
		return mBatteryPercentage;
	}
}
