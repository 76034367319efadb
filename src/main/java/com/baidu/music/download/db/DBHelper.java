/*
 * Keeps one shared SQLite database holding the download table and offers content-provider-style
 * query, insert, update and delete calls that pick their action from the URI. getInstance builds
 * the single helper, and its constructor opens a writable database at once, creating or rebuilding
 * the table through onCreate and onUpgrade. Every data method checks the shared mDatabase first
 * and returns null or 0 when opening failed or the database is closed. Writes that reach an open
 * database notify the content resolver of the URI so observers can reload; an insert notifies only
 * once a row was added.
 */
package com.baidu.music.download.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.CrossProcessCursor;
import android.database.Cursor;
import android.database.CursorWindow;
import android.database.CursorWrapper;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.baidu.utils.LogUtil;

public class DBHelper extends SQLiteOpenHelper {
	private static final String TAG = "DownloadDatabaseHelper";
	private static UriMatcher URI_MATCHER;
	public static final int DATABASE_VERSION = 2;
	public static final String DATABASE_NAME = "TingMp3DB.db";
	public static final String TABLE_DOWNLOAD = "download";
	private Context mContext;
	/**
	 * Declared volatile so the unlocked first check in getInstance sees a fully built helper.
	 */
	private static volatile DBHelper instance;
	public static final int DOWNLOAD_ITEMS = 4;
	public static final int DOWNLOAD_ITEM_ID = 5;

	// 管理数据库的入口
	private SQLiteDatabase mDatabase = null;

	static {
		// -1 is the code returned for URIs that match no pattern, so unknown URIs reach no case in
		// the switch statements below.
		URI_MATCHER = new UriMatcher(-1);

		URI_MATCHER.addURI("TingMp3", "download", DOWNLOAD_ITEMS);
		// The # matches a numeric segment, so download/7 maps to DOWNLOAD_ITEM_ID while
		// download/abc matches nothing.
		URI_MATCHER.addURI("TingMp3", "download/#", DOWNLOAD_ITEM_ID);
	}

	/**
	 * Package-private, so code outside the package goes through getInstance; opening here means
	 * the table exists once the helper is built, or mDatabase stays null if opening failed.
	 */
	DBHelper(Context context, String name, int version) {
		super(context, name, null, version);
		this.mContext = context;
		openDataBase();
	}

	/**
	 * Double-checked locking: only the first call's name and version take effect, and later calls
	 * get the same helper whatever arguments they pass.
	 */
	public static DBHelper getInstance(Context context,
			String name, int version) {
		if (instance != null) {
			return instance;
		}
		synchronized (DBHelper.class) {
			// 同步防止多个线程同时访问方法,保证实例只创建了一次
			if (instance == null) {
				instance = new DBHelper(context, name, version);
			}
		}
		return instance;
	}

	public void onCreate(SQLiteDatabase database) {
		LogUtil.d(TAG, "+++DatabaseHelper create new database!!!");
		createTable(database);
	}

