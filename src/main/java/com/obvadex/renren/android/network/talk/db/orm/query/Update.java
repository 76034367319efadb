/*
 * Builds an UPDATE statement for one model's table. set replaces the SET fragment, and its
 * argument form also replaces the set arguments. where calls pile up conditions, each in
 * parentheses and joined by AND. execute binds the set arguments before the where arguments,
 * matching the placeholders' order in the SQL text.
 */
package com.obvadex.renren.android.network.talk.db.orm.query;

import com.obvadex.renren.android.network.talk.db.orm.Cache;
import com.obvadex.renren.android.network.talk.db.orm.Model;
import com.obvadex.renren.android.network.talk.db.orm.util.Log;
import com.obvadex.renren.android.network.talk.db.orm.util.SQLiteUtils;

import java.util.ArrayList;

/**
 * UPDATE table SET ... WHERE ...; the values of set come before those of where.
 */
public final class Update extends Sqlable {
    private final Class<? extends Model> mType;
    /**
     * Raw SQL fragment such as "unread = ?", inserted after SET as-is.
     */
    private String mSet;
    private final ArrayList<Object> mSetArguments = new ArrayList<Object>();
    private final ArrayList<String> mWheres = new ArrayList<String>();
    private final ArrayList<Object> mWhereArguments = new ArrayList<Object>();

    public Update(Class<? extends Model> table) {
        mType = table;
    }

    /**
     * Leaves any arguments from an earlier set(String, Object...) in place.
     */
    public Update set(String set) {
        mSet = set;
        return this;
    }

    public Update set(String set, Object... args) {
        mSet = set;
        // Cleared so that calling set again does not pile up arguments from the earlier fragment.
        mSetArguments.clear();
        addArg(mSetArguments, args);
        return this;
    }

    public Update where(String where) {
        mWheres.add(where);
        return this;
    }

    public Update where(String where, Object... args) {
        mWheres.add(where);
        addArg(mWhereArguments, args);
        return this;
    }

    @Override
    public String toSql() {
        final StringBuilder sql = new StringBuilder("UPDATE ").append(Cache.getTableName(mType))
                .append(" SET ").append(mSet);
        for (int i = 0; i < mWheres.size(); i++) {
            sql.append(i == 0 ? " WHERE (" : " AND (").append(mWheres.get(i)).append(')');
        }
        return sql.toString();
    }

    public void execute() {
        // Example: set("unread = ?", 0).where("sid = ?", 5) renders "UPDATE <table> SET unread = ?
        // WHERE (sid = ?)" and binds [0, 5].
        final ArrayList<Object> args = new ArrayList<Object>(mSetArguments);
        args.addAll(mWhereArguments);
        final String sql = toSql();
        Log.v(sql + " " + args);
        SQLiteUtils.execSql(sql, args.toArray());
    }
}
