package com.obvadex.b;

import android.app.Activity;
import android.os.Bundle;

/**
 * 广告落地页的宿主 Activity：界面与逻辑由插件（"obvaDexWebContent" 事件 → ObvaDexWebView）提供。
 * Intent 附带 "obvaDexUrl" 与 "obvadex_ad_form"。
 */
public class ObvaDexWebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ObvaDexDispatcher.dispatcher("obvaDexWebContent", new Object[]{this});
    }

    @Override
    public void onBackPressed() {
        ObvaDexDispatcher.dispatcher("obvadexWebViewBack", new Object[]{this});
        super.onBackPressed();
    }
}
