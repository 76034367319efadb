/*
 * Serializable data holder for one academic major: its class, direction, subject, name, code,
 * numeric id and a friend count. Each field is private with a plain getter and setter. The setters
 * store values without checks. Strings stay null and numbers 0 until set.
 */
package com.obvadex.renren.android.profile.personal.realname.entity;

import java.io.Serializable;

/**
 * Implementing Serializable lets instances be written with Java serialization, for example as a
 * Bundle or Intent extra; all fields are Strings or ints, which serialize as they are.
 */
public class MajorInfo implements Serializable {
    /**
     *  主修专业（区别于全校免修，首修，双学位，辅修等）
     */
    private String majorClass;

    /**
     *  该专业好友人数
     */
    private int countFriend;

    /**
     *  专业id
     */
    private int majorId;

    /**
     *  专业方向
     */
    private String majorDirection;

    /**
     *  专业科目
     */
    private String majorSubject;

    /**
     *  专业名称
     */
    private String majorName;

    /**
     *  专业code
     */
    private String majorCode;

    public String getMajorClass() {
        return majorClass;
    }

    public void setMajorClass(String majorClass) {
        this.majorClass = majorClass;
    }

    /**
     * Returns 0 until set; a stored negative value is returned unchanged.
     */
    public int getCountFriend() {
        return countFriend;
    }

    public void setCountFriend(int countFriend) {
        this.countFriend = countFriend;
    }

    public int getMajorId() {
        return majorId;
    }

    public void setMajorId(int majorId) {
        this.majorId = majorId;
    }

    public String getMajorDirection() {
        return majorDirection;
    }

    public void setMajorDirection(String majorDirection) {
        this.majorDirection = majorDirection;
    }

    public String getMajorSubject() {
        return majorSubject;
    }

    public void setMajorSubject(String majorSubject) {
        this.majorSubject = majorSubject;
    }

    public String getMajorName() {
        return majorName;
    }

    public void setMajorName(String majorName) {
        this.majorName = majorName;
    }

    public String getMajorCode() {
        return majorCode;
    }

    public void setMajorCode(String majorCode) {
        this.majorCode = majorCode;
    }
}
