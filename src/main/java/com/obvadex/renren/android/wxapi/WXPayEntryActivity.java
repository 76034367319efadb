/*
 * Receives WeChat payment results: it hides the title bar, loads the result layout, passes its
 * launch intent to PayService.payResultNotify and finishes within onCreate.
 */
package com.obvadex.renren.android.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.service.pay.PayService;

public class WXPayEntryActivity extends Activity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.reward_wechat_pay_result);

        PayService.payResultNotify(getIntent());
        finish();
    }


}
