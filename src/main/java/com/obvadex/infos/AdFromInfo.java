/*
 * A plain holder for one ad answer, with getters and setters only and no checks or conversion. An
 * unset int reads 0 and an unset String or list reads null. Values go in through the setters and
 * come out through the getters, and nothing here validates URLs or ids.
 */
package com.obvadex.infos;

import java.util.List;

/**
 * 一次广告请求的应答（GetAdForUpdate_Server 从 msg 解析），交给 ObvaDexTransfer_Server 按 ad_from 分发。
 */
public class AdFromInfo {

    /**
     * The int fields aid, positionId, ad_master, ad_from and jump_type default to 0, so a stored 0
     * cannot be told apart from a value that was never set.
     */
    private int aid;
    private String mid;
    private String w;
    private String h;
    private String title;
    private String information;
    private String m_play;
    /**
     * wn_url, click_url, response_url and url are four separate Strings. This class never fills
     * one from another, so each is null until its own setter runs.
     */
    private String wn_url;
    private String click_url;
    /**
     * This is an int here, while NewAdInfo.DataBean keeps positionId as a String, so moving a
     * value between the two needs a conversion.
     */
    private int positionId;
    private int ad_master;
    private int ad_from;
    /**
     * An int like ad_from; this class gives no meaning to its values and accepts any.
     */
    private int jump_type;
    private String spread_name;
    private String description;
    private String response_url;
    /**
     * The list is kept exactly as it was set, and getPic returns that same list, so changing it
     * through either side changes this object.
     */
    private List<String> pic;
    private String url;
    /**
     * Each of these is a single String, while ExternalApiInfo holds its monitor addresses as
     * lists.
     */
    private String monitor_wn_url;
    private String monitor_cl_url;
    private String codeid;
    private String eventid;
    private String slotid;
    /**
     * This is one String despite the plural name, and nothing in this class splits it.
     */
    private String packages;

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getW() {
        return w;
    }

    public void setW(String w) {
        this.w = w;
    }

    public String getH() {
        return h;
    }

    public void setH(String h) {
        this.h = h;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInformation() {
        return information;
    }

    public void setInformation(String information) {
        this.information = information;
    }

    public String getM_play() {
        return m_play;
    }

    public void setM_play(String m_play) {
        this.m_play = m_play;
    }

    public String getWn_url() {
        return wn_url;
    }

    public void setWn_url(String wn_url) {
        this.wn_url = wn_url;
    }

    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }

    public int getPositionId() {
        return positionId;
    }

    public void setPositionId(int positionId) {
        this.positionId = positionId;
    }

    public int getAd_master() {
        return ad_master;
    }

    public void setAd_master(int ad_master) {
        this.ad_master = ad_master;
    }

    public int getAd_from() {
        return ad_from;
    }

    public void setAd_from(int ad_from) {
        this.ad_from = ad_from;
    }

    public int getJump_type() {
        return jump_type;
    }

    public void setJump_type(int jump_type) {
        this.jump_type = jump_type;
    }

    public String getSpread_name() {
        return spread_name;
    }

    public void setSpread_name(String spread_name) {
        this.spread_name = spread_name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getResponse_url() {
        return response_url;
    }

    public void setResponse_url(String response_url) {
        this.response_url = response_url;
    }

    public List<String> getPic() {
        return pic;
    }

    public void setPic(List<String> pic) {
        this.pic = pic;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMonitor_wn_url() {
        return monitor_wn_url;
    }

    public void setMonitor_wn_url(String monitor_wn_url) {
        this.monitor_wn_url = monitor_wn_url;
    }

    public String getMonitor_cl_url() {
        return monitor_cl_url;
    }

    public void setMonitor_cl_url(String monitor_cl_url) {
        this.monitor_cl_url = monitor_cl_url;
    }

    public String getCodeid() {
        return codeid;
    }

    public void setCodeid(String codeid) {
        this.codeid = codeid;
    }

    public String getEventid() {
        return eventid;
    }

    public void setEventid(String eventid) {
        this.eventid = eventid;
    }

    public String getSlotid() {
        return slotid;
    }

    public void setSlotid(String slotid) {
        this.slotid = slotid;
    }

    public String getPackages() {
        return packages;
    }

    public void setPackages(String packages) {
        this.packages = packages;
    }

    /**
     * Prints only aid, ad_from, title, url, slotid, codeid and eventid, and a null String prints
     * as null. The other fields, the trackers and pic included, are left out.
     */
    @Override
    public String toString() {
        return "AdFromInfo{aid=" + aid + ", ad_from=" + ad_from + ", title=" + title + ", url=" + url
                + ", slotid=" + slotid + ", codeid=" + codeid + ", eventid=" + eventid + "}";
    }
}
