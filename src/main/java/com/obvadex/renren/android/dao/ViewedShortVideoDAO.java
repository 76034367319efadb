/*
 * Keeps a per-viewer history of watched short videos in the content provider at
 * ViewedShortVideoModel's URI, with rows keyed by video_id together with video_viewers_id.
 * Recording a view first calls isContainsItem, which runs the unordered query. If a row comes
 * back, only its viewed time and viewer count are updated; otherwise a full row is inserted.
 * Deletes remove one video, rows older than an age window, or every row of a viewer. The two query
 * overloads turn cursor rows into ShortVideoModel objects and return null instead of an empty list
 * when nothing matches.
 */
package com.obvadex.renren.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.model.ViewedShortVideoModel;
import com.obvadex.renren.android.profile.shortVideo.ShortVideoModel;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.video.play.entity.ShortVideoItem;

import java.util.Vector;

/**
 * Holds no data between calls apart from the log tag, so each method works only through the
 * ContentResolver of the Context passed in.
 */
public class ViewedShortVideoDAO implements DAO{

    private final String TAG = "ViewedShortVideoDAO";

    public ViewedShortVideoDAO(){
    }

    /**
     * The time argument becomes viewed_time and the id argument becomes video_viewers_id;
     * deleteItemByTime later compares viewed_time with System.currentTimeMillis().
     */
    public void insertShortVideoItem(Context context, long time, ShortVideoItem viewItem, int id){
        // A view of a video whose owner is the logged-in user (Variables.user_id) is not recorded
        // at all.
        if(viewItem.userId == Variables.user_id){
            return;
        }
        Log.v(TAG, "Log in ViewedShortVideoDAO");
        // The existence check matches on Variables.user_id, while the update and insert below use
        // the id argument, so both steps hit the same row only when the two are equal.
        ShortVideoModel item = isContainsItem(context, viewItem);
        if(item != null) {
            // Only viewed_time and viewer_count change here; title, cover and the other columns
            // keep the values from the first insert.
            updateItem(context, viewItem.id, viewItem.viewerCount, time, id);
            Log.i("wxn", "insert update item");
            return;
        }
        ContentValues values = new ContentValues();
        values.put("video_id", viewItem.id);
        values.put("video_owner_id", viewItem.userId);
        values.put("video_duration", viewItem.totalTime);
        values.put("video_create_time", viewItem.createTime);
        values.put("video_cover_url", viewItem.coverUrl);
        values.put("video_title", viewItem.title);
        values.put("video_owner_head_url", viewItem.headUrl);
        values.put("viewer_count", viewItem.viewerCount);
        values.put("video_cover_width", viewItem.width);
        values.put("video_cover_height", viewItem.height);
        values.put("viewed_time", time);
        values.put("video_viewers_id", id);
        // Reached only when no matching row was found, so a repeated view updates the existing row
        // instead of adding a second one.
        context.getContentResolver().insert(ViewedShortVideoModel.getInstance().getUri(), values);
    }

    /**
     * Both values are bound as arguments, so a call with videoId 42 and id 7 removes only rows
     * where video_id is 42 and video_viewers_id is 7.
     */
    public void deleteItem(Context context, long videoId, int id){
        String[] params=new String[2];
        params[0] = Long.toString(videoId);
        params[1] = String.valueOf(id);
        context.getContentResolver().delete(ViewedShortVideoModel.getInstance().getUri(),
                "video_id=? and video_viewers_id=?", params);
    }

    /**
     * Here time is an age window, not a timestamp: with time 86400000 and a current clock of
     * 1000000000000 the cutoff is 999913600000, and rows of that viewer with an earlier
     * viewed_time are deleted.
     */
    public void deleteItemByTime(Context context, long time, long id){
        String[] params=new String[1];
        params[0] = String.valueOf(id);
        // The cutoff is computed once, at call time, and written into the selection text as a
        // number; only the viewer id is passed as a bound argument.
        context.getContentResolver().delete(ViewedShortVideoModel.getInstance().getUri(),
                "viewed_time<" +( System.currentTimeMillis() - time)
                        + " and video_viewers_id=?", params);

    }

    public void deleteAllItem(Context context, long id){
        String[] params=new String[1];
        params[0] = String.valueOf(id);
        context.getContentResolver().delete(ViewedShortVideoModel.getInstance().getUri(),
                "video_viewers_id=?", params);
    }

