package com.obvadex.renren.android.live;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.like.LikeData;
import com.obvadex.renren.android.like.LikeDataImpl;
import com.obvadex.renren.android.live.activity.ChristmasActivityManager;
import com.obvadex.renren.android.live.blackActivity.BlackActivityManager;
import com.obvadex.renren.android.live.giftShow.LiveGiftShowManager;
import com.obvadex.renren.android.live.guessgame.LiveGuessGameViewHelperForViewer;
import com.obvadex.renren.android.live.liveconnection.LiveConnectionHelperForPK;
import com.obvadex.renren.android.live.liveconnection.LiveConnectionHelperForViewer;
import com.obvadex.renren.android.live.pkgame.LivePkHelperI;
import com.obvadex.renren.android.live.player.LiveVideoShortVideoRecorderManager;
import com.obvadex.renren.android.live.recorder.liveconnect.LiveConnectItem;
import com.obvadex.renren.android.live.redenvelope.RedEnvelopeShowAnimUtils;
import com.obvadex.renren.android.live.service.DataService;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;

import java.lang.ref.Reference;

public class BaseLiveRoomFragment extends BaseFragment implements View.OnClickListener, LiveVideoShortVideoRecorderManager.OnContractListener {

    public boolean isVod = false;

    public View mView;
    /**
     * 直播信息中的部分字段
     */
    public LiveRoomInfo mLiveRoomInfo = new LiveRoomInfo();
    public boolean isFirstGetGift = true;

    public LiveGiftShowManager liveGiftShowManager;

    public LiveCommentManager commentManager;
    public ImageView likeButton;
    private ImageView mMoreOperationBtn;
    private TextView mTotalGiftAmount;
    private TextView mStarMoonAmount;
    private PopupWindow mPopupWindow;
    private View mMountContainnerView;
    protected boolean mIsForRegDemo;
    public boolean isSoftInputOpen = false;
    public boolean isVisiable = true;
    private LinearLayout mTotalGiftLayout;
    private LiveConnectItem mLinkItem;
    private TextView mGiftAmountUnit;
    private LivePkUserInfoManager mLivePkManager;
    public LiveGuessGameViewHelperForViewer mGameViewHelper;


    private FrameLayout mLinkGuestInfo;

    private ChristmasActivityManager christmasActivityManager;
    private boolean fisrtRequest = true;




    public LiveVideoActivity mActivity;
    private LiveConnectionHelperForViewer mConnectionHelperForViewer;
    private LiveConnectionHelperForPK mConnectHelperForPK;
    private BlackActivityManager blackActivityManager;
    private boolean mLeftUI;
    private AutoAttachRecyclingImageView renrenguoRedEnvelope;
    private boolean mHaveRedPacket;
    private LivePkHelperI pkGameHelper;

    private LikeData likeData = new LikeDataImpl();

    private View mConnectionLayout;
    private boolean isOpenConnectionFunction = false;

    /**
     * Holds the fragment only through a Reference, so a queued message does not keep the fragment
     * reachable. Once get() returns null the message is dropped.
     */
    private static class LiveHandler extends Handler {
        private Reference<BaseLiveRoomFragment> mRef;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message posted here must carry a LiveRoomState in obj. Any other object fails
            // this cast.
            LiveRoomState state = (LiveRoomState) msg.obj;
            BaseLiveRoomFragment liveRoomFragment = mRef.get();
            if (liveRoomFragment == null) {
                return;
            }

