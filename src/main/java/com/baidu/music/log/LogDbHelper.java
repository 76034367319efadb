/*
 * Opens the offline log database with a single logdatas table, using the name and version the
 * caller passes.
 */
package com.baidu.music.log;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of logs kept while offline (LogDatabaseHelper): table logdatas(action, log_data).
 */
public class LogDbHelper extends SQLiteOpenHelper {

    public LogDbHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS logdatas (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " action TEXT, log_data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table first, so cached logs are lost; create alone would
        // keep the old schema because of IF NOT EXISTS.
        db.execSQL("DROP TABLE IF EXISTS logdatas");
        onCreate(db);
    }
}
