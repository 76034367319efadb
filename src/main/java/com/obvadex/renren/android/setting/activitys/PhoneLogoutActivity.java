/*
 * Cancels an account by SMS code. It shows the phone number from the intent with its middle digits
 * masked, asks the presenter to send a verification code and runs a resend countdown. It then
 * submits the typed code together with the reason from the intent. The countdown is a Runnable
 * that reposts itself every second on handler, and handler's dispatchMessage override updates the
 * label and counts num down on each delivery. The click callbacks, the lifecycle methods and the
 * countdown share counting, handler and runnable; setting handler to null ends the countdown for
 * good.
 */
package com.obvadex.renren.android.setting.activitys;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.obvadex.base.utils.T;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.setting.presenters.PhoneLogoutPresenter;
import com.obvadex.renren.android.setting.presenters.PhonelogoutView;
import com.obvadex.renren.android.setting.views.LogoutSuccessDialog;

public class PhoneLogoutActivity extends BaseActivity<PhoneLogoutPresenter>
        implements View.OnClickListener, PhonelogoutView {

    @BindView(R.id.tv_phone_logout_title)
    TextView tvPhoneLogoutTitle;
    @BindView(R.id.tv_phone_logout_number)
    TextView tvPhoneLogoutNumber;
    @BindView(R.id.et_phone_logout_code)
    EditText etPhoneLogoutCode;
    @BindView(R.id.tv_phone_logout_code)
    TextView tvPhoneLogoutCode;
    @BindView(R.id.tv_phone_logout_number_commit)
    TextView tvPhoneLogouNumberCommit;
    /**
     * Read from the intent extras "mobile" and "reason" in initData; reason is passed unchanged to
     * the cancel request.
     */
    String mobile;
    String reason;
    /**
     * Seconds left on the resend countdown; reset to 60 each time a code is sent successfully.
     */
    int num = 60;
    /**
     * True while a resend countdown is in progress.
     */
    boolean counting;


    @Override
    public int getContentLayout() {
        return R.layout.activity_phone_logout;
    }

    @Override
    public void showRootLayoutStatus(int status) {

    }

    @Override
    public void initData(Bundle bundle) {
        tvPhoneLogoutTitle.setOnClickListener(this);
        tvPhoneLogoutCode.setOnClickListener(this);
        tvPhoneLogouNumberCommit.setOnClickListener(this);
        tvPhoneLogoutCode.setEnabled(true);
        // Assumes the commit button's background is a GradientDrawable; any other drawable type
        // makes this cast throw.
        GradientDrawable drawable = (GradientDrawable) tvPhoneLogouNumberCommit.getBackground();
        drawable.setColor(ContextCompat.getColor(this, R.color.c_FF4789F2));
        mobile = getIntent().getStringExtra("mobile");
        reason = getIntent().getStringExtra("reason");
        // Requires mobile to be non-null and at least 7 characters; characters 3 to 6 are
        // replaced, so "13812345678" shows as "+86138****5678".
        tvPhoneLogoutNumber.setText("+86" + mobile.substring(0, 3) + "****" + mobile.substring(7));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_phone_logout_title:
                finish();
                break;
            case R.id.tv_phone_logout_code:
                // Disabled before the request so repeated taps cannot send several codes; each
                // failure path below turns it back on.
                tvPhoneLogoutCode.setEnabled(false);
                getPresenter().sendVerifyCode(new CommonResponseListener() {
                    @Override
                    public void onSuccess(Object successOb, String result) {
                        if (successOb != null) {
                            CommonHttpResult httpResult = (CommonHttpResult) successOb;
                            if (httpResult.resultIsOk()) {
                                tvPhoneLogoutCode.setEnabled(false);
                                num = 60;
                                counting = true;
                                // handler is null once the screen has been left by back press or
                                // by the success dialog, so a reply that arrives afterwards starts
                                // no countdown.
                                if (handler != null) {
                                    // A zero delay shows "60s" at once; the handler below explains
                                    // how each tick advances.
                                    handler.postDelayed(runnable, 0);
                                }
                            } else {
                                T.show(httpResult.errorMsg);
                                tvPhoneLogoutCode.setEnabled(true);
                            }
                        } else {
                            tvPhoneLogoutCode.setEnabled(true);
                        }
                    }

                    @Override
                    public void onFailure(Object failureObj) {
                        tvPhoneLogoutCode.setEnabled(true);
                    }
                });

                break;
            case R.id.tv_phone_logout_number_commit:
                // Blank or whitespace-only input is rejected here, before any request is made.
                if (etPhoneLogoutCode.getText().toString().trim().equals("")) {
                    T.show("请输入手机验证码");
                    return;
                }
                // Stays disabled after a successful cancel; only the failure paths re-enable it.
                tvPhoneLogouNumberCommit.setEnabled(false);
                getPresenter().cancelAccount("", etPhoneLogoutCode.getText().toString().trim(),
                        reason, new CommonResponseListener() {
                            @Override
                            public void onSuccess(Object successOb, String result) {
                                if (successOb != null) {
                                    CommonHttpResult httpResult = (CommonHttpResult) successOb;
                                    if (httpResult.resultIsOk()) {
                                            LogoutSuccessDialog logoutSuccessDialog = new
                                                    LogoutSuccessDialog(PhoneLogoutActivity.this);
                                            logoutSuccessDialog.show();
                                            // Dismissing the success dialog stops the countdown
                                            // permanently by dropping the handler.
                                            logoutSuccessDialog.setOnDismissListener(dialog -> {
                                                cancleTime();
                                                handler = null;
                                            });
                                    } else {
                                        T.show(httpResult.errorMsg);
                                        tvPhoneLogouNumberCommit.setEnabled(true);
                                    }
                                } else {
                                    tvPhoneLogouNumberCommit.setEnabled(true);
                                }
                            }

                            @Override
                            public void onFailure(Object failureObj) {
                                tvPhoneLogouNumberCommit.setEnabled(true);
                            }
                        });
                break;
        }
    }

    /**
     * Each post of runnable is delivered through here: super.dispatchMessage runs the runnable,
     * which queues the next tick one second later, and then the code below updates the label.
     * Starting at 60, the label shows 60s down to 0s over 61 ticks; on the next tick num is -1, so
     * the pending tick is removed and the button is re-enabled, about 61 seconds after the first
     * post.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // Skips the label update once the activity is finishing.
            if (isFinishing()){
                return;
            }
            if (num < 0) {
                tvPhoneLogoutCode.setText("获取验证码");
                counting = false;
                cancleTime();
                tvPhoneLogoutCode.setEnabled(true);
            } else {
                tvPhoneLogoutCode.setEnabled(false);
                tvPhoneLogoutCode.setText("已发送（" + num + "s）");
                num--;
            }

        }
    };
    /**
     * Removes any pending tick but leaves num unchanged, so a later post continues the countdown
     * from the same value.
     */
    private void cancleTime() {
        if (handler != null) handler.removeCallbacks(runnable);
    }

    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // handler自带方法实现定时器
            if (handler != null) {
                // Only schedules the next tick; the visible update is made by the handler's
                // dispatchMessage after this returns.
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the ticks and dropping the handler keeps a queued tick from touching views
        // after the activity is destroyed.
        cancleTime();
        handler = null;
    }

    @Override
    protected PhoneLogoutPresenter createPresenter() {
        return new PhoneLogoutPresenter(this, this, initTag());
    }


    /**
     * Leaving the screen pauses the countdown, and onResume continues it on return.
     */
    @Override
    protected void onPause() {
        super.onPause();
        cancleTime();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (counting && handler != null) {
            // Removing any pending tick first stops two tick chains from running at once, which
            // would count down twice per second.
            cancleTime();
            handler.post(runnable);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity; the countdown is then stopped the same way as
        // in onDestroy.
        super.onBackPressed();
        cancleTime();
        handler = null;
    }
}
