// Stand-in for the Tencent Cloud IM SDK V2 API (com.tencent.imsdk.v2), which the registry does not serve at the
// version the code needs. Own code written from the project's calls: messages really travel between the
// program's users on this machine through an in-process hub (LocalImHub) keyed by user id.
package com.tencent.imsdk.v2;

public class V2TIMMessage implements java.io.Serializable {
    public static final int V2TIM_MSG_STATUS_SENDING = 1;
    public static final int V2TIM_MSG_STATUS_SEND_SUCC = 2;
    public static final int V2TIM_MSG_STATUS_SEND_FAIL = 3;
    public static final int V2TIM_MSG_STATUS_HAS_DELETED = 4;
    public static final int V2TIM_MSG_STATUS_LOCAL_REVOKED = 6;

    public static final int V2TIM_ELEM_TYPE_NONE = 0;
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;
    public static final int V2TIM_ELEM_TYPE_IMAGE = 3;
    public static final int V2TIM_ELEM_TYPE_SOUND = 4;
    public static final int V2TIM_ELEM_TYPE_VIDEO = 5;
    public static final int V2TIM_ELEM_TYPE_FILE = 6;
    public static final int V2TIM_ELEM_TYPE_LOCATION = 7;
    public static final int V2TIM_ELEM_TYPE_FACE = 8;
    public static final int V2TIM_ELEM_TYPE_GROUP_TIPS = 9;

    String msgID;
    long timestamp;
    long seq;
    String sender;
    String nickName;
    String faceUrl;
    String userID;
    String groupID;
    boolean isSelf;
    boolean isRead;
    boolean isPeerRead;
    int status = V2TIM_MSG_STATUS_SENDING;
    boolean excludedFromLastMessage;
    int elemType = V2TIM_ELEM_TYPE_NONE;
    V2TIMTextElem textElem;
    V2TIMCustomElem customElem;
    V2TIMImageElem imageElem;
    V2TIMSoundElem soundElem;
    V2TIMVideoElem videoElem;
    V2TIMGroupTipsElem groupTipsElem;

    public String getMsgID() {
        return msgID;
    }

    /** Seconds since the epoch, as the server stamped it. */
    public long getTimestamp() {
        return timestamp;
    }

    public long getSeq() {
        return seq;
    }

    public String getSender() {
        return sender;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    /** The other user of a one-to-one message; null in a group. */
    public String getUserID() {
        return userID;
    }

    public String getGroupID() {
        return groupID;
    }

    public boolean isSelf() {
        return isSelf;
    }

    public boolean isRead() {
        return isRead;
    }

    public boolean isPeerRead() {
        return isPeerRead;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isExcludedFromLastMessage() {
        return excludedFromLastMessage;
    }

    public void setExcludedFromLastMessage(boolean excludedFromLastMessage) {
        this.excludedFromLastMessage = excludedFromLastMessage;
    }

    public int getElemType() {
        return elemType;
    }

    public V2TIMTextElem getTextElem() {
        return textElem;
    }

    public V2TIMCustomElem getCustomElem() {
        return customElem;
    }

    public V2TIMImageElem getImageElem() {
        return imageElem;
    }

    public V2TIMSoundElem getSoundElem() {
        return soundElem;
    }

    public V2TIMVideoElem getVideoElem() {
        return videoElem;
    }

    public V2TIMGroupTipsElem getGroupTipsElem() {
        return groupTipsElem;
    }

    /** The copy of this message as the user {@code viewer} sees it. */
    V2TIMMessage copyFor(String viewer, String peerForC2C) {
        V2TIMMessage m = new V2TIMMessage();
        m.msgID = msgID;
        m.timestamp = timestamp;
        m.seq = seq;
        m.sender = sender;
        m.nickName = nickName;
        m.faceUrl = faceUrl;
        m.groupID = groupID;
        m.userID = groupID == null ? peerForC2C : null;
        m.isSelf = viewer != null && viewer.equals(sender);
        // Each receiver's copy starts unread and the sender's starts read; isPeerRead is not
        // copied, so it stays false on every copy, whereas the real SDK sets it from read
        // receipts.
        m.isRead = m.isSelf;
        m.status = status;
        m.excludedFromLastMessage = excludedFromLastMessage;
        m.elemType = elemType;
        m.textElem = textElem;
        m.customElem = customElem;
        m.groupTipsElem = groupTipsElem;
        // A receiver's copy gets an empty local path but shares the sender's image list, so its
        // URLs still point at the sender's file on this machine, unlike the real SDK, whose
        // receivers get cloud download URLs.
        if (imageElem != null) {
            V2TIMImageElem e = new V2TIMImageElem();
            e.path = m.isSelf ? imageElem.path : "";
            e.imageList = imageElem.imageList;
            m.imageElem = e;
        }
        if (soundElem != null) {
            V2TIMSoundElem e = new V2TIMSoundElem();
            e.path = m.isSelf ? soundElem.path : "";
            e.source = soundElem.source;
            e.uuid = soundElem.uuid;
            e.dataSize = soundElem.dataSize;
            e.duration = soundElem.duration;
            m.soundElem = e;
        }
        if (videoElem != null) {
            V2TIMVideoElem v = videoElem;
            V2TIMVideoElem e = new V2TIMVideoElem();
            e.videoPath = m.isSelf ? v.videoPath : "";
            e.snapshotPath = m.isSelf ? v.snapshotPath : "";
            e.videoSource = v.videoSource;
            e.videoType = v.videoType;
            e.videoUUID = v.videoUUID;
            e.videoSize = v.videoSize;
            e.duration = v.duration;
            e.snapshotSource = v.snapshotSource;
            e.snapshotUUID = v.snapshotUUID;
            e.snapshotSize = v.snapshotSize;
            e.snapshotWidth = v.snapshotWidth;
            e.snapshotHeight = v.snapshotHeight;
            m.videoElem = e;
        }
        return m;
    }
}
