/*
 * Flat record of one school entry: ids, year, type, status and enrollment numbers, plus name,
 * department, course and dorm.
 */
package com.obvadex.renren.android.login.bean;

public class SchoolBean {

    public long id;
    public long school_id;
    public int year;
    public int type;
    public int school_status;
    public int enroll_year;
    public String department;
    public String school_name;
    public String type_of_course;
    public String dorm;
}
