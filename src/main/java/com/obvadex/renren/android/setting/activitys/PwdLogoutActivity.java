/*
 * Lets a user confirm account cancellation by typing a password twice and sending it, together
 * with a reason supplied by the launching intent, through PwdLogoutPresenter. initData wires the
 * click listeners and reads the reason once. onClick checks both fields, disables the submit
 * button and calls cancelAccount. The response listener then either shows LogoutSuccessDialog or
 * re-enables the button so the user can retry.
 */
package com.obvadex.renren.android.setting.activitys;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.obvadex.base.utils.T;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.setting.presenters.PwdLogoutPresenter;
import com.obvadex.renren.android.setting.presenters.PwdLogoutView;
import com.obvadex.renren.android.setting.views.LogoutSuccessDialog;

public class PwdLogoutActivity extends BaseActivity<PwdLogoutPresenter> implements View.OnClickListener, PwdLogoutView {

    @BindView(R.id.iv_pwd_logout_back)
    ImageView ivPwdLogoutBack;
    @BindView(R.id.et_pwd_logout_one)
    EditText etPwdLogoutOne;
    @BindView(R.id.et_pwd_logout_two)
    EditText rtPwdLogoutTwo;
    @BindView(R.id.tv_pwd_logout_number_commit)
    TextView tvPwdLogoutNumberCommit;
    /**
     * Read from the launching intent's "reason" extra in initData; it stays null when that extra
     * is absent and is forwarded unchanged to cancelAccount.
     */
    String reason;

    @Override
    public int getContentLayout() {
        return R.layout.activity_pwd_logout;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        ivPwdLogoutBack.setOnClickListener(this);
        // The cast requires the button's background to be a GradientDrawable, otherwise initData
        // throws ClassCastException; setColor recolors that drawable in place.
        GradientDrawable  solidDrawable = (GradientDrawable) tvPwdLogoutNumberCommit.getBackground();
        solidDrawable.setColor(ContextCompat.getColor(this, R.color.c_FF4789F2));
        tvPwdLogoutNumberCommit.setOnClickListener(this);
        reason = getIntent().getStringExtra("reason");
    }



    @Override
    protected PwdLogoutPresenter createPresenter() {
        return new PwdLogoutPresenter(this, this, initTag());
    }

    @Override
    public void showRootLayoutStatus(int status) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_pwd_logout_back:
                finish();
                break;
            case R.id.tv_pwd_logout_number_commit:
                // Checks run in a fixed order: first field empty, then second field empty, then
                // mismatch. Each check shows its own toast and returns before any request is sent.
                // For example, "abc" and "abd" pass the first two checks and stop at the third.
                if (etPwdLogoutOne.getText().toString().equals("")){
                    T.show("请输入密码");
                    return;
                }
                if (rtPwdLogoutTwo.getText().toString().equals("")){
                    T.show("请再次输入密码");
                    return;
                }
                if (!etPwdLogoutOne.getText().toString().equals(rtPwdLogoutTwo.getText().toString())){
                    T.show("两次输入的密码不一致");
                    return;
                }
                // Disabling the button blocks repeat submissions while the request is pending;
                // every failure path below re-enables it, while an ok result leaves it disabled.
                tvPwdLogoutNumberCommit.setEnabled(false);
                PwdLogoutPresenter presenter = getPresenter();
                // Only the first field is sent because the checks above guarantee both fields
                // match; the second argument is always an empty string here.
                presenter.cancelAccount(etPwdLogoutOne.getText().toString(), "", reason, new CommonResponseListener() {
                    @Override
                    public void onSuccess(Object successOb, String result) {
                        // A null result, a result whose resultIsOk is false, and onFailure all
                        // re-enable the button; only the not-ok case shows the server's errorMsg.
                        if(successOb != null) {
                            CommonHttpResult httpResult = (CommonHttpResult) successOb;
                            if(httpResult.resultIsOk()) {
                                LogoutSuccessDialog logoutSuccessDialog = new LogoutSuccessDialog(PwdLogoutActivity.this);
                                logoutSuccessDialog.show();
                            }else{
                                T.show(httpResult.errorMsg);
                                tvPwdLogoutNumberCommit.setEnabled(true);
                            }
                        }else{
                            tvPwdLogoutNumberCommit.setEnabled(true);
                        }
                    }

                    @Override
                    public void onFailure(Object failureObj) {
                        tvPwdLogoutNumberCommit.setEnabled(true);
                    }
                });
                break;
        }
    }
}
