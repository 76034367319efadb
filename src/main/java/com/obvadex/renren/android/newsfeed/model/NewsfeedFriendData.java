/*
 * Serializable public-field record of a friend shown in the newsfeed. Relation status starts as
 * NO_WATCH and deleted starts as false, so both hold values before any assignment.
 */
package com.obvadex.renren.android.newsfeed.model;

import com.obvadex.renren.android.relation.RelationStatus;

import java.io.Serializable;

public class NewsfeedFriendData implements Serializable{
    public String name;
    public long id;
    public String info;
    public String headUrl;
    public String largeHeadUrl;
    public boolean isMale;
    public String explanation;
    public String userType;
    public String userSubType;
    public RelationStatus relationStatus = RelationStatus.NO_WATCH;
    /**
     * This is a boxed Boolean, so a caller can set it to null, unlike the primitive isMale.
     */
    public Boolean deleted = false;
}
