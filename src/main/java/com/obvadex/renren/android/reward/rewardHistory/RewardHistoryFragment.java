/*
 * Shows the signed-in user's paged history for five record kinds in one list: activity rewards,
 * earnings, rewards given or received, withdrawals and consumption. The user switches between
 * kinds from a drop-down popup under the title bar. mType (0 to 4) selects the kind on screen, and
 * each kind keeps its own cached list, paging offset and server total, so switching back to a kind
 * reuses its rows. Each get...List method sends a request through ServiceProvider. Its callback
 * turns the JSON rows into RewardHistoryData, appends them to that kind's list, advances the
 * offset by 20, and hands the list to the shared adapter only if that kind is still selected. The
 * scroll listener asks for the next page when the list bottom is reached and the stored total
 * exceeds the rows loaded.
 */
package com.obvadex.renren.android.reward.rewardHistory;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.reward.RewardUtils;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.RenrenConceptProgressDialog;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Registers itself as the click listener for the five popup entries, so onClick is where a kind
 * switch starts.
 */
public class RewardHistoryFragment extends BaseFragment implements View.OnClickListener{
	/**
	 * Created in onViewCreated; showProfileDialog and hideProfileDialog check for null, so any
	 * call made before then does nothing.
	 */
	protected RenrenConceptProgressDialog mProgressDialog;
	/**
	 * One cache per kind. The index in mType is 2 for rewardItems, 3 for tixianItems, 1 for
	 * likeEarningItems, 0 for activityEarningItems and 4 for consumeEarningItems. These lists are
	 * what setDatas passes to the adapter.
	 */
	private ArrayList<RewardHistoryData> rewardItems = new ArrayList<RewardHistoryData>();
	private ArrayList<RewardHistoryData> tixianItems = new ArrayList<RewardHistoryData>();
	private ArrayList<RewardHistoryData> likeEarningItems = new ArrayList<RewardHistoryData>();  
	private ArrayList<RewardHistoryData> activityEarningItems = new ArrayList<RewardHistoryData>();
	private ArrayList<RewardHistoryData> consumeEarningItems = new ArrayList<RewardHistoryData>();
	private ScrollOverListView mListview;
	TextView middle_view;
	private RewardHistoryAdapter mAdapter;
	/**
	 * pageSize is sent only by the reward and withdrawal requests; the other three requests pass a
	 * literal 20. default_offset_add is the step added to every offset after a non-empty page, so
	 * offsets run 0, 20, 40 and so on.
	 */
	private int pageSize = 20;
	private int default_offset_add = 20;
	private ProgressBar mFooterLoadingView;
	private TextView mFooterTextView;
	private View mFooterView;
	ArrayList<RewardHistoryData> rewarddatas = new ArrayList<RewardHistoryData>();
	ArrayList<RewardHistoryData> tixiandatas = new ArrayList<RewardHistoryData>();
	private TextView top_time;
	private TextView top_count;
	private LinearLayout ll_top;
	private TextView mEmptyView;
	private PopupWindow mPopupWindow;
	private BaseActivity mActivity;
	LayoutInflater minflater;
	private HashMap<String, Double> reward_dateitems = new HashMap<String, Double>();
	private HashMap<String, Double> tixian_dateitems = new HashMap<String, Double>();
	/**
	 * Kind code shared by onEnterAnimationEnd, onClick, onScroll and the response callbacks: 0
	 * activity, 1 earnings, 2 reward, 3 withdrawal, 4 consumption.
	 */
	private int mType = 0;
	/**
	 * Each offset counts rows already requested for its kind. Zero means no page has arrived yet.
	 * That decides whether an empty or failed response shows the full-screen empty view or only
	 * changes the footer text, and whether the reward and withdrawal caches are cleared first.
	 */
	private int rewardOffset = 0;
	private int tixianOffset = 0;
	private int likeOffset = 0;
	private int activityOffset = 0;
	private int consumeOffset = 0;
	/**
	 * Only the activity kind guards against overlapping requests. The flag is set before sending
	 * and cleared on every exit path of its callback. It is volatile because it is written both
	 * inside and outside runOnUiThread blocks.
	 */
	private volatile boolean activityLoading = false;
	/**
	 * Formats only the year shown in the top_time header.
	 */
	SimpleDateFormat df = new SimpleDateFormat("yyyy");
	
