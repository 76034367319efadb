/*
 * Fetches other users' profile info by id on a background worker and caches it. put queues an id
 * unless its info is already cached. run peeks the head, requests the profile synchronously
 * outside the lock, posts any result to a main-thread handler and then removes the id. The handler
 * caches the info in groupNameList, stores the nickname and head URL through IMDbHelper and posts
 * a SessionUpdateEvent so session lists can redraw.
 */
package com.obvadex.renren.android.lib.im.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.lib.im.beans.ResponseOtherUserInfoBean;
import com.obvadex.renren.android.lib.im.dbs.utils.IMDbHelper;
import com.obvadex.renren.android.lib.im.event.SessionUpdateEvent;
import com.obvadex.renren.android.lib.im.utils.ChatNetManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 根据 id 获取 用户信息
 */
public class HandlerOtherUserInfoThread extends Thread {

    private static final int NEW_CHAT_MSG = 203;

    /**
     * Profiles already fetched, keyed by user id; written only on the main thread and read by put
     * to skip repeat requests.
     */
    private static HashMap<Long, ResponseOtherUserInfoBean.DataBean.UserInfoBean> groupNameList = new HashMap<>();
    /**
     * Ids waiting to be fetched, in order; also the wait and notify monitor.
     */
    private static List<Long> userIdList = new ArrayList<>();

    private HandlerOtherUserInfoThread() {
        start();
    }

    private static volatile HandlerOtherUserInfoThread mHandlerOtherUserInfoThread = null;

    public static HandlerOtherUserInfoThread getInstance() {
        if (mHandlerOtherUserInfoThread == null) {
            synchronized (HandlerOtherUserInfoThread.class) {
                if (mHandlerOtherUserInfoThread == null) {
                    mHandlerOtherUserInfoThread = new HandlerOtherUserInfoThread();
                }
            }
        }
        return mHandlerOtherUserInfoThread;
    }

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case NEW_CHAT_MSG:
                    ResponseOtherUserInfoBean.DataBean.UserInfoBean userInfoBean = (ResponseOtherUserInfoBean.DataBean.UserInfoBean) msg.obj;
                    groupNameList.put(userInfoBean.id, userInfoBean);
                    IMDbHelper.getInstance().addOtherUserInfo(userInfoBean.id, userInfoBean.nickname, userInfoBean.headUrl);
                    EventBus.getDefault().post(new SessionUpdateEvent());
                    break;
            }
        }
    };

    @Override
    public void run() {
        super.run();
        while (true) {
            Long userId = 0L;
            synchronized (userIdList) {
                if (ListUtils.isEmpty(userIdList)) {
                    userId = 0L;
                } else {
                    userId = userIdList.get(0);
                }
                // 0 stands for an empty queue: the worker waits and, once woken, peeks again.
                if (userId == 0) {
                    try {
                        userIdList.wait();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (userId != 0) {
                // Blocks this worker until the server answers; the lock is released here, so put
                // can still add ids.
                ResponseOtherUserInfoBean responseOtherUserInfoBean = (ResponseOtherUserInfoBean) ChatNetManager.getInstance().getSynchronizePersonInfo(userId, ResponseOtherUserInfoBean.class);
                if (responseOtherUserInfoBean != null && responseOtherUserInfoBean.data != null &&
                        responseOtherUserInfoBean.data.userInfo != null) {
                    mHandler.obtainMessage(NEW_CHAT_MSG, responseOtherUserInfoBean.data.userInfo).sendToTarget();
                }
                // 只移除已处理的 id
                synchronized (userIdList) {
                    // The id is removed whether or not the fetch returned user info, so a failed
                    // id is retried only if put is called for it again.
                    userIdList.remove(0);
                }
            }
        }
    }


    public void put(long sessionId) {
        synchronized (userIdList) {
            // Only ids already fetched are skipped; an id still waiting in the queue can be added
            // again and is then fetched once per entry.
            if (groupNameList.get(sessionId) == null) {
                userIdList.add(sessionId);
                userIdList.notify();
            }
        }
    }
}
