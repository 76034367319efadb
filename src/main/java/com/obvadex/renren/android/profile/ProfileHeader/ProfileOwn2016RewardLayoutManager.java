/*
 * Wires the signed-in user's own profile header: the token recharge, wallet and live-broadcast
 * entries get click handlers, and three network requests fill in the token balance, the reward
 * balance and a corner flag. The constructor casts the root view's context to an Activity and
 * binds the views at once, so updateDataFromNet can be called any time afterwards. Each response
 * callback posts its view update through that Activity's runOnUiThread. The live entry uses the
 * isVerifying field to ignore taps while a verify request is still waiting for its response.
 */
package com.obvadex.renren.android.profile.ProfileHeader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.RecyclingImageLoader;
import com.obvadex.renren.android.live.preview.LivePreRoomActivity;
import com.obvadex.renren.android.live.service.RecorderDataSaveHelper;
import com.obvadex.renren.android.live.view.LiveRoomDialogHelper;
import com.obvadex.renren.android.profile.ProfileModel;
import com.obvadex.renren.android.reward.MyWalletFragment;
import com.obvadex.renren.android.reward.RewardUtils;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.setting.alipay.VerifyUserModel;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.tokenmoney.TokenMoneyRechargeFragment;
import com.obvadex.renren.android.ui.base.AnimationManager;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.SharedPrefHelper;
import com.obvadex.renren.android.utils.StringUtils;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.net.INetResponseWrapper;
import com.obvadex.renren.utils.SysUtils;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

public class ProfileOwn2016RewardLayoutManager {

    private TextView renrenRewardNum;
    private TextView renrenFruitNum;
    private ImageView top_right_flag;
    /**
     * Balance text shown in renrenFruitNum; starts as "0" and is rewritten by getTokensAccount,
     * keeping its previous value when the response gives no usable amount.
     */
    private String leftTokensMoneyCount = "0";
    /**
     * Set just before livevideoVerifyUser is sent and cleared as the first step of its response,
     * so repeated taps in between return early.
     */
    private boolean isVerifying;

    private ProfileModel mProfileModel;
    private View mRootView;
    private Activity mActivity;
    private LinearLayout liveEntranceLayout;

    public ProfileOwn2016RewardLayoutManager(ProfileModel model, View rootView){
        this.mRootView = rootView;
        this.mProfileModel = model;
        // The root view must carry an Activity context, otherwise this cast throws
        // ClassCastException.
        mActivity = (Activity) mRootView.getContext();
        initViews();
    }

