/*
 * Serializable record of a student's school enrolment for real-name verification: the school's
 * name and id, department, major, state, study type, entry and graduation years, the student's
 * name, a verified flag and the nested student card data. It holds no logic. Each getter returns
 * the last value set, strings default to null, the id to 0 and the flag to false. The years and
 * state are free-form strings, so no ordering or range between entry and graduation is enforced
 * here.
 */
package com.obvadex.renren.android.profile.personal.realname.entity;

import java.io.Serializable;

public class RealNameSchoolInfo implements Serializable {
    /**
     * 学校名称
     */
    private String schoolName;
    /**
     * 学校的id
     */
    private long chooolId;

    /**
     * 院系
     */
    private String schooldepartment;
    /**
     * 专业
     */
    private String schoolMajor;


    /**
     * 学校状态
     */
    private String schoolState;

    /**
     * 入学时间
     */
    private String startSchoolYear;
    /**
     * 毕业时间
     */
    private String endSchoolYear;

    /**
     * 学生的名字
     */
    private String stuName;

    /**
     * 是否认证
     */
    private boolean isreal;


    /**
     * 学制类型（专科、本科-二年制等）
     */
    private String schoolType;


    /**
     * Serializing this object also serializes this field. That works because RealCardInfo
     * implements Serializable too; the field may stay null.
     */
    private RealCardInfo realCardInfo;

    public long getChooolId() {
        return chooolId;
    }

    public void setChooolId(long chooolId) {
        this.chooolId = chooolId;
    }

    public String getSchoolType() {
        return schoolType;
    }

    public void setSchoolType(String schoolType) {
        this.schoolType = schoolType;
    }

    public String getStuName() {
        return stuName;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    /**
     * Kept as a String rather than a number or date, so any text is accepted and nothing is
     * parsed.
     */
    public String getStartSchoolYear() {
        return startSchoolYear;
    }

    public void setStartSchoolYear(String startSchoolYear) {
        this.startSchoolYear = startSchoolYear;
    }

    public String getSchoolState() {
        return schoolState;
    }

    public void setSchoolState(String schoolState) {
        this.schoolState = schoolState;
    }


    public String getEndSchoolYear() {
        return endSchoolYear;
    }

    public void setEndSchoolYear(String endSchoolYear) {
        this.endSchoolYear = endSchoolYear;
    }

    public String getSchooldepartment() {
        return schooldepartment;
    }

    public void setSchooldepartment(String schooldepartment) {
        this.schooldepartment = schooldepartment;
    }


    public String getSchoolMajor() {
        return schoolMajor;
    }

    public void setSchoolMajor(String schoolMajor) {
        this.schoolMajor = schoolMajor;
    }


    /**
     * Boolean getter named by the is-plus-field pattern, giving isIsreal. JavaBeans-style
     * introspection sees it as property isreal, paired with setIsreal.
     */
    public boolean isIsreal() {
        return isreal;
    }

    public void setIsreal(boolean isreal) {
        this.isreal = isreal;
    }

    public RealCardInfo getRealCardInfo() {
        return realCardInfo;
    }

    public void setRealCardInfo(RealCardInfo realCardInfo) {
        this.realCardInfo = realCardInfo;
    }
}
