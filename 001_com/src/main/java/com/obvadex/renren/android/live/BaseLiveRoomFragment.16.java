package com.obvadex.renren.android.live;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.live.comment.Danmu.DanmuManager;
import com.obvadex.renren.android.live.giftPack.GiftPackManager;
import com.obvadex.renren.android.live.giftRanking.GiftRankingPersonInfo;
import com.obvadex.renren.android.live.giftRanking.LiveRoomGiftRankingAdapter;
import com.obvadex.renren.android.live.giftRanking.LiveRoomGiftRankingHelper;
import com.obvadex.renren.android.live.guessgame.LiveGuessGameViewHelperForViewer;
import com.obvadex.renren.android.live.liveconnection.LiveConnectionHelperForViewer;
import com.obvadex.renren.android.live.model.ConfigNumDataInfo;
import com.obvadex.renren.android.live.player.LiveVideoShortVideoRecorderManager;
import com.obvadex.renren.android.live.util.INetResponseWrapperForLive;
import com.obvadex.renren.android.live.util.LiveMethods;
import com.obvadex.renren.android.live.visitor.LiveVisitorManager;
import com.obvadex.renren.android.login.LoginUtils;
import com.obvadex.renren.android.loginfree.WelcomeActivity;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;
import java.util.ArrayList;
import java.util.List;

/**
 * 直播间
 */
public class BaseLiveRoomFragment extends BaseFragment implements View.OnClickListener, LiveVideoShortVideoRecorderManager.OnContractListener{

    public LiveVideoActivity mActivity;

    public LiveRoomInfo mLiveRoomInfo = new LiveRoomInfo();

    protected LiveVisitorManager mLiveVisitorManager;

    public boolean isPlaySuccess = false;

    private LiveRoomGiftRankingAdapter mAdapter;

    private List<GiftRankingPersonInfo> rankingPersonInfoList = new ArrayList<GiftRankingPersonInfo>();

    private INetResponse sendStarDustToGreenHandResponse;
    private boolean mStarDustToGreen = false;

    private ImageView mListErrorView;
    private ScrollOverListView mListView;

    public LiveGuessGameViewHelperForViewer mGameViewHelper;

    private boolean isRefresh = false;
    private boolean isLoaded = false;
    private int mCurPage = 0;
    private int month = 0;
    private int giftRankingType = 2; //判断选择了哪个排行榜

    private int lastSelectedRankingType = 1;


    private boolean isSelectByManual = false; //默认是false
    private DanmuManager mDanmuManager;

    private LiveConnectionHelperForViewer mConnectionHelperForViewer;

    private int thirdReceiverRegisterTime = 0;

    public ArrayList<ConfigNumDataInfo> configNumDataInfos = new ArrayList<>();

    private long lovestGiftId; //最亲密礼物id
    private String lovestGiftUrl; //最亲密礼物url;
    private String lovestGiftName; //最亲密礼物名称;

    private INetResponse lovestGiftResponse;
    private RelativeLayout giftLovestLayout;
    private AutoAttachRecyclingImageView giftLovestImage;


    private BroadcastReceiver loginThirdReceiver;
    private BroadcastReceiver cancleThirdReceiverReceiver;

    private BroadcastReceiver loginSuccessReceiver;

    private BroadcastReceiver openMallReceiver;

    private INetResponse giftRankingResponse;

    private INetResponse numCotentresponse;

