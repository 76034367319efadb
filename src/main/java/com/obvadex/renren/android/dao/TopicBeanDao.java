/*
 * Maps TopicBean onto the TOPIC_BEAN table for greenDAO: a key, two integer ids and two nullable
 * text columns, NAME and PACK. Writing goes through bindValues and reading through readEntity,
 * both in Properties ordinal order. Unlike the integer columns, the strings may be null on either
 * path: null fields are left unbound and stored as NULL, and NULL columns come back as null
 * fields. Inserts get their key from SQLite, and updateKeyAfterInsert copies it into the entity.
 */
package com.obvadex.renren.android.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obvadex.renren.android.publisher.bean.TopicBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TOPIC_BEAN" (greenDAO style; the entity's public fields are its columns).
 */
public class TopicBeanDao extends AbstractDao<TopicBean, Long> {

    public static final String TABLENAME = "TOPIC_BEAN";

    /**
     * Properties of entity TopicBean, for QueryBuilder and column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 4 give the cursor order readEntity relies on; Id is the key, and Name and
         * Pack are the only other properties that may be null.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, long.class, "userId", false, "USER_ID");
        public final static Property Topic_id = new Property(2, long.class, "topic_id", false, "TOPIC_ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        /**
         * Pack is stored as TEXT, like Name.
         */
        public final static Property Pack = new Property(4, String.class, "pack", false, "PACK");
    }

    public TopicBeanDao(DaoConfig config) {
        super(config);
    }

    public TopicBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing true makes table creation a no-op when TOPIC_BEAN already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // NAME and PACK carry no NOT NULL, so they accept the NULL that bindValues leaves for null
        // strings.
        db.execSQL("CREATE TABLE " + constraint + "\"TOPIC_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,"  +
                "\"USER_ID\" INTEGER NOT NULL ,"  +
                "\"TOPIC_ID\" INTEGER NOT NULL ,"  +
                "\"NAME\" TEXT ,"  +
                "\"PACK\" TEXT)");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TOPIC_BEAN\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TopicBean entity) {
        // Clearing matters here for three parameters: id, name and pack are only bound when
        // non-null, so without it a null would keep the last entity's value.
        stmt.clearBindings();
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.userId);
        stmt.bindLong(3, entity.topic_id);
        String name = entity.name;
        // A null name is not bound, so the column is stored as NULL, not as an empty string.
        if (name != null) {
            stmt.bindString(4, name);
        }
        String pack = entity.pack;
        if (pack != null) {
            stmt.bindString(5, pack);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TopicBean entity) {
        // Same steps as the DatabaseStatement overload, for the SQLiteStatement path.
        stmt.clearBindings();
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.userId);
        stmt.bindLong(3, entity.topic_id);
        String name = entity.name;
        if (name != null) {
            stmt.bindString(4, name);
        }
        String pack = entity.pack;
        if (pack != null) {
            stmt.bindString(5, pack);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when _id is NULL, otherwise the key at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TopicBean readEntity(Cursor cursor, int offset) {
        TopicBean entity = new TopicBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TopicBean entity, int offset) {
        // The isNull checks turn NULL columns into null fields. With offset 2, NAME is column 5
        // and PACK column 6.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.userId = cursor.getLong(offset + 1);
        entity.topic_id = cursor.getLong(offset + 2);
        entity.name = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.pack = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
    }

    @Override
    protected final Long updateKeyAfterInsert(TopicBean entity, long rowId) {
        // Stores the row id SQLite assigned, which is the _id value, and returns it as the key.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(TopicBean entity) {
        // Null-tolerant: a null entity yields a null key.
        return entity == null ? null : entity.id;
    }

    @Override
    public boolean hasKey(TopicBean entity) {
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows updates and refreshes of existing TOPIC_BEAN rows.
        return true;
    }
}
