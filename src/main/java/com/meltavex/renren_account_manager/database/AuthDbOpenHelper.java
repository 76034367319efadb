/*
 * Opens the SQLite database "auth_database" and, on first creation, builds one table whose rows
 * link an account, client id and package to a token, scope and integer expiry time; its columns
 * carry no key or uniqueness constraints.
 */
package com.meltavex.renren_account_manager.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AuthDbOpenHelper extends SQLiteOpenHelper
{
	/**
	 * Raising VERSION makes SQLiteOpenHelper call onUpgrade, which leaves existing tables
	 * untouched.
	 */
	public static final int VERSION = 1;
	public static final String DATABASE_NAME = "auth_database";
	
	public static final String OAUTH_TABLE_NAME = "sso_oauth_database";
	public static final String KEY_ACCOUNT = "account";
	public static final String KEY_CLIENT_ID = "client_id";
	public static final String KEY_PACKAGE = "package";
	public static final String KEY_TOKEN = "token";
	public static final String KEY_SCOPE = "scope";
	public static final String KEY_EXPIRE_TIME = "expire_time";
	
	private static final String OAUTH_TABLE_CREATE =
			"CREATE TABLE " + OAUTH_TABLE_NAME + " (" +
			KEY_ACCOUNT	+ " TEXT, " +
			KEY_CLIENT_ID + " TEXT, " +
			KEY_PACKAGE + " TEXT, " +
			KEY_TOKEN + " TEXT, " +
			KEY_SCOPE + " TEXT, " +
			KEY_EXPIRE_TIME + " INTEGER);";

	public AuthDbOpenHelper(Context context)
	{
        super(context, DATABASE_NAME, null, VERSION);
    }

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// Called only when the database file does not exist yet, so the table is created once per
		// install.
		db.execSQL(OAUTH_TABLE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		//nothing to do now
	}
}
