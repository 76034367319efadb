/*
 * Maps a video id to a stored path and time in a provider table. insertVideoPath adds a row, and
 * the two getters query by videoId for one column each. For an empty id or no match, they return
 * null and 0.
 */
package com.obvadex.renren.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.obvadex.renren.android.model.VideoPathModel;

import java.util.Vector;

public class VideoPathDAO implements DAO {
	private static VideoPathDAO mInstance;
	
	/**
	 * Creates mInstance on the first call; later calls return that same object.
	 */
	public VideoPathDAO getInstance() {
		if(null == mInstance) {
			mInstance = new VideoPathDAO();
		}
		return mInstance;
	}

	/**
	 * Adds a row on every call, so repeated inserts for one videoId leave several rows for the
	 * getters to scan.
	 */
	public void insertVideoPath(long time,String videoId,String videoPath, Context context) {
		Vector<ContentValues> v = new Vector<ContentValues>();
			ContentValues values = new ContentValues();
			values.put("videoId", videoId);
			values.put("videoPath", videoPath);
			values.put("time", time);
			v.add(values);
		ContentValues[] cv = new ContentValues[v.size()];
		v.copyInto(cv);
		context.getContentResolver().bulkInsert(VideoPathModel.getInstance().getUri(), cv);
	}
	
	public String getVideoPathById(String videoId, Context context) {
		if(TextUtils.isEmpty(videoId)){
			return null;
		}
		String videoPath = null;
		String[] columns = {"videoPath"
	             };
		String where = "videoId" + "=?";
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver()
					.query(VideoPathModel.getInstance().getUri(), columns, where, new String[]{videoId}, null);
			// On a new cursor, moveToNext moves to the first row, just as moveToFirst would.
			if (cursor != null && cursor.moveToNext()) {
				// the last matching row wins
				try {
					do {
						videoPath = cursor.getString(cursor.getColumnIndexOrThrow("videoPath"));
					} while (cursor.moveToNext());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return videoPath;
	}
	
	public long getVideoTimeById(String videoId, Context context) {
		if(TextUtils.isEmpty(videoId)){
			return 0;
		}
		long videoTime = 0;
		String[] columns = {"time"
	             };
		String where = "videoId" + "=?";
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver()
					.query(VideoPathModel.getInstance().getUri(), columns, where, new String[]{videoId}, null);
			if (cursor != null && cursor.moveToNext()) {
				// the last matching row wins
				try {
					do {
						// A failure while reading keeps whatever time the last good row produced,
						// or 0.
						videoTime = cursor.getLong(cursor.getColumnIndexOrThrow("time"));
					} while (cursor.moveToNext());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return videoTime;
	}
}
