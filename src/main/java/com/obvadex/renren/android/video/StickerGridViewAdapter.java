/*
 * Fills a sticker grid in which each cell shows a name and an image, a highlight when selected,
 * and a download icon or progress bar depending on the item's flags. A click makes that sticker
 * the single selected one, reports it through SelectStickerCallBack and redraws the grid.
 * updateStickerDownLoadStatus finds an item by download URL, updates its flags and posts a redraw
 * through the application handler. The item marked isFirst uses fixed drawables instead of a
 * loaded image and has no download state.
 */
package com.obvadex.renren.android.video;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.video.entity.StickerItem;

import java.util.List;

public class StickerGridViewAdapter extends BaseAdapter {
	private final String TAG = StickerGridViewAdapter.class.getSimpleName();
	/** 数据源 */
	private List<StickerItem> mDatas;
	/** 填充layout的初始工具。 */
	private LayoutInflater inflater;

	private SelectStickerCallBack mSelectStickerCall;
	/** 当前所选贴纸 */
	private StickerItem mCurrentSelectedItem = new StickerItem();

	public static interface SelectStickerCallBack {
		public void switchSticker(StickerItem item);
	}

	/**
	 * Keeps the caller's list itself; getCount and getItem require it to be non-null.
	 */
	public StickerGridViewAdapter(Context context, List<StickerItem> mDatas) {
		inflater = LayoutInflater.from(context);
		this.mDatas = mDatas;

	}

	public void setSwitchSticker(SelectStickerCallBack selectStickerCallBack) {
		this.mSelectStickerCall = selectStickerCallBack;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	public List<StickerItem> getDatas() {
		return mDatas;
	}

	/**
	 * Replaces the list without notifying, so the caller must call notifyDataSetChanged to redraw.
	 */
	public void setmDatas(List<StickerItem> list) {
		mDatas = list;
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The holder is built once per inflated cell. Data and the click listener are bound again
		// on every call, because a recycled cell may now show another position.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.short_video_sticker_item_gridview, parent, false);
			holder = new ViewHolder();
			holder.stickerMainView = convertView
					.findViewById(R.id.sticker_main_layout);
			holder.label = (TextView) convertView.findViewById(R.id.label);
			holder.stickerImg = (AutoAttachRecyclingImageView) convertView
					.findViewById(R.id.sticker_img);
			holder.selectImgBg = (ImageView) convertView
					.findViewById(R.id.sticker_img_selected_bg);
			holder.downloadIcon = (ImageView) convertView
					.findViewById(R.id.download_icon);
			holder.downloadProgress = (ProgressBar) convertView
					.findViewById(R.id.down_load_progress);
			holder.stickerMainView = convertView
					.findViewById(R.id.sticker_main_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		initData(position, holder);
		initEvent(position, holder);
		return convertView;
	}

	private void initData(int position, ViewHolder holder) {
		StickerItem item = mDatas.get(position);
		if (item == null) {
			return;
		}
		holder.label.setText(item.stickerName);
		// The isFirst item shows one of two fixed drawables for selected and unselected, and hides
		// the highlight and all download views.
		if (item.isFirst) {
			holder.downloadIcon.setVisibility(View.GONE);
			holder.downloadProgress.setVisibility(View.GONE);
			holder.selectImgBg.setVisibility(View.GONE);
			if (item.isSelected) {
				holder.stickerImg
						.setImageResource(R.drawable.short_video_sticker_selected);
			} else {
				holder.stickerImg
						.setImageResource(R.drawable.short_video_sticker_unselected);
			}
		} else {
			if (!TextUtils.isEmpty(item.imgUrl)) {
				holder.stickerImg.loadImage(item.imgUrl);
			}
			if (item.isSelected) {
				holder.selectImgBg.setVisibility(View.VISIBLE);
			} else {
				holder.selectImgBg.setVisibility(View.GONE);
			}
			// Downloaded wins over downloading: a finished item hides both download views, a
			// downloading one shows progress and a half-transparent highlight, and any other item
			// shows the download icon.
			if (item.hasDownLoad) {
				holder.selectImgBg.setAlpha(1.0f);
				holder.downloadProgress.setVisibility(View.GONE);
				holder.downloadIcon.setVisibility(View.GONE);
			} else if (item.isDownLoading) {
				holder.downloadProgress.setVisibility(View.VISIBLE);
				holder.selectImgBg.setAlpha(0.5f);
				holder.downloadIcon.setVisibility(View.GONE);
			} else {
				holder.selectImgBg.setAlpha(1.0f);
				holder.downloadIcon.setVisibility(View.VISIBLE);
				holder.downloadProgress.setVisibility(View.GONE);
			}
		}
	}

	private void initEvent(final int pos, ViewHolder holder) {
		holder.stickerMainView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StickerItem item = mDatas.get(pos);
				// Tapping the already-selected sticker again is ignored while it is not yet
				// downloaded, so the callback is not called twice for the same pending sticker;
				// once downloaded, a tap goes through again.
				if (!TextUtils.isEmpty(item.imgUrl)
						&& item.imgUrl.equals(mCurrentSelectedItem.imgUrl)
						&& !item.hasDownLoad) {
					return;
				}
				if (mCurrentSelectedItem != null) {
					mCurrentSelectedItem.isSelected = false;
				}
				item.isSelected = true;
				mCurrentSelectedItem = item;
				if (mSelectStickerCall != null) {
					mSelectStickerCall.switchSticker(item);
				}
				Log.i(TAG, "popup window download url ===" + item.downLoadUrl);
				notifyDataSetChanged();

				// Logs a statistics event with the sticker name for any sticker except the first
				// item, provided it has a name.
				if (!item.isFirst && !TextUtils.isEmpty(item.stickerName)) {
					OpLog.For("Ca").lp("Hi").rp(item.stickerName).submit();
				}
			}
		});
	}

	static class ViewHolder {
		public View stickerMainView;
		public TextView label;
		public AutoAttachRecyclingImageView stickerImg;
		public ImageView selectImgBg;
		public ImageView downloadIcon;
		public ProgressBar downloadProgress;
	}

	/**
	 * Updates only the first item whose non-empty download URL equals the given one, and an
	 * unknown URL changes nothing. The redraw is posted to the application handler, so this can be
	 * called from a non-UI thread.
	 */
	public void updateStickerDownLoadStatus(String downLoadUrl,
			boolean isDownLoading, boolean hasDownLoad) {
		for (StickerItem item : mDatas) {
			if (!TextUtils.isEmpty(item.downLoadUrl)
					&& item.downLoadUrl.equals(downLoadUrl)) {
				item.isDownLoading = isDownLoading;
				item.hasDownLoad = hasDownLoad;
				RenrenApplication.getApplicationHandler().post(new Runnable() {
					@Override
					public void run() {
						notifyDataSetChanged();
					}
				});
				break;
			}
		}
	}

}
