/*
 * Lays out an adapter's items as plain children of a LinearLayout. Every row is created anew on
 * each bind, with no scrolling and no view reuse.
 */
package com.obvadex.renren.android.lbsgroup.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public class LinearLayoutForListView extends LinearLayout {

	private BaseAdapter mAdapter;
	
	public LinearLayoutForListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Needs setAdapter first. Call it again after the data changes, since nothing here listens to
	 * the adapter.
	 */
	public void bindLinearLayout(){
		int count = mAdapter.getCount();
		removeAllViews();
		for (int i = 0; i < count; i++) {
			View view = mAdapter.getView(i, null, null);
			addView(view, i);
		}
	}
	
	public void setAdapter(BaseAdapter adapter){
		mAdapter = adapter;
	}

}
