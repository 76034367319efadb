/*
 * Follows one WeChat payment after it is sent; PayManager holds the tracker as its waiting
 * notifier. notify passes the Intent delivered to the app to the SDK, which calls back onResp. For
 * responses of type 5, a background thread turns errCode into a message and result code. When
 * errCode is 0, the trade is first checked with the server. die reports failure code 1000 when no
 * feedback arrives.
 */
package com.obvadex.renren.android.pay.wechat;

import android.content.Intent;
import android.util.Log;

import com.obvadex.renren.android.pay.IAppData;
import com.obvadex.renren.android.pay.IPayListener;
import com.obvadex.renren.android.pay.IPayResultNotify;
import com.obvadex.renren.android.pay.net.PayHttp;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.json.JSONObject;

public class WeChatTracker implements IPayResultNotify, IWXAPIEventHandler {
    private IPayListener listener;
    private IWXAPI iwxapi;
    private long tradeId;
    private IAppData appData;
    /**
     * Holds the extraCallbackData given to WeChatExecutor.pay and is sent along with the verify
     * request.
     */
    private String ticket;
    /**
     * Receives payChannelBusinessId from the executor, not the descriptor's getPayType value.
     */
    private int payType;

    private final String TAG = "WeChatTracker";

    public WeChatTracker(IPayListener listener, IWXAPI msgApi, long tradeId, IAppData appData, String ticket, int payType) {
        this.listener = listener;
        this.iwxapi = msgApi;
        this.tradeId = tradeId;
        this.appData = appData;
        this.ticket = ticket;
        this.payType = payType;
    }

    @Override
    public void notify(Object intent) {
        // With no listener there is nobody to report to, so the Intent is not even parsed.
        if (listener == null)
            return;
        if (!(intent instanceof Intent)) {
            listener.onPayFinish(false, "不是微信的回调Intent", 1000);
            return;
        }
        // The SDK parses the Intent and calls onReq or onResp on this handler.
        iwxapi.handleIntent((Intent) intent, this);
    }

    @Override
    public void die() {
        if (listener != null) {
            listener.onPayFinish(false, "微信支付无反馈中断，支付失败", 1000);
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(final BaseResp resp) {
        // Responses of any other type are ignored.
        if (resp.getType() == 5) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String s = "";
                    // 1000 and false remain for errCodes other than 0, -1 and -2 and for
                    // exceptions during verification.
                    int backVal = 1000;
                    boolean backRes = false;
                    // WeChat's errCode 0 is not trusted alone; only a server verify answering code
                    // 0 makes the result true, and any other code gives 1006 with the server's
                    // msg.
                    if (resp.errCode == 0) {
                        try {
                            String res = PayHttp.syncVerify(tradeId, payType, appData, ticket);
                            JSONObject result = new JSONObject(res);
                            JSONObject status = result.getJSONObject("status");
                            int code = status.getInt("code");
                            if (code == 0) {
                                backRes = true;
                                s = "微信支付成功";
                            } else {
                                s = status.getString("msg");
                                backVal = 1006;
                            }
                        } catch (Exception e) {
                            // The exception message is reported with the default code 1000.
                            s = e.getMessage();
                        }
                    } else if (resp.errCode == -1) {
                        s = "微信支付错误";
                        backVal = 1007;
                    } else if (resp.errCode == -2) {
                        s = "用户取消微信支付";
                        backVal = 1002;
                    }
                    Log.d(TAG, s);
                    // The listener is called on this worker thread, not the UI thread, unlike the
                    // executor's failure path.
                    if (listener != null) {
                        //回调
                        listener.onPayFinish(backRes, s,backVal);
                    }
                }
            }).start();

        }
    }
}
