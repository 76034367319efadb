/*
 * Shows the result of verifying a scanned card code. show() packs the code and its id into an
 * Intent, and initData() reads those keys back. When a code is present, initData() sends one
 * verifyQrCode request whose callback writes the server message or a failure text into
 * tvResultMsg. The back icon leaves the screen, and the rescan button reopens the scanner and
 * closes this one.
 */
package com.obvadex.renren.android.camera.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvadex.base.net.ResponseListener;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.profile.personal.bean.CardPackageCodeBean;
import com.obvadex.renren.android.service.ServiceProvider;

/**
 * 核销卡券
 */
public class VerifiCationCodeActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_result_msg)
    TextView tvResultMsg;
    @BindView(R.id.tv_qrresult_rescan)
    TextView tvQrresultRescan;

    @Override
    public void initData(Bundle arguments) {
        String inviteCode = arguments.getString("card");
        // An empty or null "card" value shows the scan-failed text and sends no request.
        if (TextUtils.isEmpty(inviteCode)) {
            tvResultMsg.setText("扫描失败");
        } else {
            // Bundle.getLong yields 0 when the "codeId" key is absent.
            long codeId = arguments.getLong("codeId");
            ServiceProvider.verifyQrCode(initTag(), inviteCode, codeId, new ResponseListener<CardPackageCodeBean>() {
                @Override
                public void onSuccess(String tag, CardPackageCodeBean response) {
                    tvResultMsg.setText(response.msg);
                }

                @Override
                public void onFailure(int errorCode, String netReason, String originalData) {
                    // Falls back to a fixed failure text when the network reason is null or empty.
                    tvResultMsg.setText(TextUtils.isEmpty(netReason) ? "核销失败" : netReason);
                }
            });
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_qr_code_verification_code;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.iv_back, R.id.tv_qrresult_rescan})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_qrresult_rescan:
                // Calling finish() after starting the scanner keeps this result screen out of the
                // back stack, so backing out of the new scan does not return here.
                QrCodeActivity.startQrCodeActivity(this);
                finish();
                break;
        }
    }

    /**
     * 核销二维码
     */
    public static void show(Context context, String inviteCode, long codeId) {
        Intent intent = new Intent(context, VerifiCationCodeActivity.class);
        intent.putExtra("card", inviteCode);
        intent.putExtra("codeId", codeId);
        context.startActivity(intent);
    }
}
