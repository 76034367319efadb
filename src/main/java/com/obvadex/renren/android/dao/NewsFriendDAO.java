/*
 * Keeps friend-related news items in a content provider at NewsFriendModel's URI, mapping each
 * NewsFriendItem field to a column such as news_id, user_id, mode, type and time. Items are
 * written in bulk or upserted by user_id, and read back either as a list of rows whose mode is not
 * '1' (newest first) or one at a time by news id. Reading the list also raises two shared markers,
 * Variables.friendRequestNewsStartTime and the SettingManager friends-news nid, to the largest
 * time and newsId seen. setHasReadByNewsId marks a row by setting mode to 1, which clearReadNews
 * later deletes; clearAll deletes every row and resets the start-time marker to 0.
 */
package com.obvadex.renren.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.obvadex.renren.android.model.NewsFriendModel;
import com.obvadex.renren.android.news.NewsFriendItem;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.utils.Variables;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.Vector;

public class NewsFriendDAO implements DAO {
	
	private final String TAG = "NewsFriendDAO";
	
	/**
	 * 批量插入新鲜事的方法
	 */
	public void insertNewsFriends(ArrayList<NewsFriendItem> arrayList, Context context) {
		
		
		// A null list returns without touching the resolver; an empty list still reaches
		// bulkInsert, with a zero-length array.
		if(arrayList == null) {
			return ;
		}
		
		Vector<ContentValues> insertContentValues = new Vector<ContentValues>();
		for (NewsFriendItem friendItem : arrayList) {
			ContentValues values = new ContentValues();
			values.put("news_id", friendItem.getNewsId());
            values.put("user_id", friendItem.getUserId());
            values.put("user_name", friendItem.getUserName());
            values.put("head_url", friendItem.getHeadUrl());
            values.put("head_star", friendItem.getRedStar());
            // zhuBo is read from the public field directly; the other columns come through
            // getters.
            values.put("head_zhubo", friendItem.zhuBo);
            values.put("content", friendItem.getContent());
            values.put("shareCount", friendItem.getShareCount());
            values.put("mode", friendItem.getMode());
            values.put("type", friendItem.getType());
            values.put("time", friendItem.getTime());
            insertContentValues.add(values);
		}
		
		// bulkInsert takes an array, so the collected values are copied out of the Vector first.
		ContentValues[] cv = new ContentValues[insertContentValues.size()];
		insertContentValues.copyInto(cv);
		context.getContentResolver().bulkInsert(NewsFriendModel.getInstance().getUri(), cv);
	}
	
