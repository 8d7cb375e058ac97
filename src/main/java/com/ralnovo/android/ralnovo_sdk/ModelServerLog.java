/*
 * Holds one server log entry: a numeric type, a message, a date and an id. Type numbers map to
 * names through a comma-separated table of NAME:number:jsonName entries, which the lookups split
 * again on every call. Each set...Log method sets the type, stamps the date with the current time
 * and builds the message as a JSON string from its arguments, with a seconds-based timestamp.
 * Callers then read back the message, the type, or the date formatted with a fixed pattern.
 */
package com.ralnovo.android.ralnovo_sdk;

import android.location.Location;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

class ModelServerLog {

	private String									mLogMessage;
	private Date									mLogDate;
	private String									mTimeBasedOnStandardTimeString;
	private String									mTypeBasedOnTypeCode;
	private int										mServerLogType;

	private int										mLogId;

	public static final int				SERVER_LOG_TYPE_UNKNOWN							= -1;
	public static final int				SERVER_LOG_TYPE_EXCEPTION						= 1;
	public static final int				SERVER_LOG_TYPE_SESSION_START				= 2;
	public static final int				SERVER_LOG_TYPE_LOCATION_UPDATE			= 3;
	public static final int				SERVER_LOG_TYPE_SESSION_STOP				= 4;

	/**
	 * Each entry must have three colon-separated parts with an integer in the middle, or the
	 * lookups throw on parseInt or on the array index.
	 */
	static String									mTypeCodeValue											= "EXCEPTION:1:app_exception_errors,SESSION_START:2:session_starts,LOCATION_UPDATE:3:location_updates,SESSION_STOP:4:session_stops,UNKNOWN:-1:unknown";

	public String getTypeCode() {
		return getTypeCodeFromCodeValueList();
	}

	/**
	 * Returns the third field of the entry whose number matches, so 3 gives "location_updates" and
	 * an unlisted number gives "UNKNOWN". The loop does not break, so if two entries shared a
	 * number the last one would win.
	 */
	static String getJSONNameBasedOnServerLogType(int serverLogType) {

		String[] serverLogTypes = mTypeCodeValue.split(",");

		String returnValue = "UNKNOWN";

		for (String s : serverLogTypes) {
			if (Integer.parseInt(s.split(":")[1]) == serverLogType) {

				returnValue = s.split(":")[2];

			}
		}

		return returnValue;
	}

	/**
	 * Same scan as the static lookup but returns the first field for the current type, so 4 gives
	 * "SESSION_STOP".
	 */
	private String getTypeCodeFromCodeValueList() {
		String[] serverLogTypes = mTypeCodeValue.split(",");

		String returnValue = "UNKNOWN";

		for (String s : serverLogTypes) {
			if (Integer.parseInt(s.split(":")[1]) == mServerLogType) {

				returnValue = s.split(":")[0];

			}
		}

		return returnValue;
	}

	public void setTypeBasedOnTypeCode(String typeCode) {
		String[] serverLogTypes = mTypeCodeValue.split(",");

		// The type is reset first so that an unmatched code leaves -1 rather than the previous
		// type.
		mServerLogType = SERVER_LOG_TYPE_UNKNOWN;

		for (String s : serverLogTypes) {

			// Names match case-insensitively, so "session_start" sets type 2.
			if (s.split(":")[0].equalsIgnoreCase(typeCode)) {

				mServerLogType = Integer.parseInt(s.split(":")[1]);

			}

		}
	}

	public String getLogMessge() {
		return mLogMessage;
	}
	
	/**
	 * mLogDate must be set first, either by setLogDate or by one of the set...Log methods.
	 */
	public String getLogDateStandardString() {
		return getSimpleDateFormatter().format(mLogDate);
	}

	private DateFormat getSimpleDateFormatter() {
		// A new formatter is made on each call because SimpleDateFormat is not thread-safe. It
		// uses the device's default time zone and locale.
		return new SimpleDateFormat("MM-dd-yyyy HH:mm:ss.SSS");
	}
	
	public void setLogMessage(String content) {
		mLogMessage = content;
	}

	public String getLogMessage() {
		return mLogMessage;
	}

	public void setDateTimeBasedOnStandardTimeString(String dateString) {
		mTimeBasedOnStandardTimeString = dateString;
	}

	/**
	 * Returns the stored string unchanged; the format argument is not used.
	 */
	public String getDateTimeBasedOnStandardTimeString(String format) {
		return mTimeBasedOnStandardTimeString;
	}

