/*
 * Stores like entries in the content provider at LikeModel's URI, each row holding a type, a
 * package id, a network picture URL, a local picture path and text content. Reads rebuild Like
 * objects, parse their content into eggs with LikeParser and mark them LOADED. Any row whose local
 * picture file is absent is skipped, or yields null. insertLike refuses to store a like whose file
 * is missing, and deleteLikesByPkgId removes both the picture files and the rows of a package.
 */
package com.obvadex.renren.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.obvadex.renren.android.like.type.Like;
import com.obvadex.renren.android.like.type.LikeParser;
import com.obvadex.renren.android.like.type.LoadStatus;
import com.obvadex.renren.android.model.LikeModel;
import com.obvadex.renren.utils.FileUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LikeDao implements DAO {
    /**
     * description add a like data into database
     * @param context
     * @param like
     * @return
     */
    public Uri insertLike(Context context, Like like){
        // A null like is treated as a caller error and raises IllegalStateException instead of
        // returning.
        if (like == null) {
            throw new IllegalStateException("insert a null like into db");
        }
        // Without its local picture file the like is not stored, and null is returned in place of
        // a row URI.
        if (!FileUtils.exist(like.picLocalUrl)) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put("type", like.type);
        values.put("pkg_id",like.pkgId);
        values.put("pic_net_url", like.picNetUrl);
        values.put("pic_local_url", like.picLocalUrl);
        values.put("content", like.content);
        return context.getContentResolver().insert(LikeModel.getInstance().getUri(), values);
    }
    
    /**
     * description update the content of a like by type
     * @param context
     * @param type
     * @param content
     * @return
     */
    public int updateContent (Context context, int type, String content){
        ContentValues values = new ContentValues();
        values.put("content", content);
        // Matches on type, so every row with that type gets the new content; the return value is
        // the number of rows changed.
        return context.getContentResolver().update(LikeModel.getInstance().getUri(), values, "type=?", new String[]{String.valueOf(type)});
    }
    
    /**
     * description Just check whether a like of the given type exists in db
     * @param context
     * @param type
     * @return
     */
    public boolean isLikeExist (Context context, int type){
        Cursor cursor = context.getContentResolver().query(LikeModel.getInstance().getUri(), new String[]{"type"}, "type=?", new String[]{ String.valueOf(type)}, null);
        // True when at least one row has the type. Unlike the getters, this check ignores whether
        // the picture file exists.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.close();
            return true;
        }
        if (cursor != null) {
            cursor.close();
        }
        return false;
    }
    
    /**
     * description get all likes in a package
     * @param context
     * @param pkgId
     */
    public List<Like> getLikesByPkgId (Context context, int pkgId){
    	List<Like> likes = new ArrayList<Like>();
    	// A null projection returns all columns, which the loop then reads by name.
    	Cursor cursor = context.getContentResolver().query(LikeModel.getInstance().getUri(),
    			null, "pkg_id=?", new String[]{String.valueOf(pkgId)}, null);
    	if (cursor != null && cursor.getCount() > 0) {
    		Like temp;
    		LikeParser parser = new LikeParser();
    		while (cursor.moveToNext()) {
    			// Rows whose picture file is gone are left out of the result but stay in the
    			// table.
    			if (!FileUtils.exist(cursor.getString(cursor.getColumnIndex("pic_local_url")))) {
    				continue;
    			}
    			temp = new Like();
    			temp.type = cursor.getInt(cursor.getColumnIndex("type"));
    			// pkgId is taken from the argument, since the selection already matched it.
    			temp.pkgId = pkgId;
    			temp.picNetUrl = cursor.getString(cursor.getColumnIndex("pic_net_url"));
    			temp.picLocalUrl = cursor.getString(cursor.getColumnIndex("pic_local_url"));
    			temp.content = cursor.getString(cursor.getColumnIndex("content"));
    			temp.eggs.addAll(parser.parsePaintedEggs(temp.content));
    			temp.status = LoadStatus.LOADED;
    			likes.add(temp);
    		}
    		cursor.close();
    	} else if (cursor != null) {
    		cursor.close();
    	}
    	// Sorted by Like's natural ordering. An empty list is returned when nothing matches or no
    	// cursor comes back.
    	Collections.sort(likes);
    	return likes;
    }
    
    /**
     * description Get the like matched the given type;
     * @param context
     * @param type
     * @return
     */
    public Like getLikeByType(Context context, int type) {
        Like result = null;
        Cursor cursor = context.getContentResolver().query(LikeModel.getInstance().getUri(), null, "type=?", new String[]{String.valueOf(type)}, null);
        // Only an exact single match is used. Zero rows or several rows with the type, or a
        // missing picture file, all give null.
        if (cursor !=  null && cursor.getCount() == 1 && cursor.moveToFirst()) {
            if (!FileUtils.exist(cursor.getString(cursor.getColumnIndex("pic_local_url")))) {
            	cursor.close();
            	return null;
			}
            LikeParser parser = new LikeParser();
            result = new Like();
            result.type = cursor.getInt(cursor.getColumnIndex("type"));
            result.picNetUrl = cursor.getString(cursor.getColumnIndex("pic_net_url"));
            result.picLocalUrl = cursor.getString(cursor.getColumnIndex("pic_local_url"));
            result.content = cursor.getString(cursor.getColumnIndex("content"));
            result.eggs = parser.parsePaintedEggs(result.content);
            result.status = LoadStatus.LOADED;
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }
        return result;
    }
    /**
     * description delete likes from db by the id of package
     * @param context
     * @param pkgId
     * @return
     */
    public int deleteLikesByPkgId (Context context, int pkgId){
    	// Rows are read before they are deleted because the file paths come from those rows. Rows
    	// already missing their file are not in this list, but the call below still deletes them
    	// and returns the count of deleted rows.
    	List<Like> likes = getLikesByPkgId(context, pkgId);
    	for (Like like : likes) {
			if (FileUtils.exist(like.picLocalUrl)) {
				FileUtils.deleteFile(like.picLocalUrl);
			}
		}
    	return context.getContentResolver().delete(LikeModel.getInstance().getUri(), "pkg_id=?", new String[]{String.valueOf(pkgId)});
    }
}
