/*
 * Shows a wait dialog during a video merge and forwards progress and a label prefix to a
 * CircleProgressView in its layout. Callers get it through create or createDefault, which block
 * dismissal by touching outside and, unless cancelling is allowed, swallow the back key.
 * setProgress and setProgressInfo do nothing until onCreate has found the view, so updates sent
 * before the first show() are dropped.
 */
package com.obvadex.renren.android.video.edit.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;

public class MergeVideoWaitDialog extends Dialog{
  private static final String TAG = "MergeVideoWaitDialog";
  private CircleProgressView mCircleProgressView;
  private TextView mProgress;
  private Bundle args;
  /**
   * Obtained from the application context when the dialog is constructed.
   */
  private LayoutInflater mInflater;
  private Activity mActivity;

  public MergeVideoWaitDialog(Activity activity,int theme, Bundle args) {
    super(activity, theme);
    this.mActivity = activity;
    this.args = args;
    mInflater = (LayoutInflater) RenrenApplication.getContext()
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  /**
   * With isCancel false, the key listener returns true for the back key, which consumes it so the
   * dialog stays up. Other keys return false and get default handling.
   */
  public static MergeVideoWaitDialog create(Activity activity, int theme,Bundle args,boolean isCancel){
    MergeVideoWaitDialog dialog = new MergeVideoWaitDialog(activity, theme, args);
    dialog.setCanceledOnTouchOutside(false);
    if(!isCancel) {
      dialog.setOnKeyListener(new OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
          if (keyCode == KeyEvent.KEYCODE_BACK)
            return true;
          return false;
        }
      });
    }
    return dialog;
  }

  /**
   * Uses the RenrenConceptDialog style, no arguments, and a back key that cannot close the dialog.
   */
  public static MergeVideoWaitDialog createDefault(Activity activity){
    return create(activity, R.style.RenrenConceptDialog, null,false);
  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.short_video_merge_wait_dialog);
    initViews();
    initListeners();
    initData();
  }

  private void initViews(){
    mCircleProgressView = (CircleProgressView) findViewById(R.id.circle_progress);
    mProgress = (TextView) findViewById(R.id.progress);
  }

  private void initData(){
    Bundle bundle = args;
  }

  private void initListeners(){

  }

  public void setProgressInfo(String info){
    // This is null until onCreate runs on the first show(), so earlier calls are ignored.
    if(mCircleProgressView != null){
      mCircleProgressView.setmMergeInfoPrefix(info);
    }
  }

  public void setProgress(int progress){
    if(mCircleProgressView != null){
      mCircleProgressView.setProgress(progress);
    }
  }

}
