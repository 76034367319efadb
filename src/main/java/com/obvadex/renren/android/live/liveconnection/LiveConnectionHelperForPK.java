/*
 * Turns each PKData snapshot into connection actions for two-broadcaster PK mode, either on the
 * broadcaster's recording screen or in a viewer's live room, depending on which constructor built
 * the object. On the broadcaster side, processForPKPlayer works out whether the user is initiator
 * or invitee and hides or restores the screen's connect controls. It then builds a LiveConnectItem
 * for LiveConnectHelper, fetching the other broadcaster's name and avatar through profileGetInfo
 * when they are not yet cached. On the viewer side, processForViewer finds the opponent from the
 * room ids and passes the cached or fetched profile to LiveConnectionHelperForViewer. An all-zero
 * snapshot ends the PK and clears the cached state, while a snapshot whose server time lies
 * outside the start–end window triggers no connection action.
 */
package com.obvadex.renren.android.live.liveconnection;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.obvadex.renren.android.live.BaseLiveRoomFragment;
import com.obvadex.renren.android.live.livecall.ILiveCaller;
import com.obvadex.renren.android.live.recorder.LiveRecorderActivity;
import com.obvadex.renren.android.live.recorder.liveconnect.LiveConnectHelper;
import com.obvadex.renren.android.live.recorder.liveconnect.LiveConnectItem;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

/**
 * Function:连麦PK模块
 */
public class LiveConnectionHelperForPK {

    public static final String TAG = "LiveConnectionHelperForPK";

    /**
     * Set only in the in-progress branch, once no ordinary call needs stopping; the all-zero
     * snapshot that follows tears the PK down only when this is true, so with it false such a
     * snapshot does nothing.
     */
    public boolean doingPKForPlayer = false; //主播端当前是否为PK进行状态
    /**
     * Recomputed by setPKPlayerIdentity from the snapshot's two ids at the start of every
     * processForPKPlayer call, and reset to 0 when a PK ends; only 1 and 2 let the in-progress
     * branch run.
     */
    private int playerIdentity = 0; //0->非PK主播，1->发起方，2->被邀请方
    private LiveRecorderActivity mActivity; //视频采集界面
    private BaseLiveRoomFragment mFragment; //观看端fragment
    private LiveConnectHelper mConnectHelper;
    private LiveConnectionHelperForViewer mConnectHelperForViewer;
    /**
     * Filled from the profile response; while both this and the avatar field are empty, each
     * processForPKPlayerOne or processForPKPlayerTwo call sends another profile request instead of
     * using the cache.
     */
    private String otherPKPlayerNameForPlayer = null; //主播端用来缓存名字
    private String otherPKPlayerHeadUrlForPlayer = null; //主播端用来缓存头像
    /**
     * Set from the room-id match in processForViewer and cleared to 0 when the PK ends; it keeps
     * its previous value if the watched room matches neither PK room.
     */
    public long otherPKPlayerIdForViewer; //观看端PK主播id
    public long otherPKPlayerRoomIdForViewer; //观看端PK主播roomid
    private String otherPKPlayerNameForViewer; //观看端用来缓存名字
    private String otherPKPlayerHeadUrlForViewer; //观看端用来缓存头像
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private ILiveCaller mLiveCaller;
    /**
     * Guards the invitee's call to onStartCallAndSetView; it is set just before that call and
     * cleared when the PK ends or the other side goes offline, so a later online snapshot can
     * start the call again.
     */
    public boolean isProcessedForPKPlayerTwo = false; //是否已经调用了onStartCallAndSetView
    /**
     * Remembers the more-options icon's visibility across the whole PK, because the first
     * in-progress snapshot hides the icon and later snapshots would otherwise read GONE.
     */
    private boolean isMoreIconVisibleBeforePK = false; //开启PK连麦前，更多选项按钮可见状态，默认不可见
    /**
     * True until the viewer's connection view has been placed once in a PK; passed to
     * setLiveConnectViewForPKViewer and set back to true when the PK ends.
     */
    private boolean isNeedResetViewPosition = true; //是否需要重新配置观看端显示View位置
    private boolean doingPKForViewer = false; //观看端当前是否为PK进行状态

