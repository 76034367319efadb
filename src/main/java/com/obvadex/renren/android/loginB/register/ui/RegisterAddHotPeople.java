/*
 * Shows a paged screen of recommended people grouped by label, lets the user tick whom to follow,
 * and sends every ticked uid in one batch request. The static show stores the label JSON and a
 * fromType in static fields before opening the fragment, and getContentView then runs
 * initLabelData, initViews, initData and setListener in that order. Each label gets a DataHolder
 * tying its tab TextView, pager page, list adapter and row list together, and each per-label
 * network response refills its holder on the UI thread. With no labels a no-data layout appears,
 * and tapping its image refetches labels and reruns the same setup steps.
 */
package com.obvadex.renren.android.loginB.register.ui;

import android.content.Context;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.loginB.model.RecommendHotPeopleInfo;
import com.obvadex.renren.android.loginB.model.RecommendHotPeopleLabelInfo;
import com.obvadex.renren.android.loginB.register.adapter.CommendRecommendFriendAdapter;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

public class RegisterAddHotPeople extends BaseRegisterFragment implements View.OnClickListener {

	private ViewGroup mRootView;
	private ViewPager mViewPager;
	private ArrayList<RecommendHotPeopleLabelInfo> mHotPeopleLabels = null;
	private ViewGroup mLabelViewGroup;

	/**
	 * Set from the parsed label count, then clamped to LABEL_LIMIT in initData;
	 * getEverySeparatedWidth reads it, so the clamp must happen before the tab spacing is
	 * computed.
	 */
	private static int LABEL_REAL_COUNT ;
	public static final int LABEL_LIMIT = 4;
	private List<DataHolder> dataList = null;
	private PagerAdapter mPagerAdapter = null;
	private static JsonValue labelJson;
	private static int fromType;

	/**
	 * The statics must be assigned before the fragment opens because getContentView reads them; a
	 * later call overwrites both values for any instance that builds its view afterwards.
	 */
	public static void show(Context context , JsonValue labelJson,int fromType) {
		RegisterAddHotPeople.labelJson = labelJson;
		RegisterAddHotPeople.fromType = fromType;
		TerminalIAcitvity.show(context, RegisterAddHotPeople.class, null);
	}

