/*
 * Binds FollowAndSchoolActivity's title, back view, SliderSquareTablayout and ViewPager into the
 * activity with ButterKnife, and sends clicks on the back view and the save view to
 * onViewClicked(View). The save view is bound for its click only. Both clickable views are held in
 * this object so unbind can take their listeners off after the four activity fields are nulled.
 */
package com.obvadex.renren.android.profile.personal.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.campuslibrary.views.SliderSquareTablayout;
import java.lang.IllegalStateException;
import java.lang.Override;

public class FollowAndSchoolActivity_ViewBinding implements Unbinder {
  private FollowAndSchoolActivity target;

  private View view7f090b00;

  private View view7f091e1e;

  @UiThread
  public FollowAndSchoolActivity_ViewBinding(FollowAndSchoolActivity target) {
    // Searches from the decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FollowAndSchoolActivity_ViewBinding(final FollowAndSchoolActivity target, View source) {
    this.target = target;

    View view;
    target.tvEditTitle = Utils.findRequiredViewAsType(source, R.id.tv_edit_title, "field 'tvEditTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    view7f090b00 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The tab layout and the pager are only stored; no listener is set on either of them here.
    target.sstlCampusLibrarySchoolMajor = Utils.findRequiredViewAsType(source, R.id.sstl_campus_library_school_major, "field 'sstlCampusLibrarySchoolMajor'", SliderSquareTablayout.class);
    target.vpCampusLibrarySchoolMajor = Utils.findRequiredViewAsType(source, R.id.vp_campus_library_school_major, "field 'vpCampusLibrarySchoolMajor'", ViewPager.class);
    // tv_save_info has no field in the activity, so its reference lives only in view7f091e1e.
    view = Utils.findRequiredView(source, R.id.tv_save_info, "method 'onViewClicked'");
    view7f091e1e = view;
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
    FollowAndSchoolActivity target = this.target;
    // A second unbind throws here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvEditTitle = null;
    target.ivBack = null;
    target.sstlCampusLibrarySchoolMajor = null;
    target.vpCampusLibrarySchoolMajor = null;

    view7f090b00.setOnClickListener(null);
    view7f090b00 = null;
    view7f091e1e.setOnClickListener(null);
    view7f091e1e = null;
  }
}
