/*
 * Supplies image cells for a NineGridView and loads each thumbnail with shared LoadOptions sized
 * once in the constructor from the initial list length. getView builds or reuses an IconImageView
 * per position and routes taps back through the grid's performItemClick. When the feed has more
 * photos than the grid can hold, getView marks the last cell with the total count.
 * setImageInfoList swaps in new data and counts, and notifyView reloads a single cell.
 */
package com.obvadex.renren.android.newsfeed.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.BaseImageLoadingListener;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.model.NineGridImageInfo;
import com.obvadex.renren.android.newsfeed.view.NineGridView;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.IconImageView;

import java.io.Serializable;
import java.util.List;

/**
 * 只负责加载图片功能
 */
public class NineGridViewAdapter implements Serializable {

	/**
	 * Stored as the view's tag so a reused view's image view is found without rebuilding it.
	 */
	class ViewHolder {
		public IconImageView itemIv;
	}

	private NewsfeedEvent newsfeedEvent;
	private List<NineGridImageInfo> nineGridImageInfos;
	// 该Feed拥有的图片总数
	private int photoTotalCount;
	protected Context context;
	private BaseImageLoadingListener baseImageLoadingListener;
	/**
	 * Shared by every cell; its size is fixed here and setImageInfoList does not recompute it.
	 */
	private LoadOptions loadOptions;

	public NineGridViewAdapter(Context context, List<NineGridImageInfo> nineGridImageInfos) {
		this.context = context;
		this.nineGridImageInfos = nineGridImageInfos;
		baseImageLoadingListener = new BaseImageLoadingListener();
		this.loadOptions = new LoadOptions();
		loadOptions.stubImage = R.drawable.vc_0_0_1_newsfeed_image_default;
		loadOptions.imageOnFail = R.drawable.vc_0_0_1_newsfeed_image_default;
		loadOptions.animationForAsync = true;
		// A null list skips the sizing step entirely.
		if (nineGridImageInfos == null) {
			return;
		}
		int size = nineGridImageInfos.size();
		int width = 0;
		// Cell size depends on list length: 1 uses the full span less 30 units, 2 and 4 halve it
		// after a further 10-unit gap, any other count thirds the screen width less 30 and 7
		// units, e.g. 3 images give (screenWidthForPortrait - 30 - 7 scaled units) / 3.
		switch (size) {
		case 1:
			width = Variables.screenHeightForPortrait - Methods.computePixelsWithDensity(30);
			break;
		case 2:
			//common settings always show image with a 1:1 rectangle
			width = (Variables.screenHeightForPortrait - Methods.computePixelsWithDensity(30) - Methods
					.computePixelsWithDensity(10)) / 2;
			break;
		case 4:
			width = (Variables.screenHeightForPortrait - Methods.computePixelsWithDensity(30) - Methods
					.computePixelsWithDensity(10)) / 2;
			break;
		default:
			width = (Variables.screenWidthForPortrait - Methods.computePixelsWithDensity(30) - Methods
					.computePixelsWithDensity(7)) / 3;// 7是图片直接的间距
			break;
		}
		loadOptions.setSize(width, width);
	}

	/**
	 * NineGridImageView设置的监听回调的onItemClick调用的方法
	 * 
	 * @param index
	 * @param list
	 */
	protected void onItemClick(final View v, NewsfeedEvent newsfeedEvent, NineGridView container, int index,
			List<NineGridImageInfo> list) {
		// Delegates to the grid so its own item listener decides what a tap does.
		container.performItemClick(v, index, newsfeedEvent, list);
	}

	public View getView(final int position, View convertView, final NineGridView parentView) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			holder.itemIv = new IconImageView(context);
			holder.itemIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Attached only when the view is first created, so it keeps the position and parent
			// from that call.
			holder.itemIv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onItemClick(v, newsfeedEvent, parentView, position, nineGridImageInfos);
				}
			});
			convertView = holder.itemIv;
			convertView.setTag(holder);// 用holder来保存
		} else
			holder = (ViewHolder) convertView.getTag();

		// Only the last slot shows a count, and only when the feed has more photos than the grid
		// holds; with getMaxSize() 9 and 12 photos index 8 shows 12, with 9 photos it shows 0.
		if (position == parentView.getMaxSize() - 1)
			holder.itemIv.setImageCount(photoTotalCount > parentView.getMaxSize() ? photoTotalCount : 0);
		else
			holder.itemIv.setImageCount(0);
		holder.itemIv.loadImage(nineGridImageInfos.get(position).thumbnailUrl, loadOptions,
				baseImageLoadingListener);
		return convertView;
	}

	/**
	 * 刷新视图时调用此方法
	 * 
	 * @param position
	 * @param view
	 */
	public void notifyView(int position, View view) {
		// Views lacking a ViewHolder tag were not built by getView and are left untouched.
		if (view != null && view.getTag() instanceof ViewHolder) {
			ViewHolder holder = (ViewHolder) view.getTag();
			holder.itemIv.loadImage(nineGridImageInfos.get(position).thumbnailUrl, loadOptions,
					baseImageLoadingListener);
		}
	}

	public List<NineGridImageInfo> getNineGridImageInfo() {
		return nineGridImageInfos;
	}

	/**
	 * This overload also sets the event passed to click callbacks; the other keeps the previous
	 * one.
	 */
	public void setImageInfoList(NewsfeedEvent newsfeedEvent, List<NineGridImageInfo> data, int photoTotalCount) {
		this.newsfeedEvent = newsfeedEvent;
		this.nineGridImageInfos = data;
		this.photoTotalCount = photoTotalCount;
	}

	public void setImageInfoList(List<NineGridImageInfo> data, int photoTotalCount) {
		this.nineGridImageInfos = data;
		this.photoTotalCount = photoTotalCount;
	}

}
