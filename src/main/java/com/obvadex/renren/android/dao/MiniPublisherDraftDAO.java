/*
 * Keeps one draft text per key in the content-provider table at MiniPubliserDraftModel's URI,
 * stores at most the first 300 characters of each draft, and drops the oldest row when a new key
 * arrives and 20 rows are already stored. insertDraft works in order: empty content deletes the
 * key's draft, content identical to a stored draft is skipped, the eviction check runs, and then
 * the row is updated or inserted. Provider exceptions are caught and printed rather than thrown,
 * so callers get no failure signal.
 */
package com.obvadex.renren.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.obvadex.renren.android.model.MiniPubliserDraftModel;
import com.obvadex.renren.android.utils.Methods;

public class MiniPublisherDraftDAO implements DAO {
    public final String TAG = "MiniPublisherDraftDAO";
    /**
     * A 350-character draft is stored as its first 300 characters; shorter drafts are stored
     * whole.
     */
    public static final int MINI_PUBLISHER_DRAFT_MAX_LENGTH = 300;

    /**
     * A null context or empty key makes this a no-op. Saving empty content removes the key's draft
     * instead of storing an empty row.
     */
    public void insertDraft(Context context, String key, String content) {
        if (context == null || TextUtils.isEmpty(key))
            return;
        if (TextUtils.isEmpty(content)) {
            deleteDraftByKey(context, key);
            return;
        }
        Methods.logInfo(TAG, ">>> insertDraft() key = " + key + "  content = " + content);
        // Returns early when a row for this key already holds exactly this content, which avoids a
        // needless write.
        if(! idNeedInsert(context, key, content)){
            return;
        }

        Uri uri = MiniPubliserDraftModel.getInstance().getUri();
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, "_id ASC ");
        try {
            // drop the oldest draft once 20 are stored and the key has no row yet
            if (cursor != null && cursor.getCount() == 20 && getDraftByKey(context, key) == null) {
                // With _id ascending order the first row has the smallest _id, which is taken as
                // the oldest draft. When the key already has a row, the later update replaces it
                // in place, so nothing is evicted.
                cursor.moveToFirst();
                String[] selectionArgs = {cursor.getString(cursor.getColumnIndex("_id"))};
                context.getContentResolver().delete(uri, "_id = ?", selectionArgs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        String[] selectionArgs = {key};
        ContentValues values = new ContentValues();
        values.put("key", key);

        if (content.length() > MINI_PUBLISHER_DRAFT_MAX_LENGTH)
            content = content.substring(0, MINI_PUBLISHER_DRAFT_MAX_LENGTH);
        values.put("draft_content", content);


        try {
            cursor = context.getContentResolver().query(uri, null, "key = ?", selectionArgs, null);
            // A row found for the key is updated in place; otherwise a new row is inserted, so
            // repeated saves under one key reuse its row.
            if (cursor != null && cursor.moveToFirst()) {
                context.getContentResolver().update(uri, values, "key = ?", selectionArgs);
            } else {
                context.getContentResolver().insert(uri, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Returns false only when some row under the key has draft_content equal to content. It
     * returns true when there are no rows, when the cursor is null, or when the query throws.
     */
    private boolean idNeedInsert(Context context, String key, String content) {
        Uri uri = MiniPubliserDraftModel.getInstance().getUri();
        String[] selectionArgs = {key};
        Cursor cursor = null;
        boolean invalid = true;
        try {
            cursor = context.getContentResolver().query(uri, null, "key = ?", selectionArgs, "_id ASC ");
            if (cursor == null)
                return invalid;
            cursor.moveToFirst();
            for (int i = 0, size = cursor.getCount(); i < size; i ++) {
                String recContent = cursor.getString(cursor.getColumnIndex("draft_content"));
                if (recContent.equals(content)) {
                    invalid = false;
                    break;
                }
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return invalid;
    }

    /**
     * Returns the draft of the first row matching the key. It returns null for an empty key, when
     * no row matches, or when the query throws.
     */
    public String getDraftByKey(Context context, String key) {
        if (TextUtils.isEmpty(key))
            return null;
        Cursor cursor = null;
        String rec = null;

        Uri uri = MiniPubliserDraftModel.getInstance().getUri();
        String[] selectionArgs = {key};
        try {
            cursor = context.getContentResolver().query(uri, null, "key = ?", selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                rec = cursor.getString(cursor.getColumnIndex("draft_content"));
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (cursor != null)
                cursor.close();
        }
        if (! TextUtils.isEmpty(rec))
            Methods.logInfo(TAG, ">>getDraft rec = " + rec);
        return rec;
    }

    /**
     * Removes every row with this key; an empty key does nothing.
     */
    public void deleteDraftByKey(Context context, String key) {
        if (TextUtils.isEmpty(key))
            return ;
        Methods.logInfo(TAG, ">>deleteDraftByKey key = " + key);
        Uri uri = MiniPubliserDraftModel.getInstance().getUri();
        String[] selectionArgs = {key};
        try {
            context.getContentResolver().delete(uri, "key = ?", selectionArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passing a null where clause removes every stored draft.
     */
    public void deleteDrafts(Context context) {
        try {
            context.getContentResolver().delete(MiniPubliserDraftModel.getInstance().getUri(), null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
