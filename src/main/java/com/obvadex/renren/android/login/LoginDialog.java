/*
 * Hosts a LoginRegistView panel as a centred dialog and relays the panel's callbacks to an
 * optional ILoginDialogLoginCallBack. Each constructor stores its arguments before calling
 * initView, because the panel copies the view type, title type and back-to-register flag when it
 * is built. onCreate sizes the window from the screen width and show plays an entry animation. A
 * successful login, or a close request from the panel, cancels and dismisses the dialog.
 */
package com.obvadex.renren.android.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.utils.json.JsonValue;

public class LoginDialog extends Dialog implements LoginRegistView.ILoginCallBack{
	private Context mContext;
	private int mTitleType = LoginRegistView.VISITOR_REGIST_TITLE;//默认是匿名注册主页
	LoginRegistView loginRegistView;
	private int mShowViewType;
	private BaseActivity loginSuccesscloseActivity;
	private View mContentView;
	private ILoginDialogLoginCallBack mILoginDialogLoginCallBack;
	private boolean mCanbacktoRegistView = false;

	/**
	 * 构造函数
	 * @param context
	 */
	public LoginDialog(Context context) {  
		// Constructors without a view type leave mShowViewType at 0, which is SHOW_VIEW_REGIST,
		// and leave the outer callback null, so panel results go nowhere.
		super(context);
		mContext = context;
		initView();
    } 
	public LoginDialog(Context context, int theme) {  
		super(context, theme);
		mContext = context;
		initView();
    }
	public LoginDialog(Activity context, int theme,int showViewType,BaseActivity loginSuccesscloseActivity,ILoginDialogLoginCallBack mILoginDialogLoginCallBack,int mTitleType) {
		super(context, theme);
		mContext = context;
		mShowViewType = showViewType;
		this.mTitleType = mTitleType;
		this.loginSuccesscloseActivity = loginSuccesscloseActivity;
		this.mILoginDialogLoginCallBack = mILoginDialogLoginCallBack;
		// Opening on the register view lets the panel's close button on the login page step back
		// to register instead of closing the dialog.
		if(mShowViewType == LoginRegistView.SHOW_VIEW_REGIST){
			mCanbacktoRegistView = true;
		}
		initView();
    }
    protected LoginDialog(Context context, boolean cancelable,//是否接收cancel事件
                            DialogInterface.OnCancelListener cancelListener, int mTitleType) {
        super(context, cancelable, cancelListener);
		mContext = context;
		this.mTitleType = mTitleType;
		initView();
    }
    /**
     * Registers this dialog as the panel's callback and keeps the panel's inflated root so
     * onCreate can install it.
     */
    private void initView(){
    	loginRegistView = new LoginRegistView(mContext,mShowViewType,loginSuccesscloseActivity,mCanbacktoRegistView,this,mTitleType);
    	loginRegistView.setILoginCallBack(this);
    	mContentView = loginRegistView.getmContentView();
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {  
	    super.onCreate(savedInstanceState);
	   
	    setContentView(mContentView);

	    Window dialogWindow = getWindow();
	    dialogWindow.setGravity(Gravity.CENTER);
	    WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值

	    // Width is seven eighths of the screen width in pixels and height is 28 px more; on a 1080
	    // px screen, 1080 * 7 / 8 = 945 wide and 973 high.
	    int width = mContext.getResources().getDisplayMetrics().widthPixels * 7 / 8;
	    lp.width = width; // 宽度
	    lp.height = lp.width + 28; // 高度
	    dialogWindow.setAttributes(lp);
	}
	
	@Override
	public void show() {
	    super.show();
	    final Window dialogWindow = getWindow();
	    // The style is applied for the opening only; after 500 ms the application handler resets
	    // it to 0, so later window transitions run without it.
	    dialogWindow.setWindowAnimations(R.style.login_animations);
	    RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
	        @Override
	        public void run() {
	        	dialogWindow.setWindowAnimations(0);
	        }
	    }, 500);

	}

	public void resetShowViewType(int mShowViewType){
		this.mShowViewType = mShowViewType;
		if(loginRegistView != null){
			loginRegistView.resetShowViewType(mShowViewType);
		}
	}

	@Override
	public void onLoginFailed(long error_code, String error_msg,
			String error_reason) {
		if(mILoginDialogLoginCallBack != null){
			mILoginDialogLoginCallBack.onLoginFailed(error_code, error_msg, error_reason);
		}
	}
	
	@Override
	public void dismiss() {
		// The keyboard is hidden before super.dismiss, while the input fields are still attached
		// and their window tokens still usable.
		if(loginRegistView != null){
			loginRegistView.hideSoftInput();
		}
		super.dismiss();
	}
	@Override
	public void onLoginSuccess() {
		if(mILoginDialogLoginCallBack != null){
			mILoginDialogLoginCallBack.onLoginSuccess();
		}
		// cancel notifies any cancel listener given to the protected constructor before the dialog
		// closes.
		this.cancel();
		this.dismiss();
	}

	@Override
	public void closeView() {
		this.cancel();
		this.dismiss();
	}
	@Override
	public void onResponse(INetRequest request, JsonValue response) {
		// Like the methods above, these two forward only when a callback is set.
		if(mILoginDialogLoginCallBack != null){
			mILoginDialogLoginCallBack.onResponse(request, response);
		}
	}
	@Override
	public void onPreLogin(int view_id) {
		if(mILoginDialogLoginCallBack != null){
			mILoginDialogLoginCallBack.onPreLogin(view_id);
		}
	}


	/**
	 * 外界回调
	 */
	public interface ILoginDialogLoginCallBack{
		public void onLoginFailed(long error_code, String error_msg,
				String error_reason);
		public void onLoginSuccess();
		public void onResponse(INetRequest request, JsonValue response);
		public void onPreLogin(int view_id);

	}

}
