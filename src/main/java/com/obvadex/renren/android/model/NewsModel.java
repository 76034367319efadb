/*
 * Owns the schema of the main news table, a wide table with one row per news item identified by
 * the id column, and the News column-name holder that queries use. A single lazily built instance
 * keeps the table name. getCreateSql builds the statement, logs it through Methods.logInfo and
 * returns it. onUpgrade resets the counters and news ids held in SettingManager around the default
 * table upgrade, so that saved state restarts together with the upgraded table.
 */
package com.obvadex.renren.android.model;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.utils.Methods;

public class NewsModel extends BaseModel {

	private static final String TAG = "NewsModel";
	private static NewsModel instance;

	private NewsModel(String tableName) {
		this.tableName = tableName;
	}

	/**
	 * Lazily created and then reused, so every later call gets the object whose tableName is news.
	 */
	public static NewsModel getInstance() {
		if (instance == null) {
			instance = new NewsModel("news");
		}
		return instance;
	}

	@Override
	public String getCreateSql() {
		// The id column is UNIQUE ON CONFLICT REPLACE, so storing an item whose id is already
		// present replaces the whole row. LONG is not a built-in SQLite type name, so under
		// SQLite's affinity rules those columns get NUMERIC affinity and whole numbers are still
		// kept as integers.
		String str= "CREATE TABLE IF NOT EXISTS "
				+ tableName
				+ " ("
				+ BaseColumns._ID
				+ " INTEGER PRIMARY KEY,"
				+ News.ID
				+ " LONG UNIQUE ON CONFLICT REPLACE,"
				+ News.TYPE
				+ " INTEGER,"
				+ News.USER_ID
				+ " TEXT,"
				+ News.USER_NAME
				+ " TEXT,"
				+ News.HEAD_URL
				+ " TEXT,"
				+ News.HEAD_STAR
				+ " TEXT,"
				+ News.OFFICIAL_LOGO
				+ " TEXT,"
				+ News.OFFICIAL_TYPE
				+ " INTEGER,"
				+ News.TIME
				+ " LONG,"
				+ News.SOURCE_ID
				+ " LONG,"
				+ News.OWNER_ID
				+ " INTEGER,"
				+ News.OWNER_NAME
				+ " TEXT,"
				+ News.PREFIX
				+ " TEXT,"
				+ News.TITLE
				+ " TEXT,"
				+ News.SUFIX
				+ " TEXT,"
				+ News.BRIEF
				+ " TEXT,"
				+ News.LATEST
				+ " INTEGER,"
				+ News.USER_COUNT
				+ " INTEGER,"
				+ News.THUMB_URL
				+ " TEXT,"
				+ News.COMMENT_CONTENT
				+ " TEXT,"
				+ News.SOURCE_TYPE
				+ " TEXT,"
				+ News.SOURCE_CONTENT
				+ " TEXT,"
				+ News.TO_ID
				+ " LONG,"
				+ News.TO_NAME
				+ " TEXT,"
				+ News.GROUP_ID
				+ " LONG,"
				+ News.ALBUM_ID
				+ " LONG,"
				+ News.FLOOR
				+ " LONG,"
				+ News.IDS
				+ " TEXT,"
				+ News.SHARE_ID
				+ " LONG,"
				+ News.SOURCE_OWNER_ID
				+ " LONG,"
				+ News.SHARE_TIME
				+ " LONG,"
				+ News.SHARE_NAME
				+ " TEXT,"
				+ News.SHARE_IMG
				+ " TEXT, " +
				News.LIKE_COUNT
				+ " INTEGER," +
				News.GIFT_NAME
				+ " TEXT, "
				+ News.GIFT_COUNT
				+ " TEXT);";

		// The full statement is logged each time the create SQL is requested.
		Methods.logInfo(TAG, str);
		return str;
	}

	@Override
	public Class<News> getColumnClass() {
		return News.class;
	}

	/**
	 * Column names for the news table. They inherit _ID and _COUNT from BaseColumns, and _ID is
	 * the INTEGER PRIMARY KEY row id declared in the create statement.
	 */
	public static final class News implements BaseColumns {
		public static final String ID = "id";
		public static final String TYPE = "type";
		public static final String USER_ID = "user_id";
		public static final String USER_NAME = "user_name";
		public static final String HEAD_URL = "head_url";
		public static final String HEAD_STAR = "head_star";
		public static final String OFFICIAL_LOGO = "official_logo";

		public static final String OFFICIAL_TYPE = "official_type";
		public static final String TIME = "time";
		public static final String SOURCE_ID = "source_id";
		public static final String OWNER_ID = "owner_id";
		public static final String OWNER_NAME = "owner_name";

		public static final String PREFIX = "prefix";
		public static final String TITLE = "title";

		public static final String SUFIX = "sufix";
		public static final String BRIEF = "brief";

		public static final String LATEST = "latest";
		public static final String USER_COUNT = "user_count";
		public static final String THUMB_URL = "thumb_url";
		public static final String COMMENT_CONTENT = "comment_content";
		public static final String SOURCE_TYPE = "source_type";
		public static final String SOURCE_CONTENT = "source_content";
		public static final String TO_ID = "to_id";
		public static final String TO_NAME = "to_name";
		public static final String GROUP_ID = "group_id";
		public static final String ALBUM_ID = "album_id";
		public static final String FLOOR = "floor";
		public static final String IDS = "ids";
		public static final String SHARE_ID = "share_id";
		public static final String SOURCE_OWNER_ID = "source_owner_id";
		public static final String SHARE_TIME = "share_time";
		public static final String SHARE_NAME = "share_name";
		public static final String SHARE_IMG = "share_img";
		public static final String LIKE_COUNT = "like_count";
		public static final String GIFT_NAME = "gift_name";
		public static final String GIFT_COUNT = "gift_count";
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// oldVersion is only logged, so every upgrade resets the same state whichever version it
		// starts from.
		Methods.logInfo("NewsModelUpgrade",">>onUpgrade() oldVersion = " + oldVersion);
		// The three counters are zeroed before the default upgrade runs, while the two news ids
		// are set to 1 only after it returns.
		SettingManager.getInstance().setCommonNewsCount(0);
		SettingManager.getInstance().setNotifyCount(0);
		SettingManager.getInstance().setRewardCount(0);
		defaultUpgrade(db);
		SettingManager.getInstance().setCommonNewsNid(1L);
		SettingManager.getInstance().setNewsMinNid(1L);
	}

}
