/*
 * Stores notification NewsItem objects through the ContentResolver at NotifyNewsModel's URI and
 * reads them back, mapping each item field to a column on insert and the same column back to the
 * field on read. All reads go through getNewsBySelection; getNews passes no selection and
 * getUnreadNews passes "latest=1". The "latest" column works as an unread flag, which
 * setHasReadAllNews and setHasReadByNewsId set to 0. Rows are deleted either from a
 * comma-separated id list bound as parameters, or all at once by clearAll. Every method takes a
 * Context and keeps no state between calls.
 */
package com.obvadex.renren.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.obvadex.renren.android.model.NotifyNewsModel;
import com.obvadex.renren.android.news.NewsItem;
import com.obvadex.renren.android.news.NewsSource;
import com.obvadex.renren.android.utils.Methods;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.Vector;

public class NotifyDAO implements DAO {

	/**
	 * 插入多条消息
	 * 
	 * @param newsItems
	 */
	public void insertNews(ArrayList<NewsItem> newsItems, Context context) {

		// A null list returns without touching the provider, but an empty list still reaches
		// bulkInsert with a zero-length array.
		if (null == newsItems) {
			return;
		}
		Vector<ContentValues> vector = new Vector<ContentValues>();
		ContentValues contentValues;
		for (NewsItem news : newsItems) {
			contentValues = new ContentValues();
			contentValues.put("id", news.id);
			contentValues.put("type", news.type);
			contentValues.put("user_id", news.userId);
			contentValues.put("user_name", news.userName);
			contentValues.put("head_url", news.headUrl);
			contentValues
					.put("head_star", news.starStatus);
			contentValues.put("official_logo",
					news.officialLogo);
			contentValues.put("official_type",
					news.officialType);
			contentValues.put("time", news.time);
			contentValues.put("source_id", news.sourceId);
			contentValues.put("owner_id", news.ownerId);
			contentValues.put("owner_name", news.ownerName);
			contentValues.put("prefix", news.prefix);
			contentValues.put("title", news.title);
			contentValues.put("sufix", news.sufix);
			contentValues.put("brief", news.brief);
			contentValues.put("latest", news.latest);
			contentValues.put("user_count", news.userCount);
			contentValues.put("source_type",
					news.sourceType);
			contentValues.put("source_content",
					news.sourceContent);
			contentValues.put("to_id", news.toId);
			contentValues.put("to_name", news.toName);
			contentValues.put("group_id", news.groupId);
			contentValues.put("album_id", news.albumId);
			contentValues.put("floor", news.floor);
			contentValues.put("ids", news.ids);
			// thumb_url and comment_content are put only when newsSource is non-null; otherwise
			// those keys are left out of the row's ContentValues entirely.
			if (null != news.newsSource) {
				contentValues.put("thumb_url",
						news.newsSource.getThumbUrl());
				contentValues.put("comment_content",
						news.newsSource.getCommentContent());
			}

			vector.add(contentValues);

		}
		// bulkInsert takes a ContentValues[], so the Vector is copied into an array of exactly its
		// size, one entry per input item in list order.
		ContentValues[] cv = new ContentValues[vector.size()];
		vector.copyInto(cv);
		// The inserted count reported by the provider is only logged; the method returns void, so
		// callers cannot tell how many rows were written.
		int insertedCount = context.getContentResolver().bulkInsert(
				NotifyNewsModel.getInstance().getUri(), cv);
		Methods.logInfo("NotifyDAO", "通知 insert = " + insertedCount);

	}

	/**
	 * 获取所有消息
	 * 
	 * @param context
	 * @return
	 */
	public Vector<NewsItem> getNews(Context context) {
		return getNewsBySelection(context, null);
	}

	/**
	 * 获取未读消息
	 * 
	 * @param context
	 * @return
	 */
	public Vector<NewsItem> getUnreadNews(Context context) {
		// Selects rows whose latest flag is still 1; the mark-read methods below write 0 into that
		// column.
		return getNewsBySelection(context, "latest=1");
	}

