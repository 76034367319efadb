/*
 * Binds an AddTagDialog's views: the constructor looks up the tag input and confirm button, stores
 * them in the dialog's fields, and routes confirm clicks to onViewClicked. unbind clears those
 * fields and the click listener, and may run only once; a second call throws.
 */
package com.obvadex.renren.android.lib.camera.views;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.obvadex.renren.android.lib.camera.R;
import java.lang.IllegalStateException;
import java.lang.Override;

public class AddTagDialog_ViewBinding implements Unbinder {
  private AddTagDialog target;

  /**
   * Kept so unbind can detach the click listener.
   */
  private View view7f091bcf;

  @UiThread
  public AddTagDialog_ViewBinding(final AddTagDialog target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks this view instead of leaving the field null.
    target.etEditImageAddTag = Utils.findRequiredViewAsType(source, R.id.et_edit_image_add_tag, "field 'etEditImageAddTag'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_edit_image_add_tag_confirm, "field 'tvEditImageAddTagConfirm' and method 'onViewClicked'");
    target.tvEditImageAddTagConfirm = Utils.castView(view, R.id.tv_edit_image_add_tag_confirm, "field 'tvEditImageAddTagConfirm'", TextView.class);
    view7f091bcf = view;
    // The debouncing listener drops clicks that arrive in quick succession.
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
    AddTagDialog target = this.target;
    // Clearing target first makes any repeated unbind fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etEditImageAddTag = null;
    target.tvEditImageAddTagConfirm = null;

    view7f091bcf.setOnClickListener(null);
    view7f091bcf = null;
  }
}
