/*
 * Describes the SQLite table that caches reward news items. getCreateSql builds its CREATE
 * statement from the RewardNews column names, and getColumnClass hands those names to BaseModel.
 * The instance lives in a holder class, so it is built the first time getInstance touches
 * Singleton, and JVM class initialization makes that creation happen once. The constructor is
 * public, so other instances over other table names can also be made.
 */
package com.obvadex.renren.android.model;

import android.provider.BaseColumns;

public class RewardNewsModel extends BaseModel{
    /**
     * Holder class whose field is initialized the first time Singleton is accessed, which happens
     * only from getInstance.
     */
    private static class Singleton {
	public static final RewardNewsModel instance = new RewardNewsModel( "reward_news_item");
    }

    public static RewardNewsModel getInstance() {
	return Singleton.instance;
    }

    public RewardNewsModel(final String tableName) {
	        this.tableName = tableName;
	    }   
   
    public String getCreateSql() {

	// The id column is UNIQUE ON CONFLICT REPLACE, so storing an item whose id already exists
	// deletes the old row and inserts the new one. Columns typed LONG are not a SQLite storage
	// type and get NUMERIC affinity, which still keeps whole numbers as integers.
	String sql = "CREATE TABLE IF NOT EXISTS "
				+ tableName
				+ " (_id INTEGER PRIMARY KEY,"
				+ RewardNews.ID
				+ " LONG UNIQUE ON CONFLICT REPLACE,"
				+ RewardNews.TYPE
				+ " INTEGER,"
				+ RewardNews.USER_ID
				+ " TEXT,"
				+ RewardNews.USER_NAME
				+ " TEXT,"
				+ RewardNews.HEAD_URL
				+ " TEXT,"
				+ RewardNews.HEAD_STAR
				+ " TEXT,"
				+ RewardNews.OFFICIAL_LOGO
				+ " TEXT,"
				+ RewardNews.OFFICIAL_TYPE
				+ " INTEGER,"
				+ RewardNews.TIME
				+ " LONG,"
				+ RewardNews.SOURCE_ID
				+ " LONG,"
				+ RewardNews.OWNER_ID
				+ " INTEGER,"
				+ RewardNews.OWNER_NAME
				+ " TEXT,"
				+ RewardNews.PREFIX
				+ " TEXT,"
				+ RewardNews.TITLE
				+ " TEXT,"
				+ RewardNews.SUFIX
				+ " TEXT,"
				+ RewardNews.BRIEF
				+ " TEXT,"
				+ RewardNews.LATEST
				+ " INTEGER,"
				+ RewardNews.USER_COUNT
				+ " INTEGER,"
				+ RewardNews.THUMB_URL
				+ " TEXT,"
				+ RewardNews.COMMENT_CONTENT
				+ " TEXT,"
				+ RewardNews.SOURCE_TYPE
				+ " TEXT,"
				+ RewardNews.SOURCE_CONTENT
				+ " TEXT,"
				+ RewardNews.TO_ID 
				+ " LONG,"
				+ RewardNews.TO_NAME
				+ " TEXT," 
				+ RewardNews.GROUP_ID 
				+ " LONG,"
				+ RewardNews.ALBUM_ID 
				+ " LONG,"
				+ RewardNews.FLOOR
				+ " LONG,"
				+ RewardNews.IDS 
				+ " TEXT,"
				+ RewardNews.rewardAmount 
				+ " TEXT" + ");";
	return sql;
    }

    /**
     * Column names for the table, with _id coming from BaseColumns. The stored names keep their
     * spellings exactly, such as sufix and rewardAmount, so cursor lookups must use these
     * constants rather than retyped strings.
     */
    static public final class RewardNews implements BaseColumns {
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
		public static final String IDS = "ids";
		public static final String GROUP_ID = "group_id";
		public static final String ALBUM_ID = "album_id";
		public static final String FLOOR = "floor";
		public static final String rewardAmount = "rewardAmount";

    }

    @Override
    public Class<?> getColumnClass() {
	return RewardNews.class;
    }
}
