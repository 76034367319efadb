/*
 * Parses one elementary school entry into id, school id, name, year and user id. Each key is
 * optional and leaves 0 or null when missing.
 */
package com.obvadex.renren.android.friends.nearby.data;

import com.obvadex.renren.utils.json.JsonObject;

public class UsersGetInfoElementarySchoolResponseData {
    public int id;
    public int elementarySchoolId;
    public String elementarySchoolName;
    public int elementarySchoolYear;
    public int userId;

    public static UsersGetInfoElementarySchoolResponseData newFrom(final JsonObject obj) {
        final UsersGetInfoElementarySchoolResponseData result = new UsersGetInfoElementarySchoolResponseData();
        if (obj.containsKey("id"))
            result.id = (int) obj.getNum("id");
        if (obj.containsKey("elementary_school_id"))
            result.elementarySchoolId = (int) obj.getNum("elementary_school_id");
        if (obj.containsKey("elementary_school_name"))
            result.elementarySchoolName = obj.getString("elementary_school_name");
        // A missing year leaves 0 rather than a sentinel, so 0 cannot be told apart from an absent
        // year.
        if (obj.containsKey("elementary_school_year"))
            result.elementarySchoolYear = (int) obj.getNum("elementary_school_year");
        // user_id is narrowed to int, the same as the other numeric keys here.
        if (obj.containsKey("user_id"))
            result.userId = (int) obj.getNum("user_id");
        return result;
    }
}
