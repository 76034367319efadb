/*
 * Loads member avatar URLs for IM groups in the background and caches them by group id.
 * addHandlerGroup queues an id. run takes ids off the queue one at a time and requests each
 * group's member list from the Tencent IM SDK. The success callback hands a NewGroupInfoBean to a
 * main-looper Handler, which stores it in groupNameList and posts UpdateGroupFaceUrlEvent.
 * getGroupName reads that cache.
 */
package com.obvadex.renren.android.lib.im.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.lib.im.beans.NewGroupInfoBean;
import com.obvadex.renren.android.lib.im.event.UpdateGroupFaceUrlEvent;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NewHandlerGroupOwnerNameThread extends Thread {

    /**
     * This is the what code for the main-looper Handler, and it is the only value that Handler
     * acts on.
     */
    private static final int NEW_CHAT_MSG = 202;

    //群头像列表
    private static HashMap<String, NewGroupInfoBean> groupNameList = new HashMap<>();
    //群ID列表
    private static List<String> groupList = new ArrayList<>();

    private static volatile NewHandlerGroupOwnerNameThread mHandlerChatGroupNameThread = null;

    private NewHandlerGroupOwnerNameThread() {
        start();
    }

    public static NewHandlerGroupOwnerNameThread getInstance() {

        if (mHandlerChatGroupNameThread == null) {
            synchronized (NewHandlerGroupOwnerNameThread.class) {
                if (mHandlerChatGroupNameThread == null) {
                    mHandlerChatGroupNameThread = new NewHandlerGroupOwnerNameThread();
                }
            }
        }
        return mHandlerChatGroupNameThread;
    }

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case NEW_CHAT_MSG: {

                    NewGroupInfoBean groupNameBean = (NewGroupInfoBean) msg.obj;
                    // This runs on the main thread. A later reply for the same group replaces the
                    // earlier cache entry, and every reply posts an event.
                    groupNameList.put(groupNameBean.groupid, groupNameBean);
                    UpdateGroupFaceUrlEvent adapterEvent = new UpdateGroupFaceUrlEvent();
                    adapterEvent.newGroupInfoBean = groupNameBean;
                    EventBus.getDefault().post(adapterEvent);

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

        String groupId = "";
        while (true) {
            synchronized (groupList) {
                if (ListUtils.isEmpty(groupList)) {
                    groupId = "";
                } else {
                    // The head is taken off the queue before its request is sent.
                    groupId = groupList.remove(0);
                }
                if (groupId.equals("")) {
                    try {
                        // This wait has no timeout, so only the notify from addHandlerGroup wakes
                        // the loop.
                        groupList.wait();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // The request is asynchronous, and the loop does not wait for its callback before
            // taking the next id.
            if (!groupId.equals("")) {
                // The callback needs a final copy to capture, because groupId is reassigned on
                // every turn.
                final String requestId = groupId;

                V2TIMManager.getGroupManager().getGroupMemberList(groupId, 1, 0, new V2TIMValueCallback<V2TIMGroupMemberInfoResult>() {
                    @Override
                    public void onSuccess(V2TIMGroupMemberInfoResult v2TIMGroupMemberInfoResult) {
                        List<V2TIMGroupMemberFullInfo> memberInfoList = v2TIMGroupMemberInfoResult.getMemberInfoList();
                        // A null or empty member list produces no bean, so nothing is cached and
                        // getGroupName keeps returning null for that group.
                        if (memberInfoList != null && memberInfoList.size() > 0) {
                            List<String> list = new ArrayList<>();
                            for (V2TIMGroupMemberFullInfo memberInfo : memberInfoList) {
                                // One face URL is added per returned member, in the order the SDK
                                // returns them.
                                list.add(memberInfo.getFaceUrl());
                            }
                            NewGroupInfoBean newGroupInfoBean = new NewGroupInfoBean();
                            newGroupInfoBean.groupid = requestId;
                            newGroupInfoBean.groupAvatar = list;
                            mHandler.obtainMessage(NEW_CHAT_MSG, newGroupInfoBean).sendToTarget();
                        }

                    }

                    // Errors are ignored: nothing is cached and the id is not requeued, so only
                    // another addHandlerGroup call retries it.
                    @Override
                    public void onError(int i, String s) {

                    }
                });
            }

        }
    }

    /**
     * There is no duplicate check, so each call queues the id again and triggers another request.
     */
    public void addHandlerGroup(String groupId) {

        synchronized (groupList) {
            groupList.add(groupId);
            groupList.notify();
        }

    }

    /**
     * This returns null until a successful reply for the group has reached the main thread.
     */
    public NewGroupInfoBean getGroupName(String sessionId) {
        return groupNameList.get(sessionId);
    }
}
