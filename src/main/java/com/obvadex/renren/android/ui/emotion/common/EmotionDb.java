/*
 * SQLiteOpenHelper for emotion.db at schema version 3. It creates the emotions table, and on
 * upgrade drops and recreates it, discarding all stored emotions.
 */
package com.obvadex.renren.android.ui.emotion.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class EmotionDb extends SQLiteOpenHelper{


	public static final String DBNAME="emotion.db";
	public static final int VERSION=3;


	public EmotionDb(Context context) {
		super(context, DBNAME, null, VERSION);
	}


	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(EmotionColunms.createSql);
	}


	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (newVersion > oldVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + EmotionColunms.TABLENAME);
		}
		onCreate(db);
	}


}
