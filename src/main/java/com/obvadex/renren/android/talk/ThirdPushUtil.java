/*
 * Routes a clicked Xiaomi push to the app's news receivers. handleXiaomiPushClicked parses the XML
 * body with getBodyNode and extracts the JSON between the first "[" and the last "]" of the first
 * push message. It then sends that JSON either to donotificationByType, which broadcasts to a
 * receiver chosen by push type, or to CommonNewsPushReceiver. isThirdPushReform reports whether a
 * type is delivered through a brand push channel.
 */
package com.obvadex.renren.android.talk;

import android.content.Context;
import android.content.Intent;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.network.talk.messagecenter.PullParser;
import com.obvadex.renren.android.network.talk.xmpp.node.Body;
import com.obvadex.renren.android.network.talk.xmpp.node.PushMessage;
import com.obvadex.renren.android.news.CommonNewsPushReceiver;
import com.obvadex.renren.android.news.NewsConstant;
import com.obvadex.renren.android.news.NewsPushReceiver;
import com.obvadex.renren.android.news.SpecialAttentionFeedPushReceiver;
import com.obvadex.renren.android.ui.CashRedPacketsH5Receiver;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.utils.SysUtils;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonParser;

import java.io.ByteArrayInputStream;

public class ThirdPushUtil {

    public static void handleXiaomiPushClicked(String content, Context context){
        // content 为 body 节点的 XML，pushmessage 的值形如 pmessage[{...}]
        Body body = getBodyNode(content);
        if (body != null) {
            // Only the first push message in the body is handled, so the list must not be empty.
            PushMessage msg = body.pushMessages.get(0);
            if(msg!=null){
                int type = Integer.parseInt(msg.type);
                String value = msg.getValue();
                final String pros = "[";
                // For a value like pmessage[{"a":1}] the start is one past "[" and the end is the
                // last "]", giving {"a":1}.
                String data = value.substring(value.indexOf(pros)+1, value.lastIndexOf("]"));

                // Third-push types use pushtype 0 and special-attention types use 1; any other
                // type goes to CommonNewsPushReceiver with the raw JSON string.
                if(NewsConstant.isThirdPushType(type)){
                    donotificationByType(context, (JsonObject) JsonParser.parse(data), 0);
                }else if(NewsConstant.isSpecialAttentionPushType(type)) {
                    donotificationByType(context, (JsonObject) JsonParser.parse(data), 1);
                }else {
                    Methods.logInfo("XiaoMiPullReciver onNotificationMessageClicked"," data:" + data);
                    CommonNewsPushReceiver.processNotificationData(context, type, data, false);
                }
            }

        }
        Methods.logInfo("XiaoMiPullReciver onNotificationMessageClicked"," "+(body != null ? body.getValue() : null));
    }

    public static Body getBodyNode(String xmlString) {
        PullParser<Body> parser = new PullParser<Body>(Body.class);
        // getBytes uses the platform default charset, which is UTF-8 on Android.
        ByteArrayInputStream inputStream = new ByteArrayInputStream(xmlString.getBytes());
        Body body = null;
        try {
            parser.parse(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Parse errors are only printed, so the root is returned anyway and may be null or only
        // partly built.
        body = parser.getRoot();
        return body;
    }

    /**
     * True only on a supported Xiaomi or a Huawei device, and only for third-push or
     * special-attention types.
     */
    public static boolean isThirdPushReform(int type){
        return (SysUtils.isBrandSupported(ThirdPushManager.XIAO_MI)||
                SysUtils.isHuaweiBrand())
                &&(NewsConstant.isThirdPushType(type)||
                NewsConstant.isSpecialAttentionPushType(type));
    }

    /**
     * The "data" extra carries the JSON string and "from" is always 1. Pushtype 0 targets
     * NewsPushReceiver with its RECEIVE action, 1 targets SpecialAttentionFeedPushReceiver, and
     * any other value targets CashRedPacketsH5Receiver.
     */
    public static void donotificationByType(Context context, JsonObject jsonObject, int pushtype){
           Intent mintent;
        if(pushtype == 0) {
            mintent = new Intent(context, NewsPushReceiver.class);
            mintent.setAction("com.meltavex.android.news.RECEIVE");
        }else if(pushtype==1){
            mintent = new Intent(context, SpecialAttentionFeedPushReceiver.class);
        }else {
            mintent = new Intent(RenrenApplication.getContext(),
                    CashRedPacketsH5Receiver.class);
        }
        mintent.putExtra("data", jsonObject.toJsonString());
        mintent.putExtra("from", 1);
        context.sendBroadcast(mintent);
    }

}
