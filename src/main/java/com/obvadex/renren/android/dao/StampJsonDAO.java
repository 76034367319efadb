/*
 * Stores and reads JSON text through a content provider whose URI comes from StampJsonModel, keyed
 * by a business-type string. Writers insert a row holding the JSON in photo_chart_list. Readers
 * query by the same key and return that column from the first row the cursor yields, or null.
 * Group rows also carry a group_id and are always tagged TYPE_PHOTO_EDIT_STAMP_GROUP, so
 * getGroupStampJson needs both values to match.
 */
package com.obvadex.renren.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.obvadex.renren.android.model.StampJsonModel;

public class StampJsonDAO implements DAO{
    public static final String TYPE_PHOTO_EDIT_STAMP_LIST = "type_photo_edit_stamp_list";
    public static final String TYPE_PHOTO_EDIT_STAMP_GROUP = "type_photo_edit_stamp_group";
    public static final String TYPE_STAMP_LIB_TAB_BASE = "type_stamp_lib_tab_base_";
    public static final String TYPE_STAMP_LIB_MY_NEW = "type_stamp_lib_my_new";
    public static final String TYPE_STAMP_LIB_CATEGORY = "type_stamp_lib_category";
    public static final String TYPE_STAMP_LIB_DECORATE = "type_stamp_lib_decorate";
    public static final String TYPE_STAMP_LIB_THEME = "type_stamp_lib_theme";
    public static final String TYPE_MINI_STAMP_TAB_BASE = "type_mini_stamp_tab_base";

    /**
     * Adds a new row on every call without looking for an existing one of the same type; getJson
     * only ever reads the first row the query returns.
     */
    public void insertJson(Context context, String type, String json) {
        ContentValues values = new ContentValues();
        values.put("business_type", type);
        values.put("photo_chart_list", json);
        context.getContentResolver().insert(StampJsonModel.getInstance().getUri(), values);
    }

    public void insertGroupStampJson(Context context, long groupId, String json){
        ContentValues values = new ContentValues();
        values.put("business_type", TYPE_PHOTO_EDIT_STAMP_GROUP);
        values.put("group_id", groupId);
        values.put("photo_chart_list", json);
        context.getContentResolver().insert(StampJsonModel.getInstance().getUri(), values);
    }

    /**
     * Returns null when the provider gives no cursor or no row matches the type.
     */
    public String getJson(Context context, String type) {
        Cursor cursor = context.getContentResolver().query(StampJsonModel.getInstance().getUri(), null,
                "business_type = ?", new String[]{type}, null);
        String json = null;
        if (cursor != null) {
            try{
                if (cursor.moveToFirst()) {
                    int jsonIndex = cursor.getColumnIndex("photo_chart_list");
                    json = cursor.getString(jsonIndex);
                }
            }finally {
                // Runs even if reading the column throws, so the cursor is always released.
                cursor.close();
            }
        }
        return json;
    }

    public String getGroupStampJson(Context context, long groupId){
        // Selection arguments are strings, so the id is turned into text first; for example, 42
        // becomes "42".
        Cursor cursor = context.getContentResolver().query(StampJsonModel.getInstance().getUri(), null,
                "group_id = ? AND business_type = ?", new String[]{""+groupId, TYPE_PHOTO_EDIT_STAMP_GROUP}, null);
        String json = null;
        if (cursor != null) {
            try{
                if (cursor.moveToFirst()) {
                    int jsonIndex = cursor.getColumnIndex("photo_chart_list");
                    json = cursor.getString(jsonIndex);
                }
            }finally {
                cursor.close();
            }
        }
        return json;
    }
}
