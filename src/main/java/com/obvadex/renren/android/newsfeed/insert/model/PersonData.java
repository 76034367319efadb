/*
 * Serializable public-field holder for one person: name, avatar, id, gender, distance as text and
 * as a number, status, school details, mutual-friend count, tags and ts.
 */
package com.obvadex.renren.android.newsfeed.insert.model;

import java.io.Serializable;

public class PersonData implements Serializable {
    public String userName;
    public String headUrl;
    public long userId;
    public long gender;
    public String distance;
    public double distanceNum;
    public long status;
    public String grade;
    public String school;
    public String hometown;
    public long mutualFriendsCount;
    public String[] tags;
    public long ts;
}
