/*
 * Connects ChooseValidationMethodActivity to its layout. Six views are looked up under a source
 * view and stored in the activity's fields. Four of them (back, verify-problem, input-password and
 * skip) get debounced click listeners that all call the same onViewClicked with the clicked view.
 * Each clickable view is also kept here so unbind can detach its listener after the activity's
 * fields are nulled. unbind may run once; a second call throws.
 */
package com.obvadex.renren.android.login.activitys;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.obvadex.renren.android.R;
import java.lang.IllegalStateException;
import java.lang.Override;

public class ChooseValidationMethodActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null once unbind has run, which is what the guard in unbind checks.
   */
  private ChooseValidationMethodActivity target;

  private View view7f090b00;

  private View view7f091b41;

  private View view7f091b40;

  private View view7f091e4e;

  @UiThread
  public ChooseValidationMethodActivity_ViewBinding(ChooseValidationMethodActivity target) {
    // Searches the whole window's decor view for the ids, so the content view must be set before
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChooseValidationMethodActivity_ViewBinding(final ChooseValidationMethodActivity target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup throws with its quoted description if the id is missing or has the
    // wrong class, so a layout that drops one of these ids fails at bind time.
    target.clChooseValidationMethod = Utils.findRequiredViewAsType(source, R.id.cl_choose_validation_method, "field 'clChooseValidationMethod'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    view7f090b00 = view;
    // Each listener captures target, so the activity stays referenced by its views until unbind
    // detaches them.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_choose_validation_method_verify_problem, "field 'tvChooseValidationMethodVerifyProblem' and method 'onViewClicked'");
    target.tvChooseValidationMethodVerifyProblem = Utils.castView(view, R.id.tv_choose_validation_method_verify_problem, "field 'tvChooseValidationMethodVerifyProblem'", TextView.class);
    view7f091b41 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_choose_validation_method_input_pwd, "field 'tvChooseValidationMethodInputPwd' and method 'onViewClicked'");
    target.tvChooseValidationMethodInputPwd = Utils.castView(view, R.id.tv_choose_validation_method_input_pwd, "field 'tvChooseValidationMethodInputPwd'", TextView.class);
    view7f091b40 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivHelloRenren = Utils.findRequiredViewAsType(source, R.id.iv_hello_renren, "field 'ivHelloRenren'", ImageView.class);
    // Here tvSkip is both stored and clickable, unlike in the password binding, where it is only
    // stored.
    view = Utils.findRequiredView(source, R.id.tv_skip, "field 'tvSkip' and method 'onViewClicked'");
    target.tvSkip = Utils.castView(view, R.id.tv_skip, "field 'tvSkip'", TextView.class);
    view7f091e4e = view;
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
    ChooseValidationMethodActivity target = this.target;
    // Rejects a second unbind before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clChooseValidationMethod = null;
    target.ivBack = null;
    target.tvChooseValidationMethodVerifyProblem = null;
    target.tvChooseValidationMethodInputPwd = null;
    target.ivHelloRenren = null;
    target.tvSkip = null;

    // Detaching the listeners drops the views' references to the captured activity.
    view7f090b00.setOnClickListener(null);
    view7f090b00 = null;
    view7f091b41.setOnClickListener(null);
    view7f091b41 = null;
    view7f091b40.setOnClickListener(null);
    view7f091b40 = null;
    view7f091e4e.setOnClickListener(null);
    view7f091e4e = null;
  }
}
