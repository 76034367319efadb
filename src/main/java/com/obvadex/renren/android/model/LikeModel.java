/*
 * Singleton model for the like table, created lazily through a holder class. Its CREATE statement
 * uses the TABLE_LIKE constant directly, and upgrades are passed straight to BaseModel's
 * onUpgrade.
 */
package com.obvadex.renren.android.model;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class LikeModel extends BaseModel{
	private static class Singleton{
		/**
		 * TABLE_LIKE is a compile-time constant, so its value is already set here even though the
		 * field is declared further down.
		 */
		private static final LikeModel likeModel = new LikeModel(TABLE_LIKE);
	}
	public static LikeModel getInstance(){
		return Singleton.likeModel;
	}
	private LikeModel(String tableName){
		this.tableName = tableName;
	}
	@Override
	public Class<?> getColumnClass() {
		return LikeModel.class;
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		super.onUpgrade(db, oldVersion, newVersion);
	}
	
	@Override
	public String getCreateSql() {
		// type is UNIQUE ON CONFLICT REPLACE, so each type keeps a single row and a newer write
		// replaces it. Because _id is AUTOINCREMENT, the ids of replaced rows are not handed out
		// again.
		return "create table if not exists " + TABLE_LIKE 
				+ " ("
				+ LikeColumns._ID + " integer primary key autoincrement,"
				+ LikeColumns.TYPE + " integer unique on conflict replace,"
				+ LikeColumns.PKG_ID + " integer,"
				+ LikeColumns.PIC_LOCAL_URL + " text,"
				+ LikeColumns.PIC_NET_URL + " text,"
				+ LikeColumns.CONTENT + " text"
				+ ")";
	}
	private static final String TABLE_LIKE = "like";
	public static final class LikeColumns implements BaseColumns{
		public static final String TYPE = "type";
		public static final String PKG_ID= "pkg_id";
		public static final String PIC_LOCAL_URL = "pic_local_url";
		public static final String PIC_NET_URL = "pic_net_url";
		public static final String CONTENT = "content";
	}

}
