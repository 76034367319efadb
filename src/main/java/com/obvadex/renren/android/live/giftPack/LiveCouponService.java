/*
 * Buys a gift pack in two server steps around a client payment. payForLiveCoupon first creates an
 * order from the product's id, count and pay type. It then hands the returned product id, count,
 * extra data and ticket to PayService with the matching pay descriptor. After a successful payment
 * it checks the order with the order id and ticket and passes the returned remark to the callback.
 * Failures end in a toast, a log entry or nothing, and the callback hears only of success.
 */
package com.obvadex.renren.android.live.giftPack;

import android.app.Activity;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.pay.IPayDescriptor;
import com.obvadex.renren.android.pay.IPayListener;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.pay.PayService;
import com.obvadex.renren.android.tokenmoney.TokenMoneyUtil;
import com.obvadex.renren.android.ui.RenrenConceptProgressDialog;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.net.INetResponseWrapper;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

public class LiveCouponService {
    private final static String TAG = "LiveCouponService";

    /*直播间礼包购买*/
    public static void payForLiveCoupon(final Activity mActivity, GiftPackProductInfo giftPackProductInfo, final ILiveCouponCallBack liveCouponCallBack) {

        // A null product returns without any message or callback.
        if (giftPackProductInfo == null) {
            return;
        }
        //判断微信客户端
        if (giftPackProductInfo.payType == GiftPackProductInfo.PAY_BY_WECHAT && !TokenMoneyUtil.isWXAppInstalledAndSupported(mActivity)) {
            Methods.showToast("暂未安装微信客户端，请先安装微信", true);
            return;
        }
        // A fresh dialog per call; it is closed by the WeChat pay callback or by the delayed
        // dismissal below.
        final RenrenConceptProgressDialog mProgressDg = new RenrenConceptProgressDialog(mActivity);
        if (!mProgressDg.isShowing()) {
            mProgressDg.setMessage("处理中，请稍候...");
            mProgressDg.show();
        }
        ServiceProvider.createGiftPackOrder(giftPackProductInfo.id, giftPackProductInfo.productCount, giftPackProductInfo.payType, "", new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {
                // Dismissal is scheduled 3 seconds after any response, success or not, and skipped
                // if the activity is finishing or the dialog is already closed. In the error and
                // Alipay paths, this is the only dismissal.
                RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mActivity != null && !mActivity.isFinishing()
                                && mProgressDg.isShowing()) {
                            mProgressDg.dismiss();
                        }
                    }
                }, 3000);
                JsonObject jsonObject = (JsonObject) response;
                JsonObject giftPackOrderInfo = jsonObject.getJsonObject("giftPackOrderInfo");
                // noError is checked against the inner giftPackOrderInfo object rather than the
                // whole response.
                if (Methods.noError(request, giftPackOrderInfo)) {
                    // rrPayProductId goes to PayService as a string; giftPackOrderId and ticket
                    // are kept for the order check after payment.
                    final long rrCoinProductId = giftPackOrderInfo.getNum("rrPayProductId");
                    final int productCount = (int) giftPackOrderInfo.getNum("productCount");
                    final String extra = giftPackOrderInfo.getString("extra");
                    final String ticket = giftPackOrderInfo.getString("ticket");
                    final long giftPackOrderId = giftPackOrderInfo.getNum("giftPackOrderId");
                    final int payType = giftPackProductInfo.payType;
                    // The branch follows the product's payType; any value other than the two
                    // constants makes no payment and closes only through the delayed dismissal.
                    if (payType == GiftPackProductInfo.PAY_BY_WECHAT) {
                        // WeChat passes the descriptor at index 1 of
                        // PayService.getSupportMethods() and Alipay the one at index 0, so both
                        // branches depend on that list's order.
                        PayService.pay(mActivity, String.valueOf(rrCoinProductId), productCount, extra, new IPayListener() {
                            //支付完成的回调
                            @Override
                            public void onPayFinish(boolean success, String payMethod, int giftCoinCount) {
                                // A failed WeChat payment only closes the dialog; no message is
                                // shown.
                                if (mProgressDg.isShowing()) {
                                    mProgressDg.dismiss();
                                }
                                if (success) {
                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The order check starts from the UI thread; a result
                                            // without giftPackOrderInfo ends silently, without
                                            // calling back.
                                            ServiceProvider.checkGiftPackOrder(giftPackOrderId, ticket, new INetResponseWrapper() {
                                                @Override
                                                public void onSuccess(INetRequest request, JsonObject result) {
                                                    JsonObject giftPackOrderInfo = result.getJsonObject("giftPackOrderInfo");
                                                    if(giftPackOrderInfo == null){
                                                        return;
                                                    }
                                                    String remark = giftPackOrderInfo.getString("remark");
                                                    // A null callback is allowed, and then the remark is
                                                    // dropped.
                                                    if(liveCouponCallBack!=null){
                                                        liveCouponCallBack.onSuccess(remark);
                                                    }
                                                }
                                            }, false);
                                        }
                                    });
                                }
                            }
                        }, (IPayDescriptor) PayService.getSupportMethods().get(1), ticket, 3);
                    }else if(payType == GiftPackProductInfo.PAY_BY_ALIPAY) {
                        // Same flow as the WeChat branch, except that the progress dialog is not
                        // closed in this callback.
                        PayService.pay(mActivity, String.valueOf(rrCoinProductId), productCount, extra, new IPayListener() {
                            @Override
                            public void onPayFinish(boolean b, String s, int i) {
                                if (b) {
                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ServiceProvider.checkGiftPackOrder(giftPackOrderId, ticket, new INetResponseWrapper() {
                                                @Override
                                                public void onSuccess(INetRequest request, JsonObject result) {
                                                    JsonObject giftPackOrderInfo = result.getJsonObject("giftPackOrderInfo");
                                                    if(giftPackOrderInfo == null){
                                                        return;
                                                    }
                                                    String remark = giftPackOrderInfo.getString("remark");
                                                    if(liveCouponCallBack!=null){
                                                        liveCouponCallBack.onSuccess(remark);
                                                    }

                                                }

                                            }, false);
                                        }
                                    });

                                } else {
                                    // Failure text is toasted unless it is null or contains
                                    // "resultStatus={6001}", in which case nothing is shown.
                                    if (s != null && !s.contains("resultStatus={6001}")) {
                                        Methods.showToast(s, false);
                                    }
                                }
                            }
                        }, (IPayDescriptor) PayService.getSupportMethods().get(0), ticket, 3);
                    }

                } else {
                    // Network errors get a toast and a log line; other server errors are only
                    // logged.
                    if (Methods.isNetworkError(giftPackOrderInfo)) {
                        Methods.showToastByNetworkError();
                        Methods.logInfo(TAG, "MCS创建网络订单错误");
                    } else {
                        Methods.logInfo(TAG, "MCS创建订单系统服务出错");
                    }
                }
            }
        }, false);
    }

    /**
     * Receives the remark string from the order check, and is called only after a successful
     * payment and check.
     */
    public interface ILiveCouponCallBack {
        void onSuccess(String result);
    }

    private static void payServerOplog(int payType) {
        switch (payType) {
            default:
                return;
        }
    }

}
