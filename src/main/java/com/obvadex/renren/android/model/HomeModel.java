/*
 * Singleton model for the home table, which stores opaque BLOB data keyed by item_id.
 */
package com.obvadex.renren.android.model;

import android.provider.BaseColumns;

public class HomeModel extends BaseModel{
	private static HomeModel instance;
	private HomeModel(String tableName){
		this.tableName = tableName;
	}
	public static HomeModel getInstance(){
		if(instance == null){
			instance = new HomeModel("home");
		}
		return instance;
	}
	public String getCreateSql() {
		// Saving a second blob under an item_id that is already present replaces the earlier row.
		return "CREATE TABLE IF NOT EXISTS " + tableName + " ("
		+ Home._ID + " INTEGER PRIMARY KEY,"
		+ Home.ITEM_ID + " INTEGER UNIQUE ON CONFLICT REPLACE,"
		+ Home.DATA + " BLOB"
		+ ");";
	}
	@Override
	public Class<Home> getColumnClass() {
		return Home.class;
	}
	
	public static final class Home implements BaseColumns {
        public static final String ITEM_ID = "item_id";
        public static final String DATA = "data";
    }
}
