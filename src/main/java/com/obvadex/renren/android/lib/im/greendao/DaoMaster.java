/*
 * Holds the IM database schema: its constructors register the DAO class of each table against one
 * Database, and newSession hands the resulting configurations to a DaoSession used for queries.
 * createAllTables and dropAllTables run each table's create or drop statement in a fixed order.
 * The nested helpers call them when Android's SQLite open helper finds a new or outdated database
 * file.
 */
package com.obvadex.renren.android.lib.im.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs of the IM database.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * The open helpers compare the version stored in the database file with this value, so raising
     * it makes Android call onUpgrade on existing files.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists false, a table that already exists makes its CREATE statement throw, so
        // false suits only an empty database.
        FriendFullInfoBeanDao.createTable(db, ifNotExists);
        GroupInfoSettingBeanDao.createTable(db, ifNotExists);
        GroupSettingBeanDao.createTable(db, ifNotExists);
        HistoryYellowEmjBeanDao.createTable(db, ifNotExists);
        MessageBeanDao.createTable(db, ifNotExists);
        MyGroupBeanDao.createTable(db, ifNotExists);
        OtherUserInfoBeanDao.createTable(db, ifNotExists);
        SessionBeanDao.createTable(db, ifNotExists);
        UserBlackRelationBeanDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        FriendFullInfoBeanDao.dropTable(db, ifExists);
        GroupInfoSettingBeanDao.dropTable(db, ifExists);
        GroupSettingBeanDao.dropTable(db, ifExists);
        HistoryYellowEmjBeanDao.dropTable(db, ifExists);
        MessageBeanDao.dropTable(db, ifExists);
        MyGroupBeanDao.dropTable(db, ifExists);
        OtherUserInfoBeanDao.dropTable(db, ifExists);
        SessionBeanDao.dropTable(db, ifExists);
        UserBlackRelationBeanDao.dropTable(db, ifExists);
    }

    /**
     * Wraps the platform database in StandardDatabase so both constructors share the same
     * registration path.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registration stores a DaoConfig for that DAO in daoConfigMap, which newSession
        // passes to every DaoSession it builds.
        registerDaoClass(FriendFullInfoBeanDao.class);
        registerDaoClass(GroupInfoSettingBeanDao.class);
        registerDaoClass(GroupSettingBeanDao.class);
        registerDaoClass(HistoryYellowEmjBeanDao.class);
        registerDaoClass(MessageBeanDao.class);
        registerDaoClass(MyGroupBeanDao.class);
        registerDaoClass(OtherUserInfoBeanDao.class);
        registerDaoClass(SessionBeanDao.class);
        registerDaoClass(UserBlackRelationBeanDao.class);
    }

    /**
     * The Session identity scope keeps one object per primary key within the returned session, so
     * loading the same row twice yields the same instance.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /** Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}. */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // False is enough here because onCreate only runs on a database that has no schema
            // version yet.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists true keeps the drop from failing when a table was never created in the old
            // file; every stored row is lost, and onCreate then rebuilds empty tables.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
