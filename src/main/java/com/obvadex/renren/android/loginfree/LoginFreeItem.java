/*
 * Holds one recommended friend for the login-free screen. LoginFreeFactory fills the id, name,
 * avatar, phone, type and photo fields, and callers read them back through the getters or the
 * public fields. Several private fields, such as photoSize and the image arrays, are set by no
 * method in this class and keep their initial values.
 */
package com.obvadex.renren.android.loginfree;

import com.obvadex.renren.android.contact.AddFriendState;
import com.obvadex.renren.android.relation.RelationStatus;

import java.util.List;

public class LoginFreeItem implements AddFriendState{

    public String contactName;
    public int latestPhotoCount;
    public List<PhotoInfo> recentPhotos;

    /**
     * One entry of "photo_list": photoId and albumId come from "id" and "album_id", and url comes
     * from "img_main".
     */
    public static class PhotoInfo {
        public long photoId;
        public long albumId;
        public String url;
    }

    private long actorId = 0;
    private String actorName;
    private String headUrl;
    private String phoneNumber;
    private String mRecommendType;
    /**
     * Public, mutable add-friend state that starts at 0, next to relationStatus, which starts as
     * NO_WATCH.
     */
    public int ADDFRIEND_STATE = 0;
    public RelationStatus relationStatus = RelationStatus.NO_WATCH;
    private boolean isSys;
    private long id;
    private long origin;
    private String content;
    private int photoSize = 0;
    private String[] img_head;
    private String[] img_large;
    private String[] img_main;
    private String gender;
    private String[] description;
    private boolean isInvite;

    public long getActorId() {
        return this.actorId;
    }

    public void setActorId(long actorId) {
        this.actorId = actorId;
    }

    public String getActorName() {
        return this.actorName;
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

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public void setRecommendType(String type) {
        this.mRecommendType = type;
    }
}
