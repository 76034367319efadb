/*
 * Lists the feeds that shared an essay in a group, loading each page from a cursor. It also tells
 * the host EssayDetailActivity whether the list is at its top. getInstance stores the essay id and
 * group id, and init reads them back. sendRequest passes them with the id of the last loaded feed.
 * refreshEnable reports pull-to-refresh as disabled, but one request and result code pair in
 * onActivityResult reloads the list.
 */
package com.obvadex.renren.android.group.fragments;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.common.fragments.SimpleListFragment;
import com.obvadex.renren.android.common.interfaces.HttpResultListener;
import com.obvadex.renren.android.common.presenters.SimpleListFragmentPresenter;
import com.obvadex.renren.android.common.presenters.SimpleListFragmentView;
import com.obvadex.renren.android.common.utils.GsonUtils;
import com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView.CommonRecycleView;
import com.obvadex.renren.android.feed.bean.FeedBean;
import com.obvadex.renren.android.group.activitys.EssayDetailActivity;
import com.obvadex.renren.android.net.EssayApiManager;

import java.util.List;

public class EssayShareListFragment extends SimpleListFragment<FeedBean, SimpleListFragmentPresenter<FeedBean, SimpleListFragmentView<FeedBean>>> {

    private long sourceId;
    private long groupId;

    @Override
    public void init(Bundle bundle) {
        sourceId = bundle.getLong("param_essay_id");
        // Bundle.getLong gives 0 for either key if the arguments were not built by getInstance.
        groupId = bundle.getLong("param_essay_group_id");
    }

    @Override
    public SimpleListFragmentPresenter createPresenter() {
        return new SimpleListFragmentPresenter<FeedBean, SimpleListFragmentView<FeedBean>>(getContext(), this, initTag()) {
            @Override
            protected CommonHttpResult<List<FeedBean>> parseResult(String string) {
                return GsonUtils.getInstance().fromJsonToCommonList(string, FeedBean.class);
            }

            @Override
            public void sendRequest(HttpResultListener response) {
                List<FeedBean> feedBeans = getItemBeans();
                // The cursor is the id of the last loaded feed, and 0 while the list is empty. For
                // example, if the last feed has id 88, the next request passes 88.
                long lastId = ListUtils.isEmpty(feedBeans) ? 0L : feedBeans.get(feedBeans.size() - 1).id;
                // groupId comes before sourceId here, the reverse of getInstance's parameter
                // order.
                EssayApiManager.getEssayShareList(groupId,sourceId,lastId,response);
            }
        };
    }

    @Override
    public boolean refreshEnable() {
        return false;
    }

    @Override
    public void setRecycleViewParam(CommonRecycleView rvCommonList) {
        // After each scroll, setCanScroll gets whether item 0 is completely visible.
        rvCommonList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                EssayDetailActivity detailActivity = getEssayDetailActivity();
                if (detailActivity != null) {
                    detailActivity.setCanScroll(scrollToTop());
                }
            }
        });
    }

    /**
     * Null when detached or hosted elsewhere, so callers must check.
     */
    public EssayDetailActivity getEssayDetailActivity() {
        EssayDetailActivity detailActivity = null;
        FragmentActivity activity = getActivity();
        if (activity instanceof EssayDetailActivity) {
            detailActivity = (EssayDetailActivity) activity;
        }
        return detailActivity;
    }

    /**
     * Uses the parent's rvCommonList field and returns false while it is null. The cast requires a
     * LinearLayoutManager.
     */
    public boolean scrollToTop() {
        if (rvCommonList != null) {
            LinearLayoutManager manager = (LinearLayoutManager) rvCommonList.getLayoutManager();
            int position  = manager.findFirstCompletelyVisibleItemPosition();
            return position == 0;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 分享成功返回后刷新列表
        if (requestCode == 705 && resultCode == 706) {
            if (getPresenter() != null) {
                getPresenter().onRefresh();
            }
        }
    }

    /**
     * Stores the ids under the same literal keys that init reads.
     */
    public static EssayShareListFragment getInstance(long sourceId,long groupId){
        EssayShareListFragment shareListFragment = new EssayShareListFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("param_essay_id",sourceId);
        bundle.putLong("param_essay_group_id",groupId);
        shareListFragment.setArguments(bundle);
        return shareListFragment;
    }
}