    /**
     * The count of changed rows returned by update is not read, so a call that matches no row has
     * no effect and reports nothing.
     */
    public void updateItem(Context context, long videoId, int viewerCount, long time, int id){
        ContentValues values = new ContentValues();
        values.put("viewed_time", time);
        values.put("viewer_count", viewerCount);
        String[] params=new String[2];
        params[0] = String.valueOf(videoId);
        params[1] = String.valueOf(id);
        context.getContentResolver().update(ViewedShortVideoModel.getInstance().getUri(), values,
                "video_id=? and video_viewers_id=?", params);
    }

    /**
     * The selection and its arguments go to the provider unchanged, and no sort order is given, so
     * rows come back in whatever order the provider returns them.
     */
    public Vector<ShortVideoModel> getItemsBySelection(Context context, String selections, String[] args){
        Cursor cursor = null;
        Vector<ShortVideoModel> items = new Vector<ShortVideoModel>();
        try {
            cursor = context.getContentResolver().query(ViewedShortVideoModel.getInstance().getUri(), new String[]{
                            "video_id", "video_viewers_id", "video_owner_id",
                            "video_duration", "video_title", "video_create_time",
                            "video_cover_url", "video_owner_head_url",
                            "video_cover_height", "video_cover_width",
                            "viewed_time", "viewer_count"},
                    selections, args, null);

            // An empty result yields null, not an empty vector; the finally block still closes a
            // non-null cursor on this return.
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }

            // Columns are located by name, so the order of the projection above does not matter; a
            // missing column throws, the outer catch handles it, and the method returns null.
            int videoIdIndex = cursor.getColumnIndexOrThrow("video_id");
            int viewersIdIndex = cursor.getColumnIndexOrThrow("video_viewers_id");
            int ownerIdIndex = cursor.getColumnIndexOrThrow("video_owner_id");
            int durationIndex = cursor.getColumnIndexOrThrow("video_duration");
            int titleIndex = cursor.getColumnIndexOrThrow("video_title");
            int createTimeIndex = cursor.getColumnIndexOrThrow("video_create_time");
            int coverUrlIndex = cursor.getColumnIndexOrThrow("video_cover_url");
            int headUrlIndex = cursor.getColumnIndexOrThrow("video_owner_head_url");
            int viewedTimeIndex = cursor.getColumnIndexOrThrow("viewed_time");
            int viewerNumberIndex = cursor.getColumnIndexOrThrow("viewer_count");
            int heightIndex = cursor.getColumnIndexOrThrow("video_cover_height");
            int widthIndex = cursor.getColumnIndexOrThrow("video_cover_width");

            // A failing row stops reading; the rows read so far are returned
            try {
                do {
                    // The video id is read as long; the other ids, duration and cover sizes as int.
                    long id = cursor.getLong(videoIdIndex);
                    int viewedId = cursor.getInt(viewersIdIndex);
                    int ownerId = cursor.getInt(ownerIdIndex);
                    int duration = cursor.getInt(durationIndex);
                    String  title = cursor.getString(titleIndex);
                    long createTime = cursor.getLong(createTimeIndex);
                    String coverUrl = cursor.getString(coverUrlIndex);
                    String headUrl = cursor.getString(headUrlIndex);
                    long viewedTime = cursor.getLong(viewedTimeIndex);
                    int viewerCount = cursor.getInt(viewerNumberIndex);
                    int coverHeight = cursor.getInt(heightIndex);
                    int coverWidth = cursor.getInt(widthIndex);
                    ShortVideoModel shortVideoModel = new ShortVideoModel();
                    shortVideoModel.id = id;
                    shortVideoModel.totalTime = duration;
                    shortVideoModel.coverUrl = coverUrl;
                    shortVideoModel.headUrl = headUrl;
                    shortVideoModel.viewedTime = viewedTime;
                    shortVideoModel.viewerCount = viewerCount;
                    shortVideoModel.viewedUserId = viewedId;
                    shortVideoModel.title = title;
                    shortVideoModel.userId = ownerId;
                    shortVideoModel.createTime = createTime;
                    shortVideoModel.height = coverHeight;
                    shortVideoModel.width = coverWidth;
                    items.add(shortVideoModel);
                } while (cursor.moveToNext());
            }catch (Exception e){
                e.printStackTrace();
            }
            // The vector holds at least one model unless the very first row failed, in which case
            // it comes back empty.
            return items;
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        // Reached only when the query or a column lookup threw.
        return null;
    }

