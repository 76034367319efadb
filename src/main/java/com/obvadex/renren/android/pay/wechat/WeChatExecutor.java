/*
 * Starts a WeChat payment. After confirmInited loads the WeChat config, a background thread asks
 * the server to create a trade. It copies the returned signed fields into a PayReq and sends that
 * through the WeChat SDK, then registers a WeChatTracker with PayManager to handle the later
 * result. If the server refuses, the listener hears about it on the UI thread with code 1005.
 * Exceptions are only logged.
 */
package com.obvadex.renren.android.pay.wechat;

import android.util.Log;

import com.obvadex.renren.android.pay.IAppData;
import com.obvadex.renren.android.pay.IPayExecutor;
import com.obvadex.renren.android.pay.IPayListener;
import com.obvadex.renren.android.pay.PayManager;
import com.obvadex.renren.android.pay.base.BasePayExecutor;
import com.obvadex.renren.android.pay.cfg.IPayWeChatCfg;
import com.obvadex.renren.android.pay.net.PayHttp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class WeChatExecutor extends BasePayExecutor implements IPayExecutor {

    private static final String TAG = "WeChatExecutor";

    /**
     * Set by confirmInited at the start of every pay call and read later by the worker thread.
     */
    private IPayWeChatCfg weChatCfg;
    private static final String ALI_PAY_TYPE = "4";

    /**
     * Package-private, so only classes in this package, such as the descriptor's holder, can
     * create an executor.
     */
    WeChatExecutor(){
    }

    @Override
    public void pay(final String goodsName, final int amount, final int payChannelBusinessId, final String goodsId, final IPayListener listener, final String extraCallbackData) {
        // Runs on the caller's thread, so a missing WeChat config throws IllegalStateException to
        // the caller before any thread starts.
        confirmInited();

        // The trade-creation request and the SDK call run on this new thread instead of the
        // caller's.
        new Thread() {
            public void run() {
                final IWXAPI msgApi = WXAPIFactory.createWXAPI(activity, null);
                // Registers the configured app id with the SDK before any request is sent through
                // it.
                msgApi.registerApp(weChatCfg.getAppId());
                String s = "";
                try {

                    final IAppData tempAppData = weChatCfg.getCustomAppData();
                    // A non-null custom app data from the config overrides the inherited appData,
                    // and the tracker gets the same object so later verification uses it too.
                    final IAppData realAppData = tempAppData == null ? appData : tempAppData;
                    final String data = PayHttp.syncCreateTrader(goodsName, amount, payChannelBusinessId, goodsId, realAppData, extraCallbackData);
                    JSONObject result = new JSONObject(data);
                    JSONObject status = result.getJSONObject("status");
                    int code = status.getInt("code");
                    // Only status code 0 counts as a created trade; any other code takes the
                    // server's msg as the failure text.
                    if (code == 0) {
                        JSONObject payData = result.getJSONObject("data");
                        long tradeId = payData.getLong("tradeId");
                        String prepayId = payData.getString("prepayid");
                        String sign = payData.getString("sign");
                        String appId = payData.getString("appid");
                        String nonceStr = payData.getString("noncestr");
                        String partnerId = payData.getString("partnerid");
                        String timeStamp = payData.getString("timestamp");
                        String packageSting = payData.getString("package");
                        Log.i(TAG, "prepayId=" + prepayId + ",sign=" + sign + "appid=" + appId + ",package=" + packageSting + ",parentid=" + partnerId);
                        // Every field comes unchanged from the server response, together with the
                        // sign the server returned for them.
                        PayReq payReq = new PayReq();
                        payReq.appId = appId;
                        payReq.partnerId = partnerId;
                        payReq.prepayId = prepayId;
                        payReq.packageValue = packageSting;
                        payReq.nonceStr = nonceStr;
                        payReq.timeStamp = timeStamp;
                        payReq.sign = sign;
                        msgApi.sendReq(payReq);
                        // Without a listener no tracker is registered, so nothing here waits for
                        // WeChat's reply.
                        if (listener != null) {
                            //等待
                            PayManager.getInstance().setWaitingNotify(new WeChatTracker(listener, msgApi, tradeId, realAppData, extraCallbackData, payChannelBusinessId));
                        }
                    } else {
                        s = status.getString("msg");
                        final String errorMsg = s;
                        if (listener != null)
                            runOnUiTread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onPayFinish(false, errorMsg, 1005);
                                }
                            });
                    }
                } catch (Exception e) {
                    // Network or JSON errors, such as a missing key, are logged here and the
                    // listener is not called on this path.
                    s = e.getMessage();
                    Log.i(TAG, "Exception=" + e.getMessage() + "," + e.toString());
                }

                Log.d(TAG, s);
            }
        }.start();


    }

    @Override
    public void confirmInited() {
        super.confirmInited();
        // Read again on each call, so the executor always uses the config PayManager currently
        // holds.
        weChatCfg = PayManager.getInstance().getConfig(IPayWeChatCfg.class);
        if (weChatCfg == null) {
            throw new IllegalStateException("在未配置微信支付的情况下使用了微信支付的功能");
        }
    }
}
