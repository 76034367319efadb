/*
 * Shows a centered confirm/cancel dialog whose two text buttons report the choice to an optional
 * OnChooseListener and then close it. The window size comes from setWidthAndHeight or, if both
 * values are still zero when onCreate runs, from what Methods.computePixelsWithDensity returns for
 * 300 and 165. show() applies the size only after the base show has built the content, so a size
 * must be set before show() to affect that showing.
 */
package com.obvadex.renren.android.video.edit.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.utils.Methods;

public class MergeDialog extends Dialog implements View.OnClickListener{

  /**
   * Both buttons are null here until onCreate has run initViews.
   */
  private ViewHolder mViewHolder = new ViewHolder();
  private OnChooseListener mOnChooseListener;
  /**
   * Both zero means no size was given, which onCreate treats as a request for the default.
   */
  private int mWidth,mHeight;

  protected MergeDialog(Context context, boolean cancelable,
      OnCancelListener cancelListener) {
    super(context, cancelable, cancelListener);
  }
  public MergeDialog(Context context, int theme) {
    super(context, theme);
  }

  public MergeDialog(Context context) {
    super(context, R.style.RenrenConceptDialog);
  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.merge_dialog_layout);
    initViews();
    // The default applies only when both are zero, so a size set before the first show() is kept.
    if (mWidth == 0 && mHeight == 0) {
      setWidthAndHeight(Methods.computePixelsWithDensity(300),Methods.computePixelsWithDensity(165));
    }
  }

  /**
   * Clears the decor padding so the window is exactly mWidth by mHeight, centered on screen.
   */
  public void setPosition() {
    Window window = getWindow();
    window.getDecorView().setPadding(0, 0, 0, 0);
    WindowManager.LayoutParams lp = window.getAttributes();
    lp.gravity = Gravity.CENTER;
    lp.width = mWidth;
    lp.height = mHeight;
    window.setAttributes(lp);
  }

  public void setWidthAndHeight(int width, int height) {
    this.mWidth = width;
    this.mHeight = height;
  }

  @Override
  public void show() {
    // The first show() runs onCreate, which sets the default mWidth and mHeight if none were
    // given. Calling setPosition before super.show() would apply a 0x0 size.
    super.show();
    setPosition();
  }

  protected void initViews(){
    mViewHolder.mSureTV = (TextView) findViewById(R.id.sure);
    mViewHolder.mCancelTV = (TextView) findViewById(R.id.cancel);
    mViewHolder.mSureTV.setOnClickListener(this);
    mViewHolder.mCancelTV.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    // Each button calls its listener method before dismissing, so the listener runs while the
    // dialog is still showing. With no listener set, a click just closes the dialog.
    switch (v.getId()){
      case R.id.cancel:
        if(mOnChooseListener != null){
          mOnChooseListener.onCancel();
        }
        dismiss();
        break;
      case R.id.sure:
        if(mOnChooseListener != null){
          mOnChooseListener.onSure();
        }
        dismiss();
        break;
    }
  }

  public void setOnChooseListener(OnChooseListener onChooseListener) {
    mOnChooseListener = onChooseListener;
  }

  class ViewHolder{
    public TextView mSureTV;
    public TextView mCancelTV;
  }

  public interface OnChooseListener{
    void onSure();
    void onCancel();
  }


}