	/**
	 * A new popup is built on every title tap, so the listeners are wired again each time.
	 * Focusable, outside-touchable and a non-null background let a tap outside the popup close it.
	 */
	private void initmPopupWindow(){
		LayoutInflater inflater = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popView = inflater.inflate(R.layout.reward_history_pop, null);
		mPopupWindow = new PopupWindow(popView,LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable());
		// A touch that reaches the popup's root view instead of one of the entries closes the
		// popup and consumes the event.
		popView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mPopupWindow.dismiss();
				return true;
			}
		});
		
		
		//pop菜单中各个布局ui
		TextView reward_layout = (TextView)popView.findViewById(R.id.reward_layout);
		TextView tixian_layout = (TextView)popView.findViewById(R.id.tixian_layout);
		TextView like_layout = (TextView)popView.findViewById(R.id.like_layout);
		TextView activity_layout = (TextView)popView.findViewById(R.id.activity_layout);
		TextView consume_layout = (TextView)popView.findViewById(R.id.consume_layout);
		reward_layout.setOnClickListener(this);
		tixian_layout.setOnClickListener(this);
		like_layout.setOnClickListener(this);
		activity_layout.setOnClickListener(this);
		consume_layout.setOnClickListener(this);
	}
	@Override
	protected View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept because getMiddleView inflates the title view with it, so getMiddleView depends on
		// onCreateView having run first.
		minflater = inflater;
		View view = inflater.inflate(R.layout.reward_history, container);
		initView(view);
		return view;
	}
	/**
	 * Looks up the list, the year and balance header (ll_top with top_time and top_count) and the
	 * empty-state text. The response callbacks toggle their visibility.
	 */
	private void initView(View v){
		mListview = (ScrollOverListView)v.findViewById(R.id.history_list_view);
		this.top_time = (TextView)v.findViewById(R.id.top_time);
		this.top_count = (TextView)v.findViewById(R.id.top_count);
		ll_top = (LinearLayout)v.findViewById(R.id.ll_top);
		mEmptyView = (TextView)v.findViewById(R.id.tv_no_data);
	}
	private void initFooterView(){
		// The footer's text and spinner are changed by onScroll and by the response callbacks to
		// show "loading more" or "no more content".
		this.mFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.common_pulldown_footer, null);
	    this.mFooterTextView = ((TextView)this.mFooterView.findViewById(R.id.pulldown_footer_text));
	    this.mFooterLoadingView = ((ProgressBar)this.mFooterView.findViewById(R.id.pulldown_footer_loading));
	}

	@Override
	public View getMiddleView(Context context, ViewGroup container) {
		View view = minflater.inflate(R.layout.reward_history_middle_view, null);
		ImageView right_image = (ImageView)view.findViewById(R.id.reward_history_select);
		registerTitleBarView(right_image, R.drawable.newsfeed_sort_arrow_down, 
				R.drawable.newsfeed_sort_arrow_down_nodefault);
		middle_view = (TextView)view.findViewById(R.id.middle_view);
		registerTitleBarView(middle_view);
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				initmPopupWindow();
				mPopupWindow.showAsDropDown(v);
			}
		});
		return view;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// mActivity must be set before initmPopupWindow reads its system service and before the
		// adapter is built.
		mActivity = getActivity();
		initFooterView();
		this.mListview.setItemsCanFocus(true);
		this.mListview.setFocusable(false);
	    this.mListview.setAddStatesFromChildren(true);
	    this.mListview.setFocusableInTouchMode(false);
	    this.mListview.setVerticalFadingEdgeEnabled(false);
	    this.mListview.setDivider(null);
	    this.mListview.setHeaderDividersEnabled(false);
	    this.mListview.setFooterDividersEnabled(false);
	    this.mListview.setHideHeader();
	    // The adapter starts on rewardItems with type 0. The list is still empty at this point,
	    // and the first response for the chosen kind calls setDatas with the right list and type.
	    mAdapter = new RewardHistoryAdapter(mActivity, mActivity, rewardItems,0);
	    mListview.setAdapter(this.mAdapter);
	    mListview.setOnScrollListener(this.mOnscrollListener);
	    mListview.setScrollingCacheEnabled(false);
	    mListview.addFooterView(mFooterView);
	    mProgressDialog = new RenrenConceptProgressDialog(getActivity());
	    // Shows the current four-digit year followed by the year character. The balance is read
	    // from RewardUtils.rewardCount once, when the view is created.
	    top_time.setText(df.format(new Date())+"年");
	    top_count.setText("余额:"+RewardUtils.rewardCount);
	}
	@Override
	public void onEnterAnimationEnd(Animation animation) {
		super.onEnterAnimationEnd(animation);
		showProfileDialog("处理中，请稍后...");
		int index = 0;
		if (args != null) {
			index = args.getInt("type");
			mType = index;
		}
		if(index == 0){
			middle_view.setText("活动记录");
			getActivityRewardList();
		}else if(index == 1){
			middle_view.setText("收益记录");
			getLikeEarningsList();
		}else if(index == 2){
			middle_view.setText("赏金记录");
			getRewardInfoList(rewardOffset);
		}else if(index == 3){
			middle_view.setText("提现记录");
			getWithdrawList(tixianOffset);
		}else if(index == 4){
			middle_view.setText("消费记录");
			getConsumeRecordList();
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reward_layout:
			middle_view.setText("赏金记录"); 
			mPopupWindow.dismiss();
			if(mType != 2){
				mType = 2;
				mListview.setVisibility(View.VISIBLE);
				mAdapter.setDatas(rewardItems, mType);
				mEmptyView.setVisibility(View.GONE);
				if(rewardItems == null||rewardItems.size() == 0){
					mListview.setVisibility(View.GONE);
					showProfileDialog("处理中，请稍后...");
					getRewardInfoList(rewardOffset);
				} else{
					ll_top.setVisibility(View.VISIBLE);
				}
			} 			
			break;

		case R.id.tixian_layout:
			middle_view.setText("提现记录");
			mPopupWindow.dismiss();
			if(mType != 3){
				mType = 3;
				mListview.setVisibility(View.VISIBLE);
				mAdapter.setDatas(tixianItems, mType);
				mEmptyView.setVisibility(View.GONE);
				if(tixianItems == null||tixianItems.size() == 0){
					mListview.setVisibility(View.GONE);
					showProfileDialog("处理中，请稍后...");
					getWithdrawList(tixianOffset);
				} else{
					ll_top.setVisibility(View.VISIBLE);
				}
			}
			
			break;
		case R.id.like_layout:
			middle_view.setText("收益记录");
			mPopupWindow.dismiss();
			if(mType != 1){
				mType = 1;
				mListview.setVisibility(View.VISIBLE);
				mAdapter.setDatas(likeEarningItems, mType);
				mEmptyView.setVisibility(View.GONE);
				if(likeEarningItems == null||likeEarningItems.size() == 0){
					mListview.setVisibility(View.GONE);
					showProfileDialog("处理中，请稍后...");
					getLikeEarningsList();
				} else{
					ll_top.setVisibility(View.VISIBLE);
				}
			}
			break;
		case R.id.activity_layout:
			middle_view.setText("活动记录");
			mPopupWindow.dismiss();
			if(mType != 0){
				mType = 0;
				mListview.setVisibility(View.VISIBLE);
				mAdapter.setDatas(activityEarningItems, mType);
				mEmptyView.setVisibility(View.GONE);
				if(activityEarningItems == null||activityEarningItems.size() == 0){
					mListview.setVisibility(View.GONE);
					showProfileDialog("处理中，请稍后...");
					getActivityRewardList();
				} else{
					ll_top.setVisibility(View.VISIBLE);
				}
			}
			break;
		case R.id.consume_layout:
			middle_view.setText("消费记录");
			mPopupWindow.dismiss();
			if(mType != 4){
				mType = 4;
				mListview.setVisibility(View.VISIBLE);
				mAdapter.setDatas(consumeEarningItems, mType);
				mEmptyView.setVisibility(View.GONE);
				if(consumeEarningItems == null||consumeEarningItems.size() == 0){
					mListview.setVisibility(View.GONE);
					showProfileDialog("处理中，请稍后...");
					getConsumeRecordList();
				} else{
					ll_top.setVisibility(View.VISIBLE);
				}
			}
			break;	
		default:
			break;
		}
	}
	public void onResume() {
		super.onResume();

		
	}
	/**
	 * With the default of 0, the second load trigger in onScroll reduces to "at or past the end,
	 * while the previous callback was before the end".
	 */
	protected int mAheadPullUpCount = 0;
	/**
	 * Server totals per kind, taken from each response's "count" or "total" field. onScroll
	 * compares them with the cache size to decide whether another page exists.
	 */
	private int reward_count = 0;
	private int tixian_count = 0;
	private int like_count = 0;
	private int activity_count = 0;
	private int consume_count = 0;
	  AbsListView.OnScrollListener mOnscrollListener = new AbsListView.OnScrollListener()
	  {
	    // index is one past the last visible position, for example first visible 11 plus 10
	    // visible gives 21. The first trigger fires when index reaches totalCount and differs from
	    // the previous callback's index, so repeated callbacks at the same bottom position do not
	    // fire again. The second fires within mAheadPullUpCount rows of the end when the previous
	    // callback was not yet there. Paging starts only after a first page has filled the current
	    // kind's cache.
	    public void onScroll(AbsListView arg0, int visibleIndex, int flag, int totalCount)
	    {
	      int index = visibleIndex + flag;
	      if(mType == 0){
	    	  if (
	    		((index == totalCount) && (index != RewardHistoryFragment.this.mLastVisibleIndex)) || 
	    		(((RewardHistoryFragment.this.mAheadPullUpCount + index) >= totalCount) && ( mLastVisibleIndex + RewardHistoryFragment.this.mAheadPullUpCount < RewardHistoryFragment.this.mLastItemCount)) )
	    	  {
		        if ((activityEarningItems != null) && (activityEarningItems.size() != 0))
		        {
		        // A total of 45 with 20 rows loaded requests the next page. A total of 45 with 45
		        // loaded shows the no-more text and hides the spinner. Only the activity kind is
		        // protected against a second request while one is still pending.
		        if (RewardHistoryFragment.this.activity_count > RewardHistoryFragment.this.activityEarningItems.size())
		        {
		        	RewardHistoryFragment.this.getActivityRewardList();
		            RewardHistoryFragment.this.mFooterTextView.setText("加载更多");
		            RewardHistoryFragment.this.mFooterLoadingView.setVisibility(View.VISIBLE);
		        }
		        else
		        {
		        	RewardHistoryFragment.this.mFooterTextView.setText("无更多内容");
		            RewardHistoryFragment.this.mFooterLoadingView.setVisibility(View.GONE);
		        }

		        // When every item fits on screen, visible count equals total count and the footer
		        // is hidden.
		        if(flag == totalCount){
		        	RewardHistoryFragment.this.mFooterView.setVisibility(View.GONE);
		        }
		        else{
		        	RewardHistoryFragment.this.mFooterView.setVisibility(View.VISIBLE);
		        }
		        }

	      }
	      }else if(mType == 1){
	      
	      if (
	    		((index == totalCount) && (index != RewardHistoryFragment.this.mLastVisibleIndex)) || 
	    		(((RewardHistoryFragment.this.mAheadPullUpCount + index) >= totalCount) && ( mLastVisibleIndex + RewardHistoryFragment.this.mAheadPullUpCount < RewardHistoryFragment.this.mLastItemCount)) )
	    	  {
		        if ((likeEarningItems != null) && (likeEarningItems.size() != 0))
		        {
			        if (RewardHistoryFragment.this.like_count > RewardHistoryFragment.this.likeEarningItems.size())
			        {
			        	RewardHistoryFragment.this.getLikeEarningsList();
			            RewardHistoryFragment.this.mFooterTextView.setText("加载更多");
			            RewardHistoryFragment.this.mFooterLoadingView.setVisibility(View.VISIBLE);
			        }
			        else
			        {
			        	RewardHistoryFragment.this.mFooterTextView.setText("无更多内容");
			            RewardHistoryFragment.this.mFooterLoadingView.setVisibility(View.GONE);
			        }

			        if(flag == totalCount){
			        	RewardHistoryFragment.this.mFooterView.setVisibility(View.GONE);
			        }
			        else{
			        	RewardHistoryFragment.this.mFooterView.setVisibility(View.VISIBLE);
			        }
		        }
	      }
	      }else if(mType == 2){

	      if (
		    		((index == totalCount) && (index != RewardHistoryFragment.this.mLastVisibleIndex)) || 
		    		(((RewardHistoryFragment.this.mAheadPullUpCount + index) >= totalCount) && ( mLastVisibleIndex + RewardHistoryFragment.this.mAheadPullUpCount < RewardHistoryFragment.this.mLastItemCount)) ) {
	        if ((rewardItems != null) && (rewardItems.size() != 0))
	        {
		        if (RewardHistoryFragment.this.reward_count > RewardHistoryFragment.this.rewardItems.size())
		        {
		        	RewardHistoryFragment.this.getRewardInfoList(rewardOffset);
		            RewardHistoryFragment.this.mFooterTextView.setText("加载更多");
		            RewardHistoryFragment.this.mFooterLoadingView.setVisibility(View.VISIBLE);
		        }
		        else
		        {
		        	RewardHistoryFragment.this.mFooterTextView.setText("无更多内容");
		            RewardHistoryFragment.this.mFooterLoadingView.setVisibility(View.GONE);
		        }

		        if(flag == totalCount){
		        	RewardHistoryFragment.this.mFooterView.setVisibility(View.GONE);
		        }
		        else{
		        	RewardHistoryFragment.this.mFooterView.setVisibility(View.VISIBLE);
		        }
	        }
	      }
	      }else if(mType == 3){
	      
	      if (
		    		((index == totalCount) && (index != RewardHistoryFragment.this.mLastVisibleIndex)) || 
		    		(((RewardHistoryFragment.this.mAheadPullUpCount + index) >= totalCount) && ( mLastVisibleIndex + RewardHistoryFragment.this.mAheadPullUpCount < RewardHistoryFragment.this.mLastItemCount)) )
		    	  {
		        if ((tixianItems != null) && (tixianItems.size() != 0))
		        {
			        if (RewardHistoryFragment.this.tixian_count > RewardHistoryFragment.this.tixianItems.size())
			        {
			        	RewardHistoryFragment.this.getWithdrawList(tixianOffset);
			            RewardHistoryFragment.this.mFooterTextView.setText("加载更多");
			            RewardHistoryFragment.this.mFooterLoadingView.setVisibility(View.VISIBLE);
			        }
			        else
			        {
			        	RewardHistoryFragment.this.mFooterTextView.setText("无更多内容");
			            RewardHistoryFragment.this.mFooterLoadingView.setVisibility(View.GONE);
			        }

			        if(flag == totalCount){
			        	RewardHistoryFragment.this.mFooterView.setVisibility(View.GONE);
			        }
			        else{
			        	RewardHistoryFragment.this.mFooterView.setVisibility(View.VISIBLE);
			        }
		        }
	      }
	      }else if(mType == 4){

	      if (
		    		((index == totalCount) && (index != RewardHistoryFragment.this.mLastVisibleIndex)) || 
		    		(((RewardHistoryFragment.this.mAheadPullUpCount + index) >= totalCount) && ( mLastVisibleIndex + RewardHistoryFragment.this.mAheadPullUpCount < RewardHistoryFragment.this.mLastItemCount))	) {
	        if ((consumeEarningItems != null) && (consumeEarningItems.size() != 0))
	        {
		        if (RewardHistoryFragment.this.consume_count > RewardHistoryFragment.this.consumeEarningItems.size())
		        {
		        	RewardHistoryFragment.this.getConsumeRecordList();
		            RewardHistoryFragment.this.mFooterTextView.setText("加载更多");
		            RewardHistoryFragment.this.mFooterLoadingView.setVisibility(View.VISIBLE);
		        }
		        else
		        {
		        	RewardHistoryFragment.this.mFooterTextView.setText("无更多内容");
		            RewardHistoryFragment.this.mFooterLoadingView.setVisibility(View.GONE);
		        }

		        if(flag == totalCount){
		        	RewardHistoryFragment.this.mFooterView.setVisibility(View.GONE);
		        }
		        else{
		        	RewardHistoryFragment.this.mFooterView.setVisibility(View.VISIBLE);
		        }
	        }
	      }
	      }
	      

	      // Stored after every callback, whatever the kind, so the edge check in the next callback
	      // compares with this one.
	      RewardHistoryFragment.this.mLastVisibleIndex = index;
	      RewardHistoryFragment.this.mLastItemCount = totalCount;
	    }

	    public void onScrollStateChanged(AbsListView arg0, int state)
	    {
	      switch (state)
	      {
	      case 1:
	      case 2:
	    }
	    }
	  };
	  /**
	   * format gives each row's full timestamp; type_format gives the year-month label stored in
	   * dateType. Server times are passed to Date as epoch milliseconds.
	   */
	  SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	  SimpleDateFormat type_format = new SimpleDateFormat("yyyy年MM月");
	/**
	 * Does nothing while the dialog is already showing, so the first message stays up when calls
	 * overlap.
	 */
	public void showProfileDialog(String str){
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.setMessage(str);
            mProgressDialog.show();
        }
    }
	public void hideProfileDialog(){
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
	/**
	 * Both start at -1, so a first callback that lands at the bottom still counts as a change.
	 */
	int mLastVisibleIndex = -1;
	int mLastItemCount = -1;
	/**
	 * 获取赏金记录列表
	 * @param offset 分页偏移量
	 */
	private void getRewardInfoList(int offset){
		// The request carries the offset argument while the callback reads rewardOffset. Every
		// caller passes rewardOffset, so the two agree.
		INetResponse getRListResponse = new INetResponse() {
			public void response(INetRequest req, JsonValue res) {
				final JsonObject result = (JsonObject)res;
				// Runs on every response, success or failure, before the result is inspected.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						hideProfileDialog();
						mEmptyView.setVisibility(View.GONE);
					}
				});
				// Parsing and list updates for this kind all run inside one runOnUiThread block.
				if (Methods.noError(req,result)) {
					runOnUiThread(new Runnable() {
						public void run() {
							// When offset 0 is requested again, the cache is replaced instead of
							// duplicated.
							if(rewardOffset == 0){
								rewardItems.clear();
							}	
							
							reward_count = (int)result.getNum("count");
							JsonArray jsonVal = result.getJsonArray("rewardInfoList");
							// A missing array and an empty array are handled the same way. On the
							// first page the empty view shows the no-reward-records message. On
							// later pages the list stays and the footer shows the no-more text.
							// The offset does not move in either case.
							if(jsonVal == null){
								if(rewardOffset == 0){
									ll_top.setVisibility(View.GONE);
									mListview.setVisibility(View.GONE);
									mEmptyView.setVisibility(View.VISIBLE);
									mEmptyView.setText("当前没有赏金记录");
								} else{
									mListview.setVisibility(View.VISIBLE);
									mFooterTextView.setText("无更多内容");
									mFooterLoadingView.setVisibility(View.GONE);
								}
								return;
							}
							if(jsonVal.size() == 0){
								if(rewardOffset == 0){
									ll_top.setVisibility(View.GONE);
									mListview.setVisibility(View.GONE);
									mEmptyView.setVisibility(View.VISIBLE);
									mEmptyView.setText("当前没有赏金记录");
								} else{
									mListview.setVisibility(View.VISIBLE);
									mFooterTextView.setText("无更多内容");
									mFooterLoadingView.setVisibility(View.GONE);
								}
								return;
							}
							JsonObject [] items = new JsonObject [jsonVal.size()];
							jsonVal.copyInto(items);
							for(JsonObject item :items){
								RewardHistoryData data = new RewardHistoryData();
								int resourceType = (int)item.getNum("resourceType");
								String rewardCount = item.getString("rewardCount");
								long createTime = item.getNum("createTime");
								int status = (int)item.getNum("status");
								String content = item.getString("content");
								String fromUserName = item.getString("fromUserName");
								long resourceId = item.getNum("resourceId");
								String toUserName = item.getString("toUserName");
								long tmp_fromuserid = item.getNum("fromUserId");
								long tmp_touserid =  item.getNum("toUserId");
								String orderNo = item.getString("orderNo");
								Date created_time = new Date(createTime);
								String time = format.format(created_time);
								String dateType = type_format.format(created_time);
								String payMode = item.getString("payMode");
								data.rewardCount = rewardCount;
								data.createTime = time;
								data.content = content;
								data.fromUserId = tmp_fromuserid;
								data.resourceId = resourceId;
								data.fromUserName = fromUserName;
								data.toUserName = toUserName;
								data.toUserId = tmp_touserid;
								data.resourceType = resourceType;
								data.orderNo = orderNo;
								data.payMode = payMode;
								// Status 0 is failed. Status 1 is success when the current user
								// sent the reward, or credited to balance when they received it.
								// Any other status leaves reward_status unset.
								if(status == 0){
									data.reward_status = "交易失败";
								}else if(status ==1){
									if(tmp_fromuserid == Variables.user_id){
										data.reward_status = "交易成功";
									}else{
										data.reward_status = "已存入余额";
									}
								}
								// The direction label comes from comparing the sender id with
								// Variables.user_id: sent when they match, received otherwise.
								if(tmp_fromuserid ==Variables.user_id){
									data.reward_type = "打赏";
								}else{
									data.reward_type = "收到打赏";
								}
								data.dateType = dateType;
								data.type = 1;
								rewardItems.add(data);
						      }
							// Advances by a full 20 even if fewer rows came back. The next scroll
							// check then uses reward_count to stop.
							rewardOffset = rewardOffset + default_offset_add;
							// A response that arrives after the user has switched kinds only fills
							// the cache. The rows appear when this kind is selected again.
							if(mType == 2){
								mListview.setVisibility(View.VISIBLE);
								ll_top.setVisibility(View.VISIBLE);
								mAdapter.setDatas(rewardItems, mType);
							}
						}
					});
				}else{
					// A failure on a later page leaves the loaded rows and footer as they were.
					// Only a failure with nothing loaded shows the error text.
					if(rewardOffset == 0){
						runOnUiThread(new Runnable() {							
							@Override
							public void run() {
								mListview.setVisibility(View.GONE);
								ll_top.setVisibility(View.GONE);
								mEmptyView.setVisibility(View.VISIBLE);
								mEmptyView.setText("获取数据失败");
							}
						});
					}
				}
			}
		};
		ServiceProvider.getRewardInfoList(false, offset, pageSize, 3, getRListResponse, false);
	}
	/**
	 * 获取提现记录列表
	 * @param offset 分页偏移量
	 */
	private void getWithdrawList(int offset) {
		// Unlike the reward callback, this one clears and fills tixianItems directly in the
		// callback. Only view changes and the offset step go through runOnUiThread.
		INetResponse getWithdrawResponse = new INetResponse() {			
			@Override
			public void response(INetRequest arg0, JsonValue arg1) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						hideProfileDialog();
						mEmptyView.setVisibility(View.GONE);
					}
				});
				final JsonObject jsonObject = (JsonObject) arg1;
				if(Methods.noError(arg0, jsonObject)){
					if(tixianOffset == 0){
						tixianItems.clear();
					}
					// Stored before the array is checked, so even an empty page updates the total
					// that onScroll compares against.
					tixian_count = (int)jsonObject.getNum("count");
					JsonArray jsonArray = jsonObject.getJsonArray("rewardList");
					if (jsonArray == null) {
						runOnUiThread(new Runnable() {							
							@Override
							public void run() {
								if (tixianOffset == 0) {
									mListview.setVisibility(View.GONE);
									ll_top.setVisibility(View.GONE);
									mEmptyView.setVisibility(View.VISIBLE);
									mEmptyView.setText("当前没有提现记录");
								} else {
									mListview.setVisibility(View.VISIBLE);
									mFooterTextView.setText("无更多内容");
									mFooterLoadingView.setVisibility(View.GONE);
								}
							}
						});
						return;
					}
					if(jsonArray.size() == 0){
						runOnUiThread(new Runnable() {						
							@Override
							public void run() {
								if (tixianOffset == 0) {
									mListview.setVisibility(View.GONE);
									ll_top.setVisibility(View.GONE);
									mEmptyView.setVisibility(View.VISIBLE);
									mEmptyView.setText("当前没有提现记录");
								} else {
									mListview.setVisibility(View.VISIBLE);
									mFooterTextView.setText("无更多内容");
									mFooterLoadingView.setVisibility(View.GONE);
								}
							}
						});
						return;
					}
					JsonObject[] items = new JsonObject[jsonArray.size()];
					jsonArray.copyInto(items);
					for (JsonObject item : items) {
						RewardHistoryData data = new RewardHistoryData();
						String count = item.getString("count");
						long createTime = item.getNum("createTime");
						String orderNo =  item.getString("orderNo");
						// The account and name are read from the nested alipayInfo object of each
						// row.
						JsonObject alipayInfo = item.getJsonObject("alipayInfo");
						String alipayAccount = alipayInfo.getString("alipayAccount");
						String alipayName = alipayInfo.getString("alipayName");
						int status = (int)item.getNum("status");
						// Status 2 is submitted, 3 is paid out, and 4 is failed and refunded to
						// balance. Any other status leaves status unset.
						if(status == 2){
							data.status = "提现申请已提交";
						}else if(status == 3){
							data.status = "提现已到账";
						}else if(status == 4){
							data.status = "提现失败,已退回余额";
						}
						data.orderNo = orderNo;
						Date createDate = new Date(createTime);
						String time = format.format(createDate);
						String dateType = type_format.format(createDate);
						data.count = count;
						data.createTime = time;
						data.dateType = dateType;
						data.alipayAccount = alipayAccount;
						data.alipayName = alipayName;
						data.type = 1;
						tixianItems.add(data);
					}
					// Here the offset step runs on the UI thread after the rows are added, unlike
					// the reward path.
					runOnUiThread(new Runnable() {						
						@Override
						public void run() {
							if(mType == 3){
								mListview.setVisibility(View.VISIBLE);
								ll_top.setVisibility(View.VISIBLE);
								mAdapter.setDatas(tixianItems, mType);
							}
							tixianOffset = tixianOffset + default_offset_add;
						}
					});
					
				}else{
					// As with rewards, only a failure with nothing loaded replaces the list with
					// the error text.
					if (tixianOffset == 0) {
						runOnUiThread(new Runnable() {							
							@Override
							public void run() {
								mEmptyView.setVisibility(View.VISIBLE);
								 ll_top.setVisibility(View.GONE);
								mListview.setVisibility(View.GONE);
								mEmptyView.setText("获取数据失败");
							}
						});						
					}
				}
			}
		};
		ServiceProvider.getWithdrawList(false, offset, pageSize, getWithdrawResponse);
	}
	/**
	 * 获取收益记录列表
	 */
	private void getLikeEarningsList(){
		// Earnings pages are appended to likeEarningItems; this method never clears that list.
		INetResponse ensResponse = new INetResponse() {			
			@Override
			public void response(INetRequest arg0, JsonValue arg1) {
				JsonObject jsonObject = (JsonObject) arg1;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hideProfileDialog();
					}
				});
				if(Methods.noError(arg0, jsonObject)){
					if(jsonObject == null){
						return;
					}
					// The total comes from the "total" field, not "count" as in the reward and
					// withdrawal responses.
					like_count = (int)jsonObject.getNum("total");
					jsonObject.getString("earnings_total_count");
					JsonArray earnings_list = jsonObject.getJsonArray("earnings_list");
					if(earnings_list == null){
						runOnUiThread(new Runnable() {							
							@Override
							public void run() {
								hideProfileDialog();
								if (likeOffset == 0) {
									mListview.setVisibility(View.GONE);
									ll_top.setVisibility(View.GONE);
									mEmptyView.setVisibility(View.VISIBLE);
									mEmptyView.setText("当前没有人气收益记录");
								} else {
									mListview.setVisibility(View.VISIBLE);
									mFooterTextView.setText("无更多内容");
									mFooterLoadingView.setVisibility(View.GONE);
								}
							}
						});
						return;
					}
					if(earnings_list.size() == 0){
						runOnUiThread(new Runnable() {							
							@Override
							public void run() {
								hideProfileDialog();
								if (likeOffset == 0) {
									mListview.setVisibility(View.GONE);
									ll_top.setVisibility(View.GONE);
									mEmptyView.setVisibility(View.VISIBLE);
									mEmptyView.setText("当前没有人气收益记录");
								} else {
									mListview.setVisibility(View.VISIBLE);
									mFooterTextView.setText("无更多内容");
									mFooterLoadingView.setVisibility(View.GONE);
								}
							}
						});
						return;
					}
					JsonObject[] items = new JsonObject[earnings_list.size()];
					earnings_list.copyInto(items);
					if(earnings_list.size() ==0){
						return;
					}
					for (JsonObject item : items) {
						RewardHistoryData data = new RewardHistoryData();
						// earning_date is stored as the server string, without formatting. The
						// row's type field is not set on this path.
						data.earinig_count = item.getString("earning_count");
						data.earning_date = item.getString("earning_date");
						data.orderNo = item.getString("like_earnings_order");
						likeEarningItems.add(data);	
					}
					runOnUiThread(new Runnable() {							
						@Override
						public void run() {
							hideProfileDialog();
							if(mType == 1){
								mListview.setVisibility(View.VISIBLE);
								ll_top.setVisibility(View.VISIBLE);
								mAdapter.setDatas(likeEarningItems, mType);
							}
							// The offset step and the adapter update happen together on the UI
							// thread, after the rows were appended in the callback.
							likeOffset = likeOffset + default_offset_add;
						}
					});
				}
				else{
					if (likeOffset == 0) {
						runOnUiThread(new Runnable() {							
							@Override
							public void run() {
								mEmptyView.setVisibility(View.VISIBLE);
								 ll_top.setVisibility(View.GONE);
								mListview.setVisibility(View.GONE);
								mEmptyView.setText("获取数据失败");
							}
						});						
					}
				}
			}
		};
		// The page size comes before the offset here, the reverse of the reward and withdrawal
		// calls.
		ServiceProvider.getLikeEarningsList(false, ensResponse, 20, likeOffset);
	}
	private void getActivityRewardList(){
		// A call made while a page is pending returns at once, so fast scrolling cannot request
		// the same offset twice.
		if(activityLoading){
			return;
		}
		activityLoading = true;
		INetResponse ensResponse = new INetResponse() {			
			@Override
			public void response(INetRequest arg0, JsonValue arg1) {
				final JsonObject jsonObject = (JsonObject) arg1;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hideProfileDialog();
					}
				});
				if(Methods.noError(arg0, jsonObject)){
					if(jsonObject == null){
						activityLoading = false;
						return;
					}
					activity_count = (int)jsonObject.getNum("total");
					JsonArray earnings_list = jsonObject.getJsonArray("huodong_list");
					// Clearing here covers both the missing and the empty array. Both paths return
					// without reaching the success block's reset.
					if(earnings_list == null || earnings_list.size() == 0){
						activityLoading = false;
					}
					if(earnings_list == null){
						runOnUiThread(new Runnable() {							
							@Override
							public void run() {
								if (activityOffset == 0) {
									mListview.setVisibility(View.GONE);
									ll_top.setVisibility(View.GONE);
									mEmptyView.setVisibility(View.VISIBLE);
									mEmptyView.setText("当前没有活动收益记录");
								} else {
									mListview.setVisibility(View.VISIBLE);
									mFooterTextView.setText("无更多内容");
									mFooterLoadingView.setVisibility(View.GONE);
								}
							}
						});
						return;
					}
					if(earnings_list.size() == 0){
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (activityOffset == 0) {
									mListview.setVisibility(View.GONE);
									ll_top.setVisibility(View.GONE);
									mEmptyView.setVisibility(View.VISIBLE);
									mEmptyView.setText("当前没有活动收益记录");
								} else {
									mListview.setVisibility(View.VISIBLE);
									mFooterTextView.setText("无更多内容");
									mFooterLoadingView.setVisibility(View.GONE);
								}
							}
						});
						return;
					}
					JsonObject[] items = new JsonObject[earnings_list.size()];
					earnings_list.copyInto(items);
					if(earnings_list.size() ==0){
						return;
					}
					for (JsonObject item : items) {
						RewardHistoryData data = new RewardHistoryData();
						// reward_count is stored in both earinig_count and rewardCount. type,
						// identifier and description come straight from the row.
						data.earinig_count = item.getString("reward_count");
						long create_time = item.getNum("create_time");
						Date date_time = new Date(create_time);
						String timate_now = format.format(date_time);
						data.earning_date = timate_now;
						data.type = (int)item.getNum("type");
						data.identifier = item.getString("identifier");
						data.orderNo = item.getString("orderNo");
						data.description = item.getString("description");
						data.rewardCount = item.getString("reward_count");
						activityEarningItems.add(data);	
					}
					runOnUiThread(new Runnable() {							
						@Override
						public void run() {
							if(mType == 0){
								mListview.setVisibility(View.VISIBLE);
								ll_top.setVisibility(View.VISIBLE);
								mAdapter.setDatas(activityEarningItems, mType);
							}
							// The loading flag is cleared only after the offset has advanced, so a
							// scroll that fires right after this sees the new offset.
							activityOffset = activityOffset + default_offset_add;
							activityLoading = false;
						}
					});
					
				}
				else{
					// Cleared at once on failure so a later scroll can retry. The offset is
					// unchanged, so the retry asks for the same page.
					activityLoading = false;
					if (activityOffset == 0) {
						runOnUiThread(new Runnable() {							
							@Override
							public void run() {
								mEmptyView.setVisibility(View.VISIBLE);
								 ll_top.setVisibility(View.GONE);
								mListview.setVisibility(View.GONE);
								mEmptyView.setText("获取数据失败");
							}
						});						
					}
				}
			}
		};
		ServiceProvider.getActivityRewardList(false, ensResponse, 20, activityOffset);
	}
	/**
	 * Follows the same flow as the activity loader, without a loading guard, and reads the
	 * "consume_list" array.
	 */
	private void getConsumeRecordList(){
		INetResponse ensResponse = new INetResponse() {			
			@Override
			public void response(INetRequest arg0, JsonValue arg1) {
				final JsonObject jsonObject = (JsonObject) arg1;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hideProfileDialog();
					}
				});
				if(Methods.noError(arg0, jsonObject)){
					if(jsonObject == null){
						return;
					}
					// A missing "total" field is stored as whatever getNum returns, cast to int,
					// and onScroll then compares the cache size against that value.
					consume_count = (int)jsonObject.getNum("total");
					JsonArray earnings_list = jsonObject.getJsonArray("consume_list");
					if(earnings_list == null){
						runOnUiThread(new Runnable() {							
							@Override
							public void run() {
								if (consumeOffset == 0) {
									mListview.setVisibility(View.GONE);
									ll_top.setVisibility(View.GONE);
									mEmptyView.setVisibility(View.VISIBLE);
									mEmptyView.setText("当前没有消费记录");
								} else {
									mListview.setVisibility(View.VISIBLE);
									mFooterTextView.setText("无更多内容");
									mFooterLoadingView.setVisibility(View.GONE);
								}
							}
						});
						return;
					}
					if(earnings_list.size() == 0){
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (consumeOffset == 0) {
									mListview.setVisibility(View.GONE);
									ll_top.setVisibility(View.GONE);
									mEmptyView.setVisibility(View.VISIBLE);
									mEmptyView.setText("当前没有消费记录");
								} else {
									mListview.setVisibility(View.VISIBLE);
									mFooterTextView.setText("无更多内容");
									mFooterLoadingView.setVisibility(View.GONE);
								}
							}
						});
						return;
					}
					JsonObject[] items = new JsonObject[earnings_list.size()];
					earnings_list.copyInto(items);
					if(earnings_list.size() ==0){
						return;
					}
					for (JsonObject item : items) {
						RewardHistoryData data = new RewardHistoryData();
						data.earinig_count = item.getString("reward_count");
						long create_time = item.getNum("create_time");
						Date date_time = new Date(create_time);
						String timate_now = format.format(date_time);
						data.earning_date = timate_now;
						data.type = (int)item.getNum("type");
						data.description = item.getString("description");
						data.orderNo = item.getString("orderNo");
						data.int_status = (int)item.getNum("status");
						String payMode = item.getString("payMode");
						// Only status 2 counts as success; every other value, including a missing
						// one, is labeled failed.
						if(data.int_status == 2){
							data.status = "交易成功";
						}else{
							data.status = "交易失败";
						}
						// Type 1 is a lottery purchase and type 2 a store purchase. Other types
						// leave history_name unset.
						if(data.type == 1){
							data.history_name = "抽奖消费";
						}else if(data.type == 2){
							data.history_name = "商城消费";
						}
						// An empty or null payMode falls back to the balance label.
						if(!TextUtils.isEmpty(payMode)){
							data.payMode = payMode;
						}else{
							data.payMode = "余额";
						}
						consumeEarningItems.add(data);	
					}
					runOnUiThread(new Runnable() {							
						@Override
						public void run() {
							if(mType == 4){
								mListview.setVisibility(View.VISIBLE);
								ll_top.setVisibility(View.VISIBLE);
								mAdapter.setDatas(consumeEarningItems, mType);
							}
							// Advances whether or not this kind is still on screen, so the next
							// scroll continues from the right page.
							consumeOffset = consumeOffset + default_offset_add;
						}
					});
				}
				else{
					if (consumeOffset == 0) {
						runOnUiThread(new Runnable() {							
							@Override
							public void run() {
								mEmptyView.setVisibility(View.VISIBLE);
								 ll_top.setVisibility(View.GONE);
								mListview.setVisibility(View.GONE);
								mEmptyView.setText("获取数据失败");
							}
						});						
					}
				}
			}
		};
		// Sends consumeOffset directly, so a call always requests the page after the rows already
		// counted.
		ServiceProvider.getConsumeRecordList(false, ensResponse, 20, consumeOffset);
	}
}
