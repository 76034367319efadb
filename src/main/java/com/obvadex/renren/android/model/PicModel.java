/*
 * Maps each picture url to a stored data value and a size, with a single lazily created instance
 * holding the table name.
 */
package com.obvadex.renren.android.model;

import android.provider.BaseColumns;

public class PicModel extends BaseModel {
	public static final String CONTENT_ITEM_TYPE = "image/gif";
	private static PicModel instance;
	
	private PicModel(String tableName){
		this.tableName = tableName;
	}
	
	public static PicModel getInstance() {
		if (instance == null) {
			instance = new PicModel("pic");
		}
		return instance;
	}
	
	@Override
	public String getCreateSql() {
		// url is UNIQUE ON CONFLICT REPLACE, so only one row exists per url and saving it again
		// overwrites that row.
		return "CREATE TABLE IF NOT EXISTS " + tableName + " ("
				+ BaseColumns._ID + " INTEGER PRIMARY KEY,"
				+ Pic.URL + " TEXT UNIQUE ON CONFLICT REPLACE,"
				+ Pic._DATA + " TEXT,"
				+ Pic.SIZE + " INTEGER);";
	}

	@Override
	public Class<Pic> getColumnClass() {
		return Pic.class;
	}

	public static final class Pic implements BaseColumns {
		public static final String URL="url";
		public static final String _DATA="_data";
		public static final String SIZE="size";
	}
}
