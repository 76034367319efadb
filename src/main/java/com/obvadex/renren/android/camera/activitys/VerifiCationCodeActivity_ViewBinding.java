/*
 * Binds VerifiCationCodeActivity's views into its fields and sends clicks on the back icon and the
 * rescan text to its onViewClicked, which tells them apart by the view passed in. The one-argument
 * constructor searches the activity's whole window decor view. unbind clears the fields and the
 * listeners; it may run only once.
 */
package com.obvadex.renren.android.camera.activitys;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.obvadex.renren.android.R;
import java.lang.IllegalStateException;
import java.lang.Override;

public class VerifiCationCodeActivity_ViewBinding implements Unbinder {
  private VerifiCationCodeActivity target;

  /**
   * The two clickable views are kept so unbind can remove their listeners; tvResultMsg has no
   * listener, so it needs no field.
   */
  private View view7f090b00;

  private View view7f091da3;

  @UiThread
  public VerifiCationCodeActivity_ViewBinding(VerifiCationCodeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VerifiCationCodeActivity_ViewBinding(final VerifiCationCodeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from source; the text names the field and
    // method for that error message.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    view7f090b00 = view;
    // A debouncing listener drops a click that comes right after another, so a double tap calls
    // onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvResultMsg = Utils.findRequiredViewAsType(source, R.id.tv_result_msg, "field 'tvResultMsg'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_qrresult_rescan, "field 'tvQrresultRescan' and method 'onViewClicked'");
    target.tvQrresultRescan = Utils.castView(view, R.id.tv_qrresult_rescan, "field 'tvQrresultRescan'", TextView.class);
    view7f091da3 = view;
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
    VerifiCationCodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the views, so a second unbind fails at the check above.
    this.target = null;

    target.ivBack = null;
    target.tvResultMsg = null;
    target.tvQrresultRescan = null;

    view7f090b00.setOnClickListener(null);
    view7f090b00 = null;
    view7f091da3.setOnClickListener(null);
    view7f091da3 = null;
  }
}
