/*
 * Keeps a user's school history as one list grouped in blocks (universities, colleges, high
 * schools, junior schools, primary schools) with a per-level count that marks where each block
 * begins. parseSchools fills the list from the profile JSON, orders it, and sets the counts;
 * addSchool and deleteSchoolAtPosition change one entry and keep the counts in step. toString
 * writes the list back in the shape parseSchools reads, while getUpdateStr and getDeleteUpdateStr
 * build the per-level update JSON, which uses different list and field names.
 */
package com.obvadex.renren.android.profile.info;

import android.text.TextUtils;

import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class NewSchoolInfo implements Serializable {
    /**
     * Entries stay grouped by level in the order university, college, high school, junior school,
     * primary school; addSchool computes insert positions from the counts, so a count that
     * disagrees with the list puts new entries in the wrong block.
     */
    public ArrayList<NewSchool> schools = new ArrayList<NewSchool>();
    public int universityCount = 0;
    public int collegeCount = 0;
    public int highSchoolCount = 0;
    public int juniorSchoolCount = 0;
    public int primarySchoolCount = 0;

    /**
     * These codes are the NewSchool.type values; the block order in schools is 0, 2, 1, 3, 4, not
     * numeric order.
     */
    public static final int TYPE_UNIVERSITY = 0;
    public static final int TYPE_HIGHSCHOOL = 1;
    public static final int TYPE_COLLEGE = 2;
    public static final int TYPE_JUNIORSCHOOL = 3;
    public static final int TYPE_PRIMARYSCHOOL = 4;

    /**
     * Equals schools.size() as long as every entry was added through parseSchools or addSchool and
     * removed through deleteSchoolAtPosition.
     */
    public int getTotalCount() {
        return universityCount + highSchoolCount + juniorSchoolCount + primarySchoolCount + collegeCount;
    }

    /**
     * Types outside 0–4 and a null school are ignored. Each new entry goes at the start of its
     * level's block, found by summing the counts of the blocks before it; newSchool.type and
     * orderType are left as given, and only the count changes.
     */
    public void addSchool(int type, NewSchool newSchool) {
        if (type < 0 || type > 4 || newSchool == null)
            return;
        switch (type) {
            case TYPE_UNIVERSITY:
                // Universities form the first block, so index 0 is always its start.
                schools.add(0, newSchool);
                universityCount++;
                break;
            case TYPE_HIGHSCHOOL:
                // Inserts at universities + colleges, the start of the high school block. With 2
                // universities and 1 college, pos = 3.
                int pos = universityCount + collegeCount;
                schools.add(pos, newSchool);
                highSchoolCount++;
                break;
            case TYPE_COLLEGE:
                // With 0 universities this is index 0; with 3 it is index 3.
                pos = universityCount;
                schools.add(pos, newSchool);
                collegeCount++;
                break;
            case TYPE_JUNIORSCHOOL:
                // With 1 university, 1 college and 2 high schools, pos = 4.
                pos = universityCount + collegeCount + highSchoolCount;
                schools.add(pos, newSchool);
                juniorSchoolCount++;
                break;
            case TYPE_PRIMARYSCHOOL:
                // This sum counts universities, colleges, high schools and junior schools;
                // primarySchoolCount is not part of it.
                pos = universityCount + collegeCount + highSchoolCount + juniorSchoolCount;
                schools.add(pos, newSchool);
                primarySchoolCount++;
                break;
        }

    }

    /**
     * A null or empty string leaves the list and counts untouched; otherwise the list is cleared
     * and rebuilt level by level. Each level's count is reset just before its list is read and
     * counts only entries with a non-empty name, so a nameless entry is dropped without touching
     * the count. Entry years pass through Methods.getValidateData before use.
     */
    public void parseSchools(String json) {
        if (TextUtils.isEmpty(json))
            return;
        schools.clear();
        JsonObject object = JsonObject.parseObject(json);
        JsonArray jsonArray;

        jsonArray = object.getJsonArray("university_list");
        universityCount = 0;
        String dorm;
        NewSchool newSchool;
        // A missing or empty list leaves this level's count at 0.
        if (jsonArray != null && jsonArray.size() > 0) {
            JsonObject jsonObject;
            for (int i = 0, cnt = jsonArray.size(); i < cnt; i++) {
                jsonObject = (JsonObject) jsonArray.get(i);
                int enrollyear = (int) jsonObject.getNum("enroll_year");
                enrollyear = Methods.getValidateData(enrollyear, Methods.DataCheckType.Type_Year);
                long id = jsonObject.getNum("id");
                dorm = jsonObject.getString("dorm");
                String universityName = jsonObject.getString("university_name");
                if (TextUtils.isEmpty(universityName))
                    continue;
                universityCount++;
                long universityId = jsonObject.getNum("university_id");
                String deparment = jsonObject.getString("department");
                String typeofCourse = jsonObject.getString("type_of_course");
                // Universities keep orderType 0 from the field default, which sorts them first;
                // only this level carries dorm, course type and the school-page fields.
                newSchool = new NewSchool(id, enrollyear, universityName, universityId, dorm, deparment, typeofCourse, TYPE_UNIVERSITY);
                newSchool.pageId = jsonObject.getNum("page_id");
                newSchool.isHasPage = (int) jsonObject.getNum("is_has_page");
                schools.add(newSchool);
            }
        }


        jsonArray = object.getJsonArray("college_list");
        collegeCount = 0;
        if (jsonArray != null && jsonArray.size() > 0) {
            JsonObject jsonObject;

            for (int i = 0, cnt = jsonArray.size(); i < cnt; i++) {
                jsonObject = (JsonObject) jsonArray.get(i);
                int enrollyear = (int) jsonObject.getNum("enroll_year");
                enrollyear = Methods.getValidateData(enrollyear, Methods.DataCheckType.Type_Year);
                long id = jsonObject.getNum("id");
                String collegeName = jsonObject.getString("college_name");
                if (TextUtils.isEmpty(collegeName))
                    continue;
                collegeCount++;
                long collegeId = jsonObject.getNum("college_id");
                String collegeDept = jsonObject.getString("department");
                newSchool = new NewSchool(id, enrollyear, collegeName, collegeId, collegeDept);
                // orderType 1 sorts colleges right after universities, matching the block order
                // addSchool assumes.
                newSchool.type = TYPE_COLLEGE;
                newSchool.orderType = 1;
                schools.add(newSchool);
            }
        }

        jsonArray = object.getJsonArray("highschool_list");
        highSchoolCount = 0;
        if (jsonArray != null && jsonArray.size() > 0) {
            JsonObject jsonObject;
            for (int i = 0, cnt = jsonArray.size(); i < cnt; i++) {
                jsonObject = (JsonObject) jsonArray.get(i);
                int enrollyear = (int) jsonObject.getNum("enroll_year");
                enrollyear = Methods.getValidateData(enrollyear, Methods.DataCheckType.Type_Year);
                long id = jsonObject.getNum("id");
                // The keys are read as spelled here, and toString writes the same spelling, so its
                // output parses back.
                String highSchool = jsonObject.getString("hight_school_name");
                if (TextUtils.isEmpty(highSchool))
                    continue;
                highSchoolCount++;
                long highSchoolId = jsonObject.getNum("hight_school_id");
                String class1 = jsonObject.getString("h_class1");
                String class2 = jsonObject.getString("h_class2");
                String class3 = jsonObject.getString("h_class3");
                newSchool = new NewSchool(id, enrollyear, highSchool, highSchoolId, class1, class2, class3);
                newSchool.type = TYPE_HIGHSCHOOL;
                newSchool.orderType = 2;
                schools.add(newSchool);

            }
        }
        jsonArray = object.getJsonArray("junior_high_school_list");
        juniorSchoolCount = 0;
        if (jsonArray != null && jsonArray.size() > 0) {
            JsonObject jsonObject;

            for (int i = 0, cnt = jsonArray.size(); i < cnt; i++) {
                jsonObject = (JsonObject) jsonArray.get(i);
                // Junior and primary levels read their years from level-specific keys instead of
                // enroll_year.
                int enrollyear = (int) jsonObject.getNum("juniorhigh_school_year");
                enrollyear = Methods.getValidateData(enrollyear, Methods.DataCheckType.Type_Year);
                long id = jsonObject.getNum("id");
                String juniorHighSchool = jsonObject.getString("juniorhigh_school_name");
                if (TextUtils.isEmpty(juniorHighSchool))
                    continue;
                juniorSchoolCount++;
                long juniorHighSchoolId = jsonObject.getNum("juniorhigh_school_id");
                newSchool = new NewSchool(id, enrollyear, juniorHighSchool, juniorHighSchoolId);
                newSchool.type = TYPE_JUNIORSCHOOL;
                newSchool.orderType = 3;
                schools.add(newSchool);
            }
        }

        jsonArray = object.getJsonArray("elementary_school_list");
        primarySchoolCount = 0;
        if (jsonArray != null && jsonArray.size() > 0) {
            JsonObject jsonObject;

            for (int i = 0, cnt = jsonArray.size(); i < cnt; i++) {
                jsonObject = (JsonObject) jsonArray.get(i);
                int elementarySchoolYear = (int) jsonObject.getNum("elementary_school_year");
                elementarySchoolYear = Methods.getValidateData(elementarySchoolYear, Methods.DataCheckType.Type_Year);
                long id = jsonObject.getNum("id");
                String primarySchoolName = jsonObject.getString("elementary_school_name");
                if (TextUtils.isEmpty(primarySchoolName))
                    continue;
                primarySchoolCount++;
                long primarySchoolId = jsonObject.getNum("elementary_school_id");
                newSchool = new NewSchool(id, elementarySchoolYear, primarySchoolName, primarySchoolId);
                newSchool.type = TYPE_PRIMARYSCHOOL;
                newSchool.orderType = 4;
                schools.add(newSchool);
            }
        }
        // Appending already puts the levels in block order; the sort then orders entries within
        // each level, newest entry year first, and leaves the counts unchanged.
        orderTheSchool();
    }

    private void orderTheSchool() {
        // Lists of 0 or 1 entries are already ordered.
        if (schools.size() == 0 || schools.size() == 1)
            return;
        // by orderType ascending, then enroll year descending
        Collections.sort(schools, new Comparator<NewSchool>() {
            @Override
            public int compare(NewSchool newSchool, NewSchool newSchool2) {
                // A college (orderType 1) against a high school (2) gives n = -1, so the college
                // comes first; two universities whose entry years differ by 2, earlier one first,
                // give n = 0 and y = -2, returning 2, so the later year sorts ahead.
                int n = newSchool.orderType - newSchool2.orderType;
                int y = newSchool.enrollYear - newSchool2.enrollYear;
                if (n == 0) {
                    return -y;
                } else {
                    return n;
                }
            }
        });
    }

    @Override
    public String toString() {
        JsonObject rootObject = new JsonObject();
        JsonArray universityArray = new JsonArray();
        JsonArray collegeArray = new JsonArray();
        JsonArray highArray = new JsonArray();
        JsonArray juniorArray = new JsonArray();
        JsonArray primaryArray = new JsonArray();
        NewSchool np;
        for (int i = 0; i < schools.size(); i++) {
            np = schools.get(i);
            switch (np.type) {
                case TYPE_UNIVERSITY:
                    universityArray.add(getUniversityJson(np));
                    break;
                case TYPE_COLLEGE:
                    collegeArray.add(getCollegeJson(np));
                    break;
                case TYPE_HIGHSCHOOL:
                    highArray.add(getHighJson(np));
                    break;
                case TYPE_JUNIORSCHOOL:
                    juniorArray.add(getJuniorJson(np));
                    break;
                case TYPE_PRIMARYSCHOOL:
                    primaryArray.add(getPrimaryJson(np));
                    break;
            }
        }


        rootObject.put("university_list", universityArray);
        rootObject.put("college_list", collegeArray);
        rootObject.put("highschool_list", highArray);
        rootObject.put("junior_high_school_list", juniorArray);
        rootObject.put("elementary_school_list", primaryArray);
        return rootObject.toJsonString();
    }


    private JsonObject getUniversityJson(NewSchool np) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.put("university_name", np.schoolName);
        jsonObject.put("enroll_year", np.enrollYear);
        // id is the record id; university_id carries schoolId.
        jsonObject.put("id", np.id);
        jsonObject.put("dorm", np.dorm);
        jsonObject.put("university_id", np.schoolId);
        jsonObject.put("department", np.department);
        jsonObject.put("type_of_course", np.typeOfCourse);
        return jsonObject;
    }

    private JsonObject getCollegeJson(NewSchool np) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.put("college_name", np.schoolName);
        jsonObject.put("enroll_year", np.enrollYear);
        jsonObject.put("id", np.id);
        jsonObject.put("college_id", np.schoolId);
        jsonObject.put("department", np.department);
        return jsonObject;
    }

    /**
     * The update form for colleges uses technical_school keys and writes no id, unlike
     * getCollegeJson.
     */
    private JsonObject getUpdateCollegeJson(NewSchool np) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.put("technical_school_name", np.schoolName);
        jsonObject.put("enroll_year", np.enrollYear);
        jsonObject.put("technical_school_id", np.schoolId);
        jsonObject.put("department", np.department);
        return jsonObject;
    }

    private JsonObject getHighJson(NewSchool np) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.put("hight_school_name", np.schoolName);
        jsonObject.put("enroll_year", np.enrollYear);
        jsonObject.put("id", np.id);
        jsonObject.put("hight_school_id", np.schoolId);
        jsonObject.put("h_class1", np.classOne);
        jsonObject.put("h_class2", np.classTwo);
        jsonObject.put("h_class3", np.classThree);
        return jsonObject;
    }

    /**
     * Uses high_school keys, not the hight_school keys of getHighJson, and writes no id.
     */
    private JsonObject geUpdatetHighJson(NewSchool np) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.put("high_school_name", np.schoolName);
        jsonObject.put("enroll_year", np.enrollYear);
        jsonObject.put("high_school_id", np.schoolId);
        jsonObject.put("h_class1", np.classOne);
        jsonObject.put("h_class2", np.classTwo);
        jsonObject.put("h_class3", np.classThree);
        return jsonObject;
    }

    private JsonObject getJuniorJson(NewSchool np) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.put("juniorhigh_school_name", np.schoolName);
        jsonObject.put("juniorhigh_school_year", np.enrollYear);
        jsonObject.put("id", np.id);
        jsonObject.put("juniorhigh_school_id", np.schoolId);
        return jsonObject;
    }

    /**
     * Uses juniormiddle keys and enroll_year, where getJuniorJson uses juniorhigh keys and its own
     * year key.
     */
    private JsonObject getUpdateJuniorJson(NewSchool np) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.put("juniormiddle_school_name", np.schoolName);
        jsonObject.put("enroll_year", np.enrollYear);
        jsonObject.put("id", np.id);
        jsonObject.put("juniormiddle_school_id", np.schoolId);
        return jsonObject;
    }

    private JsonObject getPrimaryJson(NewSchool np) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.put("elementary_school_name", np.schoolName);
        jsonObject.put("elementary_school_year", np.enrollYear);
        jsonObject.put("id", np.id);
        jsonObject.put("elementary_school_id", np.schoolId);
        return jsonObject;
    }

    /**
     * Differs from getPrimaryJson only in writing the year under enroll_year.
     */
    private JsonObject getUpdatePrimaryJson(NewSchool np) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.put("elementary_school_name", np.schoolName);
        jsonObject.put("enroll_year", np.enrollYear);
        jsonObject.put("id", np.id);
        jsonObject.put("elementary_school_id", np.schoolId);
        return jsonObject;
    }

    /**
     * Collects every entry of the given type, in list order, in that level's update form under the
     * matching update list key; with no entry of that type the key holds an empty array, and a
     * type outside 0–4 puts no key at all, giving an empty object.
     */
    public String getUpdateStr(int type) {
        JsonObject rootObject = new JsonObject();
        NewSchool np;
        JsonArray array = new JsonArray();
        for (int i = 0; i < schools.size(); i++) {
            np = schools.get(i);
            if (np.type == type)
                array.add(getUpdateJson(np, type));
        }
        switch (type) {
            case TYPE_UNIVERSITY:
                rootObject.put("university_list", array);
                break;
            case TYPE_COLLEGE:
                rootObject.put("technical_school_list", array);
                break;
            case TYPE_HIGHSCHOOL:
                rootObject.put("high_school_list", array);
                break;
            case TYPE_JUNIORSCHOOL:
                rootObject.put("juniormiddle_school_list", array);
                break;
            case TYPE_PRIMARYSCHOOL:
                rootObject.put("elementary_school_list", array);
                break;

        }


        return rootObject.toJsonString();
    }

    /**
     * An unknown type returns a new empty object; universities reuse the toString form, id
     * included.
     */
    public JsonObject getUpdateJson(NewSchool np, int type) {
        JsonObject jsonObject = new JsonObject();
        switch (type) {
            case TYPE_UNIVERSITY:
                jsonObject = getUniversityJson(np);
                break;
            case TYPE_COLLEGE:
                jsonObject = getUpdateCollegeJson(np);
                break;
            case TYPE_HIGHSCHOOL:
                jsonObject = geUpdatetHighJson(np);
                break;
            case TYPE_JUNIORSCHOOL:
                jsonObject = getUpdateJuniorJson(np);
                break;
            case TYPE_PRIMARYSCHOOL:
                jsonObject = getUpdatePrimaryJson(np);
                break;

        }
        return jsonObject;
    }

    /**
     * Builds the update body for the level of entry p as it would be after deleting p, without
     * changing the list. p must be a valid index, or schools.get throws IndexOutOfBoundsException.
     * With [university A, university B, college C] and p = 1, only A goes under university_list.
     */
    public String getDeleteUpdateStr(int p) {
        JsonObject rootObject = new JsonObject();
        NewSchool np;
        int type = schools.get(p).type;
        int count = schools.size();
        JsonArray array = new JsonArray();
        for (int counter = 0; counter < count; counter++) {
            if (counter == p)
                continue;
            np = schools.get(counter);
            if (np.type == type)
                array.add(getUpdateJson(np, type));
        }
        switch (type) {
            case TYPE_UNIVERSITY:
                rootObject.put("university_list", array);
                break;
            case TYPE_COLLEGE:
                rootObject.put("technical_school_list", array);
                break;
            case TYPE_HIGHSCHOOL:
                rootObject.put("high_school_list", array);
                break;
            case TYPE_JUNIORSCHOOL:
                rootObject.put("juniormiddle_school_list", array);
                break;
            case TYPE_PRIMARYSCHOOL:
                rootObject.put("elementary_school_list", array);
                break;
        }


        return rootObject.toJsonString();
    }

    /**
     * Out-of-range positions are ignored. The matching count is decremented along with the removal
     * so the counts keep marking the block starts addSchool uses; an entry with a type outside 0–4
     * is removed without touching any count.
     */
    public void deleteSchoolAtPosition(int position) {
        if (schools == null)
            return;
        if (position >= 0 && position < schools.size()) {
            int type = schools.get(position).type;
            if (type == TYPE_COLLEGE) {
                collegeCount--;
            } else if (type == TYPE_HIGHSCHOOL) {
                highSchoolCount--;
            } else if (type == TYPE_JUNIORSCHOOL) {
                juniorSchoolCount--;
            } else if (type == TYPE_PRIMARYSCHOOL) {
                primarySchoolCount--;
            } else if (type == TYPE_UNIVERSITY) {
                universityCount--;
            }
            schools.remove(position);
        }
    }
}
