/*
 * Lets the user set a nickname and enables the submit button only while the trimmed input is
 * non-empty and at most 12 characters long. Submitting hands the work to the presenter, and
 * editUserNameSuccess shows a toast and closes the screen. getUserName supplies the trimmed text
 * through the view interface. Back, from the toolbar or the system key, never closes the screen
 * directly; it opens a confirmation that leaving logs the user out.
 */
package com.obvadex.renren.android.login.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.obvadex.base.utils.NetWorkUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.base.ui.dialog.IOSChooseDialog;
import com.obvadex.renren.android.common.config.IsRelase;
import com.obvadex.renren.android.common.utils.StatusBarUtils;
import com.obvadex.renren.android.desktop.DesktopService;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.login.iviews.IEditUserNameView;
import com.obvadex.renren.android.login.presenters.EditUserNamePresenter;
import com.obvadex.renren.android.login.utils.LoginActivityAnimUtil;
import com.obvadex.renren.android.setting.utils.SettingManager;
import com.obvadex.renren.android.webview.CustomWebActivity;

public class EditUserNameActivity extends BaseActivity<EditUserNamePresenter> implements IEditUserNameView {


    @BindView(R.id.cl_edit_user_name)
    ConstraintLayout clEditUserName;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.et_edit_user_name_input_name)
    EditText etEditUserNameInputName;
    @BindView(R.id.bt_edit_user_name_edit)
    Button btEditUserNameEdit;
    @BindView(R.id.iv_hello_renren)
    ImageView ivHelloRenren;
    @BindView(R.id.tv_skip)
    TextView tvSkip;
    /**
     * Kept as a field so onDestroy can dismiss it. showCancelDialog replaces it with a new
     * instance on each call.
     */
    private IOSChooseDialog mMMIosChooseDialog;

    @Override
    protected EditUserNamePresenter createPresenter() {
        return new EditUserNamePresenter(this, this, this.initTag());
    }

    @Override
    public void initToobarData() {
        StatusBarUtils.instance().setStatusBarTransparent(this);
    }


    /**
     * Starts the screen with no extras, so nothing needs to be passed in.
     */
    public static void show(Context mContext) {
        Intent intent = new Intent(mContext, EditUserNameActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    public void initData(Bundle bundle) {
        LoginActivityAnimUtil.startEnterAnim(clEditUserName, R.id.ic_edit_user_name);

    }
    @OnTextChanged(R.id.et_edit_user_name_input_name)
    public void onTextChanged(){
        // The check uses trimmed text, so blank input counts as empty. length counts UTF-16 units:
        // 12 Chinese characters enable the button, and 13 disable it.
        if (!TextUtils.isEmpty(getUserName()) && getUserName().length() <= 12){
            btEditUserNameEdit.setEnabled(true);
        }else{
            btEditUserNameEdit.setEnabled(false);
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_edit_user_name;
    }


    @OnClick({R.id.iv_back, R.id.bt_edit_user_name_edit,R.id.tv_bind_mobile_appeal})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.bt_edit_user_name_edit:
                // The activity does no local check beyond the length rule that gates the button.
                getPresenter().verifyUserName();
                break;
            case R.id.tv_bind_mobile_appeal:
                startAppealActivity();
                break;
        }
    }


    @Override
    public void startAppealActivity() {
        if (!NetWorkUtils.instance().isHaveConnected(this)) {
            com.obvadex.base.utils.T.show("无法连接到服务器，请检查网络");
            return;
        }
        String url = "https://appeal.example/recall/#/appealentry";
        if (IsRelase.isDebug) {
            url = "http://test.appeal.example/recall/#/appealentry";
        }
        CustomWebActivity.show(this, url, true, true, true, false, false);
    }

    @Override
    public void onBackPressed() {
        showCancelDialog();
    }


    @Override
    public void showRootLayoutStatus(int status) {

    }

    /**
     * 是否确定退出登录
     */
    @Override
    public void showCancelDialog() {
        // Turning off cancel and outside touch means only the dialog's buttons can close it.
        mMMIosChooseDialog = new IOSChooseDialog(this, "提示", "该操作将使你退出登录，确认继续？", "取消", "确认");
        mMMIosChooseDialog.setCancelable(false);
        mMMIosChooseDialog.setCanceledOnTouchOutside(false);
        mMMIosChooseDialog.setOnItemClickListener(type -> {
            // Any other type does nothing here. If the user is not logged in, confirming does
            // nothing here either.
            if (type == 100) {//确定
                if (SettingManager.getInstance().isLogin()) {
                    DesktopService.getInstance().desktopLogout(null);
                    // After logging out, this broadcast is sent on the application context with
                    // the action "finish_desktop_activity".
                    RenrenApplication.getContext().sendBroadcast(new Intent("finish_desktop_activity"));
                }
            }
        });
        if (!mMMIosChooseDialog.isShowing())
            mMMIosChooseDialog.show();
    }

    @Override
    public String getUserName() {
        // Trimming here means both the button rule and the presenter see the text without
        // surrounding spaces.
        return etEditUserNameInputName.getText().toString().trim();
    }

    @Override
    public void editUserNameSuccess() {
        com.obvadex.base.utils.T.show("昵称修改成功！");
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog's window from outliving the activity.
        if (mMMIosChooseDialog != null){
            mMMIosChooseDialog.dismiss();
        }
    }
}
