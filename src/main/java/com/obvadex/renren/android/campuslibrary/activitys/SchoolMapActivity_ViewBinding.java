/*
 * Binds and clears the activity's single MapView field. The one-argument constructor searches the
 * window's decor view; findRequiredViewAsType finds the id and returns the view as a MapView.
 */
package com.obvadex.renren.android.campuslibrary.activitys;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.amap.api.maps2d.MapView;
import com.obvadex.renren.android.R;

public class SchoolMapActivity_ViewBinding implements Unbinder {
  private SchoolMapActivity target;

  @UiThread
  public SchoolMapActivity_ViewBinding(SchoolMapActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SchoolMapActivity_ViewBinding(SchoolMapActivity target, View source) {
    this.target = target;

    target.mvCampusLibrarySchoolMap = Utils.findRequiredViewAsType(source, R.id.mv_campus_library_school_map, "field 'mvCampusLibrarySchoolMap'", MapView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SchoolMapActivity target = this.target;
    // target is nulled before the field is cleared, so a second unbind throws
    // IllegalStateException instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mvCampusLibrarySchoolMap = null;
  }
}
