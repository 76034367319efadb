/*
 * Opens the "renren.db" SQLite file at version 300 through one shared instance. onCreate builds no
 * tables, and onUpgrade only records the previous version in an instance field.
 */
package com.obvadex.renren.android.contentprovider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Renren's database handler
 */
public class RenrenDBContentSync extends SQLiteOpenHelper {

    /**
     * 数据库名和版本统一放这里
     */
    private static final String databaseName = "renren.db";
    private static int databaseVersion = 300;
    private static RenrenDBContentSync dbHelper;

    private int oldVersion = 0;     // 数据库升级时记录老版本库

    /**
     * Creates the helper on first use; synchronized so that concurrent first calls share one
     * instance. The context of the first caller is the one used.
     */
    public static synchronized RenrenDBContentSync getInstance(Context context) {
        if (dbHelper == null) {
            dbHelper = new RenrenDBContentSync(context);
        }
        return dbHelper;
    }

    public RenrenDBContentSync(Context context) {
        super(context, databaseName, null, databaseVersion); // 创建SQLiteOpenHelper对象
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 记录老版本
        this.oldVersion = oldVersion;
    }
}
