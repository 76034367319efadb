/*
 * Runs one Alipay payment on its own thread and hands the outcome to a listener on the main
 * thread. PayHttp creates the trade on the server, the returned order string goes to PayTask, and
 * a "9000" answer leads to a server verification whose status decides success. init() from
 * BasePayExecutor must come first, because pay() reads activity and appData from it.
 */
package com.obvadex.renren.android.pay.alipay;

import com.alipay.sdk.app.PayTask;
import com.obvadex.renren.android.pay.IPayExecutor;
import com.obvadex.renren.android.pay.IPayListener;
import com.obvadex.renren.android.pay.base.BasePayExecutor;
import com.obvadex.renren.android.pay.net.PayHttp;

import org.json.JSONObject;

import java.util.Map;

/**
 * Alipay: the server creates the trade and signs the order string, Alipay's PayTask pays it, and
 * a "9000" answer is verified with the server before the listener hears of success.
 */
public class AlipayExecutor extends BasePayExecutor implements IPayExecutor {

    /**
     * Package-private, so instances come from inside this package, such as AlipayDescriptor's
     * holder.
     */
    AlipayExecutor() {
    }

    @Override
    public void pay(final String goodsName, final int amount, final int payType, final String goodsId,
                    final IPayListener listener, final String extraCallbackData) {
        // Runs on the caller's thread before any thread starts, so a missing init() throws
        // straight to the caller.
        confirmInited();
        // PayHttp calls and PayTask.payV2 all block, so the whole sequence runs on a new thread.
        new Thread() {
            public void run() {
                boolean succeed = false;
                String message;
                // A caught exception leaves code at 1000 and succeed false, with the exception's
                // message.
                int code = 1000;
                try {
                    JSONObject result = new JSONObject(PayHttp.syncCreateTrader(goodsName, amount, payType, goodsId,
                            appData, extraCallbackData));
                    JSONObject status = result.getJSONObject("status");
                    // A non-zero server status means no trade was made, so PayTask never runs and
                    // the server's msg is reported.
                    if (status.getInt("code") != 0) {
                        message = status.optString("msg");
                        code = 1005;
                    } else {
                        JSONObject data = result.getJSONObject("data");
                        long tradeId = data.getLong("tradeId");
                        Map<String, String> answer = new PayTask(activity).payV2(data.getString("orderInfo"), true);
                        // A null answer is treated as a failed payment with a null message.
                        String resultStatus = answer == null ? null : answer.get("resultStatus");
                        if ("9000".equals(resultStatus)) {
                            // The tradeId from creation ties the check to this trade;
                            // extraCallbackData goes to syncVerify as its ticket.
                            JSONObject verify = new JSONObject(PayHttp.syncVerify(tradeId, payType, appData, extraCallbackData))
                                    .getJSONObject("status");
                            succeed = verify.getInt("code") == 0;
                            message = succeed ? "支付宝支付成功" : verify.optString("msg");
                            code = succeed ? 1000 : 1006;
                        } else {
                            message = answer == null ? null : answer.get("memo");
                            // Status "6001" gets code 1002; every other status that is not "9000"
                            // gets 1007.
                            code = "6001".equals(resultStatus) ? 1002 : 1007;
                        }
                    }
                } catch (Exception e) {
                    message = e.getMessage();
                }
                // Without a listener the outcome is dropped.
                if (listener != null) {
                    // The anonymous Runnable can capture only final locals, hence these copies.
                    final boolean finalSucceed = succeed;
                    final String finalMessage = message;
                    final int finalCode = code;
                    runOnUiTread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onPayFinish(finalSucceed, finalMessage, finalCode);
                        }
                    });
                }
            }
        }.start();
    }
}
