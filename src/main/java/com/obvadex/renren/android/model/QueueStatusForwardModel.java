/*
 * Defines the SQLite table for queued forwarded statuses as a singleton model. getInstance creates
 * the model once for a fixed table name. getCreateSql lists the shared queue columns, then the
 * forward reason, ids and comment flags, then the request list and fake feed. getColumnClass
 * returns QueueStatusForwardItem, and query delegates to BaseModel unchanged.
 */
package com.obvadex.renren.android.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;

public class QueueStatusForwardModel extends BaseModel {

    /**
     * Shared model, null until getInstance first runs.
     */
    private static QueueStatusForwardModel instance;

    private QueueStatusForwardModel(String tableName) {
        this.tableName = tableName;
    }

    /**
     * The first call creates the model; every later call returns the same object.
     */
    public static QueueStatusForwardModel getInstance() {
        if (instance == null) {
            instance = new QueueStatusForwardModel("queue_status_forward_item");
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
        // groupId is unique with replace. A repeated groupId deletes the old row, and the new row
        // alone remains.
        sb.append("groupId LONG UNIQUE ON CONFLICT REPLACE").append(",");
        // LONG gives NUMERIC affinity; integer times are stored as integers.
        sb.append(QueueStatusForwardItem.PUBLISH_TIME).append(" ").append("LONG").append(",");
        sb.append(QueueStatusForwardItem.LOCATION).append(" ").append("TEXT").append(",");
        sb.append(QueueStatusForwardItem.SEND_STATUS).append(" ").append("INTEGER").append(",");
        sb.append(QueueStatusForwardItem.TOTAL_COUNT).append(" ").append("INTEGER").append(",");
        sb.append(QueueStatusForwardItem.FAIL_COUNT).append(" ").append("INTEGER").append(",");
        sb.append(QueueStatusForwardItem.RESEND_ENABLE).append(" ").append("INTEGER").append(",");
        sb.append(QueueStatusForwardItem.REQUEST_TYPE).append(" ").append("INTEGER").append(",");
        // The forward reason is stored as TEXT.
        sb.append(QueueStatusForwardItem.FORWARD_REASON).append(" ").append("TEXT").append(",");
        // Both forward ids are declared LONG, which gives NUMERIC affinity, so large whole numbers
        // fit in SQLite's 64-bit integer storage.
        sb.append(QueueStatusForwardItem.FORWARD_ID).append(" ").append("LONG").append(",");
        sb.append(QueueStatusForwardItem.FORWARD_OWNER_ID).append(" ").append("LONG").append(",");
        // The two comment columns are INTEGER, so any flag value is stored as a number.
        sb.append(QueueStatusForwardItem.IS_COMMENT_OWNER).append(" ").append("INTEGER").append(",");
        sb.append(QueueStatusForwardItem.IS_COMMENT_ORIGIN).append(" ").append("INTEGER").append(",");
        sb.append(QueueStatusForwardItem.REQUEST_LIST).append(" ").append("TEXT").append(",");
        // fakeFeed is the final column and has no trailing comma.
        sb.append(QueueStatusForwardItem.FAKE_FEED).append(" ").append("TEXT");
        sb.append(");");
        return sb.toString();
    }

    @Override
    public Class<?> getColumnClass() {
        return QueueStatusForwardItem.class;
    }

    /**
     * Passes all arguments unchanged to BaseModel.query.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder, SQLiteOpenHelper dbh,
                        Context context) {
        return super.query(uri, projection, selection, selectionArgs, sortOrder,
                dbh, context);
    }

    /**
     * Column names for this table. IS_COMMENT_ORIGIN is stored as isCommentOriginal, so SQL should
     * use the constant rather than a name derived from the field.
     */
    public static final class QueueStatusForwardItem implements BaseColumns {
        public static final String GROUP_ID = "groupId";
        public static final String SEND_STATUS = "sendStatus";
        public static final String PUBLISH_TIME = "publishTime";
        public static final String LOCATION = "location";
        public static final String TOTAL_COUNT = "totalCount";
        public static final String FAIL_COUNT = "failCount";
        public static final String RESEND_ENABLE = "resendEnable";
        public static final String REQUEST_TYPE = "requestType";
        public static final String FORWARD_REASON = "forwardReason";
        public static final String FORWARD_ID = "forwardId";
        public static final String FORWARD_OWNER_ID = "forwardOwnerId";
        public static final String IS_COMMENT_OWNER = "isCommentOwner";
        public static final String IS_COMMENT_ORIGIN = "isCommentOriginal";
        public static final String REQUEST_LIST = "requestList";
        public static final String FAKE_FEED = "fakeFeed";
    }

}
