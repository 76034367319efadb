/*
 * Holds one school entry of a user profile: the school's name and ids, the year of entry,
 * level-specific details (dorm, department and course for universities, three class names for high
 * schools), real-name verification data and school-page data. Gson reads it through the
 * SerializedName aliases, NewSchoolInfo fills it from its own JSON keys, and two methods build the
 * text lines shown for it.
 */
package com.obvadex.renren.android.profile.info;

import android.text.Html;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.obvadex.renren.android.profile.personal.realname.entity.RealCardInfo;

import java.io.Serializable;

public class NewSchool implements Serializable {
    public long id;//mark 学校信息的id
    /** The user-info answer's school entries name the year, the school and its id by level. */
    @SerializedName(value = "enrollYear", alternate = {"juniorHighSchoolYear", "elementarySchoolYear"})
    public int enrollYear = 0;//mark 入学年份
    @SerializedName(value = "schoolName", alternate = {"universityName", "highSchoolName", "collegeName", "juniorHighSchoolName", "elementarySchoolName"})
    public String schoolName = "";//mark 学校名称
    @SerializedName(value = "schoolId", alternate = {"universityId", "highSchoolId", "collegeId", "juniorHighSchoolId", "elementarySchoolId"})
    public long schoolId = -1;//mark 学校id
    public String department = "";//mark 部门
    public String dorm;//mark 宿舍
    public String typeOfCourse;//mark 科系
    public String classOne;//mark 一班
    public String classTwo;//mark 二班
    public String classThree;//mark 三班
    /**
     * orderType and type number the levels differently; NewSchoolInfo sorts by orderType, where
     * universities keep the default 0, and serializes by type.
     */
    public int orderType;//1专科，2高中，3初中，4小学，0大学
    public int type;// 0——大学，1——高中，2-专科，3——初中，4——小学
    public int index;
    /** Real-name verification of the entry: the student's name, major, graduation year and the
     * school state (0 at school, 1 graduated; the user-info answer's universityStatus, 2 graduated,
     * is read back as 1 by SchoolListAdapter); universityIdentityStatus 0 none, 1 verified, 2 under
     * review, 3 refused. */
    public String sutdentName;
    public String major;
    public long majorId;
    public int lastYear;
    @SerializedName(value = "schoolState", alternate = {"universityStatus"})
    public int schoolState;
    public int universityIdentityStatus;
    public String logo;
    public RealCardInfo realCardInfo;
    public long pageId;//学校主页id
    public int isHasPage;//1 有学校主页
    public static final String PRIMARYSCHOOL = "小学";
    public static final String JUNIORSCHOOL = "初中";
    public static final String HIGHSCHOOL = "高中";
    public static final String COLLEGE = "专科技校";
    public static final String UNIVERSITY = "大学";

    public NewSchool() {
    }

    /**
     * The second argument is stored as enrollYear, not as type; NewSchoolInfo passes the validated
     * entry year here.
     */
    public NewSchool(long id, int type, String schoolName, long schoolId) {
        this.id = id;
        this.enrollYear = type;
        this.schoolName = schoolName;
        this.schoolId = schoolId;
    }
    public NewSchool(long id, int type, String schoolName, long schoolId,String class1,String class2,String class3) {
        this(id,type,schoolName,schoolId);
        this.classOne=class1;
        this.classTwo=class2;
        this.classThree=class3;
    }

    /**
     * An empty or null department becomes the fixed other-departments label, so this constructor
     * never leaves department empty.
     */
    public NewSchool(long id, int type, String schoolName, long schoolId, String dorm, String department, String typeofCourse, int schoolType) {
        this(id, type, schoolName, schoolId);
        this.dorm = dorm;
        if (TextUtils.isEmpty(department)) {
            this.department = "其他院系";
        } else {
            this.department = department;
        }
        this.typeOfCourse = typeofCourse;
        this.type = schoolType;
    }

    public NewSchool(long id, int type, String schoolName, long schoolId, String department) {
        this(id, type, schoolName, schoolId);
        this.department = department;
    }

    /**
     * Gives up to three lines: the school name with HTML markup decoded by Html.fromHtml, the
     * department, and the entry year only when it is at least 1901; a year of 0 gives just
     * "name\ndepartment".
     */
    public String getDisplayThreeStr() {
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append(Html.fromHtml(schoolName));
        stringBuilder.append("\n");
        stringBuilder.append(department);
        if (enrollYear >= 1901) {
            stringBuilder.append("\n");
            stringBuilder.append(enrollYear).append("年入学");
        }
        return stringBuilder.toString();
    }

    /**
     * Unlike getDisplayThreeStr this always adds the year line, so an entry year of 0 shows as "0"
     * followed by the entry suffix.
     */
    public String getDisplayTwoStr() {
        return Html.fromHtml(schoolName) + "\n" + enrollYear + "年入学";
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(long schoolId) {
        this.schoolId = schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setEnrollYear(int enrollYear) {
        this.enrollYear = enrollYear;
    }

    public String getSutdentName() {
        return sutdentName;
    }

    public void setSutdentName(String sutdentName) {
        this.sutdentName = sutdentName;
    }

    public int getSchoolState() {
        return schoolState;
    }

    public void setSchoolState(int schoolState) {
        this.schoolState = schoolState;
    }

    public String getLogo() {
        return logo;
    }

    public void setRealCardInfo(RealCardInfo realCardInfo) {
        this.realCardInfo = realCardInfo;
    }

    /** The id of this school record as the school pages pass it (a string). */
    public String getUniversityInfoId() {
        // Uses id, the record id, not schoolId; an id of 123 returns "123".
        return String.valueOf(id);
    }
}
