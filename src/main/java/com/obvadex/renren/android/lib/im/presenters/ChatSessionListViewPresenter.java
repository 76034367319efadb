/*
 * Keeps the one-to-one conversation list shown by the session list view, and starts new group
 * chats. getChatSessionLIst pulls up to 100 conversations from the IM SDK and drops those whose
 * user ID is "21", "23" or "22" and those of type 2. It passes the rest to updateConversation,
 * which merges them into uiConvList, sorts them newest first, filters again and pushes the list to
 * the view. Group creation takes two steps: createGroup asks the server through ChatNetManager for
 * a group ID, then createNewGroup creates the IM group under that ID, sends an opening message and
 * opens ChatActivity. updateUnreadCount clears a stored session's unread count and reports the
 * read position to the server.
 */
package com.obvadex.renren.android.lib.im.presenters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.obvadex.base.utils.L;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.lib.base.beans.FriendInfoBean;
import com.obvadex.renren.android.lib.base.presenters.BasePresenter;
import com.obvadex.renren.android.lib.base.services.UserService;
import com.obvadex.renren.android.lib.im.activitys.ChatActivity;
import com.obvadex.renren.android.lib.im.beans.ChatInfoBean;
import com.obvadex.renren.android.lib.im.beans.ConversationInfo;
import com.obvadex.renren.android.lib.im.beans.CreateGroupBean;
import com.obvadex.renren.android.lib.im.beans.CreateGroupDataBean;
import com.obvadex.renren.android.lib.im.dbs.beans.SessionBean;
import com.obvadex.renren.android.lib.im.dbs.utils.IMDbHelper;
import com.obvadex.renren.android.lib.im.event.SessionUpdateEvent;
import com.obvadex.renren.android.lib.im.utils.ChatNetManager;
import com.obvadex.renren.android.lib.im.utils.IMSendMsgUtils;
import com.obvadex.renren.android.lib.im.utils.ImCoreUtils;
import com.obvadex.renren.android.lib.im.utils.ImMessageUtils;
import com.obvadex.renren.android.network.beans.BaseResponseBean;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMCreateGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 聊天会话列表
 */
public class ChatSessionListViewPresenter extends BasePresenter<IChatSessionListView> {

    /**
     * Conversations currently shown. The list is kept across calls, so each fetch merges into
     * earlier results instead of replacing them. On an SDK error or a merge exception, the last
     * known list is sent to the view again.
     */
    private List<ConversationInfo> uiConvList = new ArrayList<>();

    public ChatSessionListViewPresenter(Context context, IChatSessionListView baseView, String TAG) {
        super(context, baseView, TAG);
    }


