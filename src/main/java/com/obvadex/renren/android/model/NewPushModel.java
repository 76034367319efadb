/*
 * Schema model for the new_push_item table. The shared instance lives in a holder class and is
 * created on the first call to getInstance, while the public constructor lets other code build
 * further instances.
 */
package com.obvadex.renren.android.model;

import android.provider.BaseColumns;

/**
 * 在本地持久化存储所有的新实时通知信息条目
 */
public class NewPushModel extends BaseModel {

    public NewPushModel(String table_name) {
        this.tableName = table_name;
    }

    private static class Singleton {
        public static NewPushModel instance = new NewPushModel("new_push_item");
    }

    public static NewPushModel getInstance() {
        return Singleton.instance;
    }

    @Override
    public String getCreateSql() {
        // The constant ID maps to the column news_id, which is UNIQUE ON CONFLICT REPLACE, so a
        // repeated news_id replaces the earlier row. is_notify is an INTEGER with no default.
        return "CREATE TABLE IF NOT EXISTS " + tableName + " ("
                + NewPushItem._ID + " INTEGER PRIMARY KEY,"
                + NewPushItem.ID + " LONG UNIQUE ON CONFLICT REPLACE,"
                + NewPushItem.TYPE + " INTEGER,"
                + NewPushItem.HEAD_URL + " TEXT,"
                + NewPushItem.TIME + " LONG,"
                + NewPushItem.IS_NOTIFY + " INTEGER"
                + ");";
    }

    @Override
    public Class<?> getColumnClass() {
        return NewPushItem.class;
    }

    public static final class NewPushItem implements BaseColumns {
        public static final String ID = "news_id";
        public static final String TYPE = "type";
        public static final String HEAD_URL = "head_url";
        public static final String TIME = "time";
        public static final String IS_NOTIFY = "is_notify";
    }
}
