/*
 * Entry screen of the login flow, offering account login, mobile login, forgot-password, appeal
 * and visitor access. initData records when login started, shows any pending remote-login message
 * once, checks for an app update and sets up the environment toggle for non-release builds. Every
 * tap on the bound views goes to onViewClicked, which switches on the view id. The update dialog
 * is held in a field so it can be replaced when a new answer arrives and dismissed in onDestroy.
 */
package com.obvadex.renren.android.login.activitys;

import com.obvadex.renren.android.base.ui.dialog.IOSChooseDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.base.utils.NetWorkUtils;
import com.obvadex.base.utils.SPUtil;
import com.obvadex.base.utils.T;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.common.config.IsRelase;
import com.obvadex.renren.android.common.utils.StatusBarUtils;
import com.obvadex.renren.android.desktop.NewDesktopActivity;
import com.obvadex.renren.android.guide.activitys.SplashActivity;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.lib.base.utils.ServiceUtils;
import com.obvadex.renren.android.login.utils.LoginActivityAnimUtil;
import com.obvadex.renren.android.network.configs.NetWorkUrlConfig;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.AccountLogoutDialogUtils;
import com.obvadex.renren.android.utils.SharedHelper;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.VersionUpdateDialog;
import com.obvadex.renren.android.view.datepicker.DateFormatUtils;
import com.obvadex.renren.android.webview.CustomWebActivity;
import com.obvadex.renren.utils.AppConfigUtils;

import java.util.Random;

