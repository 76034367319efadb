package com.obvadex.renren.android.live.recorder;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.live.LivePkUserInfoManager;
import com.obvadex.renren.android.live.LiveRoomInfo;
import com.obvadex.renren.android.live.LiveVideoUtils;
import com.obvadex.renren.android.live.TopToast;
import com.obvadex.renren.android.live.fansgroup.FansGroupManager;
import com.obvadex.renren.android.live.giftRanking.GiftRankingPersonInfo;
import com.obvadex.renren.android.live.giftRanking.LiveRoomGiftRankingAdapter;
import com.obvadex.renren.android.live.giftRanking.LiveRoomGiftRankingHelper;
import com.obvadex.renren.android.live.guessgame.LiveGuessGameViewHelperForRecorder;
import com.obvadex.renren.android.live.livecall.OnKSYLiveCallerCallback;
import com.obvadex.renren.android.live.model.LiveRoomAudienceModel;
import com.obvadex.renren.android.live.recorder.liveconnect.LiveConnectHelper;
import com.obvadex.renren.android.live.service.LiveRecorderService;
import com.obvadex.renren.android.live.service.LiveRoomService;
import com.obvadex.renren.android.live.util.LiveMethods;
import com.obvadex.renren.android.live.view.LiveRoomDialogHelper;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.ScreenCapUtil;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;
import java.util.ArrayList;
import java.util.List;

/**
 * 网络直播发布主页
 */
