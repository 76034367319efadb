package com.baidu.music.helper;

import com.baidu.music.model.BaseObject;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses JSON arrays of server objects into model lists.
 */
public class JSONHelper<T extends BaseObject> {

    /**
     * One copy of {@code template} per object in the array, each filled by its own parse; entries that
     * are not objects are skipped. A null array gives an empty list.
     */
    @SuppressWarnings("unchecked")
    public List<T> parseJSONArray(JSONArray array, T template) {
        List<T> items = new ArrayList<T>();
        if (array == null || template == null) {
            return items;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object == null) {
                continue;
            }
            T item = (T) template.clone();
            item.parse(object.toString());
            items.add(item);
        }
        return items;
    }
}
