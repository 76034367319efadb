/*
 * Turns an object's public fields that carry JsonKey into a JSONObject by reflection, with the key
 * taken from the annotation. It writes int and long fields unless they equal the field's
 * JsonDefaultValue, and it writes a String or nested JSONModel only when it is non-null, recursing
 * into the nested model. It writes long, int and String arrays as JSONArrays. Any reflection or
 * JSON error is printed, and the keys gathered so far are returned.
 */
package com.obvadex.renren.android.newsfeed.xiang;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class JSONModel {
    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            // getFields returns public fields, including inherited ones, so a subclass's output
            // also holds the base model's annotated fields.
            for (Field field : this.getClass().getFields()) {
                JsonKey jsonKey = field.getAnnotation(JsonKey.class);
                if (jsonKey != null) {
                    String key = jsonKey.value();
                    Class<?> fieldClass = field.getType();

                    if (fieldClass.isPrimitive()) {
                        JsonDefaultValue jsonDefaultValue = field.getAnnotation(JsonDefaultValue.class);
                        if (fieldClass.equals(int.class)) {
                            int ivalue = field.getInt(this);
                            // The int is widened to long for the comparison: with
                            // JsonDefaultValue(0) and a value of 0 the key is left out, and
                            // parsing then leaves the field at Java's default of 0.
                            if (jsonDefaultValue == null || jsonDefaultValue.value() != ivalue) {
                                jsonObject.put(key, ivalue);
                            }
                        } else if (fieldClass.equals(long.class)) {
                            long lvalue = field.getLong(this);
                            if (jsonDefaultValue == null || jsonDefaultValue.value() != lvalue) {
                                jsonObject.put(key, lvalue);
                            }
                        }

                    } else if (fieldClass.equals(String.class)) {
                        String value = (String) field.get(this);
                        if (value != null) {
                            jsonObject.put(key, value);
                        }
                    } else {
                        Object value = field.get(this);
                        if (value != null) {
                            // Nested models become nested objects, for example location_info
                            // holding a XiangLocationInfo.
                            if (value instanceof JSONModel) {
                                jsonObject.put(key, ((JSONModel) value).toJSONObject());
                            } else {
                                JSONArray jsonArray = new JSONArray();
                                if (fieldClass.equals(long[].class)) {
                                    for (long pid : (long[]) value) {
                                        jsonArray.put(pid);
                                    }
                                } else if (fieldClass.equals(int[].class)) {
                                    for (int pid : (int[]) value) {
                                        jsonArray.put(pid);
                                    }
                                } else if (fieldClass.equals(String[].class)) {
                                    for (String pid : (String[]) value) {
                                        jsonArray.put(pid);
                                    }
                                }
                                jsonObject.put(key, jsonArray);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A failure ends the loop early, so the returned object may hold only the fields
            // visited before it.
            e.printStackTrace();
        }
        return jsonObject;
    }
}
