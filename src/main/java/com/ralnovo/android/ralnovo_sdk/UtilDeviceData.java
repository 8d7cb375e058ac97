package com.ralnovo.android.ralnovo_sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;

import java.util.UUID;

/**
 * Keeps the session key and the device id in one private preferences file.
 */
class UtilDeviceData {
	
	private Context mContext;
	public String SESSION_KEY;
	private static final String PREFERENCE_NAME = "RALNOVO_SDK_PREFS";
	private static final String SDK_KEY_NAME = "SDK_KEY";
	private static final String SDK_DEVICE_KEY_NAME = "com.ralnovo.android.DEVICE_KEY_NAME";
	private String mDeviceId = null;
	private String mAndroidId = null;
	private String mRandomId = null;
	
	public UtilDeviceData(Context context)
	{
		mContext = context;
	}

	// Gets the SDK Session Key.  
	// Returns 0 if it doesn't exist
	public String getSDKSessionKey()
	{
		SharedPreferences preferencesSharedPreferences = getCurrentSharedPreferences();
		// "0" is the sentinel for a missing key.
		return preferencesSharedPreferences.getString(SDK_KEY_NAME, "0");
	}
	// See if there is an SDK Session Key.  If there is return true, otherwise return false.
	public boolean sDKSessionKeyExists()
	{
		// A stored value of "null", in any letter case, also counts as no key.
		return !getSDKSessionKey().equals("0") && 
				!getSDKSessionKey().equalsIgnoreCase("null");
	}
	//Clear the stored session key 
	public void clearSDKSessionKey()
	{
		SharedPreferences preferencesSharedPreferences = getCurrentSharedPreferences();
		Editor editor = preferencesSharedPreferences.edit();
		editor.remove(SDK_KEY_NAME);
		// commit() writes synchronously before returning.
		editor.commit();
	}
	// Set the SDK Key
	// TODO - You should really encrypt this
	public void setSDKSessionKey(String sessionKey)
	{
		SharedPreferences preferencesSharedPreferences = getCurrentSharedPreferences();
		Editor editor = preferencesSharedPreferences.edit();
		editor.putString(SDK_KEY_NAME, sessionKey);
		editor.commit();
	}
	// Get shared preferences for the current environment		
	private SharedPreferences getCurrentSharedPreferences()
	{
		// Every read and write goes through this file name; changing it loses the values already
		// stored.
		return mContext.getSharedPreferences("RALNOVO_SDK_PREFSPROD", 
											Context.MODE_PRIVATE);
	}
	
	public void setDeviceId(String deviceId)
	{
		SharedPreferences preferencesSharedPreferences = getCurrentSharedPreferences();
		Editor editor = preferencesSharedPreferences.edit();
		editor.putString(SDK_DEVICE_KEY_NAME, deviceId);
		editor.commit();
	}


	/**
	 * Priority order: a stored id, then the telephony device id, then ANDROID_ID, then a random
	 * UUID. Errors from each source are swallowed and the next source is tried. The UUID is new on
	 * each call, so that fallback differs from call to call.
	 */
	public String getDeviceId()
	{
		String finalId = null;
		String preferencedSetDeviceId = getCurrentSharedPreferences().getString(SDK_DEVICE_KEY_NAME, null);

		try
		{
			final TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			mDeviceId = tm.getDeviceId();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			mAndroidId = Secure.getString(mContext.getContentResolver(), 
										  Secure.ANDROID_ID);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		mRandomId = UUID.randomUUID().toString();

		// Try to get the device id, if it has been preset
		if (preferencedSetDeviceId != null)
		{
			finalId = preferencedSetDeviceId;
		}
		else if(mDeviceId != null)
		{
			finalId = mDeviceId;
		}
		else if(mAndroidId != null)
		{
			finalId = mAndroidId;
		}
		else
		{
			finalId = mRandomId;
		}

		return finalId;
	}
}