public class LiveRecorderActivity extends BaseActivity implements OnClickListener, ILiveRecorderContext,
        OnLiveRecorderCallback, OnKSYLiveCallerCallback {

    public ILiveRecorder mLiveRecorder;
    private LinearLayout videoLiveAudiencesListLayout;
    private FrameLayout mMainView;

    private TextView mMonthTitle;
    private TextView mTotalTitle;
    private TextView mGuardianTitle;
    private TextView mRightTitleBottomLine;
    private TextView mMiddleTitleBottomLine;
    private TextView mLeftTitleBottomLine;
    private FrameLayout mGameLayout;
    private FrameLayout mGuessWordIcon;

    private ScrollOverListView mListView;
    private LiveRoomGiftRankingAdapter mAdapter;
    private ImageView mListErrorView;

    private LiveGuessGameViewHelperForRecorder guessLayoutUtil;
    public LiveRoomDialogHelper mLiveRoomDialogHelper;
    private LivePkUserInfoManager mLivePkManager;
    private boolean isShowingGameLayout = false;
    private boolean isRefresh = false;
    private boolean isLoaded = false;

    private int mCurPage = 0;

    private List<GiftRankingPersonInfo> rankingPersonInfoList = new ArrayList<GiftRankingPersonInfo>();
    private LiveConnectHelper mConnectHelper;
    private View mBeautyBtn;
    private LiveRecorderFilterSelectPW mFilterPW;
    public LiveRoomInfo mLiveRoomInfo;
    private FansGroupManager mFansGroupManager;
    private ScreenCapUtil mScreenCapUtil;
    private AgoraController mAgoraController = new AgoraController();

    private INetResponse giftRankingResponse;

    private int giftRankingType = 2;//默认是日榜；总榜、月榜、日榜、骑士分别为：0,1,2,3
    /**
     * This starts at 1, so the first automatic fallback from the default day list to the month
     * list sees no change and does not clear the list.
     */
    private int lastSelectedRankingType = 1;
    private int month = 0;
    private boolean isSelectByManual = false;

    private long timeSeconds = 0;

    public void leaveLiveRoom() {
        // Any connect state above 0 counts as an active co-host connection, and the dialog then
        // warns against leaving.
        boolean isInConnecting = mConnectHelper.getConnectState() > 0;

        String msgSpan;
        String pText;
        String nText;

        if (isInConnecting) {
            msgSpan = "连线直播进行中，请不要退出直播间。";
            pText = "关闭直播";
            nText = "继续连线";
        } else {
            pText = "确认离开";
            nText = "继续直播";

            // timeSeconds is turned into milliseconds for the 5000 ms threshold. For example, 4 s
            // gives 4000 ms, which takes the no-replay warning.
            long playTime = timeSeconds * 1000;
            String isEnough = null;
            if (playTime >= 5000) {
                isEnough = "\n您确定要离开吗？";
            } else {
                isEnough = "直播时长小于5秒将不提供回放功能，您确定要离开吗？";
            }
            // The audience count falls back to 0 when no room info exists yet.
            msgSpan = ("有" + (mLiveRoomInfo != null ? (int) mLiveRoomInfo.audienceCount : 0)
                    + "人正在收看直播，" + isEnough);
        }

        final String finalMsgSpan = msgSpan;
        final String finalPText = pText;
        final String finalNText = nText;
        // The dialog is built on the UI thread, so this can be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLiveRoomDialogHelper.showLeaveDialog(LiveRecorderActivity.this, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLiveRoomDialogHelper.dismissLeaveDialog();
                        // In Agora mode the recorder stream is not stopped here; only
                        // stopLiveRoomSelf runs.
                        if (!mAgoraController.isAgoraMode()) {
                            mLiveRecorder.stopStream(true);
                        }
                        stopLiveRoomSelf();
                    }
                }, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLiveRoomDialogHelper.dismissLeaveDialog();
                    }
                }, true, finalMsgSpan, finalPText, finalNText);
            }
        });
    }

    /**
     * This uses the same exit pattern as leaveLiveRoom, but the text is fixed for a running
     * guess-word game.
     */
    private void showDialogWhenGaming() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLiveRoomDialogHelper.showExitLiveWhenGaming(LiveRecorderActivity.this, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLiveRoomDialogHelper.disMissGameDialog();
                        if (!mAgoraController.isAgoraMode()) {
                            mLiveRecorder.stopStream(true);
                        }
                        stopLiveRoomSelf();
                    }
                }, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLiveRoomDialogHelper.disMissGameDialog();
                    }
                }, true, "猜词游戏进行中，请继续直播到该局结束再退出。", "关闭直播", "继续游戏");
            }
        });
    }

    private void bindService() {
        Intent it = new Intent(this, LiveRecorderService.class);
        bindService(it, connection, Context.BIND_AUTO_CREATE);
    }

    private void errorLog(String errMsg) {
        // Nothing is logged until room info exists, because the entry needs its activityId.
        if (mLiveRoomInfo != null) {
            OpLog.For("Bn").lp("MAIN_STATE").rp(mLiveRoomInfo.activityId).ex(errMsg).submit();
        }
    }

    private void getGiftRankingList(boolean showToast) {
        // This requests 10 entries per page for the current user's room. The user id is narrowed
        // to int.
        LiveRoomService.getGiftSendUidRank((int) Variables.user_id, mCurPage, 10, giftRankingType, giftRankingResponse, showToast);
    }

    private void initGiftRankingResponse() {
        giftRankingResponse = new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {
                if (response instanceof JsonObject) {
                    JsonObject jsonObject = (JsonObject) response;
                    isLoaded = true;
                    if (LiveMethods.noError(request, jsonObject, false)) {
                        // When an automatic refresh of the day list (type 2) returns no records,
                        // this switches to the month list (type 1), restarts at page 0 and reloads
                        // without a toast. A list the user picked (isSelectByManual) is never
                        // replaced. The early return skips parsing, so the empty day result is
                        // never shown.
                        if (!isSelectByManual && isRefresh && (jsonObject.getJsonArray("recordList") == null || jsonObject.getJsonArray("recordList").size() == 0) && giftRankingType == 2) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    giftRankingType = 1;
                                    // The shown rows are cleared only when the ranking type
                                    // actually changes. Otherwise the reload with isRefresh set
                                    // decides what happens to the existing rows.
                                    if (lastSelectedRankingType != giftRankingType) {
                                        lastSelectedRankingType = giftRankingType;
                                        rankingPersonInfoList.clear();
                                        mAdapter.setDataList(rankingPersonInfoList);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                    isRefresh = true;
                                    mCurPage = 0;
                                    getGiftRankingList(false);
                                }
                            });
                            return;
                        }
                        // A has_more value of 1 means another page exists; any other value ends
                        // paging.
                        int hasmore = (int) jsonObject.getNum("has_more");
                        if (jsonObject.containsKey("month")) {
                            month = (int) jsonObject.getNum("month");
                        }
                        // This runs on the network callback thread. Only the view updates below
                        // are posted to the UI thread.
                        LiveRoomGiftRankingHelper.parseGiftRankingData(jsonObject.getJsonArray("recordList"), rankingPersonInfoList, isRefresh);
                        final int finalHasmore = hasmore;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The page advances only after a successful response. After an
                                // error mCurPage stays put, so the next fetch asks for the same
                                // page again.
                                mCurPage++;

                                if (isRefresh) {
                                    mListView.refreshComplete();
                                }
                                // At most 50 rows are ever shown. For example, 60 parsed entries
                                // show as the first 50, through a subList view backed by
                                // rankingPersonInfoList.
                                if (rankingPersonInfoList.size() > 50) {
                                    mAdapter.setDataList(rankingPersonInfoList.subList(0, 50));
                                } else {
                                    mAdapter.setDataList(rankingPersonInfoList);
                                }
                                if (finalHasmore == 1) {
                                    // Once 50 entries are held, the footer is hidden even if the
                                    // server reports more. With 10 per page, that stops paging
                                    // after five pages.
                                    if (rankingPersonInfoList.size() >= 50) {
                                        mListView.setHideFooter();
                                    } else {
                                        mListView.enableAutoFetchMore(true, 1);
                                    }
                                } else {
                                    mListView.setHideFooter();
                                }
                                mListView.notifyLoadMoreComplete();
                                showErrorView(false, isRefresh);
                                refreshGiftRankingTitleBar(giftRankingType, month);
                            }
                        });
                    } else {
                        int error_code = (int) jsonObject.getNum("error_code");
                        if (jsonObject.containsKey("month")) {
                            month = (int) jsonObject.getNum("month");
                        }
                        // This is the same automatic day-to-month fallback as on the success path,
                        // triggered when the request fails with error_code 1306 during a refresh
                        // of the day list.
                        if (!isSelectByManual && isRefresh && error_code == 1306 && giftRankingType == 2) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    giftRankingType = 1;
                                    if (lastSelectedRankingType != giftRankingType) {
                                        lastSelectedRankingType = giftRankingType;
                                        rankingPersonInfoList.clear();
                                        mAdapter.setDataList(rankingPersonInfoList);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                    isRefresh = true;
                                    mCurPage = 0;
                                    getGiftRankingList(false);
                                }
                            });
                            return;
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isRefresh) {
                                    mListView.refreshComplete();
                                }
                                mListView.notifyLoadMoreComplete();
                                // If the device is offline, the empty list shows the no-network
                                // image; otherwise it shows the no-data image.
                                showErrorView(!Methods.checkNet(LiveRecorderActivity.this, false), isRefresh);
                                refreshGiftRankingTitleBar(giftRankingType, month);
                            }
                        });
                    }
                }
            }
        };
    }


    public LivePkUserInfoManager getPkManager() {
        return mLivePkManager;
    }

    private void initPkManager() {
        if (mLivePkManager == null) {
            // This needs mLiveRoomInfo to be set. The manager is created only once.
            mLivePkManager = new LivePkUserInfoManager(this, mLiveRoomInfo.playerId, mMainView);
        }
    }

    /**
     * The image is used only when nothing is loaded. Type 3 never shows it. When offline, the
     * footer is hidden and a toast is shown only if showToast is set. When rows already exist, the
     * image is hidden and a refresh error appears only when offline.
     */
    private void showErrorView(boolean isCheckNet, boolean showToast) {
        if (rankingPersonInfoList.size() == 0) {
            if (isCheckNet) {
                if (giftRankingType != 3) {
                    mListErrorView.setImageResource(R.drawable.common_ic_wuwangluo);
                    mListErrorView.setVisibility(View.VISIBLE);
                }
                mListView.setHideFooter();
                if (showToast) {
                    Methods.checkNet(LiveRecorderActivity.this, false);
                }
            } else {
                if (giftRankingType != 3) {
                    mListErrorView.setImageResource(R.drawable.gift_ranking_ic_wushuju);
                    mListErrorView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            mListErrorView.setVisibility(View.GONE);
            if (showToast && !Methods.checkNet(LiveRecorderActivity.this, false)) {
                mListView.refreshError(getResources().getString(R.string.network_exception));
            }
        }
    }

    private void showChooseFilter() {
        // The popup and its listener are created once and reused. It is the portrait screen width
        // minus 20dp wide and 60dp high.
        if (mFilterPW == null) {
            mFilterPW = new LiveRecorderFilterSelectPW(this,
                    Variables.screenWidthForPortrait - Methods.computePixelsWithDensity(20), Methods.computePixelsWithDensity(60));
            mFilterPW.setOnLiveFilterSelectListener(new LiveRecorderFilterSelectPW.OnLiveFilterSelectListener() {
                @Override
                public void onLiveFilterSelect(LiveRecorderFilterType filterType) {
                    // Only the NONE filter deselects the beauty button; every other filter selects
                    // it.
                    switch (filterType) {
                        case NONE:
                            mBeautyBtn.setSelected(false);
                            break;
                        default:
                            mBeautyBtn.setSelected(true);
                    }
                    mLiveRecorder.setBeautyFilter(filterType);
                }
            });
        }
        mFilterPW.showAsDropDown(videoLiveAudiencesListLayout,
                Methods.computePixelsWithDensity(10), 0);
    }

    /**
     * 刷新礼物排行的title Bar
     */
    private void refreshGiftRankingTitleBar(int curSelectPosition, int month) {

        // curSelectPosition uses the ranking type codes 0 to 3 from giftRankingType. mTotalTitle
        // reads 总贡献榜 only for type 0 and 日贡献榜 for the others.
        if (curSelectPosition == 0) {
            // A month of 0 means the server sent none, so the title has no month number.
            if (month != 0) {
                mMonthTitle.setText(month + "月贡献榜");
            } else {
                mMonthTitle.setText("月贡献榜");
            }
            mMonthTitle.setTextColor(getResources().getColor(R.color.voip_twenty_percent_alpha_white));

            mTotalTitle.setText("总贡献榜");
            mTotalTitle.setTextColor(getResources().getColor(R.color.gold));

            mGuardianTitle.setText("骑士周榜");
            mGuardianTitle.setTextColor(getResources().getColor(R.color.voip_twenty_percent_alpha_white));

            mLeftTitleBottomLine.setVisibility(View.INVISIBLE);
            mRightTitleBottomLine.setVisibility(View.VISIBLE);
            mMiddleTitleBottomLine.setVisibility(View.INVISIBLE);
        } else if (curSelectPosition == 1) {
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

        } else if (curSelectPosition == 2) {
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

    private boolean isRequestScreenCap = false;

    /**
     * 截取屏幕
     */
    private void requestScreenCap() {
        // Below Lollipop the request is ignored with no feedback to the user.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        if (mScreenCapUtil.isAuthorized()) {
            captureScreen();
        } else {
            isRequestScreenCap = true;
            // This request code must match the check in onActivityResult, or the granted result is
            // never used.
            mScreenCapUtil.requestCapturePermission(this, 52354);
        }
    }

    private void captureScreen() {
        if (mScreenCapUtil == null) {
            return;
        }

        // The callback is replaced on every capture. Failure and too-frequent results are silent;
        // only success shows a toast.
        mScreenCapUtil.setScreenCapCallback(new ScreenCapUtil.ScreenCapCallback() {
            @Override
            public void onSuccess() {
                TopToast.make(LiveRecorderActivity.this, "已生成你的最美瞬间，并保存在相册了哦~").show();
            }

            @Override
            public void onFailed() {

            }

            @Override
            public void onTooFrequent() {

            }
        });
        mScreenCapUtil.captureScreen(LiveVideoUtils.getScreenCapSavePath());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A denied or cancelled permission leaves nothing captured and shows no message.
        if (requestCode == 52354 && resultCode == RESULT_OK) {
            mScreenCapUtil.setResultData(data);
            captureScreen();
        }
    }

    private void showGroupInfo() {
        // The manager is created once, but the click callback is set again on every call.
        if (mFansGroupManager == null) {
            mFansGroupManager = new FansGroupManager(this, findViewById(R.id.recorder_main), Variables.user_id);
        }
        mFansGroupManager.setClickCallback(new FansGroupManager.OnClickCallback() {
            @Override
            public void onHeadClick(LiveRoomAudienceModel audienceModel) {
                showPersonalInfoDialog(audienceModel);
            }

            @Override
            public void onSendGiftClick(boolean quickSendGift) {

            }
        });
        mFansGroupManager.showPlayerGroupInfoView();
    }

    private void guessWordGame() {
        // The game layout is created on first use, and later calls toggle it. The flag, icon
        // state, comment margin and connect helper are kept in step with its visibility.
        if (mGameLayout == null) {
            initGameLayout(false);
        }

        if (mGameLayout.getVisibility() == View.VISIBLE) {
            mGameLayout.setVisibility(View.GONE);
            isShowingGameLayout = false;
            mGuessWordIcon.setSelected(false);
            dismissCommentBottomMargin(View.GONE);
            mConnectHelper.onGameLayoutShow(false);
        } else {
            mGameLayout.setVisibility(View.VISIBLE);
            isShowingGameLayout = true;
            mGuessWordIcon.setSelected(true);
            dismissCommentBottomMargin(View.VISIBLE);
            mConnectHelper.onGameLayoutShow(true);
        }

        // 需要时显示游戏指引
        if (SettingManager.getInstance().getIsShowGameGuide()) {
            guessLayoutUtil.showGameGuide();
        }
    }

}
