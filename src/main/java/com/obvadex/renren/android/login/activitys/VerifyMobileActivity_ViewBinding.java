/*
 * Binds VerifyMobileActivity to the mobile-verification layout. The constructor looks up ten
 * required views and stores each in the activity. Six of them, the login button, get-code button,
 * continue text, voice-code text, back image and appeal text, get a debounced click listener that
 * calls the same onViewClicked. Those six views are also kept in this object's fields so unbind
 * can detach their listeners after nulling the activity's fields. unbind works once; a second call
 * throws.
 */
package com.obvadex.renren.android.login.activitys;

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
import java.lang.IllegalStateException;
import java.lang.Override;

public class VerifyMobileActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind relies on this to refuse a second call.
   */
  private VerifyMobileActivity target;

  private View view7f0901c6;

  private View view7f091ead;

  private View view7f091eae;

  private View view7f0901c5;

  private View view7f090b00;

  private View view7f091eac;

  @UiThread
  public VerifyMobileActivity_ViewBinding(VerifyMobileActivity target) {
    // The decor view is the search root, so all ids are looked up across the whole window and the
    // content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VerifyMobileActivity_ViewBinding(final VerifyMobileActivity target, View source) {
    this.target = target;

    View view;
    target.tvVerifyMobileTip = Utils.findRequiredViewAsType(source, R.id.tv_verify_mobile_tip, "field 'tvVerifyMobileTip'", TextView.class);
    // The code input gets only the field here and no listener in this binding.
    target.etVerifyMobileInputCode = Utils.findRequiredViewAsType(source, R.id.et_verify_mobile_input_code, "field 'etVerifyMobileInputCode'", EditText.class);
    // findRequiredView throws IllegalStateException quoting this description if the id is missing,
    // and castView throws the same way if the view is not a Button.
    view = Utils.findRequiredView(source, R.id.bt_verify_mobile_login, "field 'btVerifyMobileLogin' and method 'onViewClicked'");
    target.btVerifyMobileLogin = Utils.castView(view, R.id.bt_verify_mobile_login, "field 'btVerifyMobileLogin'", Button.class);
    view7f0901c6 = view;
    // DebouncingOnClickListener ignores further clicks until a posted reset runs, so a fast double
    // tap on login normally reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvVerifyMobileVerifyCodeTip = Utils.findRequiredViewAsType(source, R.id.tv_verify_mobile_verify_code_tip, "field 'tvVerifyMobileVerifyCodeTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_verify_mobile_method_continue, "field 'tvVerifyMobileMethodContinue' and method 'onViewClicked'");
    target.tvVerifyMobileMethodContinue = Utils.castView(view, R.id.tv_verify_mobile_method_continue, "field 'tvVerifyMobileMethodContinue'", TextView.class);
    view7f091ead = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The voice-code text is a click target separate from the get-code button, though both end in
    // onViewClicked; the activity can tell them apart only by the view passed in.
    view = Utils.findRequiredView(source, R.id.tv_verify_mobile_method_send_voice_verify_code, "field 'tvVerifyMobileMethodSendVoiceVerifyCode' and method 'onViewClicked'");
    target.tvVerifyMobileMethodSendVoiceVerifyCode = Utils.castView(view, R.id.tv_verify_mobile_method_send_voice_verify_code, "field 'tvVerifyMobileMethodSendVoiceVerifyCode'", TextView.class);
    view7f091eae = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_verify_mobile_get_verify_mobile, "field 'btVerifyMobileGetVerifyMobile' and method 'onViewClicked'");
    target.btVerifyMobileGetVerifyMobile = Utils.castView(view, R.id.bt_verify_mobile_get_verify_mobile, "field 'btVerifyMobileGetVerifyMobile'", Button.class);
    view7f0901c5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.clVerifyMobile = Utils.findRequiredViewAsType(source, R.id.cl_verify_mobile, "field 'clVerifyMobile'", ConstraintLayout.class);
    // iv_back is the same id used for the back image by the other registration bindings in this
    // package.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    view7f090b00 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_verify_mobile_appeal, "field 'tvVerifyMobileAppeal' and method 'onViewClicked'");
    target.tvVerifyMobileAppeal = Utils.castView(view, R.id.tv_verify_mobile_appeal, "field 'tvVerifyMobileAppeal'", TextView.class);
    view7f091eac = view;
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
    VerifyMobileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is read into a local before the field is cleared, so the lines below can still null
    // the activity's view fields.
    this.target = null;

    target.tvVerifyMobileTip = null;
    target.etVerifyMobileInputCode = null;
    target.btVerifyMobileLogin = null;
    target.tvVerifyMobileVerifyCodeTip = null;
    target.tvVerifyMobileMethodContinue = null;
    target.tvVerifyMobileMethodSendVoiceVerifyCode = null;
    target.btVerifyMobileGetVerifyMobile = null;
    target.clVerifyMobile = null;
    target.ivBack = null;
    target.tvVerifyMobileAppeal = null;

    // Each clickable view drops its listener, which held the activity through the final
    // constructor parameter; without this the views would keep the activity reachable.
    view7f0901c6.setOnClickListener(null);
    view7f0901c6 = null;
    view7f091ead.setOnClickListener(null);
    view7f091ead = null;
    view7f091eae.setOnClickListener(null);
    view7f091eae = null;
    view7f0901c5.setOnClickListener(null);
    view7f0901c5 = null;
    view7f090b00.setOnClickListener(null);
    view7f090b00 = null;
    view7f091eac.setOnClickListener(null);
    view7f091eac = null;
  }
}
