/*
 * Keeps one lazily opened writable SQLite connection in a static field and uses it to append rows
 * to the logdatas table, read back their action and log_data columns, and delete every row. Each
 * public method gets the connection through getDB.
 */
package com.baidu.music.log;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * log的数据库操作类，用静态方法保证整个应用只有一个DB连接。
 * 
 */
public class LogDatabaseHelper {

	private static final int DB_VERSION = 1;
	private static String DB_NAME = "baidu_log.db";

	private static SQLiteDatabase mDb;

	public static long insertLog(Context context, ContentValues newValue) {
		SQLiteDatabase db = getDB(context);
		// Returns the new row id, or -1 if SQLite rejects the insert.
		return db.insert("logdatas", null, newValue);
	}

	public static Cursor queryAllLog(Context context) {
		SQLiteDatabase db = getDB(context);
		String ACTION_QUERY_WHERE = null;
		String ACTION_QUERY_WHERE_ARGUMENTS[] = null;
		String ACTION_QUERY_COLUMNS[] = { "action", "log_data" };
		String order_by = null;
		// No filter or order, so every stored row comes back in whatever order SQLite yields; the
		// caller owns and must close the cursor.
		Cursor value = db.query("logdatas", ACTION_QUERY_COLUMNS,
				ACTION_QUERY_WHERE, ACTION_QUERY_WHERE_ARGUMENTS, null, null,
				order_by);
		return value;
	}

	public static void clearLog(Context context) {
		SQLiteDatabase db = getDB(context);
		db.execSQL("delete from logdatas");
	}

	/**
	 * Builds a fresh LogDbHelper whenever the cached connection is null or closed, so a connection
	 * closed elsewhere is replaced on the next call.
	 */
	private static SQLiteDatabase getDB(Context context) {
		if (null == mDb || !mDb.isOpen()) {
			LogDbHelper dbHelper = new LogDbHelper(context, DB_NAME, DB_VERSION);
			mDb = dbHelper.getWritableDatabase();
		}
		return mDb;
	}

}
