/*
 * Loads and shows the ranking of one gift for one week: type 0 is the current week and type 1 is
 * last week. newInstance puts the type and the gift id into args, and onCreate reads them back.
 * onViewCreated builds the pull-to-refresh list, the empty/error view and the response handler,
 * then calls getListType, which uses isRefresh to keep only one request in flight. The response
 * handler parses the JSON, pads short lists to ten rows, and posts the list update, the progress
 * dismissal and the empty/error state to the UI thread. Pull-down and refreshData both lead back
 * to the same request.
 */
package com.obvadex.renren.android.discover.weekstar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.annotations.ProguardKeep;
import com.obvadex.renren.android.discover.weekstar.adapter.WeekStarGiftDetailAdapter;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.gsonbean.GiftDetailRankInfo;
import com.obvadex.renren.android.gsonbean.GiftWeekRecordListBean;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.gson.GsonUtils;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

/**
 * 周星单榜
 */
public class WeekStarGiftDetailListSingleFragment extends BaseFragment {

    public static final String TYPE = "type";
    public static final int LIST_TYPE_CURRENT_WEEK = 0;
    public static final int LIST_TYPE_LAST_WEEK = 1;

    /**
     * 0 asks for the current week; getListType treats every other value as last week.
     */
    private int listType;
    private String giftId;

    private FrameLayout contentView;
    private ScrollOverListView discoverOnlineStarList;
    private EmptyErrorView mEmptyViewUtil;

    /**
     * Set when a request is sent and cleared in the UI-thread handler, so requests made in between
     * are dropped.
     */
    private boolean isRefresh;
    /**
     * Written by the network callback and read by the UI runnable; replaced only when a response
     * parses without error.
     */
    private List<GiftWeekRecordListBean> mData ;
    private WeekStarGiftDetailAdapter weekStarGiftDetailAdapter ;

    public static WeekStarGiftDetailListSingleFragment newInstance(int weekType, String giftId) {
        WeekStarGiftDetailListSingleFragment fragment = new WeekStarGiftDetailListSingleFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(TYPE, weekType);
        arguments.putString(WeekStarGiftDetailListFragment.BUNDLE_GIFT_ID, giftId);
        // The bundle goes straight into the inherited args field, which onCreate reads.
        fragment.args = arguments;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list has no title bar of its own.
        titleBarEnable = false;
        // Without args, listType stays 0 (current week) and giftId stays null.
        if(args != null){
            listType = args.getInt(TYPE);
            giftId = args.getString(WeekStarGiftDetailListFragment.BUNDLE_GIFT_ID);
        }
    }


    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = (FrameLayout) inflater.inflate(R.layout.fragment_heart_full_week_star, container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initListView();
        initEmptyView();
        // Must run before the first request, because getListType passes the response field to the
        // service.
        initResponse();
        // 初始化 & 展示 loading
        if(isInitProgressBar()){
            showProgressBar();
        }
        // 开始请求数据
        getListType();
    }

    private void initListView() {
        discoverOnlineStarList = (ScrollOverListView) contentView.findViewById(R.id.heart_full_week_star_listview);
        // A pull-down calls onRefresh, which issues the request again.
        discoverOnlineStarList.setOnPullDownListener(discoverPulldownListener);
        weekStarGiftDetailAdapter = new WeekStarGiftDetailAdapter(getActivity()) ;
        discoverOnlineStarList.setAdapter(weekStarGiftDetailAdapter);
    }
    private void initEmptyView(){
        mEmptyViewUtil = new EmptyErrorView(getActivity(), contentView);
        initProgressBar(contentView);
    }

    /**
     * onMore is empty, so there is no load-more; the whole list comes in one response.
     */
    ScrollOverListView.OnPullDownListener discoverPulldownListener = new ScrollOverListView.OnPullDownListener() {

        @Override
        public void onRefresh() {
            getListType();
        }

        @Override
        public void onMore() {
        }
    };

