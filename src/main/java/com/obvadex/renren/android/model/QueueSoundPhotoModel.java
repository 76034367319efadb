/*
 * Defines the SQLite table for queued sound-photo posts. Unlike most of the queue models, its rows
 * are keyed by requestId, and it has no groupId, publish time or count columns. getInstance
 * creates one model for a fixed table name. getCreateSql logs through Methods.log and builds the
 * CREATE TABLE statement from QueueSoundPhotoItem's constants. getColumnClass returns that holder,
 * and query and onUpgrade forward to BaseModel.
 */
package com.obvadex.renren.android.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;

import com.obvadex.renren.android.utils.Methods;

public class QueueSoundPhotoModel extends BaseModel {

    /**
     * Public static shared model, readable directly; null until getInstance creates it.
     */
    public static QueueSoundPhotoModel instance;

    private QueueSoundPhotoModel(String tableName) {
        this.tableName = tableName;
    }

    /**
     * The first call creates the model; later calls return the same object.
     */
    public static QueueSoundPhotoModel getInstance() {
        if (instance == null) {
            instance = new QueueSoundPhotoModel("queue_sound_photo_item");
        }
        return instance;
    }

    @Override
    public String getCreateSql() {
        // Logs each time the statement is built, so every call of getCreateSql appears in the log.
        Methods.log("getCreateSql()");
        StringBuffer sb = new StringBuffer();
        sb.append("CREATE TABLE IF NOT EXISTS ");
        sb.append(tableName);
        sb.append(" ");
        sb.append("(");
        sb.append("_id INTEGER PRIMARY KEY");
        sb.append(",");
        // requestId is the replace key. Inserting requestId 7 a second time deletes the first row,
        // so only the newest record for that request is kept.
        sb.append(QueueSoundPhotoItem.REQUEST_ID).append(" ").append("LONG UNIQUE ON CONFLICT REPLACE").append(",");
        sb.append(QueueSoundPhotoItem.SEND_STATUS).append(" ").append("INTEGER").append(",");

        sb.append(QueueSoundPhotoItem.RESEND_ENABLE).append(" ").append("INTEGER").append(",");
        // soundPath and soundFilePath are two separate TEXT columns.
        sb.append(QueueSoundPhotoItem.SOUND_PATH).append(" ").append("TEXT").append(",");

        sb.append(QueueSoundPhotoItem.SOUND_FILE_PATH).append(" ").append("TEXT").append(",");
        // The rate and time columns are INTEGER and hold whole numbers.
        sb.append(QueueSoundPhotoItem.VOICE_RATE).append(" ").append("INTEGER").append(",");
        sb.append(QueueSoundPhotoItem.SOUND_TIME).append(" ").append("INTEGER").append(",");
        sb.append(QueueSoundPhotoItem.CURRENT_RECORD_TIME).append(" ").append("INTEGER").append(",");
        sb.append(QueueSoundPhotoItem.CURRENT_SOUND_PATH).append(" ").append("TEXT").append(",");
        sb.append(QueueSoundPhotoItem.PIC_PATH).append(" ").append("TEXT").append(",");
        sb.append(QueueSoundPhotoItem.HTF).append(" ").append("INTEGER").append(",");
        // friends is TEXT and friendnums is INTEGER; they are separate columns.
        sb.append(QueueSoundPhotoItem.AT_FRIENDS).append(" ").append("TEXT").append(",");
        sb.append(QueueSoundPhotoItem.FRIEND_NUMS).append(" ").append("INTEGER").append(",");
        // SQLite has no separate boolean type, so any true/false value written to these INTEGER
        // columns is stored as a number.
        sb.append(QueueSoundPhotoItem.IS_SUCCESS_RECORD).append(" ").append("INTEGER").append(",");
        sb.append(QueueSoundPhotoItem.CANCEL_DATA).append(" ").append("INTEGER").append(",");
        sb.append(QueueSoundPhotoItem.WATER_MAK_INFO).append(" ").append("TEXT").append(",");
        sb.append(QueueSoundPhotoItem.IMAGE_URL).append(" ").append("TEXT").append(",");
        sb.append(QueueSoundPhotoItem.IS_NEED_FAKE_FEED).append(" ").append("INTEGER").append(",");
        sb.append(QueueSoundPhotoItem.SOUND_URL).append(" ").append("TEXT").append(",");
        sb.append(QueueSoundPhotoItem.H5KEY).append(" ").append("TEXT").append(",");
        // photoId is declared LONG, which gives NUMERIC affinity.
        sb.append(QueueSoundPhotoItem.PHOTO_ID).append(" ").append("LONG").append(",");
        // shareTask is the final column and has no trailing comma.
        sb.append(QueueSoundPhotoItem.SHARE_TASK).append(" ").append("TEXT");
        sb.append(");");
        return sb.toString();
    }

    @Override
    public Class<?> getColumnClass() {
        return QueueSoundPhotoItem.class;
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
     * Only calls BaseModel.onUpgrade and adds no steps of its own.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);

    }

    /**
     * Column names for this table. There is no GROUP_ID here; REQUEST_ID is the unique key. Some
     * stored names differ from their constants (CURRENT_RECORD_TIME is currrecordTime), so use the
     * constants in SQL.
     */
    public static final class QueueSoundPhotoItem implements BaseColumns {
        public static final String REQUEST_ID = "requestId";

        public static final String SEND_STATUS = "sendStatus";

        public static final String RESEND_ENABLE = "resendEnable";
        public static final String SOUND_PATH = "soundPath";
        public static final String SOUND_FILE_PATH = "soundFilePath";
        public static final String VOICE_RATE = "voiceRate";
        public static final String SOUND_TIME = "soundTime";

        public static final String CURRENT_RECORD_TIME = "currrecordTime";
        public static final String CURRENT_SOUND_PATH = "currSoundPath";
        public static final String PIC_PATH = "picPath";
        public static final String HTF = "htf";
        public static final String AT_FRIENDS = "friends";
        public static final String FRIEND_NUMS = "friendnums";
        public static final String IS_SUCCESS_RECORD = "isSucessRecord";
        public static final String CANCEL_DATA = "cancelData";

        public static final String WATER_MAK_INFO = "watermakinfo";
        public static final String IMAGE_URL = "imageUrl";
        public static final String IS_NEED_FAKE_FEED = "isNeedFakeFeed";
        public static final String SOUND_URL = "soundUrl";
        public static final String H5KEY = "h5key";
        public static final String PHOTO_ID = "photoId";
        public static final String SHARE_TASK = "shareTask";

    }

}
