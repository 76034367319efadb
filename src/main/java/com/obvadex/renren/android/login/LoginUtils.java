/*
 * Logs a user in with the account and password held in Variables. loginWithPhoneNumPsd checks
 * them, replaces the password with its RSA-encrypted form (or an MD5 hash) and sends the request
 * with loginStatusListener. On success the listener posts a SetRenrenAccountManagerrTask, marks
 * the app logged in and replays a saved group invite link; the task stores the account, broadcasts
 * the login and opens the desktop or the screen that asked for login. On failure the listener
 * resets the RSA state and reports to the callback. The success path uses mContext, which only the
 * five-argument constructor sets.
 */
package com.obvadex.renren.android.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.widget.Toast;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.desktop.NewDesktopActivity;
import com.obvadex.renren.android.loginfree.LoginStatusListener;
import com.obvadex.renren.android.loginfree.WelcomeActivity;
import com.obvadex.renren.android.loginfree.register.LoginStatusHelper;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.talk.ThirdPushManager;
import com.obvadex.renren.android.thirdapp.share.ThirdAppShare;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.wxapi.WXEntryActivity;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.Md5;
import com.obvadex.renren.utils.RSA;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;
import com.meltavex.renren_account_manager.activity.AuthActivity;
import com.meltavex.renren_account_manager.sdk.RenrenAccountManager;

public class LoginUtils {

	private String TAG = getClass().getSimpleName();
	String rkey;
	String rsaModulus;
	String rsaExponent;
	/**
	 * Bound to the constructing thread's Looper; onLoginSuccess posts the account task through it,
	 * so the task starts on that thread.
	 */
	Handler handler = new Handler();
	private boolean isThirdLogin;
	private BaseActivity closeActivity;
	private Activity mContext;
	ILoginWithPhoneCallback mILoginWithPhoneCallback;
	boolean mNewUserToHotPeople=true;
	
