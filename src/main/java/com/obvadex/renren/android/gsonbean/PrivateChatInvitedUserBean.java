/*
 * Holds one user shown in a private chat invite list: head image URL, uid, nikename string, int
 * gender, a ConsumeLevelModel and a VIP logo URL, plus a selection flag. It implements
 * Serializable, so Java serialization of an instance also needs ConsumeLevelModel to be
 * serializable whenever that field is set.
 */
package com.obvadex.renren.android.gsonbean;

import com.obvadex.renren.android.userinfomodel.ConsumeLevelModel;

import java.io.Serializable;

public class PrivateChatInvitedUserBean implements Serializable {
    private String headImgUrl;
    /**
     * A long id with no check; it stays 0 when never set.
     */
    private long uid;
    private String nikename;
    private int gender;
    private ConsumeLevelModel userStarLevelInfoMessage;
    private String vipLogoUrl;
    /**
     * Starts true, so each new entry counts as selected until setSeleted(false) is called.
     */
    private boolean isSeleted = true;

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public ConsumeLevelModel getUserStarLevelInfoMessage() {
        return userStarLevelInfoMessage;
    }

    public void setUserStarLevelInfoMessage(ConsumeLevelModel userStarLevelInfoMessage) {
        this.userStarLevelInfoMessage = userStarLevelInfoMessage;
    }

    public String getVipLogoUrl() {
        return vipLogoUrl;
    }

    public void setVipLogoUrl(String vipLogoUrl) {
        this.vipLogoUrl = vipLogoUrl;
    }

    public String getNikename() {
        return nikename;
    }

    public void setNikename(String nikename) {
        this.nikename = nikename;
    }

    public boolean isSeleted() {
        return isSeleted;
    }

    public void setSeleted(boolean seleted) {
        isSeleted = seleted;
    }
}
