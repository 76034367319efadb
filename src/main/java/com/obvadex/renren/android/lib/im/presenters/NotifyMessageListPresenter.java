/*
 * Drives a notification message list view through the V2TIM IM SDK. It pages one-to-one history
 * with a fixed peer and turns each message's custom JSON payload into a NotifyMessageBean. It can
 * also clear, delete or mark those messages read, and read the conversation's unread count. Every
 * SDK call is asynchronous, and results reach INotifyMessageListView only from success callbacks;
 * failures are logged or ignored. Marking messages read also posts an UpdateInfoUnreadEvent on the
 * default EventBus so other subscribers hear that unread state changed.
 */
package com.obvadex.renren.android.lib.im.presenters;

import android.content.Context;
import android.util.Log;

import com.obvadex.renren.android.lib.base.presenters.BasePresenter;
import com.obvadex.renren.android.lib.im.beans.NotifyMessageBean;
import com.obvadex.renren.android.lib.im.event.UpdateInfoUnreadEvent;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class NotifyMessageListPresenter extends BasePresenter<INotifyMessageListView> {

    public NotifyMessageListPresenter(Context context, INotifyMessageListView baseView, String tagName) {
        super(context, baseView, tagName);
    }

    /**
     * Pages up to 50 history messages with the peer "23", starting before operatedMessage. The SDK
     * starts from the newest message when operatedMessage is null. operatedMessage is handed back
     * unchanged with the result.
     */
    public void getChatList(V2TIMMessage operatedMessage) {
        V2TIMManager.getMessageManager().getC2CHistoryMessageList("23", 50, operatedMessage, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                Log.e("XXX", "拉取单聊消息成功");
                // A null or empty page reaches the view as a null list rather than an empty one,
                // so the view must accept null.
                if (v2TIMMessages != null && v2TIMMessages.size() > 0) {
                    List<NotifyMessageBean> list = new ArrayList<>();
                    for (int i = 0; i < v2TIMMessages.size(); i++) {
                        V2TIMCustomElem customElem = v2TIMMessages.get(i).getCustomElem();
                        // Messages with no custom element or no payload, such as plain text
                        // messages, are skipped rather than turned into empty beans.
                        if (customElem != null && customElem.getData() != null) {
                            byte[] data = customElem.getData();
                            // The bytes are decoded with the platform default charset, which is
                            // UTF-8 on Android.
                            String json = new String(data);
                            V2TIMMessage v2im = v2TIMMessages.get(i);
                            NotifyMessageBean notifyMessageBean = parseData(json, v2im);
                            // parseData returns null for malformed JSON or for a content object
                            // without action. Those entries are dropped, so the list can be
                            // shorter than the page fetched.
                            if (notifyMessageBean != null) {
                                list.add(notifyMessageBean);
                            }
                        }
                    }
                    // The built list is sent even when every message was filtered out. An empty
                    // list means the page held no usable payloads, while null means the fetch
                    // returned nothing.
                    getBaseView().getChatListSuccess(list, operatedMessage);
                    Log.e("XXX", "单聊消息列表" + list.toString());
                } else {
                    getBaseView().getChatListSuccess(null, operatedMessage);

                }
            }

            @Override
            public void onError(int code, String desc) {
                // Failures are only logged, and the view gets no callback.
                Log.e("XXX", "拉取单聊消息失败" + code + desc);
            }
        });
    }

    /**
     * Maps payload JSON onto a NotifyMessageBean, copying each field only when its key is present,
     * so absent keys keep the bean's defaults. Any parse or type error yields null. Example:
     * {"contentType":1} gives a bean with contentType 1, with content and v2TIMMessage never
     * assigned. {"content":"{}"} gives null because action is missing.
     */
    public static NotifyMessageBean parseData(String json, V2TIMMessage v2TIMMessage) {
        try {
            NotifyMessageBean notifyMessageBean = new NotifyMessageBean();
            NotifyMessageBean.Content contentBean = new NotifyMessageBean.Content();
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("clientMessageId")) {
                // clientMessageId, dstUser and timestamp are read as long. The other numeric ids
                // here use getInt, which narrows the value to int.
                long clientMessageId = jsonObject.getLong("clientMessageId");
                notifyMessageBean.clientMessageId = clientMessageId;
            }
            if (jsonObject.has("contentType")) {
                int contentType = jsonObject.getInt("contentType");
                notifyMessageBean.contentType = contentType;
            }
            if (jsonObject.has("dstUser")) {
                long dstUser = jsonObject.getLong("dstUser");
                notifyMessageBean.dstUser = dstUser;
            }
            if (jsonObject.has("lastMessageId")) {
                int lastMessageId = jsonObject.getInt("lastMessageId");
                notifyMessageBean.lastMessageId = lastMessageId;
            }
            if (jsonObject.has("messageType")) {
                int messageType = jsonObject.getInt("messageType");
                notifyMessageBean.messageType = messageType;
            }
            if (jsonObject.has("serverMessageId")) {
                int serverMessageId = jsonObject.getInt("serverMessageId");
                notifyMessageBean.serverMessageId = serverMessageId;
            }
            if (jsonObject.has("sessionId")) {
                int sessionId = jsonObject.getInt("sessionId");
                notifyMessageBean.sessionId = sessionId;
            }
            if (jsonObject.has("sign")) {
                String sign = jsonObject.getString("sign");
                notifyMessageBean.sign = sign;
            }
            if (jsonObject.has("srcUser")) {
                int srcUser = jsonObject.getInt("srcUser");
                notifyMessageBean.srcUser = srcUser;
            }
            if (jsonObject.has("state")) {
                int state = jsonObject.getInt("state");
                notifyMessageBean.state = state;
            }
            if (jsonObject.has("timestamp")) {
                long timestamp = jsonObject.getLong("timestamp");
                notifyMessageBean.timestamp = timestamp;
            }
            // content is read with getString and parsed a second time. It can therefore arrive as
            // a JSON-encoded string, or as a nested object, because getString stringifies
            // non-string values.
            if (jsonObject.has("content")) {
                String contentJson = jsonObject.getString("content");
                JSONObject content = new JSONObject(contentJson);
                // action is the only required content field; without it the whole message is
                // rejected.
                if (content.has("action")) {
                    int action = content.getInt("action");
                    contentBean.action = action;
                } else {
                    return null;
                }
                if (content.has("extid")) {
                    int extid = content.getInt("extid");
                    contentBean.extid = extid;
                }
                if (content.has("feedid")) {
                    long feedid = content.getLong("feedid");
                    contentBean.feedid = feedid;
                }
                if (content.has("feeduid")) {
                    long feeduid = content.getLong("feeduid");
                    contentBean.feeduid = feeduid;
                }
                if (content.has("fromUserheadpic")) {
                    String fromUserheadpic = content.getString("fromUserheadpic");
                    contentBean.fromUserheadpic = fromUserheadpic;
                }
                if (content.has("fromUserid")) {
                    int fromUserid = content.getInt("fromUserid");
                    contentBean.fromUserid = fromUserid;
                }
                if (content.has("fromUsername")) {
                    String fromUsername = content.getString("fromUsername");
                    contentBean.fromUsername = fromUsername;
                }
                if (content.has("ig")) {
                    int ig = content.getInt("ig");
                    contentBean.ig = ig;
                }
                if (content.has("messageType")) {
                    int messageType = content.getInt("messageType");
                    contentBean.messageType = messageType;
                }
                if (content.has("notify")) {
                    int notify = content.getInt("notify");
                    contentBean.notify = notify;
                }
                if (content.has("pushid")) {
                    long pushid = content.getLong("pushid");
                    contentBean.pushid = pushid;
                }
                if (content.has("stype")) {
                    int stype = content.getInt("stype");
                    contentBean.stype = stype;
                }
                if (content.has("summary")) {
                    String summary = content.getString("summary");
                    contentBean.summary = summary;
                }
                if (content.has("thumbnail")) {
                    String thumbnail = content.getString("thumbnail");
                    contentBean.thumbnail = thumbnail;
                }
                if (content.has("time")) {
                    String time = content.getString("time");
                    contentBean.time = time;
                }
                if (content.has("title")) {
                    String title = content.getString("title");
                    contentBean.title = title;
                }
                if (content.has("userid")) {
                    long userid = content.getLong("userid");
                    contentBean.userid = userid;
                }
                if (content.has("comment")) {
                    String comment = content.getString("comment");
                    contentBean.comment = comment;
                }
                if (content.has("commentImage")) {
                    String commentImage = content.getString("commentImage");
                    contentBean.commentImage = commentImage;
                }
                if (content.has("commentUrl")) {
                    String commentUrl = content.getString("commentUrl");
                    contentBean.commentUrl = commentUrl;
                }
                if (content.has("toUserHeadpic")) {
                    String toUserHeadpic = content.getString("toUserHeadpic");
                    contentBean.toUserHeadpic = toUserHeadpic;
                }
                if (content.has("toUserName")) {
                    String toUserName = content.getString("toUserName");
                    contentBean.toUserName = toUserName;
                }
                if (content.has("toUserid")) {
                    long toUserid = content.getLong("toUserid");
                    contentBean.toUserid = toUserid;
                }
                // The source message is attached only inside this branch, so a payload with no
                // content key carries no message reference.
                if (v2TIMMessage != null) {
                    notifyMessageBean.v2TIMMessage = v2TIMMessage;
                }
                notifyMessageBean.content = contentBean;
            }
            return notifyMessageBean;
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Clears the whole one-to-one history with userId. Only success is reported to the view, and
     * errors are just logged.
     */
    public void clearMessage(String userId) {
        V2TIMManager.getMessageManager().clearC2CHistoryMessage(userId, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                Log.i("XXX", "单聊clearConversationMessage success");
                if (getBaseView() != null) {
                    getBaseView().clearMessageSuccess();
                }
            }

            @Override
            public void onError(int code, String desc) {
                Log.e("XXX", "单聊clearConversationMessage error:" + code + ", desc:" + desc);
            }
        });
    }

    /**
     * Marks the one-to-one messages with userId as read and then posts UpdateInfoUnreadEvent. On
     * error nothing is posted, so subscribers see no change.
     */
    public void setInfoReaded(String userId) {
        V2TIMManager.getMessageManager().markC2CMessageAsRead(userId, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                EventBus.getDefault().post(new UpdateInfoUnreadEvent());
            }

            @Override
            public void onError(int code, String desc) {

            }
        });
    }

    /**
     * Deletes the given messages in one SDK call. On success, position is echoed to the view so it
     * can drop the matching entry. Errors are ignored, leaving the view as it was.
     */
    public void deleteMsg(int position, List<V2TIMMessage> messages) {
        V2TIMManager.getMessageManager().deleteMessages(
                messages, new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        getBaseView().deleteInfoMsg(position);
                    }

                    @Override
                    public void onError(int code, String desc) {

                    }
                });
    }

    public void getConversiontion(String userID) {
        // One-to-one conversation IDs are the peer ID prefixed with c2c_; for example, userID 1001
        // gives c2c_1001.
        String conversationId = String.format("c2c_%s", userID);
        V2TIMManager.getConversationManager().getConversation(conversationId, new V2TIMValueCallback<V2TIMConversation>() {
            @Override
            public void onSuccess(V2TIMConversation v2TIMConversation) {
                Log.e("XXX", "获取21的会话成功");
                // A null conversation sends nothing to the view; otherwise only its unread count
                // is passed on.
                if (v2TIMConversation != null) {
                    int unreadCount = v2TIMConversation.getUnreadCount();
                    getBaseView().getConverSationSuccsess(unreadCount);
                }

            }

            @Override
            public void onError(int code, String desc) {
                Log.e("XXX", "获取21的会话失败" + code + "  " + desc);
            }
        });
    }
}
