/*
 * Keeps local message and session rows in step with chat traffic and announces changes over
 * EventBus. upDateMessageState rewrites a stored message's state; updateSessionAndPostEvent
 * updates the session row for an id and type, or creates one, then always posts
 * SessionUpdateEvent; updateUnreadCount refreshes IMDbHelper's cached unread count and posts
 * UnReadCountUpdateEvent.
 */
package com.obvadex.renren.android.lib.im.utils;

import android.text.TextUtils;

import com.obvadex.renren.android.lib.base.beans.FriendInfoBean;
import com.obvadex.renren.android.lib.base.utils.ServiceUtils;
import com.obvadex.renren.android.lib.im.core.HandlerSessionNotifyThread;
import com.obvadex.renren.android.lib.im.dbs.beans.MessageBean;
import com.obvadex.renren.android.lib.im.dbs.beans.SessionBean;
import com.obvadex.renren.android.lib.im.dbs.utils.IMDbHelper;
import com.obvadex.renren.android.lib.im.event.SessionUpdateEvent;
import com.obvadex.renren.android.lib.im.event.UnReadCountUpdateEvent;

import org.greenrobot.eventbus.EventBus;

public class ImMessageUtils {

    /**
     * Single shared instance, created by getInstance.
     */
    private static ImMessageUtils mImMessageUtils = null;

    private ImMessageUtils() {
    }

    /**
     * 获取实例
     *
     * @return 示例
     */
    public static ImMessageUtils getInstance() {
        // Double-checked locking keeps two threads from each building an instance.
        if (mImMessageUtils == null) {
            synchronized (ImMessageUtils.class) {
                if (mImMessageUtils == null) {
                    mImMessageUtils = new ImMessageUtils();
                }
            }
        }
        return mImMessageUtils;
    }

    /**
     * 更改本地消息的发送进度
     */
    public MessageBean upDateMessageState(long clientMessageId, int state) {
        // Also stamps the row with the current time; returns null when no row has that client id.
        MessageBean messageBean =
                IMDbHelper.getInstance().getMessageByClientMessageId(clientMessageId);
        if (messageBean != null) {
            messageBean.time = System.currentTimeMillis();
            messageBean.state = state;
            IMDbHelper.getInstance().upDateMessage(messageBean);
        }
        return messageBean;
    }

    /**
     * Empty message, time 0, messageid 0 and messageContentType -1 each mean keep the current
     * value, for example sendLocalMsg passes messageid 0 so the session's message id stays. For a
     * new session those fields keep SessionBean defaults.
     */
    public void updateSessionAndPostEvent(long sessionid, String message, long time, int type,
                                          long messageid, int messageContentType) {
        SessionBean sessionBean = IMDbHelper.getInstance().getSession(sessionid, type);
        if (sessionBean != null) {
            if (!TextUtils.isEmpty(message)) {
                sessionBean.message = message;
            }

            if (time != 0) {
                sessionBean.time = time;
            }

            if (messageid != 0) {
                sessionBean.messageid = messageid;
            }

            if (messageContentType != -1) {
                sessionBean.messageContentType = messageContentType;
            }

            IMDbHelper.getInstance().upDateSession(sessionBean);
        } else {
            SessionBean bean = new SessionBean();
            if (!TextUtils.isEmpty(message)) {
                bean.message = message;
            }
            bean.session = sessionid;
            bean.type = type;
            if (time != 0) {
                bean.time = time;
            }
            if (messageid != 0) {
                bean.messageid = messageid;
            }

            // Only a single chat stores the session id as the peer user id.
            if (type == 1) {
                bean.userid = sessionid;
            }

            if (messageContentType != -1) {
                bean.messageContentType = messageContentType;
            }
            // New sessions default to notify 1 and count as friends for groups, or for single
            // chats whose user info has a non-zero friendId; missing user info leaves the default.
            bean.notify = 1;

            if (1 == type) {
                FriendInfoBean userInfoBean =
                        ServiceUtils.getInstance().mUserService.getUserInfoById(sessionid);
                if (userInfoBean != null) {
                    if (userInfoBean.friendId == null || userInfoBean.friendId == 0) {
                        // 不是好友
                    } else {
                        bean.isFriend = 1;
                    }
                }
            } else if (2 == type) {
                bean.isFriend = 1;
            }

            int notify = HandlerSessionNotifyThread.getInstance().getSessionNotify(bean.session);
            // -1 means the notify thread has no value for this session yet: the bean is handed to
            // putSession and keeps notify 1; otherwise the known value replaces it.
            if (notify == -1) {
                HandlerSessionNotifyThread.getInstance().putSession(bean);
            } else {
                bean.notify = notify;
            }

            IMDbHelper.getInstance().addSession(bean);
        }
        // Posted after both the update and the insert branch.
        SessionUpdateEvent sessionEventBean = new SessionUpdateEvent();
        EventBus.getDefault().post(sessionEventBean);
    }

    public void updateUnreadCount() {
        // Recomputes the count and stores it on IMDbHelper; loginOut sets this cache to null.
        IMDbHelper.getInstance().unReadCountS = IMDbHelper.getInstance().getUnReadCount();
        UnReadCountUpdateEvent unReadCountUpdateEvent = new UnReadCountUpdateEvent();
        EventBus.getDefault().post(unReadCountUpdateEvent);
    }
}
