/*
 * Holds the ad server answer as nested beans. DataBean and UnionInfoBean have getters only, so
 * their values come solely from reflective filling, and any key absent from the JSON leaves null
 * or 0.
 */
package com.obvadex.infos;

import java.util.List;

/**
 * 广告服务器对 getAdURL 请求的应答（Gson 解析）。data 的每个内层列表是一个广告位的候选来源，按顺序轮询。
 */
public class NewAdInfo {

    /**
     * This is null when the answer lacks data, and inner lists may be null or empty too, so each
     * level needs a check before indexing.
     */
    private List<List<DataBean>> data;

    public List<List<DataBean>> getData() {
        return data;
    }

    public void setData(List<List<DataBean>> data) {
        this.data = data;
    }

    /**
     * 一个候选来源。ad_from：0 直客，1 百度，3 头条，5 广点通，10 久鑫，11/12 OPT。
     */
    public static class DataBean {

        private int ad_from;
        /**
         * A String here, while AdFromInfo keeps positionId as an int; UnionInfoBean carries its
         * own separate positionId.
         */
        private String positionId;
        /** 直客广告点击行为：2 下载应用，其余打开落地页 */
        private int action;
        private String title;
        private String description;
        private String click_url;
        /**
         * An int, so a missing value reads 0.
         */
        private int download_tip;
        private List<String> icon_url;
        private List<String> image_urls;
        private List<String> imp_trackers;
        private List<String> click_trackers;
        /**
         * One String, unlike imp_trackers and click_trackers, which are lists.
         */
        private String video_tracker;
        /**
         * Null for any entry whose JSON has no unionInfo object.
         */
        private UnionInfoBean unionInfo;

        public int getAd_from() {
            return ad_from;
        }

        public String getPositionId() {
            return positionId;
        }

        public int getAction() {
            return action;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getClick_url() {
            return click_url;
        }

        public int getDownload_tip() {
            return download_tip;
        }

        public List<String> getIcon_url() {
            return icon_url;
        }

        public List<String> getImage_urls() {
            return image_urls;
        }

        public List<String> getImp_trackers() {
            return imp_trackers;
        }

        public List<String> getClick_trackers() {
            return click_trackers;
        }

        public String getVideo_tracker() {
            return video_tracker;
        }

        public UnionInfoBean getUnionInfo() {
            return unionInfo;
        }

        @Override
        public String toString() {
            // Leaves out icon_url, the trackers, download_tip, description and unionInfo.
            return "DataBean{ad_from=" + ad_from + ", positionId=" + positionId + ", action=" + action
                    + ", title=" + title + ", click_url=" + click_url + ", image_urls=" + image_urls + "}";
        }
    }

    /**
     * 联盟广告（百度/头条/广点通…）的应用 id 与广告位 id。
     */
    public static class UnionInfoBean {

        private String appId;
        private String positionId;

        public String getAppId() {
            return appId;
        }

        public String getPositionId() {
            return positionId;
        }
    }
}
