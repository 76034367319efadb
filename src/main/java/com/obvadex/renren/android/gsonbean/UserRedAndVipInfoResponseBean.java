package com.obvadex.renren.android.gsonbean;

/**
 * Holds a user's VIP and marking values: three icon URL strings, two int flags and an int level,
 * with plain getters and setters. GiftWeekRecordListBean keeps one of these for its listed user.
 * FromUserRedAndVipInfoResponseBean has identical fields as a separate type, so data moves between
 * them only by copying each field.
 */
public class UserRedAndVipInfoResponseBean {

    private String vip_icon_url;
    private String vip_head_icon_url;
    /**
     * Both flags and the level default to 0 when never set.
     */
    private int star_icon_flag;
    private int red_host_flag;
    private int vip_level;
    private String vip_icon_url_new;

    public String getVip_icon_url() {
        return vip_icon_url;
    }

    public void setVip_icon_url(String vip_icon_url) {
        this.vip_icon_url = vip_icon_url;
    }

    public String getVip_head_icon_url() {
        return vip_head_icon_url;
    }

    public void setVip_head_icon_url(String vip_head_icon_url) {
        this.vip_head_icon_url = vip_head_icon_url;
    }

    public int getStar_icon_flag() {
        return star_icon_flag;
    }

    public void setStar_icon_flag(int star_icon_flag) {
        this.star_icon_flag = star_icon_flag;
    }

    public int getRed_host_flag() {
        return red_host_flag;
    }

    public void setRed_host_flag(int red_host_flag) {
        this.red_host_flag = red_host_flag;
    }

    public int getVip_level() {
        return vip_level;
    }

    public void setVip_level(int vip_level) {
        this.vip_level = vip_level;
    }

    public String getVip_icon_url_new() {
        return vip_icon_url_new;
    }

    public void setVip_icon_url_new(String vip_icon_url_new) {
        this.vip_icon_url_new = vip_icon_url_new;
    }
}
