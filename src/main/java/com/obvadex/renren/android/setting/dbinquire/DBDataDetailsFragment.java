/*
 * Shows one selected table row as plain text, reusing the table layout with the table hidden. The
 * "data" argument holds the "column = value" lines built by TabView.getClick and is shown in a
 * DBTextView that scrolls its parent when dragged.
 */
package com.obvadex.renren.android.setting.dbinquire;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;

public class DBDataDetailsFragment extends BaseFragment{
	
	@Override
	protected View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.show_db_data, null);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setTitle("详情");
		// Hides the table view so only the text view shows.
		view.findViewById(R.id.show_db).setVisibility(View.GONE);
		DBTextView dbView = (DBTextView) view.findViewById(R.id.data_db);
		dbView.setText((String) args.get("data"));
	}
}
