/*
 * Shows a paged list of topics (SearchTopicBean.DataBean) fetched through ToPicFragmentPersenter,
 * with pull-to-refresh and load-more on the recycler view. The cursor field drives paging: after a
 * success, an empty or null cursor means the page replaces the list, and any other cursor means it
 * is appended. Each success then stores the next cursor from the reply. Presenter callbacks move
 * to the UI thread before touching views. Tapping an item records a BIUtils event and opens that
 * topic's detail screen.
 */
package com.obvadex.renren.android.profile.personal.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.ui.others.CommonEmptyView;
import com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView.CommonRecycleView;
import com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView.XRecyclerView;
import com.obvadex.renren.android.feed.activity.TopicDetailActivity;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.base.fragments.BaseFragment;
import com.obvadex.renren.android.profile.personal.Presenter.ToPicFragmentPersenter;
import com.obvadex.renren.android.profile.personal.adapter.ToPicAdapter;
import com.obvadex.renren.android.profile.personal.bean.SearchTopicBean;
import com.obvadex.renren.android.profile.personal.view.IToPicView;
import com.obvadex.renren.android.utils.BIUtils;

public class ToPicFragment extends BaseFragment<ToPicFragmentPersenter> implements IToPicView, XRecyclerView.LoadingListener {
    @BindView(R.id.rcv_to_pic_ist)
    CommonRecycleView rcvToPicIst;
    @BindView(R.id.emptyview_maymeet)
    CommonEmptyView emptyviewMaymeet;
    Unbinder unbinder;
    private String cursor;
    private int clickItemPosition;
    private ToPicAdapter toPicAdapter;

    @Override protected ToPicFragmentPersenter createPresenter() {
        return new ToPicFragmentPersenter( getActivity(),this,initTag());
    }

    @Override
    public void initData(Bundle bundle) {
        // 1 为加载中状态
        showLayoutStatus(1);
        // The first request goes out while cursor is still null, which TextUtils.isEmpty treats
        // like an empty cursor, so the first reply replaces the adapter data.
        getPresenter().getToPicList(cursor);
        toPicAdapter = new ToPicAdapter(getActivity());
        rcvToPicIst.setLoadingListener(this);
        rcvToPicIst.setFootViewText("加载中...", "");
        rcvToPicIst.setLayoutManager(new LinearLayoutManager(getActivity()));
        toPicAdapter.onAttachedToRecyclerView(rcvToPicIst);
        rcvToPicIst.setAdapter(toPicAdapter);
        toPicAdapter.setOnItemClickListener(new BaseRecycleViewAdapter.OnItemClickListener<SearchTopicBean.DataBean>() {
            @Override
            public void onItemClick(SearchTopicBean.DataBean o, int position, int type) {
                BIUtils.onEvent(getActivity(),"rr_app_myfollow_topic");
                // The tapped position is kept, and the item is read back from the adapter at that
                // position to get its topic_id.
                clickItemPosition =position;
                SearchTopicBean.DataBean topicListBean= toPicAdapter.getItem(position);
                TopicDetailActivity.show(getActivity(), topicListBean.topic_id, null);
            }
        });
    }
    /**
     * The user id is stored in the arguments under "userId".
     */
    public static ToPicFragment getInstance(long userId){
        Bundle args = new Bundle();
        args.putLong("userId",userId);
        ToPicFragment fragment = new ToPicFragment();
        fragment.setArguments(args);
        return fragment;

    }


    @Override public int getContentLayout() {
        return R.layout.fragment_to_pic;
    }

    @Override public void showRootLayoutStatus(int layoutStatus) {

    }


    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView=super.onCreateView(inflater, container, savedInstanceState);
        // Binding runs on the root view that the base class inflates, and the Unbinder is released
        // in onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    private void showView(){
        rcvToPicIst.setVisibility(View.VISIBLE);
        emptyviewMaymeet.setVisibility(View.GONE);
    }

    @Override public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showError(String error) {
        // A failure while paging (data present and cursor non-empty) only stops the load-more
        // footer and keeps the list. Any other failure, such as a failed first load or refresh,
        // hides the list and shows the empty view.
        rcvToPicIst.loadMoreComplete();
        if (toPicAdapter != null && toPicAdapter.getData() != null && toPicAdapter.getData().size() > 0) {
            if (!TextUtils.isEmpty(cursor)) {
                return;
            }
        }
        rcvToPicIst.setVisibility(View.GONE);
        emptyviewMaymeet.setVisibility(View.VISIBLE);
        emptyviewMaymeet.showEmptyView();

    }


    @Override public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void getToPicListSuccess(SearchTopicBean toPicFollowBean) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(cursor)){
                    rcvToPicIst.refreshComplete();
                    toPicAdapter.setData(toPicFollowBean.data);
                }else {
                    rcvToPicIst.loadMoreComplete();
                    toPicAdapter.addData(toPicFollowBean.data);
                }
                // The reply's cursor is stored after the replace-or-append choice, so the next
                // onLoadMore asks for the page that follows this one.
                cursor= toPicFollowBean.cursor;
                showView();
            }
        });

    }

    @Override
    public void getToPicListFail(String error) {
        getActivity().runOnUiThread(new Runnable() {
            @Override public void run() {
                showError(error);
            }
        });

    }

    @Override
    public void onRefresh() {
        // Resetting the cursor to empty makes the next success take the replace branch and call
        // refreshComplete.
        cursor="";
        getPresenter().getToPicList(cursor);
    }

    @Override
    public void onLoadMore() {
        getPresenter().getToPicList(cursor);
    }
}
