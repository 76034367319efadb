/*
 * Contract for picking group members to mention. The screen receives member DataBeans, supplies
 * its search text, and finishes by returning a result.
 */
package com.obvadex.renren.android.lib.im.presenters;

import com.obvadex.renren.android.lib.base.presenters.IBaseView;
import com.obvadex.renren.android.lib.im.beans.GroupMemberListBean;

import java.util.List;

public interface ICheckAtFriendListView extends IBaseView {

    void initMemberListData2View(List<GroupMemberListBean.DataBean> dataBeanList);

    void initMemberList();


    void finishAndForResult();

    String getSearchContext();

}
