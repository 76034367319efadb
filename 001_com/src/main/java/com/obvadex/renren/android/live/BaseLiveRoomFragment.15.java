package com.obvadex.renren.android.live;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.like.LikeData;
import com.obvadex.renren.android.like.LikeDataImpl;
import com.obvadex.renren.android.live.activity.ChristmasActivityManager;
import com.obvadex.renren.android.live.blackActivity.BlackActivityManager;
import com.obvadex.renren.android.live.fansgroup.FansGroupManager;
import com.obvadex.renren.android.live.giftRanking.LiveRoomGiftRankingHelper;
import com.obvadex.renren.android.live.giftShow.LiveGiftShowManager;
import com.obvadex.renren.android.live.giftShow.LiveNoticeShowManager;
import com.obvadex.renren.android.live.guessgame.LiveGuessGameStateUtils;
import com.obvadex.renren.android.live.guessgame.LiveGuessGameViewHelperForViewer;
import com.obvadex.renren.android.live.liveconnection.LiveConnectionHelperForViewer;
import com.obvadex.renren.android.live.model.LiveRoomAudienceModel;
import com.obvadex.renren.android.live.operateActivity.christmas.wishList.WishListManager;
import com.obvadex.renren.android.live.player.LiveVideoPlayerManagerProxy;
import com.obvadex.renren.android.live.player.LiveVideoShortVideoRecorderManager;
import com.obvadex.renren.android.live.preview.LivePreRoomActivity;
import com.obvadex.renren.android.live.service.LiveInfoHelper;
import com.obvadex.renren.android.live.service.LiveRoomInfoReceiver;
import com.obvadex.renren.android.live.service.LiveRoomService;
import com.obvadex.renren.android.live.util.LogHelper;
import com.obvadex.renren.android.live.view.LiveRoomDialogHelper;
import com.obvadex.renren.android.live.visitor.LiveVisitorManager;
import com.obvadex.renren.android.profile.LiveFloatingScreen;
import com.obvadex.renren.android.relation.RelationSynchManager;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.ScreenCapUtil;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;

import de.greenrobot.event.EventBus;

/**
 * 直播公共入口
 */
public class BaseLiveRoomFragment extends BaseFragment implements View.OnClickListener, LiveVideoShortVideoRecorderManager.OnContractListener{
    public boolean isFirstGetLikeCount = true;
    public boolean isDestroy = false;

