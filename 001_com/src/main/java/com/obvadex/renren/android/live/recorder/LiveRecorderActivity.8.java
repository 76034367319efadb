package com.obvadex.renren.android.live.recorder;

import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Chronometer;
import com.obvadex.renren.android.live.CommonGrabGiftUtils;
import com.obvadex.renren.android.live.LiveCommentData;
import com.obvadex.renren.android.live.LiveCommentManager;
import com.obvadex.renren.android.live.LiveGiftMallFragment;
import com.obvadex.renren.android.live.LiveHeart;
import com.obvadex.renren.android.live.LiveRoomInfo;
import com.obvadex.renren.android.live.LiveRoomState;
import com.obvadex.renren.android.live.LiveVideoOverDialog;
import com.obvadex.renren.android.live.giftShow.GiftBarrageView;
import com.obvadex.renren.android.live.giftShow.LiveCommentNoticeData;
import com.obvadex.renren.android.live.giftShow.LiveGiftShowManager;
import com.obvadex.renren.android.live.giftShow.LiveNoticeData;
import com.obvadex.renren.android.live.giftShow.LiveNoticeShowManager;
import com.obvadex.renren.android.live.giftanim.DynamicAnimManager;
import com.obvadex.renren.android.live.guessgame.LiveGuessGameViewHelperForRecorder;
import com.obvadex.renren.android.live.livecall.ILiveCaller;
import com.obvadex.renren.android.live.livecall.OnKSYLiveCallerCallback;
import com.obvadex.renren.android.live.preview.LivePreRoomActivity;
import com.obvadex.renren.android.live.recorder.liveconnect.LiveConnectHelper;
import com.obvadex.renren.android.live.redenvelope.RedEnvelopeShowAnimUtils;
import com.obvadex.renren.android.live.service.LiveRoomInfoReceiver;
import com.obvadex.renren.android.live.service.LiveRoomService;
import com.obvadex.renren.android.live.util.LiveMethods;
import com.obvadex.renren.android.live.util.LogHelper;
import com.obvadex.renren.android.live.view.LiveRoomDialogHelper;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonParser;
import com.obvadex.renren.utils.json.JsonValue;

