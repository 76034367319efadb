/*
 * Shows a dialog that sizes itself to three quarters of the screen height. It lists three device
 * permissions in a non-scrolling list inside a scroll view. It also renders two blocks of
 * agreement text in which fixed character ranges are clickable links. All setup happens in
 * initData, which relies on the bound view fields already being set; each link checks connectivity
 * and then opens a web page from the dialog's context. The two buttons record the user's choice
 * through SPUtil under "PrivacyAgreement" and close the dialog, and agreeing can also open the
 * login validation screen.
 */
package com.obvadex.renren.android.guide.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.obvadex.base.utils.NetWorkUtils;
import com.obvadex.base.utils.SPUtil;
import com.obvadex.base.utils.T;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.guide.adapters.UserAgreementPermissionDialogAdapter;
import com.obvadex.renren.android.guide.beans.UserAgreementBean;
import com.obvadex.renren.android.lib.base.views.BaseDialog;
import com.obvadex.renren.android.lib.im.utils.TextViewClickableSpan;
import com.obvadex.renren.android.login.activitys.ChooseLoginValidationActivity;
import com.obvadex.renren.android.login.utils.LoginUtils;
import com.obvadex.renren.android.setting.utils.SettingManager;
import com.obvadex.renren.android.webview.CustomWebActivity;

import java.util.ArrayList;

public class UserAgreementDialog extends BaseDialog implements View.OnClickListener {

    @BindView(R.id.tv_activity_user_agreement_content_top)
    TextView tvActivityUserAgreementContentTop;
    @BindView(R.id.rlv_activity_user_agreement_list)
    RecyclerView rlvActivityUserAgreementList;
    @BindView(R.id.tv_activity_user_agreement_content_bottom)
    TextView tvActivityUserAgreementContentBottom;
    @BindView(R.id.btn_activity_user_agreement_agree)
    Button btnActivityUserAgreementAgree;
    @BindView(R.id.btn_activity_user_agreement_not_agree)
    Button btnActivityUserAgreementNotAgree;
    @BindView(R.id.sv)
    ScrollView sv;

    UserAgreementPermissionDialogAdapter userAgreementPermissionDialogAdapter;
    /**
     * Filled by initData from the three parallel arrays below, which are read by the same index,
     * so all three must keep the same length and order.
     */
    ArrayList<UserAgreementBean> list;
    int[] imageIdList;
    String[] titleList;
    String[] contentList;

    /**
     * Stored by setOnUserAgreementDialog.
     */
    public OnUserAgreementDialogListener onUserAgreementDialogListener;

    public UserAgreementDialog(Context context) {
        super(context);
    }

    @Override
    public int getContentLayout() {
        return R.layout.dialog_user_agreement;
    }

    @Override
    protected void initView(View rootView) {

    }

    @Override
    protected void initData() {
        // Sized before the content is filled; setDialogHeight casts context to Activity, so the
        // dialog must be built with an Activity context.
        setDialogHeight();
        list = new ArrayList<>();
        imageIdList = new int[]{R.drawable.user_agreement_one, R.drawable.user_agreement_two, R.drawable.user_agreement_four};
        titleList = new String[]{"相机", "相册", "麦克风"};
        contentList = new String[]{"经授权，我们会在您使用拍照，拍视频、扫码等对应服务时使用您的相机功能。", "经授权，我们会在您使用照片及视频上传、保存等服务时使用您的相册功能。", "经授权，我们会访问您的麦克风，用于拍摄视频时录制视频声音。"};

        // Vertical scrolling is turned off so the permission rows lay out at full height and move
        // with the surrounding ScrollView instead of scrolling inside the list.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rlvActivityUserAgreementList.setLayoutManager(linearLayoutManager);
        userAgreementPermissionDialogAdapter = new UserAgreementPermissionDialogAdapter(context);
        rlvActivityUserAgreementList.setAdapter(userAgreementPermissionDialogAdapter);

        // The loop length comes from imageIdList, so a shorter title or content array would throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < imageIdList.length; i++) {
            UserAgreementBean userAgreementBean = new UserAgreementBean();
            userAgreementBean.imageId = imageIdList[i];
            userAgreementBean.title = titleList[i];
            userAgreementBean.content = contentList[i];
            list.add(userAgreementBean);
        }
        userAgreementPermissionDialogAdapter.setData(list);


        // Span start and end values below are character offsets into this exact text, end
        // exclusive. For example, the greeting line with its newline takes 15 characters and the
        // next phrase 11, so 26 to 34 covers the eight characters of the first bracketed title.
        // Any change to the wording means recounting every offset.
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append("亲爱的用户，感谢您使用人人！\n" +
                "我们依据相关法律制定了《人人用户协议》和《人人隐私协议》，请您在点击同意之前仔细阅读并充分理解相关条款，其中的重点条款已为您标注。为方便您了解自己的权利，我们提供了《隐私协议摘要》向您简要介绍我们的个人信息使用情况。注销请查阅《人人账号注销指南》。\n" +
                "为了向您提供更好的服务，我们需要获取以下权限和信息，系统将以弹窗提示征求您的授权。");

