/*
 * Maps EmotionBean objects to rows of the EMOTION_BEAN table for greenDAO. createTable and
 * dropTable manage the table, bindValues copies an entity's five fields into statement parameters,
 * and readEntity copies a cursor row back into an entity. Column position is the shared contract:
 * the Properties ordinal, the CREATE column order, the bind index (ordinal plus one) and the
 * cursor offset all follow id, emotion, emotionImg, position, show. The row id is the key, and it
 * is written back to the entity after insert.
 */
package com.obvadex.renren.android.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obvadex.renren.android.emotion.bean.EmotionBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "EMOTION_BEAN" (greenDAO style; the entity's public fields are its columns).
 */
public class EmotionBeanDao extends AbstractDao<EmotionBean, Long> {

    public static final String TABLENAME = "EMOTION_BEAN";

    /**
     * Properties of entity EmotionBean, for QueryBuilder and column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set makes id the key column that readKey, getKey and
         * updateKeyAfterInsert work with.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Emotion = new Property(1, String.class, "emotion", false, "EMOTION");
        public final static Property EmotionImg = new Property(2, byte[].class, "emotionImg", false, "EMOTION_IMG");
        public final static Property Position = new Property(3, int.class, "position", false, "POSITION");
        public final static Property Show = new Property(4, int.class, "show", false, "SHOW");
    }

    public EmotionBeanDao(DaoConfig config) {
        super(config);
    }

    public EmotionBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // position and show are primitive ints, so their columns are NOT NULL. The Long id and the
        // reference fields map to columns that accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"EMOTION_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,"  +
                "\"EMOTION\" TEXT ,"  +
                "\"EMOTION_IMG\" BLOB ,"  +
                "\"POSITION\" INTEGER NOT NULL ,"  +
                "\"SHOW\" INTEGER NOT NULL)");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EMOTION_BEAN\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, EmotionBean entity) {
        // Clearing first matters because the statement is reused. A null field is simply left
        // unbound, and a cleared parameter is NULL, so no value from the previous entity carries
        // over. For a new entity with id null, _id stays NULL and SQLite assigns the next
        // AUTOINCREMENT row id.
        stmt.clearBindings();
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String emotion = entity.emotion;
        if (emotion != null) {
            stmt.bindString(2, emotion);
        }
        byte[] emotionImg = entity.emotionImg;
        if (emotionImg != null) {
            stmt.bindBlob(3, emotionImg);
        }
        // Example: position 3 and show 1 become parameters 4 and 5. Each int widens to long
        // without loss.
        stmt.bindLong(4, entity.position);
        stmt.bindLong(5, entity.show);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, EmotionBean entity) {
        // Makes the same bindings as the DatabaseStatement overload, but for the framework
        // SQLiteStatement type. A change to one overload must be copied to the other.
        stmt.clearBindings();
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String emotion = entity.emotion;
        if (emotion != null) {
            stmt.bindString(2, emotion);
        }
        byte[] emotionImg = entity.emotionImg;
        if (emotionImg != null) {
            stmt.bindBlob(3, emotionImg);
        }
        stmt.bindLong(4, entity.position);
        stmt.bindLong(5, entity.show);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor, so the same code can
        // read rows whose entity columns do not start at column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public EmotionBean readEntity(Cursor cursor, int offset) {
        EmotionBean entity = new EmotionBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, EmotionBean entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.emotion = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.emotionImg = cursor.isNull(offset + 2) ? null : cursor.getBlob(offset + 2);
        // No isNull check is needed here because these columns are declared NOT NULL, matching the
        // primitive fields.
        entity.position = cursor.getInt(offset + 3);
        entity.show = cursor.getInt(offset + 4);
    }

    @Override
    protected final Long updateKeyAfterInsert(EmotionBean entity, long rowId) {
        // Stores the row id SQLite assigned, so a later update or delete of this object targets
        // the new row.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(EmotionBean entity) {
        return entity == null ? null : entity.id;
    }

    @Override
    public boolean hasKey(EmotionBean entity) {
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
