/*
 * Topic picker screen that lists hot topics page by page in a RecyclerView. Above the list it
 * shows a "最近使用" header of recently used topics, built once from the first response that carries
 * them. loadHotListDate sends the page counter with a post-increment, appends parsed TopicBean
 * objects to the same list the adapter holds, and undoes the increment on failure. Responses are
 * applied on the UI thread. Tapping either list returns the chosen topic to the caller through
 * setResult and closes the screen.
 */
package com.obvadex.renren.android.publisher.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.ui.others.CommonEmptyView;
import com.obvadex.renren.android.publisher.adapters.TopicListAdapter;
import com.obvadex.renren.android.publisher.bean.TopicBean;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.common.activitys.BaseActivity;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

public class TopicListActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_topic_search;
    private RecyclerView recyclerview_topic;
    private TopicListAdapter mAdapter;
    /**
     * The same list instance is given to mAdapter, so addAll followed by notifyDataSetChanged is
     * how new pages reach the screen.
     */
    private List<TopicBean> mDatas;
    private CommonEmptyView emptyview_topiclist;
    /**
     * The next page to request; it is advanced by the request call itself and rolled back on
     * failure.
     */
    private int mCurrentPage = 1;
    /**
     * Stays null until the recent-topics header has been built; while it is null, every response
     * is checked for recent topics.
     */
    private TopicListAdapter usedAdapter;
    /**
     * Request code used by show(); showFromGroup lets the caller pick its own.
     */
    public static final int REQUEST_TOPIC = 311;
    /**
     * Set true when a page returns at least 9 topics, false otherwise.
     */
    private boolean hasMore = true;

    @Override
    public int getContentLayout() {
        return R.layout.act_topiclist;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The clicked position is used directly as an index into mDatas.
                TopicBean topicBean = mDatas.get(position);
                itemClick(topicBean);
            }
        });
        // Load-more requests the next page without resetting the counter.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadHotListDate(false, true);
            }
        }, recyclerview_topic);

        et_topic_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search action only hides the keyboard and consumes the event; other actions
                // return false so the default handling runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 先隐藏键盘
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }

                    return true;
                }
                return false;
            }
        });
    }

    private void initData() {
        // Adapter setup comes before the first request, because the response callback appends to
        // mDatas and notifies mAdapter.
        mDatas = new ArrayList<>();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerview_topic.setLayoutManager(manager);
        mAdapter = new TopicListAdapter(mDatas);
        recyclerview_topic.setAdapter(mAdapter);

        mAdapter.onAttachedToRecyclerView(recyclerview_topic);
        // Nested scrolling and focus are turned off on the list and load-more is enabled before
        // the first page is requested with a reset.
        recyclerview_topic.setNestedScrollingEnabled(false);
        recyclerview_topic.setHasFixedSize(true);
        recyclerview_topic.setFocusable(false);

        mAdapter.setEnableLoadMore(true);
        mAdapter.setUpFetchEnable(false);
        loadHotListDate(true, false);
    }

    /**
     * 最近话题
     *
     * @param datas
     */
    private void setUsedData(final List<TopicBean> datas) {
        //根布局
        LinearLayout.LayoutParams rootParames = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Builds the header in order: the "最近使用" title, a recent-topics list, a 1px divider, and
        // the "为你推荐" title.
        LinearLayout mLayout = new LinearLayout(this);
        mLayout.setOrientation(LinearLayout.VERTICAL);
        mLayout.setLayoutParams(rootParames);

        //textview标题View
        LinearLayout.LayoutParams titleParames = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView titleText = new TextView(this);
        titleText.setText("最近使用");
        titleText.setPadding(30, 24, 0, 24);
        titleText.setTextColor(this.getResources().getColor(R.color.c_999999));
        titleText.setTextSize(13f);
        titleText.setLayoutParams(titleParames);
        mLayout.addView(titleText);

        //最近使用recycleview
        LinearLayout.LayoutParams recyclerviewParames = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        RecyclerView usedRecycleView = new RecyclerView(this);
        // Vertical scrolling is disabled so the recent list shows all its rows inside the outer
        // list instead of scrolling on its own.
        LinearLayoutManager manager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        usedRecycleView.setLayoutManager(manager);
        usedRecycleView.setLayoutParams(recyclerviewParames);
        mLayout.addView(usedRecycleView);

        LinearLayout.LayoutParams viewParames = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        View viewDiv = new View(this);
        viewDiv.setBackgroundColor(this.getResources().getColor(R.color.divide_line_gracile));
        viewDiv.setLayoutParams(viewParames);
        mLayout.addView(viewDiv);

        TextView recoText = new TextView(this);
        recoText.setText("为你推荐");
        recoText.setPadding(34, 24, 0, 24);
        recoText.setTextColor(this.getResources().getColor(R.color.c_999999));
        recoText.setTextSize(13f);
        // Reuses the first title's layout params, as both titles are full width and wrap their
        // content.
        recoText.setLayoutParams(titleParames);
        mLayout.addView(recoText);
        // The header is attached only once, and only when there is at least one recent topic;
        // later calls build views that are never added.
        if (usedAdapter == null && datas != null && datas.size() > 0) {
            usedAdapter = new TopicListAdapter(datas);
            usedRecycleView.setAdapter(usedAdapter);
            usedAdapter.onAttachedToRecyclerView(usedRecycleView);

            usedAdapter.setEnableLoadMore(false);
            usedAdapter.setUpFetchEnable(false);

            usedAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Looks up the tapped item in the recent list passed in, not in mDatas.
                    TopicBean topicBean = datas.get(position);
                    itemClick(topicBean);
                }
            });
            if (mAdapter != null){
                mAdapter.addHeaderView(mLayout);
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_topic_cancel:
                finish();
                break;
        }
    }

    private void initView() {
        recyclerview_topic = findViewById(R.id.recyclerview_topic);
        et_topic_search = findViewById(R.id.et_topic_search);
        findViewById(R.id.tv_topic_cancel).setOnClickListener(this);
        emptyview_topiclist = findViewById(R.id.emptyview_topiclist);
    }

    /**
     * 显示数据
     */
    private void showView() {
        recyclerview_topic.setVisibility(View.VISIBLE);
        emptyview_topiclist.setVisibility(View.GONE);
    }

    /**
     * 网络请求无法显示
     *
     * @param errorText
     */
    private void showError(String errorText) {
        //如果列表有数据
        if (mDatas != null && mDatas.size() > 0) {
            showView();
        } else {
            recyclerview_topic.setVisibility(View.GONE);
            emptyview_topiclist.setVisibility(View.VISIBLE);

            if (TextUtils.isEmpty(errorText)) {
                emptyview_topiclist.showEmptyView();
            } else {
                emptyview_topiclist.showErrorView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        emptyview_topiclist.showLoading();
                        loadHotListDate(true, false);
                    }
                });
            }
        }
    }

    /**
     * 加载热门话题列表
     *
     * @param  isLoadMore
     */
    private void loadHotListDate(boolean isReset, final boolean isLoadMore) {
        // A reset restarts paging at 1; the appended results still land after existing items,
        // because mDatas is not cleared here.
        if (isReset) {
            mCurrentPage = 1;
        }
        // The page argument is passed as mCurrentPage++, so the request uses the current value and
        // the counter moves on immediately; a reset therefore sends page 1 and leaves the counter
        // at 2. The size is 20 and "morelnk" is passed as is.
        ServiceProvider.getDiscoverHotList(new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue jsonValue) {

                JsonObject jsonResult = (JsonObject) jsonValue;
                if (Methods.noError(iNetRequest, jsonResult)) {
                    JsonArray topicList = jsonResult.getJsonArray("topic_list");
                    // A page with fewer than 9 topics, or no topic_list at all, sets hasMore to
                    // false.
                    if (topicList != null && topicList.size() >= 9) {
                        hasMore = true;
                    } else {
                        hasMore = false;
                    }

                    final List<TopicBean> resultList = parseTopicsJsonArray(topicList);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (TopicListActivity.this == null || isFinishing()) {
                                return;
                            }
                            // A non-empty page is appended and load-more is re-armed; an empty
                            // page calls loadMoreEnd, which stops further load-more requests.
                            if (resultList != null && resultList.size() > 0) {
                                showView();
                                mDatas.addAll(resultList);
                                mAdapter.notifyDataSetChanged();
                                mAdapter.loadMoreComplete();
                            } else {
                                mAdapter.loadMoreEnd();
                            }
                        }
                    });

                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (TopicListActivity.this == null || isFinishing()) {
                                return;
                            }
                            // Undoes the post-increment so a retry asks for the same page; e.g.
                            // page 3 requested leaves the counter at 4, and a failure brings it
                            // back to 3.
                            mCurrentPage--;
                            mAdapter.loadMoreComplete();
                            showError("失败");
                        }
                    });
                }
                // Runs on both success and failure responses; each entry of my_recentfive_list is
                // turned into a title with String.valueOf and marked as not recommended.
                if (usedAdapter == null) {
                    JsonObject myRecentFiveTopic = jsonResult.getJsonObject("recentFiveTopic");
                    if (myRecentFiveTopic != null) {
                        JsonArray recentTopicList = myRecentFiveTopic.getJsonArray("my_recentfive_list");
                        if (recentTopicList != null && recentTopicList.size() > 0) {
                            final List<TopicBean> datas = new ArrayList<>();
                            for (int i = 0; i < recentTopicList.size(); i++) {
                                String topicTitle = String.valueOf(recentTopicList.get(i));
                                TopicBean bean = new TopicBean();
                                bean.hotTitle = topicTitle;
                                bean.isRecommend = false;
                                datas.add(bean);
                            }
                            // Posted to the UI thread because setUsedData creates views and
                            // attaches a header.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setUsedData(datas);
                                }
                            });
                        }
                    }
                }
            }
        }, mCurrentPage++, 20, false, "morelnk");
    }

    /**
     * 解析解析json数据返回
     *
     * @param jsonArray
     * @return
     */
    private List<TopicBean> parseTopicsJsonArray(JsonArray jsonArray) {
        List<TopicBean> list = new ArrayList<>();
        // A null or empty array gives an empty list, which the caller treats as "no more". A null
        // entry still adds a TopicBean with default fields.
        if (jsonArray != null && jsonArray.size() > 0) {

            JsonObject[] array = new JsonObject[jsonArray.size()];
            jsonArray.copyInto(array);
            for (int i = 0; i < jsonArray.size(); i++) {
                JsonObject jsonTopic = array[i];
                TopicBean bean = new TopicBean();
                if (jsonTopic != null) {
                    bean.hotId = (int) jsonTopic.getNum("id");
                    bean.hotTitle = jsonTopic.getString("title");
                    bean.hotSuffix = jsonTopic.getString("suffix");
                    bean.hotSummaryThumbUrl = jsonTopic.getString("summary_thumb_url");
                    // The pattern removes every newline from the share description.
                    bean.hotShareDescription = jsonTopic.getString("share_description").replaceAll("[\\n]*", "");
                    bean.hotCreateTime = jsonTopic.getString("create_time");
                    bean.isRecommend = true;
                }
                list.add(bean);
            }
        }
        return list;
    }

    public static void show(Activity context) {
        Intent intent = new Intent(context, TopicListActivity.class);
        // The selection comes back through onActivityResult under REQUEST_TOPIC.
        context.startActivityForResult(intent, REQUEST_TOPIC);
    }

    /**
     * Topic picker of the group publishers: the pick comes back under requestCode as "topic"
     * (the TopicBean) and "topicName".
     */
    public static void showFromGroup(Activity context, int selectedCount, int requestCode, long groupId, int userStatus) {
        // The count, group id and user status are passed as intent extras; the result arrives
        // under the caller's requestCode.
        Intent intent = new Intent(context, TopicListActivity.class);
        intent.putExtra("selected_count", selectedCount);
        intent.putExtra("group_id", groupId);
        intent.putExtra("user_status", userStatus);
        context.startActivityForResult(intent, requestCode);
    }

    private void itemClick(TopicBean bean) {
        Intent intent = new Intent();
        // Both the title and the whole bean are returned; RESULT_OK is set before finish() so the
        // caller receives the pick.
        intent.putExtra("topicName", bean.hotTitle);
        intent.putExtra("topic", bean);
        setResult(RESULT_OK, intent);
        finish();
    }
}
