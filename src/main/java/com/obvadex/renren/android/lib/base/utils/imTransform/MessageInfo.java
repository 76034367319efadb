/*
 * Serializable chat-message model that keeps the IM SDK message alongside UI-facing copies of its
 * fields. These cover sender, group and self flags, read and send status, type, time in
 * milliseconds, a display payload, and a media path and size. MessageInfoUtil fills it from a
 * V2TIMMessage, and the getters and setters just read and write the public fields.
 */
package com.obvadex.renren.android.lib.base.utils.imTransform;

import android.net.Uri;

import com.tencent.imsdk.v2.V2TIMMessage;

import java.io.Serializable;

/**
 * 聊天界面使用的消息：包装 IM 的 V2TIMMessage，并带有界面需要的状态
 */
public class MessageInfo implements Serializable {

    /**
     * Type codes stored in msgType; MessageInfoUtil maps the SDK element types onto them.
     */
    public static final int MSG_TYPE_TEXT = 0x00;
    public static final int MSG_TYPE_IMAGE = 0x20;
    public static final int MSG_TYPE_AUDIO = 0x30;
    public static final int MSG_TYPE_VIDEO = 0x40;
    public static final int MSG_TYPE_CUSTOM = 0x80;
    public static final int MSG_TYPE_GROUP_TIPS = 0x100;

    public static final int MSG_STATUS_SENDING = 1;
    public static final int MSG_STATUS_SEND_SUCCESS = 2;
    public static final int MSG_STATUS_SEND_FAIL = 3;

    public String id = "";
    public String fromUser = "";
    public boolean group;
    public boolean self;
    public boolean read;
    /**
     * New messages start as sending; converted messages take the SDK status instead.
     */
    public int status = MSG_STATUS_SENDING;
    public int msgType;
    /**
     * 毫秒
     */
    public long msgTime;
    /**
     * Holds the text for text messages, the decoded string for custom ones, and a bracketed
     * placeholder for image, audio and video.
     */
    public Object extra;
    /**
     * Local media path: the image or sound file, or the snapshot for a video.
     */
    public String dataPath = "";
    /**
     * 视频封面的本地路径（下载后）
     */
    public String snapshotPath;
    /**
     * transient because Uri is not Serializable, so it is null after deserialisation.
     */
    public transient Uri dataUri;
    /**
     * For a video these hold the snapshot's width and height.
     */
    public int imgWidth;
    public int imgHeight;
    public V2TIMMessage timMessage;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFromUser() {
        return fromUser;
    }

    public void setFromUser(String fromUser) {
        this.fromUser = fromUser;
    }

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public boolean isSelf() {
        return self;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public String getDataPath() {
        return dataPath;
    }

    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }

    public Uri getDataUri() {
        return dataUri;
    }

    public void setDataUri(Uri dataUri) {
        this.dataUri = dataUri;
    }

    public int getImgWidth() {
        return imgWidth;
    }

    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
    }

    public V2TIMMessage getTimMessage() {
        return timMessage;
    }

    public void setTimMessage(V2TIMMessage timMessage) {
        this.timMessage = timMessage;
    }
}
