/*
 * Maps FeedCacheBean objects to the FEED_CACHE_BEAN SQLite table for greenDAO's AbstractDao. Each
 * row holds a list type, a user id and a feed list stored as a JSON string. A unique index on the
 * pair of list type and user id allows at most one row per pair. The base class drives the methods
 * here; Property ordinals, column order, bind indexes (ordinal plus one) and cursor offsets must
 * stay aligned.
 */
package com.obvadex.renren.android.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obvadex.renren.android.feed.bean.FeedCacheBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "FEED_CACHE_BEAN".
*/
public class FeedCacheBeanDao extends AbstractDao<FeedCacheBean, Long> {

    /**
     * Table name as it appears in the generated SQL.
     */
    public static final String TABLENAME = "FEED_CACHE_BEAN";

    /**
     * Properties of entity FeedCacheBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * TableId is the primary key and maps to the auto-increment "_id" column; the other three
         * are plain data columns.
         */
        public final static Property TableId = new Property(0, Long.class, "tableId", true, "_id");
        public final static Property ListType = new Property(1, int.class, "listType", false, "LIST_TYPE");
        /**
         * USER_ID is NOT NULL and a primitive long, so an unset value is stored as 0 rather than
         * NULL.
         */
        public final static Property UserId = new Property(2, long.class, "userId", false, "USER_ID");
        public final static Property FeedListJson = new Property(3, String.class, "feedListJson", false, "FEED_LIST_JSON");
    }


    /**
     * Constructor used without a session; the config carries the table's statements.
     */
    public FeedCacheBeanDao(DaoConfig config) {
        super(config);
    }
    
    public FeedCacheBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, both the table and the index are skipped if already present.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The composite unique index means a second insert with the same list type and user id
        // fails, so storing a fresh cache for the same pair has to replace or update the existing
        // row.
        db.execSQL("CREATE TABLE " + constraint + "\"FEED_CACHE_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: tableId
                "\"LIST_TYPE\" INTEGER NOT NULL ," + // 1: listType
                "\"USER_ID\" INTEGER NOT NULL ," + // 2: userId
                "\"FEED_LIST_JSON\" TEXT);"); // 3: feedListJson
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_FEED_CACHE_BEAN_LIST_TYPE_DESC_USER_ID_DESC ON \"FEED_CACHE_BEAN\"" +
                " (\"LIST_TYPE\" DESC,\"USER_ID\" DESC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // IF EXISTS only decides whether a missing table raises an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FEED_CACHE_BEAN\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, FeedCacheBean entity) {
        // Resets all parameters to NULL, so an unbound null key or JSON leaves NULL rather than a
        // prior entity's value.
        stmt.clearBindings();
 
        // A null key lets SQLite assign _id, which updateKeyAfterInsert copies back.
        Long tableId = entity.getTableId();
        if (tableId != null) {
            stmt.bindLong(1, tableId);
        }
        stmt.bindLong(2, entity.getListType());
        stmt.bindLong(3, entity.getUserId());
 
        // A null JSON string is stored as NULL; an empty string is bound and stored as text.
        String feedListJson = entity.getFeedListJson();
        if (feedListJson != null) {
            stmt.bindString(4, feedListJson);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, FeedCacheBean entity) {
        // Same bindings as the DatabaseStatement overload, for the SQLiteStatement path; keep the
        // two identical.
        stmt.clearBindings();
 
        Long tableId = entity.getTableId();
        if (tableId != null) {
            stmt.bindLong(1, tableId);
        }
        stmt.bindLong(2, entity.getListType());
        stmt.bindLong(3, entity.getUserId());
 
        String feedListJson = entity.getFeedListJson();
        if (feedListJson != null) {
            stmt.bindString(4, feedListJson);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id is returned as null instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FeedCacheBean readEntity(Cursor cursor, int offset) {
        // Reads columns offset to offset + 3 into a new entity; with offset 2, listType comes from
        // column 3.
        FeedCacheBean entity = new FeedCacheBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // tableId
            cursor.getInt(offset + 1), // listType
            cursor.getLong(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // feedListJson
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FeedCacheBean entity, int offset) {
        // Overwrites every field of an existing instance from the cursor, using the same offsets
        // and null handling as above.
        entity.setTableId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setListType(cursor.getInt(offset + 1));
        entity.setUserId(cursor.getLong(offset + 2));
        entity.setFeedListJson(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(FeedCacheBean entity, long rowId) {
        // Copies the SQLite row id into the entity and returns it as the new key.
        entity.setTableId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(FeedCacheBean entity) {
        // A null entity gives a null key.
        if(entity != null) {
            return entity.getTableId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(FeedCacheBean entity) {
        // Needs a non-null entity. It is false until the entity has been inserted or given a
        // tableId.
        return entity.getTableId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // True lets the base class change entity instances, such as assigning keys after insert.
        return true;
    }
    
}
