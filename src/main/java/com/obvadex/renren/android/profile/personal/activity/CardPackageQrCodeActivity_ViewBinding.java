/*
 * Binds the views of CardPackageQrCodeActivity with ButterKnife. The constructor finds each
 * required view in source and stores it in the activity's fields, and it routes clicks on the back
 * and title views to onViewClicked. unbind reverses this. The two clickable views are also kept in
 * this object's own fields so unbind can remove their listeners after the activity's references
 * are cleared.
 */
package com.obvadex.renren.android.profile.personal.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import java.lang.IllegalStateException;
import java.lang.Override;

public class CardPackageQrCodeActivity_ViewBinding implements Unbinder {
  private CardPackageQrCodeActivity target;

  private View view7f090b00;

  private View view7f091e69;

  @UiThread
  public CardPackageQrCodeActivity_ViewBinding(CardPackageQrCodeActivity target) {
    // Uses the window's decor view as the search root, so the activity's content must already be
    // set when this runs, or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CardPackageQrCodeActivity_ViewBinding(final CardPackageQrCodeActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException, quoting the field and method in its message,
    // when the layout lacks this id. castView throws the same way if the view is not an ImageView.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    view7f090b00 = view;
    // DebouncingOnClickListener ignores a click that arrives before the main thread has re-enabled
    // clicking, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_title, "field 'tvTitle' and method 'onViewClicked'");
    target.tvTitle = Utils.castView(view, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view7f091e69 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", ImageView.class);
    target.ivQrCode = Utils.findRequiredViewAsType(source, R.id.iv_qr_code, "field 'ivQrCode'", RoundedImageView.class);
    target.ivQrCodeLogo = Utils.findRequiredViewAsType(source, R.id.iv_qr_code_logo, "field 'ivQrCodeLogo'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CardPackageQrCodeActivity target = this.target;
    // A second unbind fails here, because target was set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.ivHead = null;
    target.ivQrCode = null;
    target.ivQrCodeLogo = null;

    view7f090b00.setOnClickListener(null);
    view7f090b00 = null;
    view7f091e69.setOnClickListener(null);
    view7f091e69 = null;
  }
}
