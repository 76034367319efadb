/*
 * Holds a LiveRoomInfo and the master's LiveRoomAudienceModel, supplied together through the
 * two-argument constructor or separately through the setters. The no-argument constructor leaves
 * both null until a setter is called.
 */
package com.obvadex.renren.android.live;

import com.obvadex.renren.android.live.model.LiveRoomAudienceModel;

public class LiveVideoDataHelper {
    private String TAG = LiveVideoDataHelper.class.getSimpleName();
    private LiveRoomInfo mLiveRoomInfo;
    private LiveRoomAudienceModel masterInfoModel;

    public LiveVideoDataHelper() {

    }

    public LiveVideoDataHelper(LiveRoomInfo mLiveRoomInfo, LiveRoomAudienceModel masterInfoModel) {
        this.mLiveRoomInfo = mLiveRoomInfo;
        this.masterInfoModel = masterInfoModel;
    }

    public void setMLiveRoomInfo(LiveRoomInfo mLiveRoomInfo) {
        this.mLiveRoomInfo = mLiveRoomInfo;
    }

    public void setMasterInfoModel(LiveRoomAudienceModel masterInfoModel) {
        this.masterInfoModel = masterInfoModel;
    }
}
