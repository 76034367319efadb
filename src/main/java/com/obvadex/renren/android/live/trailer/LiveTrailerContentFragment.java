/*
 * Shows a scrolling list of live trailer items under a header that pages horizontally through live
 * rooms, both filled from one paged network request. onViewCreated builds the views and fires the
 * first request through getLiveDataFromNet. liveResponse then moves all work onto the UI thread,
 * stores the paging cursor, rebuilds the header pager on refresh responses only, and replaces or
 * appends the list items. Pull-to-refresh resets the cursor and the isRefresh flag before
 * requesting, while load-more keeps both, so the response handler relies on isRefresh being set
 * before each call. The fragment lifecycle starts, pauses and releases the pager's players through
 * the current TrailerTVPageAdapter.
 */
package com.obvadex.renren.android.live.trailer;

import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.live.trailer.adapter.LiveTrailerContentAdapter;
import com.obvadex.renren.android.live.trailer.adapter.TrailerTVPageAdapter;
import com.obvadex.renren.android.live.trailer.data.LiveTrailerItem;
import com.obvadex.renren.android.live.trailer.data.TrailerTVInfo;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.ListViewScrollListener;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

public class LiveTrailerContentFragment extends BaseFragment {

    private BaseActivity mActivity;
    private FrameLayout mContentView;
    private ViewPager TVPager;
    private TextView slideGuideView;
    private LinearLayout indexGuideLayout;
    private List<TrailerTVInfo> trailerTVInfoList = new ArrayList<>();
    private TrailerTVPageAdapter tvPageAdapter;
    private EmptyErrorView mEmptyUtil;
    private View headView;
    private RelativeLayout headContentView;
    public static final String TAG = "LiveTrailerContentFragment";
    private ScrollOverListView liveListView;
    private LiveTrailerContentAdapter liveTrailerContentAdapter = null;
    private List<LiveTrailerItem> liveDataItems = new ArrayList<>();
    /**
     * Set by onRefresh and onMore before a request and read when its response arrives; true means
     * the list is cleared and the header pager is rebuilt.
     */
    private boolean isRefresh = true;
    /**
     * Page size sent with every request.
     */
    private final int COUNT  = 10;
    /**
     * lastId and lastStartTime form the paging cursor the server returns; each request sends them
     * back, and a refresh resets both to 0 so the first page is fetched again.
     */
    private int  lastId = 0;
    private long lastStartTime = 0;
    /**
     * Counts successful responses since the last refresh; it is read only to decide footer
     * visibility on the first page.
     */
    private int page = 1;
    private int mCurrTVIndex = 0;   //正在播放的直播,在第0个位置
    /**
     * Cleared when a response brings no banner items and set again only by a pull-to-refresh.
     */
    boolean isHasMore = true;

    /**
     * Opens this fragment with no arguments, so all state starts from the field defaults.
     */
    public static void show(BaseActivity baseActivity) {
        baseActivity.pushFragment(LiveTrailerContentFragment.class, null, null);
    }


    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = (FrameLayout) inflater.inflate(R.layout.live_aggregate_tag, null);
        mActivity = getActivity();
        return mContentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The adapter stays null until the first non-empty room list arrives, so nothing plays
        // before then; afterwards the page that was selected last starts again.
        if (tvPageAdapter != null) {
            tvPageAdapter.aotuplayKsyPlayer(mCurrTVIndex);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (tvPageAdapter != null) {
            tvPageAdapter.pauseAllKsyPlayer();
        }
    }

    @Override
    public void onDestroy() {
        // Players are released before the base class tears the fragment down.
        if (tvPageAdapter != null) {
            tvPageAdapter.releaseAllKsyPlayer();
        }
        super.onDestroy();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        OpLog.For("Au").lp("Aa").submit();
        // Order matters: initEmptyView needs liveListView from initViews, and initProgressBar must
        // run before the first request so getLiveDataFromNet(true) can show the spinner.
        initViews();
        initEmptyView();
        bindEvent();
        initProgressBar(mContentView);
        getLiveDataFromNet(true);

    }

