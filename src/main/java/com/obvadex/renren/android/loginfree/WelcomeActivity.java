/*
 * Runs the welcome screen. It plays a looping background video and offers register, login, visitor
 * and third-party login entries, and it hosts a password login panel with a saved-account list,
 * email-suffix completion and a captcha. onCreate builds the views, listeners and broadcast
 * receivers, then initData loads stored accounts and calls login(), which binds the login button.
 * A click puts the trimmed credentials into the shared Variables fields, encrypts the password
 * with RSA (falling back to MD5) and sends the request with loginStatusListener. A password
 * success, or the third-party success broadcast, runs SetRenrenAccountManagerrTask, which saves
 * the default account, broadcasts FINISH_WELCOME_ACTION and opens the next screen. onDestroy
 * unregisters the receivers and may kill the process when the app is not in front.
 */
package com.obvadex.renren.android.loginfree;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.AppConfig;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.dao.AccountDAO;
import com.obvadex.renren.android.dao.DAOFactory;
import com.obvadex.renren.android.dao.DAOFactory.DAOTYPE;
import com.obvadex.renren.android.debugtools.DebugManager;
import com.obvadex.renren.android.debugtools.DebugManagerActivity;
import com.obvadex.renren.android.desktop.NewDesktopActivity;
import com.obvadex.renren.android.exception.NotFoundDAOException;
import com.obvadex.renren.android.img.recycling.RecyclingImageLoader;
import com.obvadex.renren.android.login.LoginUtils;
import com.obvadex.renren.android.login.VisitorsHomePage;
import com.obvadex.renren.android.loginB.manager.AccountManager;
import com.obvadex.renren.android.loginB.register.ui.InputPhoneFragmentLogB;
import com.obvadex.renren.android.loginB.register.ui.LoginFromQuickRegisterFragment;
import com.obvadex.renren.android.loginfree.register.LoginStatusHelper;
import com.obvadex.renren.android.lookaround.HotSpotUtil;
import com.obvadex.renren.android.lookaround.LookAroundFeedItem;
import com.obvadex.renren.android.model.AccountModel;
import com.obvadex.renren.android.newsfeed.NewsfeedContentWithoutLoginFragment;
import com.obvadex.renren.android.profile.ProfileModel;
import com.obvadex.renren.android.publisher.InputPublisherActivity;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.statisticsLog.StatisticsLog;
import com.obvadex.renren.android.talk.ThirdPushManager;
import com.obvadex.renren.android.thirdapp.share.ThirdAppShare;
import com.obvadex.renren.android.ui.MyEditText;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.Listener;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.android.view.TextureVideoView;
import com.obvadex.renren.android.webview.BaseWebViewFragment;
import com.obvadex.renren.android.wxapi.WXEntryActivity;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.net.http.HttpProviderWrapper;
import com.obvadex.renren.utils.ConstantUrls;
import com.obvadex.renren.utils.Md5;
import com.obvadex.renren.utils.RSA;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;
import com.meltavex.renren_account_manager.activity.AuthActivity;
import com.meltavex.renren_account_manager.sdk.RenrenAccountManager;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * 欢迎界面（登陆、注册）
 */
public class WelcomeActivity extends BaseActivity implements OnClickListener, ScrollOverListView.OnPullDownListener {
	/**
	 * Request code for the visitor fragment; when that fragment returns RESULT_OK,
	 * onActivityResult opens the login panel.
	 */
	public static final int GO_TO_VISITOR_REQUEST_CODE = 1006;
	private final String TAG = "WelcomeHotSpotActivity";

	/** 登陆按钮显示 */
	private static final int MSG_LOGIN_WIDGETS_SHOW_END = 1003;
	/** 登陆按钮隐藏 */
	private static final int MSG_LOGIN_WIDGETS_DOWN_END = 1004;

	/**
	 * Guard counter for loginThirdReceiver: 0 means not registered. registerThirdLoginReceiver
	 * returns early when it is non-zero and raises it to 1; unRegisterThirdLoginReceiver sets it
	 * back to 0, so onResume registers the receiver again only after an unregister.
	 */
	private int thirdReceiverRegisterTime;
	/**
	 * 登陆面板是否展示
	 */
	private boolean isLoginWidgetShow = false;
	/**
	 * Read only by finishLogin: when true, hiding the panel is deferred by setting isFinishLogin
	 * instead of hiding at once.
	 */
	private boolean isSoftInputShow = false;

	/**
	 * Set by finishLogin when the keyboard is up; recoverLoginLayoutParams hides the login panel
	 * only while this is true.
	 */
	private boolean isFinishLogin = false;
	/**
	 * Set in onPostExecute when the launching intent asked for a session key; onDestroy then puts
	 * the ticket into its reply broadcast and resets the flag.
	 */
	private boolean getSidSuccess = false;

	/**
	 * Built in initData from the launching intent. After login it stores the default account, and
	 * onDestroy uses it to return a result to the account manager caller.
	 */
	private RenrenAccountManager mAM;

	/**
	 * Each live instance finishes itself on this broadcast, and SetRenrenAccountManagerrTask sends
	 * it after every successful login.
	 */
	public static String FINISH_WELCOME_ACTION = "com.obvadex.renren.android.FINISH_WELCOME";
	public static String FINISH_LOGIN_ACTION = "com.obvadex.renren.android.FINISH_LOGIN";

	/**
	 * On this broadcast the third-party login receiver is unregistered, so third-party results are
	 * ignored until onResume registers it again.
	 */
	public static String CANCLE_WELCOME_THIRD_RECEIVER_ACTION = "com.obvadex.renren.android.CANCLE_WELCOME_THIRD_RECEIVER";

	/**
	 * Copied from RSA on each login click and passed to RSA.encryptPassword together with modulus.
	 */
	private String publicExponent;
	private String modulus;

	/**
	 * loginThirdReceiver reacts to RESPONSE_LOGIN_FACTION; cancleThirdReceiverReceiver reacts to
	 * CANCLE_WELCOME_THIRD_RECEIVER_ACTION.
	 */
	private BroadcastReceiver loginThirdReceiver, cancleThirdReceiverReceiver;
	/**
	 * Read from EXTRA_KEY_PHONE_NUMBER; when non-empty, login() pre-fills the account field with
	 * it instead of lastAccount.
	 */
	private String phoneNumber;

	private boolean isLoadGuideDataSuccess = true;
	/** 热点数据集合 */
	private ArrayList<LookAroundFeedItem> mHotSpotDataList = new ArrayList<LookAroundFeedItem>();

	/**
	 * Extra naming the screen class to open after login. The value "from_welcome_screen" instead
	 * makes initData and onNewIntent reuse the already loaded Variables.userInfo rather than
	 * reload the accounts.
	 */
	public static final String INTENT_EXTEA_FROM = "from";
	/**
	 * Read only in onNewIntent; when true, the login panel is opened with the passed phone number
	 * filled in.
	 */
	public static final String EXTRA_KEY_SHOW_LOGIN_VIEWS = "showLoginView";
	/**
	 * Defaults to true. When true, onPostExecute opens NewDesktopActivity; when false, it forwards
	 * to the class named by INTENT_EXTEA_FROM.
	 */
	public static final String EXTRA_KEY_SHOW_DESKTOP_AFTER_LOGIN = "showDesktopAfterLogin";
	public static final String EXTRA_KEY_PHONE_NUMBER = "phone_number_from_inputPhoneFragment";
	public static final String EXTRA_KEY_EXIT_APP = "extra_key_exit_app";

	private InputMethodManager imm = null;
	private RelativeLayout loginMainLayout;
	private LinearLayout accountlistview;
	private LinearLayout verifyLayout;
	private MyEditText mAccountView;
	private EditText mPasswordView;
	private EditText verifyEdit;
	/**
	 * Saved-account list that drops down under the account field; its visibility is kept in step
	 * with the static accountListShow.
	 */
	private TouchScrollView accountListScrollView;
	private TextView forgetPassword;
	private ProgressBar verifyProgressBar;
	private ImageView mBackView;
	private ImageView verifyImage;
	/**
	 * Text taken from Intent.EXTRA_TEXT of the launching intent and forwarded as EXTRA_TEXT with
	 * ACTION_SEND after login.
	 */
	private String defaultStatus;

	private SharedPreferences prefs;
	/**
	 * Created in initWidgt, which initData calls before setting the message and cancel listener;
	 * cancelling it stops the shared HTTP provider.
	 */
	private ProgressDialog dialog;

