/*
 * Shows the stored account's name and avatar and lets the user either continue with it or switch
 * accounts. onCreate reloads user info and sends the user to WelcomeScreen when the name or avatar
 * URL is empty. The login button ends with result 61, while back, the title's back view and the
 * switch flow all end with RESULT_CANCELED. Switching runs LogoutTask: doInBackground clears the
 * old account's broadcasts, caches, files, preferences, services and stored account. onPostExecute
 * then opens WelcomeActivity with the sign-on extras copied from the launching intent and closes
 * this screen.
 */
package com.obvadex.renren.android.sso;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.chat.utils.ChatCacheCleaner;
import com.obvadex.renren.android.dao.AccountDAO;
import com.obvadex.renren.android.dao.DAOFactory;
import com.obvadex.renren.android.desktop.DesktopService;
import com.obvadex.renren.android.exception.NotFoundDAOException;
import com.obvadex.renren.android.friends.MyFriendsDataManager;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.loginfree.WelcomeActivity;
import com.obvadex.renren.android.loginfree.register.ChangePasswordFragment;
import com.obvadex.renren.android.loginfree.register.LoginStatusHelper;
import com.obvadex.renren.android.news.NewsPushService;
import com.obvadex.renren.android.queue.QueueManager;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.StatisticsLog;
import com.obvadex.renren.android.ui.WelcomeScreen;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.newui.ITitleBar;
import com.obvadex.renren.android.ui.newui.TitleBar;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.utils.FileUtils;
import com.meltavex.renren_account_manager.sdk.RenrenAccountManager;

import java.io.File;

