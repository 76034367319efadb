/*
 * Maps OtherUserInfoBean objects to rows of the OTHER_USER_INFO_BEAN SQLite table, which has four
 * columns: a nullable auto-increment _id key, a required user id, and an optional name and head
 * URL. The greenDAO AbstractDao base class drives it. It calls createTable and dropTable during
 * schema setup, the bindValues pair when writing an entity, readKey and readEntity when loading
 * rows, and updateKeyAfterInsert once SQLite has assigned a row id. Column position is the shared
 * contract: the Properties ordinals, the CREATE TABLE order, the 1-based bind indexes and the
 * 0-based cursor offsets must all line up, so a new column has to go at the same position in each.
 */
package com.obvadex.renren.android.lib.im.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obvadex.renren.android.lib.im.dbs.beans.OtherUserInfoBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "OTHER_USER_INFO_BEAN".
 */
public class OtherUserInfoBeanDao extends AbstractDao<OtherUserInfoBean, Long> {

    public static final String TABLENAME = "OTHER_USER_INFO_BEAN";

    /**
     * Properties of entity OtherUserInfoBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the true flag marks _id as the primary key. It is a boxed Long so that an
         * entity not yet stored can carry null.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Primitive long matches the NOT NULL column, so this value is read back without a null
         * check.
         */
        public final static Property UserId = new Property(1, long.class, "userId", false, "USER_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property HeadUrl = new Property(3, String.class, "headUrl", false, "HEAD_URL");
    }

    public OtherUserInfoBeanDao(DaoConfig config) {
        super(config);
    }

    public OtherUserInfoBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement starts CREATE TABLE IF NOT EXISTS
        // "OTHER_USER_INFO_BEAN", so running it against an existing table does nothing instead of
        // failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"OTHER_USER_INFO_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" INTEGER NOT NULL ," + // 1: userId
                "\"NAME\" TEXT ," + // 2: name
                "\"HEAD_URL\" TEXT);"); // 3: headUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"OTHER_USER_INFO_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * Each bind index is the Property ordinal plus one. clearBindings must come first because
     * statements are reused: without it, an entity with a null name would keep the previous
     * entity's name at index 3. A null id is left unbound, which is NULL, so AUTOINCREMENT assigns
     * a fresh row id on insert.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, OtherUserInfoBean entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUserId());
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        String headUrl = entity.getHeadUrl();
        if (headUrl != null) {
            stmt.bindString(4, headUrl);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, for the raw Android statement type; the two
     * have to change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, OtherUserInfoBean entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUserId());
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        String headUrl = entity.getHeadUrl();
        if (headUrl != null) {
            stmt.bindString(4, headUrl);
        }
    }

    /**
     * offset is where this entity's first column sits in the cursor. It is nonzero when these
     * columns follow another table's columns in a joined query. The key is always at offset + 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Cursor column offset + n holds Property ordinal n. Nullable columns are tested with isNull
     * first so that a NULL id or name becomes null rather than a default value; userId is read
     * directly because its column is NOT NULL.
     */
    @Override
    public OtherUserInfoBean readEntity(Cursor cursor, int offset) {
        OtherUserInfoBean entity = new OtherUserInfoBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // headUrl
        );
        return entity;
    }

    /**
     * Refills an existing object with the same column mapping as the constructor form, overwriting
     * every field, including setting null ones.
     */
    @Override
    public void readEntity(Cursor cursor, OtherUserInfoBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHeadUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    /**
     * Writes the new SQLite row id back into the entity so that a later update or delete of the
     * same object finds its row.
     */
    @Override
    protected final Long updateKeyAfterInsert(OtherUserInfoBean entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * A null entity yields a null key instead of throwing.
     */
    @Override
    public Long getKey(OtherUserInfoBean entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * A null id means the entity has no row yet.
     */
    @Override
    public boolean hasKey(OtherUserInfoBean entity) {
        return entity.getId() != null;
    }

    /**
     * True lets the base class set fields after construction, which the in-place readEntity and
     * updateKeyAfterInsert need.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
