package com.obvadex.renren.android.live;
import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.friends.at.view.HListView;
import com.obvadex.renren.android.like.AbsLikeUiUpdater;
import com.obvadex.renren.android.like.LikeData;
import com.obvadex.renren.android.like.LikeDataImpl;
import com.obvadex.renren.android.like.LikeManager;
import com.obvadex.renren.android.like.LikeOnTouchListener;
import com.obvadex.renren.android.live.comment.Danmu.DanmuManager;
import com.obvadex.renren.android.live.giftShow.LiveGiftShowManager;
import com.obvadex.renren.android.live.guardknight.GuardInfoHelper;
import com.obvadex.renren.android.live.guessgame.LiveGuessGameViewHelperForViewer;
import com.obvadex.renren.android.live.manager.LiveRoomGetFreeTreasureBoxHelp;
import com.obvadex.renren.android.live.model.DataInfoForDataStatistics;
import com.obvadex.renren.android.live.model.LiveRoomAudienceModel;
import com.obvadex.renren.android.live.player.LiveVideoPlayerManagerProxy;
import com.obvadex.renren.android.live.player.LiveVideoShortVideoRecorderManager;
import com.obvadex.renren.android.live.service.RoomUserService;
import com.obvadex.renren.android.live.util.LiveMethods;
import com.obvadex.renren.android.live.visitor.LiveVisitorManager;
import com.obvadex.renren.android.login.VisitorUnLoginPW;
import com.obvadex.renren.android.loginB.LoginUtils;
import com.obvadex.renren.android.profile.LiveFloatingScreen;
import com.obvadex.renren.android.profile.guard.GuardianListUtil;
import com.obvadex.renren.android.publisher.PublisherEditText;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.ResumableTimer;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;
import java.util.ArrayList;

/**
 * Base fragment for a live room: comment and bullet-comment input, likes, audience and comment
 * lists, the user info dialog, and pausing and resuming video, heartbeat and guess game with the
 * lifecycle.
 */
