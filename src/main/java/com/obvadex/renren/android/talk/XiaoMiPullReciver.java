/*
 * Receives callbacks from the Xiaomi push SDK. Most of them only log. A click loads user data when
 * no user is set, then passes the content to ThirdPushUtil. A successful register result stores
 * the id in Variables.Xiaomi_token, which ThirdPushManager.doLoginSuccess reads, and uploads it to
 * the server.
 */
package com.obvadex.renren.android.talk;

import android.content.Context;

import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponseWrapper;
import com.obvadex.renren.utils.json.JsonObject;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

/**
 小米的推送接收器
 */
public class XiaoMiPullReciver extends PushMessageReceiver {

    /**
     * Holds the id from the last successful registration seen by this receiver instance; it stays
     * null until then.
     */
    private String mRegId;


    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        Methods.logInfo("XiaoMiPullReciver onReceivePassThroughMessage","message:" + message.toString()+"  "+Variables.user_id);
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        // A user_id of 0 means no user is loaded, so stored user data is read before the click is
        // routed.
        if (Variables.user_id == 0) {
            Methods.loadUserData(context);
        }
        Methods.logInfo("XiaoMiPullReciver onNotificationMessageClicked", " "+ message.toString());
        if (message != null) {
            ThirdPushUtil.handleXiaomiPushClicked(message.getContent(),context);
        }

    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        Methods.logInfo("XiaoMiPullReciver onNotificationMessageArrived","message:" + message.toString());
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        Methods.logInfo("XiaoMiPullReciver onCommandResult","message:" + message.toString());
    }



    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = null;
        if (arguments != null && arguments.size() > 0) {
            cmdArg1 = arguments.get(0);
        }
        // Only a "register" command with result code 0 stores and uploads the id; the first
        // command argument is that id, or null when there are no arguments.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0) {
                mRegId = cmdArg1;
                Variables.Xiaomi_token=mRegId;
                Methods.logInfo("XiaoMiPullReciver onReceiveRegisterResult"," "+ Variables.user_id);

                // The reply is only logged; this wrapper overrides onSuccess and nothing else.
                INetResponseWrapper addTokenResponse = new INetResponseWrapper() {
                    public void onSuccess(INetRequest req, JsonObject response) {

                        Methods.logInfo("XiaoMiPullReciver onReceiveRegisterResult", "obj:" + response.toString());

                    }
                };
                // 上传registerId到服务器
                ServiceProvider.addToken(mRegId,
                        21, 1, addTokenResponse);
            }
        }
        // Logs the current id, which is null or an earlier value when this result was not a
        // successful register.
        Methods.logInfo("XiaoMiPullReciver onReceiveRegisterResult","mRegId:" + mRegId);
    }

}
