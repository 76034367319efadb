/*
 * Runs the "ask friends for help" step of password recovery. initData reads the token, account and
 * user id from the launch bundle, sets up the WeChat share configuration, and asks the presenter
 * for the friend-verification status. requestSuccess then fills three friend slots and draws a QR
 * code built from an encrypted assist id. Taps on stop, share and back are routed through a single
 * handler. Stopping opens a confirmation dialog that calls the presenter, and both back and
 * stopSuccess finish the tracked activities and open the login screen.
 */
package com.obvadex.renren.login.activitys;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.base.glide.ImageLoaderOptions;
import com.obvadex.base.managers.ObvaDexShareManager;
import com.obvadex.base.managers.ImageLoaderManager;
import com.obvadex.base.shareandlogin.IObvaDexAuthListenerListener;
import com.obvadex.base.shareandlogin.wx.managers.WxShareManager;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.base.utils.T;
import com.obvadex.renren.R;
import com.obvadex.renren.common.activitys.BaseActivity;
import com.obvadex.renren.common.utils.ActivityManagementUtils;
import com.obvadex.renren.common.views.PopCloseTermintion;
import com.obvadex.renren.login.beans.ErWeiMaBean;
import com.obvadex.renren.login.beans.ResetPwdShareBean;
import com.obvadex.renren.login.presenters.ITerminationProcessView;
import com.obvadex.renren.login.presenters.ResetPwdShareView;
import com.obvadex.renren.login.presenters.ResetPwdShrePresenter;
import com.obvadex.renren.qrcode.utils.AESUtils;
import com.obvadex.renren.qrcode.utils.CodeScanUtils;
import com.google.gson.Gson;
import com.google.zxing.WriterException;

import java.io.ByteArrayOutputStream;

import org.json.JSONObject;

/**
 * The presenter is created with this activity as its ResetPwdShareView, so requestSuccess and
 * stopSuccess are the callbacks it can invoke.
 */
public class ResetPwdShreActivity extends BaseActivity<ResetPwdShrePresenter> implements ResetPwdShareView {

    @BindView(R.id.tv_renrenwang_recall_top_title)
    TextView tvRenrenwangRecallTopTitle;
    @BindView(R.id.iv_renrenwang_code)
    ImageView ivRenrenwangCode;
    @BindView(R.id.iv_user_avatar1)
    ImageView ivUserAvatar1;
    @BindView(R.id.tv_user_name1)
    TextView tvUserName1;
    @BindView(R.id.tv_finished_condition1)
    TextView tvFinishedCondition1;
    @BindView(R.id.iv_user_avatar2)
    ImageView ivUserAvatar2;
    @BindView(R.id.tv_user_name2)
    TextView tvUserName2;
    @BindView(R.id.tv_finished_condition2)
    TextView tvFinishedCondition2;
    @BindView(R.id.iv_user_avatar3)
    ImageView ivUserAvatar3;
    @BindView(R.id.tv_user_name3)
    TextView tvUserName3;
    @BindView(R.id.tv_finished_condition3)
    TextView tvFinishedCondition3;
    @BindView(R.id.tv_renrenwang_send_phone)
    TextView tvRenrenwangSendPhone;
    /**
     * Holds the stop-confirmation dialog only while it is shown; the cancel path dismisses it and
     * then sets this back to null.
     */
    private Dialog dialog;
    /**
     * Read from the launch bundle and sent with both the status request and the stop request; it
     * stays null if no bundle was passed.
     */
    private String iuToken;
    /**
     * First set from the bundle, then overwritten by requestSuccess whenever the response carries
     * data, and required to be non-empty before sharing.
     */
    private String userId;
    private String account;

    /**
     * A null bundle returns at once, so no WeChat config is set and no request is made; the screen
     * keeps its layout defaults.
     */
    @Override
    public void initData(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        iuToken = bundle.getString("IuToken");
        account = bundle.getString("account");
        userId = bundle.getString("user_id");
        // The share configuration has to be in place before share can run.
        ObvaDexShareManager.getInstance().initWXConfig(this, "YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");
        tvRenrenwangRecallTopTitle.setText(account);
        // The reply arrives later through requestSuccess, which fills the friend slots and the QR
        // code.
        getPresenter().friendVerifyCount(iuToken);
    }

    @Override
    public void showRootLayoutStatus(int status) {

    }

    @Override
    public int getContentLayout() {
        return R.layout.renrenwang_activity_reset_pwd_share;
    }

    @OnClick({R.id.rl_renrenwang_stop_process, R.id.rl_renrenwang_share,R.id.rl_renrenwang_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_renrenwang_stop_process:
                // The dialog is stored in a field so the cancel callback can dismiss it. The
                // determine callback leaves it open and only sends the stop request with iuToken.
                dialog = PopCloseTermintion.showDialog(ResetPwdShreActivity.this, " 确定要终止好友协助吗？\n此前发出的邀请都会失效","确认终止", new ITerminationProcessView() {
                    @Override
                    public void cancel() {
                        dialog.dismiss();
                        dialog = null;
                    }

                    @Override
                    public void determine() {
                        getPresenter().stopfriendAssist(iuToken);
                    }
                });

                break;
            case R.id.rl_renrenwang_share:
                share();
                break;
            case R.id.rl_renrenwang_back:
                // Finishes every activity registered through addActivity before the login screen
                // is started, so the recovery flow is not left on the back stack.
                ActivityManagementUtils.instance().finishAllActivity();
                intent2Activity(LoginActivity.class);
                break;
        }
    }

