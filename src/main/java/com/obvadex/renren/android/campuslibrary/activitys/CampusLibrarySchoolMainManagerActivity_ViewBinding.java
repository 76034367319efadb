/*
 * Connects CampusLibrarySchoolMainManagerActivity's annotated fields and click method to the views
 * in its content. The constructor looks up each id in the source view, casts it to the field's
 * type and stores it in the activity. It also gives the two row containers listeners that forward
 * taps to onViewClicked. The one-argument form uses the window's decor view as the source. unbind
 * reverses all of this once, by nulling the activity fields and removing both listeners, and a
 * second call throws.
 */
package com.obvadex.renren.android.campuslibrary.activitys;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.campuslibrary.views.SuperpositionAvatarView;

public class CampusLibrarySchoolMainManagerActivity_ViewBinding implements Unbinder {
  /**
   * This field is set to null in unbind, which is how a repeated unbind is detected.
   */
  private CampusLibrarySchoolMainManagerActivity target;

  /**
   * Kept so that unbind can detach the click listener from the admin row.
   */
  private View view7f090121;

  /**
   * Kept so that unbind can detach the click listener from the blacklist row.
   */
  private View view7f090122;

  public CampusLibrarySchoolMainManagerActivity_ViewBinding(
      CampusLibrarySchoolMainManagerActivity target) {
    // The whole window is searched, so every bound id must be somewhere in the activity's view
    // tree.
    this(target, target.getWindow().getDecorView());
  }

  public CampusLibrarySchoolMainManagerActivity_ViewBinding(
      final CampusLibrarySchoolMainManagerActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the id is missing or the view has the wrong type. The
    // quoted text names the field in that error.
    target.tvCampusLibrarySchoolMainManagerAdminTitle = Utils.findRequiredViewAsType(source, R.id.tv_campus_library_school_main_manager_admin_title, "field 'tvCampusLibrarySchoolMainManagerAdminTitle'", TextView.class);
    target.spavCampusLibrarySchoolMainManagerAdminAvatarList = Utils.findRequiredViewAsType(source, R.id.spav_campus_library_school_main_manager_admin_avatar_list, "field 'spavCampusLibrarySchoolMainManagerAdminAvatarList'", SuperpositionAvatarView.class);
    target.tvCampusLibrarySchoolMainManagerAdminRightCount = Utils.findRequiredViewAsType(source, R.id.tv_campus_library_school_main_manager_admin_right_count, "field 'tvCampusLibrarySchoolMainManagerAdminRightCount'", TextView.class);
    // The view is looked up once and used both for the field and for the click listener, so one id
    // serves both bindings.
    view = Utils.findRequiredView(source, R.id.cl_campus_library_school_main_manager_admin, "field 'clCampusLibrarySchoolMainManagerAdmin' and method 'onViewClicked'");
    target.clCampusLibrarySchoolMainManagerAdmin = Utils.castView(view, R.id.cl_campus_library_school_main_manager_admin, "field 'clCampusLibrarySchoolMainManagerAdmin'", ConstraintLayout.class);
    view7f090121 = view;
    // DebouncingOnClickListener drops a tap that arrives before the previous one has been handled,
    // so a double tap opens the next screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvCampusLibrarySchoolMainManagerBlackListTitle = Utils.findRequiredViewAsType(source, R.id.tv_campus_library_school_main_manager_black_list_title, "field 'tvCampusLibrarySchoolMainManagerBlackListTitle'", TextView.class);
    target.tvCampusLibrarySchoolMainManagerBlackListRightCount = Utils.findRequiredViewAsType(source, R.id.tv_campus_library_school_main_manager_black_list_right_count, "field 'tvCampusLibrarySchoolMainManagerBlackListRightCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cl_campus_library_school_main_manager_black_list, "field 'clCampusLibrarySchoolMainManagerBlackList' and method 'onViewClicked'");
    target.clCampusLibrarySchoolMainManagerBlackList = Utils.castView(view, R.id.cl_campus_library_school_main_manager_black_list, "field 'clCampusLibrarySchoolMainManagerBlackList'", ConstraintLayout.class);
    view7f090122 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CampusLibrarySchoolMainManagerActivity target = this.target;
    // This guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCampusLibrarySchoolMainManagerAdminTitle = null;
    target.spavCampusLibrarySchoolMainManagerAdminAvatarList = null;
    target.tvCampusLibrarySchoolMainManagerAdminRightCount = null;
    target.clCampusLibrarySchoolMainManagerAdmin = null;
    target.tvCampusLibrarySchoolMainManagerBlackListTitle = null;
    target.tvCampusLibrarySchoolMainManagerBlackListRightCount = null;
    target.clCampusLibrarySchoolMainManagerBlackList = null;

    // Removing the listeners stops the row views from keeping the activity reachable through the
    // anonymous listener's captured target.
    view7f090121.setOnClickListener(null);
    view7f090121 = null;
    view7f090122.setOnClickListener(null);
    view7f090122 = null;
  }
}
