/*
 * Maps UserBlackRelationBean objects to the five-column USER_BLACK_RELATION_BEAN SQLite table: a
 * nullable auto-increment _id, a nullable RELATION_ID text, and NOT NULL USER_ID, ANTHER_ID and
 * RELATION integers. The greenDAO AbstractDao base class calls these methods as it creates tables,
 * writes entities through bindValues, loads them through readKey and readEntity, and stores the
 * assigned row id through updateKeyAfterInsert. The Properties ordinals, the column order in
 * CREATE TABLE, the bind indexes and the cursor offsets must all agree, so every one of them has
 * to change together.
 */
package com.obvadex.renren.android.lib.im.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obvadex.renren.android.lib.im.dbs.beans.UserBlackRelationBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER_BLACK_RELATION_BEAN".
 */
public class UserBlackRelationBeanDao extends AbstractDao<UserBlackRelationBean, Long> {

    public static final String TABLENAME = "USER_BLACK_RELATION_BEAN";

    /**
     * Properties of entity UserBlackRelationBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Boxed Long key so that a new relation can have a null id until it is inserted.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * RELATION_ID is the only text column and, apart from the key, the only nullable one, so
         * it alone is null-checked when binding and reading.
         */
        public final static Property RelationId = new Property(1, String.class, "relationId", false, "RELATION_ID");
        public final static Property UserId = new Property(2, long.class, "userId", false, "USER_ID");
        /**
         * AntherId is the name as used throughout the entity and its column; queries must
         * reference it by this spelling.
         */
        public final static Property AntherId = new Property(3, long.class, "antherId", false, "ANTHER_ID");
        public final static Property Relation = new Property(4, int.class, "relation", false, "RELATION");
    }

    public UserBlackRelationBeanDao(DaoConfig config) {
        super(config);
    }

    public UserBlackRelationBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing true adds IF NOT EXISTS, so an existing table is kept and no error is raised.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER_BLACK_RELATION_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"RELATION_ID\" TEXT ," + // 1: relationId
                "\"USER_ID\" INTEGER NOT NULL ," + // 2: userId
                "\"ANTHER_ID\" INTEGER NOT NULL ," + // 3: antherId
                "\"RELATION\" INTEGER NOT NULL);"); // 4: relation
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_BLACK_RELATION_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * Bind index equals ordinal plus one: RELATION_ID at 2, USER_ID at 3, RELATION at 5.
     * clearBindings stops a reused statement from carrying the previous entity's RELATION_ID when
     * this one's is null. A null id stays NULL so AUTOINCREMENT assigns it.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, UserBlackRelationBean entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String relationId = entity.getRelationId();
        if (relationId != null) {
            stmt.bindString(2, relationId);
        }
        stmt.bindLong(3, entity.getUserId());
        stmt.bindLong(4, entity.getAntherId());
        stmt.bindLong(5, entity.getRelation());
    }

    /**
     * The Android SQLiteStatement counterpart of the method above, which must bind exactly the
     * same indexes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserBlackRelationBean entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String relationId = entity.getRelationId();
        if (relationId != null) {
            stmt.bindString(2, relationId);
        }
        stmt.bindLong(3, entity.getUserId());
        stmt.bindLong(4, entity.getAntherId());
        stmt.bindLong(5, entity.getRelation());
    }

    /**
     * offset marks this entity's first column in the cursor; the key is at offset + 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Cursor column offset + n feeds constructor argument n. For example, with offset 0, relation
     * is column 4. Only id and relationId are tested with isNull because the other columns are NOT
     * NULL.
     */
    @Override
    public UserBlackRelationBean readEntity(Cursor cursor, int offset) {
        UserBlackRelationBean entity = new UserBlackRelationBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // relationId
            cursor.getLong(offset + 2), // userId
            cursor.getLong(offset + 3), // antherId
            cursor.getInt(offset + 4) // relation
        );
        return entity;
    }

    /**
     * Refreshes an existing object in place, using the same column offsets as the constructor
     * form.
     */
    @Override
    public void readEntity(Cursor cursor, UserBlackRelationBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRelationId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.getLong(offset + 2));
        entity.setAntherId(cursor.getLong(offset + 3));
        entity.setRelation(cursor.getInt(offset + 4));
    }

    /**
     * Stores the row id assigned on insert back into the entity so that later updates and deletes
     * find its row.
     */
    @Override
    protected final Long updateKeyAfterInsert(UserBlackRelationBean entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Returns null for a null entity instead of throwing.
     */
    @Override
    public Long getKey(UserBlackRelationBean entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * A null id marks an entity that has not been inserted yet.
     */
    @Override
    public boolean hasKey(UserBlackRelationBean entity) {
        return entity.getId() != null;
    }

    /**
     * True allows fields to be set after construction, as the in-place readEntity and the key
     * write-back do.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
