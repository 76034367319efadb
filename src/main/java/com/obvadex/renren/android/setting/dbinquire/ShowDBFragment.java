/*
 * Shows one table as a grid. The table name ("data") and database index ("id") arrive as
 * arguments, and the TabView from the shared layout receives the rows. A title-bar button opens
 * the selected row in DBDataDetailsFragment.
 */
package com.obvadex.renren.android.setting.dbinquire;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;

public class ShowDBFragment extends BaseFragment {

	private TabView tv;
	private String dbData;
	private int mPosition;

	@Override
	protected View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The arguments are read here, before onViewCreated uses dbData as the title.
		dbData = (String) args.get("data");
		mPosition = (Integer) args.get("id");
		return inflater.inflate(R.layout.show_db_data, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setTitle(dbData);
		// Hides the detail text view in the shared layout.
		view.findViewById(R.id.data_db).setVisibility(View.GONE);
		tv = (TabView) view.findViewById(R.id.show_db);
	}
	
	@Override
	public void onEnterAnimationEnd(Animation animation) {
		super.onEnterAnimationEnd(animation);
		// The query starts only after the enter animation, by which time onViewCreated has set tv;
		// the grid stays empty until the result arrives.
		DBOperation.inquireDBData(tv, dbData, getActivity(),mPosition);
	}

	@Override
	public View getRightView(Context context, ViewGroup parentView) {
		View right = TitleBarUtils.getRightTextView(context, "详情");
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getClick returns an empty string when no data row is selected, either because
				// nothing was tapped or because the header was tapped, and the button then does
				// nothing.
				String click = tv.getClick();
				if (!TextUtils.isEmpty(click)) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("data", click);
					getActivity().pushFragment(DBDataDetailsFragment.class, bundle, null);
				}
			}
		});
		return right;
	}
}
