/*
 * Persists news feed items through the content provider at NewsModel's URI. insertNews flattens
 * each NewsItem, plus its optional NewsSource thumbnail and comment, into one ContentValues row.
 * Every read goes through getNewsBySelection, which rebuilds NewsItem and a NewsSource from the
 * same columns in ascending time order. The latest column acts as the unread flag: unread reads
 * filter on latest equal to 1, and the setHasRead and readAllNews methods set it to 0 after
 * notifying observers of the URI. Deletes match by news id, by a comma-separated id list, or by
 * user, source and type, or remove every row.
 */
package com.obvadex.renren.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.obvadex.renren.android.model.NewsModel;
import com.obvadex.renren.android.news.NewsItem;
import com.obvadex.renren.android.news.NewsSource;
import com.obvadex.renren.android.utils.Methods;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

/**
 * 管理新鲜事的DAO类
 * 
 */
public class NewsDAO implements DAO {

	private final String	TAG	= "NewsDAO";

	/**
	 * 插入新鲜事或新鲜事的评论
	 * 
	 * @param list
	 *            插入的数据
	 * 
	 */
	public void insertNews(ArrayList<NewsItem> list, Context context) {
		Log.v(TAG, "Log in NewsDAO");
		// A null list returns before any provider call; an empty list still reaches bulkInsert
		// with a zero-length array.
		if (list == null) {
			return;
		}

		Vector<ContentValues> cvs = new Vector<ContentValues>();
		for (Iterator<NewsItem> iterator = list.iterator(); iterator.hasNext();) {
			NewsItem newsItem = iterator.next();
			ContentValues cv = new ContentValues();
			// Each column name must also appear in the projection of getNewsBySelection; a column
			// written here but left out of that projection is never read back.
			cv.put("id", newsItem.id);
			cv.put("type", newsItem.type);
			cv.put("user_id", newsItem.userId);
			cv.put("user_name", newsItem.userName);
			cv.put("head_url", newsItem.headUrl);
			cv.put("head_star", newsItem.starStatus);
			cv.put("official_logo", newsItem.officialLogo);
			cv.put("official_type", newsItem.officialType);
			cv.put("time", newsItem.time);
			cv.put("source_id", newsItem.sourceId);
			cv.put("owner_id", newsItem.ownerId);
			cv.put("owner_name", newsItem.ownerName);
			cv.put("prefix", newsItem.prefix);
			cv.put("title", newsItem.title);
			cv.put("sufix", newsItem.sufix);
			cv.put("brief", newsItem.brief);
			cv.put("latest", newsItem.latest);
			cv.put("user_count", newsItem.userCount);
			cv.put("source_type", newsItem.sourceType);
			cv.put("source_content", newsItem.sourceContent);
			cv.put("to_id", newsItem.toId);
			cv.put("to_name", newsItem.toName);
			cv.put("group_id", newsItem.groupId);
			cv.put("album_id", newsItem.albumId);
			cv.put("floor", newsItem.floor);
			cv.put("ids", newsItem.ids);
			cv.put("share_id", newsItem.share_id);
			cv.put("source_owner_id", newsItem.source_owner_id);
			cv.put("share_time", newsItem.share_time);
			cv.put("share_name", newsItem.share_name);
			cv.put("share_img", newsItem.share_img);
			cv.put("like_count", newsItem.likeCount);
			cv.put("gift_name", newsItem.gift_name);
			cv.put("gift_count", newsItem.gift_count);
			// 设置NewsSource的值
			if (newsItem.newsSource != null) {
				NewsSource ns = newsItem.newsSource;
				cv.put("thumb_url", ns.getThumbUrl());
				cv.put("comment_content", ns.getCommentContent());
			}
			cvs.add(cv);
		}
		ContentValues[] result = new ContentValues[cvs.size()];
		cvs.copyInto(result);
		// The count returned by bulkInsert is not passed back to the caller.
		context.getContentResolver().bulkInsert(NewsModel.getInstance().getUri(), result);
	}

	/**
	 * 读取所有新鲜事
	 * 
	 * @param context
	 * @return
	 * 
	 */
	public Vector<NewsItem> getNews(Context context) {
		// A null selection reads every row; like every reader here it returns null, not an empty
		// vector, when nothing matches.
		return getNewsBySelection(context, null, null);
	}

