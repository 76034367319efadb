package com.obvadex.renren.android.network.talk.db.orm;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obvadex.renren.android.network.talk.db.orm.annotation.Column;
import com.obvadex.renren.android.network.talk.db.orm.serializer.TypeSerializer;
import com.obvadex.renren.android.network.talk.db.orm.util.Log;
import com.obvadex.renren.android.network.talk.db.orm.util.ReflectionUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Opens the talk database and keeps its schema in step with the model classes: missing tables
 * are created and missing columns added each time it is opened.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * The version never rises, so schema changes rely on the additive sync in onOpen; columns are
     * never dropped, renamed or retyped.
     */
    static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context, String name) {
        super(context, name, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // tables are made in onOpen
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // A read-only database cannot run CREATE or ALTER, so syncing is skipped.
        if (db.isReadOnly()) {
            return;
        }
        for (Class<? extends Model> type : Cache.MODELS) {
            syncTable(db, Cache.getTableInfo(type));
        }
    }

    private static void syncTable(SQLiteDatabase db, TableInfo info) {
        final HashSet<String> existing = new HashSet<String>();
        final Cursor cursor = db.rawQuery("PRAGMA table_info(" + info.getTableName() + ")", null);
        try {
            while (cursor.moveToNext()) {
                // Lowercased because SQLite column names are case-insensitive; the check at the
                // ALTER step lowercases the model's name the same way.
                existing.add(cursor.getString(cursor.getColumnIndex("name")).toLowerCase());
            }
        } finally {
            cursor.close();
        }
        // No columns found means the table is absent, so it is created whole and the per-column
        // pass is skipped.
        if (existing.isEmpty()) {
            final List<String> definitions = new ArrayList<String>();
            for (Field field : info.getFields()) {
                definitions.add(columnDefinition(info, field, true));
            }
            final String sql = "CREATE TABLE IF NOT EXISTS " + info.getTableName() + " ("
                    + android.text.TextUtils.join(", ", definitions) + ")";
            Log.v(sql);
            db.execSQL(sql);
            return;
        }
        // Added columns omit NOT NULL and UNIQUE, which SQLite's ADD COLUMN does not accept
        // without a default. Existing rows read NULL in the new column.
        for (Field field : info.getFields()) {
            if (!existing.contains(info.getColumnName(field).toLowerCase())) {
                final String sql = "ALTER TABLE " + info.getTableName() + " ADD COLUMN "
                        + columnDefinition(info, field, false);
                Log.v(sql);
                db.execSQL(sql);
            }
        }
    }

    private static String columnDefinition(TableInfo info, Field field, boolean withConstraints) {
        final String name = info.getColumnName(field);
        // A column named exactly "Id" always becomes the autoincrement rowid key, whatever the
        // field's type or Column flags.
        if ("Id".equals(name)) {
            return "Id INTEGER PRIMARY KEY AUTOINCREMENT";
        }
        // Example: a Column("unread") int field with notNull true becomes "unread INTEGER NOT
        // NULL" when the table is created, and "unread INTEGER" when it is added later.
        final StringBuilder sb = new StringBuilder(name).append(' ').append(sqlType(field.getType()));
        final Column column = field.getAnnotation(Column.class);
        if (withConstraints && column != null) {
            if (column.notNull()) {
                sb.append(" NOT NULL");
            }
            if (column.unique()) {
                sb.append(" UNIQUE");
            }
        }
        return sb.toString();
    }

    /**
     * Model-typed fields map to INTEGER, and booleans also map to INTEGER, matching the 1/0
     * binding in SQLiteUtils. Every other type, including String and enums, falls through to TEXT.
     * A field whose serializer stores a Long maps to INTEGER.
     */
    static String sqlType(Class<?> type) {
        final TypeSerializer serializer = Cache.getParserForType(type);
        if (serializer != null) {
            type = serializer.getSerializedType();
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class || ReflectionUtils.isModel(type)) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        if (type == byte[].class || type == Byte[].class) {
            return "BLOB";
        }
        return "TEXT";
    }
}
