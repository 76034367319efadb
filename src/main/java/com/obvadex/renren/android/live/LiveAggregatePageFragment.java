/*
 * Builds a live-stream home page: a list view whose header holds an auto-rolling banner carousel,
 * filled from one batch of requests for banners, featured hosts, trailers, a special TV-style
 * room, the paged live room list, followed-user live counts and three config values that drive a
 * floating animated activity button. Response callbacks parse JSON and post UI work through
 * runOnUiThread, filling shared lists that parseLiveDataItem merges into one mixed list for
 * LiveAggregateHotItemAdapter. Lifecycle methods start and stop three timers: the 3 s banner roll,
 * the 10 s follow-count poll and the 5 s trailer card cycle. initResponse must run before
 * initData, because the requests take the listeners it creates.
 */
package com.obvadex.renren.android.live;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.viewpager.widget.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.base.annotations.BackTop;
import com.obvadex.renren.android.base.annotations.ProguardKeep;
import com.obvadex.renren.android.discover.DiscoverBannerData;
import com.obvadex.renren.android.discover.InnerViewPager;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.img.recycling.RecyclingImageLoader;
import com.obvadex.renren.android.live.giftanim.GiftAnim;
import com.obvadex.renren.android.live.giftanim.GiftAnimItem;
import com.obvadex.renren.android.live.model.LiveAggregateTag;
import com.obvadex.renren.android.live.model.NewPlayer;
import com.obvadex.renren.android.live.trailer.data.LiveTrailerItem;
import com.obvadex.renren.android.live.util.LiveMethods;
import com.obvadex.renren.android.login.VisitorUnLoginPW;
import com.obvadex.renren.android.loginB.LoginUtils;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.ListViewScrollListener;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.view.FullScreenGuideView;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.BannerViewPagerAdapter;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.android.view.apng.imageaware.ApngSurfaceView;
import com.obvadex.renren.android.webview.BaseWebViewFragment;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.net.INetResponseWrapper;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 精选直播的 fragment
 * 在onStop里面统计进入直播聚合页的时长
 */
@BackTop(method = "returnTop")
public class LiveAggregatePageFragment extends BaseFragment {
	/**
	 * Set in onCreateView; until then getCurrentContext falls back to the application context, and
	 * updateBannerData and showBanner do nothing.
	 */
	private BaseActivity mActivity;
	
	public static final String TAG = "LiveAggregatePageFragment";
	//更新当前在线直播数的消息
	public static final int UPDATE_LIVE_COUNT = 1000;
	public static final String SUB_CHANGED = "com.obvadex.renren.android.SUB_CHANGED_ACTION";


	private RelativeLayout mContentView;
	private RelativeLayout mHeaderSearchLayout;
	private EmptyErrorView mEmptyUtil;
	private ScrollOverListView liveListView;
	private LiveAggregateHotItemAdapter liveAggregateItemAdapter = null;

	/**
	 * 当前页的数据
	 * 数据源
	 */
	private List<Object> liveDataItems = new ArrayList<Object>();

	/**
	 * 下拉刷新
	 */
	private boolean isRefresh = false;

	/**
	 * 一页展示几条数据
	 */
	private final int COUNT = 14;

	/**
	 * 当前页数
	 */
	private int page = 1;

	// banner
	private InnerViewPager mBannerPager;
	/**
	 * Pager position, not a banner index; the shown banner is mCurrentIndex % real count, so it
	 * can grow past the banner count as the carousel rolls.
	 */
	private int mCurrentIndex = 0;
	private Handler mRollBannerHandler = new Handler();
	private ArrayList<DiscoverBannerData> bannerDataList = new ArrayList<DiscoverBannerData>();
	private LinearLayout mBannerPoint;
	/**
	 * Starts as 10 in dp and is turned into pixels at the end of initViews; it is the left margin
	 * of each indicator dot.
	 */
	private int pointOffset = 10;
	// 每3秒自动滚动到下一张banner
	private Runnable mRollBannerRunnable = new Runnable() {
		@Override
		public void run() {
			// With zero or one banner it returns without reposting, so rolling stops until onStart
			// or onPageSelected posts it again.
			if (bannerAdapter.getRealCount() <= 1) {
				return;
			}
			mCurrentIndex++;
			if (mBannerPager != null) {
				mBannerPager.setCurrentItem(mCurrentIndex);
			}
			mRollBannerHandler.postDelayed(mRollBannerRunnable, 3000);
		}
	};
	private LiveBannerAdapter bannerAdapter;
	private FrameLayout mPagerLayout;
	private LinearLayout.LayoutParams mPagerLayoutPs;
	/**
	 * Time the view was created, used in onStop to work out how long the page was open.
	 */
	private long createTime ;

	// for item live list  用于判断去重
	private Map<Long, Object> isHashMap = new HashMap<Long, Object>();

	// live trailer extra view start position
	private int TRAILER_POSITION;


	//关注中的直播数目
	private LiveFollowCountView liveFollowCountView;
	private Map<Integer,TextView> subTextViews = new HashMap<Integer, TextView>();

	private ArrayList<LiveAggregateTag> mLiveAggregateTagList = new ArrayList<LiveAggregateTag>();
	private ArrayList<NewPlayer> mStarPersonList = new ArrayList<NewPlayer>();
	private ArrayList<LiveTrailerItem> mLiveTrailerList = new ArrayList<LiveTrailerItem>();
	private ArrayList<LiveFollowModel> mFollowNewLivingList = new ArrayList<LiveFollowModel>();
	/**
	 * The handler holds the fragment only weakly, so a queued follow-count message does not keep a
	 * destroyed fragment alive.
	 */
	private Handler mHandler = new LiveAggregateHandler(new WeakReference<LiveAggregatePageFragment>(this));

	// request to get banner
	private INetResponse bannerResponse;

