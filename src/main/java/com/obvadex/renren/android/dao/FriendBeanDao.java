/*
 * Maps FriendBean objects to the fourteen-column FRIEND_BEAN table. createTable and dropTable
 * manage the table, the two bindValues overloads write an entity into statement parameters, and
 * the readEntity pair rebuilds an entity from a cursor row. All four paths depend on one column
 * order: the Properties ordinal n is CREATE column n, bind index n+1 and cursor column offset+n.
 * The auto-assigned _id is the key. It is copied back into the entity after insert, and getKey and
 * hasKey read it from there.
 */
package com.obvadex.renren.android.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obvadex.renren.android.login.db.beans.FriendBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "FRIEND_BEAN" (greenDAO style; the entity's public fields are its columns).
 */
public class FriendBeanDao extends AbstractDao<FriendBean, Long> {

    public static final String TABLENAME = "FRIEND_BEAN";

    /**
     * Properties of entity FriendBean, for QueryBuilder and column names.
     */
    public static class Properties {
        /**
         * USER_ID at ordinal 1 is an ordinary long column. It is never used as this DAO's key;
         * only _id is.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property User_id = new Property(1, long.class, "user_id", false, "USER_ID");
        public final static Property User_url = new Property(2, String.class, "user_url", false, "USER_URL");
        public final static Property User_name = new Property(3, String.class, "user_name", false, "USER_NAME");
        public final static Property HasRequest = new Property(4, int.class, "hasRequest", false, "HAS_REQUEST");
        public final static Property All_latest_photo_count = new Property(5, int.class, "all_latest_photo_count", false, "ALL_LATEST_PHOTO_COUNT");
        public final static Property Type = new Property(6, String.class, "type", false, "TYPE");
        public final static Property Renren_name = new Property(7, String.class, "renren_name", false, "RENREN_NAME");
        public final static Property RelationShip = new Property(8, int.class, "relationShip", false, "RELATION_SHIP");
        public final static Property Network = new Property(9, String.class, "network", false, "NETWORK");
        public final static Property MAleph = new Property(10, String.class, "mAleph", false, "M_ALEPH");
        public final static Property Origin = new Property(11, int.class, "origin", false, "ORIGIN");
        public final static Property Phone_number = new Property(12, String.class, "phone_number", false, "PHONE_NUMBER");
        public final static Property IsCheckd = new Property(13, int.class, "isCheckd", false, "IS_CHECKD");
    }

    public FriendBeanDao(DaoConfig config) {
        super(config);
    }

    public FriendBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only the six primitive fields get NOT NULL: user_id, hasRequest, all_latest_photo_count,
        // relationShip, origin and isCheckd. The string columns and the Long id accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"FRIEND_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,"  +
                "\"USER_ID\" INTEGER NOT NULL ,"  +
                "\"USER_URL\" TEXT ,"  +
                "\"USER_NAME\" TEXT ,"  +
                "\"HAS_REQUEST\" INTEGER NOT NULL ,"  +
                "\"ALL_LATEST_PHOTO_COUNT\" INTEGER NOT NULL ,"  +
                "\"TYPE\" TEXT ,"  +
                "\"RENREN_NAME\" TEXT ,"  +
                "\"RELATION_SHIP\" INTEGER NOT NULL ,"  +
                "\"NETWORK\" TEXT ,"  +
                "\"M_ALEPH\" TEXT ,"  +
                "\"ORIGIN\" INTEGER NOT NULL ,"  +
                "\"PHONE_NUMBER\" TEXT ,"  +
                "\"IS_CHECKD\" INTEGER NOT NULL)");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FRIEND_BEAN\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FriendBean entity) {
        // The statement is reused between entities, and nullable fields that are null are skipped
        // rather than bound. Clearing first resets every parameter to NULL, so a skipped field
        // stores NULL instead of the previous friend's value.
        stmt.clearBindings();
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Example: a friend with id null, user_id 42 and user_url null leaves parameters 1 and 3
        // NULL and binds 42 at parameter 2. SQLite then assigns _id.
        stmt.bindLong(2, entity.user_id);
        String user_url = entity.user_url;
        if (user_url != null) {
            stmt.bindString(3, user_url);
        }
        String user_name = entity.user_name;
        if (user_name != null) {
            stmt.bindString(4, user_name);
        }
        // The int fields go through bindLong, and widening keeps every int value exact.
        stmt.bindLong(5, entity.hasRequest);
        stmt.bindLong(6, entity.all_latest_photo_count);
        String type = entity.type;
        if (type != null) {
            stmt.bindString(7, type);
        }
        String renren_name = entity.renren_name;
        if (renren_name != null) {
            stmt.bindString(8, renren_name);
        }
        stmt.bindLong(9, entity.relationShip);
        String network = entity.network;
        if (network != null) {
            stmt.bindString(10, network);
        }
        String mAleph = entity.mAleph;
        if (mAleph != null) {
            stmt.bindString(11, mAleph);
        }
        stmt.bindLong(12, entity.origin);
        String phone_number = entity.phone_number;
        if (phone_number != null) {
            stmt.bindString(13, phone_number);
        }
        // Parameter 14 is the last column. Adding a field means a new Property ordinal, a new
        // CREATE column, and a new bind index here and in the SQLiteStatement overload.
        stmt.bindLong(14, entity.isCheckd);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FriendBean entity) {
        // Binds the same fourteen indexes as the DatabaseStatement overload, for the framework
        // statement type. The two overloads must stay identical.
        stmt.clearBindings();
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.user_id);
        String user_url = entity.user_url;
        if (user_url != null) {
            stmt.bindString(3, user_url);
        }
        String user_name = entity.user_name;
        if (user_name != null) {
            stmt.bindString(4, user_name);
        }
        stmt.bindLong(5, entity.hasRequest);
        stmt.bindLong(6, entity.all_latest_photo_count);
        String type = entity.type;
        if (type != null) {
            stmt.bindString(7, type);
        }
        String renren_name = entity.renren_name;
        if (renren_name != null) {
            stmt.bindString(8, renren_name);
        }
        stmt.bindLong(9, entity.relationShip);
        String network = entity.network;
        if (network != null) {
            stmt.bindString(10, network);
        }
        String mAleph = entity.mAleph;
        if (mAleph != null) {
            stmt.bindString(11, mAleph);
        }
        stmt.bindLong(12, entity.origin);
        String phone_number = entity.phone_number;
        if (phone_number != null) {
            stmt.bindString(13, phone_number);
        }
        stmt.bindLong(14, entity.isCheckd);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at offset, returning null when it is NULL, so a key can be
        // taken from a row without building the whole entity.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public FriendBean readEntity(Cursor cursor, int offset) {
        // Creates an empty FriendBean and fills it through the three-argument readEntity, so both
        // read paths share one column mapping.
        FriendBean entity = new FriendBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FriendBean entity, int offset) {
        // Each nullable column is read as offset plus its ordinal behind an isNull check, so a SQL
        // NULL is kept as a Java null.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        // Primitive columns are read without an isNull check because the table declares them NOT
        // NULL.
        entity.user_id = cursor.getLong(offset + 1);
        entity.user_url = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.user_name = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.hasRequest = cursor.getInt(offset + 4);
        entity.all_latest_photo_count = cursor.getInt(offset + 5);
        entity.type = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.renren_name = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.relationShip = cursor.getInt(offset + 8);
        entity.network = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
        entity.mAleph = cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10);
        entity.origin = cursor.getInt(offset + 11);
        entity.phone_number = cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12);
        entity.isCheckd = cursor.getInt(offset + 13);
    }

    @Override
    protected final Long updateKeyAfterInsert(FriendBean entity, long rowId) {
        // Puts the SQLite row id into the entity, so hasKey becomes true and later updates or
        // deletes of this object reach the inserted row.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(FriendBean entity) {
        // Returns null both for a null entity and for one not yet inserted, since id stays null
        // until updateKeyAfterInsert sets it.
        return entity == null ? null : entity.id;
    }

    @Override
    public boolean hasKey(FriendBean entity) {
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
