package com.obvadex.renren.android.live;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.live.comment.Danmu.DanmuManager;
import com.obvadex.renren.android.live.fansgroup.FansGroupManager;
import com.obvadex.renren.android.live.model.LiveRoomAudienceModel;
import com.obvadex.renren.android.live.player.LiveVideoPlayerManagerForKS;
import com.obvadex.renren.android.live.player.LiveVideoPlayerManagerProxy;
import com.obvadex.renren.android.live.player.LiveVideoShortVideoRecorderManager;
import com.obvadex.renren.android.live.util.LiveMethods;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.relation.RelationSynchManager;
import com.obvadex.renren.android.relation.RelationUtils;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;
import java.util.ArrayList;
import java.util.List;

public class BaseLiveRoomFragment extends BaseFragment implements View.OnClickListener, LiveVideoShortVideoRecorderManager.OnContractListener {
    public LiveVideoActivity mActivity;
    private FrameLayout mLiveVideoNamecardLayout;
    public ImageView mProgressbar;
    private RelationStatus mRelationStatus;
    private RenrenConceptDialog mReportDialog;
    public ImageView mScreenSwitchBtn;
    private FansGroupManager mFansGroupManager;
    protected LiveVideoPlayerManagerProxy mLiveVideoPlayerManager;
    private TextView mWatchAnim;
    private TextView mWatchBtn;
    public List<View> views = new ArrayList<>();
    public List<View> whenSoftInputOpenShouldInvisibleViews = new ArrayList<>();
    public LiveRoomInfo mLiveRoomInfo = new LiveRoomInfo();
    public LiveRoomAudienceModel masterInfoModel = new LiveRoomAudienceModel();


    /**
     * init switch screen button state， when url callback
     */
    public void initSwitchScreenBtn() {
        if (mScreenSwitchBtn != null && null != mLiveVideoPlayerManager && mLiveVideoPlayerManager.getVideoSizeInfo() == LiveVideoPlayerManagerForKS.VIDEO_LANDSCAPE) {
            // The views are added to the lists only on the change from GONE, so repeated URL
            // callbacks do not add duplicates.
            if (mScreenSwitchBtn.getVisibility() == View.GONE) {
                mScreenSwitchBtn.setVisibility(View.VISIBLE);
                mScreenSwitchBtn.setTag(LiveVideoPlayerManagerForKS.VIDEO_LANDSCAPE);
                whenSoftInputOpenShouldInvisibleViews.add(mScreenSwitchBtn);
                views.add(mScreenSwitchBtn);
            }
            // The cap layout is hidden for every landscape video, even when the button was already
            // visible.
            mCapLayout.setVisibility(View.GONE);
        }
    }

    private String title = "";
    private View mCapLayout;

    private void getInitData() {
        isRefresh = true;
        masterInfoModel.userId = Variables.user_id;
        if (SettingManager.getInstance().isLogin()) {
            // The array size must match the highest index plus one. Each request is built with the
            // batch flag set, so all twelve are sent together in one call.
            INetRequest[] m_batchRun = new INetRequest[12];
            int lvl = Variables.liveNewTaskLevel;//新手引导任务级别
            m_batchRun[0] = getUserGageState(masterInfoModel, true);
            m_batchRun[1] = getInitDataRequest(true);
            m_batchRun[2] = getCommentRecommend(true);
            m_batchRun[3] = getSomePersonalInfo(masterInfoModel, true);
            m_batchRun[4] = ServiceProvider.getClientConfig(true, "gift_batch_count_list", null, numCotentresponse);
            m_batchRun[5] = ServiceProvider.getLiveActivity(liveActivityResponse, true, mLiveRoomInfo.playerId);

            m_batchRun[6] = mDanmuManager.getDanMuTicket(true);

            //获取人人果
            m_batchRun[7] = mDanmuManager.getRenrenFruit(true);

            //获取专属群状态
            m_batchRun[8] = ServiceProvider.fansGroupCreatePrivateGroup(true, null, mLiveRoomInfo.playerId);
            //获取群信息
            m_batchRun[9] = mFansGroupManager.preloadCurrentGroupInfo(true);

            //获取主播贡献值
            m_batchRun[10] = ServiceProvider.profileGetInfo(mLiveRoomInfo.playerId, 549755813888L, playerWealthResponse, true, 1);
            m_batchRun[11] = ServiceProvider.getPlayerLoverGift(true, lovestGiftResponse, mLiveRoomInfo.playerId);
            ServiceProvider.m_batchRun(m_batchRun);
        } else {
            // Logged-out users get only the room data request, sent on its own.
            getInitDataRequest(false);
        }

    }

