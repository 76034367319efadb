package com.obvadex.renren.android.live.recorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.chat.LiveChatDialog;
import com.obvadex.renren.android.live.LiveCommentManager;
import com.obvadex.renren.android.live.LiveHeart;
import com.obvadex.renren.android.live.LiveRoomInfo;
import com.obvadex.renren.android.live.LiveRoomNewTreasureBoxDialog;
import com.obvadex.renren.android.live.LiveVideoUtils;
import com.obvadex.renren.android.live.activity.ChristmasActivityManager;
import com.obvadex.renren.android.live.blackActivity.BlackActivityManager;
import com.obvadex.renren.android.live.blackActivity.CollegeActivityHelper;
import com.obvadex.renren.android.live.fansgroup.FansGroupManager;
import com.obvadex.renren.android.live.giftShow.LiveGiftShowManager;
import com.obvadex.renren.android.live.giftanim.DynamicAnimManager;
import com.obvadex.renren.android.live.giftanim.allGiftFileController.ApngAnimDownloadEngineer;
import com.obvadex.renren.android.live.guessgame.LiveGuessGameViewHelperForRecorder;
import com.obvadex.renren.android.live.livecall.OnKSYLiveCallerCallback;
import com.obvadex.renren.android.live.manager.LiveRoomTreasureBoxDialog;
import com.obvadex.renren.android.live.model.LiveActivityInfo;
import com.obvadex.renren.android.live.pkgame.LivePkHelperI;
import com.obvadex.renren.android.live.pkgame.LiveStarPkHelper;
import com.obvadex.renren.android.live.recorder.beautyFilter.BeautyView;
import com.obvadex.renren.android.live.recorder.facedetect.LiveFaceDetectManager;
import com.obvadex.renren.android.live.recorder.liveconnect.LiveConnectHelper;
import com.obvadex.renren.android.live.service.LiveRecorderService;
import com.obvadex.renren.android.live.service.LiveRoomInfoReceiver;
import com.obvadex.renren.android.live.util.LogHelper;
import com.obvadex.renren.android.live.view.LiveRoomDialogHelper;
import com.obvadex.renren.android.log.LogcatCollector;
import com.obvadex.renren.android.network.talk.actions.action.responsable.LiveLinkRequest;
import com.obvadex.renren.android.relation.RelationSynchManager;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.ScreenCapUtil;
import com.obvadex.renren.android.utils.Variables;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LiveRecorderActivity extends BaseActivity implements View.OnClickListener, ILiveRecorderContext, OnLiveRecorderCallback, OnKSYLiveCallerCallback {
    private Chronometer live_video_play_time;
    public boolean isStopBySelf = false;
    public ExecutorService pool = Executors.newFixedThreadPool(4);
    public LiveRoomDialogHelper mLiveRoomDialogHelper;
    private LiveHeart mLiveHeart;
    private LiveCommentManager commentManager;
    private LiveRecorderPlacardDialog placardDialog;
    private LiveChatDialog liveDialog;
    private ChristmasActivityManager christmasActivityManager;
    BlackActivityManager blackActivityManager;
    private LivePlayerLinkManager mPlayerLinkManager;
    private LiveConnectHelper mConnectHelper;
    private PopupWindow mLinkAndPKPopWin;
    private FrameLayout mMainView;
    private ImageView starPk, pkGame, normalLink, mTools, moreOperation;
    private LiveStarPkHelper starPkHelper;
    private LivePkHelperI pkGameHelper;
    private int pkType = SettingManager.getInstance().getPkType();
    private FrameLayout mGameLayout, mGuessWordIcon;
    private LiveGuessGameViewHelperForRecorder guessLayoutUtil;
    public LiveRoomInfo mLiveRoomInfo;
    private int mIsShowLivePK;
    private CollegeActivityHelper mCollegeActivityHelper;
    private PopupWindow mPopupWindow;
    private PopupWindow morePopWindow;
    BeautyView mBeautyView;
    public ILiveRecorder mLiveRecorder;
    private LiveRoomInfoReceiver mLiveRoomInfoReceiver;
    private ScreenCapUtil mScreenCapUtil;
    private LiveRecorderService recorderService;
    public LiveActivityInfo mTreasureBoxOpenInfo = new LiveActivityInfo();

    private boolean liveRoomIsClosed = false;

    private volatile boolean isStarPk = false;
    private View mFontBtn;
    public LiveGiftShowManager liveGiftShowManager;
    DynamicAnimManager mDynamicAnimManager;
    private FansGroupManager mFansGroupManager;

    /**
     * Receiver callbacks are hopped onto the UI thread before switching the Agora controller back
     * to KSY streaming.
     */
    BroadcastReceiver stopConnectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAgoraController.switchToKSYLive();
                }
            });
        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on every resume so the room counts as running again until something stops it.
        liveRoomStop = false;

        LiveFaceDetectManager.getInstance().createATask();
        // Only one engine is active at a time: Agora mode drives mAgoraController, otherwise
        // mLiveRecorder handles the lifecycle.
        if (mAgoraController.isAgoraMode()) {
            mAgoraController.onActivityResume();
        } else {
            mLiveRecorder.onResume();
        }

        long currTime = System.currentTimeMillis();
        // isBehind and beginTime are set in onPause. A return from the screen-capture request only
        // clears the flags. Within 5 minutes (1000 * 60 * 5 = 300000 ms) the network view is
        // shown. After longer, the room is stopped outright.
        if (isBehind) {
            if (isRequestScreenCap) {
                isRequestScreenCap = false;
                isBehind = false;
            } else if (currTime - beginTime <= 1000 * 60 * 5) {
                mLiveRoomDialogHelper.showNetworkView(this);
                commentManager.doWhenLeaveRoom();
                isBehind = false;
            } else {
                if (mLiveHeart != null) {
                    mLiveHeart.start();
                }
                mLiveRoomDialogHelper.dismissLeaveDialog();
                if (!mAgoraController.isAgoraMode()) {
                    // Only the non-Agora recorder has its stream stopped here; Agora mode goes
                    // straight to stopping the room.
                    mLiveRecorder.stopStream(true);
                }
                stopLiveRoomSelf();
            }
        }
        startRecorderVideoHeart();

        if (commentManager != null) {
            commentManager.needDisplayMoreComment();
        }
        if (recorderService != null) {
            recorderService.removePauseNotification();
        }
        if (guessLayoutUtil != null) {
            guessLayoutUtil.startThread();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mAgoraController.isAgoraMode()) {
            mAgoraController.onActivityPause();
        } else {
            mLiveRecorder.onPause();
        }
        // While a screen-capture request is pending the stream keeps running, so the capture
        // permission screen does not interrupt the broadcast.
        if (!isRequestScreenCap) {
            if (mLiveRecorder.isRecording() && !mAgoraController.isAgoraMode()) {
                mLiveRecorder.stopStream(false);
            }
        }
        // beginTime is static, so it is shared by every instance of this activity; onResume
        // measures the time away against it.
        beginTime = System.currentTimeMillis();

        isBehind = true;
        if (mLiveHeart != null) {
            mLiveHeart.stop();
        }
        if (guessLayoutUtil != null) {
            guessLayoutUtil.stopThread();
        }

        if (commentManager != null) {
            commentManager.noDisplayMoreComment();
        }
        boolean recorderServiceNotNull = recorderService != null;
        // The pause notification is shown only when the pause was not a self-initiated stop and
        // the service is bound. The non-short-circuit & is harmless here because both sides are
        // plain booleans.
        if (!isStopBySelf & recorderServiceNotNull) {
            recorderService.showPauseNotification();
        }
        if (guessLayoutUtil != null) {
            guessLayoutUtil.stopThread();
        }
    }

    public void resumePublish() {
        mLiveRoomDialogHelper.disMissMustDialog();
        // isStopBySelf is cleared only if startStream reports success, so a failed restart still
        // counts as a self stop.
        if (mLiveRecorder.startStream()) {
            isStopBySelf = false;
        }
    }

    @Override
    protected void onDestroy() {
        Log.d("LiveRecorderActivity", "onDestroy");

        // Agora is shut down first. Its recorder teardown is deferred further below.
        if (mAgoraController.isAgoraMode()) {
            mAgoraController.shutdownAndDestroy();
        }
        ApngAnimDownloadEngineer.getInstance().stopDownLoad(this);
        LiveFaceDetectManager.getInstance().destroy();
        if (liveGiftShowManager != null) {
            liveGiftShowManager.destroy();
            liveGiftShowManager.stopTimer();
        }
        if (mDynamicAnimManager != null) {
            mDynamicAnimManager.destroy();
        }
        LogHelper.BUG10490FIX.doLast();
        unRegisterBroadcast();
        if (christmasActivityManager != null) {
            christmasActivityManager.destroy();
        }
        if (blackActivityManager != null) {
            blackActivityManager.destroy();
        }
        if (mLiveHeart != null) {
            mLiveHeart.stop();
        }
        if (guessLayoutUtil != null) {
            guessLayoutUtil.stopThread();
        }

        // The server-side room stop runs only if the room was not already closed, so it is not
        // stopped twice.
        if (!liveRoomIsClosed) {
            stopLiveRoomOnDestroy();
        }
        if (commentManager != null) {
            commentManager.stopDisplayComment();
            commentManager = null;
        }
        live_video_play_time.stop();
        if (networkError != null) {
            unregisterReceiver(networkError);
        }
        if (updateSingleChatCountReceiver != null) {
            unregisterReceiver(updateSingleChatCountReceiver);
        }
        if (mLiveLinkReceiver != null) {
            unregisterReceiver(mLiveLinkReceiver);
        }
        if (stopConnectReceiver != null) {
            unregisterReceiver(stopConnectReceiver);
        }
        unbindService(connection);
        // After shutdown, runInPool silently drops new tasks instead of throwing.
        pool.shutdown();
        super.onDestroy();
        // In Agora mode mLiveRecorder.onDestroy runs 2000 ms later on the main looper, after
        // super.onDestroy has returned. Otherwise it runs immediately.
        if (mAgoraController.isAgoraMode()) {
            new Handler(getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    mLiveRecorder.onDestroy();
                }
            }, 2000);
        } else {
            mLiveRecorder.onDestroy();
        }

        if (mLiveRoomInfoReceiver != null) {
            unregisterReceiver(mLiveRoomInfoReceiver);
            mLiveRoomInfoReceiver = null;
        }
        RelationSynchManager.getInstance().removeListener("key_gift_ranking_in_live_recorder");
        // 停止日志收集
        LogcatCollector.INSTANCE.stop();
        if (mScreenCapUtil != null) {
            mScreenCapUtil.release();
            mScreenCapUtil = null;
        }
        stopTimerTask();
    }

    public boolean isBehind = false;
    private static long beginTime;

    /**
     * Shows popupWindow centred horizontally over view and 10 dp above it, clamped to the screen.
     * The pointer image is then shifted to sit over the anchor. Does nothing when contentView is
     * null.
     */
    private void onClickMoreOperationBtn(PopupWindow popupWindow, View view, View contentView) {
        if (contentView == null) {
            return;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        // measure(0, 0) uses UNSPECIFIED specs to get the content's natural size before it is
        // shown.
        contentView.measure(0, 0);
        int width = contentView.getMeasuredWidth();
        int height = contentView.getMeasuredHeight();
        ImageView imgPos = contentView.findViewById(R.id.pos_point);
        // Example: anchor at x = 1000, 60 px wide, popup 300 px wide, screen 1080 px. clickPos =
        // 1000 + 30 - 150 = 880. 880 + 300 exceeds 1080, so clickPos becomes 780.
        int clickPos = x + view.getWidth() / 2 - width / 2;
        if (clickPos + width > Variables.screenWidthForPortrait) {
            clickPos = Variables.screenWidthForPortrait - width;
        }
        if (clickPos < 0) {
            clickPos = 0;
        }
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, clickPos, y - height - Methods.computePixelsWithDensity(10));
        imgPos.measure(0, 0);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The margin is relative to the popup's left edge. With the numbers above it is 1000 - 780
        // = 220 px plus 2 dp.
        params.leftMargin = x + DisplayUtil.dip2px(2.0F) - clickPos;
        imgPos.setLayoutParams(params);
    }

    public boolean liveRoomStop = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_live:
                // isFastClick suppresses repeated taps. checkLinkStateWhenClose returning true
                // means closing is handled or blocked by the link state.
                if (!LiveVideoUtils.isFastClick()) {
                    if (checkLinkStateWhenClose()) {
                        return;
                    }
                    if (guessLayoutUtil != null && guessLayoutUtil.isPlayingGame) {
                        showDialogWhenGaming();
                    } else {
                        leaveLiveRoom();
                    }
                }
                break;
            case R.id.camera_setting_switch:
                if (!LiveVideoUtils.isFastClick()) {
                    mLiveRecorder.switchCamera();
                    mBeautyView.updateFaceunitParams();
                }
                break;
            case R.id.college_task:
                if (mCollegeActivityHelper != null) {
                    mCollegeActivityHelper.startTask();
                }
                break;
            case R.id.exchange_screen_img:
                // On devices without live-connect support, the handler shows a toast and returns
                // before any popup is touched.
                if (!LiveVideoUtils.isSupportLiveConn()) {
                    Methods.showToast("该机型暂不支持连线功能", false);
                    return;
                }
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                mConnectHelper.showConnectDialog();
                break;
            case R.id.show_link_layout:
                OpLog.For("Bl").lp("Ra").submit();
                // falls through to the shared link and PK handling
            case R.id.link_anim_layout:
                onClickLinkAndPkBtn(v);
                // The normal-link button is marked selected only in player-link mode (pkType 0)
                // while an invitation is waiting.
                if (normalLink != null && mPlayerLinkManager != null && pkType == 0) {
                    if (mPlayerLinkManager.getLinkState() == LivePlayerLinkManager.LINK_STATE_WAITING) {
                        normalLink.setSelected(true);
                    }
                }
                break;
            case R.id.iv_more_operation:
                if (morePopWindow != null && morePopWindow.isShowing()) {
                    morePopWindow.dismiss();
                }
                moreOperation.setSelected(true);
                break;
            case R.id.week_star_rank_layout:
                onWeekStarBtnOnClick();
                break;
            case R.id.room_placard_btn:
                mPopupWindow.dismiss();
                // The placard dialog is created once and reused on later taps.
                if (placardDialog == null) {
                    placardDialog = new LiveRecorderPlacardDialog(this, mLiveRoomInfo.id, liveGiftShowManager);
                }
                placardDialog.show();
                break;
            case R.id.group_btn:
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }

                showGroupInfo();
                break;

            case R.id.screen_cap_btn:
                requestScreenCap();
                OpLog.For("BI").lp("Ce").rp("Aa").submit();
                break;

            case R.id.show_game_layout:
                // The guess game cannot start during a star PK or while any player link is not
                // idle.
                if (starPk.isSelected() && isStarPk) {
                    Methods.showToast("您正在星光PK中...", true);
                    return;
                }

                if (mPlayerLinkManager != null && mPlayerLinkManager.getLinkState() != LivePlayerLinkManager.LINK_STATE_IDLE) {
                    Methods.showToast("您正在连线中，暂时无法开启猜词游戏", false);
                    return;
                }

                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }

                guessWordGame();
                break;
            case R.id.red_packet_layout:
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                LiveRoomTreasureBoxDialog recorderPurseDialog = new LiveRoomTreasureBoxDialog(this, "http://livevip.app.example/redpacket/showRedPacket", mLiveRoomInfo.id, 0, false);
                recorderPurseDialog.show();
                break;
            case R.id.live_main_beauty_filter_btn:
                mPopupWindow.dismiss();
                mBeautyView.getFaceunity();
                if (mBeautyView.mBeautyFilterView.getVisibility() == View.VISIBLE) {
                    mBeautyView.mBeautyFilterView.setVisibility(View.GONE);
                } else {
                    mBeautyView.mBeautyFilterView.setVisibility(View.VISIBLE);
                }
                OpLog.For("Bt").lp("Aa").submit();
                break;
            case R.id.live_main_font:
                if (mFontBtn.isSelected()) {
                    mFontBtn.setSelected(false);
                } else {
                    OpLog.For("Bl").lp("Ma").submit();
                    mFontBtn.setSelected(true);
                }
                mPopupWindow.dismiss();
                commentManager.commentModeProcess();
                break;
            case R.id.show_tools:
                mTools.setSelected(true);
                // The game panel is hidden only when no game is in progress, so an active game
                // stays visible.
                if (guessLayoutUtil != null && mGameLayout != null && mGameLayout.getVisibility() == View.VISIBLE) {
                    if (!guessLayoutUtil.isPlayingGame) {
                        mGameLayout.setVisibility(View.GONE);
                        dismissCommentBottomMargin(View.GONE);
                        mGuessWordIcon.setSelected(false);
                    }
                }

                mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.live_chat:
                if (guessLayoutUtil != null && mGameLayout != null && mGameLayout.getVisibility() == View.VISIBLE) {
                    if (!guessLayoutUtil.isPlayingGame) {
                        mGameLayout.setVisibility(View.GONE);
                        dismissCommentBottomMargin(View.GONE);
                        mGuessWordIcon.setSelected(false);
                    }
                }

                liveDialog.show();
                break;
            case R.id.live_activity_teasurebox_icon:
                if (mTreasureBoxOpenInfo != null && !TextUtils.isEmpty(mTreasureBoxOpenInfo.jumpUrl)) {
                    LiveRoomNewTreasureBoxDialog dialog = new LiveRoomNewTreasureBoxDialog(this, mTreasureBoxOpenInfo.jumpUrl, mLiveRoomInfo.id, mLiveRoomInfo.playerId, 0);
                    dialog.show();
                    dialog.setCanceledOnTouchOutside(true);
                }
                break;
            case R.id.live_pk_game:
                // PK is offered only when mIsShowLivePK is 2. An already selected PK button means
                // a PK is running.
                if (mIsShowLivePK != 2) {
                    return;
                }
                if (pkGame.isSelected()) {
                    Methods.showToast("正在PK中...", false);
                    return;
                }

                // A PK request needs an existing player link manager; without one the button is
                // reset and the user is told to link first.
                if (mPlayerLinkManager != null) {
                    if (!Methods.isNetAvaible()) {
                        Methods.showToast(R.string.network_exception, false);
                    } else {
                        LiveLinkRequest.sendLiveLinkIq(mPlayerLinkManager.linkingUserId, "10", 1 + "", 1);
                        OpLog.For("Bl").lp("Ra").rp("Db").submit();
                        pkGameHelper.waitPk();
                    }
                } else {
                    Methods.showToast("跟好友主播连麦后PK", true);
                    pkGame.setSelected(false);
                }
                break;
            default:
                break;
        }
    }

    private void playerPk() {
        // Checks run in this order: star PK, waiting normal link, active connect, then the
        // PK-disabled flag. The first one that matches stops the flow.
        if (isStarPk) {
            Methods.showToast("您正在星光PK中...", true);
            return;
        }
        if (normalLink != null && normalLink.isSelected()) {
            Methods.showToast("您正在连线等待中...", true);
            return;
        }
        if (mConnectHelper != null && mConnectHelper.getConnectState() != -1) {
            Methods.showToast("您正在连线中，无法开启新的连线", true);
            return;
        }
        if (mIsShowLivePK == 0) {
            return;
        }
        if (mLinkAndPKPopWin.isShowing()) {
            mLinkAndPKPopWin.dismiss();
        }
        // pkType is persisted so the next activity instance starts in the same mode; the field
        // initializer reads it back.
        pkType = 0;
        SettingManager.getInstance().savePkType(pkType);
        // No manager or an idle link opens the invite screen, and a waiting link shows the waiting
        // view. Any other state is still connecting.
        if (mPlayerLinkManager == null || (mPlayerLinkManager != null && mPlayerLinkManager.getLinkState() == LivePlayerLinkManager.LINK_STATE_IDLE)) {
            showInvitePlayer();
        } else {
            if (mPlayerLinkManager != null && mPlayerLinkManager.getLinkState() == LivePlayerLinkManager.LINK_STATE_WAITING) {
                showInviteWaiting();
            } else {
                Methods.showToast("正在准备连接...", false);
            }
        }
    }

    //星光PK
    private void starPk() {
        if (starPk.isSelected() && isStarPk) {
            Methods.showToast("您正在星光PK中...", false);
            return;
        }
        mLinkAndPKPopWin.dismiss();
        // pkType 1 is saved even if the room id check below returns early.
        pkType = 1;
        SettingManager.getInstance().savePkType(pkType);
        // The room id is narrowed from long to int. Non-positive ids abort before a helper is
        // built.
        int roomId = (int) mLiveRoomInfo.id;
        if (roomId <= 0) {
            return;
        }
        // The helper is built once. Its start callback hands the PK duration and id to the Agora
        // controller.
        if (starPkHelper == null) {
            starPkHelper = new LiveStarPkHelper(this, roomId, mMainView, new LiveStarPkHelper.StartPlayTI() {
                @Override
                public void onStartPlayT(int duration, String id) {
                    mAgoraController.switchToAgoraPK(duration, id);
                }
            });
        }
        starPkHelper.showStarDialog(starPk);

    }

    @Override
    public void onBackPressed() {
        // Same rules as the close button, except that an open fans-group view is hidden first
        // instead of leaving.
        if (!LiveVideoUtils.isFastClick()) {
            if (checkLinkStateWhenClose()) {
                return;
            }
            if (guessLayoutUtil != null && guessLayoutUtil.isPlayingGame) {
                showDialogWhenGaming();
            } else if (mFansGroupManager != null && mFansGroupManager.isShowing()) {
                mFansGroupManager.hideGroupRootView();
            } else {
                leaveLiveRoom();
            }
        }
    }

    /**
     * Tasks submitted after onDestroy has shut the pool down are dropped without running.
     */
    public void runInPool(Runnable runnable) {
        if (!pool.isShutdown()) {
            pool.execute(runnable);
        }
    }

    private boolean isRequestScreenCap = false;
    private AgoraController mAgoraController = new AgoraController();
}
