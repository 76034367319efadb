/*
 * Connects MobileLoginActivity to its layout. Eleven views go into the activity's fields, and six
 * views get debounced click listeners that call onViewClicked. The mobile-number field gets a
 * watcher that calls onTextChanged on each edit. The appeal text is clickable but has no activity
 * field, so this object holds its only bound reference. Each listened-to view and the watcher are
 * kept here so unbind can remove those same listeners after nulling the activity's fields; unbind
 * works once and throws on a second call.
 */
package com.obvadex.renren.android.login.activitys;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.obvadex.renren.android.R;
import java.lang.CharSequence;
import java.lang.IllegalStateException;
import java.lang.Override;

public class MobileLoginActivity_ViewBinding implements Unbinder {
  /**
   * The activity being filled; it becomes null after unbind, which the guard in unbind uses to
   * reject a second call.
   */
  private MobileLoginActivity target;

  private View view7f090b00;

  private View view7f091d38;

  private View view7f09069c;

  /**
   * Kept so that the exact watcher added to the mobile field can be removed in unbind.
   */
  private TextWatcher view7f09069cTextWatcher;

  private View view7f090c50;

  private View view7f0901b8;

  private View view7f091d35;

  private View view7f091d36;

  @UiThread
  public MobileLoginActivity_ViewBinding(MobileLoginActivity target) {
    // Uses the window's decor view as the root for every lookup; the content view must be set
    // before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MobileLoginActivity_ViewBinding(final MobileLoginActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws with its quoted description if the id is absent, so a missing
    // view fails at bind time rather than as a later null.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    view7f090b00 = view;
    // The debounced listener ignores a click that arrives before its re-enable post has run. That
    // flag is shared by all debounced listeners, so tapping two of these views within one frame
    // delivers only the first.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_mobile_login_forget_pwd, "field 'tvMobileLoginForgetPwd' and method 'onViewClicked'");
    target.tvMobileLoginForgetPwd = Utils.castView(view, R.id.tv_mobile_login_forget_pwd, "field 'tvMobileLoginForgetPwd'", TextView.class);
    view7f091d38 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvMobileLoginTip = Utils.findRequiredViewAsType(source, R.id.tv_mobile_login_tip, "field 'tvMobileLoginTip'", TextView.class);
    target.tvMobileLoginTitle = Utils.findRequiredViewAsType(source, R.id.tv_mobile_login_title, "field 'tvMobileLoginTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.et_mobile_login_input_mobile, "field 'etMobileLoginInputMobile' and method 'onTextChanged'");
    target.etMobileLoginInputMobile = Utils.castView(view, R.id.et_mobile_login_input_mobile, "field 'etMobileLoginInputMobile'", EditText.class);
    view7f09069c = view;
    // Forwards each change with no arguments; the activity gets no text, start or count values
    // from this call.
    view7f09069cTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view7f09069cTextWatcher);
    // Only the agreement image is clickable; tvMobileLoginIsCheckAgreement beside it is stored
    // without a listener.
    view = Utils.findRequiredView(source, R.id.iv_mobile_login_is_check_agreement, "field 'ivMobileLoginIsCheckAgreement' and method 'onViewClicked'");
    target.ivMobileLoginIsCheckAgreement = Utils.castView(view, R.id.iv_mobile_login_is_check_agreement, "field 'ivMobileLoginIsCheckAgreement'", ImageView.class);
    view7f090c50 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvMobileLoginIsCheckAgreement = Utils.findRequiredViewAsType(source, R.id.tv_mobile_login_is_check_agreement, "field 'tvMobileLoginIsCheckAgreement'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bt_mobile_login_get_verify_code, "field 'btMobileLoginGetVerifyCode' and method 'onViewClicked'");
    target.btMobileLoginGetVerifyCode = Utils.castView(view, R.id.bt_mobile_login_get_verify_code, "field 'btMobileLoginGetVerifyCode'", Button.class);
    view7f0901b8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_mobile_login_account_login, "field 'tvMobileLoginAccountLogin' and method 'onViewClicked'");
    target.tvMobileLoginAccountLogin = Utils.castView(view, R.id.tv_mobile_login_account_login, "field 'tvMobileLoginAccountLogin'", TextView.class);
    view7f091d35 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvMobileLoginBottomAgreement = Utils.findRequiredViewAsType(source, R.id.tv_mobile_login_bottom_agreement, "field 'tvMobileLoginBottomAgreement'", TextView.class);
    target.clMobileLogin = Utils.findRequiredViewAsType(source, R.id.cl_mobile_login, "field 'clMobileLogin'", ConstraintLayout.class);
    // A listener-only binding: the description names no field, so the view is neither cast nor
    // stored in the activity.
    view = Utils.findRequiredView(source, R.id.tv_mobile_login_appeal, "method 'onViewClicked'");
    view7f091d36 = view;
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
    MobileLoginActivity target = this.target;
    // Rejects a second unbind before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared up front; the local copy is used for the field resets below.
    this.target = null;

    target.ivBack = null;
    target.tvMobileLoginForgetPwd = null;
    target.tvMobileLoginTip = null;
    target.tvMobileLoginTitle = null;
    target.etMobileLoginInputMobile = null;
    target.ivMobileLoginIsCheckAgreement = null;
    target.tvMobileLoginIsCheckAgreement = null;
    target.btMobileLoginGetVerifyCode = null;
    target.tvMobileLoginAccountLogin = null;
    target.tvMobileLoginBottomAgreement = null;
    target.clMobileLogin = null;

    // Each stored view loses its listener, so it no longer holds the anonymous class that captures
    // the activity.
    view7f090b00.setOnClickListener(null);
    view7f090b00 = null;
    view7f091d38.setOnClickListener(null);
    view7f091d38 = null;
    ((TextView) view7f09069c).removeTextChangedListener(view7f09069cTextWatcher);
    view7f09069cTextWatcher = null;
    // The field is nulled only after the watcher is removed above, because that removal needs the
    // view.
    view7f09069c = null;
    view7f090c50.setOnClickListener(null);
    view7f090c50 = null;
    view7f0901b8.setOnClickListener(null);
    view7f0901b8 = null;
    view7f091d35.setOnClickListener(null);
    view7f091d35 = null;
    view7f091d36.setOnClickListener(null);
    view7f091d36 = null;
  }
}
