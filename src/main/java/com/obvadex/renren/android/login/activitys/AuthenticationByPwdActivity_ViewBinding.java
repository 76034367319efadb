/*
 * Connects AuthenticationByPwdActivity to its layout. The constructor looks up seven views under a
 * source view and stores them in the activity's fields. Clicks on the back image and the verify
 * button are routed to onViewClicked, and edits in the password field to onTextChanged. The views
 * that carry listeners are also kept in this object's own fields, so unbind can detach the same
 * listener objects later. unbind runs once after construction: it clears the activity's view
 * fields and the listeners, and a second call throws IllegalStateException.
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

public class AuthenticationByPwdActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; it becomes null in unbind, which is how a repeated
   * unbind is detected.
   */
  private AuthenticationByPwdActivity target;

  private View view7f090b00;

  private View view7f090670;

  /**
   * The exact watcher instance that was added, kept so removeTextChangedListener in unbind can
   * match and remove it; a new instance would not match.
   */
  private TextWatcher view7f090670TextWatcher;

  private View view7f0901b3;

  @UiThread
  public AuthenticationByPwdActivity_ViewBinding(AuthenticationByPwdActivity target) {
    // Uses the window's decor view as the root, so the ids are searched across the whole window
    // content; the content view must already be set or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AuthenticationByPwdActivity_ViewBinding(final AuthenticationByPwdActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws with the quoted description when the id is missing or the view
    // is not of the given class, so a layout change fails here rather than leaving a null field.
    target.clAuthenticationPwd = Utils.findRequiredViewAsType(source, R.id.cl_authentication_pwd, "field 'clAuthenticationPwd'", ConstraintLayout.class);
    target.ivHelloRenren = Utils.findRequiredViewAsType(source, R.id.iv_hello_renren, "field 'ivHelloRenren'", ImageView.class);
    // The view is fetched once, then cast into the activity field and kept in view7f090b00, so the
    // same instance gets the listener and is cleared in unbind.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    view7f090b00 = view;
    // ButterKnife's debounced listener ignores a click that arrives before its re-enable post has
    // run, so a quick double tap on back calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvSkip = Utils.findRequiredViewAsType(source, R.id.tv_skip, "field 'tvSkip'", TextView.class);
    target.tvAuthenticationPwdTip = Utils.findRequiredViewAsType(source, R.id.tv_authentication_pwd_tip, "field 'tvAuthenticationPwdTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.et_authentication_pwd, "field 'etAuthenticationPwd' and method 'onTextChanged'");
    target.etAuthenticationPwd = Utils.castView(view, R.id.et_authentication_pwd, "field 'etAuthenticationPwd'", EditText.class);
    view7f090670 = view;
    // Only onTextChanged forwards, and with no arguments; the activity's handler gets no text,
    // start or count values from this call.
    view7f090670TextWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(view7f090670TextWatcher);
    view = Utils.findRequiredView(source, R.id.bt_authentication_pwd_verify, "field 'btAuthenticationPwdVerify' and method 'onViewClicked'");
    target.btAuthenticationPwdVerify = Utils.castView(view, R.id.bt_authentication_pwd_verify, "field 'btAuthenticationPwdVerify'", Button.class);
    view7f0901b3 = view;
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
    AuthenticationByPwdActivity target = this.target;
    // A second unbind throws here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first; the local copy is used to reset the activity fields below.
    this.target = null;

    target.clAuthenticationPwd = null;
    target.ivHelloRenren = null;
    target.ivBack = null;
    target.tvSkip = null;
    target.tvAuthenticationPwdTip = null;
    target.etAuthenticationPwd = null;
    target.btAuthenticationPwdVerify = null;

    // Removing the listeners lets the views drop the anonymous classes, which capture the
    // activity.
    view7f090b00.setOnClickListener(null);
    view7f090b00 = null;
    ((TextView) view7f090670).removeTextChangedListener(view7f090670TextWatcher);
    view7f090670TextWatcher = null;
    view7f090670 = null;
    view7f0901b3.setOnClickListener(null);
    view7f0901b3 = null;
  }
}
