/*
 * Backs a chat-settings screen: each public method issues one request to the Tencent IM SDK
 * through V2TIMManager or to the app server through ChatNetManager, then passes the outcome to the
 * IChatInfoView returned by getBaseView(). Failures are mostly only logged, so the view hears
 * mainly about successes. Group creation runs in two stages: createGroup gets a group id from the
 * server, then createNewGroup creates the SDK group under that id, sends a creation message and
 * opens ChatActivity. Member loading pages itself by calling loadGroupMembers again until the SDK
 * reports no further page. The presenter holds no fields of its own, and every call returns at
 * once with its result arriving later on a callback.
 */
package com.obvadex.renren.android.lib.im.presenters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.obvadex.base.utils.T;
import com.obvadex.renren.android.lib.base.beans.FriendInfoBean;
import com.obvadex.renren.android.lib.base.presenters.BasePresenter;
import com.obvadex.renren.android.lib.base.services.UserService;
import com.obvadex.renren.android.lib.base.utils.ServiceUtils;
import com.obvadex.renren.android.lib.im.activitys.ChatActivity;
import com.obvadex.renren.android.lib.im.beans.ChatInfoBean;
import com.obvadex.renren.android.lib.im.beans.CreateGroupBean;
import com.obvadex.renren.android.lib.im.beans.CreateGroupDataBean;
import com.obvadex.renren.android.lib.im.beans.GroupInfoBean;
import com.obvadex.renren.android.lib.im.beans.GroupListInfoBean;
import com.obvadex.renren.android.lib.im.beans.IsAddBlackListBean;
import com.obvadex.renren.android.lib.im.dbs.utils.IMDbHelper;
import com.obvadex.renren.android.lib.im.utils.ChatNetManager;
import com.obvadex.renren.android.lib.im.utils.IMSendMsgUtils;
import com.obvadex.renren.android.lib.im.utils.ImCoreUtils;
import com.obvadex.renren.android.network.beans.BaseResponseBean;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMCreateGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMFriendOperationResult;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import com.tencent.imsdk.v2.V2TIMGroupMemberOperationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMReceiveMessageOptInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.List;

public class ChatInfoPresenter extends BasePresenter<IChatInfoView> {
    /**
     * Hands context, view and tag to BasePresenter; the inherited context is what createNewGroup
     * later uses to start ChatActivity.
     */
    public ChatInfoPresenter(Context context, IChatInfoView baseView, String tagName) {
        super(context, baseView, tagName);
    }

    /**
     * 群成员的加载
     */
    public void loadGroupMembers(long nextSeq, String mGroupId) {
        // The second argument is the SDK member filter, passed as 0, and nextSeq is the page
        // cursor; callers start with 0 to fetch the first page.
        V2TIMManager.getGroupManager().getGroupMemberList(mGroupId, 0, nextSeq, new V2TIMValueCallback<V2TIMGroupMemberInfoResult>() {
            @Override
            public void onError(int code, String desc) {
                Log.e("XXX", "loadGroupMembers failed, code: " + code + "|desc: " + desc);
            }

            @Override
            public void onSuccess(V2TIMGroupMemberInfoResult v2TIMGroupMemberInfoResult) {
                Log.e("XXX", "获取群成员列表成功///");
                // Copies the page's members into a fresh list, so the view never receives the SDK
                // result's own list object.
                List<V2TIMGroupMemberFullInfo> list = new ArrayList<>();
                for (int i = 0; i < v2TIMGroupMemberInfoResult.getMemberInfoList().size(); i++) {
                    V2TIMGroupMemberFullInfo infos = v2TIMGroupMemberInfoResult.getMemberInfoList().get(i);
                    list.add(infos);
                }
                // The view gets one call per page: with three pages, initGroupMemberListDataView
                // runs three times, each time with only that page's members, so a view that wants
                // the full roster has to append rather than replace.
                if (getBaseView() != null) {
                    getBaseView().initGroupMemberListDataView(list);
                }
                //nextSeq 不为 0 时说明还有下一页，继续传入 SDK 获取下一页数据
                if (v2TIMGroupMemberInfoResult.getNextSeq() != 0) {
                    // The next request starts from inside the success callback, so each page
                    // begins only after the previous one has arrived, and the call stack does not
                    // deepen with the page count.
                    loadGroupMembers(v2TIMGroupMemberInfoResult.getNextSeq(), mGroupId);
                }
            }
        });
    }

