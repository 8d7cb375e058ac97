/*
 * Reads every stored log, builds one JSON payload containing the device profile fields and one
 * array per log type, and sends that payload to the server. Each sendAllLogs call reports to the
 * listener exactly once: (0, true) when there is nothing to send, (0, false) when the payload
 * cannot be built, and (count, true or false) when the send finishes. Only the logs read at the
 * start are deleted, and only after the server accepts them, so logs stored in the meantime wait
 * for the next call.
 */
package com.ralnovo.android.ralnovo_sdk;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the logs stored by UtilLogger.logToDB to the server, grouped by type and with the device
 * profile, and deletes them once the server has taken them.
 */
class WorkerServerLog
{
	private Context								mContext;
	private ModelDeviceProfile					mModelDeviceProfile;
	private ServerLogWorkerEventListener		mServerLogWorkerEventListener;

	interface ServerLogWorkerEventListener
	{
		void onSendAllLogsComplete(ServerLogWorkerReport report);
	}

	static class ServerLogWorkerReport
	{
		/**
		 * This is the number of logs in the attempt; when the send fails it is still the full
		 * count, paired with false.
		 */
		private final int		mLogsSent;
		private final boolean	mIsSuccess;

		ServerLogWorkerReport(int logsSent, boolean isSuccess)
		{
			mLogsSent = logsSent;
			mIsSuccess = isSuccess;
		}

		public int getLogsSent()
		{
			return mLogsSent;
		}

		// True when the server took the logs, or when there was nothing to send.
		public boolean isSuccess()
		{
			return mIsSuccess;
		}
	}

	public WorkerServerLog(Context context, ModelDeviceProfile modelDeviceProfile, ServerLogWorkerEventListener serverLogWorkerEventListener)
	{
		mContext = context;
		mModelDeviceProfile = modelDeviceProfile;
		mServerLogWorkerEventListener = serverLogWorkerEventListener;
	}

	public void sendAllLogs()
	{
		// This snapshot is what gets sent and later deleted, so logs written while the request is
		// in flight are kept.
		final ArrayList<ModelServerLog> logs = UtilLogger.getAllLogs(mContext);

		if (logs.isEmpty())
		{
			mServerLogWorkerEventListener.onSendAllLogsComplete(new ServerLogWorkerReport(0, true));
			return;
		}

		JSONObject payload = new JSONObject();
		try
		{
			payload.put("model", mModelDeviceProfile.getModel());
			payload.put("version", mModelDeviceProfile.getVersion());
			payload.put("device_id", mModelDeviceProfile.getDeviceId());
			payload.put("environment", mModelDeviceProfile.getEnvironment());
			payload.put("client", mModelDeviceProfile.getClientType());

			for (ModelServerLog log : logs)
			{
				String name = ModelServerLog.getJSONNameBasedOnServerLogType(log.getServerLogType());
				// optJSONArray returns null when the type's key is not yet in the payload, and a
				// new array is added in that case.
				JSONArray group = payload.optJSONArray(name);
				if (group == null)
				{
					group = new JSONArray();
					payload.put(name, group);
				}
				// Each stored message must parse as a JSON object. A single bad message throws,
				// which aborts the whole send and deletes nothing.
				group.put(new JSONObject(log.getLogMessage()));
			}
		}
		catch (JSONException e)
		{
			UtilLogger.e("Unable to build the server log payload : " + e.toString());
			mServerLogWorkerEventListener.onSendAllLogsComplete(new ServerLogWorkerReport(0, false));
			return;
		}

		UtilLogger.d("Sending " + logs.size() + " logs to the server.");
		HangITAPIClient.sendLogs(mContext, payload.toString(), new CallBackGeneric()
		{
			@Override
			public void onSuccess()
			{
				// Deletion uses the snapshot's ids, so it removes only the logs that were in this
				// payload.
				UtilLogger.deleteLogs(mContext, logs);
				mServerLogWorkerEventListener.onSendAllLogsComplete(new ServerLogWorkerReport(logs.size(), true));
			}

			@Override
			public void onFailure()
			{
				// On failure nothing is deleted, so the same logs are sent again by the next call.
				mServerLogWorkerEventListener.onSendAllLogsComplete(new ServerLogWorkerReport(logs.size(), false));
			}
		});
	}
}
