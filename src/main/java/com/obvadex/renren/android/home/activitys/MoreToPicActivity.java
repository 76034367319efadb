/*
 * Shows the topics that match a search name passed in the launching Intent, and opens a topic's
 * detail screen when a row is tapped. show() stores the name under the "searchName" extra.
 * initData reads the name back, configures the list and footer, and sends a single topicSearch
 * request. The request's callback either appends the returned topics or puts the footer into its
 * no-more-data state.
 */
package com.obvadex.renren.android.home.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.ui.others.CommonEmptyView;
import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.common.interfaces.HttpResultListener;
import com.obvadex.renren.android.feed.activity.TopicDetailActivity;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.base.views.recyclerviews.view.YRecyclerView;
import com.obvadex.renren.android.net.SearchApiManager;
import com.obvadex.renren.android.profile.personal.adapter.ToPicAdapter;
import com.obvadex.renren.android.profile.personal.bean.SearchTopicBean;
import com.obvadex.renren.android.utils.BIUtils;

import java.util.List;

public class MoreToPicActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_edit_title)
    TextView tvEditTitle;
    @BindView(R.id.tv_save_info)
    TextView tvSaveInfo;
    @BindView(R.id.rcv_to_pic_ist)
    YRecyclerView rcvToPicIst;
    @BindView(R.id.rv_view_status)
    CommonEmptyView rvViewStatus;

    /**
     * Search term taken from the "searchName" extra in initData and read later by searchToPic when
     * it builds the request.
     */
    private String searchName;
    private ToPicAdapter toPicAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bound views are null until this runs, and initData uses every one of them, so
        // binding has to happen before initData.
        ButterKnife.bind(this);

    }

    @OnClick({R.id.iv_back})
    public void onViewClicked() {
        onBackPressed();
    }

    private int mPage = 1;

    @Override
    public void initData(Bundle bundle) {
        tvEditTitle.setText("\u66f4\u591a\u8bdd\u9898");
        tvSaveInfo.setVisibility(View.GONE);
        // The key matches the one written by show(). Bundle.getString returns null for a missing
        // key, and that null is passed unchanged to topicSearch.
        searchName = bundle.getString("searchName");
        toPicAdapter = new ToPicAdapter(this);
        rcvToPicIst.setLayoutManager(new LinearLayoutManager(this));
        toPicAdapter.onAttachedToRecyclerView(rcvToPicIst);
        rcvToPicIst.setAdapter(toPicAdapter);
        toPicAdapter.setOnItemClickListener(new BaseRecycleViewAdapter.OnItemClickListener<SearchTopicBean.DataBean>() {
            @Override
            public void onItemClick(SearchTopicBean.DataBean o, int position, int type) {
                // Reads the tapped row back from the adapter by its position and opens that
                // topic's detail screen by its topic_id.
                SearchTopicBean.DataBean topicListBean = toPicAdapter.getItem(position);
                TopicDetailActivity.show(MoreToPicActivity.this, topicListBean.topic_id, null);
            }
        });
        rcvToPicIst.setRefreshEnabled(false);
        // Change animations are switched off only when the animator is a SimpleItemAnimator, so
        // rows updated in place redraw without the default cross-fade.
        RecyclerView.ItemAnimator animator = rcvToPicIst.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        rcvToPicIst.setFootBackGroundColor(R.color.white);
        // This footer text appears once setNoMoreData(true) is called in the search callback.
        rcvToPicIst.setFootNoData("\u6682\u65f6\u6ca1\u6709\u66f4\u591a\u4e86");
        searchToPic();
        // Records the analytics event every time the screen is initialised, whether or not the
        // search succeeds.
        BIUtils.onEvent("rr_app_searchresult_relatedtopics_detailpage");
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_more_to_pic;
    }

    public static void show(Activity activity, String searchName) {
        Intent intent = new Intent(activity, MoreToPicActivity.class);
        intent.putExtra("searchName", searchName);
        activity.startActivity(intent);
    }


    /**
     * searchToPic is called only from initData, so the adapter starts empty and addData's result
     * is the entire list.
     */
    private void searchToPic() {
        SearchApiManager.topicSearch(searchName, new HttpResultListener<List<SearchTopicBean.DataBean>>() {
            @Override
            public void onComplete(String result, CommonHttpResult<List<SearchTopicBean.DataBean>> httpResult) {
                // Data is used only when resultIsOk() holds and data is non-null. Any other
                // response, and any empty list, leaves the adapter untouched and only marks the
                // footer as having no more data.
                if (httpResult.resultIsOk() && httpResult.data != null) {
                    List<SearchTopicBean.DataBean> searchTopicListBean = httpResult.data;
                    if (!ListUtils.isEmpty(searchTopicListBean)) {
                        // The status view is hidden only when at least one topic came back;
                        // otherwise it keeps whatever state the layout gave it.
                        rvViewStatus.setVisibility(View.GONE);
                        toPicAdapter.addData(searchTopicListBean);
                        rcvToPicIst.setloadMoreComplete();
                    } else {
                        rcvToPicIst.setNoMoreData(true);
                    }
                } else {
                    rcvToPicIst.setNoMoreData(true);
                }
            }
        }).send();
    }
}