    /**
     * Each call looks the views up again and replaces every click listener, so calling it twice
     * does not stack handlers.
     */
    public void initViews() {
        renrenFruitNum = (TextView) mRootView.findViewById(R.id.renrenFruitNum);
        renrenRewardNum = (TextView) mRootView.findViewById(R.id.renrenRewardNum);
        top_right_flag = (ImageView) mRootView.findViewById(R.id.top_right_flag);
        liveEntranceLayout = (LinearLayout) mRootView.findViewById(R.id.profile_live_entrance_layout);

        mRootView.findViewById(R.id.renrenFruitNum_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The origin value travels in the Bundle to TokenMoneyRechargeFragment.show under
                // the "page_from_origin" key.
                bundle.putInt("page_from_origin", 1001);
                TokenMoneyRechargeFragment.show(mActivity, bundle);
            }
        });
        // 去钱包页面
        mRootView.findViewById(R.id.renrenRewardNum_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TerminalIAcitvity.show(mActivity, MyWalletFragment.class, new Bundle());
            }
        });

        // 开启直播
        liveEntranceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This log entry is submitted on every tap, including taps dropped by the
                // isVerifying guard; the one below is submitted only after the guard.
                OpLog.For("Hf").lp("Ae").submit();
                if (isVerifying) {
                    return;
                }
                // The image cache is cleared and a GC is requested before the device check, so
                // this also happens on devices that then get the unsupported toast.
                RecyclingImageLoader.clearMemoryCache();
                System.gc();
                OpLog.For("Bl").lp("Aa").submit();
                // Devices failing the ARMv7 check only see a toast; no verify request is sent.
                if (!SysUtils.isSupportedARMV7()) {
                    String msg = mActivity.getResources().getString(R.string.live_video_not_supported);
                    Methods.showToast(msg, false);
                } else {
                    // 进入直播页面
                    RecorderDataSaveHelper helper = new RecorderDataSaveHelper(mActivity);
                    // When the recorder helper reports that an unplanned-resume view is due, the
                    // reconnect dialog is shown and verification is skipped.
                    boolean isShow = helper.checkIsShowUnPlanedResumeView();
                    if (isShow) {
                        // 重连按钮
                        LiveRoomDialogHelper dialogHelper = new LiveRoomDialogHelper();
                        dialogHelper.showNetworkView(mActivity);
                    } else {
                        isVerifying = true;
                        // The trailing arguments 1 and false are passed to the service unchanged.
                        ServiceProvider.livevideoVerifyUser(new INetResponse() {
                            @Override
                            public void response(INetRequest request, JsonValue response) {
                                isVerifying = false;
                                JsonObject result = (JsonObject) response;
                                Log.d("Bruce", "livevideoVerifyUser: " + result.toJsonString());
                                // The whitelist flag is stored per user under "isInWhiteList" plus
                                // the user id; when the key is absent, the stored value is left as
                                // it was.
                                if (result.containsKey("isPlayMonitor")) {
                                    if (result.getBool("isPlayMonitor")) {
                                        SharedPrefHelper.singlePutBooean("isInWhiteList" + Variables.user_id, true);
                                    } else {
                                        SharedPrefHelper.singlePutBooean("isInWhiteList" + Variables.user_id, false);
                                    }
                                }
                                // Only result == 1 opens LivePreRoomActivity, and the return skips
                                // the error_code handling; any other value, or no result key,
                                // falls through.
                                if (result.containsKey("result")) {
                                    long code = result.getNum("result");
                                    if (code == 1) {
                                        mActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Intent intent = new Intent(mActivity, LivePreRoomActivity.class);
                                                mActivity.startActivity(intent);
                                                AnimationManager.overridePendingTransition(mActivity, true, AnimationManager.ActivityAnimationType.PUBLISHER_SHOW);
                                            }
                                        });
                                        return;
                                    }
                                }
                                // The error code is cast to int for showWarningDialog, and
                                // mActivity must be a BaseActivity for this cast to succeed;
                                // without the key, nothing is shown.
                                if (result.containsKey("error_code")) {
                                    long errCode = result.getNum("error_code");
                                    VerifyUserModel verifyModel = new VerifyUserModel((BaseActivity) mActivity);
                                    verifyModel.showWarningDialog((int) errCode, true);
                                }
                            }
                        }, 1, false);
                    }
                }
            }
        });
    }

    /**
     * Three independent requests are sent, each updating its own view, so the order in which their
     * responses arrive does not matter.
     */
    public void updateDataFromNet() {
        getTokensAccount();
        getRewardAccount();
        getProduct();
    }

    private void getRewardAccount() {
        ServiceProvider.getRewardAccount(false, new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                JsonObject jsonObject = (JsonObject) jsonValue;
                // On an error response nothing is updated and the old reward text stays.
                if (Methods.noError(iNetRequest, jsonObject)) {
                    final JsonObject rewardAccount = jsonObject.getJsonObject("rewardAccount");
                    // A response without rewardAccount leaves both the view and
                    // RewardUtils.rewardCount unchanged.
                    if (rewardAccount == null) {
                        return;
                    } else {
                        final String rewardCount = rewardAccount.getString("rewardCount");
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The count is also kept in the static RewardUtils.rewardCount; if
                                // rewardCount is null, the concatenation below displays the text
                                // "null".
                                RewardUtils.rewardCount = rewardCount;
                                renrenRewardNum.setText(rewardCount + "");
                            }
                        });

                    }
                }
            }
        });
    }

    private void getProduct() {
        // Only the success path is handled, so on failure the flag keeps its current visibility.
        ServiceProvider.getTokensProduct(false, new INetResponseWrapper() {

            @Override
            public void onSuccess(INetRequest iNetRequest, JsonObject jsonObject) {
                final boolean hasActivity = jsonObject.getBool("hasActivity");
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // hasActivity true shows the top-right flag; false removes it from layout
                        // with GONE.
                        if (hasActivity) {
                            top_right_flag.setVisibility(View.VISIBLE);
                        } else {
                            top_right_flag.setVisibility(View.GONE);
                        }
                    }
                });
            }

        }, 1);
    }

    private void getTokensAccount() {
        ServiceProvider.getTokensAccount(false, new INetResponse() {

            @Override
            public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                JsonObject jsonObject = (JsonObject) jsonValue;
                if (Methods.noError(iNetRequest, jsonObject)) {
                    // Defaults to "0" when the TokensAccountResponse object is missing, so the
                    // display then shows the converted "0".
                    String leftTokensMoney = "0";
                    final JsonObject tokenAccount = jsonObject.getJsonObject("TokensAccountResponse");
                    if (tokenAccount != null) {
                        leftTokensMoney = tokenAccount.getString("tokensAmount");
                    }

                    if (leftTokensMoney != null) {
                        // The raw amount is passed through
                        // StringUtils.transWithStringJustSaveInterger before display; a null
                        // amount skips this and keeps the previous count.
                        leftTokensMoneyCount = StringUtils.transWithStringJustSaveInterger(leftTokensMoney);
                    }

                    // An empty conversion result is replaced by "0", so the view never shows a
                    // blank balance.
                    if (TextUtils.isEmpty(leftTokensMoneyCount)) {
                        leftTokensMoneyCount = "0";
                    }

                    // The Runnable reads the field when it runs on the UI thread rather than
                    // capturing a local copy, so it shows whatever value the field holds at that
                    // moment.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            renrenFruitNum.setText(leftTokensMoneyCount);
                        }
                    });

                }
            }
        });
    }
}
