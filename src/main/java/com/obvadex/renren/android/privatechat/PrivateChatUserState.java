/*
 * Serializable record of a private chat's used and remaining time, its newest gift record id (0
 * the first time) and its room status, ROOM_NORMAL by default or ROOM_STOP; toString prints time
 * and status but not the gift id.
 */
package com.obvadex.renren.android.privatechat;

import java.io.Serializable;

public class PrivateChatUserState implements Serializable{
    public long useTime;
    public long remainTime;

    // 礼物的最新id，第一次为0
    public long giftNewestRecordId;

    /**
     * 系统状态
     */
    public static final int ROOM_NORMAL = 1;
    public static final int ROOM_STOP = 2;

    /**
     * 现在房间模式，默认为正常
     */
    public int status = ROOM_NORMAL;

    @Override
    public String toString() {
        return "\nuseTime = " + useTime +
                "\nremainTime = " + remainTime+
                "\nstatus = " + status;
    }

}