	/**
	 * 删除新鲜事
	 * 
	 * @param context
	 * @param id
	 *            要删除的新鲜事id列表
	 * 
	 */

	public void deleteNewsById(Context context, String id) {
		// Each comma-separated id is trimmed and bound through its own placeholder, so the input
		// "12, 34" becomes the clause id in (?,?) with the arguments "12" and "34".
		String[] ids = id.split(",");
		StringBuilder placeholders = new StringBuilder();
		for (int i = 0; i < ids.length; i++) {
			ids[i] = ids[i].trim();
			if (i > 0) {
				placeholders.append(',');
			}
			placeholders.append('?');
		}
		context.getContentResolver()
				.delete(NewsModel.getInstance().getUri(), "id in (" + placeholders + ")", ids);
	}

	public void deleteNewsByUIdSourceIdType(Context context, String userid, String sourceid, String type) {
		// The log line shows the three values inlined, while the delete itself binds them as
		// selection arguments.
		Methods.logInfo("message_test", "user_id = \"" + userid + "\" and source_id = "
				+ sourceid + " and type = " + type);
		context.getContentResolver()
				.delete(NewsModel.getInstance().getUri(), "user_id = ? and source_id = ? and type = ?",
						new String[] { userid, sourceid, type });
	}

	/**
	 * 删除所有新鲜事
	 * 
	 * @param context
	 */
	public void clearAll(Context context) {
		context.getContentResolver().delete(NewsModel.getInstance().getUri(), null, null);
	}

	/**
	 * 阅读新鲜事
	 * 
	 * @param context
	 * @param id
	 * 
	 * @return
	 */
	public int setHasReadByNewsId(Context context, long id) {
		ContentValues updateValues = new ContentValues();
		// Setting latest to 0 marks the item read, which drops it from getUnReadNews and
		// getUnreadNewsBySourceId.
		updateValues.put("latest", 0);

		// Observers of the URI are notified here, before the row changes; the update returns how
		// many rows had the id.
		context.getContentResolver().notifyChange(NewsModel.getInstance().getUri(), null);
		return context.getContentResolver().update(NewsModel.getInstance().getUri(), updateValues, "id=?",
				new String[] { String.valueOf(id) });
	}

	/**
	 * 阅读所有新鲜事
	 * 
	 * @param context
	 * @return
	 */
	public int readAllNews(Context context) {
		ContentValues updateValues = new ContentValues();
		updateValues.put("latest", 0);

		context.getContentResolver().notifyChange(NewsModel.getInstance().getUri(), null);
		// Without a selection, every stored item gets latest set to 0.
		return context.getContentResolver().update(NewsModel.getInstance().getUri(), updateValues, null, null);
	}

	public int deleteNewsByNewsId(Context context, long id) {
		// Returns the deleted row count, which the log line also prints.
		int delete = context.getContentResolver().delete(NewsModel.getInstance().getUri(),
				"id=?", new String[] { String.valueOf(id) });
		Log.d("message_test", "deleteNewsByNewsId: newsId=" + id + "delete=" + delete);
		return delete;
	}

	public int setHasReadBySourceId(Context context, long id, int type) {
		ContentValues updateValues = new ContentValues();
		updateValues.put("latest", 0);

		context.getContentResolver().notifyChange(NewsModel.getInstance().getUri(), null);
		// Only rows matching both source id and type are marked, so items with the same source id
		// but another type keep their flag.
		return context.getContentResolver().update(
				NewsModel.getInstance().getUri(),
				updateValues,
				"source_id=? AND type=?",
				new String[] { String.valueOf(id),
						String.valueOf(type) });
	}

	public Vector<NewsItem> getUnReadNews(Context context) {
		// Matches the value 1 that the setHasRead methods and readAllNews replace with 0.
		return getNewsBySelection(context, "latest=1", null);
	}

	public Vector<NewsItem> getUnreadNewsBySourceId(Context context, long id, int type) {
		// Both values are bound as strings; for example id 5 and type 10 give the arguments "5"
		// and "10".
		return getNewsBySelection(context, "source_id=? AND latest='1' AND type=?",
				new String[] { Long.toString(id), Integer.toString(type) });
	}

