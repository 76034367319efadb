/*
 * Shows the current user's received secret gifts in a list, with the received secret star value in
 * the title bar. onCreateView builds the views, shows a progress bar and starts two independent
 * requests keyed by Variables.user_id: one for the gift list and one for the star value. Gift
 * responses are parsed into ReceiveGiftModel objects on the UI thread and passed to the adapter.
 * They are also paired into this fragment's own dataList, so a tapped row and column map back to
 * the gift shown in the details dialog. Depending on the result, the list, the empty view or the
 * network error view is shown.
 */
package com.obvadex.renren.android.profile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.ListViewScrollListener;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponseWrapper;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人信息 收到的秘密礼物
 */
public class ProfileReceivePrivateGiftFragment extends BaseFragment implements
		ScrollOverListView.OnPullDownListener {

	//Fragment根视图
	private ViewGroup mRootView;
	//收到的礼物列表
	private ScrollOverListView mGiftListView;
	//当收到礼物列表为空时提示显示的部分
	private LinearLayout mEmptyView;
	//礼物列表的Adapter
	private ProfileReceivePrivateGiftAdapter mAdapter;
	//正常情况下初始化请求所得到的礼物列表
	private List<ReceiveGiftModel> mGiftList = new ArrayList<ReceiveGiftModel>();
	//按两列进行组装得到的数据
	private List<List<ReceiveGiftModel>> dataList = new ArrayList<List<ReceiveGiftModel>>();
	//头部的inflater实例
	private LayoutInflater mInflater;
	//收到的秘密星光值
	private long privateStar = 0;
	//标题栏中显示的当前用户所收到的秘密星光值
	private TextView mStarValue;
	//在网络请求失败的情况下，处理错误信息提示的类
	private EmptyErrorView mEmptyUtil;

	@Override
	protected View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		mRootView = (ViewGroup) inflater.inflate(R.layout.profile_receive_private_gift_layout, null);
		
		// Kept so getMiddleView can inflate the title view with it.
		mInflater = inflater;
		
		initView();
		
		initEmptyView();
		
		// The progress bar is set up before the requests start because onFailed acts only while it
		// is initialised and showing.
		initProgressBar(mRootView);
		showProgressBar();
		getPrivateGiftList();
		getPrivateStar();

		return mRootView;
	}

	/**
	 * 完成礼物列表的初始化，并初始化其Adapter
	 */
	private void initView() {
		mGiftListView = (ScrollOverListView) mRootView.findViewById(R.id.gift_listView);
		// The list and the empty view both start hidden; the gift list response decides which one
		// appears.
		mGiftListView.setVisibility(View.GONE);
		mEmptyView = (LinearLayout) mRootView.findViewById(R.id.no_gift_view_layout);
		mEmptyView.setVisibility(View.GONE);
		mAdapter = new ProfileReceivePrivateGiftAdapter(getActivity());
		mAdapter.setClickListener(itemClickListener);
		ListViewScrollListener l = new ListViewScrollListener(mAdapter);
		mGiftListView.setOnScrollListener(l);
		mGiftListView.setAdapter(mAdapter);
		mGiftListView.setOnPullDownListener(this);
		// Pull-to-refresh is turned off, which matches the empty onRefresh and onMore.
		mGiftListView.setRefreshable(false);
	}

	/**
	 * 初始化数据为空或出错时的提示页面
	 */
	private void initEmptyView() {
		mEmptyUtil = new EmptyErrorView(getActivity(), mRootView, mGiftListView);
	}

	/**
	 * 得到收到的礼物列表
	 */
	private void getPrivateGiftList() {
		ServiceProvider.getPrivateGiftList(new INetResponseWrapper() {

			@Override
			public void onSuccess(INetRequest request, JsonObject response) {
				final JsonObject obj = response;
				// Parsing and all view and adapter updates run on the UI thread.
				getActivity().runOnUiThread(new Runnable(){
					@Override
					public void run() {
						if(obj.containsKey("getPrivateGiftListByToUserinfoList")){
							JsonArray giftListArray = obj.getJsonArray("getPrivateGiftListByToUserinfoList");
							if (giftListArray != null
									&& giftListArray.size() > 0) {
								for (int i = 0; i < giftListArray.size(); i++) {
									JsonObject giftListObject = (JsonObject) giftListArray.get(i);
									ReceiveGiftModel receiveGiftModel = new ReceiveGiftModel();
									// The numeric values read with getNum are narrowed to int for
									// the model fields.
									receiveGiftModel.giftCount = (int) giftListObject.getNum("giftCount");
									// A gift without privateGiftInfo keeps the model's default id,
									// name, price and URLs.
									if (giftListObject.containsKey("privateGiftInfo")) {
										JsonObject giftInfo = giftListObject.getJsonObject("privateGiftInfo");
										receiveGiftModel.giftId = (int) giftInfo.getNum("id");
										receiveGiftModel.giftName = giftInfo.getString("name");
										receiveGiftModel.picUrl = giftInfo.getString("picUrl");
										receiveGiftModel.price = (int) giftInfo.getNum("price");
										receiveGiftModel.playUrl = giftInfo.getString("playUrl");
										receiveGiftModel.giftTinyPicUrl = giftInfo.getString("giftTinyPicUrl");
										receiveGiftModel.androidActUrl = giftInfo.getString("androidActUrl");
									}
									// The whole sender array is kept in fromIdURLList, whose size
									// the view controller uses to decide how many heads to show.
									// Only the first three entries are copied into headURL1 to
									// headURL3 and their flags. The loop breaks early when there
									// are one or two entries, and the index checks skip any entry
									// past the third.
									if (giftListObject.containsKey("FromIdUrlVIPInfoList")) {
										receiveGiftModel.fromIdURLList = giftListObject.getJsonArray("FromIdUrlVIPInfoList");
										if (receiveGiftModel.fromIdURLList != null && receiveGiftModel.fromIdURLList.size() > 0) {
											for (int j = 0; j < receiveGiftModel.fromIdURLList.size(); j++) {
												JsonObject fromUrl = (JsonObject) receiveGiftModel.fromIdURLList.get(j);
												if (j == 0) {
													receiveGiftModel.headURL1 = fromUrl.getString("fromIdUrl");
													JsonObject json1 = fromUrl.getJsonObject("userRedAndVipInfoResponse");
													// star_icon_flag set to 1 is what makes the view
													// controller show the star icon for this sender.
													receiveGiftModel.liveStar1 = (int) json1.getNum("star_icon_flag");
													receiveGiftModel.isRedStar1 = (int) json1.getNum("red_host_flag");
													if(receiveGiftModel.fromIdURLList.size()==1){
														break;
													}
												}
												if (j == 1) {
													receiveGiftModel.headURL2 = fromUrl.getString("fromIdUrl");
													JsonObject json1 = fromUrl.getJsonObject("userRedAndVipInfoResponse");
													receiveGiftModel.liveStar2 = (int) json1.getNum("star_icon_flag");
													receiveGiftModel.isRedStar2 = (int) json1.getNum("red_host_flag");
													if(receiveGiftModel.fromIdURLList.size()==2){
														break;
													}
												}
												if (j == 2) {
													receiveGiftModel.headURL3 = fromUrl.getString("fromIdUrl");
													JsonObject json1 = fromUrl.getJsonObject("userRedAndVipInfoResponse");
													receiveGiftModel.liveStar3 = (int) json1.getNum("star_icon_flag");
													receiveGiftModel.isRedStar3 = (int) json1.getNum("red_host_flag");
												}
											}
										}
									}
									mGiftList.add(receiveGiftModel);
								}
								// The adapter copies these items into its own list and builds its
								// rows from that copy.
								mAdapter.setDataList(mGiftList);
							}//在请求得到结果为空的情况下也在此处转换，使dataList为空
							// The fragment pairs the gifts the same way the adapter does, so a
							// tapped row and column index the same gift here as on screen.
							dataList = convertDataList(mGiftList);
						}
						dismissProgressBar();
						// A non-empty list shows the list view, and an empty one shows the no-gift
						// view instead.
						if (mGiftList != null && mGiftList.size() > 0) {
							mGiftListView.setVisibility(View.VISIBLE);
							mEmptyView.setVisibility(View.GONE);
						} else {
							mGiftListView.setVisibility(View.GONE);
							mEmptyView.setVisibility(View.VISIBLE);
						}
					}
					
				});
			}

			@Override
			public void onFailed(INetRequest request, JsonValue response) {
				getActivity().runOnUiThread(new Runnable(){
					@Override
					public void run() {
						// This reacts only while the initial progress bar is still up. The list is
						// made visible and the adapter's netWorkError flag is set, which makes
						// getCount report no rows; then the error view is shown.
						if (isInitProgressBar() && isProgressBarShow()){
							dismissProgressBar();
							mAdapter.netWorkError = true;
							mGiftListView.setVisibility(View.VISIBLE);
							mEmptyUtil.showNetError();
						}
					}
				});
			}
		}, false, (int)Variables.user_id);
	}

	/**
	 * 得到收到的秘密星光值
	 */
	private void getPrivateStar() {
		// Runs independently of the gift list request. The star text is shown only when the
		// response has a star key; otherwise it stays hidden.
		ServiceProvider.getReceivedPrivateStar(new INetResponseWrapper() {

			@Override
			public void onSuccess(INetRequest request, JsonObject response) {
				if (response.containsKey("star")) {
					// The value is read on the callback thread, and only the text update is posted
					// to the UI thread.
					privateStar = response.getNum("star");
					getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							mStarValue.setVisibility(View.VISIBLE);
							mStarValue.setText("秘密星光值 "+privateStar);
						}

					});

				}
			}
		}, false, (int) Variables.user_id);
	}

	/**
	 * 初始化MiddleView，秘密星光值在请求成功之前处于隐藏状态
	 */
	@Override
	public View getMiddleView(Context context, ViewGroup container) {
		LinearLayout titleView = (LinearLayout) mInflater.inflate(
				R.layout.profile_receive_gift_middle_title, null);
		mStarValue = (TextView) titleView.findViewById(R.id.my_star_value_text);
		mStarValue.setVisibility(View.GONE);
		return titleView;
	}

	/**
	 * 左侧回退按钮，替换图片并在点击时返回上一页
	 */
	@Override
	public View getLeftView(Context context, ViewGroup container) {
		ImageView backButton = TitleBarUtils.getLeftBackView(getActivity());
		// Swaps the default back icon for the gift cabinet's own icon.
		backButton.setImageResource(R.drawable.cabinet_back_icon);
		backButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				getActivity().popFragment();
			}});
		return backButton;
		
	}
	
	//下拉刷新和上拉加载更多不做处理
	@Override
	public void onRefresh() {

	}

	@Override
	public void onMore() {

	}
	
	/**
	 * 点击Item的回调方法，展示礼物详情
	 */
	private ProfileReceivePrivateGiftAdapter.OnItemClickListener itemClickListener = new ProfileReceivePrivateGiftAdapter.OnItemClickListener() {

		@Override
		public void onClick(final int row, final int column) {
			super.onClick(row, column);
			
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// row and column come from the adapter's click listener and are looked up in
					// the fragment's pairing, which is built the same way as the adapter's rows.
					ReceiveGiftModel giftModel = dataList.get(row).get(column);
						Dialog dialog = new AlertDialog.Builder(
								getActivity()).create();
						ProfileGiftDetailsView giftDetailView = new ProfileGiftDetailsView(
								getActivity(), giftModel);
						// The dialog is shown before its window is changed. The background is set
						// to color 0, which is transparent, so only the detail view is drawn.
						dialog.show();
						if (dialog != null) {
							giftDetailView.setDialog(dialog);
						}
						dialog.getWindow().setBackgroundDrawable(
								new ColorDrawable(0));
						dialog.getWindow().setContentView(
								giftDetailView.mRootView);
				}});
		}//end of onClick......
	};//end of itemClickListener.......

	/**
	 * 逻辑处理的入口，把一维的列表数据进行处理转换为二维数据
	 * @param list
	 * @return List<List<ReceiveGiftModel>>
	 */
	private List<List<ReceiveGiftModel>> convertDataList(List<ReceiveGiftModel> list) {
		// Clears and refills the shared dataList in place, then returns that same list. It steps
		// through the gifts by two, so 3 gifts give rows [0,1] and [2].
		if (dataList != null) {
			dataList.clear();
		}
		int dataLength = list.size();
		if (list != null) {
			for (int i = 0; i < dataLength; i += 2) {
				List<ReceiveGiftModel> lists = new ArrayList<ReceiveGiftModel>();
				lists.add(list.get(i));
				if ((i + 1) < dataLength) {
					lists.add(list.get(i + 1));
				}
				dataList.add(lists);
			}
		}
		return dataList;
	}
}
