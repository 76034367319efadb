/*
 * Confirms a logout request. It inflates dialog_confirm_logout and recolours two phrases of its
 * message in red. Cancel only dismisses; Confirm opens UserSelectReasonLogoutActivity and then
 * dismisses. The three view fields are filled by ConfirmLogoutDialog_ViewBinding and must be set
 * before initData and initListener run, since both dereference them.
 */
package com.obvadex.renren.android.setting.views;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.views.BaseDialog;
import com.obvadex.renren.android.setting.activitys.UserSelectReasonLogoutActivity;

public class ConfirmLogoutDialog extends BaseDialog implements View.OnClickListener {

    @BindView(R.id.btn_dialog_confirm_logout_cancle)
    Button btnDialogConfirmLogoutCancle;
    @BindView(R.id.btn_dialog_confirm_logout_confirm)
    Button btnDialogConfirmLogoutConfirm;
    @BindView(R.id.tv_dialog_confirm_logout_content)
    TextView tvDialogConfirmLogoutContent;

    public ConfirmLogoutDialog(Context context) {
        super(context);

    }

    @Override
    public int getContentLayout() {
        return R.layout.dialog_confirm_logout;
    }

    @Override
    protected void initData() {
        // The layout text is copied as a plain String, so any styling already on the TextView is
        // dropped and only the two spans below apply.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(tvDialogConfirmLogoutContent.getText().toString());
        // Colours fixed character ranges [11,14) and [24,27) of the layout text ("将清空" and
        // "将删除"): the text must keep them at these places.
        spannableStringBuilder.setSpan(
                new ForegroundColorSpan(ContextCompat.getColor(context, R.color.c_FFFF4545)), 11, 14,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Each range needs its own ForegroundColorSpan object, because setting the same span
        // object again would move it rather than add a second range.
        spannableStringBuilder.setSpan(
                new ForegroundColorSpan(ContextCompat.getColor(context, R.color.c_FFFF4545)), 24, 27,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvDialogConfirmLogoutContent.setText(spannableStringBuilder);
    }

    @Override
    protected void initListener() {
        btnDialogConfirmLogoutCancle.setOnClickListener(this);
        btnDialogConfirmLogoutConfirm.setOnClickListener(this);
    }

    @Override
    protected void initView(View rootView) {

    }

    @Override
    public void onClick(View v) {
        // Only the two buttons are registered in initListener, so the default branch is not
        // reached from this class.
        switch (v.getId()) {
            case R.id.btn_dialog_confirm_logout_cancle:
                dismiss();
                break;
            case R.id.btn_dialog_confirm_logout_confirm:
                //进入提交信息的页面
                context.startActivity(new Intent(context, UserSelectReasonLogoutActivity.class));
                dismiss();
                break;
            default:
                break;
        }
    }
}