	public Vector<NewsItem> getNewsByNewsId(Context context, long id, int type) {
		// The type must match as well as the id, and the result is a vector that may hold several
		// rows, or null if none match.
		return getNewsBySelection(context, "id=? AND type=?", new String[] {
				Long.toString(id), Integer.toString(type) });
	}

	/**
	 * 读取新鲜事(根据某个条件，传人条件作为参数)
	 * 
	 * @param context
	 * @param selection
	 * @param selectionArgs
	 * @return 没有数据或出错时返回null
	 * 
	 */
	private Vector<NewsItem> getNewsBySelection(Context context, String selection, String[] selectionArgs) {
		Vector<NewsItem> retList = new Vector<NewsItem>();
		Cursor cursor = null;
		// Every column read below must be listed here; getColumnIndexOrThrow throws for a missing
		// one, the outer handler catches it, and the method returns null.
		String[] projection = new String[] { "id",
				"type", "user_id", "user_name", "head_url", "head_star",
				"official_logo", "official_type", "time", "source_id", "owner_id",
				"owner_name", "prefix", "title", "sufix", "brief", "latest",
				"user_count", "thumb_url", "comment_content", "source_type",
				"source_content", "to_id", "to_name", "group_id", "album_id",
				"floor", "ids", "share_id", "source_owner_id", "share_name",
				"share_time", "share_img", "like_count", "gift_name", "gift_count" };

		try {
			// The time ASC sort returns rows oldest first, so retList keeps that order.
			cursor = context.getContentResolver().query(NewsModel.getInstance().getUri(), projection, selection,
					selectionArgs, "time ASC");
			// A null cursor or an empty result returns null here rather than an empty vector; the
			// finally block still closes the cursor.
			if (cursor != null && cursor.moveToFirst()) {
				int idIndex = cursor.getColumnIndexOrThrow("id");
				int typeIndex = cursor.getColumnIndexOrThrow("type");
				int UserIdIndex = cursor.getColumnIndexOrThrow("user_id");
				int UserNameIndex = cursor.getColumnIndexOrThrow("user_name");
				int headUrlIndex = cursor.getColumnIndexOrThrow("head_url");
				int starStatusIndex = cursor.getColumnIndexOrThrow("head_star");
				int officialLogoIndex = cursor.getColumnIndexOrThrow("official_logo");
				int officialTypeIndex = cursor.getColumnIndexOrThrow("official_type");
				int timeIndex = cursor.getColumnIndexOrThrow("time");
				int sourceIdIndex = cursor.getColumnIndexOrThrow("source_id");

				int ownerIdIndex = cursor.getColumnIndexOrThrow("owner_id");
				int ownerNameColumnIndex = cursor.getColumnIndexOrThrow("owner_name");
				int prefixIndex = cursor.getColumnIndexOrThrow("prefix");
				int titleIndex = cursor.getColumnIndexOrThrow("title");
				int sufixIndex = cursor.getColumnIndexOrThrow("sufix");
				int briefIndex = cursor.getColumnIndexOrThrow("brief");
				int latestIndex = cursor.getColumnIndexOrThrow("latest");
				int userCountIndex = cursor.getColumnIndexOrThrow("user_count");
				int thumbUrlIndex = cursor.getColumnIndexOrThrow("thumb_url");
				int commentContentIndex = cursor.getColumnIndexOrThrow("comment_content");
				int resourcetypeIndex = cursor.getColumnIndexOrThrow("source_type");
				int resourceContentIndex = cursor.getColumnIndexOrThrow("source_content");
				int toIdIndex = cursor.getColumnIndexOrThrow("to_id");
				int toNameIndex = cursor.getColumnIndexOrThrow("to_name");
				int groupIdIndex = cursor.getColumnIndexOrThrow("group_id");
				int albumIdIndex = cursor.getColumnIndexOrThrow("album_id");
				int floorIndex = cursor.getColumnIndexOrThrow("floor");
				int idsIndex = cursor.getColumnIndexOrThrow("ids");
				int shareidIndex = cursor.getColumnIndexOrThrow("share_id");
				int sourceuseridIndex = cursor.getColumnIndexOrThrow("source_owner_id");
				int sharenameIndex = cursor.getColumnIndexOrThrow("share_name");
				int sharetimeIndex = cursor.getColumnIndexOrThrow("share_time");
				int shareimgIndex = cursor.getColumnIndexOrThrow("share_img");

				int likeCountIndex = cursor.getColumnIndexOrThrow("like_count");
				int giftNameIndex = cursor.getColumnIndexOrThrow("gift_name");
				int giftCountIndex = cursor.getColumnIndexOrThrow("gift_count");
				// An error on one row ends the loop but keeps the rows already read, so the method
				// can return a partial list.
				try {
					do {
						long id = cursor.getLong(idIndex);
						int type = cursor.getInt(typeIndex);
						// user_id, head_star and source_type are read as text, matching the String
						// fields they are assigned to below.
						String userId = cursor.getString(UserIdIndex);
						String userName = cursor.getString(UserNameIndex);
						String headUrl = cursor.getString(headUrlIndex);
						String starStatus = cursor.getString(starStatusIndex);
						String officialLogo = cursor.getString(officialLogoIndex);
						int officialType = cursor.getInt(officialTypeIndex);
						long time = cursor.getLong(timeIndex);
						long sourceId = cursor.getLong(sourceIdIndex);
						int ownerId = cursor.getInt(ownerIdIndex);
						String ownerName = cursor.getString(ownerNameColumnIndex);
						String prefix = cursor.getString(prefixIndex);
						String title = cursor.getString(titleIndex);
						String sufix = cursor.getString(sufixIndex);
						String brief = cursor.getString(briefIndex);
						int latest = cursor.getInt(latestIndex);
						int userCount = cursor.getInt(userCountIndex);
						String thumbUrl = cursor.getString(thumbUrlIndex);
						String commentContent = cursor.getString(commentContentIndex);
						String sourcetype = cursor.getString(resourcetypeIndex);
						String sourcecontent = cursor.getString(resourceContentIndex);
						long toId = cursor.getLong(toIdIndex);
						String toName = cursor.getString(toNameIndex);
						long groupId = cursor.getLong(groupIdIndex);
						long albumId = cursor.getLong(albumIdIndex);
						long floor = cursor.getLong(floorIndex);
						String ids = cursor.getString(idsIndex);
						long share_id = cursor.getLong(shareidIndex);
						long source_user_id = cursor.getLong(sourceuseridIndex);
						long share_time = cursor.getLong(sharetimeIndex);
						String share_name = cursor.getString(sharenameIndex);
						String share_img = cursor.getString(shareimgIndex);
						int likeCount = cursor.getInt(likeCountIndex);
						// The gift fields default to empty strings and are overwritten from the
						// cursor when their index is not -1; a stored NULL still comes back as
						// null from getString.
						String gift_name = "", gift_count = "";
						if (giftNameIndex != -1) {
							gift_name = cursor.getString(giftNameIndex);
						}
						if (giftCountIndex != -1) {
							gift_count = cursor.getString(giftCountIndex);
						}

						NewsItem item = new NewsItem();
						item.id = id;
						item.type = type;
						item.userId = userId;
						item.userName = userName;
						item.headUrl = headUrl;
						item.starStatus = starStatus;
						item.officialLogo = officialLogo;
						item.officialType = officialType;
						item.time = time;
						item.sourceId = sourceId;
						item.ownerId = ownerId;
						item.ownerName = ownerName;
						item.prefix = prefix;
						item.title = title;
						item.sufix = sufix;
						item.brief = brief;
						item.latest = latest;
						item.userCount = userCount;
						item.sourceType = sourcetype;
						item.sourceContent = sourcecontent;
						item.toId = toId;
						item.toName = toName;
						item.groupId = groupId;
						item.albumId = albumId;
						item.floor = floor;
						item.ids = ids;
						item.share_id = share_id;
						item.source_owner_id = source_user_id;
						item.share_time = share_time;
						item.share_name = share_name;
						item.share_img = share_img;
						item.likeCount = likeCount;
						item.gift_name = gift_name;
						item.gift_count = gift_count;

						// A NewsSource is attached to every item read here, even when insertNews
						// stored none, so item.newsSource is never null for these items.
						NewsSource source = new NewsSource();
						source.setThumbUrl(thumbUrl);
						source.setCommentContent(commentContent);
						item.newsSource = source;

						retList.add(item);
					} while (cursor.moveToNext());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				return null;
			}
			// Reached after the row loop, including when that loop stopped early on an error.
			return retList;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Reached only when an exception escaped the inner loop, for example from the query or a
		// missing column.
		return null;
	}
}
