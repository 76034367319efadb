/*
 * Describes a table that maps a video id to a stored path and a time. One instance is created on
 * the first getInstance call, and the public constructor also allows others.
 */
package com.obvadex.renren.android.model;

import android.provider.BaseColumns;

public class VideoPathModel extends BaseModel{
    private static VideoPathModel mInstance = null;

    public VideoPathModel(String tableName) {
        this.tableName = tableName;
    }

    public static VideoPathModel getInstance() {
    	if(mInstance == null){
    		mInstance = new VideoPathModel("video_path_item");
    	}
        return mInstance;
    }

    @Override
    public String getCreateSql() {
        // videoId is TEXT UNIQUE ON CONFLICT REPLACE, so each id keeps only its latest path row.
        // time is typed LONG, which SQLite gives NUMERIC affinity.
        String sql = "CREATE TABLE IF NOT EXISTS " + tableName
                + " (_id INTEGER PRIMARY KEY,"
                + VideoPathItem.VIDEO_ID + " TEXT UNIQUE ON CONFLICT REPLACE,"
                + VideoPathItem.VIDEO_PATH + " TEXT,"
                + VideoPathItem.TIME + " LONG" + ");";
        return sql;
    }
    
    static public final class VideoPathItem implements BaseColumns {
        public static final String VIDEO_ID = "videoId";
        public static final String VIDEO_PATH = "videoPath";
        public static final String TIME = "time";
    }

    @Override
    public Class<?> getColumnClass() {
        return VideoPathItem.class;
    }
}
