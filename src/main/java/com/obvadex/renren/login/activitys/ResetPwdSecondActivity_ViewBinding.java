/*
 * Connects ResetPwdSecondActivity to the views of its window with Butterknife. The constructor
 * looks up each required view, stores it in the activity's fields, and attaches debounced click
 * listeners for three views and a text watcher for the verification-code field. Each of these
 * forwards to the activity's onViewClicked or onTextChanged. The listener-bearing views are also
 * kept in this object's own fields so that unbind can later detach the listeners, null every field
 * it set on the activity, and mark itself cleared.
 */
package com.obvadex.renren.login.activitys;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.R;

/**
 * Holds the activity from construction until unbind; a single instance can be unbound only once.
 */
public class ResetPwdSecondActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null and uses that null to detect a second call.
   */
  private ResetPwdSecondActivity target;

  /**
   * The views that carry listeners are kept here because unbind must call back into these exact
   * views to remove their listeners.
   */
  private View viewSendVerificationCode;

  private View viewVerificationCode;

  /**
   * The same watcher instance has to be passed to removeTextChangedListener, so it is stored
   * instead of being created inline.
   */
  private TextWatcher viewVerificationCodeTextWatcher;

  private View viewBack;

  private View viewBottomVerification;

  /**
   * Uses the window's decor view as the search root, so every lookup covers the whole content that
   * the activity has already inflated.
   */
  @UiThread
  public ResetPwdSecondActivity_ViewBinding(ResetPwdSecondActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws if the id is missing or the view has the wrong type, so the layout must
   * contain every id listed here before binding.
   */
  @UiThread
  public ResetPwdSecondActivity_ViewBinding(final ResetPwdSecondActivity target, View source) {
    this.target = target;

    View view;
    // The quoted description only feeds the exception message Butterknife builds when the view is
    // absent or of another type.
    target.tvRenrenwangRecallTopTotalNumber = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_top_total_number, "field 'tvRenrenwangRecallTopTotalNumber'", TextView.class);
    target.tvRenrenwangRecallTopTip = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_top_tip, "field 'tvRenrenwangRecallTopTip'", TextView.class);
    target.tvRenrenwangRecallTopTitle = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_top_title, "field 'tvRenrenwangRecallTopTitle'", TextView.class);
    target.tvRenrenwangRecallTopAccountNumber = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_top_account_number, "field 'tvRenrenwangRecallTopAccountNumber'", TextView.class);
    target.llRenrenwangRecallTopTitle = Utils.findRequiredViewAsType(source, R.id.ll_renrenwang_recall_top_title, "field 'llRenrenwangRecallTopTitle'", LinearLayout.class);
    target.tvRenrenwangRecallResetPwdSecondPhoneEmail = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_reset_pwd_second_phone_email, "field 'tvRenrenwangRecallResetPwdSecondPhoneEmail'", TextView.class);
    // This view is looked up untyped first because it does two jobs: castView fills the activity
    // field, and the raw View receives the click listener.
    view = Utils.findRequiredView(source, R.id.tv_renrenwang_recall_reset_pwd_second_send_verification_code, "field 'tvRenrenwangRecallResetPwdSecondSendVerificationCode' and method 'onViewClicked'");
    target.tvRenrenwangRecallResetPwdSecondSendVerificationCode = Utils.castView(view, R.id.tv_renrenwang_recall_reset_pwd_second_send_verification_code, "field 'tvRenrenwangRecallResetPwdSecondSendVerificationCode'", TextView.class);
    viewSendVerificationCode = view;
    // Debounced listeners drop repeat clicks that arrive too fast, so a double tap triggers
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The EditText gets a watcher instead of a click listener, and it reaches the activity through
    // the same find-then-cast pattern.
    view = Utils.findRequiredView(source, R.id.et_renrenwang_recall_reset_pwd_second_verification_code, "field 'etRenrenwangRecallResetPwdSecondVerificationCode' and method 'onTextChanged'");
    target.etRenrenwangRecallResetPwdSecondVerificationCode = Utils.castView(view, R.id.et_renrenwang_recall_reset_pwd_second_verification_code, "field 'etRenrenwangRecallResetPwdSecondVerificationCode'", EditText.class);
    viewVerificationCode = view;
    // Only onTextChanged is forwarded, and it passes no arguments, so the activity has to read the
    // current text from the field itself.
    viewVerificationCodeTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(viewVerificationCodeTextWatcher);
    target.tvRenrenwangPromatBtn = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_promat_btn, "field 'tvRenrenwangPromatBtn'", TextView.class);
    target.tvRenrenwangPromatText = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_promat_text, "field 'tvRenrenwangPromatText'", TextView.class);
    target.ivRenrenwangRecallResetPwdSecondBottomOtherLoginMode = Utils.findRequiredViewAsType(source, R.id.iv_renrenwang_recall_reset_pwd_second_bottom_other_login_mode, "field 'ivRenrenwangRecallResetPwdSecondBottomOtherLoginMode'", ImageView.class);
    target.ivRenrenwangNextStep = Utils.findRequiredViewAsType(source, R.id.iv_renrenwang_next_step, "field 'ivRenrenwangNextStep'", ImageView.class);
    target.ivRenrenwangNextStepBackGround = Utils.findRequiredViewAsType(source, R.id.iv_renrenwang_next_step_background, "field 'ivRenrenwangNextStepBackGround'", ImageView.class);
    target.llRenrenwangRecallResetPwdSecondBottom = Utils.findRequiredViewAsType(source, R.id.ll_renrenwang_recall_reset_pwd_second_bottom, "field 'llRenrenwangRecallResetPwdSecondBottom'", LinearLayout.class);
    target.llRenrenwangRecallResetPwdSecond = Utils.findRequiredViewAsType(source, R.id.ll_renrenwang_recall_reset_pwd_second, "field 'llRenrenwangRecallResetPwdSecond'", LinearLayout.class);
    // Bound as a plain View with no cast, so any view type with this id is accepted.
    target.vRenrenwangRecallResetPwdSecondVerificationCodeErrorTipLine = Utils.findRequiredView(source, R.id.v_renrenwang_recall_reset_pwd_second_verification_code_error_tip_line, "field 'vRenrenwangRecallResetPwdSecondVerificationCodeErrorTipLine'");
    target.tvRenrenwangRecallResetPwdSecondVerificationCodeErrorTip = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_reset_pwd_second_verification_code_error_tip, "field 'tvRenrenwangRecallResetPwdSecondVerificationCodeErrorTip'", TextView.class);
    target.tvRenrenwangPromptMsg = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_prompt_msg, "field 'tvRenrenwangPromptMsg'", TextView.class);
    // The back view has no activity field; it only routes clicks to onViewClicked, where the
    // activity tells it apart by id.
    view = Utils.findRequiredView(source, R.id.rl_renrenwang_back, "method 'onViewClicked'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Like the back view, this one exists only as a click source and is kept solely so unbind can
    // detach it.
    view = Utils.findRequiredView(source, R.id.rl_renrenwang_recall_reset_pwd_second_bottom_verification, "method 'onViewClicked'");
    viewBottomVerification = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Must run on the UI thread and only once; a second call throws.
   */
  @Override
  @CallSuper
  public void unbind() {
    ResetPwdSecondActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are touched, so even a partial failure below leaves this binding
    // marked as used.
    this.target = null;

    // Nulling the activity's fields stops any later access to them and lets the views be released
    // together with the layout.
    target.tvRenrenwangRecallTopTotalNumber = null;
    target.tvRenrenwangRecallTopTip = null;
    target.tvRenrenwangRecallTopTitle = null;
    target.tvRenrenwangRecallTopAccountNumber = null;
    target.llRenrenwangRecallTopTitle = null;
    target.tvRenrenwangRecallResetPwdSecondPhoneEmail = null;
    target.tvRenrenwangRecallResetPwdSecondSendVerificationCode = null;
    target.etRenrenwangRecallResetPwdSecondVerificationCode = null;
    target.tvRenrenwangPromatBtn = null;
    target.tvRenrenwangPromatText = null;
    target.ivRenrenwangRecallResetPwdSecondBottomOtherLoginMode = null;
    target.ivRenrenwangNextStep = null;
    target.ivRenrenwangNextStepBackGround = null;
    target.llRenrenwangRecallResetPwdSecondBottom = null;
    target.llRenrenwangRecallResetPwdSecond = null;
    target.vRenrenwangRecallResetPwdSecondVerificationCodeErrorTipLine = null;
    target.tvRenrenwangRecallResetPwdSecondVerificationCodeErrorTip = null;
    target.tvRenrenwangPromptMsg = null;

    // The anonymous listeners capture the activity, so detaching them removes the views'
    // references back to it.
    viewSendVerificationCode.setOnClickListener(null);
    viewSendVerificationCode = null;
    ((TextView) viewVerificationCode).removeTextChangedListener(viewVerificationCodeTextWatcher);
    // Removal happens before the watcher reference is dropped, because removeTextChangedListener
    // needs the original instance.
    viewVerificationCodeTextWatcher = null;
    viewVerificationCode = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewBottomVerification.setOnClickListener(null);
    viewBottomVerification = null;
  }
}
