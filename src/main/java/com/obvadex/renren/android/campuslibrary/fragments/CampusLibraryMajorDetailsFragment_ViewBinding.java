/*
 * Connects a CampusLibraryMajorDetailsFragment to its inflated layout. The constructor looks up
 * each required view under source by resource id, casts it to the field's type and stores it in
 * the fragment. It also attaches debounced click listeners to two views, and both forward to the
 * fragment's onViewClicked. unbind reverses this by clearing the fragment's view fields and
 * detaching both listeners. The constructor must run before unbind, and unbind may run only once
 * per binding, since a second call throws; the two stored view fields exist so that unbind can
 * reach the views that carry listeners.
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
import com.obvadex.renren.android.campuslibrary.views.SuperpositionAvatarView;

public class CampusLibraryMajorDetailsFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared first in unbind; a null value here marks the binding as
   * already released.
   */
  private CampusLibraryMajorDetailsFragment target;

  /**
   * Kept so unbind can detach the look-all-schools click listener; it is the same view stored in
   * the fragment's tvCampusLibraryMajorDetailsLookAllSchool field.
   */
  private View viewLookAllSchool;

  /**
   * Holds the class friend list click target, which has no fragment field, so this is the only
   * reference unbind can use to remove its listener.
   */
  private View viewClassFriendList;

  public CampusLibraryMajorDetailsFragment_ViewBinding(
      final CampusLibraryMajorDetailsFragment target, View source) {
    this.target = target;

    // Each required lookup fails with an error naming the quoted field when the id is missing or
    // the view has another type, so changing any of these ids in the layout breaks binding at
    // construction rather than later.
    target.tvCampusLibraryMajorDetailsCode =
        Utils.findRequiredViewAsType(
            source,
            R.id.tv_campus_library_major_details_code,
            "field 'tvCampusLibraryMajorDetailsCode'",
            TextView.class);
    target.tvCampusLibraryMajorDetailsArrangement =
        Utils.findRequiredViewAsType(
            source,
            R.id.tv_campus_library_major_details_arrangement,
            "field 'tvCampusLibraryMajorDetailsArrangement'",
            TextView.class);
    target.tvCampusLibraryMajorDetailsCategory =
        Utils.findRequiredViewAsType(
            source,
            R.id.tv_campus_library_major_details_category,
            "field 'tvCampusLibraryMajorDetailsCategory'",
            TextView.class);
    target.tvCampusLibraryMajorDetailsSubject =
        Utils.findRequiredViewAsType(
            source,
            R.id.tv_campus_library_major_details_subject,
            "field 'tvCampusLibraryMajorDetailsSubject'",
            TextView.class);
    target.tvCampusLibraryMajorDetailsPopularTrainingDirection =
        Utils.findRequiredViewAsType(
            source,
            R.id.tv_campus_library_major_details_popular_training_direction,
            "field 'tvCampusLibraryMajorDetailsPopularTrainingDirection'",
            TextView.class);
    target.savCampusLibraryMajorClassFriendList =
        Utils.findRequiredViewAsType(
            source,
            R.id.sav_campus_library_major_class_friend_list,
            "field 'savCampusLibraryMajorClassFriendList'",
            SuperpositionAvatarView.class);
    target.tvCampusLibraryMajorClassFriendListCount =
        Utils.findRequiredViewAsType(
            source,
            R.id.tv_campus_library_major_class_friend_list_count,
            "field 'tvCampusLibraryMajorClassFriendListCount'",
            TextView.class);
    target.rcvCampusLibraryMajorDetailsSchoolList =
        Utils.findRequiredViewAsType(
            source,
            R.id.rcv_campus_library_major_details_school_list,
            "field 'rcvCampusLibraryMajorDetailsSchoolList'",
            RecyclerView.class);
    // This view serves both a field and a click method, so it is fetched untyped once, then cast
    // for the field and reused for the listener; the description string names both for the error
    // message.
    View view =
        Utils.findRequiredView(
            source,
            R.id.tv_campus_library_major_details_look_all_school,
            "field 'tvCampusLibraryMajorDetailsLookAllSchool' and method 'onViewClicked'");
    target.tvCampusLibraryMajorDetailsLookAllSchool =
        Utils.castView(
            view,
            R.id.tv_campus_library_major_details_look_all_school,
            "field 'tvCampusLibraryMajorDetailsLookAllSchool'",
            TextView.class);
    viewLookAllSchool = view;
    // DebouncingOnClickListener filters rapid repeated clicks before forwarding, and the anonymous
    // listener captures target, which is why unbind must remove it.
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.onViewClicked(p0);
          }
        });
    target.rcCampusLibraryMajorDetailsHotMasterMajor =
        Utils.findRequiredViewAsType(
            source,
            R.id.rc_campus_library_major_details_hot_master_major,
            "field 'rcCampusLibraryMajorDetailsHotMasterMajor'",
            RecyclerView.class);
    target.rcCampusLibraryMajorDetailsSimilarMajors =
        Utils.findRequiredViewAsType(
            source,
            R.id.rc_campus_library_major_details_similar_majors,
            "field 'rcCampusLibraryMajorDetailsSimilarMajors'",
            RecyclerView.class);
    target.llCampusLibraryMajorDetailsPopularTrainingDirection =
        Utils.findRequiredViewAsType(
            source,
            R.id.ll_campus_library_major_details_popular_training_direction,
            "field 'llCampusLibraryMajorDetailsPopularTrainingDirection'",
            LinearLayout.class);
    target.llCampusLibraryMajorClassFriendList =
        Utils.findRequiredViewAsType(
            source,
            R.id.ll_campus_library_major_class_friend_list,
            "field 'llCampusLibraryMajorClassFriendList'",
            LinearLayout.class);
    target.llCampusLibraryMajorDetailsSchoolList =
        Utils.findRequiredViewAsType(
            source,
            R.id.ll_campus_library_major_details_school_list,
            "field 'llCampusLibraryMajorDetailsSchoolList'",
            LinearLayout.class);
    target.llCampusLibraryMajorDetailsHotMasterMajor =
        Utils.findRequiredViewAsType(
            source,
            R.id.ll_campus_library_major_details_hot_master_major,
            "field 'llCampusLibraryMajorDetailsHotMasterMajor'",
            LinearLayout.class);
    target.llCampusLibraryMajorDetailsSimilarMajors =
        Utils.findRequiredViewAsType(
            source,
            R.id.ll_campus_library_major_details_similar_majors,
            "field 'llCampusLibraryMajorDetailsSimilarMajors'",
            LinearLayout.class);
    // This id differs from ll_campus_library_major_class_friend_list bound above; only a click
    // method is bound to it, so no cast is done.
    view =
        Utils.findRequiredView(
            source, R.id.ll_campus_library_major_details_class_friend_list, "method 'onViewClicked'");
    viewClassFriendList = view;
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            // Both bound views call this same method, so the fragment must tell them apart by the
            // clicked view's id.
            target.onViewClicked(p0);
          }
        });
  }

  @Override
  public void unbind() {
    // Reading target into a local lets the fragment's fields be cleared after this.target is
    // nulled.
    CampusLibraryMajorDetailsFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Nulled before the fields are cleared so that any later unbind reaches the exception above.
    this.target = null;

    target.tvCampusLibraryMajorDetailsCode = null;
    target.tvCampusLibraryMajorDetailsArrangement = null;
    target.tvCampusLibraryMajorDetailsCategory = null;
    target.tvCampusLibraryMajorDetailsSubject = null;
    target.tvCampusLibraryMajorDetailsPopularTrainingDirection = null;
    target.savCampusLibraryMajorClassFriendList = null;
    target.tvCampusLibraryMajorClassFriendListCount = null;
    target.rcvCampusLibraryMajorDetailsSchoolList = null;
    target.tvCampusLibraryMajorDetailsLookAllSchool = null;
    target.rcCampusLibraryMajorDetailsHotMasterMajor = null;
    target.rcCampusLibraryMajorDetailsSimilarMajors = null;
    target.llCampusLibraryMajorDetailsPopularTrainingDirection = null;
    target.llCampusLibraryMajorClassFriendList = null;
    target.llCampusLibraryMajorDetailsSchoolList = null;
    target.llCampusLibraryMajorDetailsHotMasterMajor = null;
    target.llCampusLibraryMajorDetailsSimilarMajors = null;

    // Detaching the listeners drops their captured reference to the fragment; nulling the view
    // fields then releases the views themselves.
    viewLookAllSchool.setOnClickListener(null);
    viewLookAllSchool = null;
    viewClassFriendList.setOnClickListener(null);
    viewClassFriendList = null;
  }
}
