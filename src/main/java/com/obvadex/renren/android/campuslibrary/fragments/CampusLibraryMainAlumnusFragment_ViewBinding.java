/*
 * Connects a CampusLibraryMainAlumnusFragment to its layout. The constructor looks up each view by
 * id in the given source view, stores it in a field of the fragment, and attaches click handlers
 * to six text views. All six handlers forward to the fragment's single onViewClicked, which tells
 * the clicks apart by the view passed in. The binding keeps its own references to those six views
 * so that unbind can detach their listeners later. unbind may run once, and after it the
 * fragment's view fields are null again.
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

public class CampusLibraryMainAlumnusFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment. unbind sets this to null, so a null here means the bindings are already
   * gone and a second unbind throws.
   */
  private CampusLibraryMainAlumnusFragment target;

  /**
   * The six clickable views are kept here rather than read back from the fragment, because unbind
   * nulls the fragment's fields before it removes these listeners.
   */
  private View changeBatchesView;
  private View sameSessionListLookAllView;
  private View sameMajorTitleChangeBatchesView;
  private View sameMajorListLookAllView;
  private View mayKnowChangeBatchesView;
  private View mayKnowListLookAllView;

  /**
   * Every lookup is required. If source has no view with an id, or the view is not of the expected
   * class, the library throws an exception whose message carries the quoted field description. A
   * layout that lacks any of these ids therefore fails here rather than later through a null
   * field.
   */
  public CampusLibraryMainAlumnusFragment_ViewBinding(final CampusLibraryMainAlumnusFragment target,
      View source) {
    this.target = target;

    target.tvCampusLibraryMainAlumnusTitle = Utils.findRequiredViewAsType(source, R.id.tv_campus_library_main_alumnus_title, "field 'tvCampusLibraryMainAlumnusTitle'", TextView.class);
    // A clickable view is fetched once and cast into the typed field, and the same untyped
    // reference is kept for removing the listener. The description names both the field and
    // onViewClicked, so a failure points at either use.
    View view = Utils.findRequiredView(source, R.id.tv_campus_library_main_alumnus_change_batches, "field 'tvCampusLibraryMainAlumnusChangeBatches' and method 'onViewClicked'");
    target.tvCampusLibraryMainAlumnusChangeBatches = Utils.castView(view, R.id.tv_campus_library_main_alumnus_change_batches, "field 'tvCampusLibraryMainAlumnusChangeBatches'", TextView.class);
    changeBatchesView = view;
    // The debouncing listener drops clicks that arrive before it re-enables itself, so a quick
    // double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the clicked view itself, so the fragment can switch on its id.
        target.onViewClicked(p0);
      }
    });
    target.rcvCampusLibraryMainAlumnusSameSessionList = Utils.findRequiredViewAsType(source, R.id.rcv_campus_library_main_alumnus_same_session_list, "field 'rcvCampusLibraryMainAlumnusSameSessionList'", RecyclerView.class);
    // The local variable view is reused for each clickable view in turn, so its value must be
    // saved into the matching field before the next lookup overwrites it.
    view = Utils.findRequiredView(source, R.id.tv_campus_library_main_alumnus_same_session_list_look_all, "field 'tvCampusLibraryMainAlumnusSameSessionListLookAll' and method 'onViewClicked'");
    target.tvCampusLibraryMainAlumnusSameSessionListLookAll = Utils.castView(view, R.id.tv_campus_library_main_alumnus_same_session_list_look_all, "field 'tvCampusLibraryMainAlumnusSameSessionListLookAll'", TextView.class);
    sameSessionListLookAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvCampusLibraryMainAlumnusSameMajorTitle = Utils.findRequiredViewAsType(source, R.id.tv_campus_library_main_alumnus_same_major_title, "field 'tvCampusLibraryMainAlumnusSameMajorTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_campus_library_main_alumnus_same_major_title_change_batches, "field 'tvCampusLibraryMainAlumnusSameMajorTitleChangeBatches' and method 'onViewClicked'");
    target.tvCampusLibraryMainAlumnusSameMajorTitleChangeBatches = Utils.castView(view, R.id.tv_campus_library_main_alumnus_same_major_title_change_batches, "field 'tvCampusLibraryMainAlumnusSameMajorTitleChangeBatches'", TextView.class);
    sameMajorTitleChangeBatchesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rcvCampusLibraryMainAlumnusSameMajorList = Utils.findRequiredViewAsType(source, R.id.rcv_campus_library_main_alumnus_same_major_list, "field 'rcvCampusLibraryMainAlumnusSameMajorList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_campus_library_main_alumnus_same_major_list_look_all, "field 'tvCampusLibraryMainAlumnusSameMajorListLookAll' and method 'onViewClicked'");
    target.tvCampusLibraryMainAlumnusSameMajorListLookAll = Utils.castView(view, R.id.tv_campus_library_main_alumnus_same_major_list_look_all, "field 'tvCampusLibraryMainAlumnusSameMajorListLookAll'", TextView.class);
    sameMajorListLookAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvCampusLibraryMainAlumnusMayKnowTitle = Utils.findRequiredViewAsType(source, R.id.tv_campus_library_main_alumnus_may_know_title, "field 'tvCampusLibraryMainAlumnusMayKnowTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_campus_library_main_alumnus_may_know_change_batches, "field 'tvCampusLibraryMainAlumnusMayKnowChangeBatches' and method 'onViewClicked'");
    target.tvCampusLibraryMainAlumnusMayKnowChangeBatches = Utils.castView(view, R.id.tv_campus_library_main_alumnus_may_know_change_batches, "field 'tvCampusLibraryMainAlumnusMayKnowChangeBatches'", TextView.class);
    mayKnowChangeBatchesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rcvCampusLibraryMainAlumnusMayKnowList = Utils.findRequiredViewAsType(source, R.id.rcv_campus_library_main_alumnus_may_know_list, "field 'rcvCampusLibraryMainAlumnusMayKnowList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_campus_library_main_alumnus_may_know_list_look_all, "field 'tvCampusLibraryMainAlumnusMayKnowListLookAll' and method 'onViewClicked'");
    target.tvCampusLibraryMainAlumnusMayKnowListLookAll = Utils.castView(view, R.id.tv_campus_library_main_alumnus_may_know_list_look_all, "field 'tvCampusLibraryMainAlumnusMayKnowListLookAll'", TextView.class);
    mayKnowListLookAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The three section containers are bound without listeners, and the only other place they
    // appear is the field clean-up in unbind.
    target.llCampusLibraryMainAlumnus = Utils.findRequiredViewAsType(source, R.id.ll_campus_library_main_alumnus, "field 'llCampusLibraryMainAlumnus'", LinearLayout.class);
    target.llCampusLibraryMainAlumnusSameMajor = Utils.findRequiredViewAsType(source, R.id.ll_campus_library_main_alumnus_same_major, "field 'llCampusLibraryMainAlumnusSameMajor'", LinearLayout.class);
    target.llCampusLibraryMainAlumnusMayKnow = Utils.findRequiredViewAsType(source, R.id.ll_campus_library_main_alumnus_may_know, "field 'llCampusLibraryMainAlumnusMayKnow'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Reading target into a local first lets the fragment's fields still be cleared after
    // this.target is nulled.
    CampusLibraryMainAlumnusFragment target = this.target;
    // A second call fails fast here instead of touching views that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCampusLibraryMainAlumnusTitle = null;
    target.tvCampusLibraryMainAlumnusChangeBatches = null;
    target.rcvCampusLibraryMainAlumnusSameSessionList = null;
    target.tvCampusLibraryMainAlumnusSameSessionListLookAll = null;
    target.tvCampusLibraryMainAlumnusSameMajorTitle = null;
    target.tvCampusLibraryMainAlumnusSameMajorTitleChangeBatches = null;
    target.rcvCampusLibraryMainAlumnusSameMajorList = null;
    target.tvCampusLibraryMainAlumnusSameMajorListLookAll = null;
    target.tvCampusLibraryMainAlumnusMayKnowTitle = null;
    target.tvCampusLibraryMainAlumnusMayKnowChangeBatches = null;
    target.rcvCampusLibraryMainAlumnusMayKnowList = null;
    target.tvCampusLibraryMainAlumnusMayKnowListLookAll = null;
    target.llCampusLibraryMainAlumnus = null;
    target.llCampusLibraryMainAlumnusSameMajor = null;
    target.llCampusLibraryMainAlumnusMayKnow = null;

    // The anonymous handlers capture target. Removing them stops these views from calling
    // onViewClicked on a fragment whose view fields are now null.
    changeBatchesView.setOnClickListener(null);
    changeBatchesView = null;
    sameSessionListLookAllView.setOnClickListener(null);
    sameSessionListLookAllView = null;
    sameMajorTitleChangeBatchesView.setOnClickListener(null);
    sameMajorTitleChangeBatchesView = null;
    sameMajorListLookAllView.setOnClickListener(null);
    sameMajorListLookAllView = null;
    mayKnowChangeBatchesView.setOnClickListener(null);
    mayKnowChangeBatchesView = null;
    mayKnowListLookAllView.setOnClickListener(null);
    mayKnowListLookAllView = null;
  }
}
