/*
 * Describes the newsfeed table, which holds one row per feed item id and sort option. Its column
 * names are constants on the model itself, and one lazily built instance holds the table name.
 */
package com.obvadex.renren.android.model;

import android.provider.BaseColumns;

import com.obvadex.renren.android.newsfeed.NewsfeedContentFragment;

public class NewsfeedModel extends BaseModel {

	public static final String ID = "id";
	public static final String TYPE = "type";
	public static final String CONTENT = "content";
	public static final String SORT = "sort";

	private static NewsfeedModel instance;

	private NewsfeedModel(String tableName) {
		this.tableName = tableName;
	}

	public static NewsfeedModel getInstance() {
		if (instance == null) {
			instance = new NewsfeedModel("newsfeed_new");
		}
		return instance;
	}

	@Override
	public String getCreateSql() {
		// The unique pair (id, sort) with REPLACE keeps one row per item per sort. Saving id 5
		// twice under the same sort leaves one row, and saving it under two sorts leaves two. Rows
		// written without a sort take SORT_OPTION_ALL.
		return "CREATE TABLE IF NOT EXISTS " + tableName + " ("
				+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ ID + " INTEGER ,"
				+ TYPE + " INTEGER ,"
				+ CONTENT + " TEXT ,"
				+ SORT + " TEXT DEFAULT " + NewsfeedContentFragment.SORT_OPTION_ALL + " ,"
				+ "unique (" + ID +"," + SORT + ") ON CONFLICT REPLACE);";
	}

	@Override
	public Class<?> getColumnClass() {
		return null;
	}


}