	// request to get trailer list
	INetResponse liveTrailerResponse;
	// request to get star person list
	INetResponse starPersonResponse;
	private View mGuideViewLayout;
	// request to get live list
	private INetResponse liveResponse;
	private INetResponse tvLiveResponse;
	/**
	 * Special room from the TV live request; parseLiveDataItem puts it at the top only on a
	 * clearing load and only when its liveState is 0.
	 */
	private LiveDataItem tvItem;

	// new user guide page one
	private RelativeLayout guideViewOne;
	private LayoutInflater mInflater;
	/**
	 * Last scroll window, kept so runLivePreCycle can also run from onStart without a scroll
	 * event.
	 */
	private int mFirstVisibleItem ;
	private int mVisibleItemCount ;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with the unregister in onDestroy; lets other screens show or hide the activity
		// button by broadcast.
		getActivity().registerReceiver(updateApngsurfacevieReceiver, new IntentFilter(ACTION_UPDATE_APNGSURFACEVIEW));
	}

	@Override
	protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContentView = (RelativeLayout) inflater.inflate(
				R.layout.live_aggregate_page, null);
		mActivity = getActivity();
		mInflater = inflater;
		createTime = System.currentTimeMillis();
		return mContentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		initViews();
		initEmptyView();
		initResponse();
		initProgressBar(mContentView);
	}

	@Override
	public void onEnterAnimationEnd(Animation animation) {
		// The first load waits for the enter animation and is the only call that shows the full
		// progress bar.
		initData(true);
	}

	@Override
	public String onSetTitleString() {
		return getResources().getString(R.string.live_aggregate_page_title);
	}

	@Override
	public void onResume() {
		super.onResume();
		mIsResume = true;
		// onPause sets the button to GONE, so on return the APNG is loaded again only if the
		// activity is open and its image URL has arrived.
		if (activityBtn.getVisibility() == View.GONE && activityIsOpen && !TextUtils.isEmpty(activityUrl)) {
			downActivityImg(activityUrl);
		}
	}

	private void initViews() {

		RecyclingImageLoader.clearMemoryCache() ;

		mGuideViewLayout = LayoutInflater.from(getActivity()).inflate(R.layout.live_agg_guide,null);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		// Guide overlay is added above the list, filling the content view, and is shown only by
		// showNewUserOneGuide.
		mContentView.addView(mGuideViewLayout,params);
		guideViewOne = (RelativeLayout) mGuideViewLayout.findViewById(R.id.guide_view_one);
		liveListView = (ScrollOverListView) mContentView.findViewById(R.id.liveListView);

		LinearLayout header =  (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.live_aggregate_banner_header, null);
		liveListView.addHeaderView(header);

		liveAggregateItemAdapter = new LiveAggregateHotItemAdapter(mActivity);
		liveListView.setOnPullDownListener(livePulldownListener);

		// For example, one header view gives 1 + 4 = 5, so trailer cycling runs while list
		// position 5 is on screen.
		TRAILER_POSITION = liveListView.getHeaderViewList().size() + 4;

		ListViewScrollListener scrollListener = new ListViewScrollListener(liveAggregateItemAdapter, 3) {
			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				super.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
				mFirstVisibleItem = firstVisibleItem;
				mVisibleItemCount = visibleItemCount;
				// Re-evaluated on every scroll event so the trailer cycle starts or stops as its
				// row enters or leaves the screen.
				runLivePreCycle();
			}

			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				// Starting a finger scroll while the first guide screen is up moves on to the
				// second guide.
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && guideViewOne.getVisibility() == View.VISIBLE){
					showNewUserTwoGuide();
				}
				// A scroll that starts from idle while the button is fully shown (position 0)
				// slides it out by moveWidth.
				if(oldState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE &&
						scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && activityPosition == 0){
					hideActivity();
				}
				// Once scrolling stops with the button hidden, a delayed check decides whether to
				// slide it back in.
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && activityPosition == moveWidth){
					showActivityBtn();
				}
				// Kept for the next call and read by the delayed thread in showActivityBtn to see
				// if scrolling started again.
				oldState = scrollState;
			}
		};
		liveListView.setOnScrollListener(scrollListener);

		liveListView.setAdapter(liveAggregateItemAdapter);
		liveFollowCountView = (LiveFollowCountView) mContentView.findViewById(R.id.follow_live_layout);//关注中的直播数目

		activityBtn = (ApngSurfaceView) mContentView.findViewById(R.id.activity_btn);
		activityBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OpLog.For("As").lp("Bb").submit();
				if(!TextUtils.isEmpty(activityJumpUrl)){
					BaseWebViewFragment.show(mActivity,"抓娃娃",activityJumpUrl);
				}
			}
		});
		mBannerPager = (InnerViewPager) header.findViewById(R.id.live_aggreate_banner_pager);
		bannerAdapter = new LiveBannerAdapter(getCurrentContext());
		mBannerPager.setAdapter(bannerAdapter);

		mPagerLayout = (FrameLayout) header.findViewById(R.id.pager_layout);
		mPagerLayoutPs = (LinearLayout.LayoutParams) mPagerLayout
				.getLayoutParams();

		mBannerPager
				.setOnSingleTouchListener(new InnerViewPager.OnSingleTouchListener() {

					@Override
					public void onSingleTouch() {
						OpLog.For("Bl").lp("Ac").submit();
						// Visitors get a login prompt instead of the banner page.
						if (!SettingManager.getInstance().isLogin()) {
							new VisitorUnLoginPW(mActivity, Variables.screenWidthForPortrait, -2,
									1,
									0, "desktop").showAtLocation(mBannerPager, Gravity.BOTTOM, 0, 0);
							return;
						}
						// Maps the ever-growing pager position to a banner index, e.g. position 7
						// with 3 banners opens banner 1.
						int index = mBannerPager.getCurrentItem()
								% bannerAdapter.getRealCount();
						// Rolling stops while the banner page is open; onStart posts it again on
						// return.
						mRollBannerHandler.removeCallbacks(mRollBannerRunnable);

						BaseWebViewFragment.showForDiscoverBanner(
								getCurrentContext(), null,
								bannerDataList.get(index).jumpUrl);
					}
				});

		mPagerLayout = (FrameLayout) header.findViewById(R.id.pager_layout);
		mPagerLayoutPs = (LinearLayout.LayoutParams) mPagerLayout
				.getLayoutParams();

		mBannerPoint = (LinearLayout) header
				.findViewById(R.id.live_aggreate_header_point);
		mBannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Guards against a position whose banner index has no data, for example after the
				// list was cleared.
				int p = position % bannerAdapter.getRealCount();

				if (p < 0 || p >= bannerDataList.size()) {
					return;
				}
				for (int i = 0; i < mBannerPoint.getChildCount(); i++) {
					ImageView imageView = (ImageView) mBannerPoint
							.getChildAt(i);
					if (i == p) {
						imageView
								.setImageResource(R.drawable.live_banner_point_selected);
					} else {
						imageView
								.setImageResource(R.drawable.live_banner_point_normal);
					}
				}

				mCurrentIndex = position;
				mRollBannerHandler.removeCallbacks(mRollBannerRunnable);
				// Removing before posting keeps a single pending roll and restarts the 3 s delay
				// after a manual swipe.
				mRollBannerHandler.postDelayed(mRollBannerRunnable, 3000);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// State 1 is ViewPager dragging; swiping the banner while the first guide is up
				// moves on to the second guide.
				if(state == 1 &&  guideViewOne.getVisibility() == View.VISIBLE){
					showNewUserTwoGuide();
				}
			}
		});

		// Done once here; initRadio reads the pixel value for every dot.
		pointOffset = Methods.computePixelsWithDensity(pointOffset);

	}

	public static final String ACTION_UPDATE_APNGSURFACEVIEW = "com.obvadex.renren.android.live.update.apngsurfaceview";
	//	APNG动图
	private ApngSurfaceView activityBtn;
	private int oldState = 0;
	/**
	 * Either 0 (button shown) or moveWidth (button slid out); scroll handling and onPause compare
	 * it with these two values.
	 */
	private int activityPosition = 0;
	private boolean activityIsOpen = false;
	private String activityUrl = "";
	private String activityJumpUrl = "";
	/**
	 * Slide distance of the activity button, 58 dp in pixels.
	 */
	private int moveWidth = DisplayUtil.dip2px(58);

	/**
	 * 滚动停止1.2秒后，若仍未滚动则重新显示活动按钮
	 */
	private void showActivityBtn(){
		// Waits 1.2 s off the UI thread, then re-checks the scroll state and position so a new
		// scroll in the meantime keeps the button hidden.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(1200);
					if(oldState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && activityPosition == moveWidth){
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Animation must run on the UI thread, hence the hop from the
								// sleeping thread.
								showActivity();
							}
						});
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * 活动按钮显示的动画效果
	 */
	private void showActivity(){
		// State is set before the 800 ms animation starts, so checks made during the slide already
		// see the target position.
		activityPosition = 0;
		ObjectAnimator.ofFloat(activityBtn,"translationX", moveWidth ,0).setDuration(800).start();
	}
	/**
	 * 活动按钮隐藏的动画效果
	 */
	private void hideActivity(){
		// Marks the button hidden at once; showActivityBtn and onPause rely on this value.
		activityPosition = moveWidth;
		ObjectAnimator.ofFloat(activityBtn,"translationX", 0 ,moveWidth).setDuration(800).start();
	}
	private boolean mIsResume = false;

	@Override
	public void onStart() {
		super.onStart();
		// Restarts the trailer cycle if its row is still on screen after returning to the page.
		runLivePreCycle();

		mRollBannerHandler.removeCallbacks(mRollBannerRunnable);
		// Remove then post, so returning to the page never leaves two rolls queued.
		mRollBannerHandler.postDelayed(mRollBannerRunnable, 3000);

		//直播中关注数目
		if (mHandler != null) {
			mHandler.removeCallbacks(mLiveFollowCountRunnable);
			// First follow-count poll runs 10 s after start; the runnable then reposts itself
			// until onStop removes it.
			mHandler.postDelayed(mLiveFollowCountRunnable, timeSpan);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		/*
		 *	防止统计时长重复 */
		if((System.currentTimeMillis() - SettingManager.getInstance().getLastOpenLiveListStatisticsTime()) > 8640000L){
			// Whole seconds since view creation, e.g. created 95,400 ms ago gives 95.
			long duration = (System.currentTimeMillis() - createTime )/1000;
			OpLog.For("Bu").lp("Ea").ex("{duration:"+duration+"}").submit();
			SettingManager.getInstance().setLastOpenLiveListStatisticsTime(System.currentTimeMillis());
		}
		mRollBannerHandler.removeCallbacks(mRollBannerRunnable);
		//直播中的关注数目
		if (mHandler != null) {
			mHandler.removeCallbacks(mLiveFollowCountRunnable);
		}
	}

	private ScrollOverListView.OnPullDownListener livePulldownListener = new ScrollOverListView.OnPullDownListener() {

		@Override
		public void onRefresh() {
			// Pull-down resets paging and the dedupe map before reloading everything through
			// initData.
			isRefresh = true;
			page = 1;
			isHashMap.clear();
			initData(false);
		}

		@Override
		public void onMore() {
			isRefresh = false;
			// Load-more fetches only the live list for the current page and appends to it.
			getLivesFromNet(false);
		}
	};
	/**
	 * idList1 holds the user ids from the latest poll and idList2 those from the poll before, so
	 * new broadcasters can be told apart.
	 */
	private ArrayList<Integer> idList1=new ArrayList<Integer>();
	private ArrayList<Integer> idList2=new ArrayList<Integer>();
	//检查新开播用户的间隔
	private final int timeSpan  = 10*1000;
	/**
	 * Polls only when logged in but always reschedules, so logging in later starts updates without
	 * a restart.
	 */
	private Runnable mLiveFollowCountRunnable = new Runnable() {  //用来计时10秒 判断关注中是否有新开播用户
		@Override
		public void run() {
			if(SettingManager.getInstance().isLogin()){
				getFollowLiveList(false);
			}
			if(null != mHandler){
				mHandler.postDelayed(mLiveFollowCountRunnable, timeSpan);
			}
		}
	};
	/**
	 * Returns the request so initData can add it to its batch; the 10 s poller calls it alone and
	 * ignores the return value.
	 */
	private INetRequest getFollowLiveList(boolean isPullRefresh) {//获取关注列表
		return ServiceProvider.getSimpleFollowLiveList(0, 50 ,isPullRefresh, new INetResponse(){
			@Override
			public void response(INetRequest iNetRequest, JsonValue jsonValue) {
				JsonObject object = (JsonObject) jsonValue;

				if(!LiveMethods.noError(iNetRequest, object, false)){
					return;
				}
				if(object == null){
					return;
				}

				JsonArray array = object.getJsonArray("liveRoomSimpleInfoList");
				if(mFollowNewLivingList!= null)mFollowNewLivingList.clear();
				// 0 for a null or empty array, else the array size; the count is sent even when it
				// is 0.
				int liveCount = (array == null || array.size() == 0) ? 0 : array.size();
				if(array != null && array.size() != 0){
					JsonObject[] arrays = new JsonObject[liveCount];
					array.copyInto(arrays);
					// Moves the previous poll's ids into idList2 before refilling idList1; an
					// empty or missing array leaves both lists unchanged.
					if(idList1!= null){
						idList2.clear();
						idList2.addAll(idList1);
						idList1.clear();
					}
					for(JsonObject jsonObject : arrays){
						LiveFollowModel followModel = LiveFollowModel.getModel(jsonObject);
						if(followModel != null){
							// Only users absent from the previous poll count as new, capped at 3:
							// previous [A,B], now [A,C,D,E,F] gives C,D,E, and idList1 becomes
							// A,C,D,E,F. On the first poll idList2 is empty, so the first three
							// count as new.
							if(!idList2.contains(followModel.userId) && mFollowNewLivingList.size()<3){
								mFollowNewLivingList.add(followModel);
							}
							idList1.add(followModel.userId);

						}
					}

				}
				// The result reaches the view through mHandler, whose handleMessage runs on the
				// handler's looper instead of the network callback.
				Bundle bundle = new Bundle();
				bundle.putInt("liveCount", liveCount);
				bundle.putSerializable("newLivingList",mFollowNewLivingList);
				Message message = mHandler.obtainMessage();
				message.what = UPDATE_LIVE_COUNT;
				message.setData(bundle);
				mHandler.sendMessage(message);
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		mIsResume = false;
		if(fullScreenGuideView != null){
			fullScreenGuideView.dismiss();
		}
		/**
		 * 当预告卡片正在轮播时，如果此时跳转到新页面，需要将卡片停下，避免多次加卡
		 */
		if(trailerCycleRunnable.isPosted){
			// Stops the trailer cycle and clears the flag so runLivePreCycle can post it again
			// later.
			liveListView.removeCallbacks(trailerCycleRunnable);
			trailerCycleRunnable.isPosted = false;
		}
		if(guideViewOne.getVisibility() == View.VISIBLE){
			showNewUserTwoGuide();
		}
		// Stops the APNG, resets a slid-out button to shown, then hides it; onResume reloads the
		// image because the button is GONE.
		if(activityBtn.getVisibility() == View.VISIBLE){
			activityBtn.stopCurrentApng();
			if(activityPosition == moveWidth){
				showActivity();
			}
			activityBtn.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the register in onCreate.
		getActivity().unregisterReceiver(updateApngsurfacevieReceiver);
		if(mLiveAggregateTagList != null) {mLiveAggregateTagList.clear();}
		if(mLiveTrailerList !=null){mLiveTrailerList.clear();}
		if(mStarPersonList !=null){ mStarPersonList.clear();	}
		if(liveDataItems !=null){liveDataItems.clear();}
		if(bannerDataList != null){bannerDataList.clear();}
		// Setting the map to null is what stops a late live list response from filling the list
		// after destroy.
		if(isHashMap !=null){ isHashMap.clear(); isHashMap = null;}
		if(subTextViews !=null){subTextViews.clear();subTextViews = null;}
		mRollBannerHandler.removeCallbacks(mRollBannerRunnable);
	}

	/**
	 * 刷新处理
	 */
	@Override
	public void refreshData() {
		// If the list exists, its own refresh state is triggered; otherwise the same reset as
		// pull-down is done directly.
		if (liveListView != null) {
			liveListView.update2RefreshStatus();
		} else {
			if (livePulldownListener != null) {
				livePulldownListener.onRefresh();
			} else {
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

	@ProguardKeep
	public void returnTop() {
		if (liveListView != null) {
			liveListView.setSelection(0);
		}
	}

	/**
	 * 初始数据
	 */
	private void initData(boolean showProgressBar) {
		// Marks the coming live response as a replacing load, so the list is cleared before new
		// rooms go in.
		isRefresh = true;

		if(isInitProgressBar() && showProgressBar){
            showProgressBar();
        }

		// Nine fixed slots; slots 3 and 5 stay null for visitors, as the TV room and follow list
		// are requested only when logged in.
		INetRequest[] requests = new INetRequest[9];
		requests[0] = ServiceProvider.getLiveBanner(bannerResponse, true);
		requests[1] = ServiceProvider.getNewPlayerListByUser(starPersonResponse, true, Variables.user_id);
		requests[2] = ServiceProvider.getLatestLivePreview(liveTrailerResponse,true,0,20,true);
		if (SettingManager.getInstance().isLogin()) {
			requests[3] = ServiceProvider.getTvLiveInfo(tvLiveResponse, true);
		}
		// Live list for the current page, which is 1 on first load and on pull-down refresh.
		requests[4] = ServiceProvider.getLatestOnLives(page, COUNT, 1, true, this.liveResponse);
		if (SettingManager.getInstance().isLogin()) {
			requests[5] = getFollowLiveList(true);
		}
		//获取抓娃娃图片
		requests[6] = ServiceProvider.getActivityClientConfig(true,activityUrlResponse,"android_doll_game_entrance_img_url");
		//获取抓娃娃开启状态
		requests[7] = ServiceProvider.getActivityClientConfig(true,activityIsOpenResponse,"android_is_doll_game_open");
		//获取抓娃娃跳转地址
		requests[8] = ServiceProvider.getActivityClientConfig(true,activityJumpUrlResponse,"android_doll_game_jump_url");
		// All nine requests go out together; each response lands in its own listener.
		ServiceProvider.batchRun(requests);
	}

	private void getLivesFromNet(boolean showProgressBar) {
		if(isInitProgressBar() && showProgressBar){
			showProgressBar();
		}
		// Same request as slot 4 of initData but with false in the fourth argument, appending
		// through the same liveResponse.
		ServiceProvider.getLatestOnLives(page, COUNT, 1, false, this.liveResponse);
	}

	private void showErrorView(boolean isError) {
		if (liveDataItems == null) {
			return;
		}
		// Empty or error views appear only when no items are shown; any data hides them, even
		// after a failed load-more.
		if (liveDataItems.size() == 0) {
			if (isError) {
				mEmptyUtil.showNetError();
				liveListView.setHideFooter();
			} else {
				mEmptyUtil.show(R.drawable.common_ic_wuhaoyou_tuijian, R.string.live_video_no_lives);
				liveListView.setHideFooter();
			}
		} else {
			mEmptyUtil.hide();
		}
	}

	private void initEmptyView() {
		mEmptyUtil = new EmptyErrorView(mActivity, mContentView, liveListView);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}



	private void initResponse() {

		tvLiveResponse = new INetResponseWrapper() {

			@Override
			public void onSuccess(INetRequest iNetRequest, JsonObject result) {
				Log.d("Corvel", "答题秀：" + result.toJsonString());
				if (result.containsKey("showStatus")) {
					// Only showStatus 1 keeps a TV room; any other status, a missing key or a
					// failure clears it, so a stale room is not inserted on the next refresh.
					if ((int) result.getNum("showStatus") == 1) {
						JsonObject roomInfo = result.getJsonObject("roomInfo");
						tvItem = LiveDataItem.parse(roomInfo);
						tvItem.questionCount = (int) result.getNum("questionCount");
						// liveType 1 marks this item as the TV room inside the mixed list.
						tvItem.liveType = 1;
					}else {
						tvItem = null;
					}
				}else {
					tvItem = null;
				}
			}


			@Override
			public void onFailed(INetRequest iNetRequest, JsonValue error) {
				tvItem = null;
			}
		};

		liveResponse = new INetResponse() {
			@Override
			public void response(INetRequest request, JsonValue response) {
				if (response instanceof JsonObject) {
					final JsonObject result = (JsonObject) response;
					if (Methods.noError(request, result)) {
						// 总数
						long totalCount = result.getNum("total_count", 0);
						// hasMore compares the total with rows asked for so far, e.g. total 30 and
						// COUNT 14: page 1 gives 30 > 14, true; page 3 gives 30 > 42, false.
						final boolean hasMore = totalCount > page * COUNT;
						final JsonArray roomList = result.getJsonArray("live_room_info_list");
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// A null map means onDestroy already ran, so the response is
								// dropped.
								if (isHashMap == null) {
									return;
								}
								// Parses with the current isRefresh, then advances the page so the
								// next load-more asks for the following page.
								parseLiveDataItem(roomList, isRefresh);
								page++;
								if (isInitProgressBar() && isProgressBarShow()) {
									dismissProgressBar();
								}


								// 请求完成后
								if (isRefresh) {
									liveListView.refreshComplete();
								}
								liveAggregateItemAdapter.setDataList(liveDataItems);
								if (hasMore) {
									liveListView.setShowFooter();

								} else {
									// With no more data, auto fetching stops and the footer shows
									// its end state.
									liveListView.enableAutoFetchMore(false, 1);
									liveListView
											.setShowFooterNoMoreComments();
								}
								liveListView.notifyLoadMoreComplete();
								showErrorView(false);

								// The first guide is shown only to logged-in users whose login
								// type is 1, and only while its show-once setting is still true.
								if (SettingManager.getInstance().isLogin()) {
									if (LoginUtils.getLoginType() == 1
											&& SettingManager.getInstance()
											.getShowFirstPopularityAnchorGuide()) {
										showNewUserOneGuide();
									}

								}
							}
						});
					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (isInitProgressBar() && isProgressBarShow()) {
									dismissProgressBar();
								}
								// 请求完成后
								if (isRefresh) {
									liveListView.refreshComplete();
								}
								liveListView.notifyLoadMoreComplete();
								showErrorView(true);
								// The network error toast is shown only for load-more; refresh
								// failures rely on the error view.
								if(!isRefresh){
									if(Methods.isNetworkError(result)){
										String errortips = RenrenApplication.getContext().getResources().getString(R.string.network_exception);
										Methods.showToast(errortips,false);
									}
								}
							}
						});
					}
				}
			}

		};


		bannerResponse = new INetResponse() {

			@Override
			public void response(INetRequest request, JsonValue response) {
				JsonObject result = (JsonObject) response;
				if (Methods.noError(request, result)) {
					// On a replacing load the old banners are cleared first; since each update is
					// posted to the UI thread in order, the clear runs before the fill and before
					// showBanner.
					if(bannerDataList != null && isRefresh){
						updateBannerData(null);
					}
					// A null result or missing list still calls showBanner, which collapses the
					// header when no banners remain.
					if (result == null) {
						showBanner();
						return;
					}
					JsonArray bannerList = result.getJsonArray("bannerList");
					if (bannerList == null) {
						showBanner();
						return;
					}

					// Unparseable entries are skipped, so the banner count can be lower than the
					// JSON array size.
					ArrayList<DiscoverBannerData> parsedList = new ArrayList<DiscoverBannerData>();
					JsonObject[] dataArray = new JsonObject[bannerList
							.size()];
					bannerList.copyInto(dataArray);
					for (JsonObject jsonObject : dataArray) {
						DiscoverBannerData p = DiscoverBannerData
								.parse(jsonObject);
						if (p != null) {
							parsedList.add(p);
						}
					}
					updateBannerData(parsedList);

				}
				// Also runs when the request failed, showing whatever banners were kept.
				showBanner();
			}
		};

		liveTrailerResponse = new INetResponse() {

			@Override
			public void response(INetRequest request, JsonValue response) {
				JsonObject result = (JsonObject) response;
				Log.d("Ostin","liveTrailerResponse: "+result.toJsonString());
				if(Methods.noError(request,result)){

					// Cleared before the null check, so a response without the array leaves no
					// trailers.
					mLiveTrailerList.clear();
					JsonArray array = result.getJsonArray("livePreviewInfoList");
					if(array == null){
						return;
					}
					JsonObject[] arrays = new JsonObject[array.size()];
					array.copyInto(arrays);
					for(JsonObject jsonObject : arrays){
						LiveTrailerItem data = LiveTrailerItem.parseForLiveAggre(jsonObject);
						if(data !=null){
							mLiveTrailerList.add(data);
						}
					}

					// The same list object is shared with the adapter and with liveDataItems, so
					// later clears show there too.
					liveAggregateItemAdapter.setLiveTrailerList(mLiveTrailerList);
				}
			}
		};
		starPersonResponse = new INetResponse() {

			@Override
			public void response(INetRequest request, JsonValue response) {
				JsonObject result = (JsonObject) response;
				if(Methods.noError(request,result)){
					if(result == null){
						return;
					}
					JsonArray array = result.getJsonArray("redPersonRoomInfoList");
					if(array == null){return;}
					// Unlike trailers, the old featured hosts are kept when the response has no
					// array.
					mStarPersonList.clear();
					JsonObject[] arrays = new JsonObject[array.size()];
					array.copyInto(arrays);
					for(JsonObject jsonObject : arrays){
						NewPlayer player = NewPlayer.parseData(jsonObject);
						if(player != null){
							mStarPersonList.add(player);
						}
					}
					liveAggregateItemAdapter.setmStarPersonList(mStarPersonList);
				}
			}
		};

	}

	INetResponse activityUrlResponse = new INetResponse() {
		@Override
		public void response(INetRequest iNetRequest, JsonValue jsonValue) {
			JsonObject jsonObject = (JsonObject) jsonValue;
			if(Methods.noError(iNetRequest,jsonObject)){
				// Stores the image URL for onResume to reuse, then starts the animation on the UI
				// thread.
				activityUrl = jsonObject.getString("content");
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						downActivityImg(activityUrl);
					}
				});

			}
		}
	};
	private void downActivityImg(String url){
		// Shows the button before loading the image, whatever the open flag says.
		activityBtn.setVisibility(View.VISIBLE);
		GiftAnim anim = new GiftAnim(getActivity(), activityBtn, null);
		GiftAnimItem item = new GiftAnimItem();
		// Integer.MAX_VALUE loops makes the APNG play for as long as it stays on screen.
		item.loopCount = Integer.MAX_VALUE;
		item.actUrl = url;
		anim.showApngAnim(item);
	}
	INetResponse activityIsOpenResponse = new INetResponse() {
		@Override
		public void response(INetRequest iNetRequest, JsonValue jsonValue) {
			JsonObject jsonObject = (JsonObject) jsonValue;
			if(Methods.noError(iNetRequest,jsonObject)){
				String isOpen = jsonObject.getString("content");
				// The content must be an integer string; "1" means open and any other number means
				// closed.
				activityIsOpen = Integer.parseInt(isOpen) == 1;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(activityIsOpen){
							activityBtn.setVisibility(View.VISIBLE);
						} else {
							activityBtn.setVisibility(View.GONE);
							activityBtn.stopCurrentApng();
						}
					}
				});

			}
		}
	};
	INetResponse activityJumpUrlResponse = new INetResponse() {
		@Override
		public void response(INetRequest iNetRequest, JsonValue jsonValue) {
			JsonObject jsonObject = (JsonObject) jsonValue;
			if(Methods.noError(iNetRequest,jsonObject)){
				// Used by the button's click handler; while it is empty a click only logs.
				activityJumpUrl = jsonObject.getString("content");
			}
		}
	};

	/**
	 * Replaces bannerDataList on the UI thread; null just empties it.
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
				// The list is shared with bannerAdapter through setDataList in showBanner, so it
				// is changed only on the UI thread.
				bannerDataList.clear();
				if (data != null) {
					bannerDataList.addAll(data);
				}
			}
		});
	}

	private void showBanner() {
		if (mActivity == null) {
			return;
		}
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (bannerDataList == null) {
					return;
				}
				// No banners: rolling stops and the header area collapses to height 0 instead of
				// being hidden.
				if (bannerDataList.size() == 0) {
					mRollBannerHandler.removeCallbacks(mRollBannerRunnable);
					mPagerLayoutPs.height = 0;
					mPagerLayout.setLayoutParams(mPagerLayoutPs);
				} else {
					if (mPagerLayout.getVisibility() != View.VISIBLE) {
						mPagerLayout.setVisibility(View.VISIBLE);
					}
					mPagerLayoutPs.height = LinearLayout.LayoutParams.WRAP_CONTENT;
					mPagerLayout.setLayoutParams(mPagerLayoutPs);

					mBannerPoint.removeAllViews();
					int count = bannerDataList.size();
					if (count > 1) {
						// Starting at the banner count lets the pager roll forward and back while
						// position % count stays valid, e.g. 4 banners start at 4, which shows
						// banner 0.
						mCurrentIndex = count;
					}
					Methods.logInfo("showBanner", " " + mCurrentIndex + "   "
							+ count);
					// Setting the adapter again before new data resets the pager's pages for the
					// new list.
					mBannerPager.setAdapter(bannerAdapter);
					bannerAdapter.setDataList(bannerDataList);
					mBannerPager.setCurrentItem(mCurrentIndex);
					initRadio();
				}
			}
		});
	}

	/**
	 * Rebuilds the indicator dots; they stay hidden for zero or one banner.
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
		// Selected dot matches the current banner, e.g. mCurrentIndex 4 with 4 banners selects dot
		// 0.
		int p = mCurrentIndex % count;

		ImageView imageView = null;
		LinearLayout.LayoutParams layoutParam = null;
		for (int i = 0; i < count; i++) {
			imageView = new ImageView(getCurrentContext());
			layoutParam = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParam.gravity = Gravity.CENTER_VERTICAL;
			layoutParam.leftMargin = pointOffset;
			imageView.setLayoutParams(layoutParam);
			if (i == p) {
				imageView.setImageResource(R.drawable.live_banner_point_selected);
			} else {
				imageView.setImageResource(R.drawable.live_banner_point_normal);
			}
			mBannerPoint.addView(imageView, layoutParam);
		}
	}

	public class LiveBannerAdapter extends BannerViewPagerAdapter {

		public LiveBannerAdapter(Context context) {
			super(context);
		}

		@Override
		public void setItemClick(final Object item, BannerHolder viewHolder) {
			// Only a single banner gets an image click handler here; the pager's single-touch
			// listener in initViews opens banners by current index.
			if(getRealCount()==1){
				viewHolder.mBannerImg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						OpLog.For("Bk").lp("Aa").submit();
						if (!SettingManager.getInstance().isLogin()) {
							new VisitorUnLoginPW(mActivity, Variables.screenWidthForPortrait, -2,
									1,
									0, "desktop").showAtLocation(v, Gravity.BOTTOM, 0, 0);
							return;
						}
						mRollBannerHandler.removeCallbacks(mRollBannerRunnable);
						BaseWebViewFragment.showForDiscoverBanner(getCurrentContext(), null,((DiscoverBannerData)item).jumpUrl);
					}
				});

			}
		}

		@Override
		public void setDataToView(Object item, BannerHolder viewHolder) {
			DiscoverBannerData data = (DiscoverBannerData) item;
			// CENTER_CROP fills the banner frame, cropping images whose aspect ratio differs.
			viewHolder.mBannerImg.loadImage(data.imgUrl);
			viewHolder.mBannerImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
	}

	/**
	 * Prefers the activity and falls back to the application context when it is not set yet.
	 */
	private Context getCurrentContext() {
		if (mActivity == null) {
			return RenrenApplication.getContext();
		}
		return mActivity;
	}


	/**
	 * Colors the first 3 and last 4 characters light gray and the middle darker gray; the text
	 * needs at least 7 characters, e.g. length 10 gives spans 0-3, 3-6 and 6-10.
	 */
	private SpannableStringBuilder setGrayTextView(String mUserName){
		SpannableStringBuilder style = new SpannableStringBuilder(mUserName);
		ForegroundColorSpan mOneForegroundColorSpan = new ForegroundColorSpan(Color.rgb(0xA0,0XA0,0XA0));
		ForegroundColorSpan mTwoForegroundColorSpan = new ForegroundColorSpan(Color.rgb(0xA0,0XA0,0XA0));
		ForegroundColorSpan mChileForegroundColorSpan = new ForegroundColorSpan(Color.rgb(100,100,100));
		style.setSpan(mOneForegroundColorSpan,0,3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(mChileForegroundColorSpan,3,style.length()-4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(mTwoForegroundColorSpan,style.length()-4,style.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		return style;
	}

	/**
	 * 解析出直播列表 并且进行去重操作
	 * 
	 * @param roomList
	 */
	private void parseLiveDataItem(JsonArray roomList, boolean cleanList) {
		// Merges one page of rooms into liveDataItems, clearing it first on a replacing load,
		// skipping room ids already shown and inserting the trailer, featured host and tag lists
		// at fixed sizes.
		if(cleanList){
			liveDataItems.clear();
		}
		// The TV room goes first only on a clearing load and only while its liveState is 0, so it
		// also counts toward the slot sizes below.
		if (tvItem != null && cleanList && tvItem.liveState == 0) {
			liveDataItems.add(tvItem);
		}
		if (roomList != null && roomList.size() > 0) {
			int count = roomList.size();
			boolean isTrailerEmpty = Methods.isCollectionEmpty(mLiveTrailerList);
			boolean isStarListEmpty = Methods.isCollectionEmpty(mStarPersonList);
			LiveDataItem dataItem ;
			for (int i = 0; i < count; i++) {
				// Slots are checked before each room is added, so a block appears only if another
				// room follows; with trailers and hosts present the trailer list lands at index 8,
				// hosts at 15 and tags at 24.
				if(liveDataItems.size() == 8 && !isTrailerEmpty){
					liveDataItems.add(mLiveTrailerList);
				}
				// 14, plus one if the trailer list was inserted, keeps hosts at the same number of
				// rooms after the trailers.
				if(liveDataItems.size() == 14 + (isTrailerEmpty?0:1) && !isStarListEmpty){
					liveDataItems.add(mStarPersonList);
				}
				// Each size is hit at most once, so load-more pages past these sizes add no more
				// blocks.
				if(liveDataItems.size() == 22 + (isTrailerEmpty?0:1) + (isStarListEmpty?0:1) && !Methods.isCollectionEmpty(mLiveAggregateTagList)){
					liveDataItems.add(mLiveAggregateTagList);
				}
				JsonObject roomItem = (JsonObject) roomList.get(i);
				long live_room_id = roomItem.getNum("live_room_id");
				// Skipped duplicates do not grow the list, so slot positions count distinct rooms
				// only.
				if (!isHashMap.containsKey(live_room_id)) {
					isHashMap.put(live_room_id, null);
					dataItem = LiveDataItem.parse(roomItem);
					liveDataItems.add(dataItem);
				}
			}//end for
		}
	}

	FullScreenGuideView fullScreenGuideView ;
	/**
	 * 显示引导页 第一屏
	 */
	private void showNewUserOneGuide() {
		OpLog.For("Xp").lp("Aa").rp("Aa").submit();
		// The show-once flag is turned off as soon as the guide appears, so it never shows again.
		SettingManager.getInstance().setShowFirstPopularityAnchorGuide(false);
		SettingManager.getInstance().setPopularityAnchorGuideIsVisible(true);
		mGuideViewLayout.setVisibility(View.VISIBLE);
		guideViewOne.setVisibility(View.VISIBLE);
	   	guideViewOne.setOnClickListener(clickListener);
		// Bobs the guide 5 dp up and back without end; it stops being seen when
		// showNewUserTwoGuide hides it.
		ObjectAnimator animator = ObjectAnimator.ofFloat(guideViewOne,"translationY" , 0,DisplayUtil.dip2px(-5),0);
		animator.setRepeatCount(ObjectAnimator.INFINITE);
		animator.setRepeatMode(ObjectAnimator.REVERSE);
		animator.setDuration(800).start();
	}

	/**
	 * isPosted records whether the cycle is queued on the list view, so it is never posted twice.
	 */
	private class TrailerCycleRunnable implements Runnable {

		public boolean isPosted = false;

		@Override
		public void run() {


		}
	}

	TrailerCycleRunnable trailerCycleRunnable = new TrailerCycleRunnable() {
		
		@Override
		public void run() {
			Log.d("Ostin","trailerCycleRunnable addTrailerCycle");
			liveAggregateItemAdapter.addTrailerCycle();
			// Reposts itself every 5 s; only runLivePreCycle and onPause remove it and clear the
			// flag.
			liveListView.postDelayed(this,5000);
		}
	};

	/**
	 * Runs the trailer cycle only with more than 4 trailers and TRAILER_POSITION inside the
	 * visible window, e.g. first 2 and 6 visible covers 2 to 8, which holds 5.
	 */
	private void runLivePreCycle(){
		if(mLiveTrailerList.size() > 4
				&& mFirstVisibleItem <= TRAILER_POSITION && mFirstVisibleItem + mVisibleItemCount >= TRAILER_POSITION){
			// Starting twice would double the 5 s rate, so the flag gates the post.
			if(!trailerCycleRunnable.isPosted){

				liveListView.postDelayed(trailerCycleRunnable,5000);

				trailerCycleRunnable.isPosted = true;
			}
		} else {
			if(trailerCycleRunnable.isPosted){
				liveListView.removeCallbacks(trailerCycleRunnable);
				trailerCycleRunnable.isPosted = false;
			}
		}
	}


	protected View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
	   		public void onClick(View v) {
	   			OpLog.For("Xp").lp("Aa").rp("Ab").submit();
				// Tapping the first guide moves on to the second and opens the first list item
				// when it is a room; a list or an empty list only hides the guide, or does nothing
				// when empty.
				if (liveDataItems != null && liveDataItems.size() > 0) {
					showNewUserTwoGuide();
					Object obj = liveDataItems.get(0);
					if(obj != null && obj instanceof LiveDataItem){
						LiveDataItem item = (LiveDataItem)liveDataItems.get(0);
						LiveVideoActivity.show(getActivity(), item.roomId, item.userId);
					}
				}
			}
	};

	/**
	 * 显示引导页 第二屏
	 */
 	private void showNewUserTwoGuide() {
		// Hides the first guide, clears its visible flag and broadcasts that the next guide may
		// show.
		guideViewOne.setVisibility(View.GONE);
		SettingManager.getInstance().setPopularityAnchorGuideIsVisible(false);
		Intent intent = new Intent();
		intent.setAction("novel_short_video_guide");
		RenrenApplication.getContext().sendBroadcast(intent);
 	}


	/**
	 * 通知更新当前直播的关注数目
	 */
	private static class LiveAggregateHandler extends Handler {
		/**
		 * Reference to the fragment, checked for null on each message so a collected fragment
		 * ignores late updates.
		 */
		private Reference<LiveAggregatePageFragment> mRef;

		public LiveAggregateHandler(Reference<LiveAggregatePageFragment> ref){
			mRef = ref;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LiveAggregatePageFragment fragment = mRef.get();
			if(fragment == null){
				return;
			}

			switch (msg.what){
				//更新直播的提示数目
				case UPDATE_LIVE_COUNT:
					Bundle bundle = msg.getData();
					// Uses this fragment's liveFollowCountView, set in initViews.
					fragment.liveFollowCountView.setData(bundle);
					break;

			}
		}
	}
	private BroadcastReceiver updateApngsurfacevieReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Status 1 shows the button and 2 hides it; any other value, including a missing
			// extra, is ignored.
			int status = intent.getIntExtra("apngsurfacevi_status",0);
			if(status == 1){
				activityBtn.setVisibility(View.VISIBLE);
			} else if(status == 2){
				activityBtn.setVisibility(View.GONE);
			}
		}
	};
}
