/*
 * Stores and reads greeting rows through the content provider at GreetModel's URI, using columns
 * such as user_id, time and latest. insertGreets flattens NewsItem objects into rows. The read
 * methods rebuild NewsItem objects, and getGreetListItems further folds them into one
 * GreetListItem per sender. The latest column acts as an unread flag: rows with latest 1 are
 * counted by getUnreadGreetCount and collected by getUnreadGreetIds, and setGreetsReadByUid resets
 * them to 0 for one sender. Every method that opens a cursor closes it, either in a finally block
 * or right after counting.
 */
package com.obvadex.renren.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.obvadex.renren.android.model.GreetModel;
import com.obvadex.renren.android.news.GreetListItem;
import com.obvadex.renren.android.news.GreetNewsComparator;
import com.obvadex.renren.android.news.NewsItem;
import com.obvadex.renren.android.news.NewsSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

public class GreetDAO implements DAO {
	
	/**
	 * Returns the row count reported by bulkInsert, or 0 for a null list; an empty list still
	 * reaches bulkInsert with a zero-length array.
	 */
	public int insertGreets(ArrayList<NewsItem> newItems, Context context) {
		if (newItems == null)
			return 0;

		List<ContentValues> valuesList = new LinkedList<ContentValues>();
		ContentValues values = null;
		for (NewsItem item : newItems) {
			values = new ContentValues();
			values.put("id", item.id);
			values.put("type", item.type);
			values.put("user_id", item.userId);
			values.put("user_name", item.userName);
			values.put("head_url", item.headUrl);
			values.put("head_sh", item.starStatus);
			values.put("official_logo", item.officialLogo);
			values.put("official_type", item.officialType);
			values.put("time", item.time);
			// An item without a news source is stored with an empty message rather than null, so
			// greet_msg written here is always a string.
			values.put("greet_msg", item.newsSource == null ? "" : item.newsSource.getCommentContent());
			values.put("latest", item.latest);
			
			valuesList.add(values);
		}
		
		// bulkInsert takes an array, so the list built above is copied into one of the same size.
		ContentValues[] valuesArray = new ContentValues[valuesList.size()];
		valuesList.toArray(valuesArray);
		return context.getContentResolver().bulkInsert(GreetModel.getInstance().getUri(), valuesArray);
	}
	
	/**
	 * Deletes every greeting row, since a null selection matches all rows.
	 */
	public void clearAll(Context context) {
		context.getContentResolver().delete(GreetModel.getInstance().getUri(), null, null);
	}
	
