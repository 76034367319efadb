/*
 * Connects the account-login screen's views to an AccountLoginActivity and sends their events back
 * to it, then undoes all of it on unbind. The constructor looks up each required view under the
 * given root, casts it to the field's type and stores it on the activity. Seven views get
 * debounced click listeners that all call onViewClicked, and the account and password fields get
 * watchers that call onTextChanged and onTextChanged2 on every edit. The private fields keep the
 * listened-to views and the watcher instances so unbind can detach exactly what was attached.
 * unbind works once; a second call throws.
 */
package com.obvadex.renren.android.login.activitys;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class AccountLoginActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in; unbind sets it to null, and that null is how a repeated
   * unbind is detected.
   */
  private AccountLoginActivity target;

  /**
   * Views kept only so unbind can remove their listeners; the mobile-login, forget-password and
   * appeal views have no field on the activity, so these are their only references here.
   */
  private View ivBackView;
  /**
   * The watcher instance is kept because removeTextChangedListener needs the same object that was
   * added.
   */
  private TextWatcher etAccountLoginAccountWatcher;
  private View etAccountLoginAccountView;
  private TextWatcher etAccountLoginPwdWatcher;
  private View etAccountLoginPwdView;
  private View ivAccountLoginIsCheckAgreementView;
  private View btAccountLoginView;
  private View ivAccountLoginImgVerifyCodeView;
  private View tvAccountLoginMobileLoginView;
  private View tvAccountLoginForgetPwdView;
  private View tvAccountLoginAppealView;

  /**
   * Uses the activity's window decor view as the root, so the content layout must already be set
   * or every required lookup fails.
   */
  public AccountLoginActivity_ViewBinding(AccountLoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AccountLoginActivity_ViewBinding(final AccountLoginActivity target, View source) {
    this.target = target;

    View view;
    // The description string only feeds the exception message that Butter Knife throws when the id
    // is not found under source.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    // castView checks the view's class, so a layout that uses another widget type for this id
    // makes binding throw instead of failing later.
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // The debouncing listener keeps rapid repeated taps from calling onViewClicked more than once,
    // and the activity tells the views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_account_login_account, "field 'etAccountLoginAccount' and method 'onTextChanged'");
    target.etAccountLoginAccount = Utils.castView(view, R.id.et_account_login_account, "field 'etAccountLoginAccount'", EditText.class);
    etAccountLoginAccountView = view;
    // Only onTextChanged forwards anything; the target method takes no arguments, so the activity
    // must read the field's text itself.
    etAccountLoginAccountWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(etAccountLoginAccountWatcher);
    // Same pattern as the account field, but edits here go to onTextChanged2 so the activity can
    // react to each field separately.
    view = Utils.findRequiredView(source, R.id.et_account_login_pwd, "field 'etAccountLoginPwd' and method 'onTextChanged2'");
    target.etAccountLoginPwd = Utils.castView(view, R.id.et_account_login_pwd, "field 'etAccountLoginPwd'", EditText.class);
    etAccountLoginPwdView = view;
    etAccountLoginPwdWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChanged2();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(etAccountLoginPwdWatcher);
    view = Utils.findRequiredView(source, R.id.iv_account_login_is_check_agreement, "field 'ivAccountLoginIsCheckAgreement' and method 'onViewClicked'");
    target.ivAccountLoginIsCheckAgreement = Utils.castView(view, R.id.iv_account_login_is_check_agreement, "field 'ivAccountLoginIsCheckAgreement'", ImageView.class);
    ivAccountLoginIsCheckAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_account_login, "field 'btAccountLogin' and method 'onViewClicked'");
    target.btAccountLogin = Utils.castView(view, R.id.bt_account_login, "field 'btAccountLogin'", Button.class);
    btAccountLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These views are only stored on the activity with no listener, so unbind just nulls the
    // fields.
    target.clAccountLogin = Utils.findRequiredViewAsType(source, R.id.cl_account_login, "field 'clAccountLogin'", ConstraintLayout.class);
    target.tvAccountLoginPwdErrorTip = Utils.findRequiredViewAsType(source, R.id.tv_account_login_pwd_error_tip, "field 'tvAccountLoginPwdErrorTip'", TextView.class);
    target.etAccountLoginImgVerifyCode = Utils.findRequiredViewAsType(source, R.id.et_account_login_img_verify_code, "field 'etAccountLoginImgVerifyCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_account_login_img_verify_code, "field 'ivAccountLoginImgVerifyCode' and method 'onViewClicked'");
    target.ivAccountLoginImgVerifyCode = Utils.castView(view, R.id.iv_account_login_img_verify_code, "field 'ivAccountLoginImgVerifyCode'", ImageView.class);
    ivAccountLoginImgVerifyCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.clAccountLoginImgVerifyCode = Utils.findRequiredViewAsType(source, R.id.cl_account_login_img_verify_code, "field 'clAccountLoginImgVerifyCode'", ConstraintLayout.class);
    target.tvAccountLoginIsCheckAgreement = Utils.findRequiredViewAsType(source, R.id.tv_account_login_is_check_agreement, "field 'tvAccountLoginIsCheckAgreement'", TextView.class);
    target.tvAccountLoginBottomAgreement = Utils.findRequiredViewAsType(source, R.id.tv_account_login_bottom_agreement, "field 'tvAccountLoginBottomAgreement'", TextView.class);
    // Bound for clicks only: the activity has no field for this view, so it is kept solely in this
    // object.
    view = Utils.findRequiredView(source, R.id.tv_account_login_mobile_login, "method 'onViewClicked'");
    tvAccountLoginMobileLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_account_login_forget_pwd, "method 'onViewClicked'");
    tvAccountLoginForgetPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_account_login_appeal, "method 'onViewClicked'");
    tvAccountLoginAppealView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AccountLoginActivity target = this.target;
    // Calling unbind twice is rejected here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind hit the check above.
    this.target = null;

    target.ivBack = null;
    target.etAccountLoginAccount = null;
    target.etAccountLoginPwd = null;
    target.ivAccountLoginIsCheckAgreement = null;
    target.btAccountLogin = null;
    target.clAccountLogin = null;
    target.tvAccountLoginPwdErrorTip = null;
    target.etAccountLoginImgVerifyCode = null;
    target.ivAccountLoginImgVerifyCode = null;
    target.clAccountLoginImgVerifyCode = null;
    target.tvAccountLoginIsCheckAgreement = null;
    target.tvAccountLoginBottomAgreement = null;

    // Listeners are removed through the stored references because the activity's view fields were
    // already nulled above.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ((TextView) etAccountLoginAccountView).removeTextChangedListener(etAccountLoginAccountWatcher);
    // Dropping the watcher and view references lets them be collected once the view hierarchy is
    // gone.
    etAccountLoginAccountWatcher = null;
    etAccountLoginAccountView = null;
    ((TextView) etAccountLoginPwdView).removeTextChangedListener(etAccountLoginPwdWatcher);
    etAccountLoginPwdWatcher = null;
    etAccountLoginPwdView = null;
    ivAccountLoginIsCheckAgreementView.setOnClickListener(null);
    ivAccountLoginIsCheckAgreementView = null;
    btAccountLoginView.setOnClickListener(null);
    btAccountLoginView = null;
    ivAccountLoginImgVerifyCodeView.setOnClickListener(null);
    ivAccountLoginImgVerifyCodeView = null;
    tvAccountLoginMobileLoginView.setOnClickListener(null);
    tvAccountLoginMobileLoginView = null;
    tvAccountLoginForgetPwdView.setOnClickListener(null);
    tvAccountLoginForgetPwdView = null;
    tvAccountLoginAppealView.setOnClickListener(null);
    tvAccountLoginAppealView = null;
  }
}
