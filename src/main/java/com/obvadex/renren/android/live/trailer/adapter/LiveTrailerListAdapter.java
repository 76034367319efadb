/*
 * Binds a list of live trailer items to rows, each with a square cover, the host's name, a title,
 * a day label, a start time and a remind button. setDataList copies the items into the adapter's
 * own list and refreshes it. getView reuses a row's holder through the view tag, then fills the
 * row through initDatas. The remind button is enabled only when the host is not the current user
 * and the item's relationship is neither 2 nor 3. A click either opens a visitor login popup or
 * calls RelationUtils; on success the item gets relationship 2 and the list is rebound on the UI
 * thread.
 */
package com.obvadex.renren.android.live.trailer.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.BaseImageLoadingListener;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.live.trailer.data.LiveTrailerItem;
import com.obvadex.renren.android.login.VisitorUnLoginPW;
import com.obvadex.renren.android.profile.ProfileIconUtils;
import com.obvadex.renren.android.relation.IRelationCallback;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.relation.RelationUtils;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class LiveTrailerListAdapter extends BaseAdapter{
	private Activity mContext;
	/**
	 * Holds the item of the latest getView call. initDatas receives the item as a parameter, so
	 * each click listener captures its own row's item and not this field.
	 */
	private LiveTrailerItem liveDataItem;
	/**
	 * Owned by the adapter: setDataList copies into it, so later changes to the caller's list show
	 * only after setDataList is called again.
	 */
	private List<LiveTrailerItem> liveDataItems = new ArrayList<LiveTrailerItem>();
	private LoadOptions coverOptions;
	/**
	 * Fraction of the portrait screen width used as the cover side; for a width of 1080 the cover
	 * is (int)(1080 * 0.432) = 466 pixels, the cast dropping the fraction.
	 */
	private final float coverImgRate = 0.432f;
	private int coverImgWidth;
	private int coverImgHeight;
	private long watchedId;
	public LiveTrailerListAdapter(Context context) {
		// The cast requires an Activity and throws ClassCastException for any other context; the
		// Activity is needed later for runOnUiThread and as the popup's owner.
		mContext = (Activity) context;
		coverImgWidth =  (int)(Variables.screenWidthForPortrait * coverImgRate);
		// Height equals width, so the cover is square, and the right-hand layout gets the same
		// height in getView so both columns line up.
		coverImgHeight = coverImgWidth;
		coverOptions = new LoadOptions();
		coverOptions.animationForAsync = true;
		coverOptions.stubImage = R.drawable.vc_0_0_1_newsfeed_image_default;
		coverOptions.imageOnFail = R.drawable.vc_0_0_1_newsfeed_image_default;
	}

	@Override
	public int getCount() {
		return liveDataItems.size();
	}

	@Override
	public Object getItem(int position) {
		return liveDataItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final LiveTrailerHolder holder;
		final View view;
		liveDataItem = (LiveTrailerItem) getItem(position);
		// A new row is inflated and its views looked up once; recycled rows take the holder from
		// the tag, so the sizes set here stay with the row.
		if (convertView == null) {
			holder = new LiveTrailerHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.live_video_trailer_list_item_layout, null);
			holder.coverIv = (AutoAttachRecyclingImageView) view.findViewById(R.id.live_video_trailer_list_item_iv);
			holder.rightLayout = view.findViewById(R.id.live_video_trailer_list_item_right_layout);
			holder.nameTv = (TextView) view.findViewById(R.id.live_video_trailer_list_item_name_tv);
			holder.contentTv = (TextView) view.findViewById(R.id.live_video_trailer_list_item_content_tv);
			holder.dayTv = (TextView) view.findViewById(R.id.live_video_trailer_list_item_day_tv);
			holder.timeTv = (TextView) view.findViewById(R.id.live_video_trailer_list_item_time_tv);
			holder.remindBtn = (Button) view.findViewById(R.id.live_video_trailer_list_item_remind_btn);
			holder.coverIv.getLayoutParams().width = coverImgWidth;
			holder.coverIv.getLayoutParams().height = coverImgHeight;
			holder.rightLayout.getLayoutParams().height = coverImgHeight;
			view.setTag(holder);
		} else {
			holder = (LiveTrailerHolder) convertView.getTag();
			view = convertView;
		}
		initEvents(holder, liveDataItem);
		initDatas(holder, liveDataItem, position);
		return view;
	}
	
	private void initDatas(final LiveTrailerHolder holder, final LiveTrailerItem liveDataItem, int position){
		holder.coverIv.loadImage(liveDataItem.showUrl, coverOptions, new BaseImageLoadingListener());
		ProfileIconUtils.setName(holder.nameTv, liveDataItem.playerName, liveDataItem.playerSex);
		holder.contentTv.setText(liveDataItem.title);
		// A dayTime of 0 shows the label for today, and any other value shows the label for the
		// next day.
		holder.dayTv.setText(liveDataItem.dayTime == 0 ? "今天" : "次日");
		// The item's minutes count is split into hours and remainder and each part is zero-padded
		// below 10; for example 545 gives 9 and 5, shown as 09:05, and 600 gives 10:00.
		int hours = liveDataItem.minutes / 60;
		int minutes = liveDataItem.minutes % 60;
		holder.timeTv.setText((hours > 9 ? "" : "0") + hours + ":"
				+ (minutes > 9 ? "" : "0") + minutes);

		// Own trailers, and items with relationship 2 or 3, show the reminded text on a disabled
		// button; a disabled button ignores clicks, so no listener is set on these paths.
		if (liveDataItem.playerId == Variables.user_id) {
			holder.remindBtn.setText("已提醒");
			holder.remindBtn.setEnabled(false);
		} else {
			if (liveDataItem.relationship == 2 || liveDataItem.relationship == 3) {
				holder.remindBtn.setText("已提醒");
				holder.remindBtn.setEnabled(false);

			} else {
				// Enabling is needed because a recycled row may have been disabled by the item it
				// showed before.
				holder.remindBtn.setEnabled(true);
				holder.remindBtn.setText("到时提醒我");
				holder.remindBtn
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Visitors get a login popup shown at the bottom of the clicked
								// button's window, and no relation request is sent.
								if (!SettingManager.getInstance().isLogin()) {
									VisitorUnLoginPW con = new VisitorUnLoginPW(
											mContext, Variables.screenWidthForPortrait, -2,
											1,
											0, "other");
									con.showAtLocation(v, Gravity.BOTTOM, 0, 0);
								} else {
									// Checked again at click time because the item can be marked
									// by a success callback before the list has been rebound.
									if (liveDataItem.relationship == 2
											|| liveDataItem.relationship == 3) {
										Methods.showToast("已设置提醒",
												false);
									} else {
										RelationUtils.clickOnNoWatch(mContext,
												liveDataItem.playerId, false, new IRelationCallback() {

													@Override
													public void onHandleRelation(
															boolean isSuccess,
															RelationStatus relationStatus,
															JsonObject result) {
														if (isSuccess) {
															// The relation callback is not assumed to be on the
															// main thread, so the list refresh is posted to it.
															mContext.runOnUiThread(new Runnable() {

																@Override
																public void run() {
																	// The item is marked and the list rebound, so whichever
																	// row now shows this item displays the reminded state.
																	liveDataItem.relationship = 2;
																	notifyDataSetChanged();
																	OpLog.For("Xo").lp("Aa").submit();
																}
															});
														}
													}
												}, "");
									}
								}
							}
						});
			}
		}
	}

	/**
	 * Replaces the contents, not the list reference; a null argument makes addAll throw
	 * NullPointerException.
	 */
	public void setDataList(List<LiveTrailerItem> liveDataItems) {
		this.liveDataItems.clear();
		this.liveDataItems.addAll(liveDataItems);
		notifyDataSetChanged();
	}
	private void initEvents(LiveTrailerHolder holder, LiveTrailerItem item){
		
	}

	/**
	 * Caches a row's views so findViewById runs only once per inflated row.
	 */
	public class LiveTrailerHolder{
		public AutoAttachRecyclingImageView coverIv;
		public View rightLayout;
		public TextView nameTv;
		public TextView contentTv;
		public TextView dayTv;
		public TextView timeTv;
		public Button remindBtn;
	}
}
