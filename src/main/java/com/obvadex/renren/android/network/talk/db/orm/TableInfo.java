/*
 * Describes how one model class maps to a table and is built once per class by Cache.getTableInfo.
 * The table name and the Column fields are read by reflection. Fields of superclasses come before
 * those of subclasses, and that order is the column order of CREATE TABLE in DatabaseHelper.
 */
package com.obvadex.renren.android.network.talk.db.orm;

import com.obvadex.renren.android.network.talk.db.orm.annotation.Column;
import com.obvadex.renren.android.network.talk.db.orm.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The table of a Model class: its name (from @Table, else the simple class name) and its
 * columns (every @Column field of the class and its superclasses, "Id" first).
 */
public final class TableInfo {
    private final Class<? extends Model> mType;
    private final String mTableName;
    /**
     * Insertion-ordered so getFields returns columns in the order they were found.
     */
    private final LinkedHashMap<Field, String> mColumnNames = new LinkedHashMap<Field, String>();

    public TableInfo(Class<? extends Model> type) {
        mType = type;
        final Table table = type.getAnnotation(Table.class);
        // The Table value is used as-is, without quoting, in every SQL string built from it.
        mTableName = table != null ? table.value() : type.getSimpleName();

        final List<Class<?>> chain = new ArrayList<Class<?>>();
        // Prepending builds the chain root-first: a class whose superclass is Model yields [Model,
        // that class], so inherited columns come first.
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            chain.add(0, c);
        }
        for (Class<?> c : chain) {
            // getDeclaredFields includes private fields; the Java reflection API does not promise
            // any order within one class.
            for (Field field : c.getDeclaredFields()) {
                final Column column = field.getAnnotation(Column.class);
                if (column != null) {
                    // The key is the Field itself, so a subclass field that shares a column name
                    // with a superclass field adds a second entry rather than replacing the first.
                    mColumnNames.put(field, column.value());
                }
            }
        }
    }

    public Class<? extends Model> getType() {
        return mType;
    }

    public String getTableName() {
        return mTableName;
    }

    public Collection<Field> getFields() {
        return mColumnNames.keySet();
    }

    public String getColumnName(Field field) {
        return mColumnNames.get(field);
    }

    @Override
    public int hashCode() {
        return mTableName.hashCode();
    }
}
