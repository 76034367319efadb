/*
 * Shows the account-cancellation screen: it asks the presenter for the user's profile to fill in
 * the bound phone or email, renders four bullet lines that each start with an image, and routes
 * clicks. The confirm button opens ConfirmLogoutDialog only when the checkbox is ticked. Cancel
 * and the title close the screen, and the guide text opens a web page. The profile request runs
 * asynchronously from initData, so the phone label is filled in later, when the listener is called
 * back.
 */
package com.obvadex.renren.android.setting.activitys;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obvadex.base.utils.T;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.setting.presenters.LogOutPresenter;
import com.obvadex.renren.android.setting.presenters.LogOutView;
import com.obvadex.renren.android.setting.views.ConfirmLogoutDialog;
import com.obvadex.renren.android.webview.CustomWebActivity;

public class LogoutActivity extends BaseActivity<LogOutPresenter> implements LogOutView, View.OnClickListener {

    @BindView(R.id.btn_logout_confirm)
    Button btnLogoutConfirm;
    @BindView(R.id.btn_logout_cancle)
    Button btnLogoutCancle;
    @BindView(R.id.cb_logout_off)
    CheckBox cbLogoutOff;
    @BindView(R.id.tv_logout_off)
    TextView tvLogoutOff;
    @BindView(R.id.tv_logout_title)
    TextView tvLogoutTitle;
    @BindView(R.id.tv_logout_contrnt_one)
    TextView tvLogoutContrntOne;
    @BindView(R.id.tv_logout_contrnt_two)
    TextView tvLogoutContrntTwo;
    @BindView(R.id.tv_logout_contrnt_three)
    TextView tvLogoutContrntThree;
    @BindView(R.id.tv_logout_contrnt_four)
    TextView tvLogoutContrntFour;
    @BindView(R.id.tv_logout_phone)
    TextView tvLogoutPhone;
    /**
     * The first two characters of this prefix get covered by the image span, and the trailing
     * space separates the image from the bullet text.
     */
    String tags = "12 ";

    @Override
    public int getContentLayout() {
        return R.layout.activity_log_out;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Starts the profile request first; its callback only touches tvLogoutPhone, so it does
        // not depend on the span setup below.
        getUserLoginType();
        btnLogoutConfirm.setOnClickListener(this);
        btnLogoutCancle.setOnClickListener(this);
        tvLogoutOff.setOnClickListener(this);
        tvLogoutTitle.setOnClickListener(this);

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // One ImageSpan instance is set on all four builders below.
        ImageSpan imagespan = new ImageSpan(this, R.drawable.circle_logout_img,
                ImageSpan.ALIGN_CENTER);
        spannableStringBuilder.append(tags);
        spannableStringBuilder.append("已经提交的手机号、账号信息、头像、昵称等身份信息");
        // The span covers indices 0 to 2, which is exactly the two characters before the space in
        // tags. EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the span.
        spannableStringBuilder.setSpan(imagespan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvLogoutContrntOne.setText(spannableStringBuilder);

        SpannableStringBuilder spannableStringBuilder1 = new SpannableStringBuilder();
        spannableStringBuilder1.append(tags);
        spannableStringBuilder1.append("发布的新鲜事、评论、点赞、关注、粉丝、聊天等互动信息");
        spannableStringBuilder1.setSpan(imagespan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvLogoutContrntTwo.setText(spannableStringBuilder1);

        SpannableStringBuilder spannableStringBuilder2 = new SpannableStringBuilder();
        spannableStringBuilder2.append(tags);
        spannableStringBuilder2.append("新鲜事转发、收藏；相册的收藏等个人信息；");
        spannableStringBuilder2.setSpan(imagespan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvLogoutContrntThree.setText(spannableStringBuilder2);

        SpannableStringBuilder spannableStringBuilder3 = new SpannableStringBuilder();
        spannableStringBuilder3.append(tags);
        spannableStringBuilder3.append("以及您在使用各个产品/服务时留存的其他信息");
        spannableStringBuilder3.setSpan(imagespan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvLogoutContrntFour.setText(spannableStringBuilder3);

    }


    @Override
    public void showRootLayoutStatus(int rootLayoutStatus) {
    }

    @Override
    protected LogOutPresenter createPresenter() {
        // Passes this activity both as the context and as the LogOutView that the presenter
        // reports to.
        return new LogOutPresenter(this, this, initTag());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_logout_confirm:
                // Cancellation is gated on the checkbox: an unticked box shows a toast and returns
                // before any dialog is built.
                if (!cbLogoutOff.isChecked()) {
                    T.show("请勾选并查看示例账号注销指南");
                    return;
                }
                ConfirmLogoutDialog dialog = new ConfirmLogoutDialog(this);
                dialog.show();
                break;
            // Falls through, so both the cancel button and the title close the activity.
            case R.id.btn_logout_cancle:
            case R.id.tv_logout_title:
                this.finish();
                break;
            case R.id.tv_logout_off:
                CustomWebActivity.show(this, "https://app.example/account/cance.html", true, true, true, false, false);
                break;
        }
    }

    //获取用户信息，判断
    private void getUserLoginType() {
        LogOutPresenter presenter = getPresenter();
        presenter.getUserById(new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String result) {
                // An empty response leaves the phone label unchanged.
                if (!TextUtils.isEmpty(result)) {
                    // Any exception in parsing is swallowed, for example a missing data object
                    // making getJSONObject return null. The label then keeps its layout text.
                    try {
                        JSONObject jsonObject = JSON.parseObject(result);
                        // getIntValue yields 0 for a missing key, so a body without errorCode
                        // takes the success branch.
                        int error_code = jsonObject.getIntValue("errorCode");
                        if (error_code == 0) {
                            // With no mobile, the email is shown instead; if both are empty the
                            // label is left as it is.
                            if (TextUtils.isEmpty(jsonObject.getJSONObject("data").getString("mobile"))) {
                                if (!TextUtils.isEmpty(jsonObject.getJSONObject("data").getString("email"))) {
                                    String email = jsonObject.getJSONObject("data").getString("email");
                                    tvLogoutPhone.setText("将" + email + "所绑定的账号注销");
                                }
                            } else {
                                String moible = jsonObject.getJSONObject("data").getString("mobile");
                                // Only 11-character numbers are masked. For example, 13812345678
                                // becomes 138 + **** + 5678. Other lengths are shown in full.
                                if (moible.length() == 11) {
                                    moible = moible.substring(0, 3) + "****" + moible.substring(7, 11);
                                }
                                tvLogoutPhone.setText("将" + moible + "所绑定的账号注销");

                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }

            // Failures are ignored and the label stays at its layout text.
            @Override
            public void onFailure(Object failureOb) {
            }
        });
    }
}
