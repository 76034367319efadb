/*
 * Parses one high school entry, including up to three class strings. Every key is optional.
 */
package com.obvadex.renren.android.friends.nearby.data;

import com.obvadex.renren.utils.json.JsonObject;

public class UsersGetInfoHighSchoolResponseData {
    public int id;
    public int hightSchoolId;
    public String hightSchoolName;
    public int enrollYear;

    /**
     * The three class strings are filled independently from h_class1 to h_class3, so any of them
     * may be null while a later one is set.
     */
    public String hClass1;
    public String hClass2;
    public String hClass3;

    public int userId;

    public static UsersGetInfoHighSchoolResponseData newFrom(JsonObject obj) {
        final UsersGetInfoHighSchoolResponseData result = new UsersGetInfoHighSchoolResponseData();
        // Integer fields are narrowed from getNum's wider result, and a missing key leaves 0.
        if (obj.containsKey("id"))
            result.id = (int) obj.getNum("id");
        if (obj.containsKey("hight_school_id"))
            result.hightSchoolId = (int) obj.getNum("hight_school_id");
        if (obj.containsKey("hight_school_name"))
            result.hightSchoolName = obj.getString("hight_school_name");
        if (obj.containsKey("enroll_year"))
            result.enrollYear = (int) obj.getNum("enroll_year");
        if (obj.containsKey("h_class1"))
            result.hClass1 = obj.getString("h_class1");
        if (obj.containsKey("h_class2"))
            result.hClass2 = obj.getString("h_class2");
        if (obj.containsKey("h_class3"))
            result.hClass3 = obj.getString("h_class3");
        // user_id follows the same rule: it is narrowed to int and left at 0 when absent.
        if (obj.containsKey("user_id"))
            result.userId = (int) obj.getNum("user_id");
        return result;
    }
}
