/*
 * Looks up the dialog's four views by id, stores them in its annotated fields, and clears them
 * again on unbind. Each lookup is required, so if an id is missing from the layout or its view has
 * another type, binding fails at once instead of later.
 */
package com.obvadex.renren.android.common.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class CommonProgressDialog_ViewBinding implements Unbinder {
  private CommonProgressDialog target;

  public CommonProgressDialog_ViewBinding(CommonProgressDialog target) {
    // Without an explicit root view, the dialog window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  public CommonProgressDialog_ViewBinding(CommonProgressDialog target, View source) {
    this.target = target;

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
