/*
 * Carries the parameters of a single ad request, such as position id, container view, requested
 * count, express view size and reward settings, and is the type passed as adp or ObvaDexAD to
 * ObvaDexAdNative's load methods. Values are collected on the nested Builder through chained
 * setters and copied into a fresh instance by build(); ObvaDexAD itself exposes only getters, so
 * its fields are fixed once built. Anything not set keeps the Java default: null for strings, the
 * view and textSize, zero for the numbers.
 */
package com.obvadex.b.main.info;

import android.view.ViewGroup;

import org.json.JSONObject;

public class ObvaDexAD {
    /**
     * Filled only from the Builder, which starts it at -1 and has no setter for it, so a built
     * instance reports -1.
     */
    private int adResourese;
    private int isAppType;//广告类型
    private int count;//请求广告数量
    private String channelid;
    private String appid;
    private String objChannel;//目标渠道(可为空)
    private String userID;
    private String mediaExtra;
    /**
     * Plain floats, so width and height read 0f rather than null when never set.
     */
    private float expressViewWidth;
    private float expressViewHeight;
    private String extendExtra;//透传参数
    private String positionid;//平台id
    /**
     * Caller-supplied container; build copies the reference, so the instance and the builder share
     * the same ViewGroup.
     */
    private ViewGroup view;
    private String rewardName;
    private int rewardAmount;
    /**
     * Boxed Float, so it is null when setTextSize was never called, and unboxing it then throws
     * NullPointerException.
     */
    private Float textSize;
    private int rewardOrientation;
    private String adInfoData;

    /**
     * Filled through Builder.setAdCount; zero unless that setter was called.
     */
    public int getCount() {
        return count;
    }

    public String getAppid() {
        return appid;
    }

    public String getChannelid() {
        return channelid;
    }

    public String getAdInfoData() {
        return adInfoData;
    }

    public String getPositionid() {
        return positionid;
    }

    public ViewGroup getView() {
        return view;
    }

    public String getObjChannel() {
        return objChannel;
    }

    public String getRewardName() {
        return rewardName;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public String getUserID() {
        return userID;
    }

    public String getMediaExtra() {
        return mediaExtra;
    }

    public String getExtendExtra() {
        return extendExtra;
    }

    public int getAdResourese() {
        return adResourese;
    }

    public float getExpressViewWidth() {
        return expressViewWidth;
    }

    public float getExpressViewHeight() {
        return expressViewHeight;
    }

    public int getIsAppType() {
        return isAppType;
    }

    public Float getTextSize() {
        return textSize;
    }

    public int getRewardOrientation() {
        return rewardOrientation;
    }

    /**
     * Mutable collector with no synchronization; each setter stores one value and returns this, so
     * calls chain, e.g. new Builder().setPositionid(id).setAdCount(3).build(). Calling the same
     * setter again overwrites the earlier value.
     */
    public static class Builder {
        private String objChannel;
        private String adInfoData;
        private String channel;
        private String channelid;
        private String appid;
        private String userID;
        private JSONObject jsonMisc;     //目前未添加
        private String mediaExtra;
        private String extendExtra;//透传参数
        private String positionid;//平台id
        private String rewardName;//激励视频的奖品名字
        private int adResourese = -1;
        private int rewardAmount;
        private int rewardOrientation;
        private Float textSize;
        private int inforMationType;
        private float expressViewWidth;
        private float expressViewHeight;
        private int isAppType;//广告类型
        private int count;
        private ViewGroup view;


        public Builder setChannelid(String channelid) {
            this.channelid = channelid;
            return this;
        }

        public Builder setPositionid(String positionid) {
            this.positionid = positionid;
            return this;
        }

        public Builder setView(ViewGroup view) {
            this.view = view;
            return this;
        }

        public Builder setRewardName(String rewardName) {
            this.rewardName = rewardName;
            return this;
        }

        public Builder setRewardOrientation(int rewardOrientation) {
            this.rewardOrientation = rewardOrientation;
            return this;
        }

        public Builder setRewardAmount(int rewardAmount) {
            this.rewardAmount = rewardAmount;
            return this;
        }

        public Builder setUserID(String userID) {
            this.userID = userID;
            return this;
        }

        public Builder setMediaExtra(String mediaExtra) {
            this.mediaExtra = mediaExtra;
            return this;
        }

        public Builder setExtendExtra(String extendExtra) {
            this.extendExtra = extendExtra;
            return this;
        }

        public Builder setExpressViewWidth(float expressViewWidth) {
            this.expressViewWidth = expressViewWidth;
            return this;
        }

        public Builder setExpressViewHeight(float expressViewHeight) {
            this.expressViewHeight = expressViewHeight;
            return this;
        }

        public Builder setJSONMisc(JSONObject jsonMisc) {
            this.jsonMisc = jsonMisc;
            return this;
        }

        public Builder setObjChannel(String objChannel) {
            this.objChannel = objChannel;
            return this;
        }

        public Builder setIsAppType(int isAppType) {
            this.isAppType = isAppType;
            return this;
        }

        public Builder setTextSize(Float textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder setAdInfoData(String adInfoData) {
            this.adInfoData = adInfoData;
            return this;
        }

        /**
         * Stored as count and read back through getCount on the built object.
         */
        public Builder setAdCount(int count) {
            this.count = count;
            return this;
        }
        public Builder setAppid(String appid) {
            this.appid = appid;
            return this;
        }

        /**
         * Creates a new ObvaDexAD on every call and copies each value by assignment, so one
         * builder can produce several instances; strings and the view are shared references, and
         * setter calls made after build do not change instances already built.
         */
        public ObvaDexAD build() {
            ObvaDexAD da = new ObvaDexAD();
            da.positionid = positionid;
            da.view = view;
            da.mediaExtra = mediaExtra;
            da.extendExtra = extendExtra;
            da.rewardAmount = rewardAmount;
            da.rewardName = rewardName;
            da.rewardOrientation = rewardOrientation;
            da.userID = userID;
            da.adResourese = adResourese;
            da.expressViewWidth = expressViewWidth;
            da.expressViewHeight = expressViewHeight;
            da.objChannel = objChannel;
            da.isAppType = isAppType;
            da.textSize = textSize;
            da.adInfoData = adInfoData;
            da.count = count;
            da.appid =appid;
            da.channelid = channelid;
            return da;
        }

    }
}
