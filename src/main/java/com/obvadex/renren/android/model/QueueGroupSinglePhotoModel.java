/*
 * Defines the SQLite table that holds queued single-photo group posts. The lazily created
 * singleton passes its table name into the tableName field inherited from BaseModel. getCreateSql
 * reads that name and the column constants of the nested item class and builds a CREATE TABLE
 * statement from them. The statement is rebuilt on every call, so a change to a constant changes
 * the SQL directly.
 */
package com.obvadex.renren.android.model;

import android.provider.BaseColumns;

public class QueueGroupSinglePhotoModel extends BaseModel {

    /**
     * Shared model, null until the first getInstance call creates it.
     */
    private static QueueGroupSinglePhotoModel instance;

    /**
     * Private, so instances come only from getInstance; the name stored here is what getCreateSql
     * writes after CREATE TABLE.
     */
    private QueueGroupSinglePhotoModel(String tableName) {
        this.tableName = tableName;
    }

    /**
     * The first call builds the model with a fixed table name; every later call returns that same
     * object.
     */
    public static QueueGroupSinglePhotoModel getInstance() {
        if (instance == null) {
            instance = new QueueGroupSinglePhotoModel("queue_group_single_photo_item");
        }
        return instance;
    }


    @Override
    public String getCreateSql() {
        StringBuffer sb = new StringBuffer();
        // IF NOT EXISTS turns the statement into a no-op once the table exists, so a column added
        // to this list does not reach an existing database through this statement alone.
        sb.append("CREATE TABLE IF NOT EXISTS ");
        sb.append(tableName);
        sb.append(" ");
        sb.append("(");
        // INTEGER PRIMARY KEY makes _id an alias of SQLite's rowid, and it matches BaseColumns._ID
        // on the item class.
        sb.append("_id INTEGER PRIMARY KEY");
        sb.append(",");
        // Each groupId has at most one row. An insert with an existing groupId deletes the old row
        // first, so two inserts for group 42 leave only the second, and any column the second
        // insert omits comes back NULL rather than keeping its old value. Several rows may still
        // have a NULL groupId, because NULLs never collide under UNIQUE.
        sb.append("groupId LONG UNIQUE ON CONFLICT REPLACE").append(", ");
        sb.append("INTEGER").append(",");
        // LONG contains none of SQLite's affinity keywords, so this column gets NUMERIC affinity,
        // and integer timestamps are stored as integers.
        sb.append(QueueGroupSinglePhotoItem.PUBLISH_TIME).append(" ").append("LONG").append(",");
        sb.append(QueueGroupSinglePhotoItem.SEND_STATUS).append(" ").append("INTEGER").append(",");
        sb.append(QueueGroupSinglePhotoItem.TOTAL_COUNT).append(" ").append("INTEGER").append(",");
        sb.append(QueueGroupSinglePhotoItem.FAIL_COUNT).append(" ").append("INTEGER").append(",");
        sb.append(QueueGroupSinglePhotoItem.RESEND_ENABLE).append(" ").append("INTEGER").append(",");
        sb.append(QueueGroupSinglePhotoItem.REQUEST_TYPE).append(" ").append("INTEGER").append(",");
        sb.append(QueueGroupSinglePhotoItem.IMG_PATH).append(" ").append("TEXT").append(",");
        sb.append(QueueGroupSinglePhotoItem.REQUEST_LIST).append(" ").append("TEXT").append(",");
        sb.append(QueueGroupSinglePhotoItem.LBS_GROUP_ID).append(" ").append("LONG").append(",");
        sb.append(QueueGroupSinglePhotoItem.GROUP_FEED_SYNC_TO_RENREN).append(" ").append("INT").append(",");
        sb.append(QueueGroupSinglePhotoItem.ALBUM_ID).append(" ").append("TEXT").append(",");
        sb.append(QueueGroupSinglePhotoItem.ALBUM_TITLE).append(" ").append("TEXT").append(",");
        sb.append(QueueGroupSinglePhotoItem.PHOTO_DESC).append(" ").append("TEXT").append(",");
        sb.append(QueueGroupSinglePhotoItem.VIP_STAMP_IDS).append(" ").append("TEXT").append(",");
        // The last column has no trailing comma, so a column appended after it needs a comma added
        // here.
        sb.append(QueueGroupSinglePhotoItem.VIP_FILTER_IDS).append(" ").append("TEXT");
        sb.append(");");
        return sb.toString();
    }

    @Override
    public Class<?> getColumnClass() {
        return QueueGroupSinglePhotoModel.class;
    }


    /**
     * Column names for this table. BaseColumns adds _ID ("_id") and _COUNT. GROUP_ID has the same
     * value as the groupId literal in the create statement.
     */
    public static final class QueueGroupSinglePhotoItem implements BaseColumns {
        public static final String GROUP_ID = "groupId";
        public static final String SEND_STATUS = "sendStatus";
        public static final String PUBLISH_TIME = "publishTime";
        /** 照片总数 */
        public static final String TOTAL_COUNT = "totalCount";
        public static final String FAIL_COUNT = "failCount";
        public static final String RESEND_ENABLE = "resendEnable";
        public static final String REQUEST_TYPE = "requestType";

        /** 图片路径 */
        public static final String IMG_PATH = "imgPath";
        public static final String REQUEST_LIST = "requestList";
        public static final String LBS_GROUP_ID = "lbsGroupId";

        public static final String GROUP_FEED_SYNC_TO_RENREN = "syncToRenren";
        public static final String ALBUM_ID = "albumId";
        public static final String ALBUM_TITLE = "albumTitle";
        public static final String PHOTO_DESC = "photoDesc";
        public static final String VIP_STAMP_IDS = "vipStampIds";
        public static final String VIP_FILTER_IDS = "vipFilterIds";

    }


}
