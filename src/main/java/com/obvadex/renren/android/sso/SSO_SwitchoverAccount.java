/*
 * Activity where a user signs in with account and password to authorize an app, handing the
 * session and secret keys back to its caller. The launching intent supplies appid, apikey and
 * secretkey, and may also supply app-info JSON and icon bytes. Without app info, it is taken from
 * the bundle a previous instance retained, or fetched over the network followed by a second
 * request for the small icon, and only then is the login form shown. The result stays
 * RESULT_CANCELED unless the login callback succeeds. appInfo, appIconData and isGetInfoFail
 * survive configuration changes through onRetainNonConfigurationInstance.
 */
package com.obvadex.renren.android.sso;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.net.http.HttpProviderWrapper;
import com.obvadex.renren.utils.Md5;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonParser;
import com.obvadex.renren.utils.json.JsonValue;

public class SSO_SwitchoverAccount extends SSO_BaseActivity {

	private EditText accountEdit;
	private EditText passwordEdit;

	private Button regeditButton;
	private Button loginButton;

	private Button appInfoReloadButton;

	private String account;
	private String password;

	private View body;
	/**
	 * Wrapper screen that owns the title bar and hosts body; it becomes the activity content at
	 * the end of initView.
	 */
	private SSO_BaseScreen mScreen;

	private JsonObject appInfo;
	/**
	 * Only read from the retained bundle or reset by the reload button; when true, initAppInfo
	 * shows the retry state instead of starting a fetch.
	 */
	private boolean isGetInfoFail = false;

	/**
	 * Copied from the app info's "page_id" and returned to the caller in the success result.
	 */
	private long pageId;

	private ProgressDialog dialog;

	private Intent intent;

	private String appid;
	private String apikey;
	private String secretkey;
	/**
	 * Raw icon bytes, from the "appicon" extra, the retained bundle or the icon download;
	 * downloaded bytes are kept only when they decode to a bitmap.
	 */
	private byte[] appIconData;

	private TextView appInfoName;
	private LinearLayout appInfoLimits;

	private LinearLayout loadSwitchover;
	private LinearLayout ssoSwitchover;
	private TextView appInfoLoad;
	private ImageView progressBar;

	private ImageView appInfoIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set up front so leaving by back or the title button reports cancellation; only a
		// successful login response replaces it with RESULT_OK.
		setResult(RESULT_CANCELED);

		// Must run before initView, because initAppInfo reads appInfo and appIconData, which
		// getExtra fills.
		getExtra();