public class LiveRecorderActivity extends BaseActivity implements
        View.OnClickListener, ILiveRecorderContext, OnLiveRecorderCallback, OnKSYLiveCallerCallback {

    private LiveCommentManager commentManager;
    public LiveGiftShowManager liveGiftShowManager;
    DynamicAnimManager mDynamicAnimManager;
    public LiveRoomDialogHelper mLiveRoomDialogHelper;


    private GiftBarrageView noticeContainerView;
    private GiftBarrageView noticeContainerView1;
    private LiveNoticeShowManager noticeManager;

    private Chronometer live_video_play_time;

    public LiveRoomInfo mLiveRoomInfo;

    public ILiveCaller mLiveCaller;

    private CommonGrabGiftUtils commonGrabGiftUtils;
    private RedEnvelopeShowAnimUtils RedEnvelopeUtils;

    public boolean isStopBySelf = false;
    private boolean liveRoomIsClosed = false;
    private long operatorId = Variables.user_id;
    private boolean hasUsersSatisfy;

    private LiveHeart mLiveHeart;
    private LiveRoomInfoReceiver mLiveRoomInfoReceiver;
    // connect
    private LiveConnectHelper mConnectHelper;
    // guess
    private LiveGuessGameViewHelperForRecorder guessLayoutUtil;
    //声网
    private AgoraController mAgoraController = new AgoraController();

    private void startRecorderVideoHeart() {
        mLiveHeart.init(mLiveRoomInfo.id, (int) mLiveRoomInfo.playerId, guessLayoutUtil != null ? guessLayoutUtil.gameId : 0, (int) Variables.user_id);
        if (mLiveHeart != null) {
            mLiveHeart.start();
        }
        if(mLiveRoomInfoReceiver == null) {
            mLiveRoomInfoReceiver = new LiveRoomInfoReceiver(new LiveRoomInfoReceiver.IUpdateLiveRoomInfo() {
                @Override
                public void update(LiveRoomState liveRoomState) {
                    if (liveGiftShowManager != null && !TextUtils.isEmpty(liveRoomState.common)) {
                        liveGiftShowManager.addBarrageData(liveRoomState.common);
                    }
                    if (noticeManager != null && !TextUtils.isEmpty(liveRoomState.notice)) {

                        Log.i("yj", "liveRoomState.notice:" + liveRoomState.notice.toString());
                        LiveNoticeData data = LiveNoticeData.parseData(liveRoomState.notice);
                        if ("first".equals(data.guardData)) {
                            mLiveHeart.resetNoticeInterval();
                            if (noticeManager.mNoticeDatas1 != null && noticeManager.mNoticeDatas1.size() != 0) {
                                noticeManager.addData1(data);
                                noticeContainerView1.setVisibility(View.VISIBLE);
                            } else {
                                if (!noticeManager.isNoticeViewShowing1) {
                                    noticeManager.addData1(data);
                                    synchronized (LiveRecorderActivity.class) {
                                        if (!noticeManager.isNoticeViewShowing1) { // add data,show it
                                            noticeManager.isNoticeViewShowing1 = true;
                                            noticeContainerView1.setVisibility(View.VISIBLE);
                                            noticeManager.showNotice1(0);
                                        }
                                    }
                                } else {
                                    noticeManager.addData1(data);
                                    noticeContainerView1.setVisibility(View.VISIBLE);
                                    if (noticeManager.lastItemWidth1 != 0) {
                                        noticeManager.showNotice1(300
                                                + noticeManager.lastItemWidth1
                                                * 1000
                                                / (Methods.computePixelsTextSize(12) * 3));
                                    }
                                }
                            }

                        } else {
                            if (noticeManager.mNoticeDatas != null && noticeManager.mNoticeDatas.size() != 0) {
                                noticeManager.addData(liveRoomState.notice);
                                noticeContainerView.setVisibility(View.VISIBLE);
                            } else {
                                if (!noticeManager.isNoticeViewShowing) {
                                    noticeManager.addData(liveRoomState.notice);
                                    synchronized (LiveRecorderActivity.class) {
                                        if (!noticeManager.isNoticeViewShowing) { // add data,show it
                                            noticeManager.isNoticeViewShowing = true;
                                            noticeContainerView.setVisibility(View.VISIBLE);
                                            noticeManager.showNotice(0);
                                        }
                                    }
                                } else {
                                    noticeManager.addData(liveRoomState.notice);
                                    noticeContainerView.setVisibility(View.VISIBLE);
                                    if (noticeManager.lastItemWidth != 0) {
                                        noticeManager.showNotice(300
                                                + noticeManager.lastItemWidth
                                                * 1000
                                                / (Methods.computePixelsTextSize(12) * 3));
                                    }
                                }
                            }
                        }
                    }
                    if (liveGiftShowManager != null && !TextUtils.isEmpty(liveRoomState.expGift)) {
                        liveGiftShowManager.addYinHeBarrageDatas(liveRoomState.expGift);
                    }
                    if (liveGiftShowManager != null && !TextUtils.isEmpty(liveRoomState.higeLevel)) {
                        liveGiftShowManager.highLevelDatas(liveRoomState.higeLevel);
                    }
                    if (liveGiftShowManager != null && !TextUtils.isEmpty(liveRoomState.commonLevel)) {
                        liveGiftShowManager.commonLevelDatas(liveRoomState.commonLevel);
                    }
                    if (liveGiftShowManager != null && !TextUtils.isEmpty(liveRoomState.christmasBarrage)) {
                        liveGiftShowManager.addChristmasBarrageData(liveRoomState.christmasBarrage);
                    }
                    if (!TextUtils.isEmpty(liveRoomState.redEnvelope)) {
                            JsonObject jsonObject = (JsonObject) JsonParser.parse(liveRoomState.redEnvelope);
                            int packetId = (int) jsonObject.getNum("packetId");
                            RedEnvelopeUtils = new RedEnvelopeShowAnimUtils(LiveRecorderActivity.this, packetId, mLiveRoomInfo.id, true);
                            RedEnvelopeUtils.showRedEnvelopeLayer(0);
                    }
                    if (!TextUtils.isEmpty(liveRoomState.shieldedTip) && mLiveRoomInfo.id == liveRoomState.roomId) {
                        Log.i("yj", "tip:" + liveRoomState.shieldedTip + ",    roomId:" + liveRoomState.roomId);
                        showShieldedTipDialog(liveRoomState.shieldedTip);
                    }
                    if (!TextUtils.isEmpty(liveRoomState.treasureBox)) {

                        JsonObject jsonObject = (JsonObject) JsonParser.parse(liveRoomState.treasureBox);
                        LogHelper.BUG10490FIX.logForFile(liveRoomState.treasureBox);
                        long roomId = jsonObject.getNum("roomId");
                        String message = "" + jsonObject.getString("message");
                        long userId = jsonObject.getNum("userId");

                        if ((roomId == mLiveRoomInfo.id)
                                && commentManager != null) {
                            //是本场直播的cid
                            LiveCommentData data = new LiveCommentData();
                            data.commentType = 2;
                            data.userId = userId;
                            data.userName = "系统消息";
                            data.liveRoomId = roomId;
                            data.commentText = message;
                            commentManager.addData(data);

                            //发送广播
                            Intent intent = new Intent(LiveGiftMallFragment.SHOW_NEW_TASK_STEP_4);
                            intent.putExtra("type", 1);
                            intent.putExtra("isUpdateTokensAccount", true);
                            sendBroadcast(intent);
                        }
                    }
                    if (!TextUtils.isEmpty(liveRoomState.giftPacket)) {
                        Log.i("yj", "liveRoomState.giftPacket:" + liveRoomState.giftPacket.toString());
                        JsonObject jsonObject = (JsonObject) JsonParser.parse(liveRoomState.giftPacket);
                        CommonGrabGiftUtils.CommonGrabGiftData data = new CommonGrabGiftUtils.CommonGrabGiftData();
                        data.id = (int) jsonObject.getNum("packetId");
                        data.guideUrl = jsonObject.getString("comeGif");
                        data.grabBoxUrl = jsonObject.getString("redDownGif");
                        data.resultBgUrl = jsonObject.getString("resultUrl");
                        commonGrabGiftUtils = new CommonGrabGiftUtils(LiveRecorderActivity.this, mLiveRoomInfo.id, true, data);
                    }
                    if (!TextUtils.isEmpty(liveRoomState.gagStatByManager)) {
                        Log.v("LiveRecorderActivity", liveRoomState.gagStatByManager);
                        JsonObject jsonObject = (JsonObject) JsonParser.parse(liveRoomState.gagStatByManager);
                        long roomId = jsonObject.getNum("roomId");
                        String message = "" + jsonObject.getString("message");
                        String userName = jsonObject.getString("name");
                        long userId = jsonObject.getNum("userId");
                        int userPlanetType = (int) jsonObject.getNum("nobilityType");
                        String planetLogo = jsonObject.getString("nobilityLogo");
                        if (roomId == mLiveRoomInfo.id
                                && commentManager != null) {
                            //是本场直播的cid
                            LiveCommentData data = new LiveCommentData();
                            data.changeType(9);
                            if (!TextUtils.isEmpty(userName)) {
                                data.userName = userName;
                            } else {
                                data.userName = "" + userId;
                            }
                            data.parseUserStarLevel(jsonObject);
                            data.userId = userId;
                            data.planetAndSaleUrlInfo.planetType = userPlanetType;
                            data.planetAndSaleUrlInfo.planetLogo = planetLogo;
                            data.commentText = "被管理员禁言";
                            commentManager.addData(data);
                        }
                    }
                    if (!TextUtils.isEmpty(liveRoomState.share_message)) {
                        JsonObject jsonObject = (JsonObject) JsonParser.parse(liveRoomState.share_message);
                        long roomId = jsonObject.getNum("roomId");
                        String message = "" + jsonObject.getString("message");
                        String userName = jsonObject.getString("name");
                        long userId = jsonObject.getNum("userId");
                        int userPlanetType = (int) jsonObject.getNum("nobilityType");
                        String planetLogo = jsonObject.getString("nobilityLogo");
                        if (roomId == mLiveRoomInfo.id
                                && commentManager != null) {
                            //是本场直播的cid
                            LiveCommentData data = new LiveCommentData();
                            data.changeType(7);
                            data.userName = userName;
                            data.userId = userId;
                            data.commentText = message;
                            data.planetAndSaleUrlInfo.planetType = userPlanetType;
                            data.planetAndSaleUrlInfo.planetLogo = planetLogo;
                            data.parseUserStarLevel(jsonObject);
                            commentManager.addData(data);
                        }
                    }

                    if (!TextUtils.isEmpty(liveRoomState.activityMessage)) {
                        JsonObject jsonObject = (JsonObject) JsonParser.parse(liveRoomState.activityMessage);
                        Log.v("CollegeActivityHelper", jsonObject.toJsonString());
                        String roomIdStr = jsonObject.getString("roomId");
                        long roomId = 0;
                        if (!TextUtils.isEmpty(roomIdStr)) {
                            roomId = Long.parseLong(roomIdStr);
                        }
                        String message = "" + jsonObject.getString("message");
                        if ((roomId == mLiveRoomInfo.id)
                                && commentManager != null) {
                            //是本场直播的cid
                            LiveCommentData data = new LiveCommentData();
                            data.changeType(11);
                            data.userName = "";
                            data.commentText = message;
                            commentManager.addData(data);
                        }
                    }
                    if (!TextUtils.isEmpty(liveRoomState.guardInfo)) {
                        Log.d("LiveRecorderActivity","守护消息"+liveRoomState.guardInfo);
                        JsonObject jsonObject = (JsonObject) JsonParser.parse(liveRoomState.guardInfo);
                        String content = jsonObject.getString("content");
                        String playrIdText = jsonObject.getString("playerId");
                        long playrId = -1;
                        if (!TextUtils.isEmpty(playrIdText)) {
                            try {
                                playrId = Long.parseLong(playrIdText.trim());
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        if ( playrId == mLiveRoomInfo.playerId && commentManager != null) {
                            //是本场直播的cid
                            LiveCommentData data = new LiveCommentData();
                            data.changeType(2);
                            data.userId = -1;
                            data.userName = "人人直播";
                            data.commentText = content;
                            commentManager.addData(data);
                        }
                    }

                    if (!TextUtils.isEmpty(liveRoomState.noLineMessage)) {
                        //联系失败的错误
                        Methods.showToast(liveRoomState.noLineMessage, false);
                        //重新刷新列表
                        mConnectHelper.getPlayerLineList();
                    }

                    if (!TextUtils.isEmpty(liveRoomState.comment)) {
                        //系统的评论
                        LiveCommentNoticeData data = LiveCommentNoticeData.parseData(liveRoomState.comment);
                        if (data.roomId == mLiveRoomInfo.id
                                && commentManager != null) {
                            LiveCommentData commentData = new LiveCommentData();
                            commentData.transformDataFromCommenNotice(data);
                            commentManager.addData(commentData);
                        }
                    }
                    if (null != liveRoomState.dynamicAnimItem) {
                        Log.i("wlf","liveRoomState.dynamicAnimItem != null "+liveRoomState.dynamicAnimItem.giftName);
                        mDynamicAnimManager.downloadDynamicData(liveRoomState.dynamicAnimItem);
                    }
                }
            });

            registerReceiver(mLiveRoomInfoReceiver, new IntentFilter("com.obvadex.renren.android.live_room_info_changed"));
        }
    }

    public void stopLiveRoomSelf() {
        isStopBySelf = true;
        liveRoomIsClosed = true;
        live_video_play_time.stop();
        if (mLiveHeart != null) {
            mLiveHeart.stop();
        }
        if (guessLayoutUtil != null) {
            guessLayoutUtil.stopThread();
        }
        ServiceProvider.batchRun(
                LiveRoomService.stopLiveRoom(mLiveRoomInfo.id,
                        operatorId, true, new INetResponse() {

                            @Override
                            public void response(INetRequest request,
                                                 JsonValue response) {
                                JsonObject jsonObject = (JsonObject) response;
                                if (LiveMethods.noError(request, jsonObject)) {
                                    clearPFData();
                                } else if (Methods.isNetworkError(jsonObject)) {
                                    Methods.showToastByNetworkError();
                                } else {
                                    Methods.showToast("网络异常...", true);
                                }
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        mLiveRoomDialogHelper.showOverDialog(
                                                LiveRecorderActivity.this, mLiveRoomInfo, false,
                                                new LiveVideoOverDialog.LiveVideoOverResponse() {

                                                    @Override
                                                    public void startLive() {
                                                        mLiveRoomDialogHelper.dismissOverDialog();
                                                        finish();
                                                        Intent intent = new Intent(LiveRecorderActivity.this,
                                                                LivePreRoomActivity.class);
                                                        startActivity(intent);

                                                    }

                                                    @Override
                                                    public void close() {
                                                        mLiveRoomDialogHelper.dismissOverDialog();
                                                        finish();
                                                        if (hasUsersSatisfy) {
                                                            Intent intent = new Intent("com.obvadex.renren.ACTION_SHOW_DIALOG_SEND_GIFT_TO_NEW_USER");
                                                            intent.putExtra("roomId", mLiveRoomInfo.id);
                                                            sendBroadcast(intent);
                                                        }
                                                    }
                                                }, 0);
                                    }
                                });

                            }
                        }), ServiceProvider.hasUsersSatisfy(true, mLiveRoomInfo.id, new INetResponse() {

                    @Override
                    public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                        JsonObject jsonObject = (JsonObject) jsonValue;
                        Log.d("LogUser", "hasUsersSatisfy: " + jsonObject.toJsonString());
                        if (Methods.noError(iNetRequest, jsonObject, false)) {
                            hasUsersSatisfy = jsonObject.getBool("result");
                        }
                    }
                }));
        //结束通话
        if (mLiveCaller.isOnCalling()) {
            mLiveCaller.stopCall();
        }

    }

    public void stopLiveRoomSelf4Live() {
        isStopBySelf = true;
        liveRoomIsClosed = true;
        if (mLiveHeart != null) {
            mLiveHeart.stop();
        }
        mAgoraController.shutdownAndDestroy();
        if (guessLayoutUtil != null) {
            guessLayoutUtil.stopThread();
        }
        LiveRoomService.stopLiveRoom(mLiveRoomInfo.id,
                operatorId, false, new INetResponse() {

                    @Override
                    public void response(INetRequest request,
                                         JsonValue response) {
                        JsonObject jsonObject = (JsonObject) response;
                        if (LiveMethods.noError(request, jsonObject)) {
                            clearPFData();
                        } else if (Methods.isNetworkError(jsonObject)) {
                            Methods.showToastByNetworkError();
                        }
                    }
                });
    }

    public void stopLiveRoomOnDestroy() {
        Log.d("LiveRecorderActivity", "stopLiveRoomOnDestroy");
        if (mLiveHeart != null) {
            mLiveHeart.stop();
        }

        mAgoraController.shutdownAndDestroy();

        if (noticeManager != null) {
            noticeManager.stopTimer();
        }
        if (guessLayoutUtil != null) {
            guessLayoutUtil.stopThread();
        }

        LiveRoomService.stopLiveRoom(mLiveRoomInfo.id,
                operatorId, false, new INetResponse() {

                    @Override
                    public void response(INetRequest request,
                                         JsonValue response) {
                        JsonObject jsonObject = (JsonObject) response;
                        if (LiveMethods.noError(request, jsonObject)) {
                            clearPFData();
                        } else {
                            Methods.isNetworkError(jsonObject);
                        }
                    }
                });


    }
}
