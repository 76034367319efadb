/*
 * Response body carrying a session id, a session type, a cost and an integer data value, with no
 * logic.
 */
package com.obvadex.renren.android.lib.im.beans;

import com.obvadex.renren.android.network.beans.BaseResponseBean;

public class SessionNotifyBean extends BaseResponseBean {
    public int cost;
    public long sessionId;
    public int sessionType;
    public int data;
}
