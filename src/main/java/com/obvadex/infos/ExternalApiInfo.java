/*
 * A mutable holder with no logic: each getter returns exactly the reference its setter stored. A
 * list is therefore shared with whoever set it, and any field never set reads null.
 */
package com.obvadex.infos;

import java.util.ArrayList;

/**
 * ad_from 7（讯飞 API 广告）应答中的 externalApiInfo：素材、落地页/下载地址与各阶段监测地址。
 */
public class ExternalApiInfo {

    private String title;
    private String sub_title;
    /**
     * Kept as a String; nothing here turns it into a code or checks its value.
     */
    private String adtype;
    private String ad_url;
    /**
     * deep_link and ad_url are separate Strings, and this class does not choose between them or
     * fall back from one to the other.
     */
    private String deep_link;
    private String package_name;
    /**
     * The lists are declared as ArrayList rather than List, so the setters accept only that class,
     * and a caller holding another List must copy it into an ArrayList first.
     */
    private ArrayList<String> pic;
    /**
     * Each monitor field is a list, so one event can carry several addresses; a null list and an
     * empty one are different values here.
     */
    private ArrayList<String> wn_monitors;
    private ArrayList<String> clk_monitors;
    /**
     * The four inst_* lists are independent fields, each null until its own setter runs.
     */
    private ArrayList<String> inst_downstart_url;
    private ArrayList<String> inst_downsucc_url;
    private ArrayList<String> inst_installstart_url;
    private ArrayList<String> inst_installsucc_url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public String getAdtype() {
        return adtype;
    }

    public void setAdtype(String adtype) {
        this.adtype = adtype;
    }

    public String getAd_url() {
        return ad_url;
    }

    public void setAd_url(String ad_url) {
        this.ad_url = ad_url;
    }

    public String getDeep_link() {
        return deep_link;
    }

    public void setDeep_link(String deep_link) {
        this.deep_link = deep_link;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public ArrayList<String> getPic() {
        return pic;
    }

    public void setPic(ArrayList<String> pic) {
        this.pic = pic;
    }

    public ArrayList<String> getWn_monitors() {
        return wn_monitors;
    }

    public void setWn_monitors(ArrayList<String> wn_monitors) {
        this.wn_monitors = wn_monitors;
    }

    public ArrayList<String> getClk_monitors() {
        return clk_monitors;
    }

    public void setClk_monitors(ArrayList<String> clk_monitors) {
        this.clk_monitors = clk_monitors;
    }

    public ArrayList<String> getInst_downstart_url() {
        return inst_downstart_url;
    }

    public void setInst_downstart_url(ArrayList<String> inst_downstart_url) {
        this.inst_downstart_url = inst_downstart_url;
    }

    public ArrayList<String> getInst_downsucc_url() {
        return inst_downsucc_url;
    }

    public void setInst_downsucc_url(ArrayList<String> inst_downsucc_url) {
        this.inst_downsucc_url = inst_downsucc_url;
    }

    public ArrayList<String> getInst_installstart_url() {
        return inst_installstart_url;
    }

    public void setInst_installstart_url(ArrayList<String> inst_installstart_url) {
        this.inst_installstart_url = inst_installstart_url;
    }

    public ArrayList<String> getInst_installsucc_url() {
        return inst_installsucc_url;
    }

    public void setInst_installsucc_url(ArrayList<String> inst_installsucc_url) {
        this.inst_installsucc_url = inst_installsucc_url;
    }

}