    private void initViews() {
        //for live
        headView = View.inflate(getActivity(),R.layout.live_trailer_header_live_layout,null);
        headContentView = (RelativeLayout) headView.findViewById(R.id.head_content_view);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headContentView.getLayoutParams();
        // Makes the header content square, as tall as the portrait screen is wide.
        layoutParams.height = Variables.screenWidthForPortrait ;
        TVPager = (ViewPager) headView.findViewById(R.id.live_pager);
        TVPager.setOffscreenPageLimit(3);   //保留当前页左边和右边3页
        slideGuideView = (TextView) headView.findViewById(R.id.guide_view);
        indexGuideLayout = (LinearLayout) headView.findViewById(R.id.index_point_layout);

        liveListView = (ScrollOverListView) mContentView.findViewById(R.id.liveListView);
        liveListView.addHeaderView(headView);
        liveTrailerContentAdapter = new LiveTrailerContentAdapter(mActivity);
        liveListView.setOnPullDownListener(livePulldownListener);
        // The scroll listener is handed the list adapter so it can respond to scrolling of the
        // rows.
        ListViewScrollListener scrollListener = new ListViewScrollListener(liveTrailerContentAdapter);
        liveListView.setOnScrollListener(scrollListener);
        liveListView.setAdapter(liveTrailerContentAdapter);
    }

