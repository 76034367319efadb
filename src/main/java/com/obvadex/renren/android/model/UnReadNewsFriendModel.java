/*
 * Describes a table that pairs a user id with an integer type. The model is built on the first
 * getInstance call and reused afterwards.
 */
package com.obvadex.renren.android.model;

import android.provider.BaseColumns;

public class UnReadNewsFriendModel extends BaseModel {
    
    private static UnReadNewsFriendModel mInstance = null;

    private UnReadNewsFriendModel(String tableName) {
        this.tableName = tableName;
    }

    public static UnReadNewsFriendModel getInstance() {
    	if (mInstance == null) {
    		mInstance = new UnReadNewsFriendModel("news_friend_uid");
		}
    	return mInstance;
    }

    @Override
    public String getCreateSql() {
        // user_id is UNIQUE ON CONFLICT REPLACE, so each user appears at most once. A second write
        // for that user replaces the whole row, type included.
        String sql = "CREATE TABLE IF NOT EXISTS " + tableName + " (_id INTEGER PRIMARY KEY,"
                + UnReadNewsFriendColumns.USER_ID + " LONG UNIQUE ON CONFLICT REPLACE, "
                + UnReadNewsFriendColumns.TYPE + " INTEGER" + ");";
        return sql;
    }

    static public class UnReadNewsFriendColumns implements BaseColumns {
        public static final String USER_ID = "user_id";
        public static final String TYPE = "type";
    }

    @Override
    public Class<?> getColumnClass() {
        return UnReadNewsFriendColumns.class;
    }
}
