/*
 * Reads emotion rows from the content provider at the EmonticonsModel URI and turns each into an
 * Emotion, for a paged picker and for a flat list. getAllPages keeps only complete, showable rows
 * and splits them into pages of EPAGECOUNT. It also records every row's text in renEmotionCache.
 * If no page results, it loads the default emotion sets and runs the scan one more time.
 * getAllEmotion returns every row unfiltered.
 */
package com.obvadex.renren.android.ui.emotion.common;

import android.content.Context;
import android.database.Cursor;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.model.EmonticonsModel;
import com.obvadex.renren.android.network.talk.utils.L;
import com.obvadex.renren.android.ui.emotion.Emotion;
import com.obvadex.renren.android.ui.emotion.RenrenEmotionTools;

import java.util.ArrayList;
import java.util.List;

/**
 *获得表情数据dao
 *
 */
public class RenRenEmotionDao {
    /**
     * Number of shown emotions per page; 50 shown rows give pages of 20, 20 and 10; with the delete key a page fills three rows of seven.
     */
    public static final int EPAGECOUNT = 20;
    /**
     * Null until getAllPages first runs; each call replaces it with the text of every row read,
     * including rows that are not shown.
     */
    public List<String> renEmotionCache;
	private Context context;
	/**
	 * True only while the nested scan after loading defaults runs, so an empty result there
	 * returns instead of loading defaults again.
	 */
	private boolean loadingDefaults;
	public RenRenEmotionDao(Context context){
		this.context = context;
	}
	public  List<List<Emotion>> getAllPages() {
        RenrenEmotionTools.getDis();
        List<List<Emotion>> pageEmotions = new ArrayList<>();
        List<Emotion> emotions = new ArrayList<>();
        renEmotionCache = new ArrayList<>();
        // Counts shown emotions in the current page; skipped rows do not advance it.
        int index = 0;
        long time = System.currentTimeMillis();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(EmonticonsModel.getInstance().getUri(), null, null, null, null);
            // A null cursor makes moveToNext throw a NullPointerException, which the catch below
            // swallows, leaving no pages.
            while(cursor.moveToNext()) {
                Emotion emotion = new Emotion(cursor.getString(cursor.getColumnIndex("emotion")));
                emotion.setEmotionImg(cursor.getBlob(cursor.getColumnIndex("img")));
                emotion.setEmotionUrl(cursor.getString(cursor.getColumnIndex("url")));
                emotion.setSize(cursor.getString(cursor.getColumnIndex("size")));
                emotion.setEmotionShowStatus(cursor.getInt(cursor.getColumnIndex("showstatus")));
                // Only rows with an image, showstatus 1 and an image length equal to the numeric
                // size are shown; a row with a missing or non-numeric size is skipped.
                if(emotion.getEmotionImg() != null && emotion.getEmotionShowStatus() == 1 && emotion.getEmotionImg().length == parseSize(emotion.getSize())){
                    index++;
                    emotions.add(emotion);
                }

                renEmotionCache.add(cursor.getString(cursor.getColumnIndex("emotion")));

                // The page closes right after its 20th shown emotion, e.g. 45 shown rows give
                // pages of 20 and 20 here plus 5 added after the loop.
                if(index >= EPAGECOUNT){
                    pageEmotions.add(emotions);
                    emotions = new ArrayList<Emotion>();
                    index = 0;
                }
            }
            if(emotions.size() != 0){
                pageEmotions.add(emotions);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null){
                cursor.close();
            }
        }
        // Taken only when not a single emotion passed the filter, so an empty first scan recurses
        // exactly once.
        if(pageEmotions.isEmpty() && !loadingDefaults){
            L.v("empty emotions, begin get default emotions");
            RenrenEmotionTools.getDefaultEmonticons(RenrenApplication.getContext());
            RenrenEmotionTools.getDefaultYunYingEmonticons(RenrenApplication.getContext());
            // Runs the scan once more after the defaults are loaded, which also replaces
            // renEmotionCache.
            loadingDefaults = true;
            try {
                pageEmotions.addAll(getAllPages());
            } finally {
                loadingDefaults = false;
            }
            L.v("get default emotions:%d", pageEmotions.size());
        }
        return pageEmotions;
    }

    /**
     * -1 never equals an array length, and Integer.parseInt throws NumberFormatException for null
     * too, so such rows fail the size check.
     */
    private static int parseSize(String size) {
        try {
            return Integer.parseInt(size);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * No filtering, paging or default loading here; each Emotion carries only its text, and a
     * failed query yields an empty list.
     */
    public List<Emotion> getAllEmotion(){
        List<Emotion> emotions = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(EmonticonsModel.getInstance().getUri(),null,null,null, null);
            while(cursor.moveToNext()){
                Emotion emotion = new Emotion(cursor.getString(cursor.getColumnIndex("emotion")));
                emotions.add(emotion);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return emotions;
    }

}