public class ChooseLoginValidationActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.cl_choose_login_validation)
    ConstraintLayout clChooseLoginValidation;
    @BindView(R.id.tv_choose_login_validation_visitor)
    TextView tvChooseLoginValidationVisitor;

    @BindView(R.id.tv_change)
    TextView tv_change;

    private VersionUpdateDialog versionUpdateDialog;

    @Override
    public void initToobarData() {
        // The back icon is made visible here because this screen can be closed back to whatever
        // opened it.
        ivBack.setVisibility(View.VISIBLE);
        //把activity放到statusBar下面
        StatusBarUtils.instance().setStatusBarTransparent(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        //记录开始登录时间
        SPUtil.putlong("LOGIN_START_TIME",DateFormatUtils.getNowData());
        // Runs the enter animation on the root layout that holds the choices.
        LoginActivityAnimUtil.startEnterAnim(clChooseLoginValidation);

        // The stored REMOTE_LOGIN message is cleared before the dialog is shown, so it appears
        // once and not again on the next launch of this screen.
        String remoteLoginErrorMsg=SPUtil.getString("REMOTE_LOGIN","");
        if(!TextUtils.isEmpty(remoteLoginErrorMsg)){
            SPUtil.putString("REMOTE_LOGIN","");
            // The dialog is attached to the application's top activity and has an empty click
            // handler, so tapping its button only closes it.
            AccountLogoutDialogUtils.getInstance().showIOSChooseDialog(RenrenApplication.getTopActivity(), remoteLoginErrorMsg, "", "返回", new IOSChooseDialog.OnItemClickListener() {
                @Override
                public void onItemClick(int type) {

                }
            });
        }

        //检查更新
        checkUpdate();
        String base_url = SharedHelper.get("base_url",NetWorkUrlConfig.CURRENT_API);
        // Release builds always hide the toggle. Other builds show it only when the stored
        // base_url equals one of the two known hosts. With any other value, the view's visibility
        // is left unchanged.
        if(ServiceUtils.getInstance().mUserService.getIsRelease()){
            tv_change.setVisibility(View.GONE);
        }else {
            // The label names the environment a tap would switch to, not the one in use now.
            if (base_url.equals("https://wapi.example")) {
                tv_change.setVisibility(View.VISIBLE);
                tv_change.setText("切换测试环境");
            }else if (base_url.equals(NetWorkUrlConfig.CURRENT_API)) {
                tv_change.setVisibility(View.VISIBLE);
                tv_change.setText("切换正式环境");
            }
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_choose_login_validation;
    }

    @OnClick({R.id.tv_choose_login_validation_have_account, R.id.tv_choose_login_validation_register_account,
            R.id.tv_choose_login_validation_forget_pwd, R.id.tv_choose_login_validation_appeal, R.id.iv_back,R.id.tv_choose_login_validation_visitor,R.id.tv_change})
    public void onViewClicked(View view) {
        // Each case handles one of the ids listed in @OnClick. An id missing from that list never
        // reaches this switch.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_change:

                // Flips base_url between the two known hosts. If the stored value matches neither,
                // nothing is written, yet the restart below still runs.
                String base_url = SharedHelper.get("base_url", NetWorkUrlConfig.CURRENT_API);
                if (base_url.equals("https://wapi.example")) {
                    SharedHelper.put("base_url", NetWorkUrlConfig.CURRENT_API);
                    tv_change.setText("切换正式环境");
                } else if (base_url.equals(NetWorkUrlConfig.CURRENT_API)) {
                    SharedHelper.put("base_url", "https://wapi.example");
                    tv_change.setText("切换测试环境");
                }


                // Starts SplashActivity in a new task and then ends the process, so the app comes
                // back up from its splash screen. Any exception is swallowed and the user stays on
                // this screen.
                try {

                    Intent in = new Intent(this, SplashActivity.class);
                    in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(in);
                    finish();
                    System.exit(0);
                }catch (Exception e){

                }


                break;
            case R.id.tv_choose_login_validation_have_account:
                startAccountLoginActivity();
                break;
            case R.id.tv_choose_login_validation_register_account:
                startMobileLoginActivity();
                break;
            case R.id.tv_choose_login_validation_forget_pwd:
                startForgetPwdActivity();
                break;
            case R.id.tv_choose_login_validation_appeal:
                startAppealActivity();
                break;
            case R.id.tv_choose_login_validation_visitor:
                startMainActivity();
                break;
        }
    }

    /**
     * 跳转主页
     */
    private void startMainActivity() {
        // A stored userUid of 0 means no visitor id exists yet. Any other value is reused, so the
        // visitor keeps the same id across launches.
        Long userId = SPUtil.getLong("userUid", 0L);
        //如果是0说明第一次进来生成6位随机uid，如果不是0则为主id
        if (userId == 0) {
            int max = 999999;
            int min = 100000;
            Random random = new Random();
            // nextInt(999999) gives 0 to 999998. Taking that modulo 900000 gives 0 to 899999, and
            // adding 100000 gives 100000 to 999999, so the id always has six digits.
            int s = random.nextInt(max) % (max - min + 1) + min;
            Variables.user_id = s;
            SPUtil.putlong("userUid", s);
        } else {
            Variables.user_id = userId;
        }
        // Opens the desktop on tab 0 with its top sub-tab set to 0 and the delayed-transition flag
        // on, then finishes this screen so Back does not return to it.
        Bundle bundle = new Bundle();
        bundle.putInt("extra_show_tab_type_top", 0);
        Intent intent = new Intent(this, NewDesktopActivity.class).putExtra("extra_show_tab_type", 0);
        intent.putExtra("extra_sub_fragment_data", bundle);
        intent.putExtra("is_Delay_Translate", true);
        startActivity(intent);
        finish();
        // Zero resources turn off the transition animation between the two screens.
        overridePendingTransition(0, 0);
    }

    /**
     * 跳转申诉页面
     */
    public void startAppealActivity() {
        // Without a connection the page is not opened and a toast is shown instead.
        if (!NetWorkUtils.instance().isHaveConnected(this)) {
            T.show("无法连接到服务器，请检查网络");
            return;
        }
        String url = "https://www.example/recall/#/appealentry";
        // A debug build opens the same appeal path on the debug host.
        if (IsRelase.isDebug) {
            url = "http://activity.example/recall/#/appealentry";
        }
        CustomWebActivity.show(this, url, true, true,
                true, false, false);
    }

    /**
     * 跳转忘记密码页面
     */
    public void startForgetPwdActivity() {
        // The connectivity check and the debug host switch work the same way as in
        // startAppealActivity.
        if (!NetWorkUtils.instance().isHaveConnected(this)) {
            T.show("无法连接到服务器，请检查网络");
            return;
        }
        String url = "https://www.example/recall/#/entry";
        if (IsRelase.isDebug) {
            url = "http://activity.example/recall/#/entry";
        }
        CustomWebActivity.show(this, url, true, true,
                true, false,false);
    }

    /**
     * 跳转手机号登录页面
     */
    private void startMobileLoginActivity() {
        Bundle bundle = new Bundle();
        // fromType 1 tells MobileLoginActivity that it was opened from this screen's register
        // entry.
        bundle.putInt("fromType", 1);
        intent2Activity(MobileLoginActivity.class, bundle);
    }

    /**
     * 跳转账号登录页面
     */
    private void startAccountLoginActivity() {
        intent2Activity(AccountLoginActivity.class);
    }

    /**
     * 检查更新并显示更新dialog
     */
    private void checkUpdate() {
        // The flag is cleared once the answer is no update or its dialog shows, so later checks are
        // skipped. onError, or an update answered after this screen closed, leaves it set, so the
        // check runs again next time.
        if (RenrenApplication.isShowUpdateDialog) {
            ServiceProvider.getUpdateInfo(new AppConfigUtils.UpdateCallBack() {
                @Override
                public void onAppUpdate(int versioncode, String versionname, final String downloadUrl, boolean isForce, final String content) {
                    // The dialog work is posted to the UI thread because the callback's thread is
                    // not guaranteed here.
                    ChooseLoginValidationActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isFinishing() || isDestroyed()) return;
                            RenrenApplication.isShowUpdateDialog = false;
                            // Any dialog already showing is dismissed first, so a repeated answer
                            // shows only one dialog.
                            if (versionUpdateDialog != null) {
                                versionUpdateDialog.dismiss();
                            }
                            // A forced update passes false as the dialog's second argument, and an
                            // optional update passes true.
                            if (isForce) {
                                versionUpdateDialog = new VersionUpdateDialog(ChooseLoginValidationActivity.this, false);
                            } else {
                                versionUpdateDialog = new VersionUpdateDialog(ChooseLoginValidationActivity.this, true);
                            }
                            versionUpdateDialog.setData(content, downloadUrl);
                        }
                    });
                }

                @Override
                public void onNoAppUpdate() {
                    RenrenApplication.isShowUpdateDialog = false;
                }

                @Override
                public void onError() {

                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving its activity. Nulling the field drops
        // the reference to it.
        if (versionUpdateDialog != null) {
            versionUpdateDialog.dismiss();
            versionUpdateDialog = null;
        }
    }
}
