/*
 * Maps TrackLogBean objects to the two-column TRACK_LOG_BEAN table for greenDAO. The
 * auto-increment id and addTime keep the same order in the Properties ordinals, the CREATE TABLE
 * statement, the bind indexes (1 and 2) and the cursor offsets (0 and 1). Binding writes an entity
 * into an insert or update statement, reading rebuilds one from a cursor row, and the generated
 * row id is written back after insert.
 */
package com.obvadex.base.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obvadex.base.db.beans.TrackLogBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TRACK_LOG_BEAN".
 */
public class TrackLogBeanDao extends AbstractDao<TrackLogBean, Long> {

    public static final String TABLENAME = "TRACK_LOG_BEAN";

    public static class Properties {
        /**
         * Ordinal 0 is the "_id" primary key and ordinal 1 is ADD_TIME.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AddTime = new Property(1, long.class, "addTime", false, "ADD_TIME");
    }

    public TrackLogBeanDao(DaoConfig config) {
        super(config);
    }

    public TrackLogBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The ifNotExists flag picks between CREATE TABLE IF NOT EXISTS and a plain CREATE TABLE,
        // which fails if the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"TRACK_LOG_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ADD_TIME\" INTEGER NOT NULL);"); // 1: addTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRACK_LOG_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TrackLogBean entity) {
        // Clearing resets both parameters to NULL, so an entity without an id does not reuse the
        // previous entity's id on this reused statement.
        stmt.clearBindings();
        if (entity.id != null) {
            stmt.bindLong(1, entity.id);
        }
        // addTime is primitive and always bound, which matches its NOT NULL column; an unset value
        // is stored as 0.
        stmt.bindLong(2, entity.addTime);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TrackLogBean entity) {
        // Same two bindings as the overload above, for the SQLiteStatement path.
        stmt.clearBindings();
        if (entity.id != null) {
            stmt.bindLong(1, entity.id);
        }
        stmt.bindLong(2, entity.addTime);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the id at offset + 0; a NULL column gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TrackLogBean readEntity(Cursor cursor, int offset) {
        TrackLogBean entity = new TrackLogBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TrackLogBean entity, int offset) {
        // Columns are read relative to offset, so this entity's block can sit anywhere in a wider
        // row.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.addTime = cursor.getLong(offset + 1);
    }

    @Override
    protected final Long updateKeyAfterInsert(TrackLogBean entity, long rowId) {
        // Puts the row id from the insert on the entity so it has its key afterwards.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(TrackLogBean entity) {
        // Null-safe key lookup: a null entity yields null.
        return entity != null ? entity.id : null;
    }

    @Override
    public boolean hasKey(TrackLogBean entity) {
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