	/**
	 * 批量取出新鲜事的方法
	 */
	public ArrayList<NewsFriendItem> getNewsFriends(Context context) {
		ArrayList<NewsFriendItem> newsFriendList = new ArrayList<NewsFriendItem>();
		Cursor cursor = null;
		
		// 初始化新鲜事参数
		Long newsId;
		Long userId;
		String userName;
		Long shareCount;
		String headUrl;
		int zhuBo;
		int mode;
		int type;
		String redStar;
		long time;
		String content;
		
		
		try {
			// The selection mode<>'1' skips items marked read by setHasReadByNewsId, and "time
			// desc" puts the newest item first in the returned list.
			cursor = context.getContentResolver().query(NewsFriendModel.getInstance().getUri(), new String[]
		     		    {"news_id", "user_id", "user_name", "head_url",
			            "head_star", "head_zhubo", "content", "shareCount", 
			            "mode", "time", "type"
			            }, "mode<>'1'" , null, "time desc");
			
			// With a null cursor or no matching rows this returns null rather than an empty list,
			// so callers must check for null; the finally block still closes the cursor.
			if(cursor != null && cursor.moveToFirst()) {
				// 取出关键词
				
				final int newsIdIndex = cursor.getColumnIndexOrThrow("news_id");
				final int userIdIndex = cursor.getColumnIndexOrThrow("user_id");
				final int userNameIndex = cursor.getColumnIndexOrThrow("user_name");
				final int headUrlIndex = cursor.getColumnIndexOrThrow("head_url");
				final int redStarIndex = cursor.getColumnIndexOrThrow("head_star");
				final int headZhuboIndex = cursor.getColumnIndexOrThrow("head_zhubo");
				final int contentIndex = cursor.getColumnIndexOrThrow("content");
				final int shareCountIndex = cursor.getColumnIndexOrThrow("shareCount");
				final int modeIndex = cursor.getColumnIndexOrThrow("mode");
				final int typeIndex = cursor.getColumnIndexOrThrow("type");
				final int timeIndex = cursor.getColumnIndexOrThrow("time");
				
				NewsFriendItem newsFriendItem = null;
				
				// An exception while walking rows stops the loop but keeps every item already
				// added, so a partial list is returned.
				try {
					do {
						newsId = cursor.getLong(newsIdIndex);
						userId = cursor.getLong(userIdIndex);
						userName = cursor.getString(userNameIndex);
						shareCount = cursor.getLong(shareCountIndex);
						headUrl = cursor.getString(headUrlIndex);
						redStar = cursor.getString(redStarIndex);
						zhuBo = cursor.getInt(headZhuboIndex);
						content = cursor.getString(contentIndex);
						mode = cursor.getInt(modeIndex);
						type = cursor.getInt(typeIndex);
						time = cursor.getLong(timeIndex);
						
						newsFriendItem = new NewsFriendItem();
						newsFriendItem.setNewsId(newsId);
						newsFriendItem.setUserId(userId);
						newsFriendItem.setUserName(userName);
						newsFriendItem.setRedStar(redStar);
						newsFriendItem.setShareCount(shareCount);
						newsFriendItem.setHeadUrl(headUrl);
						newsFriendItem.setMode(mode);
						newsFriendItem.setContent(content);
						newsFriendItem.setType(type);
						newsFriendItem.setTime(time);
						newsFriendItem.zhuBo = zhuBo;
						// Only the type codes 256, 581 and 1089 set a relation status; any other
						// type leaves mRelationStatus as the new NewsFriendItem has it.
						if (type == 256) {
							//  加好友消息
							newsFriendItem.mRelationStatus = RelationStatus.APPLY_WATCHED;
						} else if (type == 581) {
							//  取消关注消息    
							newsFriendItem.mRelationStatus = RelationStatus.NO_WATCH;
						}else if (type == 1089) {
							//  被关注信息
							newsFriendItem.mRelationStatus = RelationStatus.SINGLE_WATCHED;
						}
		                newsFriendList.add(newsFriendItem);
		                //safe time
		                if(Variables.friendRequestNewsStartTime < time) {
		                	// The global keeps the largest time seen; with rows at times 500 and
		                	// 300 and a stored value of 0, it becomes 500 on the first row and
		                	// stays there.
		                	Variables.friendRequestNewsStartTime = time;
		                }
		                
		                // The stored value is compared with and raised to the largest newsId seen.
		                if (SettingManager.getInstance().getFriendsNewsNid()<newsId) {
							SettingManager.getInstance().setFriendsNewsNid(newsId);
						}

					} while (cursor.moveToNext());
				} catch (Exception e) {
					ThrowableExtension.printStackTrace(e);
				}
				
				
			}else {
				return null;
			}
		} catch (Exception e) {
			// A failure outside the row loop, such as getColumnIndexOrThrow not finding a column,
			// also yields null.
			return null;
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return newsFriendList;
	}
	
	
	/**
	 * 通过userId更新对应的新鲜事，如果没有更新到任何记录则将其插入数据库
	 */
	public void updateStatusById(Context context, NewsFriendItem newsFriendItem) {
		
		// 取出userId用于设置更新条件
		long userId = newsFriendItem.getUserId();
		//用于update
		ContentValues values = new ContentValues();
        values.put("news_id", newsFriendItem.getNewsId());
        values.put("user_id", newsFriendItem.getUserId());
        values.put("user_name", newsFriendItem.getUserName());
        values.put("head_url", newsFriendItem.getHeadUrl());
        values.put("head_star", newsFriendItem.getRedStar());
        values.put("head_zhubo", newsFriendItem.zhuBo);
        values.put("content", newsFriendItem.getContent());
        values.put("shareCount", newsFriendItem.getShareCount());
        values.put("mode", newsFriendItem.getMode());
        values.put("type", newsFriendItem.getType());
        values.put("time", newsFriendItem.getTime());
		
        
        // Every row with this user_id is overwritten with the same values, news_id included, so
        // several rows for one user all end up identical.
        int  row = context.getContentResolver().update(NewsFriendModel.getInstance().getUri(), values, "user_id=?", new String[]{String.valueOf(userId)});
        Log.d("updateStatusById", "update row = "+row);
        // Zero updated rows means the user has no row yet, so the values are inserted; together
        // this acts as an upsert keyed by user_id.
        if(row==0) {
        	context.getContentResolver().insert(NewsFriendModel.getInstance().getUri(), values);
        }
	}
	
	
	/**
	 * 根据userId批量删除
	 * @param context
	 * @param ids
	 */
	public void deleteNewsFriendById(Context context, String ids) {
		// ids is placed into the SQL text as written, so it must already be a comma-separated list
		// of numbers; "12,34" gives the clause user_id in (12,34).
		context.getContentResolver().delete(NewsFriendModel.getInstance().getUri(), "user_id in (" + ids + ")", null);
	}
	
	/**
	 * 根据userId删除新鲜事，返回第一条记录的newsID
	 * @param context
	 * @param userId
	 */
	public long deleteNewsFriendByUserId(Context context, long userId) {
		String ids =  String.valueOf(userId);
		// -1 is returned when the user has no row or the query throws before a row is read.
		long newsId = -1;
		Cursor cursor = null;
		try {
			// Ordering by _ID ascending makes the first row the earliest inserted one for this
			// user, and that row's news_id is returned.
			cursor = context.getContentResolver().query(NewsFriendModel.getInstance().getUri(), new String[]{"news_id"},
					"user_id in (?)", new String[]{ids}, NewsFriendModel.getInstance()._ID+" ASC");
			if (cursor!= null && cursor.moveToFirst()) {
				newsId = cursor.getLong(cursor.getColumnIndexOrThrow("news_id"));
				// Deletion runs only after a row was found, and removes all of that user's rows,
				// not just the first.
				context.getContentResolver().delete(NewsFriendModel.getInstance().getUri(),
						"user_id in (" + userId + ")", null);
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return newsId;
	}
	
	/*
	 * 清理所有的新鲜事
	 */
	public void clearAll(Context context) {
		// A null selection deletes every row in the table.
		context.getContentResolver().delete(NewsFriendModel.getInstance().getUri(), null, null);
		Variables.friendRequestNewsStartTime = 0;//清楚新鲜事的更新标记    用作新鲜事增补时候的标记
	}

	/*
	 * 清理已读的新鲜事
	 */
	public void clearReadNews(Context context) {
		// Mode '1' is the value setHasReadByNewsId writes, so this removes exactly the items
		// marked read.
		context.getContentResolver().delete(NewsFriendModel.getInstance().getUri(), "mode='1'", null);
	}

	/**
	 * 根据newsId将此条newsFriend状态变更为已读
	 */
	public int setHasReadByNewsId(Context context, long newsId) {
		ContentValues values = new ContentValues();
	    values.put("mode", 1);
		// Returns the number of rows changed, which is 0 when no row has this news id.
		return context.getContentResolver().update(NewsFriendModel.getInstance().getUri(), values, "news_id=?", 
				new String[]{String.valueOf(newsId)});
	}
	
	
    /**
     * 根据newsId来删除newsFriend
     * @param context
     * @param newsId
     *  同步时使用，type为581的新鲜事不删除，直接返回1
     */
	public int deleteNewsFriendByNewsIdForSync(Context context, long newsId){
		NewsFriendItem item = getFriendNewsByNewsId(context, newsId);
		// Rows of type 581 are kept during sync and reported as 1, as if one row were deleted; a
		// null item or one with newsId 0 or below falls through to the real delete.
		if (item!=null && item.getNewsId()>0 && item.getType()==581) {
			return  1;
		}
		// Otherwise the result is the count from the delete, 0 when nothing matched.
		return deleteNewsFriendByNewsId(context, newsId);
	}
	
    /**
     * 根据newsId来删除newsFriend
     * @param context
     * @param newsId
     */
	public int deleteNewsFriendByNewsId(Context context, long newsId){
	  return context.getContentResolver().delete(NewsFriendModel.getInstance().getUri(), 
			   "news_id=?", new String[]{String.valueOf(newsId)});
	}

	
	/**
	 * 根据newsId来获取一个NewsFriendItem
	 * @param context
	 * @param newsId
	 * @return
	 */
	public NewsFriendItem getFriendNewsByNewsId(Context context, long newsId){
		Cursor cursor = null;
		//查询出来的对象记录
		NewsFriendItem newsFriendItem = new NewsFriendItem();
		long userId;
		String userName;
		long shareCount;
		String headUrl;
		int zhuBo;
		int mode;
		int type;
		long time;
		String redStar;
		String content;
		String[] selectionArgs = {Long.toString(newsId)};
		
		try {
			cursor = context.getContentResolver().query(NewsFriendModel.getInstance().getUri(), new String[]{
		        			"news_id", "user_id", "user_name"
		    				, "head_url", "head_star", "head_zhubo", "content"
		        			, "shareCount" , "mode", "time"
		        			, "type"}, "news_id=?", selectionArgs
		    			, NewsFriendModel.getInstance()._ID+" ASC");
			
			if(cursor != null && cursor.moveToFirst()) {
				// 取出关键词
		        final int userIdIndex = cursor.getColumnIndexOrThrow("user_id");
		        final int userNameIndex = cursor.getColumnIndexOrThrow("user_name");
		        final int headUrlIndex = cursor.getColumnIndexOrThrow("head_url");
		        final int redStarIndex = cursor.getColumnIndexOrThrow("head_star");
		        final int headZhuboIndex = cursor.getColumnIndexOrThrow("head_zhubo");
		        final int contentIndex = cursor.getColumnIndexOrThrow("content");
		        final int shareCountIndex = cursor.getColumnIndexOrThrow("shareCount");
		        final int modeIndex = cursor.getColumnIndexOrThrow("mode");
		        final int typeIndex = cursor.getColumnIndexOrThrow("type");
		        final int timeIndex = cursor.getColumnIndexOrThrow("time");
		        
				try {
					// If several rows share this news id, each pass overwrites the same item, so
					// the last row by _ID ascending wins; newsId is taken from the argument, and
					// mRelationStatus is not set here, unlike in getNewsFriends.
					do {
		        userId = cursor.getLong(userIdIndex);
		        userName = cursor.getString(userNameIndex);
		        shareCount = cursor.getLong(shareCountIndex);
		        headUrl = cursor.getString(headUrlIndex);
		        redStar = cursor.getString(redStarIndex);
		        content = cursor.getString(contentIndex);
		        zhuBo = cursor.getInt(headZhuboIndex);
		        mode = cursor.getInt(modeIndex);
		        type = cursor.getInt(typeIndex);
		        time = cursor.getLong(timeIndex);
		        
		        newsFriendItem.setNewsId(newsId);
		        newsFriendItem.setUserId(userId);
		        newsFriendItem.setUserName(userName);
		        newsFriendItem.setShareCount(shareCount);
		        newsFriendItem.setHeadUrl(headUrl);
		        newsFriendItem.setRedStar(redStar);
		        newsFriendItem.setMode(mode);
		        newsFriendItem.setContent(content);
		        newsFriendItem.setType(type);
		        newsFriendItem.setTime(time);
		        newsFriendItem.zhuBo = zhuBo;
		       
			} while (cursor.moveToNext());
				} catch (Exception e) {
					// A failure midway returns the item with only the fields set before it.
					ThrowableExtension.printStackTrace(e);
				}
				
			}else {
				return null;
			}
		} catch (Exception e) {
			return null;
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return newsFriendItem;
	}
	
	
	/**
	 * 根据用户的ID获得它对应的未读加好友新鲜事ID
	 * @param userId
	 * @param context
	 * @return
	 */
	public long getunReadFriendNewsIdByUid(long userId,Context context){
		Cursor cursor = null;
		// 0 is the result when no matching row exists or the query fails.
		long newsId = 0;
		
		try {
			// Type 256 is the code getNewsFriends maps to APPLY_WATCHED, and mode '0' in the
			// selection limits the match to unread rows.
			String[] selectionArgs = {Long.toString(userId), Long.toString(256)};
				cursor = context.getContentResolver().query(NewsFriendModel.getInstance().getUri(), new String[]{
						"news_id"}, "user_id=? AND mode='0' AND type=?", selectionArgs
		    			, "time ASC");
			if(cursor != null && cursor.moveToFirst()) {
				// 取出关键词
		        final int newsIdIndex = cursor.getColumnIndexOrThrow("news_id");
		        
				try {
					do {
					    newsId = cursor.getLong(newsIdIndex);
				} while (cursor.moveToNext());
			  } catch (Exception e) {
					ThrowableExtension.printStackTrace(e);
				}
				
			}else {
				return newsId;
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
			return newsId;
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return newsId;
	}	
	
	    
}
