/*
 * Stores GroupHomeSearchBean entities in the three-column GROUP_HOME_SEARCH_BEAN table: an
 * auto-assigned _id key, a required USER_ID and a nullable SEARCH_KEY. createTable and dropTable
 * manage the table, bindValues fills statement parameters, and readEntity fills an entity from a
 * cursor. All of them use the column order given by the Properties ordinals. The layout matches
 * HOME_SEARCH_KEY's, but the rows live in a separate table.
 */
package com.obvadex.renren.android.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obvadex.renren.android.group.bean.GroupHomeSearchBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "GROUP_HOME_SEARCH_BEAN" (greenDAO style; the entity's public fields are its columns).
 */
public class GroupHomeSearchBeanDao extends AbstractDao<GroupHomeSearchBean, Long> {

    public static final String TABLENAME = "GROUP_HOME_SEARCH_BEAN";

    /**
     * Properties of entity GroupHomeSearchBean, for QueryBuilder and column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * userId is a primitive long, so its column is NOT NULL and it is always bound, while
         * searchKey may be null.
         */
        public final static Property UserId = new Property(1, long.class, "userId", false, "USER_ID");
        public final static Property SearchKey = new Property(2, String.class, "searchKey", false, "SEARCH_KEY");
    }

    public GroupHomeSearchBeanDao(DaoConfig config) {
        super(config);
    }

    public GroupHomeSearchBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"GROUP_HOME_SEARCH_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,"  +
                "\"USER_ID\" INTEGER NOT NULL ,"  +
                "\"SEARCH_KEY\" TEXT)");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_HOME_SEARCH_BEAN\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GroupHomeSearchBean entity) {
        // Clearing is what turns a skipped null id or searchKey into NULL; otherwise the reused
        // statement would keep the previous entity's value. Example: id null, userId 7 and
        // searchKey "abc" bind 7 at parameter 2 and "abc" at parameter 3, and SQLite picks _id.
        stmt.clearBindings();
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.userId);
        String searchKey = entity.searchKey;
        if (searchKey != null) {
            stmt.bindString(3, searchKey);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GroupHomeSearchBean entity) {
        // Makes the same three bindings for the framework statement type. Keep it in step with the
        // overload above.
        stmt.clearBindings();
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.userId);
        String searchKey = entity.searchKey;
        if (searchKey != null) {
            stmt.bindString(3, searchKey);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GroupHomeSearchBean readEntity(Cursor cursor, int offset) {
        GroupHomeSearchBean entity = new GroupHomeSearchBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GroupHomeSearchBean entity, int offset) {
        // Columns are read at offset, offset+1 and offset+2, in ordinal order, so offset must
        // point at this entity's _id column.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.userId = cursor.getLong(offset + 1);
        entity.searchKey = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
    }

    @Override
    protected final Long updateKeyAfterInsert(GroupHomeSearchBean entity, long rowId) {
        // Writes the assigned row id back, so hasKey turns true and later updates reach this row.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(GroupHomeSearchBean entity) {
        // A null entity and an entity that was never inserted both yield a null key.
        return entity == null ? null : entity.id;
    }

    @Override
    public boolean hasKey(GroupHomeSearchBean entity) {
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
