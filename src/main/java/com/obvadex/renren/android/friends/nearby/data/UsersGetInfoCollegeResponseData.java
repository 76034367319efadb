/*
 * Parses one college entry. Every key is optional, so an absent key leaves 0 or null.
 */
package com.obvadex.renren.android.friends.nearby.data;

import com.obvadex.renren.utils.json.JsonObject;

public class UsersGetInfoCollegeResponseData {
    public int id;
    public int collegeId;
    public String collegeName;
    public int enrollYear;
    public String department;
    public int userId;

    public static UsersGetInfoCollegeResponseData newFrom(JsonObject obj) {
        final UsersGetInfoCollegeResponseData result = new UsersGetInfoCollegeResponseData();
        // Numbers are narrowed to int from getNum's wider result, keeping only the low 32 bits:
        // for example, 4294967301 (2^32 + 5) becomes 5.
        if (obj.containsKey("id"))
            result.id = (int) obj.getNum("id");
        if (obj.containsKey("college_id"))
            result.collegeId = (int) obj.getNum("college_id");
        if (obj.containsKey("college_name"))
            result.collegeName = obj.getString("college_name");
        if (obj.containsKey("enroll_year"))
            result.enrollYear = (int) obj.getNum("enroll_year");
        if (obj.containsKey("department"))
            result.department = obj.getString("department");
        if (obj.containsKey("user_id"))
            result.userId = (int) obj.getNum("user_id");
        return result;
    }
}
