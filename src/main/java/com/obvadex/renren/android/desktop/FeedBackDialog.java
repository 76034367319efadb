/*
 * A dialog anchored to the top of the screen offers two buttons: one dismisses it, and the other
 * opens a feedback web page in CustomWebActivity over the current top activity, then dismisses it.
 * The page address depends on two checks: debug builds pointed at the test API host get an
 * alternate page, and logged-in users get a hasLogin=1 parameter.
 */
package com.obvadex.renren.android.desktop;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.obvadex.renren.android.BuildConfig;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.setting.utils.SettingManager;
import com.obvadex.renren.android.webview.CustomWebActivity;

public class FeedBackDialog extends Dialog {

    public FeedBackDialog(Context context) {
        super(context, R.style.RenrenConceptDialog);
        View view = View.inflate(context, R.layout.dialog_feed_back, null);
        setContentView(view);
        Window window = getWindow();
        // Top gravity with match_parent width and wrap_content height makes a full-width strip at
        // the top; the zero dimAmount leaves the screen behind undimmed.
        window.setGravity(Gravity.TOP);
        window.setWindowAnimations(R.style.enter_exit_animate);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT; // 宽度
        wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        wlp.dimAmount = 0f; //取消
        window.setAttributes(wlp);

        view.findViewById(R.id.tv_cancel_commit_feed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        view.findViewById(R.id.tv_start_activity_feed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 获取 url地址
                String prodUrl = "https://www.app.example/portal/recall/#/feedBack";
                String mcsUrl = ServiceProvider.getM_test_apiUrl();
                // Switches only when all three hold: a debug build, a non-empty test API URL, and
                // that URL containing the test host. Release builds always use the default page.
                if (BuildConfig.DEBUG && !TextUtils.isEmpty(mcsUrl) && mcsUrl.contains("test.app.example")) {
                    prodUrl = "http://activity.app.example/portal/recall/#/feedBack";
                }

                // The base address ends in "#/feedBack", so the appended "?hasLogin=1" falls
                // inside the fragment and is read by the page itself, not sent in the request.
                if (SettingManager.getInstance().isLogin()) {
                    prodUrl = prodUrl + "?hasLogin=1";
                }
                // 启动 webview
                CustomWebActivity.show(RenrenApplication.getTopActivity(),
                        prodUrl, true, true, true, false, false);
                // Dismisses after starting the activity, so the dialog does not stay behind the
                // web page.
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        if (!isShowing()) {
            show();
        }
    }
}
