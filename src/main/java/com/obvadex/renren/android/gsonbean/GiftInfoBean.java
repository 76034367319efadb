/*
 * Gson data holder for a rank list's gift: id, name and picture URL, with plain getters and
 * setters.
 */
package com.obvadex.renren.android.gsonbean;

/**
 * The gift a rank list is about (read with Gson).
 */
public class GiftInfoBean {
    /**
     * giftId : 0
     * giftName : string
     * giftPicUrl : string
     */

    private long giftId;
    private String giftName;
    private String giftPicUrl;

    public long getGiftId() {
        return giftId;
    }

    public void setGiftId(long giftId) {
        this.giftId = giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getGiftPicUrl() {
        return giftPicUrl;
    }

    public void setGiftPicUrl(String giftPicUrl) {
        this.giftPicUrl = giftPicUrl;
    }

    @Override
    public String toString() {
        // Leaves out the picture URL and gives, for example, giftId:7 giftName:null when no name
        // was read.
        return "giftId:" + giftId + " giftName:" + giftName;
    }
}
