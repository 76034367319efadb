/*
 * Background worker that builds display info for groups. addHandlerGroup queues a group id and
 * wakes the thread. The loop takes the queue head, fetches the group info and up to 9 members
 * synchronously, generates a name for placeholder-named groups, fills an avatar list, and hands
 * the result to a main-thread Handler. That Handler caches it by group id for getGroupName and
 * posts an UpDateGroupNameEvent on the default EventBus. The private constructor starts the
 * thread, so the first getInstance call launches it.
 */
package com.obvadex.renren.android.lib.im.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.lib.im.beans.GroupInfoBean;
import com.obvadex.renren.android.lib.im.beans.GroupListInfoBean;
import com.obvadex.renren.android.lib.im.beans.GroupMemberListBean;
import com.obvadex.renren.android.lib.im.event.UpDateGroupNameEvent;
import com.obvadex.renren.android.lib.im.utils.ChatNetManager;
import com.obvadex.renren.android.lib.im.utils.ImCoreUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 获取群名字   (根据群的成员获取群名字和群的头像)
 */
public class HandlerChatGroupInfoThread extends Thread {
    /**
     * Message code passed only between run and mHandler.
     */
    private static final int NEW_CHAT_MSG = 202;

    /**
     * Written only on the main thread by mHandler; the keys are GroupInfoBean.groupid values.
     */
    private static HashMap<Long, GroupInfoBean> groupNameList = new HashMap<>();
    /**
     * FIFO work queue that is also the monitor for wait and notify; every access happens inside
     * synchronized (groupList). Duplicates are kept, so a group added twice is fetched twice.
     */
    private static List<Long> groupList = new ArrayList<>();

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built thread.
     */
    private static volatile HandlerChatGroupInfoThread mHandlerChatGroupNameThread = null;

    /**
     * Calling start here runs the thread as soon as the singleton exists. A second start on the
     * same Thread throws, so the constructor must stay private.
     */
    private HandlerChatGroupInfoThread() {
        start();
    }


    public static HandlerChatGroupInfoThread getInstance() {
        if (mHandlerChatGroupNameThread == null) {
            synchronized (HandlerChatGroupInfoThread.class) {
                if (mHandlerChatGroupNameThread == null) {
                    mHandlerChatGroupNameThread = new HandlerChatGroupInfoThread();
                }
            }
        }
        return mHandlerChatGroupNameThread;
    }

    @Override
    public void run() {
        super.run();
        // Never exits; when idle, the thread blocks in wait.
        while (true) {
            // 0 marks an empty queue for the checks below.
            Long groupId = 0L;
            synchronized (groupList) {
                if (ListUtils.isEmpty(groupList)) {
                    groupId = 0L;
                } else {
                    // Peeks without removing. The head is removed only after processing, so
                    // addHandlerGroup can keep appending in the meantime.
                    groupId = groupList.get(0);
                }
                //进入等待队列
                if (groupId == 0) {
                    try {
                        // Releases the lock until addHandlerGroup calls notify. After waking,
                        // groupId is still 0, so the loop goes round and reads the head again.
                        groupList.wait();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // The network calls run outside the lock, so adders are not blocked while fetches are
            // in progress.
            if (groupId != 0) {
                // Blocking call on this worker thread. A null result or empty data skips the
                // Handler post, but the id is still removed from the queue.
                GroupListInfoBean groupListInfoBean = (GroupListInfoBean) ChatNetManager.getInstance().getSynchronizeGroupInfo(groupId, ImCoreUtils.getInstance().getUserId(), GroupListInfoBean.class);
                if (groupListInfoBean != null && !ListUtils.isEmpty(groupListInfoBean.data)) {
                    // Only the first entry of the returned list is used.
                    GroupInfoBean groupInfoBean = groupListInfoBean.data.get(0);
                    //获取群的成员列表
                    GroupMemberListBean groupMemberListBean = (GroupMemberListBean) ChatNetManager.getInstance().getSynchronizeGroupChatMemberList(groupId, 0, 9, ImCoreUtils.getInstance().getUserId(), GroupMemberListBean.class);
                    //成员不为空
                    if (groupMemberListBean != null && !ListUtils.isEmpty(groupMemberListBean.data)) {

                        //未命名的群需要设置群名
                        if (groupInfoBean.name.equals("未命名")) {
                            // Joins at most 4 nicknames with commas. For example, Ann, Bob, Cy,
                            // Dee, Eve gives Ann,Bob,Cy,Dee, which is 14 chars and kept; a join of
                            // 17 chars is cut to its first 15 chars followed by "...".
                            int count = 0;
                            String groupName = "";
                            for (GroupMemberListBean.DataBean datum : groupMemberListBean.data) {
                                if (TextUtils.isEmpty(groupName))
                                    groupName = datum.nickname;
                                else
                                    groupName = groupName + "," + datum.nickname;
                                count++;
                                if (count == 4) {
                                    break;
                                }
                            }
                            if (groupName.length() > 15)
                                groupName = groupName.substring(0, 15) + "...";
                            groupInfoBean.name = groupName;
                        }
                        //群头像取自成员的头像，最多取9个
                        int count = 0;
                        // Appends up to 9 member avatars to whatever list the group info already
                        // has; a missing or empty list is replaced with a new one first.
                        for (GroupMemberListBean.DataBean datum : groupMemberListBean.data) {
                            if (ListUtils.isEmpty(groupInfoBean.groupAvatar)) {
                                groupInfoBean.groupAvatar = new ArrayList<>();
                                groupInfoBean.groupAvatar.add(datum.headpic);
                            } else {
                                groupInfoBean.groupAvatar.add(datum.headpic);
                            }
                            count++;
                            if (count == 9) {
                                break;
                            }
                        }


                    }

                    // Posted even when the member fetch fails, so the group is still cached, with
                    // its server name and avatars left unchanged.
                    mHandler.obtainMessage(NEW_CHAT_MSG, groupInfoBean).sendToTarget();
                }
                synchronized (groupList) {
                    // Removes the head read above. Only this thread removes, and adders only
                    // append, so index 0 still holds the same id.
                    groupList.remove(0);
                }
            }

        }
    }

    /**
     * Callable from any thread; notify wakes the worker if it is waiting on an empty queue.
     */
    public void addHandlerGroup(Long groupId) {
        synchronized (groupList) {
            groupList.add(groupId);
            groupList.notify();
        }
    }

    /**
     * Looks up by group id despite the parameter name. Returns null until that group's info has
     * been fetched and handled on the main thread.
     */
    public GroupInfoBean getGroupName(long sessionId) {
        return groupNameList.get(sessionId);
    }

    /**
     * Bound to the main Looper, so cache writes and EventBus posts happen on the UI thread. As an
     * instance field initialiser, it runs before the constructor body calls start, so run never
     * sees it null.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case NEW_CHAT_MSG: {
                    GroupInfoBean groupNameBean = (GroupInfoBean) msg.obj;
                    groupNameList.put(groupNameBean.groupid, groupNameBean);
                    UpDateGroupNameEvent adapterEvent = new UpDateGroupNameEvent();
                    adapterEvent.groupInfoBean = groupNameBean;
                    EventBus.getDefault().post(adapterEvent);

                    break;
                }
                default:
                    break;
            }
        }
    };
}
