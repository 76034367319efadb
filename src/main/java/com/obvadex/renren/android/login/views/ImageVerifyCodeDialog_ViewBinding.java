/*
 * Connects ImageVerifyCodeDialog's annotated fields and click handler to views in its layout. The
 * constructor finds each required view by id, assigns the typed fields, and routes clicks on the
 * close icon and the image to onViewClicked through debouncing listeners. unbind clears the fields
 * and listeners and may run only once.
 */
package com.obvadex.renren.android.login.views;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class ImageVerifyCodeDialog_ViewBinding implements Unbinder {
  private ImageVerifyCodeDialog target;

  private View view2131297764;

  private View view2131297997;

  @UiThread
  public ImageVerifyCodeDialog_ViewBinding(ImageVerifyCodeDialog target) {
    // Searches under the dialog window's decor view, so the content must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImageVerifyCodeDialog_ViewBinding(final ImageVerifyCodeDialog target, View source) {
    this.target = target;

    View view;
    // A missing id fails with an error that names this field and method.
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onViewClicked'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    // The clickable view is kept so unbind can remove its listener.
    view2131297764 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_verify_code, "field 'ivVerifyCode' and method 'onViewClicked'");
    target.ivVerifyCode = Utils.castView(view, R.id.iv_verify_code, "field 'ivVerifyCode'", ImageView.class);
    view2131297997 = view;
    // Repeated fast taps on the image are dropped, so a burst of taps does not start several
    // downloads at once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The hint and the entry view have no click handlers, so only their fields are assigned.
    target.tvInputError = Utils.findRequiredViewAsType(source, R.id.tv_input_error_hint, "field 'tvInputError'", TextView.class);
    target.viewEditVerifyCode = Utils.findRequiredViewAsType(source, R.id.view_edit_verify_code, "field 'viewEditVerifyCode'", InputVerifyCodeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageVerifyCodeDialog target = this.target;
    // Calling unbind a second time throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClose = null;
    target.ivVerifyCode = null;
    target.tvInputError = null;
    target.viewEditVerifyCode = null;

    // Detaching the listeners releases the anonymous classes that hold the dialog.
    view2131297764.setOnClickListener(null);
    view2131297764 = null;
    view2131297997.setOnClickListener(null);
    view2131297997 = null;
  }
}
