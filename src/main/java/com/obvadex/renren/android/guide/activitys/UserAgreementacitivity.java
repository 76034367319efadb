/*
 * Shows an agreement screen in which a list of three permission entries sits between two blocks of
 * text whose marked ranges open web pages. initData fills the list, builds both texts, wires the
 * two buttons and scrolls to the top, using the views named in the @BindView fields, so those must
 * be bound before it runs. getContentLayout supplies the layout those ids come from. Both buttons
 * end the screen, store 1 (agree) or 2 (not agree) under the "PrivacyAgreement" key through
 * SPUtil, and then call LoginUtils.loginVisitor.
 */
package com.obvadex.renren.android.guide.activitys;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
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
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.lib.im.utils.TextViewClickableSpan;
import com.obvadex.renren.android.login.utils.LoginUtils;
import com.obvadex.renren.android.webview.CustomWebActivity;

import java.util.ArrayList;

public class UserAgreementacitivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.tv_activity_user_agreement_content_top)
    TextView tvActivityUserAgreementContentTop;
    @BindView(R.id.rlv_activity_user_agreement_list)
    RecyclerView rlvActivityUserAgreementList;
    @BindView(R.id.tv_activity_user_agreement_content_bottom)
    TextView tvActivityUserAgreementContentBottom;
    @BindView(R.id.sv)
    ScrollView sv;
    @BindView(R.id.btn_activity_user_agreement_agree)
    Button btnActivityUserAgreementAgree;
    @BindView(R.id.btn_activity_user_agreement_not_agree)
    Button btnActivityUserAgreementNotAgree;
    UserAgreementPermissionDialogAdapter userAgreementPermissionDialogAdapter;
    /**
     * Filled in initData with one bean per permission and then handed to the adapter.
     */
    ArrayList<UserAgreementBean> list = new ArrayList<>();
    /**
     * The three arrays are read together by index, so entry i of each describes the same
     * permission; the loop runs to imageIdList.length, so the other two must be at least that long
     * or indexing throws.
     */
    int[] imageIdList = {R.drawable.user_agreement_one, R.drawable.user_agreement_two, R.drawable.user_agreement_four};
    String[] titleList = {"相机", "相册", "麦克风"};
    String[] contentList = {"经授权，我们会在您使用拍照，拍视频、扫码等对应服务时使用您的相机功能。", "经授权，我们会在您使用照片及视频上传、保存等服务时使用您的相册功能。", "经授权，我们会访问您的麦克风，用于拍摄视频时录制视频声音。"};

    @Override
    public void initData(Bundle savedInstanceState) {
        // Vertical scrolling is turned off so the list never scrolls by itself inside the page;
        // the outer ScrollView scrolls the page.
        rlvActivityUserAgreementList.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        userAgreementPermissionDialogAdapter = new UserAgreementPermissionDialogAdapter(this);
        rlvActivityUserAgreementList.setAdapter(userAgreementPermissionDialogAdapter);
        // For i = 0, the first drawable, the first title and the first content string go into one
        // bean; three passes give three rows.
        for (int i = 0; i < imageIdList.length; i++) {
            UserAgreementBean userAgreementBean = new UserAgreementBean();
            userAgreementBean.imageId = imageIdList[i];
            userAgreementBean.title = titleList[i];
            userAgreementBean.content = contentList[i];
            list.add(userAgreementBean);
        }
        // The adapter gets the list only after every bean has been added.
        userAgreementPermissionDialogAdapter.setData(list);

        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        // The span ranges below are fixed character offsets into this exact text; for example
        // 26–34 covers the first bracketed title, because the greeting and its newline take 15
        // characters and the bracket opens at offset 26. Any wording change before a link moves
        // the text, so the offsets must be recounted.
        spannableString.append("亲爱的用户，感谢您使用人人！\n" +
                "我们依据相关法律制定了《人人用户协议》和《人人隐私协议》，请您在点击同意之前仔细阅读并充分理解相关条款，其中的重点条款已为您标注。为方便您了解自己的权利，我们提供了《隐私协议摘要》向您简要介绍我们的个人信息使用情况。注销请查阅《人人账号注销指南》。\n" +
                "为了向您提供更好的服务，我们需要获取以下权限和信息，系统将以弹窗提示征求您的授权。");
//人人用户协议
        spannableString.setSpan(new TextViewClickableSpan(ContextCompat.getColor(this, R.color.c_FF4789F2), v -> {
                    // Every link checks the connection first; with none it shows a toast and
                    // returns without opening the page.
                    if (!NetWorkUtils.instance().isHaveConnected(this)) {
                        T.show("无法连接到服务器，请检查网络");
                        return;
                    }
                    CustomWebActivity.show(this,
                            "https://app.example/protocol.html"
                            , true, true, true, false, false);
                }
        ), 26, 34, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
//人人隐私协议
        spannableString.setSpan(new TextViewClickableSpan(ContextCompat.getColor(this, R.color.c_FF4789F2), v -> {
                    if (!NetWorkUtils.instance().isHaveConnected(this)) {
                        T.show("无法连接到服务器，请检查网络");
                        return;
                    }
                    // This link opens its page through showRequest with three flags, while the
                    // bottom block's link to the same page uses show with five.
                    CustomWebActivity.showRequest(this,
                            "https://app.example/privagreement.html"
                            , true, false, false);
                }
        ), 35, 43, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
//隐私协议摘要
        spannableString.setSpan(new TextViewClickableSpan(ContextCompat.getColor(this, R.color.c_FF4789F2), v -> {
                    if (!NetWorkUtils.instance().isHaveConnected(this)) {
                        T.show("无法连接到服务器，请检查网络");
                        return;
                    }
                    CustomWebActivity.show(this,
                            "https://app.example/privacyAbstract.html"
                            , true, true, true, false, false);
                }
        ), 97, 105, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
//人人账号注销指南
        spannableString.setSpan(new TextViewClickableSpan(ContextCompat.getColor(this, R.color.c_FF4789F2), v -> {
                    if (!NetWorkUtils.instance().isHaveConnected(this)) {
                        T.show("无法连接到服务器，请检查网络");
                        return;
                    }
                    CustomWebActivity.show(this,
                            "https://app.example/cance.html"
                            , true, true, true, false, false);
                }
        ), 128, 138, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod passes taps on the text to the spans; without it the ranges are only
        // coloured and cannot be tapped.
        tvActivityUserAgreementContentTop.setMovementMethod(LinkMovementMethod.getInstance());
        tvActivityUserAgreementContentTop.setText(spannableString);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append("我们将通过《隐私协议》向您说明：\n" +
                "1、为了您可以更好地使用我们提供的新鲜事、相册等服务，我们会根据您的授权内容，收集和使用对应的必要信息（例如您的联系电话、教育经历、工作经历等）。\n" +
                "2、您可以对上述信息进行访问、更正、删除以及注销账号，我们也将提供专门的个人信息保护联系方式。\n" +
                "3、未经您的授权同意，我们不会将您的个人信息共享给第三方或用于您未授权的其他用途。");
        // Offsets 5–11 cover the bracketed title in the first line, the five characters before it
        // being offsets 0–4.
        spannableStringBuilder.setSpan(new TextViewClickableSpan(ContextCompat.getColor(this, R.color.c_FF4789F2), v -> {
                    if (!NetWorkUtils.instance().isHaveConnected(this)) {
                        T.show("无法连接到服务器，请检查网络");
                        return;
                    }
                    CustomWebActivity.show(this,
                            "https://app.example/privagreement.html"
                            , true, true, true, false, false);
                }
        ), 5, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvActivityUserAgreementContentBottom.setMovementMethod(LinkMovementMethod.getInstance());
        tvActivityUserAgreementContentBottom.setText(spannableStringBuilder);
        // Both buttons share the one onClick, which tells them apart by view id.
        btnActivityUserAgreementAgree.setOnClickListener(this);
        btnActivityUserAgreementNotAgree.setOnClickListener(this);
        // Posting waits until after layout, so the scroll to the top uses the final heights of the
        // text and the list.
        sv.post(() -> {
            sv.fullScroll(View.FOCUS_UP);
        });
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_user_agreement;
    }

    @Override
    public void onClick(View v) {
        // finish() only asks for the screen to close, so the store and the login call after it
        // still run; the two cases differ only in the stored value.
        switch (v.getId()) {
            case R.id.btn_activity_user_agreement_agree:
                finish();
                SPUtil.putInt("PrivacyAgreement", 1);
                LoginUtils.loginVisitor(this);
                break;
            case R.id.btn_activity_user_agreement_not_agree:
                finish();
                SPUtil.putInt("PrivacyAgreement", 2);
                LoginUtils.loginVisitor(this);
                break;
        }
    }

}
