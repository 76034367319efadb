/*
 * Builds MessageInfo objects from IM SDK messages and creates outgoing text, custom and image
 * messages. Each build method asks the SDK message manager for a new V2TIMMessage and runs it
 * through TIMMessage2MessageInfo2. That step copies status, time, sender and type-specific data,
 * and the build method then overwrites extra or the media path with the caller's input. The list
 * converter applies the same mapping and skips null results.
 */
package com.obvadex.renren.android.lib.base.utils.imTransform;

import android.net.Uri;
import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * V2TIMMessage 与 MessageInfo 之间的转换，以及创建待发送的消息
 */
public class MessageInfoUtil {

    public static MessageInfo buildTextMessage(String message) {
        V2TIMMessage v2TIMMessage = V2TIMManager.getMessageManager().createTextMessage(message);
        MessageInfo info = TIMMessage2MessageInfo2(v2TIMMessage);
        if (info != null) {
            // Overwrites the text read back from the new message with the caller's exact string.
            info.setExtra(message);
        }
        return info;
    }

    public static MessageInfo buildCustomMessage(String data) {
        // Encoded with the platform default charset, the same one used to decode custom data in
        // TIMMessage2MessageInfo2.
        V2TIMMessage v2TIMMessage = V2TIMManager.getMessageManager().createCustomMessage(data.getBytes());
        MessageInfo info = TIMMessage2MessageInfo2(v2TIMMessage);
        if (info != null) {
            info.setExtra(data);
        }
        return info;
    }

    public static MessageInfo buildImageMessage(Uri uri, boolean compressed) {
        // A null Uri passes a null path to the String overload, and the Uri is stored as well.
        MessageInfo info = buildImageMessage(uri == null ? null : uri.getPath(), compressed);
        if (info != null) {
            info.setDataUri(uri);
        }
        return info;
    }

    /**
     * @param path 图片的本地路径
     */
    public static MessageInfo buildImageMessage(String path, boolean compressed) {
        V2TIMMessage v2TIMMessage = V2TIMManager.getMessageManager().createImageMessage(path);
        MessageInfo info = TIMMessage2MessageInfo2(v2TIMMessage);
        if (info != null) {
            info.setDataPath(path);
        }
        return info;
    }

    public static List<MessageInfo> TIMMessages2MessageInfos(List<V2TIMMessage> timMessages) {
        List<MessageInfo> messageInfos = new ArrayList<>();
        // Null input gives an empty list rather than null.
        if (timMessages == null) {
            return messageInfos;
        }
        for (V2TIMMessage timMessage : timMessages) {
            MessageInfo info = TIMMessage2MessageInfo2(timMessage);
            if (info != null) {
                messageInfos.add(info);
            }
        }
        return messageInfos;
    }

    /**
     * @return 对应的 MessageInfo，消息为空时返回 null
     */
    public static MessageInfo TIMMessage2MessageInfo2(V2TIMMessage timMessage) {
        // Null in, null out; the callers above check for it.
        if (timMessage == null) {
            return null;
        }
        MessageInfo info = new MessageInfo();
        info.setTimMessage(timMessage);
        info.setId(timMessage.getMsgID() == null ? "" : timMessage.getMsgID());
        // Any non-empty group ID marks a group message.
        info.setGroup(!TextUtils.isEmpty(timMessage.getGroupID()));
        info.setSelf(timMessage.isSelf());
        info.setRead(timMessage.isRead());
        info.setStatus(timMessage.getStatus());
        // SDK timestamps are in seconds; multiplying by 1000 gives milliseconds, so 12 becomes
        // 12000.
        info.setMsgTime(timMessage.getTimestamp() * 1000);
        info.setFromUser(timMessage.getSender() == null ? "" : timMessage.getSender());
        switch (timMessage.getElemType()) {
            case V2TIMMessage.V2TIM_ELEM_TYPE_TEXT:
                info.setMsgType(MessageInfo.MSG_TYPE_TEXT);
                info.setExtra(timMessage.getTextElem().getText());
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM:
                info.setMsgType(MessageInfo.MSG_TYPE_CUSTOM);
                byte[] data = timMessage.getCustomElem().getData();
                info.setExtra(data == null ? "" : new String(data));
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE:
                info.setMsgType(MessageInfo.MSG_TYPE_IMAGE);
                V2TIMImageElem imageElem = timMessage.getImageElem();
                info.setDataPath(imageElem.getPath() == null ? "" : imageElem.getPath());
                // Only the origin-type image sets the size; if none is listed, width and height
                // stay 0.
                for (V2TIMImageElem.V2TIMImage image : imageElem.getImageList()) {
                    if (image.getType() == V2TIMImageElem.V2TIM_IMAGE_TYPE_ORIGIN) {
                        info.setImgWidth(image.getWidth());
                        info.setImgHeight(image.getHeight());
                    }
                }
                info.setExtra("[图片]");
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_SOUND:
                info.setMsgType(MessageInfo.MSG_TYPE_AUDIO);
                String soundPath = timMessage.getSoundElem().getPath();
                info.setDataPath(soundPath == null ? "" : soundPath);
                info.setExtra("[语音]");
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO:
                info.setMsgType(MessageInfo.MSG_TYPE_VIDEO);
                String snapshotPath = timMessage.getVideoElem().getSnapshotPath();
                // For a video the data path is the snapshot image, and its size goes into imgWidth
                // and imgHeight.
                info.setDataPath(snapshotPath == null ? "" : snapshotPath);
                info.setImgWidth(timMessage.getVideoElem().getSnapshotWidth());
                info.setImgHeight(timMessage.getVideoElem().getSnapshotHeight());
                info.setExtra("[视频]");
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS:
                info.setMsgType(MessageInfo.MSG_TYPE_GROUP_TIPS);
                info.setExtra("");
                break;
            // Other element types keep msgType at its initial 0, the same value as MSG_TYPE_TEXT,
            // with an empty extra.
            default:
                info.setExtra("");
                break;
        }
        return info;
    }
}
