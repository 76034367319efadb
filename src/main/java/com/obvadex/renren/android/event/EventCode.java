/*
 * Holds integer event codes shared by event senders and receivers.
 */
package com.obvadex.renren.android.event;

public class EventCode {
    /**
     * 更换直播间坐骑图标的事件码
     */
    public static final int EVENT_CODE_CHANGE_LIVE_ROOM_MOUNT_ICON = 1000;
}
