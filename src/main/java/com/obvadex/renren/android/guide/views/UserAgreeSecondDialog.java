/*
 * Second confirmation dialog about the privacy agreement: it explains what refusing means, links
 * the agreement page, and reports the user's choice. getContentLayout names the layout, initData
 * builds the message with a clickable span over the agreement title, and initListener routes both
 * buttons to onClick. onClick forwards the choice to the listener set through
 * setOnUserAgreementSecond, and with no listener set both buttons do nothing. The bound fields
 * must be filled before initData and initListener run.
 */
package com.obvadex.renren.android.guide.views;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.obvadex.base.utils.NetWorkUtils;
import com.obvadex.base.utils.T;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.lib.base.views.BaseDialog;
import com.obvadex.renren.android.lib.im.utils.TextViewClickableSpan;
import com.obvadex.renren.android.webview.CustomWebActivity;

public class UserAgreeSecondDialog extends BaseDialog implements View.OnClickListener {

    public UserAgreeSecondDialog(Context context) {
        super(context);
    }

    @Override
    public int getContentLayout() {
        return R.layout.dialog_user_agreement_second;
    }

    /**
     * These three fields are filled by the dialog's generated view binding.
     */
    @BindView(R.id.tv_dialog_user_agreement_second_content)
    TextView tvDialogUserAgreementSecondContent;
    @BindView(R.id.btn_dialog_user_agreement_second_not_agree)
    Button btnDialogUserAgreementSecondNotAgree;
    @BindView(R.id.btn_dialog_user_agreement_agree)
    Button btnDialogUserAgreementAgree;


    @Override
    protected void initView(View view) {

    }

    @Override
    protected void initData() {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append("如果你不同意《隐私协议》，您只能浏览部分内容");
        // The span covers offsets 6 to 12, end exclusive, which is exactly the bracketed agreement
        // title 《隐私协议》 in the sentence above; changing that sentence means moving these offsets
        // too.
        spannableStringBuilder.setSpan(new TextViewClickableSpan(ContextCompat.getColor(context, R.color.c_FF4789F2), v -> {
            // Without a network connection a toast is shown and the agreement page is not opened.
            if (!NetWorkUtils.instance().isHaveConnected(context)) {
                T.show("无法连接到服务器，请检查网络");
                return;
            }
            // The cast requires the dialog to have been built with an Activity context; any other
            // Context type throws ClassCastException here.
            CustomWebActivity.show((Activity) context,
                    "https://social-app.example/privacy/agreement.html", true,
                    true, true, false, false);
        }), 6, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what lets the span receive taps; without it the text would show
        // but clicks on the title would be ignored.
        tvDialogUserAgreementSecondContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvDialogUserAgreementSecondContent.setText(spannableStringBuilder);

    }

    @Override
    protected void initListener() {
        btnDialogUserAgreementSecondNotAgree.setOnClickListener(this);
        btnDialogUserAgreementAgree.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; any other id is ignored.
        switch (v.getId()) {
            case R.id.btn_dialog_user_agreement_second_not_agree:
                if (userAgreementSecondListener != null) {
                    userAgreementSecondListener.notAgree();
                }
                break;
            case R.id.btn_dialog_user_agreement_agree:
                if (userAgreementSecondListener != null) {
                    userAgreementSecondListener.agree();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Null until setOnUserAgreementSecond is called, so onClick checks it before each call.
     */
    UserAgreementSecondListener userAgreementSecondListener;

    public void setOnUserAgreementSecond(UserAgreementSecondListener userAgreementSecondListener) {
        this.userAgreementSecondListener = userAgreementSecondListener;
    }

    public interface UserAgreementSecondListener {
        /**
         * 确认同意协议
         */
        public void agree();


        /**
         * 不同意协议
         */
        public void notAgree();
    }


}
