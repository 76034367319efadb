/*
 * Describes the pages table, one row per page uid, and the PagesColumns names used to read and
 * write it. A single lazily created instance carries the table name.
 */
package com.obvadex.renren.android.model;

import android.provider.BaseColumns;

public class PageModel extends BaseModel {

	private static PageModel instance;
	
	private PageModel(String tableName){
		this.tableName = tableName;
	}
	
	public static PageModel getInstance() {
		if (instance == null) {
			instance = new PageModel("pages");
		}
		return instance;
	}
	
	@Override
	public String getCreateSql() {
		// uid is UNIQUE ON CONFLICT REPLACE, so saving a page again replaces its row. Counts and
		// flags such as fanscount and ischecked are declared TEXT, so they are stored as text.
		return "CREATE TABLE IF NOT EXISTS " + tableName
				+ " (" + BaseColumns._ID + " INTEGER PRIMARY KEY,"
				+ PagesColumns.UID
				+ " INTEGER UNIQUE ON CONFLICT REPLACE,"
				+ PagesColumns.PAGE_NAME + " TEXT,"
				+ PagesColumns.HEAD_URL + " TEXT,"
				+ PagesColumns.INDEX + " TEXT,"
				+ PagesColumns.NAMEPINYIN + " TEXT,"
				+ PagesColumns.FANS_COUNT + " TEXT,"
				+ PagesColumns.IS_CHECKED + " TEXT,"
				+ PagesColumns.CLASSIFICATION + " TEXT,"
				+ PagesColumns.IS_FAN + " TEXT,"
				+ PagesColumns.SUGGEST_COLUMN_TEXT_1 + " TEXT,"
				+ PagesColumns.SUGGEST_COLUMN_QUERY + " TEXT);";
	}

	@Override
	public Class<PagesColumns> getColumnClass() {
		return PagesColumns.class;
	}
	
	public static class PagesColumns implements BaseColumns{
		public static final String UID="uid";
		public static final String PAGE_NAME="pagename";
		public static final String HEAD_URL="headurl";
		public static final String INDEX="nameindex";
		public static final String NAMEPINYIN="namepinyin";
		public static final String FANS_COUNT="fanscount";
		public static final String IS_CHECKED="ischecked";
		public static final String CLASSIFICATION="classification";
		public static final String IS_FAN = "isfan";
		//search 使用下面两个字段
		public static final String SUGGEST_COLUMN_TEXT_1 = "suggest_text_1";
		public static final String SUGGEST_COLUMN_QUERY = "suggest_intent_query";		
	}

}
