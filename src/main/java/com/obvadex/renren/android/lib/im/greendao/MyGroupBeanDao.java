/*
 * Persists MyGroupBean rows: an autoincrement _id key, three nullable strings (groupid, name,
 * icon) and a required membercount integer. bindValues copies those five fields into statement
 * parameters 1 to 5, readEntity reads them back from cursor columns offset to offset + 4, and
 * updateKeyAfterInsert stores the id SQLite assigned. These methods, createTable and Properties
 * share one column order, so a field added or moved in one place must be changed in all of them.
 */
package com.obvadex.renren.android.lib.im.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obvadex.renren.android.lib.im.dbs.beans.MyGroupBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MY_GROUP_BEAN".
 */
public class MyGroupBeanDao extends AbstractDao<MyGroupBean, Long> {

    public static final String TABLENAME = "MY_GROUP_BEAN";

    /**
     * Properties of entity MyGroupBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * groupid is stored as TEXT here, unlike GroupSettingBean, where the group id is an
         * INTEGER.
         */
        public final static Property Groupid = new Property(1, String.class, "groupid", false, "GROUPID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Icon = new Property(3, String.class, "icon", false, "ICON");
        /**
         * membercount is a primitive int, giving an INTEGER NOT NULL column that is always bound.
         */
        public final static Property Membercount = new Property(4, int.class, "membercount", false, "MEMBERCOUNT");
    }

    public MyGroupBeanDao(DaoConfig config) {
        super(config);
    }

    public MyGroupBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT stops SQLite from reusing the ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"MY_GROUP_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"GROUPID\" TEXT ," + // 1: groupid
                "\"NAME\" TEXT ," + // 2: name
                "\"ICON\" TEXT ," + // 3: icon
                "\"MEMBERCOUNT\" INTEGER NOT NULL);"); // 4: membercount
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MY_GROUP_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MyGroupBean entity) {
        // Clearing the reused statement first means each null string skipped below binds as NULL,
        // not as the previous entity's value; a null id lets SQLite assign the key on insert.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String groupid = entity.getGroupid();
        if (groupid != null) {
            stmt.bindString(2, groupid);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(4, icon);
        }
        // Always bound, since the int field cannot be null.
        stmt.bindLong(5, entity.getMembercount());
    }

    /**
     * Same binding for a raw SQLiteStatement; both must stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MyGroupBean entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String groupid = entity.getGroupid();
        if (groupid != null) {
            stmt.bindString(2, groupid);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(4, icon);
        }
        stmt.bindLong(5, entity.getMembercount());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * With offset 0, name comes from column 2 and membercount from column 4; a NULL string column
     * stays null.
     */
    @Override
    public MyGroupBean readEntity(Cursor cursor, int offset) {
        MyGroupBean entity = new MyGroupBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // groupid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // icon
            cursor.getInt(offset + 4) // membercount
        );
        return entity;
    }

    /**
     * Overwrites all five fields of an existing instance from the same columns.
     */
    @Override
    public void readEntity(Cursor cursor, MyGroupBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGroupid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIcon(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMembercount(cursor.getInt(offset + 4));
    }

    /**
     * The rowid SQLite returns is the _id value, since _id is INTEGER PRIMARY KEY; it is written
     * into the entity and returned as its key.
     */
    @Override
    protected final Long updateKeyAfterInsert(MyGroupBean entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MyGroupBean entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Expects a non-null entity; false means it has no id yet.
     */
    @Override
    public boolean hasKey(MyGroupBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
