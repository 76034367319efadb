/*
 * Shows a gift-star ranking: it builds a header label, a pull-down list backed by
 * DiscoverGiftStarRankAdapter, an empty/error view and a progress bar, then requests the data
 * through ServiceProvider.getGiftStar. Every request, whether first load, pull-down or load-more,
 * reports to the single giftStarResponse, which must exist before the first request goes out.
 * Pull-down and load-more only set isRefresh, which decides whether parsing replaces or appends to
 * discoverGiftStarInfos. Results and errors are applied on the UI thread, ending with the list
 * handed to the adapter and the empty view shown or hidden.
 */
package com.obvadex.renren.android.discover;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.ListViewScrollListener;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

public class DiscoverGiftStarFragment extends BaseFragment {
    private Activity mActivity;
    private EmptyErrorView mEmptyViewUtil;
    private ScrollOverListView discoverGiftStarList;
    private DiscoverGiftStarRankAdapter discoverGiftStarRankAdapter;
    private ListViewScrollListener scrollListener;
    /**
     * Holds the entries gathered from responses; the adapter receives this list after each
     * successful response.
     */
    private List<DiscoverGiftStarInfo> discoverGiftStarInfos = new ArrayList<DiscoverGiftStarInfo>();
    private FrameLayout contentView;
    protected INetResponse giftStarResponse = null;
    /**
     * True means the next parse clears the entries before adding the new ones.
     */
    private boolean isRefresh = false;