    /**
     * 获取群资料
     */
    public void getGroupsInfo(List<String> list) {
        // Takes a list of group ids and answers with one GroupListInfoBean covering all of them,
        // built in the order the SDK returns the results.
        V2TIMManager.getGroupManager().getGroupsInfo(list, new V2TIMValueCallback<List<V2TIMGroupInfoResult>>() {
            @Override
            public void onSuccess(List<V2TIMGroupInfoResult> v2TIMGroupInfoResults) {
                Log.e("XXX", "获取群资料成功" + v2TIMGroupInfoResults);
                GroupListInfoBean groupListInfoBean = new GroupListInfoBean();
                List<GroupInfoBean> datas = new ArrayList<>();
                // Each SDK result is mapped field by field into a GroupInfoBean; recvOpt holds the
                // group's message receive option, the same setting that setGroupReceiveMessageOpt
                // changes.
                for (int i = 0; i < v2TIMGroupInfoResults.size(); i++) {
                    GroupInfoBean data = new GroupInfoBean();
                    V2TIMGroupInfo groupInfo = v2TIMGroupInfoResults.get(i).getGroupInfo();
                    data.groupId = groupInfo.getGroupID();
                    data.icon = groupInfo.getFaceUrl();
                    data.membercount = groupInfo.getMemberCount();
                    data.name = groupInfo.getGroupName();
                    data.recvOpt = groupInfo.getRecvOpt();
                    data.groupType = groupInfo.getGroupType();
                    datas.add(data);
                    // Because data is assigned inside the loop, an empty result list leaves it
                    // unset, and the view receives a bean whose data keeps its default value.
                    groupListInfoBean.data = datas;
                }

                if (getBaseView() != null) {
                    getBaseView().initGroupInfoData2View(groupListInfoBean);
                }

            }

            @Override
            public void onError(int code, String desc) {
                Log.e("XXX", "获取群资料失败" + code + " " + desc);
            }
        });
    }

