/*
 * Presenter for one essay tab on the group detail screen; it reads the group and tab name from the
 * fragment arguments and chooses the list endpoint by sortType. Each loaded essay gets the group
 * attached before the parent merges it. It also registers with PublishManager for this group, so
 * essays being published appear at the top of the list. They are kept both in publishItems and in
 * the inherited essayBeans. When the presenter is unbound it unregisters and cancels this group's
 * tasks that have publishStatus 3.
 */
package com.obvadex.renren.android.group.presenters;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.common.interfaces.HttpResultListener;
import com.obvadex.renren.android.feed.listeners.PublishFeedListener;
import com.obvadex.renren.android.feed.publish.PublishManager;
import com.obvadex.renren.android.group.bean.EssayBean;
import com.obvadex.renren.android.group.bean.GroupBean;
import com.obvadex.renren.android.group.fragments.GroupDetailEssayListFragment;
import com.obvadex.renren.android.group.presenters.view.EssayListFragmentView;
import com.obvadex.renren.android.net.EssayApiManager;
import com.obvadex.renren.android.net.NetRequest;

import java.util.ArrayList;
import java.util.List;

public class GroupDetailEssayListFragmentPresenter extends EssayListFragmentPresenter<EssayListFragmentView> implements PublishFeedListener<EssayBean>{


    private String tabName;
    private GroupBean groupBean;
    private int sortType;
    /**
     * 正在发布的在这里
     */
    protected List<EssayBean> publishItems = new ArrayList<>(3);

    public GroupDetailEssayListFragmentPresenter(Context context, EssayListFragmentView baseView, String tagName) {
        super(context, baseView, tagName);
    }

    @Override
    protected boolean initParams(Bundle arguments) {
        groupBean = (GroupBean)arguments.getParcelable("param_group_bean");
        tabName = arguments.getString(GroupDetailEssayListFragment.PARAM_TAB_NAME);
        // The synthetic "全部" tab from the activity presenter is sent to the server as an empty tab
        // name.
        tabName = TextUtils.equals("全部", tabName) ? "" :tabName;
        if (groupBean != null){
            PublishManager.getInstance().addEssayPublishListener(this,groupBean.id);
        }
        // Returns false when the arguments carry no group; the publish listener is registered only
        // when a group is present.
        return groupBean != null;
    }


    public GroupBean getGroupBean() {
        return groupBean;
    }

    public void changeSortType(int sortType){
        // Takes effect on the next request built by getGroupEssayRequest; nothing is reloaded
        // here.
        this.sortType = sortType;
    }

    @Override
    protected NetRequest getGroupEssayRequest(long headId, long tailId, int pageSize, HttpResultListener<List<EssayBean>> groupListResponse) {
        // sortType 1 calls the hot list and 2 the elite list; any other value, including the
        // default 0, calls the new-essay list.
        if (sortType == 1){
            return EssayApiManager.getGroupDetailHotEssayList(groupBean.id,tabName, headId, tailId, pageSize, groupListResponse);
        }else if (sortType == 2){
            return EssayApiManager.getGroupDetailEliteEssayList(groupBean.id,tabName, headId, tailId, pageSize, groupListResponse);
        }else{
            return EssayApiManager.getGroupDetailNewEssayList(groupBean.id,tabName, headId, tailId, pageSize, groupListResponse);
        }
    }

    @Override
    protected void mergeNewData(boolean isRefresh,CommonHttpResult<List<EssayBean>> listCommonHttpResult) {
        if (!ListUtils.isEmpty(listCommonHttpResult.data)){
            for (int i = 0; i < listCommonHttpResult.data.size(); i++) {
                EssayBean data = listCommonHttpResult.data.get(i);
                // Every item gets this presenter's group, which unBindPresenter later reads
                // through getGroupBean.
                data.setGroupBean(groupBean);
            }
        }
        super.mergeNewData(isRefresh,listCommonHttpResult);
    }

    @Override
    public void startPublish(EssayBean essayBean) {
        // Index 0 in both lists puts the newest essay being published at the top, and the view
        // scrolls up to show it.
        publishItems.add(0,essayBean);
        essayBeans.add(0,essayBean);
        if (getBaseView() != null){
            getBaseView().scrollToTop();
            getBaseView().notifyList();
        }
    }

    @Override
    public void publishComplete(EssayBean essayBean) {
        // The local item is removed and a pull-to-refresh loads the published copy from the
        // server.
        removePublishItem(essayBean.id);
        if (getBaseView() != null){
            getBaseView().pullToRefresh();
        }
    }

    @Override
    public void publishFault(EssayBean essayBean) {
        // On failure the item stays in both lists, so republish can find it and show it again.
        if (getBaseView() != null){
            getBaseView().notifyList();
        }
    }

    @Override
    public void cancelPublish(long toPublishId) {
        removePublishItem(toPublishId);
        if (getBaseView() != null){
            getBaseView().notifyList();
        }
    }

    @Override
    public void republish(EssayBean toPublishFeed) {
        EssayBean bean = null;
        for (int i = 0; i < publishItems.size(); i++) {
            // Matches by object identity rather than id, so only the same instance counts as
            // already listed.
            if (publishItems.get(i) == toPublishFeed){
                bean = publishItems.get(i);
                break;
            }
        }
        // An essay that is not in the list is treated as a new publish and inserted at the top.
        if (bean == null){
            startPublish(toPublishFeed);
        }else if (getBaseView() != null){
            getBaseView().notifyList();
        }
    }

    private void removePublishItem(long id){
        EssayBean essayBean = null;
        for (EssayBean essay : publishItems) {
            if (essay != null && essay.id == id) {
                essayBean = essay;
                break;
            }
        }
        publishItems.remove(essayBean);
        essayBeans.remove(essayBean);
        if (essayBeans.size() < 5 && getBaseView() != null){
            getBaseView().notifyList();
        }
    }


    @Override
    public void unBindPresenter() {
        // Unregisters before cancelling so this presenter gets no callbacks for the tasks it
        // cancels.
        PublishManager.getInstance().removePublishListener(this);
        if (!ListUtils.isEmpty(publishItems)){
            for (int i = 0; i < publishItems.size(); i++) {
                EssayBean bean = publishItems.get(i);
                if (bean.publishStatus == 3 && bean.getGroupBean().id == groupBean.id){
                    PublishManager.getInstance().cancelPublishTask(bean.id);
                }
            }
        }
        super.unBindPresenter();
    }
}
