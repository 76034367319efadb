/*
 * Binds SelectStudentBottomDialog's views: six RelativeLayout rows, six plain TextViews, six close
 * ImageViews, a select-result view and a delete-all view. All fourteen clickable views call the
 * dialog's onViewClicked(View) with the tapped view, so the dialog dispatches on it; the six plain
 * TextViews get no listener. The constructor must run once the dialog's window has its content.
 * unbind() may be called only once; it clears all twenty dialog fields and detaches the fourteen
 * listeners.
 */
package com.obvadex.renren.android.home.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.obvadex.renren.android.R;
import java.lang.IllegalStateException;
import java.lang.Override;

public class SelectStudentBottomDialog_ViewBinding implements Unbinder {
  private SelectStudentBottomDialog target;

  /**
   * Each of these fourteen fields holds one clickable view, so unbind() can still reach it after
   * the dialog's own field has been nulled.
   */
  private View view7f09167a;

  private View view7f091678;

  private View view7f091676;

  private View view7f091675;

  private View view7f091672;

  private View view7f091e36;

  private View view7f090b3d;

  private View view7f090b3b;

  private View view7f090b3a;

  private View view7f090b39;

  private View view7f090b35;

  private View view7f090b3c;

  private View view7f091679;

  private View view7f091b74;

