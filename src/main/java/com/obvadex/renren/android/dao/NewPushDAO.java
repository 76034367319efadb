/*
 * Adds and removes news push records in the content-provider table at NewPushModel's URI, storing
 * with each one a 0/1 is_notify flag taken from its type.
 */
package com.obvadex.renren.android.dao;

import android.content.ContentValues;
import android.content.Context;

import com.obvadex.renren.android.model.NewPushModel;
import com.obvadex.renren.android.news.NewsConstant;
import com.obvadex.renren.android.news.NewsItem;

import java.util.Vector;

public class NewPushDAO implements DAO {
    /**
     * The one item is wrapped in a one-element array for bulkInsert. Returns the provider's insert
     * count, or 0 for a null item.
     */
    public int insertNewPush(NewsItem item, Context context) {
        if (item == null) {
            return 0;
        }
        Vector<ContentValues> valuesCollection = new Vector<ContentValues>();
        ContentValues values = new ContentValues();
        values.put("news_id", item.id);
        values.put("type", item.type);
        values.put("head_url", item.headUrl);
        values.put("time", item.time);
        values.put("is_notify", NewsConstant.isNotifyType(item.type) ? 1 : 0);
        valuesCollection.add(values);
        ContentValues[] valuesArray = new ContentValues[valuesCollection
                .size()];
        valuesCollection.copyInto(valuesArray);
        int count = context.getContentResolver().bulkInsert(
                NewPushModel.getInstance().getUri(), valuesArray);
        return count;
    }

    /**
     * ids is placed into the clause as written. For ids "5,9" and status 1 the clause is news_id
     * in (5,9) AND is_notify=1. Returns the number of deleted rows.
     */
    public int deleltNewPush(String ids, final Context context, int status) {
        int deleteColumn = context.getContentResolver().delete(
                NewPushModel.getInstance().getUri(),
                "news_id in (" + ids + ") AND "
                        + "is_notify=" + status, null);
        return deleteColumn;
    }
}
