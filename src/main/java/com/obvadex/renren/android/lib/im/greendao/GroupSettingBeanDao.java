/*
 * Persists GroupSettingBean objects in a two-column table: an autoincrement _id key and a required
 * numeric group id. bindValues writes the fields to statement parameters 1 and 2, and readEntity
 * reads them back from cursor columns offset and offset + 1. updateKeyAfterInsert copies the
 * SQLite-assigned id into the entity after an insert.
 */
package com.obvadex.renren.android.lib.im.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obvadex.renren.android.lib.im.dbs.beans.GroupSettingBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "GROUP_SETTING_BEAN".
 */
public class GroupSettingBeanDao extends AbstractDao<GroupSettingBean, Long> {

    public static final String TABLENAME = "GROUP_SETTING_BEAN";

    /**
     * Properties of entity GroupSettingBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * groupId is a primitive long, so its column is INTEGER NOT NULL and it is never stored as
         * NULL.
         */
        public final static Property GroupId = new Property(1, long.class, "groupId", false, "GROUP_ID");
    }

    public GroupSettingBeanDao(DaoConfig config) {
        super(config);
    }

    public GroupSettingBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT keeps SQLite from reusing ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"GROUP_SETTING_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"GROUP_ID\" INTEGER NOT NULL);"); // 1: groupId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_SETTING_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GroupSettingBean entity) {
        // Clearing first means a null id leaves parameter 1 as NULL, so SQLite picks the key on
        // insert, instead of keeping the previous entity's id on the reused statement.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getGroupId());
    }

    /**
     * Same binding for a raw SQLiteStatement; both versions must stay alike.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GroupSettingBean entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getGroupId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * The key is checked with isNull so a missing id becomes null, not the 0 that getLong returns
     * for NULL.
     */
    @Override
    public GroupSettingBean readEntity(Cursor cursor, int offset) {
        GroupSettingBean entity = new GroupSettingBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1) // groupId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GroupSettingBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGroupId(cursor.getLong(offset + 1));
    }

    /**
     * rowId is the value SQLite assigned to _id, which aliases the rowid; it is stored in the
     * entity and returned as the key.
     */
    @Override
    protected final Long updateKeyAfterInsert(GroupSettingBean entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GroupSettingBean entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Expects a non-null entity; a null id means not yet inserted.
     */
    @Override
    public boolean hasKey(GroupSettingBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
