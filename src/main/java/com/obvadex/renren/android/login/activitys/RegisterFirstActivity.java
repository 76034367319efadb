/*
 * First registration step, where the user enters a nickname. The Next button stays disabled until
 * the trimmed name is non-empty; it then either registers the account through the presenter or,
 * for fromType 2, only updates the nickname. The presenter answers through registerSuccess or
 * editNickNameSuccess. The first stores the login via LoginSuccessUtils and then routes either to
 * the profile-completion screen or straight into the app. The second saves the new name and enters
 * the app. When fromType is 2, the back arrow is hidden and the hardware back key is consumed.
 */
package com.obvadex.renren.android.login.activitys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.obvadex.base.utils.SPUtil;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.utils.StatusBarUtils;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.login.bean.CookieUserBean;
import com.obvadex.renren.android.login.bean.VerifyPasswordBean;
import com.obvadex.renren.android.login.iviews.IRegisterFirstView;
import com.obvadex.renren.android.login.presenters.RegisterFirstPresenter;
import com.obvadex.renren.android.login.utils.LoginActivityAnimUtil;
import com.obvadex.renren.android.login.utils.LoginSuccessUtils;
import com.obvadex.renren.android.utils.BIUtils;
import com.obvadex.renren.android.utils.Variables;
import com.google.gson.Gson;

/**
 * 注册第一步
 * 输入昵称
 */
public class RegisterFirstActivity extends BaseActivity<RegisterFirstPresenter>
		implements IRegisterFirstView{

	@BindView(R.id.cl_register_first)
	ConstraintLayout clRegisterFirst;
	@BindView(R.id.iv_back)
	ImageView ivBack;
	@BindView(R.id.iv_hello_renren)
	ImageView ivHelloRenren;
	@BindView(R.id.tv_skip)
	TextView tvSkip;
	@BindView(R.id.tv_register_first_tip)
	TextView tvRegisterFirstTip;
	@BindView(R.id.et_register_first_name)
	EditText etRegisterFirstName;
	@BindView(R.id.bt_register_first_next)
	Button btRegisterFirstNext;

	/**
	 * phoneNum, verifyCode and fromType are filled only from the bundle given to initData; if that
	 * bundle is null they stay null, null and 0.
	 */
	private String phoneNum;
	private String verifyCode;
	private int fromType;

	@Override
	public void initToobarData() {
		StatusBarUtils.instance().setStatusBarTransparent(this);
	}

	@Override
	protected RegisterFirstPresenter createPresenter() {
		return new RegisterFirstPresenter(this, this, initTag());
	}

	@Override
	public int getContentLayout() {
		return R.layout.activity_register_first;
	}


	@Override
	public void initData(Bundle savedInstanceState) {
		LoginActivityAnimUtil.startEnterAnim(clRegisterFirst, R.id.ic_register_first);
		if (savedInstanceState != null) {
			phoneNum = savedInstanceState.getString("phoneNum");
			verifyCode = savedInstanceState.getString("verifyCode");
			fromType = savedInstanceState.getInt("fromType",0);
		}
		// A null phoneNum is printed by string concatenation as the text null.
		tvRegisterFirstTip.setText("将使用" + this.phoneNum + "注册新的人人帐号,请输入昵称");
		// fromType 2 selects the nickname-only path; hiding the arrow removes one way back, and
		// onKeyDown removes the other.
		if (fromType == 2){
			ivBack.setVisibility(View.INVISIBLE);
		}
		initListener();
	}

	private void initListener() {

	}


	@OnClick({R.id.iv_back, R.id.bt_register_first_next})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.iv_back:
				onBackPressed();
				break;
			case R.id.bt_register_first_next:
				// In nickname-only mode the typed name is sent and register is never called.
				if (fromType == 2){
					getPresenter().updateNickName(getName());
					return;
				}
				getPresenter().register(phoneNum, verifyCode,fromType);
				break;
			default:
				break;
		}
	}

	@OnTextChanged(R.id.et_register_first_name)
	public void onTextChanged() {
		// Runs on each text change; a name made only of spaces trims to empty and keeps Next
		// disabled.
		if (!TextUtils.isEmpty(getName())) {
			btRegisterFirstNext.setEnabled(true);
		} else {
			btRegisterFirstNext.setEnabled(false);
		}
	}


	@Override
	public void showRootLayoutStatus(int status) {

	}


	@Override
	public String getName() {
		// Trimmed so that surrounding whitespace is not returned and a blank entry counts as
		// empty.
		return etRegisterFirstName.getText().toString().trim();
	}


	@Override
	public void startRegisterSuccessActivity(VerifyPasswordBean verifyPasswordBean) {
		// When newRegister is true, the login bean and phone number go to RegisterSuccessActivity
		// under the keys it reads ("loginbean", "account"). When it is false, the activity stack
		// is cleared and the app is entered without the entry animation.
		if (verifyPasswordBean.data.newRegister) { //是否是新注册用户 true完善信息  false enterApp
			//跳转下一个界面
			Bundle bundle = new Bundle();
			bundle.putSerializable("loginbean", verifyPasswordBean);
			bundle.putString("account", phoneNum);
			intent2Activity(RegisterSuccessActivity.class, bundle);
		} else {
			Variables.finishAllActivity();
			Bundle bundle = new Bundle();
			bundle.putBoolean("isShowAnimation", false);
			EnterAppActivity.show(this, bundle);
		}
	}

	/**
	 * 请求注册成功
	 * @param verifyPasswordBean
	 */
	@Override
	public void registerSuccess(VerifyPasswordBean verifyPasswordBean) {
		BIUtils.onEvent(this,"rr_app_reg_success_rebind");
		// Navigation runs only inside the callback, after LoginSuccessUtils has handled the bean
		// with this phone number and an empty third argument.
		LoginSuccessUtils.getInstance().loginSuccess(verifyPasswordBean, phoneNum, "", () -> {
			startRegisterSuccessActivity(verifyPasswordBean);
		});
	}

	/**
	 * 老用户完善信息
	 */
	@Override
	public void editNickNameSuccess() {
		try {
			// The global name is set first, so it already holds the new nickname when
			// EnterAppActivity is shown.
			Variables.user_name = getName();
			Variables.finishAllActivity();
			Bundle bundle = new Bundle();
			bundle.putBoolean("isShowAnimation", false);
			EnterAppActivity.show(this, bundle);
			// The stored cookie-user JSON is read back, its userName replaced, and the result
			// rewritten. If nothing is stored, Gson returns null for the empty string and the
			// resulting exception is caught and printed, which leaves the stored value unchanged.
			String s = SPUtil.getString("COOIKE_USERINFO", "");
			CookieUserBean cookieUserBean = new Gson().fromJson(s, CookieUserBean.class);
			cookieUserBean.userName = Variables.user_name; //用户输入的昵称

			//重新保存
			SPUtil.putString("COOIKE_USERINFO", new Gson().toJson(cookieUserBean));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key only in nickname-only mode; otherwise normal key handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK && fromType == 2) return true;
		return super.onKeyDown(keyCode, event);
	}
}
