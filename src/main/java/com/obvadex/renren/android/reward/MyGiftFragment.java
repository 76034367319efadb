/*
 * Shows the user's received gifts as a paged grid in the list header, with one indicator dot per
 * page, and a paged list of gift senders beneath it. Both lists are fetched in one batch when the
 * enter animation ends, and again on pull-to-refresh or load-more. The fields offset and onMore
 * tell the sender callback whether to replace or extend its rows. The title buttons toggle an edit
 * mode (isSelecting) in which a tapped gift is kept in giftStack. Finishing edit mode hands that
 * gift to showDialog, which sends it as the new favorite or first asks for confirmation.
 */
package com.obvadex.renren.android.reward;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.ui.ListViewScrollListener;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.RenrenConceptProgressDialog;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.view.FullScreenGuideView;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.StringUtils;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class MyGiftFragment extends BaseFragment implements ScrollOverListView.OnPullDownListener, GiftPageAdapter.GiftSelect {
	private ScrollOverListView mListView;
	private GiftInfoAdapter mGiftInfoAdapter;
	private GiftPageAdapter mGiftPageAdapter;
	private View headView;
	private TextView mLightValue;
	private TextView mLoveGift;
	private TextView mWeekGift;
	private RadioGroup mRadioGroup;
	private RoundedImageView mLoveGiftImage;
	private List<MyGiftItem> mGiftList;
	private List<GiftSenderInfo> mGiftSenderList;
	private RenrenConceptProgressDialog mProfileDialog;
	private ViewPager mViewPager;
	private Context mActivity;
	private View rootView;
	/**
	 * Page step for the sender list; a reply with fewer rows than this hides the load-more footer.
	 */
	private volatile int PAGE_SIZE = 10;
	/**
	 * Sender-list offset sent with each request: 0 after a refresh, then 10, 20 and so on as
	 * onMore adds PAGE_SIZE.
	 */
	private volatile int offset = 0;
	/**
	 * True while the current sender request is a load-more, so the reply appends rows and ends the
	 * footer spinner instead of clearing the list and ending the pull-down refresh.
	 */
	private boolean onMore = false;
	/**
	 * Reused batch slots: index 0 holds the sender request and index 1 the gift request; doRequest
	 * overwrites both each time.
	 */
	private INetRequest[] requests = new INetRequest[2];
	private View mLeftView;
	private TextView mLeftTextView;
	private ImageView mLeftImageView;
	private View mRightView;
	private TextView mRightTextView;
	private ImageView mRightImageView;
	/**
	 * Holds the gift chosen in edit mode as a map under the key "item". onCheckedChanged pops
	 * before it pushes, so the stack never holds more than one entry.
	 */
	private Stack<Map<String, Object>> giftStack = null;
	private Dialog mDialog;
	private boolean isSelecting = false;//这个标志用来控制点击编辑图标的状态
	/**
	 * Time of the last favorite-gift change in milliseconds, taken from the server's
	 * lovestGiftSetTime or set to now after a successful change. showDialog checks it against the
	 * current week; being static, it is shared by all instances.
	 */
	static private long lastSetTime;
	/**
	 * Kept so initRadioGroup can remove the old listener before adding a new one.
	 */
	private ViewPager.OnPageChangeListener mPageChangeListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
	}

	@Override
	protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.my_gift_fragment, container);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initView must run first, because setView uses the header, pager and list it looks up.
		initView();
		setView();
		getActivity().getWindow().setBackgroundDrawable(null);
	}

	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		giftStack = new Stack<Map<String, Object>>();
		headView = inflater.inflate(R.layout.my_gift_head, null);
		mLightValue = (TextView) headView.findViewById(R.id.light_value);
		mLoveGift = (TextView) headView.findViewById(R.id.love_gift);
		mWeekGift = (TextView) headView.findViewById(R.id.week_gift_get);
		mRadioGroup = (RadioGroup) headView.findViewById(R.id.radio_group);
		mLoveGiftImage = (RoundedImageView) headView.findViewById(R.id.love_gift_url);
		mViewPager = (ViewPager) headView.findViewById(R.id.gift_viewpager);
		mListView = (ScrollOverListView) rootView.findViewById(R.id.gift_list);
		mProfileDialog = new RenrenConceptProgressDialog(mActivity);
	}

	private void setView() {
		// Pager height comes from the portrait screen width: with width 1080, dip2px(5)=15 and
		// dip2px(45)=135, gridHeight=(1080-75)/2=502 and the height is 502+15+270=787.
		int height = Variables.screenWidthForPortrait;
		int gridSpace = DisplayUtil.dip2px(5);
		int gridHeight = (height - gridSpace * 5) / 2;
		int heitht = gridHeight + gridSpace + DisplayUtil.dip2px(45) * 2;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heitht);
		mViewPager.setLayoutParams(lp);
		mGiftPageAdapter = new GiftPageAdapter(mActivity);
		// mGiftSenderList is still unset here; rows reach the adapter later through setData in the
		// sender callback.
		mGiftInfoAdapter = new GiftInfoAdapter(mActivity, mGiftSenderList);
		mListView.setOnPullDownListener(this);
		ListViewScrollListener listener = new ListViewScrollListener(mGiftInfoAdapter);
		mListView.setOnScrollListener(listener);
		mListView.addHeaderView(headView);
		mListView.setShowHeader();
		mGiftPageAdapter.setGiftSelect(this);
		mViewPager.setAdapter(mGiftPageAdapter);
		mListView.setAdapter(mGiftInfoAdapter);

		//如果第一次显示，讲解周榜礼物会呈现mask凸显该功能
		if (!SettingManager.getInstance().getIsShowMyLikeGiftGuideMask()) {
			// The guide appears only until it has been dismissed once, since the dismiss listener
			// stores the flag that this check reads.
			FullScreenGuideView fullMask = new FullScreenGuideView(getActivity());
			fullMask.setAutoDismiss(true);
			int statusBarHeight = Methods.getStatusBarHeight();
			fullMask.addImageView(R.drawable.mygift_mengceng_picture, Gravity.RIGHT | Gravity.TOP,
					0, DisplayUtil.dip2px(13) + statusBarHeight, DisplayUtil.dip2px(14), 0, null);
			fullMask.setViewDismissListener(new FullScreenGuideView.ViewDismissListener() {
				@Override
				public void viewDismiss() {
					SettingManager.getInstance().setIsShowMyLikeGiftGuideMask(true);
				}
			});
			fullMask.show();
		}
	}

	private void initRadioGroup() {
		// Adds one dot per pager page, keeping dots already present. Each dot's id equals its page
		// index, so check(position) in onPageSelected lights the matching dot; for example, 3
		// pages with 1 existing dot adds ids 1 and 2.
		if (mGiftPageAdapter != null && mGiftPageAdapter.getCount() > 0) {
			RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(DisplayUtil.dip2px(4), DisplayUtil.dip2px(4));
			lp.setMargins(DisplayUtil.dip2px(4), 0, DisplayUtil.dip2px(4), 0);
			if (mRadioGroup.getChildCount() < mGiftPageAdapter.getCount()) {
				for (int i = mRadioGroup.getChildCount(); i < mGiftPageAdapter.getCount(); i++) {
					RadioButton child = new RadioButton(mActivity);
					child.setButtonDrawable(R.drawable.mygift_radio_selector);
					child.setId(i);
					child.setClickable(false);
					mRadioGroup.addView(child, lp);
				}
			}
			mRadioGroup.check(0);
		}
		// Removing the previous listener first keeps a single listener on the pager, even though
		// this runs after every gift-list reply.
		mViewPager.removeOnPageChangeListener(mPageChangeListener);
		mPageChangeListener = new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				mRadioGroup.check(position);
			}
		};
		mViewPager.addOnPageChangeListener(mPageChangeListener);
	}

	private INetRequest getGiftList() {
		return ServiceProvider.getGiftList(true, giftListResponse, 999);
	}

	private INetRequest getGiftSenderInfoList() {
		// Uses the current offset, so onRefresh and onMore set offset before calling doRequest.
		return ServiceProvider.getGiftSenderList(true, SenderInfo_response, offset);
	}


	@Override
	public String onSetTitleString() {
		return getResources().getString(R.string.my_gift);
	}

	public void showProfileDialog(String message) {
		if (mProfileDialog != null && !mProfileDialog.isShowing()) {
			mProfileDialog.setMessage(message);
			mProfileDialog.show();
		}
	}

	public void hideProfileDialog() {
		if (mProfileDialog != null && mProfileDialog.isShowing()) {
			mProfileDialog.dismiss();
		}
	}

	private void doRequest() {
		// Both requests go out in one batch; each result goes to its own callback, which posts
		// view changes to the UI thread.
		requests[0] = getGiftSenderInfoList();
		requests[1] = getGiftList();
		ServiceProvider.m_batchRun(requests);
	}

	@Override
	public void onEnterAnimationEnd(Animation animation) {
		super.onEnterAnimationEnd(animation);
		// The first load starts only after the enter animation ends, behind a progress dialog that
		// either callback hides.
		showProfileDialog("数据加载中...");
		doRequest();
	}

	@Override
	public void onRefresh() {
		// A refresh restarts paging at offset 0 and clears onMore, so the sender callback replaces
		// the rows.
		offset = 0;
		onMore = false;
		doRequest();
	}

	@Override
	public void onMore() {
		// Offset goes 0, 10, 20 over successive loads; the gift grid is reloaded as well.
		offset = offset + PAGE_SIZE;
		onMore = true;
		doRequest();
	}

	INetResponse giftListResponse = new INetResponse() {
		@Override
		public void response(INetRequest req, JsonValue obj) {
			// Parsing happens in the callback itself; only view updates are posted to the UI
			// thread.
			JsonObject result = (JsonObject) obj;
			if (Methods.noError(req, result, false)) {
				JsonArray array = null;
				final long totalStartValue = result.getNum("totalStar", 0);
				// Saved for showDialog's same-week check; it is 0 when the key is absent.
				lastSetTime = result.getNum("lovestGiftSetTime", 0);
				array = result.getJsonArray("giftReceviedStatList");
				mGiftList = MyGiftItem.parseMyGiftList(array);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hideProfileDialog();
						headView.setVisibility(View.VISIBLE);
						mGiftPageAdapter.setData(mGiftList, true);
						// initRadioGroup must follow setData so that the dot count matches the new
						// page count.
						initRadioGroup();
						mRadioGroup.check(0);
						mLightValue.setVisibility(View.VISIBLE);
						// Shows totalStar when it is non-zero; otherwise falls back to
						// tokensTotalCount times ten, so 7 tokens display as the formatted value
						// of 70.
						if (totalStartValue != 0) {
							mLightValue.setText("  " + StringUtils.formatStarNum(result.getNum("totalStar", 0)));
						} else {
							mLightValue.setText("  " + StringUtils.formatStarNum(result.getNum("tokensTotalCount", 0) * 10));//总计光粒数量*10
						}
						// The favorite gift is shown only when the key exists and its URL is
						// non-empty; otherwise the image keeps its earlier visibility, which
						// showDialog reads to decide whether a favorite exists.
						if (result.containsKey("lovestGiftUrl")) {
							String url = result.getString("lovestGiftUrl");
							if (!"".equals(url)) {
								mLoveGiftImage.setVisibility(View.VISIBLE);

								mLoveGiftImage.loadImage(url);
								mLoveGift.setText(result.getString("lovestGiftName"));
								mWeekGift.setText(Long.toString(result.getNum("lovestGiftCount")));
							}
						}
					}
				});
			} else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hideProfileDialog();
						// On failure the header is hidden; only network errors get a toast.
						mListView.setHideHeader();
						if (Methods.isNetworkError(result)) {
							Methods.showToast("请检查网络连接", false);
						}
					}
				});
			}
		}
	};

	INetResponse SenderInfo_response = new INetResponse() {
		@Override
		public void response(INetRequest req, JsonValue obj) {
			JsonObject result = (JsonObject) obj;
			if (Methods.noError(req, result, false)) {
				JsonArray array = null;
				array = result.getJsonArray("giftList");
				// mGiftSenderList holds only the page from this latest reply.
				mGiftSenderList = GiftSenderInfo.parseGiftList(array);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hideProfileDialog();
						// A fresh load clears old rows before adding the page; a load-more keeps
						// them. Then the matching spinner, footer or pull-down, is stopped.
						if (!onMore)
							mGiftInfoAdapter.cleanData();
						mGiftInfoAdapter.setData(mGiftSenderList);
						if (onMore) {
							mListView.notifyLoadMoreComplete();
						} else {
							mListView.refreshComplete();
						}
						// A short page means no more data: with PAGE_SIZE 10, a reply of 6 rows
						// hides the footer and a reply of 10 keeps it; a null list also keeps it.
						if (null != mGiftSenderList && mGiftSenderList.size() < PAGE_SIZE) {
							mListView.setHideFooter();
						} else {
							mListView.setShowFooter();
						}
					}
				});

			} else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hideProfileDialog();
						// On failure both header and footer are hidden; non-network errors show
						// the no-more footer, and refreshComplete ends any pull-down in progress.
						mListView.setHideFooter();
						mListView.setHideHeader();
						if (Methods.isNetworkError(result)) {
							Methods.showToast("请检查网络连接", false);
						} else {
							mListView.setShowFooterNoMoreComments();
						}
						mListView.refreshComplete();
					}
				});
			}
		}
	};

	INetResponse loveGift_response = new INetResponse() {
		@Override
		public void response(INetRequest req, JsonValue obj) {
			final JsonObject result = (JsonObject) obj;
			if (Methods.noError(req, result, false)) {
				// A result of 1 means the favorite was set: the header shows the new gift and
				// lastSetTime becomes now, so another change this week asks for confirmation. A
				// result of 2 shows a failure toast; other values do nothing.
				final long resultId = result.getNum("result");
				final String url = result.getString("giftPicUrl");
				final String giftName = result.getString("giftName");
				final Long giftCount = result.getNum("giftCount", 0);
				if (1 == resultId) {
					lastSetTime = System.currentTimeMillis();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mLoveGiftImage.setVisibility(View.VISIBLE);
							mLoveGiftImage.loadImage(url);
							mLoveGift.setText(giftName);
							mWeekGift.setText(Long.toString(giftCount));
						}
					});


				} else if (2 == resultId)
					Methods.showToast("设置失败", false, true);
			} else {
				if (Methods.isNetworkError(result)) {
					Methods.showToast("设置失败，请检查网络连接", false);
				}
			}
		}
	};


	@Override
	public View getRightView(Context mContainerActivity, ViewGroup container) {
		mRightView = LayoutInflater.from(mActivity).inflate(R.layout.mine_tab_rightview, null);
		mRightImageView = (ImageView) mRightView.findViewById(R.id.icon);
		mRightTextView = (TextView) mRightView.findViewById(R.id.icon_text);
		mRightTextView.setVisibility(View.GONE);
		mRightImageView.setImageResource(R.drawable.mygift_icon_edit);
		mRightView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				//判断礼物列表是否加载
				if (null == mGiftList) {
					return;
				}
				// Scrolls back to the header so the gift grid is visible while editing.
				mListView.setSelection(0);
				// In edit mode this button means Done. With nothing chosen, it redraws the grid
				// still in select mode, warns, and returns before isSelecting flips, so edit mode
				// stays on.
				if (isSelecting) {
					if (giftStack.empty()) {
						setGiftListShowSelect(true);
						mGiftPageAdapter.setData(mGiftList, false);
						Toast.makeText(mActivity, "请先选择你的最爱礼物", Toast.LENGTH_SHORT).show();
						return;
					}
					setGiftListShowSelect(false);
					mGiftPageAdapter.setData(mGiftList, false);
					// showDialog reads giftStack.get(0), so the stack is cleared only after that
					// call.
					showImageView();
					showDialog();
					giftStack.clear();
				} else {
					// Outside edit mode this enters selection: every gift gets showSelect with
					// nothing chosen, and the title buttons switch to Done and Cancel text.
					setGiftListShowSelect(true);
					mGiftPageAdapter.setData(mGiftList, false);
					showTextView();
				}
				isSelecting = !isSelecting;
			}
		});
		return mRightView;
	}

	@Override
	public View getLeftView(Context mContainerActivity, ViewGroup container) {
		mLeftView = LayoutInflater.from(mActivity).inflate(R.layout.mine_tab_rightview, null);
		mLeftImageView = (ImageView) mLeftView.findViewById(R.id.icon);
		mLeftTextView = (TextView) mLeftView.findViewById(R.id.icon_text);
		mLeftTextView.setVisibility(View.GONE);
		mLeftImageView.setImageResource(R.drawable.common_btn_back);
		mLeftView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In edit mode the left button cancels: the choice is dropped and the grid and
				// icons return to normal. Outside edit mode it pops the fragment.
				if (isSelecting) {
					giftStack.clear();
					showImageView();
					setGiftListShowSelect(false);
					mGiftPageAdapter.setData(mGiftList, false);
				} else {
					getActivity().popFragment();
				}
				isSelecting = !isSelecting;
			}
		});
		return mLeftView;
	}


	@Override
	public void onCheckedChanged(MyGiftItem mItem, int position) {
		// Clears every isSelected flag first, so at most one gift shows as chosen.
		setGiftListShowSelect(true);
		if (giftStack.empty()) {

		} else {
			// Tapping the gift already chosen (same gift_url) pops it and returns, leaving nothing
			// chosen; tapping another gift replaces it.
			MyGiftItem item = (MyGiftItem) giftStack.pop().get("item");
			if (mItem.gift_url.equals(item.gift_url)) {
				return;
			}
		}
		mGiftList.get(position).isSelected = true;
		mGiftPageAdapter.setData(mGiftList, false);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("item", mItem);

		giftStack.push(map);
	}

	private List<MyGiftItem> setGiftListShowSelect(boolean flag) {
		// Also resets isSelected on every gift, so no gift is chosen until onCheckedChanged marks
		// one.
		for (int i = 0; i < mGiftList.size(); i++) {
			mGiftList.get(i).showSelect = flag;
			mGiftList.get(i).isSelected = false;
		}
		return mGiftList;
	}

	private void showDialog() {
		Map<String, Object> map = giftStack.get(0);
		MyGiftItem item = (MyGiftItem) map.get("item");
		String s = " 本次操作没有修改最爱的礼物哦！";
		// A GONE favorite image means no favorite is set yet, so the choice is sent at once. If
		// the chosen name equals the favorite already shown, nothing is sent and the no-change
		// message remains.
		if (mLoveGiftImage.getVisibility() == View.GONE) {
			s = " 你已经选择了" + item.gift_name + "为最爱的礼物！\n快到直播间通告粉丝，积攒最爱礼物\n                        上榜吧！";
			ServiceProvider.setPlayerLoverGift(false, loveGift_response, item.gift_id);
		} else {
			if (item.gift_name.equals(mLoveGift.getText())){
			} else {
				// A different gift chosen within the same week as lastSetTime opens a confirmation
				// dialog and returns without a toast; outside that week it is sent at once.
				if (isSameDate(System.currentTimeMillis(), lastSetTime)){
					setChangGiftDialog(item);
					return;
				}
					s = " 你已经选择了" + item.gift_name + "为最爱的礼物！\n快到直播间通告粉丝，积攒最爱礼物\n                        上榜吧！";
					ServiceProvider.setPlayerLoverGift(false, loveGift_response, item.gift_id);
				}
		}
		// The toast appears before the server answers; loveGift_response updates the header only
		// on success.
		showToast(s);
	}

	private void setChangGiftDialog(MyGiftItem mItem){
		// Any open dialog is dismissed before a new one replaces mDialog.
		if (null == mDialog) {

		} else {
			mDialog.dismiss();
		}
		 mDialog = new RenrenConceptDialog.Builder(mActivity).setMessage("       " + getResources().getString(R.string.mygift_dialog_warn)).setPositiveButton(R.string.publisher_back_dialog_ok_btn,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Confirm shows the toast and sends the change; Cancel has no action of
						// its own.
						String s = " 你已经选择了" + mItem.gift_name + "为最爱的礼物！\n快到直播间通告粉丝，积攒最爱礼物\n                        上榜吧！";
						showToast(s);
						ServiceProvider.setPlayerLoverGift(false, loveGift_response, mItem.gift_id);
					}

				}).setNegativeButton(R.string.publisher_back_dialog_cancel_btn,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}

				}).create();
		mDialog.show();
	}

	//封装Tost
	private void showToast(CharSequence mText) {
		Toast tastyToast = Toast.makeText(mActivity, mText, Toast.LENGTH_LONG);
		tastyToast.setGravity(Gravity.CENTER, 0, 0);
		tastyToast.show();
	}

	public static boolean isSameDate(long date1, long date2) {
		Date date_1 = null;
		Date date_2 = null;
		try {
			// Both times are formatted and parsed back, which drops milliseconds, and then
			// compared by calendar week rather than by day.
			date_1 = longToDate(date1, "yyyy-MM-dd hh:mm:ss");
			date_2 = longToDate(date2, "yyyy-MM-dd hh:mm:ss");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar cal1 = Calendar.getInstance();
		Calendar cal2 = Calendar.getInstance();
		cal1.setTime(date_1);
		cal2.setTime(date_2);
		// In the same year, WEEK_OF_YEAR is compared directly. When the years differ by one and
		// the earlier date is in December (MONTH 11), week numbers are compared too, since
		// late-December days can fall in week 1 of the next year. A lastSetTime of 0 lies in a far
		// earlier year and returns false.
		int subYear = cal1.get(Calendar.YEAR) - cal2.get(Calendar.YEAR);
		if (subYear == 0) {
			if (cal1.get(Calendar.WEEK_OF_YEAR) == cal2.get(Calendar.WEEK_OF_YEAR))
				return true;
		} else if (subYear == 1 && cal2.get(Calendar.MONTH) == 11) {
			if (cal1.get(Calendar.WEEK_OF_YEAR) == cal2.get(Calendar.WEEK_OF_YEAR))
				return true;
		} else if (subYear == -1 && cal1.get(Calendar.MONTH) == 11) {
			if (cal1.get(Calendar.WEEK_OF_YEAR) == cal2.get(Calendar.WEEK_OF_YEAR))
				return true;
		}
		return false;
	}

	public static Date longToDate(long currentTime, String formatType)
			throws ParseException {
		// The round trip keeps only the fields the pattern holds.
		Date dateOld = new Date(currentTime); // 根据long类型的毫秒数生成Date对象
		String sDateTime = dateToString(dateOld, formatType); // 把date类型的时间转换为string
		Date date = stringToDate(sDateTime, formatType); // 把String类型转换为Date类型
		return date;
	}

	public static Date stringToDate(String strTime, String formatType)
			throws ParseException {
		SimpleDateFormat formatter = new SimpleDateFormat(formatType);
		Date date = null;
		date = formatter.parse(strTime);
		return date;
	}

	public static String dateToString(Date data, String formatType) {
		return new SimpleDateFormat(formatType).format(data);
	}

	public void showTextView() {
		// Edit-mode title: the Done and Cancel text labels replace the edit and back icons.
		mRightTextView.setVisibility(View.VISIBLE);
		mLeftTextView.setVisibility(View.VISIBLE);
		mLeftTextView.setTextColor(getResources().getColor(R.color.title_color));
		mRightImageView.setVisibility(View.GONE);
		mLeftImageView.setVisibility(View.GONE);
		mRightTextView.setText("完成");
		mLeftTextView.setText("取消");

	}

	public void showImageView() {
		// Restores the edit and back icons and hides the text labels.
		mLeftTextView.setVisibility(View.GONE);
		mRightTextView.setVisibility(View.GONE);
		mRightImageView.setVisibility(View.VISIBLE);
		mLeftImageView.setVisibility(View.VISIBLE);
		mRightImageView.setImageResource(R.drawable.mygift_icon_edit);
		mLeftImageView.setImageResource(R.drawable.common_btn_back);
	}
}