    /**
     * for 观看直播间
     * @param fragment
     * @param connectHelperForViewer
     */
    public LiveConnectionHelperForPK(BaseLiveRoomFragment fragment, LiveConnectionHelperForViewer connectHelperForViewer) {
        // Objects built this way leave mActivity, mConnectHelper and mLiveCaller null, so only
        // processForViewer suits them.
        if(fragment!=null) {
            this.mFragment = fragment;
        }
        if(connectHelperForViewer!=null) {
            this.mConnectHelperForViewer = connectHelperForViewer;
        }
    }

    /**
     * for 采集界面
     * @param activity
     * @param connectHelper
     * @param liveCaller
     */
    public LiveConnectionHelperForPK(LiveRecorderActivity activity,LiveConnectHelper connectHelper,ILiveCaller liveCaller) {
        // Objects built this way leave mFragment and mConnectHelperForViewer null, so only
        // processForPKPlayer suits them.
        if(activity!=null) {
            this.mActivity = activity;
        }
        if(connectHelper!=null) {
            this.mConnectHelper = connectHelper;
        }
        if(liveCaller!=null) {
            this.mLiveCaller = liveCaller;
        }
    }

    /**
     * PK数据实体类
     */
    public static class PKData {
        /**
         * The fields are private but read directly by the outer class, which Java allows for a
         * nested class; start, end and server time all 0 together mean no PK.
         */
        private long pkPlayerOneId = 0l;//PK发起方主播id
        private long pkPlayerTwoId = 0l;//PK被邀请方主播id
        /**
         * The broadcaster side acts only on 0 and 1; with the default -1, an in-progress snapshot
         * marks the PK active but starts or suspends nothing.
         */
        private int onlineState = -1;// 对方主播在线状态 0->下线  1->在线
        private long pkEndTime = 0l;// PK结束时间
        private long serverTime = 0l;// 服务器时间
        private long pkStartTime = 0l;// PK启动时间
        private long pkPlayerOneRoomId;
        private long pkPlayerTwoRoomId;

        public PKData(long pkPlayerOneId, long pkPlayerTwoId, int state, long pkEndTime, long serverTime, long pkStartTime, long pkPlayerOneRoomId, long pkPlayerTwoRoomId) {
            this.pkPlayerOneId = pkPlayerOneId;
            this.pkPlayerTwoId = pkPlayerTwoId;
            this.onlineState = state;
            this.pkEndTime = pkEndTime;
            this.serverTime = serverTime;
            this.pkStartTime = pkStartTime;
            this.pkPlayerOneRoomId = pkPlayerOneRoomId;
            this.pkPlayerTwoRoomId = pkPlayerTwoRoomId;
        }
    }