		initView();
	}

	private void getExtra() {
		intent = getIntent();

		appid = intent.getStringExtra("appid");
		apikey = intent.getStringExtra("apikey");
		secretkey = intent.getStringExtra("secretkey");
		String temp = intent.getStringExtra("appinfo");
		appIconData = intent.getByteArrayExtra("appicon");
		// A missing or empty "appinfo" extra leaves appInfo null, so initAppInfo falls back to the
		// retained bundle or a network fetch.
		if (temp != null && !temp.equals("")) {
			appInfo = (JsonObject) JsonParser.parse(temp);
			pageId = appInfo.getNum("page_id");
		}
	}

	private void initView() {
		mScreen = new SSO_BaseScreen(this);
		mScreen.setOnShowListener(new SSO_BaseScreen.OnShowListener() {
			@Override
			public void onShow() {
			}
		});

		mScreen.getTitle().setTitleRightButtonListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						SSO_SwitchoverAccount.this.setResult(RESULT_CANCELED);
						SSO_SwitchoverAccount.this.finish();
					}
				});

		// Shown while login runs; cancelling it stops the shared HTTP provider so the pending
		// request is abandoned.
		dialog = new ProgressDialog(this);
		dialog.setMessage("应用授权中，请稍后...");
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				HttpProviderWrapper.getInstance().stop();
			}
		});

		// body holds two panels: loadSwitchover (spinner, message, retry button) and ssoSwitchover
		// (the login form), and only one is visible at a time.
		body = ((LayoutInflater) getBaseContext().getSystemService(
				LAYOUT_INFLATER_SERVICE)).inflate(R.layout.sso_switchover_account,
				null);
		loadSwitchover = (LinearLayout) body.findViewById(R.id.load_login_main);
		ssoSwitchover = (LinearLayout) body.findViewById(R.id.sso_switchover_layout);

		accountEdit = (EditText) body.findViewById(R.id.account_layout);
		passwordEdit = (EditText) body.findViewById(R.id.password_edit);

		appInfoName = (TextView) body.findViewById(R.id.app_info_name);

		regeditButton = (Button) body.findViewById(R.id.regedit_button);
		loginButton = (Button) body.findViewById(R.id.login_button);

		appInfoLimits = (LinearLayout) body.findViewById(R.id.app_info_limits);
		appInfoIcon = (ImageView) body.findViewById(R.id.app_info_icon);
		// Chooses which panel starts visible: the form when app info is already known, otherwise
		// the loading panel while a fetch runs.
		initAppInfo();

		appInfoLoad = (TextView) body.findViewById(R.id.app_load_info);
		progressBar = (ImageView) body.findViewById(R.id.app_load_progressbar);

		Animation rotate = AnimationUtils.loadAnimation(this,
				R.anim.sso_clockwise_rotation);
		// Repeating forever keeps the spinner turning until clearAnimation is called on failure or
		// the loading panel is hidden.
		rotate.setRepeatCount(Animation.INFINITE);
		progressBar.startAnimation(rotate);
		appInfoReloadButton = (Button) body.findViewById(R.id.app_reload_button);
		appInfoLoad.setText("正在准备登录界面");

		mScreen.setContent(body);

		regeditButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SSO_RegeditPageActivity.show(SSO_SwitchoverAccount.this);
			}
		});

		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Both values are trimmed, so whitespace-only input counts as empty and stops with
				// a toast before any request is sent.
				account = accountEdit.getText().toString().trim();
				password = passwordEdit.getText().toString().trim();

				if (account == null || account.length() == 0) {
					Toast.makeText(SSO_SwitchoverAccount.this, "帐号不能为空", Toast.LENGTH_LONG)
							.show();
					return;
				}

				if (password == null || password.length() == 0) {
					Toast.makeText(SSO_SwitchoverAccount.this, "密码不能为空", Toast.LENGTH_LONG)
							.show();
					return;
				}

				// The field now holds the MD5 hash rather than the typed password; that hash is
				// what Login sends.
				password = Md5.toMD5(password);

				if (account != null && account.length() > 0 && password != null
						&& password.length() > 0 && dialog != null) {
					try {
						// An exception from show() is swallowed and Login still runs without the
						// dialog.
						dialog.show();
					} catch (Exception e) {
					}
				}
				Login();
			}
		});
		accountEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the account field also clears the password, so a password is never left
				// paired with no account.
				if (s == null || s.length() == 0) {
					passwordEdit.setText("");
				}
			}
		});

		appInfoReloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Puts the loading panel back exactly as initView first set it up, with a new
				// spinner animation, and hides the retry button before fetching again.
				isGetInfoFail = false;
				loadSwitchover.setVisibility(View.VISIBLE);
				ssoSwitchover.setVisibility(View.GONE);
				appInfoLoad.setText("正在准备登录界面");
				progressBar.setVisibility(View.VISIBLE);
				Animation rotate = AnimationUtils.loadAnimation(
						SSO_SwitchoverAccount.this, R.anim.sso_clockwise_rotation);
				rotate.setRepeatCount(Animation.INFINITE);
				progressBar.startAnimation(rotate);
				appInfoReloadButton.setVisibility(View.GONE);
				getAppInfo();
			}
		});

		setContent(mScreen);
	}

	private void initAppInfo() {
		// Sources are tried in order: intent extras, then the retained bundle, then a remembered
		// failure, and only then a network fetch.
		if (appInfo != null) {
			loadSwitchover.setVisibility(View.GONE);
			ssoSwitchover.setVisibility(View.VISIBLE);
			initAppInfo(appInfo, appIconData);
			return;
		}

		if (isGetAppInfo()) {
			loadSwitchover.setVisibility(View.GONE);
			ssoSwitchover.setVisibility(View.VISIBLE);
			initAppInfo(appInfo, appIconData);
			return;
		}

		if (isGetInfoFail) {
			appInfoLoad.setText("当前网络不可用，请检查您的网络设置");
			progressBar.clearAnimation();
			progressBar.setVisibility(View.GONE);
			appInfoReloadButton.setVisibility(View.VISIBLE);
			return;
		}

		getAppInfo();
	}

	private boolean isGetAppInfo() {
		// Returns the Bundle that the previous instance built in onRetainNonConfigurationInstance,
		// or null on a first launch.
		Bundle bundle = (Bundle) getLastNonConfigurationInstance();
		if (bundle != null) {
			String temp = bundle.getString("app_info");
			if (temp != null) {
				appInfo = (JsonObject) JsonParser.parse(temp);
			}
			appIconData = bundle.getByteArray("appicon");
			isGetInfoFail = bundle.getBoolean("is_get_info_fail");
		}

		// appInfo is null on entry from initAppInfo, so true here means the bundle held app info;
		// pageId is then refreshed from it.
		if (appInfo != null) {
			pageId = appInfo.getNum("page_id");
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Adds one TextView per line of auth_desc to appInfoLimits; for example "a\nb" adds two rows.
	 * The icon is set only when bytes are present.
	 */
	private void initAppInfo(JsonObject appInfo, byte[] appIconData) {

		String authDesc = appInfo.getString("auth_desc");
		String appName = appInfo.getString("app_name");

		// The pattern "\\n" is a regex matching a newline character, so each line of the
		// description becomes its own entry.
		String[] authLine = authDesc.split("\\n");
		for (int i = 0; i < authLine.length; i++) {

			TextView textView = getAppLimitsLineTextView(authLine[i]);
			appInfoLimits.addView(textView);
		}

		appInfoName.setText(appName);
		if (appIconData != null) {
			Bitmap bitmap = Methods.createImage(SSO_SwitchoverAccount.this, appIconData);
			appInfoIcon.setImageBitmap(bitmap);
		}
	}

	private TextView getAppLimitsLineTextView(String authLine) {
		TextView textView = new TextView(SSO_SwitchoverAccount.this);

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		textView.setLayoutParams(params);
		textView.setText(authLine);
		// 粗体
		CharSequence charSequence = textView.getText();
		// Bold is applied only when the stored text is Spannable; the span covers the whole line,
		// from 0 to its length, after existing spans are cleared.
		if (charSequence instanceof Spannable) {
			int len = charSequence.length();
			SpannableStringBuilder style = new SpannableStringBuilder(charSequence);
			style.clearSpans();
			style.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, len,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			textView.setText(style);
		}

		textView.setTextSize(14);
		textView.setTextColor(Color.parseColor("#005BAC"));

		textView.setGravity(Gravity.LEFT);
		// 不出现省略号
		textView.setSingleLine(true);
		return textView;
	}

	/**
	 * Sends the account, the hashed password and the app keys. On a valid response it sets
	 * RESULT_OK and finishes. On every response it dismisses the progress dialog on the UI thread.
	 */
	private void Login() {
		INetResponse loginResponseCallback = new INetResponse() {
			@Override
			public void response(INetRequest req, JsonValue jsonValue) {
				// 获取数据正常，直接跳转到下一个界面
				if (jsonValue instanceof JsonObject) {
					JsonObject jsonObject = (JsonObject) jsonValue;
					if (Methods.noError(req, jsonObject)) {
						String secret_key = jsonObject.getString("secret_key");
						String session_key = jsonObject.getString("session_key");

						// A local Intent, separate from the field; SSO_WelcomeScreen reads these
						// four extras by the same names.
						Intent intent = new Intent();
						intent.putExtra("secret_key", secret_key);
						intent.putExtra("session_key", session_key);
						intent.putExtra("appid", appid);
						intent.putExtra("page_id", pageId);
						SSO_SwitchoverAccount.this.setResult(RESULT_OK, intent);
						SSO_SwitchoverAccount.this.finish();

					}
				}

				// Dismissal is posted to the UI thread because this callback is delivered through
				// runOnUiThread-free network code; it runs whether or not login succeeded.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (dialog != null) {
							try {
								dialog.dismiss();
							} catch (Exception e) {
							}
						}
					}
				});
			}
		};

		ServiceProvider.m_sso_login(account, password, SSO_SwitchoverAccount.this, apikey,
				secretkey, null, loginResponseCallback);
	}

	/**
	 * Two chained requests: app info first, then, from its "app_icon_url_small", the icon; the
	 * form is revealed only after the icon request answers.
	 */
	private void getAppInfo() {
		INetResponse responseCallback = new INetResponse() {
			@Override
			public void response(INetRequest req, JsonValue jsonValue) {
				if (jsonValue instanceof JsonObject) {
					JsonObject jsonObject = (JsonObject) jsonValue;
					if (Methods.noError(req, jsonObject)) {
						// Stored before the icon request so that a configuration change in between
						// still retains the app info.
						appInfo = jsonObject;
						pageId = jsonObject.getNum("page_id");
						// 加载小图标
						INetResponse responseCallback = new INetResponse() {
							@Override
							public void response(INetRequest req,
									JsonValue jsonValue) {
								if (jsonValue instanceof JsonObject) {
									JsonObject jsonObject = (JsonObject) jsonValue;
									if (Methods.noError(req, jsonObject)) {
										byte[] data = jsonObject.getBytes("img");
										if (data != null) {
											Bitmap bitmap = Methods.createImage(
													SSO_SwitchoverAccount.this, data);
											if (bitmap != null) {
												// Bytes that do not decode to a bitmap are dropped,
												// and the form is then shown without an icon.
												appIconData = data;
											}
										}
									}
								}
								// Runs whether or not the icon arrived, so an icon failure still
								// reveals the login form.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if (appInfo != null) {
											initAppInfo(appInfo, appIconData);
										}
										loadSwitchover.setVisibility(View.GONE);
										ssoSwitchover.setVisibility(View.VISIBLE);
									}
								});
							}
						};

						String url = jsonObject
								.getString("app_icon_url_small");
						ServiceProvider.downloadImg(url, responseCallback, 1);

					} else {
						// An error response switches the loading panel into the retry state:
						// message, stopped spinner, visible reload button.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								appInfoLoad.setText("当前网络不可用，请检查您的网络设置");
								progressBar.clearAnimation();
								progressBar.setVisibility(View.GONE);
								appInfoReloadButton.setVisibility(View.VISIBLE);
							}
						});
					}

				}
			}
		};
		ServiceProvider.getAppInfo(apikey, secretkey, responseCallback);
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		Bundle bundle = new Bundle();
		if (appInfo != null) {
			bundle.putString("app_info", appInfo.toJsonString());
		}
		bundle.putByteArray("appicon", appIconData);
		bundle.putBoolean("is_get_info_fail", isGetInfoFail);
		return bundle;
	}

}
