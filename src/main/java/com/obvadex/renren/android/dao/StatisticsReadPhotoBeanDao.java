/*
 * Maps StatisticsReadPhotoBean onto the STATISTICS_READ_PHOTO_BEAN table for greenDAO: eight
 * columns, all integers, with _id as key. createTable and dropTable manage the table. The two
 * bindValues overloads fill insert or update parameters from the entity's public fields, and
 * readEntity fills the fields from a cursor row starting at a given offset. Properties ordinals,
 * bind indexes (ordinal plus one), the column list in createTable and the offsets in readEntity
 * all rely on the same order, so any change must be made in all of them. An insert's row id is
 * written back to the entity by updateKeyAfterInsert.
 */
package com.obvadex.renren.android.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obvadex.renren.android.feed.bean.StatisticsReadPhotoBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "STATISTICS_READ_PHOTO_BEAN" (greenDAO style; the entity's public fields are its columns).
 */
public class StatisticsReadPhotoBeanDao extends AbstractDao<StatisticsReadPhotoBean, Long> {

    public static final String TABLENAME = "STATISTICS_READ_PHOTO_BEAN";

    /**
     * Properties of entity StatisticsReadPhotoBean, for QueryBuilder and column names.
     */
    public static class Properties {
        /**
         * Id, ordinal 0 and column _id, is the primary key and the only nullable property; the
         * others are primitives stored in NOT NULL columns.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, long.class, "uid", false, "UID");
        public final static Property UgcId = new Property(2, long.class, "ugcId", false, "UGC_ID");
        public final static Property UgcType = new Property(3, int.class, "ugcType", false, "UGC_TYPE");
        public final static Property UgcUid = new Property(4, long.class, "ugcUid", false, "UGC_UID");
        public final static Property PhotoId = new Property(5, long.class, "photoId", false, "PHOTO_ID");
        public final static Property ReadTime = new Property(6, long.class, "readTime", false, "READ_TIME");
        public final static Property FirstUploadTime = new Property(7, long.class, "firstUploadTime", false, "FIRST_UPLOAD_TIME");
    }

    public StatisticsReadPhotoBeanDao(DaoConfig config) {
        super(config);
    }

    public StatisticsReadPhotoBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // An empty constraint gives a plain CREATE TABLE, which fails if the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"STATISTICS_READ_PHOTO_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,"  +
                "\"UID\" INTEGER NOT NULL ,"  +
                "\"UGC_ID\" INTEGER NOT NULL ,"  +
                "\"UGC_TYPE\" INTEGER NOT NULL ,"  +
                "\"UGC_UID\" INTEGER NOT NULL ,"  +
                "\"PHOTO_ID\" INTEGER NOT NULL ,"  +
                "\"READ_TIME\" INTEGER NOT NULL ,"  +
                "\"FIRST_UPLOAD_TIME\" INTEGER NOT NULL)");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STATISTICS_READ_PHOTO_BEAN\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, StatisticsReadPhotoBean entity) {
        // Unbound parameters are NULL, so when id is null the _id column is left to AUTOINCREMENT.
        // Clearing removes values left from an earlier entity bound to the same statement.
        stmt.clearBindings();
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.uid);
        stmt.bindLong(3, entity.ugcId);
        // ugcType is an int bound as a long; the other seven fields are longs.
        stmt.bindLong(4, entity.ugcType);
        stmt.bindLong(5, entity.ugcUid);
        stmt.bindLong(6, entity.photoId);
        stmt.bindLong(7, entity.readTime);
        stmt.bindLong(8, entity.firstUploadTime);
    }

    /**
     * Mirrors the DatabaseStatement overload, one index per column; keep both in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, StatisticsReadPhotoBean entity) {
        stmt.clearBindings();
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.uid);
        stmt.bindLong(3, entity.ugcId);
        stmt.bindLong(4, entity.ugcType);
        stmt.bindLong(5, entity.ugcUid);
        stmt.bindLong(6, entity.photoId);
        stmt.bindLong(7, entity.readTime);
        stmt.bindLong(8, entity.firstUploadTime);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key at offset, returning null when the _id column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public StatisticsReadPhotoBean readEntity(Cursor cursor, int offset) {
        // Creates an empty entity and fills it through the three-argument readEntity.
        StatisticsReadPhotoBean entity = new StatisticsReadPhotoBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, StatisticsReadPhotoBean entity, int offset) {
        // Column offset+k holds the property with ordinal k. With offset 0, FIRST_UPLOAD_TIME
        // comes from column 7.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.uid = cursor.getLong(offset + 1);
        entity.ugcId = cursor.getLong(offset + 2);
        entity.ugcType = cursor.getInt(offset + 3);
        entity.ugcUid = cursor.getLong(offset + 4);
        entity.photoId = cursor.getLong(offset + 5);
        entity.readTime = cursor.getLong(offset + 6);
        entity.firstUploadTime = cursor.getLong(offset + 7);
    }

    @Override
    protected final Long updateKeyAfterInsert(StatisticsReadPhotoBean entity, long rowId) {
        // The new row id becomes the entity's id, so a later update of the same object targets the
        // row just written.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(StatisticsReadPhotoBean entity) {
        // A null entity gives a null key instead of throwing.
        return entity == null ? null : entity.id;
    }

    @Override
    public boolean hasKey(StatisticsReadPhotoBean entity) {
        // A stored entity has a non-null id; greenDAO uses this check when it needs the key, as in
        // update and delete.
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True marks rows of this entity as updatable through the DAO.
        return true;
    }
}
