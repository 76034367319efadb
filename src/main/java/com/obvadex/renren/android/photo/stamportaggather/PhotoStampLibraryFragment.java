/*
 * Shows a stamp library screen: a rotating banner, a column of horizontal stamp groups and a paged
 * three-column stamp grid, all inside one pull-to-refresh list, plus a search overlay that
 * replaces the list. onCreateView inflates the root and three list headers once, and onViewCreated
 * runs initView, which calls initData to start the banner, group and stamp-list requests. Their
 * callbacks parse the JSON and post list and view changes through runOnUiThread. The isRefresh and
 * isLoadMore flags and mLoadedPage are shared by onRefresh, onMore and the stamp-list callback,
 * and decide whether lists are cleared and which loading indicator is finished. Stamps picked from
 * search results form a history that initData reads back and onPause saves under the current user
 * id.
 */
package com.obvadex.renren.android.photo.stamportaggather;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import androidx.viewpager.widget.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.discover.InnerViewPager;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.friends.at.view.HListView;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.publisher.photo.PhotoManager;
import com.obvadex.renren.android.publisher.photo.stamp.Stamp;
import com.obvadex.renren.android.publisher.photo.stamp.StampPaser;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.ListViewScrollListener;
import com.obvadex.renren.android.ui.SearchEditText;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.JasonFileUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.BannerViewPagerAdapter;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.android.webview.BaseWebViewFragment;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the list's pull-down listener, so onRefresh reloads everything and onMore fetches the
 * next stamp page, and as the banner pager's single-touch listener, so onSingleTouch opens the
 * tapped banner.
 */
public class PhotoStampLibraryFragment extends BaseFragment implements ScrollOverListView.OnPullDownListener, InnerViewPager.OnSingleTouchListener{
    
    private ScrollOverListView mListView;
    private LayoutInflater mInflater;
    private StampLibraryAdapter mAdapter;
    /**
     * Flat list of every stamp loaded since the last refresh, in page order. It is the source from
     * which parseStampLibraryList rebuilds the grid rows after each page.
     */
    private List<Stamp> mStampLibraryItems = new LinkedList<Stamp>();
    /**
     * Stamps with a nonzero groupId seen since the last refresh. parseStampLibraryData checks new
     * stamps against it so that only the first stamp of each group is kept across all pages.
     */
    private List<Stamp> mGroupStampLibraryItems = new LinkedList<Stamp>();
    /**
     * Grid rows of up to three stamps each, read by StampLibraryAdapter. The whole list is
     * replaced by parseStampLibraryList after each page rather than appended to.
     */
    private List<StampLibraryContentListItem> mStampLibraryContentItems = new LinkedList<StampLibraryContentListItem>();
    private EmptyErrorView mEmptyViewUtil;
    /**
     * Next page to request. It is reset to 1 when a refresh starts and increased on the UI thread
     * after a page with stamps arrives, and only page 1 responses are written to the cache.
     */
    private int mLoadedPage = 1;
    /**
     * True while a full reload is in progress. It makes loadStampLibraryData restart at page 1 and
     * makes the response clear the old lists before adding the new page.
     */
    private boolean isRefresh = false;
    /**
     * Set by onMore so that updateStampLibraryView ends the list's load-more indicator once the
     * page response is handled.
     */
    private boolean isLoadMore = false;
    /**
     * Number of stamps asked for in each page request.
     */
    private int mPageSize = 60;
    private View mLeftView;
    private View mMiddleView;
    private View mRightView;
    private FrameLayout mStampLibraryTitleHeaderLayout;
    private StampPaser mStampParser = new StampPaser(null);
    
    private LinearLayout mSearchStampLayout;
    private SearchEditText mSearchEditText;
    private ImageView mSearchCancelBtn;
    private InputMethodManager mIMM;
    private ListView mSearchStampListView;
    /**
     * Rows shown in the search overlay. They are the latest search results, the saved history, or
     * one placeholder stamp whose id is "-1" when nothing matched.
     */
    private List<Stamp> mSearchStampData = new LinkedList<Stamp>();
    /**
     * Stamps the user has opened from search results, in the order they were first picked. It can
     * be null after getSearchStampDataOnce finds nothing stored for this user, so each use checks
     * for null.
     */
    private List<Stamp> mStampDataOnce = new LinkedList<Stamp>();
    private SearchStampAdapter mSearchStampAdapter;
    
    /**
     * Inserted by getScaledImageUrl in front of the last path segment of an image URL.
     */
    private static final String SCALED_IMAGE_URL_SUBFIX = "/p/m2w300hq85lt_";

    private FrameLayout mBannerHeaderLayout;
    private InnerViewPager mBannerPager;
    private RadioGroup mBannerPoint;
    private StampLibraryBannerAdapter bannerAdapter;
    private ArrayList<StampLibraryBannerData> bannerDataList = new ArrayList<StampLibraryBannerData>();
    /**
     * Current pager position. It can be larger than the banner count, so it is reduced modulo
     * getRealCount wherever a banner index or dot index is needed.
     */
    private int mCurrentIndex;

    /**
     * Left padding between banner dots. It starts as a density-independent value and is converted
     * to pixels in initView.
     */
    private int pointOffset = 5;
    private Handler mRollBannerHandler = new Handler();
    /**
     * Moves the banner pager forward one position every 3000 ms and posts itself again. showBanner
     * starts it, and onPageSelected restarts the delay after each page change.
     */
    private Runnable mRollBannerRunnable = new Runnable() {
        @Override
        public void run() {
            // With zero or one banner there is nothing to rotate to, so it returns without posting
            // again and the rotation stops.
            if (bannerAdapter.getRealCount() <= 1)
                return;
            mCurrentIndex++;
            if(mBannerPager!=null){
            	mBannerPager.setCurrentItem(mCurrentIndex);
            }
            mRollBannerHandler.postDelayed(mRollBannerRunnable, 3000);
        }
    };
    
    private LinearLayout mAllHorizontalStampListLayout;
    private FrameLayout mHorizontalStampHeaderLayout;
    
    /**
     * One horizontal group as built by parseHorizontalData. The header fields come from
     * photo_chart_detail_info, stampHorizontalData from photo_chartinfo_list, and firstStamp from
     * photo_chart_list through getStampById. isAddTag is true only when add_tag is 1.
     */
    private class HorizontalStampModel{
    	int normalId;
    	int type;
    	String name;
    	int photoCount;
    	String showUrl;
    	String showTitle;
    	String ShowDesc;
    	boolean isAddTag;
        List<HorizontalStampItem> stampHorizontalData;
        Stamp firstStamp;
    }
    /**
     * Groups currently shown as horizontal lists. A group's index here is passed to
     * StampHorizontalAdapter as its groupId, so the adapter can read the group's photoCount.
     */
    private List<HorizontalStampModel> mHorizontalStampData= new LinkedList<HorizontalStampModel>();
    
    /**
     * Opens this fragment inside TerminalIAcitvity with no arguments.
     */
    public static void show(Context context) {
        TerminalIAcitvity.show(context, PhotoStampLibraryFragment.class, null);
    }

