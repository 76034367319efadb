/*
 * Shows a daily hot-spot feed split into five content types, with type codes 5, 1, 2, 8 and 10
 * mapped to tab pages 1 to 5. Each type keeps its own cached item list, loaded and total counters,
 * and saved scroll index, and the cache of the visible type is copied into mHotSpotDataList for
 * the shared feed adapter. Tab taps, horizontal flips and new arguments change the type and start
 * a cursor animation. When that animation ends, the list is rebuilt, the scroll position is
 * restored, and data is fetched if the type's bit in getDataFlag is not yet set. Network responses
 * are parsed, sorted newest first, passed through HotSpotUtil filters and stored per type, and the
 * footer and loading indicators are then updated on the UI thread. A banner pager in the list
 * header loads on its own, loops over a huge virtual page count and advances on a Handler timer;
 * both loads begin only when the enter animation ends.
 */
package com.obvadex.renren.android.lookaround;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.base.annotations.BackTop;
import com.obvadex.renren.android.base.annotations.ProguardKeep;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.JasonFileUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.android.webview.InnerWebViewFragment;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The string value names the BackTop method declared below, so renaming that method means changing
 * this value as well.
 */
@BackTop(method = "BackTop")
public class DailyHotspotFragment extends BaseFragment implements
        ScrollOverListView.OnPullDownListener, View.OnClickListener, LookAroudScrollListView.OnFlipListener {
	/**
	 * Loaded counts per type. The blog, photo, album and video counts add up the size of each
	 * item_list received. The all-type count instead moves in steps of REQUEST_HOT_SPOT_LIMIT, one
	 * step per response.
	 */
	private int mCurMainPageCounts;
	private int mCurBlogCounts;
	private int mCurPhotoCounts;
	private int mCurAlbumCounts;
	private int mCurVedioCounts;

	/**
	 * The list handed to the adapter. setDataAndNotify rebuilds it from the cache of the visible
	 * type, and onDestroy sets it to null.
	 */
	private ArrayList<LookAroundFeedItem> mHotSpotDataList = new ArrayList<LookAroundFeedItem>();
	/**
	 * Per-type caches. A first-page response replaces the contents, and a later page is appended.
	 * The HotSpotUtil listener reads copies of them.
	 */
	private ArrayList<LookAroundFeedItem> mHotSpotMainPageDataList = new ArrayList<LookAroundFeedItem>();
	private ArrayList<LookAroundFeedItem> mHotSpotBlogDataList = new ArrayList<LookAroundFeedItem>();
	private ArrayList<LookAroundFeedItem> mHotSpotPhotoDataList = new ArrayList<LookAroundFeedItem>();
	private ArrayList<LookAroundFeedItem> mHotSpotAlbumDataList = new ArrayList<LookAroundFeedItem>();
	private ArrayList<LookAroundFeedItem> mHotSpotVedioDataList = new ArrayList<LookAroundFeedItem>();

	// 类型: 5 全部, 1 日志, 2 照片, 8 相册, 10 视频
	private int mCurShownItemType = 5;

	/**
	 * Totals come from the response's "count" field, so the more footer shows while a total
	 * exceeds its loaded count.
	 */
	private int mTotalBlogCounts;
	private int mTotalPhotoCounts;
	private int mTotalAlbumCounts;
	private int mTotalVedioCounts;
	/**
	 * Page size used by calculateNextPage to turn item counts into page numbers for the four
	 * non-all types.
	 */
	private static final int REQUEST_DATA_PAGE_SIZE = 20;
	private static final int REQUEST_HOT_SPOT_LIMIT = 2;

	private ViewGroup mRootLayout;
	private View mHeadView;
	private FrameLayout mHeadTabView;

	private TextView mTxtAllType;
	private LookAroundFeedAdapter mFeedItemAdapter;
	private LookAroudScrollListView mListView;

	private LayoutInflater mLayoutInflater;
	private BaseActivity mActivity;

	/**
	 * Saved first-visible row per type. getFirstIndex captures it before a type switch, and
	 * setFirstItemPosition restores it after the switch animation.
	 */
	private int mMainPageFirstIndex;
	private int mBlogFirstIndex;
	private int mPhotoFirstIndex;
	private int mAlbumFirstIndex;
	private int mVedioFirstIndex;

	/**
	 * Fixed total for the all type. Its loaded count goes 2, 4, 6 and so on, and the footer shows
	 * while 15 is greater than it. That count is 14 after seven responses (more shown) and 16
	 * after eight (footer hidden).
	 */
	private int mTotalMainPageCounts = 15;

	private View mBannerCoverLayout;
	private ViewPager mCoverPager;
	private RadioGroup mCoverIndexView;
	/**
	 * Virtual pager index. The roll runnable increments it and onPageSelected overwrites it, so it
	 * can grow far past the real banner count.
	 */
	private int mCurrentCoverIndex = 0;
	/**
	 * Seconds between automatic banner advances. A positive roll_time from the banner response
	 * replaces it; the default of 3 gives a 3000 ms delay.
	 */
	private int mCoverRollTime = 3;

	private EmptyErrorView mEmptyViewUtil;
	/**
	 * Bitmask of types that have parsed data: 1 for all, 2 for type 1, 4 for type 2, 8 for type 8
	 * and 16 for type 10. This file only ORs bits into it. A missing bit makes the end of the
	 * cursor animation trigger a fetch.
	 */
	private int getDataFlag = 0;
	private ImageView mBtnViewBack;
	/**
	 * Five tab pages. currentPage and prevPage run from 1 to 5, and each switch animates the
	 * cursor from prevPage to currentPage.
	 */
	private final int PAGE_COUNT = 5;
	private int currentPage = 1;
	private int prevPage = 1;
	/**
	 * Direction codes compared against the value LookAroudScrollListView passes to onFlip.
	 */
	private final int FLIP_LEFT = 1;
	private final int FLIP_RIGHT = 2;

	/**
	 * Two cursors, one in the pinned tab bar and one in the list header. They are always
	 * positioned and animated together so both bars agree.
	 */
	private ImageView mTabImgCursor;
	private ImageView mImgCursor;
	/**
	 * Cursor width in pixels, from 36dp, and the screen width. getTabPositionX uses both to centre
	 * the cursor under a tab.
	 */
	private int mCursorWidth;
	private int mScreenWidth;
	private TextView mTabAllType;
	private TextView mTabBlog;
	private TextView mTabImage;

	private TextView mTabAlbum;
	private TextView mTabVedio;
	private TextView mTxtBlog;
	private TextView mTxtImage;
	private TextView mTxtAlbum;
	private TextView mTxtVedio;

	private Handler mRollCoverHandler = new Handler();
	/**
	 * Advances the banner pager one virtual page and then reposts itself, so it keeps running
	 * until onDestroy removes it. onPageSelected removes and reposts it, which restarts the full
	 * delay after every page change, including manual swipes.
	 */
	private Runnable mRollCoverRunnable = new Runnable() {

		@Override
		public void run() {
			mCurrentCoverIndex++;
			// The pager can be null before InitViews runs; the repost still happens so the timer
			// keeps going.
			if (mCoverPager != null) {
				mCoverPager.setCurrentItem(mCurrentCoverIndex);
			}
			mRollCoverHandler.postDelayed(mRollCoverRunnable, mCoverRollTime
					* 1000);
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cached for the UI-thread posts, pager image sizing and popFragment calls throughout the
		// fragment.
		mActivity = getActivity();
	}

	@Override
	protected View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mLayoutInflater = inflater;
		// Inflated without a parent. The root is kept because InitViews and EmptyErrorView look up
		// views through it.
		mRootLayout = (ViewGroup) mLayoutInflater.inflate(
				R.layout.look_around_daily_hotspot_layout, null);
		return mRootLayout;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Order matters. InitViews finds the views that the later steps use, and getExtraDatas
		// sets mCurShownItemType before setTextStyle and InitImageView read it.
		InitViews();
		getExtraDatas(args);
		setTextStyle();
		InitImageView();
	}

	@Override
	public void resetArguments(Bundle args) {
		// The type may change here while the fragment is reused. The cursor animates from the old
		// page to the new one, and its end listener loads and shows the new type's data.
		super.resetArguments(args);
		getExtraDatas(args);
		startCursorAnimation(prevPage, currentPage);
		// Updated only after the animation is built, so the next switch starts from this page.
		prevPage = currentPage;
		setTextStyle();
	}

	@Override
	public boolean createNew(Bundle bundle) {
		return false;
	}

	private void getExtraDatas(Bundle args) {
		if (args == null) {
			return;
		}
		// The key is used exactly as spelled. A missing key gives 5, and any value outside the
		// five known codes also falls back to 5; for example, 3 becomes 5 and then page 1.
		mCurShownItemType = args.getInt("fist_page_shown", 5);
		if ((mCurShownItemType != 5)
				&& (mCurShownItemType != 1)
				&& (mCurShownItemType != 2)
				&& (mCurShownItemType != 8)
				&& (mCurShownItemType != 10)) {
			mCurShownItemType = 5;
		}
		// Maps the type code to its tab page: 5→1, 1→2, 2→3, 8→4, 10→5. Every other method relies
		// on the same mapping.
		if (mCurShownItemType == 5) {
			currentPage = 1;
		} else if (mCurShownItemType == 1) {
			currentPage = 2;
		} else if (mCurShownItemType == 2) {
			currentPage = 3;
		} else if (mCurShownItemType == 8) {
			currentPage = 4;
		} else if (mCurShownItemType == 10) {
			currentPage = 5;
		}
	}

	private void InitViews() {
		mListView = (LookAroudScrollListView) mRootLayout
				.findViewById(R.id.hot_spot_list_view);
		// The fragment handles pull-to-refresh (onRefresh) and load-more (onMore) for this list.
		mListView.setOnPullDownListener(this);
		mListView.setItemsCanFocus(true);
		mListView.setFadingEdgeLength(0); // 设置不显示上下边界的阴影渐变效果
		mListView.setVerticalFadingEdgeEnabled(false);
		mListView.setSelector(R.color.transparent); // 设置移动时是否显示背景图片

		LayoutInflater inflater = (LayoutInflater) RenrenApplication
				.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mHeadView = inflater.inflate(
				R.layout.look_around_hot_spot_head_view_layout, null);
		mHeadView.setTag("look_around_hot_spot_head_view_cover");
		// The header holding the banner and the in-list tabs is added before the adapter is set
		// below, which older ListView versions require.
		mListView.addHeaderView(mHeadView);

		// A fixed tab bar outside the list. Its five tabs forward their clicks to the matching
		// header tabs in onClick, so only one switch path exists.
		mHeadTabView = (FrameLayout) mRootLayout
				.findViewById(R.id.daily_hot_spot_tab_layout_id); // 顶部固定的栏目布局
		mTabAllType = (TextView) mHeadTabView
				.findViewById(R.id.daily_hot_spot_tab_layout_tab_all);
		mTabAllType.setOnClickListener(this);
		mTabBlog = (TextView) mHeadTabView
				.findViewById(R.id.daily_hot_spot_tab_layout_tab_blog);
		mTabBlog.setOnClickListener(this);
		mTabImage = (TextView) mHeadTabView
				.findViewById(R.id.daily_hot_spot_tab_layout_tab_iamge);
		mTabImage.setOnClickListener(this);
		mTabAlbum = (TextView) mHeadTabView
				.findViewById(R.id.daily_hot_spot_tab_layout_tab_album);
		mTabAlbum.setOnClickListener(this);
		mTabVedio = (TextView) mHeadTabView
				.findViewById(R.id.daily_hot_spot_tab_layout_tab_vedio);
		mTabVedio.setOnClickListener(this);
		mTabImgCursor = (ImageView) mHeadTabView
				.findViewById(R.id.daily_hot_spot_tab_layout_tab_cursor);
		// The list pins this bar once the in-list header tabs scroll away.
		mListView.setPinnedHeader(mHeadTabView);

		mFeedItemAdapter = new LookAroundFeedAdapter(mActivity);
		mListView.setAdapter(mFeedItemAdapter);
		// The adapter also receives scroll events from the list.
		mListView.setOnScrollListener(mFeedItemAdapter);
		mListView.setOnFlipListener(this);

		mTxtAllType = (TextView) mHeadView
				.findViewById(R.id.daily_hot_spot_tab_all);
		mTxtAllType.setOnClickListener(this);
		mTxtBlog = (TextView) mHeadView
				.findViewById(R.id.daily_hot_spot_tab_blog);
		mTxtBlog.setOnClickListener(this);
		mTxtImage = (TextView) mHeadView
				.findViewById(R.id.daily_hot_spot_tab_iamge);
		mTxtImage.setOnClickListener(this);
		mTxtAlbum = (TextView) mHeadView
				.findViewById(R.id.daily_hot_spot_tab_album);
		mTxtAlbum.setOnClickListener(this);
		mTxtVedio = (TextView) mHeadView
				.findViewById(R.id.daily_hot_spot_tab_vedio);
		mTxtVedio.setOnClickListener(this);
		mBannerCoverLayout = mHeadView
				.findViewById(R.id.daily_hotspot_cover_layout);

		// Kept hidden until loadCoverData receives a non-empty banner list.
		mBannerCoverLayout.setVisibility(View.GONE);
		mCoverPager = (ViewPager) mHeadView
				.findViewById(R.id.daily_hotspot_cover_view_pager);
		mCoverIndexView = (RadioGroup) mHeadView
				.findViewById(R.id.daily_hotspot_cover_index_view);
		mCoverPagerAdapter = new CoverPagerAdapter();
		mCoverPager.setAdapter(mCoverPagerAdapter);
		mCoverPager.setOnPageChangeListener(new OnCoverPageChangeListener());
		mCoverPager.getParent().requestDisallowInterceptTouchEvent(true);
		mCoverPager.setCurrentItem(0);
		mImgCursor = (ImageView) mHeadView
				.findViewById(R.id.daily_hot_spot_tab_cursor);
		initProgressBar(mRootLayout);
		// Shows or hides the network error background over the list. It is always driven through
		// the UI-thread helpers below.
		mEmptyViewUtil = new EmptyErrorView(mActivity, mRootLayout, mListView);
		// Registers callbacks on the HotSpotUtil singleton. onDestroy clears them after
		// super.onDestroy.
		HotSpotUtil.getInstance().registerOnHotSpotListener(
				new HotSpotUtil.onHotSpotListener() {

					@Override
					public long setDataFlag(int reqType, boolean isRefresh,
							int reqSize, int totalSize) {
						// Marks the all type as loaded and updates the all-type count the same way
						// parserHotList does. When refreshing with data, it returns the publish
						// time of the last item in mHotSpotDataList; otherwise it returns 0.
						// reqType is not read here.
						getDataFlag = getDataFlag | 1;
						if (isRefresh) {
							mCurMainPageCounts = mCurMainPageCounts
									+ REQUEST_HOT_SPOT_LIMIT;
							if (mHotSpotDataList != null
									&& mHotSpotDataList.size() > 0) {
								return mHotSpotDataList.get(
										mHotSpotDataList.size() - 1).mPublishTimeMillis;
							}
						} else {
							mCurMainPageCounts = REQUEST_HOT_SPOT_LIMIT;
						}
						return 0;

					}

					@Override
					public ArrayList<LookAroundFeedItem> getCurrentDataList(
							int reqType) {
						// Returns a fresh copy, so the caller cannot change the caches; an unknown
						// type yields an empty list.
						ArrayList<LookAroundFeedItem> cacheList = new ArrayList<LookAroundFeedItem>();
						if (reqType == 5) {
							cacheList.addAll(mHotSpotMainPageDataList);
						} else if (reqType == 1) {
							cacheList.addAll(mHotSpotBlogDataList);
						} else if (reqType == 2) {
							cacheList.addAll(mHotSpotPhotoDataList);
						} else if (reqType == 8) {
							cacheList.addAll(mHotSpotAlbumDataList);
						} else if (reqType == 10) {
							cacheList.addAll(mHotSpotVedioDataList);
						}
						return cacheList;
					}
				});

	}

	/**
	 * 类型选择
	 */
	@Override
	public void onClick(View v) {
		// Each branch first saves the scroll row of the type being left, because getFirstIndex
		// reads mCurShownItemType before it changes. Tapping the current tab only restyles and
		// renotifies. A different tab switches the type and animates, and the animation end does
		// the reload.
		if (v.getId() == R.id.daily_hot_spot_tab_all) {// 全部
			Log.i("changxin", "mTxtAllType.onClick");
			currentPage = 1;
			getFirstIndex();
			if (mCurShownItemType == 5) {
				setTextStyle();
				mFeedItemAdapter.notifyDataSetChanged();
			} else {
				mCurShownItemType = 5;
				startCursorAnimation(prevPage, currentPage);
				prevPage = currentPage;
			}
		} else if (v.getId() == R.id.daily_hot_spot_tab_blog) {// 日志
			Log.i("changxin", "FEED_TYPE_TEXT.onClick");
			currentPage = 2;
			getFirstIndex();
			if (mCurShownItemType == 1) {
				setTextStyle();
				mFeedItemAdapter.notifyDataSetChanged();
			} else {
				mCurShownItemType = 1;
				startCursorAnimation(prevPage, currentPage);
				prevPage = currentPage;
			}
		} else if (v.getId() == R.id.daily_hot_spot_tab_iamge) {// 照片
			Log.i("changxin", "FEED_TYPE_IMAGE.onClick");
			currentPage = 3;
			getFirstIndex();
			if (mCurShownItemType == 2) {
				setTextStyle();
				mFeedItemAdapter.notifyDataSetChanged();
			} else {
				mCurShownItemType = 2;
				startCursorAnimation(prevPage, currentPage);
				prevPage = currentPage;
			}
		} else if (v.getId() == R.id.daily_hot_spot_tab_album) {// 相册
			Log.i("changxin", "FEED_TYPE_ALBUM.onClick");
			currentPage = 4;
			getFirstIndex();
			if (mCurShownItemType == 8) {
				setTextStyle();
				mFeedItemAdapter.notifyDataSetChanged();
			} else {
				mCurShownItemType = 8;
				startCursorAnimation(prevPage, currentPage);
				prevPage = currentPage;
			}
		} else if (v.getId() == R.id.daily_hot_spot_tab_vedio) {// 视频
			Log.i("changxin", "FEED_TYPE_VEDIO.onClick");
			currentPage = 5;
			getFirstIndex();
			if (mCurShownItemType == 10) {
				setTextStyle();
				mFeedItemAdapter.notifyDataSetChanged();
			} else {
				mCurShownItemType = 10;
				startCursorAnimation(prevPage, currentPage);
				prevPage = currentPage;
			}
		} else if (v.getId() == R.id.daily_hot_spot_tab_layout_tab_all) {
			mTxtAllType.performClick();
		} else if (v.getId() == R.id.daily_hot_spot_tab_layout_tab_blog) {
			mTxtBlog.performClick();
		} else if (v.getId() == R.id.daily_hot_spot_tab_layout_tab_iamge) {
			mTxtImage.performClick();
		} else if (v.getId() == R.id.daily_hot_spot_tab_layout_tab_album) {
			mTxtAlbum.performClick();
		} else if (v.getId() == R.id.daily_hot_spot_tab_layout_tab_vedio) {
			mTxtVedio.performClick();
		}
	}

	/**
	 * Clears bold on all ten labels, then bolds the pair that matches the current type. Each label
	 * is invalidated because changing its Paint directly does not request a redraw.
	 */
	private void setTextStyle() {
		mTxtAllType.getPaint().setFakeBoldText(false);
		mTxtBlog.getPaint().setFakeBoldText(false);
		mTxtImage.getPaint().setFakeBoldText(false);
		mTxtAlbum.getPaint().setFakeBoldText(false);
		mTxtVedio.getPaint().setFakeBoldText(false);
		mTabAllType.getPaint().setFakeBoldText(false);
		mTabBlog.getPaint().setFakeBoldText(false);
		mTabImage.getPaint().setFakeBoldText(false);
		mTabAlbum.getPaint().setFakeBoldText(false);
		mTabVedio.getPaint().setFakeBoldText(false);
		if (mCurShownItemType == 5) {
			mTabAllType.getPaint().setFakeBoldText(true);
			mTxtAllType.getPaint().setFakeBoldText(true);
		} else if (mCurShownItemType == 1) {
			mTabBlog.getPaint().setFakeBoldText(true);
			mTxtBlog.getPaint().setFakeBoldText(true);
		}
		if (mCurShownItemType == 2) {
			mTabImage.getPaint().setFakeBoldText(true);
			mTxtImage.getPaint().setFakeBoldText(true);
		}
		if (mCurShownItemType == 8) {
			mTabAlbum.getPaint().setFakeBoldText(true);
			mTxtAlbum.getPaint().setFakeBoldText(true);
		}
		if (mCurShownItemType == 10) {
			mTabVedio.getPaint().setFakeBoldText(true);
			mTxtVedio.getPaint().setFakeBoldText(true);
		}
		mTxtAllType.invalidate();
		mTxtBlog.invalidate();
		mTxtImage.invalidate();
		mTxtAlbum.invalidate();
		mTxtVedio.invalidate();
		mTabAllType.invalidate();
		mTabBlog.invalidate();
		mTabImage.invalidate();
		mTabAlbum.invalidate();
		mTabVedio.invalidate();
	}

	/**
	 * Reads the saved row for the current type rather than the argument. A saved row below 0 or
	 * beyond the list size resets to 0; for example, a saved row of 30 with 12 items scrolls to
	 * the top.
	 */
	private void setFirstItemPosition(int itemType) {
		int firstIndex = 0;
		if (mCurShownItemType == 5) {
			firstIndex = mMainPageFirstIndex;
		} else if (mCurShownItemType == 1) {
			firstIndex = mBlogFirstIndex;
		} else if (mCurShownItemType == 2) {
			firstIndex = mPhotoFirstIndex;
		} else if (mCurShownItemType == 8) {
			firstIndex = mAlbumFirstIndex;
		} else if (mCurShownItemType == 10) {
			firstIndex = mVedioFirstIndex;
		}

		if (firstIndex < 0 || firstIndex > mHotSpotDataList.size()) {
			firstIndex = 0;
		}

		mListView.setSelection(firstIndex);
	}
	
	/**
	 * Must run before mCurShownItemType is reassigned, or the row would be stored under the new
	 * type.
	 */
	private void getFirstIndex(){
		int topIndex = mListView.getFirstItemIndex();
		if (mCurShownItemType == 5) {
			mMainPageFirstIndex = topIndex;
		} else if (mCurShownItemType == 1) {
			mBlogFirstIndex = topIndex;
		} else if (mCurShownItemType == 2) {
			mPhotoFirstIndex = topIndex;
		} else if (mCurShownItemType == 8) {
			mAlbumFirstIndex = topIndex;
		} else if (mCurShownItemType == 10) {
			mVedioFirstIndex = topIndex;
		}
	}
	
	/**
	 * Hides the error background when the visible list has data. Whether the footer is finally
	 * shown or hidden, and whether the load-more state resets, is decided by isShownMoreButton.
	 */
	private void refreshMoreButton(int itemType){
		if (mHotSpotDataList != null
				&& mHotSpotDataList.size() > 0) {
			hideErrorBackgroundView();
		}
		if (mHotSpotDataList != null && mHotSpotDataList.size() == 0){
			mListView.setHideFooter();
		}
		boolean isShownMore = isShownMoreButton(itemType);
    	if(isShownMore){
    		mListView.setShowFooter();
    		mListView.resetIsFetchMoreing();
    	}else{
    		mListView.setHideFooter();
    	}
	}
	
	/**
	 * More data exists while the total exceeds the loaded count. For example, a blog total of 45
	 * with 40 loaded gives true; an unknown type compares 0 with 0 and gives false.
	 */
	private boolean isShownMoreButton(int itemType) {
		int curCounts = 0;
		int totalCounts = 0;
		if (itemType == 5) {
			curCounts = mCurMainPageCounts;
			totalCounts = mTotalMainPageCounts;
		} else if (itemType == 1) {
			curCounts = mCurBlogCounts;
			totalCounts = mTotalBlogCounts;
		} else if (itemType == 2) {
			curCounts = mCurPhotoCounts;
			totalCounts = mTotalPhotoCounts;
		} else if (itemType == 8) {
			curCounts = mCurAlbumCounts;
			totalCounts = mTotalAlbumCounts;
		} else if (itemType == 10) {
			curCounts = mCurVedioCounts;
			totalCounts = mTotalVedioCounts;
		}
		boolean isShownMore = totalCounts > curCounts;
		Log.i("changxin", "curCount is " + curCounts + ", totalCount is "
				+ totalCounts + ", isShownMore is " + isShownMore);
		return isShownMore;
	}
	
	/**
	 * Sets both pages to the same value so the first animation starts where the cursor sits, then
	 * places both cursors with padding instead of an animation.
	 */
	private void InitImageView() {
		if (mCurShownItemType == 5) {
			currentPage = 1;
			prevPage = 1;
		} else if (mCurShownItemType == 1) {
			currentPage = 2;
			prevPage = 2;
		} else if (mCurShownItemType == 2) {
			currentPage = 3;
			prevPage = 3;
		} else if (mCurShownItemType == 8) {
			currentPage = 4;
			prevPage = 4;
		} else if (mCurShownItemType == 10) {
			currentPage = 5;
			prevPage = 5;
		}
		mImgCursor.setVisibility(View.VISIBLE);
		mCursorWidth = (int) DisplayUtil.dip2px(36F);
		mScreenWidth = mActivity.getResources().getDisplayMetrics().widthPixels;
		// The header tabs may not be laid out yet at this point, in which case getTabPositionX
		// uses its even-split fallback.
		int positionX = getTabPositionX(currentPage);
		mImgCursor.setPadding(positionX, 0, 0, 0);
		mTabImgCursor.setPadding(positionX, 0, 0, 0);
	}

	/**
	 * 计算标题滚动条的位置
	 */
	private int getTabPositionX(int currentPage) {
		// Centres the cursor under the tab view using its left edge and width. If that gives 0 or
		// less, for example on an unlaid-out tab, it divides the screen evenly instead. With a
		// 1080 px screen and a 108 px cursor, page 3 gives 2×216 + (216−108)/2 = 486.
		int tabWidth = mScreenWidth / PAGE_COUNT;

		int positionX = 0;
		View curTabView = getCurrentTabView(currentPage);
		if (curTabView != null) {
			int tabLeft = curTabView.getLeft();
			int tabWidth2 = curTabView.getWidth();
			int offsetX = (tabWidth2 - mCursorWidth) / 2;
			positionX = tabLeft + offsetX;
		}
		if (positionX <= 0){
			positionX = (currentPage - 1) * tabWidth + (tabWidth - mCursorWidth) / 2;
		}
		return positionX;
	}

	private View getCurrentTabView(int currentPage) {
		// Pages outside 1 to 5 fall back to the all tab.
		View tabView = mTxtAllType;
		if (currentPage == 1) {
			tabView = mTxtAllType;
		} else if (currentPage == 2) {
			tabView = mTxtBlog;
		} else if (currentPage == 3) {
			tabView = mTxtImage;
		} else if (currentPage == 4) {
			tabView = mTxtAlbum;
		} else if (currentPage == 5) {
			tabView = mTxtVedio;
		}
		return tabView;
	}

	/**
	 * 移动滚动条
	 * 
	 * @param prevPage
	 *            标题栏的上一页面
	 * @param currentPage
	 *            标题栏的当前页面
	 */
	private void startCursorAnimation(int prevPage, int currentPage) {
		// Padding is cleared because the animation's from and to values are offsets from the
		// unpadded position; leftover padding would be added on top.
		mImgCursor.setPadding(0, 0, 0, 0);
		mTabImgCursor.setPadding(0, 0, 0, 0);
		int startPosX = getTabPositionX(prevPage);
		int finalPosX = getTabPositionX(currentPage);
		TranslateAnimation animation = new TranslateAnimation(startPosX,
				finalPosX, 0, 0);
		// Keeps the cursor drawn at the end position without moving the view itself. This is why
		// onPause turns that position back into padding before clearing the animation.
		animation.setFillAfter(true);
		animation.setDuration(200);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation anima) {
				// Runs once the cursor arrives. It restyles the labels, rebuilds the visible list,
				// sets the footer and restores the scroll row. It then fetches only if the type's
				// getDataFlag bit is missing; for example, the first switch to photos finds bit 4
				// unset and calls onClickRefresh.
				setTextStyle();
				setDataAndNotify();
				refreshMoreButton(mCurShownItemType);
				setFirstItemPosition(mCurShownItemType);
				if (mCurShownItemType == 5) {
					if ((getDataFlag & 1) != 1) {
						onClickRefresh();
					}
				} else if (mCurShownItemType == 1) {
					if ((getDataFlag & 2) != 2) {
						onClickRefresh();
					}
				} else if (mCurShownItemType == 2) {
					if ((getDataFlag & 4) != 4) {
						onClickRefresh();
					}
				} else if (mCurShownItemType == 8) {
					if ((getDataFlag & 8) != 8) {
						onClickRefresh();
					}
				} else if (mCurShownItemType == 10) {
					if ((getDataFlag & 16) != 16) {
						onClickRefresh();
					}
				}
			}

			@Override
			public void onAnimationRepeat(Animation anima) {
			}

			@Override
			public void onAnimationStart(Animation anima) {
			}
		});
		// The same animation object drives both cursors, so they move in step.
		mImgCursor.startAnimation(animation);
		mTabImgCursor.startAnimation(animation);
	}

	@Override
	public String onSetTitleString() {
		return getActivity().getResources().getString(R.string.look_around_title);
	}

	@ProguardKeep
	public void BackTop() {
		if (mListView != null) {
			mListView.setSelection(0);
		}
	}

	private void setDataAndNotify() {
		// Rebuilds mHotSpotDataList from the cache of the visible type. The rebuild and the adapter
		// update run on the UI thread because this method is also called from network callbacks.
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The list is null after onDestroy, so it is recreated before use.
				if (mHotSpotDataList == null) {
					mHotSpotDataList = new ArrayList<LookAroundFeedItem>();
				}
				mHotSpotDataList.clear();
				if (mCurShownItemType == 5) {
					if (mHotSpotMainPageDataList != null) {
						mHotSpotDataList.addAll(mHotSpotMainPageDataList);
					}
				} else if (mCurShownItemType == 1) {
					if (mHotSpotBlogDataList != null) {
						mHotSpotDataList.addAll(mHotSpotBlogDataList);
					}
				} else if (mCurShownItemType == 2) {
					if (mHotSpotPhotoDataList != null) {
						mHotSpotDataList.addAll(mHotSpotPhotoDataList);
					}
				} else if (mCurShownItemType == 8) {
					if (mHotSpotAlbumDataList != null) {
						mHotSpotDataList.addAll(mHotSpotAlbumDataList);
					}
				} else if (mCurShownItemType == 10) {
					if (mHotSpotVedioDataList != null) {
						mHotSpotDataList.addAll(mHotSpotVedioDataList);
					}
				}
				mFeedItemAdapter.setDataAndNotify(mHotSpotDataList,
						mCurShownItemType);
			}
		});
	}

	/**
	 * Shows the progress bar when one exists; the response handler dismisses it. It then requests
	 * with isReGet true.
	 */
	private void onClickRefresh() {
		if (isInitProgressBar()) {
			showProgressBar();
		}
		getHotspotFromNetwork(true);
	}

	/**
	 * 下拉刷新事件
	 * 
	 * @see com.obvadex.renren.android.view.ScrollOverListView.OnPullDownListener#onRefresh()
	 */
	@Override
	public void onRefresh() {
		// The list enters its refreshing state before the request; the response handler later
		// calls refreshComplete or notifyLoadMoreComplete.
		mListView.update2RefreshStatus();
		getHotspotFromNetwork(true);
	}

	/**
	 * 上拉加载更多事件
	 * 
	 * @see com.obvadex.renren.android.view.ScrollOverListView.OnPullDownListener#onMore()
	 */
	@Override
	public void onMore() {
		// Requests the next page for the visible type, with calculateNextPage supplying the page
		// value.
		getHotspotFromNetwork(false);
	}

	public void onRestart() {
		super.onRestart();
	}

	/**
	 * Set in onDestroy and cleared in onResume. Network responses read it before touching any
	 * list.
	 */
	private boolean isHotPotDestroyed;

	@Override
	public void onResume() {
		super.onResume();
		isHotPotDestroyed = false;
	}

	public void onPause() {
		// Turns the animated cursor position into padding and then clears the animation, so the
		// cursor stays under the current tab after the fill-after state is dropped.
		mImgCursor.setPadding(getTabPositionX(currentPage), 0, 0, 0);
		mTabImgCursor.setPadding(getTabPositionX(currentPage), 0, 0, 0);
		mImgCursor.clearAnimation();
		mTabImgCursor.clearAnimation();
		super.onPause();
	}

	public void onDestroy() {
		Log.i("changxin", "onDestroy");
		// Set before the lists are nulled, so responses still in flight return early.
		isHotPotDestroyed = true;
		if (isProgressBarShow()) {
			dismissProgressBar();
		}

		// Stops the banner auto-advance loop, which would otherwise keep reposting itself.
		mRollCoverHandler.removeCallbacks(mRollCoverRunnable);

		if (mHotSpotDataList != null) {
			mHotSpotDataList.clear();
			mHotSpotDataList = null;
		}
		if (mHotSpotBlogDataList != null) {
			mHotSpotBlogDataList.clear();
			mHotSpotBlogDataList = null;
		}
		if (mHotSpotPhotoDataList != null) {
			mHotSpotPhotoDataList.clear();
			mHotSpotPhotoDataList = null;
		}
		if (mHotSpotAlbumDataList != null) {
			mHotSpotAlbumDataList.clear();
			mHotSpotAlbumDataList = null;
		}
		if (mHotSpotVedioDataList != null) {
			mHotSpotVedioDataList.clear();
			mHotSpotVedioDataList = null;
		}
		if (mCoverPagerAdapter != null) {
			mCoverPagerAdapter.clear();
			mCoverPagerAdapter = null;
		}
		Log.i("changxin", "onDestroy end");
		super.onDestroy();
		// Removes the HotSpotUtil callbacks registered in InitViews.
		HotSpotUtil.getInstance().clearOnHotSpotListener();
	}

	/**
	 * Builds a response handler, then asks HotSpotUtil for the visible type's next page. The
	 * handler reads the type and page back from the request's extras, so a response is applied to
	 * its own type even if the user has switched tabs in the meantime.
	 */
	private synchronized void getHotspotFromNetwork(boolean isReGet) {
		hideErrorBackgroundView();

		INetResponse responser = new INetResponse() {
			// Set per response, and read by the error branch to decide whether to show the
			// network-error message on the list.
			boolean networkError = false;

			@Override
			public void response(INetRequest request, JsonValue jsonData) {

				// This flag belongs to this instance of the fragment.
				// onResume clears it and onDestroy sets it. Responses that arrive while it is set
				// are dropped before they reach the lists that onDestroy nulls.
				if (isHotPotDestroyed) {
					Log.i("changxin", "handle response of getHotspotFromNetwork"
							+ " ------- return directly");
					return;
				}
				// Responses that are not JSON objects are ignored without touching any UI state.
				if (jsonData instanceof JsonObject) {
					boolean isRefresh = false;
					// Defaults to type 1 when the request carries no extras. A "current_page"
					// value above 1 marks the response as a later page, so it is appended and the
					// counts accumulate; page 1 or less replaces the cache.
					int curType = 1;
					if (request != null) {
						Bundle requestData = (Bundle) request.getExtraData();
						if (requestData != null) {
							curType = requestData.getInt("current_type", 1);
							int curPage = requestData.getInt("current_page");
							if (curPage > 1) {
								isRefresh = true;
							} else {
								isRefresh = false;
							}
						}
					}
					Log.i("changxin", "handle response of getHotspotFromNetwork");

					// True for first-page responses. It selects refreshComplete instead of
					// notifyLoadMoreComplete below.
					final boolean isAdd = !isRefresh;
					final JsonObject result = (JsonObject) jsonData;
					if (Methods.noError(request, result)) {
						Log.i("changxin", "正常处理");
						// Only all-type responses are written to the JSON file cache.
						if (curType == 5) {
							JasonFileUtil.saveJasonIntoCache(
									JasonFileUtil.JASONCACHETYPE.DAILY_HOT_SPOT,
									jsonData);
						}
						networkError = false;
						// Parsing runs on the callback thread, and the resulting list rebuild is
						// itself posted to the UI thread.
						handlerNoErrorNetwork(curType, isRefresh, result);
						final int curReqType = curType;
						// Computed after parsing so the counts and totals updated by parserHotList
						// are included.
						final boolean isShownMore = isShownMoreButton(curType);
						Log.i("changxin", "isShownMore is " + isShownMore
								+ ", isRefresh is " + isRefresh);
						mActivity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Log.i("changxin", "isShownMore is "
										+ isShownMore + ", isReGet is "
										+ isAdd);
								mFeedItemAdapter.setDataAndNotify(
										mHotSpotDataList, mCurShownItemType);
								// If the response's type is still visible, the footer and loading
								// indicator are updated. Otherwise only the footer is recomputed
								// for the visible type, and the load-more state is reset.
								if (curReqType == mCurShownItemType) {
									if (isShownMore) {
										mListView.setFooterViewBackground(0);
										mListView.setShowFooter();
										mListView.resetIsFetchMoreing();
										Log.i("changxin", "setShowFooter");
									} else {
										mListView.setHideFooter();
										Log.i("changxin", "setHideFooter");
									}

									// Ends whichever indicator started the request: the progress
									// bar first, then pull-to-refresh for first pages, else
									// load-more.
									if (isProgressBarShow()) {
										dismissProgressBar();
										Log.i("changxin", "dismissProgressBar");
									} else if (isAdd) {
										mListView.refreshComplete();
										Log.i("changxin", "refreshComplete");
									} else {
										mListView.notifyLoadMoreComplete();
										Log.i("changxin",
												"notifyLoadMoreComplete");
									}

								} else {
									refreshMoreButton(mCurShownItemType);
									mListView.resetIsFetchMoreing();
								}

							}
						});

					} else {
						Log.i("changxin", "出错处理");
						networkError = true;
						final int curReqType = curType;
						mActivity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// A failed response for a type that is no longer visible only
								// refreshes the visible type's footer.
								if (curReqType != mCurShownItemType) {
									refreshMoreButton(mCurShownItemType);
								}else{
									if (isProgressBarShow()) {
										dismissProgressBar();
										Log.i("changxin", "dismissProgressBar");
									}
									setDataAndNotify();
		
									if (networkError) {
										mListView
												.refreshError(getActivity()
														.getResources()
														.getString(
																R.string.network_exception));
										Log.i("changxin", "refreshError");
									}
									mListView.notifyLoadMoreComplete();
									// With nothing cached, the full error background shows.
									// Otherwise the cached items stay and the footer remains so
									// loading more can be retried.
									if (mHotSpotDataList != null
											&& mHotSpotDataList.size() == 0) {
										showNetErrorBackground();
										mListView.setHideFooter();
										Log.i("changxin", "setHideFooter");
									} else {
										hideErrorBackgroundView();
										mListView.setShowFooter();
										mListView.resetIsFetchMoreing();
										Log.i("changxin", "setShowFooter");
									}
								}
								
							}
						});
					}
				}
			}
		};

		// mCurShownItemType is read here when the request is sent.
		HotSpotUtil.getInstance().getHotspotFromServer(isReGet,
				mCurShownItemType, calculateNextPage(), responser);
	}

	/**
	 * 隐藏错误视图
	 */
	private void hideErrorBackgroundView() {
		// Posted to the UI thread because it is called from network callbacks.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mEmptyViewUtil.hide();
			}
		});
	}

	/**
	 * 显示错误视图
	 */
	private void showNetErrorBackground() {
		// Posted to the UI thread for the same reason as hideErrorBackgroundView.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mEmptyViewUtil.showNetError();
			}
		});
	}

	/**
	 * 计算下次请求哪一天的热点
	 * 
	 * @return 当前类型相对应的下一页的page值
	 */
	private long calculateNextPage() {
		// For the all type, the next page is a publish time: that of the newest item counted from
		// the end that does not have mItemType 6, minus one day. An empty list, or one with no
		// such item, gives -1. For example, a last item at time T requests T − 86400000.
		if (mCurShownItemType == 5) {// 全部
			if (mHotSpotMainPageDataList == null
					|| mHotSpotMainPageDataList.size() == 0) {
				return -1;
			}
			long nextPagePublishTime = -1;
			for (int position = mHotSpotMainPageDataList.size() - 1; position >= 0; position--) {
				if (mHotSpotMainPageDataList.get(position).mItemType != 6) {
					nextPagePublishTime = mHotSpotMainPageDataList
							.get(position).mPublishTimeMillis
							- 86400000L; // 后一页减一天
					break;
				}
			}
			return nextPagePublishTime;
		}

		int curCounts = 0;
		int totalCounts = 0;
		if (mCurShownItemType == 1) {
			curCounts = mCurBlogCounts;
			totalCounts = mTotalBlogCounts;
		} else if (mCurShownItemType == 2) {
			curCounts = mCurPhotoCounts;
			totalCounts = mTotalPhotoCounts;
		} else if (mCurShownItemType == 8) {
			curCounts = mCurAlbumCounts;
			totalCounts = mTotalAlbumCounts;
		} else if (mCurShownItemType == 10) {
			curCounts = mCurVedioCounts;
			totalCounts = mTotalVedioCounts;
		}

		// Converts counts to 1-based pages of 20, capped at the last page. With 40 loaded of 45,
		// curPage is 59/20 = 2 and maxPage is 64/20 = 3, so the result is 3. With 0 loaded, the
		// result is 1. With 40 of 40, 3 is capped to 2.
		curCounts = curCounts + REQUEST_DATA_PAGE_SIZE;
		int curPage = (curCounts - 1) / REQUEST_DATA_PAGE_SIZE;
		totalCounts = totalCounts + REQUEST_DATA_PAGE_SIZE;
		int maxPage = (totalCounts - 1) / REQUEST_DATA_PAGE_SIZE;
		// A total of 0 would give maxPage 0, so at least page 1 is always requested.
		if (maxPage < 1) {
			maxPage = 1;
		}
		int nextPage = curPage + 1;
		if (nextPage > maxPage) {
			nextPage = maxPage;
		}
		return nextPage;
	}

	/**
	 * A null parse result becomes an empty list, so a first-page response with no items still
	 * clears that type's cache in FilterItemList.
	 */
	private synchronized void handlerNoErrorNetwork(int itemType,
			boolean isGet, JsonObject result) {
		Log.i("changxin", "handlerNoErrorNetwork: type is "
						+ itemType + ", isAdd is " + isGet);
		ArrayList<LookAroundFeedItem> datas = parserHotList(itemType,
				isGet, result);
		if (datas == null) {
			datas = new ArrayList<LookAroundFeedItem>();
		}
		FilterItemList(itemType, isGet, datas);
	}

	/**
	 * Replaces the type's cache on a first page and appends on a later page, then rebuilds the
	 * visible list. A type code outside the five leaves every cache unchanged.
	 */
	private synchronized void FilterItemList(int itemType, boolean isGet,
			ArrayList<LookAroundFeedItem> itemDatas) {
		Log.i("changxin", "FilterItemList: type is " + itemType
				+ ", isAdd is " + isGet);
		if (itemDatas == null) {
			return;
		}
		if (itemType == 5) {
			if (!isGet) {
				mHotSpotMainPageDataList.clear();
			}
			mHotSpotMainPageDataList.addAll(itemDatas);
		} else if (itemType == 1) {
			if (!isGet) {
				mHotSpotBlogDataList.clear();
			}
			mHotSpotBlogDataList.addAll(itemDatas);
		} else if (itemType == 2) {
			if (!isGet) {
				mHotSpotPhotoDataList.clear();
			}
			mHotSpotPhotoDataList.addAll(itemDatas);
		} else if (itemType == 8) {
			if (!isGet) {
				mHotSpotAlbumDataList.clear();
			}
			mHotSpotAlbumDataList.addAll(itemDatas);
		} else if (itemType == 10) {
			if (!isGet) {
				mHotSpotVedioDataList.clear();
			}
			mHotSpotVedioDataList.addAll(itemDatas);
		}
		setDataAndNotify();
	}

	/**
	 * Returns null when the object or item_list is missing or empty, before any counter or
	 * getDataFlag bit changes. An empty response therefore leaves the type marked as not loaded,
	 * and it is refetched on the next switch.
	 */
	private synchronized ArrayList<LookAroundFeedItem> parserHotList(int type,
			boolean isAdd, JsonObject value) {

		Log.i("changxin", "parserHotList: type is " + type + ", isAdd is "
				+ isAdd);
		if (value == null) {
			return null;
		}
		JsonArray itemList = value.getJsonArray("item_list");
		if (itemList == null) {
			return null;
		}
		int curCount = itemList.size();
		if (itemList == null || itemList.size() < 1) {
			return null;
		}
		// Read for every type but stored only for the four non-all types; the all type uses its
		// fixed total of 15.
		int totalCount = (int) value.getNum("count");
		// When appending, this holds the publish time of the last cached item and is passed to
		// addTimeTips; otherwise it stays -1.
		long knownPublishTime = -1;
		if (type == 5) {
			getDataFlag = getDataFlag | 1;
			if (isAdd) {
				mCurMainPageCounts = mCurMainPageCounts
						+ REQUEST_HOT_SPOT_LIMIT;
				if (mHotSpotMainPageDataList != null
						&& mHotSpotMainPageDataList.size() > 0) {
					knownPublishTime = mHotSpotMainPageDataList.get(
							mHotSpotMainPageDataList.size() - 1).mPublishTimeMillis;
				}
			} else {
				mCurMainPageCounts = REQUEST_HOT_SPOT_LIMIT;
			}
		} else if (type == 1) {
			mTotalBlogCounts = totalCount;
			getDataFlag = getDataFlag | 2;
			if (isAdd) {
				mCurBlogCounts = mCurBlogCounts + curCount;
				if (mHotSpotBlogDataList != null
						&& mHotSpotBlogDataList.size() > 0) {
					knownPublishTime = mHotSpotBlogDataList.get(
							mHotSpotBlogDataList.size() - 1).mPublishTimeMillis;
				}
			} else {
				mCurBlogCounts = curCount;
			}
		} else if (type == 2) {
			mTotalPhotoCounts = totalCount;
			getDataFlag = getDataFlag | 4;
			if (isAdd) {
				mCurPhotoCounts = mCurPhotoCounts + curCount;
				if (mHotSpotPhotoDataList != null
						&& mHotSpotPhotoDataList.size() > 0) {
					knownPublishTime = mHotSpotPhotoDataList.get(
							mHotSpotPhotoDataList.size() - 1).mPublishTimeMillis;
				}
			} else {
				mCurPhotoCounts = curCount;
			}
		} else if (type == 8) {
			mTotalAlbumCounts = totalCount;
			getDataFlag = getDataFlag | 8;
			if (isAdd) {
				mCurAlbumCounts = mCurAlbumCounts + curCount;
				if (mHotSpotAlbumDataList != null
						&& mHotSpotAlbumDataList.size() > 0) {
					knownPublishTime = mHotSpotAlbumDataList.get(
							mHotSpotAlbumDataList.size() - 1).mPublishTimeMillis;
				}
			} else {
				mCurAlbumCounts = curCount;
			}
		} else if (type == 10) {
			mTotalVedioCounts = totalCount;
			getDataFlag = getDataFlag | 16;
			if (isAdd) {
				mCurVedioCounts = mCurVedioCounts + curCount;
				if (mHotSpotVedioDataList != null
						&& mHotSpotVedioDataList.size() > 0) {
					knownPublishTime = mHotSpotVedioDataList.get(
							mHotSpotVedioDataList.size() - 1).mPublishTimeMillis;
				}
			} else {
				mCurVedioCounts = curCount;
			}
		}

		ArrayList<LookAroundFeedItem> hotspotList = new ArrayList<LookAroundFeedItem>();
		JsonObject[] itemArr = new JsonObject[itemList.size()];
		itemList.copyInto(itemArr);
		Log.i("changxin", "parseFeedItem: totalCount is " + totalCount);
		// parseFeedItem may return null for an entry, and those entries are skipped.
		for (JsonObject entry : itemArr) {
			LookAroundFeedItem save = HotSpotUtil.getInstance().parseFeedItem(
					entry, totalCount);
			if (save != null) {
				hotspotList.add(save);
			}
		}

		// Orders items newest first by publish time. Equal times keep their original order because
		// Collections.sort is stable.
		Collections.sort(hotspotList, new Comparator<LookAroundFeedItem>() {
			@Override
			public int compare(LookAroundFeedItem e1, LookAroundFeedItem e2) {
				if (e1.mPublishTimeMillis < e2.mPublishTimeMillis) {
					return 1;
				}
				if (e1.mPublishTimeMillis > e2.mPublishTimeMillis) {
					return -1;
				}
				return 0;
			}
		});

		// The sorted list goes through invalidRemoval and then addTimeTips; a null result becomes
		// an empty list so callers always get a list.
		ArrayList<LookAroundFeedItem> filterInvalidList = HotSpotUtil
				.getInstance().invalidRemoval(hotspotList, type, isAdd);
		ArrayList<LookAroundFeedItem> filterItemList = HotSpotUtil
				.getInstance().addTimeTips(filterInvalidList, isAdd,
						knownPublishTime);
		if (filterItemList == null) {
			filterItemList = new ArrayList<LookAroundFeedItem>();
		}
		return filterItemList;
	}

	@Override
	public void onFlip(int directionType) {
		// A left flip on page 1 pops the fragment; currentPage then drops to 0, which matches none
		// of the clicks below. A right flip is capped at 5, so flipping right on the video tab
		// clicks it again and only restyles.
		if (directionType == FLIP_LEFT) {
			if (currentPage == 1) {
				mActivity.popFragment();
			}
			currentPage--;

		} else if (directionType == FLIP_RIGHT) {
			currentPage++;
			if (currentPage >= (PAGE_COUNT + 1)) {
				currentPage = PAGE_COUNT;
			}
		}
		// Routes through the header tab clicks, so flips follow the same save, animate and reload
		// path as taps.
		if (currentPage == 1) {
			mTxtAllType.performClick();
		} else if (currentPage == 2) {
			mTxtBlog.performClick();
		} else if (currentPage == 3) {
			mTxtImage.performClick();
		} else if (currentPage == 4) {
			mTxtAlbum.performClick();
		} else if (currentPage == 5) {
			mTxtVedio.performClick();
		}
	}

	@Override
	public void onEnterAnimationEnd(Animation animation) {
		// Both loads wait for the enter animation to finish and start together.
		loadCoverData();
		loadData();
	}

	private void loadData() {
		// The footer stays hidden until the first response decides whether more data exists.
		mListView.setHideFooter();
		onClickRefresh();
	}

	// 初始化banner
	private void loadCoverData() {

		ServiceProvider.getDailyHotsBanner(new INetResponse() {

			@Override
			public void response(INetRequest request, JsonValue response) {
				// A response that arrives after the fragment is detached is dropped.
				if (getActivity() == null) {
					return;
				}
				if (response instanceof JsonObject) {
					JsonObject result = (JsonObject) response;
					if (Methods.noError(request, result)) {
						// Only a positive roll_time replaces the default interval.
						int roll = (int) result.getNum("roll_time");
						if (roll > 0) {
							mCoverRollTime = roll;
						}

						JsonArray mBanners = result
								.getJsonArray("hot_share_topic");
						if (mBanners != null && mBanners.size() > 0) {

							final List<HotSpotCoverBanner> list = parseHotSpotCoverBanners(mBanners);
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									if (mBannerCoverLayout != null) {
										mBannerCoverLayout
												.setVisibility(View.VISIBLE);
										mCoverPagerAdapter
												.setDataAndNotify(list);
										showBannerCoverIndex();
										// Starts at 100 times the real count so the user can swipe
										// backwards many pages. With 4 banners, the pager starts
										// at item 400, and 400 % 4 = 0 is the first banner.
										mCoverPager.setCurrentItem(mCoverPagerAdapter
												.getRealCount() * 100);

									}
								}
							});

						} else {
							// An empty banner list, an error result and a non-object response all
							// hide the banner area.
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									if (mBannerCoverLayout != null) {
										mBannerCoverLayout
												.setVisibility(View.GONE);
									}
								}
							});

						}
					} else {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (mBannerCoverLayout != null) {
									mBannerCoverLayout
											.setVisibility(View.GONE);
								}
							}
						});

					}
				} else {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (mBannerCoverLayout != null) {
								mBannerCoverLayout.setVisibility(View.GONE);
							}
						}
					});
				}
			}
		}, false);
	}

	/**
	 * Only the id, title, thumbnail URL and content URL are filled by parseHotSpotCoverBanners;
	 * the other fields are not set in this file.
	 */
	public class HotSpotCoverBanner {
		public long bannerId;
		public String bannerOfflineDate;
		public String bannerOnlineDate;
		public String bannerOnline;
		public int bannerRollTime;
		public String bannerDescription;
		public String bannerThmbnailUrl;
		public String bannerContentUrl;

	}

	/**
	 * Each element is cast to JsonObject and copied field by field, in the order given by the
	 * server.
	 */
	private List<HotSpotCoverBanner> parseHotSpotCoverBanners(JsonArray mBanners) {
		List<HotSpotCoverBanner> list = new ArrayList<HotSpotCoverBanner>();
		for (int i = 0; i < mBanners.size(); i++) {
			JsonObject obj = (JsonObject) mBanners.get(i);
			HotSpotCoverBanner banner = new HotSpotCoverBanner();
			banner.bannerId = obj.getNum("id");
			banner.bannerDescription = obj.getString("title");
			banner.bannerThmbnailUrl = obj.getString("thumb_url");
			banner.bannerContentUrl = obj.getString("url");
			list.add(banner);
		}
		return list;
	}

	/**
	 * Presents the banners as a near-endless loop. getCount reports Integer.MAX_VALUE, and each
	 * virtual position maps to a real banner by modulo.
	 */
	public class CoverPagerAdapter extends PagerAdapter {

		private class ViewHolder {
			public AutoAttachRecyclingImageView mCoverImage;
			public TextView mCoverDescription;

			public ImageView[] imageViews;
		}

		/**
		 * Set to null by clear(), so getCount and getRealCount check for null before using it.
		 */
		private ArrayList<HotSpotCoverBanner> mDataList;

		public CoverPagerAdapter() {
			mDataList = new ArrayList<HotSpotCoverBanner>();
		}

		public void setDataAndNotify(List<HotSpotCoverBanner> dataList2) {
			mDataList.clear();
			// The caller's list is copied into this adapter's own list before the pager is
			// notified.
			mDataList.addAll(dataList2);
			notifyDataSetChanged();
		}

		public void clear() {
			if (mDataList != null) {
				mDataList.clear();
				mDataList = null;
			}
		}

		@Override
		public int getCount() {
			// Reports no pages while there are no banners, so instantiateItem never divides by a
			// zero count.
			if (mDataList == null || mDataList.size() == 0) {
				return 0;
			}
			return Integer.MAX_VALUE;
		}

		public int getRealCount() {
			if (mDataList == null) {
				return 0;
			}
			return mDataList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Log.i("wyyCover", "instantiateItem: " + position + " realCount = "
					+ getRealCount());
			// Maps the virtual position to a real index; for example, position 402 with 4 banners
			// shows banner 2.
			position = position % (getRealCount());

			Log.i("wyyCover", "instantiateItem: after position = " + position);
			View v = mLayoutInflater.inflate(
					R.layout.look_around_hot_spot_cover_pager_view, null);
			ViewHolder holder = new ViewHolder();
			holder.mCoverImage = (AutoAttachRecyclingImageView) v
					.findViewById(R.id.hot_spot_cover_image);
			holder.mCoverDescription = (TextView) v
					.findViewById(R.id.hot_spot_cover_description);

			final HotSpotCoverBanner item = mDataList.get(position);
			holder.mCoverDescription.setText(item.bannerDescription);
			String imgUrl = item.bannerThmbnailUrl;
			LoadOptions loadOptions = new LoadOptions();
			DisplayMetrics display = mActivity.getResources()
					.getDisplayMetrics();
			// Requests a square image whose side is the screen width.
			loadOptions.setSize(display.widthPixels, display.widthPixels);
			loadOptions.createMemory = true;
			holder.mCoverImage.loadImage(imgUrl, loadOptions, null);
			// A tap opens the banner's content URL in the in-app web view, and only when that URL
			// is non-empty.
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					String urlNew = item.bannerContentUrl;
					if (!TextUtils.isEmpty(urlNew)) { // 封面的内容链接

						InnerWebViewFragment.show(mActivity, urlNew);
					}
				}
			});
			// A failed addView is logged and the view is still returned as the page key.
			try {
				container.addView(v);
			} catch (Exception e) {
				Log.i("changxin", "add view into viewpager failed");
			}
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			try {
				// The page key is the view itself, as isViewFromObject compares them directly.
				container.removeView((View) object);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Assigned in InitViews and set to null in onDestroy.
	 */
	private CoverPagerAdapter mCoverPagerAdapter;

	public class OnCoverPageChangeListener implements ViewPager.OnPageChangeListener {
		public OnCoverPageChangeListener() {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Records the virtual index so the roll runnable continues from the page the user
			// reached.
			mCurrentCoverIndex = position;
			refreshIndexView(position);
			// Restarts the full delay, so the next automatic advance comes one interval after this
			// page appeared.
			mRollCoverHandler.removeCallbacks(mRollCoverRunnable);
			mRollCoverHandler.postDelayed(mRollCoverRunnable, mCoverRollTime
					* 1000);
		}

	}

	/**
	 * Adds one unselected dot per banner to the index group, then starts the auto-advance timer.
	 */
	private void showBannerCoverIndex() { // 展示焦点的数量和顺序
		if (mCoverPagerAdapter != null) {
			int count = mCoverPagerAdapter.getRealCount();
			for (int i = 0; i != count; i++) {
				ImageView imageView = new ImageView(getActivity());
				imageView
						.setImageResource(R.drawable.hot_groups_gallery_radio_normal);
				imageView.setPadding(4, 0, 0, 0);
				mCoverIndexView.addView(imageView);
			}
		}
		mRollCoverHandler.removeCallbacks(mRollCoverRunnable);
		mRollCoverHandler.postDelayed(mRollCoverRunnable, mCoverRollTime * 1000);

	}

	private void refreshIndexView(int position) {
		// Converts the virtual position to a dot index and resets every dot before marking the
		// selected one. The child-count check skips the update when the dots have not been added
		// yet.
		int index = position % (mCoverPagerAdapter.getRealCount());
		if (mCoverIndexView != null
				&& mCoverIndexView.getChildCount() > index) {
			for (int i = 0; i != mCoverIndexView.getChildCount(); i++) {
				ImageView imageView = (ImageView) mCoverIndexView
						.getChildAt(i);
				imageView
						.setImageResource(R.drawable.hot_groups_gallery_radio_normal);
			}
			ImageView imageView = (ImageView) mCoverIndexView.getChildAt(index);
			imageView
					.setImageResource(R.drawable.hot_groups_gallery_radio_selected);
		}
	}

	public View getLeftView(final Context context, ViewGroup rootView)

	{
		// Built once and reused. Tapping it pops this fragment from the activity.
		if (mBtnViewBack == null) {
			mBtnViewBack = TitleBarUtils.getLeftBackView(context);
			mBtnViewBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mActivity.popFragment();
				}
			});
		}
		return mBtnViewBack;
	}
}
