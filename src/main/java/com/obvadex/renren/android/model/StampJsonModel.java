/*
 * Describes a table keyed by business type that holds a group id and a photo chart list stored as
 * text. It exposes one shared instance, built lazily through the SingleInstance holder.
 */
package com.obvadex.renren.android.model;

import android.provider.BaseColumns;

public class StampJsonModel extends BaseModel{
    public static class SingleInstance{
	public static StampJsonModel instance = new StampJsonModel("stamp_json");
    }
    private StampJsonModel(String tableName){
	this.tableName = tableName;
    }
    public static StampJsonModel getInstance(){
	return SingleInstance.instance;
    }

    @Override
    public String getCreateSql() {
	// AUTOINCREMENT keeps _id values from being reused. ON CONFLICT REPLACE on business_type
	// leaves at most one row per business type, with the newest write winning.
	String sql = "CREATE TABLE IF NOT EXISTS "
		+ tableName
		+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
		+ StampJsonColumn.BUSINESS_TYPE
		+ " TEXT UNIQUE ON CONFLICT REPLACE,"
		+ StampJsonColumn.GROUP_ID
		+ " INTEGER,"
		+ StampJsonColumn.PHOTO_CHART_LIST + " TEXT" + ");";	
	return sql;
    }

    @Override
    public Class<?> getColumnClass() {
	return StampJsonModel.class;
    }
    
    static public class StampJsonColumn implements BaseColumns{
	public static final String BUSINESS_TYPE = "business_type";
	public static final String GROUP_ID = "group_id";
	public static final String PHOTO_CHART_LIST = "photo_chart_list";
    }

}
