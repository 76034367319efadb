/*
 * Shows one tag's live rooms as a paged, pull-to-refresh list with a banner carousel, for the tag
 * id given at construction. After the enter animation, initData sends the banner request and the
 * first list request together. Each response reads its JSON in the callback and applies list and
 * banner changes through runOnUiThread, where the adapter is fed. The page counter, the refresh
 * flag and the room-id map are shared by the pull listener and the responses: a pull-down refresh
 * resets page to 1 and clears the map, and each successful list response advances the page. While
 * the fragment is started or resumed, a posted runnable advances the banner every three seconds.
 */
package com.obvadex.renren.android.live.tag;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.base.annotations.ProguardKeep;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.live.LiveDataItem;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.ListViewScrollListener;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveTagPageFragment extends BaseFragment{
    /**
     * Tag whose rooms and banners are requested; it is set only by the constructor.
     */
    private int tagId;
    private int fragmentIndex;
    private ScrollOverListView liveListView;
    private LiveTagAggregateAdaper liveTagAggregateAdaper = null;
    /**
     * Total rooms for the tag as reported by the latest list response; it is compared with page *
     * COUNT to decide whether more pages exist.
     */
    private int roomCount;
    private final int COUNT = 20;//每页数量
    /**
     * One-based number of the next page to fetch; the request offset is (page - 1) * COUNT, so
     * page 3 asks for rows starting at 40.
     */
    private int page;
    /**
     * True for a full reload (initData or pull-down) and false for load-more; the responses use it
     * to replace rather than append rows, to end the pull-down animation, to clear old banners and
     * to decide whether to toast a network error.
     */
    private boolean isRefresh = false;
    private boolean mIsResume = false;
    private EmptyErrorView mEmptyUtil;

    private List<Object> liveDataItems = new ArrayList<Object>();//直播列表
    /**
     * Keys are live_room_id values and the map is used as a set, so a room seen earlier is not
     * added again; onDestroy sets it to null, and the list callback checks for that.
     */
    private Map<Long,Object> isHashMap = new HashMap<>();// 本地去重模块
    /**
     * Inserted whole as a single row of liveDataItems and also passed to the adapter;
     * updateBannerData changes it in place, so it stays the same list object throughout.
     */
    private ArrayList<LiveTagBannerData> bannerDataList = new ArrayList<>(); //直播banner

    private BaseActivity mActivity;
    private LayoutInflater mInflater;
    private RelativeLayout mContentView;

    private  INetResponse liveResponse;
    private  INetResponse bannerResponse;


    private Handler mRollBannerHandler = new Handler();

    public LiveTagPageFragment(int tagId,int fragmentIndex){
        this.page = 1;
        this.fragmentIndex = fragmentIndex;
        this.tagId = tagId;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = (RelativeLayout) inflater.inflate(R.layout.live_tag_video_aggregate_page,  null);
        mActivity = getActivity();
        this.mInflater = inflater;
        return mContentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Order matters: the empty view wraps liveListView, so initViews runs first, and the
        // response objects must exist before onEnterAnimationEnd issues the first request.
        initViews();
        initEmptyView();
        initResponse();
        initProgressBar(mContentView);
    }


    @Override
    public void onEnterAnimationEnd(Animation animation) {
        // Only this first load shows the progress bar; reloads from the pull listener or
        // refreshData do not.
        initData(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsResume = true;
        // Removing before posting leaves a single pending roll even though onStart and onResume
        // both post it.
        liveListView.removeCallbacks(mRollBannerRunnable);
        liveListView.postDelayed(mRollBannerRunnable, 3000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(liveDataItems != null){
            liveDataItems.clear();
        }
        if(bannerDataList != null){
            bannerDataList.clear();
        }
        // Once the map is null, a list response still in flight returns without touching the list.
        if(isHashMap != null){
            isHashMap.clear();
            isHashMap = null;
        }
        //清除轮播定时器
        liveListView.removeCallbacks(mRollBannerRunnable);
    }

    @Override
    public void onStart() {
        super.onStart();
        liveListView.removeCallbacks(mRollBannerRunnable);
        liveListView.postDelayed(mRollBannerRunnable, 3000);
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsResume = false;
        // Stops the carousel while the fragment is in the background; onStart and onResume restart
        // it.
        liveListView.removeCallbacks(mRollBannerRunnable);
    }

    @Override
    public void onStop() {
        super.onStop();
        liveListView.removeCallbacks(mRollBannerRunnable);
    }

    private void initViews(){
        liveListView = (ScrollOverListView) mContentView.findViewById(R.id.liveListView);

        liveTagAggregateAdaper = new LiveTagAggregateAdaper(getCurrentContext());

        // Paging is driven through livePulldownListener's onRefresh and onMore.
        liveListView.setOnPullDownListener(livePulldownListener);

        ListViewScrollListener listener = new ListViewScrollListener(liveTagAggregateAdaper);
        liveListView.setOnScrollListener(listener);
        liveListView.setAdapter(liveTagAggregateAdaper);
    }
    private void initResponse(){
        // Handles every list page: it reads the total room count, works out hasMore, then applies
        // the page on the UI thread. Responses that are not a JsonObject are ignored.
        liveResponse = new INetResponse() {
            public void response(INetRequest req, final JsonValue response) {
                 if(response instanceof JsonObject){
                    final JsonObject obj = (JsonObject)response;
                    if(Methods.noError(req,obj)){
                        final JsonObject diyTagInfoJsonObject = obj.getJsonObject("diyTagInfo");
                        // Read without null checks, so a successful response has to carry
                        // diyTagInfo.tagInfo.
                        final JsonObject tagInfoJsonObject = diyTagInfoJsonObject.getJsonObject("tagInfo");

                        roomCount = (int) tagInfoJsonObject.getNum("roomCount");

                        // Uses page before the increment below: with roomCount 45, page 1 gives 45
                        // > 20 (more), page 2 gives 45 > 40 (more) and page 3 gives 45 > 60 (no
                        // more).
                        final boolean hasMore = roomCount > page * COUNT;

                        // A missing list still advances the page and updates the footer below.
                        final JsonArray liveInfoList = obj.containsKey("liveroomInfoList")
                                ? obj.getJsonArray("liveroomInfoList") : null;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Parsed on the UI thread, and not after onDestroy nulled the map.
                                if (isHashMap == null) {
                                    return;
                                }
                                if (liveInfoList != null) {
                                    parseLiveDataItem(liveInfoList,isRefresh);
                                }
                                // Advances only on success, so a failed load-more asks for the
                                // same offset again.
                                ++page;
                                if (isInitProgressBar() && isProgressBarShow()) {
                                    dismissProgressBar();
                                }
                                if (isRefresh) {
                                    liveListView.refreshComplete();
                                }
                                
                                // Hands over the whole accumulated list, including any banner row.
                                liveTagAggregateAdaper.setDataList(liveDataItems);

                                if (hasMore) {
                                    liveListView.setShowFooter();
                                } else {
                                    // Stops automatic load-more once the count shows that every
                                    // room is listed.
                                    liveListView.enableAutoFetchMore(false, 1);
                                    liveListView.setShowFooterNoMoreComments();
                                }
                                liveListView.notifyLoadMoreComplete();
                                // Hides the empty view when rows exist, or shows the no-lives
                                // message if the list is still empty.
                                showErrorView(false);

                            }
                        });
                    }else{
                        // On failure the current rows and page stay; the error view appears only
                        // when nothing is listed.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isInitProgressBar() && isProgressBarShow()) {
                                    dismissProgressBar();
                                }
                                if (isRefresh) {
                                    liveListView.refreshComplete();
                                }
                                liveListView.notifyLoadMoreComplete();
                                showErrorView(true);
                                // Only load-more failures toast a network error; a refresh relies
                                // on the error view.
                                if (!isRefresh) {
                                    if (Methods.isNetworkError(obj)) {
                                        Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.network_exception), false);
                                    }
                                }
                            }
                        });
                    }
                }
            }
        };

        // Replaces the banner list from tagBannerInfoList and drops entries for which
        // LiveTagBannerData.parse returns null.
        bannerResponse = new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue response) {
                // The cast comes before any check, so the response must be a JsonObject or null.
                JsonObject obj = (JsonObject)response;
                if(Methods.noError(req, obj)){
                    // On a refresh the old banners are cleared first; both updates run on the UI
                    // thread in posting order, so a response without tagBannerInfoList leaves no
                    // banners.
                    if (bannerDataList != null && isRefresh) {
                        updateBannerData(null);
                    }

                    if (obj == null){
                        return;
                    }
                    JsonArray tagBannerInfoList = obj.getJsonArray("tagBannerInfoList");
                    if(tagBannerInfoList == null){
                        return;
                    }
                    final ArrayList<LiveTagBannerData> parsedList = new ArrayList<>();
                    // copyInto fills an array sized to the list, and each element is treated as a
                    // JsonObject.
                    final JsonObject[] bannerInfoJsons = new JsonObject[tagBannerInfoList.size()];
                    tagBannerInfoList.copyInto(bannerInfoJsons);
                    for (final JsonObject object : bannerInfoJsons) {
                        LiveTagBannerData bannerData = LiveTagBannerData.parse(object);
                        if (bannerData != null) {
                            parsedList.add(bannerData);
                        }
                    }
                    updateBannerData(parsedList);
                }


            }
        };
    }
    /** The banner list is shared with the adapter, so it changes on the UI thread only. */
    private void updateBannerData(final List<LiveTagBannerData> data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clearing in place keeps the same list object in the adapter and in any banner
                // row; with null the list is only emptied and setLiveBannerList is not called.
                bannerDataList.clear();
                if (data != null) {
                    bannerDataList.addAll(data);
                    liveTagAggregateAdaper.setLiveBannerList(bannerDataList);
                }
            }
        });
    }

    private void initEmptyView(){
        mEmptyUtil = new EmptyErrorView(mActivity, mContentView,liveListView);
    }

    /**
     * Only an empty list changes the view: isNetError picks the network error over the no-lives
     * message, and either way the footer is hidden. Any rows hide the empty view.
     */
    private void showErrorView(boolean isNetError) {
        if (liveDataItems == null) {
            return;
        }
        if (liveDataItems.size() == 0) {
            if(isNetError){
                mEmptyUtil.showNetError();
                liveListView.setHideFooter();
            }else{
                mEmptyUtil.show(R.drawable.common_ic_wuhaoyou_tuijian,R.string.live_video_no_lives);
                liveListView.setHideFooter();
            }
        } else {
            mEmptyUtil.hide();
        }
    }

    /**
     * The parameter shadows the field and carries its value. A refresh clears the rows first; rows
     * are then appended in response order, skipping room ids already in isHashMap.
     */
    private void parseLiveDataItem(JsonArray liveInfoList, boolean isRefresh){
        if(isRefresh){
            liveDataItems.clear();
            // A new set starts with the banner at row 0, as the adapter places it for a small set;
            // a position left from an earlier larger set would keep the banner out.
            liveTagAggregateAdaper.LIVE_BANNER_POSITION = 0;
        }

        if ( liveInfoList != null && liveInfoList.size() > 0) {
            int size = liveInfoList.size();
            for(int i=0;i< size;i++){
                // 直播列表少于5项且条目数达到banner位置的两倍时，插入banner
                if (liveInfoList.size() < 5 && liveDataItems.size() == liveTagAggregateAdaper.LIVE_BANNER_POSITION*2 &&
                        !Methods.isCollectionEmpty(bannerDataList)){
                    liveDataItems.add(bannerDataList);
                }

                JsonObject mJsonObject = (JsonObject) liveInfoList.get(i);
                long live_room_id = mJsonObject.getNum("live_room_id");
                // Skips ids repeated within this response or carried over from earlier pages; only
                // the key is used.
                if (!isHashMap.containsKey(live_room_id)) {
                    isHashMap.put(live_room_id, null);
                    LiveDataItem item = LiveDataItem.parse(mJsonObject);
                    liveDataItems.add(item);
                }
            }
        }
    }

    /**
     * 轮播图自动滚动
     */
    private Runnable mRollBannerRunnable = new Runnable() {
        @Override
        public void run() {
            // Reposts itself, so one post keeps the carousel moving every 3000 ms until
            // removeCallbacks.
            liveTagAggregateAdaper.addBannerCycle();
            liveListView.postDelayed(mRollBannerRunnable, 3000);
        }
    };


    //列表下拉刷新监听器
    private ScrollOverListView.OnPullDownListener livePulldownListener = new ScrollOverListView.OnPullDownListener() {
        @Override
        public void onRefresh() {
            // Resets to the first page and forgets the seen ids, so the reload can list every room
            // again.
            isRefresh = true;
            page = 1;

            isHashMap.clear();

            initData(false);
        }

        @Override
        public void onMore() {
            // Fetches the page at the current counter without the progress bar; banners are not
            // requested.
            isRefresh = false;
            getLivesFromNet(false);
        }
    };

    @ProguardKeep
    public void returnTop(){
        if(liveListView != null){
            liveListView.setSelection(0);
        }
    }
    @Override
    public void refreshData() {
        // With the list present it switches the list into its refreshing state; otherwise it runs
        // the listener's reset and reload directly.
        if(liveListView != null){
            liveListView.update2RefreshStatus();
        }else{
            if(livePulldownListener != null){
                livePulldownListener.onRefresh();
            }else{
                isRefresh = true;
                page = 1;
                initData(false);
            }
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initData(boolean isShow){
        // Marks the load as a refresh so the list response replaces the rows, then sends the
        // banner and list requests in one batch; the offset comes from page, which only onRefresh
        // and refreshData reset.
        isRefresh = true;
        if(isInitProgressBar() && isShow){
            showProgressBar();
        }
        ServiceProvider.batchRun(
                ServiceProvider.getTagLiveBanner(tagId,bannerResponse,true),
                ServiceProvider.getDiyLivesByTag(tagId, ((page - 1) * COUNT), COUNT,true,liveResponse));
    }

    private void getLivesFromNet(boolean isShow){
        if(isInitProgressBar() && isShow){
            showProgressBar();
        }
        ServiceProvider.getDiyLivesByTag(tagId, ((page - 1) * COUNT), COUNT,false,liveResponse);
    }

    private Context getCurrentContext() {
        // Falls back to the application context when no activity is set; initViews runs after
        // onCreateView has set mActivity, so the adapter normally gets the activity.
        if (mActivity == null) {
            return RenrenApplication.getContext();
        } else {
            return mActivity;
        }
    }

}
