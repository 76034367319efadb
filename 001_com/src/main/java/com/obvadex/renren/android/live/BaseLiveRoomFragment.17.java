package com.obvadex.renren.android.live;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.live.guardknight.BuyGuardWebViewFragment;
import com.obvadex.renren.android.live.liveconnection.LiveConnectionHelperForPK;
import com.obvadex.renren.android.live.liveconnection.LiveConnectionHelperForViewer;
import com.obvadex.renren.android.live.manager.LiveRoomGetFreeTreasureBoxHelp;
import com.obvadex.renren.android.live.model.LiveRoomAudienceModel;
import com.obvadex.renren.android.live.player.LiveVideoPlayerManagerProxy;
import com.obvadex.renren.android.live.player.LiveVideoShortVideoRecorderManager;
import com.obvadex.renren.android.network.talk.db.module.Session;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.ScreenCapUtil;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.SelectorImageView;

/**
 * Base fragment for a live room: holds the player, the viewer/PK connection helpers, and the
 * star-dust and free-treasure-box tips that sit above the gift button.
 */
public class BaseLiveRoomFragment extends BaseFragment implements View.OnClickListener, LiveVideoShortVideoRecorderManager.OnContractListener {
    public View mView;
    public LiveVideoActivity mActivity;
    public boolean isVod = false;
    protected LiveGiftMallFragment liveGiftMallFragment = null;
    public boolean isClickMallFragmentGetStar = false;
    private boolean isResetComment = false;
    private boolean isShowGetStarLayout = false;
    //弹出键盘
    public boolean isSoftInputOpen = false;
    //弹出表情
    public boolean isEmotionHide = false;
    //是否显示
    public boolean isVisiable = true;
    protected LiveVideoPlayerManagerProxy mLiveVideoPlayerManager;
    public LiveRoomInfo mLiveRoomInfo = new LiveRoomInfo();
    public LinearLayout commentDisplayLayout;
    public FrameLayout likeDisplayLayout;
    //连麦
    private LiveConnectionHelperForViewer mConnectionHelperForViewer;
    private LiveConnectionHelperForPK mConnectHelperForPK;
    private LiveConnectionHelperForViewer.VideoViewOperatedListener videoViewOperatedListener;

    private boolean isStopWhenPhone = false;
    private long userStayDuration;
    private StarDustUtils mStarDustUtils;

    private FrameLayout mGetStarLayout;
    private TextView mGetStarText;
    private SelectorImageView mGiftBtn;

    private String model = "";
    private int commentDisplayLayoutMarginBottom = 0;
    private PopupWindow mPopupWindow;
    private TextView mMonthTitle;
    private TextView mTotalTitle;
    private TextView mGuardianTitle;
    private TextView mUnreadChat;
    private TextView mLeftTitleBottomLine;
    private TextView mRightTitleBottomLine;
    private TextView mMiddleTitleBottomLine;

    private LiveRoomGetFreeTreasureBoxHelp getFreeTreasureBoxHelp;
    private FrameLayout mGetFreeTreasureBoxLayout;

    private BroadcastReceiver hideFreeTreasureBoxTipReceiver;
    private ScreenCapUtil mScreenCapUtil;

    private int[] location = new int[2];
    private int offsetFromGiftBtn = Methods.computePixelsWithDensity(7);//距离送礼按钮距离

