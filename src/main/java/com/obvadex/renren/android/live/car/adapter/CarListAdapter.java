/*
 * Backs a list that shows car entries two per row. getCount turns the car count into a row count.
 * getView maps row n to list indices 2n and 2n+1 and fills the two halves of a cached row layout.
 * When the list ends on an odd entry, the second half is hidden.
 */
package com.obvadex.renren.android.live.car.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.BaseImageLoadingListener;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.live.car.info.LiveCarInfo;

import java.util.List;

public class CarListAdapter extends BaseAdapter {
	/**
	 * Kept as a float so the division in getCount is fractional and can be rounded up.
	 */
	private static final float ITEM_SIZE = 2;

	private Context context;
	private List<LiveCarInfo> mCarList;
	private BaseImageLoadingListener imageLoadingListener;

	/**
	 * The default newsfeed image is shown both while a car image is loading and when the load
	 * fails.
	 */
	private LoadOptions options;

	public CarListAdapter(Context context, List<LiveCarInfo> list) {
		this.context = context;
		mCarList = list;

		options = new LoadOptions();

		options.stubImage = R.drawable.vc_0_0_1_newsfeed_image_default;
		options.imageOnFail = R.drawable.vc_0_0_1_newsfeed_image_default;

		imageLoadingListener = new BaseImageLoadingListener();
	}

	@Override
	public int getCount() {
		// Rounds up so a trailing single car still gets its own row. For example, 5 cars give
		// ceil(2.5) = 3 rows.
		return mCarList == null ? 0 : (int) Math.ceil(mCarList.size()
				/ ITEM_SIZE);
	}

	@Override
	public LiveCarInfo getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches the views of both halves of a row so that a recycled row skips the findViewById
	 * lookups.
	 */
	public class ViewHolder {
		public View layout_1;
		public View layout_2;
		public AutoAttachRecyclingImageView levelIv_1;
		public AutoAttachRecyclingImageView levelIv_2;
		public AutoAttachRecyclingImageView carIv_1;
		public AutoAttachRecyclingImageView carIv_2;
		public TextView nameTv_1;
		public TextView nameTv_2;
		public TextView countTv_1;
		public TextView countTv_2;
		public TextView descTv_1;
		public TextView descTv_2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Each half is a separate sub-layout with the same child ids, so the lookups below are
			// scoped to layout_1 or layout_2.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.profile_car_list_item, null);

			holder.layout_1 = convertView
					.findViewById(R.id.profile_car_list_item_1_layout);
			holder.layout_2 = convertView
					.findViewById(R.id.profile_car_list_item_2_layout);

			// 初始化第一个控件
			holder.levelIv_1 = (AutoAttachRecyclingImageView) holder.layout_1
					.findViewById(R.id.profile_car_list_item_single_view_level_iv);
			holder.carIv_1 = (AutoAttachRecyclingImageView) holder.layout_1
					.findViewById(R.id.profile_car_list_item_single_view_iv);
			holder.nameTv_1 = (TextView) holder.layout_1
					.findViewById(R.id.profile_car_list_item_single_view_name_tv);
			holder.countTv_1 = (TextView) holder.layout_1
					.findViewById(R.id.profile_car_list_item_single_view_count_tv);
			holder.descTv_1 = (TextView) holder.layout_1
					.findViewById(R.id.profile_car_list_item_single_view_descr_tv);

			// 初始化第二个控件
			holder.levelIv_2 = (AutoAttachRecyclingImageView) holder.layout_2
					.findViewById(R.id.profile_car_list_item_single_view_level_iv);
			holder.carIv_2 = (AutoAttachRecyclingImageView) holder.layout_2
					.findViewById(R.id.profile_car_list_item_single_view_iv);
			holder.nameTv_2 = (TextView) holder.layout_2
					.findViewById(R.id.profile_car_list_item_single_view_name_tv);
			holder.countTv_2 = (TextView) holder.layout_2
					.findViewById(R.id.profile_car_list_item_single_view_count_tv);
			holder.descTv_2 = (TextView) holder.layout_2
					.findViewById(R.id.profile_car_list_item_single_view_descr_tv);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Row position p shows entries 2p and 2p+1. For example, with 5 cars, row 2 reads index 4,
		// and index 5 is not below 5, so info_2 is null.
		LiveCarInfo info_1 = mCarList.get((int) (position * ITEM_SIZE));
		LiveCarInfo info_2 = position * ITEM_SIZE + 1 < mCarList.size() ? mCarList
				.get((int) (position * ITEM_SIZE + 1)) : null;

		if (null != info_1) {
			// Type 0 clears the badge. A type other than 0, 1 or 2 leaves whatever badge the
			// recycled row already had.
			switch (info_1.type) {
			case 0: // none
				holder.levelIv_1.setImageDrawable(null);
				break;
			case 1: // highLight
				holder.levelIv_1
						.setImageResource(R.drawable.profile_car_list_level_high_icon);
				break;
			case 2: // vip
				holder.levelIv_1
						.setImageResource(R.drawable.profile_car_list_level_vip_icon);
				break;

			}
			holder.carIv_1.loadImage(info_1.showUrl, options,
					imageLoadingListener);
			holder.nameTv_1.setText(info_1.name);
			// The count is concatenated into a String because setText(int) would treat a bare int
			// as a resource id.
			holder.countTv_1.setText(info_1.tokenCount + "");
			holder.descTv_1.setText(info_1.description);
		}

		if (null != info_2) {
			// The second half is made visible again because a recycled row may have been hidden
			// for an odd tail.
			holder.layout_2.setVisibility(View.VISIBLE);
			switch (info_2.type) {
			case 0: // none
				holder.levelIv_2.setImageDrawable(null);
				break;
			case 1: // highLight
				holder.levelIv_2
						.setImageResource(R.drawable.profile_car_list_level_high_icon);
				break;
			case 2: // vip
				holder.levelIv_2
						.setImageResource(R.drawable.profile_car_list_level_vip_icon);
				break;

			}
			holder.carIv_2.loadImage(info_2.showUrl, options,
					imageLoadingListener);
			holder.nameTv_2.setText(info_2.name);
			holder.countTv_2.setText(info_2.tokenCount + "");
			holder.descTv_2.setText(info_2.description);
		} else {
			// INVISIBLE keeps the empty half's space, so the lone car stays in the left column at
			// its usual width.
			holder.layout_2.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}
}