  @UiThread
  public SelectStudentBottomDialog_ViewBinding(SelectStudentBottomDialog target) {
    // Uses the dialog window's decor view as root; if that window has no layout holding these ids
    // yet, the required lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectStudentBottomDialog_ViewBinding(final SelectStudentBottomDialog target,
      View source) {
    this.target = target;

    View view;
    // Row layouts come first; each is looked up, cast to RelativeLayout, kept in a field and given
    // a listener, in that order.
    view = Utils.findRequiredView(source, R.id.rl_edit_user_name_layout, "field 'rlEditUserNameLayout' and method 'onViewClicked'");
    target.rlEditUserNameLayout = Utils.castView(view, R.id.rl_edit_user_name_layout, "field 'rlEditUserNameLayout'", RelativeLayout.class);
    view7f09167a = view;
    // The debouncing guard is shared by all debounced listeners, so tapping a row and a close icon
    // at once reaches onViewClicked only once until the posted re-enable runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the clicked view, and it is the only thing telling the dialog which of the
        // fourteen views was tapped.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_edit_school_layout, "field 'rlEditSchoolLayout' and method 'onViewClicked'");
    target.rlEditSchoolLayout = Utils.castView(view, R.id.rl_edit_school_layout, "field 'rlEditSchoolLayout'", RelativeLayout.class);
    view7f091678 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_edit_location_layout, "field 'rlEditLocationLayout' and method 'onViewClicked'");
    target.rlEditLocationLayout = Utils.castView(view, R.id.rl_edit_location_layout, "field 'rlEditLocationLayout'", RelativeLayout.class);
    view7f091676 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_edit_jobs_layout, "field 'rlEditJobsLayout' and method 'onViewClicked'");
    target.rlEditJobsLayout = Utils.castView(view, R.id.rl_edit_jobs_layout, "field 'rlEditJobsLayout'", RelativeLayout.class);
    view7f091675 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_edit_age_layout, "field 'rlEditAgeLayout' and method 'onViewClicked'");
    target.rlEditAgeLayout = Utils.castView(view, R.id.rl_edit_age_layout, "field 'rlEditAgeLayout'", RelativeLayout.class);
    view7f091672 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These six TextViews are looked up and cast in one step and get no listener, so unbind() only
    // nulls them.
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvSchoolName = Utils.findRequiredViewAsType(source, R.id.tv_school_name, "field 'tvSchoolName'", TextView.class);
    target.tvSex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tvSex'", TextView.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
    target.tvJobs = Utils.findRequiredViewAsType(source, R.id.tv_jobs, "field 'tvJobs'", TextView.class);
    target.tvAge = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'tvAge'", TextView.class);
    // tv_select_result is cast to TextView and, like the rows, calls onViewClicked with itself.
    view = Utils.findRequiredView(source, R.id.tv_select_result, "field 'tvSelectResult' and method 'onViewClicked'");
    target.tvSelectResult = Utils.castView(view, R.id.tv_select_result, "field 'tvSelectResult'", TextView.class);
    view7f091e36 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Six close ImageViews follow, each bound like the rows and handled by the same method.
    view = Utils.findRequiredView(source, R.id.iv_close_user_name, "field 'ivCloseUserName' and method 'onViewClicked'");
    target.ivCloseUserName = Utils.castView(view, R.id.iv_close_user_name, "field 'ivCloseUserName'", ImageView.class);
    view7f090b3d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close_school, "field 'ivCloseSchool' and method 'onViewClicked'");
    target.ivCloseSchool = Utils.castView(view, R.id.iv_close_school, "field 'ivCloseSchool'", ImageView.class);
    view7f090b3b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close_location, "field 'ivCloseLocation' and method 'onViewClicked'");
    target.ivCloseLocation = Utils.castView(view, R.id.iv_close_location, "field 'ivCloseLocation'", ImageView.class);
    view7f090b3a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close_jobs, "field 'ivCloseJobs' and method 'onViewClicked'");
    target.ivCloseJobs = Utils.castView(view, R.id.iv_close_jobs, "field 'ivCloseJobs'", ImageView.class);
    view7f090b39 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close_age, "field 'ivCloseAge' and method 'onViewClicked'");
    target.ivCloseAge = Utils.castView(view, R.id.iv_close_age, "field 'ivCloseAge'", ImageView.class);
    view7f090b35 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The sex close icon comes after the jobs and age icons, and its row layout after that; the
    // order only decides which missing id is reported first.
    view = Utils.findRequiredView(source, R.id.iv_close_sex, "field 'ivCloseSex' and method 'onViewClicked'");
    target.ivCloseSex = Utils.castView(view, R.id.iv_close_sex, "field 'ivCloseSex'", ImageView.class);
    view7f090b3c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // rl_edit_sex_layout is bound here rather than with the other row layouts, and its field and
    // listener are released after the close icons in unbind().
    view = Utils.findRequiredView(source, R.id.rl_edit_sex_layout, "field 'rlEditSexLayout' and method 'onViewClicked'");
    target.rlEditSexLayout = Utils.castView(view, R.id.rl_edit_sex_layout, "field 'rlEditSexLayout'", RelativeLayout.class);
    view7f091679 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The delete-all view is the last binding; a missing tv_delete_all_info throws here and leaves
    // the earlier fields and listeners set.
    view = Utils.findRequiredView(source, R.id.tv_delete_all_info, "field 'tvDeleteAllInfo' and method 'onViewClicked'");
    target.tvDeleteAllInfo = Utils.castView(view, R.id.tv_delete_all_info, "field 'tvDeleteAllInfo'", TextView.class);
    view7f091b74 = view;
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
    SelectStudentBottomDialog target = this.target;
    // target is the guard: a second unbind() throws IllegalStateException instead of dereferencing
    // views it already dropped.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The twenty dialog fields are nulled first, while this object's own fields still hold the
    // clickable views for the next step.
    target.rlEditUserNameLayout = null;
    target.rlEditSchoolLayout = null;
    target.rlEditLocationLayout = null;
    target.rlEditJobsLayout = null;
    target.rlEditAgeLayout = null;
    target.tvUserName = null;
    target.tvSchoolName = null;
    target.tvSex = null;
    target.tvLocation = null;
    target.tvJobs = null;
    target.tvAge = null;
    target.tvSelectResult = null;
    target.ivCloseUserName = null;
    target.ivCloseSchool = null;
    target.ivCloseLocation = null;
    target.ivCloseJobs = null;
    target.ivCloseAge = null;
    target.ivCloseSex = null;
    target.rlEditSexLayout = null;
    target.tvDeleteAllInfo = null;

    // Each listener is removed before its reference is cleared, in binding order, so the views no
    // longer hold the listener and, through it, the dialog.
    view7f09167a.setOnClickListener(null);
    view7f09167a = null;
    view7f091678.setOnClickListener(null);
    view7f091678 = null;
    view7f091676.setOnClickListener(null);
    view7f091676 = null;
    view7f091675.setOnClickListener(null);
    view7f091675 = null;
    view7f091672.setOnClickListener(null);
    view7f091672 = null;
    view7f091e36.setOnClickListener(null);
    view7f091e36 = null;
    view7f090b3d.setOnClickListener(null);
    view7f090b3d = null;
    view7f090b3b.setOnClickListener(null);
    view7f090b3b = null;
    view7f090b3a.setOnClickListener(null);
    view7f090b3a = null;
    view7f090b39.setOnClickListener(null);
    view7f090b39 = null;
    view7f090b35.setOnClickListener(null);
    view7f090b35 = null;
    view7f090b3c.setOnClickListener(null);
    view7f090b3c = null;
    view7f091679.setOnClickListener(null);
    view7f091679 = null;
    view7f091b74.setOnClickListener(null);
    view7f091b74 = null;
  }
}
