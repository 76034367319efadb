/*
 * Maps MessageBean objects to rows of one SQLite table, with a nullable Long "_id" as the key. The
 * column layout appears twice and the two must agree: createTable gives SQL column order, and the
 * Properties ordinals drive both the bind indexes (ordinal + 1) in bindValues and the cursor
 * offsets (offset + ordinal) in readEntity. On insert, greenDAO binds the entity, runs the
 * statement, then calls updateKeyAfterInsert to copy the new row id back into the object. A unique
 * index over message id, session id and type limits how duplicate messages can be stored.
 */
package com.obvadex.renren.android.lib.im.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obvadex.renren.android.lib.im.dbs.beans.MessageBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MESSAGE_BEAN".
 */
public class MessageBeanDao extends AbstractDao<MessageBean, Long> {

    public static final String TABLENAME = "MESSAGE_BEAN";

    /**
     * Properties of entity MessageBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's position. For example, Message has ordinal 5, so it is
         * bound at index 6 and read at cursor offset + 5. Adding or reordering a column means
         * changing Properties, createTable, both bindValues methods and both readEntity methods
         * together.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Userid = new Property(1, long.class, "userid", false, "USERID");
        public final static Property Fromid = new Property(2, long.class, "fromid", false, "FROMID");
        public final static Property Sessionid = new Property(3, long.class, "sessionid", false, "SESSIONID");
        public final static Property Time = new Property(4, long.class, "time", false, "TIME");
        public final static Property Message = new Property(5, String.class, "message", false, "MESSAGE");
        public final static Property Messageid = new Property(6, long.class, "messageid", false, "MESSAGEID");
        public final static Property ClientMessageId = new Property(7, long.class, "clientMessageId", false,
                "CLIENT_MESSAGE_ID");
        public final static Property Type = new Property(8, long.class, "type", false, "TYPE");
        public final static Property State = new Property(9, int.class, "state", false, "STATE");
        public final static Property MessageType = new Property(10, int.class, "messageType", false, "MESSAGE_TYPE");
    }


    /**
     * With this constructor no DaoSession is attached.
     */
    public MessageBeanDao(DaoConfig config) {
        super(config);
    }

    public MessageBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // One prefix controls the table and both indexes, so a single ifNotExists flag makes all
        // three statements tolerant of existing objects, or none of them.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USERID\" INTEGER NOT NULL ," + // 1: userid
                "\"FROMID\" INTEGER NOT NULL ," + // 2: fromid
                "\"SESSIONID\" INTEGER NOT NULL ," + // 3: sessionid
                "\"TIME\" INTEGER NOT NULL ," + // 4: time
                "\"MESSAGE\" TEXT," + // 5: message
                "\"MESSAGEID\" INTEGER NOT NULL ," + // 6: messageid
                "\"CLIENT_MESSAGE_ID\" INTEGER NOT NULL ," + // 7: clientMessageId
                "\"TYPE\" INTEGER NOT NULL ," + // 8: type
                "\"STATE\" INTEGER NOT NULL ," + // 9: state
                "\"MESSAGE_TYPE\" INTEGER NOT NULL );"); // 10: messageType
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_MESSAGE_BEAN_MESSAGEID ON \"MESSAGE_BEAN\"" +
                " (\"MESSAGEID\" ASC);");
        // Two rows with the same MESSAGEID, SESSIONID and TYPE (for example 7, 3 and 1) break this
        // index. A plain insert of the second row fails with a constraint error, while greenDAO's
        // insertOrReplace, which issues INSERT OR REPLACE, deletes the earlier row.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_MESSAGE_BEAN_MESSAGEID_SESSIONID_TYPE_DESC ON " +
                "\"MESSAGE_BEAN\"" +
                " (\"MESSAGEID\" ASC,\"SESSIONID\" ASC,\"TYPE\" DESC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MessageBean entity) {
        // Statements are reused across entities. Clearing first makes a null id or message bind as
        // SQL NULL rather than keep the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // When the id is null, slot 1 stays NULL and SQLite assigns the next AUTOINCREMENT key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUserid());
        stmt.bindLong(3, entity.getFromid());
        stmt.bindLong(4, entity.getSessionid());
        stmt.bindLong(5, entity.getTime());

        String message = entity.getMessage();
        // A null message is stored as NULL, which is accepted because MESSAGE is the only data
        // column without NOT NULL.
        if (message != null) {
            stmt.bindString(6, message);
        }
        stmt.bindLong(7, entity.getMessageid());
        stmt.bindLong(8, entity.getClientMessageId());
        stmt.bindLong(9, entity.getType());
        // The int fields state and messageType are widened to long for binding and read back with
        // getInt.
        stmt.bindLong(10, entity.getState());
        stmt.bindLong(11, entity.getMessageType());
    }

    /**
     * This overload takes a raw Android statement and must bind exactly as the DatabaseStatement
     * version above does.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MessageBean entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUserid());
        stmt.bindLong(3, entity.getFromid());
        stmt.bindLong(4, entity.getSessionid());
        stmt.bindLong(5, entity.getTime());

        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(6, message);
        }
        stmt.bindLong(7, entity.getMessageid());
        stmt.bindLong(8, entity.getClientMessageId());
        stmt.bindLong(9, entity.getType());
        stmt.bindLong(10, entity.getState());
        stmt.bindLong(11, entity.getMessageType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Here offset is where this entity's columns start in the cursor, which need not be 0 when
        // the query selects other columns first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MessageBean readEntity(Cursor cursor, int offset) {
        // Only id and message are checked for NULL, matching the two nullable columns. Every other
        // column is NOT NULL and is read directly as a primitive.
        MessageBean entity = new MessageBean(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // userid
                cursor.getLong(offset + 2), // fromid
                cursor.getLong(offset + 3), // sessionid
                cursor.getLong(offset + 4), // time
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // message
                cursor.getLong(offset + 6), // messageid
                cursor.getLong(offset + 7), // clientMessageId
                cursor.getLong(offset + 8), // type
                cursor.getInt(offset + 9), // state
                cursor.getInt(offset + 10) // messageType
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MessageBean entity, int offset) {
        // Overwrites every field of an existing instance, the id included, so an object already in
        // memory can be refreshed from its row in place.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserid(cursor.getLong(offset + 1));
        entity.setFromid(cursor.getLong(offset + 2));
        entity.setSessionid(cursor.getLong(offset + 3));
        entity.setTime(cursor.getLong(offset + 4));
        entity.setMessage(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMessageid(cursor.getLong(offset + 6));
        entity.setClientMessageId(cursor.getLong(offset + 7));
        entity.setType(cursor.getLong(offset + 8));
        entity.setState(cursor.getInt(offset + 9));
        entity.setMessageType(cursor.getInt(offset + 10));
    }

    @Override
    protected final Long updateKeyAfterInsert(MessageBean entity, long rowId) {
        // Called after an insert: it writes the row id SQLite generated into the entity, so later
        // updates and deletes can find the row by its key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MessageBean entity) {
        // A null entity gives a null key here instead of an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MessageBean entity) {
        // The entity is dereferenced without a null check, so it must not be null. A false result
        // means the entity has never been given a key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update() on this DAO; greenDAO rejects updates for non-updateable
        // entities.
        return true;
    }

}
