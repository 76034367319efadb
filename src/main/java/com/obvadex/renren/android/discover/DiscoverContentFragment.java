/*
 * Runs the discover screen: a multi-column feed whose list header holds a rotating banner, a
 * horizontal tag strip and a category filter strip, with a second copy of the filter strip pinned
 * over the list. When the enter animation ends, the screen shows the cached feed, gets a location
 * fix if needed and then refreshes. A refresh sends one batch of requests (categories on the first
 * pass, the first feed page, banners and tags), and each response callback fills its own list and
 * rebuilds its views on the UI thread. The flags isRefresh, isLoadMore and isChangeFilter tell the
 * feed callback and operationView which kind of load has just finished. A Handler moves the banner
 * on every three seconds between onStart and onStop, and the scroll listener calls operate to swap
 * the two filter strips.
 */
package com.obvadex.renren.android.discover;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.base.annotations.BackTop;
import com.obvadex.renren.android.base.annotations.ProguardKeep;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.lbs.baidu.location.BDMapLocationImpl;
import com.obvadex.renren.android.photo.stamportaggather.PhotoStampOrTagGatherFragment;
import com.obvadex.renren.android.publisher.bean.PlacePoiBean;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.JasonFileUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.BannerViewPagerAdapter;
import com.obvadex.renren.android.view.pinterestLikeAdapterView.MultiColumnListView;
import com.obvadex.renren.android.webview.BaseWebViewFragment;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The BackTop annotation names returnTop as a string, so renaming that method means changing this
 * value as well.
 */
