package com.obvadex.renren.android.campuslibrary.views;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.obvadex.renren.android.R;
import java.lang.IllegalStateException;
import java.lang.Override;

public class CampusLibraryMainRightAdminManagerDialog_ViewBinding implements Unbinder {
  private CampusLibraryMainRightAdminManagerDialog target;

  private View view7f091d8d;

  private View view7f091d8e;

  @UiThread
  public CampusLibraryMainRightAdminManagerDialog_ViewBinding(
      final CampusLibraryMainRightAdminManagerDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_popu_campus_library_main_right_admin_manager, "field 'tvPopuCampusLibraryMainRightAdminManager' and method 'onViewClicked'");
    target.tvPopuCampusLibraryMainRightAdminManager = Utils.castView(view, R.id.tv_popu_campus_library_main_right_admin_manager, "field 'tvPopuCampusLibraryMainRightAdminManager'", TextView.class);
    view7f091d8d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_popu_campus_library_main_right_admin_manager_cancel, "field 'tvPopuCampusLibraryMainRightAdminManagerCancel' and method 'onViewClicked'");
    target.tvPopuCampusLibraryMainRightAdminManagerCancel = Utils.castView(view, R.id.tv_popu_campus_library_main_right_admin_manager_cancel, "field 'tvPopuCampusLibraryMainRightAdminManagerCancel'", TextView.class);
    view7f091d8e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CampusLibraryMainRightAdminManagerDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPopuCampusLibraryMainRightAdminManager = null;
    target.tvPopuCampusLibraryMainRightAdminManagerCancel = null;

    view7f091d8d.setOnClickListener(null);
    view7f091d8d = null;
    view7f091d8e.setOnClickListener(null);
    view7f091d8e = null;
  }
}
