/*
 * Shows a cancelable progress dialog with a message; instances come only from makeDialog, which
 * builds the dialog and sets its text.
 */
package com.obvadex.renren.common.views;

import android.content.Context;
import androidx.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.obvadex.renren.R;

/**
 * 圆形进度的dialog
 */

public class CommonProgressDialog extends BaseDialog {

  /**
   * Filled by ButterKnife during the BaseDialog constructor, so it is set before makeDialog calls
   * setMsg.
   */
  @BindView(R.id.tv_common_progress_dialog_msg)
  TextView tvCommonProgressDialogMsg;

  private CommonProgressDialog(@NonNull Context context) {
    super(context, R.style.CommonProgressDialog);
  }

  @Override
  protected void initView(View root) {

  }

  @Override
  public int getContentLayout() {
    return R.layout.dialog_common_progress;
  }

  @Override
  protected void initListener() {

  }

  @Override
  protected void initData() {
    // Lets the back key cancel the dialog.
    setCancelable(true);
  }

  public void setMsg(String msg) {
    tvCommonProgressDialogMsg.setText(msg);
  }

  /**
   * Does not show the dialog; the caller must call show.
   */
  public static CommonProgressDialog makeDialog(Context context, String msg) {
    CommonProgressDialog dialog = new CommonProgressDialog(context);
    dialog.setMsg(msg);
    return dialog;
  }

}
