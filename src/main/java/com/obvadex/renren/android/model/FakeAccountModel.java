/*
 * Singleton model for the fake_account table. It supplies the content URI under the shared
 * authority and the CREATE TABLE statement built from the FakeAccount column names. Its insert
 * writes through the helper's writable database and then notifies observers of the new row's URI.
 * Schema upgrades are handed to BaseModel's defaultUpgrade.
 */
package com.obvadex.renren.android.model;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;

public class FakeAccountModel extends BaseModel{
	private FakeAccountModel(String tableName) {
		this.tableName = tableName;
	}
	private static FakeAccountModel instance;
	/**
	 * Creates the single instance on the first call and returns that same object afterwards; the
	 * table name is fixed here.
	 */
	public static FakeAccountModel getInstance(){
		if(instance == null) {
			instance = new FakeAccountModel("fake_account");
		}
		return instance;
	}

	public static final String AUTHORITY = "com.obvadex.renren.common";
	@Override
	public Uri getUri() {
		return Uri.parse("content://" + AUTHORITY + "/" + tableName);
	}
	@Override
	public String getCreateSql() {
		return "CREATE TABLE IF NOT EXISTS " + tableName + " ("
		+ FakeAccount._ID + " INTEGER PRIMARY KEY,"
		+ FakeAccount.UID + " INTEGER,"
		+ FakeAccount.REAL_ID + " INTEGER,"
		+ FakeAccount.NAME + " TEXT,"
		+ FakeAccount.HEAD_URL + " TEXT"
		+ ");";
	}
	@Override
	public Uri insert(Uri uri, ContentValues v, SQLiteOpenHelper dbHelper, Context context) {
		long rowId = dbHelper.getWritableDatabase().insert(tableName, null, v);
		if(rowId > 0){
			Uri returnUri = ContentUris.withAppendedId(getUri(), rowId);
			context.getContentResolver().notifyChange(returnUri, null);
			return returnUri;
		}
		return null;
	}
	@Override
	public Class<FakeAccount> getColumnClass() {
		return FakeAccount.class;
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		defaultUpgrade(db);
	}
	/**
	 * 临时账号表
	 *
	 */
	public static final class FakeAccount implements BaseColumns {
		/**
		 * Stored under the column name id, which is separate from the _ID primary key.
		 */
		public static final String UID = "id";
		public static final String REAL_ID = "real_id";
		public static final String NAME = "name";
		public static final String HEAD_URL = "head_url";
	}
}
