/*
 * Reads and writes the recently used emotions table through EmotionDb, opening and closing the
 * database on each call. Reads sort rows by time, newest first, keep only a page's worth and
 * delete older rows as they pass. updateEmotionItem refreshes a row's time so it moves to the
 * front of the next read. insertEmotion relies on the table's unique emotion column to replace an
 * existing row with the same name.
 */
package com.obvadex.renren.android.ui.emotion.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obvadex.renren.android.ui.emotion.Emotion;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.List;

public class EmotionDao {

    public static final int EPAGESIZE=20;
    /**
     * Builds each Emotion from its name alone, without image or url. The index is checked before
     * it is incremented, so rows 0 through 20 are kept (21 rows) and every row from the 22nd on is
     * deleted.
     */
    public  List<Emotion> getAllEmotiom(){
        List<Emotion> result = new ArrayList<Emotion>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = this.db.getWritableDatabase();

            cursor = db.query(EmotionColunms.TABLENAME, null, null, null, null, null, EmotionColunms.TIME+" desc");
            int index=0;
            while (cursor.moveToNext()) {
                Emotion emotion=new Emotion(cursor.getString(cursor.getColumnIndex(EmotionColunms.EMOTION)));
                if(index>EPAGESIZE){
                    db.delete(EmotionColunms.TABLENAME, EmotionColunms.EMOTION + "=?", new String[] { emotion.getEmotionName() });
                }else{
                result.add(emotion);
                }
                index++;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return result;
    }
    /**
     * Returns at most one page, holding up to 20 emotions with image and url, or an empty list
     * when the table is empty. commonCache is created on first use, and each call appends the kept
     * emotions to it without clearing it first.
     */
    public List<List<Emotion>> getCommentPages(){

	    List<List<Emotion>> result = new ArrayList<List<Emotion>>();
        List<Emotion> page=new ArrayList<Emotion>();
        if(commonCache==null){
            commonCache=new ArrayList<Emotion>();
        }
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = this.db.getWritableDatabase();

            cursor = db.query(EmotionColunms.TABLENAME, null, null, null, null, null, EmotionColunms.TIME+" desc");
	        int index=0;
            while (cursor.moveToNext()) {
	            // The index is incremented before the check, so rows 1 through 20 are kept and the
	            // 21st onward are deleted.
	            index++;
                Emotion emotion=new Emotion(cursor.getString(cursor.getColumnIndex(EmotionColunms.EMOTION)));
                emotion.setEmotionImg(cursor.getBlob(cursor.getColumnIndex(EmotionColunms.IMG)));
                emotion.setEmotionUrl(cursor.getString(cursor.getColumnIndex(EmotionColunms.URL)));
                if(index>EPAGESIZE){
                    db.delete(EmotionColunms.TABLENAME, EmotionColunms.EMOTION + "=?", new String[] { emotion.getEmotionName() });
                    continue;
                }
                page.add(emotion);
                commonCache.add(emotion);

            }
	        // An empty table yields an empty result rather than a list holding an empty page.
	        if (page.size() != 0) {
		        result.add(page);
	        }

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
	    return result;
    }
    /**
     * Returns the number of rows updated: 0 when the name is not stored, or -1 if an exception was
     * caught. The fresh time puts the row first in the next query ordered by time descending.
     */
    public int updateEmotionItem(Emotion emotion){
        SQLiteDatabase db = null;
        int result=-1;
        try {
            db = this.db.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(EmotionColunms.TIME, System.currentTimeMillis());
            result= db.update(EmotionColunms.TABLENAME, values, EmotionColunms.EMOTION + "=?", new String[] { emotion.getEmotionName() });

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return result;
    }
    /**
     * Not wrapped in try, so database errors reach the caller; returns true when at least one row
     * was removed.
     */
    public boolean deleteEmotionItem(Emotion emotion){
        SQLiteDatabase db =this.db.getWritableDatabase();
        int result = db.delete(EmotionColunms.TABLENAME,  EmotionColunms.EMOTION + "=?",new String[] { emotion.getEmotionName() });
        db.close();
        return result>0;
    }
    /**
     * Null until getCommentPages first runs.
     */
    public List<Emotion> commonCache;
    /**
     * SIZE is written as the text of the image's byte length; a null image throws inside the try,
     * and the catch block swallows it, so no row is inserted.
     */
    public void insertEmotion(Emotion emotion){
        SQLiteDatabase db = null;
        try {
            db = this.db.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(EmotionColunms.SIZE, ""+emotion.getEmotionImg().length);
            values.put(EmotionColunms.IMG, emotion.getEmotionImg());
            values.put(EmotionColunms.TIME, System.currentTimeMillis());
            values.put(EmotionColunms.EMOTION, emotion.getEmotionName());
            values.put(EmotionColunms.URL, emotion.getEmotionUrl());
            db.insert(EmotionColunms.TABLENAME,EmotionColunms.EMOTION, values);

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (db != null) {
                db.close();
            }
        }

    }
    /**
     * Each DAO owns its own open helper, so separate instances open the same file independently.
     */
    public EmotionDao(Context context){
        db=new EmotionDb(context);
    }
    private EmotionDb db;
}
