/*
 * Callbacks a group detail screen implements on top of IBaseView. The GroupBean arrives through a
 * bind call and a separate update call. Pinned and topic rows arrive as the nested DataBean lists
 * of their response beans. initTabs receives the tab entries together with the group they belong
 * to.
 */
package com.obvadex.renren.android.group.presenters.view;

import com.obvadex.renren.android.group.bean.GroupBean;
import com.obvadex.renren.android.group.bean.GroupListTabBean;
import com.obvadex.renren.android.group.bean.GroupTopListBean;
import com.obvadex.renren.android.group.bean.GroupTopicListBean;
import com.obvadex.renren.android.lib.base.presenters.IBaseView;

import java.util.List;

public interface GroupDetailActivityView extends IBaseView {

    /**
     * 绑定数据
     *
     * @param groupBean
     */
    void bindGroupInfo(GroupBean groupBean);

    /**
     * 刷新圈子
     *
     * @param groupBean
     */
    void updateGroupInfo(GroupBean groupBean);

    /**
     * 圈子解散相关提示
     *
     * @param warnStr
     */
    void showFinishDialog(String warnStr);

    /**
     * 获取圈子 置顶列表
     */
    void initGroupTopListData2View(List<GroupTopListBean.DataBean> dataList);

    /**
     * 获取圈子 话题列表
     */
    void initGroupTopicListData2View(List<GroupTopicListBean.DataBean> dataList);

    /**
     * 刷新 tab
     */
    void initTabs(GroupBean groupBean, List<GroupListTabBean.DataEntity.TabVoListEntity> tabList);

}
