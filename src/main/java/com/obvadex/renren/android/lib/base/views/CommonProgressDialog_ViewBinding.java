/*
 * Assigns the four view fields of a CommonProgressDialog from its inflated layout and clears them
 * again. The one-argument constructor searches the dialog window's decor view, while the
 * two-argument one searches a given view. unbind may run once: it nulls the fields, and a second
 * call throws IllegalStateException.
 */
package com.obvadex.renren.android.lib.base.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.lib.base.R;

public class CommonProgressDialog_ViewBinding implements Unbinder {
  private CommonProgressDialog target;

  public CommonProgressDialog_ViewBinding(CommonProgressDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public CommonProgressDialog_ViewBinding(CommonProgressDialog target, View source) {
    this.target = target;

    // Each lookup finds the view by id under source and casts it to the given class; the quoted
    // field name labels the error raised when the view is missing or of the wrong type.
    target.tvCommonProgressDialogMsg = Utils.findRequiredViewAsType(source, R.id.tv_common_progress_dialog_msg, "field 'tvCommonProgressDialogMsg'", TextView.class);
    target.ivSuccess = Utils.findRequiredViewAsType(source, R.id.iv_success, "field 'ivSuccess'", ImageView.class);
    target.rlToastLayout = Utils.findRequiredViewAsType(source, R.id.rl_toast_layout, "field 'rlToastLayout'", RelativeLayout.class);
    target.rgBar = Utils.findRequiredViewAsType(source, R.id.rg_bar, "field 'rgBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    CommonProgressDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCommonProgressDialogMsg = null;
    target.ivSuccess = null;
    target.rlToastLayout = null;
    target.rgBar = null;
  }
}
