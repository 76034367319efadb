/*
 * Defines a friends table (uid, user name, head URLs, network, name pinyin and latest at time) and
 * a query whose table and row filter depend on the code the provider's URI matcher returns. Rows
 * are keyed by uid with replace-on-conflict, so storing a friend again overwrites the earlier row.
 * Insert, update, delete and upgrade come unchanged from BaseModel.
 */
package com.obvadex.renren.android.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.obvadex.renren.android.contentprovider.BaseProvider;

public class AtFreqFriendsModel extends BaseModel {
    /**
     * Holds the one instance handed out by getInstance, built on the first call with table name
     * at_freq_friends.
     */
    private static AtFreqFriendsModel instance;

    private AtFreqFriendsModel(String tableName){
        this.tableName=tableName;
    }
    public static AtFreqFriendsModel getInstance() {
        if (instance == null) {
            instance = new AtFreqFriendsModel("at_freq_friends");
        }
        return instance;
    }
    
    @Override
    public String getCreateSql() {
        // uid is UNIQUE ON CONFLICT REPLACE: inserting uid 42 twice leaves a single row that holds
        // the second values and a new _id.
        return "CREATE TABLE IF NOT EXISTS "+tableName+" ("
        +AtFreqFriends._ID+" INTEGER PRIMARY KEY,"
        +AtFreqFriends.UID+" INTEGER UNIQUE ON CONFLICT REPLACE,"
        +AtFreqFriends.USER_NAME+" TEXT,"
        +AtFreqFriends.URL+" TEXT," 
        +AtFreqFriends.NETWORK+" TEXT," 
        +AtFreqFriends.NAMEPINYIN+" TEXT," 
        +AtFreqFriends.FLEX_HEAD_URL+" TEXT,"
        +AtFreqFriends.LATEST_AT_TIME +" INTEGER"
        +");";
    }
    
    /**
     * Unlike BaseModel.query, this opens the writable database and has no SQLiteException catch,
     * so errors reach the caller instead of producing a null cursor.
     */
    @Override
    public  Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, SQLiteOpenHelper dbHelper, Context mContext){
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        // Both matched cases pass getProjectMap's result, which BaseModel returns as null, so
        // projected column names pass through unmapped. A URI matching neither case leaves the
        // builder with no table set.
        switch (BaseProvider.sUriMatcher.match(uri))
        {
        // 整表查询
        case 68:
            qb.setTables(tableName);
            qb.setProjectionMap(getProjectMap(getColumnClass()));
            break;
        // 按_id查询单条
        case 69:
            qb.setTables(tableName);
            qb.setProjectionMap(getProjectMap(getColumnClass()));
            // For …/at_freq_friends/5 the path segments are at_freq_friends and 5, so the filter
            // becomes _id='5', with the value escaped and quoted.
            qb.appendWhere(AtFreqFriends._ID + "=");
            qb.appendWhereEscapeString(uri.getPathSegments().get(1));
            break;
        default:
            break;
        }

        String orderBy;
        // An empty or null sortOrder falls back to _id ASC.
        if (TextUtils.isEmpty(sortOrder))
        {
            orderBy = DEFAULT_SORT_ORDER;
        }
        else
        {
            orderBy = sortOrder;
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, orderBy);
        // Ties the cursor to the requested URI, so it is told when a change is notified there.
        c.setNotificationUri(mContext.getContentResolver(), uri);
        return c;
    }

    
    public Class<AtFreqFriends> getColumnClass() {
        return AtFreqFriends.class;
    }

 

    /**
     * Column name strings for this table; _ID and _COUNT come from BaseColumns.
     */
    public static final class AtFreqFriends implements BaseColumns {
        public static final String UID = "uid";
        public static final String USER_NAME = "username";
        public static final String URL = "headurl";
        public static final String NETWORK= "network";
        public static final String NAMEPINYIN= "namepinyin";
        public static final String FLEX_HEAD_URL = "flexheadurl";
        public static final String LATEST_AT_TIME = "latestAtTime";
    }

}
