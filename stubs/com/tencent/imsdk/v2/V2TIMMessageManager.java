// Stand-in for the Tencent Cloud IM SDK V2 API (com.tencent.imsdk.v2), which the registry does not serve at the
// version the code needs. Own code written from the project's calls: messages really travel between the
// program's users on this machine through an in-process hub (LocalImHub) keyed by user id.
package com.tencent.imsdk.v2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import static com.tencent.imsdk.v2.LocalImHub.HUB;

public class V2TIMMessageManager {
    public static final int V2TIM_RECEIVE_MESSAGE = 0;
    public static final int V2TIM_NOT_RECEIVE_MESSAGE = 1;
    public static final int V2TIM_RECEIVE_NOT_NOTIFY_MESSAGE = 2;

    V2TIMMessageManager() {
    }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        if (listener != null && !HUB.msgListeners.contains(listener)) {
            HUB.msgListeners.add(listener);
        }
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        HUB.msgListeners.remove(listener);
    }

    public V2TIMMessage createTextMessage(String text) {
        V2TIMMessage m = new V2TIMMessage();
        m.elemType = V2TIMMessage.V2TIM_ELEM_TYPE_TEXT;
        m.textElem = new V2TIMTextElem();
        m.textElem.text = text;
        return mine(m);
    }

    public V2TIMMessage createCustomMessage(byte[] data) {
        return createCustomMessage(data, null, null);
    }

    public V2TIMMessage createCustomMessage(byte[] data, String description, byte[] extension) {
        V2TIMMessage m = new V2TIMMessage();
        m.elemType = V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM;
        m.customElem = new V2TIMCustomElem();
        m.customElem.data = data;
        m.customElem.description = description;
        m.customElem.extension = extension;
        return mine(m);
    }

    /** The picture stays where it is; receivers read or download it from that file, by its file:// address (sending fails without one). */
    public V2TIMMessage createImageMessage(String imagePath) {
        File file = new File(imagePath == null ? "" : imagePath);
        V2TIMMessage m = new V2TIMMessage();
        m.elemType = V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE;
        m.imageElem = new V2TIMImageElem();
        m.imageElem.path = imagePath;
        int[] size = imageSize(imagePath);
        String uuid = UUID.randomUUID().toString();
        for (int type = V2TIMImageElem.V2TIM_IMAGE_TYPE_ORIGIN; type <= V2TIMImageElem.V2TIM_IMAGE_TYPE_LARGE; type++) {
            V2TIMImageElem.V2TIMImage image = new V2TIMImageElem.V2TIMImage();
            image.uuid = type + "_" + uuid;
            image.type = type;
            image.size = (int) file.length();
            image.width = size[0];
            image.height = size[1];
            image.url = "file://" + file.getAbsolutePath();
            m.imageElem.imageList.add(image);
        }
        return mine(m);
    }

    private static int[] imageSize(String path) {
        android.graphics.BitmapFactory.Options o = new android.graphics.BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(path, o);
        return new int[]{Math.max(o.outWidth, 0), Math.max(o.outHeight, 0)};
    }

    public V2TIMMessage createSoundMessage(String soundPath, int duration) {
        File file = new File(soundPath == null ? "" : soundPath);
        V2TIMMessage m = new V2TIMMessage();
        m.elemType = V2TIMMessage.V2TIM_ELEM_TYPE_SOUND;
        m.soundElem = new V2TIMSoundElem();
        m.soundElem.path = soundPath;
        // The source is the sender's absolute local path, not an uploaded URL as in the real SDK;
        // a missing file gives a data size of 0.
        m.soundElem.source = file.getAbsolutePath();
        m.soundElem.uuid = UUID.randomUUID().toString();
        m.soundElem.dataSize = (int) file.length();
        m.soundElem.duration = duration;
        return mine(m);
    }

    public V2TIMMessage createVideoMessage(String videoFilePath, String type, int duration, String snapshotPath) {
        File video = new File(videoFilePath == null ? "" : videoFilePath);
        V2TIMMessage m = new V2TIMMessage();
        m.elemType = V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO;
        V2TIMVideoElem e = new V2TIMVideoElem();
        e.videoPath = videoFilePath;
        e.videoSource = video.getAbsolutePath();
        e.videoType = type;
        e.videoUUID = UUID.randomUUID().toString();
        e.videoSize = (int) video.length();
        e.duration = duration;
        File snapshot = snapshotPath == null ? null : new File(snapshotPath);
        if (snapshot != null && snapshot.isFile()) {
            e.snapshotPath = snapshotPath;
            e.snapshotSource = snapshot.getAbsolutePath();
            e.snapshotUUID = UUID.randomUUID().toString();
            e.snapshotSize = (int) snapshot.length();
            int[] size = imageSize(snapshotPath);
            e.snapshotWidth = size[0];
            e.snapshotHeight = size[1];
        }
        m.videoElem = e;
        return mine(m);
    }

    private static V2TIMMessage mine(V2TIMMessage m) {
        m.sender = HUB.loginUser;
        m.isSelf = true;
        m.isRead = true;
        // Taken from this device's clock when the message is created, while the real SDK's message
        // timestamp comes from the server.
        m.timestamp = System.currentTimeMillis() / 1000;
        return m;
    }

    public String sendMessage(V2TIMMessage message, String receiver, String groupID, int priority, boolean onlineUserOnly,
                              V2TIMOfflinePushInfo offlinePushInfo, V2TIMSendCallback<V2TIMMessage> callback) {
        if (HUB.notLoggedIn(callback)) {
            if (message != null) {
                message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
            }
            return null;
        }
        // priority, onlineUserOnly and offlinePushInfo are not passed on, so in this stub they
        // have no effect on delivery.
        HUB.send(message, receiver, groupID, callback);
        return message == null ? null : message.msgID;
    }

    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        history(V2TIMConversation.V2TIM_C2C, userID, count, lastMsg, callback);
    }

    public void getGroupHistoryMessageList(String groupID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        history(V2TIMConversation.V2TIM_GROUP, groupID, count, lastMsg, callback);
    }

    /** Up to {@code count} messages older than lastMsg (or the newest ones), newest first. */
    private void history(int type, String peer, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        if (HUB.notLoggedIn(callback)) {
            return;
        }
        List<V2TIMMessage> result = new ArrayList<>();
        synchronized (HUB) {
            LocalImHub.ConvBox conv = HUB.conversation(HUB.loginUser, type, peer, false, null);
            if (conv != null) {
                for (int i = conv.messages.size() - 1; i >= 0 && result.size() < count; i--) {
                    V2TIMMessage m = conv.messages.get(i);
                    if (lastMsg != null && m.seq >= lastMsg.seq) {
                        continue;
                    }
                    result.add(m);
                }
            }
        }
        LocalImHub.ok(callback, result);
    }

    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        markRead(V2TIMConversation.V2TIM_C2C, userID, callback);
    }

    public void markGroupMessageAsRead(String groupID, V2TIMCallback callback) {
        markRead(V2TIMConversation.V2TIM_GROUP, groupID, callback);
    }

    private void markRead(int type, String peer, V2TIMCallback callback) {
        if (HUB.notLoggedIn(callback)) {
            return;
        }
        V2TIMConversation changed = null;
        synchronized (HUB) {
            LocalImHub.ConvBox conv = HUB.conversation(HUB.loginUser, type, peer, false, null);
            if (conv != null) {
                for (V2TIMMessage m : conv.messages) {
                    m.isRead = true;
                }
                if (conv.unread != 0) {
                    conv.unread = 0;
                    changed = HUB.toConversation(HUB.loginUser, conv);
                }
            }
        }
        LocalImHub.ok(callback);
        notifyChanged(changed);
    }

    static void notifyChanged(V2TIMConversation changed) {
        final V2TIMConversationListener cl = HUB.conversationListener;
        if (changed != null && cl != null) {
            final List<V2TIMConversation> list = new ArrayList<>();
            list.add(changed);
            LocalImHub.post(() -> cl.onConversationChanged(list));
        }
    }

    public void deleteMessages(List<V2TIMMessage> messages, V2TIMCallback callback) {
        if (HUB.notLoggedIn(callback)) {
            return;
        }
        Set<String> ids = new HashSet<>();
        if (messages != null) {
            for (V2TIMMessage m : messages) {
                if (m != null && m.msgID != null) {
                    ids.add(m.msgID);
                }
            }
        }
        synchronized (HUB) {
            for (LocalImHub.ConvBox conv : HUB.user(HUB.loginUser).conversations.values()) {
                java.util.Iterator<V2TIMMessage> it = conv.messages.iterator();
                while (it.hasNext()) {
                    V2TIMMessage m = it.next();
                    if (ids.contains(m.msgID)) {
                        if (!m.isRead && conv.unread > 0) {
                            conv.unread--;
                        }
                        it.remove();
                    }
                }
            }
        }
        LocalImHub.ok(callback);
    }

    public void clearC2CHistoryMessage(String userID, V2TIMCallback callback) {
        clear(V2TIMConversation.V2TIM_C2C, userID, callback);
    }

    public void clearGroupHistoryMessage(String groupID, V2TIMCallback callback) {
        clear(V2TIMConversation.V2TIM_GROUP, groupID, callback);
    }

    private void clear(int type, String peer, V2TIMCallback callback) {
        if (HUB.notLoggedIn(callback)) {
            return;
        }
        V2TIMConversation changed = null;
        synchronized (HUB) {
            LocalImHub.ConvBox conv = HUB.conversation(HUB.loginUser, type, peer, false, null);
            if (conv != null) {
                conv.messages.clear();
                conv.unread = 0;
                changed = HUB.toConversation(HUB.loginUser, conv);
            }
        }
        LocalImHub.ok(callback);
        notifyChanged(changed);
    }

    public void setC2CReceiveMessageOpt(List<String> userIDList, int opt, V2TIMCallback callback) {
        if (HUB.notLoggedIn(callback)) {
            return;
        }
        if (userIDList == null || userIDList.isEmpty() || opt < 0 || opt > 2) {
            LocalImHub.fail(callback, LocalImHub.ERR_INVALID_PARAMETERS, "invalid user list or option");
            return;
        }
        synchronized (HUB) {
            LocalImHub.UserBox me = HUB.user(HUB.loginUser);
            for (String id : userIDList) {
                me.c2cRecvOpt.put(id, opt);
            }
        }
        LocalImHub.ok(callback);
    }

    public void getC2CReceiveMessageOpt(List<String> userIDList, V2TIMValueCallback<List<V2TIMReceiveMessageOptInfo>> callback) {
        if (HUB.notLoggedIn(callback)) {
            return;
        }
        List<V2TIMReceiveMessageOptInfo> result = new ArrayList<>();
        synchronized (HUB) {
            LocalImHub.UserBox me = HUB.user(HUB.loginUser);
            if (userIDList != null) {
                for (String id : userIDList) {
                    V2TIMReceiveMessageOptInfo info = new V2TIMReceiveMessageOptInfo();
                    info.userID = id;
                    Integer opt = me.c2cRecvOpt.get(id);
                    info.c2CReceiveMessageOpt = opt == null ? V2TIM_RECEIVE_MESSAGE : opt;
                    result.add(info);
                }
            }
        }
        LocalImHub.ok(callback, result);
    }

    public void setGroupReceiveMessageOpt(String groupID, int opt, V2TIMCallback callback) {
        if (HUB.notLoggedIn(callback)) {
            return;
        }
        synchronized (HUB) {
            LocalImHub.GroupBox g = HUB.groups.get(groupID);
            if (g == null || !g.members.containsKey(HUB.loginUser)) {
                LocalImHub.fail(callback, LocalImHub.ERR_NOT_GROUP_MEMBER, "not a member of " + groupID);
                return;
            }
            HUB.user(HUB.loginUser).groupRecvOpt.put(groupID, opt);
        }
        LocalImHub.ok(callback);
    }
}
