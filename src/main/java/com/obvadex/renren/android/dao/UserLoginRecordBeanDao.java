/*
 * Maps UserLoginRecordBean objects to rows of the USER_LOGIN_RECORD_BEAN table for greenDAO, using
 * a long id as the key. One fixed column order (id, uid, three counters or times, feedPrivacyTime,
 * JSON text) is shared by Properties, createTable, both bindValues overloads and both readEntity
 * methods. Writes bind column ordinal N into statement slot N+1, and reads take column offset+N
 * from a cursor. After an insert, greenDAO passes the new row id to updateKeyAfterInsert, which
 * stores it on the entity so later updates and deletes can find the row by key.
 */
package com.obvadex.renren.android.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obvadex.renren.android.profile.personal.bean.UserLoginRecordBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER_LOGIN_RECORD_BEAN".
*/
public class UserLoginRecordBeanDao extends AbstractDao<UserLoginRecordBean, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "USER_LOGIN_RECORD_BEAN";

    /**
     * Properties of entity UserLoginRecordBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property ordinal is the column's position: readEntity reads it at offset+ordinal,
         * and bindValues binds it at ordinal+1. Id maps to "_id", is the only primary-key
         * property, and is the only key that can be null.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, long.class, "uid", false, "UID");
        public final static Property ShowInfoHintTime = new Property(2, long.class, "showInfoHintTime", false, "SHOW_INFO_HINT_TIME");
        public final static Property ShowInfoHintTimeCount = new Property(3, int.class, "showInfoHintTimeCount", false, "SHOW_INFO_HINT_TIME_COUNT");
        public final static Property ShowFeedPrivacyDialog = new Property(4, int.class, "showFeedPrivacyDialog", false, "SHOW_FEED_PRIVACY_DIALOG");
        public final static Property FeedPrivacyTime = new Property(5, long.class, "feedPrivacyTime", false, "FEED_PRIVACY_TIME");
        public final static Property ActionDialogConfigJson = new Property(6, String.class, "actionDialogConfigJson", false, "ACTION_DIALOG_CONFIG_JSON");
    }


    public UserLoginRecordBeanDao(DaoConfig config) {
        super(config);
    }
    
    public UserLoginRecordBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing when the table already exists, so it
        // can run on every open.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // UID is NOT NULL UNIQUE, so inserting a second row with the same uid fails. Only _id and
        // ACTION_DIALOG_CONFIG_JSON may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_LOGIN_RECORD_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"UID\" INTEGER NOT NULL UNIQUE ," + // 1: uid
                "\"SHOW_INFO_HINT_TIME\" INTEGER NOT NULL ," + // 2: showInfoHintTime
                "\"SHOW_INFO_HINT_TIME_COUNT\" INTEGER NOT NULL ," + // 3: showInfoHintTimeCount
                "\"SHOW_FEED_PRIVACY_DIALOG\" INTEGER NOT NULL ," + // 4: showFeedPrivacyDialog
                "\"FEED_PRIVACY_TIME\" INTEGER NOT NULL ," + // 5: feedPrivacyTime
                "\"ACTION_DIALOG_CONFIG_JSON\" TEXT);"); // 6: actionDialogConfigJson
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_LOGIN_RECORD_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserLoginRecordBean entity) {
        // The statement is reused, and a null id or null JSON leaves its slot unbound. Without
        // clearing, that slot would keep the previous entity's value instead of becoming NULL. A
        // NULL _id on insert lets SQLite assign the row id.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Slots are one-based: uid is column ordinal 1 and goes to slot 2. The int fields in slots
        // 4 and 5 widen to long.
        stmt.bindLong(2, entity.getUid());
        stmt.bindLong(3, entity.getShowInfoHintTime());
        stmt.bindLong(4, entity.getShowInfoHintTimeCount());
        stmt.bindLong(5, entity.getShowFeedPrivacyDialog());
        stmt.bindLong(6, entity.getFeedPrivacyTime());
 
        String actionDialogConfigJson = entity.getActionDialogConfigJson();
        if (actionDialogConfigJson != null) {
            stmt.bindString(7, actionDialogConfigJson);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserLoginRecordBean entity) {
        // Binds exactly as the DatabaseStatement overload does, for a raw SQLiteStatement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUid());
        stmt.bindLong(3, entity.getShowInfoHintTime());
        stmt.bindLong(4, entity.getShowInfoHintTimeCount());
        stmt.bindLong(5, entity.getShowFeedPrivacyDialog());
        stmt.bindLong(6, entity.getFeedPrivacyTime());
 
        String actionDialogConfigJson = entity.getActionDialogConfigJson();
        if (actionDialogConfigJson != null) {
            stmt.bindString(7, actionDialogConfigJson);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset shifts every read. For example, with offset 4 the id comes from column 4 and
        // the JSON from column 10.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public UserLoginRecordBean readEntity(Cursor cursor, int offset) {
        // Arguments must follow the bean constructor's parameter order. The isNull check keeps a
        // missing id as null instead of a number, which is what hasKey relies on.
        UserLoginRecordBean entity = new UserLoginRecordBean(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // uid
            cursor.getLong(offset + 2), // showInfoHintTime
            cursor.getInt(offset + 3), // showInfoHintTimeCount
            cursor.getInt(offset + 4), // showFeedPrivacyDialog
            cursor.getLong(offset + 5), // feedPrivacyTime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // actionDialogConfigJson
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UserLoginRecordBean entity, int offset) {
        // Refills an existing entity in place instead of allocating one, using the same columns as
        // the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.getLong(offset + 1));
        entity.setShowInfoHintTime(cursor.getLong(offset + 2));
        entity.setShowInfoHintTimeCount(cursor.getInt(offset + 3));
        entity.setShowFeedPrivacyDialog(cursor.getInt(offset + 4));
        entity.setFeedPrivacyTime(cursor.getLong(offset + 5));
        entity.setActionDialogConfigJson(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(UserLoginRecordBean entity, long rowId) {
        // Stores the insert's row id on the entity. Without this, hasKey would stay false and the
        // entity could not be updated by key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(UserLoginRecordBean entity) {
        // A null entity yields a null key here, whereas hasKey dereferences its argument and so
        // needs a non-null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserLoginRecordBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update existing rows by key.
        return true;
    }
    
}
