/*
 * Plain configuration holder for one ad source: two string ids plus six PrcTextInfo slots, each
 * with a getter and a setter. Nothing is validated or defaulted, so every field stays null until
 * its setter is called, and each setter stores exactly the reference it is given.
 */
package com.obvadex.infos;

/**
 * 一家联盟广告（广点通、头条、百度、InMobi、讯飞）的初始化配置：应用 id、开屏位 id 与各类广告位。
 */
public class OtherAdInfo {

    /**
     * appId and openId are kept as plain strings; null and empty values are both stored unchanged.
     */
    private String appId;
    private String openId;
    /**
     * channel, detail and videoChannel are the slots without a Template suffix; the three fields
     * after them carry it.
     */
    private PrcTextInfo channel;
    private PrcTextInfo detail;
    private PrcTextInfo videoChannel;
    private PrcTextInfo channelTemplate;
    private PrcTextInfo detailTemplate;
    private PrcTextInfo a9vgTemplate;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public PrcTextInfo getChannel() {
        return channel;
    }

    public void setChannel(PrcTextInfo channel) {
        this.channel = channel;
    }

    public PrcTextInfo getDetail() {
        return detail;
    }

    public void setDetail(PrcTextInfo detail) {
        this.detail = detail;
    }

    public PrcTextInfo getVideoChannel() {
        return videoChannel;
    }

    public void setVideoChannel(PrcTextInfo videoChannel) {
        this.videoChannel = videoChannel;
    }

    public PrcTextInfo getChannelTemplate() {
        return channelTemplate;
    }

    public void setChannelTemplate(PrcTextInfo channelTemplate) {
        this.channelTemplate = channelTemplate;
    }

    public PrcTextInfo getDetailTemplate() {
        return detailTemplate;
    }

    public void setDetailTemplate(PrcTextInfo detailTemplate) {
        this.detailTemplate = detailTemplate;
    }

    public PrcTextInfo getA9vgTemplate() {
        return a9vgTemplate;
    }

    public void setA9vgTemplate(PrcTextInfo a9vgTemplate) {
        this.a9vgTemplate = a9vgTemplate;
    }

}
