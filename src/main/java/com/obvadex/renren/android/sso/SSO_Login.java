/*
 * Shows the authorization page that lets the signed-in account grant access to a third-party app,
 * then logs in and returns keys to the caller. getExtra reads appid, apikey and secretkey from the
 * launching intent. initView builds the screen and then calls initAppInfo, which restores data
 * kept across a configuration change, shows the retry state, or starts getAppInfo. getAppInfo
 * chains an app-info request and an icon download, and only the icon response swaps the loading
 * panel for the main panel. The result starts as RESULT_CANCELED; a successful login or a
 * RESULT_OK from the switchover screen replaces it and finishes.
 */
package com.obvadex.renren.android.sso;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.net.http.HttpProviderWrapper;
import com.obvadex.renren.utils.RSA;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonParser;
import com.obvadex.renren.utils.json.JsonValue;

public class SSO_Login extends SSO_BaseActivity {

	private Intent intent;

	private String appid;
	private String apikey;
	private String secretkey;
	/**
	 * Parsed app description from the info request or from the retained Bundle; the switchover
	 * click and onRetainNonConfigurationInstance both read it.
	 */
	private JsonObject appInfo;
	private byte[] appIconData;
	/**
	 * Copied from the "page_id" number of appInfo and returned to the caller in the login result.
	 */
	private long pageId;
	/**
	 * Set true only by the info request's error path; it is kept across configuration changes so a
	 * recreated screen shows the retry button instead of fetching again.
	 */
	private boolean isGetInfoFail = false;

	private SSO_BaseScreen mScreen;
	private LinearLayout loadMainLogin;
	private RelativeLayout ssoMainLogin;
	private TextView oauthAccount;
	private TextView switchoverAccountButton;
	private TextView appInfoName;
	private Button oauthCancelButton;
	private Button oauthLoginButton;
	private ImageView appInfoIcon;
	private TextView appInfoLoad;
	private ImageView progressBar;
	private Button appInfoReloadButton;

	private LinearLayout appInfoLimits;

	private View body;

	private ProgressDialog dialog;

