/*
 * Shows a paged list of fresh-news feed items in a RecyclerView, fetching twenty items per request
 * from the feed service. onCreateView binds the views and builds the adapter, then starts the
 * first request. The adapter's load-more listener asks for later pages. Every reply comes back
 * through the shared response callback, which converts feed_list with parseNewsfeedItems and then
 * updates the adapter on the UI thread. The page field is the only state shared between requests
 * and replies, and it advances only after a page arrives with items.
 */
package com.obvadex.renren.android.freshNews.ui;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.freshNews.adapter.FreshNewsAdapter;
import com.obvadex.renren.android.freshNews.model.FreshNewsBean;
import com.obvadex.renren.android.img.ImageController;
import com.obvadex.renren.android.newsRecommend.view.PageHintStateView;
import com.obvadex.renren.android.newsfeed.NewsfeedContentFragment;
import com.obvadex.renren.android.newsfeed.NewsfeedFactory;
import com.obvadex.renren.android.newsfeed.NewsfeedRequest;
import com.obvadex.renren.android.newsfeed.insert.NewsfeedInsertFactory;
import com.obvadex.renren.android.newsfeed.insert.model.CampusData;
import com.obvadex.renren.android.newsfeed.newsad.NewsAdManager;
import com.obvadex.renren.android.newsfeed.newsad.TanxAd;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

