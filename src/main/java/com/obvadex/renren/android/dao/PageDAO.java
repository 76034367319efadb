/*
 * Stores page entries, held as FriendItem objects, through the ContentResolver at PageModel's URI
 * and reads them back. insertPages flattens each item's pinyin array with
 * PinyinUtils.array2String, copies the name into the suggest_text_1 and suggest_intent_query
 * columns, and writes isFriend as "1" or "0". getPages reverses this: it rebuilds the pinyin array
 * and first letter from the stored string and parses isfan back into a boolean. clearPagesList
 * deletes every row.
 */
package com.obvadex.renren.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.obvadex.renren.android.friends.FriendItem;
import com.obvadex.renren.android.model.PageModel;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.utils.PinyinUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class PageDAO implements DAO {

	/**
	 * 插入多条主页数据
	 * 
	 * @param list
	 */
	public void insertPages(List<FriendItem> list, Context context) {

		// A null list returns without a provider call; an empty list still calls bulkInsert with a
		// zero-length array.
		if (null == list) {
			return;
		}
		Vector<ContentValues> vector = new Vector<ContentValues>();
		ContentValues contentValues;
		for (FriendItem page : list) {
			contentValues = new ContentValues();
			contentValues.put("uid", page.uid);
			contentValues.put("pagename", page.name);
			contentValues.put("headurl", page.headUrl);
			contentValues.put("fanscount", page.count);
			contentValues.put("classification",
					page.classification);
			contentValues.put("ischecked", page.isChecked);
			contentValues.put("nameindex", page.index);
			contentValues.put("namepinyin",
					PinyinUtils.array2String(page.nameQuanPinyin));
			// 自定义搜索字段
			contentValues.put("suggest_text_1", page.name);
			contentValues.put("suggest_intent_query", page.name);
			// Stored as the string "1" or "0"; getPages parses it back and treats only 1 as true.
			contentValues.put("isfan", page.isFriend ? "1" : "0");
			vector.add(contentValues);
		}

		ContentValues[] cv = new ContentValues[vector.size()];
		vector.copyInto(cv);
		// The inserted count returned by bulkInsert is discarded.
		context.getContentResolver().bulkInsert(
				PageModel.getInstance().getUri(), cv);
	}

	/**
	 * A null selection removes every page row under the URI.
	 */
	public void clearPagesList(Context context) {

		context.getContentResolver().delete(
				PageModel.getInstance().getUri(), null, null);
	}

	/**
	 * Returns pages ordered by nameindex, then pagename. The result is never null: it is empty
	 * when there are no rows or when the query throws, and partial when a row fails to read,
	 * because reading stops at that row.
	 */
	public List<FriendItem> getPages(Context context) {
		List<FriendItem> list = new ArrayList<FriendItem>();
		Methods.logInfo("", "--getPages");
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					PageModel.getInstance().getUri(),
					new String[] { "uid", "pagename",
							"headurl", "fanscount",
							"classification",
							"ischecked", "nameindex",
							"namepinyin",
							// 默认搜索提示内容字段
							"suggest_text_1",
							// 默认搜索功能字段
							"suggest_intent_query", "isfan" },
					null, null, "nameindex, pagename ASC");
			if (null != cursor && cursor.moveToFirst()) {
				int uidIndex = cursor.getColumnIndexOrThrow("uid");
				int nameIndex = cursor.getColumnIndexOrThrow("pagename");
				int headUrlIndex = cursor
						.getColumnIndexOrThrow("headurl");
				int nameIndexIndex = cursor
						.getColumnIndexOrThrow("nameindex");
				int classificationIndex = cursor
						.getColumnIndexOrThrow("classification");
				int fansCountIndex = cursor
						.getColumnIndexOrThrow("fanscount");
				int isCheckedIndex = cursor
						.getColumnIndexOrThrow("ischecked");
				int namePinyinIndex = cursor
						.getColumnIndexOrThrow("namepinyin");
				int isFanIndex = cursor
						.getColumnIndexOrThrow("isfan");

				while (true) {
					try {
						Long uid = cursor.getLong(uidIndex);
						FriendItem page = new FriendItem();
						page.uid = uid;
						page.headUrl = cursor.getString(headUrlIndex);
						page.name = cursor.getString(nameIndex);
						page.classification = cursor.getString(classificationIndex);
						page.count = cursor.getLong(fansCountIndex);
						// ischecked is read as a string and parsed; a null or non-numeric value
						// throws, and the inner catch then ends the loop with the rows read so
						// far.
						page.isChecked = Integer.parseInt(cursor
								.getString(isCheckedIndex));
						// desc and type are not columns; every page read here gets these fixed
						// values.
						page.desc = "content";
						page.type = 1;
						page.index = cursor.getString(nameIndexIndex);
						page.nameQuanPinyin = PinyinUtils.string2StringArray(cursor
								.getString(namePinyinIndex));
						// mAleph is derived from the same stored pinyin string that rebuilds
						// nameQuanPinyin.
						page.mAleph = PinyinUtils.getAleph(cursor
								.getString(namePinyinIndex));

						PinyinUtils.setPinyinIntoItem(page, null, null);
						// When the first letter is not a letter, mAleph becomes '#' and index
						// becomes "~", a character that comes after all ASCII letters.
						if (!PinyinUtils.isLetter(page.mAleph)) {
							page.mAleph = '#';
							page.index = "~";
						}
						page.isFriend = Integer.valueOf(
								cursor.getString(isFanIndex)).intValue() == 1;
						list.add(page);
						if (!cursor.moveToNext()) {
							break;
						}
					} catch (Exception e) {
						// 读取某行出错时停止遍历
						ThrowableExtension.printStackTrace(e);
						break;
					}
				}
				Methods.logInfo("", "--list.size==" + list.size());
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}
}
