/*
 * Drives the face-to-face group screen. It fetches the face-to-face member list from the app's
 * server through ChatNetManager, and it creates, joins and queries groups through the Tencent IM
 * V2TIM SDK. Results arrive on SDK or network callbacks and are pushed to the
 * IFace2FaceCreateGroupView held by BasePresenter, usually after a null check on getBaseView(). A
 * successful create runs a fixed chain: set the group's receive option, send a creation message,
 * open ChatActivity, then report the join to the server, whose success reaches the view as
 * reportF2FJoinSuccess. A successful join likewise sets the receive option and opens ChatActivity
 * before it notifies the view.
 */
package com.obvadex.renren.android.lib.im.presenters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.obvadex.base.utils.T;
import com.obvadex.renren.android.lib.base.presenters.BasePresenter;
import com.obvadex.renren.android.lib.im.activitys.ChatActivity;
import com.obvadex.renren.android.lib.im.beans.ChatInfoBean;
import com.obvadex.renren.android.lib.im.beans.CreateGroupBean;
import com.obvadex.renren.android.lib.im.beans.Face2FaceFriendsBean;
import com.obvadex.renren.android.lib.im.utils.ChatNetManager;
import com.obvadex.renren.android.lib.im.utils.IMSendMsgUtils;
import com.obvadex.renren.android.lib.im.utils.ImCoreUtils;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMCreateGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.List;

public class Face2FaceCreateGroupPresenter extends BasePresenter<IFace2FaceCreateGroupView> {

    public Face2FaceCreateGroupPresenter(Context context, IFace2FaceCreateGroupView baseView, String tagName) {
        super(context, baseView, tagName);
    }

