/*
 * Hosts a six-tab ranking screen topped by an auto-rolling banner carousel. The tab strip
 * (mTagListView) and the page pager (fragmentViewPager) stay in step through
 * tabAdapter.mCurPosition, and either one selecting a new tab logs it, recentres the strip and may
 * scroll the new page's list. Banner data comes from ServiceProvider.getConfigBanner, both after
 * the enter animation and on pull-to-refresh. bannerResponse parses it into bannerDataList on the
 * UI thread and then showBanner rebuilds the carousel and its dots. mRollBannerRunnable advances
 * the carousel every 3000 ms. It is started in onStart, stopped in onStop and onDestroy, and
 * restarted after each page change.
 */
package com.obvadex.renren.android.discover;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.friends.at.view.AdapterView;
import com.obvadex.renren.android.friends.at.view.HListView;
import com.obvadex.renren.android.friends.search.SearchFriendAnimationUtil;
import com.obvadex.renren.android.friends.search.SearchFriendManager;
import com.obvadex.renren.android.live.DiscoverBannerAdapter;
import com.obvadex.renren.android.live.view.DiscoverOnlineScrollLinearLayout;
import com.obvadex.renren.android.live.view.INotifyRequestComplete;
import com.obvadex.renren.android.relation.RelationSynchManager;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.base.fragment.RRFragmentAdapter;
import com.obvadex.renren.android.ui.base.resources.ThemeManager;
import com.obvadex.renren.android.ui.newui.TitleBar;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.webview.BaseWebViewFragment;
import com.obvadex.renren.android.webview.InnerWebViewFragment;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab positions; each value equals the index of the matching title added in initTabDatas, so it
 * can index mFragments or the pagers.
 */
public class DiscoverOnlineStarFragment extends BaseFragment {
	////////////////////// 人气巨星start //////////////////////////////////////
	//人气日榜
	public static final int HOTNUM_RANK_DAY = 0;
	//人气周榜
	public static final int HOTNUM_RANK_WEEKEND = 1;
	//人气月榜
	public static final int HOTNUM_RANK_MONTH = 2;
	//贡献周榜
	public static final int ARCONTRIBSTAT_PAGE = 4;
	// 礼物周榜
	public static final int GIFTSTAR_PAGE = 5;
	// 站外影响力周榜
	public static final int SHARE_PAGE = 3;

	/**
	 * Config key passed to getConfigBanner on both the initial and the pull-to-refresh banner
	 * request.
	 */
	private static final String bannerKey = "client_2016_hot_rank_banner";

	private TitleBar mTitleBarView;
	private BaseActivity mActivity;
	// topView使用
	private View mMiddleView;
	private ImageView mRightView;
	private ImageView mLeftView;
	// 存放内容的布局
	private FrameLayout contentView;
	// 上部放滚动view
	private DiscoverOnlineScrollLinearLayout discoverOnlineScrollLinearLayout;

	private View mTagListViewLayout;
	private FrameLayout mBannerLayout;
	private InnerViewPager mBannerPager;
	private RadioGroup mBannerPoint;
	// tag对应的sub页
	private DiscoverOnlineStarBaseSingleFragment[] mFragments;
	private HListView mTagListView;
	private ViewPager fragmentViewPager;
	private RRFragmentAdapter rrFragmentAdapter;

	private Paint mPaint;
	private Paint mTitlePaint;
	private DiscoverOnLineStarTagAdapter tabAdapter;
	private List<String> tabItems = new ArrayList<String>();
	private int mTabCount = 0;
	private DiscoverBannerAdapter bannerAdapter;
	private INetResponse bannerResponse;
	/**
	 * Drives mRollBannerRunnable; the same handler is handed to DiscoverBannerAdapter together
	 * with the runnable.
	 */
	private Handler mRollBannerHandler = new Handler();
	/**
	 * Virtual pager index of the banner, increased without bound by the roll runnable; the visible
	 * banner and dot come from mCurrentIndex % getRealCount().
	 */
	private int mCurrentIndex = 0;
	/**
	 * Starts as 10 in dp and is converted in place to pixels in initTabDatas; used as left padding
	 * between dots.
	 */
	private int pointOffset = 10;// 圆点位移
	private ArrayList<DiscoverBannerData> bannerDataList=new ArrayList<DiscoverBannerData>();
	private static final String showUrl = "http://activity.example/common/views/app/liveRankListnotice.html";
	public boolean isGotoSearch = false;
	private int mInitIndex = 0;//需要打开的默认栏目

