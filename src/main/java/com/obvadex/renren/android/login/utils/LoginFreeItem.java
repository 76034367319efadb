/*
 * Holds the data for one recommended user, filled by LoginFreeFactory. It has the user's identity,
 * phone number and recommend type, an optional contact name, a relation status and a list of
 * recent photos. Some fields have accessors and others are public and set directly.
 */
package com.obvadex.renren.android.login.utils;

import com.obvadex.renren.android.relation.RelationStatus;

import java.util.List;

public class LoginFreeItem {
    private String actorName; //用户name
    private String headUrl; //用户头像
    public String contactName; //好友name

    /**
     * Defaults to NO_WATCH; the factory never sets it.
     */
    public RelationStatus relationStatus = RelationStatus.NO_WATCH;
    /**
     * Null unless the source had a photo_list key. Each entry comes from one element of that list.
     */
    public List<PhotoInfo> recentPhotos; //多图
    public int latestPhotoCount;

    /**
     * One recent photo, taken from the id, album_id and img_main fields of a photo_list element.
     */
    public static class PhotoInfo {
        public long photoId;
        public long albumId;
        public String url;
    }

    private String phoneNumber;
    private String mRecommendType;

    private boolean isInvite;
    private boolean isSys;

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    private String gender;
    private String content;
    private String[] description;
    private String[] img_head;
    private String[] img_main;
    private String[] img_large;
    private long id;

    /**
     * Stays 0 until setActorId is called.
     */
    private long actorId = 0;
    private long origin;

    private int photoSize = 0;

    public long getActorId() {
        return actorId;
    }

    public void setActorId(long actorId) {
        this.actorId = actorId;
    }

    public String getActorName() {
        return actorName;
    }

    public void setActorName(String actorName) {
        this.actorName = actorName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public void setRecommendType(String type) {

        this.mRecommendType = type;
    }

}
