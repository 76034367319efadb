/*
 * Stores birthday reminder rows through the content provider at NewsBirthdayModel's URI and maps
 * them to and from NewsBirthdayItem. Reads and bulk inserts use the same five columns (user_id,
 * user_name, head_url, birthday and is_blessed), so renaming a column means changing both. Deletes
 * match one user id or clear every row. updateNewsBirthday sets is_blessed to 1 for one user.
 */
package com.obvadex.renren.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.obvadex.renren.android.model.NewsBirthdayModel;
import com.obvadex.renren.android.news.NewsBirthdayItem;

import java.util.Iterator;
import java.util.Vector;

/**
 * 管理新鲜事的DAO类
 * 
 */
public class NewsBirthdayDAO implements DAO {

	public static final String	TAG	= "NewsBirthdayDAO";

	/**
	 * 读取新鲜事
	 * 
	 * @param context
	 * @return
	 * 
	 */
	public Vector<NewsBirthdayItem> getNewsBirthdayList(Context context) {
		Vector<NewsBirthdayItem> list = new Vector<NewsBirthdayItem>();
		Cursor cursor = null;

		// Column order here does not matter for reading, since each index below is looked up by
		// name.
		String[] projection = new String[] { "user_id", "user_name", "head_url", "birthday", "is_blessed" };

		try {
			cursor = context.getContentResolver().query(NewsBirthdayModel.getInstance().getUri(), projection, null,
					null, null);
			// A null cursor or a result with no rows skips the loop and yields an empty, non-null
			// list.
			if (cursor != null && cursor.moveToFirst()) {
				int userIdIndex = cursor.getColumnIndexOrThrow("user_id");
				int userNameIndex = cursor.getColumnIndexOrThrow("user_name");
				int headurlIndex = cursor.getColumnIndexOrThrow("head_url");
				int birthdayIndex = cursor.getColumnIndexOrThrow("birthday");
				int isblessedIndex = cursor.getColumnIndexOrThrow("is_blessed");
				// A failure on one row stops the loop but keeps the items already added, so the
				// caller can get a partial list.
				try {
					do {
						long userId = Long.valueOf(cursor.getLong(userIdIndex));
						String userName = cursor.getString(userNameIndex);
						String headurl = cursor.getString(headurlIndex);
						String birthday = cursor.getString(birthdayIndex);
						int isblessed = cursor.getInt(isblessedIndex);

						NewsBirthdayItem item = new NewsBirthdayItem();
						item.setUserId(userId);
						item.setUserName(userName);
						item.setHeadUrl(headurl);
						item.setBirthday(birthday);
						item.isBlessed = isblessed;
						list.add(item);
					} while (cursor.moveToNext());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The finally block still closes the cursor after this return; only an exception
			// outside the row loop, such as from the query or a missing column, leads to the null
			// return below.
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * 删除新鲜事
	 * 
	 * @param newsItem
	 *            要删除的用户id
	 * @param context
	 * 
	 */
	public void deleteNewsBirthday(long newsItem, Context context) {
		// The id is written straight into the selection text, so user 123 gives the clause user_id
		// in (123).
		context.getContentResolver().delete(NewsBirthdayModel.getInstance().getUri(),
				"user_id in (" + newsItem + ")", null);
	}

	/**
	 * 删除所有新鲜事
	 * 
	 * @param context
	 */
	public void deleteAllNewsBirthday(Context context) {
		context.getContentResolver().delete(NewsBirthdayModel.getInstance().getUri(), null, null);
	}

	/**
	 * 插入新鲜事
	 * 
	 * @param list
	 *            插入的数据
	 * @return 失败返回小于等于0, 成功返回插入的条数
	 * 
	 */
	public int insertNewsBirthday(Vector<NewsBirthdayItem> list, Context context) {
		// A null list returns 0 without any call to the provider.
		if (list == null) {
			return 0;
		}

		Vector<ContentValues> cvs = new Vector<ContentValues>();

		for (Iterator<NewsBirthdayItem> iterator = list.iterator(); iterator.hasNext();) {
			NewsBirthdayItem item = iterator.next();

			ContentValues cv = new ContentValues();

			cv.put("user_id", item.getUserId());
			cv.put("user_name", item.getUserName());
			cv.put("head_url", item.getHeadUrl());
			cv.put("birthday", item.getBirthday());
			cv.put("is_blessed", item.isBlessed);

			cvs.add(cv);
		}
		// Vector.copyInto fills an array sized to the vector, giving bulkInsert one ContentValues
		// per item in list order.
		ContentValues[] result = new ContentValues[cvs.size()];
		cvs.copyInto(result);

		return context.getContentResolver().bulkInsert(NewsBirthdayModel.getInstance().getUri(), result);
	}

	/**
	 * 根据用户id把生日提醒标记为已祝福
	 * 
	 * @param context
	 * @param id
	 * 
	 * @return
	 */
	public int updateNewsBirthday(Context context, long id) {
		ContentValues updateValues = new ContentValues();
		updateValues.put("is_blessed", 1);

		// Observers of the URI are notified before the update runs; the value returned is the
		// count of rows the update changed.
		context.getContentResolver().notifyChange(NewsBirthdayModel.getInstance().getUri(), null);
		return context.getContentResolver().update(NewsBirthdayModel.getInstance().getUri(), updateValues,
				"user_id=?", new String[] { String.valueOf(id) });
	}

}
