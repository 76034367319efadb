/*
 * Stores and reads the friend list used for @-mentions through the ContentResolver at the
 * AtFreqFriendsModel URI, so all methods here work on the one table behind that URI. Rows are
 * written by a bulk load of FriendItem objects, by a single pick, or by a timestamp update on
 * latestAtTime. Reads turn rows into a JsonArray and can keep only rows whose latestAtTime is not
 * 0. Both insert paths also fill namepinyin from the trimmed name through PinyinUtils. Calls share
 * no state beyond the provider table itself.
 */
package com.obvadex.renren.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.obvadex.renren.android.friends.FriendItem;
import com.obvadex.renren.android.model.AtFreqFriendsModel;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.utils.PinyinUtils;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Vector;

public class AtFreqFriendsDAO implements DAO
{
	private static AtFreqFriendsDAO mFriendsDAO = null;
	
	/**批量写入好友
	 * @param friendList		数据源
	 * @param context
	 */
	public void insertFriends(List<FriendItem> friendList, Context context)
	{
	    // A null list returns without touching the provider; an empty list still reaches
	    // bulkInsert, with a zero-length array.
	    if( friendList == null)
	    {
	    	return;
	    }
			long startTime = System.currentTimeMillis();
            Vector<ContentValues> cvVector = new Vector<ContentValues>();    //为了批量生成
            ContentValues contentValue;
            for ( FriendItem item : friendList){
                    contentValue = new ContentValues();
                    contentValue.put("uid", item.uid);
                    contentValue.put("username", item.name);
                    contentValue.put("headurl", item.headUrl);
                    contentValue.put("network", item.network);
                    // latestAtTime is copied from the item as given, so rows from this path keep
                    // whatever pick time the caller set.
                    contentValue.put("latestAtTime", item.latestAtTime);
                    contentValue.put("flexheadurl", item.flexHeadUrl);
					// The pinyin column is derived for every item here, with no empty-name check.
					contentValue.put("namepinyin",
							PinyinUtils.array2String(PinyinUtils.getPinyin(PinyinUtils.nameTrim(item.name)).getPinyin()));
                    cvVector.add(contentValue);
            }

            // bulkInsert takes an array, so the collected rows are copied into one sized exactly
            // to the vector and sent in a single provider call.
            ContentValues[] cvArray = new ContentValues[cvVector.size()];
            cvVector.copyInto(cvArray);
            context.getContentResolver().bulkInsert(AtFreqFriendsModel.getInstance().getUri(), cvArray);
            long executeTime = System.currentTimeMillis() - startTime;
            Methods.logInfo("", "----bulkInsert time==" + executeTime) ;
    }
	
	/**
	 * 选择一位好友（写入当前时间作为时间戳）
	 * @param context
	 * @param uid
	 * @param userName
	 * @param headUrl
	 */
	public void insertFriends(Context context,long uid,String userName,String headUrl) {
        ContentValues contentValue = new ContentValues();
        contentValue.put("uid", uid);
        contentValue.put("username", userName);
        contentValue.put("headurl", headUrl);
        // Stamps the pick with the current local time as a 14-digit string running from year down
        // to second.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        contentValue.put("latestAtTime", simpleDateFormat.format(new Date()));
        // namepinyin is left unset when the name is null or empty; network and flexheadurl are
        // never set on this path.
        if (!TextUtils.isEmpty(userName)) {
			contentValue.put("namepinyin",
					PinyinUtils.array2String(PinyinUtils.getPinyin(PinyinUtils.nameTrim(userName)).getPinyin()));
		}

        context.getContentResolver().insert(
        				AtFreqFriendsModel.getInstance().getUri(), contentValue);
	}
	
