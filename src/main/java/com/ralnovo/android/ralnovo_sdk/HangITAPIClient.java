/*
 * Sends every SDK request through one shared single-thread worker and maps the HTTP outcome back
 * onto a callback. post builds the form from the stored device id and session key plus the
 * caller's name/value pairs, does the POST off the main thread and posts status and body to the
 * main looper. There the Answer subclass picks the callback: GenericAnswer for plain success or
 * failure, ModelAnswer to parse a 200 body into a model, and an inline Answer for the three-way
 * session outcome.
 */
package com.ralnovo.android.ralnovo_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Calls the ad server: each call POSTs form fields, with the device id and session key, to
 * ConfigurationSDK.getServerURL() + path. The request runs on a background thread, in the order
 * the calls were made, and the callback, which may be null, runs on the main looper.
 */
class HangITAPIClient
{
	/**
	 * One worker thread shared by all calls, so a slow request delays every later one.
	 */
	private static final ExecutorService	mExecutor	= Executors.newSingleThreadExecutor();

	/**
	 * Gets the HTTP status (-1 when the request failed) and, on 200, the body.
	 */
	private static abstract class Answer
	{
		/**
		 * Kept untyped so post can skip the answer when no callback was given, without knowing
		 * which callback interface it holds.
		 */
		private final Object mCallback;

		Answer(Object callback)
		{
			mCallback = callback;
		}

		/**
		 * Runs on the main thread; body is null unless status is 200.
		 */
		abstract void onAnswer(int status, byte[] body);
	}

	private static class GenericAnswer extends Answer
	{
		private final CallBackGeneric mCallBackGeneric;

		GenericAnswer(CallBackGeneric callback)
		{
			super(callback);
			mCallBackGeneric = callback;
		}

		void onAnswer(int status, byte[] body)
		{
			// Only 200 counts; -1 from an IOException and any other HTTP status both go to
			// onFailure.
			if (status == 200)
			{
				mCallBackGeneric.onSuccess();
			}
			else
			{
				mCallBackGeneric.onFailure();
			}
		}
	}

	/**
	 * Answers with the model parse makes of the body on 200, else with onFailure.
	 */
	private static abstract class ModelAnswer extends Answer
	{
		private final CallBackAPIResponse mCallBackAPIResponse;

		ModelAnswer(CallBackAPIResponse callback)
		{
			super(callback);
			mCallBackAPIResponse = callback;
		}

		abstract ModelAPIContract parse(byte[] body);

		void onAnswer(int status, byte[] body)
		{
			if (status == 200)
			{
				// parse runs on the main thread; a model whose constructor catches JSONException,
				// as the regions and session ones do, still reaches onSuccess with its fields
				// unset.
				mCallBackAPIResponse.onSuccess(parse(body));
			}
			else
			{
				mCallBackAPIResponse.onFailure();
			}
		}
	}

	static void createSessionKey(Context context, ModelAPIAuthentication authentication, final CallBackSDKCheck callback)
	{
		// The device_id passed here replaces the stored one that post puts first, and keeps its
		// first place in the form because LinkedHashMap keeps insertion order on replace.
		post(context, "session", new Answer(callback)
		{
			void onAnswer(int status, byte[] body)
			{
				if (status == 200)
				{
					callback.onSuccess(new ModelAuthenticationResponse(body));
				}
				else if (status == 401)
				{
					callback.onSDKFailure();
				}
				else
				{
					callback.onNetworkFailure();
				}
			}
		}, "sdk_key", authentication.getSDKKey(), "device_model", authentication.getDeviceModel(), "device_id", authentication.getDeviceId());
	}

	/**
	 * Doubles are sent through String.valueOf, e.g. 51.5 as "51.5".
	 */
	static void getBoundingBoxes(Context context, double lat, double lng, CallBackAPIResponse callback)
	{
		post(context, "boundingboxes", new ModelAnswer(callback)
		{
			ModelAPIContract parse(byte[] body)
			{
				return new ModelBoundingBoxResponse(body);
			}
		}, "lat", lat, "lng", lng);
	}

	static void linkDeviceEvent(Context context, int offerId, double lat, double lng, CallBackAPIResponse callback)
	{
		post(context, "deviceevent/link", new ModelAnswer(callback)
		{
			ModelAPIContract parse(byte[] body)
			{
				return new ModelDeviceEventLink(body);
			}
		}, "offer_id", offerId, "lat", lat, "lng", lng);
	}

	/**
	 * Sends only the device id and session key.
	 */
	static void getRegions(Context context, CallBackAPIResponse callback)
	{
		post(context, "regions", new ModelAnswer(callback)
		{
			ModelAPIContract parse(byte[] body)
			{
				return new ModelRegionsResponse(body);
			}
		});
	}