public class SSO_ChooseUserActivity extends BaseActivity implements
		ITitleBar {

	private Button loginBtn;
	private TextView textView;
	private RoundedImageView headImageView;
	private TitleBar titleBar;
	protected TextView titleView;
	protected TextView rightView;
	private View viewBackBtn;
	private ProgressDialog dialog;
	/**
	 * The application context is used for services and preferences, so the cleanup does not depend
	 * on this activity's lifetime.
	 */
	private final Context mContext = RenrenApplication.getContext();
	/**
	 * Result code returned to the caller when the user continues with the shown account.
	 */
	private static final int chooserLoginInt = 61;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Methods.reloadUserInfo(this);
		if (TextUtils.isEmpty(Variables.head_url)||TextUtils.isEmpty(Variables.user_name)) {
			startActivity(new Intent(this, WelcomeScreen.class));
			// finish does not return, so onCreate still inflates the layout and fills it with the
			// empty values before the activity closes.
			finish();
		}
		setContentView(R.layout.sso_choose_user);
		initView();
	}

	private final void initView() {
		titleBar = (TitleBar) findViewById(R.id.titlebar);
		titleBar.setTitleBarListener(this);
		setTitle(getString(R.string.choose_user_login));
		loginBtn = (Button) findViewById(R.id.login_btn);
		loginBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// The result is set before finish so the caller receives 61.
				SSO_ChooseUserActivity.this.setResult(chooserLoginInt);
				SSO_ChooseUserActivity.this.finish();
			}
		});
		textView = (TextView) findViewById(R.id.user_name);
		textView.setText(Variables.user_name);
		headImageView = (RoundedImageView) findViewById(R.id.head_image);
		headImageView.loadImage(Variables.head_url);
	}

	@Override
	public View getLeftView(Context context, final ViewGroup parent) {
		// The view is built once and reused on later calls from the title bar.
		if (viewBackBtn == null) {
			viewBackBtn = TitleBarUtils.getLeftBackView(context);
			viewBackBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					SSO_ChooseUserActivity.this.setResult(RESULT_CANCELED );
					SSO_ChooseUserActivity.this.finish();
				}
			});
		}
		return viewBackBtn;

	}

	@Override
	public View getMiddleView(Context context, ViewGroup parent) {
		if (titleView == null) {
			titleView = TitleBarUtils.getTitleView(context);
		}
		titleView.setText(getString(R.string.choose_user_login));
		return titleView;
	}

	@Override
	public View getRightView(Context context, ViewGroup parent) {
		if (rightView == null) {
			rightView = TitleBarUtils.getRightTextView(context, getString(R.string.choose_user));
		}
		// The listener is set again on each call, replacing the earlier one.
		rightView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showProgressDialog();
				new LogoutTask().execute();
			}
		});
		return rightView;
	}
	
	private void showProgressDialog(){
		dialog = new ProgressDialog(this);
		dialog.setMessage(getResources().getString(R.string.choose_user_holding));
		// The dialog cannot be cancelled, so the user waits for LogoutTask; onPostExecute
		// dismisses it.
		dialog.setCancelable(false);
		dialog.show();
	}

	private class LogoutTask extends AsyncTask<Void, Void, Void>{
		@Override
		protected Void doInBackground(Void... params) {
			// clickLogout runs off the main thread, including file deletion, preference commits
			// and service stops.
			clickLogout();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Each extra is copied by key from the intent that started this activity; a missing
			// key is passed on as null.
			Intent intentToWelcome = new Intent();
			intentToWelcome.putExtra("key_from_am_boolean", true);
			intentToWelcome.putExtra("key_am_mode_int", 1);
			intentToWelcome.putExtra("isChooseUser", true);
			intentToWelcome.putExtra("key_api_version", getIntent().getStringExtra("key_api_version"));
			intentToWelcome.putExtra("key_client_id", getIntent().getStringExtra("key_client_id"));
			intentToWelcome.putExtra("key_client_info", getIntent().getStringExtra("key_client_info"));
			intentToWelcome.putExtra("key_scope", getIntent().getStringExtra("key_scope"));
			intentToWelcome.putExtra("key_token_type", getIntent().getStringExtra("key_token_type"));
			intentToWelcome.putExtra("accountAuthenticatorResponse",
					(Parcelable) getIntent().getParcelableExtra("accountAuthenticatorResponse"));
			WelcomeActivity.show(SSO_ChooseUserActivity.this, intentToWelcome);
			// Zero animation resources turn off the transition into WelcomeActivity.
			SSO_ChooseUserActivity.this.overridePendingTransition(0, 0);
			SSO_ChooseUserActivity.this.setResult(RESULT_CANCELED );
			dialog.dismiss();
			SSO_ChooseUserActivity.this.finish();
		}

	}
	
	private void clickLogout() {
		// Logs a settings event with Extra1 set to "5" before any cleanup.
		StatisticsLog.SETTINGS.log().Extra1("5").commit();
		logout(this);
	}
	
	private void logout(Activity act) {
		if (LoginStatusHelper.isLoginWithInitialPwd()) {
			// If the account still uses its initial password, only the change-password screen is
			// requested and none of the cleanup below runs.
			ChangePasswordFragment.show(act, true, true, 48161);
		} else {
			sendBroadcast(new Intent("com.obvadex.renren.android.broadcast_logout"));
			Methods.clearAdCount();
			Methods.stopSoundPlayer();
			Methods.gcAudioCache(mContext);
			Methods.clearWebViewCookie(mContext);
			desktopLogout();
			Methods.clearAdCache(mContext);
			SettingManager.getInstance().setLoginState(false);
			//清除聊天记录
			ChatCacheCleaner.cleanChatCache();
			QueueManager.getInstance().removeAllCacheData();
		}
	}
	
	/**
	 * 注销时，清理旧的用户数据
	 */
	@SuppressLint("SdCardPath")
	public void desktopLogout() {
		
		mContext.stopService(new Intent(mContext, NewsPushService.class));
		DesktopService.getInstance().stopSoundBindService();
		// The push service stop, sound binding stop and sync-time reset happen before the user_id
		// check, so they run even when no user is loaded.
		mContext.getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putLong(
				"multi_list_last_sync", 0).commit();
		if (Variables.user_id == 0) {
			// With no user id, the per-account folder, preferences, account DAO logout and account
			// removal below are all skipped.
			return;
		}
		// Builds the per-user folder path from the user id; for example, user_id 123 gives
		// "/sdcard/Renren/account/123/".
		File accountFolder = new File("/sdcard/Renren/account/" + Variables.user_id + "/");
		if (accountFolder != null) {
			FileUtils.deleteDir(accountFolder);
		}
		SharedPreferences loginSharedPreference = mContext.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
		// The key includes Variables.pubdate, so each pubdate value has its own first-login flag.
		String key = "freq_friend_fristlogin" + Variables.pubdate;
		SharedPreferences.Editor sharedPreferencesEditor = loginSharedPreference.edit();
		sharedPreferencesEditor.putBoolean(key, true);
		sharedPreferencesEditor.commit();
		sharedPreferencesEditor.putLong("refreshFeedTime", 0);
		// The second commit saves the refreshFeedTime reset that was added after the first commit.
		sharedPreferencesEditor.commit();
		
		DesktopService.getInstance().clearStaticData();
		DesktopService.getInstance().stopHttpThread();
		
		try {
			AccountDAO accountDAO = (AccountDAO)DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.ACCOUNT);
			accountDAO.logOut(mContext, true);
		} catch (NotFoundDAOException e) {
			// A missing account DAO is only printed, and the rest of the cleanup still runs.
			e.printStackTrace();
		}

		DesktopService.getInstance().clearAllNotification();
		Variables.startTime = 0L;
		
		RenrenAccountManager renrenAccountManager = new RenrenAccountManager(this, null);
		// Removes the default account through the account manager SDK.
		renrenAccountManager.removeDefaultAccount();
		
		//清理联系人缓存
		MyFriendsDataManager.getInstance().clearFriendsData();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	@Override
	public void preTitleBar(ViewGroup left) {
		
	}

	@Override
	public void postTitleBar(ViewGroup right) {
		
	}

	@Override
	public void onBackPressed() {
		// The result is set before both finish and super.onBackPressed, so the caller receives
		// RESULT_CANCELED.
		SSO_ChooseUserActivity.this.setResult(RESULT_CANCELED);
		SSO_ChooseUserActivity.this.finish();
		super.onBackPressed();
	}
}