    /**
     * Asks the server for the face-to-face members of groupId on behalf of userId, passing lastUse
     * and pageCount through unchanged for paging. A non-null result is cast to
     * Face2FaceFriendsBean. An errorCode of 0 hands the bean to the view, and any other code
     * passes errorMsg to T.show. A null result and onFailure are both ignored, so in those cases
     * the view gets no callback.
     */
    public void listF2FMember(String groupId, long userId, int lastUse, int pageCount) {
        ChatNetManager.getInstance().listF2FMember(groupId, userId, lastUse, pageCount, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String text) {
                if (successOb != null) {
                    Face2FaceFriendsBean o = (Face2FaceFriendsBean) successOb;
                    if (o.errorCode == 0) {
                        if (getBaseView() != null) {
                            getBaseView().initF2FFriendsListData2View(o);
                        }
                    } else {
                        T.show(o.errorMsg);

                    }
                }
            }

            @Override
            public void onFailure(Object failureObj) {

            }
        });
    }

    /**
     * Creates a group whose ID is the caller-supplied groupId, named 未命名 (unnamed), with SDK group
     * type Meeting. The current user, taken from ImCoreUtils and converted to a string, is the
     * only initial member. A failure is only logged and the view is not told.
     */
    public void createNewGroup(String groupId) {
        V2TIMGroupInfo info = new V2TIMGroupInfo();
        info.setGroupName("未命名");
        info.setGroupType("Meeting");
        info.setGroupID(groupId);

        List<V2TIMCreateGroupMemberInfo> list = new ArrayList<>();
        V2TIMCreateGroupMemberInfo own = new V2TIMCreateGroupMemberInfo();
        own.setUserID(String.valueOf(ImCoreUtils.getInstance().getUserId()));
        list.add(own);

        List<String> grouplist = new ArrayList<>();

        //向SDK申请创建群聊
        V2TIMManager.getGroupManager().createGroup(info, list, new V2TIMValueCallback<String>() {
            @Override
            public void onError(int code, String desc) {
                Log.e("XXX", "群组创建失败" + code + "  " + desc);
            }

            @Override
            public void onSuccess(String groupID) {
                Log.e("XXX", "群组创建成功" + groupID);
                // Runs first on success, so the receive option is set to 0 before the creation
                // message is sent. Its own result is only logged.
                setGroupReceiveMessageOpt(groupID, 0);
                //在群内发送建群消息
                CreateGroupBean bean = new CreateGroupBean();

                // The same value 42 is used as the bean's customerType and as the message type
                // argument to sendMsg.
                bean.customerType = 42;
                String json = new Gson().toJson(bean);
                IMSendMsgUtils.getInstance().sendMsg(json, groupID, 42, 2, null);

                try {
                    // Blocks the callback thread for 200 ms between sending the creation message
                    // and opening the chat screen. An interrupt is only printed, and the flow
                    // continues.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Opens the chat for session groupId with an empty head URL, session type 2 and
                // the default name. joinGroup builds the same ChatInfoBean.
                Intent intent = new Intent(context, ChatActivity.class);
                ChatInfoBean chatInfoBean = new ChatInfoBean();
                chatInfoBean.headUrl = "";
                chatInfoBean.mSessionType = 2;
                chatInfoBean.sessionId = groupId;
                chatInfoBean.name = "未命名";
                intent.putExtra("ChatInfoData", chatInfoBean);
                context.startActivity(intent);
                // The join report comes last, after ChatActivity has been started, and uses the
                // group ID returned by the SDK.
                reportF2FJoin(groupID, ImCoreUtils.getInstance().getUserId());
            }
        });
    }


    /**
     * Sets the receive-message option for groupId to opt through the SDK message manager. Both
     * outcomes are only logged, so callers get no signal about whether it took effect.
     */
    public void setGroupReceiveMessageOpt(String groupId, int opt) {
        V2TIMManager.getMessageManager().setGroupReceiveMessageOpt(groupId, opt, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                Log.e("XXX", "设置群聊免打扰成功");

            }

            @Override
            public void onError(int code, String desc) {
                Log.e("XXX", "设置群聊免打扰失败");
            }
        });
    }

    /**
     * Joins groupId with an empty join message. On error the view gets joinGroupFaied. On success
     * the receive option is set to 0, ChatActivity opens with the same ChatInfoBean values used
     * after creation, and then joinGroupSuccess is called.
     */
    public void joinGroup(String groupId) {
        //向SDK申请加群聊
        V2TIMManager.getInstance().joinGroup(groupId, "", new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                Log.e("XXX", "加入群聊失败" + code + desc);
                if (getBaseView() != null) {
                    getBaseView().joinGroupFaied(groupId);
                }
            }

            @Override
            public void onSuccess() {
                setGroupReceiveMessageOpt(groupId, 0);
                Intent intent = new Intent(context, ChatActivity.class);
                ChatInfoBean chatInfoBean = new ChatInfoBean();
                chatInfoBean.headUrl = "";
                chatInfoBean.mSessionType = 2;
                chatInfoBean.sessionId = groupId;
                chatInfoBean.name = "未命名";
                intent.putExtra("ChatInfoData", chatInfoBean);
                context.startActivity(intent);
                getBaseView().joinGroupSuccess(groupId);
                Log.e("XXX", "加入群聊成功");
            }
        });
    }

    /**
     * Reports to the server that userId joined the group. Any success response is relayed as
     * reportF2FJoinSuccess without its content being checked, and a failure is ignored.
     */
    public void reportF2FJoin(String gropId, long userId) {
        ChatNetManager.getInstance().reportF2FJoin(gropId, userId, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String text) {
                if (getBaseView() != null) {
                    getBaseView().reportF2FJoinSuccess(gropId);
                }
            }

            @Override
            public void onFailure(Object failureObj) {

            }
        });
    }

    /**
     * Looks up the listed members of a group. A null or empty result is treated as failure, the
     * same as an SDK error, so getMemberInfoSuccess fires only when at least one member comes
     * back. The member data itself is not passed to the view.
     */
    public void getGroupMembersInfo(String gropId, List<String> usrIds) {
        //获取群内指定成员的资料
        V2TIMManager.getGroupManager().getGroupMembersInfo(gropId, usrIds, new V2TIMValueCallback<List<V2TIMGroupMemberFullInfo>>() {
            @Override
            public void onSuccess(List<V2TIMGroupMemberFullInfo> v2TIMGroupMemberFullInfos) {
                Log.e("XXX", "获取群成员资料");
                if (getBaseView() == null) {
                    return;
                }
                if (v2TIMGroupMemberFullInfos == null || (v2TIMGroupMemberFullInfos != null && v2TIMGroupMemberFullInfos.size() == 0)) {
                    getBaseView().getMemberInfoFailed();
                } else {
                    getBaseView().getMemberInfoSuccess();
                }
            }

            @Override
            public void onError(int code, String desc) {
                Log.e("XXX", "获取群成员资料失败" + code + desc);
                if (getBaseView() != null) {
                    getBaseView().getMemberInfoFailed();
                }
            }
        });
    }


    /**
     * Overloads getGroupMembersInfo but fetches group profiles for gropIds. Only the first
     * result's V2TIMGroupInfo goes to getGroupInfoSuccess. A null or empty list triggers no view
     * callback, while an SDK error calls getGroupInfoFailed.
     */
    public void getGroupMembersInfo(List<String> gropIds) {


        V2TIMManager.getGroupManager().getGroupsInfo(gropIds, new V2TIMValueCallback<List<V2TIMGroupInfoResult>>() {
            @Override
            public void onSuccess(List<V2TIMGroupInfoResult> v2TIMGroupInfoResults) {
                Log.e("XXX", "获取群资料");
                //符合查询条件的群信息
                if (v2TIMGroupInfoResults != null && v2TIMGroupInfoResults.size() > 0) {
                    V2TIMGroupInfo info = v2TIMGroupInfoResults.get(0).getGroupInfo();
                    if (getBaseView() != null) {
                        getBaseView().getGroupInfoSuccess(info);
                    }
                }

            }

            @Override
            public void onError(int code, String desc) {
                Log.e("XXX", "获取群资料失败");
                getBaseView().getGroupInfoFailed();
            }
        });
    }

}
