/*
 * Shows a paged list of earnings of one of three kinds, picked by the int "type" argument: 0 for
 * like earnings, 1 for rewards, 2 for activity rewards. Loading starts when the enter animation
 * ends. A pull-down refresh resets offset to 0 and sets isRefresh, and reaching the list end asks
 * for the next 20 rows at the current offset. Each loader's callback turns JSON items into Earning
 * rows, adds them to the shared earningList on the UI thread, and advances offset by 20. It then
 * compares the list size with offset to decide whether the load-more footer stays. EarningAdapter
 * reads earningList directly, so it must be notified after every change.
 */
package com.obvadex.renren.android.reward;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.notificationManager.NotificationHelper;
import com.obvadex.renren.android.profile.oct.VisitorIncSyncUtil;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.ListViewScrollListener;
import com.obvadex.renren.android.ui.RenrenConceptProgressDialog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.android.webview.BaseWebViewFragment;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 *  收益列表的显示
 */
public class MyProfitFragment extends BaseFragment implements View.OnClickListener, ScrollOverListView.OnPullDownListener{

	private ImageView reward_center_back_icon; // 返回键
	private TextView tv_balance;// 余额
	private TextView profit_type;// 显示 那种数据
	private LinearLayout tv_reward_rule;// 显示 "规则"
	private LinearLayout no_data;//显示 “暂时没有数据”
	private TextView tv_no_data;// 显示 “暂时没有数据”
	private ScrollOverListView mLikeList;
	private LayoutInflater mInflater;
	private EarningAdapter earningAdapter;
	private BaseActivity mActivity;
	/**
	 * Rows requested so far; it is sent as the start of the next page request and grows by 20 only
	 * after a non-empty page arrives.
	 */
	private	int offset = 0;
	/**
	 * Set by onRefresh and cleared by onMore; when true, the next response empties earningList
	 * before adding its page.
	 */
	private	boolean isRefresh = false ;
	DateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Replaced by today's like earning when getTodayLikeEarning succeeds.
	 */
	String earning_count = "0.0000";
	private ArrayList<Earning> earningList = new ArrayList<Earning>();
	protected RenrenConceptProgressDialog mProgressDialog;
	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	private String earnings_total_count;
	private int like_count = 0;
	private int reward_count;
	private int activity_count = 0;
	/**
	 * Keeps its default of 0 when no arguments were passed, so the like-earning view is shown.
	 */
	private int type;// 0: 人气赞总收益 ; 1: 打赏总收益; 2: 活动总收益
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		// args comes from the base fragment; the type must be read here, before onCreateView and
		// onEnterAnimationEnd branch on it.
		if(args != null){
			type = args.getInt("type");
		}
	}

	@Override
	protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		View v = inflater.inflate(R.layout.my_profit, container);
		this.mInflater = inflater;
		initViews(v);
		// Only the reward view (type 1) offers the rules link.
		if(type == 0){
			tv_reward_rule.setVisibility(View.GONE);
		}else if(type == 1){
			tv_reward_rule.setVisibility(View.VISIBLE);
		}else if(type == 2){
			// 活动
			tv_reward_rule.setVisibility(View.GONE);
		}
		return v;
	}

	private void getTodayLikeEarning() {
		ServiceProvider.getTodayLikeEarning(false, new INetResponse() {
			@Override
			public void response(INetRequest req, JsonValue response) {
				JsonObject result = (JsonObject)response;					
				if(Methods.noError(req, result)){
					// The stored string is today's date as yyyy-MM-dd followed directly by the
					// count, with no separator.
					earning_count = result.getString("earning_count");	
					VisitorIncSyncUtil.setEarningTime(timeFormat.format(new Date())+ earning_count);
				}
			}
		});
	}

	@Override
	public void onEnterAnimationEnd(Animation animation) {
		super.onEnterAnimationEnd(animation);
		// The first page is fetched only here, after the enter animation, so each type's first
		// request happens once per entry rather than in onCreateView.
		getTodayLikeEarning();
		if(type == 0){
			//人气赞总收益
			new NotificationHelper(RenrenApplication.getContext()).cancelNotification(20006);
			showProfileDialog("数据加载中...");
			profit_type.setText("人气赞总收益:");
			getLikeEarningsList();
		}else if(type == 1){
			showProfileDialog("数据加载中...");
			//打赏总收益
			profit_type.setText("打赏总收益:");
			getRewardInfoList();
		}else if(type == 2){
			showProfileDialog("数据加载中...");
			profit_type.setText("活动总收益:");
			getActivityRewardList();
		}
	}

	private void initViews(View v) {
		tv_balance = (TextView) v.findViewById(R.id.tv_balance);
		profit_type = (TextView) v.findViewById(R.id.profit_type);
		reward_center_back_icon = (ImageView) v.findViewById(R.id.reward_center_back_icon);
		no_data = (LinearLayout) v.findViewById(R.id.no_data);
		tv_no_data = (TextView) v.findViewById(R.id.tv_no_data);
		tv_reward_rule = (LinearLayout) v.findViewById(R.id.tv_reward_rule);
		tv_reward_rule.setOnClickListener(this);
		reward_center_back_icon.setOnClickListener(this);
		mLikeList = (ScrollOverListView) v.findViewById(R.id.like_list);//ListView 	
		earningAdapter = new EarningAdapter();
		mLikeList.setOnPullDownListener(this);
		mLikeList.setItemsCanFocus(true);
		mLikeList.setFocusable(false);
		mLikeList.setAddStatesFromChildren(true);
		mLikeList.setFocusableInTouchMode(false);
		mLikeList.setVerticalFadingEdgeEnabled(false);
		mLikeList.setDivider(null); // remove dividers
		mLikeList.setHeaderDividersEnabled(false);
		mLikeList.setFooterDividersEnabled(false);
		ListViewScrollListener listener = new ListViewScrollListener(earningAdapter); 
		mLikeList.setOnScrollListener(listener);
		mLikeList.setScrollingCacheEnabled(false);
		mLikeList.setAdapter(earningAdapter);
		// The dialog is created here, so showProfileDialog and hideProfileDialog do nothing if
		// they are called before the views exist.
		mProgressDialog = new RenrenConceptProgressDialog(getActivity());
	}

	/**
	 * 显示加载更多  视图或隐藏视图
	 * @param isShow
	 */
	protected void showAddMore(final boolean isShow) {
		// Posted to the UI thread because the network callbacks may call this from another thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The list may be gone if a response arrives after the view was destroyed.
				if (mLikeList == null) {
					return;
				}
				if (isShow) {
					mLikeList.setShowFooter();
					// Clearing the fetching flag lets the list call onMore again for the next
					// page.
					mLikeList.resetIsFetchMoreing();
				} else if (!isShow) {
					mLikeList.setHideFooter_new();
				}
			}
		});
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		showTitleBar(false);
	}
	/**
	 * 捕捉手机 物理按键
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			// Both the back key and the back icon close this fragment with result code 100 and an
			// empty Intent; returning true stops further back handling.
			getActivity().popFragment(
					100, new Intent());
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.reward_center_back_icon){
			getActivity().popFragment(
					100, new Intent());
		}else if(id == R.id.tv_reward_rule){
			//打赏规则
			Bundle param = new Bundle();
			param.putBoolean("conf_bool_show_menu", false);
			// Opens the reward agreement page in a web view fragment.
			BaseWebViewFragment.show(mActivity, "示例网打赏服务协议",
					"http://reward.example/agreement/reward");
		}
	}
	/**
	 *  下拉刷新
	 */
	@Override
	public void onRefresh() {
		// The loader's response reads isRefresh and offset, so both must be set before the request
		// is sent.
		isRefresh = true;
		offset = 0;
		if(type == 0){
			getLikeEarningsList();
		}else if(type == 1){
			getRewardInfoList();
		}else if(type == 2){
			getActivityRewardList();
		}

	}

	@Override
	public void onMore() {
		// 加载更多
		isRefresh = false;
		// Any type other than 0 or 2, including 1, loads reward rows.
		if(type == 0){
			getLikeEarningsList();
		}else if(type == 2){
			getActivityRewardList();
		}else{
			getRewardInfoList();
		}
	}

	public void showProfileDialog(String loading) {
		// Checking isShowing keeps repeated calls, such as a refresh during loading, from showing
		// the dialog twice.
		if(mProgressDialog != null && !mProgressDialog.isShowing()) {
			mProgressDialog.setMessage(loading);
			mProgressDialog.show();
		}
	}

	public void hideProfileDialog() {
		if(mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Caches the row's child views on the row view's tag, so recycled rows skip findViewById.
	 */
	class ViewHolder{
		TextView tv_count;
		TextView tv_date;

		ImageView top_line;
		ImageView buttom_line;
		LinearLayout right_line;
	}

	/**
	 * getItem and getItemId return fixed values, so rows are read from earningList only through
	 * getView.
	 */
	private class EarningAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return earningList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			View view = convertView;
			ViewHolder holder;
			if(convertView == null){
				holder = new ViewHolder();
				view = LayoutInflater.from(mActivity).inflate(R.layout.earning_item, null);
				holder.tv_date = (TextView) view.findViewById(R.id.tv_date);
				holder.tv_count = (TextView) view.findViewById(R.id.tv_count);
				holder.top_line = (ImageView) view.findViewById(R.id.top_line);
				holder.buttom_line = (ImageView) view.findViewById(R.id.buttom_line);
				holder.right_line = (LinearLayout) view.findViewById(R.id.right_line);
				view.setTag(holder);
			}else{
				holder = (ViewHolder) view.getTag();
			}
			// Decoration by position: a single row shows top and bottom lines and no right line;
			// with three rows, row 0 shows top and right, row 1 only right, and row 2 only bottom.
			if(getCount() == 1){
				holder.top_line.setVisibility(View.VISIBLE);
				holder.buttom_line.setVisibility(View.VISIBLE);
				holder.right_line.setVisibility(View.GONE);
			}else if(position == 0){
				holder.top_line.setVisibility(View.VISIBLE);
				holder.buttom_line.setVisibility(View.GONE);
				holder.right_line.setVisibility(View.VISIBLE);
			}else if(position < getCount() -1 ){
				holder.top_line.setVisibility(View.GONE);
				holder.buttom_line.setVisibility(View.GONE);
				holder.right_line.setVisibility(View.VISIBLE);
			}else{
				holder.top_line.setVisibility(View.GONE);
				holder.buttom_line.setVisibility(View.VISIBLE);
				holder.right_line.setVisibility(View.GONE);
			}

			// The position is always below getCount, which is earningList.size(), so this get
			// stays in range.
			Earning earning  = earningList.get(position);

			if(earning != null){
				holder.tv_count.setText(earning.earinig_count+"");
				holder.tv_date.setText(earning.earning_date);
			}
			return view;
		}

	}

	/**
	 *  打赏的收益
	 */
	private void getRewardInfoList() {
		INetResponse listener = new INetResponse() {

			@Override
			public void response(INetRequest req, JsonValue response) {
				final JsonObject result = (JsonObject)response;
				// The dialog is hidden first, whatever the outcome of the response.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hideProfileDialog();
					}
				});
				if(Methods.noError(req, result)){
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Unlike the other two loaders, this one clears, parses and appends
							// all within one UI-thread runnable.
							if(isRefresh){
								earningList.clear();
							}
							reward_count = (int) result.getNum("count");// 打赏总数
							rewardTotalCount = result.getString("rewardTotalCount");		
							JsonArray rewardInfoList = result.getJsonArray("rewardInfoList");
							// A missing or empty array at offset 0 shows the empty state in place
							// of the list; on a later page it only hides the footer, and offset is
							// not advanced.
							if(rewardInfoList == null){
								if(offset == 0){
									no_data.setVisibility(View.VISIBLE);
									tv_no_data.setText("暂无打赏收益");
									mLikeList.setVisibility(View.GONE);
								}else{
									showAddMore(false);
								}
								return;
							}else{
								if(rewardInfoList.size() == 0){
									if(offset == 0){
										tv_no_data.setText("暂无打赏收益");
										no_data.setVisibility(View.VISIBLE);
										mLikeList.setVisibility(View.GONE);
									}else{
										showAddMore(false);
									}
									return;
								}
							}
							JsonObject[] objs = new JsonObject[rewardInfoList.size()];
							rewardInfoList.copyInto(objs);
							for(JsonObject temp : objs){
								Earning e = new Earning();
								String rewardCount = temp.getString("rewardCount");// 打赏金额
								// createTime is passed to Date as milliseconds since the epoch and
								// then formatted as yyyy-MM-dd.
								long  createTime = temp.getNum("createTime");
								Date date2 = new Date(createTime);
								String date_format = format.format(date2);			
								e.earinig_count =  rewardCount;
								e.earning_date  =  date_format;
								earningList.add(e);
							}
							// Paging example: a full first page of 20 gives offset 20 and size 20,
							// so the footer stays. If the next page brings 7, size 27 is below
							// offset 40, so the footer hides and the no-more footer shows. A first
							// page of 12 hides the footer without that message, since offset is
							// only 20.
							offset = offset + 20;
							if(earningList.size() < offset){
								showAddMore(false);
								if(offset > 20){
									mLikeList.setShowFooterNoMoreComments();
								}
							}else{
								showAddMore(true);
								mLikeList.resetIsFetchMoreing();
							}
							mLikeList.refreshComplete();
							tv_balance.setText(""+rewardTotalCount);
							earningAdapter.notifyDataSetChanged();
						}
					});
				}else{
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							hideProfileDialog();
							showAddMore(false);
							if(mLikeList != null){
								mLikeList.notifyLoadMoreComplete();
								mLikeList.refreshComplete();
							}
							// A failed response shows the failure text in the empty-data view and
							// stops both the refresh and the load-more indicators.
							no_data.setVisibility(View.VISIBLE);
							tv_no_data.setText("网络连接失败");
							mLikeList.refreshComplete();
							mLikeList.setHideFooter_new();
						}
					});
				}					
			}
		};		
		// Requests 20 rows starting at the current offset; the callback fills earningList as
		// described above.
		ServiceProvider.getRewardInfoList(false,offset,20,3,listener,true);

	}


	private String count;
	/**
	 * Reward total from the last reward response; it is written and shown inside the same
	 * UI-thread runnable.
	 */
	private String rewardTotalCount;

	private void getLikeEarningsList() {

		INetResponse listener = new INetResponse() {

			@Override
			public void response(INetRequest req, JsonValue response) {		
				final JsonObject result = (JsonObject)response;	
				// The list behind the adapter changes only on the UI thread, and the adapter is told of
				// it, so a refresh clears it there before the page's rows are added.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(isRefresh){
							earningList.clear();
							earningAdapter.notifyDataSetChanged();
						}
					}
				});
				if(Methods.noError(req, result)){

					if(result == null ){
						return;
					}
					// These fields are set on the callback thread and read only inside the
					// runnables posted afterwards.
					like_count = (int) result.getNum("total");// 赞总数
					earnings_total_count = result.getString("earnings_total_count");// 收益总额				
					JsonArray earnings_list = result.getJsonArray("earnings_list");	
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(!TextUtils.isEmpty(earnings_total_count)){
								tv_balance.setText(earnings_total_count);
							}
						}
					});
					// The return inside the runnable only ends that runnable; the outer return
					// ends the callback, so an empty page never advances offset.
					if(earnings_list == null){
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if(offset == 0){
									hideProfileDialog();
									tv_no_data.setText("暂无人气收益");
									no_data.setVisibility(View.VISIBLE);
									mLikeList.setVisibility(View.GONE);
								}else{
									showAddMore(false);
								}
								return;
							}
						});
						return;
					}else{
						if(earnings_list.size() == 0){
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if(offset == 0){
										hideProfileDialog();
										tv_no_data.setText("暂无人气收益");
										no_data.setVisibility(View.VISIBLE);
										mLikeList.setVisibility(View.GONE);
									}else{
										showAddMore(false);
									}
								}
							});
							return;
						}
					}
					JsonObject[] objs = new JsonObject[earnings_list.size()];
					earnings_list.copyInto(objs);
					// Rows are built off the UI thread into a local list and handed over whole, so
					// earningList is changed only on the UI thread.
					final ArrayList<Earning> page = new ArrayList<Earning>();
					if(earnings_list != null && earnings_list.size() != 0){
						for(JsonObject temp : objs){
							Earning e = new Earning();
							String earning_count = temp.getString("earning_count");
							String earning_date  = temp.getString("earning_date");
							if(earning_date != null){
								// earning_date must have at least ten characters, since substring
								// throws otherwise; only the first ten are kept.
								earning_date  = earning_date.substring(0, 10);
								e.earning_date = earning_date;
							}
							e.earinig_count  = earning_count;
							e.like_earnings_order = temp.getString("like_earnings_order");
							page.add(e);
						}
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							earningList.addAll(page);
							// The paging rule is the same as in getRewardInfoList: fewer rows than
							// offset means the server has no more pages.
							offset = offset + 20;
							if(earningList.size() < offset){
								showAddMore(false);
								if(offset > 20){
									mLikeList.setShowFooterNoMoreComments();
								}
							}else{
								showAddMore(true);
								mLikeList.resetIsFetchMoreing();
							}
							hideProfileDialog();
							mLikeList.refreshComplete();
							earningAdapter.notifyDataSetChanged();
						}
					});
				}else{// 加载失败
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							hideProfileDialog();
							mLikeList.refreshComplete();
							mLikeList.setHideFooter_new();
							no_data.setVisibility(View.VISIBLE);
							tv_no_data.setText("网络连接失败");
						}
					});
				}
			}
		};

		// Asks for 20 rows at the current offset; the argument order differs from
		// getRewardInfoList.
		ServiceProvider.getLikeEarningsList(false,listener, 20, offset);
	}

	/**
	 * One list row; the adapter draws only earinig_count and earning_date.
	 */
	private class Earning{
		private String earning_date;
		private String earinig_count;
		private String like_earnings_order;// 收益订单（或打赏订单）
	}
	/**
	 * 活动
	 */
	private void getActivityRewardList(){

		INetResponse listener = new INetResponse() {
			@Override
			public void response(INetRequest req, JsonValue response) {
				final JsonObject result = (JsonObject)response;
				// The list behind the adapter changes only on the UI thread, and the adapter is told of
				// it, so a refresh clears it there before the page's rows are added.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(isRefresh){
							earningList.clear();
							earningAdapter.notifyDataSetChanged();
						}
					}
				});
				if(Methods.noError(req, result)){
					if(result == null ){
						return;
					}
					// The count is stored but does not affect paging or display.
					activity_count = (int) result.getNum("total ");// 活动总数
					earnings_total_count = result.getString("total_reward_count");// 收益总额				
					JsonArray huodong_list = result.getJsonArray("huodong_list");	
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(!TextUtils.isEmpty(earnings_total_count)){
								tv_balance.setText(earnings_total_count);
							}
						}
					});
					if(huodong_list == null){
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if(offset == 0){
									hideProfileDialog();
									tv_no_data.setText("暂无活动收益");
									no_data.setVisibility(View.VISIBLE);
									mLikeList.setVisibility(View.GONE);
								}else{
									showAddMore(false);
								}
								return;
							}
						});
						return;
					}else{
						if(huodong_list.size() == 0){
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if(offset == 0){
										hideProfileDialog();
										tv_no_data.setText("暂无活动收益");
										no_data.setVisibility(View.VISIBLE);
										mLikeList.setVisibility(View.GONE);
									}else{
										showAddMore(false);
									}
								}
							});
							return;
						}
					}
					JsonObject[] objs = new JsonObject[huodong_list.size()];
					huodong_list.copyInto(objs);
					final ArrayList<Earning> page = new ArrayList<Earning>();
					if(huodong_list != null && huodong_list.size() != 0){
						for(JsonObject temp : objs){
							Earning earning = new Earning();
							String reward_count = temp.getString("reward_count");
							// create_time is read as milliseconds since the epoch; a yyyy-MM-dd
							// string has ten characters for four-digit years, so the substring
							// below keeps all of it.
							long create_time = temp.getNum("create_time");
							Date date2 = new Date(create_time);
							String format2 = format.format(date2);			
							earning.earinig_count  = reward_count;
							earning.earning_date = format2.substring(0, 10);
							earning.like_earnings_order = temp.getString("orderNo");// 订单id
							page.add(earning);
						}
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							earningList.addAll(page);
							offset = offset + 20;
							// Shows the list again in case an earlier empty response at offset 0
							// hid it.
							mLikeList.setVisibility(View.VISIBLE);
							if(earningList.size() < offset){
								showAddMore(false);
								if(offset > 20){
									mLikeList.setShowFooterNoMoreComments();
								}
							}else{
								showAddMore(true);
								mLikeList.resetIsFetchMoreing();
							}
							hideProfileDialog();
							mLikeList.refreshComplete();
							earningAdapter.notifyDataSetChanged();
						}
					});
				}else{// 加载失败
					// On failure, the dialog and the pull and footer indicators are cleared and
					// the failure text is shown.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							hideProfileDialog();
							mLikeList.refreshComplete();
							mLikeList.setHideFooter_new();
							no_data.setVisibility(View.VISIBLE);
							tv_no_data.setText("网络连接失败");
						}
					});
				}
			}
		};

		// Requests 20 activity rows at the current offset, with the same argument order as
		// getLikeEarningsList.
		ServiceProvider.getActivityRewardList(false, listener,20,offset);
	}
}