    /**
     * The server call has to succeed before any IM group exists, because its response carries the
     * group ID that createNewGroup reuses. A failure is only logged, and the view hears nothing.
     */
    public void createGroup(ArrayList<FriendInfoBean> mCheckFriendInfoBean, UserService mUserService) {
        ChatNetManager.getInstance().createGroup(new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String info) {
                //创建群组成功后，在创建IM群
                Log.e("XXX","创建群组成功");
                // The cast expects the listener to deliver a CreateGroupDataBean; its data.groupId
                // becomes the IM group ID.
                CreateGroupDataBean createGroupDataBean = (CreateGroupDataBean) successOb;
                createNewGroup(mCheckFriendInfoBean, mUserService, createGroupDataBean.data.groupId);
            }

            @Override
            public void onFailure(Object failureObj) {
                Log.e("XXX","创建群组失败");
            }
        });
    }

    /**
     * The member list puts the current user first, then each checked friend, so picking two
     * friends gives three members. The group type is "Work" and the name starts as "未命名".
     */
    private void createNewGroup(ArrayList<FriendInfoBean> mCheckFriendInfoBean, UserService mUserService, String groupId) {
        V2TIMGroupInfo v2TIMGroupInfo = new V2TIMGroupInfo();
        //将对应的群组类型设置到群组信息里面
        v2TIMGroupInfo.setGroupType("Work");
        v2TIMGroupInfo.setGroupName("未命名");
        v2TIMGroupInfo.setGroupID(groupId);
        //创建时调用的成员列表
        List<V2TIMCreateGroupMemberInfo> memberInfoList = new ArrayList<>();

        V2TIMCreateGroupMemberInfo v2TIMCreateGroupMemberInfo1 = new V2TIMCreateGroupMemberInfo();
        v2TIMCreateGroupMemberInfo1.setUserID(String.valueOf(mUserService.getUserId()));
        memberInfoList.add(v2TIMCreateGroupMemberInfo1);
        for (int i = 0; i < mCheckFriendInfoBean.size(); i++) {
            V2TIMCreateGroupMemberInfo v2TIMCreateGroupMemberInfo = new V2TIMCreateGroupMemberInfo();
            // Friend IDs are turned into strings by joining them with "", because the SDK takes
            // string user IDs.
            v2TIMCreateGroupMemberInfo.setUserID("" + mCheckFriendInfoBean.get(i).friendId);
            memberInfoList.add(v2TIMCreateGroupMemberInfo);
        }
        // On success the SDK passes the created group ID as s, and it is used as both message
        // target and session ID.
        V2TIMManager.getGroupManager().createGroup(v2TIMGroupInfo, memberInfoList, new V2TIMValueCallback<String>() {

            @Override
            public void onError(int i, String s) {
                //群组创建失败
                Log.e("XXX","群组创建失败"+i+"  "+s);
            }

            @Override
            //String s 对应群组的ID
            public void onSuccess(String s) {
                //群组创建成功后发送一条群消息
                Log.e("XXX","群组创建成功"+s);
                // The opening message is a CreateGroupBean with customerType 42, serialised to
                // JSON with Gson. It is sent to the new group with 42 and 2. The value 2 is the
                // one this class uses for group sessions.
                CreateGroupBean createGroupBean = new CreateGroupBean();
                createGroupBean.customerType = 42;
                Gson gson = new Gson();
                String groupCreateContent = gson.toJson(createGroupBean);
                IMSendMsgUtils.getInstance().sendMsg(groupCreateContent, s, 42, 2, null);
                //延时后再进入聊天页
                try {
                    // The pause blocks whatever thread runs this callback for 200 ms. If it is
                    // interrupted, the trace is printed and the chat page still opens.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The chat page gets a ChatInfoBean under the key "ChatInfoData". It carries
                // session type 2, the new group ID as session ID, an empty head URL and the
                // default group name set above.
                Intent intent = new Intent(context, ChatActivity.class);
                ChatInfoBean chatInfoBean = new ChatInfoBean();
                chatInfoBean.headUrl = "";
                chatInfoBean.mSessionType = 2;
                chatInfoBean.sessionId = s;
                chatInfoBean.name = v2TIMGroupInfo.getGroupName();
                intent.putExtra("ChatInfoData", chatInfoBean);
                context.startActivity(intent);
            }
        });
    }

    /**
     * 未读角标通知清空
     */
    public void updateUnreadCount() {
        // Loads the stored session for (0, 8). If none exists there is nothing to clear, so no
        // event is posted and nothing is reported to the server.
        SessionBean sessionBean = IMDbHelper.getInstance().getSession(0, 8);
        if (sessionBean == null) {
            return;
        }
        sessionBean.unreadCount = 0;
        // The session is saved before SessionUpdateEvent is posted, so any subscriber that rereads
        // the session gets the zeroed count.
        IMDbHelper.getInstance().upDateSession(sessionBean);
        SessionUpdateEvent sessionUpdateEvent = new SessionUpdateEvent();
        EventBus.getDefault().post(sessionUpdateEvent);
        // 更新总未读数
        ImMessageUtils.getInstance().updateUnreadCount();
        // A messageid of 0 is treated as having no read position, so the server call is skipped.
        if (sessionBean.messageid != 0) {
            updateReadMsgId(sessionBean.messageid);
        }
    }

    /**
     * Reports messageId as the read position for the same (0, 8) pair, along with the current IM
     * user ID. Both success and failure are ignored.
     */
    public void updateReadMsgId(long messageId) {
        ChatNetManager.getInstance().updateReadMsgId(0L, 8, messageId,
                ImCoreUtils.getInstance().getUserId(), BaseResponseBean.class, new CommonResponseListener() {
                    @Override
                    public void onSuccess(Object successOb, String info) {

                    }

                    @Override
                    public void onFailure(Object failureObj) {

                    }
                });
    }



    /***********************************************会话列表*********************************************************/

    public void getChatSessionLIst() {
        // Only the first page is requested: from offset 0, at most 100 conversations.
        V2TIMManager.getConversationManager().getConversationList(0, 100, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onSuccess(V2TIMConversationResult v2TIMConversationResult) {
                Log.e("XXX","拉取会话列表成功");
                // A null result returns without touching the view.
                if (v2TIMConversationResult == null) {
                    return;
                }
                // Iterator.remove lets items be dropped while the list is being walked. Each pass
                // checks one ID. Conversations with a null user ID survive these passes.
                List<V2TIMConversation> conversations = v2TIMConversationResult.getConversationList();
                //过滤掉ID为21、23、22的会话

                for (Iterator<V2TIMConversation> ite = conversations.iterator(); ite.hasNext(); ) {
                    V2TIMConversation x = ite.next();
                    if (x.getUserID() != null && x.getUserID().equals("21")) {
                        ite.remove();
                    }
                }
                for (Iterator<V2TIMConversation> ite = conversations.iterator(); ite.hasNext(); ) {
                    V2TIMConversation x = ite.next();
                    if (x.getUserID() != null && x.getUserID().equals("23")) {
                        ite.remove();
                    }
                }

                for (Iterator<V2TIMConversation> ite = conversations.iterator(); ite.hasNext(); ) {
                    V2TIMConversation x = ite.next();
                    if (x.getUserID() != null && x.getUserID().equals("22")) {
                        ite.remove();
                    }
                }

                //过滤掉群聊会话
                for (Iterator<V2TIMConversation> ite = conversations.iterator(); ite.hasNext(); ) {
                    V2TIMConversation x = ite.next();
                    // Type 2 conversations are removed here, so only one-to-one conversations
                    // reach updateConversation.
                    if (x.getType() == 2) {
                        ite.remove();
                    }
                }

                // Any exception while merging falls back to sending the previous uiConvList to the
                // view.
                try {
                    updateConversation(conversations);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("XXX","拉取会话列表异常"+e.toString());
                    getBaseView().intListData2View(uiConvList);
                }

            }
            @Override
            public void onError(int code, String desc) {
                L.d("会话列表拉取失败", "code" + code + "desc" + desc);
                // An SDK failure also shows the previous list, which is empty on the first load.
                getBaseView().intListData2View(uiConvList);
            }
        });
    }

    //获取未读数
    public void getConversiontion(String userID, int type) {
        // The conversation ID is "c2c_" plus the user ID, for example "c2c_21". The type argument
        // is handed back unchanged with the unread count, so the view can match the answer to its
        // request. If the conversation is null the view is not called, and errors are only logged.
        V2TIMManager.getConversationManager().getConversation(String.format("c2c_%s",userID), new V2TIMValueCallback<V2TIMConversation>() {
            @Override
            public void onSuccess(V2TIMConversation v2TIMConversation) {
                Log.e("XXX","获取21的会话成功");
                if (v2TIMConversation != null) {
                    int unread = v2TIMConversation.getUnreadCount();
                    getBaseView().getConverSationSuccsess(unread, type);
                }
            }

            @Override
            public void onError(int code, String desc) {
                Log.e("XXX","获取21的会话失败"+code+"  "+desc);

            }
        });
    }

    //获取当前会话列表并更新数据
    public void updateConversation(List<V2TIMConversation> originalList) {
        //如果传下来的会话不为空
        if (!ListUtils.isEmpty(originalList)) {
            //如果列表数据为空，将originalList全部转化为convList添加进来
            if (ListUtils.isEmpty(uiConvList)) {
                // First load: every incoming conversation is wrapped. userId is the group ID for
                // type 2 and the user ID otherwise, and userName is the show name.
                for (final V2TIMConversation conversation : originalList) {
                    ConversationInfo info = new ConversationInfo();
                    info.v2TIMConversation = conversation;
                    if (conversation.getType() == 2) {
                        info.userId = conversation.getGroupID();
                    } else {
                        info.userId = conversation.getUserID();
                    }
                    info.userName = conversation.getShowName();
                    uiConvList.add(info);
                }
                Log.e("XXX","添加会话");
            } else {
                // Later loads compare each incoming conversation with every stored entry. A match
                // gets its SDK object replaced but keeps the userId and userName it was first
                // stored with. Anything unmatched is appended, so 3 stored entries plus one new
                // user ID gives 4.
                for (final V2TIMConversation conversation : originalList) {
                    boolean isUpdate = false;
                    for (ConversationInfo v2TIMConversation : uiConvList) {
                        //群聊按群ID匹配，单聊按用户ID匹配
                        if (conversation.getType() == 2) {
                            if (conversation.getGroupID().equals(v2TIMConversation.v2TIMConversation.getGroupID())) {
                                isUpdate = true;
                                v2TIMConversation.v2TIMConversation = conversation;
                                Log.e("XXX","群聊更新");
                            }
                        } else {
                            // For a non-group conversation getUserID is called without a null
                            // check. A stored entry whose SDK object has a null user ID just fails
                            // to match.
                            if (conversation.getUserID().equals(v2TIMConversation.v2TIMConversation.getUserID())) {
                                isUpdate = true;
                                v2TIMConversation.v2TIMConversation = conversation;
                                Log.e("XXX","单聊更新"+v2TIMConversation.v2TIMConversation.getShowName());
                            }
                        }
                    }
                    //如果该会话未包含在会话列表中，则将其添加进去
                    if (!isUpdate) {
                        ConversationInfo info = new ConversationInfo();
                        info.v2TIMConversation = conversation;
                        if (conversation.getType() == 2) {
                            info.userId = conversation.getGroupID();
                        } else {
                            info.userId = conversation.getUserID();
                        }
                        info.userName = conversation.getShowName();
                        uiConvList.add(info);
                    }
                    Log.e("XXX","更新会话");
                }
            }
        }
        //按最后一条消息时间倒序排序
        Collections.sort(uiConvList, (o1, o2) ->{
            // Orders by last-message timestamp, newest first. It returns -1 only when o1 is
            // strictly newer, and 1 otherwise, including equal timestamps and entries without a
            // last message. For example, timestamps 200 and 100 put 200 first.
            if (o1.v2TIMConversation != null && o1.v2TIMConversation.getLastMessage() != null
                    && o2.v2TIMConversation != null && o2.v2TIMConversation.getLastMessage() != null) {
                if (o1.v2TIMConversation.getLastMessage().getTimestamp() > o2.v2TIMConversation.getLastMessage().getTimestamp()) {
                    return -1;
                } else {
                    return 1;
                }
            } else {
                return 1;
            }
        });
        //过滤掉ID为21、23、22的会话
        for (Iterator<ConversationInfo> ite = uiConvList.iterator(); ite.hasNext(); ) {
            // The same three ID filters run again on the merged list. This time they match the
            // stored userId instead of the SDK object.
            ConversationInfo x = ite.next();
            if (x.userId != null && x.userId.equals("21")) {
                ite.remove();
            }
        }
        for (Iterator<ConversationInfo> ite = uiConvList.iterator(); ite.hasNext(); ) {
            ConversationInfo x = ite.next();
            if (x.userId != null && x.userId.equals("23")) {
                ite.remove();
            }
        }

        for (Iterator<ConversationInfo> ite = uiConvList.iterator(); ite.hasNext(); ) {
            ConversationInfo x = ite.next();
            if (x.userId != null && x.userId.equals("22")) {
                ite.remove();
            }
        }

        //过滤掉群聊会话
        for (Iterator<ConversationInfo> ite = uiConvList.iterator(); ite.hasNext(); ) {
            ConversationInfo x = ite.next();
            // These entries are dropped by the ConversationInfo type field, not by the SDK
            // conversation's getType.
            if (x.type == 2) {
                ite.remove();
            }
        }

        // The view receives the presenter's own list object, not a copy.
        getBaseView().intListData2View(uiConvList);
    }

}