	/**
	 * Holds the key from RSA.getRkey for the most recent login, and only when RSA_OR_MD5 is 1.
	 */
	private static String rkey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before anything else so that back, the title button, or any finish without a
		// successful login reports a cancel to the caller.
		this.setResult(RESULT_CANCELED);
		// Must run before initView, because initView can reach getAppInfo, which sends apikey and
		// secretkey.
		this.getExtra();
		this.initView();
	}

	/**
	 * 获取入口Activity传来的参数
	 */
	private void getExtra() {
		Intent i = this.getIntent();
		this.intent = i;
		String appid = i.getStringExtra("appid");
		this.appid = appid;
		String apikey = i.getStringExtra("apikey");
		this.apikey = apikey;
		String secretKey = i.getStringExtra("secretkey");
		secretkey = secretKey;
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		this.mScreen = new SSO_BaseScreen(this);
		this.mScreen.setOnShowListener(new SSO_BaseScreen.OnShowListener() {

			@Override
			public void onShow() {
			}
		});
		// The title's right button behaves like the cancel button: it reports a cancel and closes.
		this.mScreen.getTitle().setTitleRightButtonListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						SSO_Login.this
								.setResult(RESULT_CANCELED);
						SSO_Login.this.finish();
					}
				});

		this.dialog = new ProgressDialog(this);
		String d =  RenrenApplication.getContext().getResources().getString(R.string.SSO_Login_java_1);
		this.dialog.setMessage(d);
		// Cancelling the progress dialog stops the shared HTTP provider, so the login request in
		// flight is abandoned.
		this.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				HttpProviderWrapper.getInstance().stop();
			}
		});

		LayoutInflater mInflater = (LayoutInflater) getBaseContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.body = mInflater.inflate(R.layout.sso_login, null);
		this.loadMainLogin = (LinearLayout) this.body
				.findViewById(R.id.load_login_main);
		this.ssoMainLogin = (RelativeLayout) this.body
				.findViewById(R.id.login_main);
		this.oauthAccount = (TextView) this.body
				.findViewById(R.id.oauth_account);
		this.switchoverAccountButton = (TextView) this.body
				.findViewById(R.id.switchover_account_button);
		this.appInfoName = (TextView) this.body.findViewById(R.id.app_info_name);
		this.oauthCancelButton = (Button) this.body
				.findViewById(R.id.oauth_cancel_button);
		this.oauthLoginButton = (Button) this.body
				.findViewById(R.id.oauth_login_button);
		this.appInfoLimits = (LinearLayout) this.body
				.findViewById(R.id.app_info_limits);
		this.appInfoIcon = (ImageView) this.body.findViewById(R.id.app_info_icon);

		this.appInfoLoad = (TextView) this.body.findViewById(R.id.app_load_info);
		this.progressBar = (ImageView) this.body
				.findViewById(R.id.app_load_progressbar);
		// 旋转动画
		Animation loadAnim = AnimationUtils
				.loadAnimation(this, R.anim.sso_clockwise_rotation);
		// With infinite repeat the spinner keeps turning until the failure path calls
		// clearAnimation and hides it.
		loadAnim.setRepeatCount(Animation.INFINITE);
		this.progressBar.startAnimation(loadAnim);
		this.appInfoReloadButton = (Button) this.body
				.findViewById(R.id.app_reload_button);
		String str =   RenrenApplication.getContext().getResources().getString(R.string.SSO_Login_java_2);
		this.appInfoLoad.setText(str);
		// Needs switchoverAccountButton to be found first, because it restyles the text that the
		// layout put there.
		this.setSwitchoverAccountTextViewContent();
		this.mScreen.setContent(this.body);

		String prefix =  RenrenApplication.getContext().getResources().getString(R.string.SSO_Login_java_3);
		String suffix =  RenrenApplication.getContext().getResources().getString(R.string.SSO_Login_java_4);
		// The account line is the resource prefix, then the current Variables.user_name, then the
		// resource suffix.
		this.oauthAccount.setText(prefix  +  Variables.user_name + suffix);

		this.oauthCancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SSO_Login.this.setResult(RESULT_CANCELED);
				SSO_Login.this.finish();
			}
		});

		this.oauthLoginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any exception from show is swallowed so that a dialog failure does not stop the
				// login request.
				if (SSO_Login.this.dialog != null) {
					try {
						SSO_Login.this.dialog.show();
					} catch (Exception e) {
					}
				}
				SSO_Login.this.Login();
			}
		});

		this.appInfoReloadButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reload clears the failure flag and puts the loading panel back in the same state
				// initView sets up, before it asks for the info again.
				SSO_Login.this.isGetInfoFail = false;
				SSO_Login.this.loadMainLogin.setVisibility(View.VISIBLE);
				SSO_Login.this.ssoMainLogin.setVisibility(View.GONE);
				SSO_Login.this.appInfoLoad.setText(
						 RenrenApplication.getContext().getResources().getString(R.string.SSO_Login_java_2));
				SSO_Login.this.progressBar.setVisibility(View.VISIBLE);
				//旋转动画
				Animation loadAnim = AnimationUtils
						.loadAnimation(SSO_Login.this, R.anim.sso_clockwise_rotation);
				loadAnim.setRepeatCount(Animation.INFINITE);
				SSO_Login.this.progressBar.startAnimation(loadAnim);
				SSO_Login.this.appInfoReloadButton.setVisibility(View.GONE);
				SSO_Login.this.getAppInfo();
			}
		});

		this.setContent(this.mScreen);



		// Runs last, after setContent, so every view it shows or hides is already attached.
		this.initAppInfo();
	}

	/**
	 * 初始化应用信息
	 */
	private void initAppInfo() {
		// Three cases: retained or existing appInfo goes straight to the main panel; a retained
		// failure shows the retry state; otherwise a fresh request starts.
		if (this.isGetAppInfo()) {
			this.loadMainLogin.setVisibility(View.GONE);
			this.ssoMainLogin.setVisibility(View.VISIBLE);
			this.initAppInfo(this.appInfo, this.appIconData);
		} else if (this.isGetInfoFail) {
			String str =  RenrenApplication.getContext().getResources().getString(R.string.SSO_Login_java_5);
			this.appInfoLoad.setText(str);
			this.progressBar.clearAnimation();
			this.progressBar.setVisibility(View.GONE);
			this.appInfoReloadButton.setVisibility(View.VISIBLE);
		} else {
			this.getAppInfo();
		}
	}

	/**
	 * 判断是否有当前应用的数据
	 * 
	 * @return boolean
	 * 
	 */
	private boolean isGetAppInfo() {
		// Non-null only when the activity is recreated after a configuration change, and then it
		// is the Bundle built in onRetainNonConfigurationInstance.
		if (this.getLastNonConfigurationInstance() != null) {
			Bundle lastAppInfo = (Bundle) this.getLastNonConfigurationInstance();
			String aiJsonObject = lastAppInfo.getString("app_info");
			if (aiJsonObject != null) {
					this.appInfo = (JsonObject)JsonParser.parse(aiJsonObject);
			}
			this.appIconData = lastAppInfo.getByteArray("appicon");
			this.isGetInfoFail = lastAppInfo.getBoolean("is_get_info_fail");
		}
		// pageId is read again from appInfo, because the retained Bundle carries only the JSON
		// text, not the number.
		if (this.appInfo != null) {
			this.pageId = this.appInfo.getNum("page_id");
			return true;
		}
		return false;
	}

	/**
	 * 初始化应用信息
	 * 
	 * @param appInfo
	 *            应用数据
	 * @param appIconData
	 *            应用图标
	 * 
	 */
	private void initAppInfo(JsonObject appInfo, byte[] appIconData) {
		String authDesc = appInfo.getString("auth_desc");
		String appName = appInfo.getString("app_name");
		// Each newline-separated line of auth_desc becomes one row in appInfoLimits; "a\nb" gives
		// two rows.
		String[] limits = authDesc.split("\\n");
		int n = limits.length;
		for (int i = 0; i < n; i++) {
			TextView limit = this.getAppLimitsLineTextView(limits[i]);
			this.appInfoLimits.addView(limit);

		}
		this.appInfoName.setText(appName);
		// When no icon bytes are present, the icon view keeps whatever the layout gave it.
		if (appIconData != null) {
			Bitmap AppIconBM = Methods.createImage(SSO_Login.this,
					appIconData);
			this.appInfoIcon.setImageBitmap(AppIconBM);
		}
	}

	/**
	 * 返回拼好的TextView
	 * 
	 * @param content
	 *            内容
	 * @return TextView
	 */
	private TextView getAppLimitsLineTextView(String content) {
		TextView atv = new TextView(this);
		{
			
			ViewGroup.LayoutParams lp=new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			atv.setLayoutParams(lp);
		}
		atv.setText(content);
		// Bold is applied only when getText returns a Spannable; otherwise the row keeps plain
		// text.
		CharSequence ct = atv.getText();
		if (ct instanceof Spannable) {
			int e = ct.length();
			SpannableStringBuilder ssb = new SpannableStringBuilder(ct);
			// Existing spans are dropped so that one bold span covers the whole text, from 0 to
			// its length.
			ssb.clearSpans();
			ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, e,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			atv.setText(ssb);
		}
		atv.setTextSize(14);
		atv.setTextColor(Color.parseColor("#005BAC"));
		atv.setGravity(Gravity.LEFT);
		// Single-line mode cuts off long limit lines rather than wrapping them.
		atv.setSingleLine(true);
		return atv;
	}

	/**
	 * 设置 切换用户TextView的文字
	 * 
	 */
	private void setSwitchoverAccountTextViewContent() {
		// The movement method is set first so that the underlined text can take touch clicks.
		this.switchoverAccountButton
				.setMovementMethod(LinkMovementMethod.getInstance());
		CharSequence ct = this.switchoverAccountButton.getText();
		// The underline and the click listener are both attached only when the layout text is
		// Spannable.
		if (ct instanceof Spannable) {
			int e = ct.length();
			SpannableStringBuilder ssb = new SpannableStringBuilder(ct);
			ssb.clearSpans();
			ssb.setSpan(new UnderlineSpan(), 0, e,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			this.switchoverAccountButton.setText(ssb);

			this.switchoverAccountButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Passes the same appid and keys, plus the cached app info JSON and icon
					// bytes, to the switchover screen.
					Intent stateChangeIntent = new Intent(SSO_Login.this,
							SSO_SwitchoverAccount.class);
					stateChangeIntent.putExtra("appid", SSO_Login.this.appid);
					stateChangeIntent.putExtra("apikey", SSO_Login.this.apikey);
					stateChangeIntent.putExtra("secretkey", SSO_Login.this.secretkey);
					stateChangeIntent.putExtra("appinfo",
							SSO_Login.this.appInfo.toJsonString());
					stateChangeIntent
							.putExtra("appicon", SSO_Login.this.appIconData);
					// Request code 2 is the one onActivityResult matches.
					SSO_Login.this.startActivityForResult(stateChangeIntent,
							2);
				}
			});
		}
	}

	/**
	 * 
	 * @see android.app.Activity#onActivityResult(int, int,
	 *      android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 2:
			switch (resultCode) {
			// The child's data is passed through unchanged as this activity's own result, and then
			// this activity finishes too.
			case RESULT_OK:
				this.setResult(RESULT_OK, data);
				this.finish();
				break;
			case RESULT_CANCELED:
				// On a child cancel this screen stays open, still reporting a cancel if it is
				// closed later.
				this.setResult(RESULT_CANCELED);
				break;
			default:
				break;
			}
			;
			break;
		default:
			break;
		}
	}

	/**
	 * 登陆
	 */
	private void Login() {

		// On an error-free JsonObject it returns secret_key, session_key, appid and pageId, then
		// finishes. The progress dialog is dismissed on the UI thread in every case.
		INetResponse response = new INetResponse() {

			public void response(final INetRequest request, JsonValue object1) {
				if (object1 instanceof JsonObject) {
					JsonObject jsonResult = (JsonObject) object1;

					if (Methods.noError(request, jsonResult)) {
						String secretKeyString = jsonResult
								.getString("secret_key");
						String sessionKeyString = jsonResult
								.getString("session_key");
						Intent result = new Intent();
						result.putExtra("secret_key", secretKeyString);
						result.putExtra("session_key", sessionKeyString);
						result.putExtra("appid", SSO_Login.this.appid);
						result.putExtra("page_id", SSO_Login.this.pageId);
						SSO_Login.this.setResult(
								RESULT_OK, result);
						SSO_Login.this.finish();
					}
				}
				SSO_Login.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (SSO_Login.this.dialog != null) {
							try {
								SSO_Login.this.dialog.dismiss();
							} catch (Exception e) {
							}
						}
					}
				});

			}
		};
		// When RSA_OR_MD5 is 1, a fresh rkey is fetched and sent with the credentials; otherwise
		// the same login call receives null in its place.
		if (RSA.RSA_OR_MD5 == 1) {
			rkey = RSA.getRkey();
			ServiceProvider.m_sso_RSA_login(Variables.account,
					Variables.password, rkey, this, this.apikey, this.secretkey,
					null, response);
		} else {

			ServiceProvider.m_sso_RSA_login(Variables.account,
					Variables.password, null, this, this.apikey, this.secretkey,
					null, response);
		}
	}

	/**
	 * 取得应用信息
	 */
	private void getAppInfo() {
		// The success path stores appInfo and pageId, then downloads app_icon_url_small. The error
		// path shows the retry state on the UI thread.
		INetResponse getAppInfoResponse = new INetResponse() {

			public void response(final INetRequest request, JsonValue object1) {
				if (object1 instanceof JsonObject) {
					JsonObject jsonResult = (JsonObject) object1;
					if (Methods.noError(request, jsonResult)) {
						SSO_Login.this.isGetInfoFail = false;
						SSO_Login.this.appInfo = jsonResult;
						SSO_Login.this.pageId = jsonResult.getNum("page_id");
						INetResponse getImageResponse = new INetResponse() {

							public void response(final INetRequest request,
									JsonValue object1) {
								if (object1 instanceof JsonObject) {
									JsonObject jsonResult = (JsonObject) object1;
									if (Methods.noError(request, jsonResult)) {
										byte[] img = jsonResult.getBytes("img");
										// Bytes are kept only if createImage decodes them to a
										// non-null bitmap; otherwise appIconData keeps its earlier
										// value.
										if (img != null
												&& Methods.createImage(
														SSO_Login.this, img) != null) {
											SSO_Login.this.appIconData = img;
										}
									}
								}
								// Runs after every icon response, successful or not, so a missing
								// icon still reveals the main panel, just without the icon.
								SSO_Login.this.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										if (SSO_Login.this.appInfo != null) {
											SSO_Login.this.initAppInfo(
													SSO_Login.this.appInfo,
													SSO_Login.this.appIconData);
										}
										SSO_Login.this.loadMainLogin
												.setVisibility(View.GONE);
										SSO_Login.this.ssoMainLogin
												.setVisibility(View.VISIBLE);
									}
								});

							}
						};
						String urlImage = jsonResult.getString("app_icon_url_small");
						ServiceProvider.downloadImg(urlImage,
								getImageResponse, 1);
					} else {
						SSO_Login.this.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								SSO_Login.this.isGetInfoFail = true;
								String Str1 = RenrenApplication.getContext().getResources()
										.getString(R.string.SSO_Login_java_5);

								SSO_Login.this.appInfoLoad
										.setText(Str1);
								SSO_Login.this.progressBar.clearAnimation();
								SSO_Login.this.progressBar.setVisibility(View.GONE);
								SSO_Login.this.appInfoReloadButton
										.setVisibility(View.VISIBLE);
							}
						});
					}
				}

			}
		};
		ServiceProvider.getAppInfo(this.apikey, this.secretkey, getAppInfoResponse);
	}

	/**
	 * @see android.app.Activity#onRetainNonConfigurationInstance()
	 */
	@Override
	public Object onRetainNonConfigurationInstance() {
		// app_info is left out when appInfo is null, which is why isGetAppInfo checks the string
		// for null.
		Bundle savedAppInfo = new Bundle();
		if (this.appInfo != null) {
			savedAppInfo.putString("app_info", this.appInfo.toJsonString());
		}
		savedAppInfo.putByteArray("appicon", this.appIconData);
		savedAppInfo.putBoolean("is_get_info_fail", this.isGetInfoFail);
		return savedAppInfo;
	}
}
