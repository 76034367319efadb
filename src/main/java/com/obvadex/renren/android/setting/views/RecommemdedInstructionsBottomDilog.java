/*
 * Shows dialog_recommended_instructions_bottom as a sheet anchored to the screen bottom, closed by
 * back press, outside tap or its dismiss icon. The constructor applies the FreshNewsBottomDialog
 * style. initView then sizes the window to full width and content height with a half-strength dim,
 * and initListener wires the icon.
 */
package com.obvadex.renren.android.setting.views;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.views.BaseDialog;

public class RecommemdedInstructionsBottomDilog extends BaseDialog implements
    View.OnClickListener {

  @BindView(R.id.tv_dialog_recommended_instructions_bottom_content)
  TextView tvDialogRecommendedInstructionsBottomContent;
  @BindView(R.id.iv_dialog_recommended_instructions_bottom_dismiss)
  ImageView ivDialogRecommendedInstructionsBottomDismiss;

  /**
   * The Activity passed to the constructor, kept alongside the context handed to the superclass.
   */
  private final Activity mActivity;

  public RecommemdedInstructionsBottomDilog(Activity context) {
    super(context, R.style.FreshNewsBottomDialog);
    mActivity = context;
  }

  @Override
  public int getContentLayout() {
    return R.layout.dialog_recommended_instructions_bottom;
  }

  @Override
  protected void initData() {

  }

  @Override
  protected void initListener() {
    ivDialogRecommendedInstructionsBottomDismiss.setOnClickListener(this);
  }

  @Override
  protected void initView(View rootView) {
    initDialog();
  }

  private void initDialog() {
    setCancelable(true);
    setCanceledOnTouchOutside(true);
    Window dialogWindow = this.getWindow();
    // getWindow can return null for a dialog; in that case these layout settings are skipped and
    // the style's own values apply.
    if(dialogWindow != null) {
      dialogWindow.setGravity(Gravity.BOTTOM);
      WindowManager.LayoutParams lp = dialogWindow.getAttributes();
      lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
      lp.width = WindowManager.LayoutParams.MATCH_PARENT;
      // 0.5 darkens the content behind the sheet to half, between 0 for none and 1 for fully dark.
      lp.dimAmount = 0.5f;
      dialogWindow.setAttributes(lp);
    }
  }

  @Override
  public void onClick(View v) {
    // Only the dismiss icon carries this listener, so other ids fall through to default.
    switch (v.getId()){
      case R.id.iv_dialog_recommended_instructions_bottom_dismiss:
        dismiss();
        break;
      default:
        break;
    }
  }
}
