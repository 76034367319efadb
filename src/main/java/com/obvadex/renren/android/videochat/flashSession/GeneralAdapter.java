/*
 * A generic BaseAdapter that inflates or reuses one row layout through GeneralHolder and leaves
 * binding to the subclass's setContent. An item's position also serves as its id. setClickEvent
 * stores one shared callback and attaches click and long-click listeners that carry the row
 * position.
 */
package com.obvadex.renren.android.videochat.flashSession;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class GeneralAdapter<T> extends BaseAdapter {
	
	protected Activity mActivity;
	protected List<T> mDataList;
	private int mLayoutId;
	private GeneralHolder mHolder;
	private GeneralClickEventI mGeneralClickEventI;

	public GeneralAdapter(Activity activity, List<T> dataList, int layoutId) {
		this.mLayoutId = layoutId;
		this.mActivity = activity;
		this.mDataList = dataList;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the view shows no rows.
		if(mDataList == null) {
			return 0;
		}
		return mDataList.size();
	}

	@Override
	public T getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		mHolder = GeneralHolder.getHolder(mActivity, convertView, mLayoutId, parent);
		setContent(mHolder, position);
		return mHolder.getConvertView();
	}

	/**
	 * 赋值
	 */
	protected abstract void setContent(GeneralHolder holder, int position);

	protected void setClickEvent(View convertView, int position, GeneralClickEventI generalClickEventI) {
		// Only the latest callback is kept. Every row's listeners call it with their own stored
		// position.
		this.mGeneralClickEventI = generalClickEventI;
		// New listeners are attached on every bind, so a recycled view reports its current
		// position and not the one it was first bound to.
		convertView.setOnClickListener(new GeneralClick(position));
		convertView.setOnLongClickListener(new GeneralLongClick(position));
	}

	public interface GeneralClickEventI {
		public void onClick(int position);

		public void onLongClick(int position);
	}

	public class GeneralClick implements View.OnClickListener {
		private int mIndex = 0;

		public GeneralClick(int index) {
			mIndex = index;
		}

		@Override
		public void onClick(View v) {
			mGeneralClickEventI.onClick(mIndex);
		}
	}

	public class GeneralLongClick implements View.OnLongClickListener {
		private int mIndex = 0;

		public GeneralLongClick(int index) {
			mIndex = index;
		}

		@Override
		public boolean onLongClick(View v) {
			mGeneralClickEventI.onLongClick(mIndex);
			// Returning true consumes the long press, so no click is delivered after it.
			return true;
		}
	}
}
