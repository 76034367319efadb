/*
 * Lists the essays of one topic, sorted by a selectable rule and paged by a server cursor.
 * createInstance puts the TopicInfo into the arguments, and the presenter's initParams reads it
 * back. Each request asks EssayApiManager.getTopicEssayList for that topic with the current sort
 * and cursor. Each merged response saves its cursor for the next page, and onRefresh clears it.
 * changeSort stores a new rule, then calls pullToRefresh.
 */
package com.obvadex.renren.android.group.fragments;

import android.content.Intent;
import android.os.Bundle;

import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.common.interfaces.HttpResultListener;
import com.obvadex.renren.android.feed.bean.TopicInfo;
import com.obvadex.renren.android.group.bean.EssayBean;
import com.obvadex.renren.android.group.presenters.EssayListFragmentPresenter;
import com.obvadex.renren.android.group.presenters.view.EssayListFragmentView;
import com.obvadex.renren.android.net.EssayApiManager;
import com.obvadex.renren.android.net.NetRequest;

import java.util.List;

public class TopicEssayListFragment extends EssayListFragment<EssayListFragmentPresenter<EssayListFragmentView>> implements EssayListFragmentView {
    private TopicInfo topicInfo; //话题信息
    /**
     * Starts at 1 and is sent with every request until changeSort replaces it.
     */
    private int sort = 1; //排序规则
    /**
     * Paging position from the last response; null after creation and after onRefresh.
     */
    private String cursor;

    @Override
    protected EssayListFragmentPresenter<EssayListFragmentView> createPresenter() {
        return new EssayListFragmentPresenter<EssayListFragmentView>(getContext(), this, initTag()) {
            @Override
            protected boolean initParams(Bundle bundle) {
                topicInfo = (TopicInfo) bundle.getSerializable("topic_info");
                return topicInfo != null;
            }

            @Override
            protected void mergeNewData(boolean firstPage, CommonHttpResult<List<EssayBean>> result) {
                // Saved before the base merge, so the next load-more sends the position just
                // returned.
                cursor = result.cursor;
                super.mergeNewData(firstPage, result);
            }


            @Override
            public void onRefresh() {
                // Cleared before super.onRefresh because the base refresh builds the request right
                // away, and that request reads cursor; in the reverse order the refresh would send
                // the old position.
                cursor = null;
                super.onRefresh();
            }

            @Override
            protected NetRequest getGroupEssayRequest(long headId, long tailId, int pageSize, HttpResultListener<List<EssayBean>> groupListResponse) {
                // headId and tailId are not used here; the topic id, sort and cursor define the
                // page.
                return EssayApiManager.getTopicEssayList(topicInfo.topic_id, sort, cursor, pageSize, groupListResponse);
            }


        };
    }


    /**
     * 修改排序规则
     */
    public void changeSort(int sort) {
        // Stored before pullToRefresh, so any request that follows uses the new rule.
        this.sort = sort;
        pullToRefresh();

    }


    @Override
    public int getFromList() {
        return 9;
    }

    @Override
    protected boolean getPullRefreshEnabled() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 创建实例
     */
    public static TopicEssayListFragment createInstance(TopicInfo topicInfo) {

        Bundle bundle = new Bundle();
        bundle.putSerializable("topic_info", topicInfo);

        TopicEssayListFragment essayListFragment = new TopicEssayListFragment();
        essayListFragment.setArguments(bundle);
        return essayListFragment;
    }


}