	/**
	 * Stays null unless the captcha row is visible. A login click then reads the typed code, and
	 * refreshVerifyImage resets it to null before requesting a new image.
	 */
	private String verifyCode = null;
	/**
	 * RSA key id taken from RSA.getRkey on each click. It is nulled whenever RSA_OR_MD5 is not 1,
	 * so an MD5 password is sent with a null key, and it is cleared on every login failure.
	 */
	private static String rkey = null;
	/** 主界面标题 */
	protected TextView titleView;

	/**
	 * No-op implementations required by ScrollOverListView.OnPullDownListener; this screen has no
	 * pull-to-refresh behaviour.
	 */
	@Override
	public void onMore() {}

	@Override
	public void onRefresh() {}

	/**
	 * 区分被点击的view
	 */
	private int currClickId = 0;

	/**
	 * Whether the saved-account list is open. It is static and so outlives the instance, which is
	 * why onDestroy resets it; the account listener toggles it and every path that hides the list
	 * clears it.
	 */
	public static boolean accountListShow = false;

	/**
	 * Shows the screen with the default transition animation.
	 */
	public static void show(Context context, Intent intent) {
		show(context, intent, false);
	}

	/**
	 * Overwrites the caller's component with this class and replaces all flags with
	 * FLAG_ACTIVITY_NEW_TASK, so a non-Activity context can start it. The transition is suppressed
	 * only when noAnimation is true and the context is an Activity.
	 */
	public static void show(Context context, Intent intent, boolean noAnimation) {
		intent.setClass(context, WelcomeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		if (noAnimation && context instanceof Activity) {
			((Activity) context).overridePendingTransition(0, 0);
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if(resultCode == Activity.RESULT_OK && requestCode == GO_TO_VISITOR_REQUEST_CODE){
			showLoginWidgets();
		}

	}

	private void goToVisitorModel(){
		pushFragmentForResult(NewsfeedContentWithoutLoginFragment.class,null,null,GO_TO_VISITOR_REQUEST_CODE);
	}

	/** dialogId */
	private static final int DIALOG_CONFIRM = 1;
	private static final int DIALOG_HELP = 2;

	private Animation mFadeIn;
	private Animation mFadeOut;

	/**
	 * Main-looper handler. MSG_LOGIN_WIDGETS_SHOW_END focuses the account field with the caret at
	 * the end; MSG_LOGIN_WIDGETS_DOWN_END hides the panel when finishLogin asked for it. The
	 * saved-account rows also post their delayed focus change through it.
	 */
	private Handler mTranslateHandler = new Handler(Looper.getMainLooper()) {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case MSG_LOGIN_WIDGETS_SHOW_END:
					// 停止上浮动画
					mLoginMainLy.clearAnimation();
					upLoginLayoutParams();
					// Putting the selection at the text length places the caret after the last
					// character; for "abc" that is position 3.
					int length = mAccountView.getText().length();
					mAccountView.setSelection(length);
					mAccountView.requestFocus();

					break;
				case MSG_LOGIN_WIDGETS_DOWN_END:
					// 停止下移动画
					mLoginMainLy.clearAnimation();
					recoverLoginLayoutParams();
					break;

				default:
					break;
			}
		}
	};
	/**
	 * Both mLoginRegisLayout and mLoginBtnsLy are looked up by welcome_hot_spot_widgets_ly, so
	 * hiding one and fading the other act on the same layout.
	 */
	private RelativeLayout mLoginRegisLayout, mLoginBtnsLy;
	private RelativeLayout mLoginMainLy;

	private TextureVideoView mVideoView;

	private Button serviceConfiguration;

	private View mLoginWithWX, mLoginWithQQ, mLoginWithWB;

