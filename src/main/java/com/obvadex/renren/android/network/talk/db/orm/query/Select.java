/*
 * Builds the head of a SELECT statement for model classes. The constructors choose between no
 * column list, plain column names, and aliased columns. distinct() and all() set the modifier, and
 * from() records the model class before handing off to From. toSql() then renders "SELECT
 * [DISTINCT|ALL] columns ". It prepends id to explicit lists, and when no list is given it expands
 * the model's cached table columns, falling back to *.
 */
package com.obvadex.renren.android.network.talk.db.orm.query;

import android.text.TextUtils;

import com.obvadex.renren.android.network.talk.db.orm.Cache;
import com.obvadex.renren.android.network.talk.db.orm.Model;
import com.obvadex.renren.android.network.talk.db.orm.TableInfo;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class Select extends Sqlable {
    private boolean mDistinct = false;
    private boolean mAll = false;
    private String[] mColumns;
    // 是否查询所有字段：select * from xx
    private boolean mSelectAll = false;
    /**
     * Set by from(); lets toSql list the table's actual columns when no explicit columns were
     * given.
     */
    private Class<? extends Model> mModelClazz = null;

    public Select() {
        this.mSelectAll = true;
    }

    public Select(String... columns) {
        mColumns = columns;
        mSelectAll = false;
    }

    /**
     * Each Column renders as "name AS alias", so new Column("n", "x") becomes "n AS x".
     */
    public Select(Column... columns) {
        mSelectAll = false;
        final int length = columns.length;
        mColumns = new String[length];
        for (int i = 0; i < length; i++) {
            final Column column = columns[i];
            mColumns[i] = column.name + " AS " + column.alias;
        }
    }

    @Override
    public Select clone() {
        Select clone = (Select) super.clone();
        clone.mModelClazz = mModelClazz;
        if (mColumns != null) {
            // super.clone is shallow, so the array is copied to keep later edits to one builder's
            // columns out of the other.
            clone.mColumns = mColumns.clone();
        }
        return clone;
    }

    /**
     * distinct() and all() are exclusive: each clears the other's flag, so the last call wins.
     */
    public Select distinct() {
        mDistinct = true;
        mAll = false;

        return this;
    }

    public Select all() {
        mDistinct = false;
        mAll = true;

        return this;
    }

    public From from(Class<? extends Model> table) {
        mModelClazz = table;
        return new From(table, this);
    }

    @Override
    public String toSql() {
        final StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        if (mDistinct) {
            sql.append("DISTINCT ");
        } else if (mAll) {
            sql.append("ALL ");
        }

        if (mColumns != null && mColumns.length > 0) {
            // An explicit list gets id prepended unless id or a star is already present or
            // DISTINCT is set, since an added id would make every row distinct; for example,
            // Select("name", "age") gives "SELECT id, name, age ".
            if (!this.isIdOrStarInColumns() && !mDistinct) {
                sql.append("id, ");
            }
            sql.append(TextUtils.join(", ", mColumns));
            sql.append(" ");
        } else {
            if (mModelClazz != null) {
                try {
                    final TableInfo tableInfo = Cache.getTableInfo(mModelClazz);
                    final Collection<Field> fieldCollection = tableInfo.getFields();
                    final String[] fields = new String[fieldCollection.size()];

                    final Iterator<Field> fieldIterator = fieldCollection.iterator();
                    // Loops over the collection's size while pulling from the iterator, filling
                    // fields in iteration order with each field's column name.
                    for (int index = 0, size = fieldCollection.size(); index < size; ++index) {
                        fields[index] = tableInfo.getColumnName(fieldIterator.next());
                    }

                    sql.append(TextUtils.join(", ", fields));
                    sql.append(" ");
                } catch (Exception e) {
                    e.printStackTrace();
                    sql.append("* ");
                }
            } else {
                sql.append("* ");
            }
        }

        return sql.toString();
    }

    /**
     * True when an entry equals "id" exactly or any entry contains "*", such as "t.*"; "ID" or
     * "t.id" do not match the id check.
     */
    private boolean isIdOrStarInColumns() {
        List<String> columnsList = Arrays.asList(mColumns);

        boolean contains = columnsList.contains("id");
        contains |= columnsList.contains("*");

        if (!contains) {
            for (String column : columnsList) {
                if (column.contains("*")) {
                    contains = true;
                    break;
                }
            }
        }

        return contains;
    }

    public static class Column {
        String name;
        String alias;

        public Column(String name, String alias) {
            this.name = name;
            this.alias = alias;
        }

    }
}