public class BaseLiveRoomFragment extends BaseFragment implements View.OnClickListener,
        LiveVideoShortVideoRecorderManager.OnContractListener {
    public LinearLayout commentText_bg;   //描边用的控件。
    private LinearLayout videoLiveAudiencesListLayout;
    public FrameLayout likeDisplayLayout; //点赞特效显示的区域
    public EditText commentText;          //评论输入框
    public LinearLayout commentDisplayLayout;
    private ListView commentListView;
    public HListView audiencesListView;
    public ImageView likeButton; // 点赞按钮
    public LiveCommentManager commentManager; //收到的消息管理类
    public LiveVideoActivity mActivity;
    private boolean isRequest = false;
    public LiveHeart mLiveHeart;  //心跳
    /**
     * 是否为回看
     */
    public boolean isVod = false;
    public LiveGiftShowManager liveGiftShowManager; //管理礼物动画
    /**
     * 关闭按钮及返回按钮
     */
    private ImageView mCloseBtn;
    private VisitorUnLoginPW disocverUnLoginUtil; //未登录时的登录弹窗
    private LiveRoomGetFreeTreasureBoxHelp getFreeTreasureBoxHelp;

    /**
     * Maximum comment length: 140 for normal comments, 50 when sending bullet comments. Only the
     * bullet-comment and plain branches of setCommentHintText change it.
     */
    private int commentLength = 140; //评论 的长度
    //第3方登录广播的注册次数
    private int thirdReceiverRegisterTime = 0;
    /**
     * 系统通知是否已经显示
     */
    private boolean isShowNotify = false;
    /**
     * 退出过程是否为返回，未返回时记录悬浮直播的房间
     */
    private boolean isBack = false;

    private long likeCount = 0;
    public boolean isSoftInputOpen = false;
    private boolean isCommentForbidden = false;
    public boolean isEmotionHide = false;
    protected LiveVisitorManager mLiveVisitorManager;
    public boolean isVisiable = true;
    //弹幕 管理类
    private DanmuManager mDanmuManager;
    private LivePkUserInfoManager mLivePkManager;  //直播pk信息管理类
    /**
     * guard
     */
    private GuardianListUtil mGuardianUtil;
    private StarDustUtils mStarDustUtils;
    protected LiveVideoPlayerManagerProxy mLiveVideoPlayerManager;
    protected boolean mIsEndPageInRegDemoMode;
    protected boolean mIsForRegDemo;
    protected RelativeLayout mRegDemoPlayerEndMaskRl;

    public LiveRoomInfo mLiveRoomInfo = new LiveRoomInfo();
    public LiveRoomAudienceModel masterInfoModel = new LiveRoomAudienceModel();
    public ArrayList<LiveRoomAudienceModel> audienceList = new ArrayList<LiveRoomAudienceModel>();

    // 竞猜信息管理类 ,包含 答题信息，房间状态等信息
    public LiveGuessGameViewHelperForViewer mGameViewHelper;

    /**
     * Only network errors give feedback. Other failures are silent.
     */
    INetResponse deleteNetResponse = new INetResponse() {
        public void response(INetRequest req, JsonValue response) {
            JsonObject jo = (JsonObject) response;
            if (LiveMethods.noError(req, jo)) {
                boolean result = jo.getBool("result");
            } else if (Methods.isNetworkError(jo)) {
                Methods.showToastByNetworkError();
            }
        }

    };

    private boolean isLiveHeartInited = false;
    public boolean isPortrait = true;
    private long beginRequestTime = 0;
    boolean loginThirdToregist = true;
    private boolean isPauseVideo = false;

    /**
     * 隐藏软件盘
     *
     * @param state
     */
    private void handleSoftInputOperation(int state) {
        // Buttons are restored only when the keyboard is closed and isVisiable is set. The PK
        // layout is always told the current keyboard state.
        if (isSoftInputOpen) {
            // 软键盘打开时不改变按钮的显示
        } else {
            if (isVisiable) {
                //影藏时就 显示按钮
                isShowSth(isVisiable);
            }
        }

        if (mLivePkManager != null) {
            mLivePkManager.showLayout(isSoftInputOpen);
        }

    }

    /**
     * Works only in portrait. The first tap stores the time and fetches the info. While isRequest
     * stays true, a later tap fetches again only if more than 2000 ms have passed since that
     * stored time, and that path does not update the time.
     */
    public void showPersonalInfoDialog(LiveRoomAudienceModel model) {
        if (isPortrait) {
            if (SettingManager.getInstance().isLogin()) {
                if (!isRequest) {
                    isRequest = true;
                    // 避免两次点击的间隔小于通讯时间
                    beginRequestTime = SystemClock.elapsedRealtime();
                    getPeronalInfo(model);
                } else {
                    if (SystemClock.elapsedRealtime() - beginRequestTime > 2000) {
                        getPeronalInfo(model);
                    }
                }
            } else {
                // Login type 2 shows the bottom popup. Returning while it is already showing stops
                // it being shown twice.
                if (LoginUtils.getLoginType() == 2) {
                    if (disocverUnLoginUtil.isShowing()) {
                        return;
                    }
                    disocverUnLoginUtil.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                } else {
                    loginThirdToregist = true;
                    mLiveVisitorManager.showLoginOrRegisterDg();
                }
            }
        }
    }

    /**
     * Toggles the comment area. Hiding also closes an open keyboard. Showing refreshes the hint
     * first so the hint and the length limit match the current mode. The subclass hook runs in
     * both cases.
     */
    private void handleCommentOperation() {
        // 隐藏
        if (!isCommentForbidden) {
            isCommentForbidden = true;
            if (commentManager != null) {
                commentManager.fobiddenDisplayComment();
            }
            commentText.setVisibility(View.INVISIBLE);

            commentText_bg.setVisibility(View.INVISIBLE);

            videoLiveAudiencesListLayout.setVisibility(View.INVISIBLE);
            commentDisplayLayout.setVisibility(View.INVISIBLE);
            if (isSoftInputOpen) {
                hideSoftInput();
            }
        } else {// 显示
            isCommentForbidden = false;
            if (commentManager != null) {
                commentManager.noFobiddenDisplayComment();
            }
            setCommentHintText();

            commentText.setVisibility(View.VISIBLE);

            commentText_bg.setVisibility(View.VISIBLE);

            videoLiveAudiencesListLayout.setVisibility(View.VISIBLE);
            commentDisplayLayout.setVisibility(View.VISIBLE);
        }
        handleCommentOperationForSon();
    }

    /**
     * Hint priority: guess-game answer, then gagged, then bullet comment, then plain comment. In
     * the first two cases commentLength keeps its previous value.
     */
    public void setCommentHintText() {
        if (mGameViewHelper != null && mGameViewHelper.isInputGameAnswer) {
            commentText.setHint("请输入答案");
        } else if (masterInfoModel.isGaged != 0) {
            commentText.setHint(R.string.live_video_comment_gaged_hint);
        } else {
            //弹幕文字提示
            if (mDanmuManager != null) {
                mDanmuManager.updateTextHint(mDanmuManager.isSendDanmu());
                if (mDanmuManager.isSendDanmu()) {
                    commentLength = 50;
                } else {
                    commentLength = 140;
                }
            } else {
                commentText.setHint(R.string.live_video_comment_hint);
                commentLength = 140;
            }

        }
    }

    public void hideSoftInput() {
        isEmotionHide = false;
        isSoftInputOpen = false;
        Methods.hideSoftInputMethods(commentText);
        showWhenSoftInputOpen(isSoftInputOpen);

    }

    /**
     * 弹出输入框
     */
    private void showSoftInput() {
        // The keyboard is requested only if it is not already open. The flags and dependent views
        // are updated either way.
        if (!isSoftInputOpen) {
            Methods.showSoftInputMethods();
        }
        isSoftInputOpen = true;
        isEmotionHide = false;
        showWhenSoftInputOpen(isSoftInputOpen);
    }


    /**
     * The box is cleared before validation. Length failures put the text back, but an empty or
     * blank-only comment, or a missing commentManager, leaves it cleared.
     */
    private void sendCommentText() {
        String comment = commentText.getText().toString();
        commentText.setText("");
        sendCommentText(comment);
    }


    /**
     * 发送评论
     *
     * @param comment
     */
    private void sendCommentText(String comment) {
        // Empty text and text for which isHaveSpaceOrEnter is true are rejected with a toast.
        // Nothing is sent.
        if (TextUtils.isEmpty(comment) || Methods.isHaveSpaceOrEnter(comment)) {
            Toast.makeText(mActivity, mActivity.getResources().getString(R.string.live_publisher_empty_comment),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // Without a commentManager nothing is echoed or sent.
        if (commentManager != null) {
            if (mDanmuManager != null && mDanmuManager.isSendDanmu()) {
                // Length is counted with PublisherEditText.getTextLength, the same measure the 140
                // limit below uses.
                if (comment != null && PublisherEditText.getTextLength(comment) > 50) {
                    Methods.showToast(mActivity.getResources().getString(R.string.mini_publisher_words_exceded), false);
                    commentText.setText(comment);
                    return;
                }
                // Guardians can always send. Everyone else needs a bullet-comment ticket or at
                // least 18.0 tokens, or the no-money dialog is shown instead.
                if (!masterInfoModel.isGuardian() && mDanmuManager.getDanmuTicket() <= 0
                        && masterInfoModel.leftTokensMoneyCount < 18.0) {
                    mDanmuManager.showNoMoneyDialog();
                    return;
                }
                // In replay, the local echo is skipped when the viewer is the host of the room. In
                // live rooms it is always added before the request.
                if (isVod) {
                    if (mLiveRoomInfo.playerId != Variables.user_id) {
                        commentManager.addDanmuCommentFirst(comment);
                    }
                } else {
                    commentManager.addDanmuCommentFirst(comment);
                }
                // The callback puts the input box into the gagged state.
                mDanmuManager.sendDanMu(comment, false, new Runnable() {

                    @Override
                    public void run() {
                        userGagedInUIEdiText();
                    }
                });

            } else {
                if (comment != null && PublisherEditText.getTextLength(comment) > 140) {
                    Methods.showToast(mActivity.getResources().getString(R.string.mini_publisher_words_exceded), false);
                    commentText.setText(comment);
                    return;
                }
                commentManager.addCommentFirst(comment);
                sendComment(comment);
            }
        }
    }

    /**
     * The response is handled on the UI thread because it shows toasts and can change the input
     * box.
     */
    public void sendComment(String comment) {
        Log.i("wxn", "send comment====" + comment);
        INetResponse response = new INetResponse() {

            @Override
            public void response(INetRequest req, JsonValue jsonValue) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (jsonValue != null && jsonValue instanceof JsonObject) {
                            final JsonObject jo = (JsonObject) jsonValue;
                            if (LiveMethods.noError(req, jo, true)) {
                                // Only a result of 1 counts as success. Any other value shows the
                                // failure toast.
                                if ((int) jo.getNum("result") == 1) {
                                    Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.comment_success), false);
                                } else {
                                    Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.publisher_comment_failed), false);
                                }
                            } else {
                                // Error code 10 with a message containing "禁言" means the user is
                                // gagged, so the input box switches to the gagged state.
                                if (jo.containsKey("error_code") && jo.getNum("error_code") == 10) {
                                    if (jo.getString("error_msg").contains("禁言")) {
                                        userGagedInUIEdiText();
                                    }
                                }
                            }
                        }

                    }
                });
            }
        };

        ServiceProvider.commentAddComment(mLiveRoomInfo.playerId, mLiveRoomInfo.id, 39,
                comment, 0, response, appendStatics(), false, false);
    }

    public void showPersonalInfoDialog(LiveCommentData commentData) {
        if (isPortrait) {
            LiveRoomAudienceModel audience = new LiveRoomAudienceModel();
            audience.headUrl = commentData.headUrl;
            audience.userId = commentData.userId;
            audience.name = commentData.userName;
            showPersonalInfoDialog(audience);
        }
    }

    private void initBindListeners() {
        // The demo registration mode has no like behaviour.
        if (!mIsForRegDemo) {
            likeLogic();
        }

        audiencesListView
                .setOnItemClickListener(new com.obvadex.renren.android.friends.at.view.AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(com.obvadex.renren.android.friends.at.view.AdapterView<?> parent, View v,
                                            int position, long id) {
                        LiveRoomAudienceModel audience = audienceList.get(position);
                        showPersonalInfoDialog(audience);
                    }
                });
        commentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Positions are shifted by one, and positions 0 and 1 both map to index 0. Entries
                // with no positive user id open nothing.
                LiveCommentData commentModel = commentManager.commentDatas.get((position - 1) <= 0 ? 0 : (position - 1));
                if (commentModel.userId <= 0) {
                    return;
                }
                LiveRoomAudienceModel audience = new LiveRoomAudienceModel();
                audience.headUrl = commentModel.headUrl;
                audience.userId = commentModel.userId;
                audience.name = commentModel.userName;
                showPersonalInfoDialog(audience);

            }
        });

        mRegDemoPlayerEndMaskRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity()!=null){
                    getActivity().finish();
                }
            }
        });

    }

    /**
     * 点赞的触摸监听
     */
    LikeOnTouchListener likeOnTouchListener;
    //点赞相关的数据
    private LikeData likeData = new LikeDataImpl();

    /**
     * 初始化点赞逻辑
     */
    public void likeLogic() {
        if (likeData == null) {
            likeData = new LikeDataImpl();
        }
        //初始化点赞数据
        if (likeData.getOwnerId() == 0) {
            likeData.setTotalCount((int) mLiveRoomInfo.likeCount);
            likeData.setOwnerId(mLiveRoomInfo.playerId);
        }

        if (likeData.getGid() == null) {
            // Example: room id 123 gives the gid "livevideo_123".
            likeData.setGid("livevideo_" + mLiveRoomInfo.id);
        }

        // The wrapper must replace likeData before it is registered and given to the touch
        // listener, so both drive the UI updates.
        likeData = new LikeCountUpdater(likeData, mActivity);

        LikeManager.getInstance().registerLikeData(likeData);
        likeOnTouchListener = new LikeOnTouchListener(likeData);
        likeOnTouchListener.setSource("live_video");

        if (likeDisplayLayout != null) {
            likeOnTouchListener.setContainer(likeDisplayLayout);
            //以关闭按钮的位置作为点赞动画的起点
            mCloseBtn.post(new Runnable() {
                @Override
                public void run() {
                    int[] postion = Methods.getPostion(mCloseBtn);
                    likeOnTouchListener.setLikeBeginRawPosition(postion[0],
                            postion[1] + Methods.computePixelsWithDensity(10));
                }
            });
        }

        // The touch listener is attached only if logged in at this point. A logged-out tap goes to
        // the click handler, which opens the login or register dialog.
        if (SettingManager.getInstance().isLogin()) {
            likeButton.setOnTouchListener(likeOnTouchListener);
        }
        likeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!SettingManager.getInstance().isLogin()) {
                    //未登录时弹出登录或注册框
                    loginThirdToregist = true;
                    mLiveVisitorManager.showLoginOrRegisterDg();
                }
            }
        });
    }

    /**
     * 点赞数据的界面更新类，登录用户点赞后模拟点击点赞按钮
     */
    protected class LikeCountUpdater extends AbsLikeUiUpdater {

        public LikeCountUpdater(LikeData likeData, Activity context) {
            super(likeData, null, context);
        }

        @Override
        public void setLiked(boolean isLiked) {
            super.setLiked(isLiked);
            if (SettingManager.getInstance().isLogin()) {
                mActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        likeButton.performClick();
                    }
                });
            }
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (likeButton != null) {
                        LikeCountUpdater.this.getTotalCount();
                    }
                }
            });

        }

    }

    public void deleteRoomUser() {
        // Only for a logged-in user with a room whose id is not -1.
        if (SettingManager.getInstance().isLogin() && mLiveRoomInfo != null && mLiveRoomInfo.id != -1) {
            RoomUserService.deleteRoomUser(Variables.user_id, mLiveRoomInfo.id,
                    0, false, deleteNetResponse);
        }
    }

    private String model = "";

    protected ResumableTimer mDemoModeTimer;

    @Override
    public void onResume() {
        // Guardian data is refreshed before super.onResume.
        if (mGuardianUtil != null) {
            mGuardianUtil.refreshData(false);
        }

        super.onResume();

        Log.v("BaseLiveRoomFragment", "onResume");
        //周期测试专用
        Log.v("周期测试", "fragment=onResume");

        //重新刷新礼物包裹信息
        if (liveGiftShowManager != null && SettingManager.getInstance().isLogin())
            liveGiftShowManager.resetPackInfo(false);
        // Video is resumed here only when isPauseVideo is set. videoResume below runs as well
        // unless this is the demo end page.
        if (isPauseVideo) {
            if (mLiveVideoPlayerManager != null) {
                mLiveVideoPlayerManager.resumeVideo();
            }
        }

        // The third-party login receiver is registered only while its registration count is zero.
        if (0 == thirdReceiverRegisterTime) {
            registerThirdLoginReceiver();
        }
        //更新守护信息状态
        GuardInfoHelper.updateGuardInfo(masterInfoModel, mLiveRoomInfo);
        //重新开始计时
        if (mStarDustUtils != null)
            mStarDustUtils.reStartCountTime();


        if (getFreeTreasureBoxHelp != null && SettingManager.getInstance().isLogin()) {
            getFreeTreasureBoxHelp.launchEnterRoomTimer();
        }

        loginThirdToregist = true;

        // The demo end page does not restart video, heartbeat, the guess game or comment loading.
        if (!mIsEndPageInRegDemoMode) {
            videoResume();

            if (mLiveHeart != null && isLiveHeartInited) {
                mLiveHeart.start();
            }
            if (!isVod && mGameViewHelper != null && mGameViewHelper.isGameJoiner) {
                if (mGameViewHelper.mGameRunnable != null) {
                    mGameViewHelper.mGameRunnable.start();
                }
            }
            if (commentManager != null)
                commentManager.needDisplayMoreComment();
        }

        // 获取竞猜状态
        if (!isVod && mGameViewHelper != null) {
            mGameViewHelper.getGameState(false);
        }
        // Live rooms hide the floating screen while the room is in the foreground.
        if (!isVod){
            LiveFloatingScreen.INSTANCE.hideFloatingScreen();
            if (SettingManager.getInstance().isLogin()){
                getPlayerNoticeInfo();
            }


        }
    }

    private void getPlayerNoticeInfo() {
        // The notice is shown at most once per fragment. The flag is set only after the content is
        // added, so every resume fetches again until then.
        if (isShowNotify){
            return;
        }
        ServiceProvider.getPlayerNoticeInfo(new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue jsonValue) {
                JsonObject jsonObject = (JsonObject) jsonValue;
                if (!LiveMethods.noError(request, jsonObject, false)) {
                    return;
                }
                String content = jsonObject.getString("content");
                if (TextUtils.isEmpty(content)){
                    return;
                }
                try {
                    // The notice is added to the barrage 3 seconds after the response.
                    Thread.sleep(3000);
                    liveGiftShowManager.addBarrageContentData(content);
                    isShowNotify = true;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }, mLiveRoomInfo.playerId, mLiveRoomInfo.id, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.v("BaseLiveRoomFragment", "onPause");

        // Pausing stops video, comment loading, the timer, the heartbeat and, in live rooms, the
        // guess game.
        videoPause();

        if (commentManager != null)
            commentManager.noDisplayMoreComment();
        stopCountTime();
        if (mLiveHeart != null) {
            mLiveHeart.stop();
        }
        if (!isVod) {
            if (mGameViewHelper != null) {
                if (mGameViewHelper.mGameRunnable != null) {
                    mGameViewHelper.mGameRunnable.stop();
                }
                // Game data is cleared on pause. The game state is fetched again in onResume.
                mGameViewHelper.clearGameData();
            }


            // Leaving without the back path records this room as the floating live room.
            if (!isBack) {
                Variables.showLiveFloatId = mLiveRoomInfo.id;
            }
        }

        // The demo timer is ended only when the activity is finishing. A plain pause keeps it.
        if (getActivity() != null && getActivity().isFinishing()) {
            if (mDemoModeTimer != null) {
                mDemoModeTimer.end();
            }
        }

        Log.v("BaseLiveRoomFragment", "onPause结束");
    }

    /**
     * 统计数据
     */
    public void dataLiveStatistics() {
        // Reports a type 0, action 1 record with the start time and duration. Its extra info says
        // playback never finished starting before the user left.
        long duration = CaculateTimeUtil.getEndTime();
        DataInfoForDataStatistics model = new DataInfoForDataStatistics();
        model.type = 0;
        model.room_id = mLiveRoomInfo.id;
        model.begin_time = CaculateTimeUtil.beginTime;
        model.duration = duration;
        model.action = 1;
        if (mLiveVideoPlayerManager != null) {
            model.video_url = mLiveVideoPlayerManager.getPlayUrl();
        }
        model.extra_info = "起播未完成，用户离开";
        model.seedStat();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Only logged-in users are added back as room or replay users on stop.
        if (SettingManager.getInstance().isLogin()) {
            addRoomUserOrReplay(Variables.user_id, mLiveRoomInfo.id);
        }
    }

}