    /**
     * Runs only once: a second call returns at once. The PK helper wraps the viewer helper, so the
     * viewer helper must be built first. The helpers take the room and player ids as they are at
     * this call.
     */
    private void initConnectionHelper() {
        if (mConnectionHelperForViewer != null) {
            return;
        }
        if (videoViewOperatedListener == null) {
            videoViewOperatedListener = new LiveConnectionHelperForViewer.VideoViewOperatedListener() {
                @Override
                public void onPauseVideoView() {
                    // Pauses only a playing video, and sets isStopWhenPhone so the resume callback
                    // restarts only playback this listener paused.
                    if (mLiveVideoPlayerManager != null && mLiveVideoPlayerManager.isPlaying()) {
                        isStopWhenPhone = true;
                        mLiveVideoPlayerManager.pauseVideo();
                    }
                }

                @Override
                public void onResumeVideoView() {
                    // Calls reload rather than a plain resume, and only when this listener did the
                    // pausing. The flag is cleared so a second resume does nothing.
                    if (mLiveVideoPlayerManager != null && !mLiveVideoPlayerManager.isPlaying() && isStopWhenPhone) {
                        mLiveVideoPlayerManager.reload();
                        isStopWhenPhone = false;
                    }
                }

                @Override
                public void onImageClick(LiveRoomAudienceModel model) {
                    showPersonalInfoDialog(model);
                }

                @Override
                public void onConnectViewClick() {
                    // Switches rooms only when both PK opponent ids are known (non-zero) and the
                    // opponent's room is not this room. This keeps a tap from reopening the
                    // current room.
                    if (mConnectHelperForPK != null && mConnectHelperForPK.otherPKPlayerIdForViewer != 0L && mConnectHelperForPK.otherPKPlayerRoomIdForViewer != 0L &&
                            mConnectHelperForPK.otherPKPlayerRoomIdForViewer != mLiveRoomInfo.id) {
                        LiveVideoActivity.show(mActivity, mConnectHelperForPK.otherPKPlayerRoomIdForViewer, mConnectHelperForPK.otherPKPlayerIdForViewer);
                    }
                }
            };
        }
        mConnectionHelperForViewer = new LiveConnectionHelperForViewer(getActivity(), this, mLiveRoomInfo.playerId, mLiveRoomInfo.id, Variables.user_id, videoViewOperatedListener);
        mConnectHelperForPK = new LiveConnectionHelperForPK(this, mConnectionHelperForViewer);
    }

    public LiveVideoPlayerManagerProxy getPlayerManagerProxy() {
        if (mLiveVideoPlayerManager != null) {
            return mLiveVideoPlayerManager;
        }
        return null;
    }

