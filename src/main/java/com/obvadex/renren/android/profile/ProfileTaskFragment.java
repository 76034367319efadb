/*
 * Shows the user's daily task list (sign-in, watch live, watch short videos, bind phone and first
 * recharge) and lets the user start each task or claim its reward. initData first fills the two
 * watch-progress titles from per-user shared-preference records, then sends three requests in one
 * batch. mSignStatusResponse fills the seven-day sign array and isGanGift. mTokensProductResponse
 * picks the product id and count used for paying. mProfileTaskDetailResponse then sets each row's
 * state, button text and click handler on the UI thread. Claiming a reward calls a service
 * endpoint and, on a true result, broadcasts a badge decrement and shows a gift dialog; returning
 * from phone binding or finishing a payment reruns initData.
 */
package com.obvadex.renren.android.profile;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.desktop.NewDesktopActivity;
import com.obvadex.renren.android.loginB.bindphone.BindPhoneNumFragment;
import com.obvadex.renren.android.pay.IPayDescriptor;
import com.obvadex.renren.android.pay.IPayListener;
import com.obvadex.renren.android.profile.dialog.FirstPayDialog;
import com.obvadex.renren.android.profile.dialog.ProfileTaskFinishedDialog;
import com.obvadex.renren.android.profile.widget.ProfileTaskItemView;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.pay.PayService;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.tokenmoney.TokenMoneyUtil;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.AppUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.SharedPrefHelper;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.webview.BaseWebViewFragment;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.net.INetResponseWrapper;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;
import com.ksyun.ks3.util.DateUtil;
import com.sina.weibo.sdk.utils.UIUtils;

public class ProfileTaskFragment extends BaseFragment {

    /**
     * Passed to BindPhoneNumFragment.showForResult. onActivityResult treats it the same as
     * REQUEST_CODE_FIRST_PAY and reloads the task data whatever the result code is.
     */
    private static final int REQUEST_CODE_BIND_MOBILE = 0;

    private static final int REQUEST_CODE_FIRST_PAY = 1;

    /**
     * Amount divided by a product's unit price to get mPayNumber. For example, a unit price of
     * "0.5" gives (int)(6.0 / 0.5) = 12, and "2" gives 3.
     */
    private static final double DEFAULT_PAY_MONEY = 6.0d;

    /**
     * Ten minutes in milliseconds. The stored watch sum is compared against it as milliseconds;
     * initData divides that sum by 1000 to get seconds, which is why the full target is shown as
     * 10:00.
     */
    public static final int WATCH_LIVE_TIME_SHORT_TIME = 600000;

    private View mRootView;
    /**
     * Made visible at the start of initData and hidden only at the end of the task-list UI update.
     */
    private View mProgressView;
    private ProfileTaskItemView mSignView;
    private ProfileTaskItemView mWatchTimeView;
    private ProfileTaskItemView mWatchNumberView;
    private ProfileTaskItemView mBindPhoneView;
    private ProfileTaskItemView mFirstPayView;

    private TextView mRightView;
    /**
     * Rebuilt on every tap of the first-pay button. confirmPay and both pay callbacks read it, so
     * confirmPay is only reached after a tap has created this dialog.
     */
    private FirstPayDialog mFirstPayDialog;

    /**
     * 当前可支付的充值产品id
     */
    private int mProductId;

    /**
     * 当前可支付的充值费用
     */
    private int mPayNumber;

    /**
     * Stored in mPayWay and sent to createRechargeOrder. In confirmPay, the pay descriptor is
     * chosen again from the dialog's isWeichatPay rather than from mPayWay.
     */
    private final int PAY_ALIPAY = 1;

    private final int PAY_WECHAT = 2;

    /**
     * 支付方式 1 支付宝 2微信
     */
    private int mPayWay;

    private int isSign;

    /**
     * 已签到的天数
     */
    private int mSignDay;

    /**
     * 存储当前的7天签到状态
     */
    private int[] mSignStatusArr;

