/*
 * Describes the SQLite table for queued group status posts as a singleton model. The private
 * constructor stores the table name in BaseModel's tableName. getCreateSql turns
 * QueueGroupStatusItem's constants into a CREATE TABLE statement, getColumnClass returns that
 * holder class, and query passes straight through to the base class.
 */
package com.obvadex.renren.android.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;

public class QueueGroupStatusModel extends BaseModel {

    /**
     * Shared model, null until getInstance first runs.
     */
    private static QueueGroupStatusModel instance;

    private QueueGroupStatusModel(String tableName) {
        this.tableName = tableName;
    }

    /**
     * The first call creates the model for the fixed table name; later calls return that same
     * object.
     */
    public static QueueGroupStatusModel getInstance() {
        if (instance == null) {
            instance = new QueueGroupStatusModel("queue_group_status_item");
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
        // A replace conflict on groupId deletes the existing row before the new one is stored, so
        // a group never has two queued rows with the same groupId value.
        sb.append("groupId LONG UNIQUE ON CONFLICT REPLACE").append(", ");
        sb.append("INTEGER").append(",");
        sb.append(QueueGroupStatusItem.PUBLISH_TIME).append(" ").append("LONG").append(",");
        sb.append(QueueGroupStatusItem.SEND_STATUS).append(" ").append("INTEGER").append(",");
        sb.append(QueueGroupStatusItem.TOTAL_COUNT).append(" ").append("INTEGER").append(",");
        sb.append(QueueGroupStatusItem.FAIL_COUNT).append(" ").append("INTEGER").append(",");
        sb.append(QueueGroupStatusItem.RESEND_ENABLE).append(" ").append("INTEGER").append(",");
        sb.append(QueueGroupStatusItem.REQUEST_TYPE).append(" ").append("INTEGER").append(",");
        sb.append(QueueGroupStatusItem.STATUS_TEXT).append(" ").append("TEXT").append(",");
        sb.append(QueueGroupStatusItem.REQUEST_LIST).append(" ").append("TEXT").append(",");
        sb.append(QueueGroupStatusItem.LBS_GROUP_ID).append(" ").append("LONG").append(",");
        // INT gets INTEGER affinity in SQLite, the same as the columns declared INTEGER.
        sb.append(QueueGroupStatusItem.GROUP_FEED_SYNC_TO_RENREN).append(" ").append("INT");
        sb.append(");");
        return sb.toString();
    }

    @Override
    public Class<?> getColumnClass() {
        return QueueGroupStatusItem.class;
    }

    /**
     * Passes every argument unchanged to BaseModel.query, so it returns exactly what the inherited
     * method would.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder, SQLiteOpenHelper dbh,
            Context context) {
        return super.query(uri, projection, selection, selectionArgs, sortOrder,
                dbh, context);
    }

    /**
     * Column-name constants. BaseColumns supplies _ID, which matches the _id primary key.
     */
    public static final class QueueGroupStatusItem implements BaseColumns {
        public static final String GROUP_ID = "groupId";
        public static final String SEND_STATUS = "sendStatus";
        public static final String PUBLISH_TIME = "publishTime";
        public static final String TOTAL_COUNT = "totalCount";
        public static final String FAIL_COUNT = "failCount";
        public static final String RESEND_ENABLE = "resendEnable";
        public static final String REQUEST_TYPE = "requestType";
        public static final String REQUEST_LIST = "requestList";
        public static final String LBS_GROUP_ID = "lbsGroupId";
        public static final String STATUS_TEXT="statusText";
        public static final String GROUP_FEED_SYNC_TO_RENREN = "syncToRenren";
    }

}