    public static DiscoverGiftStarFragment newInstance(){
        return new DiscoverGiftStarFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag already holds its value during the base class's
        // creation.
        titleBarEnable = false;
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contentView = (FrameLayout) inflater.inflate(R.layout.discover_onlinestar_layout_singleranking_layout,
                container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initHeaderView();
        initListView();
        initEmptyView();
        // initResponse must run before getGiftStarList, which passes giftStarResponse to the
        // request; in the other order the request would get null.
        initResponse();
        if (isInitProgressBar()) {
            showProgressBar();
        }
        getGiftStarList();
    }

    private void initHeaderView() {
        // The stub is inflated once; a ViewStub is removed from the layout when inflated, so a
        // second inflate on it would fail.
        ViewStub headerStub = (ViewStub) contentView.findViewById(R.id.discover_rank_header);
        headerStub.inflate();
        LinearLayout headerLayout = (LinearLayout) contentView.findViewById(R.id.discover_rank_header_layout);
        // Zero width with weight 1 lets the label fill the header's room, since it is the only
        // weighted child added here.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        TextView textView = new TextView(mActivity);
        textView.setText("周榜");
        textView.setTextSize(13);
        textView.setTextColor(Color.rgb(53, 162, 231));
        textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        headerLayout.addView(textView, params);
    }

    private void initListView() {
        discoverGiftStarRankAdapter = new DiscoverGiftStarRankAdapter(mActivity);
        discoverGiftStarList = (ScrollOverListView) contentView.findViewById(R.id.discover_rank_page_listview);
        discoverGiftStarList.setAdapter(discoverGiftStarRankAdapter);
        discoverGiftStarList.setOnPullDownListener(discoverPulldownListener);
        scrollListener = new ListViewScrollListener(discoverGiftStarRankAdapter);
        discoverGiftStarList.setOnScrollListener(scrollListener);
    }

    private void initEmptyView() {
        mEmptyViewUtil = new EmptyErrorView(getActivity(), contentView);
        initProgressBar(contentView);
    }

    private ScrollOverListView.OnPullDownListener discoverPulldownListener = new ScrollOverListView.OnPullDownListener() {

        // onRefresh sets the flag so the next parse replaces the list, and onMore clears it so the
        // next parse appends. Both send the same request.
        @Override
        public void onRefresh() {
            isRefresh = true;
            getGiftStarList();
        }

        @Override
        public void onMore() {
            isRefresh = false;
            getGiftStarList();
        }
    };

    private void initResponse() {
        giftStarResponse = new INetResponse() {

            @Override
            public void response(INetRequest req, JsonValue response) {
                // A response that is not a JsonObject is dropped, leaving the progress bar and the
                // list states as they are.
                if (response instanceof JsonObject) {
                    JsonObject json = (JsonObject) response;
                    if (Methods.noError(req, json)) {
                        final JsonArray jsonArray = json.getJsonArray("giftLovestStarInfoList");
                        // The flag is read when the response arrives and is passed to parsing.
                        final boolean refresh = isRefresh;
                        // Parsing and the view updates are both posted to the UI thread.
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                parseDiscoverGiftStarData(jsonArray, refresh);
                                if (isInitProgressBar() && isProgressBarShow()) {
                                    dismissProgressBar();
                                }
                                if (isRefresh) {
                                    discoverGiftStarList.refreshComplete();
                                }
                                // After each success the footer reports there is no more data, and
                                // the error view is updated against the new list size.
                                discoverGiftStarRankAdapter.setDataList(discoverGiftStarInfos);
                                discoverGiftStarList.setShowFooterNoMoreComments();
                                discoverGiftStarList.notifyLoadMoreComplete();
                                showErrorView(false);
                            }
                        });
                    } else {
                        // A failed request keeps the existing entries; the network error appears
                        // only if there are none.
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (isInitProgressBar() && isProgressBarShow()) {
                                    dismissProgressBar();
                                }
                                if (isRefresh) {
                                    discoverGiftStarList.refreshComplete();
                                }
                                discoverGiftStarList.notifyLoadMoreComplete();
                                showErrorView(true);
                            }
                        });
                    }
                }
            }
        };
    }

    /**
     * A refresh clears the list even when the array is null or empty, so an empty refresh leaves
     * an empty list. Each element is cast to JsonObject, and entries the parser returns as null
     * are skipped.
     */
    private void parseDiscoverGiftStarData(JsonArray jsonArray, boolean isRefresh) {
        if (isRefresh) {
            discoverGiftStarInfos.clear();
        }
        if (jsonArray != null && jsonArray.size() > 0) {
            int len = jsonArray.size();
            for (int i = 0; i < len; i++) {
                JsonObject object = (JsonObject) jsonArray.get(i);
                DiscoverGiftStarInfo discoverGiftStarInfo = DiscoverGiftStarInfo.parseDiscoverGiftStarInfo(object);
                if (discoverGiftStarInfo != null) {
                    discoverGiftStarInfos.add(discoverGiftStarInfo);
                }
            }
        }
    }

    /**
     * When entries exist, the empty view is hidden whatever isNet says. When there are none, isNet
     * picks the network error or the no-ranking message, and the footer is hidden in both cases.
     */
    private void showErrorView(boolean isNet) {
        if (discoverGiftStarInfos.size() == 0) {
            if (isNet) {
                mEmptyViewUtil.showNetError();
                discoverGiftStarList.setHideFooter();
            } else {
                mEmptyViewUtil.show(R.drawable.common_ic_wuhaoyou_tuijian, R.string.no_ranking_star);
                discoverGiftStarList.setHideFooter();
            }
        } else {
            mEmptyViewUtil.hide();
        }
    }

    private void getGiftStarList() {
        ServiceProvider.getGiftStar(giftStarResponse, false);
    }

    /**
     * Once the list exists, it is put into its own refresh state. Before that, the pull-down
     * handler is called directly, which sets isRefresh and sends the request.
     */
    @Override
    public void refreshData() {
        if (discoverGiftStarList != null) {
            discoverGiftStarList.update2RefreshStatus();
        } else if (discoverPulldownListener != null) {
            discoverPulldownListener.onRefresh();
        } else {
            getGiftStarList();
        }
    }

    @Override
    public boolean createNew(Bundle bundle) {
        return false;
    }
}
