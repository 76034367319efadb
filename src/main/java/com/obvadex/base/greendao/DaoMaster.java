/*
 * Schema version 1 of the log database, holding the crash, network and track log tables. Its
 * static methods create or drop all three tables through each DAO's own statements. The
 * constructor registers the three DAO classes; their configs end up in daoConfigMap, which each
 * new DaoSession receives. OpenHelper creates the tables when the database file is first made, and
 * DevOpenHelper upgrades by dropping every table and creating it again, so every stored log row is
 * lost on a version change.
 */
package com.obvadex.base.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs of the base module's log database.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Given to both the master and OpenHelper; opening an existing database that has an older
     * version makes the helper call onUpgrade.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // A new DAO must be added here, in dropAllTables and in the constructor's registrations,
        // or its table or config will be missing.
        CrashLogBeanDao.createTable(db, ifNotExists);
        NetLogBeanDao.createTable(db, ifNotExists);
        TrackLogBeanDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        CrashLogBeanDao.dropTable(db, ifExists);
        NetLogBeanDao.dropTable(db, ifExists);
        TrackLogBeanDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the raw Android database in greenDAO's Database interface and hands it to the main
        // constructor.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registration builds that DAO's config into daoConfigMap; a DAO that is not
        // registered has no config for sessions to use.
        registerDaoClass(CrashLogBeanDao.class);
        registerDaoClass(NetLogBeanDao.class);
        registerDaoClass(TrackLogBeanDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Session scope keeps one object per key within a session, so loading the same row twice
        // gives back the same instance.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // onCreate runs on a freshly created database, so plain CREATE TABLE without IF NOT
            // EXISTS is enough.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // IF EXISTS lets the drop run even when a table is absent; onCreate then rebuilds all
            // three tables empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
