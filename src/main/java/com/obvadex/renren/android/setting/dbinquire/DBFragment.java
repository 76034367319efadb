/*
 * Top screen of the database browser: it lists five database names and, on a tap, opens
 * DBDataInquireFragment with the tapped position as "id".
 */
package com.obvadex.renren.android.setting.dbinquire;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.ScrollOverListView;

import java.util.ArrayList;
import java.util.List;

public class DBFragment extends BaseFragment{
	
	@Override
	protected View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.inquire_talk_db, null);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setTitle("数据库");
		ScrollOverListView dbListView = (ScrollOverListView) view.findViewById(R.id.dbListView);
		List<String> data = new ArrayList<String>();
		data.add("account.db");
		data.add("oplogcache.db");
		// The per-user databases are named from Variables.user_id; a user id of 42 gives
		// "renren_42.db".
		data.add("renren_" + Variables.user_id + ".db");
		data.add("report_info");
		data.add("talk_" + Variables.user_id + ".db");
		// Entries 0 to 4 must stay in the same order as the switches in
		// DBDataInquireFragment.onCreate and DBOperation.getHelper, which decode the position.
		dbListView.setAdapter(new DBAdapter(DBFragment.this.getActivity(), data));
		dbListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Bundle bundle = new Bundle();
				// getItemId returns the position, so id is 0 for the first database and 4 for the
				// last.
				bundle.putInt("id", (int)id);
				getActivity().pushFragment(DBDataInquireFragment.class, bundle, null);
			}
		});
	}
}