    /**
     * Starts at 0 and is written from the sign-status response's result field. The task-list UI
     * update reads it to label the sign button.
     */
    private int isGanGift;
    /**
     * 查询充值产品信息的response
     */
    private INetResponseWrapper mTokensProductResponse = new INetResponseWrapper() {
        // Scans tokensProductInfoList for entries whose tokensCount is 1, storing each match's id
        // and (int)(DEFAULT_PAY_MONEY / unitPrice). If several entries match, the last one wins. A
        // missing or empty list leaves mProductId and mPayNumber unchanged, at 0 unless set
        // earlier.
        @Override
        public void onSuccess(INetRequest request, JsonObject jsonObj) {

            JsonArray jsonArr = jsonObj.getJsonArray("tokensProductInfoList");

            if (jsonArr != null && jsonArr.size() > 0) {
                int size = jsonArr.size();
                for (int i = 0; i < size; i++) {
                    JsonObject json = (JsonObject) jsonArr.get(i);
                    if ((int) json.getNum("tokensCount") == 1) {
                        mProductId = (int) json.getNum("id");
                        // unitPrice arrives as a string and is parsed here before the division.
                        double unitPrice = Double.parseDouble(json.getString("unitPrice"));
                        mPayNumber = (int) (DEFAULT_PAY_MONEY / unitPrice);
                    }
                }
            }
        }
    };

    /**
     * 查询签到状态的response
     */
    private INetResponse mSignStatusResponse = new INetResponse() {
        // Reads signDay and the result flag, then marks the first ((signDay - 1) % 7) + 1 days of
        // mSignStatusArr as signed. For signDay 9 that is days = 1, so indexes 0 and 1 become 1.
        // The array is only ever set to 1 here; onCreateView is what resets it.
        @Override
        public void response(INetRequest request, JsonValue jsonValue) {
            JsonObject json = (JsonObject) jsonValue;
            // On a failed request, mSignDay, isGanGift and the array keep their previous values.
            if (!Methods.noError(request, json)) {
                return;
            }

            mSignDay = (int) json.getNum("signDay");
            isGanGift = (int) json.getNum("result");
            //若当天未领取奖励则不改变签到状态
            if (mSignDay % 7 == 0 && isGanGift == 0) {
                // For example, signDay 7 with result 0 stops here and marks nothing, while signDay
                // 7 with a nonzero result gives days = 6 and marks all seven entries.
                return;
            }

            // Java's % keeps the sign of the dividend. So signDay 0 with a nonzero result gives
            // days = -1, and the loop marks nothing.
            int days = ((mSignDay - 1) % 7);
            for (int i = 0; i <= days; i++) {
                mSignStatusArr[i] = 1;
            }
        }
    };