	public int getServerLogType() {
		return mServerLogType;
	}

	public void setServerLogType(int serverLogType) {
		mServerLogType = serverLogType;
	}

	public Date getLogDate() {
		return mLogDate;
	}

	public void setLogDate(Date date) {
		mLogDate = date;
	}

	/**
	 * The timestamp divides milliseconds by 1000 with integer division, so 1700000000999 ms
	 * becomes 1700000000 s.
	 */
	public void setExceptionLogMessage(String className, int lineNo, String errorMessage) {

		JSONObject o = new JSONObject();

		mServerLogType = SERVER_LOG_TYPE_EXCEPTION;
		mLogDate = new Date();

		try {
			o.put("classname", className);
			o.put("line", lineNo);
			o.put("error_message", errorMessage);
			o.put("timestamp", new Date().getTime() / 1000); // in UTC, UNIX timestamp

		} catch (JSONException e) {
			// The error is only printed. The message still becomes whatever keys were put before
			// the failure.
			e.printStackTrace();
		}

		mLogMessage = o.toString();

	}

	public void setLogId(int id) {
		mLogId = id;
	}

	public int getLogId() {
		return mLogId;
	}

	/**
	 * deviceProfile must be non-null. The application field is a fixed package-name string, not
	 * read from the profile.
	 */
	public void setSessionStartLog(ModelDeviceProfile deviceProfile) {
		// setLogMessage
		// 1) model, 2) version, 3) application, 4) client, 5) timestamp,
		// 6)environment
		JSONObject o = new JSONObject();

		mServerLogType = SERVER_LOG_TYPE_SESSION_START;
		mLogDate = new Date();

		try {
			o.put("model", deviceProfile.getModel());
			o.put("version", deviceProfile.getVersion());
			o.put("application", "com.ralnovo.android.ralnovo_app");
			o.put("client", deviceProfile.getClientType());

			o.put("timestamp", new Date().getTime() / 1000); // in UTC, UNIX timestamp

			o.put("environment", deviceProfile.getEnvironment());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		mLogMessage = o.toString();

	}

	/**
	 * Builds the same keys as the session start entry, so only the type (4 instead of 2) tells the
	 * two apart.
	 */
	public void setSessionStopLog(ModelDeviceProfile deviceProfile) {
		// setLogMessage
		// 1) model, 2) version, 3) application, 4) client, 5) timestamp,
		// 6)environment
		JSONObject o = new JSONObject();

		mServerLogType = SERVER_LOG_TYPE_SESSION_STOP;
		mLogDate = new Date();

		try {
			o.put("model", deviceProfile.getModel());
			o.put("version", deviceProfile.getVersion());
			o.put("application", "com.ralnovo.android.ralnovo_app");
			o.put("client", deviceProfile.getClientType());

			o.put("timestamp", new Date().getTime() / 1000); // in UTC, UNIX timestamp

			o.put("environment", deviceProfile.getEnvironment());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		mLogMessage = o.toString();

	}

	/**
	 * location and serviceConfig must be non-null; batteryInfo may be null.
	 */
	public void setLocationUpdateLog(Location location, ConfigurationLocationService serviceConfig, ModelBatteryInfo batteryInfo) {

		// 1) location_distancefilter, 2) location_timefilter, 3) lat, 4) lng, 5) location_accuracy,
		// 6) timestamp, 7) bearing, 8) speed, 9) battery_charge

		JSONObject o = new JSONObject();

		mServerLogType = SERVER_LOG_TYPE_LOCATION_UPDATE;
		mLogDate = new Date();

		try {
			
			// The two filter fields record the service settings in use when this fix was logged.
			o.put("location_distancefilter", serviceConfig.getSmallestDisplacementInMeters());
			o.put("location_timefilter", serviceConfig.getMinTimeIntervalInMilliseconds());

			o.put("lat", location.getLatitude());
			o.put("lng", location.getLongitude());

			o.put("location_accuracy", location.getAccuracy());

			o.put("timestamp", new Date().getTime() / 1000); // in UTC, UNIX timestamp

			o.put("bearing", location.getBearing());
			o.put("speed", location.getSpeed());
			
			// When batteryInfo is null the battery_charge key is left out altogether, so readers
			// must treat it as optional.
			if (batteryInfo != null) {
				o.put("battery_charge", batteryInfo.getBatteryPercentage());

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		mLogMessage = o.toString();

	}

}