	/**
	 * Window y position below which the tab strip counts as pinned under the title bar: status bar
	 * height plus 50 dp.
	 */
	private int barHeight = Variables.statusBarHeight + Methods.computePixelsWithDensity(50);
	private int filterHeight = 0;

	private Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this.getActivity();
	}

	/**
	 * Pull-to-refresh entry from outside: only asks the scroll layout to enter its refresh state,
	 * whose listener then calls onPullDownListener.
	 */
	@Override
	public void refreshData() {
		Methods.logInfo("discoverOnlineScrollLinearLayout", (discoverOnlineScrollLinearLayout != null) + "");
		if (discoverOnlineScrollLinearLayout != null)
			discoverOnlineScrollLinearLayout.update2RefreshStatus();
	}

	@Override
	public boolean createNew(Bundle args) {
		return false;
	}

	/**
	 * Inflated once and cached. The title text colour is registered with ThemeManager under
	 * R.color.title_color, and a tap logs an event and opens showUrl in an inner web view.
	 */
	@Override
	public View getMiddleView(Context context, ViewGroup container) {
		if (mMiddleView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			mMiddleView = inflater.inflate(R.layout.discover_onlinestar_middle_view, null);
			//	setting title text style
			TextView title_text = (TextView) mMiddleView
					.findViewById(R.id.discover_onlinestar_title);
			ThemeManager.getInstance().add(title_text, "setTextColor", R.color.title_color,
					int.class);
			mMiddleView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					OpLog.For("Jb").lp("Aa").submit();
					InnerWebViewFragment.show(mActivity,
							DiscoverOnlineStarFragment.showUrl, false);
				}
			});
		}
		return mMiddleView;
	}

	@Override
	protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = (FrameLayout) inflater.inflate(R.layout.discover_onlinestar_layout, container, false);
		return contentView;
	}

	/**
	 * Order matters. initViews finds the views the later steps use, initTabDatas sets mTabCount
	 * before initFragments sizes mFragments, and initTabs creates tabAdapter, whose mCurPosition
	 * initFragments reads. initResponse must build bannerResponse before onEnterAnimationEnd sends
	 * the first request.
	 */
	@Override
	public void onViewCreated(View origin, Bundle savedInstanceState) {
		super.onViewCreated(origin, savedInstanceState);

		initViews();
		initTabDatas();
		initTabs();
		initFragments();
		initListeners();
		initResponse();
		mTitleBarView = this.titleBar;
		// Paint text sizes are in raw pixels; mPaint measures tab titles when centring the strip
		// in doTagListViewUpdate.
		mPaint = new Paint();
		mPaint.setTextSize((float) 14.0);
		mTitlePaint = new Paint();
		mTitlePaint.setTextSize((float) 17.0);
		resetTitleBar();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Removing first keeps a second onStart from stacking another 3000 ms roll on top of a
		// pending one.
		mRollBannerHandler.removeCallbacks(mRollBannerRunnable);
		mRollBannerHandler.postDelayed(mRollBannerRunnable, 3000);
	}

	/**
	 * Both the progress bar and the first banner request wait until the enter animation has
	 * finished.
	 */
	@Override
	public void onEnterAnimationEnd(Animation animation) {
		// 启动进度条
		if (this.isInitProgressBar()) {
			this.showProgressBar();
		}
		// 请求人气巨星banner数据
		ServiceProvider.getConfigBanner(bannerResponse, false, bannerKey);
	}

	@Override
	public void onStop() {
		super.onStop();
		mRollBannerHandler.removeCallbacks(mRollBannerRunnable);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (bannerDataList != null) {
			bannerDataList.clear();
		}
		mRollBannerHandler.removeCallbacks(mRollBannerRunnable);
		RelationSynchManager.getInstance().removeListener("key_discover_onlinestar");
	}

	/**
	 * Expects getMiddleView to have run and mMiddleView to already have layout params; it fixes
	 * the title width at 150 dp.
	 */
	private void resetTitleBar() {
		ViewGroup.LayoutParams layoutParams = mMiddleView.getLayoutParams();
		layoutParams.width = Methods.computePixelsWithDensity(150);
		mMiddleView.setLayoutParams(layoutParams);
	}

	/**
	 * Builds and registers the search icon once. A tap marks both this fragment and the scroll
	 * layout as searching, then starts the search animation over this view and the title bar.
	 */
	@Override
	public View getRightView(Context context, ViewGroup container) {
		//设置搜索btn
		if (mRightView == null) {
			mRightView = TitleBarUtils.getLeftBackView(context);
			registerTitleBarView(mRightView, R.drawable.discover_onlinestar_singleitem_search_default, R.drawable.discover_onlinestar_singleitem_search_nodefault);
			mRightView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					OpLog.For("Bs").lp("Ab").submit();
					//搜索
					discoverOnlineScrollLinearLayout.isGotoSearch = true;
					SearchFriendManager.getInstance().setSearchHintText(getResources().getString(R.string.discover_relationship_search_hint));
					SearchFriendAnimationUtil.setIsSendBusinessCard(false);
					SearchFriendAnimationUtil.onSearchFriendStart(
							mActivity,
							DiscoverOnlineStarFragment.this.view,
							mTitleBarView,
							11, null);
					isGotoSearch = true;
				}
			});
		}
		return null;
	}

	/**
	 * Builds and registers the add-friend icon once; a tap logs and pushes
	 * DiscoverRelationshipFragment.
	 */
	@Override
	public View getLeftView(Context context, ViewGroup container) {
		// 设置加好友btn
		if (mLeftView == null) {
			mLeftView = TitleBarUtils.getRightImageView(context);
			registerTitleBarView(mLeftView, R.drawable.discover_onlinestar_singleitem_addfriend_default, R.drawable.discover_onlinestar_singleitem_addfriend_nodefault);
			mLeftView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					OpLog.For("Bs").lp("Aa").submit();
					mActivity.pushFragment(DiscoverRelationshipFragment.class, null, null);
				}
			});
		}
		return null;
	}

	/**
	 * Ends any open search on return and re-registers both title icons with their two drawable
	 * states.
	 */
	@Override
	public void onResume() {
		cancelSearchActivity();
		registerTitleBarView(mLeftView, R.drawable.discover_onlinestar_singleitem_addfriend_default, R.drawable.discover_onlinestar_singleitem_addfriend_nodefault);
		registerTitleBarView(mRightView, R.drawable.discover_onlinestar_singleitem_search_default, R.drawable.discover_onlinestar_singleitem_search_nodefault);
	}

	/**
	 * Undoes a search started from getRightView. The fragment flag clears at once, but the scroll
	 * layout's flag clears only when the closing animation reports its end.
	 */
	public void cancelSearchActivity() {
		if (isGotoSearch) {
			isGotoSearch = false;
			SearchFriendAnimationUtil.onSearchFriendEnd(mActivity, this.view,
					mTitleBarView,
					new SearchFriendAnimationUtil.ISearchAnimationEnd() {

						@Override
						public void onSearchAnimationEnd() {
							discoverOnlineScrollLinearLayout.isGotoSearch = false;
						}
					});
		}
	}

	private void initViews () {
		discoverOnlineScrollLinearLayout = (DiscoverOnlineScrollLinearLayout) contentView.findViewById(R.id.discover_onlinestar_whole_layout);
		mBannerLayout = (FrameLayout) contentView.findViewById(R.id.discover_onlinestar_pager_banner_layout);
		mBannerPoint = (RadioGroup) contentView.findViewById(R.id.discover_onlinestar_header_point);
		mBannerPager = (InnerViewPager) contentView.findViewById(R.id.discover_onlinestar_banner_pager);
		bannerAdapter = new DiscoverBannerAdapter(mActivity, mRollBannerHandler, mRollBannerRunnable);
		mBannerPager.setAdapter(bannerAdapter);

		mTagListViewLayout = contentView.findViewById(R.id.discover_onlinestar_layout_top_filter);
		mTagListView = (HListView) mTagListViewLayout.findViewById(R.id.discover_onlinestar_list);

		fragmentViewPager = (ViewPager) contentView.findViewById(R.id.discover_onlinestar_layout_contentpager);
	}

	/**
	 * Titles are added in the order of the position constants, so list index equals page index.
	 * filterHeight is the pixel height of the tab-strip header, read from resources.
	 */
	private void initTabDatas() {
		tabItems.add("人气日榜");
		tabItems.add("人气周榜");
		tabItems.add("人气月榜");
		tabItems.add("站外影响力周榜");
		tabItems.add("贡献周榜");
		tabItems.add("礼物周榜");

		mTabCount = tabItems.size();
		pointOffset = Methods.computePixelsWithDensity(pointOffset);

		filterHeight = (int) (mActivity.getResources().getDimension(R.dimen.discover_hot_star_header));
	}

	private void initTabs() {
		tabAdapter = new DiscoverOnLineStarTagAdapter(mActivity);
		mTagListView.setAdapter(tabAdapter);
		tabAdapter.setDataList(tabItems);
		mTagListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onPageChanged(position);
			}
		});
	}

	/**
	 * Tab-strip tap path: a tap on the current tab does nothing. Otherwise the pager animates to
	 * the page, and its own onPageSelected finds mCurPosition already updated by this call and
	 * skips the repeat work.
	 */
	private void onPageChanged(int position) {
		if (tabAdapter.mCurPosition == position)
			return;

		fragmentViewPager.setCurrentItem(position, true);
		doLogInfo();
		doTagListViewUpdate(position);
		doReturnTop();
	}

	/**
	 * Runs before doTagListViewUpdate in both callers, so mCurPosition still holds the tab being
	 * left. Positions 0, 1, 2, 4 and 5 each log their own code.
	 */
	private void doLogInfo() {
		if (tabAdapter.mCurPosition == 0)
			OpLog.For("Bs").lp("Ac").submit();
		else if (tabAdapter.mCurPosition == 1)
			OpLog.For("Bs").lp("Ad").submit();
		else if (tabAdapter.mCurPosition == 2)
			OpLog.For("Bs").lp("Ah").submit();
		else if (tabAdapter.mCurPosition == 4)
			OpLog.For("Bs").lp("Af").submit();
		else if (tabAdapter.mCurPosition ==	5)
			OpLog.For("Bs").lp("Ai").submit();
	}

	/**
	 * Marks the tab as current and scrolls the strip so it sits near the screen centre. For
	 * example, screen width 1080, minMarginTabWidth 30 and a title measuring 56 px give 540 - 30 -
	 * 56 = 454. The tab's left edge is then placed 454 px from the list's left edge over 300 ms.
	 */
	private void doTagListViewUpdate(int position) {

		tabAdapter.mCurPosition = position;
		tabAdapter.notifyDataSetChanged();
		int num = (int)((Variables.screenWidthForPortrait / 2) - tabAdapter.minMarginTabWidth - mPaint.measureText(tabItems.get(position)));

		mTagListView.smoothScrollToPositionFromLeft(position, num, 300);
	}

	/**
	 * Only when the tab strip has scrolled up to barHeight or above. The current page's list is
	 * then scrolled so that its last header sits filterHeight below the top, keeping the strip's
	 * room free. The work is posted so it runs after the page switch in progress; a page that has
	 * not been created yet is skipped.
	 */
	private void doReturnTop() {
		int[] location = new int[2];
		mTagListViewLayout.getLocationInWindow(location);
		if (location[1] <= barHeight) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					DiscoverOnlineStarBaseSingleFragment fragment = mFragments[tabAdapter.mCurPosition];

					if (fragment != null) {
						ListView listView = fragment.getInnerScroolView();
						if (listView != null)
							listView.setSelectionFromTop(listView.getHeaderViewsCount() - 1, filterHeight);
					}
				}
			});
		}
	}

	private void initFragments() {
		// Clamps the default tab into 0..mTabCount-1.
		if (mInitIndex < 0 || mInitIndex > mTabCount - 1) {
			mInitIndex = 0;
		}
		// A limit equal to the tab count keeps all six pages alive, so cached mFragments entries
		// stay attached.
		fragmentViewPager.setOffscreenPageLimit(mTabCount);

		mFragments = new DiscoverOnlineStarBaseSingleFragment[mTabCount];
		// Pages are created lazily on first request and cached in mFragments, so lookups elsewhere
		// may still see null. Each new page gets iNotifyRequestComplete so its finished request
		// can end the pull-to-refresh state.
		rrFragmentAdapter = new RRFragmentAdapter(mActivity) {

			@Override
			public BaseFragment getItem(int position) {
				if (mFragments[position] == null) {
					mFragments[position] = DiscoverOnlineStarRankSingleFragment.newInstance(position);
					mFragments[position].setINotifyRequestComplete(iNotifyRequestComplete);
				}
				return mFragments[position];
			}

			@Override
			public int getCount() {
				return mTabCount;
			}
		};
		fragmentViewPager.setAdapter(rrFragmentAdapter);
		fragmentViewPager.setCurrentItem(tabAdapter.mCurPosition, false);
	}

	private void initListeners() {
		/* 点击banner，跳转到web页面*/
		mBannerPager.setOnSingleTouchListener(new InnerViewPager.OnSingleTouchListener() {
			@Override
			public void onSingleTouch() {
				OpLog.For("Bs").lp("Ag").submit();
				int position = mBannerPager.getCurrentItem() % bannerAdapter.getRealCount();
				mRollBannerHandler.removeCallbacks(mRollBannerRunnable);
				BaseWebViewFragment.showForDiscoverBanner(DiscoverOnlineStarFragment.this.getActivity(), null, bannerDataList.get(position).jumpUrl);
			}
		});
		mBannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Same modulo mapping; the range check also protects against a pager position
				// whose banner list has since been cleared.
				int realPosition = position % bannerAdapter.getRealCount();
				if (realPosition < 0 || realPosition >= bannerDataList.size()) {
					return;
				}

				for (int i = 0; i < mBannerPoint.getChildCount(); i++) {
					ImageView point = (ImageView) mBannerPoint.getChildAt(i);
					if (i == realPosition) {
						point.setImageResource(R.drawable.discover_banner_point_selected);
					} else {
						point.setImageResource(R.drawable.discover_banner_point_normal);
					}
				}
				// Keeps the virtual index so the roll continues from a manual swipe, and resets
				// the 3000 ms delay after each change.
				mCurrentIndex = position;
				mRollBannerHandler.removeCallbacks(mRollBannerRunnable);
				mRollBannerHandler.postDelayed(mRollBannerRunnable, 3000);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		fragmentViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Swipe path: repeats the tab-tap steps only when the swipe, not onPageChanged,
				// chose the page.
				if (tabAdapter.mCurPosition != position) {
					doLogInfo();
					doTagListViewUpdate(position);
					doReturnTop();
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		discoverOnlineScrollLinearLayout.setOnPullDownListener(onPullDownListener);
	}

	private void initResponse() {
		// On a response without error the list is first cleared and then, if a bannerList array
		// exists, refilled from the entries that parse. Each element is copied as a JsonObject. On
		// an error response the old list is kept. Every path ends in showBanner.
		bannerResponse = new INetResponse() {
			@Override
			public void response(INetRequest req, JsonValue jsonValue) {

				JsonObject jsonObject = (JsonObject) jsonValue;
				if (Methods.noError(req, jsonObject)) {
					if (bannerDataList != null) {
						updateBannerData(null);
					}
					if (jsonObject == null) {
						showBanner();
						return;
					}
					JsonArray array = jsonObject.getJsonArray("bannerList");
					if(array == null){
						showBanner();
						return;
					}
					ArrayList<DiscoverBannerData> parsedList = new ArrayList<DiscoverBannerData>();

					JsonObject[] jsonObjects = new JsonObject[array.size()];
					array.copyInto(jsonObjects);
					for (JsonObject object : jsonObjects) {
						DiscoverBannerData data = DiscoverBannerData.parse(object);
						if (data != null) {
							parsedList.add(data);
						}
					}
					updateBannerData(parsedList);
				}
				showBanner();
			}
		};
	}

	/**
	 * Runs the change on the UI thread; null just empties the list. Because showBanner also uses
	 * runOnUiThread, the update from the same response is applied before the banner is redrawn.
	 */
	private void updateBannerData(final List<DiscoverBannerData> data) {
		if (mActivity == null) {
			return;
		}
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (bannerDataList == null) {
					return;
				}
				bannerDataList.clear();
				if (data != null) {
					bannerDataList.addAll(data);
				}
			}
		});
	}

	/**
	 * Always reveals the tab strip. An empty list stops rolling, hides the banner and sets
	 * isNoBanner. Otherwise the banner is shown, the adapter gets the list, the pager returns to
	 * mCurrentIndex and the dots are rebuilt from scratch.
	 */
	private void showBanner() {
		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mTagListViewLayout.getVisibility() != View.VISIBLE) {
						mTagListViewLayout.setVisibility(View.VISIBLE);
						mTagListView.setVisibility(View.VISIBLE);
					}
					if (bannerDataList == null) {
						if (discoverOnlineScrollLinearLayout != null)
							discoverOnlineScrollLinearLayout.isNoBanner = true;
						return;
					}
					if (bannerDataList.size() == 0) {
						mRollBannerHandler.removeCallbacks(mRollBannerRunnable);
						mBannerLayout.setVisibility(View.GONE);
						if (discoverOnlineScrollLinearLayout != null)
							discoverOnlineScrollLinearLayout.isNoBanner = true;
						return;
					}
					if (mBannerLayout.getVisibility() != View.VISIBLE)
						mBannerLayout.setVisibility(View.VISIBLE);
					if (discoverOnlineScrollLinearLayout != null)
						discoverOnlineScrollLinearLayout.isNoBanner = false;
					mBannerPoint.removeAllViews();
					bannerAdapter.setDataList(bannerDataList);
					mBannerPager.setCurrentItem(mCurrentIndex);
					initRadio();
				}
			});
		}
	}

	/**
	 * Dots stay hidden for zero or one banner. Otherwise one dot is added per banner, with the one
	 * at mCurrentIndex % count selected; for example, index 5 of 3 banners selects dot 2.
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
		int currentItem = mCurrentIndex % count;
		for (int i = 0; i < count; i++) {
			ImageView point = new ImageView(getActivity());
			if (i == currentItem) {
				point.setImageResource(R.drawable.discover_banner_point_selected);
			} else {
				point.setImageResource(R.drawable.discover_banner_point_normal);
			}
			point.setPadding(pointOffset, 0, 0, 0);
			mBannerPoint.addView(point);
		}
	}

	/**
	 * With fewer than two banners it returns without rescheduling, so rolling stops until onStart
	 * or a page change posts it again. Otherwise it steps the virtual index forward and re-posts
	 * itself after 3000 ms.
	 */
	private Runnable mRollBannerRunnable = new Runnable() {

		@Override
		public void run() {
			int realCount = bannerAdapter.getRealCount();
			if (realCount <= 1) {
				return;
			}
			mCurrentIndex = mCurrentIndex + 1;
			if (mBannerPager != null)
				mBannerPager.setCurrentItem(mCurrentIndex);
			mRollBannerHandler.postDelayed(mRollBannerRunnable, 3000);
		}
	};

	/**
	 * Refreshes the banner (with the flag set to true) and the current page's request together
	 * through batchRun. Nothing is sent if that page has not been created.
	 */
	private DiscoverOnlineScrollLinearLayout.OnPullDownListener onPullDownListener = new DiscoverOnlineScrollLinearLayout.OnPullDownListener() {
		@Override
		public void onRefresh() {
			//默认下拉刷新当前
			BaseFragment fragment = mFragments[tabAdapter.mCurPosition];
			DiscoverOnlineStarBaseSingleFragment singleFragment = (DiscoverOnlineStarBaseSingleFragment) fragment;
			if (fragment != null) {
				ServiceProvider.batchRun(
						ServiceProvider.getConfigBanner(bannerResponse, true, bannerKey),
						singleFragment.getRefreshRequest());
			}
		}
	};

	/**
	 * Called by the page fragments when their request completes, ending the scroll layout's
	 * refresh display.
	 */
	private INotifyRequestComplete iNotifyRequestComplete = new INotifyRequestComplete() {
		@Override
		public void notifyRequestComplete() {
			if (discoverOnlineScrollLinearLayout != null)
				discoverOnlineScrollLinearLayout.refreshComplete();
		}
	};

}
