/*
 * Maps FriendFullInfoBean objects to rows of one SQLite table keyed by friendId. createTable and
 * dropTable issue the DDL, the two bindValues methods copy an entity's nineteen fields into
 * statement parameters, and readKey and the readEntity methods turn a cursor row back into a key
 * or an entity. All of them share one column order: property ordinal n is bind parameter n + 1 and
 * cursor column offset + n. Adding or moving a field therefore means changing Properties, the
 * CREATE statement, both bindValues and both readEntity methods together.
 */
package com.obvadex.renren.android.lib.im.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obvadex.renren.android.lib.im.dbs.beans.FriendFullInfoBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "FRIEND_FULL_INFO_BEAN".
 */
public class FriendFullInfoBeanDao extends AbstractDao<FriendFullInfoBean, Long> {

    /**
     * Table name as used in the DDL below; the quoted literals there must stay equal to it.
     */
    public static final String TABLENAME = "FRIEND_FULL_INFO_BEAN";

    /**
     * Properties of entity FriendFullInfoBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first number of each Property is its ordinal, which must match the column position
         * in createTable and the offsets used when reading; true marks friendId as the primary
         * key.
         */
        public final static Property FriendId = new Property(0, Long.class, "friendId", true, "FRIEND_ID");
        public final static Property BirthDay = new Property(1, int.class, "birthDay", false, "BIRTH_DAY");
        public final static Property Createtime = new Property(2, long.class, "createtime", false, "CREATETIME");
        public final static Property Friendnickname = new Property(3, String.class, "friendnickname", false, "FRIENDNICKNAME");
        public final static Property Gender = new Property(4, int.class, "gender", false, "GENDER");
        public final static Property UserAuth = new Property(5, int.class, "userAuth", false, "USER_AUTH");
        public final static Property Valid = new Property(6, String.class, "valid", false, "VALID");
        public final static Property BirthMonth = new Property(7, int.class, "birthMonth", false, "BIRTH_MONTH");
        public final static Property BirthYear = new Property(8, int.class, "birthYear", false, "BIRTH_YEAR");
        public final static Property HomeProvince = new Property(9, String.class, "homeProvince", false, "HOME_PROVINCE");
        public final static Property HomeCity = new Property(10, String.class, "homeCity", false, "HOME_CITY");
        public final static Property Name = new Property(11, String.class, "name", false, "NAME");
        public final static Property Nickname = new Property(12, String.class, "nickname", false, "NICKNAME");
        public final static Property MAleph = new Property(13, int.class, "mAleph", false, "M_ALEPH");
        public final static Property HeadUrl = new Property(14, String.class, "headUrl", false, "HEAD_URL");
        /**
         * Booleans are stored as INTEGER 1 or 0 by bindValues and read back as nonzero-is-true.
         */
        public final static Property IsSelected = new Property(15, boolean.class, "isSelected", false, "IS_SELECTED");
        public final static Property IsLBSGroup = new Property(16, boolean.class, "isLBSGroup", false, "IS_LBSGROUP");
        public final static Property Version = new Property(17, long.class, "version", false, "VERSION");
        public final static Property GroupId = new Property(18, String.class, "groupId", false, "GROUP_ID");
    }

    /**
     * Used without a session; the second constructor also links the DAO to its DaoSession.
     */
    public FriendFullInfoBeanDao(DaoConfig config) {
        super(config);
    }

    public FriendFullInfoBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is false the statement throws if the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // FRIEND_ID is INTEGER PRIMARY KEY without AUTOINCREMENT, so in SQLite it aliases the
        // rowid and an insert with a null id normally gets one more than the largest existing id,
        // which can reuse the id of a deleted last row; primitive-backed columns are NOT NULL
        // because their getters cannot return null.
        db.execSQL("CREATE TABLE " + constraint + "\"FRIEND_FULL_INFO_BEAN\" (" + //
                "\"FRIEND_ID\" INTEGER PRIMARY KEY ," + // 0: friendId
                "\"BIRTH_DAY\" INTEGER NOT NULL ," + // 1: birthDay
                "\"CREATETIME\" INTEGER NOT NULL ," + // 2: createtime
                "\"FRIENDNICKNAME\" TEXT ," + // 3: friendnickname
                "\"GENDER\" INTEGER NOT NULL ," + // 4: gender
                "\"USER_AUTH\" INTEGER NOT NULL ," + // 5: userAuth
                "\"VALID\" TEXT ," + // 6: valid
                "\"BIRTH_MONTH\" INTEGER NOT NULL ," + // 7: birthMonth
                "\"BIRTH_YEAR\" INTEGER NOT NULL ," + // 8: birthYear
                "\"HOME_PROVINCE\" TEXT ," + // 9: homeProvince
                "\"HOME_CITY\" TEXT ," + // 10: homeCity
                "\"NAME\" TEXT ," + // 11: name
                "\"NICKNAME\" TEXT ," + // 12: nickname
                "\"M_ALEPH\" INTEGER NOT NULL ," + // 13: mAleph
                "\"HEAD_URL\" TEXT ," + // 14: headUrl
                "\"IS_SELECTED\" INTEGER NOT NULL ," + // 15: isSelected
                "\"IS_LBSGROUP\" INTEGER NOT NULL ," + // 16: isLBSGroup
                "\"VERSION\" INTEGER NOT NULL ," + // 17: version
                "\"GROUP_ID\" TEXT);"); // 18: groupId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FRIEND_FULL_INFO_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * Used for this table's prepared INSERT and UPDATE statements; parameter numbers are 1-based,
     * so field ordinal 3 (friendnickname) goes to parameter 4.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, FriendFullInfoBean entity) {
        // Statements are reused between entities, so clearing first makes every parameter skipped
        // below for a null field bind as SQL NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
        Long friendId = entity.getFriendId();
        // A null friendId leaves parameter 1 NULL, letting SQLite assign the key on insert;
        // updateKeyAfterInsert then copies it back.
        if (friendId != null) {
            stmt.bindLong(1, friendId);
        }
        // Primitive fields are bound unconditionally, so their NOT NULL columns always receive a
        // value.
        stmt.bindLong(2, entity.getBirthDay());
        stmt.bindLong(3, entity.getCreatetime());
        String friendnickname = entity.getFriendnickname();
        if (friendnickname != null) {
            stmt.bindString(4, friendnickname);
        }
        stmt.bindLong(5, entity.getGender());
        stmt.bindLong(6, entity.getUserAuth());
        String valid = entity.getValid();
        if (valid != null) {
            stmt.bindString(7, valid);
        }
        stmt.bindLong(8, entity.getBirthMonth());
        stmt.bindLong(9, entity.getBirthYear());
        String homeProvince = entity.getHomeProvince();
        if (homeProvince != null) {
            stmt.bindString(10, homeProvince);
        }
        String homeCity = entity.getHomeCity();
        if (homeCity != null) {
            stmt.bindString(11, homeCity);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(12, name);
        }
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(13, nickname);
        }
        stmt.bindLong(14, entity.getMAleph());
        String headUrl = entity.getHeadUrl();
        if (headUrl != null) {
            stmt.bindString(15, headUrl);
        }
        // Booleans become 1 or 0 in their INTEGER columns.
        stmt.bindLong(16, entity.getIsSelected() ? 1L: 0L);
        stmt.bindLong(17, entity.getIsLBSGroup() ? 1L: 0L);
        stmt.bindLong(18, entity.getVersion());
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(19, groupId);
        }
    }

    /**
     * Same binding as the DatabaseStatement version but for a raw Android SQLiteStatement; the two
     * must be changed together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, FriendFullInfoBean entity) {
        stmt.clearBindings();
        Long friendId = entity.getFriendId();
        if (friendId != null) {
            stmt.bindLong(1, friendId);
        }
        stmt.bindLong(2, entity.getBirthDay());
        stmt.bindLong(3, entity.getCreatetime());
        String friendnickname = entity.getFriendnickname();
        if (friendnickname != null) {
            stmt.bindString(4, friendnickname);
        }
        stmt.bindLong(5, entity.getGender());
        stmt.bindLong(6, entity.getUserAuth());
        String valid = entity.getValid();
        if (valid != null) {
            stmt.bindString(7, valid);
        }
        stmt.bindLong(8, entity.getBirthMonth());
        stmt.bindLong(9, entity.getBirthYear());
        String homeProvince = entity.getHomeProvince();
        if (homeProvince != null) {
            stmt.bindString(10, homeProvince);
        }
        String homeCity = entity.getHomeCity();
        if (homeCity != null) {
            stmt.bindString(11, homeCity);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(12, name);
        }
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(13, nickname);
        }
        stmt.bindLong(14, entity.getMAleph());
        String headUrl = entity.getHeadUrl();
        if (headUrl != null) {
            stmt.bindString(15, headUrl);
        }
        stmt.bindLong(16, entity.getIsSelected() ? 1L: 0L);
        stmt.bindLong(17, entity.getIsLBSGroup() ? 1L: 0L);
        stmt.bindLong(18, entity.getVersion());
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(19, groupId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the primary key from the first column of this entity's slice of the row; a
        // NULL column yields null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * offset is where this entity's columns start in the cursor row, 0 for a plain query on this
     * table; field n is read at offset + n, so with offset 5, headUrl (ordinal 14) comes from
     * column 19.
     */
    @Override
    public FriendFullInfoBean readEntity(Cursor cursor, int offset) {
        // The isNull checks keep a NULL friendId as null instead of the 0 that getLong returns;
        // primitive columns are read directly since their NOT NULL constraint guarantees a value.
        FriendFullInfoBean entity = new FriendFullInfoBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // friendId
            cursor.getInt(offset + 1), // birthDay
            cursor.getLong(offset + 2), // createtime
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // friendnickname
            cursor.getInt(offset + 4), // gender
            cursor.getInt(offset + 5), // userAuth
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // valid
            cursor.getInt(offset + 7), // birthMonth
            cursor.getInt(offset + 8), // birthYear
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // homeProvince
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // homeCity
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // name
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // nickname
            cursor.getInt(offset + 13), // mAleph
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // headUrl
            cursor.getShort(offset + 15) != 0, // isSelected
            cursor.getShort(offset + 16) != 0, // isLBSGroup
            cursor.getLong(offset + 17), // version
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18) // groupId
        );
        return entity;
    }

    /**
     * Overwrites every field of an existing entity in place from the same column layout, so an
     * instance already held elsewhere sees the refreshed values.
     */
    @Override
    public void readEntity(Cursor cursor, FriendFullInfoBean entity, int offset) {
        entity.setFriendId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBirthDay(cursor.getInt(offset + 1));
        entity.setCreatetime(cursor.getLong(offset + 2));
        entity.setFriendnickname(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGender(cursor.getInt(offset + 4));
        entity.setUserAuth(cursor.getInt(offset + 5));
        entity.setValid(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setBirthMonth(cursor.getInt(offset + 7));
        entity.setBirthYear(cursor.getInt(offset + 8));
        entity.setHomeProvince(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setHomeCity(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setNickname(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setMAleph(cursor.getInt(offset + 13));
        entity.setHeadUrl(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        // Any nonzero stored value reads as true, not just 1.
        entity.setIsSelected(cursor.getShort(offset + 15) != 0);
        entity.setIsLBSGroup(cursor.getShort(offset + 16) != 0);
        entity.setVersion(cursor.getLong(offset + 17));
        entity.setGroupId(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
    }

    /**
     * Called after an insert with the rowid SQLite returned; because FRIEND_ID aliases the rowid,
     * that value is the row's key, and it is written into the entity so later updates and deletes
     * can find the row.
     */
    @Override
    protected final Long updateKeyAfterInsert(FriendFullInfoBean entity, long rowId) {
        entity.setFriendId(rowId);
        return rowId;
    }

    /**
     * Tolerates a null entity by returning null.
     */
    @Override
    public Long getKey(FriendFullInfoBean entity) {
        if (entity != null) {
            return entity.getFriendId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey it expects a non-null entity; false means the entity has not been inserted or
     * was given no friendId.
     */
    @Override
    public boolean hasKey(FriendFullInfoBean entity) {
        return entity.getFriendId() != null;
    }

    /**
     * Returning true tells the base DAO it may write into entity objects, such as setting the key
     * after insert.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