	/**获取好友
	 * @param context
	 * @param sortStr		增序/降序
	 * @param bAtTime		为true则只返回选择了@的好友
	 * @return
	 */
	public JsonArray getFriends(Context context,String sortStr, boolean bAtTime){
		Cursor result = null;
		try {
            JsonArray jArray = new JsonArray();
            // With bAtTime set, only rows whose latestAtTime is not 0 are kept; otherwise every
            // row is read. sortStr becomes the ORDER BY clause, so null leaves the order to the
            // provider.
            String selection = bAtTime ? ("latestAtTime" + " != 0 ") : null;
            result = context.getContentResolver().query(
            		AtFreqFriendsModel.getInstance().getUri(), null, selection, null, sortStr);
            if (result == null) {
                return null;
            }
            
			// 判断游标是否为空
            if (result.moveToFirst()) {
                // 遍历游标
                int uidIndex = result.getColumnIndexOrThrow("uid");
                int userNamIndex = result.getColumnIndexOrThrow("username");
                int headurlIndex = result.getColumnIndexOrThrow("headurl");
                int networkIndex = result.getColumnIndexOrThrow("network");
                int latestAtTimeIndex = result.getColumnIndexOrThrow("latestAtTime");
                // An exception while reading rows stops the loop, but the rows gathered so far are
                // still returned.
                try {
                	// The loop counts to getCount and advances with moveToNext, starting from the
                	// row that moveToFirst selected.
                	for(int i = 0; i < result.getCount(); i++ ) {
                        long user_id = result.getLong(uidIndex);
                        String user_name = result.getString(userNamIndex);
                        String headUrl = result.getString(headurlIndex);
                        String network = result.getString(networkIndex);
                        long latestAtTime =  result.getLong(latestAtTimeIndex);
                        JsonObject jNode = new JsonObject();
                        jNode.put("user_id", user_id);
                        jNode.put("user_name", user_name);
                        jNode.put("head_url", headUrl);
            			jNode.put("network", network);
           				jNode.put("latestAtTime", latestAtTime);
           				jArray.add(jNode);
                    	result.moveToNext();
           			}
				} catch (Exception e) {
				    ThrowableExtension.printStackTrace(e);
				}
            }
			else
			{
				// An empty result yields null rather than an empty array, so null means both no
				// rows and failure.
				return null;
			}
			return jArray;
			
		} catch (Exception e) {
		    ThrowableExtension.printStackTrace(e);
		} finally {
			// Runs on every path, including the early returns, so the cursor is always closed once
			// it has been opened.
			if(result != null) {
				result.close();
				result = null;
			}
		}
		
		return null;
	}
	//清空数据库
	public void clearFriendsList(Context context)
	{
		
		long startTime = System.currentTimeMillis();
		// A null selection deletes every row; the elapsed time is then logged.
		context.getContentResolver().delete(
				AtFreqFriendsModel.getInstance().getUri(), null, null);
		long executeTime = System.currentTimeMillis() - startTime;
		Methods.logInfo("", "----delete friend executeTime==" + executeTime) ;
	}
	
	/**更新at的好友
	 * @param context
	 * @param userId		朋友的id
	 */
	public void updateAtFriendsTime(Context context,long userId){
		ContentValues values = new ContentValues();
        // Only rows whose uid matches are changed; if none matches, nothing is inserted.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		values.put("latestAtTime", simpleDateFormat.format(new Date()));
		context.getContentResolver().update(AtFreqFriendsModel.getInstance().getUri(), values,
				"uid" + " = ?", new String[]{String.valueOf(userId)});
	}
	//uid是否存在
	public boolean isUidExistsInDB(Context context, long uid){
		boolean isUidExists = false;
		Cursor result = null;
	    String where = "uid" + " = ?";
	    String []whereArgs =  {Long.toString(uid)};
	    result = context.getContentResolver().query(
	    		AtFreqFriendsModel.getInstance().getUri(), null, where, whereArgs, null);
	    // Any matching row gives true; a null cursor or no match gives false.
	    if(result != null) {
	    	if(result.moveToFirst()) {
	    		isUidExists = true;
	    	}
	    	result.close();
		}
		
	    return isUidExists;
	}
}
