/*
 * Builds a user's university record from one JSON object by copying up to eight known keys into
 * public fields; every call returns a fresh instance, with no state shared between calls.
 */
package com.obvadex.renren.android.friends.nearby.data;

import com.obvadex.renren.utils.json.JsonObject;

/**
 * University详细信息
 * from usersGetInfo
 */
public class UsersGetInfoUniversityResponseData {

    public int id;
    public int universityId;
    public String universityName;
    public int enrollYear;
    public String dorm;
    public String department;
    public String typeOfCourse;
    public int userId;

    /**
     * 从Json构建
     */
    public static UsersGetInfoUniversityResponseData newFrom(JsonObject json) {
        // A null json throws NullPointerException at the first containsKey call, before any field
        // is read.
        UsersGetInfoUniversityResponseData university = new UsersGetInfoUniversityResponseData();

        // Keys absent from the JSON leave their field unset: ints stay 0 and the name, dorm,
        // department and course-type strings stay null, so callers must read 0 or null as not
        // supplied.
        if (json.containsKey("id")) { university.id = (int) json.getNum("id"); }
        if (json.containsKey("university_id")) { university.universityId = (int) json.getNum("university_id"); }
        if (json.containsKey("university_name")) { university.universityName = json.getString("university_name"); }
        if (json.containsKey("enroll_year")) { university.enrollYear = (int) json.getNum("enroll_year"); }
        if (json.containsKey("dorm")) { university.dorm = json.getString("dorm"); }
        if (json.containsKey("department")) { university.department = json.getString("department"); }
        if (json.containsKey("type_of_course")) { university.typeOfCourse = json.getString("type_of_course"); }
        if (json.containsKey("user_id")) { university.userId = (int) json.getNum("user_id"); }

        return university;
    }
}