    /**
     * 退出群聊
     */
    public void quitGroup(final String groupid, String conversationID, final int position) {
        // conversationID and position are not sent to the SDK; they are only passed back to
        // leaveGroupSuccess so the view can tell which entry the quit belongs to.
        V2TIMManager.getInstance().quitGroup(groupid, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                Log.e("XXX", "退出群聊成功");
                if (getBaseView() != null) {
                    getBaseView().leaveGroupSuccess(groupid, conversationID, position);
                }
            }

            @Override
            public void onError(int code, String desc) {
                Log.e("XXX", "退出群聊失败" + code + " " + desc);
            }
        });
    }

    /**
     * 清空群消息
     */
    public void clearGroup(long groupId) {
        // Clears on the app server, keyed by the numeric group id and the current user's id from
        // ImCoreUtils; unlike clearConversationMessage, this path does not go through the IM SDK.
        ChatNetManager.getInstance().clearGroup(groupId, ImCoreUtils.getInstance().getUserId(), BaseResponseBean.class, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String result) {
                if (successOb != null) {
                    BaseResponseBean baseResponseBean = (BaseResponseBean) successOb;
                    // A delivered response still carries an application errorCode: only 0 notifies
                    // the view, and any other code passes errorMsg to T.show instead.
                    if (baseResponseBean.errorCode == 0) {
                        if (getBaseView() != null) {
                            getBaseView().clearGroupSuccess();
                        }

                    } else {
                        T.show(baseResponseBean.errorMsg);
                    }
                }

            }

            @Override
            public void onFailure(Object failureObj) {

            }
        });
    }


    /**
     * The whole V2TIMGroupInfo object goes to setGroupInfo, so any other fields the caller has
     * filled in are submitted too; on success the view receives the name read back from that same
     * object.
     */
    public void setGroupName(V2TIMGroupInfo groupInfo) {
        V2TIMManager.getGroupManager().setGroupInfo(groupInfo, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                Log.e("XXX", "修改群名字成功");
                getBaseView().editGroupNameSuccess(groupInfo.getGroupName());
            }

            @Override
            public void onError(int code, String desc) {
                Log.e("XXX", "修改群名字失败" + code + " " + desc);
            }
        });
    }

    /**
     * 清除单聊或者 群的漫游消息
     *
     * @param sessionId    单聊的userId或者群的groupId
     * @param mSessionType 会话类型，2 为群聊
     */
    public void clearConversationMessage(String sessionId, int mSessionType) {
        // Any value other than 2 takes the one-to-one branch, where sessionId is used as the
        // peer's user id.
        if (mSessionType == 2) {
            //群聊
            V2TIMManager.getMessageManager().clearGroupHistoryMessage(sessionId, new V2TIMCallback() {
                @Override
                public void onError(int code, String desc) {
                    //失败
                    Log.e("XXX", "群聊clearConversationMessage error:" + code + ", desc:" + desc);
                }

                @Override
                public void onSuccess() {
                    Log.i("XXX", "群聊clearConversationMessage success");
                    if (getBaseView() != null) {
                        getBaseView().clearAllMessageSuccess();//通知UI界面success
                    }
                }
            });
        } else {
            //单聊
            V2TIMManager.getMessageManager().clearC2CHistoryMessage(sessionId,
                    new V2TIMCallback() {
                        @Override
                        public void onError(int code, String desc) {
                            //失败
                            Log.e("XXX", "单聊clearConversationMessage error:" + code + ", desc:" + desc);
                        }

                        @Override
                        public void onSuccess() {
                            Log.i("XXX", "单聊clearConversationMessage success");
                            if (getBaseView() != null) {
                                getBaseView().clearAllMessageSuccess();//通知UI界面success
                            }
                        }
                    });
        }
    }

    /**
     * 添加成员
     */
    public void inviteUserToGroup(final String groupId, List<String> memberList){
        V2TIMManager.getInstance();
        V2TIMManager.getGroupManager().inviteUserToGroup(groupId,memberList, new V2TIMValueCallback<List<V2TIMGroupMemberOperationResult>>() {
                    @Override
                    public void onSuccess(List<V2TIMGroupMemberOperationResult> v2TIMGroupMemberOperationResults) {
                        Log.e("XXX", "加入群聊成功");
                        // An empty result list skips the refresh; otherwise the roster reloads
                        // from the first page (nextSeq 0) and reaches the view page by page again.
                        if (getBaseView() != null && v2TIMGroupMemberOperationResults.size() > 0){
                            loadGroupMembers(0,groupId);
                        }
                    }
                    @Override
                    public void onError(int code, String desc){
                        Log.e("XXX", "加入群聊失败" + code + " " + desc);
                    }
                }
        );
    }


    /**
     * 添加和移除到黑名单
     */
    public void isAddBlackListSwitch(boolean isChecked, final ChatInfoBean chatInfoBean) {
        // sessionId must be a decimal user id, because parseLong throws NumberFormatException on
        // anything else before any request is made; the single id is wrapped in the array form
        // that addOrRemoveBlackList takes.
        long[] ids = {Long.parseLong(chatInfoBean.sessionId)};
        ChatNetManager.getInstance().addOrRemoveBlackList(isChecked, ids, BaseResponseBean.class, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String result) {
                if (successOb != null) {
                    BaseResponseBean baseResponseBean = (BaseResponseBean) successOb;
                    // Only errorCode 0 triggers the local follow-up, and the view is never
                    // notified from this method.
                    if (baseResponseBean.errorCode == 0) {
                        //成功
                        ServiceUtils.getInstance().mUserService.saveFriendBeans();
                        // Runs for either value of isChecked; the key joins the current user id
                        // and the session id as text, so user 100 and session 200 give the key
                        // "100200".
                        IMDbHelper.getInstance().deleteBlackRelation(ImCoreUtils.getInstance().getUserId() + chatInfoBean.sessionId);
                    }
                }
            }

            @Override
            public void onFailure(Object failureObj) {
            }
        });
    }


    public void isAddBlack(long userId) {
        // Asks the server whether the current user has blacklisted userId; the response is cast to
        // IsAddBlackListBean, and the view is called only when errorCode is 0 and data is
        // non-null, receiving hasBlackedHim.
        ChatNetManager.getInstance().isBlack(userId, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String result) {
                if (successOb != null) {
                    IsAddBlackListBean isAddBlackListBean = (IsAddBlackListBean) successOb;
                    if (isAddBlackListBean.errorCode == 0) {
                        //成功
                        if (isAddBlackListBean.data != null) {
                            if (getBaseView() != null) {
                                getBaseView().isAddBlackList(isAddBlackListBean.data.hasBlackedHim);
                            }
                        }

                    }
                }

            }

            @Override
            public void onFailure(Object failureObj) {

            }
        });

    }

    /**
     * 获取消息接收选项（免打扰）
     */
    public void getReceiveMessageOpt(final List<String> userIdlist) {
        // Callers pass a single user id: only the first result's option is read, and get(0) needs
        // at least one result in the list.
        V2TIMManager.getMessageManager().getC2CReceiveMessageOpt(userIdlist, new V2TIMValueCallback<List<V2TIMReceiveMessageOptInfo>>() {
            @Override
            public void onSuccess(List<V2TIMReceiveMessageOptInfo> v2TIMReceiveMessageOptInfos) {
                Log.e("XXX", "获取单聊免打扰方式" + v2TIMReceiveMessageOptInfos.get(0).getC2CReceiveMessageOpt());
                getBaseView().getReceiveMessageOpt(v2TIMReceiveMessageOptInfos.get(0).getC2CReceiveMessageOpt());
            }

            @Override
            public void onError(int code, String desc) {
                Log.e("XXX", "获取单聊免打扰方式失败" + code + " " + desc);

            }
        });

    }

    /**
     * 设置接收消息选项
     *
     * @param userIdlist 用户ID
     * @param opt        接收消息选项
     */
    public void setReceiveMessageOpt(List<String> userIdlist, final int opt) {
        // On success the view is told the requested opt through the same getReceiveMessageOpt
        // callback that reports fetched values, so the view handles a set and a get the same way.
        V2TIMManager.getMessageManager().setC2CReceiveMessageOpt(userIdlist, opt, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                Log.e("XXX", "获取群聊免打扰方式成功");
                getBaseView().getReceiveMessageOpt(opt);
            }

            @Override
            public void onError(int code, String desc) {
                Log.e("XXX", "获取群聊免打扰方式失败" + code + " " + desc);
            }
        });

    }

    /**
     * 设置群消息接收选项
     */
    public void setGroupReceiveMessageOpt(final String groupId, final int opt) {
        // Reports back through getReceiveGroupMessageOpt with the opt that was requested, not a
        // value read back from the SDK.
        V2TIMManager.getMessageManager().setGroupReceiveMessageOpt(groupId, opt, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                Log.e("XXX", "设置群聊免打扰成功");
                getBaseView().getReceiveGroupMessageOpt(opt);
            }

            @Override
            public void onError(int code, String desc) {
                Log.e("XXX", "设置群聊免打扰失败");
            }
        });

    }

    /**
     * 通过接口创建群号，
     * 再通过 IM SDK 创建群组并把自己和选中的好友加入群聊，
     * 发送建群的自定义消息后进入聊天群组
     */
    public void createGroup(final ArrayList<FriendInfoBean> mCheckFriendInfoBean, final UserService mUserService) {
        // The server response is cast to CreateGroupDataBean, and its data.groupId becomes the id
        // the SDK group is created under, so the server group and the IM group share one id.
        ChatNetManager.getInstance().createGroup(new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String result) {
                Log.e("XXX", "创建群组成功");
                CreateGroupDataBean createGroupDataBean = (CreateGroupDataBean) successOb;
                createNewGroup(mCheckFriendInfoBean, mUserService, createGroupDataBean.data.groupId);
            }

            @Override
            public void onFailure(Object failureObj) {
                Log.e("XXX", "创建群组失败");
            }
        });
    }


    /**
     * Builds the group description and member list, asks the SDK to create the group, and on
     * success sends the creation message, opens the chat screen and notifies the view, in that
     * order.
     */
    private void createNewGroup(final ArrayList<FriendInfoBean> mCheckFriendInfoBean, final UserService mUserService, final String groupId) {
        V2TIMGroupInfo v2TIMGroupInfo = new V2TIMGroupInfo();
        // Every new group starts with this fixed name and the group type "Work"; the name is read
        // back later to title the ChatInfoBean handed to ChatActivity.
        v2TIMGroupInfo.setGroupName("未命名");
        v2TIMGroupInfo.setGroupType("Work");
        v2TIMGroupInfo.setGroupID(groupId);


        List<V2TIMCreateGroupMemberInfo> memberInfoList = new ArrayList<>();
        // The current user goes first, then each checked friend by friendId in list order: user 7
        // with friends 8 and 9 gives the members "7", "8", "9".
        V2TIMCreateGroupMemberInfo memberOwn = new V2TIMCreateGroupMemberInfo();
        memberOwn.setUserID(String.valueOf(mUserService.getUserId()));
        memberInfoList.add(memberOwn);

        for (int i = 0; i < mCheckFriendInfoBean.size(); i++) {
            V2TIMCreateGroupMemberInfo member = new V2TIMCreateGroupMemberInfo();
            member.setUserID(mCheckFriendInfoBean.get(i).friendId + "");
            memberInfoList.add(member);
        }
        V2TIMManager.getGroupManager().createGroup(v2TIMGroupInfo, memberInfoList, new V2TIMValueCallback<String>() {
            @Override
            public void onError(int code, String desc) {
                //错误码code和错误描述desc,可用于定位请求失败原因
                Log.e("XXX", "群组创建失败" + code + "  " + desc);
            }

            @Override
            public void onSuccess(String groupID) {
                Log.e("XXX", "群组创建成功" + groupID);
                CreateGroupBean createGroupBean = new CreateGroupBean();
                // The payload is a CreateGroupBean serialized by Gson; its customerType and the
                // type argument given to sendMsg are both 42.
                createGroupBean.customerType = 42;
                String text = new Gson().toJson(createGroupBean);
                IMSendMsgUtils.getInstance().sendMsg(text, groupID, 42, 2, null);
                try {
                    // Blocks the callback thread for 200 ms between sending the message and
                    // starting ChatActivity; if interrupted, the stack trace is printed and the
                    // flow continues.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // ChatActivity receives the group as a ChatInfoBean extra under the key
                // "ChatInfoData", with mSessionType 2 and the SDK-returned groupID as sessionId;
                // putExtra accepts it only because ChatInfoBean is Serializable or Parcelable.
                Intent intent = new Intent(context, ChatActivity.class);
                ChatInfoBean chatInfoBean = new ChatInfoBean();
                chatInfoBean.headUrl = "";
                chatInfoBean.mSessionType = 2;
                chatInfoBean.sessionId = groupID;
                chatInfoBean.name = v2TIMGroupInfo.getGroupName();
                intent.putExtra("ChatInfoData", chatInfoBean);
                context.startActivity(intent);
                getBaseView().createGroupSucces();
            }
        });

    }

    /**
     * 解散群组
     */
    public void destroyGroup(final String groudpId, final String conversationID, final int position) {
        // Dissolves the group on the app server rather than through the SDK; the response is cast
        // to BaseResponseBean, and only errorCode 0 reaches dismissGroup, which also receives
        // conversationID and position unchanged.
        ChatNetManager.getInstance().destroyGroup(groudpId, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String result) {
                Log.e("XXX", "解散群组成功" + groudpId);
                BaseResponseBean bean = (BaseResponseBean) successOb;
                if (bean.errorCode == 0) {
                    getBaseView().dismissGroup(groudpId, conversationID, position);
                }
            }

            @Override
            public void onFailure(Object failureObj) {
                Log.e("XXX", "解散群组失败");
            }
        });

    }


    /**
     * 拉取黑名单列表
     */
    public void getBlackList(final String userId) {
        // Fetches the whole SDK blacklist and looks for userId using TextUtils.equals, which also
        // accepts null ids; a null or empty list, or no match, reports false to the view.
        V2TIMManager.getFriendshipManager().getBlackList(new V2TIMValueCallback<List<V2TIMFriendInfo>>() {
            @Override
            public void onError(int code, String desc) {
                Log.e("XXX", "获取是否添加到黑名单失败" + code + " " + desc);
            }

            @Override
            public void onSuccess(List<V2TIMFriendInfo> v2TIMFriendInfos) {
                Log.e("XXX", "获取是否添加到黑名单成功");
                boolean isadd = false;
                if (v2TIMFriendInfos != null && v2TIMFriendInfos.size() > 0) {
                    for (V2TIMFriendInfo friendInfo : v2TIMFriendInfos) {
                        if (TextUtils.equals(friendInfo.getUserID(), userId)) {
                            isadd = true;
                            Log.e("XXX", "获取是否添加到黑名单成功了");
                            break;
                        }
                    }
                }
                if (isadd) {
                    getBaseView().isAddBlackList(true);
                } else {
                    getBaseView().isAddBlackList(false);
                }

            }
        });
    }

    /**
     * 添加至黑名单
     */
    public void addBlack(List<String> uerIdList) {
        // Results are only logged: the per-user outcomes in the result list are not read, and the
        // view is not notified, so the screen's blacklist state is left to the caller to refresh.
        V2TIMManager.getFriendshipManager().addToBlackList(uerIdList, new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
            @Override
            public void onError(int code, String desc) {
                Log.e("XXX", "加入黑名单失败" + code + " " + desc);
            }

            @Override
            public void onSuccess(List<V2TIMFriendOperationResult> v2TIMFriendOperationResults) {
                Log.e("XXX", "加入黑名单成功");
            }
        });
    }

    /**
     * 把用户移除黑名单
     */
    public void deleteBlack(List<String> uerIdList) {
        // Mirrors addBlack: the ids are sent together in one SDK call, and the outcome is logged
        // without reaching the view.
        V2TIMManager.getFriendshipManager().deleteFromBlackList(uerIdList, new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
            @Override
            public void onError(int code, String desc) {
                Log.e("XXX", "取消黑名单失败" + code + " " + desc);
            }

            @Override
            public void onSuccess(List<V2TIMFriendOperationResult> v2TIMFriendOperationResults) {
                Log.e("XXX", "取消黑名单成功");
            }
        });
    }

}