            // Only heartbeat updates touch the counters, PK data, red packet, gag state, version
            // pulls and the connection button. Everything after this block runs for every source.
            if (state.originDataFrom == LiveRoomState.IS_FROM_LIVE_HEART_DATA_UPDATE) {
                // A zero count shows "0" and leaves mLiveRoomInfo.starCount and the layout
                // visibility unchanged.
                if (state.starShineCount != 0L) {
                    liveRoomFragment.mLiveRoomInfo.starCount = state.starShineCount;
                    liveRoomFragment.mTotalGiftAmount.setText(DataService.dataProcess2(state.starShineCount));
                    // The gift layout is revealed only while the room UI is visible and the soft
                    // keyboard is closed.
                    if (liveRoomFragment.isVisiable && (!liveRoomFragment.isSoftInputOpen)) {
                        liveRoomFragment.mTotalGiftLayout.setVisibility(View.VISIBLE);
                    }
                    // Below 10000 no unit is shown. From 10000 up to 99999999 the unit is 万, and
                    // from 100000000 it is 亿. For example, 25000 shows 万 next to the text from
                    // dataProcess2.
                    if (state.starShineCount < 10000L) {
                        liveRoomFragment.mGiftAmountUnit.setVisibility(View.GONE);
                    } else { //显示带有单位的
                        liveRoomFragment.mGiftAmountUnit.setVisibility(View.VISIBLE);
                        if (state.starShineCount < 100000000L) {
                            liveRoomFragment.mGiftAmountUnit.setText("万");
                        } else {
                            liveRoomFragment.mGiftAmountUnit.setText("亿");
                        }
                    }

                    liveRoomFragment.starShineCountAnim(liveRoomFragment,state.starShineCount);

                } else {
                    liveRoomFragment.mTotalGiftAmount.setText("0");
                }


                if(state.starMoonCount != 0L){
                    liveRoomFragment.mStarMoonAmount.setText("" + DataService.dataToProcess(state.starMoonCount));
                    if (liveRoomFragment.isVisiable && (!liveRoomFragment.isSoftInputOpen)) {
                        liveRoomFragment.mTotalGiftLayout.setVisibility(View.VISIBLE);
                    }
                }else{
                    liveRoomFragment.mStarMoonAmount.setText("0");
                }


                if (liveRoomFragment.mConnectHelperForPK != null) {
                    LiveConnectionHelperForPK.PKData pkData = new LiveConnectionHelperForPK.PKData(state.pkPlayerOneId, state.pkPlayerTwoId,
                            state.onlineState,
                            state.pkEndTime, state.serverTime,
                            state.pkStartTime,state.pkPlayerOneRoomId,state.pkPlayerTwoRoomId);
                    liveRoomFragment.mConnectHelperForPK.processForViewer(pkData);
                }

                if (liveRoomFragment.renrenguoRedEnvelope != null && !liveRoomFragment.mLeftUI) {
                    // mHaveRedPacket is updated only while the envelope view exists and mLeftUI is
                    // false.
                    liveRoomFragment.mHaveRedPacket = state.haveRedPacket == 1;
                    if (state.haveRedPacket == 1) {
                        // The gif starts only when the view is not yet visible, so repeated
                        // heartbeats do not restart it. It also needs a logged-in user.
                        if (liveRoomFragment.renrenguoRedEnvelope.getVisibility() != View.VISIBLE) {
                            if (SettingManager.getInstance().isLogin()) {
                                RedEnvelopeShowAnimUtils.showRedEnvelopeGif(liveRoomFragment.mActivity, liveRoomFragment.renrenguoRedEnvelope, "renrenguo_red_envelope.gif", liveRoomFragment.mLiveRoomInfo.id);
                            }
                        }
                    } else {
                        liveRoomFragment.renrenguoRedEnvelope.setVisibility(View.GONE);
                    }
                }
                // The PK info manager is created on the first heartbeat of a live room and never
                // for VOD. After that it receives every heartbeat state.
                if (liveRoomFragment.mLivePkManager == null && !liveRoomFragment.isVod) {
                    liveRoomFragment.mLivePkManager =
                            new LivePkUserInfoManager(liveRoomFragment.getActivity(),
                                    liveRoomFragment.mLiveRoomInfo.playerId, liveRoomFragment.mView);
                }
                if (liveRoomFragment.mLivePkManager != null) {
                    liveRoomFragment.mLivePkManager.updateLiveRoomState(state);
                }
                // While fisrtRequest is true the gag callbacks are skipped, but the connection
                // stop below still runs. Values other than 0 and 1 do nothing.
                switch (state.gagState) {
                    case 0://用户未被禁言
                        if (!liveRoomFragment.fisrtRequest) {
                            liveRoomFragment.userNoGaged();
                        }
                        break;
                    case 1:
                        if (!liveRoomFragment.fisrtRequest) {
                            liveRoomFragment.userGaged(state.gagDuration);
                        }
                        // A gagged viewer whose connection is running gets it stopped and sees the
                        // gag dialog.
                        if (!liveRoomFragment.isVod && liveRoomFragment.mConnectionHelperForViewer != null &&
                                liveRoomFragment.mConnectionHelperForViewer.isConnectionStart) {//只有当前连线是显示的时候
                            liveRoomFragment.mConnectionHelperForViewer.connectionStopped(true);
                            liveRoomFragment.mConnectionHelperForViewer.showGaggedDialog();
                        }
                        break;
                }


                //涉及到公屏区，销毁用户进入和离开用户列表版本号的更新
                if (state.userVersion == 1) {

                    liveRoomFragment.getUserListData();

                    if (liveRoomFragment.commentManager != null) {
                        liveRoomFragment.commentManager.getAudienceComingInfo();
                    }
                }

                if (state.shareVersion == 1 && liveRoomFragment.commentManager != null) {
                    liveRoomFragment.commentManager.getShareRoomInfo();
                }


                if (state.likeVersion == 1 && !liveRoomFragment.mIsForRegDemo) {
                    if (liveRoomFragment.mLiveRoomInfo != null || liveRoomFragment.likeData != null || liveRoomFragment.likeButton != null) {
                        DataService.getLikeCount(liveRoomFragment.mActivity, liveRoomFragment, liveRoomFragment.mLiveRoomInfo, liveRoomFragment.likeData, null, liveRoomFragment.likeButton);
                    }
                }
                if (!liveRoomFragment.isVod) { //不是录播
                    if (liveRoomFragment.mGameViewHelper != null) {
                        //游戏信息
                        if (liveRoomFragment.mGameViewHelper.isGameIng) { //正在答题
                            // Both version flags issue the same request. If both are 1 on one
                            // heartbeat, it is sent twice.
                            if (state.gameJoinerVersion == 1) { //游戏参加人员版本号变化了
                                liveRoomFragment.mGameViewHelper.getAnswersAndPlayers(false, false, false, false);
                            }
                            if (state.gameScoreVersion == 1) {   //游戏回答助力版本号变化了
                                liveRoomFragment.mGameViewHelper.getAnswersAndPlayers(false, false, false, false);
                            }
                        }

                        if (state.gameVersion == 1) {  //游戏状态改变了

                            liveRoomFragment.mGameViewHelper.getGameState(false);
                        }
                    }

                    // The connection button is handled only when both the viewer helper and its
                    // layout exist.
                    if (liveRoomFragment.mConnectionHelperForViewer != null && liveRoomFragment.mConnectionLayout != null) {
                        if (state.isOpenConnectionFunction) {// 申请连线按钮生效
                            liveRoomFragment.isOpenConnectionFunction = true;
                            if (liveRoomFragment.isVisiable) {
                                // Whenever the connection layout changes visibility while the
                                // more-operations popup is showing, the popup is dismissed and
                                // onClickMoreOperationBtn runs again with the same button.
                                if(liveRoomFragment.mConnectionLayout.getVisibility() != View.VISIBLE) {
                                    liveRoomFragment.mConnectionLayout.setVisibility(View.VISIBLE);
                                    if(liveRoomFragment.mPopupWindow.isShowing()){
                                        liveRoomFragment.mPopupWindow.dismiss();
                                        liveRoomFragment.onClickMoreOperationBtn(liveRoomFragment.mMoreOperationBtn);
                                    }
                                }
                                // The star and treasure-box layouts are repositioned after every
                                // enable or disable, whether or not the button changed.
                                liveRoomFragment.changeGetStarLayoutLocation();
                                if(liveRoomFragment.getFreeTreasureBoxLayoutIsVisible()){
                                    liveRoomFragment.changeGetFreeTreasureBoxLayoutLocation(false);
                                }
                            } else {
                                // A hidden room uses INVISIBLE. A disabled connection function
                                // uses GONE instead.
                                if(liveRoomFragment.mConnectionLayout.getVisibility() == View.VISIBLE){
                                    liveRoomFragment.mConnectionLayout.setVisibility(View.INVISIBLE);
                                    if(liveRoomFragment.mPopupWindow.isShowing()){
                                        liveRoomFragment.mPopupWindow.dismiss();
                                        liveRoomFragment.onClickMoreOperationBtn(liveRoomFragment.mMoreOperationBtn);
                                    }
                                }

                            }
                        } else {//申请连线按钮 失效
                            liveRoomFragment.isOpenConnectionFunction = false;

                            // 关闭连线 View 消失
                            if (liveRoomFragment.mConnectionLayout.getVisibility() == View.VISIBLE) {
                                liveRoomFragment.mConnectionLayout.setVisibility(View.GONE);
                                if(liveRoomFragment.mPopupWindow.isShowing()){
                                    liveRoomFragment.mPopupWindow.dismiss();
                                    liveRoomFragment.onClickMoreOperationBtn(liveRoomFragment.mMoreOperationBtn);
                                }
                            }
                            if (liveRoomFragment.mConnectionHelperForViewer != null) {
                                liveRoomFragment.mConnectionHelperForViewer.connectionStopped(true);
                            }

                            liveRoomFragment.changeGetStarLayoutLocation();
                            if(liveRoomFragment.getFreeTreasureBoxLayoutIsVisible()){
                                liveRoomFragment.changeGetFreeTreasureBoxLayoutLocation(false);
                            }
                        }
                        // Connection info is fetched only on a change and only for a logged-in
                        // user. Other values are ignored.
                        switch (state.connectionVersion) {
                            case 0:
                                Log.i("yj", "CONNECTION_STATE_NOT_CHANGED");
                                break;
                            case 1:
                                Log.i("yj", "CONNECTION_STATE_CHANGED");
                                if (SettingManager.getInstance().isLogin()) {
                                    liveRoomFragment.mConnectionHelperForViewer.getConnectionInfo();
                                }
                                break;
                        }
                    }
                }
            }

