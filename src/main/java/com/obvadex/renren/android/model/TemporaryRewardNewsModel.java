/*
 * Describes a small table of reward news entries that holds only id, type, head URL and time. A
 * shared instance comes from a holder class, and a public constructor allows other table names.
 */
package com.obvadex.renren.android.model;

import android.provider.BaseColumns;

public class TemporaryRewardNewsModel extends BaseModel{
    private static class Singleton {
	public static TemporaryRewardNewsModel instance = new TemporaryRewardNewsModel( "new_temporary_reward_news_item");
    }

    public static TemporaryRewardNewsModel getInstance() {
	return Singleton.instance;
    }
    
    public TemporaryRewardNewsModel(final String tableName) {
        this.tableName = tableName;
    }
   
    public String getCreateSql() {
    	// news_id is UNIQUE ON CONFLICT REPLACE, so rewriting an entry with a known id replaces
    	// its old row. Note that the Java constant is named ID while the stored column is news_id.
    	String sql = "CREATE TABLE IF NOT EXISTS " + tableName + " (_id INTEGER PRIMARY KEY,"
    			+ TemporaryRewardNewsItem.ID + " LONG UNIQUE ON CONFLICT REPLACE,"
    			+ TemporaryRewardNewsItem.TYPE + " INTEGER," 
    			+ TemporaryRewardNewsItem.HEAD_URL + " TEXT,"
    			+ TemporaryRewardNewsItem.TIME + " LONG" + ");";
    	return sql;
       }

    static public final class TemporaryRewardNewsItem implements BaseColumns {
		public static final String ID = "news_id";
		public static final String TYPE = "type";
		public static final String HEAD_URL = "head_url";
		public static final String TIME = "time";
    }
    @Override
    public Class<?> getColumnClass() {
	return TemporaryRewardNewsItem.class;
    }
}
