/*
 * Fetches a notification value for each chat session from the server on a background loop and
 * caches it both in memory and in the session's database row. putSession queues a session unless a
 * value is already cached. run fetches for the queue head synchronously, and a main-looper Handler
 * writes each successful reply into sessionNotify and the database. getSessionNotify reads that
 * cache.
 */
package com.obvadex.renren.android.lib.im.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.lib.im.beans.SessionNotifyBean;
import com.obvadex.renren.android.lib.im.dbs.beans.SessionBean;
import com.obvadex.renren.android.lib.im.dbs.utils.IMDbHelper;
import com.obvadex.renren.android.lib.im.utils.ChatNetManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HandlerSessionNotifyThread extends Thread {

    private static final int NEW_CHAT_MSG = 203;

    //key:session  value:data
    private static HashMap<Long, Integer> sessionNotify = new HashMap<>();

    private static List<SessionBean> mSessionList = new ArrayList<>();

    private static volatile HandlerSessionNotifyThread mHandlerSessionNotifyThread = null;

    private HandlerSessionNotifyThread() {
        start();
    }

    public static HandlerSessionNotifyThread getInstance() {

        if (mHandlerSessionNotifyThread == null) {

            synchronized (HandlerSessionNotifyThread.class) {
                if (mHandlerSessionNotifyThread == null) {
                    mHandlerSessionNotifyThread = new HandlerSessionNotifyThread();
                }
            }
        }
        return mHandlerSessionNotifyThread;
    }

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case NEW_CHAT_MSG: {

                    SessionNotifyBean sessionNotifyBean = (SessionNotifyBean) msg.obj;
                    // The session is read again from the database on the main thread. The reply is
                    // cached and saved only if that row exists with a nonzero session id.
                    SessionBean sessionBean = IMDbHelper.getInstance().getSession(sessionNotifyBean.sessionId, sessionNotifyBean.sessionType);
                    if (sessionBean != null && sessionBean.session != 0) {
                        sessionNotify.put(sessionBean.session, sessionNotifyBean.data);
                        sessionBean.notify = sessionNotifyBean.data;
                        IMDbHelper.getInstance().upDateSession(sessionBean);
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    @Override
    public void run() {
        super.run();

        while (true) {

            SessionBean sessionBean = null;
            synchronized (mSessionList) {

                if (!ListUtils.isEmpty(mSessionList))
                    sessionBean = mSessionList.get(0);

                if (sessionBean == null) {
                    try {
                        // This wait has no timeout, so only the notify from putSession wakes the
                        // loop.
                        mSessionList.wait();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            if (sessionBean != null) {
                //请求服务器获取消息通知
                SessionNotifyBean sessionNotifyBean = (SessionNotifyBean) ChatNetManager.getInstance().getSynchronizeChatNotify(sessionBean.session, sessionBean.type);
                // A null reply or a nonzero errorCode caches nothing, yet the session is still
                // removed, so it is fetched again only if putSession queues it later.
                if (sessionNotifyBean != null && sessionNotifyBean.errorCode == 0) {
                    sessionNotifyBean.sessionId = sessionBean.session;
                    sessionNotifyBean.sessionType = sessionBean.type;
                    mHandler.obtainMessage(NEW_CHAT_MSG, sessionNotifyBean).sendToTarget();
                }
                synchronized (mSessionList) {
                    // Index 0 is still the session that was just processed, because putSession
                    // only appends and nothing else removes entries.
                    mSessionList.remove(0);
                }
            }
        }
    }

    /**
     * The cache is filled only after a reply reaches the main thread, so a session put twice
     * before then is queued and fetched twice.
     */
    public void putSession(SessionBean sessionBean) {
        if (sessionBean == null || sessionBean.session == 0) {
            return;
        }

        synchronized (mSessionList) {
            // Enqueued only when sessionNotify has no value for this session yet.
            if (sessionNotify.get(sessionBean.session) == null) {
                mSessionList.add(sessionBean);
                mSessionList.notify();
            }
        }
    }

    /**
     * This returns -1 until a successful reply for the session has been cached.
     */
    public int getSessionNotify(long sessionId) {
        int notify = -1;
        if (sessionNotify.get(sessionId) != null) {
            return sessionNotify.get(sessionId);
        }
        return notify;
    }
}
