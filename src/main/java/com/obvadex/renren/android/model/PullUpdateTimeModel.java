/*
 * Keeps one update time per page name in the pullUpdateTime table, using a single lazily created
 * instance and the PullUpdateTime column names.
 */
package com.obvadex.renren.android.model;

import android.net.Uri;
import android.provider.BaseColumns;

public class PullUpdateTimeModel extends BaseModel {
	
	private static PullUpdateTimeModel instance;

	private PullUpdateTimeModel(String tableName) {
		this.tableName = tableName;
	}

	public static PullUpdateTimeModel getInstance(){
		if (instance == null) {
			instance = new PullUpdateTimeModel("pullUpdateTime");
		}
		return instance;
	}
	
	@Override
	public Uri getUri(){
		return Uri.parse("content://com.obvadex.renren.base"
				+ "/" + tableName);
	}
	
	@Override
	public String getCreateSql() {
		// pageName is UNIQUE ON CONFLICT REPLACE, so writing a page's time again replaces its
		// earlier row. updateTime is kept as TEXT.
		return "CREATE TABLE IF NOT EXISTS " + tableName + " ("
				+ BaseColumns._ID + " INTEGER PRIMARY KEY,"
				+ PullUpdateTime.PAGE_NAME
				+ " TEXT UNIQUE ON CONFLICT REPLACE,"
				+ PullUpdateTime.TYPE
				+ " TEXT,"
				+ PullUpdateTime.UPDATE_TIME
				+ " TEXT );";
	}

	@Override
	public Class<PullUpdateTime> getColumnClass() {
		return PullUpdateTime.class;
	}

	public static final class PullUpdateTime implements BaseColumns {
		public static final String PAGE_NAME = "pageName";
		public static final String UPDATE_TIME = "updateTime";
		public static final String TYPE = "type";
	}
}
