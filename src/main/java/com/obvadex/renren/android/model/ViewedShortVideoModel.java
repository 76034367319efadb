/*
 * Describes the table of viewed short videos, one row per video id with owner, cover, title, count
 * and time columns. getInstance returns the instance held by the Singleton holder class, created
 * on first access. getCreateSql logs the statement it builds under TAG each time it is called.
 * onUpgrade adds no steps of its own beyond BaseModel's.
 */
package com.obvadex.renren.android.model;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.obvadex.renren.android.utils.Methods;

public class ViewedShortVideoModel extends BaseModel {

    private final static String TAG = "ViewedShortVideoModel";

    private static class Singleton {
        public static ViewedShortVideoModel instance = new ViewedShortVideoModel("viewed_short_video_item");
    }

    public static ViewedShortVideoModel getInstance() {
        return Singleton.instance;
    }

    /**
     * The constructor is public, so tables with other names can reuse this schema besides the
     * shared instance.
     */
    public ViewedShortVideoModel(String tableName) {
        this.tableName = tableName;
    }

    @Override
    public String getCreateSql() {
        // video_id is UNIQUE ON CONFLICT REPLACE, so storing the same video_id again replaces the
        // earlier row and the table holds one row per video. video_viewers_id is a single INTEGER
        // column, not a list.
        String sql = "CREATE TABLE IF NOT EXISTS " + tableName + " (_id INTEGER PRIMARY KEY,"
                + ViewedShortVideoItem.VIDEO_ID + " INTEGER UNIQUE ON CONFLICT REPLACE,"
                + ViewedShortVideoItem.VIDEO_OWNER_ID + " INTEGER,"
                + ViewedShortVideoItem.VIDEO_DURATION + " INTEGER," 
                + ViewedShortVideoItem.VIDEO_TITLE + " TEXT,"
                + ViewedShortVideoItem.VIEWED_TIME + " LONG,"
                + ViewedShortVideoItem.VIEWERS_COUNT + " INTEGER,"
                + ViewedShortVideoItem.VIDEO_OWNER_HEAD_URL + " TEXT,"
                + ViewedShortVideoItem.VIDEO_COVER_HEIGHT + " INTEGER,"
                + ViewedShortVideoItem.VIDEO_COVER_WIDTH + " INTEGER,"
                + ViewedShortVideoItem.VIDEO_VIEWERS_ID + " INTEGER,"
                + ViewedShortVideoItem.VIDEO_COVER_URL + " TEXT,"
                + ViewedShortVideoItem.VIDEO_CREATE_TIME + " LONG"
                + ");";
        // Logs the full statement every time this method runs, not only when the table is actually
        // created.
        Methods.logInfo(TAG, sql);
        return sql;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db,int oldVersion,int newVersion){
        super.onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * 观看过的短视频的table
     * 
     */
    public static final class ViewedShortVideoItem implements BaseColumns {

        public static final String VIDEO_ID = "video_id";

        public static final String VIDEO_OWNER_ID = "video_owner_id";

        public static final String VIDEO_DURATION = "video_duration";

        public static final String VIDEO_TITLE = "video_title";

        public static final String VIEWED_TIME = "viewed_time";

        public static final String VIEWERS_COUNT = "viewer_count";

        public static final String VIDEO_OWNER_HEAD_URL = "video_owner_head_url";

        public static final String VIDEO_COVER_HEIGHT = "video_cover_height";

        public static final String VIDEO_COVER_WIDTH = "video_cover_width";
        
        public static final String VIDEO_VIEWERS_ID = "video_viewers_id";
        
        public static final String VIDEO_COVER_URL = "video_cover_url";
        //视频的Create time
        public static final String VIDEO_CREATE_TIME = "video_create_time";
    }

    @Override
    public Class<?> getColumnClass() {
        return ViewedShortVideoItem.class;
    }
}
