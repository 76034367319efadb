/*
 * Screen with a back control that closes it and a rescan control that opens ScanQrCodeActivity in
 * its place.
 */
package com.obvadex.renren.qrcode.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obvadex.renren.R;
import com.obvadex.renren.common.activitys.BaseActivity;
import com.obvadex.renren.common.utils.ActivityManagementUtils;

public class ScanQrCodeResultActivity extends BaseActivity {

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
                // The scanner is started before finish, which replaces this screen, so going back
                // from the scanner does not return here.
                startActivity(new Intent(ScanQrCodeResultActivity.this,ScanQrCodeActivity.class));
                finish();
            }
        });
    }

    @Override
    public int getContentLayout() {
        return R.layout.act_scan_qrcode_result;
    }

    @Override
    public void addActivity() {
        // Registers this activity with the shared ActivityManagementUtils instance.
        ActivityManagementUtils.instance().addActivity(this);
    }
}