    @Override
    public void onDestroy() {
        Log.v("BaseLiveRoomFragment", "onDestroy");
        // Unregistering from EventBus first means no event posted during teardown reaches this
        // fragment while its managers are being destroyed.
        EventBus.getDefault().unregister(this);
        // isDestroy is set before any manager is torn down, so code that checks it sees the
        // fragment as dead for the rest of this method.
        isDestroy = true;
        if (share != null) {
            share.unRegisterShare();
        }
        if (liveGiftShowManager != null) {
            liveGiftShowManager.destroy();
            liveGiftShowManager.stopTimer();
        }

        if (christmasActivityManager != null) {
            christmasActivityManager.destroy();
        }
        LogHelper.BUG10490FIX.doLast();
        if (noticeManager != null) {
            noticeManager.stopTimer();
        }
        mActivity.destroyPool();

        if (mLiveHeart != null) {
            mLiveHeart.stop();
            mLiveHeart = null;
        }
        stopCountTime();
        if (!isVod && mGameViewHelper != null) {

            if (mGameViewHelper.mGameRunnable != null)
                mGameViewHelper.mGameRunnable.stop();
            mGameViewHelper.clearGameData();

        }
        LiveInfoHelper.Instance.resume();
        commentManager.destroy();
        // Playback is stopped before videoDestroy drops the player reference, because after that
        // the player can no longer be reached from here.
        stopVideo();
        videoDestroy();
        if (blackActivityManager != null) {
            blackActivityManager.destroy();
        }
        if (commentManager != null) {
            commentManager.stopDisplayComment();
            commentManager = null;
        }
        resumeNumber = 0;
        mLiveRoomDialogHelper.dismissNetWorkDialog();
        // 注销网络广播
        if (networkError != null)
            mActivity.unregisterReceiver(networkError);
        if (loginOrRegisterReceiver != null)
            mActivity.unregisterReceiver(loginOrRegisterReceiver);
        if (updateChargeGift != null)
            mActivity.unregisterReceiver(updateChargeGift);
        if (mActivity != null) {
            if (clickNewTaskWatch != null)
                mActivity.unregisterReceiver(clickNewTaskWatch);
        }
        // These receivers are set to null after unregistering, so a second pass through onDestroy
        // skips them instead of unregistering them twice.
        if (mActivity != null) {
            if (mGetStarReceiver != null) {
                mActivity.unregisterReceiver(mGetStarReceiver);
                mGetStarReceiver = null;
            }
        }
        if (mActivity != null) {
            if (flashChatReceiver != null) {
                mActivity.unregisterReceiver(flashChatReceiver);
                flashChatReceiver = null;
            }
        }
        if (mActivity != null) {
            if (phoneReceiver != null) {
                mActivity.unregisterReceiver(phoneReceiver);
                phoneReceiver = null;
            }
        }

        if (mActivity != null) {
            if (updateSingleChatCountReceiver != null) {
                mActivity.unregisterReceiver(updateSingleChatCountReceiver);
                updateSingleChatCountReceiver = null;
            }
        }
        // The room-info receiver is unregistered only for live (non-VOD) rooms while a user is
        // logged in. unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so this condition has to match the one used when it was registered.
        if(!isVod){
            if (SettingManager.getInstance().isLogin()){
                if (mLiveRoomInfoReceiver != null) {
                    mActivity.unregisterReceiver(mLiveRoomInfoReceiver);
                }
            }
        }
        // Per-room flags and counters are reset so the next room shown starts from a clean state.
        isFirstGetLikeCount = true;
        if (loginThirdReceiver != null){
            mActivity.unregisterReceiver(loginThirdReceiver);
        }
        if (loginSuccessReceiver != null){
            mActivity.unregisterReceiver(loginSuccessReceiver);
        }

        if (cancleThirdReceiverReceiver != null){
            mActivity.unregisterReceiver(cancleThirdReceiverReceiver);
        }
        if (openMallReceiver != null){
            mActivity.unregisterReceiver(openMallReceiver);
        }
        if(hideFreeTreasureBoxTipReceiver!=null){
            mActivity.unregisterReceiver(hideFreeTreasureBoxTipReceiver);
        }
        RelationSynchManager.getInstance().removeListener("key_gift_ranking_in_live_room");
        if(!isVod) {
            LiveFloatingScreen.INSTANCE.hideFloatingScreen();
        }
        System.gc();
        removeNewUserCallBack();
        super.onDestroy();
        if (mScreenCapUtil != null){
            mScreenCapUtil.release();
        }
    }

    /**
     * Only drops the player reference and does not stop playback. Callers that need playback
     * stopped must call stopVideo themselves.
     */
    public void videoDestroy() {
        mLiveVideoPlayerManager = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Overlays are closed one per back press, in a fixed priority: gift ranking, fans group,
        // wish list, group guide popup, then the emotion panel. Each returns true so the room
        // stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mOuterLayout != null && mOuterLayout.getVisibility() == View.VISIBLE) {
                LiveRoomGiftRankingHelper.viewStateChangeWithAnimation(mOuterLayout, false);
                return true;
            }
            //圈子弹窗
            if (mFansGroupManager != null && mFansGroupManager.isShowing()) {
                mFansGroupManager.hideGroupRootView();
                return true;
            }
            if (mWishListManager != null && mWishListManager.isShow()) {
                mWishListManager.dismissLayout();
                return true;
            }
            if(mGroupGuidePopupWindow!=null&&mGroupGuidePopupWindow.isShowing()){
                mGroupGuidePopupWindow.dismiss();
                return true;
            }
            //如果表情是显示的隐藏表情
            if (emotionLayout != null && emotionLayout.getVisibility() == View.VISIBLE) {
                isEmotionHide = false;
                closeInputEvent();
                emotionLayout.setVisibility(View.GONE);
                return true;
            }

