package com.obvadex.renren.android.network.talk.db.orm.util;

import android.database.Cursor;

import com.obvadex.renren.android.network.talk.db.orm.Cache;

/**
 * Raw SQL on the talk database; values are bound to the '?' placeholders.
 */
public final class SQLiteUtils {

    private SQLiteUtils() {
    }

    public static void execSql(String sql) {
        Cache.openDatabase().execSQL(sql);
    }

    public static void execSql(String sql, Object... bindArgs) {
        Cache.openDatabase().execSQL(sql, toBindArgs(bindArgs));
    }

    /**
     * Null while no talk database is open (a visitor's, before a sign-in), as its callers check.
     */
    public static Cursor querySql(String sql, String... selectionArgs) {
        if (!Cache.isInitialized()) {
            return null;
        }
        return Cache.openDatabase().rawQuery(sql, selectionArgs == null || selectionArgs.length == 0 ? null : selectionArgs);
    }

    /**
     * Enums are bound by name (as Model stores them), booleans as 1/0.
     */
    public static Object[] toBindArgs(Object[] args) {
        if (args == null) {
            return new Object[0];
        }
        final Object[] out = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            Object a = args[i];
            if (a instanceof Enum) {
                a = ((Enum<?>) a).name();
            } else if (a instanceof Boolean) {
                a = ((Boolean) a) ? 1 : 0;
            }
            out[i] = a;
        }
        return out;
    }

    public static String[] toSelectionArgs(Object[] args) {
        final Object[] bind = toBindArgs(args);
        final String[] out = new String[bind.length];
        for (int i = 0; i < bind.length; i++) {
            out[i] = bind[i] == null ? null : String.valueOf(bind[i]);
        }
        return out;
    }
}
