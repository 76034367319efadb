/*
 * Collects the FROM part of a SELECT or DELETE on one model's table and renders it after the query
 * base's own text. Arguments from where calls build up in call order and bind to the '?'
 * placeholders in that order. execute runs a Delete through execSql and returns null. Otherwise it
 * queries, builds one model per row through the no-arg constructor and loadFromCursor, then calls
 * onQueryFinish. executeSingle and exists work on a clone, so their LIMIT 1 leaves this builder
 * unchanged.
 */
package com.obvadex.renren.android.network.talk.db.orm.query;

import android.database.Cursor;

import com.obvadex.renren.android.network.talk.db.orm.Cache;
import com.obvadex.renren.android.network.talk.db.orm.Model;
import com.obvadex.renren.android.network.talk.db.orm.util.Log;
import com.obvadex.renren.android.network.talk.db.orm.util.SQLiteUtils;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * The FROM part of a Select or Delete: table, WHERE conditions (several where calls are joined
 * with AND), ORDER BY, LIMIT and OFFSET.
 */
public final class From extends Sqlable {
    /**
     * Its SQL is prefixed with no separator before "FROM", so the base's text must end with
     * whitespace.
     */
    private Sqlable mQueryBase;
    private Class<? extends Model> mType;
    /**
     * Each condition is wrapped in parentheses and joined with AND, so an OR inside one condition
     * cannot leak into the others.
     */
    private ArrayList<String> mWheres = new ArrayList<String>();
    /**
     * Shared by all where calls in order; where(String) without args adds nothing here.
     */
    private ArrayList<Object> mArguments = new ArrayList<Object>();
    private String mGroupBy;
    private String mOrderBy;
    private String mLimit;
    private String mOffset;

    public From(Class<? extends Model> table, Sqlable queryBase) {
        mType = table;
        mQueryBase = queryBase;
    }

    public From where(String where) {
        mWheres.add(where);
        return this;
    }

    /**
     * Example: where("a = ?", 1) then where("b = ?", 2) gives "WHERE (a = ?) AND (b = ?)" with
     * arguments [1, 2].
     */
    public From where(String where, Object... args) {
        mWheres.add(where);
        addArg(mArguments, args);
        return this;
    }

    public From groupBy(String groupBy) {
        mGroupBy = groupBy;
        return this;
    }

    public From orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    /**
     * Stored as text and overwritten by a later call; executeSingle and exists set it on their
     * clone.
     */
    public From limit(int limit) {
        mLimit = String.valueOf(limit);
        return this;
    }

    public From offset(int offset) {
        mOffset = String.valueOf(offset);
        return this;
    }

    @Override
    public From clone() {
        // super.clone copies fields shallowly, so the lists and the query base are copied to keep
        // later changes to the clone out of this object. The String fields are immutable and need
        // no copy.
        final From clone = (From) super.clone();
        clone.mQueryBase = mQueryBase.clone();
        clone.mWheres = new ArrayList<String>(mWheres);
        clone.mArguments = new ArrayList<Object>(mArguments);
        return clone;
    }

    public String[] getArguments() {
        // Enums become their names and booleans 1/0, as in toBindArgs; null stays null.
        return SQLiteUtils.toSelectionArgs(mArguments.toArray());
    }

    @Override
    public String toSql() {
        final StringBuilder sql = new StringBuilder(mQueryBase.toSql());
        sql.append("FROM ").append(Cache.getTableName(mType)).append(' ');
        if (!mWheres.isEmpty()) {
            sql.append("WHERE ");
            for (int i = 0; i < mWheres.size(); i++) {
                if (i > 0) {
                    sql.append(" AND ");
                }
                sql.append('(').append(mWheres.get(i)).append(')');
            }
            sql.append(' ');
        }
        if (mGroupBy != null) {
            sql.append("GROUP BY ").append(mGroupBy).append(' ');
        }
        if (mOrderBy != null) {
            sql.append("ORDER BY ").append(mOrderBy).append(' ');
        }
        if (mLimit != null) {
            sql.append("LIMIT ").append(mLimit).append(' ');
        }
        if (mOffset != null) {
            // SQLite accepts OFFSET only after LIMIT, and -1 means no limit: offset(20) alone
            // renders "LIMIT -1 OFFSET 20".
            if (mLimit == null) {
                sql.append("LIMIT -1 ");
            }
            sql.append("OFFSET ").append(mOffset).append(' ');
        }
        // Removes the trailing space each clause leaves behind.
        return sql.toString().trim();
    }

    public <T extends Model> List<T> execute() {
        return execute(true);
    }

    /**
     * Runs the query. A Select gives the rows as models (each has onQueryFinish called); with
     * enableRelation false, model-typed columns are loaded as bare ids. A Delete gives null.
     */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute(boolean enableRelation) {
        final String sql = toSql();
        Log.v(sql + " " + mArguments);
        // A Delete passes its arguments as objects, not strings, so numbers bind as numbers.
        if (mQueryBase instanceof Delete) {
            SQLiteUtils.execSql(sql, mArguments.toArray());
            return null;
        }
        final List<T> result = new ArrayList<T>();
        final Cursor cursor = SQLiteUtils.querySql(sql, getArguments());
        // querySql returns null while no database is open, and the caller then gets an empty list.
        if (cursor == null) {
            return result;
        }
        try {
            // Requires a declared no-arg constructor; setAccessible lets a private one be used.
            final Constructor<? extends Model> constructor = mType.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                final Model model = constructor.newInstance();
                model.loadFromCursor(cursor, enableRelation);
                result.add((T) model);
            }
        } catch (Exception e) {
            Log.e("failed to load " + mType.getName(), e);
        } finally {
            cursor.close();
        }
        // Runs on every loaded model only after the cursor is closed.
        for (T model : result) {
            model.onQueryFinish();
        }
        return result;
    }

    public <T extends Model> T executeSingle() {
        final From single = clone();
        // Only a Select gets LIMIT 1; a Delete runs in full and its execute returns null, so null
        // comes back.
        if (mQueryBase instanceof Select) {
            single.limit(1);
        }
        final List<T> list = single.execute();
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /**
     * Whether the query finds a row.
     */
    public boolean exists() {
        final From single = clone();
        // LIMIT 1 lets SQLite stop at the first match; moveToFirst is true exactly when a row came
        // back.
        single.limit(1);
        final Cursor cursor = SQLiteUtils.querySql(single.toSql(), single.getArguments());
        if (cursor == null) {
            return false;
        }
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }
}
