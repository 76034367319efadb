/*
 * Maps BirthdayFriendBean objects to the BIRTHDAY_FRIEND_BEAN SQLite table for greenDAO, whose
 * AbstractDao calls these methods to write, read and key entities. The Long key is the
 * autoincrement _id column, held in tableId and filled in after insert, while the separate ID
 * column is kept unique by a descending index. Column order is the contract: Properties ordinals,
 * createTable columns, bind indexes and cursor offsets must all agree.
 */
package com.obvadex.renren.android.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obvadex.renren.android.feed.bean.BirthdayFriendBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "BIRTHDAY_FRIEND_BEAN".
 */
public class BirthdayFriendBeanDao extends AbstractDao<BirthdayFriendBean, Long> {

    public static final String TABLENAME = "BIRTHDAY_FRIEND_BEAN";

    /**
     * Properties of entity BirthdayFriendBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal equals the column's position in createTable and the cursor offset added in
         * readEntity, and the bind index in bindValues is that ordinal plus one. Only TableId is
         * flagged as the primary key, mapped to the _id column.
         */
        public final static Property TableId = new Property(0, Long.class, "tableId", true, "_id");
        public final static Property BirthDay = new Property(1, int.class, "birthDay", false, "BIRTH_DAY");
        public final static Property BirthMonth = new Property(2, int.class, "birthMonth", false, "BIRTH_MONTH");
        public final static Property Id = new Property(3, long.class, "id", false, "ID");
        public final static Property HeadUrl = new Property(4, String.class, "headUrl", false, "HEAD_URL");
        public final static Property MainUrl = new Property(5, String.class, "mainUrl", false, "MAIN_URL");
        public final static Property Nickname = new Property(6, String.class, "nickname", false, "NICKNAME");
        public final static Property Status = new Property(7, int.class, "status", false, "STATUS");
        public final static Property CurrentUid = new Property(8, long.class, "currentUid", false, "CURRENT_UID");
        public final static Property IsBlessed = new Property(9, boolean.class, "isBlessed", false, "IS_BLESSED");
    }


    public BirthdayFriendBeanDao(DaoConfig config) {
        super(config);
    }

    public BirthdayFriendBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes into both the table and the index statement, so a repeated call
        // with ifNotExists true skips both.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Primitive fields get NOT NULL columns and String fields nullable TEXT columns. The
        // unique index on ID means a second row with the same id fails on insert rather than being
        // stored twice.
        db.execSQL("CREATE TABLE " + constraint + "\"BIRTHDAY_FRIEND_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: tableId
                "\"BIRTH_DAY\" INTEGER NOT NULL ," + // 1: birthDay
                "\"BIRTH_MONTH\" INTEGER NOT NULL ," + // 2: birthMonth
                "\"ID\" INTEGER NOT NULL ," + // 3: id
                "\"HEAD_URL\" TEXT," + // 4: headUrl
                "\"MAIN_URL\" TEXT," + // 5: mainUrl
                "\"NICKNAME\" TEXT," + // 6: nickname
                "\"STATUS\" INTEGER NOT NULL ," + // 7: status
                "\"CURRENT_UID\" INTEGER NOT NULL ," + // 8: currentUid
                "\"IS_BLESSED\" INTEGER NOT NULL );"); // 9: isBlessed
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_BIRTHDAY_FRIEND_BEAN_ID_DESC ON \"BIRTHDAY_FRIEND_BEAN\"" +
                " (\"ID\" DESC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BIRTHDAY_FRIEND_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BirthdayFriendBean entity) {
        // Statements are reused, so clearing first makes any null field skipped below bind as NULL
        // instead of keeping the previous entity's value.
        stmt.clearBindings();

        Long tableId = entity.getTableId();
        // An unbound _id becomes NULL, which makes SQLite assign a new row id on insert.
        if (tableId != null) {
            stmt.bindLong(1, tableId);
        }
        stmt.bindLong(2, entity.getBirthDay());
        stmt.bindLong(3, entity.getBirthMonth());
        stmt.bindLong(4, entity.getId());

        String headUrl = entity.getHeadUrl();
        if (headUrl != null) {
            stmt.bindString(5, headUrl);
        }

        String mainUrl = entity.getMainUrl();
        if (mainUrl != null) {
            stmt.bindString(6, mainUrl);
        }

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(7, nickname);
        }
        stmt.bindLong(8, entity.getStatus());
        stmt.bindLong(9, entity.getCurrentUid());
        // Booleans are stored as 1 or 0; readEntity decodes any non-zero value as true.
        stmt.bindLong(10, entity.getIsBlessed() ? 1L : 0L);
    }

    /**
     * Binds exactly as the DatabaseStatement overload does, for the Android statement type; a
     * change to the columns has to be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BirthdayFriendBean entity) {
        stmt.clearBindings();

        Long tableId = entity.getTableId();
        if (tableId != null) {
            stmt.bindLong(1, tableId);
        }
        stmt.bindLong(2, entity.getBirthDay());
        stmt.bindLong(3, entity.getBirthMonth());
        stmt.bindLong(4, entity.getId());

        String headUrl = entity.getHeadUrl();
        if (headUrl != null) {
            stmt.bindString(5, headUrl);
        }

        String mainUrl = entity.getMainUrl();
        if (mainUrl != null) {
            stmt.bindString(6, mainUrl);
        }

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(7, nickname);
        }
        stmt.bindLong(8, entity.getStatus());
        stmt.bindLong(9, entity.getCurrentUid());
        stmt.bindLong(10, entity.getIsBlessed() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the _id column at the row's offset, with NULL returned as a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public BirthdayFriendBean readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order; the NOT NULL columns are read without null checks,
        // and only the key and the three TEXT columns may yield null.
        BirthdayFriendBean entity = new BirthdayFriendBean( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // tableId
                cursor.getInt(offset + 1), // birthDay
                cursor.getInt(offset + 2), // birthMonth
                cursor.getLong(offset + 3), // id
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // headUrl
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // mainUrl
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // nickname
                cursor.getInt(offset + 7), // status
                cursor.getLong(offset + 8), // currentUid
                cursor.getShort(offset + 9) != 0 // isBlessed
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BirthdayFriendBean entity, int offset) {
        // Every field is overwritten, so no value from the entity's previous state survives a
        // reload.
        entity.setTableId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBirthDay(cursor.getInt(offset + 1));
        entity.setBirthMonth(cursor.getInt(offset + 2));
        entity.setId(cursor.getLong(offset + 3));
        entity.setHeadUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMainUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setNickname(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setStatus(cursor.getInt(offset + 7));
        entity.setCurrentUid(cursor.getLong(offset + 8));
        entity.setIsBlessed(cursor.getShort(offset + 9) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(BirthdayFriendBean entity, long rowId) {
        // Writes the new row id back into the entity, so later updates and deletes through getKey
        // find the row just inserted.
        entity.setTableId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(BirthdayFriendBean entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getTableId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BirthdayFriendBean entity) {
        // Reports whether the entity already has a row id, so an entity not yet inserted returns
        // false.
        return entity.getTableId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO write entity changes back through updates.
        return true;
    }

}
