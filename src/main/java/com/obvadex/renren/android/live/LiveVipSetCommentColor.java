/*
 * Shows a horizontal picker of comment colours, either in a PopupWindow above the given button or
 * as a view added into a FrameLayout, and lets a member change their comment colour. Each show
 * call inflates a new layout and builds a new PopupWindow. The colour list is fetched from the
 * server only while the cached list is missing or empty. The starting colour is the model's colour
 * when liveVipState is 1, otherwise white. A member's pick updates the list at once and is then
 * sent to the server; the reply either stores it in the shared audience model or rolls it back.
 * Non-members get a membership dialog instead.
 */
package com.obvadex.renren.android.live;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.friends.at.view.AdapterView;
import com.obvadex.renren.android.friends.at.view.HListView;
import com.obvadex.renren.android.live.model.LiveRoomAudienceModel;
import com.obvadex.renren.android.live.vip.LiveVipService;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;

public class LiveVipSetCommentColor implements AdapterView.OnItemClickListener {

	/**
	 * Container used by showVipColorSetWindow and dismissColorSet; it stays null if only
	 * showPopupWindow has been called.
	 */
	private FrameLayout parent;

	private Context mContext;
	private View mChangeColorBtn;
	/**
	 * Colour strings kept across show calls; once filled, later shows reuse them instead of asking
	 * the server again.
	 */
	private ArrayList<String> mCommentColorList;
	private String vip_current_color; //当前评论颜色
	/**
	 * initData and onItemClick treat 1 as member and 0 or 2 as non-member.
	 */
	private int liveVipState = 0; //vip当前状态
	//获取用户信息
	public LiveRoomAudienceModel masterInfoModel;

	private PopupWindow mPopupWindow;
	private View mPopupLayout;
	private HListView CommentColorListView;
	private LiveCommentColorAdapter mLiveCommentColorAdapter;
	private RenrenConceptDialog showNoVIPDialog;

	/**
	 * Set to true only by showVipColorSetWindow and cleared by the posted removal in
	 * dismissColorSet; the PopupWindow path never changes it.
	 */
	boolean showFlag = false ;

