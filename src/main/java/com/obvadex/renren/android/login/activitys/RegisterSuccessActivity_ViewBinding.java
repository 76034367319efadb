/*
 * Binds a RegisterSuccessActivity's view fields and click handlers to its layout, and later
 * releases them. The constructor finds each required view by id inside a source view, assigns
 * typed references to the activity's fields, and gives six views a click listener. Each of the six
 * calls the activity's single onViewClicked method with the tapped view. The tip text and the
 * constraint layout are bound as fields only, with no listener. Call unbind once, after
 * construction: it clears the activity's fields, detaches the six listeners and drops this
 * object's references.
 */
package com.obvadex.renren.android.login.activitys;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class RegisterSuccessActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind treats null as "already cleared" and refuses a
   * second call.
   */
  private RegisterSuccessActivity target;

  /**
   * Each clickable view is kept here so unbind can remove its listener; the back icon has no field
   * on the activity, so this is its only reference.
   */
  private View viewUploadAvatar;

  private View viewEducationExperience;

  private View viewTrueName;

  private View viewLogin;

  private View viewUploadNickname;

  private View viewBack;

  /**
   * Uses the window's decor view as the search root, so the activity's layout must already be set
   * when this runs, or the required-view lookups fail.
   */
  public RegisterSuccessActivity_ViewBinding(RegisterSuccessActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RegisterSuccessActivity_ViewBinding(final RegisterSuccessActivity target, View source) {
    this.target = target;

    View view;
    target.tvRegisterSuccessTip = Utils.findRequiredViewAsType(source, R.id.tv_register_success_tip, "field 'tvRegisterSuccessTip'", TextView.class);
    // One lookup serves both the field and the click handler, and the description string names
    // both so a missing id reports which binding failed.
    view = Utils.findRequiredView(source, R.id.tv_register_success_upload_avatar, "field 'tvRegisterSuccessUploadAvatar' and method 'onViewClicked'");
    target.tvRegisterSuccessUploadAvatar = Utils.castView(view, R.id.tv_register_success_upload_avatar, "field 'tvRegisterSuccessUploadAvatar'", TextView.class);
    viewUploadAvatar = view;
    // ButterKnife's debouncing listener ignores a repeat click that arrives before the main thread
    // re-enables clicks, so a fast double tap reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener forwards to the same method, which must tell the views apart by the id of
        // the view it receives.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_register_success_education_experience, "field 'tvRegisterSuccessEducationExperience' and method 'onViewClicked'");
    target.tvRegisterSuccessEducationExperience = Utils.castView(view, R.id.tv_register_success_education_experience, "field 'tvRegisterSuccessEducationExperience'", TextView.class);
    viewEducationExperience = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_register_success_true_name, "field 'tvRegisterSuccessTrueName' and method 'onViewClicked'");
    target.tvRegisterSuccessTrueName = Utils.castView(view, R.id.tv_register_success_true_name, "field 'tvRegisterSuccessTrueName'", TextView.class);
    viewTrueName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_register_success_login, "field 'btRegisterSuccessLogin' and method 'onViewClicked'");
    target.btRegisterSuccessLogin = Utils.castView(view, R.id.bt_register_success_login, "field 'btRegisterSuccessLogin'", Button.class);
    viewLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Bound as a field only; taps on this layout are not routed anywhere.
    target.clRegisterSuccess = Utils.findRequiredViewAsType(source, R.id.cl_register_success, "field 'clRegisterSuccess'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_register_success_upload_nickname, "field 'tvRegisterSuccessUploadNickname' and method 'onViewClicked'");
    target.tvRegisterSuccessUploadNickname = Utils.castView(view, R.id.tv_register_success_upload_nickname, "field 'tvRegisterSuccessUploadNickname'", TextView.class);
    viewUploadNickname = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The back icon is looked up only for its click handler; no activity field is assigned.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RegisterSuccessActivity target = this.target;
    // A second unbind throws rather than silently calling setOnClickListener on views already set
    // to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvRegisterSuccessTip = null;
    target.tvRegisterSuccessUploadAvatar = null;
    target.tvRegisterSuccessEducationExperience = null;
    target.tvRegisterSuccessTrueName = null;
    target.btRegisterSuccessLogin = null;
    target.clRegisterSuccess = null;
    target.tvRegisterSuccessUploadNickname = null;

    // Removing each listener drops the anonymous class that captured target, so the views no
    // longer hold the activity after unbind.
    viewUploadAvatar.setOnClickListener(null);
    viewUploadAvatar = null;
    viewEducationExperience.setOnClickListener(null);
    viewEducationExperience = null;
    viewTrueName.setOnClickListener(null);
    viewTrueName = null;
    viewLogin.setOnClickListener(null);
    viewLogin = null;
    viewUploadNickname.setOnClickListener(null);
    viewUploadNickname = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