    private void bindEvent() {
        TVPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The swipe hint disappears after the first page change the user makes.
                if (slideGuideView.getVisibility() == View.VISIBLE) {
                    slideGuideView.setVisibility(View.GONE);
                }
                Log.d("Vincent","mCurrTVIndex = "+mCurrTVIndex);
                // Stops the old page's player before switching; the range check skips the call
                // when the stored index falls outside the current adapter, e.g. index 3 with only
                // 3 pages (0 to 2).
                if (mCurrTVIndex >= 0  &&  mCurrTVIndex <  tvPageAdapter.getCount()){
                    tvPageAdapter.stopKsyPlayer(mCurrTVIndex);
                }
                mCurrTVIndex = position;
                updatePageIndicatePoint();
                //wifi 直接播放当前直播
                if (Methods.checkIsWifi(getActivity())) {
                    tvPageAdapter.aotuplayKsyPlayer(mCurrTVIndex);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void showHeadView() {
        // Activity.runOnUiThread runs the block at once when called on the UI thread, which is
        // where liveResponse calls this from.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                headView.setVisibility(View.VISIBLE);
                headContentView.setVisibility(View.VISIBLE);
            }
        });

    }

    private void hideHeadView() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                headView.setVisibility(View.GONE);
                headContentView.setVisibility(View.GONE);
            }
        });

    }


    /**
     * 展示直播的Guide View，横向滑动
     */
    private void showTVGuideView() {
        // The hint shows at most once: the setting is cleared only when it is actually shown,
        // which needs two or more rooms, so a single-room header leaves the flag for a later
        // visit.
        boolean isNeedShow = SettingManager.getInstance().getIsShowBandTVGuide();
        if (isNeedShow && (trailerTVInfoList != null && trailerTVInfoList.size() > 1)) {
            SettingManager.getInstance().setIsShowBandTVGuide(false);
            slideGuideView.setVisibility(View.VISIBLE);
        } else {
            slideGuideView.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化TV带的indicatePoint
     */
    private void initPageIndicatePoint() {
        // The dots are rebuilt from scratch for two or more rooms; for example 3 rooms give 3
        // ImageViews, the first with no left margin and the others 10 density-scaled pixels apart.
        if (trailerTVInfoList != null && trailerTVInfoList.size() > 1) {
            indexGuideLayout.removeAllViews();
            indexGuideLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < trailerTVInfoList.size(); i++) {
                ImageView imageView = new ImageView(getActivity());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER_VERTICAL;
                if (i != 0) {
                    params.leftMargin = Methods.computePixelsWithDensity(10);
                }
                indexGuideLayout.addView(imageView, params);
            }
        } else {
            indexGuideLayout.setVisibility(View.GONE);
        }
        // Marks the current page even right after a rebuild; with one child or none,
        // updatePageIndicatePoint returns without changing anything.
        updatePageIndicatePoint();
    }

    /**
     * 更新直播带的巡查点
     */
    private void updatePageIndicatePoint() {
        int childCount = indexGuideLayout.getChildCount();
        // A single dot or none needs no highlight.
        if (childCount <= 1) {
            return;
        }
        for (int i = 0; i < childCount; i++) {
            ImageView iv = (ImageView) indexGuideLayout.getChildAt(i);
            // Only the dot at mCurrTVIndex gets the arrow; all others get the normal point.
            if (mCurrTVIndex == i) {
                iv.setImageResource(R.drawable.band_guide_arrow);    //当前直播为箭头
            } else {
                iv.setImageResource(R.drawable.live_banner_point_normal);    //其他为普通点
            }
        }
    }

    private void initEmptyView() {
        mEmptyUtil = new EmptyErrorView(mActivity, mContentView, liveListView);
    }


    /**
     * Called only for refresh responses; a null or empty array hides the header but keeps the
     * previous adapter and room list.
     */
    private void dealTVResponseData(JsonArray liveRoomInfoList) {
        if (liveRoomInfoList != null && liveRoomInfoList.size() > 0) {
            showHeadView();
            trailerTVInfoList.clear();
            for (int i = 0; i < liveRoomInfoList.size(); i++) {
                JsonObject obj = (JsonObject) liveRoomInfoList.get(i);
                TrailerTVInfo info = new TrailerTVInfo();
                info.userName = obj.getString("name");
                // The avatar comes from the nested "userUrls" object rather than a top-level
                // field.
                info.userHeadUrl = obj.getJsonObject("userUrls").getString("main_url");
                info.liveCoverUrl = obj.getString("cover_img_url");
                info.title = obj.getString("title");
                // Numeric JSON fields are read with getNum and narrowed to int.
                info.coverWidth = (int) obj.getNum("cover_img_width");
                info.coverHeight = (int) obj.getNum("cover_img_height");
                info.liveRoomId = (int) obj.getNum("live_room_id");
                info.playerId = (int) obj.getNum("player_id");
                info.watchCount = (int) obj.getNum("viewer_total_count");  //参与有多少人
                info.liveState = (int) obj.getNum("live_state");
                trailerTVInfoList.add(info);
            }
            // A new adapter is made on each rebuild; on pull-to-refresh the old adapter's players
            // were already released in onRefresh.
            tvPageAdapter = new TrailerTVPageAdapter(getActivity());
            tvPageAdapter.setData(trailerTVInfoList);
            TVPager.setAdapter(tvPageAdapter);
            // Starting at page 0 matches onRefresh resetting mCurrTVIndex to 0.
            TVPager.setCurrentItem(0);
            initPageIndicatePoint();
            showTVGuideView();
        } else {
            hideHeadView();
        }
    }

    //外部刷新接口
    @Override
    public void refreshData() {
        // Prefers the list view's own refresh state, then the pull-down listener, and only then
        // resets the cursor and requests directly.
        if (liveListView != null) {
            liveListView.update2RefreshStatus();
        } else if (livePulldownListener != null) {
            livePulldownListener.onRefresh();
        } else {
            isRefresh = true;
            page = 1;
            lastId = 0;
            lastStartTime = 0;
            getLiveDataFromNet(true);
        }

    }


    private void getLiveDataFromNet(boolean isFirstLoading) {
        // The full-screen spinner is used only for the first load; refresh and load-more rely on
        // the list's own header and footer indicators.
        if (isInitProgressBar() && isFirstLoading) {
            showProgressBar();
        }
        // The cursor and COUNT select which slice of items the server returns; liveResponse
        // receives the result.
        ServiceProvider.getPgcTVBannerList(lastId,COUNT,lastStartTime,liveResponse,false);
    }

    private INetResponse liveResponse = new INetResponse() {
        @Override
        public void response(INetRequest req, JsonValue obj) {
            // All view changes run on the UI thread, since the callback may not arrive there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A response that is not a JSON object is ignored, so no view state changes.
                    if (obj instanceof JsonObject) {
                        JsonObject jsonObject = (JsonObject) obj;
                        if (Methods.noError(req, jsonObject)) {
                            Methods.logInfo(TAG, jsonObject.toJsonString());
                            // The cursor advances on every successful response, whether it came
                            // from a refresh or a load-more.
                            lastId = (int) jsonObject.getNum("lastId");
                            lastStartTime = jsonObject.getNum("lastStartTime");
                            // Load-more responses leave the header pager as it is.
                            if (isRefresh) {
                                JsonArray liveRoomInfoList = jsonObject.getJsonArray("liveRoomInfoList");
                                dealTVResponseData(liveRoomInfoList);
                            }
                            JsonArray liveBannerInfoList = jsonObject.getJsonArray("liveBannerInfoList");
                            // A null or empty banner list both mean no more pages; e.g. a response
                            // with 0 items sets isHasMore to false and switches the footer to its
                            // no-more state.
                            if(liveBannerInfoList == null){
                                isHasMore = false;
                            } else if(liveBannerInfoList != null && liveBannerInfoList.size() == 0){
                                isHasMore = false;
                            }
                            // On refresh the old items are cleared first; otherwise new items are
                            // added after the existing ones.
                            parseLiveDataItem(liveBannerInfoList,isRefresh);
                            if (isInitProgressBar() && isProgressBarShow()){
                                dismissProgressBar();
                            }
                            if(isRefresh){
                                liveListView.refreshComplete();
                            }
                            // The same list instance is handed over each time, now holding both
                            // old and new items.
                            liveTrailerContentAdapter.setDataList(liveDataItems);
                            if(isHasMore ){
                                liveListView.setShowFooter();
                            } else{
                                liveListView.enableAutoFetchMore(false,1);
                                liveListView.setShowFooterNoMoreComments();
                            }
                            liveListView.notifyLoadMoreComplete(R.string.live_trailer_partner_info,R.string.load_more_item_layout_1);
                            // Passing false shows the empty-data placeholder only if no items were
                            // loaded at all.
                            showErrorView(false);
                            if(liveBannerInfoList != null){
                                // A first page of 5 items or fewer hides the footer; e.g. 4 items
                                // with page 1 gives GONE, and a later page of 3 items, page 2,
                                // gives VISIBLE.
                                if (liveBannerInfoList.size() <=5 && page == 1){
                                    liveListView.setFooterViewVisible(View.GONE);
                                }  else {
                                    liveListView.setFooterViewVisible(View.VISIBLE);
                                }
                            }
                            // Incremented after the footer check so that only the first response
                            // after a refresh sees page 1.
                            page++;
                        } else {
                            //网络回来出错
                            if (isInitProgressBar() && isProgressBarShow()) {
                                dismissProgressBar();
                            }
                            if (isRefresh) {
                                liveListView.refreshComplete();
                            }
                            liveListView.notifyLoadMoreComplete();
                            // The network error view appears only when the list is empty;
                            // otherwise the error view is hidden.
                            showErrorView(true);   //显示网络错误
                            // A failed load-more keeps the existing rows on screen, so a
                            // network-error toast is the only feedback; failed refreshes skip the
                            // toast.
                            if(!isRefresh && Methods.isNetworkError(jsonObject)){
                                Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.network_exception), false);
                            }
                        }
                    }
                }
            });

        }
    };

    private ScrollOverListView.OnPullDownListener livePulldownListener = new ScrollOverListView.OnPullDownListener() {

        @Override
        public void onRefresh() {
            // The pager will be replaced by the response, so every player is released first and
            // the index goes back to page 0.
            if(tvPageAdapter != null){
                tvPageAdapter.releaseAllKsyPlayer();  //刷新都停止全部播放
            }
            mCurrTVIndex = 0;
            isRefresh = true;
            page = 1;
            lastId = 0;
            lastStartTime = 0;
            // Resetting this lets a refresh fetch more pages again after an earlier load-more
            // reached the end.
            isHasMore = true;
            getLiveDataFromNet(false);
        }


        @Override
        public void onMore() {
            // Keeps the cursor so the server continues after the last item received, and keeps the
            // header as it is.
            isRefresh = false;
            getLiveDataFromNet(false);
        }
    };


    private void showErrorView(boolean isNetWorkError) {
        // The placeholder appears only when no items are loaded; whenever items exist it is hidden
        // whatever the error.
        if (liveDataItems.size() == 0) {
            if (isNetWorkError) {
                mEmptyUtil.showNetError();
                // The footer is hidden in both empty cases so it does not show beneath the
                // placeholder.
                liveListView.setHideFooter();
            } else {
                mEmptyUtil.show(R.drawable.live_trailer_zero, R.string.live_trailer_no_num_tip);
                liveListView.setHideFooter();
            }
        } else {
            mEmptyUtil.hide();
        }
    }

    private void parseLiveDataItem(JsonArray data,boolean isRefresh) {
        if (isRefresh ){
            liveDataItems.clear();
        }
        if (data != null && data.size() > 0) {
            int size = data.size();
            for (int i = 0; i < size; i++) {
                // Each array element is cast to JsonObject and parsed by LiveTrailerItem.parse; a
                // null or empty array adds nothing.
                LiveTrailerItem liveTrailerItem = LiveTrailerItem.parse((JsonObject)data.get(i));
                liveDataItems.add(liveTrailerItem);
            }
        }
    }

}
