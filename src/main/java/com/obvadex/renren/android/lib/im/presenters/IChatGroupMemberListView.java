/*
 * Callbacks for a group-member list screen. It receives members either as SDK
 * V2TIMGroupMemberFullInfo lists or as server DataBean lists, and is told to reset its list,
 * remove a row, or that an admin transfer succeeded.
 */
package com.obvadex.renren.android.lib.im.presenters;

import com.obvadex.renren.android.lib.base.presenters.IBaseView;
import com.obvadex.renren.android.lib.im.beans.GroupMemberListBean;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;

import java.util.List;

public interface IChatGroupMemberListView extends IBaseView {

    void initGroupMemberListDataView(List<V2TIMGroupMemberFullInfo> groupMemberFullList);

    void initMemberListData2View(List<GroupMemberListBean.DataBean> dataBeanList);
    void resetRecyclerviewStatus();
    void removeMemberFromList(int position);
    void transferAdminSuccess(); //转让成功
}
