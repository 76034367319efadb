/*
 * Base for query pieces that render themselves through toSql and can be cloned; addArg converts
 * raw values into a list of bind arguments.
 */
package com.obvadex.renren.android.network.talk.db.orm.query;

import com.obvadex.renren.android.network.talk.db.orm.Model;
import com.obvadex.renren.android.network.talk.db.orm.util.ReflectionUtils;

import java.util.List;

public abstract class Sqlable implements Cloneable {
    public abstract String toSql();

    /**
     * Appends one entry per value, in order: model instances contribute their id, Boolean values
     * become 1 or 0, and other values are added unchanged.
     */
    public static void addArg(List<Object> args, Object[] values) {
        for (Object value : values) {
            if (value == null) {
                args.add("null");
            } else {
                final Class<?> type = value.getClass();
                if (ReflectionUtils.isModel(type)) {
                    final Model entity = (Model) value;
                    args.add(entity.getId());
                } else if (type.equals(Boolean.class) || type.equals(boolean.class)) {
                    args.add(((boolean) value) ? 1 : 0);
                } else {
                    args.add(value);
                }
            }
        }
    }

    @Override
    public Sqlable clone() {
        // Because the class implements Cloneable, Object.clone succeeds here, and the catch exists
        // only to satisfy the checked exception.
        try {
            return (Sqlable) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }
}