            int networkState = state.networkState;//网络环境
            if (!liveRoomFragment.isVod) {
                // Room states 1, 2 and 3 all leave the room, and only for live rooms. State 2 also
                // shows a toast, but only when leaveLiveRoom returns true.
                switch (state.roomState) {
                    case 1:
                        liveRoomFragment.leaveLiveRoom();
                        break;
                    case 2:
                        if (liveRoomFragment.leaveLiveRoom()) {
                            Methods.showToast("您观看的视频已被封禁，请稍候再试。", true);
                        }
                        break;
                    case 3:
                        liveRoomFragment.leaveLiveRoom();
                        break;
                }
            }

            // Comment, follow and gift pulls run for every message source, not only heartbeats.
            if (state.commentVersion == 1 && liveRoomFragment.commentManager != null) {//公屏评论的版本号变化了
                liveRoomFragment.commentManager.handlePullCommentMessage();
            }
            //礼物版本号变化了
            if (state.giftVersion == 1 && liveRoomFragment instanceof LiveRoomFragment) {

                if (Variables.isTalk()&&SettingManager.getInstance().isLogin()){
                    liveRoomFragment.liveGiftShowManager.getGiftRecordIncById(0,false);
                }else {
                    liveRoomFragment.liveGiftShowManager.getGiftRecordIncById(0,liveRoomFragment.isFirstGetGift);
                    liveRoomFragment.isFirstGetGift=false;
                }

            }
            //关注
            if (state.followVersion == 1 && liveRoomFragment.commentManager != null) {
                liveRoomFragment.commentManager.handlePullFollowMessage();
            }

