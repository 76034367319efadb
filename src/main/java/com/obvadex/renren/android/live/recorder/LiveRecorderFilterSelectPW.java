/*
 * Shows a popup with a horizontal list of beauty filters and reports the user's choice. The list
 * entries are built once in a static block and read by the adapter by position. A click looks up
 * the entry at that position and, if it differs from the current selection, stores it, notifies
 * the listener and redraws so the highlight moves. The popup then dismisses itself.
 * mSelectedFilter is per popup instance and decides which row is highlighted.
 */
package com.obvadex.renren.android.live.recorder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.friends.at.view.AdapterView;
import com.obvadex.renren.android.friends.at.view.HListView;

import java.util.ArrayList;

public class LiveRecorderFilterSelectPW extends PopupWindow implements AdapterView.OnItemClickListener {

	private Context mContext;
	private HListView mFilterListView;
	private FilterListAdapter mAdapter;
	private OnLiveFilterSelectListener mListener;

	/**
	 * The list is static, so every popup instance shares it. Its order is both the display order
	 * and the position mapping used by onItemClick.
	 */
	private static ArrayList<LiveFilter> mFilterList = new ArrayList<LiveFilter>();

	/**
	 * This is the highlighted filter before any click. It is not reported to the listener, so the
	 * caller must apply the same starting filter itself.
	 */
	private LiveRecorderFilterType mSelectedFilter = LiveRecorderFilterType.K_ILLUSION;

	static {
		mFilterList.add(new LiveFilter("素颜", LiveRecorderFilterType.NONE));
		mFilterList.add(new LiveFilter("K-自然", LiveRecorderFilterType.K_DENOISE));
		mFilterList.add(new LiveFilter("K-白肤", LiveRecorderFilterType.K_SKINWHITEN));
		mFilterList.add(new LiveFilter("K-柔肤", LiveRecorderFilterType.K_ILLUSION));
		mFilterList.add(new LiveFilter("K-简单", LiveRecorderFilterType.K_SOFT_SHARPEN));
		mFilterList.add(new LiveFilter("K-轻嫩", LiveRecorderFilterType.K_SOFT_EXT));
		mFilterList.add(new LiveFilter("K-粉嫩", LiveRecorderFilterType.K_SMOOTH));
		mFilterList.add(new LiveFilter("K-嫩肤", LiveRecorderFilterType.K_SOFT));
		mFilterList.add(new LiveFilter("R-美颜", LiveRecorderFilterType.RRBEAUTY));
		mFilterList.add(new LiveFilter("R-磨皮", LiveRecorderFilterType.RRDERMA));
		mFilterList.add(new LiveFilter("R-美白", LiveRecorderFilterType.RRWHITE));
	}


	public LiveRecorderFilterSelectPW(Context context, int width, int height) {
		super(width, height);
		mContext = context;

		// The layout is inflated with no parent, so the popup's size comes from the width and
		// height passed to the constructor.
		View root = LayoutInflater.from(context).inflate(R.layout.live_recorder_filter_select_pw, null);
		setContentView(root);
		setFocusable(true);
		setOutsideTouchable(true);
		// A background drawable is set so that, together with outside-touchable, a touch outside
		// the popup dismisses it.
		setBackgroundDrawable(new ColorDrawable());

		mFilterListView = (HListView) root.findViewById(R.id.live_filters_list);
		mAdapter = new FilterListAdapter();
		mFilterListView.setAdapter(mAdapter);
		mFilterListView.setOnItemClickListener(this);
	}

	public void setOnLiveFilterSelectListener(OnLiveFilterSelectListener listener) {
		this.mListener = listener;
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LiveFilter filter = mAdapter.getItem(position);
		// Tapping the filter that is already selected skips the listener and the redraw and only
		// closes the popup.
		if (mSelectedFilter != filter.mFilterType) {
			mSelectedFilter = filter.mFilterType;
			if (mListener != null) {
				mListener.onLiveFilterSelect(mSelectedFilter);
			}
			// The redraw repaints the rows so the highlight colour moves to the new selection.
			mAdapter.notifyDataSetChanged();
		}
		dismiss();
	}


	private static class LiveFilter {
		String mName;
		LiveRecorderFilterType mFilterType;

		LiveFilter(String name, LiveRecorderFilterType filterType) {
			mName = name;
			mFilterType = filterType;
		}
	}


	private class FilterListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mFilterList.size();
		}

		@Override
		public LiveFilter getItem(int position) {
			return mFilterList.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows reuse the ViewHolder stored in the tag, and only fresh rows are
			// inflated.
			if (null == convertView) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.live_filter_item, null);
				holder = new ViewHolder();
				holder.mNameView = (TextView) convertView.findViewById(R.id.live_filter_name);
				holder.mDivider = convertView.findViewById(R.id.live_filter_divider);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			LiveFilter liveFilter = getItem(position);
			holder.mNameView.setText(liveFilter.mName);
			// The selected filter is drawn in yellow, and all others in semi-transparent white.
			if (liveFilter.mFilterType == mSelectedFilter) {
				holder.mNameView.setTextColor(Color.parseColor("#FFD800"));
			} else {
				holder.mNameView.setTextColor(Color.parseColor("#4DFFFFFF"));
			}

			// The divider separates a row from the next, so it is hidden only on the last row
			// (position 10 of the 11 entries).
			if (position == getCount() - 1) {
				holder.mDivider.setVisibility(View.GONE);
			} else {
				holder.mDivider.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private class ViewHolder {
			TextView mNameView;
			View mDivider;
		}
	}

	public interface OnLiveFilterSelectListener {
		void onLiveFilterSelect(LiveRecorderFilterType filterType);
	}
}