public class FreshNewsFragment extends BaseFragment {
    private RecyclerView rvFreshNews;
    private PageHintStateView stateViewFreshNews;
    /**
     * Next page to request, starting at 1. It is incremented only inside the success runnable, so
     * an empty or failed reply leaves it unchanged and the next load-more asks for the same page
     * again.
     */
    private int page =1;
    /**
     * Created in initRecycleView and handed to the adapter's constructor; the fragment itself adds
     * items only through mAdapter.addData.
     */
    private List<FreshNewsBean> datas ;
    private FreshNewsAdapter mAdapter;

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fresh_news_layout,null);
        // initView must run before initData, because the first request's reply uses mAdapter,
        // which initView creates.
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        rvFreshNews = (RecyclerView) view.findViewById(R.id.rv_fresh_news);
        stateViewFreshNews = (PageHintStateView) view.findViewById(R.id.state_view_fresh_news);
        initRecycleView();
    }

    private void initRecycleView(){
        datas = new ArrayList<>();
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        rvFreshNews.setLayoutManager(manager);
        mAdapter = new FreshNewsAdapter(getActivity(),datas);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Reads the page field at the moment the adapter asks for more, so it already
                // holds the value that the last successful reply incremented.
                requestDatas(page);
            }
        },rvFreshNews);
        rvFreshNews.setAdapter(mAdapter);
        mAdapter.onAttachedToRecyclerView(rvFreshNews);
    }
    private void initData(){
        // The state view is hidden before the first request; empty and error states are shown
        // through the adapter's empty view instead.
        stateViewFreshNews.setViewGoneState();
        requestDatas(page);

    }

    /**
     * Builds a request with a fixed list of feed type codes and the sort-all option, asks for a
     * page of 20 items, and routes the reply to the response field.
     */
    private void requestDatas(int page){
        ServiceProvider.getFeedList(new NewsfeedRequest(0, 0, 0,
                "102,103,104,107,110,502,601,1011,2003,2004,2009,8201,8030,8024,8025,8026,3905,8120,6002,2055,2056,2057,2058,2060,2061,3912,150,701,709,2063,2062,3912,708,1411",
                NewsfeedContentFragment.SORT_OPTION_ALL), page, 20, 0L,
                response, false, false, true, true, null, true);
    }
    /**
     * Handles three outcomes: items to append, an empty or missing feed_list, and an error. Each
     * outcome changes the adapter only inside runOnUiThread, because the adapter must be changed
     * on the main thread. A reply that is not a JsonObject is ignored, and nothing in the UI
     * changes.
     */
    INetResponse response = new INetResponse() {
        @Override
        public void response(INetRequest iNetRequest, JsonValue jsonValue) {
            jsonValue.toJsonString();
            if (jsonValue instanceof JsonObject) {
                JsonObject json = (JsonObject) jsonValue;
                if (Methods.noError(iNetRequest, json)) {
                    JsonArray jsonArray = json.getJsonArray("feed_list");
                    // A null or empty feed_list is treated as having no data, never as an error.
                    if (jsonArray != null && jsonArray.size() > 0) {
                        // Parsing runs before the hop to the UI thread; the list is final so the
                        // runnable can capture it.
                        final List<FreshNewsBean> list = parseNewsfeedItems(jsonArray);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.addData(list);
                                // Page 1 skips loadMoreComplete because no load-more was pending.
                                // Example: page 1 succeeds and page becomes 2; load-more then
                                // fetches page 2, completes it, and page becomes 3.
                                if (page > 1){
                                    mAdapter.loadMoreComplete();
                                }
                                page ++;
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                               // Page 1 still being current means nothing has been shown yet, so a
                               // no-data text view becomes the empty view; otherwise loadMoreEnd
                               // tells the adapter that there are no further pages.
                               if (page == 1){
                                   TextView textView = new TextView(getActivity());
                                   textView.setText("没有数据");
                                   mAdapter.setEmptyView(textView);
                               }else {
                                   mAdapter.loadMoreEnd();
                               }
                            }
                        });
                    }
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Same split for errors: page 1 shows the no-data view, while later
                            // pages call loadMoreFail, so a retry can ask for the same page again.
                            if (page == 1){
                                TextView textView = new TextView(getActivity());
                                textView.setText("没有数据");
                                mAdapter.setEmptyView(textView);
                            }else {
                                mAdapter.loadMoreFail();
                            }
                        }
                    });
                }

            }

        }
    };

    /**
     * Converts each element to a FreshNewsBean with one of three parsers, then drops items by
     * type, subtype, image mode and campus post type. Kept items stay in the server's order. A
     * null or empty array yields an empty list.
     */
    private List<FreshNewsBean> parseNewsfeedItems(JsonArray array) {
        List<FreshNewsBean> freshNewsBeans = new ArrayList<>();
        if (null != array && array.size() > 0) {
            JsonObject[] objects = new JsonObject[array.size()];
            array.copyInto(objects);
            jsonObjectLoop:
            for (int i = 0;
                 i < objects.length;
                 i++) {
                JsonObject itemJsonObject = objects[i];
                FreshNewsBean baseNewsfeedItem;
                // 处理广告
                if (itemJsonObject.containsKey("adzoneid")) {
                    Methods.log(itemJsonObject + "");
                    baseNewsfeedItem = (FreshNewsBean) NewsfeedInsertFactory.parseAdvert(
                            itemJsonObject.getJsonObject("data"));
                    Methods.log((baseNewsfeedItem != null ? baseNewsfeedItem.getType() + " " : "null"));
                    if (baseNewsfeedItem == null) {
                        continue;
                    }
                } else {
                    // The TanxAd parser is used only while the ad manager reports TANX and the
                    // item's type is 55500000; every other item goes to NewsfeedFactory.
                    if (NewsAdManager.getInstance().getStatus() == NewsAdManager.TANX && itemJsonObject.getNum("type") == 55500000L) {
                        baseNewsfeedItem = (FreshNewsBean) TanxAd.parseFeedAd(itemJsonObject);
                    } else {
                        baseNewsfeedItem = NewsfeedFactory
                                .parseNewsfeed(itemJsonObject);
                    }
                }
                // Type 3905 is kept only with subType 1, even when image mode is not 1.
                if (baseNewsfeedItem.getType() == 3905 && baseNewsfeedItem.getSubType() != 1) {
                    continue jsonObjectLoop;
                }
                // 图片模式为 1 时过滤以下类型
                if ((baseNewsfeedItem.getType() == 8030
                        || baseNewsfeedItem.getType() == 8031
                        || baseNewsfeedItem.getType() == 8026
                        || baseNewsfeedItem.getType() == 3901
                        || baseNewsfeedItem.getType() == 3902
                        || baseNewsfeedItem.getType() == 3906
                        || baseNewsfeedItem.getType() == 8120
                        || baseNewsfeedItem.getType() == 3905)
                        && ImageController.getInstance().getImageMode() == 1) {
                    continue;
                }
                if ((baseNewsfeedItem.getType() == 34200000
                        || baseNewsfeedItem.getType() == 34000000
                        || baseNewsfeedItem.getType() == 32100000
                        || baseNewsfeedItem.getType() == 34400000
                        || baseNewsfeedItem.getType() == 32300000
                        || baseNewsfeedItem.getType() == 34600000
                        || baseNewsfeedItem.getType() == 34800000
                        || baseNewsfeedItem.getType() == 37200000
                        || baseNewsfeedItem.getType() == 41100000)
                        && ImageController.getInstance().getImageMode() == 1) {
                    continue;
                }
                // 以下类型只保留子类型为 1 的条目
                if ((baseNewsfeedItem.getType() == 3901
                        || baseNewsfeedItem.getType() == 3904
                        || baseNewsfeedItem.getType() == 8120
                        || baseNewsfeedItem.getType() == 34200000)
                        && baseNewsfeedItem.getSubType() != 1) {
                    continue;
                }

                // Type 3906 needs a subType from 1 to 6 inclusive; 0 or 7 is dropped.
                if (baseNewsfeedItem.getType() == 3906
                        && (baseNewsfeedItem.getSubType() > 6 || baseNewsfeedItem.getSubType() < 1)){
                    continue;
                }

                // 3906 只保留其中帖子类型均为 1 或 2（或为空）的条目
                if (baseNewsfeedItem.getType() == 3906) {
                    // A null campus list, or null entries inside it, do not cause a drop; one
                    // non-null entry with a postType other than 1 or 2 drops the whole item.
                    ArrayList<CampusData> list = baseNewsfeedItem.getInsertCampusList();
                    if (list!=null) {
                        boolean isDelete = false;
                        for (CampusData data : list){
                            if (data != null && data.postType != 1L && data.postType != 2L){
                                isDelete = true;
                                break;
                            }
                        }
                        if (isDelete){
                            continue jsonObjectLoop;
                        }
                    }
                }
                // Only items that passed every filter reach here.
                freshNewsBeans.add(baseNewsfeedItem);
            }
        }
        return freshNewsBeans;
    }
}
