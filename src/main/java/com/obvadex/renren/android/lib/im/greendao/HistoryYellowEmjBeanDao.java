/*
 * Keeps HistoryYellowEmjBean records in a table with an autoincrement _id, a required usedTime
 * number and two nullable strings, emotion and icon. Writing goes through the two bindValues
 * methods and reading through readKey and the two readEntity methods. All of them follow the
 * ordinal order of Properties, with ordinal n at bind parameter n + 1 and cursor column offset +
 * n; icon, ordinal 3, is bound at 4 and read at offset + 3.
 */
package com.obvadex.renren.android.lib.im.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obvadex.renren.android.lib.im.dbs.beans.HistoryYellowEmjBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "HISTORY_YELLOW_EMJ_BEAN".
 */
public class HistoryYellowEmjBeanDao extends AbstractDao<HistoryYellowEmjBean, Long> {

    public static final String TABLENAME = "HISTORY_YELLOW_EMJ_BEAN";

    /**
     * Properties of entity HistoryYellowEmjBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * usedTime is a primitive long, so its column is NOT NULL and it is always bound.
         */
        public final static Property UsedTime = new Property(1, long.class, "usedTime", false, "USED_TIME");
        public final static Property Emotion = new Property(2, String.class, "emotion", false, "EMOTION");
        public final static Property Icon = new Property(3, String.class, "icon", false, "ICON");
    }

    public HistoryYellowEmjBeanDao(DaoConfig config) {
        super(config);
    }

    public HistoryYellowEmjBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT means new ids are always above any id ever used in this table, even after
        // deletes.
        db.execSQL("CREATE TABLE " + constraint + "\"HISTORY_YELLOW_EMJ_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USED_TIME\" INTEGER NOT NULL ," + // 1: usedTime
                "\"EMOTION\" TEXT ," + // 2: emotion
                "\"ICON\" TEXT);"); // 3: icon
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HISTORY_YELLOW_EMJ_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HistoryYellowEmjBean entity) {
        // Clearing the reused statement makes a skipped null field, such as a missing emotion or
        // icon, bind as NULL instead of the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves the key for SQLite to assign during insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUsedTime());
        String emotion = entity.getEmotion();
        if (emotion != null) {
            stmt.bindString(3, emotion);
        }
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(4, icon);
        }
    }

    /**
     * Twin of the method above for a raw SQLiteStatement; change both together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, HistoryYellowEmjBean entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUsedTime());
        String emotion = entity.getEmotion();
        if (emotion != null) {
            stmt.bindString(3, emotion);
        }
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(4, icon);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key alone from the first column of this entity's slice; NULL gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Builds a new entity from the row starting at offset; strings that are NULL in the database
     * stay null.
     */
    @Override
    public HistoryYellowEmjBean readEntity(Cursor cursor, int offset) {
        HistoryYellowEmjBean entity = new HistoryYellowEmjBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // usedTime
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // emotion
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // icon
        );
        return entity;
    }

    /**
     * Refreshes an existing instance in place using the same offsets as the constructor path.
     */
    @Override
    public void readEntity(Cursor cursor, HistoryYellowEmjBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUsedTime(cursor.getLong(offset + 1));
        entity.setEmotion(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIcon(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    /**
     * Copies the SQLite-assigned rowid, which _id aliases, into the entity so it can later be
     * updated or deleted by key.
     */
    @Override
    protected final Long updateKeyAfterInsert(HistoryYellowEmjBean entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(HistoryYellowEmjBean entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Expects a non-null entity; a null id marks it as not yet stored.
     */
    @Override
    public boolean hasKey(HistoryYellowEmjBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
