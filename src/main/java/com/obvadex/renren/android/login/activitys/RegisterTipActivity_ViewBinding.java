/*
 * Binds RegisterTipActivity to its layout. The constructor finds the next button, the agreement
 * image and the back image, stores them in the activity, and routes all three clicks to the single
 * onViewClicked, which tells them apart only by the view passed in. The layout and two display
 * views are only stored. unbind, called once after binding, nulls those fields and detaches the
 * three listeners held in this object's view fields.
 */
package com.obvadex.renren.android.login.activitys;

import android.view.View;
import android.widget.Button;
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

public class RegisterTipActivity_ViewBinding implements Unbinder {
  private RegisterTipActivity target;

  private View view7f0901be;

  private View view7f090c8f;

  private View view7f090b00;

  @UiThread
  public RegisterTipActivity_ViewBinding(RegisterTipActivity target) {
    // The decor view is the search root, so the content view must be set before this runs or the
    // required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterTipActivity_ViewBinding(final RegisterTipActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.bt_register_tip_next, "field 'btRegisterTipNext' and method 'onViewClicked'");
    target.btRegisterTipNext = Utils.castView(view, R.id.bt_register_tip_next, "field 'btRegisterTipNext'", Button.class);
    view7f0901be = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.clRegisterTip = Utils.findRequiredViewAsType(source, R.id.cl_register_tip, "field 'clRegisterTip'", ConstraintLayout.class);
    // The agreement image gets its own click listener; any checked state it shows is not tracked
    // by this binding.
    view = Utils.findRequiredView(source, R.id.iv_register_tip_is_check_agreement, "field 'ivRegisterTipIsCheckAgreement' and method 'onViewClicked'");
    target.ivRegisterTipIsCheckAgreement = Utils.castView(view, R.id.iv_register_tip_is_check_agreement, "field 'ivRegisterTipIsCheckAgreement'", ImageView.class);
    view7f090c8f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    view7f090b00 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvSkip = Utils.findRequiredViewAsType(source, R.id.tv_skip, "field 'tvSkip'", TextView.class);
    target.ivHelloRenren = Utils.findRequiredViewAsType(source, R.id.iv_hello_renren, "field 'ivHelloRenren'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterTipActivity target = this.target;
    // A repeat call throws: the first call sets this.target to null before clearing anything, so a
    // double unbind is caught here rather than hitting the already-nulled view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btRegisterTipNext = null;
    target.clRegisterTip = null;
    target.ivRegisterTipIsCheckAgreement = null;
    target.ivBack = null;
    target.tvSkip = null;
    target.ivHelloRenren = null;

    // Removing the listeners drops the anonymous DebouncingOnClickListener instances, each of
    // which holds the activity through the final target parameter.
    view7f0901be.setOnClickListener(null);
    view7f0901be = null;
    view7f090c8f.setOnClickListener(null);
    view7f090c8f = null;
    view7f090b00.setOnClickListener(null);
    view7f090b00 = null;
  }
}
