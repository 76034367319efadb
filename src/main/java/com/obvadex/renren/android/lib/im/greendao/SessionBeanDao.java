/*
 * Maps SessionBean objects to the twelve-column SESSION_BEAN SQLite table: a nullable
 * auto-increment _id, a nullable MESSAGE text and ten NOT NULL integer columns. The greenDAO
 * AbstractDao base class calls createTable and dropTable during schema setup, the bindValues pair
 * to write rows, readKey and readEntity to load them, and updateKeyAfterInsert after an insert.
 * The int-typed fields are stored in INTEGER columns: writing widens them with bindLong, and
 * reading narrows them back with getInt. Properties ordinals, CREATE TABLE order, bind indexes and
 * cursor offsets all follow one column order, so any added or moved column must be changed in
 * every one of them.
 */
package com.obvadex.renren.android.lib.im.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obvadex.renren.android.lib.im.dbs.beans.SessionBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SESSION_BEAN".
 */
public class SessionBeanDao extends AbstractDao<SessionBean, Long> {

    public static final String TABLENAME = "SESSION_BEAN";

    /**
     * Properties of entity SessionBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Boxed Long so that an unsaved session can have a null key, which lets SQLite pick the
         * row id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Session = new Property(1, long.class, "session", false, "SESSION");
        /**
         * Declared int here while the column is INTEGER; a value written with bindLong comes back
         * unchanged through getInt as long as it fits in an int.
         */
        public final static Property Type = new Property(2, int.class, "type", false, "TYPE");
        /**
         * MESSAGE is the only nullable column besides the key, so it is the only one with a null
         * check when binding and an isNull check when reading.
         */
        public final static Property Message = new Property(3, String.class, "message", false, "MESSAGE");
        public final static Property MessageContentType = new Property(4, int.class, "messageContentType", false, "MESSAGE_CONTENT_TYPE");
        /**
         * Messageid and Userid keep their lower-case second word; queries must use these exact
         * constant names.
         */
        public final static Property Messageid = new Property(5, long.class, "messageid", false, "MESSAGEID");
        public final static Property Time = new Property(6, long.class, "time", false, "TIME");
        public final static Property Notify = new Property(7, int.class, "notify", false, "NOTIFY");
        public final static Property UnreadCount = new Property(8, int.class, "unreadCount", false, "UNREAD_COUNT");
        public final static Property IsFriend = new Property(9, int.class, "isFriend", false, "IS_FRIEND");
        public final static Property Sort = new Property(10, int.class, "sort", false, "SORT");
        public final static Property Userid = new Property(11, long.class, "userid", false, "USERID");
    }

    public SessionBeanDao(DaoConfig config) {
        super(config);
    }

    public SessionBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS, so an existing
        // table is left as is instead of causing an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"SESSION_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SESSION\" INTEGER NOT NULL ," + // 1: session
                "\"TYPE\" INTEGER NOT NULL ," + // 2: type
                "\"MESSAGE\" TEXT ," + // 3: message
                "\"MESSAGE_CONTENT_TYPE\" INTEGER NOT NULL ," + // 4: messageContentType
                "\"MESSAGEID\" INTEGER NOT NULL ," + // 5: messageid
                "\"TIME\" INTEGER NOT NULL ," + // 6: time
                "\"NOTIFY\" INTEGER NOT NULL ," + // 7: notify
                "\"UNREAD_COUNT\" INTEGER NOT NULL ," + // 8: unreadCount
                "\"IS_FRIEND\" INTEGER NOT NULL ," + // 9: isFriend
                "\"SORT\" INTEGER NOT NULL ," + // 10: sort
                "\"USERID\" INTEGER NOT NULL);"); // 11: userid
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SESSION_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * Bind index equals ordinal plus one: for example USERID, ordinal 11, is bound at 12.
     * clearBindings runs first because a reused statement would otherwise keep the previous
     * entity's MESSAGE when this entity's message is null. A null id stays NULL so AUTOINCREMENT
     * supplies one.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, SessionBean entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getSession());
        stmt.bindLong(3, entity.getType());
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(4, message);
        }
        stmt.bindLong(5, entity.getMessageContentType());
        stmt.bindLong(6, entity.getMessageid());
        stmt.bindLong(7, entity.getTime());
        stmt.bindLong(8, entity.getNotify());
        stmt.bindLong(9, entity.getUnreadCount());
        stmt.bindLong(10, entity.getIsFriend());
        stmt.bindLong(11, entity.getSort());
        stmt.bindLong(12, entity.getUserid());
    }

    /**
     * Same column-by-column binding for the Android SQLiteStatement overload; it must stay
     * identical to the one above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SessionBean entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getSession());
        stmt.bindLong(3, entity.getType());
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(4, message);
        }
        stmt.bindLong(5, entity.getMessageContentType());
        stmt.bindLong(6, entity.getMessageid());
        stmt.bindLong(7, entity.getTime());
        stmt.bindLong(8, entity.getNotify());
        stmt.bindLong(9, entity.getUnreadCount());
        stmt.bindLong(10, entity.getIsFriend());
        stmt.bindLong(11, entity.getSort());
        stmt.bindLong(12, entity.getUserid());
    }

    /**
     * The key sits at offset + 0, where offset is this entity's first column within a cursor that
     * may also hold other tables' columns.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Constructor arguments follow ordinal order. With offset 0, unreadCount comes from column 8
     * and userid from column 11. Only id and message are guarded with isNull; the other columns
     * are NOT NULL and are read directly.
     */
    @Override
    public SessionBean readEntity(Cursor cursor, int offset) {
        SessionBean entity = new SessionBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // session
            cursor.getInt(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // message
            cursor.getInt(offset + 4), // messageContentType
            cursor.getLong(offset + 5), // messageid
            cursor.getLong(offset + 6), // time
            cursor.getInt(offset + 7), // notify
            cursor.getInt(offset + 8), // unreadCount
            cursor.getInt(offset + 9), // isFriend
            cursor.getInt(offset + 10), // sort
            cursor.getLong(offset + 11) // userid
        );
        return entity;
    }

    /**
     * Overwrites every field of an existing object using the same offsets as the constructor form
     * above.
     */
    @Override
    public void readEntity(Cursor cursor, SessionBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSession(cursor.getLong(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setMessage(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMessageContentType(cursor.getInt(offset + 4));
        entity.setMessageid(cursor.getLong(offset + 5));
        entity.setTime(cursor.getLong(offset + 6));
        entity.setNotify(cursor.getInt(offset + 7));
        entity.setUnreadCount(cursor.getInt(offset + 8));
        entity.setIsFriend(cursor.getInt(offset + 9));
        entity.setSort(cursor.getInt(offset + 10));
        entity.setUserid(cursor.getLong(offset + 11));
    }

    /**
     * The row id SQLite assigned during insert becomes the entity's id, so later updates and
     * deletes of this object target that row.
     */
    @Override
    protected final Long updateKeyAfterInsert(SessionBean entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * A null entity gives a null key rather than an exception.
     */
    @Override
    public Long getKey(SessionBean entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * An entity counts as stored only once its id is non-null.
     */
    @Override
    public boolean hasKey(SessionBean entity) {
        return entity.getId() != null;
    }

    /**
     * True allows fields to be set on existing objects, which the in-place readEntity and the key
     * write-back need.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
