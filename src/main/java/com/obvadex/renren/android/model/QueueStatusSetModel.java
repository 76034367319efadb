/*
 * Describes the SQLite table for queued status posts as a singleton model. getInstance creates the
 * model once with a fixed table name. getCreateSql lists the shared queue columns, then the status
 * text, emotion, org id and privacy, then the request list and fake feed. getColumnClass returns
 * QueueStatusSetItem, and query forwards to BaseModel unchanged.
 */
package com.obvadex.renren.android.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;

public class QueueStatusSetModel extends BaseModel {

    /**
     * Shared model, null until getInstance first runs.
     */
    private static QueueStatusSetModel instance;

    private QueueStatusSetModel(String tableName) {
        this.tableName = tableName;
    }

    /**
     * The first call creates the model; later calls return the same object.
     */
    public static QueueStatusSetModel getInstance() {
        if (instance == null) {
            instance = new QueueStatusSetModel("queue_status_set_item");
        }
        return instance;
    }


    @Override
    public String getCreateSql() {
        StringBuffer sb = new StringBuffer();
        sb.append("CREATE TABLE IF NOT EXISTS ");
        sb.append(tableName);
        sb.append(" ");
        sb.append("(");
        sb.append("_id INTEGER PRIMARY KEY");
        sb.append(",");
        // Each groupId keeps one row. A conflicting insert deletes the existing row, so values the
        // new insert omits become NULL.
        sb.append("groupId LONG UNIQUE ON CONFLICT REPLACE").append(", ");
        sb.append("INTEGER").append(",");
        sb.append(QueueStatusSetItem.PUBLISH_TIME).append(" ").append("LONG").append(",");
        sb.append(QueueStatusSetItem.LOCATION).append(" ").append("TEXT").append(",");
        sb.append(QueueStatusSetItem.SEND_STATUS).append(" ").append("INTEGER").append(",");
        sb.append(QueueStatusSetItem.TOTAL_COUNT).append(" ").append("INTEGER").append(",");
        sb.append(QueueStatusSetItem.FAIL_COUNT).append(" ").append("INTEGER").append(",");
        sb.append(QueueStatusSetItem.RESEND_ENABLE).append(" ").append("INTEGER").append(",");
        sb.append(QueueStatusSetItem.REQUEST_TYPE).append(" ").append("INTEGER").append(",");
        // statusText and coolEmotion are TEXT columns.
        sb.append(QueueStatusSetItem.STATUS_TEXT).append(" ").append("TEXT").append(",");
        sb.append(QueueStatusSetItem.COOL_EMOTION).append(" ").append("TEXT").append(",");
        // massOrgId and statePrivacy are INTEGER columns holding whole numbers.
        sb.append(QueueStatusSetItem.MASS_ORG_ID).append(" ").append("INTEGER").append(",");
        sb.append(QueueStatusSetItem.STATE_PRIVACY).append(" ").append("INTEGER").append(",");
        sb.append(QueueStatusSetItem.REQUEST_LIST).append(" ").append("TEXT").append(",");
        // fakeFeed is the final column and has no trailing comma.
        sb.append(QueueStatusSetItem.FAKE_FEED).append(" ").append("TEXT");
        sb.append(");");
        return sb.toString();
    }

    @Override
    public Class<?> getColumnClass() {
        return QueueStatusSetItem.class;
    }

    /**
     * Forwards every argument unchanged to BaseModel.query.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder, SQLiteOpenHelper dbh,
                        Context context) {
        return super.query(uri, projection, selection, selectionArgs, sortOrder,
                dbh, context);
    }

    /**
     * Column names for this table. BaseColumns adds _ID, which matches the _id primary key.
     */
    public static final class QueueStatusSetItem implements BaseColumns {
        public static final String GROUP_ID = "groupId";
        public static final String SEND_STATUS = "sendStatus";
        public static final String PUBLISH_TIME = "publishTime";
        public static final String LOCATION = "location";
        public static final String TOTAL_COUNT = "totalCount";
        public static final String FAIL_COUNT = "failCount";
        public static final String RESEND_ENABLE = "resendEnable";
        public static final String REQUEST_TYPE = "requestType";
        public static final String STATUS_TEXT = "statusText";
        public static final String COOL_EMOTION = "coolEmotion";
        public static final String MASS_ORG_ID = "massOrgId";
        public static final String STATE_PRIVACY = "statePrivacy";
        public static final String REQUEST_LIST = "requestList";
        public static final String FAKE_FEED = "fakeFeed";
    }

}
