/*
 * Binds the add-admin-or-blacklist screen's views to fields of the activity passed in, looking
 * each one up by id under a source view. Taps on the back text and on the result row go to the
 * activity's onViewClicked, and edits in the search box go to its onTextChanged. The constructor
 * must run after the activity's content view exists, because every lookup is required and throws
 * if the id is absent or the view has the wrong type. unbind undoes all of this once: it nulls the
 * activity's fields and detaches both click listeners and the text watcher.
 */
package com.obvadex.renren.android.campuslibrary.activitys;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.common.views.CircleImageView;

public class CampusLibrarySchoolMainManagerAddAdminOrBlackListActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and that null is how a second unbind call is detected.
   */
  private CampusLibrarySchoolMainManagerAddAdminOrBlackListActivity target;

  /**
   * Kept only so unbind can detach the back text's click listener; the typed field on the activity
   * is cleared separately.
   */
  private View view7f090a85;

  private View view7f090255;

  /**
   * Stored because removeTextChangedListener needs the very instance that was added.
   */
  private TextWatcher view7f090255TextWatcher;

  /**
   * Kept so unbind can detach the result row's click listener.
   */
  private View view7f090123;

  public CampusLibrarySchoolMainManagerAddAdminOrBlackListActivity_ViewBinding(
      CampusLibrarySchoolMainManagerAddAdminOrBlackListActivity target) {
    // With only the activity given, lookups search its whole window through the decor view.
    this(target, target.getWindow().getDecorView());
  }

  public CampusLibrarySchoolMainManagerAddAdminOrBlackListActivity_ViewBinding(
      final CampusLibrarySchoolMainManagerAddAdminOrBlackListActivity target, View source) {
    this.target = target;

    View view;
    // The raw view goes into view7f090a85 for unbind, while the cast TextView goes into the
    // activity's field.
    view = Utils.findRequiredView(source, R.id.tv_campus_library_school_main_manager_add_admin_blacklist_toolbar_left_back, "field 'tvCampusLibrarySchoolMainManagerAddAdminBlacklistToolbarLeftBack' and method 'onViewClicked'");
    target.tvCampusLibrarySchoolMainManagerAddAdminBlacklistToolbarLeftBack = Utils.castView(view, R.id.tv_campus_library_school_main_manager_add_admin_blacklist_toolbar_left_back, "field 'tvCampusLibrarySchoolMainManagerAddAdminBlacklistToolbarLeftBack'", TextView.class);
    view7f090a85 = view;
    // The debouncing listener keeps a quick double tap from calling onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // This view gets no listener, so the typed lookup is enough and no raw reference is kept.
    target.tvCampusLibrarySchoolMainManagerAddAdminBlacklistToolbarRightSchoolName = Utils.findRequiredViewAsType(source, R.id.tv_campus_library_school_main_manager_add_admin_blacklist_toolbar_right_school_name, "field 'tvCampusLibrarySchoolMainManagerAddAdminBlacklistToolbarRightSchoolName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.et_campus_library_school_main_manager_add_admin_blacklist_search, "field 'etCampusLibrarySchoolMainManagerAddAdminBlacklistSearch' and method 'onTextChanged'");
    target.etCampusLibrarySchoolMainManagerAddAdminBlacklistSearch = Utils.castView(view, R.id.et_campus_library_school_main_manager_add_admin_blacklist_search, "field 'etCampusLibrarySchoolMainManagerAddAdminBlacklistSearch'", EditText.class);
    view7f090255 = view;
    // Only onTextChanged is forwarded, with the start, before and count values unchanged; the
    // other two callbacks do nothing.
    view7f090255TextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChanged(p0, p1, p2, p3);
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view7f090255TextWatcher);
    target.ivCampusLibrarySchoolManagerAddAdminBlacklistAvatar = Utils.findRequiredViewAsType(source, R.id.iv_campus_library_school_manager_add_admin_blacklist_avatar, "field 'ivCampusLibrarySchoolManagerAddAdminBlacklistAvatar'", CircleImageView.class);
    target.tvCampusLibrarySchoolManagerAddAdminBlacklistName = Utils.findRequiredViewAsType(source, R.id.tv_campus_library_school_manager_add_admin_blacklist_name, "field 'tvCampusLibrarySchoolManagerAddAdminBlacklistName'", TextView.class);
    target.tvCampusLibrarySchoolManagerAddAdminBlacklistUid = Utils.findRequiredViewAsType(source, R.id.tv_campus_library_school_manager_add_admin_blacklist_uid, "field 'tvCampusLibrarySchoolManagerAddAdminBlacklistUid'", TextView.class);
    target.tvCampusLibrarySchoolManagerAddAdminBlacklistIsAdd = Utils.findRequiredViewAsType(source, R.id.tv_campus_library_school_manager_add_admin_blacklist_is_add, "field 'tvCampusLibrarySchoolManagerAddAdminBlacklistIsAdd'", TextView.class);
    target.tvCampusLibrarySchoolManagerAddAdminBlacklistIsThisSchool = Utils.findRequiredViewAsType(source, R.id.tv_campus_library_school_manager_add_admin_blacklist_is_this_school, "field 'tvCampusLibrarySchoolManagerAddAdminBlacklistIsThisSchool'", TextView.class);
    // The whole row uses the same handler as the back text, and the activity gets the clicked
    // view, so it can tell the two apart by id.
    view = Utils.findRequiredView(source, R.id.cl_campus_library_school_manager_add_admin_blacklist, "field 'clCampusLibrarySchoolManagerAddAdminBlacklist' and method 'onViewClicked'");
    target.clCampusLibrarySchoolManagerAddAdminBlacklist = Utils.castView(view, R.id.cl_campus_library_school_manager_add_admin_blacklist, "field 'clCampusLibrarySchoolManagerAddAdminBlacklist'", ConstraintLayout.class);
    view7f090123 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CampusLibrarySchoolMainManagerAddAdminOrBlackListActivity target = this.target;
    // The local copy lets the field be nulled first, so any later unbind call lands here and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCampusLibrarySchoolMainManagerAddAdminBlacklistToolbarLeftBack = null;
    target.tvCampusLibrarySchoolMainManagerAddAdminBlacklistToolbarRightSchoolName = null;
    target.etCampusLibrarySchoolMainManagerAddAdminBlacklistSearch = null;
    target.ivCampusLibrarySchoolManagerAddAdminBlacklistAvatar = null;
    target.tvCampusLibrarySchoolManagerAddAdminBlacklistName = null;
    target.tvCampusLibrarySchoolManagerAddAdminBlacklistUid = null;
    target.tvCampusLibrarySchoolManagerAddAdminBlacklistIsAdd = null;
    target.tvCampusLibrarySchoolManagerAddAdminBlacklistIsThisSchool = null;
    target.clCampusLibrarySchoolManagerAddAdminBlacklist = null;

    // Removing the listeners drops their hold on the activity, which each anonymous listener
    // captured as target.
    view7f090a85.setOnClickListener(null);
    view7f090a85 = null;
    ((TextView) view7f090255).removeTextChangedListener(view7f090255TextWatcher);
    view7f090255TextWatcher = null;
    view7f090255 = null;
    view7f090123.setOnClickListener(null);
    view7f090123 = null;
  }
}
