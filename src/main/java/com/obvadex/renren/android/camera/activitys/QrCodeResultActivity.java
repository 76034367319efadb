/*
 * A static starter opens this screen. getContentLayout gives BaseActivity its layout, and initData
 * wires the back icon and the rescan text.
 */
package com.obvadex.renren.android.camera.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;

/**
 * Shown when a scanned code is not one of the app's: back closes it, rescan opens the scanner
 * again (and closes this screen).
 */
public class QrCodeResultActivity extends BaseActivity {

    public static void showQrCodeResultActivity(Activity activity) {
        activity.startActivity(new Intent(activity, QrCodeResultActivity.class));
    }

    @Override
    public int getContentLayout() {
        return R.layout.act_scan_qrcode_result;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        findViewById(R.id.iv_qrresult_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_qrresult_rescan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scanner is started before this screen finishes, so the scanner takes its
                // place on top of the back stack.
                QrCodeActivity.startQrCodeActivity(QrCodeResultActivity.this);
                finish();
            }
        });
    }
}
