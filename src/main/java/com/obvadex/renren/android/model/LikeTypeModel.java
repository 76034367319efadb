/*
 * Singleton model for the like_type table, with its own content URI under the common authority and
 * a stepwise upgrade path. For old versions up to 15, onUpgrade hands off to BaseModel. From
 * version 16 or 17 it adds the missing content and update_time columns with ALTER TABLE, each step
 * in its own transaction.
 */
package com.obvadex.renren.android.model;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

public class LikeTypeModel extends BaseModel {
	public static final String TABLE_LIKE_TYPE = "like_type";
	private static final class LikeTypeSingleton{
		private static final LikeTypeModel INSTANCE = new LikeTypeModel(TABLE_LIKE_TYPE);
	}
	public static LikeTypeModel getInstance(){
		return LikeTypeSingleton.INSTANCE;
	}
	private LikeTypeModel(String tableName){
		this.tableName = tableName;
	}
	@Override
	public Class<?> getColumnClass() {
		return null;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if(oldVersion <= 15){
			super.onUpgrade(db, oldVersion, newVersion);
		}else{
			// Case 16 has no break, so it falls into case 17. A version-16 database therefore
			// gains content and then update_time, version 17 gains only update_time, and versions
			// 18 and above match no case.
			switch (oldVersion) {
			case 16:
				update16To17(db);
			case 17:
				update17To18(db);
				break;
			}
		}
	}
	private void update16To17(SQLiteDatabase db){
		db.beginTransaction();
		db.execSQL("alter table like_type add content text");
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	private void update17To18(SQLiteDatabase db){
		db.beginTransaction();
		db.execSQL("alter table like_type add update_time integer");
		db.setTransactionSuccessful();
		db.endTransaction();
	}	
	public static final int STATUS_UNDOWNED = 0;
	public static final int STATUS_DOWNED = 1;
	
	public static final String AUTHORITY = "com.obvadex.renren.common";
	public static final class LikeTypeColumns implements BaseColumns{
		public static final String ID = "id";
		public static final String NAME = "name";
		public static final String NET_URL = "net_url";
		public static final String LOCAL_URL = "local_url";
		public static final String IMG = "img";
		public static final String STATUS = "status";
		public static final String CONTENT = "content";
		public static final String UPDATE_TIME = "update_time";
	}
	@Override
	public String getCreateSql() {
		StringBuilder builder = new StringBuilder();
		// The table name like_type is written literally here and in both ALTER statements, not
		// taken from tableName.
		builder.append("create table if not exists like_type(");
		builder.append(LikeTypeColumns._ID + " integer primary key autoincrement,");
		builder.append(LikeTypeColumns.ID + " integer unique on conflict replace,");
		builder.append(LikeTypeColumns.NAME + " text,");
		builder.append(LikeTypeColumns.NET_URL + " text,");
		builder.append(LikeTypeColumns.LOCAL_URL + " text,");
		builder.append(LikeTypeColumns.IMG + " blob,");
		builder.append(LikeTypeColumns.STATUS + " integer,");
		// content and update_time are declared from the start, matching what the two upgrade steps
		// add to older tables.
		builder.append(LikeTypeColumns.CONTENT + " text,");
		builder.append(LikeTypeColumns.UPDATE_TIME + " integer)");
		return builder.toString();
	}
	@Override
	public Uri getUri() {
		return Uri.parse("content://"+ AUTHORITY + "/" + tableName);
	}

}