	@Override
	protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = (ViewGroup) inflater.inflate(R.layout.loginb_register_add_hot_people, null);
		setTitle("关注红人");
		initLabelData(labelJson);
		initViews();
		initData();
		setListener();
		return mRootView;
	}

	private void initLabelData(JsonValue labelJson) {
		mHotPeopleLabels = new ArrayList<RecommendHotPeopleLabelInfo>();
		// Assumes the value is a JsonObject; when Methods.noError accepts it, tag_list is parsed,
		// otherwise the count of zero makes initData show the no-data layout.
		JsonObject object = (JsonObject) labelJson;
		if (Methods.noError(null, object)) {
			JsonArray mRecommendArray = object.getJsonArray("tag_list");
			mHotPeopleLabels.addAll(RecommendHotPeopleLabelInfo.parseData(mRecommendArray));
			LABEL_REAL_COUNT = mHotPeopleLabels.size();
		}else{
			LABEL_REAL_COUNT = 0;
		}
	}

	private void initData() {
		dataList = new ArrayList<RegisterAddHotPeople.DataHolder>();
		List<View> pagerViewList = new ArrayList<View>();
		if(LABEL_REAL_COUNT==0){
			mViewPager.setVisibility(View.INVISIBLE);
			mLabelViewGroup.setVisibility(View.INVISIBLE);
			mRootView.findViewById(R.id.login_b_add_hot_people_next_btn).setVisibility(View.INVISIBLE);
			mRootView.findViewById(R.id.loginb_add_hot_people_nodata_layout).setVisibility(View.VISIBLE);
			return ;
		}else{
			mViewPager.setVisibility(View.VISIBLE);
			mLabelViewGroup.setVisibility(View.VISIBLE);
			mRootView.findViewById(R.id.login_b_add_hot_people_next_btn).setVisibility(View.VISIBLE);
			mRootView.findViewById(R.id.loginb_add_hot_people_nodata_layout).setVisibility(View.INVISIBLE);
		}
		// Clears old tabs so a rerun after getLabelListFromServer does not append a second set of
		// labels.
		if(mLabelViewGroup.getChildCount()!=0){
			mLabelViewGroup.removeAllViews();
		}
		// For example, 6 parsed labels give 4 tabs and 4 pages; labels past index 3 are ignored.
		LABEL_REAL_COUNT = LABEL_REAL_COUNT > LABEL_LIMIT ? LABEL_LIMIT : LABEL_REAL_COUNT;
		for (int i = 0; i < LABEL_REAL_COUNT; i++) {
			DataHolder holder = new DataHolder();
			holder.labelTV = new TextView(getActivity());
			
			holder.labelTV.setText(mHotPeopleLabels.get(i).labelName);
			holder.labelTV.setTextColor(getResources().getColor(R.color.common_cell_text_default));
			
			// Fixed 130 by 66 pixel tabs with weight 17; the 130 here must match the width assumed
			// in getEverySeparatedWidth.
			LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
					130, 
					66,
					17);
			holder.labelTV.setLayoutParams(labelParams);
			holder.labelTV.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_btn_white_selector));
			// Only tabs before the last get a right margin, so the gap sits between labels. With a
			// 720 pixel window and 4 tabs the gap is (720 - 4*130) / 5 = 40, computed once and
			// reused through everySeparatedWidth.
			if(i < LABEL_REAL_COUNT-1){
				labelParams.rightMargin = (everySeparatedWidth==0)?getEverySeparatedWidth():everySeparatedWidth;
				holder.labelTV.setLayoutParams(labelParams);
			}
			holder.labelTV.setGravity(Gravity.CENTER);
			mLabelViewGroup.addView(holder.labelTV);
			
			holder.pagerView = getActivity().getLayoutInflater().inflate(R.layout.loginb_add_hot_people_viewpager_item, null);
			pagerViewList.add(holder.pagerView);
			holder.listAdapter = new RecommendHotPeopleListAdapter(getActivity(), getActivity().getLayoutInflater());
			ScrollOverListView listView = (ScrollOverListView) holder.pagerView.findViewById(R.id.loginb_add_hot_people_listview);
			holder.list = new ArrayList<RecommendHotPeopleInfo>();
			// The page shows its progress bar until getHotPeopleListByLabel answers for this
			// label.
			holder.setProgressBarVisiable(true);
			holder.listAdapter.setRowCount(ROW_COUNT);
			holder.listAdapter.setData(holder.list);
			listView.setAdapter(holder.listAdapter);
			listView.setRefreshable(false);
			holder.labelInfo = mHotPeopleLabels.get(i);
			// Each label fires its own request, so pages can fill in any order.
			getHotPeopleListByLabel(holder);
			dataList.add(holder);
		}
		// Highlights the first tab to match page 0 selected just below; later highlighting is done
		// by refreshBannerIndexView.
		dataList.get(0).labelTV.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_btn_gold_normal));
		mPagerAdapter = new TheViewpagerAdapter(pagerViewList);
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setCurrentItem(0);
		// With at most LABEL_LIMIT pages, a limit of 4 keeps every page attached, so the adapter
		// never has to remove one.
		mViewPager.setOffscreenPageLimit(4);
	}
	
	@Override
	public void onEnterAnimationEnd(Animation animation) {
		super.onEnterAnimationEnd(animation);
	}

	private void setListener() {
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				refreshBannerIndexView(position);

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

		});
		// Copying i into a final local gives each tab listener its own page index.
		for (int i = 0; i < dataList.size(); i++) {
			final int position = i;
			dataList.get(i).labelTV.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(position);
				}
			});
		}

		mRootView.findViewById(R.id.loginb_add_hot_people_nodata_iv).setOnClickListener(this);
		mRootView.findViewById(R.id.login_b_add_hot_people_next_btn).setOnClickListener(this);
		mRootView.findViewById(R.id.login_b_add_hot_people_next_btn_).setOnClickListener(this);//底部下一步组件
		mRootView.findViewById(R.id.new_task_add_friend_goto_contact_tv).setOnClickListener(this);//去导入通讯录按钮
	}

	private void initViews() {
		// Only fromType 3 shows the contact import link; the same value picks the quit dialog in
		// showDialog.
		mRootView.findViewById(R.id.new_task_add_friend_goto_contact_tv).setVisibility(fromType == 3?View.VISIBLE:View.GONE);
		mViewPager = (ViewPager) mRootView.findViewById(R.id.loginb_register_add_hot_people_viewPager);
		mLabelViewGroup = (ViewGroup) mRootView.findViewById(R.id.loginb_register_add_hot_people_viewGroup);
	}

	/**
	 * The response touches views and the static labelJson, so the whole setup rerun happens on the
	 * UI thread.
	 */
	private void getLabelListFromServer() {
		ServiceProvider.getRecommendHotPeopleLabel(new INetResponse() {
			@Override
			public void response(INetRequest request, final JsonValue obj) {
				Methods.logInfo("morrow", obj.toJsonString());
				RegisterAddHotPeople.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						labelJson = obj ;
						initLabelData(labelJson);
						initData();
						setListener();
					}
				});
			}
		}, 4);
	}

	/**
	 * On success, holder.list is replaced with the parsed list on the UI thread; modifiedRelations
	 * reads that field, so until then this label contributes nothing to the follow request.
	 */
	private void getHotPeopleListByLabel(final DataHolder holder) {
		ServiceProvider.getRecommendHotPeopleListWithLabel(new INetResponse() {
			@Override
			public void response(INetRequest request, JsonValue response) {
				JsonObject object = (JsonObject) response;
				Methods.logInfo("morrow", object.toJsonString());
				// On an error response the progress bar is hidden on the UI thread, so that page
				// shows its empty list.
				if (Methods.noError(request, object)) {
					final ArrayList<RecommendHotPeopleInfo> tempList = RecommendHotPeopleInfo
							.parseData(object.getJsonArray("populars"));
					// the first row is checked by default
					for (int i = 0; i < tempList.size(); i++) {
						RecommendHotPeopleInfo info = tempList.get(i);
						info.isChecked = (i < ROW_COUNT);
					}
					RegisterAddHotPeople.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							holder.list = tempList;
							holder.setProgressBarVisiable(false);
							holder.listAdapter.setData(tempList);
							holder.listAdapter.notifyDataSetInvalidated();
						}
					});
				} else {
					RegisterAddHotPeople.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							holder.setProgressBarVisiable(false);
						}
					});
				}
			}
		}, holder.labelInfo.labelName, 6);
	}

	/**
	 * The bound check skips positions without a tab; every tab is reset to white before the
	 * selected one turns gold, so exactly one stays highlighted.
	 */
	private void refreshBannerIndexView(int position) {
		if (mLabelViewGroup != null && mLabelViewGroup.getChildCount()>position){
			for(int i = 0 ; i<mLabelViewGroup.getChildCount() ; i++){
				((TextView) mLabelViewGroup.getChildAt(i)).setBackgroundDrawable(getResources().getDrawable(R.drawable.common_btn_white_selector));
			}
			((TextView) mLabelViewGroup.getChildAt(position)).setBackgroundDrawable(getResources().getDrawable(R.drawable.common_btn_gold_normal));
			
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loginb_add_hot_people_nodata_iv: {
			getLabelListFromServer();
			break;
		}
		// Both next buttons act the same: follow the ticked people, log the click, then call
		// gotoDestop.
		case R.id.login_b_add_hot_people_next_btn_:
		case R.id.login_b_add_hot_people_next_btn: {
			modifiedRelations();
			OpLog.For("Zh").lp("Ra").submit();
			gotoDestop();
			break;
		}
		case R.id.new_task_add_friend_goto_contact_tv: {
			OpLog.For("Zm").lp("Cc").submit();
			NoviceTaskAddFriend.show(getActivity());
			break;
		}
		default:
			break;
		}
	}

	private class TheViewpagerAdapter extends PagerAdapter {
		private List<View> viewList = null;

		public TheViewpagerAdapter(List<View> viewList) {
			super();
			this.viewList = viewList;
		}

		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Pages are reused views from viewList, so a page still attached to an earlier parent is
		 * detached first; Android throws IllegalStateException when adding a view that already has
		 * a parent.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View theView = viewList.get(position);
			ViewParent vp = theView.getParent();
			if (vp != null) {
				ViewGroup parent = (ViewGroup) vp;
				parent.removeView(theView);
			}
			container.addView(theView);
			return theView;
		}

	}

	/**
	 * Walks every label's current list and joins the uids of checked entries with commas. For
	 * example, ticked uids 11 and 42 build "11,42," and the substring drops the trailing comma to
	 * send "11,42". Nothing is sent when nothing is ticked, and the response is ignored.
	 */
	private void modifiedRelations() {
		StringBuilder followListBuilder = new StringBuilder();
		for (int i = 0; i < dataList.size(); i++) {
			ArrayList<RecommendHotPeopleInfo> list = dataList.get(i).list;
			for (RecommendHotPeopleInfo info : list) {
				if (info.isChecked) {
					followListBuilder.append(info.uid + ",");
				}
			}
		}
		Log.d("Alder", "modifiedRelations = "+followListBuilder.toString());
		if (followListBuilder.length() > 0) {
			ServiceProvider.modifyRelationBatch(false, followListBuilder.substring(0, followListBuilder.length() - 1), new INetResponse() {
				@Override
				public void response(INetRequest request, JsonValue jsonValue) {

				}
			});
		}
	}

	/**
	 * One per shown label; the adapter's click listener flips isChecked on the entries in list,
	 * which modifiedRelations later reads.
	 */
	class DataHolder {
		View pagerView;
		ArrayList<RecommendHotPeopleInfo> list;
		RecommendHotPeopleListAdapter listAdapter;
		RecommendHotPeopleLabelInfo labelInfo;
		TextView labelTV;

		/**
		 * Exactly one of list and progress bar is visible; INVISIBLE keeps the page layout stable
		 * while switching.
		 */
		public void setProgressBarVisiable(boolean isVisiable) {
			pagerView.findViewById(R.id.loginb_add_hot_people_listview).setVisibility(isVisiable ? View.INVISIBLE : View.VISIBLE);
			pagerView.findViewById(R.id.loginb_add_hot_people_progressbar).setVisibility(isVisiable ? View.VISIBLE : View.INVISIBLE);
		}
	}

	private static final int ROW_COUNT = 3;

	/**
	 * Fills each row slot by slot; position indexes the holder's per-slot arrays, and the margin
	 * switch handles slots 0 to 2 to match ROW_COUNT.
	 */
	public class RecommendHotPeopleListAdapter extends CommendRecommendFriendAdapter {

		int everyWidth;
		int containerWidth;

		public RecommendHotPeopleListAdapter(Context context, LayoutInflater inflater) {
			super(context, inflater);
		}

		@Override
		public void setView(RecommendHolder holder, int position, Object object, View convertView) {
			RecommendHotPeopleInfo info = (RecommendHotPeopleInfo) object;
			holder.mContainer[position].setVisibility(View.VISIBLE);
			convertView.setBackgroundColor(RegisterAddHotPeople.this.getResources().getColor(R.color.transparent));
			holder.mContainer[position].setLayoutParams(getContainerLayoutParams(holder, position));
			// The corner radius is computed from density, so it scales with the screen.
			holder.mHead[position].loadImage(info.headUrl, headLoadOptions, null);
			holder.mHead[position].setCornerRadius(Methods.computePixelsWithDensity(56 + 4));
			holder.mName[position].setText(info.name);
			holder.mDescription[position].setText(info.popular_info);
			holder.mCheckBox[position].setChecked(info.isChecked);
			holder.mContainer[position].setOnClickListener(
					getClickListener(info, holder.mCheckBox[position]));
		}

		/**
		 * Sizes are computed once from the first measured slot and cached in everyWidth and
		 * containerWidth. With a 720 pixel window and a 200 pixel slot, everyWidth is 4 and
		 * containerWidth is (720 - 40) / 3 = 226; slot 0 gets a 20 pixel left margin, slot 2 a 20
		 * pixel right margin, and every slot a 12 pixel top margin.
		 */
		private LinearLayout.LayoutParams getContainerLayoutParams(RecommendHolder holder, int position) {
			if (everyWidth == 0) {
				everyWidth = initEveryWidth(holder, position);
				containerWidth = (getWindowWidth() - everyWidth * 10) / 3;
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					17);
			params.width = containerWidth;
			switch (position) {
				case 0:
					params.setMargins(everyWidth * 5, everyWidth * 3, everyWidth * 0,
							0);
					break;
				case 1:
					params.setMargins(everyWidth * 0, everyWidth * 3, everyWidth * 0,
							0);
					break;
				case 2:
					params.setMargins(everyWidth * 0, everyWidth * 3, everyWidth * 5,
							0);
					break;
			}
			return params;
		}

		private int initEveryWidth(RecommendHolder holder, int position) {
			int windowWidth = getWindowWidth();
			int widthSpec = View.MeasureSpec
					.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			holder.mContainer[position].measure(widthSpec, heightSpec);
			int containerWidth = holder.mContainer[position].getMeasuredWidth();
			// Splits the space left after three natural-width slots into 28 units; adding 0.5
			// before the int cast rounds to the nearest whole pixel for non-negative values.
			return (int) ((windowWidth - containerWidth * 3) / 28f + 0.5f);
		}

		/**
		 * Flips both the model flag and the checkbox, so the choice survives row rebinding,
		 * because setView reads info.isChecked.
		 */
		private View.OnClickListener getClickListener(final RecommendHotPeopleInfo item, final CheckBox check) {
			return new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (item.isChecked) {
						item.isChecked = false;
						check.setChecked(false);
					} else {
						item.isChecked = true;
						check.setChecked(true);
					}
				}
			};
		}

		/**
		 * Empty slots still get the shared layout params so filled slots keep their alignment;
		 * INVISIBLE keeps the space, and clearing the listener stops a recycled slot from toggling
		 * an earlier item.
		 */
		@Override
		public void setViewNothing(RecommendHolder holder, int position) {
			holder.mContainer[position].setLayoutParams(getContainerLayoutParams(holder, position));
			holder.mHead[position].setImageBitmap(null);
			holder.mContainer[position].setVisibility(View.INVISIBLE);
			holder.mContainer[position].setOnClickListener(null);
		}
	}

	/**
	 * Zero means not yet computed; once set, the value is reused for the fragment instance even if
	 * initData runs again with a different label count.
	 */
	int everySeparatedWidth = 0;
	
	private int getEverySeparatedWidth(){
		// Splits the width left after the fixed 130 pixel tabs into LABEL_REAL_COUNT + 1 equal
		// gaps.
		everySeparatedWidth = (getWindowWidth()-LABEL_REAL_COUNT*130)/(LABEL_REAL_COUNT+1);
		return everySeparatedWidth ;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The dialog is shown, and the key is still passed on to the superclass, whose result is
		// returned.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showDialog();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void showDialog() {
		if(fromType==3){
			showQuiteNewTaskDialog();
		}else{
			showQuitRegisterDialog();
		}
	}
	
	@Override
	public View getLeftView(Context context, ViewGroup container) {
		View view = TitleBarUtils.getLeftBackView(context);
		view.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		        showDialog();
		    }
		});
		return view;
	}

	/**
	 * Full display width in pixels, shared by the tab spacing and the row slot sizing.
	 */
	private int getWindowWidth() {
		return ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getWidth();

	}
}
