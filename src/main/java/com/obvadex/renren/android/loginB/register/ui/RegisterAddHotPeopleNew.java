/*
 * Runs a registration step that lists recommended hot people in a grid and lets the user choose
 * whom to follow. The static show methods store launch options in static fields and then open this
 * fragment through TerminalIAcitvity. The list is only requested after the enter animation ends.
 * The response marks leading entries checked and replaces mRecommendHotPeopleList, and showData
 * hands that list to the adapter on the UI thread. Cell taps and the title-bar right text flip
 * isChecked on those shared items. The next button sends every checked uid in one batch, then
 * moves on depending on isThird and showDesktopAfterLogin.
 */
package com.obvadex.renren.android.loginB.register.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.loginB.LoginUtils;
import com.obvadex.renren.android.login.utils.RegisterFragmentManager;
import com.obvadex.renren.android.loginB.model.RecommendHotPeopleInfo;
import com.obvadex.renren.android.loginB.model.RecommendHotPeopleLabelInfo;
import com.obvadex.renren.android.loginB.register.adapter.CommendRecommendFriendAdapter;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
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

public class RegisterAddHotPeopleNew extends BaseRegisterFragment implements View.OnClickListener {

	private TextView rightView;
	/**
	 * One value does two jobs: it is the count sent with the hot-people request, and it is the
	 * index cutoff below which fetched entries start out checked.
	 */
	private static final int ROW_COUNT = 21;
	private RecommendContactFriendsAdapter mAdapter;
	private ScrollOverListView mListView;
	private ViewGroup mRootView;
	/**
	 * These launch options are static, so they are written by show before the fragment exists and
	 * stay set across instances until the next show call overwrites them.
	 */
	private static int fromType;
	private Button mNextBtn;
	private static boolean isThird;
	private LinearLayout.LayoutParams mContainerLp;
	private static boolean showDesktopAfterLogin;
	private static int bottomTab;
	private static int topTab;
	private static String openType;

	/**
	 * Only fromType and isThird are updated here. showDesktopAfterLogin, bottomTab, topTab and
	 * openType keep whatever an earlier show call stored, and no arguments bundle is passed.
	 */
	public static void show(Context context, int fromType, boolean isThird)
	{
		RegisterAddHotPeopleNew.fromType = fromType;
		RegisterAddHotPeopleNew.isThird = isThird;
		TerminalIAcitvity.show(context, RegisterAddHotPeopleNew.class, null);
	}

	public static void show(Context context, int fromType, boolean isThird
			, boolean showDesktopAfterLogin, int bottomTab, int topTab, String openType)
	{
		RegisterAddHotPeopleNew.fromType = fromType;
		RegisterAddHotPeopleNew.isThird = isThird;
		RegisterAddHotPeopleNew.showDesktopAfterLogin = showDesktopAfterLogin;
		RegisterAddHotPeopleNew.bottomTab = bottomTab;
		RegisterAddHotPeopleNew.topTab = topTab;
		RegisterAddHotPeopleNew.openType = openType;
		// The bundle carries only showDesktopAfterLogin; the fragment's own logic reads the static
		// field instead.
		Bundle bundle = new Bundle();
		bundle.putBoolean("showDesktopAfterLogin", showDesktopAfterLogin);
		TerminalIAcitvity.show(context, RegisterAddHotPeopleNew.class, bundle);
	}

	@Override
	protected View getContentView(LayoutInflater inflater,
								  ViewGroup container, Bundle savedInstanceState)
	{

		mRootView = (ViewGroup)inflater.inflate(R.layout.login_register_add_hot_people_new, null);
		setTitle("主播推荐");
		// initViews must run before setListener, which dereferences mNextBtn. itemWidth and
		// itemPadding, used by initListView, are field initializers and are already set by then.
		initViews(inflater);
		initData();
		setListener();

		return mRootView;
	}

	private void initData() {
		dataList = new ArrayList<RegisterAddHotPeopleNew.DataHolder>();
	}

	@Override
	public void onEnterAnimationEnd(Animation animation) {
		OpLog.For("Zc")
				.lp("Ga")
				.submit();
		// The progress bar shown here is dismissed inside showEmptyView, which both the success
		// path (via showData) and the failure path reach.
		showProgressBar();
		getHotPeopleListByLabel(mTagName);
	}

