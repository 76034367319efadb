/*
 * Maps NetLogBean objects to rows of the NET_LOG_BEAN table for greenDAO. The eight columns run
 * id, addTime, netStatus, requestTime, responseTime, netUrl, reason, errMsg, and that order ties
 * together the Properties ordinals, the CREATE TABLE statement, the 1-based bind indexes and the
 * 0-based cursor offsets. The three long time fields are NOT NULL and always written. The id and
 * the four text fields are nullable and only bound when they have a value. After an insert,
 * updateKeyAfterInsert puts the generated row id on the entity.
 */
package com.obvadex.base.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obvadex.base.db.beans.NetLogBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "NET_LOG_BEAN".
 */
public class NetLogBeanDao extends AbstractDao<NetLogBean, Long> {

    public static final String TABLENAME = "NET_LOG_BEAN";

    public static class Properties {
        /**
         * Each ordinal is the column's position: it equals the cursor offset delta and is one less
         * than the bind index.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AddTime = new Property(1, long.class, "addTime", false, "ADD_TIME");
        public final static Property NetStatus = new Property(2, String.class, "netStatus", false, "NET_STATUS");
        public final static Property RequestTime = new Property(3, long.class, "requestTime", false, "REQUEST_TIME");
        public final static Property ResponseTime = new Property(4, long.class, "responseTime", false, "RESPONSE_TIME");
        public final static Property NetUrl = new Property(5, String.class, "netUrl", false, "NET_URL");
        public final static Property Reason = new Property(6, String.class, "reason", false, "REASON");
        public final static Property ErrMsg = new Property(7, String.class, "errMsg", false, "ERR_MSG");
    }

    public NetLogBeanDao(DaoConfig config) {
        super(config);
    }

    public NetLogBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // True adds IF NOT EXISTS so repeating the call is harmless; false fails if the table
        // already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"NET_LOG_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ADD_TIME\" INTEGER NOT NULL ," + // 1: addTime
                "\"NET_STATUS\" TEXT ," + // 2: netStatus
                "\"REQUEST_TIME\" INTEGER NOT NULL ," + // 3: requestTime
                "\"RESPONSE_TIME\" INTEGER NOT NULL ," + // 4: responseTime
                "\"NET_URL\" TEXT ," + // 5: netUrl
                "\"REASON\" TEXT ," + // 6: reason
                "\"ERR_MSG\" TEXT);"); // 7: errMsg
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NET_LOG_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NetLogBean entity) {
        // Clearing first means any nullable field that is skipped below ends up NULL rather than
        // keeping the previous entity's value on this reused statement.
        stmt.clearBindings();
        // Leaving the id unbound lets AUTOINCREMENT choose it on insert.
        if (entity.id != null) {
            stmt.bindLong(1, entity.id);
        }
        // The primitive time fields are bound at 2, 4 and 5 every time; an unset field is written
        // as 0, not NULL.
        stmt.bindLong(2, entity.addTime);
        // Text fields are bound only when non-null. Index 3 here matches ordinal 2 in Properties,
        // following the bind-index-is-ordinal-plus-one rule.
        if (entity.netStatus != null) {
            stmt.bindString(3, entity.netStatus);
        }
        stmt.bindLong(4, entity.requestTime);
        stmt.bindLong(5, entity.responseTime);
        if (entity.netUrl != null) {
            stmt.bindString(6, entity.netUrl);
        }
        if (entity.reason != null) {
            stmt.bindString(7, entity.reason);
        }
        if (entity.errMsg != null) {
            stmt.bindString(8, entity.errMsg);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NetLogBean entity) {
        // Mirror of the DatabaseStatement overload for SQLiteStatement; every index and null check
        // must match it.
        stmt.clearBindings();
        if (entity.id != null) {
            stmt.bindLong(1, entity.id);
        }
        stmt.bindLong(2, entity.addTime);
        if (entity.netStatus != null) {
            stmt.bindString(3, entity.netStatus);
        }
        stmt.bindLong(4, entity.requestTime);
        stmt.bindLong(5, entity.responseTime);
        if (entity.netUrl != null) {
            stmt.bindString(6, entity.netUrl);
        }
        if (entity.reason != null) {
            stmt.bindString(7, entity.reason);
        }
        if (entity.errMsg != null) {
            stmt.bindString(8, entity.errMsg);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at the first column of this entity's block; NULL maps to a null Long.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public NetLogBean readEntity(Cursor cursor, int offset) {
        NetLogBean entity = new NetLogBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, NetLogBean entity, int offset) {
        // Every column is read at offset plus its ordinal. Example: at offset 0, netUrl comes from
        // column 5 and errMsg from column 7.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.addTime = cursor.getLong(offset + 1);
        entity.netStatus = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        // Request and response times are read straight away because their columns are NOT NULL;
        // the text columns are checked for NULL and become null fields.
        entity.requestTime = cursor.getLong(offset + 3);
        entity.responseTime = cursor.getLong(offset + 4);
        entity.netUrl = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.reason = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.errMsg = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
    }

    @Override
    protected final Long updateKeyAfterInsert(NetLogBean entity, long rowId) {
        // Stores the row id from the insert on the entity and returns it as the key.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(NetLogBean entity) {
        // Null-tolerant: a null entity gives a null key.
        return entity != null ? entity.id : null;
    }

    @Override
    public boolean hasKey(NetLogBean entity) {
        // True only once the entity has an id, either from an insert or from being read from the
        // table.
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
