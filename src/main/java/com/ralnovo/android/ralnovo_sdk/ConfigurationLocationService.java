/*
 * Holds the two fixed location request settings, each carrying both a Criteria power level for
 * LocationManager and a fused-provider priority, so either location API can be set up from one
 * object. The constructor is private and there are no setters, so only the two constants exist and
 * they never change; callers pick one through getConfigurationA or getConfigurationB. toString
 * renders every value in a single line.
 */
package com.ralnovo.android.ralnovo_sdk;

import android.location.Criteria;

import com.google.android.gms.location.LocationRequest;

/**
 * A location request setting for both the fused provider and LocationManager.
 */
class ConfigurationLocationService {

	// A balances power and accuracy; B is precise, for when a place is near
	private static final ConfigurationLocationService CONFIGURATION_A = new ConfigurationLocationService("A", 2, Criteria.POWER_MEDIUM,
			LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY, 30000, 60000, 50);
	/**
	 * B asks for updates every 5 s at fastest and 10 s normally, or after 5 m of movement, against
	 * A's 30 s, 60 s and 50 m.
	 */
	private static final ConfigurationLocationService CONFIGURATION_B = new ConfigurationLocationService("B", 4, Criteria.POWER_HIGH,
			LocationRequest.PRIORITY_HIGH_ACCURACY, 5000, 10000, 5);

	private String mName;
	// Above 3 asks LocationManager for a fine provider
	private int mAccuracy;
	/**
	 * A Criteria POWER_ constant, while mPriority holds a LocationRequest PRIORITY_ constant.
	 */
	private int mPower;
	private int mPriority;
	/**
	 * The lower of the two intervals in both constants: 30000 against 60000 in A, 5000 against
	 * 10000 in B.
	 */
	private long mMinTimeIntervalInMilliseconds;
	private long mTimeIntervalInMilliseconds;
	/**
	 * Metres the device must move before an update is given; 50 in A, 5 in B.
	 */
	private float mSmallestDisplacementInMeters;

	private ConfigurationLocationService(String name, int accuracy, int power, int priority, long minTimeInterval, long timeInterval,
			float smallestDisplacement) {
		mName = name;
		mAccuracy = accuracy;
		mPower = power;
		mPriority = priority;
		mMinTimeIntervalInMilliseconds = minTimeInterval;
		mTimeIntervalInMilliseconds = timeInterval;
		mSmallestDisplacementInMeters = smallestDisplacement;
	}

	public static ConfigurationLocationService getConfigurationA() {
		return CONFIGURATION_A;
	}

	public static ConfigurationLocationService getConfigurationB() {
		return CONFIGURATION_B;
	}

	public int getAccuracy() {
		return mAccuracy;
	}

	public int getPower() {
		return mPower;
	}

	public int getPriority() {
		return mPriority;
	}

	public long getMinTimeIntervalInMilliseconds() {
		return mMinTimeIntervalInMilliseconds;
	}

	public long getTimeIntervalInMilliseconds() {
		return mTimeIntervalInMilliseconds;
	}

	public float getSmallestDisplacementInMeters() {
		return mSmallestDisplacementInMeters;
	}

	@Override
	public String toString() {
		return mName + " (accuracy " + mAccuracy + ", power " + mPower + ", priority " + mPriority + ", interval "
				+ mMinTimeIntervalInMilliseconds + "/" + mTimeIntervalInMilliseconds + " ms, displacement " + mSmallestDisplacementInMeters + " m)";
	}
}