    /**
     * Same result and null rules as the overload above, but rows come in descending _id order, so
     * the most recently inserted rows come first. limitNumber and limitStart are not applied: the
     * viewed-history screen shows every row at once and offers no "load more".
     */
    public Vector<ShortVideoModel> getItemsBySelection(Context context, String selections, String[] args,
                                                       int limitNumber, int limitStart){
        Cursor cursor = null;
        Vector<ShortVideoModel> items = new Vector<ShortVideoModel>();
        try {
            cursor = context.getContentResolver().query(ViewedShortVideoModel.getInstance().getUri(), new String[]{
                            "video_id", "video_viewers_id", "video_owner_id",
                            "video_duration", "video_title", "video_create_time",
                            "video_cover_url", "video_owner_head_url",
                            "video_cover_height", "video_cover_width",
                            "viewed_time", "viewer_count"},
                    selections, args, "_id DESC");

            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }

            int videoIdIndex = cursor.getColumnIndexOrThrow("video_id");
            int viewersIdIndex = cursor.getColumnIndexOrThrow("video_viewers_id");
            int ownerIdIndex = cursor.getColumnIndexOrThrow("video_owner_id");
            int durationIndex = cursor.getColumnIndexOrThrow("video_duration");
            int titleIndex = cursor.getColumnIndexOrThrow("video_title");
            int createTimeIndex = cursor.getColumnIndexOrThrow("video_create_time");
            int coverUrlIndex = cursor.getColumnIndexOrThrow("video_cover_url");
            int headUrlIndex = cursor.getColumnIndexOrThrow("video_owner_head_url");
            int viewedTimeIndex = cursor.getColumnIndexOrThrow("viewed_time");
            int viewerNumberIndex = cursor.getColumnIndexOrThrow("viewer_count");
            int heightIndex = cursor.getColumnIndexOrThrow("video_cover_height");
            int widthIndex = cursor.getColumnIndexOrThrow("video_cover_width");

            // A failing row stops reading; the rows read so far are returned
            try {
                do {
                    long id = cursor.getLong(videoIdIndex);
                    int viewedId = cursor.getInt(viewersIdIndex);
                    int ownerId = cursor.getInt(ownerIdIndex);
                    int duration = cursor.getInt(durationIndex);
                    String  title = cursor.getString(titleIndex);
                    long createTime = cursor.getLong(createTimeIndex);
                    String coverUrl = cursor.getString(coverUrlIndex);
                    String headUrl = cursor.getString(headUrlIndex);
                    long viewedTime = cursor.getLong(viewedTimeIndex);
                    int viewerCount = cursor.getInt(viewerNumberIndex);
                    int coverHeight = cursor.getInt(heightIndex);
                    int coverWidth = cursor.getInt(widthIndex);
                    ShortVideoModel shortVideoModel = new ShortVideoModel();
                    shortVideoModel.id = id;
                    shortVideoModel.totalTime = duration;
                    shortVideoModel.coverUrl = coverUrl;
                    shortVideoModel.headUrl = headUrl;
                    shortVideoModel.viewedTime = viewedTime;
                    shortVideoModel.viewerCount = viewerCount;
                    shortVideoModel.viewedUserId = viewedId;
                    shortVideoModel.title = title;
                    shortVideoModel.userId = ownerId;
                    shortVideoModel.createTime = createTime;
                    shortVideoModel.height = coverHeight;
                    shortVideoModel.width = coverWidth;
                    items.add(shortVideoModel);
                } while (cursor.moveToNext());
            }catch (Exception e){
                e.printStackTrace();
            }
            return items;
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        // As in the first overload, only a failure in the query or a column lookup reaches this
        // point.
        return null;
    }

    /**
     * Counts a video as present for the current user when at least one row matches. Zero rows
     * return null.
     */
    public ShortVideoModel isContainsItem(Context context, ShortVideoItem videoItem){
        // Uses the unordered overload, so when several rows match, which one is returned depends
        // on the provider's row order.
        Vector<ShortVideoModel> items = getItemsBySelection(context, "video_id=? and video_viewers_id=?",
                new String[]{Long.toString(videoItem.id), String.valueOf(Variables.user_id)});
        // The isEmpty test covers the case where the query found rows but the first one could not
        // be read.
        if(items == null || items.isEmpty()){
            return null;
        }else{
            return items.get(0);
        }
    }

}
