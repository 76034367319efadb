/*
 * Runs group member list, removal and ownership actions for a member-list screen, each either
 * through the app's own server via ChatNetManager or directly through the Tencent IM group
 * manager. Results reach the screen only through getBaseView(), which is null-checked in each
 * callback, so a detached view just drops the result. A server reply counts as success only when
 * errorCode is 0; otherwise errorMsg goes to T.show. Transport failures are ignored, except that
 * the member list resets its recycler view either way, and SDK errors are only logged.
 */
package com.obvadex.renren.android.lib.im.presenters;

import android.content.Context;
import android.util.Log;

import com.obvadex.base.utils.T;
import com.obvadex.renren.android.lib.base.presenters.BasePresenter;
import com.obvadex.renren.android.lib.im.beans.GroupMemberListBean;
import com.obvadex.renren.android.lib.im.utils.ChatNetManager;
import com.obvadex.renren.android.lib.im.utils.ImCoreUtils;
import com.obvadex.renren.android.network.beans.BaseResponseBean;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import com.tencent.imsdk.v2.V2TIMGroupMemberOperationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.List;

public class ChatGroupMemberListPresenter extends BasePresenter<IChatGroupMemberListView> {
    public ChatGroupMemberListPresenter(Context mContext, IChatGroupMemberListView baseView, String mTag) {
        super(mContext, baseView, mTag);
    }

    /**
     * 获取群成员列表
     *
     * @param groupId  群组id
     * @param pageNum  当前页码
     * @param pageSize 每页数量
     */
    public void getMemberList(long groupId, int pageNum, int pageSize) {
        // The current user's ID is sent along with the group and page, and the response is parsed
        // as GroupMemberListBean.
        ChatNetManager.getInstance().getGroupChatMemberList(groupId, pageNum, pageSize, ImCoreUtils.getInstance().getUserId(), GroupMemberListBean.class, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String mTag) {
                if (successOb != null) {
                    GroupMemberListBean groupMemberListBean = (GroupMemberListBean) successOb;
                    if (groupMemberListBean.errorCode == 0) {
                        if (getBaseView() != null) {
                            getBaseView().initMemberListData2View(groupMemberListBean.data);
                        }
                    }
                }
                // Runs on every success path, including a null reply or a non-zero errorCode, so
                // the list's loading state is cleared even when no data arrives.
                if (getBaseView() != null) {
                    getBaseView().resetRecyclerviewStatus();
                }
            }

            @Override
            public void onFailure(Object failureObj) {
                if (getBaseView() != null) {
                    getBaseView().resetRecyclerviewStatus();
                }
            }
        });
    }

    /**
     * Pages through the SDK member list starting at nextSeq, which is 0 for the first page, with
     * filter argument 0. Each page goes to initGroupMemberListDataView on its own, so the view
     * gets one call per page rather than the whole membership at once. Errors are only logged and
     * stop the paging.
     */
    public void loadGroupMembers(long nextSeq, String mGroupId) {
        V2TIMManager.getGroupManager().getGroupMemberList(mGroupId, 0, nextSeq, new V2TIMValueCallback<V2TIMGroupMemberInfoResult>() {
            @Override
            public void onError(int code, String desc) {
                Log.e("XXX", "loadGroupMembers failed, code: " + code + "|desc: " + desc);
            }

            @Override
            public void onSuccess(V2TIMGroupMemberInfoResult v2TIMGroupMemberInfoResult) {
                Log.e("XXX", "获取群成员列表成功'''");
                // Copies the page into a new list before handing it to the view.
                List<V2TIMGroupMemberFullInfo> list = new ArrayList<>();

                for (int i = 0; i < v2TIMGroupMemberInfoResult.getMemberInfoList().size(); i++) {
                    V2TIMGroupMemberFullInfo v2TIMGroupMemberFullInfo = v2TIMGroupMemberInfoResult.getMemberInfoList().get(i);
                    list.add(v2TIMGroupMemberFullInfo);
                }

                if (getBaseView() != null) {
                    getBaseView().initGroupMemberListDataView(list);
                }

                // 还有下一页时继续拉取
                if (v2TIMGroupMemberInfoResult.getNextSeq() != 0L) {
                    loadGroupMembers(v2TIMGroupMemberInfoResult.getNextSeq(), mGroupId);
                }
            }
        });
    }

    /**
     * 从群中删除成员
     *
     * @param groupId  需要删除的群id
     * @param deleteId 被删除的人的id
     * @param position 请求回来的item_位置
     */
    public void removeMemberFromList(long groupId, long deleteId, int position) {

        // The server call takes the group, the member to remove and the current user as operator.
        // On success, only the row at position is removed from the view.
        ChatNetManager.getInstance().popupGroup(groupId, deleteId, ImCoreUtils.getInstance().getUserId(), BaseResponseBean.class, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String mTag) {
                if (successOb != null) {
                    BaseResponseBean baseResponseBean = (BaseResponseBean) successOb;
                    if (baseResponseBean.errorCode == 0) {
                        if (getBaseView() != null) {
                            getBaseView().removeMemberFromList(position);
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
     * Kicks members through the SDK; a null or empty list returns before any request is made. A
     * successful kick removes just the one row at position, however many IDs members held, and the
     * per-member operation results are not read.
     */
    public void removeGroupMembers(String groupId, List<String> members, int position) {
        if (members == null || members.size() == 0) {
            return;
        }

        V2TIMManager.getGroupManager().kickGroupMember(groupId, members, "", new V2TIMValueCallback<List<V2TIMGroupMemberOperationResult>>() {
            @Override
            public void onError(int code, String desc) {
                Log.e("XXX", "removeGroupMembers failed, code: " + code + "|desc: " + desc);
            }

            @Override
            public void onSuccess(List<V2TIMGroupMemberOperationResult> v2TIMGroupMemberOperationResults) {
                Log.e("XXX", "removeGroupMembers suss");
                if (getBaseView() != null) {
                    getBaseView().removeMemberFromList(position);
                }
            }
        });
    }

    /**
     * 转让管理员权限
     *
     * @param groupId          群id
     * @param transferredMenId 被转让的人的id
     */
    public void transferAdmin2OtherUser(long groupId, long transferredMenId) {
        // Same reply handling as removeMemberFromList, but success ends in transferAdminSuccess.
        ChatNetManager.getInstance().transferAdmin(groupId, ImCoreUtils.getInstance().getUserId(), transferredMenId, BaseResponseBean.class, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String mTag) {
                if (successOb != null) {
                    BaseResponseBean baseResponseBean = (BaseResponseBean) successOb;
                    if (baseResponseBean.errorCode == 0) {
                        if (getBaseView() != null) {
                            getBaseView().transferAdminSuccess();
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
     * SDK counterpart of transferAdmin2OtherUser. Success reports through the same
     * transferAdminSuccess view method, and errors are only logged.
     */
    public void transferGroupOwner(String groupID, String userID) {
        V2TIMManager.getGroupManager().transferGroupOwner(groupID, userID, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                Log.e("XXX", "转让群主transferGroupOwner success");
                if (getBaseView() != null) {
                    getBaseView().transferAdminSuccess();
                }
            }

            @Override
            public void onError(int code, String desc) {
                Log.e("XXX", "转让群主transferGroupOwner failed, code: " + code + "|desc: " + desc);
            }
        });
    }
}
