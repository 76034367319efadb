/*
 * Describes the login_user_record table: one lazily created instance carries the table name,
 * builds the CREATE statement from the column names in UserInfoColumns and reports that class
 * through getColumnClass. UserLoginRecordBean is a plain holder with one field per non-key column.
 */
package com.obvadex.renren.android.model;

import android.provider.BaseColumns;

public class UserLoginRecordModel extends BaseModel {
	
	
	private UserLoginRecordModel(String tableName) {
		super.tableName = tableName;
	}
	
	public static UserLoginRecordModel getInstance() {
		return Singleton.instance;
	}
	
	/**
	 * The JVM initializes this holder only on the first getInstance call, so exactly one model is
	 * built without explicit locking.
	 */
	private static class Singleton {
		public static UserLoginRecordModel instance = new UserLoginRecordModel("login_user_record");
	}
	
	/**
	 *
	 * CREATE TABLE IF NOT EXISTS {tableName} (
	 *      _id INTEGER PRIMARY KEY,
	 *      USER_ID LONG UNIQUE ON CONFLICT REPLACE,
	 *      SHOW_INFO_HINT_TIME LONG,
	 *      SHOW_INFO_HINT_TIME_COUNT INTEGER,
	 *      SHOW_FEED_PRIVACY_DIALOG INTEGER,
	 *      SHOW_FEED_PRIVACY_TIME LONG
	 * );
	 */
	@Override
	public String getCreateSql() {
		StringBuilder builder = new StringBuilder();
		// USER_ID is UNIQUE ON CONFLICT REPLACE, so inserting a second row for the same user
		// replaces the existing one instead of failing.
		builder.append("CREATE TABLE IF NOT EXISTS ")
				.append(tableName)
				.append(" ")
				.append("(").append(UserInfoColumns._ID).append(" INTEGER PRIMARY KEY,")
				.append(UserInfoColumns.USER_ID).append(" LONG UNIQUE ON CONFLICT REPLACE,")
				.append(UserInfoColumns.SHOW_INFO_HINT_TIME).append(" LONG,")
				.append(UserInfoColumns.SHOW_INFO_HINT_TIME_COUNT).append(" INTEGER,")
				.append(UserInfoColumns.SHOW_FEED_PRIVACY_DIALOG).append(" INTEGER,")
				.append(UserInfoColumns.SHOW_FEED_PRIVACY_TIME).append(" LONG")
				.append(");");
		
		return builder.toString();
	}
	
	@Override
	public Class<?> getColumnClass() {
		return UserInfoColumns.class;
	}
	
	public static final class UserInfoColumns implements BaseColumns {
		
		public static final String USER_ID = "login_user_id";
		public static final String SHOW_INFO_HINT_TIME = "show_info_hint_time";
		public static final String SHOW_INFO_HINT_TIME_COUNT = "show_info_hint_time_count";
		public static final String SHOW_FEED_PRIVACY_DIALOG = "show_feed_privacy_dialog";
		/**
		 * The stored name is feed_privacy_time, without the show_ prefix the other columns share,
		 * so use the constant rather than typing the name.
		 */
		public static final String SHOW_FEED_PRIVACY_TIME = "feed_privacy_time";
		
	}
	
	public static class UserLoginRecordBean {
		public long uid;
		public  long showInfoHintTime;
		public int showInfoHintTimeCount;
		public int showFeedPrivacyDialog;
		public long feedPrivacyTime;
	}
}
