/*
 * Builds and upgrades the friend-news table. It supplies the SQL that creates the table and a
 * column-name holder that other code uses to read and write it. One shared instance is built
 * lazily and carries the table name that the create statement uses. On a schema upgrade, two
 * friend-news values kept in SettingManager are reset before the table is handed to BaseModel's
 * default upgrade.
 */
package com.obvadex.renren.android.model;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.obvadex.renren.android.settingManager.SettingManager;

public class NewsFriendModel extends BaseModel {

	private static NewsFriendModel instance;

	private NewsFriendModel(String tableName) {
		this.tableName = tableName;
	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static NewsFriendModel getInstance() {
		if (instance == null) {
			instance = new NewsFriendModel("news_friend");
		}
		return instance;
	}

	@Override
	public String getCreateSql() {
		// news_id is UNIQUE ON CONFLICT REPLACE, so inserting a news item that is already stored
		// deletes the old row and writes the new one instead of failing.
		return "CREATE TABLE IF NOT EXISTS " + tableName + " ("
				+ BaseColumns._ID + " INTEGER PRIMARY KEY,"
				+ NewsFriendColumns.NEWS_ID + " LONG UNIQUE ON CONFLICT REPLACE,"
				+ NewsFriendColumns.USER_ID + " LONG,"
				+ NewsFriendColumns.USER_NAME + " TEXT,"
				+ NewsFriendColumns.HEAD_URL + " TEXT,"
				+ NewsFriendColumns.HEAD_STAR + " TEXT,"
				+ NewsFriendColumns.SHARECOUNT + " INTEGER,"
				+ NewsFriendColumns.HEAD_ZHUBO + " INTEGER,"
				+ NewsFriendColumns.CONTENT + " TEXT," + NewsFriendColumns.MODE
				+ " INTEGER," + NewsFriendColumns.TIME + " LONG,"
				+ NewsFriendColumns.TYPE + " INTEGER);";

	}

	@Override
	public Class<?> getColumnClass() {
		return NewsFriendColumns.class;
	}

	public class NewsFriendColumns implements BaseColumns {

		public static final String NEWS_ID = "news_id";
		public static final String USER_ID = "user_id";
		public static final String USER_NAME = "user_name";
		public static final String HEAD_URL = "head_url";
		public static final String HEAD_STAR = "head_star";
		public static final String SHARECOUNT = "shareCount";
		public static final String HEAD_ZHUBO = "head_zhubo";
		public static final String CONTENT = "content";
		public static final String MODE = "mode";
		// 可以显示的时间
		public static final String TIME = "time";
		public static final String TYPE = "type";

	}
	

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		SettingManager.getInstance().setFriendsNewsCount(0);
		SettingManager.getInstance().setFriendsNewsNid(1L);
		defaultUpgrade(db);
	}
}
