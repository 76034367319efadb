/*
 * Binds the views of a verification-code layout to fields of a VerifyCodeActivity, wires their
 * events, and undoes all of it in unbind. The constructor looks up each view by id under a source
 * view and casts it to the field's type. Text inputs get watchers that forward to onTextChanged or
 * onTextChanged2, and clickable views get debounced listeners that forward to onViewClicked. Every
 * view that received a listener, and each watcher, is also kept in a field of this class so unbind
 * can detach exactly those instances. unbind may run only once per binding.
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

public class VerifyCodeActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in. unbind sets it to null, and that is how a second unbind
   * call is detected.
   */
  private VerifyCodeActivity target;

  /**
   * Views that received a listener are held here as well as in the activity, because unbind nulls
   * the activity's fields before it detaches listeners. The back icon appears only here, since the
   * activity has no field for it.
   */
  private View etVerifyCodeInputCodeView;
  /**
   * The watcher object is kept so removeTextChangedListener receives the very instance that was
   * added. A fresh anonymous watcher would not match, and the old one would stay attached.
   */
  private TextWatcher etVerifyCodeInputCodeTextWatcher;
  private View btVerifyCodeGetVerifyCodeView;
  private View btVerifyCodeLoginView;
  private View etVerifyCodeNameView;
  private TextWatcher etVerifyCodeNameTextWatcher;
  private View tvVerifyCodeAppealView;
  private View tvVerifyCodeMethodContinueView;
  private View tvVerifyCodeMethodRegisterSendVoiceVerifyCodeView;
  private View tvVerifyCodeMethodRegisterContinueView;
  private View tvVerifyCodeMethodSendVoiceVerifyCodeView;
  private View ivAccountLoginImgVerifyCodeView;
  private View ivBackView;

  /**
   * Binds against the window's decor view, so every id is searched across the whole activity
   * window. The content layout must already be set, or the required lookups fail.
   */
  public VerifyCodeActivity_ViewBinding(VerifyCodeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Binds the views one at a time. findRequiredView throws when an id is absent under source, and
   * the quoted text names the field and method in that error. castView throws when the view is not
   * of the declared class. A failure part way through leaves the earlier fields and listeners
   * already set.
   */
  public VerifyCodeActivity_ViewBinding(final VerifyCodeActivity target, View source) {
    this.target = target;

    View view;
    target.tvVerifyCodeTip = Utils.findRequiredViewAsType(source, R.id.tv_verify_code_tip, "field 'tvVerifyCodeTip'", TextView.class);
    // Views that need a listener are first found as plain Views and then cast separately, so the
    // untyped reference can be kept for listener bookkeeping.
    view = Utils.findRequiredView(source, R.id.et_verify_code_input_code, "field 'etVerifyCodeInputCode' and method 'onTextChanged'");
    target.etVerifyCodeInputCode = Utils.castView(view, R.id.et_verify_code_input_code, "field 'etVerifyCodeInputCode'", EditText.class);
    etVerifyCodeInputCodeView = view;
    // Only onTextChanged forwards; the before and after callbacks are empty. The activity is told
    // about every edit but receives neither the text nor the positions.
    etVerifyCodeInputCodeTextWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(etVerifyCodeInputCodeTextWatcher);
    view = Utils.findRequiredView(source, R.id.bt_verify_code_get_verify_code, "field 'btVerifyCodeGetVerifyCode' and method 'onViewClicked'");
    target.btVerifyCodeGetVerifyCode = Utils.castView(view, R.id.bt_verify_code_get_verify_code, "field 'btVerifyCodeGetVerifyCode'", Button.class);
    btVerifyCodeGetVerifyCodeView = view;
    // Debounced listener, so rapid repeated taps reach onViewClicked as one. The tapped view is
    // passed on, which lets the activity tell the clickable views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_verify_code_login, "field 'btVerifyCodeLogin' and method 'onViewClicked'");
    target.btVerifyCodeLogin = Utils.castView(view, R.id.bt_verify_code_login, "field 'btVerifyCodeLogin'", Button.class);
    btVerifyCodeLoginView = view;
    // Shares the same onViewClicked handler as every other clickable view here. The activity's
    // switch on the view id decides the action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.clVerifyCode = Utils.findRequiredViewAsType(source, R.id.cl_verify_code, "field 'clVerifyCode'", ConstraintLayout.class);
    target.tvVerifyCodeTitle = Utils.findRequiredViewAsType(source, R.id.tv_verify_code_title, "field 'tvVerifyCodeTitle'", TextView.class);
    // The name field forwards to a separate handler, onTextChanged2, so edits to it are reported
    // apart from the code field.
    view = Utils.findRequiredView(source, R.id.et_verify_code_name, "field 'etVerifyCodeName' and method 'onTextChanged2'");
    target.etVerifyCodeName = Utils.castView(view, R.id.et_verify_code_name, "field 'etVerifyCodeName'", EditText.class);
    etVerifyCodeNameView = view;
    etVerifyCodeNameTextWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(etVerifyCodeNameTextWatcher);
    // Bound without a type cast, because the activity field is declared as a plain View.
    target.vVerifyCodeNameBottomLine = Utils.findRequiredView(source, R.id.v_verify_code_name_bottom_line, "field 'vVerifyCodeNameBottomLine'");
    view = Utils.findRequiredView(source, R.id.tv_verify_code_appeal, "field 'tvVerifyCodeAppeal' and method 'onViewClicked'");
    target.tvVerifyCodeAppeal = Utils.castView(view, R.id.tv_verify_code_appeal, "field 'tvVerifyCodeAppeal'", TextView.class);
    tvVerifyCodeAppealView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvVerifyCodeErrorTip = Utils.findRequiredViewAsType(source, R.id.tv_verify_code_error_tip, "field 'tvVerifyCodeErrorTip'", TextView.class);
    target.tvVerifyCodeVerifyCodeTip = Utils.findRequiredViewAsType(source, R.id.tv_verify_code_verify_code_tip, "field 'tvVerifyCodeVerifyCodeTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_verify_code_method_continue, "field 'tvVerifyCodeMethodContinue' and method 'onViewClicked'");
    target.tvVerifyCodeMethodContinue = Utils.castView(view, R.id.tv_verify_code_method_continue, "field 'tvVerifyCodeMethodContinue'", TextView.class);
    tvVerifyCodeMethodContinueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_verify_code_method_send_voice_verify_code, "field 'tvVerifyCodeMethodSendVoiceVerifyCode' and method 'onViewClicked'");
    target.tvVerifyCodeMethodSendVoiceVerifyCode = Utils.castView(view, R.id.tv_verify_code_method_send_voice_verify_code, "field 'tvVerifyCodeMethodSendVoiceVerifyCode'", TextView.class);
    tvVerifyCodeMethodSendVoiceVerifyCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_verify_code_method_register_continue, "field 'tvVerifyCodeMethodRegisterContinue' and method 'onViewClicked'");
    target.tvVerifyCodeMethodRegisterContinue = Utils.castView(view, R.id.tv_verify_code_method_register_continue, "field 'tvVerifyCodeMethodRegisterContinue'", TextView.class);
    tvVerifyCodeMethodRegisterContinueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_verify_code_method_register_send_voice_verify_code, "field 'tvVerifyCodeMethodRegisterSendVoiceVerifyCode' and method 'onViewClicked'");
    target.tvVerifyCodeMethodRegisterSendVoiceVerifyCode = Utils.castView(view, R.id.tv_verify_code_method_register_send_voice_verify_code, "field 'tvVerifyCodeMethodRegisterSendVoiceVerifyCode'", TextView.class);
    tvVerifyCodeMethodRegisterSendVoiceVerifyCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.clAccountLoginImgVerifyCode = Utils.findRequiredViewAsType(source, R.id.cl_account_login_img_verify_code, "field 'clAccountLoginImgVerifyCode'", ConstraintLayout.class);
    // The image view is clickable and also routes through onViewClicked. The container before it
    // and the text input after it get fields only.
    view = Utils.findRequiredView(source, R.id.iv_account_login_img_verify_code, "field 'ivAccountLoginImgVerifyCode' and method 'onViewClicked'");
    target.ivAccountLoginImgVerifyCode = Utils.castView(view, R.id.iv_account_login_img_verify_code, "field 'ivAccountLoginImgVerifyCode'", ImageView.class);
    ivAccountLoginImgVerifyCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etAccountLoginImgVerifyCode = Utils.findRequiredViewAsType(source, R.id.et_account_login_img_verify_code, "field 'etAccountLoginImgVerifyCode'", EditText.class);
    // The back icon is bound only for its click. No activity field matches it, so the description
    // mentions just the method.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Reads and clears target first, so a repeated call throws IllegalStateException. It then nulls
   * every activity field and detaches each watcher and click listener through the stored views
   * before dropping those references.
   */
  @Override
  public void unbind() {
    VerifyCodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvVerifyCodeTip = null;
    target.etVerifyCodeInputCode = null;
    target.btVerifyCodeGetVerifyCode = null;
    target.btVerifyCodeLogin = null;
    target.clVerifyCode = null;
    target.tvVerifyCodeTitle = null;
    target.etVerifyCodeName = null;
    target.vVerifyCodeNameBottomLine = null;
    target.tvVerifyCodeAppeal = null;
    target.tvVerifyCodeErrorTip = null;
    target.tvVerifyCodeVerifyCodeTip = null;
    target.tvVerifyCodeMethodContinue = null;
    target.tvVerifyCodeMethodSendVoiceVerifyCode = null;
    target.tvVerifyCodeMethodRegisterContinue = null;
    target.tvVerifyCodeMethodRegisterSendVoiceVerifyCode = null;
    target.clAccountLoginImgVerifyCode = null;
    target.ivAccountLoginImgVerifyCode = null;
    target.etAccountLoginImgVerifyCode = null;

    ((TextView) etVerifyCodeInputCodeView).removeTextChangedListener(etVerifyCodeInputCodeTextWatcher);
    // The watcher is removed before this field is nulled, because removal needs the same instance.
    etVerifyCodeInputCodeTextWatcher = null;
    etVerifyCodeInputCodeView = null;
    // A null click listener releases the anonymous listener, which holds the activity through the
    // captured target.
    btVerifyCodeGetVerifyCodeView.setOnClickListener(null);
    btVerifyCodeGetVerifyCodeView = null;
    btVerifyCodeLoginView.setOnClickListener(null);
    btVerifyCodeLoginView = null;
    ((TextView) etVerifyCodeNameView).removeTextChangedListener(etVerifyCodeNameTextWatcher);
    etVerifyCodeNameTextWatcher = null;
    etVerifyCodeNameView = null;
    tvVerifyCodeAppealView.setOnClickListener(null);
    tvVerifyCodeAppealView = null;
    tvVerifyCodeMethodContinueView.setOnClickListener(null);
    tvVerifyCodeMethodContinueView = null;
    tvVerifyCodeMethodSendVoiceVerifyCodeView.setOnClickListener(null);
    tvVerifyCodeMethodSendVoiceVerifyCodeView = null;
    tvVerifyCodeMethodRegisterContinueView.setOnClickListener(null);
    tvVerifyCodeMethodRegisterContinueView = null;
    tvVerifyCodeMethodRegisterSendVoiceVerifyCodeView.setOnClickListener(null);
    tvVerifyCodeMethodRegisterSendVoiceVerifyCodeView = null;
    ivAccountLoginImgVerifyCodeView.setOnClickListener(null);
    ivAccountLoginImgVerifyCodeView = null;
    // The back icon has no activity field, so this stored view is the only handle for clearing its
    // listener.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
