/*
 * Loads group members for an @-member picker and filters them by nickname. On the server path,
 * getGroupInfo reads the member count and then getGroupMemberList(long, int) fetches that many
 * members and caches them in data, which getFriendListBySearchText searches. On the IM SDK path,
 * getGroupMemberList(long, String) pages through members, adds each page to dataBean and shows the
 * growing list after every page. Search only covers the list cached from the server.
 */
package com.obvadex.renren.android.lib.im.presenters;

import android.content.Context;
import android.text.TextUtils;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.lib.base.presenters.BasePresenter;
import com.obvadex.renren.android.lib.im.beans.GroupListInfoBean;
import com.obvadex.renren.android.lib.im.beans.GroupMemberListBean;
import com.obvadex.renren.android.lib.im.utils.ChatNetManager;
import com.obvadex.renren.android.lib.im.utils.ImCoreUtils;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.List;

public class CheckAtFriendListPresenter extends BasePresenter<ICheckAtFriendListView> {
    public CheckAtFriendListPresenter(Context context, ICheckAtFriendListView baseView, String TAG) {
        super(context, baseView, TAG);
    }

    /**
     * The member list cached from the server. It is null until a server load succeeds with a view
     * attached, and search does nothing until then.
     */
    List<GroupMemberListBean.DataBean> data;

    /**
     * 获取群成员列表
     */
    public void getGroupMemberList(long chatId, final int memberCount) {
        // Requests members from offset 0 up to memberCount, so the count from getGroupInfo fetches
        // the whole group in one call. A null response, a non-zero errorCode or a failure leaves
        // the view unchanged.
        ChatNetManager.getInstance().getGroupChatMemberList(chatId, 0, memberCount, ImCoreUtils.getInstance().getUserId(), GroupMemberListBean.class,
                new CommonResponseListener() {
                    @Override
                    public void onSuccess(Object successOb, String info) {
                        if (successOb != null) {
                            GroupMemberListBean bean = (GroupMemberListBean) successOb;
                            if (bean.errorCode == 0) {
                                if (getBaseView() != null) {
                                    // The list is cached only when a view is attached.
                                    data = bean.data;
                                    getBaseView().initMemberListData2View(bean.data);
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
     * Gathers SDK pages across recursive calls and is not cleared in this class. Calling again
     * with seq 0 appends the same members a second time.
     */
    List<GroupMemberListBean.DataBean> dataBean = new ArrayList<>();

    /**
     * 根据群ID获取群成员列表
     */

    public void getGroupMemberList(long seq, String mConversationId) {
        //调用获取群成员列表方法后 SDK 会回调群成员列表
        V2TIMManager.getGroupManager().getGroupMemberList(mConversationId, 4, seq, new V2TIMValueCallback<V2TIMGroupMemberInfoResult>() {
            @Override
            //成员列表结果
            public void onSuccess(V2TIMGroupMemberInfoResult v2TIMGroupMemberInfoResult) {
                // Each SDK member becomes a DataBean. Its user ID goes through Long.parseLong, so
                // a non-numeric ID throws NumberFormatException inside the callback.
                for (int i = 0; i < v2TIMGroupMemberInfoResult.getMemberInfoList().size(); i++) {
                    V2TIMGroupMemberFullInfo v2TIMGroupMemberFullInfo = v2TIMGroupMemberInfoResult.getMemberInfoList().get(i);
                    GroupMemberListBean.DataBean dataBean1 = new GroupMemberListBean.DataBean();
                    dataBean1.nickname = v2TIMGroupMemberFullInfo.getNickName();
                    dataBean1.userid = Long.parseLong(v2TIMGroupMemberFullInfo.getUserID());
                    dataBean1.headpic = v2TIMGroupMemberFullInfo.getFaceUrl();
                    dataBean.add(dataBean1);
                }
                // The view is refreshed after every page. With two pages, it first shows page one
                // and then pages one and two together.
                if (getBaseView() != null) {
                    getBaseView().initMemberListData2View(dataBean);
                }

                //当nextSeq不等于0时需要下一页的数据
                if (v2TIMGroupMemberInfoResult.getNextSeq() != 0) {
                    // A non-zero nextSeq starts the request for the next page, and 0 ends the
                    // chain. A failure stops it silently.
                    getGroupMemberList(v2TIMGroupMemberInfoResult.getNextSeq(), mConversationId);
                }

            }

            @Override
            //获取群成员列表失败回调
            public void onError(int code, String desc) {
            }

        });
    }

    /**
     * 获取群信息
     */

    public void getGroupInfo(long chatId) {
        ChatNetManager.getInstance().getGroupInfo(chatId, ImCoreUtils.getInstance().getUserId(), GroupListInfoBean.class, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String info) {
                //获取群对应的成员列表
                if (successOb != null) {
                    GroupListInfoBean groupListInfoBean = (GroupListInfoBean) successOb;
                    if (groupListInfoBean.errorCode == 0) {
                        if (!ListUtils.isEmpty(groupListInfoBean.data)) {
                            // Uses the member count of the first group entry as the request size.
                            // An empty data list means no members are requested.
                            getGroupMemberList(chatId, groupListInfoBean.data.get(0).membercount);
                        }
                    }
                }
            }


            @Override
            public void onFailure(Object failureObj) {

            }
        });
    }

    public void getFriendListBySearchText(String searchContent) {
        //如果成员列表不为空
        if (!ListUtils.isEmpty(data)) {
            if (TextUtils.isEmpty(searchContent)) {
                if (getBaseView() != null) {
                    getBaseView().initMemberListData2View(data);
                }
            } else {
                List<GroupMemberListBean.DataBean> friendInfoBeanList1 = new ArrayList<>();
                for (GroupMemberListBean.DataBean f : data) {
                    // Keeps members whose nickname contains the text as a case-sensitive
                    // substring; a null nickname throws. When nothing matches, the view is not
                    // updated and keeps showing its previous list.
                    if (f.nickname.contains(searchContent)) {
                        friendInfoBeanList1.add(f);
                    }
                }
                //根据搜索内容显示对应的搜索数据
                if (!ListUtils.isEmpty(friendInfoBeanList1)) {
                    if (getBaseView() != null) {
                        getBaseView().initMemberListData2View(friendInfoBeanList1);
                    }
                }
            }
        }
    }
}
