/*
 * Builds a login and register panel from one inflated layout and shows either the register section
 * or the account and password section, chosen by mShowViewType. Clicks go through onClick, which
 * reports each view id through onPreLogin and then switches sections, closes the host, starts
 * third-party or phone registration, or starts a password login. A password login stores the typed
 * credentials in Variables and hands off to a LoginUtils. LoginUtils calls back through
 * ILoginWithPhoneCallback to show or hide the loading overlay and to report the result. Results
 * are forwarded to the ILoginCallBack, normally the hosting LoginDialog.
 */
package com.obvadex.renren.android.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.debugtools.DebugManagerActivity;
import com.obvadex.renren.android.loginB.register.ui.InputPhoneFragmentLogB;
import com.obvadex.renren.android.loginfree.WelcomeActivity;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.MyEditText;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.webview.BaseWebViewFragment;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

public class LoginRegistView implements View.OnClickListener,LoginUtils.ILoginWithPhoneCallback {
	private Context mContext;
	private LayoutInflater mInflater;
	
	private int mShowViewType;
	private ViewGroup container;
	// 显示注册view
	public static final int SHOW_VIEW_REGIST = 0;
	// 显示手机号码登录view
	public static final int SHOW_VIEW_PHONE_NUM_LOGIN = 1;
	
	public static final int VISITOR_REGIST_TITLE = 0;//匿名游览注册
	public static final int LIVI_TITLE = 1;
	public static final int ACCOUNT_MANAGER_ADD_ACCOUNT = 2;//用户中心添加账号
	
	private View mContentView;
	
	// regist View
	private View mLayoutRegistLogin;//布局
	private TextView mTxtRegistLogin;//立即登录
	private TextView mTxtRegist;//注册人人
	private ImageView mRegistWeixin;
	private ImageView mRegistQQ;
	private ImageView mRegistWeibo;
	private ImageView mImgClose;
	private View progressBarLayout;
	private TextView mTxtRegistTitle;//开始游览前，请登录或者注册
	private Button serviceConfiguration;
	//hot spot login View
	private View mLayoutLogin;//布局
	private MyEditText mAccountView;//账号输入框
	private EditText mPasswordView;//密码输入框
	private TextView mTxtLogin;//登录按钮
	private TextView mForgetPassword;//忘记密码
	private ImageView mImgPpasswordClear;//清空输入密码按钮
	private ImageView mChangePsdVisiableIV;//显示输入密码按钮
	private ImageView mImgShowPassword;//显示输入密码按钮
	private String FIND_PASSWORD_BACK = "http://safe.account.example/3g/forgetpwd/findpwd";
	private boolean isHidePassword = true;
	private LoginUtils mLoginUtils;

	boolean mCanbacktoRegistView = false;
	/**
	 * Created with the object, so it posts to the looper of the thread that built the panel; the
	 * progress methods use it to change visibility there whichever thread calls them.
	 */
	Handler handler = new Handler();
	private ILoginCallBack mILoginCallBack;
	private int mTitleType = VISITOR_REGIST_TITLE;//默认是匿名注册主页
	/**
	 * 账号列表显示状态
	 */
	public static boolean accountListShow = false;

	public View getmContentView() {
		return mContentView;
	}

