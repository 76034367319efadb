/*
 * Mutable bean for one newsfeed ad record, filled through setters and read through getters.
 * Result, data type, id, click URL, data and flag can be both set and read. Slot id, request id,
 * delivered time, click URL type and cookie have setters only. The full-screen picture URL has no
 * accessor in this class.
 */
package com.obvadex.renren.android.newsfeed.model;

public class NewsfeedAdsItem {
    private String click_url;
    private int   click_url_type;
    private String request_id;
    private int result;
    private String slot_id;
    private long  id;
    /**
     * Stored as a long, exactly as passed to setDelivered_time, with no unit conversion here.
     */
    private long delivered_time;
    private int data_type;
    private String data;
    private int flag;
    private int cookie;
    private String  fullScreenPicUrl;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getData_type() {
        return data_type;
    }

    public void setData_type(int data_type) {
        this.data_type = data_type;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setSlot_id(String slot_id) {
        this.slot_id = slot_id;
    }

    public void setRequest_id(String request_id) {
        this.request_id = request_id;
    }

    public void setDelivered_time(long delivered_time) {
        this.delivered_time = delivered_time;
    }

    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }

    public void setClick_url_type(int click_url_type) {
        this.click_url_type = click_url_type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setCookie(int cookie) {
        this.cookie = cookie;
    }
}
