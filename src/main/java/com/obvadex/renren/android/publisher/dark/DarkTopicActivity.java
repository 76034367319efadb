/*
 * A paged list of hot topics for the user to pick from. Pages of 20 come from the discover hot
 * list service. loadHotListDate runs once at start and again each time the adapter asks for more,
 * and mCurrentPage decides whether a reply replaces the list or extends it. Tapping a row returns
 * that TopicBean to the caller under the extra "data" with RESULT_OK and closes the screen.
 */
package com.obvadex.renren.android.publisher.dark;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.activitys.BaseActivity;
import com.obvadex.renren.android.publisher.album.TitleBarLayout;
import com.obvadex.renren.android.publisher.bean.TopicBean;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DarkTopicActivity extends BaseActivity {
    private TitleBarLayout titleBar;
    private FrameLayout lySearch;
    private EditText etSearch;
    private ImageView imgClear;
    private RecyclerView mRecyclerView;

    private DarkTopicAdapter mAdapter;

    /**
     * One-based number of the next page to request. It moves on only after a page loads without
     * error, so a failed page is requested again on retry.
     */
    private int mCurrentPage = 1;

    @Override
    public void initData(Bundle savedInstanceState) {
        initView();
        loadHotListDate();
    }

    private void initView() {
        titleBar = findViewById(R.id.titleBar);
        // Hides the title bar's save action; a result is returned only by tapping a row.
        titleBar.setSaveVisible(false);
        lySearch = findViewById(R.id.lySearch);
        etSearch = findViewById(R.id.etSearch);
        imgClear = findViewById(R.id.imgClear);
        mRecyclerView = findViewById(R.id.mRecyclerView);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new DarkTopicAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.onAttachedToRecyclerView(mRecyclerView);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                Intent intent = new Intent();
                // TopicBean must be Serializable to travel in this extra; the caller reads it back
                // under "data".
                intent.putExtra("data", (Serializable) mAdapter.getItem(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // Passing the RecyclerView lets the adapter fire this listener when the list is scrolled
        // to its end.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadHotListDate();
            }
        }, mRecyclerView);
    }


    private void loadHotListDate() {
        ServiceProvider.getDiscoverHotList(new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue response) {
                // Parsing runs on the callback's thread, before the error check; only the adapter
                // updates and the page counter run on the UI thread.
                JsonObject object = (JsonObject) response;
                //热门话题
                JsonArray jsonArray = object.getJsonArray("topic_list");
                List<TopicBean> resultList = parseTopicsJsonArray(jsonArray);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (Methods.noError(req, object)) {
                            // Page 1 replaces the list. Later pages append; a short page ends
                            // load-more, a failed one marks it failed.
                            if (mCurrentPage == 1) {
                                mAdapter.setNewData(resultList);
                                // Load more is enabled only when page one returns a full page of 20
                                // entries.
                                if (!ListUtils.isEmpty(resultList) && resultList.size() >= 20) {
                                    mAdapter.setEnableLoadMore(true);
                                } else {
                                    mAdapter.setEnableLoadMore(false);
                                }
                            } else {
                                mAdapter.addData(resultList);
                                if (resultList.size() < 20) {
                                    mAdapter.loadMoreEnd();
                                } else {
                                    mAdapter.loadMoreComplete();
                                }
                            }
                            // Example: page 1 returns 20 topics, so load more is enabled and the
                            // next request is page 2. Page 2 returns 7, which are appended, load
                            // more ends, and the counter becomes 3.
                            mCurrentPage++;
                        } else if (mCurrentPage > 1) {
                            mAdapter.loadMoreFail();
                        }
                    }
                });

            }
        }, mCurrentPage, 20, false, "morelnk");
    }

    private List<TopicBean> parseTopicsJsonArray(JsonArray topics) {
        List<TopicBean> list = new ArrayList<>();
        // A null or empty array gives an empty list, not null.
        if (topics != null && topics.size() > 0) {
            JsonObject[] objects = new JsonObject[topics.size()];
            topics.copyInto(objects);
            for (int i = 0; i < topics.size(); i++) {
                JsonObject object = objects[i];
                TopicBean topicBean = new TopicBean();
                // A null element still adds an empty TopicBean, so the list keeps one entry for
                // each array element.
                if (object != null) {
                    topicBean.topicId = (int) object.getNum("id");
                    // The server's title becomes suffix, which is what the list shows, and the
                    // server's suffix becomes wapMessage.
                    topicBean.suffix = object.getString("title");
                    topicBean.wapMessage = object.getString("suffix");
                    // The pattern removes every newline, so "a\nb\n" becomes "ab"; all other
                    // characters are kept.
                    topicBean.hotDesc = object.getString("share_description").replaceAll("[\\n]*", "");
                }
                list.add(topicBean);
            }
        }
        return list;
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_topic_dark;
    }


    class DarkTopicAdapter extends BaseQuickAdapter<TopicBean, BaseViewHolder> {
        public DarkTopicAdapter() {
            super(R.layout.adapter_topic_dark);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, @NonNull TopicBean item) {
            // A topic whose suffix is "abc" is shown as "#abc#".
            helper.setText(R.id.txTopic, "#" + item.suffix + "#");
        }
    }

}
