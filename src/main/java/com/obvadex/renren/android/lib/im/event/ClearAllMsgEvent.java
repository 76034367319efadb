/*
 * Plain holder for a long session id and an int type, with no behavior.
 */
package com.obvadex.renren.android.lib.im.event;

public class ClearAllMsgEvent {
    public long mSessionId;
    public int mType;
}
