/*
 * Shows a ranked list of hot topics fetched from the network, colors the first three rows
 * differently and opens a topic's detail page on tap. initData logs an analytics event, sets up
 * the collapsing app bar in initView and then calls getHotTopicList. Pulling the spring-behaved
 * app bar calls getHotTopicList again. Every fetch ends in setView on the UI thread, which either
 * shows the empty view or builds a fresh adapter around the returned list. As the app bar
 * collapses, its offset listener fades a cover view in and switches the title bar between an
 * untitled white-icon style and a titled dark-icon style.
 */
package com.obvadex.renren.android.home.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.SpringBehavior;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.ui.others.CommonEmptyView;
import com.obvadex.renren.android.campuslibrary.utils.AnimationUtils;
import com.obvadex.renren.android.common.utils.StatusBarUtils;
import com.obvadex.renren.android.feed.activity.TopicDetailActivity;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.net.TopicNetManager;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.publisher.bean.TopicBean;
import com.obvadex.renren.android.publisher.bean.TopicHotBean;
import com.obvadex.renren.android.utils.BIUtils;
import com.obvadex.renren.android.utils.UIUtils;
import com.google.android.material.appbar.AppBarLayout;

import java.util.List;

/**
 * 话题讨论榜
 */
public class HotTopicListActivity extends BaseActivity {
    @BindView(R.id.rv_hottopiclist)
    RecyclerView rv_hottopiclist;
    @BindView(R.id.emptyview_hottopiclist)
    CommonEmptyView emptyview_hottopiclist;

    @BindView(R.id.iv_common_back)
    ImageView ivTopicBack;
    @BindView(R.id.tv_common_title)
    TextView tvTopicName;
    @BindView(R.id.iv_common_title_loading)
    ImageView ivTopicLoading;
    @BindView(R.id.view_title_layout)
    View titleLayout;

    //背景图
    @BindView(R.id.iv_hottopic_bg)
    ImageView iv_hottopic_bg;

    //底部布局
    @BindView(R.id.ll_bar_bottom)
    LinearLayout ll_bar_bottom;

    /**
     * Colors rows by list position: positions 0, 1 and 2 each get their own color, and every later
     * row shares one.
     */
    class HotTopicListAdapter extends BaseQuickAdapter<TopicBean, BaseViewHolder> {
        private Context mContext;
        /**
         * Holds the same list reference that is given to the base adapter, so convert can find an
         * item's index in it.
         */
        private List<TopicBean> mDatas;

        public HotTopicListAdapter(Context context, List<TopicBean> data) {
            super(R.layout.item_hottopic_list, data);
            this.mContext = context;
            this.mDatas = data;
        }

        @Override
        protected void convert(BaseViewHolder helper, TopicBean item) {
            TextView tv_hottopic_rank = helper.getView(R.id.tv_hottopic_rank);
            TextView tv_hottopic_name = helper.getView(R.id.tv_hottopic_name);
            TextView tv_hottopic_desc = helper.getView(R.id.tv_hottopic_desc);

            // indexOf matches by equals, so with two equal topics both rows show the first one's
            // rank; the list is also scanned on every bind.
            int pos = mDatas.indexOf(item);

            if (pos == 0) {
                tv_hottopic_rank.setTextColor(mContext.getResources().getColor(R.color.c_F93535));
                tv_hottopic_name.setTextColor(mContext.getResources().getColor(R.color.c_F93535));
            } else if (pos == 1) {
                tv_hottopic_rank.setTextColor(mContext.getResources().getColor(R.color.c_FF991F));
                tv_hottopic_name.setTextColor(mContext.getResources().getColor(R.color.c_FF991F));
            } else if (pos == 2) {
                tv_hottopic_rank.setTextColor(mContext.getResources().getColor(R.color.c_356DF9));
                tv_hottopic_name.setTextColor(mContext.getResources().getColor(R.color.c_356DF9));
            } else {
                tv_hottopic_rank.setTextColor(mContext.getResources().getColor(R.color.c_333333));
                tv_hottopic_name.setTextColor(mContext.getResources().getColor(R.color.c_333333));
            }

            // The displayed rank is 1-based: index 0 shows "1".
            tv_hottopic_rank.setText((pos + 1) + "");
            tv_hottopic_name.setText(item.name);

            // An empty or null description hides the line, so the row shrinks to rank and name.
            tv_hottopic_desc.setVisibility(TextUtils.isEmpty(item.desc) ? View.GONE : View.VISIBLE);
            tv_hottopic_desc.setText(item.desc);
        }
    }

