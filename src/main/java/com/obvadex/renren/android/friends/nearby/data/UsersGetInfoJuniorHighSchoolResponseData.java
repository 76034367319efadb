/*
 * Builds a user's junior-high-school record from one JSON object by copying each of five known
 * keys into a public field when present; newFrom returns a fresh instance on each call.
 */
package com.obvadex.renren.android.friends.nearby.data;

import com.obvadex.renren.utils.json.JsonObject;

/**
 * JuniorHighSchool详细信息
 * from usersGetInfo
 */
public class UsersGetInfoJuniorHighSchoolResponseData {

    public int id;
    public int juniorhighSchoolId;
    public String juniorhighSchoolName;
    public int juniorhighSchoolYear;
    public int userId;

    /**
     * 从Json构建
     */
    public static UsersGetInfoJuniorHighSchoolResponseData newFrom(JsonObject json) {
        UsersGetInfoJuniorHighSchoolResponseData juniorhighSchool = new UsersGetInfoJuniorHighSchoolResponseData();

        // An absent key leaves its field at the default, 0 for the ints and null for the name;
        // numbers are narrowed to int by the cast.
        if (json.containsKey("id")) { juniorhighSchool.id = (int) json.getNum("id"); }
        if (json.containsKey("juniorhigh_school_id")) { juniorhighSchool.juniorhighSchoolId = (int) json.getNum("juniorhigh_school_id"); }
        if (json.containsKey("juniorhigh_school_name")) { juniorhighSchool.juniorhighSchoolName = json.getString("juniorhigh_school_name"); }
        if (json.containsKey("juniorhigh_school_year")) { juniorhighSchool.juniorhighSchoolYear = (int) json.getNum("juniorhigh_school_year"); }
        if (json.containsKey("user_id")) { juniorhighSchool.userId = (int) json.getNum("user_id"); }

        return juniorhighSchool;
    }
}
