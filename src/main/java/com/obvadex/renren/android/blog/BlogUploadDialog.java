/*
 * A full-width, centered dialog that cannot be cancelled with the back key and shows upload
 * progress with a cancel text button. The view tree is inflated in the constructor, so
 * updateProgress and the listener work before show; onCreate only attaches that tree. Clicks on
 * cancel go to the most recently set listener and are ignored if none is set.
 */
package com.obvadex.renren.android.blog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvadex.renren.android.R;

public class BlogUploadDialog extends Dialog{
	private TextView mCancelBtn;
	private Context mContext;
	private View mRootView;														/**上传进度条**/  
	private ProgressBar mUploadProgressBar;
	private View.OnClickListener mOnCancelClickListener;
	
	public void setOnCancelClickListener(
			View.OnClickListener mOnCancelClickListener) {
		this.mOnCancelClickListener = mOnCancelClickListener;
	}
	
	public BlogUploadDialog(Context context) {
		super(context,R.style.blog_upload_dialog);
		mContext = context;
		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		wl.width=WindowManager.LayoutParams.FILL_PARENT;
		window.setAttributes(wl);
		setCancelable(false);//设置为不可点击返回键取消
		initViews();
	}
	
	/**
	 * 初始化控件
	 */
	private void initViews(){
		mRootView= View.inflate(mContext, R.layout.blog_upload_dialog, null);
		mUploadProgressBar = (ProgressBar)mRootView.findViewById(R.id.upload_progressbar);
		
		
		mCancelBtn = (TextView) mRootView.findViewById(R.id.cancel_text);
		// The listener field is read at click time, so setOnCancelClickListener may be called
		// after construction.
		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mOnCancelClickListener != null){
					mOnCancelClickListener.onClick(v);
				}
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(mRootView);

	}
	
	public void updateProgress(int progress){
		// The value's meaning depends on the bar's maximum as set in the layout.
		mUploadProgressBar.setProgress(progress);
	}
}
