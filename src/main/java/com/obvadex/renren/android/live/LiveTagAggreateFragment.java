/*
 * Shows a paged list of live rooms for one tag, with a header button that subscribes to or
 * unsubscribes from that tag. onViewCreated reads the tag from the arguments and builds the views
 * and the three response handlers. It then fires one batch that fetches both the subscription
 * state and the first page. Pull-down refresh resets page to 1 and repeats that batch, while
 * load-more fetches only the next page. Each handler posts its UI work through runOnUiThread, and
 * shared fields (page, isRefresh, isSubscribed, liveDataItems) carry state between requests and
 * callbacks.
 */
package com.obvadex.renren.android.live;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.live.util.LiveMethods;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.ListViewScrollListener;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.net.INetResponseWrapper;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播聚合标签页面
 */
public class LiveTagAggreateFragment extends BaseFragment {
    /**
     * Values for the "from" argument, mapped to statistics codes in initStatics; any other value
     * logs a null lp.
     */
    public static final int FROM_LIVE_AGGREATE = 1;
    public static final int FROM_NEWS_FEED = 2;
    private int tagId;
    private String tagName;
    private ScrollOverListView liveListView;
    private LiveAggregateCommonItemAdapter liveAggregateItemAdapter = null;
    private List<LiveDataItem> liveDataItems = new ArrayList<LiveDataItem>();
    private INetResponse liveResponse;
    private INetResponse subResponse;
    private INetResponse subscribeResponse;
    private TextView rightView;
    private boolean isRefresh = false;
    /**
     * Page size, used both as the request limit and to compute the offset (page - 1) * COUNT.
     */
    private final int COUNT = 10;
    /**
     * One-based number of the next page to request; reset to 1 on refresh and incremented after
     * each successful list response.
     */
    private int page = 1;
    private String subscribed;
    private String unSubscribed;
    private boolean isSubscribed = false;
    private FrameLayout mContentView;

    private EmptyErrorView mEmptyUtil;
    private BaseActivity mActivity;
    private int from = 0;
    /**
     * Packs the tag and entry point into the argument bundle that getExtras reads back under the
     * same keys, then pushes this fragment onto the activity.
     */
    public static void show(BaseActivity activity,int tagId,String tagName,int from){
        Bundle bundle = new Bundle();
        bundle.putInt("tagId", tagId);
        bundle.putString("tagName", tagName);
        bundle.putInt("from", from);
        activity.pushFragment(LiveTagAggreateFragment.class, bundle, null);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = (FrameLayout) inflater.inflate(R.layout.live_aggregate_tag, null);
        mActivity = getActivity();
        return mContentView;
    }

