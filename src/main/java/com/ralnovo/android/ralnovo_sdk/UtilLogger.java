/*
 * Sends debug and error lines to the Android log under a single tag, and stores server logs as
 * rows in a SQLite table with an autoincrement id. getAllLogs reads the rows back in id order, and
 * deleteLogs removes rows by id. The three database methods are synchronized on the class, and
 * each one opens its own helper and closes it before returning.
 */
package com.ralnovo.android.ralnovo_sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes to the Android log, and keeps server logs in a local SQLite table until WorkerServerLog
 * sends them.
 */
class UtilLogger
{
	private static final String	TAG		= "RalnoVoSDK";
	private static final String	TABLE	= "server_log";

	public static void d(String message)
	{
		Log.d(TAG, message);
	}

	public static void e(String message)
	{
		Log.e(TAG, message);
	}

	public static synchronized void logToDB(Context context, ModelServerLog log)
	{
		ContentValues values = new ContentValues();
		values.put("type", log.getTypeCode());
		values.put("message", log.getLogMessage());
		// The date is stored as text in the standard string form, which getAllLogs parses back
		// with setDateTimeBasedOnStandardTimeString.
		values.put("date", log.getLogDateStandardString());

		LogDatabase logDatabase = new LogDatabase(context);
		logDatabase.getWritableDatabase().insert(TABLE, null, values);
		logDatabase.close();
	}

	/**
	 * Every stored log, oldest first.
	 */
	static synchronized ArrayList<ModelServerLog> getAllLogs(Context context)
	{
		ArrayList<ModelServerLog> logs = new ArrayList<ModelServerLog>();
		LogDatabase logDatabase = new LogDatabase(context);
		// The column order here must match the indexes 0 to 3 read below. Ordering by id returns
		// the rows oldest first.
		Cursor cursor = logDatabase.getReadableDatabase().query(TABLE, new String[] { "id", "type", "message", "date" }, null, null, null, null, "id");

		while (cursor.moveToNext())
		{
			ModelServerLog log = new ModelServerLog();
			log.setLogId(cursor.getInt(0));
			log.setTypeBasedOnTypeCode(cursor.getString(1));
			log.setLogMessage(cursor.getString(2));
			log.setDateTimeBasedOnStandardTimeString(cursor.getString(3));
			logs.add(log);
		}
		cursor.close();
		logDatabase.close();
		return logs;
	}

	static synchronized void deleteLogs(Context context, List<ModelServerLog> logs)
	{
		LogDatabase logDatabase = new LogDatabase(context);
		SQLiteDatabase db = logDatabase.getWritableDatabase();

		for (ModelServerLog log : logs)
		{
			// Each log is deleted by its stored id, one statement per log. An id that is no longer
			// in the table deletes nothing.
			db.delete(TABLE, "id = ?", new String[] { String.valueOf(log.getLogId()) });
		}
		logDatabase.close();
	}

	private static class LogDatabase extends SQLiteOpenHelper
	{
		LogDatabase(Context context)
		{
			// The schema version is 1. onUpgrade is empty, so raising the version would leave the
			// existing table unchanged.
			super(context, "ralnovo_sdk_logs.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{
			// SQLite AUTOINCREMENT never reuses an id, so ordering by id follows insertion order
			// even after rows are deleted.
			db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, message TEXT, date TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
		}
	}
}
