/*
 * Runs the live-room VIP purchase. showLiveVipDialog opens the purchase entry dialog, and
 * payForLiveVip takes a chosen LiveVipGood through three network stages. It first creates a VIP
 * order on the server, then hands the returned product id, count, extra and ticket to PayService
 * with a pay descriptor chosen by payType. Once payment reports success, it checks the order by
 * vipOrderId and ticket. Only a successful check reaches the caller's ILiveVipCallBack, as a
 * VipCheckInfo built from the remark and xyGiftCount fields; failures along the way end in a
 * toast, an OpLog event or a log line, never in the callback.
 */
package com.obvadex.renren.android.live.vip;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.pay.IPayDescriptor;
import com.obvadex.renren.android.pay.IPayListener;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.pay.PayService;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.tokenmoney.TokenMoneyUtil;
import com.obvadex.renren.android.ui.RenrenConceptProgressDialog;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.net.INetResponseWrapper;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

public class LiveVipService {


    private static final String TAG="LiveVipService";

    /**
     * Receives the order check result; it is called only after order creation, payment and the
     * order check have all succeeded.
     */
    public interface ILiveVipCallBack {

        public void onSuccess(VipCheckInfo result);

    }

    /**
     * 显示直播VIP充值的入口
     * @param activity
     * @param isFullScreen 是否全屏，true-全屏
     * @param dismissListener 消失时的回调
     */
    public static void showLiveVipDialog(final Activity activity, boolean isFullScreen, DialogInterface.OnDismissListener dismissListener,Bundle bundle) {


        // The bundle goes straight to LiveVipDialog.create; touching outside is disabled so a
        // stray tap does not close the dialog.
        LiveVipDialog liveVipDg = LiveVipDialog.create(activity, R.style.RenrenConceptDialog, bundle);
            liveVipDg.setCanceledOnTouchOutside(false);
        // 设置消失监听
        if (dismissListener != null) {
            liveVipDg.setOnDismissListener(dismissListener);
        }

        //非全屏时屏蔽返回键
        if (!isFullScreen) {
            // Returning true for KEYCODE_BACK consumes the key so the dialog stays open, while
            // every other key returns false and gets default handling; in full screen no listener
            // is set, so back keeps the dialog's default behaviour.
            liveVipDg.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return (keyCode == KeyEvent.KEYCODE_BACK);
                }
            });
        }

        liveVipDg.show();

    }

    /**
     * 直播时充值VIP的接口
     * @param mActivity
     * @param liveVipGood 支付信息
     * @param liveVipCallBack  支付回调接口
     */
    public static void payForLiveVip(final Activity mActivity, LiveVipGood liveVipGood, final ILiveVipCallBack liveVipCallBack, final int fromType) {


        // A null good returns at once, before any progress dialog or request, so the caller never
        // hears back.
        if (liveVipGood == null) {
            return;
        }

        //判断是否安装微信
        if ((liveVipGood.payType == 2) && (!TokenMoneyUtil.isWXAppInstalledAndSupported(mActivity))) {
            //未安装微信客户端不能使用微信支付
            Methods.showToast("暂未安装微信客户端，请先安装微信", true);
            // Returning here also skips the order request, so for payType 2 no order is created
            // unless the isWXAppInstalledAndSupported check passes.
            return;
        }


        // This progress dialog is shared by all later callbacks; it closes three seconds after the
        // order response and, for payType 2, also as soon as payment finishes.
        final RenrenConceptProgressDialog mProgressDg = new RenrenConceptProgressDialog(mActivity);
        if (!mProgressDg.isShowing()) {
            mProgressDg.setMessage("处理中，请稍候...");
            mProgressDg.show();
        }

        ServiceProvider.createVipOrder(liveVipGood.id
                , liveVipGood.productCount
                , liveVipGood.payType
                , ""
                , new INetResponse() {

                    @Override
                    public void response(INetRequest request, JsonValue response) {


                        // The delayed dismissal runs 3000 ms after any response, success or error,
                        // and only if the activity is still live and the dialog still showing; for
                        // errors and for payType 1 this is the only place the dialog closes.
                        RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {

                            @Override
                            public void run() {

                                if (mActivity != null && !mActivity.isFinishing() && mProgressDg.isShowing()) {
                                    mProgressDg.dismiss();
                                }

                            }
                        }, 3000);


                        // The response is cast to JsonObject before Methods.noError inspects it.
                        JsonObject result = (JsonObject) response;

                        if (Methods.noError(request, result)) {//成功

                            // These fields are read only on success; productCount and vipOrderId
                            // are narrowed to int, and ticket is later sent both to PayService and
                            // to the order check.
                            long rrPayProductId = result.getNum("rrPayProductId");
                            int productCount = (int)result.getNum("productCount");
                            String extra = result.getString("extra");
                            String ticket = result.getString("ticket");
                            final int vipOrderId = (int)result.getNum("vipOrderId");

                            // Only payType 2 and 1 start a payment; for any other value the order
                            // is created and the flow ends with just the delayed dialog dismissal.
                            if (liveVipGood.payType == 2) {


                                PayService.pay(mActivity, String.valueOf(rrPayProductId)
                                        , productCount, extra, new IPayListener() {

                                            @Override
                                            public void onPayFinish(boolean success, String result, int requestCode) {

                                                // The request code is logged before success is
                                                // tested, so it is recorded for failed payments too.
                                                payServerOplog(requestCode);


                                                if (mProgressDg.isShowing()) {
                                                    mProgressDg.dismiss();
                                                }

                                                if (success) {//成功，则检测订单状态

                                                        // The order check starts on the activity's UI
                                                        // thread, pairing vipOrderId with the ticket from
                                                        // the order response; fromType passes through
                                                        // unchanged.
                                                        mActivity.runOnUiThread(new Runnable() {
                                                            public void run() {


                                                                ServiceProvider.checkVipOrder(vipOrderId
                                                                        , ticket
                                                                        , new INetResponseWrapper() {

                                                                            @Override
                                                                            public void onSuccess(
                                                                                    INetRequest request,
                                                                                    JsonObject response) {

                                                                                // remark becomes msg and xyGiftCount becomes
                                                                                // starTickets; with a null callback the result is
                                                                                // dropped.
                                                                                VipCheckInfo vipCheckInfo= new VipCheckInfo();
                                                                                vipCheckInfo.msg = response.getString("remark");
                                                                                vipCheckInfo.starTickets = response.getNum("xyGiftCount");

                                                                                if (liveVipCallBack != null)
                                                                                    liveVipCallBack.onSuccess(vipCheckInfo);


                                                                            }

                                                                        }, false, fromType);

                                                            }
                                                        });

                                                }
                                            }
                                        }, (IPayDescriptor) PayService.getSupportMethods().get(1)
                                        , ticket, 2);


                            } else if (liveVipGood.payType == 1) {

                                // Same flow as payType 2, but with the descriptor at index 0, no
                                // progress dialog dismissal here, and failed payments reported to
                                // the user.
                                PayService.pay(mActivity, String.valueOf(rrPayProductId)
                                        , productCount, extra, new IPayListener() {
                                            @Override
                                            public void onPayFinish(boolean success, String result, int requestCode) {


                                                payServerOplog(requestCode);


                                                if (success) {//成功，则检测订单状态

                                                        mActivity.runOnUiThread(new Runnable() {
                                                            public void run() {


                                                                ServiceProvider.checkVipOrder(vipOrderId, ticket, new INetResponseWrapper() {

                                                                    @Override
                                                                    public void onSuccess(INetRequest request,
                                                                                          JsonObject response) {

                                                                        VipCheckInfo vipCheckInfo= new VipCheckInfo();
                                                                        vipCheckInfo.msg = response.getString("remark");
                                                                        vipCheckInfo.starTickets = response.getNum("xyGiftCount");

                                                                        if (liveVipCallBack != null)
                                                                            liveVipCallBack.onSuccess(vipCheckInfo);


                                                                    }

                                                                }, false, fromType);

                                                            }
                                                        });

                                                } else {
                                                    // A failure result is toasted unless it is null or
                                                    // contains resultStatus={6001}, in which case
                                                    // nothing is shown.
                                                    if (result != null && !result.contains("resultStatus={6001}")) {
                                                        Methods.showToast(result, false);
                                                    }


                                                }
                                            }
                                        }
                                        , (IPayDescriptor) PayService.getSupportMethods().get(0)
                                        , ticket, 2);

                            }


                        } else if (Methods.isNetworkError(result)) {

                            // A network failure gets a toast plus OpLog Hm/Fc/1.
                            Methods.showToastByNetworkError();

                            OpLog.For("Hm").lp("Fc").rp("1").submit();

                            Methods.logInfo(TAG, "MCS创建网络订单错误");

                        } else {

                            // Any other server error logs Hm/Fc/2 with no toast.
                            OpLog.For("Hm").lp("Fc").rp("2").submit();

                            Methods.logInfo(TAG, "MCS创建订单系统服务出错");

                        }


                    }
                }, false);
    }

    /**
     * Maps the pay request code to an OpLog event: 1001 and 1002 log under Fa, while 1005, 1006
     * and 1007 log under Fc as 3, 4 and 5, after the 1 and 2 used for order creation errors. For
     * example, requestCode 1006 submits Hm/Fc/4; any unlisted code logs nothing.
     */
    private static void payServerOplog(int requestCode) {
        switch (requestCode) {
            case 1001://支付宝
                OpLog.For("Hm").lp("Fa").rp("zfb").submit();
                break;
            case 1002://微信
                OpLog.For("Hm").lp("Fa").rp("wx").submit();
                break;
            case 1005:
                OpLog.For("Hm").lp("Fc").rp("3").submit();
                break;
            case 1006:
                OpLog.For("Hm").lp("Fc").rp("4").submit();
                break;
            case 1007:
                OpLog.For("Hm").lp("Fc").rp("5").submit();
                break;
            default:
                break;
        }
    }

}