	/**
	 * Drops and recreates the table, so any version change, such as 1 to 2, discards every stored
	 * download row.
	 */
	public void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		LogUtil.d(TAG, "+++updateDatabase,fromVersion:" + oldVersion
				+ ",toVersion:" + newVersion);
		dropTable(database);
		createTable(database);
	}

	/**
	 * getWritableDatabase runs onCreate or onUpgrade when needed; on IllegalStateException or
	 * SQLiteException the field is cleared and every data method then returns null or 0.
	 */
	public void openDataBase() {
		try {
			SQLiteDatabase db = getWritableDatabase();
			mDatabase = db;
			LogUtil.d(TAG, "+++DatabaseHelper open database!!!");
		} catch (IllegalStateException e) {
			mDatabase = null;
		}

		catch (SQLiteException e) {
			mDatabase = null;
		}

	}

	private void createTable(SQLiteDatabase db) {

		try {
			// IF NOT EXISTS makes this harmless when the table is already there; these column
			// names are the keys that ContentValues and projections must use.
			db.execSQL("CREATE TABLE IF NOT EXISTS download("
					+ " _id INTEGER PRIMARY KEY,"// primery
					+ "_data TEXT ,"
					+ "url TEXT ,"// file url
					+ " url_md TEXT ,"
					+ "singer_img TEXT,"
					+ "lyric_url TEXT ,"// lyric url
					+ " track_title TEXT,"// track title
					+ "artist TEXT,"// singer name
					+ "album TEXT,"// album name
					+ "file_type INTEGER ,"
					+ " postfix TEXT ,"
					+ "total_bytes INTEGER,"// final size in bytes
					+ "current_bytes INTEGER,"// Current size in bytes
					+ " save_path TEXT ,"// save_path
					+ "save_name TEXT,"// final name
					+ "file_name TEXT,"
					+ "visibility INTEGER,"
					+ "control INTEGER,"
					+ "status INTEGER,"
					+ "added_time INTEGER,"// Timestamp
					+ "last_mod INTEGER ,"// Timestamp
					+ "scanned INTEGER ," + "bitrate TEXT ,"
					+ "song_id INTEGER );");
		} catch (SQLException ex) {

			LogUtil.d(TAG,
					"++++couldn't create table in downloads database");

			// Rethrown so the open fails rather than leaving a database without its table.
			throw ex;

		}

	}

	private void dropTable(SQLiteDatabase db) {
		try {
			db.execSQL("DROP TABLE IF EXISTS download");

		} catch (SQLException ex) {
			LogUtil.d(TAG,
					"++++ouldn't drop table in downloads database");
			throw ex;

		}
	}

	/**
	 * Only the whole-table URI is served; a single-row URI, an unknown URI or a closed database
	 * yields null, so callers must check the result.
	 */
	public Cursor query(Uri uri, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {

		int match = URI_MATCHER.match(uri);

		LogUtil.d(TAG, "+++query,url:"
				+ uri + ",table:" + match);

		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		if (mDatabase != null && mDatabase.isOpen()) {

			switch (match) {
			case DOWNLOAD_ITEMS: {
				String order;
				// A null or empty order falls back to newest first by added_time.
				if (sortOrder == null || sortOrder.length() == 0) {
					order = "added_time DESC";
				} else {
					order = sortOrder;
				}
				builder.setTables("download");
				if (selectionArgs != null) {
					int count = selectionArgs.length;
					for (int step = 0; step < count; step++) {
						LogUtil.d(TAG,
								"query string selectionArgs: "
										+ selectionArgs[step]);
					}
				}

				Cursor cursor = builder.query(mDatabase,
						projection, selection, selectionArgs, null,
						null, order, null);
				if (cursor != null) {
					// Wrapped so the result still exposes the CrossProcessCursor window methods of
					// the underlying cursor.
					cursor = new ReadOnlyCursorWrapper(cursor);
				}

				return cursor;
			}
			}
		}

		return null;

	}

	/**
	 * insertInternal has already notified the new row's URI; this adds a notification for the
	 * table URI, and nothing is sent when the result is null.
	 */
	public Uri insert(Uri uri, ContentValues values) {
		Uri newUri = insertInternal(uri, values);
		if (newUri != null) {
			this.mContext.getContentResolver().notifyChange(uri, null);
		}
		return newUri;
	}

	private Uri insertInternal(Uri uri, ContentValues values) {
	
		try {
			int match = URI_MATCHER.match(uri);
			LogUtil.d(TAG, "+++insertInternal,uri:" + uri + ",match:" + match);

			if (mDatabase != null && mDatabase.isOpen()) {
				switch (match) {
				case DOWNLOAD_ITEMS: {
					long rowId = mDatabase.insert("download", "",
							values);
					// insert returns -1 on failure, so only a real row id builds the new URI; id
					// 12 gives the content URI followed by /12.
					if (rowId > 0L) {

						Uri newUri = Uri
								.parse(com.baidu.music.download.db.DBConfig.DownloadItemColumns
										.getContentUri() + "/" + rowId);
						mContext.getContentResolver().notifyChange(newUri,
								null);
						LogUtil.d(TAG,
								"+++insert DOWNLOAD_ITEMS,newUri:" + newUri);

						return newUri;

					}
				}

				}
			}
			return null;

		} catch (Exception e) {
			// Any exception is printed and becomes a null result, so insert then sends no
			// notification.
			e.printStackTrace();
		}

		return null;
	}

	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		String where = null;

		int match = URI_MATCHER.match(uri);
		LogUtil.d(TAG, "+++update,uri:" + uri + ",match:"
				+ match);

		int count = 0;
		if (mDatabase != null && mDatabase.isOpen()) {
			switch (match) {
			case DOWNLOAD_ITEM_ID: {
				// Segment 1 is the id: download/7 splits into download and 7, giving the where
				// clause _id = 7.
				long id = Long.parseLong(uri.getPathSegments().get(1));
				where = "_id = " + id;
				// Empty values skip the write and leave count at 0, yet the notification below
				// still fires.
				if (values.size() > 0) {
					LogUtil.d(TAG, "+++DOWNLOAD_ITEM_ID,update ,mywhere:"
							+ where);

					count = mDatabase.update("download", values, where, null);
				}
				mContext.getContentResolver().notifyChange(uri, null);
			}

				break;
			case DOWNLOAD_ITEMS:
				if (values.size() > 0) {

					try {
						// Exceptions from the bulk update are printed and leave count at 0.
						count = mDatabase.update("download", values, selection,
								selectionArgs);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

				mContext.getContentResolver().notifyChange(uri, null);
				break;

			default:
				LogUtil.d(TAG, "++unknown uri!");
				count = 0;
			}

		}

		return count;
	}

	/**
	 * Only the whole-table URI deletes, and a null selection removes every row; single-row or
	 * unknown URIs return 0 and touch nothing.
	 */
	public int delete(Uri uri, String selection,
			String[] selectionArgs) {
		int match = URI_MATCHER.match(uri);
		LogUtil.d(TAG, "+++delete,uri:" + uri);
		switch (match) {
		case DOWNLOAD_ITEMS:
			if (mDatabase != null && mDatabase.isOpen()) {
				int count = mDatabase.delete("download", selection,
						selectionArgs);
				mContext.getContentResolver().notifyChange(uri, null);
				return count;
			}
			return 0;

		}
		return 0;
	}

	/**
	 * Closes only an open database; afterwards every data method returns null or 0 because each
	 * checks isOpen.
	 */
	public void closeDataBase() {
		if (mDatabase != null && mDatabase.isOpen()) {
			try {
				mDatabase.close();
			} catch (Exception e) {
				mDatabase.close();
				LogUtil.e(TAG, "closeDataBase error");
				e.printStackTrace();
			}
		}
	}

	/**
	 * Closes the database, if still open, when the helper is garbage collected.
	 */
	protected void finalize() throws Throwable {
		super.finalize();
		closeDataBase();
	}

	/**
	 * The constructor's cast requires the wrapped cursor to implement CrossProcessCursor, which
	 * cursors from SQLiteQueryBuilder.query do; the three window methods are forwarded to it.
	 */
	private class ReadOnlyCursorWrapper extends CursorWrapper implements
			CrossProcessCursor {
		private CrossProcessCursor mCursor;

		public ReadOnlyCursorWrapper(Cursor cursor) {
			super(cursor);
			mCursor = (CrossProcessCursor) cursor;
		}

		public void fillWindow(int position, CursorWindow window) {
			mCursor.fillWindow(position, window);
		}

		public CursorWindow getWindow() {
			return mCursor.getWindow();
		}

		public boolean onMove(int oldPosition, int newPosition) {
			return mCursor.onMove(oldPosition, newPosition);
		}
	}
}
