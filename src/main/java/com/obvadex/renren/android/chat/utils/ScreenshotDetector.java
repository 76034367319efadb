/*
 * Detects whether an image was added to the external MediaStore while a given message was shown.
 * markTraceTime stores the start time and message id and re-counts the images. checkShot then
 * stores the end time and re-queries the images sorted by date taken. It checks whether the newest
 * one was taken between the two times and records the result per message id in viewdList; a later
 * false never overwrites a stored true. The singleton keeps a single cursor, and each query closes
 * it and replaces it.
 */
package com.obvadex.renren.android.chat.utils;

import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import com.obvadex.renren.android.base.RenrenApplication;

import java.util.HashMap;

public class ScreenshotDetector {
	private static final String TAG = "ScreenShot";
	/**
	 * Image count from the last query; checkShot only inspects the newest image when the new count
	 * is at least this value.
	 */
	private int historyimagenum;
	long trace_start_time;
	long trace_end_time;
	String correct_msgid;

	/**
	 * Maps a message id to whether a screenshot was seen while it was traced; checkShot fills it
	 * in.
	 */
	public HashMap<String, Boolean> viewdList = new HashMap<String, Boolean>();
	private Cursor localCursor;
    private String[] arrayOfString = { MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.DATE_TAKEN };

	static ScreenshotDetector inst;

	public static ScreenshotDetector getInstance() {
		if (inst == null)
			inst = new ScreenshotDetector();
		return inst;
	}

	/**
	 * If the first query throws, the constructor returns early, and correct_msgid stays null
	 * instead of empty.
	 */
	private ScreenshotDetector() {
    	try {
			localCursor =  MediaStore.Images.Media.query
			(RenrenApplication.getContext().getContentResolver(),
			MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOfString,
			null, MediaStore.Images.ImageColumns.DATE_TAKEN);
    	} catch (Exception e) {
    		Log.e("Screenshot", "Null localCursor " + e.toString());
    		return;
		}
		if (localCursor != null) {
			historyimagenum = localCursor.getCount();
		}
		this.trace_start_time = 0;
		this.trace_end_time = 0;
		this.correct_msgid = "";
	}

	public boolean checkShot() {
		this.trace_end_time = System.currentTimeMillis();
		if (localCursor != null)
			localCursor.close();
		localCursor = MediaStore.Images.Media.query
				(RenrenApplication.getContext().getContentResolver(),
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOfString,
				null, MediaStore.Images.ImageColumns.DATE_TAKEN);
		Log.d(TAG, "checkShot " + localCursor);
		try {
			// If the count dropped below the baseline, checkShot falls through to false and leaves
			// viewdList unchanged. The DATE_TAKEN sort has no direction, so it is ascending and
			// the last row is the newest image.
			if (localCursor != null && localCursor.getCount() >= historyimagenum) {
				localCursor.moveToLast();// 游标移到最后一行
				int index = localCursor
						.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN);
				int count = localCursor.getCount();
				Log.d(TAG, "index " + index + " count " + count);
				if (index >= 0 && count > 0) {
					// DATE_TAKEN is in epoch milliseconds, so it compares directly with the
					// currentTimeMillis bounds; for example, start 1000, end 5000 and taken 3000
					// gives true. A null value makes parseLong throw, and the catch turns that
					// into false.
					Long filedatateaken = Long.parseLong(localCursor.getString(index));
					Log.d(TAG, "starttime " + this.trace_start_time);
					Log.d(TAG, "filedatateaken " + filedatateaken);
					Log.d(TAG, "end time " + this.trace_end_time);
					if (filedatateaken >= this.trace_start_time && filedatateaken <= this.trace_end_time) {
						Log.d(TAG, "put correct_msgid " + this.correct_msgid + " true");
						this.viewdList.put(this.correct_msgid, true);
						// Stores the new count as the baseline for the next check.
						historyimagenum = localCursor.getCount();
						return true;
					} else {
						Log.d(TAG, "put correct_msgid " + this.correct_msgid + " false");
						if (!this.viewdList.containsKey(this.correct_msgid))
							this.viewdList.put(this.correct_msgid, false);
					}
				} else {
					return false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "error " + e);
			return false;
		}
		return false;
	}

	/**
	 * Call this before checkShot for a message; the re-query makes images that already exist part
	 * of the baseline count.
	 */
	public void markTraceTime(String correct_msgid) {
		this.trace_start_time = System.currentTimeMillis();
		Log.d(TAG, "markTraceTime " + correct_msgid + " time " + this.trace_start_time);
		this.correct_msgid = correct_msgid;
		updatePicHistory();
	}

	private void updatePicHistory() {
		if (localCursor != null)
			localCursor.close();
    	try {
			localCursor =  MediaStore.Images.Media.query
			(RenrenApplication.getContext().getContentResolver(),
			MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOfString,
			null, MediaStore.Images.ImageColumns.DATE_TAKEN);
			// If the query returns null, getCount throws and the catch logs it, so the previous
			// count stays.
			historyimagenum = localCursor.getCount();
    	} catch (Exception e) {
    		Log.e("Screenshot", "Null localCursor " + e.toString());
    		return;
    	}
	}
}
