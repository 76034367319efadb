/*
 * Binds the admin list screen's count text, list and add button to the activity's fields, and
 * forwards add-button taps to onViewClicked through a debouncing listener. unbind clears those
 * fields and the listener, and throws if it is called again.
 */
package com.obvadex.renren.android.campuslibrary.activitys;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class CampusLibrarySchoolMainManagerAdminActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, which marks this binding as already cleared.
   */
  private CampusLibrarySchoolMainManagerAdminActivity target;

  /**
   * Held only so unbind can detach the add button's click listener.
   */
  private View view7f090a84;

  public CampusLibrarySchoolMainManagerAdminActivity_ViewBinding(
      CampusLibrarySchoolMainManagerAdminActivity target) {
    // Uses the window's decor view, so lookups cover the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  public CampusLibrarySchoolMainManagerAdminActivity_ViewBinding(
      final CampusLibrarySchoolMainManagerAdminActivity target, View source) {
    this.target = target;

    View view;
    target.tvCampusLibrarySchoolMainManagerAdminCount = Utils.findRequiredViewAsType(source, R.id.tv_campus_library_school_main_manager_admin_count, "field 'tvCampusLibrarySchoolMainManagerAdminCount'", TextView.class);
    target.rcvCampusLibrarySchoolMainManagerAdminList = Utils.findRequiredViewAsType(source, R.id.rcv_campus_library_school_main_manager_admin_list, "field 'rcvCampusLibrarySchoolMainManagerAdminList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_campus_library_school_main_manager_add_admin, "field 'tvCampusLibrarySchoolMainManagerAddAdmin' and method 'onViewClicked'");
    target.tvCampusLibrarySchoolMainManagerAddAdmin = Utils.castView(view, R.id.tv_campus_library_school_main_manager_add_admin, "field 'tvCampusLibrarySchoolMainManagerAddAdmin'", TextView.class);
    view7f090a84 = view;
    // The listener captures target, so it keeps a reference to the activity until unbind removes
    // it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CampusLibrarySchoolMainManagerAdminActivity target = this.target;
    // The first call nulls target, so any later call fails here instead of touching cleared
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCampusLibrarySchoolMainManagerAdminCount = null;
    target.rcvCampusLibrarySchoolMainManagerAdminList = null;
    target.tvCampusLibrarySchoolMainManagerAddAdmin = null;

    view7f090a84.setOnClickListener(null);
    view7f090a84 = null;
  }
}