	/**
	 * Queries the fixed projection with an optional selection, where null means every row, ordered
	 * by time ascending, so the Vector holds the oldest item first. It returns null, not an empty
	 * Vector, when the cursor is null, has no rows, or the query or a column lookup throws. A
	 * failure on one row ends reading and returns the rows built before it, so callers must handle
	 * both null and a partial result.
	 */
	public Vector<NewsItem> getNewsBySelection(Context context, String selectStr) {
		Vector<NewsItem> list = new Vector<NewsItem>();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					NotifyNewsModel.getInstance().getUri(), new String[] {
							"id",
							"type",
							"user_id",
							"user_name",
							"head_url",
							"head_star",
							"official_logo",
							"official_type",
							"time",
							"source_id",
							"owner_id",
							"owner_name",
							"prefix",
							"title",
							"sufix",
							"brief",
							"latest",
							"user_count",
							"thumb_url",
							"comment_content",
							"source_type",
							"source_content",
							"to_id",
							"to_name",
							"group_id",
							"album_id",
							"floor",
							"ids" }, selectStr, null,
					"time ASC");
			// moveToFirst is false on an empty result, which skips to the return null below rather
			// than returning an empty list.
			if (null != cursor && cursor.moveToFirst()) {
				// Column indices are resolved once before the loop; getColumnIndexOrThrow throws
				// if the provider omits a column, and the outer catch then turns that into a null
				// result.
				int newsIdIndex = cursor
						.getColumnIndexOrThrow("id");
				int newsTypeIndex = cursor
						.getColumnIndexOrThrow("type");
				int newsUserIdIndex = cursor
						.getColumnIndexOrThrow("user_id");
				int newsUserNameIndex = cursor
						.getColumnIndexOrThrow("user_name");
				int newsHeadUrlIndex = cursor
						.getColumnIndexOrThrow("head_url");
				int healdStateIndex = cursor
						.getColumnIndexOrThrow("head_star");
				int officialLogoIndex = cursor
						.getColumnIndexOrThrow("official_logo");
				int officialTypeIndex = cursor
						.getColumnIndexOrThrow("official_type");
				int newsTimeIndex = cursor
						.getColumnIndexOrThrow("time");
				int newsSourceIdIndex = cursor
						.getColumnIndexOrThrow("source_id");
				int newsOwnerIdIndex = cursor
						.getColumnIndexOrThrow("owner_id");
				int newsOwnerNameIndex = cursor
						.getColumnIndexOrThrow("owner_name");
				int prefixIndex = cursor
						.getColumnIndexOrThrow("prefix");
				int titleIndex = cursor
						.getColumnIndexOrThrow("title");
				int sufixIndex = cursor
						.getColumnIndexOrThrow("sufix");
				int briefIndex = cursor
						.getColumnIndexOrThrow("brief");
				int latestIndex = cursor
						.getColumnIndexOrThrow("latest");
				int userCountIndex = cursor
						.getColumnIndexOrThrow("user_count");
				int thumbUrlIndex = cursor
						.getColumnIndexOrThrow("thumb_url");
				int commentIndex = cursor
						.getColumnIndexOrThrow("comment_content");
				int newsSourceTypeIndex = cursor
						.getColumnIndexOrThrow("source_type");
				int newsSourceContentIndex = cursor
						.getColumnIndexOrThrow("source_content");
				int newsToIdIndex = cursor
						.getColumnIndexOrThrow("to_id");
				int newsToNameIndex = cursor
						.getColumnIndexOrThrow("to_name");
				int groupIdIndex = cursor
						.getColumnIndexOrThrow("group_id");
				int albumIdIndex = cursor
						.getColumnIndexOrThrow("album_id");
				int newsFloorIndex = cursor
						.getColumnIndexOrThrow("floor");
				int newsIdsIndex = cursor
						.getColumnIndexOrThrow("ids");

				// Each pass reads the current row and then advances the cursor; the loop ends when
				// moveToNext reports no further row or when reading a row throws.
				while (true) {
					try {
						// newsId get long
						long newsId = cursor.getLong(newsIdIndex);
						// newsType get Int
						int newsType = cursor.getInt(newsTypeIndex);
						// newsUserId get String
						String newsUserId = cursor.getString(newsUserIdIndex);
						// newsUserName get String
						String newsUserName = cursor.getString(newsUserNameIndex);
						// newsHeadUrl get String
						String newsHeadUrl = cursor.getString(newsHeadUrlIndex);
						// starStatus get String
						String newsStarStatus = cursor.getString(healdStateIndex);
						// officialLogo get String
						String officialLogo = cursor.getString(officialLogoIndex);
						// officialType get int
						int officialType = cursor.getInt(officialTypeIndex);

						// newsTime get long
						long newsTime = cursor.getLong(newsTimeIndex);
						// sourceId get long
						long sourceId = cursor.getLong(newsSourceIdIndex);
						// ownerId get int
						int ownerId = cursor.getInt(newsOwnerIdIndex);
						// ownerName get String
						String ownerName = cursor.getString(newsOwnerNameIndex);
						// prefix get string
						String prefix = cursor.getString(prefixIndex);
						// title get string
						String title = cursor.getString(titleIndex);
						// suffix get string
						String sufix = cursor.getString(sufixIndex);
						// brief get string
						String brief = cursor.getString(briefIndex);
						// latest get int
						int latest = cursor.getInt(latestIndex);
						// userCount get int
						int userCount = cursor.getInt(userCountIndex);
						// thumbUrl get string
						String thumbUrl = cursor.getString(thumbUrlIndex);
						// comment get string
						String comment = cursor.getString(commentIndex);
						// sourceType get String
						String newsSourceType = cursor.getString(newsSourceTypeIndex);
						// sourceContent get String
						String newsSourceContent = cursor.getString(newsSourceContentIndex);
						// toId get long
						long newsToId = cursor.getLong(newsToIdIndex);
						// toName get String
						String newsToName = cursor.getString(newsToNameIndex);
						// groupId get long
						long groupId = cursor.getLong(groupIdIndex);
						// albumId get long
						long albumId = cursor.getLong(albumIdIndex);
						// Floor get long
						long floor = cursor.getLong(newsFloorIndex);
						// Ids get String
						String ids = cursor.getString(newsIdsIndex);

						NewsItem newsItem = new NewsItem();

						newsItem.id = newsId;
						newsItem.type = newsType;
						newsItem.userId = newsUserId;
						newsItem.userName = newsUserName;
						newsItem.headUrl = newsHeadUrl;
						newsItem.starStatus = newsStarStatus;
						newsItem.officialLogo = officialLogo;
						newsItem.officialType = officialType;
						newsItem.time = newsTime;
						newsItem.sourceId = sourceId;
						newsItem.ownerId = ownerId;
						newsItem.ownerName = ownerName;
						newsItem.prefix = prefix;
						newsItem.title = title;
						newsItem.sufix = sufix;
						newsItem.brief = brief;
						newsItem.latest = latest;
						newsItem.userCount = userCount;
						newsItem.sourceType = newsSourceType;
						newsItem.sourceContent = newsSourceContent;
						newsItem.toId = newsToId;
						newsItem.toName = newsToName;
						newsItem.groupId = groupId;
						newsItem.albumId = albumId;
						newsItem.floor = floor;
						newsItem.ids = ids;
						// A NewsSource is always attached here, even when both stored values are
						// null, so items read back always have a non-null newsSource, unlike items
						// that may be passed to insertNews.
						NewsSource newsSource = new NewsSource();
						newsSource.setThumbUrl(thumbUrl);
						newsSource.setCommentContent(comment);
						newsItem.newsSource = newsSource;
						list.add(newsItem);
						if (!cursor.moveToNext()) {
							break;
						}
					} catch (Exception e) {
						// 读取某行出错时停止遍历，返回已读取的消息
						ThrowableExtension.printStackTrace(e);
						break;
					}
				}

				// The list is returned from inside the try, so the finally block still closes the
				// cursor before the caller receives it.
				return list;
			}
			return null;

		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
			return null;
		} finally {
			// Runs on every exit path, including both early returns, so the cursor is closed
			// exactly once.
			if (cursor != null) {
				cursor.close();
			}
		}

	}

	/**
	 * 设置已读,返回更新条数
	 * 
	 * @param context
	 * @return
	 */
	public int setHasReadAllNews(Context context) {
		// With null selection and arguments, the update writes latest=0 to every row; the returned
		// count is whatever the provider reports as updated.
		ContentValues values = new ContentValues();
		values.put("latest", 0);
		// notifyChange is issued on the URI before the update call runs.
		context.getContentResolver().notifyChange(
				NotifyNewsModel.getInstance().getUri(), null);
		int count = context.getContentResolver().update(
				NotifyNewsModel.getInstance().getUri(), values, null, null);

		return count;
	}

	/**
	 * 通过id删除消息
	 * 
	 * @param newsIds 以逗号分隔的消息id
	 * @return
	 */
	public int deleteNewsById(Context context, String newsIds) {
		// 各id以占位符绑定，不直接拼入SQL
		String[] idParts = newsIds == null ? new String[0] : newsIds.split(",");
		// Example: "12, ,34" splits into "12", " ", "34"; the blank part is skipped, giving
		// placeholders "?,?", args ["12","34"] and the clause "id in (?,?)". A null or all-blank
		// input leaves the clause as "id in ()" with no arguments.
		ArrayList<String> args = new ArrayList<String>();
		StringBuilder placeholders = new StringBuilder();
		for (String idPart : idParts) {
			String trimmed = idPart.trim();
			if (trimmed.length() == 0) {
				continue;
			}
			// A comma goes before every placeholder except the first, so the count of "?" always
			// equals args.size().
			if (placeholders.length() > 0) {
				placeholders.append(",");
			}
			placeholders.append("?");
			args.add(trimmed);
		}
		// Returns the number of rows the provider reports as deleted.
		return context.getContentResolver().delete(
				NotifyNewsModel.getInstance().getUri(),
				"id in (" + placeholders + ")",
				args.toArray(new String[args.size()]));
	}

	/**
	 * 设置消息为已读
	 * 
	 * @param context
	 * @param newsId
	 * @return
	 */
	public int setHasReadByNewsId(Context context, long newsId) {
		// Clears the unread flag on a single row; the returned count is the provider's update
		// count, so 0 means no row had that id.
		ContentValues values = new ContentValues();
		values.put("latest", 0);
		context.getContentResolver().notifyChange(
				NotifyNewsModel.getInstance().getUri(), null);
		// The id is bound as a string argument to "id=?", so only the row with that id is updated.
		int count = context.getContentResolver().update(
				NotifyNewsModel.getInstance().getUri(), values,
				"id=?",
				new String[] { String.valueOf(newsId) });
		return count;
	}

	/**
	 * 清空消息箱
	 * 
	 * @param context
	 */
	public void clearAll(Context context) {
		// A null selection deletes every notification row under the URI.
		context.getContentResolver().delete(
				NotifyNewsModel.getInstance().getUri(), null, null);
	}
}
