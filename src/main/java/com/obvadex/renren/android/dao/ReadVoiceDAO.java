/*
 * Records which voice messages have been read by storing their ids through the content provider
 * that ReadVoiceModel points to. insertReadVoiceRecord adds one id, and getReadVoiceRecords
 * returns recent ids, newest first.
 */
package com.obvadex.renren.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.obvadex.renren.android.model.ReadVoiceModel;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.List;

public class ReadVoiceDAO implements DAO{

	public final String TAG = "ReadVoiceDAO";

	public void insertReadVoiceRecord(Context context, long voiceId) throws Exception {
		// An id of zero is ignored and no row is written.
		if(voiceId == 0){
			return ;
		}
		Log.d(TAG,"lmn, insertReadVoiceRecord, voiceId:" + voiceId);

		ContentValues contentValues = new ContentValues();
		contentValues.put("id", voiceId);
		
		context.getContentResolver().insert(ReadVoiceModel.getInstance().getUri(), contentValues);
	}

	public List<Long> getReadVoiceRecords(Context context,int limit) {
		List<Long> readVoiceList = new ArrayList<Long>();
		String[] emotion_status = new String[] {
			"id",	
		};
	    Cursor c = null;
	    try {
	        c = context.getContentResolver().query(ReadVoiceModel.getInstance().getUri(),
	        		emotion_status, null, null, "_id DESC Limit "+limit);
	        if (c != null && c.moveToFirst()) {
	            final int emotionIndex = c.getColumnIndexOrThrow("id");
	            // A failure partway through keeps the ids already read instead of discarding them.
	            try {
	                do {
	                	readVoiceList.add(c.getLong(emotionIndex));
	                } while (c.moveToNext());
	            } catch (Exception e) {
	                Log.e(TAG,"lmn, catch exception-----");
	                ThrowableExtension.printStackTrace(e);
	            }
	       }
	    } catch (Exception e) {
	    	Log.e(TAG,"lmn, catch exception...");
	    	ThrowableExtension.printStackTrace(e);
	    } finally {
	        if (c != null) {
	            c.close();
	        }
	    }
	    // The list is never null; it is empty if the query returns nothing or fails.
	    return readVoiceList;
	}
}