    /**
     * Kept across view recreation, so onCreateView inflates the layout and headers only while it
     * is still null.
     */
    private FrameLayout rootView;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// The root view and its list headers are inflated once and reused when the view is recreated.
    	mInflater = inflater;
    	if (rootView == null) {
    		rootView = (FrameLayout) inflater.inflate(R.layout.photo_stamp_library_layout, container);
    		// The headers are inflated with no parent because initView adds them to the list as
    		// header views.
    		mBannerHeaderLayout = (FrameLayout) mInflater.inflate(R.layout.photo_stamp_library_banner_header_layout, null);
    		mHorizontalStampHeaderLayout = (FrameLayout)mInflater.inflate(R.layout.photo_stamp_library_hlist_header_layout, null);
    		mStampLibraryTitleHeaderLayout = (FrameLayout)mInflater.inflate(R.layout.photo_stamp_library_title_header_layout, null);
    	}
    	// The progress bar stays up until a group or stamp-list response calls disMissProgressBar.
    	initProgressBar(rootView);
		if (isInitProgressBar()) {
			showProgressBar();
		}
        return rootView;
    }

    @Override  
    public void onViewCreated(View view, Bundle savedInstanceState) {    
        super.onViewCreated(view, savedInstanceState);    
        // Read before initView because query uses this text as the name of its no-result
        // placeholder row.
        photoStampLibNoResult = getActivity().getResources().getString(R.string.photo_lib_no_result);
        initView();
    }
    
    /**
     * 初始化view
     */
    private void initView() {
        // Looked up before initData starts the loaders, because the group callbacks add one view
        // per group into this container.
        mAllHorizontalStampListLayout = (LinearLayout) mHorizontalStampHeaderLayout.findViewById(R.id.all_horizontal_stamp_list_layout);
    	initData();
        mAdapter = new StampLibraryAdapter();
        mListView = (ScrollOverListView) rootView.findViewById(R.id.photo_stamp_library_list);
        // Headers are added only while the list has no adapter yet. A reused root view already has
        // its headers, and adding them again would show duplicates.
        if (mListView.getAdapter() == null) {
            mListView.addHeaderView(mBannerHeaderLayout);
            mListView.addHeaderView(mHorizontalStampHeaderLayout);
            mListView.addHeaderView(mStampLibraryTitleHeaderLayout);
        }
        // INVISIBLE keeps the title header's space in the list. The stamp-list callback makes it
        // visible once stamps are loaded.
        mStampLibraryTitleHeaderLayout.setVisibility(View.INVISIBLE);
        mListView.setOnPullDownListener(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new ListViewScrollListener(mAdapter));
        mListView.enableAutoFetchMore(true, 1);
        mListView.setVerticalFadingEdgeEnabled(false);
        mListView.setFooterDividersEnabled(false);
        mListView.setDivider(null);    

        // Used by updateStampLibraryView to show a no-network or no-content view in place of the
        // list when there are no stamps.
        mEmptyViewUtil = new EmptyErrorView(getActivity(), rootView, mListView);
        
        mSearchStampLayout = (LinearLayout) rootView.findViewById(R.id.search_stamp_layout);
        mSearchEditText = (SearchEditText) rootView.findViewById(R.id.search_stamp_edit_text);
        mSearchEditText.setHintTextColor(0xff596375);
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit that leaves at least one non-space character sends a new search. Text
                // that trims to empty clears the result rows instead.
                String queryString = s.toString().trim();
                if (queryString.length() >= 1){
                    // Offline edits only show a toast and leave the current rows as they are.
                    if(!Methods.checkNet(getActivity(), false)){
                        Methods.showToast(getActivity().getResources().getString(R.string.network_exception), false);
                    }else{
                        query(queryString);
                    }
                } else {
                    mSearchStampData.clear();
                    mSearchStampAdapter.notifyDataSetChanged();
                }
            }
        });
        mSearchCancelBtn = (ImageView) rootView.findViewById(R.id.search_stamp_cancel_btn);
        mSearchStampListView = (ListView) rootView.findViewById(R.id.search_stamp_list_view);
        mSearchStampAdapter = new SearchStampAdapter(getActivity(), SearchStampAdapter.PHOTO_STAMP_LIBRARY_FRAGMENT);
        mSearchStampListView.setDivider(null);
        mSearchStampListView.setAdapter(mSearchStampAdapter);
        // Dragging the result list hides the keyboard. Returning false lets the list still scroll
        // normally.
        mSearchStampListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionepent) {
                switch (motionepent.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    hideSoftInput();
                    break;
                }
                return false;
            }
        });
        mSearchStampListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 无结果提示项不响应点击
                if (!"-1".equals(mSearchStampData.get(position).id)) {
                    if (mStampDataOnce != null && mStampDataOnce.size()>0) {
                        // 保存搜索过的贴纸编号和贴纸名称
                        int i = 0;
                        // i stops at the first match, so it equals the list size only when nothing
                        // matched. Example: with history [A, B], tapping B breaks at i = 1 and
                        // adds nothing, while tapping C ends with i = 2 and appends C.
                        for (; i < mStampDataOnce.size(); i++) {
                            if (stampEquals(mStampDataOnce.get(i), mSearchStampData.get(position))) {
                                break;
                            }
                        }
                        // 用户没有搜索过
                        if (i == mStampDataOnce.size()) {
                            mStampDataOnce.add(mSearchStampData.get(position));
                        }
                    }else{
                        // The history is null when getSearchStampDataOnce found nothing stored for
                        // this user.
                        if(mStampDataOnce == null){
                            mStampDataOnce = new LinkedList<Stamp>();
                        }
                        // 保存搜索过的贴纸编号和贴纸名称
                        mStampDataOnce.add(mSearchStampData.get(position));
                    }
                    PhotoStampOrTagGatherFragment.show(getActivity(), Integer.valueOf(mSearchStampData.get(position).id), mSearchStampData.get(position).name, mSearchStampData.get(position).type);
                }
            }
        });
        // Closes the overlay and puts back the title bar and the main list. The Back key also goes
        // through this handler.
        mSearchCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
                showTitleBar(true);
                mSearchStampLayout.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
            }
        });
        if (titleBar != null) {
            titleBar.setBackgroundColor(getActivity().getResources().getColor(R.color.photo_stamp_library_bg));
        }
        /** 初始化banner广告 */
        mBannerPager = (InnerViewPager) mBannerHeaderLayout.findViewById(R.id.stamp_library_banner_pager);
        mBannerPoint = (RadioGroup) mBannerHeaderLayout.findViewById(R.id.stamp_library_header_point);
        bannerAdapter = new StampLibraryBannerAdapter(getActivity());
        // Converts the dot padding to pixels for the screen density before initRadio uses it.
        pointOffset = Methods.computePixelsWithDensity(pointOffset);
        // The banner area stays hidden until showBanner has at least one banner to show.
        setPagerVisible(false);
        mBannerPager.setAdapter(bannerAdapter);
        mBannerPager.setOnSingleTouchListener(this);
        mBannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Maps the pager position to a banner index to pick the selected dot. Example:
                // with 3 banners, position 301 gives index 1, so the second dot is selected.
                int index = position % bannerAdapter.getRealCount();
                for (int i = 0; i < mBannerPoint.getChildCount(); i++) {
                    ImageView view = (ImageView) mBannerPoint.getChildAt(i);
                    if (i == index) {
                        view.setImageResource(R.drawable.hot_groups_gallery_radio_selected);
                    } else {
                        view.setImageResource(R.drawable.hot_groups_gallery_radio_normal);
                    }
                }
                // Keeping mCurrentIndex in step means the rotation runnable continues from the
                // page the user swiped to.
                mCurrentIndex = position;
                // Restarting the 3000 ms delay here means a manual swipe pushes back the next
                // automatic advance.
                mRollBannerHandler.removeCallbacks(mRollBannerRunnable);
                mRollBannerHandler.postDelayed(mRollBannerRunnable, 3000);
            }
            
            @Override
            public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {
            }
            
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
    
    /**
     * 初始化数据源
     */
    private void initData(){
        // Fetched here so that hideSoftInput can close the keyboard later.
        mIMM = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Marks the first load as a refresh, so loadStampLibraryData asks for page 1 and its
        // response ends the list's refresh state.
        isRefresh = true;
        // With no network reported, each loader is called with false and the request it returns is
        // not used. Otherwise the three requests built with true are passed to
        // ServiceProvider.batchRun together.
        if(!Methods.checkNet(getActivity(), false)){
        	loadHorizontalStampData(false);
            loadStampLibraryData(false);
            loadBannerData(false);
        }
        else{
        	ServiceProvider.batchRun(
        			loadHorizontalStampData(true),
        			loadStampLibraryData(true),
        			loadBannerData(true)
        	);
        }
        // Loads the saved search history for the current user. The result is null if there is
        // none, if it belongs to another user, or if it cannot be parsed.
        mStampDataOnce = getSearchStampDataOnce();
    }

	/**
	 * Handles a tap on the banner pager. It stops the rotation, logs the tap, and opens the
	 * banner's link in a web view. If the banner has no link, it opens the gather screen for
	 * bannerChartId with type 2 instead.
	 */
	@Override
	public void onSingleTouch() {
		// The pager position is reduced modulo the real banner count to find the entry in
		// bannerDataList.
		int index = mBannerPager.getCurrentItem() % bannerAdapter.getRealCount();
        mRollBannerHandler.removeCallbacks(mRollBannerRunnable);
        OpLog.For("Ad").submit();
		if (!TextUtils.isEmpty(bannerDataList.get(index).bannerLink)) {
            BaseWebViewFragment.show(getActivity(), null, bannerDataList.get(index).bannerLink);
        } else {
            PhotoStampOrTagGatherFragment.show(getActivity(), bannerDataList.get(index).bannerChartId, bannerDataList.get(index).bannerName, 2);
        }
        
	}
	
	   /**
	    * Hides or shows the header, the pager and the dots together, so an empty banner set leaves
	    * no gap above the groups.
	    */
	   private void setPagerVisible(boolean isVisible) {
			mBannerHeaderLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
			/** 设置pager是否隐藏 */
			mBannerPager.setVisibility(isVisible ? View.VISIBLE : View.GONE);
			/** 设置点是否隐藏 */
			mBannerPoint.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	    }
	
	   /**
	    * Builds the banner request. The callback always reaches showBanner: with the parsed list,
	    * or with an empty list when the response has an error, is null or has no banner_ad_list.
	    * An empty list hides the banner.
	    */
	   private INetRequest loadBannerData(boolean isCacheData){
		   INetRequest request = ServiceProvider.getStampLibraryBanner(new INetResponse(){

			@Override
			public void response(INetRequest req, JsonValue response) {
				JsonObject jo = (JsonObject) response;
                final ArrayList<StampLibraryBannerData> parsedList = new ArrayList<StampLibraryBannerData>();
                if (Methods.noError(req, jo)) {
                    if (jo == null) {
                        showBanner(parsedList);
                        return;
                    }
                    JsonArray temp = jo.getJsonArray("banner_ad_list");
                    if (temp == null) {
                        showBanner(parsedList);
                        return;
                    }
                    // The JsonArray is copied into an array so its entries can be looped over as
                    // JsonObject values.
                    JsonObject[] array = new JsonObject[temp.size()];
                    temp.copyInto(array);
                    for (JsonObject j : array) {
                        StampLibraryBannerData bd = StampLibraryBannerData.parse(j);
                        parsedList.add(bd);
                    }
                }
                showBanner(parsedList);
			}
			   
		   }, isCacheData);
		   return request;
	   }

	   private void showBanner(final List<StampLibraryBannerData> data) {
		   // The list is read on the UI thread, so it is replaced there before showing.
		   getActivity().runOnUiThread(new Runnable() {
			   @Override
			   public void run() {
				   bannerDataList.clear();
				   bannerDataList.addAll(data);
			   }
		   });
		   // runOnUiThread runs the task at once on the UI thread and queues it from any other
		   // thread, so in both cases the list swap above runs before the rebuild below reads
		   // bannerDataList.
		   showBanner();
	   }

	   private void showBanner() {
			getActivity().runOnUiThread(new Runnable() {
			    @Override
			    public void run() {
			        // Stops any pending rotation and clears the old dots before rebuilding, so an
			        // earlier banner set cannot keep rotating or leave stale dots.
			        mRollBannerHandler.removeCallbacks(mRollBannerRunnable);
			        setPagerVisible(false);
			        mBannerPoint.removeAllViews();
			        if (bannerDataList.size() == 0)
			            return;
			        bannerAdapter.setDataList(bannerDataList);
			        // Starts at banner count × 100, which leaves a remainder of 0, so the first
			        // banner and first dot are shown. Example: 4 banners give position 400, and
			        // 400 % 4 = 0.
			        mCurrentIndex = (bannerDataList.size() * 100);
			        mBannerPager.setCurrentItem(mCurrentIndex);
			        setPagerVisible(true);
			        initRadio();
			        mRollBannerHandler.postDelayed(mRollBannerRunnable, 3000);
			    }
			});
		}
		
		/**
		 * Builds one dot per banner, selecting the dot at mCurrentIndex modulo the count. With one
		 * banner or none, the dot row stays hidden and no dots are added.
		 */
		private void initRadio() {
			mBannerPoint.setVisibility(View.GONE);
			if (null == bannerAdapter) {
				return;
			}
			int count = bannerAdapter.getRealCount();
			if (count <= 1) {
				return;
			}
			mBannerPoint.setVisibility(View.VISIBLE);
			int currentItem = mCurrentIndex % count;
			for (int i = 0; i < count; i++) {
				ImageView view = new ImageView(getActivity());
				if (i == currentItem) {
					view.setImageResource(R.drawable.hot_groups_gallery_radio_selected);
				} else {
						view.setImageResource(R.drawable.hot_groups_gallery_radio_normal);
				}
				view.setPadding(pointOffset, 0, 0, 0);
				mBannerPoint.addView(view);
			}
		}

    /**
     * Reloads all three sections the same way initData does. isRefresh makes the stamp request
     * restart at page 1 and makes its response replace the grid instead of adding to it.
     */
    public void onRefresh() {
        isRefresh = true;
        if(!Methods.checkNet(getActivity(), false)){
        	loadHorizontalStampData(false);
            loadStampLibraryData(false);
            loadBannerData(false);
        }else{
        	ServiceProvider.batchRun(
        			loadHorizontalStampData(true),
        			loadStampLibraryData(true),
        			loadBannerData(true)
        	);
        }
    }

    /**
     * Fetches only the next stamp page. Clearing isRefresh keeps mLoadedPage and makes the
     * response append to the list. The loader is called with false whatever the network state.
     */
    public void onMore() {
        isLoadMore = true;
        isRefresh = false;
        loadStampLibraryData(false);
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // The search history is saved on every pause, so it outlives the fragment.
        saveSearchStampDataOnce();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pending rotation so the handler does not move the pager after the fragment
        // is destroyed.
        mRollBannerHandler.removeCallbacks(mRollBannerRunnable);
    }
    
    /**
     * 隐藏输入法
     */
    private void hideSoftInput() {
        // mIMM is set only in initData, so this does nothing before that point.
        if (mIMM != null) {
            mIMM.hideSoftInputFromWindow(mListView.getWindowToken(), 0);
        }
    }
    
    /**
     * 设置点击返回键对界面的处理
     */
    @Override  
    public boolean onKeyDown(int keyCode,KeyEvent event){  
        try {
            // 返回键
            if (keyCode == KeyEvent.KEYCODE_BACK) {      
                // With the search overlay open, Back closes it through the cancel button's handler
                // and consumes the key. Otherwise the fragment is popped and the key is still
                // passed to the base class.
                if (mSearchStampLayout.getVisibility() == View.VISIBLE) {
                    if(mSearchCancelBtn != null){
                        mSearchCancelBtn.performClick();
                        return true;
                    }
                } else {
                    getActivity().popFragment();
                }
            } 
            return super.onKeyDown(keyCode,event);  
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when an exception was caught above, in which case the key is reported as
        // not handled.
        return false;
    }

    /** 设置点击返回回调 */
    public View getLeftView(Context context,ViewGroup container) {
        // The title-bar views are created on first request and cached, so repeated calls return
        // the same view and listener.
        if (mLeftView == null) {
            mLeftView = TitleBarUtils.getLeftBackView(context);
            ((ImageView)mLeftView).setImageResource(R.drawable.publisher_title_bar_left_arrow_selector);
            mLeftView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().popFragment();
                }
            });
        }
        return mLeftView;
    }

    /** 设置标题的回调方法 */
    public View getMiddleView(Context context,ViewGroup container) {
        if (mMiddleView == null) {
            mMiddleView = TitleBarUtils.getTitleView(context);
            ((TextView)mMiddleView).setText("贴纸");
            ((TextView)mMiddleView).setTextColor(getActivity().getResources().getColor(R.color.photo_stamp_library_titlebar_title_color));
        }
        return mMiddleView;
    }

    /** 设置查找贴纸的回调方法 */
    public View getRightView(Context context,ViewGroup container) {
        if (mRightView == null) {
            mRightView = TitleBarUtils.getTitlebarImageBtn(context);
            mRightView.setBackgroundResource(R.drawable.photo_stamp_library_right_search_selector);
            mRightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showTitleBar(false);
                    // Clearing the text runs the TextWatcher, which empties the result rows. The
                    // history is copied in after that call, so it is not wiped.
                    mSearchEditText.setText("");
                    if(mStampDataOnce != null && mStampDataOnce.size()>0){
                        mSearchStampData.clear();
                        mSearchStampData.addAll(mStampDataOnce);
                        mSearchStampAdapter.setDataList(mSearchStampData);
                    }
                    mListView.setVisibility(View.GONE);
                    mSearchStampLayout.setVisibility(View.VISIBLE);
                }
            });
        }
        return mRightView;
    }

    private String photoStampLibNoResult = null;
    
    /**
     * Sends one search request for key. With a positive count and a non-empty
     * photo_chartinfo_list, the rows are replaced by the results, each id being normal_id turned
     * into a string. A count of zero or less shows the no-result placeholder. A null or failed
     * response, or a positive count with no list, leaves the rows unchanged.
     */
    private void query(String key){
        ServiceProvider.getChartBySearch(new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue response) {
                if (response != null) {
                    JsonObject jo = (JsonObject) response;
                    if (Methods.noError(req, jo)) {
                        int count = (int) jo.getNum("count");
                        if (count > 0) {
                            JsonArray jsonArray = jo.getJsonArray("photo_chartinfo_list");
                            if (jsonArray != null && jsonArray.size() > 0) {
                                final int length = jsonArray.size();
                                JsonObject[] array = new JsonObject[length];
                                jsonArray.copyInto(array);
                                final List<Stamp> searchStampData = new LinkedList<Stamp>();
                                for (int i = 0; i < length; i++) {
                                    Stamp item = new Stamp();
                                    item.id = array[i].getNum("normal_id") + "";
                                    item.name = array[i].getString("name");
                                    item.type = (int) array[i].getNum("type");
                                    searchStampData.add(item);
                                }
                                // The rows are rebuilt on the UI thread because the search adapter
                                // reads mSearchStampData while drawing.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mSearchStampData.clear();
                                        if (searchStampData != null && searchStampData.size() == 0) {
                                            Stamp item = new Stamp();
                                            item.id = "-1";
                                            item.name = photoStampLibNoResult;
                                            item.type = -1;
                                            mSearchStampData.add(item);
                                        } else {
                                            mSearchStampData.addAll(searchStampData);
                                        }
                                        // 更新数据源
                                        mSearchStampAdapter.setDataList(mSearchStampData);
                                    }
                                });
                            }
                        }else{
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mSearchStampData.clear();
                                    Stamp item = new Stamp();
                                    item.id = "-1";
                                    item.name = photoStampLibNoResult;
                                    item.type = -1;
                                    mSearchStampData.add(item);
                                    // 更新数据源
                                    mSearchStampAdapter.setDataList(mSearchStampData);
                                }
                            });
                        }
                    }
                }
            }
        }, key, 0, 0, false);
    }
    
    /** 保存当前用户搜索过的贴纸id和贴纸名称*/
    private void saveSearchStampDataOnce(){
        // Stores a one-element JSON array whose object holds the user id and the history. The
        // history is itself a JSON string made by stampDataToString, so reading it back takes two
        // parses.
        JSONArray array = new JSONArray();
        try {
            JSONObject json = new JSONObject();
            json.put("userId", Variables.user_id);
            // An empty or null history is stored as an empty string, which getSearchStampDataOnce
            // later turns into null.
            json.put("searchStampDataOnce", stampDataToString(mStampDataOnce));
            array.put(json);
        } catch (JSONException e) {
            e.printStackTrace();
            array = null;
        }
        SettingManager.getInstance().setSearchStampOnceString(array.toString());
    }
    
    /** 将List<Stamp>转String类型的json串 */
    private String stampDataToString(List<Stamp> data) {
        String json = "";
        if (data != null && data.size() > 0) {
            JSONArray array = new JSONArray();
            try {
                JSONObject json_1 = null;
                for(Stamp st : data){
                    json_1 = new JSONObject();
                    json_1.put("stamp_id", st.id);
                    json_1.put("stamp_name", st.name);
                    json_1.put("stamp_type", st.type);
                    array.put(json_1);
                }
                json = array.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }
            return json;
        }
        return json;
    }

    /** 将Sring类型的json串转List<Stamp> */
    private List<Stamp> stringToStampData(String json) {
        if (TextUtils.isEmpty(json))
            return null;
        List<Stamp> list = new LinkedList<Stamp>();
        Stamp st = null;
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jo = array.getJSONObject(i);
                st = new Stamp();
                st.id = jo.getString("stamp_id");
                st.name = jo.getString("stamp_name");
                st.type = jo.getInt("stamp_type");
                list.add(st);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return list;
    }

    /** 得到当前用户搜索过的贴纸数据*/
    private List<Stamp> getSearchStampDataOnce(){
        String temp = SettingManager.getInstance().getSearchStampOnceString();
        
        if (TextUtils.isEmpty(temp))
            return null;
        try {
            JSONArray array = new JSONArray(temp);
            JSONObject jo = array.getJSONObject(0);
            long userId = jo.getLong("userId");
            if (Variables.user_id != userId)
                return null;
            temp = jo.getString("searchStampDataOnce");
            if(temp != null){
                return stringToStampData(temp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }
    
    /** 比较两个贴纸的id和名称是否相等*/
    public boolean stampEquals(Stamp sta, Stamp stb) {
        if( !(sta instanceof Stamp) ) return false;
        if( !(stb instanceof Stamp) ) return false;
        
        return ((sta.id == null) ? 
                  (stb.id == null) :
                  sta.id.equals(stb.id))
                  &&
               ((sta.name == null) ? 
                  (stb.name == null) :
                  sta.name.equals(stb.name));
    }
    
    /**
     * 将json串解析成数据模型
     * @param jo
     */
    List<HorizontalStampModel> parseHorizontalData(JsonObject jo){
        List<HorizontalStampModel> horizontalList = null;
    	JsonArray horizontalArray = jo.getJsonArray("photo_chartextinfo_list");
    	if(horizontalArray != null && horizontalArray.size()>0){
    		JsonObject[] horizontal = new JsonObject[horizontalArray.size()];
    		horizontalArray.copyInto(horizontal);
    		horizontalList = new LinkedList<HorizontalStampModel>();
    		for (int i = 0; i < horizontalArray.size(); i++) {
    			JsonObject stampJson = horizontal[i];
    			if(stampJson != null){
    				HorizontalStampModel horizontalItem = new HorizontalStampModel();
    				List<Stamp> stampLib = parseStampLibraryDataForHorizontalData(stampJson);
        			JsonObject stampDetailInfoJson = stampJson.getJsonObject("photo_chart_detail_info");
    				JsonArray resultStampArray = stampJson.getJsonArray("photo_chartinfo_list");
    				int isAddTag = (int) stampJson.getNum("add_tag");
    				boolean isLegal = false;
    				if(isAddTag == 1){
    					isLegal =true;
    				}else{
    					isLegal = false;
    				}
    				// A group needs both its detail info and at least one photo to be shown.
    				// Otherwise no model is added for it.
    				if (stampDetailInfoJson != null && resultStampArray != null && resultStampArray.size()>0) {
            			horizontalItem.photoCount = (int)stampDetailInfoJson.getNum("photo_count");
            			horizontalItem.normalId = (int)stampDetailInfoJson.getNum("normal_id");
            			horizontalItem.type = (int)stampDetailInfoJson.getNum("type");
            			horizontalItem.name = stampDetailInfoJson.getString("name");
            			horizontalItem.showUrl = stampDetailInfoJson.getString("show_url");
            			horizontalItem.showTitle = stampDetailInfoJson.getString("show_title");
            			horizontalItem.ShowDesc = stampDetailInfoJson.getString("show_desc");
            			// Picks the stamp handed to the publisher from this group's
            			// photo_chart_list, preferring the one whose id equals the group's
            			// normal_id.
            			horizontalItem.firstStamp = getStampById(horizontalItem.normalId, stampLib);
            			horizontalItem.isAddTag = isLegal;
            			 			
            			List<HorizontalStampItem> stampHorizontalData = new LinkedList<HorizontalStampItem>();
            			// Each entry in photo_chartinfo_list becomes one thumbnail in the group's
            			// horizontal list, in response order.
            			for (int j = 0; j < resultStampArray.size(); j++) {
							JsonObject stampHorizontalJson = (JsonObject)resultStampArray.get(j);
							HorizontalStampItem stampLibraryItem = new HorizontalStampItem();
							stampLibraryItem.mNormalId = (int)stampHorizontalJson.getNum("normal_id");
							stampLibraryItem.mType = (int)stampHorizontalJson.getNum("type");
							stampLibraryItem.mName = stampHorizontalJson.getString("name");
							stampLibraryItem.mPhotoId = stampHorizontalJson.getNum("photo_id");
							stampLibraryItem.mPhotoOwnerId = stampHorizontalJson.getNum("photo_owner_id");
							stampLibraryItem.mImageLargeUrl = stampHorizontalJson.getString("img_large");
							stampLibraryItem.mImageWidth = (int)stampHorizontalJson.getNum("img_large_width");
							stampLibraryItem.mImageHeight = (int)stampHorizontalJson.getNum("img_large_height");
							stampLibraryItem.mCreateTime = stampHorizontalJson.getNum("create_time");
							
							stampHorizontalData.add(stampLibraryItem);
						}
            			horizontalItem.stampHorizontalData = stampHorizontalData;
            			horizontalList.add(horizontalItem);
    					
					}
                } 
			}
        }
    	return horizontalList;
    }
    
    /**
     * 分组展示横向贴纸以及对应的贴纸列表
     * @param stampId
     * @param stampName
     * @param stampType
     * @param photoCount
     * @param showDesc
     * @param stampHorizontalData
     * @param firstStamp
     * @param isAddTag
     * @param groupId
     */
	private void initHorizontalStampListViews(final int stampId, final String stampName, final int stampType, 
			int photoCount, String showDesc, List<HorizontalStampItem> stampHorizontalData, 
			final Stamp firstStamp, final boolean isAddTag, final int groupId) {
		LinearLayout horizontalStampList = (LinearLayout) mInflater.inflate(R.layout.photo_stamp_library_horizontal_list_and_list_title_layout, null);
		RelativeLayout stampInfoLayout = (RelativeLayout) horizontalStampList.findViewById(R.id.stamp_info_layout);
		stampInfoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PhotoStampOrTagGatherFragment.show(getActivity(), stampId,stampName, stampType);
			}
		});
		TextView nameTextView = (TextView) horizontalStampList.findViewById(R.id.stamp_name);
		if(!TextUtils.isEmpty(stampName)){
			nameTextView.setText(stampName);
			nameTextView.setVisibility(View.VISIBLE);
		} else {
			nameTextView.setVisibility(View.GONE);
		}
		TextView countTextView = (TextView) horizontalStampList.findViewById(R.id.stamp_count);
		// The count line is hidden when photoCount is zero or less.
		if(photoCount>0){
			countTextView.setText("共"+photoCount+"张");
			countTextView.setVisibility(View.VISIBLE);
		}else{
			countTextView.setVisibility(View.GONE);
		}
		TextView gotoPublishStampTextView = (TextView) horizontalStampList.findViewById(R.id.goto_publish_btn);
		// The publish button is shown only for groups with at least one photo.
		if(stampHorizontalData != null && stampHorizontalData.size()>0){
			gotoPublishStampTextView.setVisibility(View.VISIBLE);
			gotoPublishStampTextView.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
                    // 清空搜索标签集
	            	getActivity().removeFrom("tag_gather_fragment_tag_name");
	                Bundle data = new Bundle();
	                // When the group has a first stamp, it goes to the publisher under stamp_list
	                // so that the publish screen starts with it.
	                if (null != firstStamp) {
	                    Log.i("yj", "mStampList is not null");
	                    List<Stamp> mStampList = new ArrayList<Stamp>();
	                    mStampList.add(firstStamp);
	                    data.putParcelableArrayList("stamp_list", (ArrayList<Stamp>) mStampList);
	                }
	                int option = PhotoManager.getPublishOption();
	                // Takes the current publish option and removes one flag from it before
	                // publishing.
	                option = PhotoManager.removeOption(option, 16);
	                // 将PhotoStampLibraryFragment的贴纸名称保存进去后再跳转到照片发布界面
	                if(stampType == 3){
	                	if(isAddTag){
                			getActivity().setFrom("tag_gather_fragment_tag_name", stampName);
                		}
                	}
					getActivity().publishPhoto(option, data, 0);
	            }
	        });
		}else{
			gotoPublishStampTextView.setVisibility(View.GONE);
		}
		TextView descTextView = (TextView) horizontalStampList.findViewById(R.id.stamp_descrption);
		if(!TextUtils.isEmpty(showDesc)){
			descTextView.setText(showDesc);
			descTextView.setVisibility(View.VISIBLE);
		}else{
			descTextView.setVisibility(View.GONE);
		}
		
		HListView stampHorizontalListView = (HListView) horizontalStampList.findViewById(R.id.stamp_horizontal_list);
		StampHorizontalAdapter stampHorizontalAdapter = new StampHorizontalAdapter(getActivity(), stampHorizontalData, groupId);
		stampHorizontalListView.setAdapter(stampHorizontalAdapter);
		stampHorizontalListView.setCacheColorHint(0);
		stampHorizontalListView.setVerticalFadingEdgeEnabled(false);
		stampHorizontalListView.setItemsCanFocus(true);
		stampHorizontalListView.setFooterDividersEnabled(false);
		stampHorizontalListView.setDivider(null);
		stampHorizontalListView.setOnItemClickListener(new com.obvadex.renren.android.friends.at.view.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(com.obvadex.renren.android.friends.at.view.AdapterView<?> parent, View view,
	                int position, long id) {
			   PhotoStampOrTagGatherFragment.show(getActivity(), stampId,stampName, stampType);
			}
		});
		mAllHorizontalStampListLayout.addView(horizontalStampList);
		
	}
	   
	/**
	 * One thumbnail in a horizontal group, filled from a photo_chartinfo_list entry. Only the
	 * image URL is read by StampHorizontalAdapter.
	 */
	private class HorizontalStampItem{
		int mNormalId;
		int mType;
		String mName;
		long mPhotoId;
		long mPhotoOwnerId;
		String mImageLargeUrl;
		int mImageWidth;
		int mImageHeight;
		long mCreateTime;
	}
    
    /**
     * 解析横向贴纸组中的贴纸列表
     * @param jo
     */
	private List<Stamp> parseStampLibraryDataForHorizontalData(JsonObject jo){
        List<Stamp> stampDataList = null;
        JsonArray stampDataArray = jo.getJsonArray("photo_chart_list");
        if (stampDataArray != null && stampDataArray.size()>0) {
            stampDataList = new LinkedList<Stamp>();
            for (int i = 0; i < stampDataArray.size(); i++) {
                JsonObject obj = (JsonObject) stampDataArray.get(i);
                Log.d("yj", "StampPaser parseJson obj = " + obj.toJsonString());
                Stamp stampItem = mStampParser.parseStampItem(obj);
                stampDataList.add(stampItem);
            }
        }
        return stampDataList;
    }
    
	/**
	 * Returns the stamp whose numeric id equals normalId. If none matches, it returns the first
	 * stamp, and it returns null for a null or empty list. Example: ids "7", "9" with normalId 9
	 * give the second stamp, while normalId 5 gives the first.
	 */
	private Stamp getStampById(int normalId, List<Stamp> stampDataList){
		Stamp firstStamp = new Stamp();
		if(stampDataList != null && stampDataList.size()>0){
			int i = 0;
			for (; i < stampDataList.size(); i++) {
				if(Integer.valueOf(stampDataList.get(i).id) == normalId){
					firstStamp = stampDataList.get(i);
					break;
				}
			}
			if(i == stampDataList.size()){
				return stampDataList.get(0);
			}else{
				return firstStamp;
			}
		}
		return null;
	}

    /**
     * Both the group and stamp-list callbacks call this, and the isProgressBarShow check makes the
     * second call do nothing.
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
    
    /** 加载贴纸图馆的类型列表*/
    private INetRequest loadHorizontalStampData(boolean isCacheData){
    	INetRequest request = ServiceProvider.getHotStampOrTagGatherList(new INetResponse() {
			
			@Override
			public void response(INetRequest req, JsonValue rsp) {
				 JsonObject jo = (JsonObject) rsp;
				 disMissProgressBar();
				 if(Methods.noError(req, jo)){
					 final List<HorizontalStampModel> horizontalList = parseHorizontalData(jo);
					 if(horizontalList != null && horizontalList.size()>0){
						 //缓存
						 JasonFileUtil.saveJasonIntoCache(JasonFileUtil.JASONCACHETYPE.STAMP_LIBRARY_HORIZONTAL_CONTENT, String.valueOf(Variables.user_id), jo);
						 runOnUiThread(new Runnable() {
	            				@Override
	            				public void run() {
	            					// The model list is replaced on the UI thread, before the
	            					// views are rebuilt from it, so adapters never read a list
	            					// that is being changed.
	            					mHorizontalStampData.clear();
	            					mHorizontalStampData.addAll(horizontalList);
	            					// 先清除之前的所有view
	            					mAllHorizontalStampListLayout.removeAllViews();
	            					// Each group's loop index becomes its groupId, which matches
	            					// its position in mHorizontalStampData where
	            					// StampHorizontalAdapter looks up photoCount.
	            					for (int i = 0; i <mHorizontalStampData.size(); i++) {
	            						initHorizontalStampListViews(mHorizontalStampData.get(i).normalId, 
	            								mHorizontalStampData.get(i).name, mHorizontalStampData.get(i).type, 
	            								mHorizontalStampData.get(i).photoCount, mHorizontalStampData.get(i).ShowDesc, 
	            								mHorizontalStampData.get(i).stampHorizontalData, mHorizontalStampData.get(i).firstStamp, 
	            								mHorizontalStampData.get(i).isAddTag,i);
	            					}
	            				}
	            		});
					 }
				 }else{
					 // The fallback runs only while no groups are shown, so a failed refresh never
					 // replaces live groups with cached ones.
					 if(mHorizontalStampData != null && mHorizontalStampData.size() == 0){
						 //缓存
						 JsonObject mHorozontalCacheData = (JsonObject) JasonFileUtil.getJasonValueFromCache(JasonFileUtil.JASONCACHETYPE.STAMP_LIBRARY_HORIZONTAL_CONTENT, String.valueOf(Variables.user_id));
						 List<HorizontalStampModel> horizontalModelListGet = mHorozontalCacheData != null ? parseHorizontalData(mHorozontalCacheData) : null;
						 if(horizontalModelListGet != null && horizontalModelListGet.size()>0){
							 mHorizontalStampData.clear();
							 mHorizontalStampData.addAll(horizontalModelListGet);
							 runOnUiThread(new Runnable() {
		            				@Override
		            				public void run() {
		            					// 先清除之前的所有view 
		            					mAllHorizontalStampListLayout.removeAllViews();
		            					for (int i = 0; i <mHorizontalStampData.size(); i++) {
		            						initHorizontalStampListViews(mHorizontalStampData.get(i).normalId, 
		            								mHorizontalStampData.get(i).name, mHorizontalStampData.get(i).type, 
		            								mHorizontalStampData.get(i).photoCount, mHorizontalStampData.get(i).ShowDesc, 
		            								mHorizontalStampData.get(i).stampHorizontalData, mHorizontalStampData.get(i).firstStamp, 
		            								mHorizontalStampData.get(i).isAddTag,i);
		            					}
		            				
		            				}
								});
						 }
					 }
				 }
				
			}
		}, 1, isCacheData);
    	return request;
    }
    
    public final class StampHorizontalViewHolder {
        public AutoAttachRecyclingImageView stampImgView;
        public RelativeLayout mStampImgMaskView;
        public TextView mStampCount;
        public View divider;
    }
    
    /**
     * Adapter for one group's thumbnails. It uses the item list passed to it rather than a copy,
     * and uses groupId to read the group's photo count for the overlay on the last cell.
     */
    public class StampHorizontalAdapter extends BaseAdapter {
    	
    	private int groupId;
    	private List<HorizontalStampItem> stampHorizontalItems = new LinkedList<HorizontalStampItem>();
    	public StampHorizontalAdapter(Context mContext,	List<HorizontalStampItem> stampHorizontalItems, int groupId) {
			this.stampHorizontalItems = stampHorizontalItems;
			this.groupId = groupId;
		}
		@Override
		public int getCount() {
			return stampHorizontalItems.size();
		}
		@Override
		public Object getItem(int position) {
			return stampHorizontalItems.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			StampHorizontalViewHolder holder = null;
            View convertViews = convertView;

            // Each thumbnail is a square with a side of screenWidthForPortrait / 3.4. Example: a
            // 1080-pixel-wide portrait screen gives 317-pixel cells, so about three and a half fit
            // across.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)(Variables.screenWidthForPortrait/3.4), (int)(Variables.screenWidthForPortrait/3.4));
            if (convertView == null) {
				holder = new StampHorizontalViewHolder();
				convertViews = mInflater.inflate(R.layout.photo_stamp_library_horizontal_list_item, null);
				holder.stampImgView = (AutoAttachRecyclingImageView) convertViews.findViewById(R.id.stamp_img_view);
				holder.mStampImgMaskView = (RelativeLayout) convertViews.findViewById(R.id.stamp_img_mask_view);
				holder.mStampCount = (TextView) convertViews.findViewById(R.id.stamp_count);
				holder.divider = convertViews.findViewById(R.id.divider);
				convertViews.setTag(holder);
			}else{
				holder = (StampHorizontalViewHolder) convertView.getTag();
			}
            holder.stampImgView.setLayoutParams(params);
            holder.mStampImgMaskView.setLayoutParams(params);
            // getScaledImageUrl turns the large image URL into the address of a smaller version
            // before loading.
            String stampImgUrl = getScaledImageUrl(stampHorizontalItems.get(position).mImageLargeUrl);
            if (!TextUtils.isEmpty(stampImgUrl)) {
				LoadOptions options = LoadOptions.defaultOption();
				options.stubImage = R.drawable.photo_stamp_library_horizontal_item_stub_img;
				options.imageOnFail = R.drawable.news_list_thumb_failed;
				options.setSize((int)(Variables.screenWidthForPortrait/3.4), (int)(Variables.screenWidthForPortrait/3.4));
				holder.stampImgView.loadImage(stampImgUrl, options, null);
				// Only the last thumbnail of a group gets the mask with the group's photo count.
				// Counts of 1000 or more show "999+" at size 25, and smaller counts show the
				// number at size 30. Example: 1250 gives "999+", and 42 gives "42". The bounds
				// check guards against a groupId outside the current mHorizontalStampData.
				if(position == getCount() - 1 && groupId >= 0 && groupId < mHorizontalStampData.size()){
					if(mHorizontalStampData.get(groupId).photoCount >= 1000){
			            holder.mStampCount.setTextSize(25);
						holder.mStampCount.setText("999+");
					}else{
						holder.mStampCount.setTextSize(30);
						holder.mStampCount.setText(String.valueOf(mHorizontalStampData.get(groupId).photoCount));
					}
					holder.mStampImgMaskView.setVisibility(View.VISIBLE);
				}else{
					holder.mStampImgMaskView.setVisibility(View.GONE);
				}
			}
            // The last cell has no divider after it, so the group's row ends without a trailing
            // line.
            setDivider(holder, position);
            return convertViews;
		}
		 private void setDivider(StampHorizontalViewHolder md, int position) {
		        if (position == getCount() - 1)
		            md.divider.setVisibility(View.GONE);
		        else
		            md.divider.setVisibility(View.VISIBLE);
		  }
    }
    
    /** 构建StampLibraryContentListItem数据源*/
    private List<StampLibraryContentListItem> parseStampLibraryList(List<Stamp> stampDataList){
        List<StampLibraryContentListItem> stampContentDatas = null;
        if (stampDataList != null && stampDataList.size() > 0) {
            stampContentDatas = new LinkedList<StampLibraryContentListItem>();
            int i = 0;
            int listItemCount = stampDataList.size();
            
            int endEdex = 3;
            
            for (; i < stampDataList.size();) {
            	
                // The two tests reduce to i + 2 < listItemCount, which means three stamps remain
                // from i onward.
                if (i + 1 < listItemCount && i + endEdex - 1 < listItemCount) {
                    StampLibraryContentListItem item = new StampLibraryContentListItem();
                    item.mLeftStampItem = stampDataList.get(i);
                    item.mMiddleStampItem = stampDataList.get(i + 1);
                    item.mRightStampItem = stampDataList.get(i + 2);
                    stampContentDatas.add(item);
                    i = i + 3;
                } else{
                	if(stampDataList.size() % 3 == 1){
                		StampLibraryContentListItem item = new StampLibraryContentListItem();
                		item.mLeftStampItem = stampDataList.get(stampDataList.size() - 1);
                		item.mMiddleStampItem = new Stamp();
                		item.mRightStampItem = new Stamp();
                		stampContentDatas.add(item);
                		i++;
                	}else{
                		StampLibraryContentListItem item = new StampLibraryContentListItem();
                		item.mLeftStampItem = stampDataList.get(stampDataList.size() - 2);
                		item.mMiddleStampItem = stampDataList.get(stampDataList.size() - 1);
                		item.mRightStampItem = new Stamp();
                		stampContentDatas.add(item);
                		i += 2;
                	}
                }
            }
        }
        return stampContentDatas;
    }
    
    /** 加载图馆列表*/
    private INetRequest loadStampLibraryData(boolean isCacheData){
    	
    	if (isRefresh) {
            mLoadedPage = 1;
        }
    	
    	INetResponse stampLibraryResponse = new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue rsp) {
            	
                final JsonObject jo = (JsonObject) rsp;
                disMissProgressBar();
                if(Methods.noError(req, jo)){
                	JsonArray stampArray = jo.getJsonArray("photo_chart_list");
                	if (stampArray != null && stampArray.size()>0) {
                		// Only the first page is cached, because that cache is what the error
                		// branch below restores when nothing else is shown.
                		if(mLoadedPage == 1){
                			//缓存
                			JasonFileUtil.saveJasonIntoCache(JasonFileUtil.JASONCACHETYPE.STAMP_LIBRARY_CONTENT, String.valueOf(Variables.user_id), jo);
                		}
                		runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            	// The page counter moves forward only after a page with stamps
                            	// arrives, so an empty or failed response makes the next onMore
                            	// ask for the same page again.
                            	mLoadedPage++;
                            	if(isRefresh){
									mStampLibraryItems.clear();
									mGroupStampLibraryItems.clear();
									mStampLibraryContentItems.clear();
				                }
                            	// Parsing runs after the group list is cleared on a refresh, so
                            	// groupId dedup starts fresh and does not drop stamps from groups
                            	// that were only in the previous load.
                            	mStampLibraryItems.addAll(parseStampLibraryData(jo));
                             	// Rows are rebuilt from the whole stamp list. A partial last row
                             	// from the previous page is therefore filled by the new stamps
                             	// instead of being left short.
                             	mStampLibraryContentItems = parseStampLibraryList(mStampLibraryItems);
                             	mStampLibraryTitleHeaderLayout.setVisibility(View.VISIBLE);
               					mAdapter.notifyDataSetChanged();
               					// Ends the refresh or load-more indicator and picks the empty
               					// view, now that the lists reflect the new page.
               					updateStampLibraryView();
                            }
                        });
                	} else {
                		runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateStampLibraryView();
                            }
                        });
                	}
                }else{
                	// When nothing has been shown yet, a failed request falls back to the cached
                	// first page. If stamps are already listed, only the indicators are updated.
                	if(mStampLibraryItems != null && mStampLibraryItems.size()==0 && mStampLibraryContentItems != null && mStampLibraryContentItems.size()==0){
                		//缓存
                		final JsonObject resultData = (JsonObject) JasonFileUtil.getJasonValueFromCache(JasonFileUtil.JASONCACHETYPE.STAMP_LIBRARY_CONTENT, String.valueOf(Variables.user_id));
                		if(resultData != null && parseStampLibraryData(resultData) != null && parseStampLibraryData(resultData).size()>0){
                			runOnUiThread(new Runnable() {
    							
    							@Override
    							public void run() {
    								mStampLibraryItems.clear();
	 								mGroupStampLibraryItems.clear();
	 								mStampLibraryContentItems.clear();
	 								mStampLibraryItems.addAll(parseStampLibraryData(resultData));
	                             	mStampLibraryContentItems = parseStampLibraryList(mStampLibraryItems);
	                             	mStampLibraryTitleHeaderLayout.setVisibility(View.VISIBLE);
	               					mAdapter.notifyDataSetChanged();
    							}
    						});
                		}else {
                			runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateStampLibraryView();
                                }
                            });
						}
                	}else{
                		runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateStampLibraryView();
                            }
                        });
                	}
                }
            }
        };
    	return ServiceProvider.getChartListNew(isCacheData, mLoadedPage, mPageSize, 1, stampLibraryResponse);
    }
    
    /**
     * Ends the list's refresh state, with a network error message when offline and a normal finish
     * otherwise, and ends load-more. It then shows a no-network view or a no-content view when no
     * stamps are loaded, and hides the empty view otherwise.
     */
    private void updateStampLibraryView() {
        if (isRefresh) {
            if (!Methods.checkNet(getActivity(), false)) {
                mListView.refreshError(getActivity().getResources().getString(R.string.network_exception));
            } else {
                mListView.refreshComplete();
            }
            isRefresh = false;
        }
        if (isLoadMore) {
            mListView.notifyLoadMoreComplete();
            isLoadMore = false;
        }
        if (mStampLibraryItems.size() == 0 && !Methods.checkNet(getActivity(), false)) {
            mEmptyViewUtil.show(R.drawable.common_ic_wuwangluo, R.string.common_no_network);
        } else if (mStampLibraryItems.size() == 0) {
            mEmptyViewUtil.show(R.drawable.common_ic_wu_content, R.string.no_content);
        } else {
            mEmptyViewUtil.hide();
        }
    }
    
    /** 将json串解析成数据模型，并将有重复groupId的项剔除掉*/
    private List<Stamp> parseStampLibraryData(JsonObject jo) {
        List<Stamp> stampDataList = null;
        JsonArray stampDataArray = jo.getJsonArray("photo_chart_list");
        if (stampDataArray != null && stampDataArray.size()>0) {
            stampDataList = new LinkedList<Stamp>();
            for (int i = 0; i < stampDataArray.size(); i++) {
                JsonObject obj = (JsonObject) stampDataArray.get(i);
                Log.d("yj", "StampPaser parseJson obj = " + obj.toJsonString());
                Stamp stampItem = mStampParser.parseStampItem(obj);
                if (stampItem.groupId == 0) {
                	stampDataList.add(stampItem);
                } else {
                    int j = 0;
                    if (mGroupStampLibraryItems != null && mGroupStampLibraryItems.size() > 0) {
                        for (; j < mGroupStampLibraryItems.size(); j++) {
                            if (stampLibraryItemEquals(stampItem, mGroupStampLibraryItems.get(j))) {
                                break;
                            }
                        }
                        // 排除重复的groupID的情况
                        if (j == mGroupStampLibraryItems.size()) {
                        	stampDataList.add(stampItem);
                        	mGroupStampLibraryItems.add(stampItem);
                        }
                    } else {
                    	stampDataList.add(stampItem);
                    	mGroupStampLibraryItems.add(stampItem);
                    }
                }
            }
        }
        return stampDataList;
    }

    /** 转换为缩放后图片的url*/
    private String getScaledImageUrl(String url) {
        String newUrl = "";
        if (!TextUtils.isEmpty(url)) {
            int index = url.lastIndexOf('/');
            newUrl = url.substring(0, index) + SCALED_IMAGE_URL_SUBFIX + url.substring(index + 1, url.length());
        } else {
            newUrl = "";
        }
        return newUrl;
    }

    /** 比较两个贴纸的groupId是否相同*/
    public boolean stampLibraryItemEquals(Stamp sta, Stamp stb) {
        if( !(sta instanceof Stamp) ) return false;
        if( !(stb instanceof Stamp) ) return false;
        
        return ((sta.groupId == 0) || (stb.groupId == 0)) ? false : (sta.groupId == stb.groupId);
    }
    

    /**
     * Shows one grid row per entry of mStampLibraryContentItems, sizing and filling its three
     * cells on every bind, because recycled rows may come from another position.
     */
    public class StampLibraryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mStampLibraryContentItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mStampLibraryContentItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        @SuppressWarnings("deprecation")
        public View getView(final int curPos, View convertView, ViewGroup parent) {
            StampLibraryViewHolder holder = null;
            
            View convertViews = convertView;

            // Splits the screen width into three cells after leaving 4 pixels for the two 2-pixel
            // dividers. The padding centres a 60 dp image in each cell. Example: 1080 pixels at
            // density 3 gives cells of 358 pixels and padding of (358 − 180) / 2 = 89.
            int itemWidth = (Variables.screenWidthForPortrait-4) / 3 ; // 每项宽度
            int padding = (itemWidth - Methods.computePixelsWithDensity(60))/2;
            
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, itemWidth);
            LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(2, itemWidth);
            if (convertView == null) {
                holder = new StampLibraryViewHolder();
                convertViews = mInflater.inflate(R.layout.photo_stamp_library_list_item, null);
                holder.stampImgLeftView = (AutoAttachRecyclingImageView) convertViews.findViewById(R.id.stamp_img_left_view);
                holder.stampImgMiddleView = (AutoAttachRecyclingImageView) convertViews.findViewById(R.id.stamp_img_middle_view);
                holder.stampImgRightView = (AutoAttachRecyclingImageView) convertViews.findViewById(R.id.stamp_img_right_view);
                holder.dividerLeft = convertViews.findViewById(R.id.divider_left);
                holder.dividerRight = convertViews.findViewById(R.id.divider_right);
                holder.divider = convertViews.findViewById(R.id.divider);
                convertViews.setTag(holder);
            } else {
                holder = (StampLibraryViewHolder) convertViews.getTag();
            }
            
            holder.dividerLeft.setLayoutParams(dividerParams);
            holder.dividerRight.setLayoutParams(dividerParams);
            
            holder.stampImgLeftView.setLayoutParams(params);
            holder.stampImgLeftView.setPadding(padding, padding, padding, padding);
            holder.stampImgMiddleView.setLayoutParams(params);
            holder.stampImgMiddleView.setPadding(padding, padding, padding, padding);
            holder.stampImgRightView.setLayoutParams(params);
            holder.stampImgRightView.setPadding(padding, padding, padding, padding);
            
            // Stamps with with_water_mark equal to 1 show tinyUrl, and all others show mainUrl.
            String imageUrlLeft = mStampLibraryContentItems.get(curPos).mLeftStampItem.with_water_mark == 1 ? mStampLibraryContentItems.get(curPos).mLeftStampItem.tinyUrl : mStampLibraryContentItems.get(curPos).mLeftStampItem.mainUrl;
            String imageUrlMiddle = mStampLibraryContentItems.get(curPos).mMiddleStampItem.with_water_mark == 1 ? mStampLibraryContentItems.get(curPos).mMiddleStampItem.tinyUrl : mStampLibraryContentItems.get(curPos).mMiddleStampItem.mainUrl;
            String imageUrlRight = mStampLibraryContentItems.get(curPos).mRightStampItem.with_water_mark == 1 ? mStampLibraryContentItems.get(curPos).mRightStampItem.tinyUrl : mStampLibraryContentItems.get(curPos).mRightStampItem.mainUrl;
          
            LoadOptions options = LoadOptions.defaultOption();
            options.stubImage = R.drawable.photo_stamp_library_item_stub_img;
            options.imageOnFail = R.drawable.news_list_thumb_failed;
            options.setSize(Methods.computePixelsWithDensity(60), Methods.computePixelsWithDensity(60));
            
            // Cells with no image URL, such as blank fill cells in the last row, are hidden
            // instead of loading an image.
            if (!TextUtils.isEmpty(imageUrlLeft)) {
                holder.stampImgLeftView.loadImage(imageUrlLeft, options, null);
                holder.stampImgLeftView.setVisibility(View.VISIBLE);
               
                // The click listener is set again on every bind because the recycled view may have
                // held another position. It uses the captured curPos to open the gather screen for
                // that stamp with type 2.
                holder.stampImgLeftView.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						 PhotoStampOrTagGatherFragment.show(getActivity(), Integer.valueOf(mStampLibraryContentItems.get(curPos).mLeftStampItem.id), 
								 mStampLibraryContentItems.get(curPos).mLeftStampItem.name, 2);
					}
                });
            } else {
                holder.stampImgLeftView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(imageUrlMiddle)) {
                holder.stampImgMiddleView.loadImage(imageUrlMiddle, options, null);
                holder.stampImgMiddleView.setVisibility(View.VISIBLE);
                
                holder.stampImgMiddleView.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						 PhotoStampOrTagGatherFragment.show(getActivity(), Integer.valueOf(mStampLibraryContentItems.get(curPos).mMiddleStampItem.id), 
								 mStampLibraryContentItems.get(curPos).mMiddleStampItem.name, 2);
					}
               
        	   });
            } else {
                holder.stampImgMiddleView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(imageUrlRight)) {
                holder.stampImgRightView.loadImage(imageUrlRight, options, null);
                holder.stampImgRightView.setVisibility(View.VISIBLE);
                
                holder.stampImgRightView.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						 PhotoStampOrTagGatherFragment.show(getActivity(), Integer.valueOf(mStampLibraryContentItems.get(curPos).mRightStampItem.id), 
								 mStampLibraryContentItems.get(curPos).mRightStampItem.name, 2);
					}
               
        	   });
            } else {
                holder.stampImgRightView.setVisibility(View.GONE);
            }
            
            setDivider(holder, curPos);
            return convertViews;
        }
        
        /**
         * The last row has no divider under it.
         */
        private void setDivider(StampLibraryViewHolder md, int position) {
            if (position == getCount() - 1)
                md.divider.setVisibility(View.GONE);
            else
                md.divider.setVisibility(View.VISIBLE);
        }
    }
    
    public final class StampLibraryViewHolder {
        public AutoAttachRecyclingImageView stampImgLeftView;
        public AutoAttachRecyclingImageView stampImgMiddleView;
        public AutoAttachRecyclingImageView stampImgRightView;
        public View dividerLeft;
        public View dividerRight;
        public View divider;
    }
    
    /**
     * One grid row. Cells past the end of the data hold blank Stamp objects made by
     * parseStampLibraryList rather than null.
     */
    public class StampLibraryContentListItem {
        Stamp mLeftStampItem;
        Stamp mMiddleStampItem;
        Stamp mRightStampItem;
    }
    
    /**
     * Binds banner images to pager pages. setItemClick sets a click listener only when there is
     * exactly one banner. With more banners, it sets none here, and tap handling rests on
     * onSingleTouch.
     */
    public class StampLibraryBannerAdapter extends BannerViewPagerAdapter{

		public StampLibraryBannerAdapter(Context context) {
			super(context);
		}
		
		@Override
		public void setDataToView(Object item, BannerViewPagerAdapter.BannerHolder holder) {
			holder.mBannerImg.loadImage(((StampLibraryBannerData) item).bannerImgUrl);
		}

		@Override
		public void setItemClick(final Object item, final BannerViewPagerAdapter.BannerHolder holder) {
        	if (this.getRealCount() == 1) {
        		holder.mBannerImg.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Follows the same steps as onSingleTouch: stop the rotation, log
								// the tap, then open the link or, if it is empty, the chart's
								// gather screen with type 2.
								mRollBannerHandler.removeCallbacks(mRollBannerRunnable);
								OpLog.For("Ad").submit();
								if (!TextUtils.isEmpty(((StampLibraryBannerData) item).bannerLink)) {
                                    BaseWebViewFragment.show(getActivity(), null, ((StampLibraryBannerData) item).bannerLink);
                                } else {
                                    PhotoStampOrTagGatherFragment.show(getActivity(), ((StampLibraryBannerData) item).bannerChartId, ((StampLibraryBannerData) item).bannerName, 2);
                                }
        					}
	            });
			}
		}
    }

    /**
     * One banner entry. parse returns null for a null object, and otherwise reads each field by
     * key from the JSON object, with numbers cast to int.
     */
    public static class StampLibraryBannerData {
		private String bannerName;
		private String bannerImgUrl;
		private String bannerContent;
		private String bannerTitle;
		private int bannerWidth;
		private int bannerHeight;
		private String bannerLink;
		private int bannerChartId;

		public static StampLibraryBannerData parse(JsonObject jo) {
			if (jo == null){
				return null;
            }
			StampLibraryBannerData item = new StampLibraryBannerData();
			item.bannerName = jo.getString("name");
			item.bannerImgUrl = jo.getString("imgurl");
			item.bannerContent = jo.getString("content");
			item.bannerTitle = jo.getString("title");
			item.bannerWidth = (int) jo.getNum("width");
			item.bannerHeight = (int) jo.getNum("height");
			item.bannerLink = jo.getString("link");
			item.bannerChartId = (int) jo.getNum("chartId");
			return item;
		}
	}
}