	/**
	 *  mTitleType = 1的时候是LIVE添加的客户端
	 * @param context
	 * @param showViewType
	 * @param loginSuccesscloseActivity
	 * @param mCanbacktoRegistView
	 * @param mILoginCallBack
	 * @param mTitleType
     */
	public LoginRegistView(Context context,int showViewType, BaseActivity loginSuccesscloseActivity, boolean mCanbacktoRegistView, ILoginCallBack mILoginCallBack, int mTitleType){
		mContext = context;
		mShowViewType = showViewType;
		this.mCanbacktoRegistView = mCanbacktoRegistView;
		mInflater =  (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The context must be an Activity: it is cast here and again when registering.
		mLoginUtils = new LoginUtils((Activity)mContext,LoginRegistView.this,false, loginSuccesscloseActivity, true);
		this.mILoginCallBack = mILoginCallBack;
		this.mTitleType = mTitleType;
		// Order matters: initView looks up the views, initProgressBar needs mContentView,
		// bindListener needs every field set, and setRegistTitle needs mTxtRegistTitle.
		initView();
		initProgressBar((RelativeLayout)mContentView, true);
		bindListener();
		setRegistTitle();
	}

	private void initView(){
		mContentView = mInflater.inflate(R.layout.login_regist_view, null);
		mImgClose = (ImageView)mContentView.findViewById(R.id.img_close);
		mLayoutRegistLogin = mContentView.findViewById(R.id.layout_regist_login);
		mTxtRegistLogin = (TextView)mContentView.findViewById(R.id.txt_regist_login);
		mTxtRegist = (TextView)mContentView.findViewById(R.id.txt_regist_);
		mRegistWeixin = (ImageView)mContentView.findViewById(R.id.img_regist_weixin);
		mRegistQQ = (ImageView)mContentView.findViewById(R.id.img_regist_qq);
		mRegistWeibo = (ImageView)mContentView.findViewById(R.id.img_regist_weibo);

		mLayoutLogin = mContentView.findViewById(R.id.layout_login);
		mAccountView = (MyEditText)mContentView.findViewById(R.id.welcome_hot_spot_account_layout);
		mPasswordView = (EditText)mContentView.findViewById(R.id.welcome_hot_spot_password_edit);
		mImgPpasswordClear = (ImageView)mContentView.findViewById(R.id.img_password_clear);
		mImgShowPassword = (ImageView)mContentView.findViewById(R.id.img_show_password);
		mForgetPassword = (TextView)mContentView.findViewById(R.id.txt_forget_password);
		mTxtLogin = (TextView)mContentView.findViewById(R.id.txt_login);
		mChangePsdVisiableIV = (ImageView) mContentView.findViewById(R.id.img_show_password);
		// Runs after mAccountView and mPasswordView are found, because the register branch calls
		// hideSoftInput, which reads their window tokens.
		showViewForViewType();
		updateThirdLoginEnterUi();
		serviceConfiguration = (Button)mContentView.findViewById(R.id.service_configuration_);
		mTxtRegistTitle = (TextView)mContentView.findViewById(R.id.txt_regist_title);
	}
	private void setRegistTitle(){
		String str = mContext.getString(R.string.visitor_login_prompt_visitor_title);
		// ACCOUNT_MANAGER_ADD_ACCOUNT and any other value keep the visitor title set just above.
		if(mTitleType == VISITOR_REGIST_TITLE){
			str = mContext.getString(R.string.visitor_login_prompt_visitor_title);
		}else if(mTitleType == LIVI_TITLE){
			str = mContext.getString(R.string.visitor_login_prompt_live_title);
		}
		mTxtRegistTitle.setText(str);
	}

	public void resetShowViewType(int showViewType){
		mShowViewType = showViewType;
		showViewForViewType();
	}

	public void setILoginCallBack(ILoginCallBack iLoginCallBack){
		mILoginCallBack = iLoginCallBack;
	}
	/**
	 * The overlay comes from mContentView, and container is kept only so isInitProgressBar can
	 * check that it holds the progress bar.
	 */
	public void initProgressBar(ViewGroup container, boolean lockTouch) {
		progressBarLayout = mContentView.findViewById(R.id.layout_loding);
		TextView loadTV = (TextView) mContentView.findViewById(R.id.load_message_tv);
		loadTV.setText(RenrenApplication.getContext().getResources().getString(R.string.v5_0_1_guide_register_progress_login));
		View loadLayoutBG = mContentView.findViewById(R.id.layout_loading_bg);
		loadLayoutBG.setBackgroundColor(mContext.getResources().getColor(R.color.trans));
		
		if (lockTouch) {
			progressBarLayout.setFocusable(true);
			// Consuming every touch keeps the form under the visible overlay from reacting while a
			// login runs.
			progressBarLayout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			progressBarLayout.requestFocus();
		}
		progressBarLayout.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back is consumed only while the overlay is showing and then just hides it;
				// otherwise false lets the host handle the key.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (isProgressBarShow()) {
						dismissProgressBar();
						return true;
					}
				}
				return false;
			}
		});
		this.container = container;
		progressBarLayout.setVisibility(View.GONE);
	}
	/**
	 * Values other than the two SHOW_VIEW constants leave both sections as they were.
	 */
	private void showViewForViewType(){
		
		if(mShowViewType == SHOW_VIEW_PHONE_NUM_LOGIN){
			mLayoutLogin.setVisibility(View.VISIBLE);
			mLayoutRegistLogin.setVisibility(View.GONE);
		}else if(mShowViewType == SHOW_VIEW_REGIST){
			hideSoftInput();
			mLayoutLogin.setVisibility(View.GONE);
			mLayoutRegistLogin.setVisibility(View.VISIBLE);
		}
	}
	private void updateThirdLoginEnterUi(){
	    // On ICE_CREAM_SANDWICH or later, each of mRegistWeixin and mRegistQQ is shown only if its
	    // package is installed; on older levels both are hidden. mRegistWeibo is never hidden
	    // here.
	    if (Methods.fitApiLevel(Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
	        boolean isWinXinExist = Methods.checkApkIsInstalled("com.tencent.mm");
	        if (isWinXinExist) {
	            mRegistWeixin.setVisibility(View.VISIBLE);
	            
	        } else {
	            mRegistWeixin.setVisibility(View.GONE);
	            // Removing the listener here has no lasting effect, because bindListener runs
	            // later and sets it again on the hidden view.
	            mRegistWeixin.setOnClickListener(null);
	        }
	        
	        boolean isQQExist = Methods.checkApkIsInstalled("com.tencent.mobileqq");
	        if (isQQExist) {
	            mRegistQQ.setVisibility(View.VISIBLE);
	            
	        } else{
	        	mRegistQQ.setVisibility(View.GONE);
	        	mRegistQQ.setOnClickListener(null);
	        }
	        return;
	    }
	    mRegistWeixin.setVisibility(View.GONE);
	    mRegistQQ.setVisibility(View.GONE);
    }
	
	private void bindListener() {
		mImgClose.setOnClickListener(this);
		mTxtRegistLogin.setOnClickListener(this);
		mTxtRegist.setOnClickListener(this);
		mRegistWeixin.setOnClickListener(this);
		mRegistQQ.setOnClickListener(this);
		mRegistWeibo.setOnClickListener(this);
		
		
		mImgPpasswordClear.setOnClickListener(this);
		// This and mChangePsdVisiableIV are the same view, so the anonymous listener set below
		// replaces this one and a tap toggles the password instead of reaching onClick.
		mImgShowPassword.setOnClickListener(this);
		mForgetPassword.setOnClickListener(this);
		mTxtLogin.setOnClickListener(this);
		mChangePsdVisiableIV.setOnClickListener(new android.view.View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Switching between the plain and masked transformation swaps the icon;
				// setSelection then puts the cursor back after the last character.
				if (isHidePassword) {
					mChangePsdVisiableIV.setImageResource(R.drawable.intput_passwod_visiable);
					mPasswordView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					isHidePassword = false;
				} else {
					isHidePassword = true;
					mChangePsdVisiableIV.setImageResource(R.drawable.intput_passwod_unvisiable);
					mPasswordView.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				mPasswordView.setSelection(mPasswordView.getText().length());
				
			}
		});
		mAccountView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 获得输入框之后，直接将焦点聚焦到密码输入框，弹出密码输入框
				mPasswordView.requestFocus();
			}
		});
		
		mAccountView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the account also clears the password, so it is never left under an
				// empty account.
				if(TextUtils.isEmpty(s)){
					mPasswordView.setText("");
				}
				String input = s.toString();
				if (TextUtils.isEmpty(s)) {
					
					mAccountView.dismissDropDown();
				} else if(input.endsWith("@")) {
					List<String> list = new ArrayList<String>(EMAILS.length);
					for(String str : EMAILS) {
						list.add(input + str);
					}
					mAccountView.setAdapter(new ArrayAdapter<String>(mContext,
							R.layout.login_account_dropdown_item, list.toArray(new String[list.size()])));
					mAccountView.showDropDown();
				}else if (!input.contains("@")) {
					mAccountView.dismissDropDown();
				}
				
			}

			
		});
	}
	private static final String[] EMAILS = new String[] {
		"qq.com", "163.com", "126.com", "sina.com",
		"gmail.com", "me.com", "icloud.com",
		"hotmail.com", "yahoo.cn", "yahoo.com",
		"yahoo.com.cn", "sohu.com", "yeah.net",
		"tom.com", "live.cn", "21cn.com", "xnmsn.com",
		"139.com", "vip.qq.com", "msn.com", "sina.com.cn", "foxmail.com"
	};

	/**
	 * Only a callback can close the panel, since the panel has no window of its own.
	 */
	private void closeDialog(){
		if(mILoginCallBack != null){
			mILoginCallBack.closeView();
		}
	}


	private void showSoftInput(){
		InputMethodManager m = (InputMethodManager)mContext.
                getSystemService(Context.INPUT_METHOD_SERVICE); 
		m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public void hideSoftInput(){
		InputMethodManager m = (InputMethodManager)mContext.
                getSystemService(Context.INPUT_METHOD_SERVICE); 
		m.hideSoftInputFromWindow(mAccountView.getWindowToken(), 0);
		m.hideSoftInputFromWindow(mPasswordView.getWindowToken(), 0);
	}
	@Override
	public void onClick(View v) {

		// Every click is reported with its view id before it is handled, including clicks that
		// only switch sections.
		mILoginCallBack.onPreLogin(v.getId());
		switch (v.getId()) {
		case R.id.img_close:
			// On the login section with mCanbacktoRegistView set, close returns to the register
			// section; otherwise it closes the host.
			if(mCanbacktoRegistView && mShowViewType == SHOW_VIEW_PHONE_NUM_LOGIN){
				mShowViewType = SHOW_VIEW_REGIST;
				showViewForViewType();
			}else{
				closeDialog();
			}
			break;
		case R.id.txt_regist_login:
			mShowViewType = SHOW_VIEW_PHONE_NUM_LOGIN;
			showViewForViewType();
			// Only the visitor and LIVI title types log the click; other title types log nothing.
			if(mTitleType == VISITOR_REGIST_TITLE){
				OpLog.For("Zs").lp("Aa").rp("Aa").submit();
			}else if(mTitleType == LIVI_TITLE){
				OpLog.For("Zs").lp("Aa").rp("Ba").submit();
			}
			break;
		case R.id.txt_regist_: 
			if(mTitleType == VISITOR_REGIST_TITLE){
				OpLog.For("Zr").lp("Ba").rp("Aa").submit();
			}else if(mTitleType == LIVI_TITLE){
				OpLog.For("Zr").lp("Ba").rp("Ba").submit();
			}
			// The host is closed first; the hosting Activity's intent then supplies
			// "showDesktopAfterLogin", which defaults to true, for the registration screen.
			closeDialog();
			boolean useRenrenApp = ((Activity)mContext).getIntent().getBooleanExtra("showDesktopAfterLogin", true);

			InputPhoneFragmentLogB.show(mContext, 1, 1, useRenrenApp);
			break;
        case R.id.img_regist_weixin://微信
            // Each third-party button closes the host, sends the cancel broadcast unless the
            // context is a VisitorsHomePage, and starts LoginUtils.goToLoginFromThird with its own
            // code.
            closeDialog();
            if(!(mContext instanceof VisitorsHomePage)){
            	mContext.sendBroadcast(new Intent(WelcomeActivity.CANCLE_WELCOME_THIRD_RECEIVER_ACTION));
            }
            LoginUtils.goToLoginFromThird(2);
            if(mTitleType == VISITOR_REGIST_TITLE){
				OpLog.For("Zs").lp("wx").rp("Aa").submit();
			}else if(mTitleType == LIVI_TITLE){
				OpLog.For("Zs").lp("wx").rp("Ba").submit();
			}
            break;
        case R.id.img_regist_qq://QQ
            closeDialog();
            if(!(mContext instanceof VisitorsHomePage)){
            	mContext.sendBroadcast(new Intent(WelcomeActivity.CANCLE_WELCOME_THIRD_RECEIVER_ACTION));
            }
            LoginUtils.goToLoginFromThird(1);
            if(mTitleType == VISITOR_REGIST_TITLE){
				OpLog.For("Zs").lp("qq").rp("Aa").submit();
			}else if(mTitleType == LIVI_TITLE){
				OpLog.For("Zs").lp("qq").rp("Ba").submit();
			}
            break;
        case R.id.img_regist_weibo://微博
            closeDialog();
            if(!(mContext instanceof VisitorsHomePage)){
            	mContext.sendBroadcast(new Intent(WelcomeActivity.CANCLE_WELCOME_THIRD_RECEIVER_ACTION));
            }
            LoginUtils.goToLoginFromThird(3);
            if(mTitleType == VISITOR_REGIST_TITLE){
				OpLog.For("Zs").lp("wb").rp("Aa").submit();
			}else if(mTitleType == LIVI_TITLE){
				OpLog.For("Zs").lp("wb").rp("Ba").submit();
			}
            break;

		case R.id.img_password_clear://清空密码
			mPasswordView.setText("");
			break;
			
		case R.id.txt_forget_password://忘记密码
			forgetPassword();
			OpLog.For("Zs").lp("Bb").submit();
			break;
		case R.id.txt_login://登陆
			loginWithPhoneNum();
			OpLog.For("Zs").lp("Ba").submit();
			break;
		case R.id.service_configuration_://设置后台地址
			((BaseActivity)mContext).startActivity(new Intent(mContext,DebugManagerActivity.class));
		
		default:
			break;
		}
	}

	/**
	 * 忘记密码
	 */
	private void forgetPassword() {
		Bundle bundle = new Bundle();
		bundle.putString("titleLeft", RenrenApplication.getContext().getResources().getString(R.string.title_left_back_button));
		bundle.putString("titleMiddle", RenrenApplication.getContext().getResources().getString(R.string.forget_password_title));
		bundle.putString("url", FIND_PASSWORD_BACK);
		TerminalIAcitvity.show(mContext, BaseWebViewFragment.class, bundle);
	}
	
	/**
	 * 手机号码登陆
	 */
	private void loginWithPhoneNum(){
		hideSoftInput();
		// Both values are trimmed before they are stored in the shared Variables fields; " abc "
		// is stored as "abc". The keyboard is hidden first.
		Variables.account = mAccountView.getText().toString().trim();
		Variables.password = mPasswordView.getText().toString().trim();
		
		mLoginUtils.loginWithPhoneNumPsd(mContext,null);
	}
	public final boolean isProgressBarShow() {
		// True only when the overlay was found and container holds the progress bar, and only
		// while the overlay is VISIBLE.
		return this.isInitProgressBar()
				&& this.progressBarLayout.getVisibility() == View.VISIBLE;
	}
	public boolean isInitProgressBar() {
		return this.progressBarLayout != null
				&& container.findViewById(R.id.load_progressbar) != null;
	}
	@Override
	public void showProgressBar() {
		
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The null check covers calls made before initProgressBar has set the overlay.
				if(LoginRegistView.this.progressBarLayout != null)
					LoginRegistView.this.progressBarLayout.setVisibility(View.VISIBLE);
			}
		});
	}
	@Override
	public void dismissProgressBar() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if(LoginRegistView.this.progressBarLayout != null)
					LoginRegistView.this.progressBarLayout.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onLoginFailed(long error_code, String error_msg,
			String error_reason) {
		// The overlay is hidden before the result goes on, so the host never receives a result
		// while the overlay still blocks input.
		dismissProgressBar();
		if(mILoginCallBack != null){
			mILoginCallBack.onLoginFailed(error_code, error_msg, error_reason);
		}
	}
	@Override
	public void onLoginSuccess() {
		dismissProgressBar();
		if(mILoginCallBack != null){
			mILoginCallBack.onLoginSuccess();
		}
	}
	@Override
	public void onResponse(INetRequest request, JsonValue response) {
		// Raw responses and pre-login notices from LoginUtils go straight to the callback.
		mILoginCallBack.onResponse(request, response);
	}
	@Override
	public void onPreLogin(int view_id) {
		mILoginCallBack.onPreLogin(view_id);
	}
	interface ILoginCallBack{
		public void onLoginFailed(long error_code, String error_msg,
				String error_reason);
		public void onLoginSuccess();
		public void closeView();
		public void onResponse(INetRequest request, JsonValue response);
		public void 	onPreLogin(int view_id);
	}
}
