/*
 * Maps CrashLogBean objects to rows of the CRASH_LOG_BEAN table for greenDAO. The column order id,
 * addTime, errMsg is one contract shared by the Properties ordinals, the CREATE TABLE statement,
 * the 1-based bind indexes and the 0-based cursor offsets, so a change to one must be repeated in
 * all of them. bindValues writes an entity into a prepared insert or update statement, readEntity
 * fills an entity from a cursor row that starts at a given offset, and updateKeyAfterInsert stores
 * the generated row id back on the entity.
 */
package com.obvadex.base.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obvadex.base.db.beans.CrashLogBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CRASH_LOG_BEAN".
 */
public class CrashLogBeanDao extends AbstractDao<CrashLogBean, Long> {

    public static final String TABLENAME = "CRASH_LOG_BEAN";

    public static class Properties {
        /**
         * The first Property argument is the column position; Id is the primary key and maps to
         * the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AddTime = new Property(1, long.class, "addTime", false, "ADD_TIME");
        public final static Property ErrMsg = new Property(2, String.class, "errMsg", false, "ERR_MSG");
    }

    public CrashLogBeanDao(DaoConfig config) {
        super(config);
    }

    public CrashLogBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When true, the statement becomes CREATE TABLE IF NOT EXISTS and does nothing if the
        // table is already there; when false, creating an existing table fails.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CRASH_LOG_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ADD_TIME\" INTEGER NOT NULL ," + // 1: addTime
                "\"ERR_MSG\" TEXT);"); // 2: errMsg
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CRASH_LOG_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CrashLogBean entity) {
        // The statement is reused for every entity. Clearing first sets all parameters back to
        // NULL, so a null id or errMsg is written as NULL and does not keep the value bound for
        // the previous entity.
        stmt.clearBindings();
        // A null id leaves parameter 1 NULL, so the AUTOINCREMENT primary key assigns the next row
        // id.
        if (entity.id != null) {
            stmt.bindLong(1, entity.id);
        }
        // addTime is a primitive long, so it is always bound and matches the NOT NULL column.
        stmt.bindLong(2, entity.addTime);
        if (entity.errMsg != null) {
            stmt.bindString(3, entity.errMsg);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CrashLogBean entity) {
        // Same bindings as the DatabaseStatement overload for the plain SQLiteStatement path; the
        // two must stay identical.
        stmt.clearBindings();
        if (entity.id != null) {
            stmt.bindLong(1, entity.id);
        }
        stmt.bindLong(2, entity.addTime);
        if (entity.errMsg != null) {
            stmt.bindString(3, entity.errMsg);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, at offset + 0; a NULL id comes back
        // as null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CrashLogBean readEntity(Cursor cursor, int offset) {
        CrashLogBean entity = new CrashLogBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CrashLogBean entity, int offset) {
        // Column positions are relative to offset, so the same code works when this entity's
        // columns start partway through a joined row. Example: with offset 3, errMsg is read from
        // cursor column 5.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        // Read without a null check because ADD_TIME is NOT NULL.
        entity.addTime = cursor.getLong(offset + 1);
        entity.errMsg = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
    }

    @Override
    protected final Long updateKeyAfterInsert(CrashLogBean entity, long rowId) {
        // Called with the row id SQLite returned for the insert, so the inserted object carries
        // its key right away.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(CrashLogBean entity) {
        // A null entity gives a null key here rather than an exception.
        return entity != null ? entity.id : null;
    }

    @Override
    public boolean hasKey(CrashLogBean entity) {
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
