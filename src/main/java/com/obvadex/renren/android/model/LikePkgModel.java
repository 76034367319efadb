/*
 * Singleton model for the like_pkg table. onUpgrade chooses a path by the old database version:
 * below 316 it runs BaseModel's defaultUpgrade, and at exactly 316 it adds the author, desc and
 * banner_url columns. For versions above 316 it does nothing. getCreateSql already declares those
 * three columns, so new and migrated tables end up with the same column set.
 */
package com.obvadex.renren.android.model;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class LikePkgModel extends BaseModel {
	private static final String TABLE_LIKE_PKG = "like_pkg";
	public static final String TAG = "LikePkgModel";

	private static class Singleton{
		private static final LikePkgModel likePkgModel = new LikePkgModel(TABLE_LIKE_PKG);
	}
	public static LikePkgModel getInstance(){
		return Singleton.likePkgModel;
	}
	private LikePkgModel(String tableName){
		this.tableName = tableName;
	}

	@Override
	public String getCreateSql() {
		// id is UNIQUE ON CONFLICT REPLACE, so a package written again under the same id replaces
		// its earlier row.
		String createSql = "create table if not exists "
				+ tableName
				+ " ("
		        + LikePkgColumns._ID + " integer primary key autoincrement,"
				+ LikePkgColumns.ID + " integer unique on conflict replace,"
				+ LikePkgColumns.ON_LINE + " integer,"
				+ LikePkgColumns.LIMIT_COUNT + " integer,"
				+ LikePkgColumns.LIMIT_COUNT_TOTAL + " integer,"
		        + LikePkgColumns.LIMIT_COUNT_LEFT + " integer,"
				+ LikePkgColumns.RATIO + " integer,"
				+ LikePkgColumns.VIP_ONLY + " integer,"
				+ LikePkgColumns.VIP_LEVEL + " integer,"
				+ LikePkgColumns.IN_USE + " integer,"
				+ LikePkgColumns.NAME + " text,"
		        + LikePkgColumns.THUMB_URL + " text,"
		        + LikePkgColumns.AUTHOR + " text,"
		        + LikePkgColumns.DESC + " text,"
				+ LikePkgColumns.BANNER_URL + " text" + ");";
		return createSql;
	}

	@Override
	public Class<?> getColumnClass() {
		return LikePkgModel.class;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Worked cases: oldVersion 300 takes defaultUpgrade, 316 takes update316To317, and 320
		// fails both tests and leaves the table untouched.
		if(oldVersion < 316){
			super.defaultUpgrade(db);
		}else if(oldVersion == 316){
			update316To317(db);
		}
	}
	public static class LikePkgColumns implements BaseColumns{
		public static final String ID = "id";
		public static final String ON_LINE = "on_line";
		public static final String LIMIT_COUNT = "limit_count";
		public static final String LIMIT_COUNT_TOTAL = "limit_count_total";
        public static final String LIMIT_COUNT_LEFT = "limit_count_left";
		public static final String RATIO = "ratio";
		public static final String VIP_ONLY= "vip_only";
		public static final String VIP_LEVEL= "vip_level";
		public static final String IN_USE = "in_use";
		public static final String NAME = "name";
		public static final String THUMB_URL = "thumbUrl";
		public static final String AUTHOR = "author";
		public static final String DESC = "desc";
		public static final String BANNER_URL = "banner_url";
	}
	private void update316To317(SQLiteDatabase db){
		// setTransactionSuccessful is reached only after all three execSQL calls return, and
		// endTransaction then commits the three columns together.
		db.beginTransaction();
		// SQLite's ALTER TABLE ADD adds one column per statement, hence three separate statements.
		String sql_author = "alter table " + TABLE_LIKE_PKG + " add " + LikePkgColumns.AUTHOR + " text";
		db.execSQL(sql_author);
		String sql_desc = "alter table " + TABLE_LIKE_PKG + " add " + LikePkgColumns.DESC + " text";
		db.execSQL(sql_desc);
		String sql_banner_url = "alter table " + TABLE_LIKE_PKG + " add " + LikePkgColumns.BANNER_URL + " text";
		db.execSQL(sql_banner_url);
		db.setTransactionSuccessful();
		db.endTransaction();
	}
}
