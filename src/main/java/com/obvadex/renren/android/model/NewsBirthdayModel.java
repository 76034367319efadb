/*
 * Singleton model for the news_birthday table. Its upgrade picks one of three outcomes by old
 * version: BaseModel's onUpgrade below 228, a single ALTER TABLE adding is_blessed from 228
 * through 326, and nothing from 327 on.
 */
package com.obvadex.renren.android.model;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class NewsBirthdayModel extends BaseModel{
	private static NewsBirthdayModel mNewsBrithdayModel;
	public NewsBirthdayModel(String tableName){
		this.tableName = tableName;
	}
	
	public static NewsBirthdayModel getInstance() {
		if(mNewsBrithdayModel == null){
			mNewsBrithdayModel = new NewsBirthdayModel("news_birthday");
		}
		return mNewsBrithdayModel;
	}
	@Override
	public String getCreateSql() {
		// user_id is UNIQUE ON CONFLICT REPLACE, so there is one row per user and writing the same
		// user again replaces it.
		return "CREATE TABLE IF NOT EXISTS " + tableName + " ("
    	+ NewsBirthday._ID + " INTEGER PRIMARY KEY,"
    	+ NewsBirthday.USER_ID + " LONG UNIQUE ON CONFLICT REPLACE,"
    	+ NewsBirthday.USER_NAME + " TEXT,"
    	+ NewsBirthday.HEAD_URL + " TEXT,"
    	+ NewsBirthday.BIRTHDAY + " TEXT,"
    	+ NewsBirthday.IS_BLESSED + " INTEGER"
    	+");";
	}

	@Override
	public Class<?> getColumnClass() {
		return NewsBirthday.class;
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// For example, oldVersion 200 goes to the base upgrade, 300 gains only is_blessed, and 327
		// is left unchanged.
		if(oldVersion < 228){
			super.onUpgrade(db, oldVersion, newVersion);
		}else if(oldVersion < 327){
			update228To327(db);
		}
	}
	private void update228To327(SQLiteDatabase db){
		db.beginTransaction();
		// This adds exactly the column that getCreateSql declares last, so upgraded tables match
		// newly created ones.
		String sql = "ALTER TABLE news_birthday ADD is_blessed INTEGER";
		db.execSQL(sql);
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
    public static final class NewsBirthday implements BaseColumns {
        public static final String USER_ID = "user_id";
        public static final String USER_NAME = "user_name";
        public static final String HEAD_URL = "head_url";
        public static final String BIRTHDAY = "birthday";
        public static final String IS_BLESSED = "is_blessed";
    }
}