    /**
     * visible is a View visibility constant. The change is posted to the UI thread so that network
     * callbacks can call this method.
     */
    public void showOrHideLoadingProgress(final int visible) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressbar != null) {
                    mProgressbar.setVisibility(visible);
                }
            }
        });
    }

    private int reportType;
    private int reportReason;

    private void showReportDialog() {
        // The numbers are stored in fields so that the confirm listener can read them later.
        if (this instanceof VODRoomFragment) {
            reportType = 12;
            reportReason = 617;
        } else {
            reportType = 11;
            reportReason = 607;
        }
        RenrenConceptDialog.Builder builder = new RenrenConceptDialog.Builder(mActivity);
        builder.setMessage(R.string.live_video_sure_to_jubao)
                .setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.confirm,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The id argument depends on the type being 11, so any change to the type
                        // numbers must also change this check.
                        ServiceProvider.reportForLive(reportResponse, (int) mLiveRoomInfo.id, reportType, reportReason,
                                reportType == 11?mLiveRoomInfo.activityId:mLiveRoomInfo.VODvu, (int) Variables.user_id, Variables.user_name,
                                mLiveRoomInfo.coverImgUrl, mLiveRoomInfo.title, "", (int) mLiveRoomInfo.playerId,
                                mLiveRoomInfo.playerName);
                    }
                });
        mReportDialog = builder.create();
        mReportDialog.show();
    }

    private void showPlayerInfoDialog() {
        LiveRoomAudienceModel model = new LiveRoomAudienceModel();
        model.headUrl = mLiveRoomInfo.playUrl;
        model.userId = mLiveRoomInfo.playerId;
        model.name = mLiveRoomInfo.playerName;
        showPersonalInfoDialog(model);
    }

    private boolean mIsVJ;

    private void changeRelationStatus() {
        // A follow is sent when the user is not watching yet, or when mIsVJ is false. Otherwise a
        // portrait tap opens the group.
        if (mRelationStatus == RelationStatus.NO_WATCH || !mIsVJ) {
            ServiceProvider.modifyRelation(mLiveRoomInfo.playerId, mLiveRoomInfo.id, 1, new INetResponse() {
                @Override
                public void response(INetRequest request, JsonValue response) {
                    if (response instanceof JsonObject) {
                        JsonObject result = (JsonObject) response;
                        if (!LiveMethods.noError(request, result, false)) {
                            // 30018 opens the apply-to-follow dialog instead of reporting a
                            // failure, so followCallback is not called on this path.
                            if (result.getNum("error_code") == 30018) {
                                RelationUtils.showApplyWatchDialog(mActivity, mLiveRoomInfo.playerId, followCallback, true);
                            } else {
                                // 30002 also shows guide step 4, and it still falls through to the
                                // error toast and the failure callback.
                                if (result.getNum("error_code") == 30002) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showLiveNewTaskGuide(4);
                                        }
                                    });
                                }
                                Methods.showToast(result.getString("error_msg"), false);
                                followCallback.onHandleRelation(false, null, result);
                            }
                        } else {
                            String name = "";
                            if (!TextUtils.isEmpty(mLiveRoomInfo.playerName)) {
                                name = mLiveRoomInfo.playerName;
                            }
                            // "ta" is used when the player name is null or empty.
                            if (TextUtils.isEmpty(name)) {
                                name = "ta";
                            }
                            // The response arrives off the UI thread, so view changes are posted
                            // to it.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mFocusGuideView != null && mFocusGuideView.getVisibility() == View.VISIBLE) {
                                        mFocusGuideView.setVisibility(View.GONE);
                                    }
                                    showLiveNewTaskGuide(4);
                                }
                            });
                            Methods.showToast("你已成功关注" + name + ",今后您将第一时间接收ta的直播通知哦。", false);
                            if (mWatchBtnAnim != null) {
                                mWatchBtnAnim.cancel();
                            }
                            showNewUserOpenPushDialog();
                            followCallback.onHandleRelation(true, RelationStatus.SINGLE_WATCH, null);
                            // The local relation cache moves from NO_WATCH to SINGLE_WATCH so that
                            // other screens stay in step.
                            RelationSynchManager.getInstance().synchStatus(mLiveRoomInfo.playerId, RelationStatus.NO_WATCH, RelationStatus.SINGLE_WATCH);
                        }
                    }
                }
            }, false, "3G_ANDROID_VISITORPAGE");
        } else {
            if (isPortrait) {
                onGroupClick();
            }
        }
    }

    /**
     * This is read once, when the fragment is built, and is not updated later.
     */
    private final int REGISTER_DAYS = SettingManager.getInstance().getRegisterDays();

    private void showNewUserOpenPushDialog() {
        // Only users registered 1 to 7 days get the prompt, and a value of 0 or less skips it.
        if (REGISTER_DAYS > 7 || REGISTER_DAYS <= 0) {
            return;
        }
        // The prompt appears only when both the foreground and the background notification
        // settings are off.
        if (!SettingManager.getInstance().isNotifyReceive()&&!SettingManager.getInstance().isNotifyReceiveBackground()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Dialog notifyDialog = new Dialog(mActivity, R.style.feed_to_talk_dialog_style) {
                        @Override
                        protected void onCreate(Bundle savedInstanceState) {
                            super.onCreate(savedInstanceState);
                            View contentView = LayoutInflater.from(mActivity).inflate(R.layout.common_dialog_no_title_layout, null);
                            setContentView(contentView);
                            TextView contentTv = (TextView) contentView.findViewById(R.id.common_dialog_no_title_content_tv);
                            contentTv.setText(R.string.dialog_live_new_user_open_push);
                            Button okBtn = (Button) contentView.findViewById(R.id.common_dialog_no_title_ok_btn);
                            okBtn.setText("确定打开");
                            okBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    OpLog.For("Bm").lp("Aa").submit();
                                    dismiss();
                                    // Confirming turns on both settings, so the prompt does not
                                    // appear again.
                                    SettingManager.getInstance().setIsNotifyReceive(true);
                                    SettingManager.getInstance().setNotifyReceiveBackground(true);
                                }
                            });

                        }
                    };
                    notifyDialog.show();
                }
            });
        }
    }

    private INetResponse numCotentresponse;
    private DanmuManager mDanmuManager;
    private RelativeLayout mFocusGuideView;

    private boolean isRefresh = false;
    private INetResponse lovestGiftResponse;

    private Animation mWatchBtnAnim;

    private void showWatchAnimation() {
        mWatchAnim.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                int width = Methods.computePixelsWithDensity(55);
                int dw = Methods.computePixelsWithDensity(2);
                // If the namecard layout has not been measured yet, this is 0, endWidth is
                // negative, and the grow loop is skipped.
                int liveroomWidth = mLiveVideoNamecardLayout.getMeasuredWidth();
                int endWidth = liveroomWidth - Methods.computePixelsWithDensity(14);
                // The worker thread passes each width in pixels to the handler as the message
                // code, and the negative codes -1, -2 and -3 mark the pause, the start of
                // shrinking and the end, so widths must stay positive. Example: at density 2 the
                // width starts at 110 px and grows 4 px every 10 ms.
                while (width < endWidth) {
                    width += dw;
                    handler.sendEmptyMessage(width);
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // The full width is held for 1.5 s between -1 and -2, then the width shrinks back
                // to 55 dp.
                handler.sendEmptyMessage(-1);
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                handler.sendEmptyMessage(-2);
                while (width > Methods.computePixelsWithDensity(55)) {
                    width -= dw;
                    handler.sendEmptyMessage(width);
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                handler.sendEmptyMessage(-3);
            }
        }).start();
    }

    private ImageView mRotateView1;
    private ImageView mRotateView2;
    private FrameLayout mRotateLayout;

    /**
     * This is a flip in two halves of 300 ms each. The first image squeezes to zero width around
     * its centre, then the second image grows back, so the whole flip takes 600 ms.
     */
    private void rotateAnim() {
        mWatchBtn.setVisibility(View.INVISIBLE);
        mRotateLayout.setVisibility(View.VISIBLE);
        showImage1();
        sato0.setDuration(300);
        sato1.setDuration(300);
        // A listener is set on every call and replaces the previous one, so repeated calls do not
        // stack callbacks.
        sato0.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The second half starts only while the first image is still shown, so hiding it
                // stops the flip halfway.
                if (mRotateView1.getVisibility() == View.VISIBLE) {
                    mRotateView1.setAnimation(null);
                    showImage2();
                    mRotateView2.startAnimation(sato1);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

        });


        sato1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // In the end state the button keeps only the fan-badge background and has no text.
                mRotateLayout.setVisibility(View.GONE);
                mWatchBtn.setVisibility(View.VISIBLE);
                mWatchBtn.setText("");
                mWatchBtn.setBackgroundResource(R.drawable.live_room_fensi_ui);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mRotateView1.startAnimation(sato0);
    }

    private void showImage1() {
        mRotateView1.setVisibility(View.VISIBLE);
        mRotateView2.setVisibility(View.GONE);
    }

    private void showImage2() {
        mRotateView1.setVisibility(View.GONE);
        mRotateView2.setVisibility(View.VISIBLE);
    }

    /**
     * Only X is scaled, from 1 to 0 and back to 1, with the pivot at the centre. This makes the
     * image look like it turns edge-on.
     */
    private ScaleAnimation sato0 = new ScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    private ScaleAnimation sato1 = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

    public boolean isPortrait = true;
}
