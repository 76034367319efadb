/*
 * Handles "pushcommonmsg" body nodes from the talk connection by walking their push messages and,
 * per message type, skipping it, reloading the news list, or storing it in the shared notification
 * data and posting a notification. Types 1091 and 20002 also save flags and payloads in settings
 * and send a broadcast to the UI. Nothing is processed unless notifications are enabled, and in
 * the background the separate background-notify setting must also be on; the foreground and
 * background branches run the same per-message steps. An Ack carrying the body's msgkey is sent
 * afterwards whether or not anything was processed.
 */
package com.obvadex.renren.android.talk;

import android.content.Intent;
import android.util.Log;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.network.talk.Action;
import com.obvadex.renren.android.network.talk.eventhandler.EventType;
import com.obvadex.renren.android.network.talk.eventhandler.NodeMessage;
import com.obvadex.renren.android.network.talk.xmpp.node.Ack;
import com.obvadex.renren.android.network.talk.xmpp.node.Body;
import com.obvadex.renren.android.network.talk.xmpp.node.PushMessage;
import com.obvadex.renren.android.news.CommonNewsPushReceiver;
import com.obvadex.renren.android.news.GetNewsListHelper;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;

public class CommonMessageAction extends Action<Body> {
    /**
     * Extra key for the raw push value in the PUSH_TAG broadcast; it is sent next to the
     * "pushTagBubbleStatus" extra.
     */
    public static final String PUSH_TAG_MEASSAGE = "push_tag_message";
    private static int largeIcon = R.drawable.notification_news_icon;
    private static int smallIcon = R.drawable.notification_news_icon_small;
    /**
     * Broadcast action sent for type 20002. Its status extra is one of the two values below, and
     * this class only ever sends PUSH_TAG_BUBBLE_SHOW.
     */
    public static final String PUSH_TAG = "com.obvadex.renren.android.push_tag";
    public static final String PUSH_TAG_BUBBLE_HIDDEN = "hidden";
    public static final String PUSH_TAG_BUBBLE_SHOW = "show";

    public CommonMessageAction() {
        // Passing Body.class ties this handler to Body nodes; checkActionType then narrows them by
        // type.
        super(Body.class);
    }

    @Override
    public void onRecvNode(Body node) {
        // Master switch. When it is off, every push message is skipped, but the ack at the end of
        // the method still goes out.
        if(SettingManager.getInstance().isNotifyReceive()){
            // Foreground or background only decides which setting gates the loop. The two loop
            // bodies are identical, so a change to one has to be copied to the other.
            if (Methods.isAppOnForceground(RenrenApplication.getContext())){
                for (PushMessage pushMessage : node.pushMessages) {
                    Log.v("CommonMessageAction", pushMessage.getValue());
                    // Types are matched as strings here, before any numeric parse, so these codes
                    // never reach Integer.parseInt.
                    if ("70000".equals(pushMessage.type)) {
                        // type 70000 is ignored
                    } else if ("1109".equals(pushMessage.type) || "1110".equals(pushMessage.type) || "1111".equals(pushMessage.type) || "1116".equals(pushMessage.type)) {
                        // Types 1109, 1110, 1111 and 1116 only trigger a news reload and get no
                        // notification.
                        GetNewsListHelper.getInstance().loadNews();
                    } else {
                        // Every remaining type must be a decimal integer, because Integer.parseInt
                        // throws on anything else and the ack below would then not be sent. The
                        // value is stored before sendNotification is called.
                        Variables.commonNoitificationData.setNotification(Integer.parseInt(pushMessage.type), pushMessage.getValue());
                        CommonNewsPushReceiver.sendNotification(RenrenApplication.getContext() ,true);
                        // Type 1091 saves the operation-notice flag and payload, then broadcasts
                        // update_message_count with type 5.
                        if(Integer.parseInt(pushMessage.type)==1091){
                            SettingManager.getInstance().setShowOperationNoticeTip(true);
                            SettingManager.getInstance().setOperationPushData(pushMessage.getValue());
                            Intent intent=new Intent();
                            intent.setAction("com.obvadex.renren.android.update_message_count");
                            intent.putExtra("extra_int_update_message_type",5);
                            RenrenApplication.getContext().sendBroadcast(intent);
                        }else if(Integer.parseInt(pushMessage.type)==20002){
                            SettingManager.getInstance().setIsShowStampPushRedBubble(true);
                            SettingManager.getInstance().setStampPushData(pushMessage.getValue());
                            Intent intent = new Intent();
                            intent.setAction(PUSH_TAG);
                            intent.putExtra("pushTagBubbleStatus", PUSH_TAG_BUBBLE_SHOW);
                            intent.putExtra(PUSH_TAG_MEASSAGE, pushMessage.getValue());
                            RenrenApplication.getContext().sendBroadcast(intent);
                        }
                    }
                }
            }else {
                // When the app is not in the foreground, messages are handled only if background
                // notifications are allowed as well.
                if(SettingManager.getInstance().isNotifyReceiveBackground()){
                    for (PushMessage pushMessage : node.pushMessages) {
                        Log.v("CommonMessageAction", pushMessage.getValue());
                        if ("70000".equals(pushMessage.type)) {
                            // type 70000 is ignored
                        } else if ("1109".equals(pushMessage.type) || "1110".equals(pushMessage.type) || "1111".equals(pushMessage.type) || "1116".equals(pushMessage.type)) {
                            GetNewsListHelper.getInstance().loadNews();
                        } else {
                            Variables.commonNoitificationData.setNotification(Integer.parseInt(pushMessage.type), pushMessage.getValue());
                            CommonNewsPushReceiver.sendNotification(RenrenApplication.getContext() ,true);
                            if(Integer.parseInt(pushMessage.type)==1091){
                                SettingManager.getInstance().setShowOperationNoticeTip(true);
                                SettingManager.getInstance().setOperationPushData(pushMessage.getValue());
                                Intent intent=new Intent();
                                intent.setAction("com.obvadex.renren.android.update_message_count");
                                intent.putExtra("extra_int_update_message_type",5);
                                RenrenApplication.getContext().sendBroadcast(intent);
                            }else if(Integer.parseInt(pushMessage.type)==20002){
                                SettingManager.getInstance().setIsShowStampPushRedBubble(true);
                                SettingManager.getInstance().setStampPushData(pushMessage.getValue());
                                Intent intent = new Intent();
                                intent.setAction(PUSH_TAG);
                                intent.putExtra("pushTagBubbleStatus", PUSH_TAG_BUBBLE_SHOW);
                                intent.putExtra(PUSH_TAG_MEASSAGE, pushMessage.getValue());
                                RenrenApplication.getContext().sendBroadcast(intent);
                            }
                        }
                    }
                }
            }
        }
        // Reached for every body whose processing above did not throw, whatever the settings; the
        // ack echoes the body's msgkey and is sent as a DIRECT event.
        Ack ack = new Ack();
        ack.msgkey = node.msgkey;
        new NodeMessage<Ack>(ack, EventType.DIRECT).send();
    }

    @Override
    public boolean checkActionType(Body node) throws Exception {
        // Calling equals on the literal means a null type simply fails the match.
        return "pushcommonmsg".equals(node.type);
    }
}