	/**
	 * The order matters. The fade animations must exist before initViews starts mFadeIn. Views
	 * must be found before setListeners and initData use them, and initData assigns prefs, which
	 * the end of this method reads.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Methods.logInfo(TAG, ">>onCreate()");
		super.onCreate(savedInstanceState);
		Log.i("nate","oncreate");

		// Drops cached bitmaps from the recycling image loader before the video and layout load.
		RecyclingImageLoader.clearMemoryCache();

		setContentView(R.layout.v7_6_0_welcome_hot_spot_head_view_layout);

		// The loading overlay is attached only when the decor root is a FrameLayout; otherwise
		// progressBarLayout stays null and the no-argument show/dismiss calls do nothing.
		View contentView = getWindow().getDecorView().getRootView();
		if (contentView instanceof FrameLayout) {
			initProgressBar((FrameLayout) contentView, true);
		}
		// 添加登录数据上报
		Methods.addLocalStatistics(String.valueOf(10108));
		initFadeInAnimation();
		initFadeOutAnimation();
		initViews();
		setListeners();
		registerAllReceivers();
		initData();
		startPlay();
		if (AppConfig.getFromId() == 6000104 && Methods.isInTimeInterval(new GregorianCalendar(2016, 1, 24, 0, 0), new GregorianCalendar(2016, 1, 25, 23, 59))) {

		} else if (AppConfig.getFromId() == 2000808 && Methods.isInTimeInterval(new GregorianCalendar(2016, 0, 9, 0, 0), new GregorianCalendar(2016, 0, 10, 23, 59))) {

		} else if (AppConfig.getFromId() == 3107101 && Methods.isInTimeInterval(new GregorianCalendar(2016, 0, 9, 0, 0), new GregorianCalendar(2016, 0, 10, 23, 59))) {

		}
		// The first-launch flag is written false once; commit() writes synchronously, so the flag
		// is stored before onCreate returns.
		boolean isFirst= prefs.getBoolean("isTheFirstTimeOpen",true);
		if(isFirst){
			prefs.edit().putBoolean("isTheFirstTimeOpen",false).commit();
		}
	}

	/**
	 * Finishes setup after the views exist. It reads the launching intent, loads or reuses saved
	 * accounts, pre-fills the account field through login(), and applies the account-manager
	 * launch mode.
	 */
	private void initData() {

		// Called from the UI thread, so runOnUiThread runs the visibility update immediately.
		updateThirdLoginEnterUi();
		if (DebugManager.isDebugInfoShow()) {
			serviceConfiguration.setVisibility(View.VISIBLE);
			serviceConfiguration.setOnClickListener(this);
		}
		prefs = PreferenceManager.getDefaultSharedPreferences(WelcomeActivity.this);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		Intent intent = getIntent();
		if (intent != null) {
			phoneNumber = intent.getStringExtra(EXTRA_KEY_PHONE_NUMBER);
		}
		initWidgt();
		// Passes the current configuration through onConfigurationChanged, so the same handling
		// applies on first display as after a later change.
		onConfigurationChanged(getResources().getConfiguration());
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				HttpProviderWrapper.getInstance().stop();
			}
		});
		// Choosing an autocomplete suggestion closes the saved-account list and moves focus to the
		// password field.
		mAccountView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (accountListScrollView != null && accountListScrollView.getVisibility() == View.VISIBLE) {
					accountListScrollView.setVisibility(View.GONE);
					accountListShow = false;
				}
				mPasswordView.requestFocus();
			}
		});
		mAccountView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			// Any edit hides the captcha row and the saved list. Clearing the field also clears
			// the password and closes the dropdown, and the early return skips the suffix logic
			// for empty text.
			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(s)) {
					mPasswordView.setText("");
				}
				if (verifyLayout.getVisibility() == View.VISIBLE) {
					verifyLayout.setVisibility(View.GONE);
				}
				if (accountListScrollView != null && accountListScrollView.getVisibility() == View.VISIBLE) {
					accountListScrollView.setVisibility(View.GONE);
					accountListShow = false;
				}
				if (TextUtils.isEmpty(s)) {
					mAccountView.dismissDropDown();
					return;
				}
				String inputText = s.toString();
				// Typing "abc@" builds one suggestion per EMAILS suffix, 22 in all, each the typed
				// text with a suffix appended, and opens the dropdown.
				if (inputText.endsWith("@")) {
					List<String> autoCompleteList = new ArrayList<String>(EMAILS.length);
					for (String email : EMAILS) {
						String item = inputText + email;
						autoCompleteList.add(item);
					}
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(WelcomeActivity.this, R.layout.login_account_dropdown_item, autoCompleteList.toArray(new String[autoCompleteList.size()]));
					mAccountView.setAdapter(adapter);
					if (accountListScrollView != null && accountListScrollView.getVisibility() == View.VISIBLE) {
						accountListScrollView.setVisibility(View.GONE);
						accountListShow = false;
					}
					mAccountView.showDropDown();
				} else if (!inputText.contains("@")) {
					mAccountView.dismissDropDown();
				}
			}
		});
		dialog.setMessage(RenrenApplication.getContext().getResources().getString(R.string.v5_0_1_guide_register_progress_login));
		// fromIntent is reassigned in onNewIntent and read by onPause, onDestroy and
		// onPostExecute.
		fromIntent = getIntent();
		mAM = new RenrenAccountManager(this, fromIntent);
		// The "from_welcome_screen" value reuses the keys of the account data already in memory;
		// any other value rereads accounts and recomputes lastAccount.
		if (fromIntent.getStringExtra(INTENT_EXTEA_FROM) != null
				&& fromIntent.getStringExtra(INTENT_EXTEA_FROM).equals("from_welcome_screen")) {
			keys = Variables.userInfo.getKeys();
		} else
			loadUserData();

		showDesktopAfterLogin = fromIntent.getBooleanExtra(EXTRA_KEY_SHOW_DESKTOP_AFTER_LOGIN, true);

		// When either last-account value is empty, the field's account-choosing mode is switched
		// on through chooseAcountEnabled.
		if (TextUtils.isEmpty(Variables.lastAccount) || TextUtils.isEmpty(lastAccount)) {
			mAccountView.chooseAcountEnabled();
		}

		defaultStatus = fromIntent.getStringExtra(Intent.EXTRA_TEXT);

		// login() both fills the field and binds the login, captcha and account-field handlers, so
		// it must run on every launch path even when the account is null.
		if (!TextUtils.isEmpty(phoneNumber))
			login(phoneNumber);
		else
			login(lastAccount);
		// 由账户管理器启动时，关闭栈中其他界面并按其模式设置账号输入框
		{
			// Launched from the account manager while the desktop flag is set. With a stack of 3,
			// the first pop discards the top entry without finishing it, and the loop then pops
			// and finishes the other 2.
			if (showDesktopAfterLogin && fromIntent.getBooleanExtra("key_from_am_boolean", false)) {
				int stackSize = Variables.activityStack.size();
				if (stackSize > 1) {
					Variables.activityStack.pop();
					for (int i = 0; i < stackSize - 1; ++i) {
						Activity activity = Variables.activityStack.pop();
						activity.finish();

					}
				}

				// Clearing the flag makes onPostExecute forward to the caller instead of opening
				// the desktop. Mode 1, the default, leaves the field editable; mode 2 locks it to
				// the passed account name.
				showDesktopAfterLogin = false;
				int accountManagerMode = getIntent().getIntExtra("key_am_mode_int", 1);
				switch (accountManagerMode) {
					// 账号输入框可编辑
					case 1:
						mAccountView.setEnabled(true);
						break;
					// 显示传入的账号，输入框不可编辑
					case 2:
						mAccountView.setEnabled(false);
						mAccountView.setText(getIntent().getStringExtra("key_am_account_name_string"));
						Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.Login_java_1), true);
						mAccountView.chooseAcountEnabled();

						break;
				}
			}

		}
		mBackView.setOnClickListener(this);
	}

	/**
	 * Plays the raw video resource through an android.resource URI built from this package name;
	 * looping keeps it running until onDestroy releases it.
	 */
	public void startPlay() {
		mVideoView = (TextureVideoView) findViewById(R.id.videoView);
		Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.v6_3_0_welcome_video);
		mVideoView.setDataSource(WelcomeActivity.this, uri);
		mVideoView.setLooping(true);
		//不停的播放
		mVideoView.play();
	}
	/**
	 * Looks up the layout views; mFadeIn must already exist because the button layout starts
	 * fading in here.
	 */
	private void initViews() {
		mLoginRegisLayout = (RelativeLayout) findViewById(R.id.welcome_hot_spot_widgets_ly);
		mLoginMainLy = (RelativeLayout) findViewById(R.id.welcome_hot_spot_login_main);
		mLoginMainLy.setVisibility(View.GONE);
		mBackView = (ImageView) findViewById(R.id.welcome_hot_spot_login_back_btn);
		mBackView.setVisibility(View.GONE);

		mLoginBtnsLy = (RelativeLayout) findViewById(R.id.welcome_hot_spot_widgets_ly);
		mLoginBtnsLy.startAnimation(mFadeIn);


		serviceConfiguration = (Button) findViewById(R.id.service_configuration_);

		mLoginWithWX = findViewById(R.id.login_with_weixin);
		mLoginWithQQ = findViewById(R.id.login_with_qq);
		mLoginWithWB = findViewById(R.id.login_with_weibo);
	}

	/**
	 * Each click goes to this activity's onClick, which dispatches by view id.
	 */
	private void setListeners() {
		findViewById(R.id.welcome_hot_spot_register).setOnClickListener(this);
		findViewById(R.id.welcome_hot_spot_login).setOnClickListener(this);

		findViewById(R.id.welcome_hot_spot_visitor_experience_iv).setOnClickListener(this);
		mLoginWithQQ.setOnClickListener(this);
		mLoginWithWX.setOnClickListener(this);
		mLoginWithWB.setOnClickListener(this);
		mBackView.setOnClickListener(this);
	}

	/**
	 * Registers four receivers: the third-party login result, its cancel, and two finish
	 * broadcasts. An intent with a null action is ignored. Each registration is undone in
	 * onDestroy, loginThirdReceiver through unRegisterThirdLoginReceiver.
	 */
	private void registerAllReceivers() {
		registerThirdLoginReceiver();
		registercancleThirdReceiverReceiver();
		//用来监听启动页面的广播的
		finishWelcomeReceiver = new BroadcastReceiver(){

			@Override
			public void onReceive(Context context, Intent intent) {
				Methods.log(this, "tag", "欢迎界面接收关闭广播");
				if (intent.getAction() == null) {
					return;
				}
				//直接关闭自己
				WelcomeActivity.this.finish();
			}
		};
		IntentFilter finishWelcomeFilter = new IntentFilter();
		finishWelcomeFilter.addAction(FINISH_WELCOME_ACTION);
		registerReceiver(finishWelcomeReceiver, finishWelcomeFilter);
		/**
		 * 注册登录成功Receiver用于关闭欢迎界面
		 * */
		finishLoginReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				Methods.log(this, "tag", "登录接收广播关闭");
				if (intent.getAction() == null) {
					return;
				}
				WelcomeActivity.this.finish();
			}
		};
		IntentFilter finishLoginFilter = new IntentFilter();
		finishLoginFilter.addAction(FINISH_LOGIN_ACTION);
		registerReceiver(finishLoginReceiver, finishLoginFilter);
	}

	/**
	 * 根据是否安装微信、QQ客户端，从而控制第三方登录入口是否展示
	 */
	private void updateThirdLoginEnterUi() {
		// Shows the first two third-party buttons only if their client package is installed and
		// removes their click listener when hidden; the weibo button is not touched here. onResume
		// calls this again, so newly installed clients are picked up.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (Methods.checkApkIsInstalled("com.tencent.mm")) {
					mLoginWithWX.setVisibility(View.VISIBLE);
					mLoginWithWX.setOnClickListener(WelcomeActivity.this);
				} else {
					mLoginWithWX.setVisibility(View.GONE);
					mLoginWithWX.setOnClickListener(null);
				}

				if (Methods.checkApkIsInstalled("com.tencent.mobileqq")) {
					mLoginWithQQ.setVisibility(View.VISIBLE);
					mLoginWithQQ.setOnClickListener(WelcomeActivity.this);
				} else {
					mLoginWithQQ.setVisibility(View.GONE);
					mLoginWithQQ.setOnClickListener(null);
				}
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.v("WelcomeHotSpotActivity", "onStop()");
	}

	@Override
	protected void onDestroy() {
		// Reset here because the static flag would otherwise carry over to the next instance.
		accountListShow = false;
		boolean tag = true;
		boolean loginThirdTag = false;
		boolean getSid = false;
		Intent intent = getIntent();

		if (intent != null) {
			// When launched for a third-party share, leaving without login cancels that share
			// using the passed message key.
			loginThirdTag = intent.getBooleanExtra("messageType", false);

			if (loginThirdTag) {
				String key = intent.getStringExtra("messageKey");
				ThirdAppShare.shareCancel(this, key);
			}
			// A session-key request always gets a reply broadcast limited to this package; the
			// ticket is added only if login succeeded.
			getSid = intent.getBooleanExtra("getSessionKey", false);
			if (getSid) {
				Intent intent2 = new Intent("com.meltavex.renren_account_manager.getsid_broadcast");
				intent2.setPackage(getPackageName());
				if (getSidSuccess) {
					intent2.putExtra("sid", Variables.ticket);
					intent2.putExtra("isGetSid", true);
					getSidSuccess = false;
				}
				sendBroadcast(intent2);
			}
		}
		// A publisher that needed login but still has no user id (0) has its pending share
		// cancelled and its state reset.
		if (InputPublisherActivity.isNeedLogin && Variables.user_id == 0) {
			ThirdAppShare.shareCancelViaRenren(InputPublisherActivity.messageKey);
			InputPublisherActivity.isNeedLogin = false;
			InputPublisherActivity.messageKey = "";

		}
		Log.v("WelcomeHotSpotActivity", "onDestroy()");
		if (finishWelcomeReceiver != null) {
			unregisterReceiver(finishWelcomeReceiver);
		}
		unRegisterThirdLoginReceiver();

		if (cancleThirdReceiverReceiver != null) {
			unregisterReceiver(cancleThirdReceiverReceiver);
		}
		if (mHotSpotDataList != null) {
			mHotSpotDataList.clear();
			mHotSpotDataList = null;
		}
		super.onDestroy();
		mVideoView.release();
		dismissProgressBar();
		// When launched from the account manager, and not in choose-user mode, a result is
		// returned through the account manager object.
		if (fromIntent.getBooleanExtra("key_from_am_boolean", false) && !intent.getBooleanExtra("isChooseUser", false)) {
			mAM.setResultForAM();
		}
		if (finishLoginReceiver != null) {
			unregisterReceiver(finishLoginReceiver);
		}
		// A session-key request returns here, so the process-kill check below never runs for it.
		if (intent != null) {
			if (intent.getBooleanExtra("getSessionKey", false)) {
				return;
			}
		}
		// Only the first, most recent task is inspected. The process survives only if that task's
		// base activity belongs to this package and has running activities; otherwise tag stays
		// true and the process is killed.
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(5);
		if (runningTasks != null && runningTasks.size() > 0) {
			RunningTaskInfo taskInfo = runningTasks.get(0);
			// 判断应用是否在前台，如果有，那么就不杀进程

			if (taskInfo.baseActivity.getPackageName().equals(getPackageName())) {
				if (taskInfo.numRunning > 0) {
					tag = false;
				}
			}
		}

		if (tag) {
			Log.v("WelcomeHotSpotActivity", "kill progress");
			android.os.Process.killProcess(android.os.Process.myPid());
		}

		HotSpotUtil.getInstance().clearOnHotSpotListener();
	}

	/**
	 * The counter is reset even when the receiver is already null, so a later
	 * registerThirdLoginReceiver always proceeds. Nulling the field prevents a second
	 * unregisterReceiver call, which would throw for an unregistered receiver.
	 */
	private void unRegisterThirdLoginReceiver() {
		thirdReceiverRegisterTime = 0;
		if (loginThirdReceiver != null) {
			unregisterReceiver(loginThirdReceiver);
			loginThirdReceiver = null;
		}
	}

	private void initFadeInAnimation() {
		// One-second fade used for the entry buttons on create, on resume while the panel is
		// hidden, and on leaving the panel.
		mFadeIn = new AlphaAnimation(0.0f, 1.0f);
		mFadeIn.setDuration(1000);
	}

	private void initFadeOutAnimation() {
		mFadeOut = new AlphaAnimation(1.0f, 0.0f);
		mFadeOut.setDuration(1000);
	}

	/**
	 * 显示登陆输入框
	 */
	private void showLoginWidgets() {
		// Opens the login panel over the entry buttons. The empty click listener consumes taps on
		// the panel so they do not reach views behind it.
		isLoginWidgetShow = true;
		mLoginRegisLayout.setVisibility(View.INVISIBLE);
		// 显示返回按钮

		mBackView.setVisibility(View.VISIBLE);
		mLoginMainLy.setVisibility(View.VISIBLE);
		mLoginMainLy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Do nothing
			}
		});
	}

	/**
	 * 隐藏登陆输入框，淡入显示登录注册按钮
	 */
	private void hideLoginWeidgets() {
		// Returns to the entry buttons and fades them in; isLoginWidgetShow then makes onResume
		// and the back key treat the panel as closed.
		isLoginWidgetShow = false;
		mLoginMainLy.setVisibility(View.GONE);
		// 隐藏返回按钮
		mBackView.setVisibility(View.GONE);
		mLoginRegisLayout.setVisibility(View.VISIBLE);
		mLoginBtnsLy.startAnimation(mFadeIn);
	}

	/** 邮件补全数组 */
	private static final String[] EMAILS = {"qq.com", "163.com", "126.com", "sina.com", "gmail.com", "me.com", "icloud.com", "hotmail.com",
		"yahoo.cn", "yahoo.com", "yahoo.com.cn", "sohu.com", "yeah.net", "tom.com", "live.cn", "21cn.com", "xnmsn.com", "139.com", "vip.qq.com",
		"msn.com", "sina.com.cn", "foxmail.com"};
	/**
	 * The one shared custom dialog; it is dismissed before a replacement is shown.
	 */
	private Dialog mDialog;
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initWidgt() {
		LinearLayout loginLayout = (LinearLayout) findViewById(R.id.welcome_hot_spot_login_layout);
		// Tapping empty space in the login layout closes the saved-account list.
		loginLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (accountListScrollView.getVisibility() == View.VISIBLE) {
					accountListScrollView.setVisibility(View.GONE);
					accountListShow = false;
				}
			}
		});
			setTitle(R.string.v5_0_1_login_layout_layout_1);

		loginMainLayout = (RelativeLayout) findViewById(R.id.welcome_hot_spot_login_main);
		mAccountView = (MyEditText) findViewById(R.id.welcome_hot_spot_account_layout);
		// 设置自动补全下拉框背景
		mAccountView.setDropDownBackgroundResource(R.drawable.login_account_background);
		mPasswordView = (EditText) findViewById(R.id.welcome_hot_spot_password_edit);
		accountlistview = (LinearLayout) findViewById(R.id.welcome_hot_spot_account_listview);
		accountListScrollView = (TouchScrollView) findViewById(R.id.welcome_hot_spot_account_listview1);
		forgetPassword = (TextView) findViewById(R.id.welcome_hot_spot_forget_password);
		// Opens the password-recovery web page inside TerminalIAcitvity with a back button and a
		// title.
		forgetPassword.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("titleLeft", RenrenApplication.getContext().getResources().getString(R.string.title_left_back_button));
				bundle.putString("titleMiddle", RenrenApplication.getContext().getResources().getString(R.string.Login_java_3));
				bundle.putString("url", ConstantUrls.FIND_PASSWORD_BACK);
				TerminalIAcitvity.show(WelcomeActivity.this, BaseWebViewFragment.class, bundle);

			}
		});

		verifyLayout = (LinearLayout) findViewById(R.id.welcome_hot_spot_verify_layout);
		verifyEdit = (EditText) findViewById(R.id.welcome_hot_spot_verify_editview);
		verifyImage = (ImageView) findViewById(R.id.welcome_hot_spot_verify_image);
		verifyProgressBar = (ProgressBar) findViewById(R.id.welcome_hot_spot_verify_progressBar);
		mPasswordView.addTextChangedListener(mTextWatcher);
		// Created here so that initData, which runs after this method, can configure it.
		dialog = new ProgressDialog(this);
	}

	/** 密码编辑框内容变化监听 */
	TextWatcher mTextWatcher = new TextWatcher() {

		public void afterTextChanged(Editable s) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	};

	/**
	 * Toggles the saved-account list and is installed on the account field by login(). When
	 * opening, it rebuilds the rows from Variables.nameOrderById and keeps only entries whose
	 * profile loginType is 0. When closing, it only hides the list.
	 */
	Listener listner = new Listener() {

		@Override
		public void click() {
			hideSoftInput();
			accountListScrollView = (TouchScrollView) findViewById(R.id.welcome_hot_spot_account_listview1);
			LayoutInflater inflater = getLayoutInflater();
			if (!accountListShow) {
				loginMainLayout.bringChildToFront(accountListScrollView);
				accountlistview.removeAllViews();
				for (int i = 0; i < Variables.nameOrderById.size(); i++) {
					final JsonObject info = Variables.userInfo.getJsonObject(Variables.nameOrderById.get(i));
					ProfileModel model = AccountManager.getProfileModel(info);
					if (model !=null && model.loginType == 0){
						final LinearLayout account = (LinearLayout) inflater.inflate(R.layout.v5_0_1_account_item, null);
						ImageView img = (ImageView) account.findViewById(R.id.account_detele_button);
						img.setClickable(true);
						// The confirm dialog reads deleteAccountItem and deleteAccountUri only
						// when its button is pressed, so assigning them after showDialog still
						// works; the URI is the account content URI with the row's _id appended.
						img.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								showDialog(DIALOG_CONFIRM);
								deleteAccountItem = account;
								deleteAccountUri = ContentUris.withAppendedId(AccountModel.getInstance().getUri(), info.getNum("_id"));
							}
						});
						TextView name = (TextView) account.findViewById(R.id.account_item_name);
						name.setText(info.getString("account"));
						account.setOnClickListener(new OnClickListener() {

							public void onClick(View v) {
								TextView view = (TextView) account.findViewById(R.id.account_item_name);
								String name = mAccountView.getText().toString();
								if (!TextUtils.isEmpty(name))
									name = name.trim();
								// The password is cleared only when a different account is picked;
								// re-picking the typed account keeps it.
								if (!view.getText().equals(name)) {
									mPasswordView.setText("");
								}
								mAccountView.setText(view.getText());
								mAccountView.setSelection(view.getText().length());
								accountListScrollView.setVisibility(View.GONE);
								accountListShow = false;
								mAccountView.dismissDropDown();
								// Focus moves to the password field 100 ms later, after the list
								// and dropdown have closed.
								mTranslateHandler.postDelayed( new Runnable() {
									@Override
									public void run() {
										mPasswordView.requestFocus();
									}
								}, 100);
								if (verifyLayout.getVisibility() == View.VISIBLE) {
									verifyLayout.setVisibility(View.GONE);
								}
							}
						});
						// Only the first row added is made focusable; later rows are appended as
						// they are.
						if (accountlistview.getChildCount() >= 1) {
							accountlistview.addView(account);
						} else if (accountlistview.getChildCount() == 0) {
							account.setFocusable(true);
							accountlistview.addView(account);
						}
					}
				}
				accountListShow = true;
				accountListScrollView.setVisibility(View.VISIBLE);
			} else {
				accountListScrollView.setVisibility(View.GONE);
				accountListShow = false;
			}
		}
	};
	LoginStatusListener loginStatusListener = new LoginStatusListener() {

		@Override
		public void onLoginResponse(INetRequest req, JsonValue jsonValue) {

		}

		@Override
		public void onLoginSuccess() {
			Methods.logInfo(TAG, ">>onLoginSuccess()");
			runOnUiThread(new Runnable() {
				public void run() {
					new SetRenrenAccountManagerrTask(false).execute();
				}
			});
			SettingManager.getInstance().setLoginState(true);

			Methods.updateData(WelcomeActivity.this);
			SharedPreferences groupPrefs = getSharedPreferences("group_invite", Context.MODE_PRIVATE);

			if (groupPrefs.contains("uri")) {
				Uri uri = Uri.parse(groupPrefs.getString("uri", null));
				if (uri != null) {
					Log.d("groupInvite", uri.toString());
					String scheme = uri.getScheme();
					String host = uri.getHost();
					if ("renreninvited".equals(scheme) && "joingroup".equals(host)) {
						try {
							long linkId = Long.parseLong(uri.getQueryParameter("linkId"));
							long groupId = Long.parseLong(uri.getQueryParameter("groupId"));
							long operatorId = Long.parseLong(uri.getQueryParameter("operatorId"));
							int type = Integer.parseInt(uri.getQueryParameter("type"));
							String phone = uri.getQueryParameter("phone");
							INetResponse response = new INetResponse() {

								@Override
								public void response(INetRequest req, JsonValue jsonValue) {
									Methods.noError(req, (JsonObject) jsonValue);

								}
							};
							ServiceProvider.sendMessageByShortLink(response, groupId, operatorId, type, linkId, phone);
						} catch (NumberFormatException e) {
							Log.d("groupInvite", "invalid invite link", e);
						}
					}
				}
			}
			// The invite store is cleared whether or not a link was sent, so each link is used at
			// most once.
			groupPrefs.edit().clear().commit();
			ThirdPushManager.getInstance().doLoginSuccess();
		}

		// Resets the RSA state and the key so the next attempt starts from a fresh key. Code 10006
		// with a message treats that message as a captcha image URL. Code 10003 with a message
		// opens the unfreeze dialog with the ticket. Any other failure refreshes the captcha if
		// its row is visible.
		public void onLoginFailed(final long error_code, final String error_msg, final String ticket) {
			RSA.n = null;
			RSA.e = null;
			RSA.rkey = null;
			rkey = null;
			RSA.RSA_OR_MD5 = 0;
			RSA.init();
			runOnUiThread(new Runnable() {
								public void run() {
					dismissProgressBar();
					if (error_code == 10006 && error_msg != null) {
						verifyShow(error_msg);
					} else if (error_code == 10003 && error_msg != null) {
						showUnfreezeDialog(ticket);
					} else if (verifyLayout.getVisibility() == View.VISIBLE) {
						refreshVerifyImage();
					}
				}
			});
		}

	};

	@Override
	protected void onNewIntent(Intent intent) {
		Methods.logInfo(TAG, ">>onNewIntent()");
		super.onNewIntent(intent);
		fromIntent = intent;
		if (fromIntent.getStringExtra(INTENT_EXTEA_FROM) != null
				&& intent.getStringExtra(INTENT_EXTEA_FROM).equals("from_welcome_screen")) {
			keys = Variables.userInfo.getKeys();
		} else
			loadUserData();
		try {
			// An intent without extras makes getExtras() return null, so the exception path
			// defaults to true. An intent with extras but no such key gives false.
			showLoginView = fromIntent.getExtras().getBoolean(EXTRA_KEY_SHOW_LOGIN_VIEWS);
		} catch (Exception e) {
			e.printStackTrace();
			showLoginView = fromIntent.getBooleanExtra(EXTRA_KEY_SHOW_LOGIN_VIEWS, true);
		}
		phoneNumber = intent.getStringExtra(EXTRA_KEY_PHONE_NUMBER);
		if (showLoginView) {
			runOnUiThread(new Runnable() {
				public void run() {
					mAccountView.setText(phoneNumber);
					Methods.logInfo(TAG, ">>onNewIntent()" + phoneNumber);
					showLoginWidgets();
				}
			});
		}
		try {
			// The same null-extras fallback applies: no extras means the desktop is opened after
			// login.
			showDesktopAfterLogin = fromIntent.getExtras().getBoolean(EXTRA_KEY_SHOW_DESKTOP_AFTER_LOGIN);
		} catch (Exception e) {
			showDesktopAfterLogin = fromIntent.getBooleanExtra(EXTRA_KEY_SHOW_DESKTOP_AFTER_LOGIN, true);
		}

		if (showDesktopAfterLogin && fromIntent.getBooleanExtra("key_from_am_boolean", false)) {
			showDesktopAfterLogin = false;
			int accountManagerMode = fromIntent.getIntExtra("key_am_mode_int", 1);
			switch (accountManagerMode) {
				// 账号输入框可编辑
				case 1:
					mAccountView.setEnabled(true);
					break;
				// 显示传入的账号，输入框不可编辑
				case 2:
					mAccountView.setEnabled(false);
					mAccountView.setText(fromIntent.getStringExtra("key_am_account_name_string"));
					Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.Login_java_5), true);
					break;
			}
		}
		defaultStatus = fromIntent.getStringExtra(Intent.EXTRA_TEXT);

		if (!TextUtils.isEmpty(phoneNumber))
			login(phoneNumber);
		else
			login(lastAccount);
	};

	@Override
	protected void onResume() {
		super.onResume();
		Variables.finishAllActivityExcept(this);
		updateThirdLoginEnterUi();
		if (!isLoginWidgetShow) {
			mLoginBtnsLy.startAnimation(mFadeIn);
		}

		if (thirdReceiverRegisterTime == 0) {
			registerThirdLoginReceiver();
		}
	}

	private String[] keys;
	private boolean showDesktopAfterLogin;
	private boolean showLoginView;
	private Intent fromIntent;

	/**
	 * Sets Variables.lastAccount to the entry with last_login 1 and a non-empty account.
	 * lastAccount becomes that entry when its login_type is 0, otherwise the first login_type-0
	 * entry in Variables.nameOrderById. If no entry has last_login 1, Variables.lastAccount falls
	 * back to the first id in nameOrderById and lastAccount is left unchanged.
	 */
	private void loadUserData() {
		Methods.logInfo(TAG, ">>loadUserInfo()");
		Variables.lastAccount = "";
		try {
			Variables.userInfo = ((AccountDAO) DAOFactory.getInstance().getDAO(DAOTYPE.ACCOUNT)).getUserInfo(WelcomeActivity.this);
		} catch (NotFoundDAOException e1) {
			e1.printStackTrace();
		}
		keys = Variables.userInfo.getKeys();

		for (int i = 0; i < keys.length; i++) {
			JsonObject result = Variables.userInfo.getJsonObject(keys[i]);
			int temp = (int) result.getNum("last_login");
			String user = result.getString("account");
			if (temp == 1 && !"".equals(user)) {
				Variables.lastAccount = user;

				if (result.getNum("login_type") == 0) {
					lastAccount = user;
					return;
				} else {
					for (int j = 0; j < Variables.nameOrderById.size(); j++) {
						final JsonObject info = Variables.userInfo.getJsonObject(Variables.nameOrderById.get(j));
						if (info.getNum("login_type") == 0) {
							lastAccount = info.getString("account");
							return;
						}
					}
					// The method returns after the first last-login match even when no
					// login_type-0 entry exists, leaving lastAccount unchanged.
					return;
				}
			}
		}
		if ("".equals(Variables.lastAccount) && Variables.nameOrderById.size() > 0) {
			Variables.lastAccount = Variables.nameOrderById.get(0);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes the saved-account list. Otherwise it hides the keyboard and then
		// closes the login panel or finishes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (accountListShow) {
				accountListScrollView.setVisibility(View.GONE);
				accountListShow = false;
			} else {
				hideSoftInput();
				if (isLoginWidgetShow) {
					finishLogin();
				} else {
					finish();
				}
			}
		}
		// Back is always reported as handled, so the default back behaviour never runs a second
		// time.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	private LinearLayout deleteAccountItem;
	private Uri deleteAccountUri;

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {

			case DIALOG_CONFIRM:
				if (mDialog != null)
					mDialog.dismiss();
				return new RenrenConceptDialog.Builder(this)
						.setMessage(RenrenApplication.getContext().getResources().getString(R.string.Login_java_6))
						.setPositiveButton(getResources().getString(R.string.Login_java_7), new OnClickListener() {

							public void onClick(View v) {

								// The chosen row is removed; an empty list is hidden, and the
								// account field is cleared if it shows the deleted name, compared
								// after trimming.
								accountlistview.removeView(deleteAccountItem);
								if (accountlistview.getChildCount() == 0) {
									accountListScrollView.setVisibility(View.GONE);
									mAccountView.chooseAcountEnabled();
								}
								if (((TextView) deleteAccountItem.findViewById(R.id.account_item_name))
										.getText().toString().trim()
										.equals(mAccountView.getText().toString().trim()))
									mAccountView.setText("");
								// The stored account row is deleted and the account data and keys
								// are reloaded, so later lists and lookups no longer see it.
								getContentResolver().delete(deleteAccountUri, null, null);
								try {
									Variables.userInfo = ((AccountDAO) DAOFactory.getInstance().getDAO(DAOTYPE.ACCOUNT)).getUserInfo(
											WelcomeActivity.this);
								} catch (NotFoundDAOException e) {
									e.printStackTrace();
								}
								keys = Variables.userInfo.getKeys();
							}
						}).setNegativeButton(getResources().getString(R.string.photo_user_action_cancel),
								new OnClickListener() {
									public void onClick(View v) {
									}
								}).create();
		}
		return null;
	}

	private void showUnfreezeDialog(final String ticket) {
		// Not shown when the activity is finishing or, on API 17 and above, destroyed. The ticket
		// string is opened as the URL of the password page.
		boolean canShow = true;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			canShow = !isDestroyed();
		}
		if (isFinishing() || !canShow) {
			return;
		}
		if (mDialog != null) {
			mDialog.dismiss();
		}
		mDialog = new RenrenConceptDialog.Builder(this)
					.setTitle(R.string.dialog_title_account_froze)
					.setMessage(R.string.dialog_message_account_froze)
					.setPositiveButton("解冻", new OnClickListener() {
						public void onClick(View v) {
							StringBuilder builder = new StringBuilder(ticket);
							Bundle bundle = new Bundle();
							bundle.putString("titleLeft", RenrenApplication.getContext().getResources().getString(R.string.title_left_back_button));
							bundle.putString("titleMiddle", "修改密码");
							bundle.putString("url", builder.toString());
							TerminalIAcitvity.show(WelcomeActivity.this, BaseWebViewFragment.class, bundle);
						}
					}).setNegativeButton("取消", new OnClickListener() {
						public void onClick(View v) {
						}
					}).create();

		mDialog.show();
	}

	/**
	 * Clears the captcha and asks for a new one by resending the stored, already encoded
	 * credentials with a null code. The listener then handles the reply; for example, error 10006
	 * shows the returned image.
	 */
	private void refreshVerifyImage() {
		runOnUiThread(new Runnable() {
			public void run() {
				verifyImage.setImageBitmap(null);
				showProgressBar(true);
			}
		});
		verifyCode = null;
		if (RSA.RSA_OR_MD5 != 1) {
			rkey = null;
		}
		ServiceProvider.m_RSA_login(Variables.account, Variables.password, 1, verifyCode, rkey, WelcomeActivity.this, loginStatusListener);
	}

	private String lastAccount;

	/**
	 * Resets the third-party login settings, pre-fills the account, binds the account, captcha and
	 * login handlers, and calls RSA.init so a key is available by the time the button is pressed.
	 */
	private void login(String account) {
		SettingManager.getInstance().setThirdHeadUrl("");
		SettingManager.getInstance().setThirdLoginType(-1);
		mAccountView.setListener(listner);
		if (account != null) {
			mAccountView.setText(account);
			mAccountView.setSelection(account.length());
		}

		mAccountView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				accountListScrollView.setVisibility(View.GONE);
				accountListShow = false;

			}
		});

		verifyImage.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				refreshVerifyImage();
			}
		});
		RSA.init();
		mPasswordView.setNextFocusDownId(R.id.welcome_hot_spot_login_button);
		mPasswordView.setNextFocusRightId(R.id.welcome_hot_spot_login_button);
		login = (Button) findViewById(R.id.welcome_hot_spot_login_button);
		login.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				hideSoftInput();

				// Trimming makes " user " and "user" the same account and password.
				Variables.account = mAccountView.getText().toString().trim();
				Variables.password = mPasswordView.getText().toString().trim();
				// The checks run in order: captcha when its row is visible, then empty account,
				// empty password, and Chinese characters in either field. Each failure shows a
				// message and stops before any request.
				if (verifyLayout.getVisibility() == View.VISIBLE) {
					verifyCode = verifyEdit.getText().toString().trim();
					if (verifyCode == null || verifyCode.length() == 0) {
						Toast.makeText(
								WelcomeActivity.this,
								RenrenApplication.getContext().getResources()
										.getString(R.string.v5_0_1_guide_register_enter_verifycode),
								Toast.LENGTH_LONG).show();
						return;
					}
				}
				if (Variables.account == null || Variables.account.length() == 0) {
					Toast.makeText(WelcomeActivity.this,
							RenrenApplication.getContext().getResources()
									.getString(R.string.v5_0_1_guide_register_account_no_null), Toast.LENGTH_LONG)
							.show();
					return;
				}
				if (Variables.password == null || Variables.password.length() == 0) {
					Toast.makeText(WelcomeActivity.this,
							RenrenApplication.getContext().getResources()
									.getString(R.string.v5_0_1_guide_register_password_no_null), Toast.LENGTH_LONG)
							.show();
					return;
				}


				if (Methods.isHaveChina(Variables.account)){
					Methods.showToast(getResources().getString(R.string.v5_0_1_guide_register_not_have_china), false);
					return;
				}
				if (Methods.isHaveChina(Variables.password)){
					Methods.showToast(getResources().getString(R.string.v5_0_1_guide_register_pwd_have_china), false);
					return;
				}

				// With a key, the password is RSA-encrypted and RSA_OR_MD5 becomes 1; if no key
				// exists or encryption throws, it is MD5-hashed and RSA_OR_MD5 becomes 2.
				// Variables.password keeps the encoded form, which later requests and the account
				// save reuse.
				rkey = RSA.getRkey();
				modulus = RSA.getN();
				publicExponent = RSA.getE();
				if (rkey != null) {
					try {
						Variables.password = RSA.encryptPassword(Variables.password, modulus, publicExponent);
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

				// Extra1 "2" marks a login for this statistic, as "1" marks a register in
				// toRegister; Value is 1 only when a hot-spot item was set.
				if (mLookAroundFeedItem != null) {
					StatisticsLog.WELCOME_HOT_SPOT_SHOW.log().Value(1).Extra1("2").commit();
					mLookAroundFeedItem = null;
				} else {
					StatisticsLog.WELCOME_HOT_SPOT_SHOW.log().Value(0).Extra1("2").commit();
				}

				if (Variables.account != null && Variables.account.length() > 0 && Variables.password != null
						&& Variables.password.length() > 0) {
					showProgressBar();
					// For an MD5 password the key is sent as null.
					if (RSA.RSA_OR_MD5 != 1) {
						rkey = null;
					}
					ServiceProvider.m_RSA_login(Variables.account, Variables.password, 1, verifyCode, rkey,
							WelcomeActivity.this, loginStatusListener);
				}
			}
		});
	}

	private Button login;

	@Override
	protected void onPause() {
		// Only the first, most recent task is checked. A screen launched without a "from" extra
		// finishes once that task's base activity is from a package other than the one named in
		// the comparison.
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(5);

		if (fromIntent.getStringExtra(INTENT_EXTEA_FROM) == null) {
			if (runningTasks != null && runningTasks.size() > 0) {
				RunningTaskInfo taskInfo = runningTasks.get(0);
				if (!taskInfo.baseActivity.getPackageName().equals("com.obvadex.renren.android")) {
					finish();
				}
			}
		}
		super.onPause();
	}

	private void verifyShow(String url) {
		// The first failure only reveals the captcha row. A later failure after a code was entered
		// also shows the wrong-code message. In both cases the input and the old image are cleared
		// before the download.
		if (verifyLayout.getVisibility() == View.GONE) {
			verifyLayout.setVisibility(View.VISIBLE);
		} else if (verifyCode != null) {
			Toast.makeText(
					WelcomeActivity.this,
					RenrenApplication.getContext().getResources()
							.getString(R.string.v5_0_1_guide_register_verify_code_error_msg), Toast.LENGTH_LONG)
					.show();
		}
		verifyEdit.setText(null);
		verifyImage.setImageBitmap(null);
		showProgressBar(true);
		setImageView(verifyImage, url);
	}

	/**
	 * 下载图片并设置图片
	 * @param imageView ImageView
	 * @param url       图片连接
	 */
	private void setImageView(final ImageView imageView, String url) {
		INetResponse o = new INetResponse() {
			@Override
			public void response(INetRequest req, JsonValue jsonValue) {
				if (jsonValue instanceof JsonObject) {
					JsonObject jsonObject = (JsonObject) jsonValue;
					if (Methods.noError(req, jsonObject)) {
						final byte[] result = jsonObject.getBytes("img");
						if (result != null) {
							final Bitmap bitmap = Methods.createImage(this, result);
							if (bitmap != null) {
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										showProgressBar(false);
										imageView.setImageBitmap(bitmap);
									}
								});
							}
						}
					}
				}
			}
		};
		if (url != null) {
			ServiceProvider.downloadImg(url, o, 1);
		}
	}

	/**
	 * 设置图片加载栏显示状态
	 * @param show
	 */
	private void showProgressBar(boolean show) {
		if (verifyLayout.getVisibility() == View.VISIBLE) {
			if (show) {
				verifyProgressBar.setVisibility(View.VISIBLE);
			} else {
				if (verifyProgressBar.getVisibility() == View.VISIBLE) {
					verifyProgressBar.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * 弹出系统输入键盘
	 */
	private void showSoftInput() {
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(
				0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 隐藏系统输入键盘
	 */
	private void hideSoftInput() {
		// Hides the keyboard through the window token of each field, so it closes whichever field
		// opened it.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mAccountView.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(mPasswordView.getWindowToken(), 0);
	}

	/**
	 * 收起登陆面板
	 */
	private void recoverLoginLayoutParams() {
		// Ends the deferred close started by finishLogin.
		if (isFinishLogin) {
			hideLoginWeidgets();
		}
	}

	/**
	 * 收起登陆面板，先隐藏软键盘，再移动登陆和注册按钮使它们显示
	 */
	private void finishLogin() {
		// With the keyboard up, closing is deferred through isFinishLogin; otherwise the panel is
		// hidden at once and the keyboard is hidden as well.
		if (isSoftInputShow) {
			isFinishLogin = true;
			hideSoftInput();
		} else {
			hideLoginWeidgets();
			hideSoftInput();
		}
	}

	/**
	 * 进入手机登录
	 */
	private void goToLogin(){
		// Opens the phone login screen instead of the in-page password panel.
		LoginFromQuickRegisterFragment.show(this,2,1,0,"desktop");
	}
	@Override
	public void onClick(View v) {
		// Each branch logs its operation before acting. The three third-party buttons pass login
		// types 2, 1 and 3 in the order of the weixin, qq and weibo ids.
		currClickId = v.getId();
		switch (currClickId) {
			case R.id.welcome_hot_spot_register://点击注册
				OpLog.For("Zr").lp("Aa").rp("Ca").submit();
				toRegister();
				break;
			case R.id.welcome_hot_spot_login://点击登录
				OpLog.For("Zs").lp("Aa").rp("Ca").submit();
				Methods.addLocalStatistics(String.valueOf(10110));
				goToLogin();
				break;
			case R.id.welcome_hot_spot_login_back_btn://点击返回
				if (mLookAroundFeedItem != null) {
					mLookAroundFeedItem = null;
				}
				finishLogin();
				break;
			case R.id.welcome_hot_spot_visitor_experience_iv:// 点击立即体验
				OpLog.For("Zh").lp("Ad").submit();
				gotoVisitorPage();
				break;
			case R.id.login_with_weixin:
				OpLog.For("Zb").lp("wx").submit();
				goToLoginFromThird(2);
				break;
			case R.id.login_with_qq:
				OpLog.For("Zb").lp("qq").submit();
				goToLoginFromThird(1);
				break;
			case R.id.login_with_weibo:
				OpLog.For("Zb").lp("wb").submit();
				goToLoginFromThird(3);
				break;
			case R.id.service_configuration_:
				startActivity(new Intent(this, DebugManagerActivity.class));
				break;
		}

	}

	/**
	 * Logs the register click with Extra1 "1", clears any hot-spot item and opens the phone input
	 * screen.
	 */
	private void toRegister(){
		OpLog.For("Zi").lp("Aa").submit();
		Methods.addLocalStatistics(String.valueOf(10109));
		if (mLookAroundFeedItem != null) {
			StatisticsLog.WELCOME_HOT_SPOT_SHOW.log().Value(1).Extra1("1").commit();
			mLookAroundFeedItem = null;
		} else {
			StatisticsLog.WELCOME_HOT_SPOT_SHOW.log().Value(0).Extra1("1").commit();
		}
		InputPhoneFragmentLogB.show(this, 1, 1);
	}

	/**
	 * When non-null at register or login time, the statistics record Value 1 and the field is
	 * cleared.
	 */
	private LookAroundFeedItem mLookAroundFeedItem = null;

	private BroadcastReceiver finishWelcomeReceiver, finishLoginReceiver;

	/**
	 * Action of the third-party login success broadcast that loginThirdReceiver listens for.
	 */
	private static final String RESPONSE_LOGIN_FACTION = "com.meltavex.mobile.android.wxapi.SHAREUGC_LOGIN_SUCCESS_ACTION";

	/**
	 * Clears the shared credentials so the later account save does not reuse a previous password
	 * login. The login screen is started from the current top activity with the chosen type.
	 */
	private void goToLoginFromThird(int loginType) {
		Variables.account = "";
		Variables.password = "";
		// 进入第三方登录
		Intent intent = new Intent(VarComponent.getCurrentActivity(), WXEntryActivity.class);
		intent.putExtra("is_third_login", true);
		intent.putExtra("login_type", loginType);
		VarComponent.getCurrentActivity().startActivity(intent);
	}

	/**
	 * 注册微信、QQ、微博登录回调
	 */
	private void registerThirdLoginReceiver() {
		if (thirdReceiverRegisterTime != 0) {
			return;
		}

		thirdReceiverRegisterTime++;
		loginThirdReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction() == null) {
					return;
				}
				thirdReciverMethod(intent);
			}
		};

		IntentFilter filter = new IntentFilter();
		filter.addAction(RESPONSE_LOGIN_FACTION);
		registerReceiver(loginThirdReceiver, filter);
	}

	private void registercancleThirdReceiverReceiver() {
		// The receiver only unregisters the third-party receiver; the receiver itself stays
		// registered until onDestroy.
		cancleThirdReceiverReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction() == null) {
					return;
				}
				unRegisterThirdLoginReceiver();
			}
		};

		IntentFilter filter = new IntentFilter();
		filter.addAction(CANCLE_WELCOME_THIRD_RECEIVER_ACTION);
		registerReceiver(cancleThirdReceiverReceiver, filter);
	}

	/**
	 * 第三方登录成功回调
	 * @param intent Intent
	 */
	private void thirdReciverMethod(final Intent intent) {
		Methods.logInfo(TAG, ">>onLoginSuccess()");
		runOnUiThread(new Runnable() {
			public void run() {
				new SetRenrenAccountManagerrTask(true, intent).execute();
			}
		});
		SettingManager.getInstance().setLoginState(true);
		Methods.updateData(this);
		SharedPreferences groupPrefs = getSharedPreferences("group_invite", Context.MODE_PRIVATE);
		if (groupPrefs.contains("uri")) {
			Uri uri = Uri.parse(groupPrefs.getString("uri", null));
			if (uri != null) {
				Log.d("groupInvite", uri.toString());
				String scheme = uri.getScheme();
				String host = uri.getHost();
				if ("renreninvited".equals(scheme) && "joingroup".equals(host)) {
					try {
						long linkId = Long.parseLong(uri.getQueryParameter("linkId"));
						long groupId = Long.parseLong(uri.getQueryParameter("groupId"));
						long operatorId = Long.parseLong(uri.getQueryParameter("operatorId"));
						int type = Integer.parseInt(uri.getQueryParameter("type"));
						String phone = uri.getQueryParameter("phone");
						INetResponse response = new INetResponse() {

							@Override
							public void response(INetRequest req, JsonValue jsonValue) {
								Methods.noError(req, (JsonObject) jsonValue);
							}
						};
						ServiceProvider.sendMessageByShortLink(response, groupId, operatorId, type, linkId, phone);
					} catch (NumberFormatException e) {
						Log.d("groupInvite", "invalid invite link", e);
					}
				}
			}
		}
		groupPrefs.edit().clear().commit();
	}

	/** 登录成功后保存默认账户并跳转后续界面 */
	public class SetRenrenAccountManagerrTask extends AsyncTask<Void, Void, Void> {
		private boolean isThirdLogin;
		private Intent intent;

		public SetRenrenAccountManagerrTask(boolean isThirdLogin) {
			super();
			this.isThirdLogin = isThirdLogin;
		}

		public SetRenrenAccountManagerrTask(boolean isThirdLogin, Intent intent) {
			this.isThirdLogin = isThirdLogin;
			this.intent = intent == null ? new Intent() : intent;
		}

		@Override
		protected Void doInBackground(Void... params) {
			mAM.setDefaultAccount(new RenrenAccountManager.AccountInfo(Variables.account, Variables.password));
			return null;
		}

		@Override
		protected void onPostExecute(Void params) {
			Methods.logInfo(TAG, ">>onPostExecute()");
			 	// Clears the initial-password marker once login has completed.
			 	if(LoginStatusHelper.isLoginWithInitialPwd()){
				LoginStatusHelper.clearLoginWithInitialPwdTag();
			}
			// The start time is set only once, while it is still 0.
			if (Variables.startTime == 0) {
				Variables.startTime = System.currentTimeMillis();
			}
			// Announces the login with the account name under the app's login action string.
			Intent intent = new Intent();
			intent.setAction(getResources().getString(R.string.action_log_in));
			intent.putExtra("name", Variables.account);
			sendBroadcast(intent);

			// Both branches broadcast FINISH_WELCOME_ACTION. The desktop branch opens
			// NewDesktopActivity; the other branch opens the class named by "from", if any.
			if (showDesktopAfterLogin) {
				sendBroadcast(new Intent(FINISH_WELCOME_ACTION));
				intent = new Intent(WelcomeActivity.this, NewDesktopActivity.class);
				intent.putExtra("autoLogin", false);
				Methods.logInfo(TAG, "startActivity");
				startActivity(intent);
			} else {
				sendBroadcast(new Intent(FINISH_WELCOME_ACTION));
				if (fromIntent != null) {
					Bundle data = fromIntent.getExtras();
					String from = fromIntent.getStringExtra(INTENT_EXTEA_FROM);
					if (from != null) {
						intent = new Intent();
						intent.setClassName(WelcomeActivity.this, from);
						dismissProgressBar();

						Bundle mArgsBundle = data.getBundle("args");
						// 第三方分享到新鲜事
						if (data != null && from.equals("com.obvadex.renren.android.publisher.InputPublisherActivity")
								&& mArgsBundle != null && "TO_RENREN".equals(mArgsBundle.getString("sendType"))) {
							// A share from the publisher whose args carry sendType "TO_RENREN"
							// reopens the publisher with all the original extras and a dedicated
							// action.
							intent.setAction("third_app_share_to_news_feed");
							intent.putExtras(data);
							WelcomeActivity.this.startActivity(intent);
						} else {
							// 获取sid的请求，登录成功后不跳转发送界面
							if (getIntent() != null && getIntent().getBooleanExtra("getSessionKey", false)) {
								// A session-key request does not navigate; it marks success so
								// onDestroy includes the ticket in its reply.
								getSidSuccess = true;
							} else if (LoginUtils.isAppScreen(from)) {
								// 登录后的跳转
								intent.setAction(Intent.ACTION_SEND);
								intent.putExtra(Intent.EXTRA_TEXT, defaultStatus);
								intent.putExtras(fromIntent);
								WelcomeActivity.this.startActivity(intent);
							}
						}
					}
				}
			}
			dismissProgressBar();
			Methods.logInfo(TAG, "dialog.dismiss");
			Intent intentFromWeiXin = getIntent();
			if (intentFromWeiXin != null) {
				// Marking messageType false keeps onDestroy from cancelling the share after a
				// successful login, and the share activity counter is decremented.
				intentFromWeiXin.putExtra("messageType", false);
				ThirdAppShare.activitiesCount--;
			}

			// In choose-user mode, the authorization parameters from the launching intent are
			// forwarded to AuthActivity.
			if (intentFromWeiXin.getBooleanExtra("isChooseUser", false)) {
				Intent intentAuth = new Intent(WelcomeActivity.this, AuthActivity.class);
				intentAuth.putExtra("isChooseUser", true);
				intentAuth.putExtra("key_api_version", WelcomeActivity.this.getIntent().getStringExtra("key_api_version"));
				intentAuth.putExtra("key_client_id", WelcomeActivity.this.getIntent().getStringExtra("key_client_id"));
				intentAuth.putExtra("key_client_info", WelcomeActivity.this.getIntent().getStringExtra("key_client_info"));
				intentAuth.putExtra("key_scope", WelcomeActivity.this.getIntent().getStringExtra("key_scope"));
				intentAuth.putExtra("key_token_type", WelcomeActivity.this.getIntent().getStringExtra("key_token_type"));
				intentAuth.putExtra("accountAuthenticatorResponse", (Parcelable) WelcomeActivity.this.getIntent().getParcelableExtra("accountAuthenticatorResponse"));
				startActivity(intentAuth);
			}
			finish(false);
			Methods.log(this, "rren", "finish");

		}

	}

	private View progressBarLayout;
	private ViewGroup container;

	/**
	 * Builds a hidden loading overlay and adds it to the container. With cancel true it takes
	 * focus and consumes every touch, blocking the views beneath while shown. Back dismisses it
	 * only when visible.
	 */
	public void initProgressBar(ViewGroup container, boolean cancel) {
		progressBarLayout = View.inflate(RenrenApplication.getContext(), R.layout.v4_5_6_load_progressbar_small_model, null);
		((TextView) progressBarLayout.findViewById(R.id.load_message_tv)).setText(RenrenApplication.getContext()
				.getResources().getString(R.string.v5_0_1_guide_register_progress_login));
		if (cancel) {
			progressBarLayout.setFocusable(true);
			progressBarLayout.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			progressBarLayout.requestFocus();
		}

		progressBarLayout.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode != KeyEvent.KEYCODE_BACK) {
					return false;
				} else {
					// Back is consumed only when it actually dismisses the overlay; otherwise it
					// passes on.
					if (isProgressBarShow()) {
						dismissProgressBar();
					} else {
						return false;
					}
				}
				return true;
			}
		});
		progressBarLayout.setVisibility(View.GONE);
		this.container = container;
		this.container.addView(progressBarLayout);

	}

	public final boolean isProgressBarShow() {
		// Reports visible only after initProgressBar has run and the container holds the progress
		// view.
		return isInitProgressBar() && progressBarLayout.getVisibility() == View.VISIBLE;
	}

	public boolean isInitProgressBar() {
		return progressBarLayout != null && container.findViewById(R.id.load_progressbar) != null;
	}

	/**
	 * Posted to the UI thread, so network callbacks may call it; it does nothing before the
	 * overlay exists.
	 */
	public void showProgressBar() {
		runOnUiThread(new Runnable() {
			public void run() {
				if (progressBarLayout != null) {
					progressBarLayout.setVisibility(View.VISIBLE);
				}
			}
		});

	}

	public void dismissProgressBar() {
		runOnUiThread(new Runnable() {
			public void run() {
				if (progressBarLayout != null) {
					progressBarLayout.setVisibility(View.GONE);
				}
			}
		});

	}
	/**
	 * Opens the visitor home page with the desktop-after-login flag set and this class name as
	 * "from".
	 */
	protected void gotoVisitorPage() {
		Intent intent = new Intent();

		intent.putExtra(EXTRA_KEY_SHOW_DESKTOP_AFTER_LOGIN, true);
		intent.putExtra(INTENT_EXTEA_FROM, this.getClass().getName());
		VisitorsHomePage.show(this, intent, false);
	}

	private void upLoginLayoutParams(){
	}
}
