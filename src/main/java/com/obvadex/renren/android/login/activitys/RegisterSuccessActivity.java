/*
 * Post-registration screen offering optional profile steps (avatar upload, true name, education
 * and nickname change) before entering the app. Each step starts another activity for a result,
 * and onActivityResult marks the step done with a check icon and a flag. The avatar step chains
 * album pick (202) into crop (430) and then a presenter upload, which reports back through
 * upDataAvatarSuccess. startMainActivity is reached from both the login button and back. It
 * reports the registration duration and which steps were completed, stores the login, and lets
 * LoginSuccessToActivityUtils choose the next screen.
 */
package com.obvadex.renren.android.login.activitys;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.base.utils.SPUtil;
import com.obvadex.base.utils.T;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.common.utils.StatusBarUtils;
import com.obvadex.renren.android.image.activity.ClipImageActivity;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.lib.camera.beans.LocalMediaInfoBean;
import com.obvadex.renren.android.lib.camera.utils.ImageBundleBuilder;
import com.obvadex.renren.android.login.bean.VerifyPasswordBean;
import com.obvadex.renren.android.login.iviews.IRegisterSuccessView;
import com.obvadex.renren.android.login.presenters.RegisterSuccessPresenter;
import com.obvadex.renren.android.login.utils.LoginActivityAnimUtil;
import com.obvadex.renren.android.login.utils.LoginSuccessToActivityUtils;
import com.obvadex.renren.android.login.utils.LoginSuccessUtils;
import com.obvadex.renren.android.profile.personal.activity.HomeTownActivity;
import com.obvadex.renren.android.profile.personal.bean.PersonalUserInfoBean;
import com.obvadex.renren.android.utils.BIUtils;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.datepicker.DateFormatUtils;

import java.util.ArrayList;

/**
 * 注册成功 完善信息 界面
 */
