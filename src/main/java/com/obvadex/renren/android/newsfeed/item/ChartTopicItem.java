/*
 * Serializable value holder for a name, id and type, where two items are equal only when all three
 * fields match, and hashCode mixes the same three fields so equal items hash alike.
 */
package com.obvadex.renren.android.newsfeed.item;

import java.io.Serializable;

public class ChartTopicItem implements Serializable {
    public String name;
    public int id;
    public int type;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ChartTopicItem)) return false;
        ChartTopicItem that = (ChartTopicItem) o;
        if (id != that.id) return false;
        // Two null names count as equal, and a null name never equals a non-null one.
        if (name == null ? that.name != null : !name.equals(that.name)) return false;
        return type == that.type;
    }

    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + id;
        result = 31 * result + type;
        return result;
    }
}
