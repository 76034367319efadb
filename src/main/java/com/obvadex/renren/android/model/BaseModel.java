/*
 * Maps content-provider style calls (query, getType, insert, bulkInsert, delete, update) onto one
 * SQLite table whose name each subclass stores in tableName. A URI with one path segment addresses
 * the whole table. A second segment is read as a row _id: query, delete and update add it as a
 * filter, and getType reports the URI as a single item. Subclasses supply the create SQL and the
 * column class. onUpgrade drops and recreates the table by default, and subclasses that keep data
 * for some versions reuse defaultUpgrade for the rest.
 */
package com.obvadex.renren.android.model;

import android.provider.BaseColumns;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.obvadex.renren.android.utils.Methods;

import java.util.Map;

public abstract class BaseModel implements BaseColumns {
    /**
     * Set by each subclass constructor; every URI, MIME type and SQL statement here is built from
     * it.
     */
    public String tableName;

    /**
     * Static, so a subclass field of the same name hides it rather than replacing it; this class's
     * getUri always reads this value.
     */
    public  static final String AUTHORITY = "com.obvadex.renren.base";
    

    
    
    public Uri getUri() {
        return Uri.parse("content://"+AUTHORITY+"/"+tableName);
    }
    
    public  final String CONTENT_TYPE_BASE = "vnd.android.cursor.dir/";
    
    public  final String CONTENT_ITEM_TYPE_BASE = "vnd.android.cursor.item/";
    
    public  final String DEFAULT_SORT_ORDER = "_id ASC";
    
    /**
     * For example vnd.android.cursor.dir/at_freq_friends for the whole table; getContentItemType
     * gives the vnd.android.cursor.item/ form for one row.
     */
    protected String getContentType() {
        return CONTENT_TYPE_BASE+tableName;
    }
    
    protected String getContentItemType() {
        return CONTENT_ITEM_TYPE_BASE+tableName;
    }
    
    public abstract String getCreateSql();
    
    /**
     * Ignores cls and returns null; given to setProjectionMap, null leaves column names as the
     * caller wrote them.
     */
    public Map<String, String> getProjectMap(Class<?> cls) {
        return null;
    }
    
    public  Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, SQLiteOpenHelper dbHelper, Context mContext){
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(tableName);
        qb.setProjectionMap(null);
        // A second path segment, as in …/account/7, adds _id='7' to the WHERE clause, which
        // SQLiteQueryBuilder combines with the caller's selection.
        if (uri.getPathSegments().size() > 1)
        {
            qb.appendWhere("_id=");
            qb.appendWhereEscapeString(uri.getPathSegments().get(1));
        }
        String orderBy;
        if (TextUtils.isEmpty(sortOrder))
        {
            orderBy = DEFAULT_SORT_ORDER;
        }
        else
        {
            orderBy = sortOrder;
        }

        // On SQLiteException a toast is shown, with its text chosen by Methods.logMode, and the
        // method returns null, so callers must handle a null cursor.
        try{
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, orderBy);
            c.setNotificationUri(mContext.getContentResolver(), uri);
            return c;
        } catch (SQLiteException e) {
            e.printStackTrace();
            if(Methods.logMode)
                Methods.showToast("数据库异常，请查看输出Log", false);
            else
                Methods.showToast("数据库异常，请在设置里清除缓存或者卸载安装", false);
        }
        return null;
    }
    
    
    
    public abstract Class<?> getColumnClass();
    


    
    public  String getType(Uri uri)
    {
        // 带_id的uri指向单条记录
        if (uri.getPathSegments().size() > 1)
        {
            return  getContentItemType();
        }
        return getContentType();
    }
    
    /**
     * Inserts into tableName whatever the uri path is. Returns uri with the new row id appended,
     * or null when insert returns -1 or throws.
     */
    public Uri insert(Uri uri, ContentValues values, SQLiteOpenHelper dbHelper, Context context) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Uri url = null;
        try
        {
            long rowID = db.insert(tableName, null, values);
            if (rowID > 0)
            {
                url = ContentUris.withAppendedId(uri, rowID);
                context.getContentResolver().notifyChange(url, null);
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return url;
    }
    
    /**
     * All rows go in one transaction, and a change notification is sent for each row before the
     * commit. The result is valuesArr.length even when some rows returned -1, because insert
     * reports failure that way rather than by throwing. Only an exception, such as a null array,
     * skips setTransactionSuccessful, so endTransaction rolls back every row and 0 is returned.
     */
    public int bulkInsert(Uri uri, ContentValues[] valuesArr, SQLiteOpenHelper dbHelper, Context context){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try
        {
            db.beginTransaction();
            for (int i = 0; i < valuesArr.length; ++i)
            {
                long rowID = db.insert(tableName, null, valuesArr[i]);
                if (rowID > 0)
                {
                    Uri uri2 = ContentUris.withAppendedId(uri, rowID);
                    context.getContentResolver().notifyChange(uri2, null);
                }

            }
            db.setTransactionSuccessful();
            return valuesArr.length;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                db.endTransaction();
            }
            catch (SQLiteException e)
            {
                e.printStackTrace();
            }
        }

        return 0;
    }
    
    public int delete(Uri uri, String selection, String[] selectionArgs, SQLiteOpenHelper dbHelper, Context context){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = 0;

        if (uri.getPathSegments().size() > 1)
        {
            String where = uri.getPathSegments().get(1);
            // prependArg puts the id first to match the leading ?: …/5 with selection uid=? and
            // args [9] gives _id=? AND (uid=?) with args [5, 9].
            count = db.delete(tableName, "_id=?" + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
                    prependArg(where, selectionArgs));
        }
        else
        {
            count = db.delete(tableName, selection, selectionArgs);
        }
        // Notifies on the request uri even when nothing was deleted.
        context.getContentResolver().notifyChange(uri, null);
        
        return count;
    }
    
    /**
     * Builds its WHERE clause the same way as delete but sends no change notification.
     */
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs, SQLiteOpenHelper dbHelper, Context context){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = 0;

        if (uri.getPathSegments().size() > 1)
        {
            String where = uri.getPathSegments().get(1);
            count = db.update(tableName, values, "_id=?"
                    + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ") " : ""), prependArg(where, selectionArgs));
        }
        else
        {
            count = db.update(tableName, values, selection, selectionArgs);
        }
        return count;
    }
    
    /**
     * Drops and recreates the table, so all rows are lost; models that keep data override this.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.v("dbTest", "BaseModel.onUpgrade(), oldVersion:" + oldVersion + ", newVersion:" + newVersion);
        defaultUpgrade(db);

    }
    
    /**
     * A null args yields a one-element array that holds only first.
     */
    private static String[] prependArg(String first, String[] args) {
        int len = args == null ? 0 : args.length;
        String[] result = new String[len + 1];
        result[0] = first;
        if (len > 0) {
            System.arraycopy(args, 0, result, 1, len);
        }
        return result;
    }
    
    /**
     * The drop must come first: getCreateSql uses CREATE TABLE IF NOT EXISTS and would otherwise
     * keep the old schema.
     */
    protected void defaultUpgrade(SQLiteDatabase db) {
        Log.v("dbTest", "BaseModel.defaultUpgrade()");
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
        db.execSQL(getCreateSql());
    }
    
    
}
