/*
 * Maps StatisticsEventBean onto the STATISTICS_EVENT_BEAN SQLite table for greenDAO. The static
 * methods create and drop the table. The bindValues overloads copy an entity's fields into
 * statement parameters, and the readEntity methods copy a cursor row back into an entity.
 * Parameter and column order both follow the Properties ordinals (0 is _id, then UID through
 * STATUS), so a new column must go in the same position in Properties, createTable, both
 * bindValues methods and readEntity. After an insert, updateKeyAfterInsert writes the new row id
 * into the entity, and getKey and hasKey then report it.
 */
package com.obvadex.renren.android.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obvadex.renren.android.feed.bean.StatisticsEventBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "STATISTICS_EVENT_BEAN" (greenDAO style; the entity's public fields are its columns).
 */
public class StatisticsEventBeanDao extends AbstractDao<StatisticsEventBean, Long> {

    public static final String TABLENAME = "STATISTICS_EVENT_BEAN";

    /**
     * Properties of entity StatisticsEventBean, for QueryBuilder and column names.
     */
    public static class Properties {
        /**
         * Id is the key and the only boxed type, so it alone can be null. The ordinals 0 to 6 are
         * the cursor positions readEntity adds to its offset; bind indexes are one higher.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, long.class, "uid", false, "UID");
        public final static Property UgcId = new Property(2, long.class, "ugcId", false, "UGC_ID");
        public final static Property UgcType = new Property(3, int.class, "ugcType", false, "UGC_TYPE");
        public final static Property EventId = new Property(4, int.class, "eventId", false, "EVENT_ID");
        public final static Property EventTime = new Property(5, long.class, "eventTime", false, "EVENT_TIME");
        public final static Property Status = new Property(6, int.class, "status", false, "STATUS");
    }

    public StatisticsEventBeanDao(DaoConfig config) {
        super(config);
    }

    public StatisticsEventBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS, so running it on a
        // database that already has the table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"STATISTICS_EVENT_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,"  +
                "\"UID\" INTEGER NOT NULL ,"  +
                "\"UGC_ID\" INTEGER NOT NULL ,"  +
                "\"UGC_TYPE\" INTEGER NOT NULL ,"  +
                "\"EVENT_ID\" INTEGER NOT NULL ,"  +
                "\"EVENT_TIME\" INTEGER NOT NULL ,"  +
                "\"STATUS\" INTEGER NOT NULL)");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STATISTICS_EVENT_BEAN\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, StatisticsEventBean entity) {
        // Clearing first matters because an unbound parameter is NULL. A null id then lets
        // AUTOINCREMENT choose the key, instead of a reused statement keeping the previous
        // entity's id.
        stmt.clearBindings();
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.uid);
        stmt.bindLong(3, entity.ugcId);
        // The int fields are widened to long for binding; readEntity reads them back with getInt.
        stmt.bindLong(4, entity.ugcType);
        stmt.bindLong(5, entity.eventId);
        stmt.bindLong(6, entity.eventTime);
        stmt.bindLong(7, entity.status);
    }

    /**
     * Same bindings as the DatabaseStatement overload, for Android's SQLiteStatement; the two must
     * change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, StatisticsEventBean entity) {
        stmt.clearBindings();
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.uid);
        stmt.bindLong(3, entity.ugcId);
        stmt.bindLong(4, entity.ugcType);
        stmt.bindLong(5, entity.eventId);
        stmt.bindLong(6, entity.eventTime);
        stmt.bindLong(7, entity.status);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column. With offset 3, _id is read
        // from column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public StatisticsEventBean readEntity(Cursor cursor, int offset) {
        StatisticsEventBean entity = new StatisticsEventBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, StatisticsEventBean entity, int offset) {
        // Only _id is checked for NULL; every other column is NOT NULL, so it is read directly.
        // With offset 3, STATUS comes from column 9.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.uid = cursor.getLong(offset + 1);
        entity.ugcId = cursor.getLong(offset + 2);
        entity.ugcType = cursor.getInt(offset + 3);
        entity.eventId = cursor.getInt(offset + 4);
        entity.eventTime = cursor.getLong(offset + 5);
        entity.status = cursor.getInt(offset + 6);
    }

    @Override
    protected final Long updateKeyAfterInsert(StatisticsEventBean entity, long rowId) {
        // rowId is the SQLite row id of the insert, which for an INTEGER PRIMARY KEY column is the
        // _id itself; rowId 42 sets entity.id to 42.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(StatisticsEventBean entity) {
        return entity == null ? null : entity.id;
    }

    @Override
    public boolean hasKey(StatisticsEventBean entity) {
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update and refresh rows of this entity that already exist.
        return true;
    }
}