	public void showPopupWindow(View view,LiveRoomAudienceModel joinRoomInfoModel) {
		if (view == null) {
			return;
		}
		this.mChangeColorBtn = view;
		mContext = view.getContext();
		this.masterInfoModel = joinRoomInfoModel;

		// initView must run first, because initData wraps mPopupLayout in the PopupWindow and may
		// set an adapter on the list view.
		initView();
		initData(joinRoomInfoModel);

		/**
		 * Y轴 = view的Y轴 - 弹框高度的2/3
		 */
		int offsetY = mChangeColorBtn.getTop();
		// Measuring with a very large AT_MOST bound makes the layout report its wrap-content
		// height before it is shown. The popup then sits two thirds of that height above the
		// button's top, 5 dp from the left; for example, top 600 and height 90 give y 540.
		int w = View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST);
		int h = View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST);
		mPopupLayout.measure(w, h);
		int height = mPopupLayout.getMeasuredHeight();
		mPopupWindow.showAtLocation(mChangeColorBtn, Gravity.NO_GRAVITY, Methods.computePixelsWithDensity(5),
				offsetY - height * 2 / 3);
	}


	public void showVipColorSetWindow(FrameLayout parent1, View view,LiveRoomAudienceModel joinRoomInfoModel) {
		if (view == null) {
			return;
		}
		this.mChangeColorBtn = view;
		mContext = view.getContext();
		this.masterInfoModel = joinRoomInfoModel;
		this.parent=parent1;

		initView();
		initData(joinRoomInfoModel);

		//在弹窗中获取Y的的位置
		int offsetY = mChangeColorBtn.getTop();
		int w = View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST);
		int h = View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST);
		mPopupLayout.measure(w, h);
		int height = mPopupLayout.getMeasuredHeight();

		mPopupLayout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.live_vip_enter_color_bg));
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// Places the layout five quarters of its measured height above the button's top; for
		// example, top 600 and height 80 give a margin of 500. The PopupWindow built by initData
		// is not shown on this path.
		layoutParams.topMargin = offsetY-height*5/4;
		layoutParams.leftMargin = Methods.computePixelsWithDensity(5);

		parent.addView(mPopupLayout, layoutParams);

		showFlag = true;

	}

	public boolean isShowing() {
		return showFlag;
	}

	private void initView() {
		mPopupLayout = LayoutInflater.from(mContext).inflate(R.layout.live_vip_comment_color_select, null);
		CommentColorListView = (HListView) mPopupLayout.findViewById(R.id.comment_color_list);
		CommentColorListView.setOnItemClickListener(this);
	}

	private void initData(LiveRoomAudienceModel model) {
		liveVipState = model.liveVipState;
		if (liveVipState == 1) {
			vip_current_color = model.liveVipCommentColor;
		} else {
			vip_current_color = "#FFFFFF";
		}
		mPopupWindow = new PopupWindow(mPopupLayout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.live_vip_enter_color_bg));


		// The adapter is built now only when colours are already cached; otherwise an empty list
		// is created, and the request callback fills it and sets the adapter.
		if (mCommentColorList != null && mCommentColorList.size() != 0) {
			mLiveCommentColorAdapter = new LiveCommentColorAdapter(Variables.getTopActivity(), mCommentColorList, vip_current_color);
			CommentColorListView.setAdapter(mLiveCommentColorAdapter);
		} else {
			mCommentColorList = new ArrayList<String>();
			getCommentColorListData(true);
		}
	}

	private void getCommentColorListData(final boolean isRefresh) {
		INetResponse response = new INetResponse() {
			@Override
			public void response(INetRequest request, JsonValue response) {
				// Appends the string form of each entry to the shared list. The adapter is then
				// rebuilt on the top activity's UI thread, because the callback may run on another
				// thread.
				if (response instanceof JsonObject) {
					JsonObject jsonObject = (JsonObject) response;
					if (Methods.noError(request, jsonObject)) {
						JsonArray list = jsonObject.getJsonArray("commentColorList");
						if (list != null && list.size() > 0) {
							int size = list.size();
							for (int i = 0; i < size; i++) {
								String color = String.valueOf(list.get(i));
								mCommentColorList.add(color);
							}
						}

						if (isRefresh) {
							Variables.getTopActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									mLiveCommentColorAdapter = new LiveCommentColorAdapter(Variables.getTopActivity(), mCommentColorList, vip_current_color);
									CommentColorListView.setAdapter(mLiveCommentColorAdapter);
									mPopupLayout.invalidate();
								}
							});
						}
					}
				}
			}
		};
		ServiceProvider.getLiveVipCommentColorList(response, false);
	}

	/**
	 * The list already shows newColor when this request is sent. Success stores it in
	 * masterInfoModel so later rollbacks keep it. A false result or an error reply restores the
	 * model's last confirmed colour, and only network errors show a message.
	 */
	private void setCommentColorRequest(final String newColor) {
		INetResponse response = new INetResponse() {
			@Override
			public void response(INetRequest request, JsonValue response) {
				final JsonObject data = (JsonObject) response;
				if (Methods.noError(request, data)) {
					final boolean result = data.getBool("result");
					Variables.getTopActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (result) {
								Methods.showToast("设置成功", true);
								masterInfoModel.liveVipCommentColor = newColor;
							} else {
								Methods.showToast("设置失败", true);
								restoreCommentColor();
							}
						}
					});
				} else {
					Variables.getTopActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							restoreCommentColor();
							if (Methods.isNetworkError(data)) {
								Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.network_exception), false);
							}
						}
					});
				}
			}
		};
		ServiceProvider.setLiveVipCommentColor(false, response, newColor);
	}

	/**
	 * Undoes the immediate choice made in onItemClick by redrawing the list with the colour stored
	 * in the shared model.
	 */
	private void restoreCommentColor() {
		vip_current_color = masterInfoModel.liveVipCommentColor;
		mLiveCommentColorAdapter = new LiveCommentColorAdapter(Variables.getTopActivity(), mCommentColorList, vip_current_color);
		CommentColorListView.setAdapter(mLiveCommentColorAdapter);
	}

	/**
	 * The positive button opens the membership dialog with live_vip_from_type_key set to 8 in the
	 * bundle; the negative button only closes.
	 */
	public void showIsNoVipDialog() {
		showNoVIPDialog = new RenrenConceptDialog.Builder(Variables.getTopActivity())
				.setTitle(R.string.live_giftmanager_warm_tips)
				.setMessage("彩色评论仅限直播会员使用哦~")
				.setMessageGravity(Gravity.CENTER)
				.setPositiveButton("开通会员", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Bundle bundle = new Bundle();
								bundle.putInt("live_vip_from_type_key", 8);
								LiveVipService.showLiveVipDialog(Variables.getTopActivity(), true, null, bundle);
							}
						}
				)
				.setNegativeButton(R.string.live_giftmanager_leavetopay, null)
				.setCanceledOnTouchOutside(true)
				.create();
		showNoVIPDialog.show();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Picking the current colour only shows a toast. A non-member picking another colour gets
		// the membership dialog, and the picker closes in whichever form is showing. A member sees
		// the choice at once, and the server call confirms or reverts it. Any other state does
		// nothing.
		String color = mCommentColorList.get(position);
		switch (liveVipState) {
			case 0:
			case 2:
				if (color.equals(vip_current_color)) {
					Methods.showToast("您的评论已是该颜色", true);
				} else {
					showIsNoVipDialog();
					mPopupWindow.dismiss();
					if (showFlag) {
						dismissColorSet();
					}
				}
				break;
			case 1:
				if (color.equals(vip_current_color)) {
					Methods.showToast("您的评论已是该颜色", true);
				} else {
					vip_current_color = color;
					mLiveCommentColorAdapter = new LiveCommentColorAdapter(Variables.getTopActivity(), mCommentColorList, vip_current_color);
					CommentColorListView.setAdapter(mLiveCommentColorAdapter);
					setCommentColorRequest(color);
				}
				break;
			default:
				break;
		}
	}

	public void dismissColorSet(){

		// Removal is posted to the parent's message queue, so showFlag stays true until that
		// runnable runs.
		parent.post(new Runnable() {
			@Override
			public void run() {
				parent.removeView(mPopupLayout);
				showFlag = false;
			}
		});
	}

}
