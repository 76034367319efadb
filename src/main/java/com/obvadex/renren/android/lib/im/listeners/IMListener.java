/*
 * Forwards the Tencent IM SDK's conversation, group and new-message callbacks to the default
 * EventBus, so screens learn of IM changes by subscribing to event classes instead of to the SDK.
 * initListener creates one listener of each kind and registers it with the SDK managers, so it
 * must run once the SDK is usable. Changed conversations are also inspected: a custom message's
 * JSON payload is parsed with parseData, and its notify_type chooses a side effect in the user
 * service or the IM database before the batch is posted. Group callbacks and new messages are
 * wrapped in event objects with no further logic.
 */
package com.obvadex.renren.android.lib.im.listeners;

import android.util.Log;

import com.obvadex.renren.android.lib.base.utils.ServiceUtils;
import com.obvadex.renren.android.lib.im.beans.CustonInfoBean;
import com.obvadex.renren.android.lib.im.dbs.utils.IMDbHelper;
import com.obvadex.renren.android.lib.im.event.GroupInfoevent;
import com.obvadex.renren.android.lib.im.event.HideAddFriendButtonEvent;
import com.obvadex.renren.android.lib.im.event.MemberKickedEvent;
import com.obvadex.renren.android.lib.im.event.MemberLeaveEvent;
import com.obvadex.renren.android.lib.im.event.MemberinvitedEvent;
import com.obvadex.renren.android.lib.im.event.NewMsgEvent;
import com.obvadex.renren.android.lib.im.event.OnGroupDismissedEvent;
import com.obvadex.renren.android.lib.im.event.ShowAddFriendButtonEvent;
import com.obvadex.renren.android.lib.im.event.UpdateConverstationEvent;
import com.obvadex.renren.android.lib.im.event.UpdateInfoUnreadEvent;
import com.obvadex.renren.android.lib.im.utils.ImCoreUtils;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMGroupChangeInfo;
import com.tencent.imsdk.v2.V2TIMGroupListener;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class IMListener {

    private MyV2TIMConversationListener mMyV2TIMConversationListener;
    /**
     * Held so removeMsgListener can unregister exactly the instance that was added; it stays null
     * until the first initListener call, and until then removeMsgListener does nothing.
     */
    private MyV2TIMAdvancedMsgListener mMyV2TIMAdvancedMsgListener;
    private static IMListener mIMListener = null;
    private MyV2TimGroupListener myV2TimGroupListener;

    private IMListener() {
    }

    /**
     * Lazily creates the single instance; the null check is repeated inside the class lock so two
     * threads that both pass the first check still construct only one object.
     */
    public static IMListener getInstance() {
        if (mIMListener == null) {
            synchronized (IMListener.class) {
                if (mIMListener == null) {
                    mIMListener = new IMListener();
                }
            }
        }
        return mIMListener;
    }

    public void initListener() {
        mMyV2TIMConversationListener = new MyV2TIMConversationListener();
        V2TIMManager.getConversationManager().setConversationListener(mMyV2TIMConversationListener);

        myV2TimGroupListener = new MyV2TimGroupListener();
        V2TIMManager.getInstance().setGroupListener(myV2TimGroupListener);

        // The message listener is added rather than set, so any instance from an earlier call is
        // removed first; without this, each extra initListener call would register another
        // instance and deliver every new message once more.
        removeMsgListener();
        mMyV2TIMAdvancedMsgListener = new MyV2TIMAdvancedMsgListener();
        V2TIMManager.getMessageManager().addAdvancedMsgListener(mMyV2TIMAdvancedMsgListener);

    }

    public void removeMsgListener() {
        if (mMyV2TIMAdvancedMsgListener != null) {
            V2TIMManager.getMessageManager().removeAdvancedMsgListener(mMyV2TIMAdvancedMsgListener);
        }
    }

    /**
     * Posts every new or changed conversation list as an UpdateConverstationEvent. Changed lists
     * are first scanned for notices carried in custom messages.
     */
    static class MyV2TIMConversationListener extends V2TIMConversationListener {
        @Override
        public void onNewConversation(List<V2TIMConversation> conversationList) {
            Log.e("XXX", "onNewConversation");
            UpdateConverstationEvent event = new UpdateConverstationEvent();
            event.conversationList = conversationList;
            EventBus.getDefault().post(event);
        }

        @Override
        public void onConversationChanged(List<V2TIMConversation> conversationList) {
            // Each conversation's last message is checked in batch order, and side effects fire
            // per conversation. The whole unfiltered list is posted at the end, unless a
            // notify_type 25 or 26 notice ends the method early.
            Log.e("XXX", "onConversationChanged");
            // A conversation with no last message is skipped, and the loop goes on to the next
            // entry in the batch.
            for (int i = 0; i < conversationList.size(); i++) {
                if (conversationList.get(i).getLastMessage() == null) {
                    continue;
                }
                V2TIMMessage lastMessage = conversationList.get(i).getLastMessage();

                int elemType = lastMessage.getElemType();
                Log.e("XXX", "elemType" + elemType);
                // This check does not depend on the element type: any conversation whose last
                // message has user ID "23" posts an UpdateInfoUnreadEvent, and a custom message
                // from that user still goes through the checks below.
                if (lastMessage.getUserID() != null && lastMessage.getUserID().equals("23")) {
                    EventBus.getDefault().post(new UpdateInfoUnreadEvent());
                }
                // Only elem type 2 messages are read through getCustomElem. Their raw bytes are
                // decoded with the platform default charset and passed to parseData to get a
                // CustonInfoBean.
                if (elemType == 2) {
                    V2TIMCustomElem v2TIMCustomElem = lastMessage.getCustomElem();
                    byte[] customData = v2TIMCustomElem.getData();
                    String json = new String(customData);
                    CustonInfoBean custonInfoBean = parseData(json);
                    // A payload that Gson cannot parse is skipped, and the loop goes on to the next
                    // conversation.
                    if (custonInfoBean == null) {
                        continue;
                    }
                    // Type 20 posts the parsed bean itself, so subscribers to CustonInfoBean
                    // receive it. The unread count is fetched only to be logged.
                    if (custonInfoBean.notify_type == 20) {
                        int unreadCount = conversationList.get(i).getUnreadCount();
                        Log.e("XXX", "21的未读数 " + unreadCount);
                        EventBus.getDefault().post(custonInfoBean);

                    } else if (custonInfoBean.notify_type == 21) {
                        //添加好友
                        ServiceUtils.getInstance().mUserService.addUser(custonInfoBean.fromUserId, custonInfoBean.fromUserName, custonInfoBean.fromUserHead);
                        // After the sender is stored through the user service, a
                        // HideAddFriendButtonEvent carries the sender's ID as a string. The C2C
                        // messages of user "21" are then marked read with no callback.
                        HideAddFriendButtonEvent hideAddFriendButtonEvent = new HideAddFriendButtonEvent();
                        hideAddFriendButtonEvent.userId = String.valueOf(custonInfoBean.fromUserId);
                        EventBus.getDefault().post(hideAddFriendButtonEvent);
                        //标记已读
                        V2TIMManager.getMessageManager().markC2CMessageAsRead("21", null);
                    } else if (custonInfoBean != null && custonInfoBean.notify_type == 23) {
                        //解除好友关系
                        ServiceUtils.getInstance().mUserService.deleteUser(custonInfoBean.fromUserId);
                        // Type 23 deletes the sender through the user service and posts a
                        // ShowAddFriendButtonEvent with the sender's ID, the reverse of the type
                        // 21 branch.
                        ShowAddFriendButtonEvent showAddFriendButtonEvent = new ShowAddFriendButtonEvent();
                        showAddFriendButtonEvent.userId = String.valueOf(custonInfoBean.fromUserId);
                        EventBus.getDefault().post(showAddFriendButtonEvent);
                        V2TIMManager.getMessageManager().markC2CMessageAsRead("21", null);

                    }else if (custonInfoBean != null && custonInfoBean.notify_type == 24) {
                        // Type 24 runs the same three steps as type 21: store the user, post
                        // HideAddFriendButtonEvent, and mark user "21" read.
                        ServiceUtils.getInstance().mUserService.addUser(custonInfoBean.fromUserId, custonInfoBean.fromUserName, custonInfoBean.fromUserHead);
                        HideAddFriendButtonEvent hideAddFriendButtonEvent = new HideAddFriendButtonEvent();
                        hideAddFriendButtonEvent.userId = String.valueOf(custonInfoBean.fromUserId);
                        EventBus.getDefault().post(hideAddFriendButtonEvent);
                        //标记已读
                        V2TIMManager.getMessageManager().markC2CMessageAsRead("21", null);
                    } else if (custonInfoBean != null && custonInfoBean.notify_type == 25) {
                        //移出黑名单
                        Log.e("SSS","拉黑了消息"+ImCoreUtils.getInstance().getUserId()+custonInfoBean.fromUserId);
                        // The black-relation key is the current user ID and the sender ID joined
                        // with no separator. For example, 12 and 345 give "12345". saveFriendBeans
                        // runs after the row is deleted.
                        IMDbHelper.getInstance().deleteBlackRelation(ImCoreUtils.getInstance().getUserId()+ String.valueOf(custonInfoBean.fromUserId));
                        ServiceUtils.getInstance().mUserService.saveFriendBeans();
                        //标记已读
                        V2TIMManager.getMessageManager().markC2CMessageAsRead("21", null);
                        // Returning here ends the loop, so later conversations in this batch are
                        // not inspected and no UpdateConverstationEvent is posted for this
                        // callback. Type 26 below does the same.
                        return;
                    } else if (custonInfoBean != null && custonInfoBean.notify_type == 26) {
                        //移出黑名单
                        IMDbHelper.getInstance().deleteBlackRelation(ImCoreUtils.getInstance().getUserId()+ String.valueOf(custonInfoBean.fromUserId));
                        ServiceUtils.getInstance().mUserService.saveFriendBeans();
                        //标记已读
                        V2TIMManager.getMessageManager().markC2CMessageAsRead("21", null);
                        return;
                    }else if (custonInfoBean != null && custonInfoBean.notify_type == 31) {
                        // Type 31 only posts UpdateInfoUnreadEvent. Any other notify_type leaves
                        // the parsed bean unused.
                        EventBus.getDefault().post(new UpdateInfoUnreadEvent());
                    }
                }
            }
            // Reached after the loop unless a type 25 or 26 notice returned early. The list is
            // posted as received, including conversations skipped above.
            UpdateConverstationEvent event = new UpdateConverstationEvent();
            event.conversationList = conversationList;
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Returns null instead of throwing when Gson rejects the text, so one malformed payload skips
     * only its own conversation. A new Gson is built on every call.
     */
    public static CustonInfoBean parseData(String json) {
        try {
            Gson gson = new Gson();
            return gson.fromJson(json, CustonInfoBean.class);
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Each group callback first calls the SDK's default implementation, then posts its arguments
     * inside a matching event. No state is kept between calls.
     */
    static class MyV2TimGroupListener extends V2TIMGroupListener {
        @Override
        public void onGroupInfoChanged(String groupID, List<V2TIMGroupChangeInfo> changeInfos) {
            super.onGroupInfoChanged(groupID, changeInfos);
            Log.e("XXX", "q修改群消息");

            GroupInfoevent event = new GroupInfoevent();
            event.groupID = groupID;
            event.changeInfos = changeInfos;
            EventBus.getDefault().post(event);
        }

        @Override
        public void onMemberInvited(String groupID, V2TIMGroupMemberInfo opUser, List<V2TIMGroupMemberInfo> memberList) {
            super.onMemberInvited(groupID, opUser, memberList);//新增成员
            MemberinvitedEvent event = new MemberinvitedEvent();
            event.groupID = groupID;
            event.memberList = memberList;
            EventBus.getDefault().post(event);
        }

        /**
         * Posts the same MemberinvitedEvent type as onMemberInvited, so subscribers cannot tell a
         * member who joined from one who was invited. Neither event carries an operator.
         */
        @Override
        public void onMemberEnter(String groupID, List<V2TIMGroupMemberInfo> memberList) {
            super.onMemberEnter(groupID, memberList);
            MemberinvitedEvent event = new MemberinvitedEvent();
            event.groupID = groupID;
            event.memberList = memberList;
            EventBus.getDefault().post(event);
        }

        @Override
        public void onGroupDismissed(String groupID, V2TIMGroupMemberInfo opUser) {
            super.onGroupDismissed(groupID, opUser);
            //解散群组
            Log.e("XXX", "解散群组了");

            OnGroupDismissedEvent onGroupDismissedEvent = new OnGroupDismissedEvent();
            onGroupDismissedEvent.groupId = groupID;
            onGroupDismissedEvent.v2TIMGroupMemberInfo = opUser;
            EventBus.getDefault().post(onGroupDismissedEvent);
        }

        //群内管理员剔除成员
        @Override
        public void onMemberKicked(String groupID, V2TIMGroupMemberInfo opUser, List<V2TIMGroupMemberInfo> memberList) {
            super.onMemberKicked(groupID, opUser, memberList);
            MemberKickedEvent event = new MemberKickedEvent();
            event.groupID = groupID;
            // Unlike the invite events, this one passes the operator along with the removed
            // members.
            event.opUser = opUser;
            event.memberList = memberList;
            EventBus.getDefault().post(event);
        }
        //成员离开群组
        @Override
        public void onMemberLeave(String groupID, V2TIMGroupMemberInfo member) {
            super.onMemberLeave(groupID, member);

            MemberLeaveEvent event = new MemberLeaveEvent();
            event.groupID = groupID;
            event.member = member;
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Every received message is forwarded as a NewMsgEvent, with no filtering.
     */
    static class MyV2TIMAdvancedMsgListener extends V2TIMAdvancedMsgListener {
        @Override
        public void onRecvNewMessage(V2TIMMessage msg) {
            super.onRecvNewMessage(msg);
            Log.d("XXX", "新消息");
            NewMsgEvent event = new NewMsgEvent();
            event.msg = msg;
            EventBus.getDefault().post(event);
        }

    }
}
