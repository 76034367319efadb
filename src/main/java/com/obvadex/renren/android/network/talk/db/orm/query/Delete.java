/*
 * Starts a DELETE statement whose SQL is only the keyword; from() hands this statement and the
 * model class to a new From that carries the chain further.
 */
package com.obvadex.renren.android.network.talk.db.orm.query;

import com.obvadex.renren.android.network.talk.db.orm.Model;

public final class Delete extends Sqlable {


    public From from(Class<? extends Model> table) {
        return new From(table, this);
    }

    @Override
    public Delete clone() {
        return (Delete) super.clone();
    }

    @Override
    public String toSql() {
        return "DELETE ";
    }

}
