/*
 * Stores GroupInfoSettingBean objects in a three-column table: an autoincrement _id key, a
 * nullable group id string and a boolean flag kept as INTEGER 1 or 0. Entities are written through
 * the bindValues pair and rebuilt through the readEntity pair. All of them follow the column order
 * of Properties, where ordinal n is bind parameter n + 1 and cursor column offset + n.
 */
package com.obvadex.renren.android.lib.im.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obvadex.renren.android.lib.im.dbs.beans.GroupInfoSettingBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "GROUP_INFO_SETTING_BEAN".
 */
public class GroupInfoSettingBeanDao extends AbstractDao<GroupInfoSettingBean, Long> {

    public static final String TABLENAME = "GROUP_INFO_SETTING_BEAN";

    /**
     * Properties of entity GroupInfoSettingBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GroupId = new Property(1, String.class, "groupId", false, "GROUP_ID");
        public final static Property IsShowGroupNickName = new Property(2, boolean.class, "isShowGroupNickName", false, "IS_SHOW_GROUP_NICK_NAME");
    }

    public GroupInfoSettingBeanDao(DaoConfig config) {
        super(config);
    }

    public GroupInfoSettingBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT makes SQLite hand out ids larger than any ever used in this table, so ids
        // of deleted rows are not reused.
        db.execSQL("CREATE TABLE " + constraint + "\"GROUP_INFO_SETTING_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"GROUP_ID\" TEXT ," + // 1: groupId
                "\"IS_SHOW_GROUP_NICK_NAME\" INTEGER NOT NULL);"); // 2: isShowGroupNickName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_INFO_SETTING_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GroupInfoSettingBean entity) {
        // Cleared first so a null id or groupId binds as NULL rather than the value left from the
        // previously bound entity; a null id lets SQLite assign one on insert.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(2, groupId);
        }
        // The primitive flag is always bound, 1 for true and 0 for false, satisfying the NOT NULL
        // column.
        stmt.bindLong(3, entity.getIsShowGroupNickName() ? 1L: 0L);
    }

    /**
     * Mirrors the DatabaseStatement version for a raw SQLiteStatement; keep both in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GroupInfoSettingBean entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(2, groupId);
        }
        stmt.bindLong(3, entity.getIsShowGroupNickName() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * offset is the first column of this entity in the cursor row; a NULL groupId column stays
     * null.
     */
    @Override
    public GroupInfoSettingBean readEntity(Cursor cursor, int offset) {
        GroupInfoSettingBean entity = new GroupInfoSettingBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // groupId
            cursor.getShort(offset + 2) != 0 // isShowGroupNickName
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GroupInfoSettingBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGroupId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // Any nonzero value in the flag column reads as true.
        entity.setIsShowGroupNickName(cursor.getShort(offset + 2) != 0);
    }

    /**
     * Writes the rowid from the insert into the entity; with _id declared INTEGER PRIMARY KEY the
     * rowid is the key itself.
     */
    @Override
    protected final Long updateKeyAfterInsert(GroupInfoSettingBean entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GroupInfoSettingBean entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Expects a non-null entity; an entity with a null id is treated as not yet stored.
     */
    @Override
    public boolean hasKey(GroupInfoSettingBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
