/*
 * Shows a paged, pull-to-refresh list of live rooms for one tag, whose id and display name come
 * from the fragment arguments. onCreateView reads the arguments and wires the list, the adapter
 * and this pull listener, but the first load waits until the entrance animation ends. Each load
 * asks ServiceProvider for 20 rooms at an offset derived from pageCount. The callback then merges
 * the rooms into listDatas on the UI thread, skipping room ids already seen, and sets the footer
 * and empty view. Refresh resets the page and the seen-id map, while load-more advances the page
 * and steps it back if the request fails.
 */
package com.obvadex.renren.android.live;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.ListViewScrollListener;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LiveFragmentWithLabel extends BaseFragment implements ScrollOverListView.OnPullDownListener {

    private EmptyErrorView mEmptyView;
    private ScrollOverListView mListView;
    private String title;
    private int tagId;
    /**
     * When a response arrives, this decides whether listDatas is cleared before merging and
     * whether the pull-down header is closed.
     */
    private boolean isRefresh = false;
    //当前刷新的页码
    private int pageCount = 1;
    /**
     * Holds every room shown so far across all pages, and is handed to the adapter after every
     * response.
     */
    private ArrayList<Object> listDatas = new ArrayList<>();
    //去重用的map
    private Map<Long, Object> isHashMap = new HashMap<>();
    private LiveAggregateHotItemAdapter liveAggregateItemAdapter;
    private INetResponse mLiveReponse;


    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.live_fragment_with_tag, null);
        // Runs before any load, so title and tagId are already set when the first request is
        // built.
        getDatas();
        mListView = (ScrollOverListView) view.findViewById(R.id.liveListView);
        mEmptyView = new EmptyErrorView(getActivity(), view, mListView);
        liveAggregateItemAdapter = new LiveAggregateHotItemAdapter(getActivity(), false);
        mListView.setOnPullDownListener(this);
        // The listener is built around the adapter with a value of 3, and its onScroll override
        // only defers to the superclass.
        ListViewScrollListener scrollListener = new ListViewScrollListener(liveAggregateItemAdapter, 3) {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        };
        mListView.setOnScrollListener(scrollListener);
        mListView.setAdapter(liveAggregateItemAdapter);
        initProgressBar(view);
        return view;
    }

    @Override
    public void onEnterAnimationEnd(Animation animation) {
        super.onEnterAnimationEnd(animation);
        if (isInitProgressBar()) {
            showProgressBar();
        }
        // The first page loads here, not in onCreateView, with isRefresh false and pageCount 1, so
        // its results are appended to the empty list.
        loadData();
    }


    public static void show(BaseActivity context , Bundle bundle) {
        TerminalIAcitvity.show(context,LiveFragmentWithLabel.class , bundle);
    }

    private void getDatas() {
        // Without arguments, title stays null and tagId stays 0; a missing tagId key also yields 0
        // from Bundle.getInt.
        if (args == null) {
            return;
        }
        title = args.getString("tagName");
        tagId = args.getInt("tagId");
    }

    @Override
    public String onSetTitleString() {
        return title;
    }


    @Override
    public void onRefresh() {
        isRefresh = true;
        pageCount = 1;
        // Clearing the seen ids lets the fresh first page add its rooms again; listDatas itself is
        // cleared later, in parseLiveDataItem, once the response arrives.
        isHashMap.clear();
        loadData();
    }

    @Override
    public void onMore() {
        isRefresh = false;
        pageCount++;
        loadData();
    }

    private void loadData() {
        mLiveReponse = new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                JsonObject json = (JsonObject) jsonValue;
                if (Methods.noError(iNetRequest, json, false)) {
                    int count = (int) json.getNum("roomCount");
                    // More pages exist while roomCount exceeds the rooms requested so far; e.g.
                    // roomCount 45 gives more at page 2 (45 > 40) and none at page 3 (45 > 60 is
                    // false).
                    boolean isHasMore = count > pageCount * 20 ? true : false;
                    final JsonArray array = json.getJsonArray("liveroomInfoList");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            parseLiveDataItem(array, isRefresh);
                            if (isRefresh) {
                                mListView.refreshComplete();
                            }
                            liveAggregateItemAdapter.setDataList(listDatas);
                            if (isHasMore) {
                                mListView.setShowFooter();
                            } else {
                                // Auto-fetch is switched off once the last page is in, and the
                                // footer shows the no-more state instead.
                                mListView.enableAutoFetchMore(false, 1);
                                mListView.setShowFooterNoMoreComments();
                            }
                            mListView.notifyLoadMoreComplete();
                            showErrorView();
                        }
                    });
                } else {
                    // A failed load-more steps the page back, so the next onMore asks for the same
                    // offset again; page 1 is never lowered.
                    if (!isRefresh && pageCount > 1) {
                        pageCount--;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isInitProgressBar() && isProgressBarShow()) {
                                dismissProgressBar();
                            }
                            if (isRefresh) {
                                mListView.refreshComplete();
                            }
                            mListView.notifyLoadMoreComplete();
                            showErrorView();
                        }
                    });
                }
            }
        };
        // The offset is (pageCount - 1) * 20 with a page size of 20, so page 3 asks for rooms 40
        // to 59.
        ServiceProvider.getDiyLivesByTag(tagId, (pageCount - 1) * 20, 20, false, mLiveReponse);
    }

    /**
     * Called after both success and failure: it closes the progress bar, rebinds the list, and
     * chooses between the empty view and the list.
     */
    private void showErrorView() {
        if (isInitProgressBar() && isProgressBarShow()) {
            dismissProgressBar();
        }
        if (listDatas == null) {
            return;
        }
        liveAggregateItemAdapter.setDataList(listDatas);
        if (listDatas.size() == 0) {
            //网络错误无数据展示网络错误界面
            if (!Methods.checkNet(getActivity(), false)) {
                mEmptyView.showNetError();
            } else {
                mEmptyView.show(R.drawable.common_ic_wuhaoyou_tuijian, "没有正在直播的" + title + "分类主播哦，稍候再试吧~");
            }
            // Hides the footer so no load-more row shows under the empty message.
            mListView.setHideFooter();
        } else {
            mEmptyView.hide();
        }
        liveAggregateItemAdapter.notifyDataSetChanged();
    }


    /**
     * On refresh the list is emptied first; otherwise rooms are appended in server order, each
     * room id taking a slot in isHashMap with a null value.
     */
    private void parseLiveDataItem(JsonArray jsonArray, boolean isRefresh) {
        if (isRefresh) {
            listDatas.clear();
        }
        if (jsonArray != null && jsonArray.size() > 0) {
            int length = jsonArray.size();
            for (int i = 0; i < length; i++) {
                JsonObject json = (JsonObject) jsonArray.get(i);
                long roomId = json.getNum("live_room_id");
                //去重
                if (!isHashMap.containsKey(roomId)) {
                    isHashMap.put(roomId, null);
                    LiveDataItem item = LiveDataItem.parse(json);
                    // Only rooms with liveState 0 are listed; other rooms still stay in the seen
                    // map, so their repeats on later pages are skipped as well.
                    if (item.liveState == 0) {
                        listDatas.add(item);
                    }
                }
            }
        }
    }

}
