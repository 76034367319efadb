/*
 * Shows one week-star ranking in a multi-column list and loads it through
 * ServiceProvider.getWeekStarRank, with the last-week flag taken from listType. Pull-down refresh,
 * the first view creation and refreshData all lead to getDiscoverWeekStarList. That method sends
 * the request with the shared response callback, so initResponse has to run before the first load.
 * The callback parses the JSON into GiftRankInfo and stores the list in mData. It then posts to
 * the UI thread, which ends the pull state, hides the progress bar, clears isRefresh, hands mData
 * to the adapter and chooses between the list, a no-data hint or a network-error view.
 */
package com.obvadex.renren.android.discover.weekstar;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.annotations.ProguardKeep;
import com.obvadex.renren.android.discover.DiscoverContentListScrollListener;
import com.obvadex.renren.android.discover.weekstar.adapter.WeekStarAdapter;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.gsonbean.GiftRankInfo;
import com.obvadex.renren.android.gsonbean.GiftRankInfoListBean;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.utils.gson.GsonUtils;
import com.obvadex.renren.android.view.pinterestLikeAdapterView.MultiColumnListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.List;

public class DiscoverWeekStarSingleFragment extends BaseFragment {

    public static final String TYPE = "type";
    /**
     * Values stored under TYPE; any value other than 0 requests last week.
     */
    public static final int LIST_TYPE_CURRENT_WEEK = 0;
    public static final int LIST_TYPE_LAST_WEEK = 1;

    private Activity mActivity;
    private FrameLayout contentView;

    private int listType;
    /**
     * Set when a request goes out and cleared only in the response's UI-thread runnable, so loads
     * asked for in between are dropped.
     */
    private boolean isRefresh;  //防止多次调用接口

    private MultiColumnListView multiColumnListView;
    private WeekStarAdapter weekStarAdapter;
    /**
     * Replaced only by a successful parse; after a failed load the earlier list is kept and shown
     * again.
     */
    private List<GiftRankInfoListBean> mData;
    INetResponse response = null;
    private EmptyErrorView mEmptyViewUtil;
    private MultiColumnListView.OnPullDownListener onPullDownListener = new MultiColumnListView.OnPullDownListener() {
        public void onRefresh() {
            getDiscoverWeekStarList();
        }

        // Paging is not used; only pull-down refresh triggers a load.
        public void onMore() {
        }
    };

    public static DiscoverWeekStarSingleFragment newInstance(int type) {
        DiscoverWeekStarSingleFragment weekStarFragment = new DiscoverWeekStarSingleFragment();

        Bundle bundle = new Bundle();
        bundle.putInt(TYPE, type);
        weekStarFragment.args = bundle;
        return weekStarFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBarEnable = false;
        mActivity = getActivity();
        if (args != null) {
            // Falls back to 0, this week, when the key is absent.
            listType = args.getInt(TYPE);
        }
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = (FrameLayout) inflater.inflate(R.layout.discover_week_star_single_layout, container, false);
        mActivity = getActivity();
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initListView();
        initEmptyView();
        // response must exist before getDiscoverWeekStarList below, because that call passes it to
        // the request.
        initResponse();
        if (isInitProgressBar()) {
            showProgressBar();
        }
        getDiscoverWeekStarList();
    }

    private void initListView() {
        multiColumnListView = contentView.findViewById(R.id.discover_week_star_listview);
        FrameLayout.LayoutParams parm = (FrameLayout.LayoutParams) multiColumnListView.getLayoutParams();
        // The 10 dp margins on each side, together with the 10 px-scaled gap set next, make up the
        // 30 dp taken off the screen width for the column size.
        parm.leftMargin = DisplayUtil.dip2px(10);
        parm.rightMargin = DisplayUtil.dip2px(10);

        multiColumnListView.setOffset(Methods.computePixelsWithDensity(10));  //设置瀑布流间隙
        // Each of the two columns gets half of what is left; for example, if dip2px(30) yields 90
        // on a 1080-wide screen, each column is (1080 - 90) / 2 = 495.
        weekStarAdapter = new WeekStarAdapter(getActivity(),
                (Variables.screenWidthForPortrait - DisplayUtil.dip2px(30)) / 2, listType);
        multiColumnListView.setOnPullDownListener(onPullDownListener);
        multiColumnListView.setAdapter(weekStarAdapter);
        DiscoverContentListScrollListener discoverContentListScrollListener = new DiscoverContentListScrollListener(weekStarAdapter);
        multiColumnListView.setOnScrollListener(discoverContentListScrollListener);
        multiColumnListView.setVerticalFadingEdgeEnabled(false);
    }

    private void initEmptyView() {
        mEmptyViewUtil = new EmptyErrorView(getActivity(), contentView);
        initProgressBar(contentView);
    }

    private void initResponse() {
        response = new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue jsonValue) {
                JsonObject jsonObject = (JsonObject) jsonValue;
                boolean hasError = false;
                // A response that fails the error check counts as an error without being parsed.
                if (Methods.noError(request, jsonObject)) {
                    try {
                        // A parse failure is caught and flagged as an error, leaving mData as it
                        // was.
                        GiftRankInfo giftRankInfo = GsonUtils.getGson(jsonObject.toJsonString(), GiftRankInfo.class);
                        mData = giftRankInfo.getGiftRankInfoList();
                        hasError = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                        hasError = true;
                    }
                } else {
                    hasError = true;
                }

                final boolean finalIsErr = hasError;
                // View updates are posted to the UI thread; the error flag is copied into a final
                // local so the runnable can read it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        multiColumnListView.refreshComplete();
                        if (isInitProgressBar() && isProgressBarShow()) {
                            dismissProgressBar();
                        }
                        isRefresh = false;
                        // mData may still be null here when no load has succeeded yet.
                        weekStarAdapter.setData(mData);
                        showErrorView(finalIsErr);
                    }
                });
            }
        };
    }

    private void showErrorView(boolean hasError) {
        // A null or empty list shows the network-error view if the last load failed, otherwise the
        // no-data hint, and hides the list footer; any data hides the empty view even after a
        // failed reload.
        if (mData == null || mData.size() == 0) {
            if (hasError) {
                mEmptyViewUtil.showNetError();
            } else {
                mEmptyViewUtil.show(R.drawable.icon_no_data_hint, "暂时还没有数据");
            }
            multiColumnListView.setHideFooter();
        } else {
            mEmptyViewUtil.hide();
        }
    }

    private void getDiscoverWeekStarList() {
        // Skip while a request is still pending.
        if (isRefresh) {
            return;
        }
        isRefresh = true;
        // listType 0 passes false for the last-week flag; every other value passes true.
        ServiceProvider.getWeekStarRank(0, 1, listType == 0 ? false : true, false, response);
    }

    @Override
    public void refreshData() {
        super.refreshData();
        if (multiColumnListView != null) {
            // With the list built, re-attach the adapter and put the list into its refresh state;
            // before the view exists, load through the pull-down listener instead.
            multiColumnListView.setAdapter(weekStarAdapter);
            multiColumnListView.update2RefreshStatus();
        } else if (onPullDownListener != null) {
            onPullDownListener.onRefresh();
        } else {
            getDiscoverWeekStarList();
        }
    }

    @ProguardKeep
    public void returnTop() {
        if (multiColumnListView != null) {
            // Re-attach the adapter, then scroll back to the first item.
            multiColumnListView.setAdapter(weekStarAdapter);
            multiColumnListView.setSelection(0);
        }
    }

    @Override
    public boolean createNew(Bundle bundle) {
        return false;
    }
}