    INetResponse response;
    private void initResponse() {
        response = new INetResponse() {

            @Override
            public void response(INetRequest request, JsonValue response) {
                boolean isErr = false;
                // Assumes the reply is a JSON object.
                JsonObject object = (JsonObject) response;
                if (Methods.noError(request, object)) {
                    try {
                        GiftDetailRankInfo giftDetailRankInfo = GsonUtils.getGson(object.toJsonString(), GiftDetailRankInfo.class);
                        mData = giftDetailRankInfo.getGiftWeekRecordList();

                        // A missing list becomes empty, so that later size checks and padding can
                        // run.
                        if(mData == null){
                            mData = new ArrayList<>() ;
                        }
                        // 不足 10 条时用空条目补齐
                        GiftWeekRecordListBean placeHolder = new GiftWeekRecordListBean();
                        // Counts from 1 to 9 are padded up to ten rows with one shared empty bean.
                        // For example, 3 entries with count 3 get 7 placeholders. A count of 0
                        // adds none, which leaves the list empty and shows the no-data view; a
                        // count of 10 or more also adds none.
                        if(giftDetailRankInfo.getCount() > 0 && giftDetailRankInfo.getCount() < 10){
                            for(int i = mData.size() ; i < 10 ; i++){
                                mData.add(placeHolder);
                            }
                        }
                    } catch (Exception e) {
                        // On a parse failure mData keeps whatever it held before, so old rows can
                        // stay on screen and the error view only shows when the list is empty.
                        isErr = true;
                        e.printStackTrace();
                    }
                } else {
                    // A server error leaves mData unchanged, as in the parse-failure case.
                    isErr = true;
                }
                // Copied into a final local so that the Runnable can capture it.
                final boolean finalIsErr = isErr;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Ends the pull-down animation whether the request succeeded or failed.
                        discoverOnlineStarList.refreshComplete();
                        if(isInitProgressBar() && isProgressBarShow()){
                            dismissProgressBar();
                        }
                        // Releasing the guard here, on the UI thread, allows the next pull-down to
                        // send a request.
                        isRefresh = false;
                        weekStarGiftDetailAdapter.setData(mData);
                        showErrorView(finalIsErr);
                    }
                });
            }
        };
    }

    private void showErrorView(boolean isNetError) {
        // An empty list shows the network-error view if the request failed, and the no-data hint
        // if it succeeded with no rows. The footer is hidden in both cases.
        if(mData == null || mData.size() == 0){
            if(isNetError){
                mEmptyViewUtil.showNetError();
            } else{
                mEmptyViewUtil.show(R.drawable.icon_no_data_hint, "暂时还没有数据");
            }
            discoverOnlineStarList.setHideFooter();
        } else{
            mEmptyViewUtil.hide();
        }
    }


    private void getListType() {
        if (isRefresh) {
            return;
        }
        isRefresh = true;
        // The second argument of the service call is true for last week and false for the current
        // week.
        boolean isCurrentWeek = listType == LIST_TYPE_CURRENT_WEEK;
        ServiceProvider.getWeekStarListByGiftId(giftId, !isCurrentWeek, false, response);
    }


    @Override
    public void refreshData() {
        super.refreshData();
        // Once the list exists, it is put into its refreshing state. Before that, the pull-down
        // handler is called directly, which starts the request.
        if (null != discoverOnlineStarList) {
            discoverOnlineStarList.setAdapter(weekStarGiftDetailAdapter);
            discoverOnlineStarList.update2RefreshStatus();
        } else if(null != discoverPulldownListener){
            discoverPulldownListener.onRefresh();
        } else {
            getListType();
        }
    }

    @ProguardKeep
    public void returnTop() {
        if (null != discoverOnlineStarList) {
            discoverOnlineStarList.setAdapter(weekStarGiftDetailAdapter);
            discoverOnlineStarList.setSelection(0);
        }
    }

    @Override
    public boolean createNew(Bundle bundle) {
        return false;
    }
}
