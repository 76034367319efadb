/*
 * Identity-card result: a user id, the user's name and the ID number, kept as a String rather than
 * a number.
 */
package com.obvadex.renren.android.profile.personal.bean;

public class IdCardResult {

    public long userId;

    public String userName;

    public String idNum;
}
