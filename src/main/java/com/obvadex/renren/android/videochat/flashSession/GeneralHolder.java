/*
 * Caches a row view and its child views. getHolder inflates and tags a new view when none is
 * recycled; otherwise it reads the holder back from the view's tag. getView memoizes findViewById
 * by id in a SparseArray.
 */
package com.obvadex.renren.android.videochat.flashSession;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class GeneralHolder {

	private View mConvertView;
	private SparseArray<View> mViews;
	
	public GeneralHolder(View convertView) {
		this.mConvertView = convertView;
		mViews = new SparseArray<View>();
	}
	
	public static GeneralHolder getHolder(Context context, View convertView, int layoutId, ViewGroup parent) {
		GeneralHolder holder = null;
		if(convertView == null) {
			// attachToRoot is false, so the parent only supplies layout params and the adapter
			// returns the view itself.
			convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
			holder = new GeneralHolder(convertView);
			convertView.setTag(holder);
		}else{
			// Assumes every recycled view was inflated and tagged by the branch above.
			holder = (GeneralHolder) convertView.getTag();
		}
		return holder;
	}
	
	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int id) {
		View view = mViews.get(id);
		if(view == null) {
			view = mConvertView.findViewById(id);
			mViews.put(id, view);
		}
		return (T) view;
	}
	
	public View getConvertView() {
		return this.mConvertView;
	}
}
