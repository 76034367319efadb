package com.obvadex.ad.sdk.api;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

/**
 * 广告请求类
 * 使用AdRequest.Builder构建广告请求
 */
public class AdRequest {

    public static final int DEFAULT_TIMEOUT_MS = 5000;

    public String codeId;              //广告id
    public String adData;              //广告数据
    public Activity activity;          //activity
    public int timeout;                //超时时间
    public int adType = -1;            //广告类型
    public ViewGroup adContainer;      //广告容器
    public int volume = -1;            //音量
    public boolean supportDeepLink = true;    //支持deeplink

    //激励视频
    public String rewardName;          //奖励名
    public int rewardAmount;           //奖励数量
    public String rewardUserID;        //用来标识用户的唯一ID
    public int rewardOrientation;      //激励视频方向
    public int rewardImageWidth;       //激励视频奖励的图片宽
    public int rewardImageHeight;      //激励视频奖励的图片高
    public String rewardExtra;         //扩展字段

    public IRecycler recycler;

    private AdRequest() {
    }

    public Activity getActivity() {
        return activity;
    }

    public ViewGroup getAdContainer() {
        return adContainer;
    }

    public String getAdData() {
        return adData;
    }

    public int getAdType() {
        return adType;
    }

    public String getCodeId() {
        return codeId;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public String getRewardExtra() {
        return rewardExtra;
    }

    public int getRewardImageHeight() {
        return rewardImageHeight;
    }

    public int getRewardImageWidth() {
        return rewardImageWidth;
    }

    public String getRewardName() {
        return rewardName;
    }

    public int getRewardOrientation() {
        return rewardOrientation;
    }

    public String getRewardUserID() {
        return rewardUserID;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getVolume() {
        return volume;
    }

    public boolean isSupportDeepLink() {
        return supportDeepLink;
    }

    public void recycle() {
        if (recycler != null) {
            recycler.recycle();
        }
        this.codeId = null;
        this.adData = null;
        this.rewardName = null;
        this.rewardUserID = null;
        this.rewardExtra = null;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setRecycler(IRecycler recycler) {
        this.recycler = recycler;
    }

    public static class Builder {
        public Activity activity;              //activity
        public String codeId;                  //广告id
        public String adData;                  //广告数据
        public int timeout = DEFAULT_TIMEOUT_MS;//超时时间
        public ViewGroup adContainer;          //广告容器
        public int volume;                     //音量
        public boolean supportDeepLink = true; //支持deeplink

        //激励视频
        public String rewardName;          //奖励名
        public int rewardAmount;           //奖励数量
        public String rewardUserID = "";   //用来标识用户的唯一ID
        public int rewardOrientation = -1; //激励视频方向
        public int rewardImageWidth = 1080;      //激励视频奖励的图片宽,默认1080
        public int rewardImageHeight = 1920;     //激励视频奖励的图片高,默认1920
        public String rewardExtra;         //扩展字段

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public AdRequest build() {
            AdRequest adRequest = new AdRequest();
            if (TextUtils.isEmpty(codeId)) {
                throw new RuntimeException("codeId is empty");
            }

            if (activity == null) {
                throw new RuntimeException("activity is null");
            }
            adRequest.activity = activity;
            adRequest.codeId = codeId;
            adRequest.adData = adData;
            adRequest.timeout = timeout;
            adRequest.adContainer = adContainer;
            adRequest.volume = volume;
            adRequest.supportDeepLink = supportDeepLink;

            adRequest.rewardName = rewardName;
            adRequest.rewardAmount = rewardAmount;
            adRequest.rewardUserID = rewardUserID;
            if (rewardOrientation == -1) {
                try {
                    rewardOrientation = activity.getResources().getConfiguration().orientation;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            adRequest.rewardOrientation = rewardOrientation;
            adRequest.rewardImageWidth = rewardImageWidth;
            adRequest.rewardImageHeight = rewardImageHeight;
            adRequest.rewardExtra = rewardExtra;
            return adRequest;
        }

        public Builder setAdContainer(ViewGroup adContainer) {
            this.adContainer = adContainer;
            return this;
        }

        public Builder setAdData(String adData) {
            this.adData = adData;
            return this;
        }

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setRewardAmount(int rewardAmount) {
            this.rewardAmount = rewardAmount;
            return this;
        }

        public Builder setRewardExtra(String rewardExtra) {
            this.rewardExtra = rewardExtra;
            return this;
        }

        public Builder setRewardImageHeight(int rewardImageHeight) {
            this.rewardImageHeight = rewardImageHeight;
            return this;
        }

        public Builder setRewardImageWidth(int rewardImageWidth) {
            this.rewardImageWidth = rewardImageWidth;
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

        public Builder setRewardUserID(String rewardUserID) {
            this.rewardUserID = rewardUserID;
            return this;
        }


        public Builder setSupportDeepLink(boolean supportDeepLink) {
            this.supportDeepLink = supportDeepLink;
            return this;
        }

        public Builder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder setVolume(int volume) {
            this.volume = volume;
            return this;
        }
    }

}
