/*
 * Keeps like-type image records through the ContentResolver at the LikeTypeModel URI, keyed by an
 * integer type, with net_url and local_url columns. A record counts only while its local image
 * file exists. Inserts skip missing files, and both read methods delete any row whose file is gone
 * and leave it out, so reading can shrink the table.
 */
package com.obvadex.renren.android.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.obvadex.renren.android.like.type.Like;
import com.obvadex.renren.android.like.type.LoadStatus;
import com.obvadex.renren.android.model.LikeTypeModel;
import com.obvadex.renren.utils.FileUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.List;

public class CommonLikeDao implements DAO {

	public Uri insertCommonLike(Context ctx, Like like) {
		// A null like throws IllegalStateException; a missing local file returns null without
		// inserting.
		if (like == null) {
			throw new IllegalStateException("can not insert a null like into db");
		}
		if (!FileUtils.exist(like.picLocalUrl)) {
			return null;
		}
		ContentValues values = new ContentValues();
		values.put("id", like.type);
		values.put("net_url", like.picNetUrl);
		values.put("local_url", like.picLocalUrl);
		ContentResolver resolver = ctx.getContentResolver();
		return resolver.insert(LikeTypeModel.getInstance().getUri(), values);
	}

	public Like getCommonLikeByType(Context ctx, int type) {
		ContentResolver resolver = ctx.getContentResolver();
		String whereCaluse = "id" + "=?";
		String order = null;
		Cursor c = resolver.query(LikeTypeModel.getInstance().getUri(), null, whereCaluse,
				new String[] { String.valueOf(type) }, order);
		Like like = null;
		// A Like is built only when exactly one row matches; zero or several rows give null, and
		// the cursor is closed either way.
		if (c != null && c.getCount() == 1 && c.moveToFirst()) {
			try {
				String localUrl = c.getString(c
						.getColumnIndex("local_url"));
				//本地文件不存在，删除当前存储数据
				if (!FileUtils.exist(localUrl)) {
					deleteCommonLikeByType(ctx, type);
					return null;
				}
				like = new Like();
				like.type = type;
				like.picNetUrl = c.getString(c
						.getColumnIndex("net_url"));
				like.picLocalUrl = localUrl;
				like.status = LoadStatus.LOADED;
			} finally {
				c.close();
			}
		} else if (c != null) {
			c.close();
		}
		return like;
	}

	/**
	 * @return 本地赞类型在db中存储的like信息
	 */
	public List<Like> getCommonLikesByType(Context ctx) {
		List<Like> likes = new ArrayList<Like>();
		Cursor c = ctx.getContentResolver().query(
				LikeTypeModel.getInstance().getUri(), null, null, null, null);
		if (c != null && c.getCount() > 0) {
			try {
				// Stale rows are deleted while the cursor is still open and then skipped.
				while (c.moveToNext()) {
					int currentType = c.getInt(c
							.getColumnIndex("id"));
					String localUrl = c.getString(c
							.getColumnIndex("local_url"));
					//本地文件不存在，删除当前存储数据
					if (!FileUtils.exist(localUrl)) {
						deleteCommonLikeByType(ctx, currentType);
						continue;
					}
					Like like = new Like();
					like.type = currentType;
					like.picNetUrl = c.getString(c
							.getColumnIndex("net_url"));
					like.picLocalUrl = localUrl;
					like.status = LoadStatus.LOADED;
					likes.add(like);
				}
			} catch (Exception e) {
				ThrowableExtension.printStackTrace(e);
			}

		}
		if (c != null) {
			c.close();
		}
		return likes;
	}

	public int deleteCommonLikeByType(Context ctx, int type) {
		ContentResolver resolver = ctx.getContentResolver();
		String whereCaluse = "id" + "=?";
		// Returns the number of rows removed, 0 when no row has that type.
		int ret = resolver.delete(LikeTypeModel.getInstance().getUri(),
				whereCaluse, new String[] { String.valueOf(type) });
		return ret;
	}
}