    private void share() {
        // An empty or null user id shows an error toast and skips the share call.
        if (TextUtils.isEmpty(userId)){
            T.show("分享出错请稍后重试");
            return;
        }
        // The page path carries the user id: with userId "42" it becomes
        // "/pages/shareassist/shareassist?id=42". The result callbacks are empty, so success,
        // cancel and error produce no feedback here.
        WxShareManager.getInstance().shareWXMiniProgram(this, "http://baidu.com", 2,
                "YOUR_MINI_PROGRAM_ID",
                "/pages/shareassist/shareassist?id="+userId,
                "人人网回归计划", "人人网回归计划", R.drawable.icon_renrenwang_share_wx, new IObvaDexAuthListenerListener() {
                    @Override
                    public void onSuccess(JSONObject info) {

                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(String errorMsg) {

                    }
                });

    }

    @Override
    public void addActivity() {
        ActivityManagementUtils.instance().addActivity(this);
    }

    @Override
    protected ResetPwdShrePresenter createPresenter() {
        return new ResetPwdShrePresenter(this, this, initTag());
    }


    /**
     * Encodes the bitmap as PNG; the quality value 100 has no effect on a lossless format. It
     * returns the bytes and, when asked, recycles the bitmap.
     */
    public static byte[] bmpToByteArray(Bitmap bm, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling happens only after compress has read the pixels; recycling earlier would leave
        // nothing to encode.
        if (needRecycle) {
            bm.recycle();
        }

        byte[] result = output.toByteArray();
        // Closing a ByteArrayOutputStream frees no resources; any exception from it is only
        // printed.
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Appends the current time in milliseconds to the type, so "img" at 12345 ms gives "img12345",
     * and a null type gives "12345".
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    public void requestSuccess(ResetPwdShareBean resetPwdShareBean) {
        // With null data nothing changes, including userId.
        if (resetPwdShareBean.data != null) {
            // userId is updated before the size check, so a share can work even when the friend
            // list is rejected below.
            userId=resetPwdShareBean.data.userId;
            // Exactly three friends are required because the layout has three fixed slots; any
            // other count leaves all slots, the phone text and the QR code unchanged.
            if (!ListUtils.isEmpty(resetPwdShareBean.data.friends)&&resetPwdShareBean.data.friends.size()==3) {
                //1 表示已完成
                if (resetPwdShareBean.data.friends.get(0).passed==1) {
                    tvFinishedCondition1.setText("已完成");
                    tvFinishedCondition1.setTextColor(getResources().getColor(R.color.c_0160B7));
                }

                // A slot whose friend has not passed keeps whatever text and colour the layout
                // gave it.
                if (resetPwdShareBean.data.friends.get(1).passed==1) {
                    tvFinishedCondition2.setText("已完成");
                    tvFinishedCondition2.setTextColor(getResources().getColor(R.color.c_0160B7));
                }

                if (resetPwdShareBean.data.friends.get(2).passed==1) {
                    tvFinishedCondition3.setText("已完成");
                    tvFinishedCondition3.setTextColor(getResources().getColor(R.color.c_0160B7));
                }
                setAvatar(ivUserAvatar1, resetPwdShareBean.data.friends.get(0).headUrl);
                tvUserName1.setText(resetPwdShareBean.data.friends.get(0).nickName);

                setAvatar(ivUserAvatar2, resetPwdShareBean.data.friends.get(1).headUrl);
                tvUserName2.setText(resetPwdShareBean.data.friends.get(1).nickName);

                setAvatar(ivUserAvatar3, resetPwdShareBean.data.friends.get(2).headUrl);
                tvUserName3.setText(resetPwdShareBean.data.friends.get(2).nickName);

                // The mobile number is shown only in the branch with three friends.
                tvRenrenwangSendPhone.setText(resetPwdShareBean.data.mobile);
                try {
                    // The assist id is turned into a string, paired with "1", serialised to JSON
                    // by Gson, encrypted by AESUtils and given a fixed prefix before it is drawn
                    // as a QR code.
                    ErWeiMaBean erWeiMaBean=new ErWeiMaBean(resetPwdShareBean.data.assistId+"","1");
                    Gson gson=new Gson();
                    String s = gson.toJson(erWeiMaBean);
                    Bitmap qrCodeBitmap = CodeScanUtils.createCode(this, "meltavex.com:" + AESUtils.getInstance().encrypt(s));
                    ivRenrenwangCode.setImageBitmap(qrCodeBitmap);
                } catch (WriterException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Follows the same exit path as the back button: it clears the tracked activities and then
     * opens login.
     */
    @Override
    public void stopSuccess() {
        ActivityManagementUtils.instance().finishAllActivity();
        intent2Activity(LoginActivity.class);
    }

    /**
     * Both the placeholder and the error image use the default avatar, so a missing or failing
     * headUrl still shows a round default picture.
     */
    private void setAvatar(ImageView imageView, String headUrl) {
        ImageLoaderOptions options = new ImageLoaderOptions.Builder(imageView, headUrl)
                .placeholder(R.drawable.icon_renrenwang_recall_default_avatar)
                .error(R.drawable.icon_renrenwang_recall_default_avatar)
                .isCircle()
                .build();
        ImageLoaderManager.instance().showImage(this, options);
    }
}
