/*
 * Describes one SQLite table that holds a single unique integer id per row. getInstance builds the
 * model on its first call and returns that same object afterwards.
 */
package com.obvadex.renren.android.model;

import android.provider.BaseColumns;

public class ReadVoiceModel extends BaseModel {
	public final String TAG = "ReadVoiceModel";
	private static ReadVoiceModel instance;
	public static ReadVoiceModel getInstance(){
		if(instance == null){
			instance = new ReadVoiceModel("readVoiceStatus");
		}
		return instance;
	}
	private ReadVoiceModel(String tableName){
		this.tableName = tableName;
	}
	@Override
	public String getCreateSql() {
		// Plain UNIQUE uses SQLite's default ABORT, so inserting an id that is already stored
		// fails rather than replacing the row.
		String sql="CREATE TABLE IF NOT EXISTS " + tableName + " (_id INTEGER PRIMARY KEY,"+
				ReadVoiceColumns.ID+" INTEGER UNIQUE);";
		return sql;
	}
	@Override
	public Class<?> getColumnClass() {
		return ReadVoiceColumns.class;
	}
	
	static public class ReadVoiceColumns implements BaseColumns{
		public static final String ID = "id";
	}

	
	
	
}
