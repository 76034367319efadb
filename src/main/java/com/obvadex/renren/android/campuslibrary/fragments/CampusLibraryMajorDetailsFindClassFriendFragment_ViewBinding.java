/*
 * Binds four views of CampusLibraryMajorDetailsFindClassFriendFragment's layout to its @BindView
 * fields and sends clicks on the look-all text to the fragment's onViewClicked. unbind may run
 * only once: it nulls the four fields and removes the one listener, and a second call throws.
 */
package com.obvadex.renren.android.campuslibrary.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class CampusLibraryMajorDetailsFindClassFriendFragment_ViewBinding implements Unbinder {

	private CampusLibraryMajorDetailsFindClassFriendFragment target;

	/**
	 * Held only so unbind can detach the click listener from the look-all view.
	 */
	private View view7f090a7f;

	public CampusLibraryMajorDetailsFindClassFriendFragment_ViewBinding(
			final CampusLibraryMajorDetailsFindClassFriendFragment target, View source) {
		this.target = target;

		View view;
		target.rcvCampusLibraryMajorDetailsFindClassFriendsList = Utils.findRequiredViewAsType(source,
				R.id.rcv_campus_library_major_details_find_class_friends_list, "field 'rcvCampusLibraryMajorDetailsFindClassFriendsList'", RecyclerView.class);
		target.rcvCampusLibraryMajorDetailsFindClassAllFriendsList = Utils.findRequiredViewAsType(source,
				R.id.rcv_campus_library_major_details_find_class_all_friends_list, "field 'rcvCampusLibraryMajorDetailsFindClassAllFriendsList'", RecyclerView.class);
		// The look-all view both fills a field and receives the listener, so it is found once and
		// then cast to TextView.
		view = Utils.findRequiredView(source, R.id.tv_campus_library_major_details_find_class_all_friends_list_look_all, "field 'tvCampusLibraryMajorDetailsFindClassAllFriendsListLookAll' and method 'onViewClicked'");
		target.tvCampusLibraryMajorDetailsFindClassAllFriendsListLookAll = Utils.castView(view, R.id.tv_campus_library_major_details_find_class_all_friends_list_look_all, "field 'tvCampusLibraryMajorDetailsFindClassAllFriendsListLookAll'", TextView.class);
		view7f090a7f = view;
		// The debouncing listener ignores a second tap that arrives before the first is released,
		// so the all-friends screen is not opened twice.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		target.llCampusLibraryMajorDetailsFindClassAllFriendsList = Utils.findRequiredViewAsType(source,
				R.id.ll_campus_library_major_details_find_class_all_friends_list, "field 'llCampusLibraryMajorDetailsFindClassAllFriendsList'", LinearLayout.class);
	}

	@Override
	public void unbind() {
		CampusLibraryMajorDetailsFindClassFriendFragment target = this.target;
		// A second unbind call finds target already null and throws instead of clearing anything.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.rcvCampusLibraryMajorDetailsFindClassFriendsList = null;
		target.rcvCampusLibraryMajorDetailsFindClassAllFriendsList = null;
		target.tvCampusLibraryMajorDetailsFindClassAllFriendsListLookAll = null;
		target.llCampusLibraryMajorDetailsFindClassAllFriendsList = null;

		// The listener captures target, so removing it keeps the view from holding the fragment
		// reachable.
		view7f090a7f.setOnClickListener(null);
		view7f090a7f = null;
	}
}