    /**
     * Hides the comment list while its margins change, then shows it again after 300 ms, but only
     * if the fragment is still visible. The like layout sits 20 density-scaled pixels above the
     * comment list's bottom margin h. If h is smaller than that, its margin goes negative.
     */
    private void adjustCommentDisplayLayoutMargin(int x, int y, int z, int h) {
        commentDisplayLayout.setVisibility(View.GONE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) commentDisplayLayout.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.setMargins(x, y, z, h);
        RelativeLayout.LayoutParams likeParams = (RelativeLayout.LayoutParams) likeDisplayLayout.getLayoutParams();
        likeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        likeParams.setMargins(0, 0, 0, h - Methods.computePixelsWithDensity(20));

        // Keeps the last bottom margin so later layout code can reuse it.
        commentDisplayLayoutMarginBottom = h;
        commentDisplayLayout.setLayoutParams(layoutParams);
        commentDisplayLayout.requestLayout();
        commentDisplayLayout.invalidate();

        likeDisplayLayout.setLayoutParams(likeParams);
        likeDisplayLayout.requestLayout();
        likeDisplayLayout.invalidate();
        commentDisplayLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isVisiable) {
                    commentDisplayLayout.setVisibility(View.VISIBLE);
                }
            }
        }, 300L);
    }

    /**
     * Every callback posts its work to the application handler, so view changes run on that
     * handler's thread whatever thread the timer calls from.
     */
    public StarDustUtils.TimeDownListener getTimeDown() {
        return new StarDustUtils.TimeDownListener() {
            @Override
            public void end() {
                RenrenApplication.getApplicationHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        isShowGetStarLayout = true;
                        changeGetStarLayoutLocation();
                    }
                });
            }

            @Override
            public void hide() {
                RenrenApplication.getApplicationHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        isShowGetStarLayout = false;
                        if (mGetStarLayout != null) {
                            mGetStarLayout.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override
            public void showDialog(final int clickType) {
                RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (clickType == StarDustUtils.CLICK_FROM_GIFT_FRAGMENT) {
                            if (liveGiftMallFragment != null) {
                                liveGiftMallFragment.hideMallFragment();
                            }
                            isClickMallFragmentGetStar = true;
                        }
                        // For taps from the gift panel or the gift icon, comments are made
                        // transparent rather than hidden. isResetComment records that the alpha
                        // must be restored later.
                        if (clickType == StarDustUtils.CLICK_FROM_GIFT_FRAGMENT
                                || clickType == StarDustUtils.CLICK_FROM_GIFT_ICON) {
                            commentDisplayLayout.setAlpha(0);
                            isResetComment = true;
                        }
                    }
                }, 30);
            }
        };
    }

    /**
     * Moves the "free star dust" tip above the gift button. It gives up when emotions are hidden,
     * the tip is not wanted, a view is missing, the gift button is not visible, or the fragment is
     * not visible.
     */
    public void changeGetStarLayoutLocation() {
        if (isEmotionHide) {
            return;
        }
        if (!isShowGetStarLayout) {
            return;
        }
        if (mGetStarLayout == null) {
            return;
        }
        if (mGiftBtn == null) {
            return;
        }
        if (mGiftBtn.getVisibility() != View.VISIBLE) {
            return;
        }
        if (!isVisiable) {
            return;
        }


        final FrameLayout.LayoutParams ps = (FrameLayout.LayoutParams) mGetStarLayout.getLayoutParams();
        // The 50 ms delay lets the gift button finish layout before its screen position is read.
        // Soft input, button visibility and canGetStar are checked again inside because they can
        // change during the delay.
        RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // location is one scratch array shared with the treasure-box runnable. Both run on
                // the same handler, so they never overlap.
                mGiftBtn.getLocationOnScreen(location);
                // Sets the gap from the bottom of mView to just above the gift button. For
                // example, height 1800, button top 1700, offset 21 and status bar 72 give 1800 -
                // 1700 + 21 + 72 = 193.
                ps.bottomMargin = mView.getMeasuredHeight() - location[1] + offsetFromGiftBtn + Variables.statusBarHeight;
                ps.leftMargin = location[0] - Methods.computePixelsWithDensity(27);
                mGetStarLayout.setLayoutParams(ps);
                mGetStarText.setText("免费领" + SettingManager.getInstance().getStarCount() + "星尘");
                if (!isSoftInputOpen && mGiftBtn.getVisibility() == View.VISIBLE && mStarDustUtils.canGetStar) {
                    mGetStarLayout.setVisibility(View.VISIBLE);
                } else {
                    mGetStarLayout.setVisibility(View.GONE);
                }
            }
        }, 50);

    }

    //关闭页面关闭定时器
    public void stopCountTime() {
        if (mStarDustUtils != null) {
            mStarDustUtils.stopCountTime();
        }
        if (getFreeTreasureBoxHelp != null) {
            getFreeTreasureBoxHelp.stopTimer();
        }
    }

    /**
     * The duration is whole seconds since userStayDuration was stamped; integer division
     * truncates, so 90 500 ms logs as 90. isLogin is logged as 1 or 0. Replay and live rooms log
     * under different rp codes.
     */
    private void doLogInfo() {
        String ex = "{" + "duration" + ":" + (System.currentTimeMillis() - userStayDuration) / 1000 + "," + "liveRoomId" + ":" + mLiveRoomInfo.id + "," + "isLogin" + ":" + (SettingManager.getInstance().isLogin() ? 1 : 0) + "}";
        if (isVod) {
            OpLog.For("Bu").lp("Da").rp("Ab").ex(ex).submit();
        } else {
            OpLog.For("Bu").lp("Da").rp("Aa").ex(ex).submit();
        }
    }

    /**
     * view picks the selected tab: 0, 1, 2, or any other value. Gold marks the selected title, and
     * one of the three bottom lines marks it. A month of 0 gives the title with no month number.
     * All three titles are made visible whichever branch runs.
     */
    private void refreshGiftRankingTitleBar(int view, int month) {
        if (view == 0) {
            if (month != 0) {
                mMonthTitle.setText(month + "月贡献榜");
            } else {
                mMonthTitle.setText("月贡献榜");
            }
            mMonthTitle.setTextColor(getResources().getColor(R.color.voip_twenty_percent_alpha_white));
            mTotalTitle.setText("总贡献榜");
            mTotalTitle.setTextColor(getResources().getColor(R.color.gold));

            mGuardianTitle.setText(getResources().getString(R.string.guard_band_title));
            mGuardianTitle.setTextColor(getResources().getColor(R.color.voip_twenty_percent_alpha_white));

            mLeftTitleBottomLine.setVisibility(View.INVISIBLE);
            mRightTitleBottomLine.setVisibility(View.VISIBLE);
            mMiddleTitleBottomLine.setVisibility(View.INVISIBLE);
        } else if (view == 1) {
            if (month != 0) {
                mMonthTitle.setText(month + "月贡献榜");
            } else {
                mMonthTitle.setText("月贡献榜");
            }
            mMonthTitle.setTextColor(getResources().getColor(R.color.gold));
            mTotalTitle.setText("日贡献榜");
            mTotalTitle.setTextColor(getResources().getColor(R.color.voip_twenty_percent_alpha_white));
            mGuardianTitle.setText("骑士周榜");
            mGuardianTitle.setTextColor(getResources().getColor(R.color.voip_twenty_percent_alpha_white));
            mLeftTitleBottomLine.setVisibility(View.INVISIBLE);
            mRightTitleBottomLine.setVisibility(View.VISIBLE);
            mMiddleTitleBottomLine.setVisibility(View.INVISIBLE);
        } else if (view == 2) {
            if (month != 0) {
                mMonthTitle.setText(month + "月贡献榜");
            } else {
                mMonthTitle.setText("月贡献榜");
            }
            mMonthTitle.setTextColor(getResources().getColor(R.color.voip_twenty_percent_alpha_white));
            mTotalTitle.setText("日贡献榜");
            mTotalTitle.setTextColor(getResources().getColor(R.color.gold));
            mGuardianTitle.setText("骑士周榜");
            mGuardianTitle.setTextColor(getResources().getColor(R.color.voip_twenty_percent_alpha_white));
            mLeftTitleBottomLine.setVisibility(View.VISIBLE);
            mRightTitleBottomLine.setVisibility(View.INVISIBLE);
            mMiddleTitleBottomLine.setVisibility(View.INVISIBLE);
        } else {
            if (month != 0) {
                mMonthTitle.setText(month + "月贡献榜");
            } else {
                mMonthTitle.setText("月贡献榜");
            }
            mMonthTitle.setTextColor(getResources().getColor(R.color.voip_twenty_percent_alpha_white));
            mTotalTitle.setText("日贡献榜");
            mTotalTitle.setTextColor(getResources().getColor(R.color.voip_twenty_percent_alpha_white));
            mGuardianTitle.setText("骑士周榜");
            mGuardianTitle.setTextColor(getResources().getColor(R.color.gold));
            mLeftTitleBottomLine.setVisibility(View.INVISIBLE);
            mRightTitleBottomLine.setVisibility(View.INVISIBLE);
            mMiddleTitleBottomLine.setVisibility(View.VISIBLE);
        }
        mMonthTitle.setVisibility(View.VISIBLE);
        mTotalTitle.setVisibility(View.VISIBLE);
        mGuardianTitle.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the treasure-box helper once. Its show and hide callbacks are posted to the
     * application handler before touching views.
     */
    private void initFreeTreasureBoxHelp() {
        if (getFreeTreasureBoxHelp == null) {
            getFreeTreasureBoxHelp = new LiveRoomGetFreeTreasureBoxHelp(mActivity, new LiveRoomGetFreeTreasureBoxHelp.TimeDownListener() {
                @Override
                public void showFreeTreasureBoxTip() {
                    RenrenApplication.getApplicationHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            changeGetFreeTreasureBoxLayoutLocation(true);
                        }
                    });
                }

                @Override
                public void hideFreeTreasureBoxTip() {
                    RenrenApplication.getApplicationHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (mGetFreeTreasureBoxLayout != null) {
                                mGetFreeTreasureBoxLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            });
        }
    }

    private boolean getIsNeedShowFreeTreasureBoxTip() {
        return getFreeTreasureBoxHelp != null && getFreeTreasureBoxHelp.isNeedShowFreeTreasureBoxTip;
    }

    /**
     * When the call comes from the helper's show callback, the need-show flag is skipped, because
     * that callback is itself the signal to show.
     */
    public void changeGetFreeTreasureBoxLayoutLocation(boolean isFromShowTipViewRunnable) {
        if (!isFromShowTipViewRunnable && !getIsNeedShowFreeTreasureBoxTip()) {
            return;
        }
        if (mGetFreeTreasureBoxLayout == null) {
            return;
        }
        if (mGiftBtn == null) {
            return;
        }
        if (mGiftBtn.getVisibility() != View.VISIBLE) {
            return;
        }
        if (!isVisiable) {
            return;
        }

        final FrameLayout.LayoutParams ps = (FrameLayout.LayoutParams) mGetFreeTreasureBoxLayout.getLayoutParams();
        RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mGiftBtn.getLocationOnScreen(location);
                ps.bottomMargin = mView.getMeasuredHeight() - location[1] + offsetFromGiftBtn + Variables.statusBarHeight;
                ps.leftMargin = location[0] - Methods.computePixelsWithDensity(27);
                mGetFreeTreasureBoxLayout.setLayoutParams(ps);
                // The treasure-box tip uses the same spot as the star tip, so showing it hides the
                // star tip.
                if (!isSoftInputOpen && mGiftBtn.getVisibility() == View.VISIBLE) {
                    mGetStarLayout.setVisibility(View.GONE);
                    mGetFreeTreasureBoxLayout.setVisibility(View.VISIBLE);
                } else {
                    mGetFreeTreasureBoxLayout.setVisibility(View.GONE);
                }
            }
        }, 50);
    }

    /**
     * Clears the helper's need-show flag before hiding, so later relayout calls do not bring the
     * tip back. Each call creates and registers a new receiver and overwrites the field.
     */
    private void registerHideFreeTreasureBoxTipReceiver() {
        hideFreeTreasureBoxTipReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (LiveRoomGetFreeTreasureBoxHelp.HIDE_FREE_TREASURE_BOX_TIP_VIEW.equals(intent.getAction())) {
                    if (getFreeTreasureBoxHelp != null) {
                        getFreeTreasureBoxHelp.isNeedShowFreeTreasureBoxTip = false;
                    }
                    RenrenApplication.getApplicationHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (mGetFreeTreasureBoxLayout != null) {
                                mGetFreeTreasureBoxLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(LiveRoomGetFreeTreasureBoxHelp.HIDE_FREE_TREASURE_BOX_TIP_VIEW);
        getActivity().registerReceiver(hideFreeTreasureBoxTipReceiver, intentFilter);
    }

    //免费宝箱提示是否正在显示
    public boolean getFreeTreasureBoxLayoutIsVisible() {
        return (mGetFreeTreasureBoxLayout != null && mGetFreeTreasureBoxLayout.getVisibility() == View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a successful guard purchase, the room join or replay is run again.
        if (requestCode == BuyGuardWebViewFragment.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            addRoomUserOrReplay();
        }
        // 3423 is the request code passed in requestScreenCap. Both must stay equal, or the
        // capture result is dropped.
        if (requestCode == 3423 && resultCode == Activity.RESULT_OK) {
            mScreenCapUtil.setResultData(data);
            captureScreen();
        }
    }

    private void updateUnreadChatCount() {
        RenrenApplication.getApplicationHandler().post(new Runnable() {
            @Override
            public void run() {
                // Counts above 99 show as "99+". Zero or negative hides the badge.
                if (Session.sUnReadNotificationSingleCount > 0) {
                    mUnreadChat.setVisibility(View.VISIBLE);
                    if (Session.sUnReadNotificationSingleCount > 99) {
                        mUnreadChat.setText("99+");
                    } else {
                        mUnreadChat.setText(String.valueOf(Session.sUnReadNotificationSingleCount));
                    }
                } else {
                    mUnreadChat.setVisibility(View.GONE);
                }
            }
        });
    }

    //录屏
    private void requestScreenCap() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        // Screen capture needs API 21 (MediaProjection). The popup is dismissed even on older
        // devices, where the method then does nothing more.
        if (android.os.Build.VERSION.SDK_INT < 21) {
            return;
        }
        // If permission is already granted, capture starts at once. Otherwise the grant comes back
        // through onActivityResult with code 3423, which then starts the capture.
        if (mScreenCapUtil.isAuthorized())
            captureScreen();
        else mScreenCapUtil.requestCapturePermission(mActivity, 3423);

    }


}