	private void setListener()
	{
		if(isThird)
		{
			mNextBtn.setText(getActivity().getString(R.string.contact_finish));
		}
		mNextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isThird) {
					OpLog.For("Zr")
							.lp("Db")
							.rp("Ba")
							.submit();
				}else{
					OpLog.For("Zr")
							.lp("Db")
							.rp("Aa")
							.submit();
				}
				// Builds "uid," for each checked item and then drops the trailing comma; checked
				// uids 5 and 9 give "5,9," and then "5,9". If nothing is checked, no request is
				// sent. The response is ignored and navigation below does not wait for it.
				StringBuilder stringBuilder = new StringBuilder();
				for (RecommendHotPeopleInfo friendRecommendInfo : mRecommendHotPeopleList ) {
					if (friendRecommendInfo.isChecked) {
						stringBuilder.append(friendRecommendInfo.uid + ",");
					}
				}

				if (stringBuilder.length() > 0) {
					ServiceProvider.modifyRelationBatch(false, stringBuilder.substring(0, (stringBuilder.length() - 1)), new INetResponse() {

						@Override
						public void response(INetRequest request, JsonValue response) {
						}
					});
				}
				LoginUtils.getRegisterStrategy();
				// isThird with showDesktopAfterLogin goes to the desktop. isThird alone closes
				// every register fragment and finishes the activity. Otherwise NameCardFragment
				// opens with the stored static options before finishing.
				if (isThird) {
					if (showDesktopAfterLogin) {
						gotoDestop();
					} else {
						RegisterFragmentManager.INSTANCE.closeAll(true);
						getActivity().finish();
					}
				} else {
					NameCardFragment.show(getActivity(), fromType, showDesktopAfterLogin, bottomTab, topTab, openType);
					getActivity().finish();
				}
			}
		});
	}

	private void initViews(LayoutInflater inflater) {
		mListView = (ScrollOverListView)mRootView.findViewById(R.id.friend_list);
		mNextBtn = (Button)mRootView.findViewById(R.id.login_b_register_add_friend_next_btn);
		// For any fromType other than 1, the no-data text and image are replaced with the
		// network-failure versions before any data loads.
		if(fromType != 1)
		{
			((TextView) mRootView.findViewById(R.id.loginb_register_add_friend_nodata_tv)).setText("网络不佳，服务器君失联了");
			((ImageView) mRootView.findViewById(R.id.loginb_register_add_friend_nodata_iv)).setImageResource(R.drawable.common_ic_wuwangluo);
		}
		initListView(inflater);
	}

	private void initListView(LayoutInflater inflater) {
		mListView.setRefreshable(false);
		mAdapter = new RecommendContactFriendsAdapter(getActivity(), inflater);
		mAdapter.setRowCount(3);
		mListView.setAdapter(mAdapter);
		// This single LayoutParams instance, with width itemWidth and weight 17, is shared by
		// every cell that RecommendContactFriendsAdapter binds, filled or empty.
		mContainerLp = new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT, 17f);
		mContainerLp.setMargins(itemPadding, itemPadding, itemPadding, 0);
	}

	/**
	 * Flips the item's isChecked and keeps the checkbox's checked state and visibility in step, so
	 * unchecked cells hide their checkbox. The right text changes only when a tap makes the list
	 * all unchecked or all checked; a mixed state leaves the previous text.
	 */
	private View.OnClickListener getClickListener(final RecommendHotPeopleInfo friendRecommendInfo, final CheckBox checkBox) {
		return  new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(friendRecommendInfo.isChecked)
				{
					friendRecommendInfo.isChecked = false;
					checkBox.setChecked(false);
					checkBox.setVisibility(View.GONE);

					if (checkIsAllUnCheck()){
						rightView.setText("全部选中");
					}
				}else
				{
					friendRecommendInfo.isChecked = true;
					checkBox.setChecked(true);
					checkBox.setVisibility(View.VISIBLE);
					if (checkIsAllChecked()){
						rightView.setText("取消全选");
					}
				}

			}

		};
	}


	/**
	 * Returns true for an empty list.
	 */
	private boolean checkIsAllUnCheck(){
		for (RecommendHotPeopleInfo info : mRecommendHotPeopleList){
			if (info.isChecked){
				return false;
			}
		}

		return true;
	}

	/**
	 * Also returns true for an empty list, so both checks hold at once when there is no data.
	 */
	private boolean checkIsAllChecked(){
		for (RecommendHotPeopleInfo info : mRecommendHotPeopleList){
			if (!info.isChecked){
				return false;
			}
		}

		return true;
	}

	/**
	 * Quarter of the portrait screen width after subtracting 2dp, plus one. For example, 1080px at
	 * density 3: (1080 - 6) / 4 + 1 = 268 + 1 = 269.
	 */
	private int itemWidth = (Variables.screenWidthForPortrait - Methods.computePixelsWithDensity(2)) / 4  + 1;
	/**
	 * Pixel size of 15dp, used as the left, top and right margin of each cell in mContainerLp.
	 */
	private int itemPadding = Methods.computePixelsWithDensity(15);
	private List<DataHolder> dataList = null;
	private ArrayList<RecommendHotPeopleLabelInfo> mHotPeopleLabels = null;

	private String mTagName = "主播";
	/**
	 * The same list object is given to the adapter in showData. Click listeners change its
	 * isChecked flags, and the next button reads them.
	 */
	private ArrayList<RecommendHotPeopleInfo> mRecommendHotPeopleList = new ArrayList<RecommendHotPeopleInfo>();
	int everySeparatedWidth = 0;

	private void getHotPeopleListByLabel(String labelName){
		ServiceProvider.getRecommendHotPeopleListWithLabel(new INetResponse() {
			@Override
			public void response(INetRequest request, JsonValue response)
			{
				JsonObject object = (JsonObject)response;
				Methods.logInfo("Nora", object.toJsonString());
				// Failed requests go straight to the empty view; the response is cast to
				// JsonObject before this check.
				if(Methods.noError(request, object))
				{

					JsonArray array  = object.getJsonArray("populars");
					if (object.containsKey("followCount")) {
						object.getNum("followCount", ROW_COUNT);
					}
					ArrayList<RecommendHotPeopleInfo> arrayList = RecommendHotPeopleInfo.parseData(array);
					// the first ROW_COUNT entries start out checked
					for (int i = 0; i < arrayList.size(); i++) {
						RecommendHotPeopleInfo info = arrayList.get(i);
						// With 30 entries, indexes 0 to 20 start checked and 21 to 29 start
						// unchecked; a list of 21 or fewer is fully checked.
						info.isChecked = i >= ROW_COUNT ? false : true;
					}
					// A null or empty result leaves the earlier list in place. showData still runs
					// and shows the empty view if the list holds nothing.
					if(arrayList != null && arrayList.size() != 0){
						mRecommendHotPeopleList.clear();
						mRecommendHotPeopleList.addAll(arrayList);
					}
					showData();
				} else {
					showEmptyView(true);
				}
			}
		}, labelName,ROW_COUNT);
	}

	private void showData() {
		// The adapter and views are updated on the UI thread. showEmptyView posts its own
		// runnable, so it runs after this one finishes.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mAdapter.setData(mRecommendHotPeopleList);
				mAdapter.notifyDataSetChanged();
				showEmptyView(mRecommendHotPeopleList.size() == 0);
				updateRightButton();
			}
		});
	}

	/**
	 * An empty list counts as all checked here, but showEmptyView hides rightView in that case.
	 */
	private void updateRightButton() {
		boolean isAllChecked = true;
		for (RecommendHotPeopleInfo info : mRecommendHotPeopleList) {
			if (!info.isChecked) {
				isAllChecked = false;
				break;
			}
		}
		if (isAllChecked) {
			rightView.setText("取消全选");
		} else {
			rightView.setText("全部选中");
		}
	}

	/**
	 * Dismisses the progress bar in both cases and swaps the no-data layout with the list layout.
	 * INVISIBLE keeps the space each one occupies. rightView is only assigned in getRightView,
	 * hence the null check.
	 */
	private void showEmptyView(final boolean isShow) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissProgressBar();
				mRootView.findViewById(R.id.login_b_register_add_friend_nodata_layout).setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
				mRootView.findViewById(R.id.login_b_register_add_friend_layout).setVisibility(isShow ? View.INVISIBLE : View.VISIBLE);
				if(rightView != null) {
					rightView.setVisibility(isShow ? View.INVISIBLE : View.VISIBLE);
				}
			}
		});
	}

	private void modifiedRelations() {
		StringBuilder stringBuilder = new StringBuilder();
		for (int i = 0; i < dataList.size(); i++) {
			for (RecommendHotPeopleInfo info : dataList.get(i).list) {
				if (info.isChecked) {
					stringBuilder.append(info.uid + ",");
				}
			}
		}

		Log.d("Dana", "modifiedRelations = " + stringBuilder.toString());

		if (stringBuilder.length() > 0) {
			ServiceProvider.modifyRelationBatch(false, stringBuilder.substring(0, (stringBuilder.length() - 1)), new INetResponse() {

				@Override
				public void response(INetRequest request, JsonValue response) {

				}
			});
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The quit dialog is shown on back, but the event is still passed to super and its result
		// returned.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			showDialog();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public View getLeftView(Context context, ViewGroup parent) {
		return null;
	}

	@Override
	public View getRightView(Context context, ViewGroup parent) {

		// Starts invisible with empty text. showEmptyView reveals it once data exists, and
		// updateRightButton sets its label.
		rightView = TitleBarUtils.getRightTextView(context, "");
		rightView.setVisibility(View.INVISIBLE);
		rightView.setTextColor(getResources().getColor(R.color.flash_chat_search_text_bg));
		rightView.setTextSize(15);

		rightView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any text other than the select-all label, including the initial empty text,
				// takes the deselect branch.
				if ("全部选中".equals(rightView.getText())){
					rightView.setText("取消全选");
					updateAllCheckStatus(true);
					OpLog.For("Zr").lp("Da").rp("Cc").submit();
				}else {
					rightView.setText("全部选中");
					updateAllCheckStatus(false);
					OpLog.For("Zr").lp("Da").rp("Cb").submit();
				}
			}
		});

		return rightView;
	}

	/**
	 * Sets every item's flag, then notifies the adapter so setView rebinds each checkbox's state
	 * and visibility.
	 */
	private void updateAllCheckStatus(boolean isChecked){
		for (RecommendHotPeopleInfo info : mRecommendHotPeopleList){
			info.isChecked = isChecked;
		}
		mAdapter.notifyDataSetChanged();
	}

	private void showDialog() {
		// fromType 3 gets the new-task quit dialog; every other value gets the register quit
		// dialog.
		if (fromType == 3) {
			showQuiteNewTaskDialog();
			return;
		}
		showQuitRegisterDialog();
	}

	/**
	 * Holds a page view, its people list, label info and adapter. setProgressBarVisiable shows
	 * either the page's list view or its progress bar, never both.
	 */
	class DataHolder {
		View pagerView;
		ArrayList<RecommendHotPeopleInfo> list;
		RecommendHotPeopleLabelInfo labelInfo;
		TextView labelTV;

		RecommendHotPeopleListAdapter listAdapter;

		public void setProgressBarVisiable(boolean showProgressBarFlag) {
			pagerView.findViewById(R.id.loginb_add_hot_people_listview).setVisibility(showProgressBarFlag ? View.INVISIBLE : View.VISIBLE);
			pagerView.findViewById(R.id.loginb_add_hot_people_progressbar).setVisibility(showProgressBarFlag ? View.VISIBLE : View.INVISIBLE);
		}

	}

	/**
	 * Lays out three cells per row with computed widths and margins instead of the fixed
	 * mContainerLp. Its toggle listener updates only the item and checkbox.
	 */
	public class RecommendHotPeopleListAdapter extends CommendRecommendFriendAdapter {

		int everyWidth = 0;
		int containerWidth;
		public RecommendHotPeopleListAdapter(Context context, LayoutInflater layoutInflater)
		{
			super(context, layoutInflater);
		}

		@Override
		public void setViewNothing(RecommendHolder holder, int i) {
			holder.mContainer[i].setLayoutParams(getContainerLayoutParams(holder, i));
			holder.mHead[i].setImageBitmap(null);
			holder.mContainer[i].setVisibility(View.INVISIBLE);
			holder.mContainer[i].setOnClickListener(null);
		}

		@Override
		public void setView(RecommendHolder holder, int i, final Object obj, View view){
			RecommendHotPeopleInfo info	= (RecommendHotPeopleInfo) obj;
			holder.mContainer[i].setVisibility(View.VISIBLE);
			view.setBackgroundColor(RegisterAddHotPeopleNew.this.getResources().getColor(R.color.transparent));
			holder.mContainer[i].setLayoutParams(getContainerLayoutParams(holder, i));
			holder.mHead[i].loadImage(info.headUrl, headLoadOptions, null);
			holder.mHead[i].setCornerRadius(Methods.computePixelsWithDensity(60));
			holder.mName[i].setText(info.name);
			holder.mDescription[i].setText(info.popular_info);
			holder.mCheckBox[i].setChecked(info.isChecked);
			holder.mContainer[i].setOnClickListener(getClickListener(info, holder.mCheckBox[i]));
		}

		private LinearLayout.LayoutParams getContainerLayoutParams(RecommendHolder holder,int i) {
			// The spacing unit and cell width are computed once, from the first cell measured, and
			// then cached for the adapter's lifetime.
			if (everyWidth == 0) {
				everyWidth = initEveryWidth(holder, i);
				// Window width is split into 10 spacing units of margin plus three cells. With a
				// 1080px window and a 300px measured cell, everyWidth = (int)(180 / 28f + 0.5) = 6
				// and containerWidth = (1080 - 60) / 3 = 340. Margins 30 + 30 + 3 × 340 then fill
				// 1080.
				containerWidth = (getWindowWidth() - everyWidth * 10) / 3;
			}

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 17);
			lp.width = containerWidth;
			// Only the outer cells get the 5-unit side margins; every cell gets a 3-unit top
			// margin.
			switch (i) {
				case 0:
					lp.setMargins(everyWidth * 5, everyWidth * 3, everyWidth * 0, 0);
					break;
				case 1:
					lp.setMargins(everyWidth * 0, everyWidth * 3, everyWidth * 0, 0);
					break;
				case 2:
					lp.setMargins(everyWidth * 0, everyWidth * 3, everyWidth * 5, 0);
					break;
			}
			return lp;
		}

		private int initEveryWidth(RecommendHolder holder, int i) {
			int screenWidth = getWindowWidth();
			// UNSPECIFIED specs let the cell report its natural content width, unconstrained by
			// the parent.
			int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			holder.mContainer[i].measure(widthSpec, heightSpec);
			int measuredWidth = holder.mContainer[i].getMeasuredWidth();
			// remaining width split into 28 equal gaps, rounded
			return (int)((screenWidth - measuredWidth*3) / 28f + 0.5f);
		}

		/**
		 * This inner listener shadows the fragment's own getClickListener. It leaves checkbox
		 * visibility and the right text unchanged.
		 */
		private View.OnClickListener getClickListener(final RecommendHotPeopleInfo friendRecommendInfo, final CheckBox checkBox) {
			return  new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(friendRecommendInfo.isChecked) {
						friendRecommendInfo.isChecked = false;
						checkBox.setChecked(false);
					}else {
						friendRecommendInfo.isChecked = true;
						checkBox.setChecked(true);
					}
				}
			};
		}
	}

	/**
	 * Pixel width of the default display, read through the activity's WindowManager.
	 */
	private int getWindowWidth() {
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getWidth();
	}

	public class RecommendContactFriendsAdapter extends CommendRecommendFriendAdapter {
		public RecommendContactFriendsAdapter(Context context, LayoutInflater layoutInflater) {
			super(context, layoutInflater);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A NullPointerException from the base getView is logged and triggers a data refresh.
			// A blank View is returned so the list can keep drawing.
			try {
				return super.getView(position, convertView, parent);
			} catch (NullPointerException e) {
				e.printStackTrace();
				notifyDataSetChanged();
				return new View(parent.getContext());
			}
		}

		@Override
		public void setView(RecommendHolder holder, int i, final Object obj, View view){
			// The same toggle is attached to the container, head, name and description, so a tap
			// anywhere in the cell flips selection. The checkbox is shown only while checked.
			holder.mCheckBox[i].setButtonDrawable(R.drawable.login_add_friend_selected);
			RecommendHotPeopleInfo info	= (RecommendHotPeopleInfo) obj;
			holder.mContainer[i].setVisibility(View.VISIBLE);
			holder.mContainer[i].setLayoutParams(mContainerLp);
			holder.mHead[i].loadImage(info.headUrl, headLoadOptions, null);
			holder.mHead[i].setCornerRadius(Methods.computePixelsWithDensity(44));
			holder.mName[i].setText(info.name);
			holder.mDescription[i].setText(info.popular_info);
			holder.mCheckBox[i].setChecked(info.isChecked);
			holder.mCheckBox[i].setVisibility(info.isChecked ? View.VISIBLE : View.GONE);
			holder.mContainer[i].setOnClickListener(getClickListener(info, holder.mCheckBox[i]));
			holder.mHead[i].setOnClickListener(getClickListener(info, holder.mCheckBox[i]));
			holder.mName[i].setOnClickListener(getClickListener(info, holder.mCheckBox[i]));
			holder.mDescription[i].setOnClickListener(getClickListener(info, holder.mCheckBox[i]));
		}

		@Override
		public void setViewNothing(RecommendHolder holder, int i) {
			holder.mHead[i].setImageBitmap(null);
			holder.mContainer[i].setLayoutParams(mContainerLp);
			holder.mContainer[i].setVisibility(View.INVISIBLE);
			holder.mContainer[i].setOnClickListener(null);
		}
	}
}
