/*
 * Binds the views of BinDingPhoneActivity's layout into that activity's fields and routes clicks
 * on three of them to its onViewClicked method. The constructor looks each id up under a root view
 * and writes the result into the activity's field. For the clickable views it also keeps its own
 * reference, so unbind can later detach their listeners. unbind clears every field and listener
 * and may run only once; a second call throws.
 */
package com.obvadex.renren.login.activitys;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.R;

public class BinDingPhoneActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null as the "already cleared" marker.
   */
  private BinDingPhoneActivity target;

  /**
   * This binding's own handles to the clicked views, so unbind can remove their listeners without
   * going through the activity's fields.
   */
  private View viewSendVerificationCode;

  private View viewBindingJumpOver;

  /**
   * rl_renrenwang_binding_phone has no field on the activity, so this reference is the only handle
   * to its listener.
   */
  private View viewBindingPhone;

  @UiThread
  public BinDingPhoneActivity_ViewBinding(BinDingPhoneActivity target) {
    // Uses the window's decor view as the root, so every id is searched across the whole window;
    // the content view must already be set or the lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BinDingPhoneActivity_ViewBinding(final BinDingPhoneActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent; the description string names the field and
    // method, and only appears in that error message.
    view = Utils.findRequiredView(source, R.id.tv_renrenwang_recall_reset_pwd_second_send_verification_code, "field 'tvRenrenwangRecallResetPwdSecondSendVerificationCode' and method 'onViewClicked'");
    target.tvRenrenwangRecallResetPwdSecondSendVerificationCode = Utils.castView(view, R.id.tv_renrenwang_recall_reset_pwd_second_send_verification_code, "field 'tvRenrenwangRecallResetPwdSecondSendVerificationCode'", TextView.class);
    viewSendVerificationCode = view;
    // ButterKnife's debouncing listener drops clicks on any debounced view until its reset is
    // posted to the main thread, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // All three listeners call the same onViewClicked, so the activity must branch on
        // clicked.getId().
        target.onViewClicked(clicked);
      }
    });
    target.etRenrenwangRecallResetPwdSecondVerificationCode = Utils.findRequiredViewAsType(source, R.id.et_renrenwang_recall_reset_pwd_second_verification_code, "field 'etRenrenwangRecallResetPwdSecondVerificationCode'", EditText.class);
    target.etRenrenwangRecallBindPhoneCode = Utils.findRequiredViewAsType(source, R.id.et_renrenwang_recall_bind_phone_code, "field 'etRenrenwangRecallBindPhoneCode'", EditText.class);
    // Looked up without a type cast because the activity field is declared as plain View.
    target.vRenrenwangRecallResetPwdSecondVerificationCodeErrorTipLine = Utils.findRequiredView(source, R.id.v_renrenwang_recall_reset_pwd_second_verification_code_error_tip_line, "field 'vRenrenwangRecallResetPwdSecondVerificationCodeErrorTipLine'");
    target.tvRenrenwangRecallResetPwdSecondVerificationCodeErrorTip = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_reset_pwd_second_verification_code_error_tip, "field 'tvRenrenwangRecallResetPwdSecondVerificationCodeErrorTip'", TextView.class);
    target.tvRenrenwangPromatBtn = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_promat_btn, "field 'tvRenrenwangPromatBtn'", TextView.class);
    target.tvRenrenwangPromatText = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_promat_text, "field 'tvRenrenwangPromatText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_renrenwang_binding_jump_over, "field 'tvRenrenwangBindingJumpOver' and method 'onViewClicked'");
    target.tvRenrenwangBindingJumpOver = Utils.castView(view, R.id.tv_renrenwang_binding_jump_over, "field 'tvRenrenwangBindingJumpOver'", TextView.class);
    viewBindingJumpOver = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.llRenrenwangPromat = Utils.findRequiredViewAsType(source, R.id.ll_renrenwang_promat, "field 'llRenrenwangPromat'", LinearLayout.class);
    target.ivRenrenwangNextStep = Utils.findRequiredViewAsType(source, R.id.iv_renrenwang_next_step, "field 'ivRenrenwangNextStep'", ImageView.class);
    target.ivRenrenwangNextStepBackGround = Utils.findRequiredViewAsType(source, R.id.iv_renrenwang_next_step_background, "field 'ivRenrenwangNextStepBackGround'", ImageView.class);
    // Bound only for its click, with no field, so the description names just the method.
    view = Utils.findRequiredView(source, R.id.rl_renrenwang_binding_phone, "method 'onViewClicked'");
    viewBindingPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads target into a local and nulls the field before clearing anything, so any repeated
    // unbind fails at the check below.
    BinDingPhoneActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the views be collected; the activity must not use these
    // fields after unbind.
    target.tvRenrenwangRecallResetPwdSecondSendVerificationCode = null;
    target.etRenrenwangRecallResetPwdSecondVerificationCode = null;
    target.etRenrenwangRecallBindPhoneCode = null;
    target.vRenrenwangRecallResetPwdSecondVerificationCodeErrorTipLine = null;
    target.tvRenrenwangRecallResetPwdSecondVerificationCodeErrorTip = null;
    target.tvRenrenwangPromatBtn = null;
    target.tvRenrenwangPromatText = null;
    target.tvRenrenwangBindingJumpOver = null;
    target.llRenrenwangPromat = null;
    target.ivRenrenwangNextStep = null;
    target.ivRenrenwangNextStepBackGround = null;

    // Removing the listeners also releases the anonymous classes, each of which captured target.
    viewSendVerificationCode.setOnClickListener(null);
    viewSendVerificationCode = null;
    viewBindingJumpOver.setOnClickListener(null);
    viewBindingJumpOver = null;
    viewBindingPhone.setOnClickListener(null);
    viewBindingPhone = null;
  }
}
