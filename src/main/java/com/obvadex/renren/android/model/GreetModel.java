/*
 * Singleton model for the greet table. Unlike most sibling models, its CREATE TABLE statement
 * spells the column names out literally, so they must be kept in step with the Greet constants by
 * hand.
 */
package com.obvadex.renren.android.model;

import android.provider.BaseColumns;

public class GreetModel extends BaseModel{
		
	private GreetModel(String tableName){
		this.tableName = tableName;
	}
	private static GreetModel mInstance;
	/**
	 * Double-checked creation: the outer test skips locking once the instance exists. The inner
	 * test inside the lock stops two first callers that race past the outer test from each
	 * building an instance.
	 */
	public static GreetModel getInstance(){
		if(mInstance == null){
			synchronized (GreetModel.class) {
				if(mInstance == null){
					mInstance = new GreetModel("greet");
				}
			}
		}
		return mInstance;
	}
	@Override
	public String getCreateSql() {
		// id is UNIQUE ON CONFLICT REPLACE, so a greeting stored again under the same id replaces
		// the old row.
		return "CREATE TABLE IF NOT EXISTS "+ tableName
	    		+ "(_id INTEGER PRIMARY KEY, "
	    		+ "id INTEGER UNIQUE ON CONFLICT REPLACE, "
	    		+ "type INTEGER, "
	    		+ "user_id INTEGER, "
	    		+ "user_name TEXT, "
	    		+ "head_url TEXT, "
	    		+ "head_sh TEXT, "
	    		+ "official_logo TEXT,"
	    		+ "official_type INTEGER,"
	    		+ "time INTEGER, "
	    		+ "greet_msg TEXT, "
	    		+ "latest INTEGER)";
	}
	@Override
	public Class<?> getColumnClass() {
		return Greet.class;
	}
	public static final class Greet implements BaseColumns{
		public static final String ID = "id";
		public static final String TYPE = "type";
		public static final String USER_ID = "user_id";
		public static final String USER_NAME = "user_name";
		public static final String HEAD_URL = "head_url";
		public static final String HEAD_SH = "head_sh";
		public static final String OFFICIAL_LOGO = "official_logo";
		public static final String OFFICIAL_TYPE = "official_type";
		/**
		 * The Java name GREET_TIME maps to the stored column time.
		 */
		public static final String GREET_TIME = "time";
		public static final String GREET_MSG = "greet_msg";
		public static final String LATEST = "latest";
	}
}
