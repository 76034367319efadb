/*
 * Fetches new DIY wishes for the current room, queues them, and sends accept and cancel requests,
 * reporting back to DiyWishPresenter. getNewData sends the id of the last queued wish.
 * getDataSuccess parses the reply, appends each DiyWish to the helper queue, advances lastIndex
 * and asks the presenter to refresh, and the presenter then takes wishes one at a time through
 * getFirstData. setLiveRoomInfo must run before any request, and setmDiyWishPresenter is called by
 * the presenter's constructor.
 */
package com.obvadex.renren.android.live.operateActivity.christmas.model;

import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.live.LiveRoomInfo;
import com.obvadex.renren.android.live.operateActivity.christmas.ServiceProvider.DiyDataProvider;
import com.obvadex.renren.android.live.operateActivity.christmas.bis.DiyWishDataHelper;
import com.obvadex.renren.android.live.operateActivity.christmas.presenter.DiyWishPresenter;
import com.obvadex.renren.android.live.util.INetResponseWrapperForLive;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponseWrapper;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

public class DiyWishDataGet implements DiyWishDataInterface{

    private LiveRoomInfo mLiveRoomInfo;
    /**
     * Id of the newest DIY wish queued so far; it is 0 until the first reply that holds one.
     */
    private int lastIndex = 0;
    private DiyWishDataHelper mDiyWishDataHelper = new DiyWishDataHelper();
    private DiyWishPresenter mDiyWishPresenter;

    public void setLiveRoomInfo(LiveRoomInfo liveRoomInfo){
        mLiveRoomInfo = liveRoomInfo;
    }

    public void setmDiyWishPresenter(DiyWishPresenter mDiyWishPresenter) {
        this.mDiyWishPresenter = mDiyWishPresenter;
    }

    public void getNewData(){//从上次拉到的位置之后拉取新的许愿数据
        Log.v("xuyuan","数据开始拉取");
        INetResponseWrapperForLive reponse = new INetResponseWrapperForLive() {
            @Override
            public void onSuccess(INetRequest iNetRequest, JsonObject action) {
                Log.v("xuyuan","数据返回成功");
                getDataSuccess(action);
            }

            @Override
            public void onFailed(INetRequest iNetRequest, JsonValue jsonValue) {
                super.onFailed(iNetRequest, jsonValue);
                Log.v("xuyuan","数据返回失败");
                getDataFail();
            }
        };
        // Without room info no request is sent and the response object is dropped.
        if(mLiveRoomInfo == null){
            return;
        }
        Log.v("xuyuan",mLiveRoomInfo.playerId + " " + mLiveRoomInfo.id + " " + lastIndex);
        DiyDataProvider.getNewWish(mLiveRoomInfo.playerId, mLiveRoomInfo.id, lastIndex, reponse);
    }

    public DiyWish getFirstData(){
        return mDiyWishDataHelper.poll();
    }

    @Override
    public void getDataSuccess(JsonObject jsonObject) {
        if(jsonObject != null) {
            // "result" carries the count; zero or below means nothing new, and the queue,
            // lastIndex and the UI stay as they are.
            int count = (int) jsonObject.getNum("result");
            if(count <= 0){
                return;
            }

            JsonArray array = jsonObject.getJsonArray("wishInfoList");
            if(array == null){
                return;
            }

            for(int i=0;i<array.size();i++){
                ChristmasWishModel model = ChristmasWishModel.parseModel((JsonObject)array.get(i));
                // Entries of other types are skipped. lastIndex ends on the id of the last DIY
                // wish in array order, so ids 7, 9, 8 leave it at 8.
                if(model instanceof DiyWish){
                    Log.v("xuyuan","加入数据");
                    mDiyWishDataHelper.add((DiyWish)model);
                    lastIndex = model.id;
                }
            }

            // The presenter is told once per reply, after all entries are queued.
            if(mDiyWishPresenter != null){
                mDiyWishPresenter.notifyUI();
            }

        }

    }

    @Override
    public void getDataFail() {

    }

    public void receiveWish(final DiyWish diyWish){
        INetResponseWrapper reponse = new INetResponseWrapper() {
            @Override
            public void onSuccess(INetRequest iNetRequest, JsonObject obj) {
                if(obj != null) {
                    // Each listed code marks the wish accepted and closes the dialog, with the
                    // error codes showing a toast first. Any other code leaves the wish and the
                    // dialog unchanged.
                    int result = (int) obj.getNum("result");
                    switch (result){
                        case 1://成功
                            diyWish.isReceived = 1;
                            if(mDiyWishPresenter != null){
                                mDiyWishPresenter.dismissUI();
                            }
                            break;
                        case -1://服务端错误
                        case -2:
                        case -3:
                        case -5:
                            Methods.showToast("服务出错",true);
                            diyWish.isReceived = 1;
                            if(mDiyWishPresenter != null){
                                mDiyWishPresenter.dismissUI();
                            }
                            break;
                        case -4://发起者人人果不足
                            Methods.showToast("愿望发起者人人果不足",true);
                            diyWish.isReceived = 1;
                            if(mDiyWishPresenter != null){
                                mDiyWishPresenter.dismissUI();
                            }
                            break;
                    }

                }
            }
        };

        if(diyWish != null){
            // Sends action type 1; mLiveRoomInfo must already be set at this point.
            DiyDataProvider.handleWish(diyWish.id,mLiveRoomInfo.playerId,mLiveRoomInfo.id,1,reponse);
        }


    }

    public void cancelWish(final DiyWish diyWish){
        INetResponseWrapper reponse = new INetResponseWrapper() {
            @Override
            public void onSuccess(INetRequest iNetRequest, JsonObject obj) {
                if(obj != null) {
                    int result = (int) obj.getNum("result");
                    // Only a result of 1 marks the wish cancelled and closes the dialog; on any
                    // other reply the dialog stays open.
                    if(result == 1){
                        diyWish.isReceived = 2;
                        if(mDiyWishPresenter != null){
                            mDiyWishPresenter.dismissUI();
                        }
                    }
                }
            }
        };

        if(diyWish != null){
            // Sends action type 2.
            DiyDataProvider.handleWish(diyWish.id,mLiveRoomInfo.playerId,mLiveRoomInfo.id,2,reponse);
        }

    }

}