        // Each link checks for a connection first and, if there is none, shows a toast and stops
        // instead of opening a page that cannot load.
        spannableString.setSpan(new TextViewClickableSpan(ContextCompat.getColor(context, R.color.c_FF4789F2), v -> {
            if (!NetWorkUtils.instance().isHaveConnected(context)) {
                T.show("无法连接到服务器，请检查网络");
                return;
            }
            CustomWebActivity.show((Activity) context, "https://agreement.example/protocol.html", true, true, true, false, false);
        }), 26, 34, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new TextViewClickableSpan(ContextCompat.getColor(context, R.color.c_FF4789F2), v -> {
            if (!NetWorkUtils.instance().isHaveConnected(context)) {
                T.show("无法连接到服务器，请检查网络");
                return;
            }
            // Unlike the other links, this one opens its page through showRequest with a shorter
            // flag list.
            CustomWebActivity.showRequest((Activity) context, "https://agreement.example/privagreement.html", true, false, false);
        }), 35, 43, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new TextViewClickableSpan(ContextCompat.getColor(context, R.color.c_FF4789F2), v -> {
            if (!NetWorkUtils.instance().isHaveConnected(context)) {
                T.show("无法连接到服务器，请检查网络");
                return;
            }
            CustomWebActivity.show((Activity) context, "https://agreement.example/privacyAbstract.html", true, true, true, false, false);
        }), 97, 105, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new TextViewClickableSpan(ContextCompat.getColor(context, R.color.c_FF4789F2), v -> {
            if (!NetWorkUtils.instance().isHaveConnected(context)) {
                T.show("无法连接到服务器，请检查网络");
                return;
            }
            CustomWebActivity.show((Activity) context, "https://agreement.example/cance.html", true, true, true, false, false);
        }), 128, 138, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod is what lets the clickable spans receive taps; without it they would
        // not respond.
        tvActivityUserAgreementContentTop.setMovementMethod(LinkMovementMethod.getInstance());
        tvActivityUserAgreementContentTop.setText(spannableString);

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append("我们将通过《隐私协议》向您说明：\n" +
                "1、为了您可以更好地使用我们提供的新鲜事、相册等服务，我们会根据您的授权内容，收集和使用对应的必要信息（例如您的联系电话、教育经历、工作经历等）。\n" +
                "2、您可以对上述信息进行访问、更正、删除以及注销账号，我们也将提供专门的个人信息保护联系方式。\n" +
                "3、未经您的授权同意，我们不会将您的个人信息共享给第三方或用于您未授权的其他用途。");

        // Offsets 5 to 11 cover the six-character bracketed title that follows the five-character
        // opening phrase.
        spannableStringBuilder.setSpan(new TextViewClickableSpan(ContextCompat.getColor(context, R.color.c_FF4789F2), v -> {
            if (!NetWorkUtils.instance().isHaveConnected(context)) {
                T.show("无法连接到服务器，请检查网络");
                return;
            }
            CustomWebActivity.show((Activity) context, "https://agreement.example/privagreement.html", true, true, true, false, false);
        }), 5, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvActivityUserAgreementContentBottom.setMovementMethod(LinkMovementMethod.getInstance());
        tvActivityUserAgreementContentBottom.setText(spannableStringBuilder);

        btnActivityUserAgreementAgree.setOnClickListener(this);
        btnActivityUserAgreementNotAgree.setOnClickListener(this);

        // Posted so the scroll runs after the pending layout pass, when the ScrollView knows its
        // content height; it returns the view to the top of the text.
        sv.post(new Runnable() {
            @Override
            public void run() {
                sv.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_activity_user_agreement_agree:
                // Agreeing dismisses and then stores 1. The login validation screen opens only if
                // no user is logged in and LoginUtils reports login type 1.
                dismiss();
                SPUtil.putInt("PrivacyAgreement", 1);
                if (!SettingManager.getInstance().isLogin() && LoginUtils.getLoginType() == 1) {
                    ((Activity) context).startActivity(new Intent(context, ChooseLoginValidationActivity.class));
                }
                break;
            case R.id.btn_activity_user_agreement_not_agree:
                // Declining stores 2 and just closes the dialog, with no follow-up screen.
                SPUtil.putInt("PrivacyAgreement", 2);
                dismiss();
                break;
            default:
                break;
        }
    }

    public void setOnUserAgreementDialog(OnUserAgreementDialogListener onUserAgreementDialogListener) {
        this.onUserAgreementDialogListener = onUserAgreementDialogListener;
    }

    /**
     * Uses 75% of the default display height, truncated to int; a 1920-pixel display gives a
     * 1440-pixel window. Requires an Activity context and an existing window.
     */
    private void setDialogHeight() {
        WindowManager manager = ((Activity) context).getWindowManager();
        Display display = manager.getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = (int) (display.getHeight() * 0.75); // 设置window的高度为手机屏幕高度的75%
        getWindow().setAttributes(params);
    }

    /**
     * Supplied through setOnUserAgreementDialog and kept in the public field.
     */
    public interface OnUserAgreementDialogListener {
        void onAgreeAgreement();

        void onNotAgreeAgreement();

        void goOnUserProtocol();

        void goOnUSerTongbu();

        void goOnUserZhaiYao();

        void goOnUserSecret();
    }
}