    private void initGiftRankingResponse() {
        giftRankingResponse = new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                if (jsonValue instanceof JsonObject) {
                    final JsonObject json = (JsonObject) jsonValue;
                    isLoaded = true;
                    if (LiveMethods.noError(iNetRequest, json, false)) {
                        if (!isSelectByManual) {
                            if (isRefresh) {
                                if ((json.getJsonArray("recordList") == null || json.getJsonArray("recordList").size() == 0)) {
                                    // 列表为空时切换排行榜类型重新请求
                                    if (giftRankingType == 2) {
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
                                }

                            }

                        }
                        int hasMore = (int) json.getNum("has_more");
                        if (json.containsKey("month")) {
                            month = (int) json.getNum("month");
                        }
                        LiveRoomGiftRankingHelper.parseGiftRankingData(json.getJsonArray("recordList"), rankingPersonInfoList, isRefresh);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mCurPage++;
                                if (isInitProgressBar()) {
                                    if (isProgressBarShow()) {
                                        dismissProgressBar();
                                    }
                                }

                                if (isRefresh) {
                                    mListView.refreshComplete();
                                }

                                mAdapter.setDataList(rankingPersonInfoList.size() > 50 ? rankingPersonInfoList.subList(0, 50) : rankingPersonInfoList);
                                if (hasMore == 1) {
                                    // 最多显示50条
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
                        final int errorCode = (int) json.getNum("error_code");
                        if (json.containsKey("month")) {
                            month = (int) json.getNum("month");
                        }
                        if (!isSelectByManual) {
                            if (isRefresh) {
                                if (errorCode == 1306) {
                                    if (giftRankingType == 2) {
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
                                }
                            }
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isInitProgressBar()) {
                                    if (isProgressBarShow()) {
                                        dismissProgressBar();
                                    }
                                }

                                if (isRefresh) {
                                    mListView.refreshComplete();
                                }
                                mListView.notifyLoadMoreComplete();
                                showErrorView(!Methods.checkNet(getActivity(), false), isRefresh);

                                refreshGiftRankingTitleBar(giftRankingType, month);
                            }
                        });


                    }
                }
            }
        };

    }

    private void initNumContentResponse() {
        numCotentresponse = new INetResponseWrapperForLive() {
            @Override
            public void onSuccess(INetRequest request, JsonObject json) {
                if (json != null && json.containsKey("content")) {
                    String numContent = json.getString("content");
                    handleNumCount(numContent);
                }
            }
        };


        sendStarDustToGreenHandResponse = new INetResponse() {

            @Override
            public void response(INetRequest request, JsonValue response) {

                Variables.liveNewTaskLevel = 2;
                mStarDustToGreen = true;
                if (isPlaySuccess) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showLiveNewTaskGuide(2);
                        }
                    });
                }
            }

        };

        lovestGiftResponse = new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {

                if (response instanceof JsonObject) {

                    JsonObject json = (JsonObject) response;
                    if (LiveMethods.noError(request, json, false)) {
                        lovestGiftUrl = json.getString("giftPicUrl");
                        lovestGiftName = json.getString("giftName");
                        lovestGiftId = json.getNum("giftId");

                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                giftLovestLayout.setVisibility(View.VISIBLE);
                                LoadOptions loadOptions = new LoadOptions();
                                loadOptions.setSize(DisplayUtil.dip2px(25), DisplayUtil.dip2px(25));
                                giftLovestImage.loadImage(lovestGiftUrl, loadOptions, null);
                            }
                        });

                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                giftLovestLayout.setVisibility(View.GONE);
                            }
                        });

                    }
                }
            }
        };

    }

    private void showLiveNewTaskGuide(int guide) {
        int level = Variables.liveNewTaskLevel;
    }

    private void handleNumCount(String numContent) {
        if (!TextUtils.isEmpty(numContent)) {
            String appraisers[] = numContent.split(",");
            for (String appraiserStr : appraisers) {
                if (!TextUtils.isEmpty(appraiserStr)) {
                    ConfigNumDataInfo appraiser = new ConfigNumDataInfo();
                    String appraiserInfo[] = appraiserStr.split(":");
                    try {
                        appraiser.numCount = Integer.parseInt(appraiserInfo[0]);
                        appraiser.duration = Integer.parseInt(appraiserInfo[1]);
                        configNumDataInfos.add(appraiser);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void showErrorView(boolean showError, boolean isRefresh) {
        if (rankingPersonInfoList.size() == 0) {
            if (showError) {
                if (giftRankingType != 3) {
                    mListErrorView.setImageResource(R.drawable.common_ic_wuwangluo);
                    mListErrorView.setVisibility(View.VISIBLE);
                }
                mListView.setHideFooter();
                if (isRefresh) {
                    Methods.checkNet(getActivity(), false);
                }
            } else {
                if (giftRankingType != 3) {
                    mListErrorView.setImageResource(R.drawable.gift_ranking_ic_wushuju);
                    mListErrorView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            mListErrorView.setVisibility(View.GONE);
            if (isRefresh) {
                if(!Methods.checkNet(getActivity(),false)){
                    mListView.refreshError(getActivity().getResources().getString(R.string.network_exception));
                }
            }
        }
    }

    private void registerAllReceivers() {
        registerThirdLoginReceiver();
        registercancleThirdReceiverReceiver();
        registerOpenMallBroadcastReceiver();
        registerHideFreeTreasureBoxTipReceiver();
    }

    // 注册第三方登陆
    private void registerThirdLoginReceiver() {
        if (thirdReceiverRegisterTime != 0) {
            return;
        }
        thirdReceiverRegisterTime++;
        loginThirdReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context arg0, Intent arg1) {
                if (arg1.getAction() == null) {
                    return;
                }
                thirdReciverMethod(arg1);
            }
        };

        IntentFilter intent = new IntentFilter();
        intent.addAction("com.meltavex.mobile.android.wxapi.SHAREUGC_LOGIN_SUCCESS_ACTION");
        mActivity.registerReceiver(loginThirdReceiver, intent);

        loginSuccessReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context arg0, Intent arg1) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Methods.logInfo("liveDebug", " - loginSuccessReceiver  com.obvadex.renren.android.action.ACTION_LOG_IN");
                        loginSuccessAction();
                    }
                });
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(getResources().getString(R.string.action_log_in));
        mActivity.registerReceiver(loginSuccessReceiver, filter);

    }

    private void loginSuccessAction() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLiveVisitorManager.setThirdLoginState();
                mLiveVisitorManager.dimissLoginDg();
            }
        });
    }

    private void thirdReciverMethod(Intent data) {
        Methods.logInfo("BaseLiveRoomFragment", ">>onLoginSuccess()");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoginUtils loginUtils = new LoginUtils(mActivity, new LoginUtils.ILoginWithPhoneCallback() {
                    @Override
                    public void showProgressBar() {

                    }

                    @Override
                    public void dismissProgressBar() {

                    }

                    @Override
                    public void onPreLogin(int state) {

                    }

                    @Override
                    public void onLoginFailed(long error_code, String error_reason, String error_description) {

                    }

                    @Override
                    public void onLoginSuccess() {
                        Methods.logInfo("liveDebug", " - thirdReciverMethod  SHAREUGC_LOGIN_SUCCESS_ACTION");
                        loginSuccessAction();
                    }

                    @Override
                    public void onResponse(INetRequest request, JsonValue response) {

                    }
                }, true, null,loginThirdToregist);

                loginUtils.new SetRenrenAccountManagerrTask(true, null,mActivity).execute();
            }
        });

        SettingManager.getInstance().setLoginState(true);
        Methods.updateData(mActivity);
        // 处理群邀请
        SharedPreferences prefs = mActivity.getSharedPreferences("group_invite", Context.MODE_PRIVATE);
        if (prefs.contains("uri")) {
            Uri uri = Uri.parse(prefs.getString("uri", null));
            if (uri != null) {
                android.util.Log.d("groupInvite", uri.toString());
                String scheme = uri.getScheme();
                String host = uri.getHost();
                if ("renreninvited".equals(scheme) && "joingroup".equals(host)) {
                    long operatorId, groupId, linkId;
                    int type;
                    String phone = null;
                    linkId = Long.parseLong(uri.getQueryParameter("linkId"));
                    groupId = Long.parseLong(uri.getQueryParameter("groupId"));
                    operatorId = Long.parseLong(uri.getQueryParameter("operatorId"));
                    type = Integer.parseInt(uri.getQueryParameter("type"));
                    phone = uri.getQueryParameter("phone");
                    ServiceProvider.sendMessageByShortLink(new INetResponse() {
                        @Override
                        public void response(INetRequest request, JsonValue response) {
                            LiveMethods.noError(request, (JsonObject) response);
                        }
                    }, groupId, operatorId, type, linkId, phone);
                }
            }
        }
        prefs.edit().clear().commit();
    }

    boolean loginThirdToregist = true;


    private void registercancleThirdReceiverReceiver() {
        cancleThirdReceiverReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context arg0, Intent arg1) {
                if (arg1.getAction() == null) {
                    return;
                }
                loginThirdToregist = false;

            }
        };

        IntentFilter intent = new IntentFilter();
        intent.addAction(WelcomeActivity.CANCLE_WELCOME_THIRD_RECEIVER_ACTION);
        getActivity().registerReceiver(cancleThirdReceiverReceiver, intent);

    }

    private void registerOpenMallBroadcastReceiver() {
        openMallReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context arg0, Intent arg1) {
                if (arg1.getAction() != null) {
                    onGiftBtnOnClick(false);
                }
            }
        };

        IntentFilter intent = new IntentFilter();
        intent.addAction(GiftPackManager.OPEN_MALL_ACTION);
        getActivity().registerReceiver(openMallReceiver, intent);
    }

    private void unRegisterThirdLoginReceiver() {
        thirdReceiverRegisterTime = 0;
        if (loginThirdReceiver != null) {
            getActivity().unregisterReceiver(loginThirdReceiver);
        }
    }

    LiveGuessGameViewHelperForViewer.GameViewHelperListener gameViewHelperListener;

    private void initGameViewHelper() {
        if (mGameViewHelper != null) {
            return;
        }
        if (gameViewHelperListener == null) {
            gameViewHelperListener = new LiveGuessGameViewHelperForViewer.GameViewHelperListener() {
                @Override
                public void softInputHide() {
                    hideSoftInput();
                    if (mDanmuManager != null) {
                        mDanmuManager.showDanmuSwitch();
                    }
                }

                @Override
                public void adjustViewMargin(int dp1, int dp2, int dp3, int dp4) {
                    adjustCommentDisplayLayoutMargin(dp1, dp2, dp3, dp4);
                }

                @Override
                public void deleteRoomUserData() {
                    deleteRoomUser();
                    if (mConnectionHelperForViewer != null) {
                        mConnectionHelperForViewer.connectionStopped(true);
                    }
                }

                @Override
                public void softInputShow() {
                    if (mDanmuManager != null) {
                        mDanmuManager.dismissDanmuSwitch();
                    }
                    showSoftInput();
                }
            };
        }
        mGameViewHelper = new LiveGuessGameViewHelperForViewer(getActivity(), this, mLiveRoomInfo.id, gameViewHelperListener);
    }
}