            // 判断是否处于猜词游戏中
            if (mGameViewHelper != null && mGameViewHelper.isGameJoiner && mGameViewHelper.isGameIng) {
                // The dialog is built once and reused on later back presses.
                if (mGameViewHelper.mExitDuringGamingDialog == null) {
                    mGameViewHelper.mExitDuringGamingDialog = new RenrenConceptDialog.Builder(getActivity()).setMessage("猜词游戏进行中，请不要退出直播。").setNegativeButton("关闭直播", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            isBack = true;
                            Variables.showLiveFloatId = 0;
                            doLogInfo();
                            videoDestroy();
                            // The player action sent depends on the game phase. Action 1 is sent
                            // during GAME_ASK; any other phase sends action 2 and also stops the
                            // viewer connection.
                            if (mGameViewHelper.mGameState == LiveGuessGameStateUtils.GAMESTATE.GAME_ASK) {
                                // 我是玩家,发送告别之前的消息
                                mGameViewHelper.sendPlayerAction(1, false);
                            } else {
                                // 我是玩家,发送告别之后的消息
                                mGameViewHelper.sendPlayerAction(2, false);
                                if (mConnectionHelperForViewer != null) {
                                    mConnectionHelperForViewer.connectionStopped(true);
                                }
                            }
                        }
                    }).setPositiveButton("继续游戏", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mGameViewHelper.mExitDuringGamingDialog.dismiss();
                        }
                    }).create();
                }
                mGameViewHelper.mExitDuringGamingDialog.show();
            } else if (mConnectionHelperForViewer != null && mConnectionHelperForViewer.isConnecting) { // 连线中退出提示
                if (mExitDuringConnectionDialog == null) {
                    mExitDuringConnectionDialog = new RenrenConceptDialog.Builder(getActivity()).setMessage("连线直播进行中，请不要退出直播。").setMessageGravity(Gravity.CENTER_HORIZONTAL).setNegativeButton("关闭直播", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            isBack = true;
                            Variables.showLiveFloatId = 0;
                            doLogInfo();
                            videoDestroy();
                            mLiveVisitorManager.showFeedTab();
                            deleteRoomUser();
                            if (mConnectionHelperForViewer != null) {
                                mConnectionHelperForViewer.connectionStopped(true);
                            }
                            mActivity.finish();

                        }
                    }).setPositiveButton("继续连线", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mExitDuringConnectionDialog.dismiss();
                        }
                    }).create();
                }
                mExitDuringConnectionDialog.show();

            } else {
                // Plain exit: mark the exit as a back press, clear the global floating-live id,
                // log, drop the player, remove this viewer from the room, stop any connection,
                // then finish the activity.
                isBack = true;
                Variables.showLiveFloatId = 0;
                doLogInfo();
                videoDestroy();
                mLiveVisitorManager.showFeedTab();
                deleteRoomUser();
                if (mConnectionHelperForViewer != null) {
                    mConnectionHelperForViewer.connectionStopped(true);
                }
                mActivity.finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 开始退出
     */
    public void startLeaveRoom() {
        // The final like total is copied into the room info before the over dialog is shown,
        // because that dialog receives mLiveRoomInfo.
        mLiveRoomInfo.likeCount = likeData.getTotalCount();
        showOrHideLoadingProgress(View.GONE);
        liveRoomStop = true;
        doSthWhenLiveHome();
        stopSthWhenLiveRoomEnd();
        if (mLiveHeart != null) {
            mLiveHeart.stop();
        }
        // The game runnable is stopped before its data is cleared, so it does not run against
        // cleared state.
        if (!isVod && mGameViewHelper != null) {
            if (mGameViewHelper != null) {
                if (mGameViewHelper.mGameRunnable != null)
                    mGameViewHelper.mGameRunnable.stop();
                mGameViewHelper.clearGameData();
            }
        }
        if (mProgressbar != null) {
            mProgressbar.setVisibility(View.GONE);
        }
        // An open share dialog is closed, because sharing is not possible once the room has ended.
        dialogDismiss(getResources().getString(R.string.live_video_cannot_share_when_ended));
        // 1: 直播结束, 2: 点播结束
        int type = 1;
        if (this instanceof LiveRoomFragment) {
            type = 1;
        } else if (this instanceof VODRoomFragment) {
            type = 2;
        }
        mLiveRoomDialogHelper.showOverDialog(mActivity, mLiveRoomInfo, false, new LiveVideoOverDialog.LiveVideoOverResponse() {
            @Override
            public void close() {
                mLiveVisitorManager.showFeedTab();
                deleteRoomUser();
                mLiveRoomDialogHelper.dismissOverDialog();
                mActivity.finish();
            }

            @Override
            public void startLive() {
                mLiveRoomDialogHelper.dismissOverDialog();
                mActivity.finish();
                Intent mIntent = new Intent(mActivity, LivePreRoomActivity.class);
                mActivity.startActivity(mIntent);
            }
        }, type);
    }

    /**
     * The toast appears only if a share dialog was actually open and has just been closed.
     */
    private void dialogDismiss(String toast) {
        if (mLiveRoomDialogHelper.isShareDialogShowing()) {
            mLiveRoomDialogHelper.dismissShareDialog();
            Methods.showToast(toast, false);
        }
    }

    /**
     * isGaged is 0 for "not gagged" and nonzero for "gagged". The gag UI is applied only when the
     * viewer is not already gagged and the comment box is empty; text being typed leaves the box
     * untouched.
     */
    private void userGaged(final int gagDuration) {
        if (masterInfoModel.isGaged == 0) {
            text = commentText.getText().toString();
            if (TextUtils.isEmpty(text)) {
                userGagedInUI(gagDuration);
            }
        }
    }

    /**
     * gagDuration is only formatted into the toast text and is not checked here.
     */
    private void userGagedInUI(final int gagDuration) {
        userGagedInUIEdiText();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Methods.showToast(getResources().getString(R.string.live_video_be_gaged, gagDuration), false);
            }
        });
    }

    private void userGagedInUIEdiText() {
        // The flag is set on the calling thread before the UI update runs. A repeated gag event
        // arriving before the runnable executes is therefore already ignored by userGaged.
        masterInfoModel.isGaged = 1;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                commentText.setHint(R.string.live_video_comment_gaged_hint);
                commentText.setCursorVisible(false);
                Methods.hideSoftInputMethods(commentText);
                // Focus is removed in both touch and non-touch modes and the keyboard is hidden,
                // so the gagged viewer cannot reopen input.
                commentText.setFocusableInTouchMode(false);
                commentText.setFocusable(false);
                commentText.clearFocus();
            }
        });
    }

    private void userNoGaged() {
        // Any nonzero isGaged value counts as gagged and triggers the ungag UI.
        if (masterInfoModel.isGaged != 0) {
            userNoGagedInUI();
        }
    }

    private void userNoGagedInUI() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Unlike the gag path, the flag is cleared only once the UI runnable runs.
                masterInfoModel.isGaged = 0;
                commentText.setHint(R.string.live_video_comment_hint);
                commentText.setCursorVisible(true);
                commentText.setFocusableInTouchMode(true);
                commentText.setFocusable(true);
            }
        });
    }

    /**
     * 统计参数
     */
    private JsonObject appendStatics() {
        JsonObject statics = new JsonObject();
        statics.put("source", "comment-live");
        return statics;
    }

    private LiveShareTools share;

    private String text;

    private long likeCount = 0l;
    public boolean isEmotionHide = false;

    public LiveRoomInfo mLiveRoomInfo = new LiveRoomInfo();

    public LiveRoomAudienceModel masterInfoModel = new LiveRoomAudienceModel();

    public LiveVideoActivity mActivity;

    public boolean liveRoomStop = false;

    public boolean isVod = false;


    protected PhoneReceiver phoneReceiver = new PhoneReceiver();

    BroadcastReceiver clickNewTaskWatch = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
           changeRelationStatus();
        }
    };

    //赞
    private LikeData likeData = new LikeDataImpl();


    public int resumeNumber = 0;

    private int mCurPage = 0;
    private int giftRankingType = 2;
    private INetResponse giftRankingResponse;
    private boolean isBack = false;

    /**
     * 标识是否为注册引导Demo
     */
    protected boolean mIsForRegDemo;
    /**
     * 标识当前是否在播放器显示结束页，标识结束页，可用于标识已结束播放
     */
    protected boolean mIsEndPageInRegDemoMode;
    /**
     * 播放器结束页
     */
    protected RelativeLayout mRegDemoPlayerEndMaskRl;

    private ScreenCapUtil mScreenCapUtil;

    /**
     * 检查是否为注册Demo播放
     */
    protected void checkIsRegDemoMode() {
        // Missing arguments default to normal playback rather than the registration demo.
        mIsForRegDemo = args.getBoolean("arg_is_for_reg_demo", false);
    }

    /**
     * 在注册引导Demo模式下，显示结束页
     */
    protected void showEndPageInRegDemoMode() {
        // The flag is set before the end mask is shown, so code reading it treats playback as
        // finished from this point.
        mIsEndPageInRegDemoMode = true;
        mProgressbar.setVisibility(View.GONE);
        mRegDemoPlayerEndMaskRl.setVisibility(View.VISIBLE);
    }

    private void getGiftRankingList(boolean isCache) {
        // Requests a page of 10 entries for the current page index, cached or fresh depending on
        // isCache.
        LiveRoomService.getGiftSendUidRank((int) mLiveRoomInfo.playerId, mCurPage, 10, giftRankingType, giftRankingResponse, isCache);
    }

    public LiveHeart mLiveHeart;
    protected LiveVideoPlayerManagerProxy mLiveVideoPlayerManager;
    protected LiveVisitorManager mLiveVisitorManager;
    private LiveRoomDialogHelper mLiveRoomDialogHelper;
    public LiveGiftShowManager liveGiftShowManager;
    private LiveNoticeShowManager noticeManager;
    private BlackActivityManager blackActivityManager;
    private ChristmasActivityManager christmasActivityManager;//圣诞活动
    public WishListManager mWishListManager;
    public LiveCommentManager commentManager;
    public ImageView mProgressbar;
    public LinearLayout mOuterLayout;
    public EditText commentText;
    public LiveGuessGameViewHelperForViewer mGameViewHelper;
    private RenrenConceptDialog mExitDuringConnectionDialog;

    private LiveConnectionHelperForViewer mConnectionHelperForViewer;
    private PopupWindow mGroupGuidePopupWindow;
    private FansGroupManager mFansGroupManager;
    private RelativeLayout emotionLayout;
    private LiveRoomInfoReceiver mLiveRoomInfoReceiver;

    private BroadcastReceiver loginThirdReceiver;
    private BroadcastReceiver loginSuccessReceiver;
    private BroadcastReceiver cancleThirdReceiverReceiver;
    private BroadcastReceiver openMallReceiver;
    private BroadcastReceiver hideFreeTreasureBoxTipReceiver;
}