public class RegisterSuccessActivity extends BaseActivity<RegisterSuccessPresenter>
		implements IRegisterSuccessView{

	/**
	 * Request codes; 202, 430 and 110 are written inline below, and onActivityResult routes on all
	 * five.
	 */
	private static final int START_ADD_EDUCATION_ACTIVITY = 2002;
	private static final int START_TRUE_NAME_ACTIVITY = 2003;

	@BindView(R.id.cl_register_success)
	ConstraintLayout clRegisterSuccess;
	@BindView(R.id.tv_register_success_tip)
	TextView tvRegisterSuccessTip;
	@BindView(R.id.tv_register_success_upload_avatar)
	TextView tvRegisterSuccessUploadAvatar;
	@BindView(R.id.tv_register_success_true_name)
	TextView tvRegisterSuccessTrueName;
	@BindView(R.id.tv_register_success_education_experience)
	TextView tvRegisterSuccessEducationExperience;
	@BindView(R.id.bt_register_success_login)
	Button btRegisterSuccessLogin;
	@BindView(R.id.tv_register_success_upload_nickname)
	TextView tvRegisterSuccessUploadNickname;

	/**
	 * Read from the bundle under "loginbean", the key RegisterFirstActivity writes;
	 * upDataAvatarSuccess and the nickname result modify its data.
	 */
	private VerifyPasswordBean mVerifyPasswordBean;
	/**
	 * Last name returned by AddTrueNameActivity, handed back to it on the next visit.
	 */
	private String mTrueName;
	private String account;

	//完善了信息
	private boolean addAvatarSuccess;
	/**
	 * The three completion flags only ever change from false to true, and they feed the completion
	 * code built in startMainActivity.
	 */
	private boolean addTrueNameSuccess;
	private boolean addSchoolSuccess;


	@Override
	protected RegisterSuccessPresenter createPresenter() {
		return new RegisterSuccessPresenter(this, this, initTag());
	}


	@Override
	public void initToobarData() {
		StatusBarUtils.instance().setStatusBarTransparent(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// With a null bundle, mVerifyPasswordBean stays null and account stays null.
		if (savedInstanceState != null) {
			mVerifyPasswordBean = (VerifyPasswordBean) savedInstanceState.getSerializable("loginbean");
			account = savedInstanceState.getString("account", "");
		}
		BIUtils.onEvent(this,"rr_app_reg_success");

		LoginActivityAnimUtil.startEnterAnim(clRegisterSuccess, R.id.ic_register_success);
		// Built from the global nickname; the same text is rebuilt when a nickname change returns
		// with request 110.
		tvRegisterSuccessTip.setText(Variables.user_name + "，欢迎来到人人。\n继续完善信息，使你的朋友更容易找到你");
	}


	@Override
	public int getContentLayout() {
		return R.layout.activity_register_success;
	}


	@OnClick({R.id.iv_back, R.id.tv_register_success_upload_avatar, R.id.tv_register_success_true_name,
			R.id.tv_register_success_education_experience, R.id.bt_register_success_login,
			R.id.tv_register_success_upload_nickname})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.iv_back:
				onBackPressed();
				break;
			case R.id.tv_register_success_upload_nickname: //更改昵称
				// HomeTownActivity is opened in type 4 with request 110; on return the name is
				// read from Variables.user_name rather than from the result Intent.
				PersonalUserInfoBean.DataBean.UserInfoBean userInfoBean = new PersonalUserInfoBean.DataBean.UserInfoBean();
				//因为HomeTownActivity完善昵称 需要 PersonalUserInfoBean.DataBean.UserInfoBean 传参
				userInfoBean.nickname = Variables.user_name;
				Bundle bundle = new Bundle();
				bundle.putInt("type", 4);
				bundle.putSerializable("userInfoBean", userInfoBean);
				intent2Activity(HomeTownActivity.class, bundle, 110);
				break;
			case R.id.tv_register_success_upload_avatar:
				startImageSelectActivity();
				break;
			case R.id.tv_register_success_true_name:
				startAddTrueNameActivity();
				break;
			case R.id.tv_register_success_education_experience:
				startAddEducationActivity();
				break;
			case R.id.bt_register_success_login:
				startMainActivity();
				break;
			default:
				break;
		}
	}


	@Override
	public void showRootLayoutStatus(int status) {

	}


	/**
	 * 启动选择图库界面
	 */
	@Override
	public void startImageSelectActivity() {
		// Single-image album picker with tagging turned off; its result arrives as request 202,
		// with the list under "ResultData".
		ImageBundleBuilder.doAlbum()
				.setCanAddTag(false)
				.setMaxCheckImage(1)
				.startActivityForResult(this, 202);
	}

	/**
	 * 启动裁剪头像界面
	 * @param uri
	 */
	@Override
	public void startCropImageActivity(Uri uri) {
		// Posted to the application handler rather than started inline, so the crop screen is
		// launched later as a separate message; its result comes back as request 430.
		RenrenApplication.getApplicationHandler().post(() -> {
			ClipImageActivity.show(this, 1, uri.getPath(), 1f);
		});
	}


	/**
	 * 启动添加教育界面
	 */
	@Override
	public void startAddEducationActivity() {
		intent2Activity(AddEducationActivity.class, START_ADD_EDUCATION_ACTIVITY);
	}

	/**
	 * 启动主界面
	 */
	@Override
	public void startMainActivity() {
		//进行存储埋点
		final long startTime = SPUtil.getLong("REGISTER_START_TIME", 0);
		// If REGISTER_START_TIME was never stored, the default 0 makes the reported duration equal
		// to the raw getNowData value.
		long endTime = DateFormatUtils.getNowData();
		long temp = endTime - startTime;
		BIUtils.onEvent(this, "rr_app_reg_time", temp);

		//进行存储埋点
		String code = "";
		// Example: name and school filled with the avatar skipped gives "13", all three gives
		// "123", and none gives "0"; the digits always follow the order name, avatar, school,
		// whatever order the steps were completed in.
		if (!addAvatarSuccess && !addTrueNameSuccess && !addSchoolSuccess) {
			code = "0";
		} else {
			if (addTrueNameSuccess) {
				code += "1";
			}
			if (addAvatarSuccess) {
				code += "2";
			}
			if (addSchoolSuccess) {
				code += "3";
			}
		}
		BIUtils.onEvent(this, "rr_app_reg_profilefill", code);

		// The flag and toast come before the login is stored; navigation happens only in the
		// callback.
		SPUtil.putBoolean("firstOpenApp", true);
		T.show("登录成功");
		LoginSuccessUtils.getInstance().loginSuccess(mVerifyPasswordBean, account, "", () -> {
			LoginSuccessToActivityUtils.getInstance().jump2ActivityByStatus(this);
		});
	}


	@Override
	public void onBackPressed() {
		// Back does not simply pop this screen: it runs the full login flow and then finishes this
		// activity.
		startMainActivity();
		finish();
	}

	/**
	 * 启动添加真实姓名界面
	 */
	@Override
	public void startAddTrueNameActivity() {
		Bundle bundle = new Bundle();
		bundle.putString("trueName", mTrueName);
		intent2Activity(AddTrueNameActivity.class, bundle, START_TRUE_NAME_ACTIVITY);
	}

	@Override
	public void upDataAvatarSuccess(String url) {
		// headUrl is updated only when the login bean exists, but the flag and check icon are set
		// either way.
		if (mVerifyPasswordBean != null) {
			mVerifyPasswordBean.data.headUrl = url;
		}
		addAvatarSuccess = true;

		tvRegisterSuccessUploadAvatar.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_mobile_login_check_agreement, 0, 0, 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Binds the @BindView fields after super.onCreate, whose setup must already have set the
		// content view for these ids to be found.
		ButterKnife.bind(this);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, so a step is marked done only when its screen
		// returns RESULT_OK.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		if (requestCode == 202) {  //头像
			if (data == null) return;
			ArrayList<LocalMediaInfoBean> photoList = data.getParcelableArrayListExtra("ResultData");
			if (ListUtils.isEmpty(photoList)) return;
			Uri parse = Uri.parse("file://" + photoList.get(0).path);
			startCropImageActivity(parse);
		} else if (requestCode == 430) { //裁剪
			if (resultCode == Activity.RESULT_OK && data != null) {
				Uri resultUri = data.getData();
				if (resultUri != null){
					String path = resultUri.getPath();
					// The upload goes through the presenter, and success comes back via
					// upDataAvatarSuccess.
					getPresenter().upDataAvatar(path);
				}
			}
		} else if (requestCode == START_TRUE_NAME_ACTIVITY) {//真实姓名
			if (data == null) return;
			// The returned name is kept for the next visit; the step counts as done even when the
			// extra is absent.
			mTrueName = data.getStringExtra("trueName");
			tvRegisterSuccessTrueName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_mobile_login_check_agreement, 0, 0, 0);
			addTrueNameSuccess = true;
		}else if (requestCode == START_ADD_EDUCATION_ACTIVITY) { //教育经历
			// Education is marked done on RESULT_OK alone; the Intent is not read.
			addSchoolSuccess = true;
			tvRegisterSuccessEducationExperience.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_mobile_login_check_agreement, 0, 0, 0);
		}
		else if (requestCode == 110) {   //更改昵称
			// Copies the nickname from Variables.user_name into the login bean, so the bean later
			// passed to loginSuccess carries the new name.
			mVerifyPasswordBean.data.userName = Variables.user_name;
			tvRegisterSuccessTip.setText(Variables.user_name + "，欢迎来到人人。\n继续完善信息，使你的朋友更容易找到你");
			tvRegisterSuccessUploadNickname.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_mobile_login_check_agreement, 0, 0, 0);
		}
	}
}
