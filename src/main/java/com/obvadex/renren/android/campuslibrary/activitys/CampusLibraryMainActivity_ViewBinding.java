/*
 * Binds the campus library main screen's views from a root view into the activity's fields, and
 * unbinds them again. The constructor looks up each required view by id and casts it to the
 * field's type. Five of these views also get a debounced click listener that forwards the clicked
 * view to the activity's onViewClicked. Those five views are kept in this object's own fields so
 * unbind can detach their listeners later. unbind nulls every bound field on the activity and may
 * run only once.
 */
package com.obvadex.renren.android.campuslibrary.activitys;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.campuslibrary.views.SliderSquareTablayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public class CampusLibraryMainActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; unbind sets it to null, and that null is what makes a second unbind throw.
   */
  private CampusLibraryMainActivity target;

  /**
   * Kept only so unbind can remove this view's click listener; the same holds for the other view
   * fields below.
   */
  private View tvCampusLibraryMainTopIsFollowView;

  private View ivCampusLibraryMainTopSchoolIconView;

  private View tvCampusLibraryMainTopLeftBackView;

  private View tvCampusLibraryMainTopRightMoreView;

  private View txSendStatusView;

  public CampusLibraryMainActivity_ViewBinding(CampusLibraryMainActivity target) {
    // Uses the window's decor view as the lookup root, so any view in the activity's window can be
    // found by id.
    this(target, target.getWindow().getDecorView());
  }

  public CampusLibraryMainActivity_ViewBinding(final CampusLibraryMainActivity target,
      View source) {
    this.target = target;

    View view;
    target.ivCampusLibraryMainTopBg = Utils.findRequiredViewAsType(source, R.id.iv_campus_library_main_top_bg, "field 'ivCampusLibraryMainTopBg'", ImageView.class);
    // The lookup and the cast are separate steps here because the raw view is needed for the
    // listener and the field below. The description string ends up in the library's error message
    // if the id is not found.
    view = Utils.findRequiredView(source, R.id.tv_campus_library_main_top_is_follow, "field 'tvCampusLibraryMainTopIsFollow' and method 'onViewClicked'");
    target.tvCampusLibraryMainTopIsFollow = Utils.castView(view, R.id.tv_campus_library_main_top_is_follow, "field 'tvCampusLibraryMainTopIsFollow'", TextView.class);
    tvCampusLibraryMainTopIsFollowView = view;
    // Butter Knife's debouncing listener drops a second click that arrives before the first has
    // been dispatched, so a double tap reaches onViewClicked once. The listener captures target,
    // so it holds a reference to the activity until unbind clears it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_campus_library_main_top_school_icon, "field 'ivCampusLibraryMainTopSchoolIcon' and method 'onViewClicked'");
    target.ivCampusLibraryMainTopSchoolIcon = Utils.castView(view, R.id.iv_campus_library_main_top_school_icon, "field 'ivCampusLibraryMainTopSchoolIcon'", ImageView.class);
    ivCampusLibraryMainTopSchoolIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Required lookup: if the id is missing from the layout, the library throws while binding
    // instead of leaving the field null.
    target.tvCampusLibraryMainTopSchoolNameZh = Utils.findRequiredViewAsType(source, R.id.tv_campus_library_main_top_school_name_zh, "field 'tvCampusLibraryMainTopSchoolNameZh'", TextView.class);
    target.tvCampusLibraryMainTopSchoolNameEn = Utils.findRequiredViewAsType(source, R.id.tv_campus_library_main_top_school_name_en, "field 'tvCampusLibraryMainTopSchoolNameEn'", TextView.class);
    target.tvCampusLibraryMainTopSchoolLocation = Utils.findRequiredViewAsType(source, R.id.tv_campus_library_main_top_school_location, "field 'tvCampusLibraryMainTopSchoolLocation'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_campus_library_main_top_left_back, "field 'tvCampusLibraryMainTopLeftBack' and method 'onViewClicked'");
    target.tvCampusLibraryMainTopLeftBack = Utils.castView(view, R.id.tv_campus_library_main_top_left_back, "field 'tvCampusLibraryMainTopLeftBack'", ImageView.class);
    tvCampusLibraryMainTopLeftBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_campus_library_main_top_right_more, "field 'tvCampusLibraryMainTopRightMore' and method 'onViewClicked'");
    target.tvCampusLibraryMainTopRightMore = Utils.castView(view, R.id.tv_campus_library_main_top_right_more, "field 'tvCampusLibraryMainTopRightMore'", ImageView.class);
    tvCampusLibraryMainTopRightMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Bound types must match the layout; a view of another class makes the cast inside
    // findRequiredViewAsType fail.
    target.ctlSkillDetails = Utils.findRequiredViewAsType(source, R.id.ctl_skill_details, "field 'ctlSkillDetails'", CollapsingToolbarLayout.class);
    target.sstlCampusLibraryMain = Utils.findRequiredViewAsType(source, R.id.sstl_campus_library_main, "field 'sstlCampusLibraryMain'", SliderSquareTablayout.class);
    target.ablSkillDetails = Utils.findRequiredViewAsType(source, R.id.abl_skill_details, "field 'ablSkillDetails'", AppBarLayout.class);
    target.vpCampusLibraryMain = Utils.findRequiredViewAsType(source, R.id.vp_campus_library_main, "field 'vpCampusLibraryMain'", ViewPager.class);
    target.tvCampusLibraryMainTopSchoolFans = Utils.findRequiredViewAsType(source, R.id.tv_campus_library_main_top_school_fans, "field 'tvCampusLibraryMainTopSchoolFans'", TextView.class);
    target.tvCampusLibraryMainTopSchoolClassCount = Utils.findRequiredViewAsType(source, R.id.tv_campus_library_main_top_school_class_count, "field 'tvCampusLibraryMainTopSchoolClassCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.txSendStatus, "field 'txSendStatus' and method 'onViewClicked'");
    target.txSendStatus = Utils.castView(view, R.id.txSendStatus, "field 'txSendStatus'", ImageView.class);
    txSendStatusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CampusLibraryMainActivity target = this.target;
    // Guards against double unbinding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clears the stored target first, so a later call fails the check above even if something
    // below throws.
    this.target = null;

    target.ivCampusLibraryMainTopBg = null;
    target.tvCampusLibraryMainTopIsFollow = null;
    target.ivCampusLibraryMainTopSchoolIcon = null;
    target.tvCampusLibraryMainTopSchoolNameZh = null;
    target.tvCampusLibraryMainTopSchoolNameEn = null;
    target.tvCampusLibraryMainTopSchoolLocation = null;
    target.tvCampusLibraryMainTopLeftBack = null;
    target.tvCampusLibraryMainTopRightMore = null;
    target.ctlSkillDetails = null;
    target.sstlCampusLibraryMain = null;
    target.ablSkillDetails = null;
    target.vpCampusLibraryMain = null;
    target.tvCampusLibraryMainTopSchoolFans = null;
    target.tvCampusLibraryMainTopSchoolClassCount = null;
    target.txSendStatus = null;

    // Removing the listeners drops the anonymous classes that capture the activity, so the views
    // no longer reach it through them.
    tvCampusLibraryMainTopIsFollowView.setOnClickListener(null);
    tvCampusLibraryMainTopIsFollowView = null;
    ivCampusLibraryMainTopSchoolIconView.setOnClickListener(null);
    ivCampusLibraryMainTopSchoolIconView = null;
    tvCampusLibraryMainTopLeftBackView.setOnClickListener(null);
    tvCampusLibraryMainTopLeftBackView = null;
    tvCampusLibraryMainTopRightMoreView.setOnClickListener(null);
    tvCampusLibraryMainTopRightMoreView = null;
    txSendStatusView.setOnClickListener(null);
    txSendStatusView = null;
  }
}
