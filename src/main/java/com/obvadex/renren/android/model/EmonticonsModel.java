/*
 * Defines the emoticon table under the common authority; each row holds a URL, an emotion key, an
 * image blob, a size, a data path and a show status. The emotion column is UNIQUE ON CONFLICT
 * REPLACE, so storing an emotion key again replaces its row. On upgrade, databases from version 6
 * to 10 get their rows copied into a freshly created table. Every other version has the table
 * dropped and recreated empty.
 */
package com.obvadex.renren.android.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;
import android.util.Log;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.contentprovider.RenrenDBContentSync;

public class EmonticonsModel extends BaseModel {
    public static final String AUTHORITY = "com.obvadex.renren.common";

    private static EmonticonsModel instance;

    private EmonticonsModel(String tableName) {
        this.tableName = tableName;
    }

    public static EmonticonsModel getInstance() {
        if (instance == null) {
            instance = new EmonticonsModel("emonticons");
        }
        return instance;
    }

    public Uri getUri() {
        return Uri.parse("content://" + AUTHORITY + "/" + tableName);
    }

    public String getCreateSql() {
        return "CREATE TABLE IF NOT EXISTS " + tableName + " ("
                + Emonticons._ID
                + " INTEGER PRIMARY KEY,"
                + Emonticons.URL
                + " TEXT,"
                + Emonticons.EMOTION
                + " TEXT  UNIQUE ON CONFLICT REPLACE,"
                + Emonticons.IMG
                + " BLOB,"
                + Emonticons.SIZE
                + " INTEGER,"
                + Emonticons._DATA
                + " TEXT,"
                + Emonticons.SHOWSTATUS
                + " INTEGER" + ");";
    }

    public Class<Emonticons> getColumnClass() {
        return Emonticons.class;
    }

    public static final class Emonticons implements BaseColumns {
        public static final String URL = "url";
        public static final String EMOTION = "emotion";
        public static final String IMG = "img";
        public static final String SIZE = "size";
        public static final String _DATA = "_data";
        public static final String SHOWSTATUS = "showstatus";
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.v("dbTest", "EmonticonsModel.onUpgrade(), oldVersion:" + oldVersion + ", newVersion:" + newVersion);
        // For example, oldVersion 8 copies rows, while oldVersion 5 and 12 both lose them.
        if (oldVersion >= 6 && oldVersion < 11) {
            upgradeToV11(db, oldVersion, newVersion);
        } else {
            defaultUpgrade(db);
        }
    }

    /**
     * defaultUpgrade runs first, so the table in db is dropped and recreated before anything is
     * read. Rows are then read from tableName in the database that RenrenDBContentSync returns and
     * inserted into db. Any exception, such as the old table lacking a projected column, stops the
     * copy and keeps only the rows inserted so far.
     */
    private void upgradeToV11(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.v("dbTest", "EmonticonsModel.upgradeToV11(), oldVersion:" + oldVersion + ", newVersion:" + newVersion);
        SQLiteDatabase oldDb = null;
        Cursor c = null;
        defaultUpgrade(db);

        try {
            oldDb = RenrenDBContentSync.getInstance(RenrenApplication.getContext()).getWritableDatabase();
            String[] projection = new String[]{Emonticons.URL,
                    Emonticons.EMOTION, Emonticons.IMG, Emonticons.SIZE, Emonticons._DATA, Emonticons.SHOWSTATUS};
            c = oldDb.query(tableName, projection, null, null, null, null, null, null);

            if (c != null) {
                Log.v("dbTest", "upgradeToV11(), old size:" + c.getCount());
                int oldUrlIndex = c.getColumnIndex(Emonticons.URL);
                int oldEmotionIndex = c.getColumnIndex(Emonticons.EMOTION);
                int oldImgIndex = c.getColumnIndex(Emonticons.IMG);
                int oldSizeIndex = c.getColumnIndex(Emonticons.SIZE);
                int old_DataIndex = c.getColumnIndex(Emonticons._DATA);
                int oldShowstatusIndex = c.getColumnIndex(Emonticons.SHOWSTATUS);

                // Copies every column except _ID, so the copied rows get new ids.
                while (c.moveToNext()) {
                    ContentValues values = new ContentValues();
                    values.put(Emonticons.URL, c.getString(oldUrlIndex));
                    values.put(Emonticons.IMG, c.getBlob(oldImgIndex));
                    values.put(Emonticons.SIZE, Integer.valueOf(c.getInt(oldSizeIndex)));
                    values.put(Emonticons.EMOTION, c.getString(oldEmotionIndex));
                    values.put(Emonticons._DATA, c.getString(old_DataIndex));
                    values.put(Emonticons.SHOWSTATUS, Integer.valueOf(c.getInt(oldShowstatusIndex)));
                    // A failed insert returns -1, which is only logged while the loop continues.
                    long newId = db.insert(tableName, null, values);
                    Log.v("dbTest", "upgradeToV11(), insert id:" + newId);
                }
            } else {
                Log.v("dbTest", "cursor is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the cursor whether the copy finished or threw.
            if (c != null) {
                c.close();
            }
        }
    }
}