	static void deviceEventUpdate(Context context, int deviceEventId, String status, CallBackGeneric callback)
	{
		post(context, "deviceevent/update", new GenericAnswer(callback), "device_event_id", deviceEventId, "status", status);
	}

	static void setOfferStatus(Context context, int offerId, ModelOfferStatus status, CallBackGeneric callback)
	{
		// The enum constant's name is sent, e.g. "Deleted".
		post(context, "offerstatus", new GenericAnswer(callback), "offer_id", offerId, "status", status.name());
	}

	static void clearUser(Context context, CallBackGeneric callback)
	{
		post(context, "clearuser", new GenericAnswer(callback));
	}

	static void setMaxDailyAlerts(Context context, int maxAlerts, CallBackGeneric callback)
	{
		post(context, "maxalerts", new GenericAnswer(callback), "max_alerts", maxAlerts);
	}

	static void tagDevice(Context context, String tagKey, String groupKey, int tagValue, CallBackGeneric callback)
	{
		post(context, "tag", new GenericAnswer(callback), "tag_key", tagKey, "group_key", groupKey, "tag_value", tagValue);
	}

	static void removeDeviceTag(Context context, String tagKey, String groupKey, CallBackGeneric callback)
	{
		post(context, "tag/remove", new GenericAnswer(callback), "tag_key", tagKey, "group_key", groupKey);
	}

	static void sendLogs(Context context, String payload, CallBackGeneric callback)
	{
		post(context, "logs", new GenericAnswer(callback), "payload", payload);
	}

	/**
	 * fields are name, value pairs; a given device_id replaces the stored one.
	 */
	private static void post(Context context, final String path, final Answer answer, Object... fields)
	{
		UtilDeviceData utilDeviceData = new UtilDeviceData(context);
		final Map<String, Object> form = new LinkedHashMap<String, Object>();
		// The stored values go first so a caller pair with the same name replaces them.
		form.put("device_id", utilDeviceData.getDeviceId());
		form.put("session_key", utilDeviceData.getSDKSessionKey());
		// fields must have an even length with String names at even indexes; an odd count throws
		// ArrayIndexOutOfBoundsException and a non-String name ClassCastException, both on the
		// caller's thread before anything is queued.
		for (int i = 0; i < fields.length; i += 2)
		{
			form.put((String) fields[i], fields[i + 1]);
		}
		// Read now, so a later setServerURL does not change a request already queued.
		final String url = ConfigurationSDK.getServerURL() + path;
		// Created on the caller's thread but bound to the main looper, so the callback lands on
		// the main thread whichever thread called.
		final Handler handler = new Handler(Looper.getMainLooper());

		mExecutor.execute(new Runnable()
		{
			public void run()
			{
				// Stays -1 if anything throws before getResponseCode returns.
				int status = -1;
				byte[] body = null;
				try
				{
					StringBuilder text = new StringBuilder();
					for (Map.Entry<String, Object> field : form.entrySet())
					{
						// Values are URL-encoded as UTF-8 but names are not; setOfferStatus with
						// offer 7 gives device_id=...&session_key=...&offer_id=7&status=Deleted.
						text.append(text.length() == 0 ? "" : "&").append(field.getKey()).append('=').append(URLEncoder.encode(String.valueOf(field.getValue()), "UTF-8"));
					}
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					// Connecting waits at most 10 s and each read 20 s; a timeout is an
					// IOException and so yields -1.
					connection.setConnectTimeout(10000);
					connection.setReadTimeout(20000);
					connection.setRequestMethod("POST");
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = connection.getOutputStream();
					out.write(text.toString().getBytes("UTF-8"));
					out.close();

					status = connection.getResponseCode();
					// Non-200 bodies are never read, so callers get no error text.
					if (status == 200)
					{
						ByteArrayOutputStream bytes = new ByteArrayOutputStream();
						InputStream in = connection.getInputStream();
						byte[] buffer = new byte[4096];
						for (int n; (n = in.read(buffer)) != -1;)
						{
							bytes.write(buffer, 0, n);
						}
						in.close();
						body = bytes.toByteArray();
					}
					connection.disconnect();
				}
				catch (IOException e)
				{
					// Reset so a failure after getResponseCode, such as while reading the body, is
					// also reported as -1 with a null body.
					status = -1;
					UtilLogger.e("Request to " + url + " failed : " + e);
				}
				UtilLogger.d("POST " + path + " : " + status);

				final int finalStatus = status;
				final byte[] finalBody = body;
				handler.post(new Runnable()
				{
					public void run()
					{
						// A null callback means no answer is wanted, as in
						// ManagerPlaces.deletePlace; the request still runs, and the check keeps
						// GenericAnswer from calling through a null.
						if (answer.mCallback != null)
						{
							answer.onAnswer(finalStatus, finalBody);
						}
					}
				});
			}
		});
	}
}
