/*
 * Connects a CampusLibraryMainFragment to its layout: the constructor finds each required view
 * under source, stores it in the matching fragment field, and routes clicks on four of those views
 * to the fragment's onViewClicked. The binding keeps its own reference to each of those four
 * clickable views so that unbind can remove their listeners later. unbind reverses the whole
 * setup, nulling every field it filled and every listener it set. A second unbind call throws, so
 * it is meant to run once for each binding.
 */
package com.obvadex.renren.android.campuslibrary.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class CampusLibraryMainFragment_ViewBinding implements Unbinder {

	/**
	 * The fragment whose fields this binding fills; unbind sets it to null, and a later unbind
	 * call detects that null to refuse.
	 */
	private CampusLibraryMainFragment target;

	/**
	 * Kept only so unbind can remove this view's click listener; the other three View fields serve
	 * the same purpose for the other clickable views.
	 */
	private View view7f090597;

	private View view7f090a6c;

	private View view7f090a61;

	private View view7f090a6f;

	/**
	 * source must contain every id looked up here; if an id is missing, the lookup fails with an
	 * exception whose message uses the quoted field description.
	 */
	public CampusLibraryMainFragment_ViewBinding(
			final CampusLibraryMainFragment target, View source) {
		this.target = target;

		View view;
		target.tvCampusLibraryMainFriendTip = Utils.findRequiredViewAsType(source,
				R.id.tv_campus_library_main_friend_tip, "field 'tvCampusLibraryMainFriendTip'", TextView.class);
		// A clickable view is found once and then cast, because the same instance must both fill
		// the field and receive the listener; the description names both the field and
		// onViewClicked for the error message.
		view = Utils.findRequiredView(source, R.id.tv_campus_library_main_all_friend, "field 'tvCampusLibraryMainAllFriend' and method 'onViewClicked'");
		target.tvCampusLibraryMainAllFriend = Utils.castView(view, R.id.tv_campus_library_main_all_friend, "field 'tvCampusLibraryMainAllFriend'", TextView.class);
		view7f090a61 = view;
		// ButterKnife's debouncing listener ignores a second click that arrives before the first
		// one is released, so a fast double tap calls onViewClicked only once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				// All four clickable views share this single fragment method, which tells them
				// apart by the id of p0.
				target.onViewClicked(p0);
			}
		});
		target.rcvCampusLibraryMainFriends = Utils.findRequiredViewAsType(source,
				R.id.rcv_campus_library_main_friends, "field 'rcvCampusLibraryMainFriends'", RecyclerView.class);
		target.clCampusLibraryMainFriend = Utils.findRequiredViewAsType(source,
				R.id.cl_campus_library_main_friend, "field 'clCampusLibraryMainFriend'", ConstraintLayout.class);
		target.tvCampusLibraryMainSchoolLocationTitle = Utils.findRequiredViewAsType(source,
				R.id.tv_campus_library_main_school_location_title, "field 'tvCampusLibraryMainSchoolLocationTitle'", TextView.class);
		target.rcvCampusLibraryMainSchoolLocations = Utils.findRequiredViewAsType(source,
				R.id.rcv_campus_library_main_school_locations, "field 'rcvCampusLibraryMainSchoolLocations'", RecyclerView.class);
		target.tvCampusLibraryMainSchoolDescTitle = Utils.findRequiredViewAsType(source,
				R.id.tv_campus_library_main_school_desc_title, "field 'tvCampusLibraryMainSchoolDescTitle'", TextView.class);
		target.tvCampusLibraryMainSchoolDesc = Utils.findRequiredViewAsType(source,
				R.id.tv_campus_library_main_school_desc, "field 'tvCampusLibraryMainSchoolDesc'", TextView.class);
		view = Utils.findRequiredView(source, R.id.tv_campus_library_main_school_desc_look_all, "field 'tvCampusLibraryMainSchoolDescLookAll' and method 'onViewClicked'");
		target.tvCampusLibraryMainSchoolDescLookAll = Utils.castView(view, R.id.tv_campus_library_main_school_desc_look_all, "field 'tvCampusLibraryMainSchoolDescLookAll'", TextView.class);
		view7f090a6f = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		target.tvCampusLibraryMainSchoolMajorTitle = Utils.findRequiredViewAsType(source,
				R.id.tv_campus_library_main_school_major_title, "field 'tvCampusLibraryMainSchoolMajorTitle'", TextView.class);
		view = Utils.findRequiredView(source, R.id.tv_campus_library_main_school_all_major, "field 'tvCampusLibraryMainSchoolAllMajor' and method 'onViewClicked'");
		target.tvCampusLibraryMainSchoolAllMajor = Utils.castView(view, R.id.tv_campus_library_main_school_all_major, "field 'tvCampusLibraryMainSchoolAllMajor'", TextView.class);
		view7f090a6c = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		target.rcvCampusLibraryMainSchoolMajors = Utils.findRequiredViewAsType(source,
				R.id.rcv_campus_library_main_school_majors, "field 'rcvCampusLibraryMainSchoolMajors'", RecyclerView.class);
		target.clCampusLibraryMainSchoolLocation = Utils.findRequiredViewAsType(source,
				R.id.cl_campus_library_main_school_location, "field 'clCampusLibraryMainSchoolLocation'", ConstraintLayout.class);
		target.clCampusLibraryMainSchoolMajor = Utils.findRequiredViewAsType(source,
				R.id.cl_campus_library_main_school_major, "field 'clCampusLibraryMainSchoolMajor'", ConstraintLayout.class);
		target.tvCampusLibraryMainSchoolAllMajorsName = Utils.findRequiredViewAsType(source,
				R.id.tv_campus_library_main_school_all_majors_name, "field 'tvCampusLibraryMainSchoolAllMajorsName'", TextView.class);
		view = Utils.findRequiredView(source, R.id.ll_campus_library_main_school_all_major, "field 'llCampusLibraryMainSchoolAllMajor' and method 'onViewClicked'");
		target.llCampusLibraryMainSchoolAllMajor = Utils.castView(view, R.id.ll_campus_library_main_school_all_major, "field 'llCampusLibraryMainSchoolAllMajor'", LinearLayout.class);
		view7f090597 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		target.clCampusLibraryMainSchoolDescTitle = Utils.findRequiredViewAsType(source,
				R.id.cl_campus_library_main_school_desc_title, "field 'clCampusLibraryMainSchoolDescTitle'", ConstraintLayout.class);
	}

	@Override
	public void unbind() {
		// The fragment is held in a local so its fields can still be cleared after this.target is
		// set to null.
		CampusLibraryMainFragment target = this.target;
		// This guard makes unbind one-shot; calling it again after a successful unbind throws
		// instead of silently doing nothing.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		// Nulling the fields drops the fragment's references to the old view tree; any fragment
		// code that uses them after unbind will see null.
		target.tvCampusLibraryMainFriendTip = null;
		target.tvCampusLibraryMainAllFriend = null;
		target.rcvCampusLibraryMainFriends = null;
		target.clCampusLibraryMainFriend = null;
		target.tvCampusLibraryMainSchoolLocationTitle = null;
		target.rcvCampusLibraryMainSchoolLocations = null;
		target.tvCampusLibraryMainSchoolDescTitle = null;
		target.tvCampusLibraryMainSchoolDesc = null;
		target.tvCampusLibraryMainSchoolDescLookAll = null;
		target.tvCampusLibraryMainSchoolMajorTitle = null;
		target.tvCampusLibraryMainSchoolAllMajor = null;
		target.rcvCampusLibraryMainSchoolMajors = null;
		target.clCampusLibraryMainSchoolLocation = null;
		target.clCampusLibraryMainSchoolMajor = null;
		target.tvCampusLibraryMainSchoolAllMajorsName = null;
		target.llCampusLibraryMainSchoolAllMajor = null;
		target.clCampusLibraryMainSchoolDescTitle = null;

		// The anonymous listeners capture target, so detaching them keeps the views from holding
		// the fragment reachable after unbind.
		view7f090a61.setOnClickListener(null);
		view7f090a61 = null;
		view7f090a6f.setOnClickListener(null);
		view7f090a6f = null;
		view7f090a6c.setOnClickListener(null);
		view7f090a6c = null;
		view7f090597.setOnClickListener(null);
		view7f090597 = null;
	}
}
