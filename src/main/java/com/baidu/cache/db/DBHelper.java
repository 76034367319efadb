/*
 * Keeps a string cache in one SQLite table, each row holding a key, data and three time values,
 * behind one shared helper created by getInstance. The constructor opens a writable database,
 * which may run onCreate or onUpgrade first; the handle is then kept in mDatabase and used by
 * every read and write. Reads (get, queryAll) query mDatabase directly and map rows into
 * CacheEntry objects through getCacheEntryFromCursor. Writes (insert, delete, clear, update,
 * triggerDelete) wrap their SQL call in a Job passed to DataRequestThreadPool.submit. Each insert
 * ends by calling triggerDelete, which keeps the row count near MAX_ROW_COUNT by removing the
 * least recently used rows.
 */
package com.baidu.cache.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.cache.CacheEntry;
import com.baidu.music.manager.DataRequestThreadPool;
import com.baidu.music.manager.Job;
import com.baidu.utils.LogUtil;
import com.baidu.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper {
    private final static String TAG = "CacheDBHelper";
    private SQLiteDatabase mDatabase = null;
    private final static String CACHE_TABLE = "cache";
    private final static String DBNAME = "baidu_cache.db";
    private final static int VERSION = 2;
    private static volatile DBHelper instance;
    /**
     * Static and changed by setMaxRowCount, so one limit is shared by the whole process;
     * triggerDelete reads it when it builds its clause.
     */
    private static int MAX_ROW_COUNT = 200;

    /**
     * 获取对象
     * @return 单例，获得CacheDBHelper类的对象
     */
    public static DBHelper getInstance(Context context) {
        // Double-checked locking: the volatile field lets the fast path skip the lock once set,
        // and the second check inside the lock stops two threads that both saw null from each
        // building a helper.
        if (null != instance) {
            return instance;
        }
        synchronized (DBHelper.class) {
            if (null == instance) {
                instance = new DBHelper(context);
            }
        }
        return instance;
    }

    /**
     * openDataBase may call onCreate or onUpgrade before it returns, so the table exists by the
     * time the constructor ends.
     */
    private DBHelper(Context context) {
        super(context, DBNAME, null, VERSION);
        openDataBase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
        // Called from inside getWritableDatabase, so this handle is the same one openDataBase then
        // stores.
        mDatabase = db;
    }

    /**
     * 设置缓存最大数量
     * @param count 缓存数量
     *
     */
    public void setMaxRowCount(int count) {
        // Has no effect on rows already stored until the next triggerDelete, which runs at the end
        // of each insert.
        MAX_ROW_COUNT = count;
    }

    /**
     * 创建缓存表
     * @param db 数据库
     */
    private void createTable(SQLiteDatabase db) {
        try {
            // The UNIQUE key column allows one row per key, which is why insert deletes the old
            // row before adding a new one.
            String sql = "CREATE TABLE IF NOT EXISTS " + CACHE_TABLE + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "key TEXT UNIQUE," + "data TEXT NOT NULL," + "enter_time INTEGER NOT NULL,"
                    + "last_used_time INTEGER NOT NULL," + "valid_time INTEGER NOT NULL); ";
            db.execSQL(sql);
        } catch (SQLException e) {
            LogUtil.e(TAG, "create " + CACHE_TABLE + " db err");
            e.printStackTrace();
        }
    }

    /**
     * 删除缓存表
     * @param db  数据库
     */
    private void dropTable(SQLiteDatabase db) {
        try {
            db.execSQL("DROP TABLE IF EXISTS " + CACHE_TABLE);
        } catch (SQLException e) {
            LogUtil.e(TAG, "can not  drop table " + CACHE_TABLE);
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.i(TAG, "onupgrade oldVersion = " + oldVersion + " and newVersion is " + newVersion);
        // Any version change drops all cached rows instead of migrating them, so raising VERSION
        // empties the cache.
        dropTable(db);
        createTable(db);
    }

    /**
     * 打开数据库
     */
    private void openDataBase() {
        try {
            mDatabase = getWritableDatabase();
        } catch (IllegalStateException e) {
            mDatabase = null;
        } catch (SQLiteException e) {
            mDatabase = null;
        }
    }

    /**
     * 插入数据
     * @param key  键值
     * @param data 数据
     * @param validTime         有效时间
     */
    public void insert(final String key, final String data, final long validTime) {
        // Null or empty keys and data are ignored with no log entry.
        if (TextUtil.isEmpty(key) || TextUtil.isEmpty(data)) {
            return;
        }

        // Clears any row with the same key so the UNIQUE constraint does not reject the new row.
        delete(key);

        final ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("data", data);
        // enter_time and last_used_time both start at the insert time, so a new row is the most
        // recently used one when triggerDelete orders by last_used_time.
        values.put("enter_time", System.currentTimeMillis());
        values.put("last_used_time", System.currentTimeMillis());
        values.put("valid_time", validTime);

        DataRequestThreadPool.submit(new Job() {

            protected void run() {
                mDatabase.insert(CACHE_TABLE, null, values);
            }
        });

        try {
            // Trims the table after each insert so it stays close to MAX_ROW_COUNT rows.
            triggerDelete();
        } catch (SQLiteException e) {
            LogUtil.e(TAG, "insertCacheEntry error , url is invalidate");
            e.printStackTrace();
        }
    }

    /**
     * 插入数据
     * @param entry CacheEntry 数据库对象
     */
    public void insert(final CacheEntry entry) {
        insert(entry.getKey(), entry.getData(), entry.getValidTime());
    }

    /**
     * 获取缓存实体
     * @param key 键值
     * @param entry 用于填充的缓存实体
     * @return CacheEntry entry
     */
    public CacheEntry get(String key, CacheEntry entry) {
        LogUtil.d(TAG, "get key : " + key);
        // Returns null for an empty key or a missing entry to fill; otherwise the caller's entry
        // object is filled in and returned.
        if (TextUtil.isEmpty(key) || null == entry) {
            LogUtil.e(TAG, "get error , url is invalidate");
            return null;
        }
        final String selection[] = {key};
        Cursor cursor = mDatabase.query(CACHE_TABLE, null, "key=?", selection, null, null, null);
        if (null == cursor) {
            return null;
        }
        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        }
        // The key is UNIQUE, so the query matches at most one row and the first row is the match.
        cursor.moveToFirst();
        getCacheEntryFromCursor(entry, cursor);
        cursor.close();
        return entry;
    }

    /**
    * 获取缓存实体
     * @param cacheEntry CacheEntry
     * @param cursor Cursor
    */
    private void getCacheEntryFromCursor(CacheEntry cacheEntry, Cursor cursor) {
        

        if (null == cacheEntry || null == cursor) {
            return;
        }

        // Columns are found by name, so this mapping does not depend on the column order in
        // createTable.
        cacheEntry.setKey(cursor.getString(cursor.getColumnIndex("key")));
        cacheEntry.setData(cursor.getString(cursor.getColumnIndex("data")));
        cacheEntry.setEnterTime(cursor.getLong(cursor.getColumnIndex("enter_time")));
        cacheEntry.setLastUsedTime(cursor.getLong(cursor.getColumnIndex("last_used_time")));
        cacheEntry.setValidTime(cursor.getLong(cursor.getColumnIndex("valid_time")));

    }


    /**
     *
     * @return 查询所有
     */
    public List<CacheEntry> queryAll() {
        List<CacheEntry> list = new ArrayList<CacheEntry>();
        Cursor cursor = mDatabase.query(CACHE_TABLE, null, null, null, null, null, null);
        // An empty table gives null, not an empty list, so callers must check for null.
        if (null == cursor || 0 == cursor.getCount()) {
            if (null != cursor) {
                cursor.close();
            }
            return null;
        }

        // A new cursor starts before the first row, so moveToNext reaches every row starting with
        // the first.
        while (cursor.moveToNext()) {
            CacheEntry entry = new CacheEntry();
            getCacheEntryFromCursor(entry, cursor);
            list.add(entry);
        }

        cursor.close();
        return list;
    }

    /**
     * 删除数据
     *
     * @param key 键值
     */
    public void delete(final String key) {
        if (TextUtil.isEmpty(key)) {
            LogUtil.e(TAG, "delete error , key is invalidate");
            return;
        }
        final String whereArgs[] = {key};
        DataRequestThreadPool.submit(new Job() {

            protected void run() {
                mDatabase.delete(CACHE_TABLE, "key=?", whereArgs);
            }
        });
    }

    /**
     * 清除缓存数据
     */
    public void clear() {
        // Removes every row but keeps the table.
        DataRequestThreadPool.submit(new Job() {

            protected void run() {
                mDatabase.delete(CACHE_TABLE, null, null);
            }
        });
    }

    /**
     * 删除超出最大数量的最久未使用的缓存
     */
    public void triggerDelete() {
        // Deletes the oldest rows by last_used_time, as many as the table is over its limit.
        // Example: with a limit of 200 and 230 rows, the LIMIT is max(230-200, 0) = 30, so the 30
        // least recently used rows go; with 150 rows it is max(-50, 0) = 0 and nothing is deleted.
        String where = " " + "_id IN (SELECT _id FROM " + CACHE_TABLE + " ORDER BY last_used_time LIMIT 0, max((SELECT COUNT(*) FROM " + CACHE_TABLE
                + ")-" + MAX_ROW_COUNT + ", 0))";
        final String whereClause = where;
        DataRequestThreadPool.submit(new Job() {

            protected void run() {
                mDatabase.delete(CACHE_TABLE, whereClause, null);
            }
        });

    }

    /**
     * 更新缓存
     * @param cacheEntry 缓存实体
     */
    public void update(final CacheEntry cacheEntry) {
        if (null == cacheEntry) {
            LogUtil.e(TAG, "update error cacheEntry is null");
            return;
        }

        final ContentValues values = new ContentValues();
        // Only last_used_time and valid_time are written; key, data and enter_time keep their
        // stored values.
        values.put("last_used_time", cacheEntry.getLastUsedTime());
        values.put("valid_time", cacheEntry.getValidTime());
        final String whereArgs[] = {cacheEntry.getKey()};

        DataRequestThreadPool.submit(new Job() {

            protected void run() {
                mDatabase.update(CACHE_TABLE, values, "key=?", whereArgs);
            }
        });
    }

    /**
     * 关闭数据库
     */
    private void closeDataBase() {
        // Skips closing when opening failed or the database is already closed.
        if (null != mDatabase && mDatabase.isOpen()) {
            try {
                mDatabase.close();
            } catch (Exception e) {
                LogUtil.e(TAG, "closeDataBase error");
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Closes the database when the helper is garbage collected, after the superclass finalizer
        // has run.
        closeDataBase();
    }
}