    /**
     * 主播端处理PK数据
     * @param data
     */
    public void processForPKPlayer(PKData data) {
        // Identity is recomputed first so the branches below use this snapshot's ids; for example,
        // with pkPlayerOneId 7, pkPlayerTwoId 9 and Variables.user_id 9, the user is the invitee,
        // identity 2.
        setPKPlayerIdentity(data.pkPlayerOneId,data.pkPlayerTwoId);
        // Teardown runs only if an earlier snapshot had marked the PK active.
        if(data.pkStartTime == 0 && data.pkEndTime == 0 && data.serverTime==0){
            Log.i("yj","主态-服务下发PK数据全部为0");
            if(doingPKForPlayer && mConnectHelper != null){
                Log.i("yj","主态-PK刚结束,恢复默认值");
                mConnectHelper.onStopConnect();
                isProcessedForPKPlayerTwo = false;
                playerIdentity = 0;
                otherPKPlayerNameForPlayer = null;
                otherPKPlayerHeadUrlForPlayer = null;
                // Restores the controls hidden at PK start: if the screen's isVisible flag is set,
                // the connect button and divider reappear and the more icon returns to its pre-PK
                // state; otherwise all three stay gone.
                if(mActivity.mExchangeScreenBtn != null){
                    Log.i("yj","主态-PK结束后恢复直播间连线按钮的状态");
                    if(mActivity.isVisible){
                        mActivity.mExchangeScreenBtn.setVisibility(View.VISIBLE);
                        mActivity.divider.setVisibility(View.VISIBLE);
                        if(isMoreIconVisibleBeforePK) {
                            mActivity.moreIcon.setVisibility(View.VISIBLE);
                        }else {
                            mActivity.moreIcon.setVisibility(View.GONE);
                        }
                    }else {
                        mActivity.mExchangeScreenBtn.setVisibility(View.GONE);
                        mActivity.divider.setVisibility(View.GONE);
                        mActivity.moreIcon.setVisibility(View.GONE);
                    }
                }
                // Cleared after use so the next PK captures the icon state afresh.
                isMoreIconVisibleBeforePK = false;
                doingPKForPlayer = false;
            }
        }else {
            //判断当前时间是否在PK启动与结束时间内
            if(data.serverTime >= data.pkStartTime && data.serverTime <= data.pkEndTime
                    && (playerIdentity == 1 || playerIdentity == 2)){
                // Reached only when the server time lies inside the inclusive range from pkPlayer
                // start to end and the user is one of the two broadcasters; for example, with
                // start 1000 and end 2000, server 2000 qualifies and server 2001 does nothing.
                Log.i("yj","主态-PK进行时");
                if(mActivity.mExchangeScreenBtn != null){
                    Log.i("yj","主态-PK开始后隐藏直播间连线按钮的状态");
                    //连麦PK开启时隐藏直播间连线按钮，并隐藏更多选项按钮
                    mActivity.mExchangeScreenBtn.setVisibility(View.GONE);
                    mActivity.divider.setVisibility(View.GONE);
                    // Once true, this stays true for the whole PK, since after the first pass the
                    // icon is already GONE and the getVisibility test alone would turn the flag
                    // false.
                    if(isMoreIconVisibleBeforePK || mActivity.moreIcon.getVisibility() == View.VISIBLE) {
                        isMoreIconVisibleBeforePK = true;
                    }else {
                        isMoreIconVisibleBeforePK = false;
                    }
                    mActivity.moreIcon.setVisibility(View.GONE);
                }
                // On the first in-progress snapshot an ordinary call may still be active; it is
                // stopped and doingPKForPlayer stays false, so a later snapshot that sees no call
                // falls into the else branch and starts the PK connection.
                if(mConnectHelper != null && !doingPKForPlayer && mLiveCaller.isOnCalling()){
                    /*
                      PK刚开始时直播间内可能还有其他正在进行的普通连麦，
                      这里统一强制结束此前的连麦
                    */
                    Log.i("yj", "主态-PK刚开始时结束该直播间内其他正在连麦的");
                    mConnectHelper.onStopConnect();
                }else {
                    // Once the PK is marked active, the branch above can no longer end a call
                    // until the PK ends, so the PK's own call survives later snapshots.
                    doingPKForPlayer = true;
                    /*PK双方都在线的情况*/
                    if(data.onlineState == 1) {
                        Log.i("yj","主态-PK双方主播都在线");
                        // An established call is left alone while both sides stay online, so
                        // repeated snapshots do not restart it.
                        if(mLiveCaller.isOnCalling()){
                            Log.i("yj", "主态-PK时段内已经成功建立连麦，之后轮询若双方都在线连麦状态不更改");
                        }else{
                            // The initiator sends the request only once the caller is registered;
                            // otherwise a later snapshot tries again.
                            if(playerIdentity == 1){
                                Log.i("yj", "主态-尚未连麦成功,主播A发起连麦");
                                if(mLiveCaller.isRegisterd()) {
                                    Log.i("yj","主态-mLiveCaller已经注册，主播A正式发起连麦");
                                    processForPKPlayerOne(data.pkPlayerOneId,data.pkPlayerTwoId,data.pkPlayerTwoRoomId,data.onlineState);
                                }
                            }else{
                                Log.i("yj", "主态-尚未连麦成功,主播B发起连麦");
                                if(mLiveCaller.isRegisterd()) {
                                    Log.i("yj", "主态-mLiveCaller已经注册");
                                    // Skipped once the delayed start has set
                                    // isProcessedForPKPlayerTwo.
                                    if(!isProcessedForPKPlayerTwo) {
                                        Log.i("yj","主态-mLiveCaller已经注册，且isProcessedForPKPlayerTwo为false，主播B正式发起连麦");
                                        processForPKPlayerTwo(data.pkPlayerOneId,data.pkPlayerTwoId,data.pkPlayerTwoRoomId,data.onlineState);
                                    }
                                }
                            }
                        }
                    }else if(data.onlineState == 0){
                        // With the other broadcaster offline, a live call is suspended through
                        // onSuspendConnect(true, null); without a call, the initiator or invitee
                        // path builds an item and suspends with it.
                        Log.i("yj","主态-对方主播掉线");
                        if(mLiveCaller.isOnCalling()){
                            /*连麦进行时对方掉线*/
                            Log.i("yj","主态-连麦PK进行时对方掉线，展示中断状态");
                            // The invitee clears its start flag so that when the other side
                            // returns, a fresh delayed onStartCallAndSetView can run.
                            if(playerIdentity == 2){
                                //记得恢复存储的状态
                                isProcessedForPKPlayerTwo = false;
                            }
                            mConnectHelper.onSuspendConnect(true,null);
                        }else{
                            Log.i("yj","主态-PK连麦推流已断开，对方就掉线，展示中断状态");
                            // Uses the same registration check as the online path; the item
                            // carries onlineState 0, which makes the helpers call
                            // onSuspendConnect(false, item) instead of connecting.
                            if(playerIdentity == 1){
                                if(mLiveCaller.isRegisterd()){
                                    Log.i("yj","主态-mLiveCaller已经注册，主播A展示中断状态");
                                    processForPKPlayerOne(data.pkPlayerOneId,data.pkPlayerTwoId,data.pkPlayerTwoRoomId,data.onlineState);
                                }
                            }else{
                                if(mLiveCaller.isRegisterd()){
                                    Log.i("yj","主态-mLiveCaller已经注册，主播B展示中断状态");
                                    processForPKPlayerTwo(data.pkPlayerOneId,data.pkPlayerTwoId,data.pkPlayerTwoRoomId,data.onlineState);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private void setPKPlayerIdentity(long pkPlayerOneId, long pkPlayerTwoId) {
        // Equal ids, including both 0, mean no valid pairing, so the user counts as a non-PK
        // broadcaster.
        if(pkPlayerOneId == pkPlayerTwoId){
            playerIdentity = 0;
            return;
        }
        // The initiator id is tested first; the user gets identity 1 or 2 only by matching one of
        // the two ids exactly.
        if(pkPlayerOneId == Variables.user_id){
            playerIdentity = 1;
        }else if(pkPlayerTwoId == Variables.user_id){
            playerIdentity = 2;
        }else {
            playerIdentity = 0;
        }
    }

    /**
     * Looks up the other broadcaster's profile, caches its name and avatar, then completes the
     * item on the UI thread the same way the caller does with a cached profile; on an error
     * response nothing is cached, so the next snapshot asks again.
     */
    private void getOtherPKPlayerInfo(final long otherPKPlayerId, final LiveConnectItem item, final int onlineState) {
        ServiceProvider.profileGetInfo(otherPKPlayerId, 0, new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {
                final JsonObject result = (JsonObject) response;
                if (Methods.noError(request, result, false)) {
                    mActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            otherPKPlayerNameForPlayer = result.getString("user_name");
                            otherPKPlayerHeadUrlForPlayer = result.getString("main_url");
                            // guestId shows which path built the item: if it equals the user, it
                            // is the initiator's item, so the profile fills the target fields and
                            // it is stored as the request item; otherwise the profile fills the
                            // guest fields and it is stored as the response item.
                            if (item.guestId == Variables.user_id) {
                                item.toUrl = result.getString("main_url");
                                item.toName = result.getString("user_name");
                                mConnectHelper.setRequestConnectItem(item);
                                if(onlineState == 0){
                                    mConnectHelper.onSuspendConnect(false,item);
                                }
                            } else {
                                item.url = result.getString("main_url");
                                item.name = result.getString("user_name");
                                mConnectHelper.setResponseConnectItem(item);
                                if(onlineState == 0){
                                    //记得恢复存储的状态
                                    isProcessedForPKPlayerTwo = false;
                                    mConnectHelper.onSuspendConnect(false,item);
                                }else {
                                	/*连麦状态为B主播则依旧延时等待startCall操作*/
                                    mainHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // After 5000 ms the call starts only if none is active
                                            // and no earlier delayed task has started it; the flag
                                            // is set before the call so a second pending task
                                            // skips.
                                            if(!mLiveCaller.isOnCalling() && !isProcessedForPKPlayerTwo){
                                                Log.i("yj","主态-PK主播B调用onStartCallAndSetView");
                                                isProcessedForPKPlayerTwo = true;
                                                mConnectHelper.onStartCallAndSetView();
                                            }
                                        }
                                    },5000);
                                }

                            }
                        }
                    });
                }
            }
        }, false, 1);
    }

    /**
     * The first argument becomes guestId, the second toId and the third roomId. processForPKPlayer
     * passes the initiator id, the invitee id and the invitee's room id in that order, so the
     * initiator is the guest calling into the invitee's room, and the second argument's profile is
     * fetched when uncached.
     */
    private void processForPKPlayerOne(long pkPlayerTwoId, long pkPlayerOneId, long pkPlayerOneRoomId, int onlineState) {
        LiveConnectItem item = new LiveConnectItem();
        item.roomId = pkPlayerOneRoomId;
        item.guestId = pkPlayerTwoId;
        item.toId = pkPlayerOneId;
        item.url = Variables.head_url;
        item.name = Variables.user_name;
        item.isPlayer = 1;
        item.state = 1;
        // True for the initiator, since the caller passes the user's own id as the first argument.
        if(Variables.user_id == item.guestId){
            item.isRequester = true;
        }else {
            item.isRequester = false;
        }
        // The cache counts as known if either the name or the avatar is non-empty.
        if(TextUtils.isEmpty(otherPKPlayerNameForPlayer) && TextUtils.isEmpty(otherPKPlayerHeadUrlForPlayer)){
            Log.i("yj","主态-PK主播B的名字和头像信息未知，调接口获取数据");
            getOtherPKPlayerInfo(pkPlayerOneId,item,onlineState);
        }else {
            Log.i("yj","主态-PK主播B的名字和头像已知");
            item.toUrl = otherPKPlayerHeadUrlForPlayer;
            item.toName = otherPKPlayerNameForPlayer;
            mConnectHelper.setRequestConnectItem(item);
            if(onlineState == 0){
                mConnectHelper.onSuspendConnect(false,item);
            }
        }
    }

    /**
     * The initiator becomes guestId and the user, as invitee, becomes toId in its own room, with
     * its own name and avatar as the target fields.
     */
    private void processForPKPlayerTwo(long pkPlayerOneId,long pkPlayerTwoId, long pkPlayerTwoRoomId, int onlineState) {
        LiveConnectItem item = new LiveConnectItem();
        item.roomId = pkPlayerTwoRoomId;
        item.guestId = pkPlayerOneId;
        item.toId = pkPlayerTwoId;
        item.isPlayer = 1;
        item.state = 1;
        item.toUrl = Variables.head_url;
        item.toName = Variables.user_name;
        // False for the invitee, since guestId is the other broadcaster.
        if(Variables.user_id == item.guestId){
            item.isRequester = true;
        }else {
            item.isRequester = false;
        }
        // Shares the cache with the initiator path; when it is empty, the initiator's profile is
        // fetched and the flow continues inside getOtherPKPlayerInfo.
        if(TextUtils.isEmpty(otherPKPlayerNameForPlayer) && TextUtils.isEmpty(otherPKPlayerHeadUrlForPlayer)){
            Log.i("yj","主态-PK主播A的名字和头像信息未知，调接口获取数据");
            getOtherPKPlayerInfo(pkPlayerOneId,item,onlineState);
        }else {
            Log.i("yj","主态-PK主播A的名字和头像已知");
            item.url = otherPKPlayerHeadUrlForPlayer;
            item.name = otherPKPlayerNameForPlayer;
            mConnectHelper.setResponseConnectItem(item);
            if(onlineState == 0){
                //恢复存储状态
                isProcessedForPKPlayerTwo = false;
                mConnectHelper.onSuspendConnect(false,item);
            }else {
            	/*连麦状态为B主播则依旧延时等待startCall操作*/
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Same guard as in getOtherPKPlayerInfo: after 5000 ms the call starts
                        // only if no call is active and the flag is still clear.
                        if(!mLiveCaller.isOnCalling() && !isProcessedForPKPlayerTwo){
                            Log.i("yj","主态-PK主播B调用onStartCallAndSetView");
                            isProcessedForPKPlayerTwo = true;
                            mConnectHelper.onStartCallAndSetView();
                        }
                    }
                },5000);
            }
        }
    }

    /**
     * 观看端处理PK数据
     * @param data
     */
    public void processForViewer(PKData data){
        // An all-zero snapshot hides the connection view and clears the opponent cache, but only
        // if this viewer had earlier seen an in-progress snapshot.
        if(data.pkStartTime == 0 && data.pkEndTime == 0 && data.serverTime==0){
            Log.i("yj","客态-服务下发PK数据全部为0");
            if(doingPKForViewer && mConnectHelperForViewer != null){
                Log.i("yj","客态-PK刚结束，恢复默认值");
                mConnectHelperForViewer.hideConnectionView();
                otherPKPlayerIdForViewer = 0 ;
                otherPKPlayerRoomIdForViewer = 0;
                otherPKPlayerNameForViewer = null;
                otherPKPlayerHeadUrlForViewer = null;
                isNeedResetViewPosition = true;
                doingPKForViewer = false;
            }
        }else {
            // No identity check is made here; any snapshot inside the inclusive time window marks
            // the PK active for the viewer.
            if(data.serverTime >= data.pkStartTime && data.serverTime <= data.pkEndTime){
                Log.i("yj","客态-PK进行时");
                doingPKForViewer = true;
                // The opponent is whichever broadcaster does not own the watched room; for
                // example, if the room id equals pkPlayerTwoRoomId, the opponent is player one, in
                // pkPlayerOneRoomId.
                if(data.pkPlayerOneRoomId == mFragment.mLiveRoomInfo.id){
                    Log.i("yj","客态=该直播间为PK连麦的发起方A主播的直播间");
                    otherPKPlayerIdForViewer = data.pkPlayerTwoId;
                    otherPKPlayerRoomIdForViewer = data.pkPlayerTwoRoomId;
                }else if(data.pkPlayerTwoRoomId == mFragment.mLiveRoomInfo.id){
                    Log.i("yj","客态=该直播间为PK连麦的发起方B主播的直播间");
                    otherPKPlayerIdForViewer = data.pkPlayerOneId;
                    otherPKPlayerRoomIdForViewer = data.pkPlayerOneRoomId;
                }
                // Without a cached name or avatar, the profile is fetched and the view is set from
                // the response; otherwise the view is updated at once from the cache.
                if(TextUtils.isEmpty(otherPKPlayerNameForViewer) && TextUtils.isEmpty(otherPKPlayerHeadUrlForViewer)){
                    Log.i("yj","客态-对方PK主播的名字和头像信息未知，调接口获取数据");
                    getOtherPKPlayerInfo(otherPKPlayerIdForViewer,isNeedResetViewPosition,data.onlineState);
                }else {
                    Log.i("yj","客态-对方PK主播的名字和头像信息已知");
                    if(mConnectHelperForViewer!=null){
                        mConnectHelperForViewer.setLiveConnectViewForPKViewer(otherPKPlayerIdForViewer,otherPKPlayerNameForViewer,mFragment.mLiveRoomInfo.id,otherPKPlayerHeadUrlForViewer,isNeedResetViewPosition,data.onlineState);
                        // After the first placement, later snapshots refresh the view without
                        // resetting its position.
                        isNeedResetViewPosition = false;
                    }
                }
            }
        }
    }

    /**
     * Caches the opponent's name and avatar, then updates the connection view on the UI thread,
     * using the reset flag captured when the request was sent.
     */
    private void getOtherPKPlayerInfo(final long otherPKPlayerId, final boolean isReset, final int onlineState) {
        ServiceProvider.profileGetInfo(otherPKPlayerId, 0, new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {
                final JsonObject result = (JsonObject) response;
                if (Methods.noError(request, result, false)) {
                    mFragment.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            otherPKPlayerNameForViewer = result.getString("user_name");
                            otherPKPlayerHeadUrlForViewer = result.getString("main_url");
                            if(mConnectHelperForViewer!=null){
                                mConnectHelperForViewer.setLiveConnectViewForPKViewer(otherPKPlayerIdForViewer,otherPKPlayerNameForViewer,mFragment.mLiveRoomInfo.id,otherPKPlayerHeadUrlForViewer,isReset,onlineState);
                                // Cleared only when the viewer helper exists, so without it the
                                // next snapshot still asks for a reset.
                                isNeedResetViewPosition = false;
                            }
                        }
                    });
                }
            }
        }, false, 1);
    }

}