	/**
	 * Returns null when the provider gives no cursor. If reading fails before the result list is
	 * created, the exception is printed and null is returned as well.
	 */
	public List<GreetListItem> getGreetListItems(Context context) {
		String[] projection = { "id", "type", "user_id", "user_name", "head_url",
				"head_sh", "official_logo", "official_type", "time", "greet_msg","latest" };
		Cursor cursor = context.getContentResolver().query(
				GreetModel.getInstance().getUri(), projection, null, null, null);
		if (cursor == null)
			return null;
		// 数据库中读取的原始新鲜事列表，可能含有重复状态
		List<NewsItem> allItems = new LinkedList<NewsItem>();
		//按用户id去重的招呼人数据
		LinkedHashMap<Long, GreetListItem> greetItems = new LinkedHashMap<Long, GreetListItem>();
		//存放去重后的招呼人数据
		List<GreetListItem> sortedGreetItems = null;
		try {
			while (cursor.moveToNext()) {
				NewsItem item = new NewsItem();
				item.id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
				item.type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
				// user_id is read as a long and turned back into text, so the Long.valueOf calls
				// below can parse it as the map key.
				item.userId = String.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow("user_id")));
				item.userName = cursor.getString(cursor.getColumnIndexOrThrow("user_name"));
				item.headUrl = cursor.getString(cursor.getColumnIndexOrThrow("head_url"));
				item.starStatus = cursor.getString(cursor.getColumnIndexOrThrow("head_sh"));
				item.officialLogo = cursor.getString(cursor.getColumnIndexOrThrow("official_logo"));
				item.officialType = cursor.getInt(cursor.getColumnIndexOrThrow("official_type"));
				item.time = cursor.getLong(cursor.getColumnIndexOrThrow("time"));
				item.newsSource = new NewsSource();
				item.newsSource.setCommentContent(cursor.getString(cursor.getColumnIndexOrThrow("greet_msg")));
				item.latest = cursor.getInt(cursor.getColumnIndexOrThrow("latest"));
				allItems.add(item);
			}
			// Folds rows into one entry per sender; the LinkedHashMap keeps first-seen order until
			// the sort below.
			for(NewsItem item :allItems){
				boolean isExsit = greetItems.keySet().contains(Long.valueOf(item.userId));
				if(!isExsit){
					GreetListItem grGreetListItem = new GreetListItem();
					grGreetListItem.id=item.id;//获取id
					grGreetListItem.time = item.time;//获取时间
					grGreetListItem.msg = item.newsSource.getCommentContent();//获取ui显示的回复内容
					grGreetListItem.uid = item.userId;//获取招呼人的uid
					grGreetListItem.userName = item.userName;//获取招呼人的名字
					grGreetListItem.headUrl = item.headUrl;//获取头像url
					grGreetListItem.starOrHost = item.starStatus;//判断是否是明星
					grGreetListItem.officialLogo = item.officialLogo;//红线url
					grGreetListItem.officialType=item.officialType;//获取红线type
					
					if(item.latest == 1)
						grGreetListItem.unReadNewsCount++;
					
					greetItems.put(Long.valueOf(item.userId), grGreetListItem);
				}else{
					GreetListItem grGreetListItem = greetItems.get(Long.valueOf(item.userId));
					//比较时间获得最新的内容
					if(item.time > grGreetListItem.time){
						grGreetListItem.id=item.id;//获取id
						grGreetListItem.time = item.time;//获取时间
						grGreetListItem.msg = item.newsSource.getCommentContent();//获取ui显示的回复内容
						grGreetListItem.userName = item.userName;//获取招呼人的名字
						grGreetListItem.headUrl = item.headUrl;//获取头像url
						grGreetListItem.starOrHost = item.starStatus;//判断是否是明星
						grGreetListItem.officialLogo = item.officialLogo;//红线url
						grGreetListItem.officialType=item.officialType;//获取红线type
					}
					// The unread count grows for every latest row of the sender, whether or not
					// that row is the newest one.
					if(item.latest == 1)
						grGreetListItem.unReadNewsCount++;
				}
			}
			sortedGreetItems = new LinkedList<GreetListItem>();
			Iterator<GreetListItem> it = greetItems.values().iterator();
			while(it.hasNext()){
				GreetListItem gli = (GreetListItem) it.next();
				 sortedGreetItems.add(gli);
			}
			// Ordering comes from GreetListItem's own compareTo, not from the map's insertion
			// order.
			Collections.sort(sortedGreetItems);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
		}
		return sortedGreetItems;
	}
	/**
	 * Returns one sender's greetings as NewsItem objects sorted with GreetNewsComparator, and null
	 * only when no cursor comes back. Any read error is swallowed, and the rows gathered so far
	 * are returned, possibly unsorted.
	 */
	public List<NewsItem> getGreetsByUid(Context context,String uid){
		String[] projection = { "id", "type", "user_id", "user_name", "head_url",
				"head_sh", "official_logo", "official_type", "time", "greet_msg" ,"latest" };
		String[] args = {uid};
		Cursor cursor = context.getContentResolver().query(
				GreetModel.getInstance().getUri(), projection, "user_id = ?", args, null);
		if (cursor == null)
			return null;
		List<NewsItem> allItems = new LinkedList<NewsItem>();
		try {
			NewsItem item = null;
			while (cursor.moveToNext()) {
				item = new NewsItem();
				item.id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
				item.type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
				item.userId = String.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow("user_id")));
				item.userName = cursor.getString(cursor.getColumnIndexOrThrow("user_name"));
				item.headUrl = cursor.getString(cursor.getColumnIndexOrThrow("head_url"));
				item.starStatus = cursor.getString(cursor.getColumnIndexOrThrow("head_sh"));
				item.officialLogo = cursor.getString(cursor.getColumnIndexOrThrow("official_logo"));
				item.officialType = cursor.getInt(cursor.getColumnIndexOrThrow("official_type"));
				item.time = cursor.getLong(cursor.getColumnIndexOrThrow("time"));
				item.newsSource = new NewsSource();
				item.newsSource.setCommentContent(cursor.getString(cursor.getColumnIndexOrThrow("greet_msg")));
				item.latest = cursor.getInt(cursor.getColumnIndexOrThrow("latest"));			
				allItems.add(item);
			}
			Collections.sort(allItems,new GreetNewsComparator());
		} catch (Exception e) {
		} finally {
			cursor.close();
		}
		return allItems;	
		}
	
	/**
	 * 获取某用户的招呼信息的id，以逗号分隔
	 * @param context
	 * @param uid
	 * @return
	 */
	public String getUnreadGreetIdsByUid(Context context,String uid){
		// Collects the ids of every row for the sender, with no filter on latest.
		String[] projection = { "id" };
		String[] args = {uid};
		Cursor cursor = context.getContentResolver().query(
				GreetModel.getInstance().getUri(), projection, "user_id = ?", args, null);
		if (cursor == null)
			return "";
		StringBuilder ids = new StringBuilder();	
		try {
			while(cursor.moveToNext())
			{
				String longString = String.valueOf(cursor.getLong(cursor
						.getColumnIndexOrThrow("id")));
				ids.append(longString);
				ids.append(",");
			}
			// Drops the trailing comma, so ids 7 and 9 give "7,9". With no rows the builder is
			// empty, substring(0, -1) throws, the empty catch absorbs it, and the method returns
			// an empty string below.
			return ids.substring(0, ids.length() - 1);
		} catch (Exception e) 
		 {
		} finally
		{
			cursor.close();
		}
		return "";	
		}
	
	/**
	 * Builds the same comma-joined id string, but over all senders' rows whose latest flag is 1.
	 * For example, ids 3 and 8 give "3,8", and no rows give an empty string.
	 */
	public String getUnreadGreetIds(Context context){
		String[] projection = { "id" };
		String[] args = {"1"};
		Cursor cursor = context.getContentResolver().query(
				GreetModel.getInstance().getUri(), projection, "latest = ?", args, null);
		if (cursor == null)
			return "";
		StringBuilder ids = new StringBuilder();		
		try {
			while(cursor.moveToNext())
			{
				String longString = String.valueOf(cursor.getLong(cursor
						.getColumnIndexOrThrow("id")));
				ids.append(longString);
				ids.append(",");
			}
			return ids.substring(0, ids.length() - 1);
		} catch (Exception e) 
		 {
		} finally
		{
			cursor.close();
		}
		return "";	
	}
	
	/**
	 * Counts rows flagged latest = 1 across all senders, and returns 0 when no cursor is returned.
	 */
	public int getUnreadGreetCount(Context context) {
		String[] projection = { "id" };
		String[] args = {"1"};
		Cursor cursor = context.getContentResolver().query(
				GreetModel.getInstance().getUri(), projection, "latest = ?", args, null);
		int count = 0;
		if (cursor != null) {
			count = cursor.getCount();
			cursor.close();
		}
		return count;
	}
	
	public void setGreetsReadByUid(Context context,String uid){
		ContentValues values = new ContentValues();
		// Clears the unread flag on all of this sender's rows, so they drop out of the latest = 1
		// queries above.
		values.put("latest","0");
		String[] args = {uid};
		context.getContentResolver().update(GreetModel.getInstance().getUri(), values, "user_id = ?", args);
	}
	
	/**
	 * Removes all rows of one sender, whereas clearAll removes rows for every sender.
	 */
	public void deleteGreetsByUid(Context context,String uid){
		String[] args = {uid};
		context.getContentResolver().delete(GreetModel.getInstance().getUri(), "user_id = ?", args);
	}
}
