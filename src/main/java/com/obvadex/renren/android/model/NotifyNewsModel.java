/*
 * Holds the notification-news table and its NotifyNews column names. The layout is the same as the
 * news table in NewsModel up to the ids column, but without the share, like and gift columns.
 * getInstance returns an object kept in a nested holder class, so it is built the first time the
 * holder is touched, and the JVM runs that class initialisation once. The constructor is public,
 * so further instances with other table names can also be built.
 */
package com.obvadex.renren.android.model;

import android.provider.BaseColumns;

public class NotifyNewsModel extends BaseModel {

	/**
	 * Reading Singleton.instance triggers the holder's initialisation on the first call, and later
	 * calls return the same object.
	 */
	public static NotifyNewsModel getInstance() {
		return Singleton.instance;
	}

	/**
	 * Holder class whose static field is initialised when this class is first used, not when
	 * NotifyNewsModel is loaded.
	 */
	private static class Singleton {
		public static final NotifyNewsModel instance = new NotifyNewsModel(
				"notify_news_item");
	}

	/**
	 * Stores the table name that getCreateSql puts into the statement.
	 */
	public NotifyNewsModel(String tableName) {
		this.tableName = tableName;
    }


	@Override
    public String getCreateSql() {
        // id is UNIQUE ON CONFLICT REPLACE, so storing a notification again under a known id
        // overwrites its row rather than adding another. user_id is TEXT here while owner_id is
        // INTEGER, so values written to user_id are kept as text under TEXT affinity.
        return "CREATE TABLE IF NOT EXISTS "
                + tableName
                + " ("
                + BaseColumns._ID
                + " INTEGER PRIMARY KEY,"
                + NotifyNews.ID
                + " LONG UNIQUE ON CONFLICT REPLACE,"
                + NotifyNews.TYPE
                + " INTEGER,"
                + NotifyNews.USER_ID
                + " TEXT,"
                + NotifyNews.USER_NAME
                + " TEXT,"
                + NotifyNews.HEAD_URL
                + " TEXT,"
                + NotifyNews.HEAD_STAR
                + " TEXT,"
                + NotifyNews.OFFICIAL_LOGO
                + " TEXT,"
                + NotifyNews.OFFICIAL_TYPE
                + " INTEGER,"
                + NotifyNews.TIME
                + " LONG,"
                + NotifyNews.SOURCE_ID
                + " LONG,"
                + NotifyNews.OWNER_ID
                + " INTEGER,"
                + NotifyNews.OWNER_NAME
                + " TEXT,"
                + NotifyNews.PREFIX
                + " TEXT,"
                + NotifyNews.TITLE
                + " TEXT,"
                + NotifyNews.SUFIX
                + " TEXT,"
                + NotifyNews.BRIEF
                + " TEXT,"
                + NotifyNews.LATEST
                + " INTEGER,"
                + NotifyNews.USER_COUNT
                + " INTEGER,"
                + NotifyNews.THUMB_URL
                + " TEXT,"
                + NotifyNews.COMMENT_CONTENT
                + " TEXT,"
                + NotifyNews.SOURCE_TYPE
                + " TEXT,"
                + NotifyNews.SOURCE_CONTENT
                + " TEXT,"
                + NotifyNews.TO_ID
                + " LONG,"
                + NotifyNews.TO_NAME
                + " TEXT,"
                + NotifyNews.GROUP_ID
                + " LONG,"
                + NotifyNews.ALBUM_ID
                + " LONG,"
                + NotifyNews.FLOOR
                + " LONG,"
                + NotifyNews.IDS
                + " TEXT" + ");";
    }

	/**
	 * Points BaseModel at NotifyNews as the class holding this table's column names.
	 */
	@Override
	public Class<?> getColumnClass() {
		return NotifyNews.class;
	}

    /**
     * Column names for the table. Each constant is the literal column name used in the create
     * statement, and _ID and _COUNT come from BaseColumns.
     */
    public static final class NotifyNews implements BaseColumns {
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

    }

}