            // -3 asks for the effect and -2 clears willAsk. Other values are ignored.
            switch (state.blackActivityState){
                case -3:
                    if(liveRoomFragment != null && liveRoomFragment.blackActivityManager != null){
                        liveRoomFragment.blackActivityManager.askForEffect(liveRoomFragment.mLiveRoomInfo.playerId,liveRoomFragment.mLiveRoomInfo.id);
                    }
                    break;
                case -2:
                    if(liveRoomFragment != null && liveRoomFragment.blackActivityManager != null){
                        liveRoomFragment.blackActivityManager.willAsk = false;
                    }
                    break;
            }

            //圣诞活动预约状态监听
            switch (state.christmasActivityState){
                case 0:
                    if(liveRoomFragment.christmasActivityManager != null){
                        liveRoomFragment.christmasActivityManager.init();
                    }
                    liveRoomFragment.beginChristmas();
                    break;
            }

            if (!liveRoomFragment.isVod) {
                // 3 starts, 4 ends and 5 draws a PK. Every other value, including 0 and 2, calls
                // destroyPk, so destroyPk runs on each message while no PK is active.
                switch (state.lineLivePkState) {
                    case 3:
                        liveRoomFragment.pkGameHelper.startPk(liveRoomFragment.mLiveRoomInfo.playerId,liveRoomFragment.mLiveRoomInfo.id, 0);
                        break;
                    case 4:
                        liveRoomFragment.pkGameHelper.overPk(((int) liveRoomFragment.mLiveRoomInfo.playerId),
                                (int) liveRoomFragment.mLiveRoomInfo.id, true, null);
                        break;
                    case 5:
                        liveRoomFragment.pkGameHelper.drawPk();
                        break;
                    default:
                        liveRoomFragment.pkGameHelper.destroyPk();
                        break;
                }
                //PK 开始和结束的时候 更新顶部用户信息
                if (state.lineLivePkState != 0 && state.lineLivePkState != 2) {
                    if (liveRoomFragment.mLinkItem == null) {
                        liveRoomFragment.getLinkPlayerInfo();
                    }
                } else {
                    if (liveRoomFragment.mLinkItem != null) {
                        liveRoomFragment.mLinkItem = null;
                        liveRoomFragment.mLinkGuestInfo.setVisibility(View.GONE);
                    }
                }
            }
            // 挂件区域
            if (state.lineLivePkState != 0 && state.lineLivePkState != 2) {
                liveRoomFragment.mMountContainnerView.setVisibility(View.GONE);
            } else {
                liveRoomFragment.mMountContainnerView.setVisibility(View.GONE);
            }
        }

    }


}
