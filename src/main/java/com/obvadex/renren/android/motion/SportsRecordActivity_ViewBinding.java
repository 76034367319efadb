/*
 * Binds SportsRecordActivity's fields to views in its layout and wires the back and settings views
 * to its onViewClicked with debounced click listeners. The constructor takes either the activity's
 * decor view or an explicit source view. unbind nulls every bound field, detaches both click
 * listeners, and may be called only once.
 */
package com.obvadex.renren.android.motion;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.motion.view.GraphView;

public class SportsRecordActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private SportsRecordActivity target;

  /**
   * Kept so that unbind can remove the click listener from the back view.
   */
  private View view2131297476;

  /**
   * Kept so that unbind can remove the click listener from the settings view.
   */
  private View view2131299716;

  public SportsRecordActivity_ViewBinding(SportsRecordActivity target) {
    // Looks the views up in the whole window.
    this(target, target.getWindow().getDecorView());
  }

  public SportsRecordActivity_ViewBinding(final SportsRecordActivity target, View source) {
    this.target = target;

    View view;
    // A required view that is missing throws an error; the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.iv_motion_back, "field 'ivMotionBack' and method 'onViewClicked'");
    target.ivMotionBack = Utils.castView(view, R.id.iv_motion_back, "field 'ivMotionBack'", ImageView.class);
    view2131297476 = view;
    // Butter Knife's debouncing listener ignores a click that follows another too closely, so one
    // tap does not trigger two navigations.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_setting_motion, "field 'tvSettingMotion' and method 'onViewClicked'");
    target.tvSettingMotion = Utils.castView(view, R.id.tv_setting_motion, "field 'tvSettingMotion'", TextView.class);
    view2131299716 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rlTitleLayout = Utils.findRequiredViewAsType(source, R.id.rl_title_layout, "field 'rlTitleLayout'", RelativeLayout.class);
    target.ivUserHead = Utils.findRequiredViewAsType(source, R.id.iv_user_head, "field 'ivUserHead'", ImageView.class);
    target.rlUserHeadLayout = Utils.findRequiredViewAsType(source, R.id.rl_user_head_layout, "field 'rlUserHeadLayout'", RelativeLayout.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.vTabView = Utils.findRequiredViewAsType(source, R.id.v_tab_view, "field 'vTabView'", GraphView.class);
    target.txStep = Utils.findRequiredViewAsType(source, R.id.txStep, "field 'txStep'", TextView.class);
  }

  @Override
  public void unbind() {
    SportsRecordActivity target = this.target;
    // A second unbind fails at this point instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivMotionBack = null;
    target.tvTitle = null;
    target.tvSettingMotion = null;
    target.rlTitleLayout = null;
    target.ivUserHead = null;
    target.rlUserHeadLayout = null;
    target.tvUserName = null;
    target.vTabView = null;
    target.txStep = null;

    // Detaches the listeners so the views no longer call into the activity.
    view2131297476.setOnClickListener(null);
    view2131297476 = null;
    view2131299716.setOnClickListener(null);
    view2131299716 = null;
  }
}