    /**
     * 初始化视图
     */
    private void initView() {
        View view_cover = findViewById(R.id.view_cover);

        final AppBarLayout app_bar_hottopic = findViewById(R.id.app_bar_hottopic);
        CoordinatorLayout.LayoutParams params =
                (CoordinatorLayout.LayoutParams) app_bar_hottopic.getLayoutParams();
        // Pull-to-refresh is wired only when the app bar's behavior is a SpringBehavior; with any
        // other behavior the list loads once, from initData.
        if (params.getBehavior() instanceof SpringBehavior) {
            SpringBehavior behavior = (SpringBehavior) params.getBehavior();
            behavior.setSpringOffsetCallback(new SpringBehavior.SpringOffsetCallback() {
                @Override
                public void onRefresh() {
                    getHotTopicList();
                }
            });
        }
        app_bar_hottopic.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // With 0.6 and 0.4 as the thresholds and a scroll range of 500: offset -100 gives
                // scale 0.2, the first band, with title alpha (0.4-0.2)/0.4 = 0.5; offset -250
                // gives 0.5, the middle band, with the title hidden; offset -400 gives 0.8, the
                // titled collapsed style.
                float maxScale = 0.6f;
                float minScale = 1 - maxScale;
                int maxOffset = Math.abs(appBarLayout.getTotalScrollRange());
                // 0是展开完全。   -maxOffset  是闭合完全
                float scale = Math.abs(i) / (float) maxOffset;

                // The cover's opacity tracks the scale directly: transparent when fully expanded,
                // opaque when fully collapsed.
                view_cover.setAlpha(scale);

                if (scale <= minScale) {
                    //原来的上面
                    UIUtils.initState(HotTopicListActivity.this, ll_bar_bottom, false);

                    tvTopicName.setText("");
                    ivTopicBack.setImageResource(R.drawable.back_white);
                    // The untitled bar fades from alpha 1 at full expansion to 0 at scale 0.4.
                    titleLayout.setAlpha((minScale - scale) / minScale);
                } else if (scale >= maxScale) {
                    //原来的上面
                    tvTopicName.setText("话题讨论榜");
                    tvTopicName.setTextColor(ContextCompat.getColor(HotTopicListActivity.this, R.color.c_333333));
                    ivTopicBack.setImageResource(R.drawable.backicon);
                    titleLayout.setAlpha(scale / minScale);
                } else {
                    //原来的下面
                    UIUtils.initState(HotTopicListActivity.this, ll_bar_bottom, true);

                    // Between 0.4 and 0.6 the title bar is kept fully transparent.
                    titleLayout.setAlpha(0);
                }
            }
        });
    }

    @Override
    public void initData(Bundle bundle) {
        BIUtils.onEvent(this, "rr_app_rankinglist");
        initView();

        getHotTopicList();
    }

    @Override
    public int getContentLayout() {
        return R.layout.act_hot_topic_list;
    }

    @Override
    public void initToobarData() {
        // Makes the status bar transparent so the layout draws beneath it.
        StatusBarUtils.instance().setStatusBarTransparent(this);
    }

    @OnClick(R.id.iv_common_back)
    public void onViewClicked(View view) {
        // Only the back button is bound to this handler, so the switch has a single case.
        switch (view.getId()) {
            case R.id.iv_common_back://返回
                finish();
                break;
        }
    }

    private void showLoading() {
        // The bound views are nulled when the bindings are cleared, and this can run from a late
        // network callback, so a missing view means there is nothing left to update.
        if (ivTopicLoading == null) {
            return;
        }
        ivTopicLoading.setVisibility(View.VISIBLE);
        // Clearing first restarts the rotation cleanly when a refresh begins while an earlier
        // spinner is still turning.
        ivTopicLoading.clearAnimation();
        ivTopicLoading.startAnimation(AnimationUtils.getCenterRotateAnimation());
    }

    private void hideLoading() {
        if (ivTopicLoading == null) {
            return;
        }
        ivTopicLoading.setVisibility(View.GONE);
        ivTopicLoading.clearAnimation();
    }

    private void getHotTopicList() {
        // The spinner starts here and is stopped in setView, which every success and failure path
        // reaches.
        showLoading();
        TopicNetManager.hotList(2, new CommonResponseListener() {
            @Override
            public void onSuccess(Object ob, String errorString) {
                // Any exception while casting or reading the reply falls back to setView(null),
                // which still stops the spinner and shows the empty view.
                try {
                    if (ob != null) {
                        TopicHotBean bean = (TopicHotBean) ob;
                        List<TopicBean> beans = bean.data;
                        setView(beans);
                    } else {
                        setView(null);
                    }
                } catch (Exception e) {
                    setView(null);
                }
            }

            @Override
            public void onFailure(Object socketResponse) {
                setView(null);
            }
        });
    }

    private void setView(final List<TopicBean> beans) {
        // All view work is posted to the UI thread, so it is correct whichever thread the listener
        // calls back on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();

                // The spinner is hidden before this check; a null empty view means the bindings
                // are gone, so the list views are not touched.
                if (emptyview_hottopiclist == null) {
                    return;
                }

                if (ListUtils.isEmpty(beans)) {
                    emptyview_hottopiclist.showEmptyView();
                    emptyview_hottopiclist.setVisibility(View.VISIBLE);
                    rv_hottopiclist.setVisibility(View.GONE);
                } else {
                    emptyview_hottopiclist.setVisibility(View.GONE);
                    rv_hottopiclist.setVisibility(View.VISIBLE);
                    // Every successful load installs a new layout manager and a new adapter,
                    // replacing the shown list instead of appending to it.
                    LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(HotTopicListActivity.this);
                    rv_hottopiclist.setLayoutManager(mLinearLayoutManager);
                    final HotTopicListAdapter adapter = new HotTopicListAdapter(HotTopicListActivity.this, beans);
                    rv_hottopiclist.setAdapter(adapter);
                    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            BIUtils.onEvent(HotTopicListActivity.this, "rr_app_rankinglist_topic");
                            // The item is checked for null before its topic id is used.
                            TopicBean topic = (TopicBean) adapter.getItem(position);
                            if (topic != null) {
                                TopicDetailActivity.show(HotTopicListActivity.this, topic.topic_id, topic.pack);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 启动页面
     *
     * @param mActivity
     */
    public static void show(Context mActivity) {
        mActivity.startActivity(new Intent(mActivity, HotTopicListActivity.class));
    }
}
