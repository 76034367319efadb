/*
 * Keeps a provider table of news items with their id, type, head URL and time. insertNewPush
 * writes one item at a time. deleltTemporaryRewardNews removes a set of items by id, and queryById
 * reads back only the id and type of the matching rows.
 */
package com.obvadex.renren.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.obvadex.renren.android.model.TemporaryRewardNewsModel;
import com.obvadex.renren.android.news.NewsItem;

import java.util.Vector;

public class TemporaryRewardNewsDAO implements DAO {
	
	/**
	 * Returns the row count from bulkInsert, or 0 without calling the provider when item is null.
	 * The array always holds exactly one entry.
	 */
	public int insertNewPush(NewsItem item, Context context){
		if (item == null)
			return 0;
		Vector<ContentValues> v = new Vector<ContentValues>();
				ContentValues values = new ContentValues();
				values.put("news_id", item.id);
				values.put("type", item.type);
				values.put("head_url", item.headUrl);
				values.put("time", item.time);
				v.add(values);
		ContentValues[] cv = new ContentValues[v.size()];
		v.copyInto(cv);
		return context.getContentResolver().bulkInsert(TemporaryRewardNewsModel.getInstance().getUri(), cv);
	}
	
	public int deleltTemporaryRewardNews(String ids, Context context){
		// ids is placed inside the parentheses as given; for example, "12,15" yields "news_id in
		// (12,15)". Returns how many rows were deleted.
		return context.getContentResolver().delete(TemporaryRewardNewsModel.getInstance().getUri(),"news_id" + " in (" + ids + ")",null);
	}
	
	/**
	 * Binds ids as one selection argument. The returned items have only id and type set. Returns
	 * null if the cursor is null or has no rows.
	 */
	public Vector<NewsItem> queryById(String ids, Context context) {
		Vector<NewsItem> queue = null;
		queue = new Vector<NewsItem>();
		String[] columns = {
				"news_id",
				"type"
				};
		String where = "news_id" + " = ?";
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver()
					.query(TemporaryRewardNewsModel.getInstance().getUri(), columns, where, new String[]{ids}, null);
			if (cursor != null && cursor.moveToFirst()) {
				// Column indexes are resolved once, before the loop, and are then reused for every
				// row.
				int newsIdIndex = cursor.getColumnIndexOrThrow("news_id");
				int typeIndex = cursor.getColumnIndexOrThrow("type");
				long newsId = 0;
				int type = 0;
				// a failing row keeps the items read so far
				try {
					do {
						newsId = cursor.getLong(newsIdIndex);
						type = cursor.getInt(typeIndex);
						NewsItem item = new NewsItem();
						item.id = newsId;
						item.type = type;
						queue.add(item);
					} while (cursor.moveToNext());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return queue;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return null;
	}
}
