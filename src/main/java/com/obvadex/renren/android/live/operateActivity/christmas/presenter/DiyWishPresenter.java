/*
 * Links DiyWishDataGet to a DiyWishUIInterface so queued wishes are shown one at a time. notifyUI
 * and dismissUI post their work onto the application handler. Each dismissal closes the current
 * wish and at once shows the next queued one, if any.
 */
package com.obvadex.renren.android.live.operateActivity.christmas.presenter;

import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.live.LiveRoomInfo;
import com.obvadex.renren.android.live.operateActivity.christmas.model.DiyWish;
import com.obvadex.renren.android.live.operateActivity.christmas.model.DiyWishDataGet;
import com.obvadex.renren.android.live.operateActivity.christmas.view.DiyWishUIInterface;

public class DiyWishPresenter {
    private DiyWishUIInterface mDiyWishUIInterface;
    private DiyWishDataGet mDiyWishDataGet;
    private LiveRoomInfo mLiveRoomInfo;

    /**
     * Registers this presenter with the data object, so later replies can call notifyUI and
     * dismissUI.
     */
    public DiyWishPresenter(DiyWishDataGet diyWishDataGet,DiyWishUIInterface diyWishUIInterface){
        this.mDiyWishDataGet = diyWishDataGet;
        this.mDiyWishUIInterface = diyWishUIInterface;
        this.mDiyWishDataGet.setmDiyWishPresenter(this);
    }

    public void setLiveRoomInfo(LiveRoomInfo liveRoomInfo){
        mLiveRoomInfo = liveRoomInfo;
        mDiyWishDataGet.setLiveRoomInfo(mLiveRoomInfo);
    }

    public void notifyUI(){
        RenrenApplication.getApplicationHandler().post(new Runnable() {
            @Override
            public void run() {
                showUI();
            }
        });

    }


    public void showUI(){
        Log.v("xuyuan","展示数据");
        // While a wish is on screen nothing is polled, so new wishes wait in the queue until
        // dismissUI runs.
        if(mDiyWishUIInterface.isShowing()){
            return;
        }else{
            // Polling removes the wish from the queue; an empty queue returns null and nothing is
            // shown.
            DiyWish data = mDiyWishDataGet.getFirstData();
            if(data != null) {
                mDiyWishUIInterface.updateData(data);
                mDiyWishUIInterface.show();
            }
        }
    }

    public void dismissUI(){
        RenrenApplication.getApplicationHandler().post(new Runnable() {
            @Override
            public void run() {
                // Dismiss comes before showUI so that isShowing is false and the next wish can be
                // polled.
                mDiyWishUIInterface.dismiss();
                showUI();
            }
        });

    }

    public void getDataFromNet(){
        mDiyWishDataGet.getNewData();
    }

    public void receiveWish(DiyWish wish){
        mDiyWishDataGet.receiveWish(wish);
    }

    public void cancelWish(DiyWish wish){
        mDiyWishDataGet.cancelWish(wish);
    }



}