	/**
	 * Checks run in order: empty account, empty password, then Chinese characters in either; each
	 * shows a toast and stops before any request. Afterwards Variables.password holds the
	 * encrypted or hashed value, not the typed one, and later steps, including the account task,
	 * read that value.
	 */
	public void loginWithPhoneNumPsd(Context context,String code){
		if(Variables.account == null || Variables.account.length() == 0){
			Toast.makeText(context, RenrenApplication.getContext().getResources().getString(R.string.v5_0_1_guide_register_account_no_null),
					Toast.LENGTH_LONG).show();
		}else if(Variables.password == null || Variables.password.length() == 0){
			Toast.makeText(context, RenrenApplication.getContext().getResources().getString(R.string.v5_0_1_guide_register_password_no_null),
					Toast.LENGTH_LONG).show();
		}else{
			if(Methods.isHaveChina(Variables.account)){
				Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.v5_0_1_guide_register_not_have_china), false);
				return;
			}
			if(Methods.isHaveChina(Variables.password)){
				Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.v5_0_1_guide_register_pwd_have_china), false);
				return;
			}
			// A null rkey means no RSA key is at hand, so the password is hashed with MD5 instead;
			// an exception during RSA encryption falls back to MD5 the same way.
			rkey = RSA.getRkey();
			rsaModulus = RSA.getN();
			rsaExponent = RSA.getE();
			if (rkey != null) {
				try {
					Variables.password = RSA.encryptPassword(
							Variables.password, rsaModulus, rsaExponent);
					// RSA_OR_MD5 records the scheme used: 1 for RSA, 2 for MD5; onLoginFailed
					// resets it to 0.
					RSA.RSA_OR_MD5 = 1;
				} catch (Exception e) {
					e.printStackTrace();
					Variables.password = Md5.toMD5(Variables.password);
					RSA.RSA_OR_MD5 = 2;
				}
			} else {
				Variables.password = Md5.toMD5(Variables.password);
				RSA.RSA_OR_MD5 = 2;
			}

			if (Variables.account != null && Variables.account.length() > 0
					&& Variables.password != null
					&& Variables.password.length() > 0) {
				if(mILoginWithPhoneCallback!=null){
					mILoginWithPhoneCallback.showProgressBar();
				}
				// The key is sent only with an RSA-encrypted password; with an MD5 hash it goes as
				// null.
				if(RSA.RSA_OR_MD5 != 1){
					rkey = null;
				}
				ServiceProvider.m_RSA_login(Variables.account,
						Variables.password, 1, code,rkey, context, loginStatusListener);
			}
		}
	}

	final LoginStatusListener loginStatusListener = new LoginStatusListener() {

		@Override
		public void onLoginResponse(INetRequest req, JsonValue jsonValue) {
			mILoginWithPhoneCallback.onResponse(req, jsonValue);
		}

		@Override
		public void onLoginSuccess() {
			Methods.logInfo(TAG, ">>onLoginSuccess()");	
			// The account task is created and executed on the handler's thread rather than on the
			// thread delivering this callback.
			handler.post(new Runnable(){
				@Override
				public void run() {
					new SetRenrenAccountManagerrTask(isThirdLogin,closeActivity,mContext).execute();
				}
			});
			SettingManager.getInstance().setLoginState(true);
			Methods.updateData(mContext);
			// A saved link is sent only when its scheme is renreninvited and its host is
			// joingroup, and linkId, groupId, operatorId and type all parse as numbers. For
			// example, a link without linkId makes Long.parseLong(null) throw
			// NumberFormatException, which is logged, and nothing is sent.
			SharedPreferences pref = mContext.getSharedPreferences("group_invite", Context.MODE_PRIVATE);
			if(pref.contains("uri")){
				String uriStr = pref.getString("uri", null);
				Uri uri = Uri.parse(uriStr);
				if(uri != null){
					Log.d("groupInvite", uri.toString());
					String scheme = uri.getScheme();
					String host = uri.getHost();
					if("renreninvited".equals(scheme) && "joingroup".equals(host)){
						try {
							long linkId = Long.parseLong(uri.getQueryParameter("linkId"));
							long groupId = Long.parseLong(uri.getQueryParameter("groupId"));
							long operatorId = Long.parseLong(uri.getQueryParameter("operatorId"));
							int type = Integer.parseInt(uri.getQueryParameter("type"));
							String phone = uri.getQueryParameter("phone");
							ServiceProvider.sendMessageByShortLink(new INetResponse(){
								@Override
								public void response(INetRequest req, JsonValue jsonValue) {
									Methods.noError(req, (JsonObject)jsonValue);
								}
							}, groupId, operatorId, type, linkId, phone);
						} catch (NumberFormatException e) {
							Log.d("groupInvite", "invalid invite link", e);
						}
					}
				}
			}
			// The whole "group_invite" file is cleared whether or not a link was sent, so a saved
			// link is handled at most once.
			pref.edit().clear().apply();
			ThirdPushManager.getInstance().doLoginSuccess();
		}



		@Override
		public void onLoginFailed(long errorCode, String message, String additionalMessage) {
			 // Clears the cached RSA key values, the local rkey and the scheme flag before
			 // RSA.init(), so the next attempt does not reuse them; the callback then gets the
			 // error.
			 RSA.n = null;
			 RSA.e = null;
			 RSA.rkey = null;
			 rkey = null;
			 RSA.RSA_OR_MD5 = 0;
			 RSA.init();
			if(mILoginWithPhoneCallback!=null){
				mILoginWithPhoneCallback.onLoginFailed(errorCode, message,additionalMessage);
			}
		}
		
	
	};
	

	/**
	 * Used for a real login: context is the activity whose intent drives navigation, closeActivity
	 * is finished after success, and the callback gets progress and result events.
	 */
	public LoginUtils(Activity context,ILoginWithPhoneCallback iLoginWithPhoneCallback,boolean isThirdLogin, BaseActivity closeActivity,boolean toHotPeople) {
		super();
		this.isThirdLogin = isThirdLogin;
		this.closeActivity = closeActivity;
		this.mContext = context;
		this.mILoginWithPhoneCallback = iLoginWithPhoneCallback;
		this.mNewUserToHotPeople = toHotPeople;
	}
	
	public LoginUtils() {
		super();
	}




	/**
	 * Saves the account on a background thread, then on the UI thread broadcasts the login,
	 * navigates according to the launching intent's extras and notifies the callback.
	 */
	public class SetRenrenAccountManagerrTask extends AsyncTask<Void, Void , Void>
	{
		private String TAG = getClass().getSimpleName();
		private BaseActivity closeActivity;
		private Activity mContext;
		private boolean isThirdLogin;
    
		private Intent fromIntent;
		private boolean showDesktopAfterLogin;
		private String defaultStatus;
		
	    private RenrenAccountManager mAM;
	    
	    
	    /**
	     * Sets only the third-login flag; the context, intent and account manager stay null.
	     */
	    public SetRenrenAccountManagerrTask(boolean isThirdLogin) {
			super();
			this.isThirdLogin = isThirdLogin;
		}

		/**
		 * Reads the launching intent: showDesktopAfterLogin is true when the extra is absent, and
		 * EXTRA_TEXT becomes the status forwarded with ACTION_SEND.
		 */
		public SetRenrenAccountManagerrTask(boolean isThirdLogin,BaseActivity closeActivity,Activity context) {
			super();
			this.isThirdLogin = isThirdLogin;
            this.closeActivity=closeActivity;
    		this.mContext=context;
    		fromIntent = mContext.getIntent();
    		this.mAM = new RenrenAccountManager(mContext, fromIntent);
    		showDesktopAfterLogin = fromIntent.getBooleanExtra("showDesktopAfterLogin", true);
    		defaultStatus = fromIntent.getStringExtra(Intent.EXTRA_TEXT);
		}
		
		/**
		 * Sets the outer LoginUtils field, so the listener and every task of that instance share
		 * the same callback.
		 */
		public void setLoginWithPhoneCallback(ILoginWithPhoneCallback iLoginWithPhoneCallback) {
			mILoginWithPhoneCallback=iLoginWithPhoneCallback;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			mAM.setDefaultAccount(new RenrenAccountManager.AccountInfo(Variables.account, Variables.password));
			return null;
		}
		@Override
	    protected void onPostExecute(Void result)
	    {
			Methods.logInfo(TAG, ">>onPostExecute()");
			if(LoginStatusHelper.isLoginWithInitialPwd()){
				LoginStatusHelper.clearLoginWithInitialPwdTag();
			}
			if (Variables.startTime == 0) {
				Variables.startTime = System.currentTimeMillis();
			}	
			Intent i = new Intent();
			i.setAction(mContext.getResources().getString(R.string.action_log_in));
			i.putExtra("name", Variables.account);
			mContext.sendBroadcast(i);
			
			//finished activities
			if (showDesktopAfterLogin) {
				if(mContext instanceof VisitorsHomePage){
					((VisitorsHomePage) mContext).setActivityAnimation(false);
				}
				// finish welcome activity
				mContext.sendBroadcast(new Intent(WelcomeActivity.FINISH_WELCOME_ACTION));
				// Desktop path: opens NewDesktopActivity with autoLogin false, then finish()
				// closes closeActivity about one second later.
				Intent intent = new Intent(mContext, NewDesktopActivity.class);
				intent.putExtra("autoLogin", false);
				Methods.logInfo(TAG, "startActivity");
				mContext.startActivity(intent);
				finish();
			} else {
				// finish welcome activity
				mContext.sendBroadcast(new Intent(WelcomeActivity.FINISH_WELCOME_ACTION));
				if (fromIntent != null) {
	            	Bundle extras = fromIntent.getExtras();
	            	String from = fromIntent.getStringExtra("from");
	        		// Return path: "from" must name one of this app's BaseActivity screens.
	        		// InputPublisherActivity with args sendType "TO_RENREN" gets the
	        		// third_app_share_to_news_feed action and all extras. Any other screen gets
	        		// ACTION_SEND with the default status, unless the intent asks for
	        		// getSessionKey.
	        		if (from != null && isAppScreen(from)) {
	        			Intent intent = new Intent();
	        			intent.setClassName(mContext, from);
	        			if(mILoginWithPhoneCallback!=null){
	        				mILoginWithPhoneCallback.dismissProgressBar();
	    				}
	        			Bundle b = extras.getBundle("args");
	        			if(from.equals("com.obvadex.renren.android.publisher.InputPublisherActivity") 
	        					&& b != null && "TO_RENREN".equals(b.getString("sendType"))){
	        				intent.setAction("third_app_share_to_news_feed");
	        				intent.putExtras(extras);
	        				mContext.startActivity(intent);
	        			}else{
							if (mContext.getIntent() == null
									|| !mContext.getIntent().getBooleanExtra("getSessionKey", false)) {
								intent.setAction(Intent.ACTION_SEND);
								intent.putExtra(Intent.EXTRA_TEXT, defaultStatus);
								intent.putExtras(fromIntent);
								mContext.startActivity(intent);
							}
	        		}
	        		}
	            }
			}
			if(mILoginWithPhoneCallback!=null){
				mILoginWithPhoneCallback.dismissProgressBar();
			}
			if(mILoginWithPhoneCallback!=null){
				mILoginWithPhoneCallback.onLoginSuccess();
			}
			Methods.logInfo(TAG, "dialog.dismiss");
			// Marks the launching intent with messageType false and lowers
			// ThirdAppShare.activitiesCount once per completed task.
			Intent intent = mContext.getIntent();
			if (intent != null) {
				intent.putExtra("messageType", false);
				ThirdAppShare.activitiesCount--;
			}
			// A login started to choose a user copies the auth request extras to a new
			// AuthActivity.
			if (intent != null && intent.getBooleanExtra("isChooseUser", false)) {
				Intent mIntent = new Intent(mContext, AuthActivity.class);
				mIntent.putExtra("isChooseUser", true);
				mIntent.putExtra("key_api_version", intent.getStringExtra("key_api_version"));
				mIntent.putExtra("key_client_id", intent.getStringExtra("key_client_id"));
				mIntent.putExtra("key_client_info", intent.getStringExtra("key_client_info"));
				mIntent.putExtra("key_scope", intent.getStringExtra("key_scope"));
				mIntent.putExtra("key_token_type", intent.getStringExtra("key_token_type"));
				mIntent.putExtra("accountAuthenticatorResponse", (Parcelable) intent.getParcelableExtra("accountAuthenticatorResponse"));
				mContext.startActivity(mIntent);
			}
			if (closeActivity != null) {
				mContext.overridePendingTransition(0, 0);
				closeActivity.finish(false);
			}

	        Methods.log(this, "rren", "finish");
	    }
		/**
		 * Two-step close: the first call schedules finishTask one second later; that task sets
		 * finishDelayed and calls again, and only then is closeActivity finished.
		 */
		public void finish() {

			if(!finishDelayed){
				handler.postDelayed(finishTask, 1000);
			}else{
				if (closeActivity != null) {
					closeActivity.finish(false);
				}
			}
		}
		boolean finishDelayed = false;
		Runnable finishTask = new Runnable(){
			@Override
			public void run() {
				finishDelayed = true;
				finish();
			}};
		
	}

	/**
	 * Events of a phone login: raw response, success, showing and hiding progress, failure with
	 * code and messages, and the pre-login step.
	 */
	public interface ILoginWithPhoneCallback {
		public void onResponse(INetRequest req, JsonValue jsonValue);
		public void onLoginSuccess();
		public void showProgressBar();
		public void dismissProgressBar();
		public void onLoginFailed(long errorCode, String message,String additionalMessage);
		public void onPreLogin(int loginType);
	}
	
	/** Whether the login may return to className: one of this app's own screens (a BaseActivity). */
	public static boolean isAppScreen(String className) {
		try {
			return BaseActivity.class.isAssignableFrom(Class.forName(className, false, LoginUtils.class.getClassLoader()));
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	/**
	 * Clears the stored account and password to empty strings, then opens WXEntryActivity from the
	 * current activity with is_third_login true and the given login_type.
	 */
	public static void goToLoginFromThird(int login_type){
		Variables.account="";
		Variables.password="";
		Intent intent = new Intent(VarComponent.getCurrentActivity(), WXEntryActivity.class);
		intent.putExtra("is_third_login", true);
		intent.putExtra("login_type", login_type);
		VarComponent.getCurrentActivity().startActivity(intent);
	}
}