    /**
     * 查询任务列表的response
     */
    private INetResponse mProfileTaskDetailResponse = new INetResponse() {
        // Parses the five task flags off the response, then posts all view changes in one
        // runnable. When Methods.noError rejects the response, the runnable is not posted and the
        // progress view stays visible.
        @Override
        public void response(INetRequest request, JsonValue jsonValue) {
            JsonObject json = (JsonObject) jsonValue;
            if (!Methods.noError(request, json)) {
                return;
            }

            /** 是否已经绑定手机，0没有绑定，1已经绑定 **/
            final int isBindMobile = (int) json.getNum("isBindMobile");
            /** 是否签到 **/
            isSign = (int) json.getNum("isSign");
            /** 观看直播任务 0:未完成 1:已完成,但是未领取 2:已完成,已领取 **/
            int livevideo = (int) json.getNum("livevideo");
            /** 观看短视频任务 0:为完成 1:已完成,但是未领取 2:已完成,已领取 **/
            int shortvideo = (int) json.getNum("shortvideo");
            /** 首次充值任务 0:未完成 1:已完成,但是未领取 2:已完成,已领取 **/
            final int firstRecharge = (int) json.getNum("firstRecharge");

            // Every row update below goes through runOnUiThread, because the response handler does
            // not itself switch threads.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    /** 是否已经绑定手机，0没有绑定，1已经绑定 **/
                    if (isBindMobile == 0) {
                        // 没有绑定，显示去完成
                        OpLog.For("Ze").lp("Fb").rp("Aa").submit();

                        // Row state 0 with the "go complete" label opens phone binding for a
                        // result. Coming back triggers onActivityResult, which reruns initData.
                        mBindPhoneView.setVisibility(View.VISIBLE);
                        mBindPhoneView.setProfileTaskState(0).setOnBtnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                // The bind screen receives bind_from_type 6 in its bundle.
                                bundle.putInt("bind_from_type", 6);
                                BindPhoneNumFragment.showForResult(getActivity(), bundle, REQUEST_CODE_BIND_MOBILE);
                            }
                        }).setBtnText("去完成");
                    } else {
                        if (isBindMobile == 1) {
                            // 完成任务，未领取奖励，显示领取
                            mBindPhoneView.setVisibility(View.VISIBLE);
                            // Tapping claims the binding reward. Only a true result decrements the
                            // entrance badge, hides this row and shows the gift dialog. A false
                            // result leaves the row in claim state, so it can be tapped again.
                            mBindPhoneView.setProfileTaskState(1).setOnBtnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 去获取奖励
                                    ServiceProvider.getBindMobileReward(new INetResponse() {
                                        @Override
                                        public void response(INetRequest request, JsonValue jsonValue) {
                                            JsonObject json = (JsonObject) jsonValue;
                                            if (!Methods.noError(request, json)) {
                                                return;
                                            }
                                            final boolean isResult = json.getBool("result");
                                            final String giftName = json.getString("giftName");
                                            final long giftCount = json.getNum("giftCount");
                                            final String giftUrl = json.getString("giftUrl");
                                            if (isResult) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // minusTaskEntranceMsgCount uses getActivity(), so
                                                        // it needs the fragment to still be attached when
                                                        // the reward response arrives.
                                                        minusTaskEntranceMsgCount();
                                                        mBindPhoneView.setVisibility(View.GONE);

                                                        ProfileTaskFinishedDialog profileTaskFinishedDialog = new ProfileTaskFinishedDialog(getActivity());
                                                        // The message is an HTML snippet with the gift name
                                                        // in an orange font. For example, giftName "Rose"
                                                        // and giftCount 3 produce "...Rose</font>X3".
                                                        profileTaskFinishedDialog.setContentMsg("恭喜你，获得<font color='#ffa500'>" + giftName + "</font>X" + giftCount).setLogo(giftUrl).show();
                                                    }
                                                });
                                            }
                                        }
                                    }, false);

                                }
                            }).setBtnText("领取");
                        } else {
                            // 已经绑定，隐藏任务
                            mBindPhoneView.setVisibility(View.GONE);
                        }
                    }


                    // A user without a bound phone gets a toast and nothing more. A bound user who
                    // taps again within the fast-click window is also stopped here.
                    mSignView.setOnBtnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isBindMobile == 0) {
                                AppUtils.showToastShort("您尚未绑定手机，绑定后即可领取奖励~");
                                return;
                            }
                            if (TokenMoneyUtil.isFastClick()) {
                                return;
                            }
                        }
                    });
                    // isGanGift 0 gives the claim label with state 1. Any other value gives the
                    // signed label with state 3.
                    if (isGanGift == 0) {
                        mSignView.setBtnText("领取").setProfileTaskState(1);
                    } else {
                        mSignView.setBtnText("已签到").setProfileTaskState(3);
                    }

                    // Only livevideo 0 judges progress locally. Any other value, 1 or 2, goes to
                    // the else branch and shows the task as claimed with a full 10:00.
                    if (livevideo == 0) {
                        // The record is keyed by the user id plus a fixed suffix, so each account
                        // on the device keeps its own watch time.
                        String watchLiveTime = SharedPrefHelper.getStr(Variables.user_id + "profile_task_watch_live_time");
                        if (TextUtils.isEmpty(watchLiveTime)) {
                            mWatchTimeView.setProfileTaskState(0).setOnBtnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    gotoLiveList();
                                }
                            }).setBtnText("去完成");
                        } else {
                            // The stored value has the form date_millis. Only a record whose date
                            // equals DateUtil.getTodayDate() counts; a record from any other day
                            // falls back to "go complete".
                            String[] arr = watchLiveTime.split("_");
                            String lastDate = arr[0];
                            String time = DateUtil.getTodayDate();
                            if (time.equals(lastDate)) {
                                long watchLiveTimeSum = Long.parseLong(arr[1]);
                                // For example, a today record holding 650000 ms passes the 600000
                                // threshold and switches the row to claim state. A record holding
                                // 300000 ms keeps the row in "go complete".
                                if (watchLiveTimeSum >= WATCH_LIVE_TIME_SHORT_TIME) {
                                    mWatchTimeView.setProfileTaskState(1).setOnBtnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Claims the live-watch reward. On a true result, the
                                            // badge broadcast is sent before the UI post, and the
                                            // row then becomes state 2, labelled claimed and
                                            // disabled.
                                            ServiceProvider.getWatchLiveReward(new INetResponse() {
                                                @Override
                                                public void response(INetRequest request, JsonValue jsonValue) {
                                                    JsonObject json = (JsonObject) jsonValue;
                                                    if (!Methods.noError(request, json)) {
                                                        return;
                                                    }
                                                    final boolean isResult = json.getBool("result");
                                                    final String giftName = json.getString("giftName");
                                                    final long giftCount = json.getNum("giftCount");
                                                    final String giftUrl = json.getString("giftUrl");
                                                    if (isResult) {
                                                        minusTaskEntranceMsgCount();
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                mWatchTimeView.setProfileTaskState(2).setBtnText("已领取").setEnabled(false);

                                                                ProfileTaskFinishedDialog profileTaskFinishedDialog = new ProfileTaskFinishedDialog(getActivity());
                                                                profileTaskFinishedDialog.setContentMsg("恭喜你，获得<font color='#ffa500'>" + giftName + "</font>X" + giftCount).setLogo(giftUrl).show();
                                                            }
                                                        });
                                                    }
                                                }
                                            }, false);
                                        }
                                    }).setBtnText("领取");
                                } else {
                                    mWatchTimeView.setProfileTaskState(0).setOnBtnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            gotoLiveList();
                                        }
                                    }).setBtnText("去完成");
                                }
                            } else {
                                mWatchTimeView.setProfileTaskState(0).setOnBtnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        gotoLiveList();
                                    }
                                }).setBtnText("去完成");
                            }
                        }
                    } else {
                        // 2:已完成,已领取
                        mWatchTimeView.setProfileTaskState(2).setTitle(Html.fromHtml("观看10分钟直播 (<font color='#ff2f60'>10:00</font>/10:00)")).setBtnText("已领取");
                    }

                    // The same pattern as the live task, but the stored value has the form
                    // date_id#id#... and progress is the number of '#'-separated ids in today's
                    // record.
                    if (shortvideo == 0) {
                        String watchShortVideoIds = SharedPrefHelper.getStr(Variables.user_id + "profile_task_watch_short_video_ids", "");
                        if (TextUtils.isEmpty(watchShortVideoIds)) {
                            mWatchNumberView.setProfileTaskState(0).setOnBtnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    gotoShortvideoList();
                                }
                            }).setBtnText("去完成");
                        } else {
                            String[] arr = watchShortVideoIds.split("_");
                            String lastDate = arr[0];
                            String time = DateUtil.getTodayDate();
                            if (time.equals(lastDate)) {
                                watchShortVideoIds = arr[1];
                                // String.split drops trailing empty parts. So "a#b#c#d#e" counts
                                // 5, which reaches the claim state, while "a#b#" counts 2.
                                int watchSize = watchShortVideoIds.split("#").length;
                                if (watchShortVideoIds != null && watchSize >= 5) {
                                    // 1:已完成,但是未领取
                                    mWatchNumberView.setProfileTaskState(1).setOnBtnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Claims the short-video reward. On a true result, the
                                            // row becomes state 2, labelled claimed and disabled,
                                            // and the gift dialog is shown.
                                            ServiceProvider.getWatchShortVideoeReward(new INetResponse() {
                                                @Override
                                                public void response(INetRequest request, JsonValue jsonValue) {
                                                    JsonObject json = (JsonObject) jsonValue;
                                                    if (!Methods.noError(request, json)) {
                                                        return;
                                                    }
                                                    final boolean isResult = json.getBool("result");
                                                    final String giftName = json.getString("giftName");
                                                    final long giftCount = json.getNum("giftCount");
                                                    final String giftUrl = json.getString("giftUrl");
                                                    if (isResult) {
                                                        minusTaskEntranceMsgCount();
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                mWatchNumberView.setProfileTaskState(2).setBtnText("已领取").setEnabled(false);

                                                                ProfileTaskFinishedDialog profileTaskFinishedDialog = new ProfileTaskFinishedDialog(getActivity());
                                                                profileTaskFinishedDialog.setContentMsg("恭喜你，获得<font color='#ffa500'>" + giftName + "</font>X" + giftCount).setLogo(giftUrl).show();
                                                            }
                                                        });
                                                    }
                                                }
                                            }, false);
                                        }
                                    }).setBtnText("领取");
                                } else {
                                    // 0:为完成
                                    mWatchNumberView.setProfileTaskState(0).setOnBtnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            gotoShortvideoList();
                                        }
                                    }).setBtnText("去完成");
                                }
                            } else {
                                // 0:为完成
                                mWatchNumberView.setProfileTaskState(0).setOnBtnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        gotoShortvideoList();
                                    }
                                }).setBtnText("去完成");
                            }
                        }
                    } else {
                        // 2:已完成,已领取
                        mWatchNumberView.setProfileTaskState(2).setTitle(Html.fromHtml("观看5个短视频 (<font color='#ff2f60'>5</font>/5)")).setBtnText("已领取");
                    }


                    // firstRecharge 0 logs the tap, then opens a fresh FirstPayDialog whose pay
                    // button leads to confirmPay.
                    if (firstRecharge == 0) {
                        // 未完成，显示去完成
                        mFirstPayView.setProfileTaskState(0).setOnBtnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 首充，点击弹出支付框
                                OpLog.For("Ze").lp("Fb").rp("Ca").submit();
                                mFirstPayDialog = new FirstPayDialog(getActivity());
                                mFirstPayDialog.setPayListenner(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Repeated taps inside the fast-click window are dropped,
                                        // so only one order request is sent for them.
                                        if (TokenMoneyUtil.isFastClick()) {
                                            return;
                                        }

                                        // The PAY_WECHAT path first checks that the required
                                        // client app is installed and supported; if it is not, a
                                        // toast is shown and no order is created. The PAY_ALIPAY
                                        // path goes straight to confirmPay.
                                        if (mFirstPayDialog.isWeichatPay()) {
                                            mPayWay = PAY_WECHAT;
                                            if (TokenMoneyUtil.isWXAppInstalledAndSupported(getActivity())) {
                                                confirmPay();
                                            } else {
                                                Methods.showToast("暂未安装微信客户端，请先安装微信", true);
                                            }
                                        } else {
                                            mPayWay = PAY_ALIPAY;
                                            confirmPay();
                                        }
                                    }
                                }).show();
                            }
                        }).setBtnText("去完成");
                    } else if (firstRecharge == 1) {
                        // 完成任务，未领取奖励，显示领取
                        mFirstPayView.setProfileTaskState(1).setOnBtnClickListener(new View.OnClickListener() {
                            // Claims the first-recharge reward. On a true result, the row is
                            // hidden rather than switched to a claimed state.
                            @Override
                            public void onClick(View v) {
                                // 去获取奖励
                                ServiceProvider.getFirstRechargeTaskCompleteReward(new INetResponse() {
                                    @Override
                                    public void response(INetRequest request, JsonValue jsonValue) {
                                        JsonObject json = (JsonObject) jsonValue;
                                        if (!Methods.noError(request, json)) {
                                            return;
                                        }
                                        final boolean isResult = json.getBool("result");
                                        final String giftName = json.getString("giftName");
                                        final long giftCount = json.getNum("giftCount");
                                        final String giftUrl = json.getString("giftUrl");
                                        if (isResult) {
                                            minusTaskEntranceMsgCount();
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mFirstPayView.setVisibility(View.GONE);

                                                    ProfileTaskFinishedDialog profileTaskFinishedDialog = new ProfileTaskFinishedDialog(getActivity());
                                                    profileTaskFinishedDialog.setContentMsg("恭喜你，获得<font color='#ffa500'>" + giftName + "</font>X" + giftCount).setLogo(giftUrl).show();
                                                }
                                            });
                                        }
                                    }
                                }, false);
                            }
                        }).setBtnText("领取");
                    } else {
                        // 完成任务，已经领取奖励，隐藏任务
                        mFirstPayView.setVisibility(View.GONE);
                    }

                    // Hidden only after every row has been set, so the progress indicator covers
                    // the whole task-list load.
                    mProgressView.setVisibility(View.GONE);
                }
            });
        }
    };

    /**
     * Inflates the layout, defaults the pay way to PAY_ALIPAY and clears the seven-day array
     * before initData. The sign response writes into that array, and initData touches the views
     * that initViews looks up, which is why this order matters.
     */
    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mRootView = AppUtils.inflate(R.layout.profile_task_layout);
        mPayWay = PAY_ALIPAY;

        /** 初始化7天签到状态 1签到 0未签到**/
        mSignStatusArr = new int[]{0, 0, 0, 0, 0, 0, 0};
        initViews();
        initData();
        return mRootView;
    }

    @Override
    public View getRightView(Context context, ViewGroup container) {
        mRightView = TitleBarUtils.getRightTextView(context, "");
        Drawable image = getResources().getDrawable(R.drawable.task_info);
        image.setBounds(0, 0, image.getMinimumWidth(), image.getMinimumHeight());
        mRightView.setCompoundDrawables(image, null, null, null);
        // The cast requires the view returned by TitleBarUtils.getRightTextView to already carry
        // LinearLayout.LayoutParams.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRightView
                .getLayoutParams();
        layoutParams.rightMargin = UIUtils.dip2px(7, getActivity());
        // Tapping opens the task description page in the in-app web view under the title "任务介绍".
        mRightView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String url = "http://cdn.example/a91656/wap/mobile/publicity/task/taskDescription.html";
                BaseWebViewFragment.show(getActivity(), "任务介绍", url);
            }
        });
        return mRightView;
    }

    /**
     * Looks up the progress view and the five task rows. It must run after mRootView is inflated,
     * and before initData or any response that uses the rows.
     */
    private void initViews() {
        mProgressView = mRootView.findViewById(R.id.profile_task_layout_progress);
        mSignView = (ProfileTaskItemView) mRootView.findViewById(R.id.profile_task_sign);
        mWatchTimeView = (ProfileTaskItemView) mRootView.findViewById(R.id.profile_task_watch_time);
        mWatchNumberView = (ProfileTaskItemView) mRootView.findViewById(R.id.profile_task_watch_number);
        mBindPhoneView = (ProfileTaskItemView) mRootView.findViewById(R.id.profile_task_bind_phone);
        mFirstPayView = (ProfileTaskItemView) mRootView.findViewById(R.id.profile_task_first_pay);
    }

    /**
     * Shows the progress view, writes the two watch-progress titles from local records, then
     * batches the task-list, sign-status and product requests. It runs again after binding a phone
     * or finishing a payment.
     */
    private void initData() {

        mProgressView.setVisibility(View.VISIBLE);

        String watchLiveTime = SharedPrefHelper.getStr(Variables.user_id + "profile_task_watch_live_time");
        // An empty record shows 00:00 of 10:00. The same happens below when the stored date is not
        // today.
        if (TextUtils.isEmpty(watchLiveTime)) {
            mWatchTimeView.setTitle(Html.fromHtml("观看10分钟直播 (<font color='#ff2f60'>00:00</font>/10:00)"));
        } else {
            String[] arr = watchLiveTime.split("_");
            String lastDate = arr[0];
            String time = DateUtil.getTodayDate();
            if (time.equals(lastDate)) {
                long watchLiveTimeSum = Long.parseLong(arr[1]);
                if (watchLiveTimeSum >= WATCH_LIVE_TIME_SHORT_TIME) {
                    mWatchTimeView.setTitle(Html.fromHtml("观看10分钟直播 (<font color='#ff2f60'>10:00</font>/10:00)"));
                } else {
                    // Converts milliseconds to seconds for minutes:seconds display. For example,
                    // 125000 ms gives 125 s, so minutes 2 and second 5, shown as "02:05". 430000
                    // ms gives 430 s, so minutes 7 and second 10, shown as "07:10".
                    watchLiveTimeSum = watchLiveTimeSum / 1000;
                    long second = watchLiveTimeSum % 60;
                    // Seconds below 10 get a leading "0". Minutes always get a leading "0" here,
                    // since this branch only runs for sums under ten minutes.
                    if (second < 10) {
                        mWatchTimeView.setTitle(Html.fromHtml("观看10分钟直播 (<font color='#ff2f60'>0" + (watchLiveTimeSum / 60) + ":0" + second + "</font>/10:00)"));
                    } else {
                        mWatchTimeView.setTitle(Html.fromHtml("观看10分钟直播 (<font color='#ff2f60'>0" + (watchLiveTimeSum / 60) + ":" + second + "</font>/10:00)"));
                    }
                }
            } else {
                mWatchTimeView.setTitle(Html.fromHtml("观看10分钟直播 (<font color='#ff2f60'>00:00</font>/10:00)"));
            }
        }

        // Title count for the short-video task. For example, today's record "date_a#b#c" yields
        // watchSize 3 and shows 3/5, and any count of 5 or more shows 5/5.
        String watchShortVideoIds = SharedPrefHelper.getStr(Variables.user_id + "profile_task_watch_short_video_ids", "");
        if (TextUtils.isEmpty(watchShortVideoIds)) {
            mWatchNumberView.setTitle(Html.fromHtml("观看5个短视频 (<font color='#ff2f60'>0</font>/5)"));
        } else {
            String[] array = watchShortVideoIds.split("_");
            String lastDate = array[0];
            String time = DateUtil.getTodayDate();
            if (time.equals(lastDate)) {
                watchShortVideoIds = array[1];
                int watchSize = watchShortVideoIds.split("#").length;
                if (watchShortVideoIds != null && watchSize >= 5) {
                    mWatchNumberView.setTitle(Html.fromHtml("观看5个短视频 (<font color='#ff2f60'>5</font>/5)"));
                } else {
                    mWatchNumberView.setTitle(Html.fromHtml("观看5个短视频 (<font color='#ff2f60'>" + watchSize + "</font>/5)"));
                }
            } else {
                mWatchNumberView.setTitle(Html.fromHtml("观看5个短视频 (<font color='#ff2f60'>0</font>/5)"));
            }
        }

        // All three requests go out together. Each result is handled in its own response field
        // above, and only the task-list response updates the rows.
        ServiceProvider.m_batchRun(new INetRequest[]{
                ServiceProvider.getProfileTaskListInfo(mProfileTaskDetailResponse, true),
                ServiceProvider.getSignStatus(mSignStatusResponse, true),
                ServiceProvider.getTokensProduct(true, mTokensProductResponse, 1)
        });

    }

    @Override
    public String onSetTitleString() {
        return "我的任务";
    }

    /**
     * 任务完成领取奖励后任务入口数字减1
     */
    private void minusTaskEntranceMsgCount() {
        // 发送广播，通知任务入口数字减1
        Intent intent = new Intent("com.obvadex.renren.android.action_task_entrance_minus_count");
        getActivity().sendBroadcast(intent);
    }

    /**
     * Opens NewDesktopActivity on tab type 0 for the short-video task. gotoLiveList below uses tab
     * type 1.
     */
    private void gotoShortvideoList() {
        Intent intent = new Intent(getActivity(), NewDesktopActivity.class);
        intent.putExtra("extra_show_tab_type", 0);
        startActivity(intent);
    }

    private void gotoLiveList() {
        Intent intent = new Intent(getActivity(), NewDesktopActivity.class);
        intent.putExtra("extra_show_tab_type", 1);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_BIND_MOBILE:
            case REQUEST_CODE_FIRST_PAY:
                // 重新初始化任务数据
                initData();
                break;
            default:
                break;
        }
    }

    /**
     * 支付token
     */
    private void confirmPay() {
        //支付事件
        confirmPayLog();

        ServiceProvider.createRechargeOrder(false, new INetResponse() {

            @Override
            public void response(INetRequest request, JsonValue response) {
                JsonObject ret = (JsonObject) response;
                if (!Methods.noError(request, ret)) {
                    if (Methods.isNetworkError(ret)) {
                        Methods.showToastByNetworkError();
                    }
                    return;
                }

                // The returned order fields, including the callback string from "extra" and the
                // ticket, are passed unchanged to PayService.pay.
                JsonObject rechargeOrderInfo = ret.getJsonObject("rechargeOrderInfo");
                long rrPayProductId = rechargeOrderInfo.getNum("rrPayProductId");
                int productCount = (int) rechargeOrderInfo.getNum("productCount");
                String callbackParam = rechargeOrderInfo.getString("extra");
                String ticket = rechargeOrderInfo.getString("ticket");


                // The branch is chosen from the dialog at response time. The dialog's pay-type
                // choice picks the second entry of PayService.getSupportMethods(), and otherwise
                // the first entry is used.
                if (mFirstPayDialog.isWeichatPay()) {
                    PayService.pay(getActivity(), String.valueOf(rrPayProductId), productCount, callbackParam, new IPayListener() {
                        @Override
                        public void onPayFinish(boolean success, String msg, int msgType) {
                            // Whether the payment succeeds or fails, the dialog is dismissed and
                            // initData reloads. After a successful payment, this lets the
                            // first-recharge row pick up its new state from the server.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mFirstPayDialog.dismiss();
                                    // 重新初始化任务列表数据
                                    initData();
                                }
                            });
                            if (success) {
                                OpLog.For("Ze").lp("Fb").rp("Cc").submit();
                            }
                        }
                    }, (IPayDescriptor) PayService.getSupportMethods().get(1), ticket, 1);
                } else {
                    PayService.pay(getActivity(), String.valueOf(rrPayProductId), productCount, callbackParam, new IPayListener() {
                        @Override
                        public void onPayFinish(boolean success, String msg, int msgType) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mFirstPayDialog.dismiss();
                                    // 重新初始化任务列表数据
                                    initData();
                                }
                            });
                            // Only the PAY_ALIPAY branch reports failures to the user. A non-null
                            // message is shown as a toast unless it carries the cancel status.
                            if (!success) {
                                // 用户取消支付时不提示
                                if (msg != null && !msg.contains("resultStatus={6001}")) {
                                    Methods.showToast(msg, false);
                                }
                            } else {
                                //支付成功
                                OpLog.For("Ze").lp("Fb").rp("Cc").submit();
                            }
                        }
                    }, (IPayDescriptor) PayService.getSupportMethods().get(0), ticket, 1);
                }

            }
        }, mProductId, mPayNumber, mPayWay, "");
    }

    /**
     * Called at the start of confirmPay, so the pay-click event is logged even when the order
     * request later fails.
     */
    private void confirmPayLog() {

        OpLog.For("Ze").lp("Fb").rp("Cb").submit();
    }

}
