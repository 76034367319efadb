/*
 * Saves photo stamp records through a content provider at the StampModel URI and maps them to and
 * from Stamp objects. getContentValues (Stamp to row) and getStamp (row to Stamp) are the two
 * halves of that mapping, and they share the column names listed in ALL_PROJECTIONS, so a new
 * column must be added in all three places. getStamps returns stored stamps ordered by
 * insert_time, newest first, and deletes any row whose local file no longer exists while it reads.
 * updateStamp rewrites a stamp's details but keeps its key, local path and insert time.
 * updateStampTime changes only insert_time, which moves that stamp to the front of getStamps.
 */
package com.obvadex.renren.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.model.StampModel;
import com.obvadex.renren.android.publisher.photo.stamp.Stamp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StampDAO implements DAO {
    /**
     * getStamps queries with this projection, and getStamp looks up each column with
     * getColumnIndexOrThrow, so dropping a name here makes every read throw.
     */
    public static final String[] ALL_PROJECTIONS = {"stamp_id", "name", "horizontal", "vertical", "tiny_url", "main_url", "large_url", "local_path", "main_width", "main_height", "large_width", "large_height", "scale", "creat_time", "vip", "limited_time_begin", "limited_time_end", "is_limited_time", "show_url", "show_title", "show_sumary", "is_new_chart", "category_id", "group_id", "insert_time", "with_limit_count", "limit_count", "photo_count", "with_water_mark", "mark_type", "with_random", "random_urls", "with_diy", "default_words", "word_horizontal", "word_vertical", "font_size", "word_color", "with_birthday", "designer_name", "designer_headurl", "with_prize"};

    /**
     * Writes every field, including the stamp_id key, local_path and insert_time. Callers remove
     * any keys they do not want written.
     */
    private ContentValues getContentValues(Stamp stamp) {
        ContentValues cv = new ContentValues();
        cv.put("stamp_id", stamp.id);
        cv.put("name", stamp.name);
        cv.put("horizontal", stamp.horizontal);
        cv.put("vertical", stamp.vertical);
        cv.put("tiny_url", stamp.tinyUrl);
        cv.put("main_url", stamp.mainUrl);
        cv.put("large_url", stamp.largeUrl);
        cv.put("local_path", stamp.localPath);

        cv.put("main_width", stamp.mainWidth);
        cv.put("main_height", stamp.mainHeight);
        cv.put("large_width", stamp.largeWidth);
        cv.put("large_height", stamp.largeHeight);
        cv.put("scale", stamp.scale);

        cv.put("creat_time", stamp.createTime);
        cv.put("vip", stamp.vip);
        cv.put("limited_time_begin", stamp.limitedTimeBegin);
        cv.put("limited_time_end", stamp.limitedTimeEnd);
        cv.put("is_limited_time", stamp.isLimitedTime);
        cv.put("show_url", stamp.showUrl);
        cv.put("show_title", stamp.showTitle);
        cv.put("show_sumary", stamp.showSummary);
        cv.put("is_new_chart", stamp.isNewChart);
        cv.put("category_id", stamp.categoryId);
        cv.put("group_id", stamp.groupId);
        cv.put("insert_time", stamp.insertTime);
        cv.put("with_limit_count", stamp.with_limit_count);
        cv.put("limit_count", stamp.limit_count);
        cv.put("photo_count", stamp.photo_count);
        cv.put("with_water_mark", stamp.with_water_mark);
        cv.put("mark_type", stamp.mark_type);
        cv.put("with_random", stamp.with_random);
        cv.put("random_urls", stamp.randomUrls);
        cv.put("with_diy", stamp.withDiy);
        cv.put("default_words", stamp.defaultWords);
        cv.put("word_horizontal", stamp.wordHorizontal);
        cv.put("word_vertical", stamp.wordVertical);
        cv.put("font_size", stamp.fontSize);
        cv.put("word_color", stamp.wordColor);
        cv.put("with_birthday", stamp.withBirthday);
        cv.put("designer_name", stamp.designerName);
        cv.put("designer_headurl", stamp.designerHeadUrl);
        cv.put("with_prize", stamp.withPrize);
        return cv;
    }

    public void insertStamp(Context context, Stamp stamp) {

        // A null stamp is ignored. The URI returned by insert is not used.
        if (stamp == null) {
            return;
        }

        ContentValues cv = getContentValues(stamp);
        context.getContentResolver().insert(StampModel
                .getInstance().getUri(), cv);
    }

    /**
     * The stamp must be non-null: there is no null check here, and getContentValues reads its
     * fields directly.
     */
    public void updateStamp(Context context, Stamp stamp) {

        ContentValues cv = getContentValues(stamp);
        // Removing these keys keeps the stored row's identity, downloaded file path and ordering
        // time as they are. If no row has this stamp_id, nothing is updated and no row is
        // inserted.
        cv.remove("stamp_id");
        cv.remove("local_path");
        cv.remove("insert_time");
        String[] whereArgs = {stamp.id};

        context.getContentResolver().update(StampModel.getInstance().getUri(), cv, "stamp_id" + "=?", whereArgs);
    }

    public void updateStampTime(Context context, Stamp stamp) {
        ContentValues cv = new ContentValues();
        // Uses the current wall-clock milliseconds. Because getStamps sorts by insert_time DESC,
        // this stamp is listed first on the next read.
        cv.put("insert_time", System.currentTimeMillis());
        context.getContentResolver().update(StampModel.getInstance().getUri(), cv, "stamp_id" + " = ?", new String[]{stamp.id});
    }

    public void deleteStampById(Context context, String id) {

        String[] whereArgs = {id};

        // The id is bound as an argument, so it is compared as a string value.
        context.getContentResolver().delete(StampModel.getInstance().getUri(), "stamp_id" + "=?", whereArgs);
    }

    /**
     * Joins the ids unquoted into one IN clause, so ["5","9"] becomes "stamp_id in (5,9)". A null
     * or empty list returns without calling delete.
     */
    public void batchDelStampById(Context context, List<String> ids) {

        if (ids == null || ids.size() == 0) {
            return;
        }

        StringBuilder whereCondition = new StringBuilder("stamp_id");
        whereCondition.append(" in (");
        String[] idArray = ids.toArray(new String[ids.size()]);
        for (int i = 0; i < idArray.length; i++) {
            if (i == 0) {
                whereCondition.append(idArray[i]);
            } else {
                whereCondition.append(",");
                whereCondition.append(idArray[i]);
            }
        }

        whereCondition.append(")");

        context.getContentResolver().delete(StampModel.getInstance().getUri(), whereCondition.toString(), null);
    }

    /**
     * Does the same delete as the List overload, but the caller supplies the ids already joined
     * with commas. Returns the deleted count, or 0 for a null or empty string.
     */
    public int batchDelStampById(
            Context context, String ids) {
        if (TextUtils.isEmpty(ids)) {
            return 0;
        }
        return context.getContentResolver().delete(
                StampModel.getInstance().getUri(),
                "stamp_id" + " in (" + ids + ")", null);
    }


    /**
     * Returns null when the query gives no cursor or no rows. Otherwise it returns a list, which
     * can be empty if every row's file is missing.
     */
    public ArrayList<Stamp> getStamps(Context context) {
        Cursor c = context.getContentResolver().query(StampModel.getInstance().getUri(), ALL_PROJECTIONS, null, null, "insert_time" + " DESC");
        ArrayList<Stamp> stamps = null;


        if (null != c && c.getCount() > 0) {
            stamps = new ArrayList<Stamp>();
            try {

                while (c.moveToNext()) {
                    Stamp s = getStamp(c);

                    // Drop records whose local file is gone
                    if (!new File(s.localPath).exists()) {
                        // The stale row is removed from the table as it is found, so later reads
                        // no longer return it.
                        deleteStampById(context, s.id);
                        continue;
                    }
                    Log.d("StampDAO", "stamp" + s.id + "groupID" + s.groupId);
                    stamps.add(s);
                }
            } catch (Exception e) {
                // A failure while reading stops the loop, but stamps already added stay in the
                // returned list.
                e.printStackTrace();
            } finally {
                c.close();
            }

        } else if (null != c) {
            // A cursor with no rows is still closed before null is returned.
            c.close();
        }

        return stamps;
    }


    /**
     * Returns local_path from the first row matching the id. Returns null when no row matches, the
     * query gives no cursor, or the read throws.
     */
    public String getStampLocalPathById(Context context, String id) {


        String[] whereArgs = {id};

        Cursor c = context.getContentResolver().query(StampModel.getInstance().getUri(), new String[]{"local_path"}, "(" + "stamp_id" + "=?)", whereArgs, null);

        String path = null;

        if (null != c && c.getCount() > 0) {
            try {
                if (c.moveToFirst()) {
                    int index = c.getColumnIndexOrThrow("local_path");

                    path = c.getString(index);

                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {

                c.close();
            }

        } else if (null != c) {
            c.close();
        }
        return path;
    }


    /**
     * Reads the row the cursor is currently on; the caller must position the cursor first. Any
     * missing column throws from getColumnIndexOrThrow.
     */
    private Stamp getStamp(Cursor c) {

        Stamp s = new Stamp();
        s.id = c.getString(c.getColumnIndexOrThrow("stamp_id"));
        s.name = c.getString(c.getColumnIndexOrThrow("name"));

        s.horizontal = c.getDouble(c.getColumnIndexOrThrow("horizontal"));
        s.vertical = c.getDouble(c.getColumnIndexOrThrow("vertical"));

        s.tinyUrl = c.getString(c.getColumnIndexOrThrow("tiny_url"));
        s.mainUrl = c.getString(c.getColumnIndexOrThrow("main_url"));
        s.largeUrl = c.getString(c.getColumnIndexOrThrow("large_url"));

        s.localPath = c.getString(c.getColumnIndexOrThrow("local_path"));

        s.mainWidth = c.getInt(c.getColumnIndexOrThrow("main_width"));
        s.mainHeight = c.getInt(c.getColumnIndexOrThrow("main_height"));

        s.largeWidth = c.getInt(c.getColumnIndexOrThrow("large_width"));
        s.largeHeight = c.getInt(c.getColumnIndexOrThrow("large_height"));

        s.scale = c.getDouble(c.getColumnIndexOrThrow("scale"));
        s.createTime = c.getLong(c.getColumnIndexOrThrow("creat_time"));
        s.vip = c.getInt(c.getColumnIndexOrThrow("vip"));
        s.limitedTimeBegin = c.getLong(c.getColumnIndexOrThrow("limited_time_begin"));
        s.limitedTimeEnd = c.getLong(c.getColumnIndexOrThrow("limited_time_end"));

        s.isLimitedTime = c.getInt(c.getColumnIndexOrThrow("is_limited_time"));
        s.showUrl = c.getString(c.getColumnIndexOrThrow("show_url"));
        s.showTitle = c.getString(c.getColumnIndexOrThrow("show_title"));
        s.showSummary = c.getString(c.getColumnIndexOrThrow("show_sumary"));
        // Only a stored 1 gives true; any other value gives false.
        s.isNewChart = (c.getInt(c.getColumnIndexOrThrow("is_new_chart")) == 1);
        // status is not a stored column, so every stamp loaded from the table is given 3.
        s.status = 3;
        s.categoryId = c.getLong(c.getColumnIndexOrThrow("category_id"));
        s.groupId = c.getLong(c.getColumnIndexOrThrow("group_id"));
        s.insertTime = c.getLong(c.getColumnIndexOrThrow("insert_time"));

        s.with_limit_count = c.getInt(c.getColumnIndexOrThrow("with_limit_count"));
        s.photo_count = c.getInt(c.getColumnIndexOrThrow("photo_count"));
        s.limit_count = c.getInt(c.getColumnIndexOrThrow("limit_count"));
        s.with_water_mark = c.getInt(c.getColumnIndexOrThrow("with_water_mark"));
        s.mark_type = c.getInt(c.getColumnIndexOrThrow("mark_type"));

        s.with_random = c.getInt(c.getColumnIndexOrThrow("with_random"));
        s.randomUrls = c.getString(c.getColumnIndexOrThrow("random_urls"));
        s.withDiy = c.getInt(c.getColumnIndexOrThrow("with_diy"));
        s.defaultWords = c.getString(c.getColumnIndexOrThrow("default_words"));
        // The editable text starts as a copy of the default words reference.
        s.editDiyStr = s.defaultWords;
        s.wordHorizontal = c.getInt(c.getColumnIndexOrThrow("word_horizontal"));
        s.wordVertical = c.getInt(c.getColumnIndexOrThrow("word_vertical"));
        s.fontSize = c.getInt(c.getColumnIndexOrThrow("font_size"));
        s.wordColor = c.getInt(c.getColumnIndexOrThrow("word_color"));
        s.withBirthday = c.getInt(c.getColumnIndexOrThrow("with_birthday"));
        s.designerName = c.getString(c.getColumnIndexOrThrow("designer_name"));
        s.designerHeadUrl = c.getString(c.getColumnIndexOrThrow("designer_headurl"));
        s.withPrize = c.getInt(c.getColumnIndexOrThrow("with_prize"));

        return s;
    }


}
