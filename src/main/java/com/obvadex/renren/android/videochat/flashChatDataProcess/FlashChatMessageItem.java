package com.obvadex.renren.android.videochat.flashChatDataProcess;

import java.io.Serializable;

/**
 * One flash-chat message (a short live video clip): ids, sender, target, type, the clip's gif and
 * play urls, its duration (0 while the clip is still live) and the viewing state of the list.
 */
public class FlashChatMessageItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public long msgId;
    public long lastMsgId;
    public int fromUserId;
    public long toId;
    /** 1: to one user, 2: to a group. */
    public int msgType;
    /** 1: a new clip, 2: a clip that was watched. */
    public int flashType;
    public boolean isViewed;
    public String gifUrl;
    public String playUrl;
    public int duration;
    public String fromName;
    public String groupName;
    public long startTime;
    public long jointId;
    public boolean hasRedPacket;

    public boolean isLiving;
    public boolean isNew;
    public boolean isPlaying;
    public boolean isPause;
}
