/*
 * Records and removes pairs of user id and type in a provider table, one row at a time. It can
 * also clear the table in one call.
 */
package com.obvadex.renren.android.dao;

import android.content.ContentValues;
import android.content.Context;

import com.obvadex.renren.android.model.UnReadNewsFriendModel;

import java.util.Vector;

public class UnReadNewsFriendDAO implements DAO {
	/**
	 * Returns the count reported by bulkInsert for its single-row array.
	 */
	public int insertNewsFrindRequestUid(Context context, long uid, int type){
		Vector<ContentValues> v = new Vector<ContentValues>();
		ContentValues values = new ContentValues();
		values.put("user_id", uid);
		values.put("type", type);
		v.add(values);
		ContentValues[] cv = new ContentValues[v.size()];
		v.copyInto(cv);
		return context.getContentResolver().bulkInsert(UnReadNewsFriendModel.getInstance().getUri(), cv);
	}
	
	public int deleteNewsFriendByUid(Context context, long uid, int type){
		// For uid 1001 and type 2, the clause becomes "user_id in (1001) AND type=2". Returns the
		// number of rows removed.
		return context.getContentResolver().delete(UnReadNewsFriendModel.getInstance().getUri(),"user_id" + " in (" + uid + ") AND " + "type" + "=" + java.lang.Integer.toString(type),null);
	}
	
	public int deleteAllNewsFriend(Context context){
		return context.getContentResolver().delete(UnReadNewsFriendModel.getInstance().getUri(),null,null);
	}
}