    /**
     * Order matters: initResponse must run before initData, which passes the response objects to
     * the requests. initProgressBar must also precede initData, whose isInitProgressBar check
     * would otherwise skip the spinner.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        getExtras();
        intResources();
        initViews();
        initEmptyView();
        initResponse();
        initProgressBar(this.mContentView);
        initData(true);
        this.setTitle(tagName);
        initStatics();
    }


    private void getExtras(){
        if(args!=null){
            tagId = args.getInt("tagId");
            tagName = args.getString("tagName");
            from = args.getInt("from");
        }
    }

    private void initStatics(){
        String lp = null;
        if(from == FROM_LIVE_AGGREATE){
            lp = "Ab";
        }else if(from == FROM_NEWS_FEED){
            lp = "Aa";
        }
        OpLog.For("Bp").lp(lp).rp(tagName).submit();
    }

    private void intResources(){
        subscribed = mActivity.getResources().getString(R.string.live_aggreate_tag_subscribed);
        unSubscribed = mActivity.getResources().getString(R.string.live_aggreate_tag_unSubscribed);
    }

    @Override
    public String onSetTitleString() {
        return tagName;
    }

    /**
     * The button starts INVISIBLE and is shown only once subResponse reports the current
     * subscription state, so it cannot be clicked with an unknown state.
     */
    @Override
    public View getRightView(Context context, ViewGroup container) {
        rightView = new TextView(context);
        rightView.setTextSize(14);
        rightView.setGravity(Gravity.CENTER);
        rightView.setText("订阅");
        rightView.setTextColor(RenrenApplication.getContext().getResources().getColorStateList(R.color.common_font_white_selector));
        rightView.setBackgroundResource(R.drawable.common_btn_blue_selector);
        int sub_width = getResources().getDimensionPixelSize(R.dimen.list_relation_width);
        int sub_height = getResources().getDimensionPixelSize(R.dimen.list_relation_height);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(sub_width,sub_height);
        lp.rightMargin = DisplayUtil.dip2px(10);
        rightView.setLayoutParams(lp);
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unsubscribing asks for confirmation and sends 1 as the second argument;
                // subscribing sends 0 without a dialog. Both share subscribeResponse, which flips
                // the local state on success.
                if(isSubscribed){
                    new RenrenConceptDialog.Builder(getActivity())
                            .setMessage(R.string.live_aggreate_unSubscribed_dialog)
                            .setPositiveButton(R.string.news_dialog_positive_btn_text, new View.OnClickListener() {
                                public void onClick(View v) {
                                    ServiceProvider.subscribeTag(tagId, 1, false, subscribeResponse);
                                }
                            })
                            .setNegativeButton("取消", null)
                            .setCanceledOnTouchOutside(false).create().show();
                }else{
                    ServiceProvider.subscribeTag(tagId, 0, false, subscribeResponse);
                }
            }
        });
        rightView.setVisibility(View.INVISIBLE);
        return rightView;
    }

    private void initViews() {
        liveListView = (ScrollOverListView)this.mContentView.findViewById(R.id.liveListView);
        liveAggregateItemAdapter = new LiveAggregateCommonItemAdapter(mActivity);
        liveListView.setOnPullDownListener(livePulldownListener);
        ListViewScrollListener listener = new ListViewScrollListener(liveAggregateItemAdapter);
        liveListView.setOnScrollListener(listener);
        liveListView.setAdapter(liveAggregateItemAdapter);

    }

    private void initEmptyView(){
        mEmptyUtil = new EmptyErrorView(mActivity, mContentView, liveListView);
    }

    /**
     * Builds the list, status and subscribe handlers; initData and getLivesFromNet need these
     * before any request is made.
     */
    private void initResponse(){
        liveResponse = new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {
                // Responses that are not a JsonObject are ignored, so neither branch runs for
                // them.
                if(response instanceof JsonObject){
                    final JsonObject data = (JsonObject) response;
                    if (LiveMethods.noError(request, data)) {
                        Methods.logInfo("liveResponseliveResponse", data.toJsonString());
                        long itemCount = data.getNum("total_count", 0);
                        // Uses page before the increment in the UI runnable. With total_count 25,
                        // page 1 gives 25 > 10 (more to load), and page 3 gives 25 > 30 (no more),
                        // which turns off auto fetch and shows the no-more footer.
                        final boolean hasMore = (itemCount > (page * COUNT));
                        final JsonArray array = data.getJsonArray("live_room_info_list");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                parseLiveDataItem(array, isRefresh);
                                page ++;
                                if (isInitProgressBar()&&isProgressBarShow()) {
                                    dismissProgressBar();
                                }
                                if(isRefresh){
                                    liveListView.refreshComplete();
                                }
                                liveAggregateItemAdapter.setDataList(liveDataItems);
                                if(hasMore){
                                    liveListView.setShowFooter();
                                }else{
                                    liveListView.enableAutoFetchMore(false, 1);
                                    liveListView.setShowFooterNoMoreComments();
                                }
                                liveListView.notifyLoadMoreComplete();
                                // Passing false shows the empty placeholder when the list is still
                                // empty, or hides it otherwise.
                                showErrorView(false);
                            }
                        });
                    }else{
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isInitProgressBar()&&isProgressBarShow()) {
                                    dismissProgressBar();
                                }
                                if(isRefresh){
                                    liveListView.refreshComplete();
                                }
                                liveListView.notifyLoadMoreComplete();
                                showErrorView(true);
                                // The network toast appears only on a failed load-more; a failed
                                // refresh or first load relies on the error view instead.
                                if(!isRefresh&&Methods.isNetworkError(data)){
                                    Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.network_exception), false);
                                }
                            }
                        });
                    }
                }
            }
        };
        subResponse = new INetResponseWrapper() {
            @Override
            public void onSuccess(INetRequest request, JsonObject result) {
                if(result!=null){
                    // A result of 1 means subscribed and any other value means not. The button is
                    // then revealed and styled to match.
                    int subResult = (int)result.getNum("result");
                    if(subResult == 1){
                        isSubscribed = true;
                    }else{
                        isSubscribed = false;
                    }
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(rightView.getVisibility()!=View.VISIBLE){
                                rightView.setVisibility(View.VISIBLE);
                            }
                            handleSub(rightView);
                        }
                    });
                }
            }
        };
        subscribeResponse = new INetResponseWrapper() {
            @Override
            public void onSuccess(INetRequest request, JsonObject result) {
                if(result!=null){
                    // Only a result of 1 counts as success, and then the local state is toggled
                    // rather than read from the server. Any other result leaves the state and
                    // button unchanged.
                    int subResult = (int)result.getNum("result");
                    if(subResult == 1){
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(isSubscribed){
                                    isSubscribed = false;
                                }else{
                                    isSubscribed = true;
                                }
                                handleSub(rightView);
                                sendBroadcast();
                            }
                        });
                    }
                }
            }
        };
    }

    /**
     * Restyles the button from isSubscribed: the subscribed label on a grey-text background, or
     * the unsubscribed label in white.
     */
    private void handleSub(TextView mSubBtn){
        if (isSubscribed) {
            mSubBtn.setBackgroundResource(R.drawable.live_aggreate_them_sub_normal);
            mSubBtn.setText(subscribed);
            mSubBtn.setTextColor(Color.rgb(64, 64, 64));
        } else {
            mSubBtn.setBackgroundResource(R.drawable.live_aggreate_them_sub_selected);
            mSubBtn.setText(unSubscribed);
            mSubBtn.setTextColor(Color.rgb(255, 255, 255));
        }
    }

    /**
     * Announces the new state and tag id under a fixed action so other screens can update their
     * own subscription display.
     */
    private void sendBroadcast(){
        Intent intent = new Intent();
        intent.putExtra("subscribed", isSubscribed);
        intent.putExtra("tagId", tagId);
        intent.setAction("com.obvadex.renren.android.SUB_CHANGED_ACTION");
        mActivity.sendBroadcast(intent);
    }

    /**
     * Batches the subscription-state query with the page request, so every full load also re-reads
     * isSubscribed. With page 1 the offset is 0.
     */
    private void initData(boolean showProgress){
        if(isInitProgressBar()&&showProgress){
            showProgressBar();
        }
        ServiceProvider.batchRun(
                ServiceProvider.getIsSubTag(tagId, true, subResponse),
                ServiceProvider.getHotLiveByTag(tagId, (page - 1) * COUNT, COUNT, true, liveResponse));
    }
    /**
     * Prefers the list view's own refresh state. It falls back to the pull-down listener, and only
     * as a last resort resets paging and fetches the list alone.
     */
    @Override
    public void refreshData() {
        if (liveListView != null) {
            liveListView.update2RefreshStatus();
        } else if (livePulldownListener != null) {
            livePulldownListener.onRefresh();
        } else {
            isRefresh = true;
            page = 1;
            getLivesFromNet(true);
        }
    }

    /**
     * Requests only the live list at the current page's offset, for example page 3 gives offset 20
     * and limit 10. The subscription state is left untouched.
     */
    private void getLivesFromNet(boolean showProgress){
        if(isInitProgressBar()&&showProgress){
            showProgressBar();
        }
        ServiceProvider.getHotLiveByTag(tagId,(page - 1) * COUNT, COUNT, false, liveResponse);
    }

    private ScrollOverListView.OnPullDownListener livePulldownListener = new ScrollOverListView.OnPullDownListener() {
        @Override
        public void onRefresh() {
            // Setting isRefresh makes the next response clear liveDataItems instead of appending
            // to it.
            isRefresh = true;
            page = 1;
            initData(false);
        }

        @Override
        public void onMore() {
            // Load-more keeps the current page, which the last successful response already
            // advanced to the next unread page.
            isRefresh = false;
            getLivesFromNet(false);
        }
    };

    /**
     * Only acts on an empty list: a network error shows the retry view, otherwise a no-content
     * placeholder, and both hide the footer. A non-empty list just hides the error view.
     */
    private void showErrorView(boolean networkError){
        if(liveDataItems.size() == 0){
            if(networkError){
                mEmptyUtil.showNetError();
                liveListView.setHideFooter();
            }else{
                mEmptyUtil.show(R.drawable.common_ic_wuhaoyou_tuijian,R.string.load_no_more_comments_item_layout_1);
                liveListView.setHideFooter();
            }
        }else{
            mEmptyUtil.hide();
        }
    }

    /**
     * On refresh the old items are dropped before parsing, so a null or empty array leaves the
     * list empty. Otherwise the new items are appended in server order. Each element is cast to
     * JsonObject.
     */
    private void parseLiveDataItem(JsonArray array,boolean isRefresh){
        if(isRefresh){
            liveDataItems.clear();
        }
        if(array!=null&&array.size()>0 ){
            int size = array.size();
            for (int i = 0;i<size;i++){
                JsonObject object = (JsonObject)array.get(i);
                LiveDataItem item = LiveDataItem.parse(object);
                liveDataItems.add(item);
            }
        }
    }


}
