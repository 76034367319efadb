/*
 * Receives push library callbacks: it stores and registers the device token, turns pass-through
 * messages into local notifications or hands them on, and routes notification clicks. onPushMsg
 * decodes the payload into a Body node, takes its first PushMessage, keeps the text inside the
 * outer brackets and branches on the numeric type. It also starts NewsPushService whenever that
 * service's static isStart flag is false. showNotification builds an Intent for one of three
 * receivers and shows it through a NotificationHelper that all instances share.
 */
package com.obvadex.renren.android.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.network.talk.xmpp.node.Body;
import com.obvadex.renren.android.network.talk.xmpp.node.PushMessage;
import com.obvadex.renren.android.notificationManager.NotificationHelper;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.talk.ThirdPushUtil;
import com.obvadex.renren.android.ui.CashRedPacketsH5Receiver;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponseWrapper;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonParser;
import com.obvadex.renren.utils.json.JsonValue;
import com.huawei.hms.support.api.push.PushReceiver;

public class HuaweiPushReceiver extends PushReceiver {

    /**
     * Shared by every receiver instance; getNotificationHelper creates it on first use with the
     * application context rather than a callback's context.
     */
    private static NotificationHelper mNotificationHelper;
    //接受Token
    @Override
    public void onToken(Context context, String token, Bundle extras) {
        // Stored in the global holder before the server call, so the token is kept even if
        // registration fails.
        Variables.Huawei_token = token;
        String belongId = extras.getString("belongId");
        String content = "获取token和belongId成功，token = " + token + ",belongId = " + belongId;
        Log.e("huawei push", content);
        // Both outcomes of the registration request are only logged; a failure is not retried
        // here.
        ServiceProvider.addToken(token, 21, 2, new INetResponseWrapper() {
            @Override
            public void onSuccess(INetRequest req, JsonObject jsonObj) {
                Methods.logInfo("Huawei onReceiveRegisterResult", "obj:" + jsonObj.toString());
            }

            @Override
            public void onFailed(INetRequest req, JsonValue jsonVal) {
                Methods.logInfo("Huawei onReceiveRegisterResult", "jval:" + jsonVal.toString());
            }
        });
    }


    //接受透传消息
    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            // UnsupportedEncodingException, parse errors and the runtime exceptions below all end
            // in the catch, and the message is dropped.
            String message = new String(msg, "UTF-8");
            Body bodyNode = ThirdPushUtil.getBodyNode(message);
            if (bodyNode != null) {
                // Only the first push message is used; an empty list throws
                // IndexOutOfBoundsException, which the catch absorbs.
                PushMessage pushMessage = bodyNode.pushMessages.get(0);
                if(pushMessage!=null){
                    int type = Integer.parseInt(pushMessage.type);
                    String jsonStr = pushMessage.getValue();
                    // Keeps the text between the first '[' and the last ']'. For example,
                    // [{"id":"5"}] becomes {"id":"5"}, which showNotification parses as a JSON
                    // object. With no ']' the end index is -1, and substring throws.
                    String data = jsonStr.substring(jsonStr.indexOf("[")+1,jsonStr.lastIndexOf("]"));
                    if (!NewsPushService.isStart) {
                        Intent service = new Intent(context, NewsPushService.class);
                        service.setAction("com.obvadex.renren.android.NewsPushService");
                        context.startService(service);
                    }

                    // A third-push type also refreshes the news list before showing a kind-0
                    // notification. A special-attention type shows a kind-1 notification. Any
                    // other type goes to CommonNewsPushReceiver.
                    if (NewsConstant.isThirdPushType(type)) {
                        GetNewsListHelper.getInstance().loadNews();
                        showNotification(context, data, 0);
                    } else if (NewsConstant.isSpecialAttentionPushType(type)) {
                        showNotification(context, data, 1);
                    } else {
                        CommonNewsPushReceiver.processNotificationData(context, type, data);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns false whatever the outcome, including after a caught exception.
        return false;
    }




    // 消息点击
    @Override
    public void onEvent(Context context, Event event, Bundle extras) {

        // Only notification-open events are handled here: the msg field of the pushMsg JSON goes
        // to the shared click handler. Every event still reaches the superclass afterwards.
        if (Event.NOTIFICATION_OPENED.equals(event)) {
            extras.getInt("pushNotifyId", 0);
            String message = extras.getString("pushMsg");
            String msg = JsonObject.parseObject(message).getString("msg");

            ThirdPushUtil.handleXiaomiPushClicked(msg, context);
        }
        super.onEvent(context, event, extras);

    }



    private static NotificationHelper getNotificationHelper() {
        if (null == mNotificationHelper) {
            mNotificationHelper = new NotificationHelper(RenrenApplication.getContext());
        }
        return mNotificationHelper;
    }

    private void showNotification(Context context, String data, int type) {
        // The cast throws ClassCastException if data parses to something other than an object; in
        // onPushMsg the surrounding catch absorbs it.
        JsonObject jsonObject = (JsonObject) JsonParser.parse(data);
        String id = jsonObject.getString("id");
        String content = jsonObject.getString("notify_content");
        // Falls back to the title when notify_content is empty or missing.
        if (TextUtils.isEmpty(content)) {
            content = jsonObject.getString("title");
        }

        Intent intent;
        // Kind 0 opens NewsPushReceiver and kind 1 opens SpecialAttentionFeedPushReceiver. Any
        // other value opens CashRedPacketsH5Receiver through the application context.
        if (type == 0) {
            intent = new Intent(context, NewsPushReceiver.class);
        } else if (type == 1) {
            intent = new Intent(context, SpecialAttentionFeedPushReceiver.class);
        } else {
            intent = new Intent(RenrenApplication.getContext(), CashRedPacketsH5Receiver.class);
        }
        intent.putExtra("data", data);
        intent.putExtra("from", 1);
        // Uses the current time in milliseconds as the action, so successive intents differ under
        // Intent.filterEquals, which ignores extras.
        intent.setAction(System.currentTimeMillis() + "");

        // Stays 0 when id is empty. A numeric id is parsed as a long and cast, so only its low 32
        // bits survive; for example, 4294967297 becomes 1. A non-numeric id throws
        // NumberFormatException.
        int notifyId = 0;
        if (!TextUtils.isEmpty(id)) {
            notifyId = (int) Long.parseLong(id);
        }

        getNotificationHelper().showNotification(notifyId, R.drawable.notification_news_icon_small, R.drawable.notification_news_icon, "人人网", content, content, true, true, intent, 256);

    }

}