@BackTop(method = "returnTop")
public class DiscoverContentFragment extends BaseFragment implements
        MultiColumnListView.OnPullDownListener, InnerViewPager.OnSingleTouchListener, DiscoverContentListScrollListener.OperateTitleBarListener {
    private LayoutInflater mInflater;
    private FrameLayout rootView;
    private EmptyErrorView mEmptyViewUtil;
    private DiscoverContentListAdapter mAdapter;
    private MultiColumnListView mListView;
    private ArrayList<DiscoverContentFeedModel> dataList = new ArrayList<>();
    /**
     * Set when a first page is being fetched, by a pull-to-refresh or a filter click;
     * operationView clears it once the response has been applied.
     */
    private boolean isRefresh = false;
    /**
     * Set by onMore so that parseData appends to dataList instead of replacing it; operationView
     * clears it after the adapter has been updated.
     */
    private boolean isLoadMore = false;
    /**
     * Set by parseData only when the server's has_more equals 1; operationView uses it to choose
     * between the loading footer and the no-more footer.
     */
    private boolean hasMore = false;
    /**
     * Marks a feed load started by a category click; such pages are not written to the cache, and
     * operationView scrolls the filter strip back under the title bar.
     */
    private boolean isChangeFilter = false;
    /**
     * Makes the first onRefresh also fetch the category list; it is cleared right away, so later
     * refreshes fetch categories only while that list is empty.
     */
    private boolean isGetCategory = true;
    /**
     * Feed paging is offset based: onRefresh and filter clicks reset offset to 0, and each onMore
     * moves it on by pageSize, so pages start at 0, 20, 40 and so on.
     */
    private int pageSize = 20;
    private int offset = 0;
    /**
     * Sent with every feed request; a filter click whose categoryId already equals this value is
     * ignored, so the starting value 0 counts as already selected.
     */
    private int category_id = 0;

    private View mBannerHeader;
    private InnerViewPager mBannerPager;
    /**
     * Raw pager position. It only grows while the banner auto-rolls and is reduced modulo the real
     * banner count wherever a banner or dot index is needed, e.g. position 7 with 3 banners gives
     * index 1.
     */
    private int mCurrentIndex;
    private DiscoverBannerAdapter bannerAdapter;

    private TextView mBannerTitleText;
    private TextView mBannerDateText;//日期
    private ArrayList<DiscoverBannerData> bannerDataList = new ArrayList<>();
    /**
     * Given in dp and turned into pixels once in initView; it is then used as the left padding
     * between banner dots.
     */
    private int pointOffset = 10;
    //标签队列
    private LinearLayout mLabelTitleLayout;
    private LinearLayout mLabelListLayout;
    private View mLabelMainLayout;
    private View mDiscoverLabelDividerTop;
    private ArrayList<DiscoverLabelDataModel> mLabelList = new ArrayList<>();

    private RadioGroup mBannerPoint;
    private FrameLayout mPagerLayout;
    private LinearLayout.LayoutParams mPagerLayoutPs;
    private int currentX;
    private int currentY;
    /**
     * The filter label that counts as selected; the click handler and the first entry built in
     * showContentTypeFilter set it.
     */
    private TextView lastTextView;
    /**
     * Selected filter name; updateFilterStatus highlights an entry by comparing its text with this
     * name, not by category id.
     */
    private String currentCategoryName = "";

    private ArrayList<DiscoverContentCategoryDataModel> mContentTypeFilterNames =
            new ArrayList<DiscoverContentCategoryDataModel>();
    private LinearLayout mContentTypeFilterLayout;
    private LinearLayout mContentTypeFilterLayoutTop;
    /**
     * Status bar plus 50 dp in pixels; operationView uses it as the line at which the inline
     * filter strip counts as hidden under the title bar.
     */
    private int barHeight = Variables.statusBarHeight + Methods.computePixelsWithDensity(50);
    private int padding10Dp = Methods.computePixelsWithDensity(10);
    private int padding15Dp = Methods.computePixelsWithDensity(15);
    /**
     * Coordinates are held as degrees times one million; updateLocation scales a fix such as 39.9
     * to 39900000 before a refresh sends it with each feed request.
     */
    private long mLatitude = Variables.latitude;
    private long mLongitude = Variables.longitude;
    private BDMapLocationImpl mBDMapLocation;

    /**
     * Window position of the inline filter strip as measured by showLabelList; only the y value is
     * used, after it has been shifted up by the bar height and another 50 dp.
     */
    private int[] titleOriginLocation = new int[2];
    /**
     * Inline filter strip inside the list header; scrollViewTop is the pinned copy above the list.
     * operate shows only one of them at a time.
     */
    private HorizontalScrollView scrollViewTitle;
    private HorizontalScrollView scrollViewTop;

    /**
     * Keeps the first root view across calls, creates the location helper and inflates the banner
     * header detached so that initView can add it as a list header.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = (FrameLayout) inflater.inflate(R.layout.discover_content_layout, container);
        }
        mBDMapLocation = new BDMapLocationImpl(getActivity().getApplicationContext());
        mInflater = inflater;
        mBannerHeader = mInflater.inflate(R.layout.discover_content_banner_header, null);
        initProgressBar(rootView);
        // The progress bar stays up until the feed callback or a cached page dismisses it.
        if (isInitProgressBar()) {
            showProgressBar();
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    /**
     * Wires the list, its header and all header widgets together. It must run before any response
     * arrives, because the callbacks and operationView use these fields without null checks.
     */
    private void initView() {

        mAdapter = new DiscoverContentListAdapter(getActivity());
        mListView = (MultiColumnListView) rootView.findViewById(R.id.content_list);
        // The banner header is added before setAdapter, so the list's first header rows are this
        // view; operationView relies on that when it scrolls by header count.
        mListView.addHeaderView(mBannerHeader);
        mListView.setOnPullDownListener(this);
        mListView.setOffset(Methods.computePixelsWithDensity(5));
        mListView.setAdapter(mAdapter);
        DiscoverContentListScrollListener scrollListener;
        // The scroll listener is kept here so that it can be given this fragment as bar listener
        // and the inline filter strip once initContentFilter has created it.
        mListView.setOnScrollListener(scrollListener = new DiscoverContentListScrollListener(mAdapter));
        mListView.setVerticalFadingEdgeEnabled(false);
        mListView.setItemsCanFocus(true);
        mListView.setFooterDividersEnabled(false);
        mListView.setDivider(null);
        mListView.setSelector(R.drawable.transparent_list_item_selector);
        // Shows the no-network and no-content states over the list.
        mEmptyViewUtil = new EmptyErrorView(getActivity(), rootView, mListView);

        mBannerPager = (InnerViewPager) mBannerHeader.findViewById(R.id.discover_content_banner_pager);
        mBannerPoint = (RadioGroup) mBannerHeader.findViewById(R.id.discover_content_header_point);

        mBannerTitleText = (TextView) mBannerHeader.findViewById(R.id.banner_activity_title_text);
        mBannerDateText = (TextView) mBannerHeader.findViewById(R.id.banner_date_text);

        bannerAdapter = new DiscoverBannerAdapter(getActivity());
        // Changes the dp value into pixels in place, so the dots built later in initRadio are
        // padded in pixels.
        pointOffset = Methods.computePixelsWithDensity(pointOffset);

        mBannerPager.setAdapter(bannerAdapter);
        mBannerPager.setOnSingleTouchListener(this);

        mPagerLayout = (FrameLayout) mBannerHeader.findViewById(R.id.pager_layout);
        mPagerLayoutPs = (LinearLayout.LayoutParams) mPagerLayout.getLayoutParams();
        // Only page selection matters here: it moves the dot highlight, restarts the roll timer
        // and shows the title of the banner that is now on screen.
        mBannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                // The adapter may report more pages than there are banners, so the position is
                // folded into the real range; with 4 banners, position 10 maps to index 2.
                int index = position % bannerAdapter.getRealCount();
                // Guards against a bannerDataList that is shorter than the adapter's real count,
                // for example while a new banner list is being applied.
                if (index < 0 || index >= bannerDataList.size()) {
                    return;
                }

                // The dots are the ImageViews that initRadio built, one for each banner, in the
                // same order.
                for (int i = 0; i < mBannerPoint.getChildCount(); i++) {
                    ImageView imageView = (ImageView) mBannerPoint.getChildAt(i);
                    if (i == index) {
                        imageView.setImageResource(R.drawable.discover_banner_point_selected);
                    } else {
                        imageView.setImageResource(R.drawable.discover_banner_point_normal);
                    }
                }
                // The raw position is stored, not the folded index, so that the roll runnable
                // continues from the page the user swiped to.
                mCurrentIndex = position;
                //重置定时器
                mRollBannerHandler.removeCallbacks(mRollBannerRunnable);
                // A manual swipe cancels the pending automatic step and waits a full three seconds
                // again before the next one.
                mRollBannerHandler.postDelayed(mRollBannerRunnable, 3 * 1000);
                setText(bannerDataList.get(index));
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        mLabelTitleLayout = (LinearLayout) mBannerHeader.findViewById(R.id.discover_label_title_view);
        mLabelMainLayout = mBannerHeader.findViewById(R.id.discover_label_scroll_view);
        mLabelListLayout = (LinearLayout) mBannerHeader.findViewById(R.id.discover_label_list_layout);
        mDiscoverLabelDividerTop = mBannerHeader.findViewById(R.id.discover_label_divider_top);
        View moreBtn = mBannerHeader.findViewById(R.id.discover_label_title_more);
        // Opens the hot tag gather screen after logging the tap; CLEAR_TOP reuses an instance that
        // is already on the back stack instead of stacking a new one.
        moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpLog.For("Bi").lp("Aa").submit();
                Intent intent = new Intent(getActivity(), DiscoverTagHotGatherActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        // The filter strips must exist before the scroll listener is given the inline one as its
        // acView.
        initContentFilter();
        scrollListener.setBarListener(this);
        scrollListener.acView = scrollViewTitle;
    }

    /**
     * Inflates the filter stub twice, once in the list header and once in the root view. Each
     * lookup of the same ids runs inside its own parent, which keeps the two strips apart. The
     * pinned copy starts hidden and gets the padding that matches its position.
     */
    private void initContentFilter() {

        ((ViewStub) mBannerHeader.findViewById(R.id.discover_content_filter_header)).inflate();
        scrollViewTitle = (HorizontalScrollView) mBannerHeader.findViewById(R.id.discover_content_type_filter_layout_scroll);
        mContentTypeFilterLayout = (LinearLayout) mBannerHeader.findViewById(R.id.discover_content_type_filter_layout);

        ((ViewStub) rootView.findViewById(R.id.discover_content_filter_header_top)).inflate();
        scrollViewTop = (HorizontalScrollView) rootView.findViewById(R.id.discover_content_type_filter_layout_scroll);
        mContentTypeFilterLayoutTop = (LinearLayout) rootView.findViewById(R.id.discover_content_type_filter_layout);
        mContentTypeFilterLayoutTop.setPadding(padding10Dp, padding15Dp, padding10Dp, padding10Dp);
        mContentTypeFilterLayoutTop.setVisibility(View.GONE);
    }

    /**
     * Rebuilds one filter strip from mContentTypeFilterNames on the UI thread. The category
     * callback calls it for the inline strip with isShow true and for the pinned strip with isShow
     * false, so the pinned one stays hidden until operate shows it.
     */
    private void showContentTypeFilter(final View mainLayout, final LinearLayout containerLayout, final boolean isShow) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both views are hidden first, so an empty category list leaves the strip gone
                // instead of showing old entries.
                mainLayout.setVisibility(View.GONE);
                containerLayout.setVisibility(View.GONE);
                if (mContentTypeFilterNames == null || mContentTypeFilterNames.size() <= 0) {
                    return;
                }
                if (isShow) {
                    mainLayout.setVisibility(View.VISIBLE);
                    containerLayout.setVisibility(View.VISIBLE);
                }
                containerLayout.removeAllViews();
                for (int i = 0; i < mContentTypeFilterNames.size(); i++) {
                    final DiscoverContentCategoryDataModel item = mContentTypeFilterNames.get(i);
                    String categoryName = item.categoryName;
                    // Entries with an empty name get no view; if the first entry is empty,
                    // lastTextView and currentCategoryName are not set from it.
                    if (TextUtils.isEmpty(categoryName)) {
                        continue;
                    }
                    View convertView = mInflater.inflate(R.layout.discover_content_type_fitler_item_layout, null);
                    final TextView filterName = (TextView) convertView.findViewById(R.id.discover_content_type_filter_item);
                    // The first category becomes the default selection each time the strip is
                    // rebuilt.
                    if (i == 0) {
                        lastTextView = filterName;
                        currentCategoryName = item.categoryName;
                    }
                    // Styles the selected label on every pass through the loop, so the first entry
                    // ends up drawn as selected.
                    if (lastTextView != null) {
                        lastTextView.setBackgroundResource(R.drawable.common_btn_blue_selector);
                        lastTextView.setTextColor(getResources().getColor(R.color.white));
                    }
                    filterName.setText(categoryName);
                    // A click switches the feed to this category: it clears the current rows,
                    // resets paging to offset 0, marks the load as a refresh after a filter change
                    // and asks for the first page of the new category.
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clicking the category that is already active does nothing, so the
                            // same page is not fetched twice.
                            if (category_id == item.categoryId) {
                                return;
                            }
                            if (dataList != null) {
                                dataList.clear();
                            }
                            isRefresh = true;
                            offset = 0;
                            isChangeFilter = true;
                            category_id = item.categoryId;
                            currentCategoryName = item.categoryName;
                            lastTextView = filterName;
                            // Only strips that are on screen are restyled; operate restyles the
                            // other one when it swaps them.
                            if (scrollViewTop.getVisibility() == View.VISIBLE) {
                                updateFilterStatus(mContentTypeFilterLayoutTop);
                            }
                            if (scrollViewTitle.getVisibility() == View.VISIBLE) {
                                updateFilterStatus(mContentTypeFilterLayout);
                            }
                            // The response goes to feedResponse, where isChangeFilter keeps this
                            // page out of the cache and makes operationView move the strip back
                            // under the title bar.
                            ServiceProvider.getDiscoverContent(pageSize, offset, Variables.user_id,
                                    feedResponse, false, category_id, mLongitude, mLatitude);
                        }
                    });
                    containerLayout.addView(convertView);
                }
            }
        });
    }

    /**
     * Highlights the child whose text equals currentCategoryName and clears the rest. Every child
     * must be a LinearLayout with the label TextView as its first child, which is how
     * showContentTypeFilter builds the items.
     */
    private void updateFilterStatus(LinearLayout layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            LinearLayout convertView = (LinearLayout) layout.getChildAt(i);
            TextView filterName = (TextView) convertView.getChildAt(0);
            // The match is by text, so two categories that share a name would both be highlighted.
            if (!TextUtils.isEmpty(filterName.getText()) && currentCategoryName.equals(filterName.getText().toString())) {
                filterName.setBackgroundResource(R.drawable.common_btn_blue_normal);
                filterName.setTextColor(getResources().getColor(R.color.white));
            } else {
                filterName.setBackgroundResource(R.drawable.transparent);
                filterName.setTextColor(getResources().getColor(R.color.font_black_28));
            }
        }
    }

    /**
     * Rebuilds the tag strip in the header on the UI thread from mLabelList, then measures where
     * the inline filter strip sits once the header has settled.
     */
    private void showLabelList() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The four tag views are hidden first and shown again only when there are tags, so
                // an empty response removes the whole section.
                mLabelListLayout.setVisibility(View.GONE);
                mLabelMainLayout.setVisibility(View.GONE);
                mLabelTitleLayout.setVisibility(View.GONE);
                mDiscoverLabelDividerTop.setVisibility(View.GONE);
                if (mLabelList != null && mLabelList.size() > 0) {
                    mLabelListLayout.setVisibility(View.VISIBLE);
                    mLabelMainLayout.setVisibility(View.VISIBLE);
                    mLabelTitleLayout.setVisibility(View.VISIBLE);
                    mDiscoverLabelDividerTop.setVisibility(View.VISIBLE);
                    mLabelListLayout.removeAllViews();
                    for (int i = 0; i < mLabelList.size(); i++) {
                        final DiscoverLabelDataModel data = mLabelList.get(i);
                        // Null entries get no view; each tag opens the stamp or tag gather screen
                        // with its id, name and type after logging the tap.
                        if (data != null) {
                            LinearLayout convertView = (LinearLayout) mInflater.inflate(R.layout.discover_label_item_layout, null);
                            AutoAttachRecyclingImageView labelPic = (AutoAttachRecyclingImageView) convertView.findViewById(R.id.discover_label_list_item_img);
                            TextView labelName = (TextView) convertView.findViewById(R.id.discover_label_list_item_description);
                            labelPic.loadImage(data.labelPicUrl);
                            labelName.setText(data.labelName);
                            convertView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    OpLog.For("Bi").lp("Ba").rp(String.valueOf(data.labelId)).submit();
                                    PhotoStampOrTagGatherFragment.show(getActivity(), data.labelId, data.labelName, data
                                            .labelType);
                                }
                            });
                            mLabelListLayout.addView(convertView);
                        }
                    }

                }
                // The 300 ms delay lets the rebuilt tag strip change the header height before the
                // filter strip's position is read.
                if (scrollViewTitle != null) {
                    scrollViewTitle.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollViewTitle.getLocationInWindow(titleOriginLocation);
                            // Worked example: a window y of 900 with a 75 px status bar at density
                            // 3 gives barHeight 225 and a 50 dp gap of 150, so the stored value is
                            // 900 - 225 - 150 = 525.
                            titleOriginLocation[1] = titleOriginLocation[1] - barHeight - Methods.computePixelsWithDensity(50);
                        }
                    }, 300);
                }
            }
        });

    }

    /**
     * Shows the banner's activity title, or hides the title view when the banner is null or its
     * title is empty.
     */
    private void setText(DiscoverBannerData bannerData) {
        mBannerTitleText.setVisibility(View.GONE);
        if (bannerData == null) {
            return;
        }
        if (TextUtils.isEmpty(bannerData.activityTitle)) {
            return;
        }
        mBannerTitleText.setVisibility(View.VISIBLE);
        mBannerTitleText.setText(bannerData.activityTitle);
    }

    /**
     * Writes today's date into the banner header with a month-day-weekday pattern in the device's
     * default locale.
     */
    private void setDate() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "M月d日  E");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String dateStr = simpleDateFormat.format(curDate);
        mBannerDateText.setText(dateStr);
    }

    /**
     * Starts loading once the enter animation ends: cached content first, then either a location
     * fix or a refresh straight away.
     */
    @Override
    public void onEnterAnimationEnd(Animation animation) {
        super.onEnterAnimationEnd(animation);
        // Fills dataList from the cache so there is content to show while the network request
        // runs.
        getDataFormLocal();
        // When either stored coordinate equals this value, a location fix is requested first;
        // updateLocation then refreshes whether or not the fix succeeds.
        if (mLatitude == 255000000 || mLongitude == 255000000) {
            updateLocation();
        } else {
            refreshData();
        }

    }

    /**
     * If the list exists, the list is put into its refreshing state; otherwise onRefresh runs
     * directly.
     */
    @Override
    public void refreshData() {
        if (mListView != null) {
            mListView.update2RefreshStatus();
        } else {
            onRefresh();
        }
    }

    /**
     * Resets paging and sends all of the screen's first-page requests together through
     * ServiceProvider.batchRun.
     */
    @Override
    public void onRefresh() {
        if (mListView != null) {
            // Setting the adapter again resets the list's view of its data before the new first
            // page arrives.
            mListView.setAdapter(mAdapter);
        }
        isRefresh = true;
        offset = 0;
        int count = 0;
        INetRequest[] iNetRequests;
        // The array is sized to the number of requests: four with the category request, three
        // without. count places each one in turn, e.g. category 0, feed 1, banner 2, tag 3, or
        // feed 0, banner 1, tag 2.
        if (isGetCategory || mContentTypeFilterNames == null || mContentTypeFilterNames.size() == 0) {
            isGetCategory = false;
            iNetRequests = new INetRequest[4];
            iNetRequests[count++] = ServiceProvider.getDiscoverGetCategory(contentTypeResponse);
        } else {
            iNetRequests = new INetRequest[3];
        }

        // The boolean here is true only in this batched refresh; filter clicks and onMore send
        // false.
        iNetRequests[count++] = ServiceProvider.getDiscoverContent(pageSize, offset, Variables.user_id,
                feedResponse, true, category_id, mLongitude, mLatitude);
        iNetRequests[count++] = ServiceProvider.getDiscoverBanner(bannerResponse, true);
        iNetRequests[count] = ServiceProvider.getDiscoverGetTag(tagResponse);
        ServiceProvider.batchRun(iNetRequests);
    }

    /**
     * Asks for the next page of the current category; offset moves on by pageSize, e.g. from 20 to
     * 40.
     */
    @Override
    public void onMore() {
        isLoadMore = true;
        offset += pageSize;
        isChangeFilter = false;
        isRefresh = false;
        ServiceProvider.getDiscoverContent(pageSize, offset, Variables.user_id, feedResponse,
                false, category_id, mLongitude, mLatitude);
    }

    /**
     * Turns a feed response into dataList rows. A missing or empty discovery_list only refreshes
     * the views and leaves dataList and hasMore as they were.
     */
    private void parseData(JsonObject jsobj) {
        if (jsobj == null) {
            return;
        }
        JsonArray array = jsobj.getJsonArray("discovery_list");
        if (array == null) {
            operationView();
            return;
        }

        if (array.size() == 0) {
            operationView();
            return;
        }
        // has_more counts as true only when it equals 1; any other number, including 2, means
        // there are no more pages.
        long hasMoreInt = jsobj.getNum("has_more");
        hasMore = hasMoreInt == 1;

        JsonObject[] jsonObjects = new JsonObject[array.size()];
        array.copyInto(jsonObjects);
        // A first page replaces the rows; a load-more page is appended to them.
        if (!isLoadMore && dataList != null) {
            dataList.clear();
        }
        for (JsonObject jsonObject : jsonObjects) {
            DiscoverContentFeedModel feedModel = DiscoverContentFeedModel.parseFeed(jsonObject);
            // Only feeds with feedType 0 are kept, so a page can add fewer than pageSize rows even
            // while hasMore is true.
            if (feedModel != null && feedModel.feedType == 0) {
                dataList.add(feedModel);
            }
        }

    }

    /**
     * Applies bannerDataList to the header on the UI thread. With no banners the pager is
     * collapsed to height 0 and the roll timer is stopped; otherwise the pager is given its height
     * back and the date, pages and dots are refreshed.
     */
    private void showBanner() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bannerDataList.size() == 0) {
                    mRollBannerHandler.removeCallbacks(mRollBannerRunnable);
                    mPagerLayoutPs.height = 0;
                    mPagerLayout.setLayoutParams(mPagerLayoutPs);
                    return;
                }
                // Gives the pager its height back after a previous response may have collapsed it
                // to zero.
                mPagerLayoutPs.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                mPagerLayout.setLayoutParams(mPagerLayoutPs);
                setDate();
                mBannerPoint.removeAllViews();
                bannerAdapter.setDataList(bannerDataList);
                // Restores the stored raw position so a reload keeps showing the same page.
                mBannerPager.setCurrentItem(mCurrentIndex);
                initRadio();
            }
        });

    }

    /**
     * Handles every feed page, whether from a refresh, a filter click or onMore. When
     * Methods.noError accepts it, the page is parsed and shown; otherwise the cached page may be
     * shown instead.
     */
    private INetResponse feedResponse = new INetResponse() {

        @Override
        public void response(INetRequest request, JsonValue response) {
            JsonObject jsobj = (JsonObject) response;
            if (Methods.noError(request, jsobj)) {
                parseData(jsobj);
                disMissProgressBar();
                operationView();
                // Only a plain refresh page is cached for this user; load-more pages and filtered
                // pages are not, so the cache holds the first page of the last refresh.
                if (!isLoadMore && !isChangeFilter) {
                    JasonFileUtil.saveJasonIntoCache(JasonFileUtil
                            .JASONCACHETYPE.DISCOVER_CONTENT, String.valueOf(Variables.user_id), jsobj);
                }
            } else {
                // The cached page is reloaded only when the failed request was neither a refresh
                // nor a load-more.
                if (!isLoadMore && !isRefresh) {
                    getDataFormLocal();
                }
                dismissProgressBar();
                operationView();
            }
        }
    };
    /**
     * Parses the banner list off the UI thread and then calls showBanner even when the response is
     * empty or has failed, so the header still lays out.
     */
    private INetResponse bannerResponse = new INetResponse() {

        @Override
        public void response(INetRequest request, JsonValue response) {
            JsonObject jsobj = (JsonObject) response;
            if (Methods.noError(request, jsobj)) {
                // A null body or a missing list keeps the previous banners; showBanner then shows
                // them, or collapses the pager if there are none.
                if (jsobj == null) {
                    showBanner();
                    return;
                }
                JsonArray array = jsobj.getJsonArray("list");
                if (array == null) {
                    showBanner();
                    return;
                }

                // Parsing goes into a local list; entries that do not parse are dropped.
                final ArrayList<DiscoverBannerData> parsedList = new ArrayList<>();
                JsonObject[] jsonObjects = new JsonObject[array.size()];
                array.copyInto(jsonObjects);
                for (JsonObject jsonObject : jsonObjects) {
                    DiscoverBannerData bannerData = DiscoverBannerData.parse(jsonObject);
                    if (bannerData != null) {
                        parsedList.add(bannerData);
                    }
                }
                // The list is read on the UI thread, so it is replaced there.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (bannerDataList != null) {
                            bannerDataList.clear();
                            bannerDataList.addAll(parsedList);
                        }
                    }
                });
            }
            // showBanner also goes through runOnUiThread after the list swap has been posted, so
            // it sees the new banners.
            showBanner();
        }

    };
    /**
     * Replaces mLabelList with the parsed tag_user_list and rebuilds the tag strip; a failed, null
     * or list-less response leaves the old tags on screen.
     */
    private INetResponse tagResponse = new INetResponse() {

        @Override
        public void response(INetRequest request, JsonValue response) {
            JsonObject jsobj = (JsonObject) response;
            if (Methods.noError(request, jsobj)) {
                if (jsobj == null) {
                    return;
                }
                JsonArray array = jsobj.getJsonArray("tag_user_list");
                if (array == null) {
                    return;
                }
                // The list is cleared only after a usable array has arrived, so a bad response
                // does not remove the tags that are showing.
                mLabelList.clear();
                JsonObject[] jsonObjects = new JsonObject[array.size()];
                array.copyInto(jsonObjects);
                for (JsonObject jsonObject : jsonObjects) {
                    DiscoverLabelDataModel labelDataModel = DiscoverLabelDataModel.parseData(jsonObject);
                    if (labelDataModel != null) {
                        mLabelList.add(labelDataModel);
                    }
                }
                // mLabelList is filled on the response thread and read later inside the UI-thread
                // runnable that showLabelList posts.
                showLabelList();
            }
        }
    };

    /**
     * Fills mContentTypeFilterNames from category_list and rebuilds both filter strips; a failed
     * or empty response changes nothing, and the next refresh asks again while the list is still
     * empty.
     */
    private INetResponse contentTypeResponse = new INetResponse() {

        @Override
        public void response(INetRequest request, JsonValue response) {
            JsonObject jsobj = (JsonObject) response;
            if (Methods.noError(request, jsobj)) {
                if (jsobj == null) {
                    return;
                }
                JsonArray array = jsobj.getJsonArray("category_list");
                if (array == null) {
                    return;
                }
                // Clearing happens only once a category_list has been found, so a response without
                // one keeps the filters that are showing.
                mContentTypeFilterNames.clear();
                JsonObject[] jsonObjects = new JsonObject[array.size()];
                array.copyInto(jsonObjects);
                for (JsonObject jsonObject : jsonObjects) {
                    DiscoverContentCategoryDataModel categoryDataModel = DiscoverContentCategoryDataModel.parseData(jsonObject);
                    if (categoryDataModel != null) {
                        mContentTypeFilterNames.add(categoryDataModel);
                    }
                }
                // The inline strip is shown and the pinned one is built hidden; operate decides
                // later which one is visible.
                showContentTypeFilter(scrollViewTitle, mContentTypeFilterLayout, true);
                showContentTypeFilter(scrollViewTop, mContentTypeFilterLayoutTop, false);
            }
        }
    };

    /**
     * Brings the list in line with the latest load on the UI thread: footer state, end of refresh
     * and load-more, adapter data, filter scroll position and the empty views. Both feed paths and
     * parseData's early returns call it.
     */
    private void operationView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // hasMore keeps the value of the last page that had rows, because an empty page
                // returns from parseData before has_more is read.
                if (hasMore) {
                    mListView.setShowFooter();
                } else {
                    mListView.setShowFooterNoMoreComments();
                }
                // Both the pull-down and the load-more indicators are stopped, whichever started
                // the request.
                mListView.refreshComplete();
                mListView.notifyLoadMoreComplete();
                // The flags are cleared here, after the response has used them, so the next
                // request starts from a clean state.
                if (isRefresh) {
                    isRefresh = false;
                }
                if (isLoadMore) {
                    isLoadMore = false;
                }
                // The adapter gets the shared dataList itself, which parseData has already cleared
                // or appended to.
                mAdapter.setData(dataList);
                // After a filter change, if the inline strip has scrolled up to the title bar or
                // past it, the list is moved so the filter sits just under the bar: to the last
                // header with the offset measured in showLabelList, or to the first row below
                // barHeight if that offset was never found.
                if (isChangeFilter && !isLoadMore) {
                    int[] location = new int[2];
                    scrollViewTitle.getLocationInWindow(location);
                    if (location[1] <= barHeight) {
                        if (titleOriginLocation[1] > 0) {
                            mListView.setSelectionFromTop(mListView.getHeaderViewsCount() - 1,
                                    -titleOriginLocation[1]);
                        } else {
                            mListView.setSelectionFromTop(mListView.getHeaderViewsCount(), barHeight);
                        }
                    }
                }
                // With no rows, the empty view tells no-network apart from no-content. The inline
                // filter strip gets the pinned strip's padding so that it still lines up above the
                // empty view.
                if (dataList.size() == 0 && !Methods.checkNet(getActivity(), false)) {
                    mListView.setHideFooter();
                    mEmptyViewUtil.show(R.drawable.common_ic_wuwangluo,
                            R.string.common_no_network);
                    mContentTypeFilterLayout.setPadding(padding10Dp, padding15Dp, padding10Dp, padding10Dp);
                } else if (dataList.size() == 0) {
                    mEmptyViewUtil.show(R.drawable.common_ic_wu_content,
                            R.string.discover_no_content);
                    mContentTypeFilterLayout.setPadding(padding10Dp, padding15Dp, padding10Dp, padding10Dp);
                    mListView.setHideFooter();
                } else {
                    mEmptyViewUtil.hide();
                }
            }
        });

    }

    /**
     * Hides the progress bar on the UI thread, and only when it is showing.
     */
    private void disMissProgressBar() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isProgressBarShow()) {
                    dismissProgressBar();
                }
            }
        });
    }

    /**
     * Loads this user's cached first page into dataList. The progress bar goes away only when a
     * cached page exists, so with an empty cache it stays until the network answers.
     */
    private void getDataFormLocal() {
        JsonObject jsobj = (JsonObject) JasonFileUtil
                .getJasonValueFromCache(JasonFileUtil.JASONCACHETYPE.DISCOVER_CONTENT, String.valueOf(Variables.user_id));
        parseData(jsobj);
        // parseData itself ignores a null cache entry, so only the progress bar needs this check.
        if (jsobj != null) {
            disMissProgressBar();
        }
    }

    /**
     * Asks the location helper for a fix. Every ending except the unused ones leads to
     * refreshData, so the feed loads even when locating fails or is cancelled.
     */
    private void updateLocation() {
        mBDMapLocation.checkBDLocation(new BDMapLocationImpl.LocateStatusListener() {
            @Override
            public void saveLocation() {

            }

            @Override
            public void onLocateFail(String message) {
                // The refresh goes ahead with the coordinates already stored.
                refreshData();
            }

            @Override
            public void onLocateCancel() {
                refreshData();
            }

            @Override
            public void onLocateSuccess(final double latitude, final double longtitude) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Degrees are stored times one million and truncated, e.g. 116.4074
                        // becomes 116407400; this runs on the UI thread before the refresh reads
                        // the values.
                        mLatitude = (long) (1e6 * latitude);
                        mLongitude = (long) (1e6 * longtitude);
                        refreshData();
                    }
                });

            }

            @Override
            public void onLocationSuccess(PlacePoiBean poiBean) {
            }
        });
    }

    /**
     * Starts the banner roll three seconds after the screen becomes visible and redraws the feed
     * rows.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Any pending step is removed first, so returning to the screen never leaves two roll
        // loops running.
        mRollBannerHandler.removeCallbacks(mRollBannerRunnable);
        mRollBannerHandler.postDelayed(mRollBannerRunnable, 3 * 1000);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Stops the location helper and the banner roll while the screen is not visible.
     */
    @Override
    public void onStop() {
        super.onStop();
        mBDMapLocation.onStop();
        mRollBannerHandler.removeCallbacks(mRollBannerRunnable);
    }

    /**
     * Clears and drops both lists and stops the roll timer when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dataList != null) {
            dataList.clear();
            dataList = null;
        }
        if (bannerDataList != null) {
            bannerDataList.clear();
            bannerDataList = null;
        }
        mRollBannerHandler.removeCallbacks(mRollBannerRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Scrolls the feed back to the first row; setting the adapter again first resets the list
     * before the jump.
     */
    @ProguardKeep
    public void returnTop() {
        if (mListView != null) {
            mListView.setAdapter(mAdapter);
            mListView.setSelection(0);
        }
    }

    /**
     * Builds one dot for each real banner and marks the one for the current page. With one banner
     * or none, the dot group stays hidden and no dots are added.
     */
    private void initRadio() {
        mBannerPoint.setVisibility(View.GONE);
        if (bannerAdapter == null) {
            return;
        }
        int count = bannerAdapter.getRealCount();
        if (count <= 1) {
            return;
        }
        mBannerPoint.setVisibility(View.VISIBLE);
        // The raw pager position is folded into the dot range, e.g. position 5 with 2 banners
        // selects dot 1.
        int currentPos = mCurrentIndex % count;
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(getActivity());
            if (i == currentPos) {
                imageView.setImageResource(R.drawable.discover_banner_point_selected);
            } else {
                imageView.setImageResource(R.drawable.discover_banner_point_normal);
            }
            // Only left padding is set, so pointOffset is the gap in front of each dot, the first
            // one included.
            imageView.setPadding(pointOffset, 0, 0, 0);
            mBannerPoint.addView(imageView);
        }
    }

    /**
     * Created on the thread that builds the fragment, so the roll runnable runs on that thread's
     * looper.
     */
    private Handler mRollBannerHandler = new Handler();
    /**
     * Moves the banner on one page and schedules itself again three seconds later; with one banner
     * or none it stops without rescheduling. onPageSelected resets the same timer after every page
     * change.
     */
    private Runnable mRollBannerRunnable = new Runnable() {
        @Override
        public void run() {
            if (bannerAdapter.getRealCount() <= 1) {
                return;
            }
            // Only the raw position grows; the adapter and the modulo in onPageSelected map it
            // onto a real banner.
            mCurrentIndex++;
            if (mBannerPager != null) {
                mBannerPager.setCurrentItem(mCurrentIndex);
            }
            mRollBannerHandler.postDelayed(mRollBannerRunnable, 3 * 1000);
        }
    };

    /**
     * Opens the web page of the banner on screen when the pager reports a single tap, after
     * stopping the roll and logging the tap.
     */
    @Override
    public void onSingleTouch() {
        int position = mBannerPager.getCurrentItem();
        // The same modulo as in onPageSelected turns the pager position into a bannerDataList
        // index.
        int index = position % bannerAdapter.getRealCount();
        mRollBannerHandler.removeCallbacks(mRollBannerRunnable);
        OpLog.For("Bk").lp("Aa").submit();
        BaseWebViewFragment.showForDiscoverBanner(getActivity(), null, bannerDataList.get(index).jumpUrl);
    }

    /**
     * Only the first swap to the pinned strip with a horizontal offset goes through the
     * application handler; later swaps scroll directly.
     */
    private boolean isRunInHandler = true;

    /**
     * The scroll listener calls this with true when the pinned filter strip should be shown and
     * false when the inline one should return. The strips swap only when the pinned one is not
     * already in the requested state, and the horizontal scroll offset moves with them so the
     * visible labels stay in place.
     */
    @Override
    public void operate(final boolean opTitleBar) {
        if (mContentTypeFilterNames == null || mContentTypeFilterNames.size() == 0) {
            return;
        }
        // Returning to the inline strip: its highlight is refreshed first, then it takes over the
        // pinned strip's scroll offset.
        if (scrollViewTop.getVisibility() == View.VISIBLE && !opTitleBar) {
            updateFilterStatus(mContentTypeFilterLayout);
            scrollViewTop.setVisibility(View.GONE);
            mContentTypeFilterLayoutTop.setVisibility(View.GONE);
            scrollViewTitle.setVisibility(View.VISIBLE);
            currentX = scrollViewTop.getScrollX();
            currentY = scrollViewTop.getScrollY();
            scrollViewTitle.scrollTo(currentX, currentY);
            Methods.logInfo("operate", " " + currentX + "  " + currentY);
        } else if (scrollViewTop.getVisibility() == View.GONE && opTitleBar) {
            updateFilterStatus(mContentTypeFilterLayoutTop);
            mContentTypeFilterLayoutTop.setVisibility(View.VISIBLE);
            // INVISIBLE instead of GONE keeps the inline strip's space in the header, so the
            // header height does not change under the user's finger.
            scrollViewTitle.setVisibility(View.INVISIBLE);
            scrollViewTop.setVisibility(View.VISIBLE);
            currentX = scrollViewTitle.getScrollX();
            currentY = scrollViewTitle.getScrollY();
            // The first time, the scroll is posted with a 1 ms delay to run after the pinned strip
            // has been made visible; the flag is then cleared inside that runnable.
            if (isRunInHandler && currentX > 0) {
                RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollViewTop.scrollTo(currentX, currentY);
                        isRunInHandler = false;
                    }
                }, 1);
            } else {
                scrollViewTop.scrollTo(currentX, currentY);
            }
            Methods.logInfo("operate", " " + currentX + "  " + currentY);
        }
    }

    /**
     * Binds DiscoverBannerData items to the shared banner pager adapter: each page loads the
     * banner image, cropped to fill.
     */
    public class DiscoverBannerAdapter extends BannerViewPagerAdapter {
        public DiscoverBannerAdapter(Context context) {
            super(context);
        }

        @Override
        public void setDataToView(Object convertBean, BannerViewPagerAdapter.BannerHolder holder) {
            DiscoverBannerData item = (DiscoverBannerData) convertBean;
            holder.mBannerImg.loadImage(item.imgUrl);
            holder.mBannerImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        @Override
        public void setItemClick(final Object item, BannerViewPagerAdapter.BannerHolder holder) {
            // A click listener is set only when there is exactly one banner, in which case it does
            // what onSingleTouch does; with more banners no listener is set here.
            if (getRealCount() == 1) {
                holder.mBannerImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OpLog.For("Bk").lp("Aa").submit();
                        mRollBannerHandler.removeCallbacks(mRollBannerRunnable);
                        BaseWebViewFragment.showForDiscoverBanner(getActivity(), null, ((DiscoverBannerData) item).jumpUrl);
                    }
                });
            }
        }
    }
}
