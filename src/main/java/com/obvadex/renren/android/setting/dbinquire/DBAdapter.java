/*
 * Supplies a list of strings to a list view, one white, vertically centred text row per entry and
 * at least 35 dp tall. The database and table screens both use it, and their click listeners rely
 * on getItemId returning the position.
 */
package com.obvadex.renren.android.setting.dbinquire;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.view.ImageCenterSelectorTextView;

import java.util.ArrayList;
import java.util.List;

public class DBAdapter extends BaseAdapter {
	private List<String> mDBData = new ArrayList<String>();
	private Activity mActivity;

	/**
	 * The entries are copied into the adapter's own list, so later changes to the caller's list do
	 * not change the rows shown.
	 */
	public DBAdapter(Activity activity, List<String> dbData) {
		this.mActivity = activity;
		this.mDBData.clear();
		mDBData.addAll(dbData);
	}

	@Override
	public int getCount() {
		return mDBData.size();
	}

	@Override
	public Object getItem(int position) {
		return mDBData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row view is built on every call and convertView is not used, so each row reflects
		// getItem(position) directly.
		ImageCenterSelectorTextView textView = new ImageCenterSelectorTextView(mActivity);
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		textView.setTextColor(Color.WHITE);
		textView.setText(getItem(position).toString());
		textView.setMinHeight(DisplayUtil.dip2px(35));
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setLayoutParams(layoutParams);
		textView.setTag(false);
		return textView;
	} 
}
