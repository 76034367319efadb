/*
 * Parses a profile's school history into five typed lists, one per school level, passing each
 * object element to that level's newFrom parser. All five blocks follow one pattern. A list is
 * created only when its key is present, so an absent key leaves the field null, while an empty
 * array gives an empty list. Non-object elements are skipped, so a list can be shorter than its
 * source array.
 */
package com.obvadex.renren.android.friends.nearby.data;

import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;

public class ProfileSchoolListResponseData {
    /**
     * Each list below is null when its key was missing from the reply, so readers must check for
     * null before iterating.
     */
    public ArrayList<UsersGetInfoUniversityResponseData> universityList;
    public ArrayList<UsersGetInfoHighSchoolResponseData> highschoolList;
    public ArrayList<UsersGetInfoCollegeResponseData> collegeList;
    public ArrayList<UsersGetInfoJuniorHighSchoolResponseData> juniorHighSchool;
    public ArrayList<UsersGetInfoElementarySchoolResponseData> elementarySchool;

    public static ProfileSchoolListResponseData newFrom(JsonObject obj) {
        final ProfileSchoolListResponseData result = new ProfileSchoolListResponseData();

        // For example, a university_list of [object, 7, object] yields two entries, because the
        // number is skipped.
        if (obj.containsKey("university_list")) {
            result.universityList = new ArrayList<UsersGetInfoUniversityResponseData>();
            final JsonArray universityArray = obj.getJsonArray("university_list");
            for (int i = 0; i < universityArray.size(); i++) {
                final JsonValue value = universityArray.get(i);
                if (value instanceof JsonObject) {
                    result.universityList.add(UsersGetInfoUniversityResponseData.newFrom((JsonObject) value));
                }
            }
        }

        // Same pattern for high schools, using the keys that UsersGetInfoHighSchoolResponseData
        // expects inside each element.
        if (obj.containsKey("highschool_list")) {
            result.highschoolList = new ArrayList<UsersGetInfoHighSchoolResponseData>();
            final JsonArray highSchoolList = obj.getJsonArray("highschool_list");
            for (int i = 0; i < highSchoolList.size(); i++) {
                final JsonValue value = highSchoolList.get(i);
                if (value instanceof JsonObject) {
                    result.highschoolList.add(UsersGetInfoHighSchoolResponseData.newFrom((JsonObject) value));
                }
            }
        }

        // Same pattern for colleges.
        if (obj.containsKey("college_list")) {
            result.collegeList = new ArrayList<UsersGetInfoCollegeResponseData>();
            final JsonArray collegeList = obj.getJsonArray("college_list");
            for (int i = 0; i < collegeList.size(); i++) {
                final JsonValue value = collegeList.get(i);
                if (value instanceof JsonObject) {
                    result.collegeList.add(UsersGetInfoCollegeResponseData.newFrom((JsonObject) value));
                }
            }
        }

        // Same pattern for junior high schools; the field is named juniorHighSchool, without a
        // List suffix.
        if (obj.containsKey("junior_high_school_list")) {
            result.juniorHighSchool = new ArrayList<UsersGetInfoJuniorHighSchoolResponseData>();
            final JsonArray juniorHighSchoolList = obj.getJsonArray("junior_high_school_list");
            for (int i = 0; i < juniorHighSchoolList.size(); i++) {
                final JsonValue value = juniorHighSchoolList.get(i);
                if (value instanceof JsonObject) {
                    result.juniorHighSchool.add(UsersGetInfoJuniorHighSchoolResponseData.newFrom((JsonObject) value));
                }
            }
        }

        // Same pattern for elementary schools, stored in elementarySchool.
        if (obj.containsKey("elementary_school_list")) {
            result.elementarySchool = new ArrayList<UsersGetInfoElementarySchoolResponseData>();
            final JsonArray elementarySchoolList = obj.getJsonArray("elementary_school_list");
            for (int i = 0; i < elementarySchoolList.size(); i++) {
                final JsonValue value = elementarySchoolList.get(i);
                if (value instanceof JsonObject) {
                    result.elementarySchool.add(UsersGetInfoElementarySchoolResponseData.newFrom((JsonObject) value));
                }
            }
        }
        // A result is returned even when no key is present, in which case all five fields are
        // null.
        return result;
    }
}
