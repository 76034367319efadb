/*
 * A screen that leads into group creation. Its main button opens a createGroup web page in
 * CustomWebActivity, using one of two addresses chosen by IsRelase.isRelase, each with
 * LoginUtils.getSurroundings() as the query part. When a result for request 1001 reports
 * createStatus true, the screen passes that flag back to whoever started it through show() and
 * closes. Tapping the legislation text in a quick run of nine taps opens a dialog with the MD5
 * digests of a downloaded H5 zip and a text file.
 */
package com.obvadex.renren.android.group.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.config.IsRelase;
import com.obvadex.renren.utils.Md5;
import com.obvadex.renren.android.common.utils.StatusBarUtils;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.login.utils.LoginUtils;
import com.obvadex.renren.android.ui.emotion.common.DIYEmotionDownLoadManager;
import com.obvadex.renren.android.utils.BIUtils;
import com.obvadex.renren.android.newsRecommend.utils.SPUtils;
import com.obvadex.renren.android.view.CenterTipDialog;
import com.obvadex.renren.android.webview.CustomWebActivity;

import java.io.File;

public class CreateGroupPassActivity extends BaseActivity {
    @BindView(R.id.iv_common_back)
    ImageView ivCommonBack;
    /**
     * The request code that show() passes to startActivityForResult.
     */
    public static final int REQUEST_CODE = 12836;

    @Override
    public void initToobarData() {
        StatusBarUtils.instance().setStatusBarTransparent(this);
    }

    @Override
    public void initData(Bundle bundle) {
        ivCommonBack.setImageResource(R.drawable.back_white);

    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_create_group_pass;
    }

    @OnClick({R.id.iv_common_back, R.id.tv_create_pass_button})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_common_back:
                finish();
                break;
            case R.id.tv_create_pass_button:
                File file = new File(DIYEmotionDownLoadManager.DownLoadH5ZipPath + "rr_html5" + ".zip");
               String url;
                // Both addresses end in "?", so getSurroundings() supplies the whole query string.
                if (IsRelase.isRelase) {
                    url = "http://site.example/groupapp/group/index.html#/createGroup?" + LoginUtils.getSurroundings();
                } else {
                    url = "http://activity.site.example/group/index.html#/createGroup?" + LoginUtils.getSurroundings();
                }
                // The web page is opened on top, and this method does not finish the screen
                // underneath.
                CustomWebActivity.showRequest(this, url, false, true, false);
                break;
            default:
                break;
        }
    }

    /**
     * Launches for REQUEST_CODE so the caller's onActivityResult receives the createStatus this
     * screen sets. Each call also records the rr_app_group_formgroup event.
     */
    public static void show(Activity activity) {
        Intent intent = new Intent(activity, CreateGroupPassActivity.class);
        if (activity != null) {
            activity.startActivityForResult(intent, REQUEST_CODE);
        }
        BIUtils.onEvent("rr_app_group_formgroup");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 1001 that carry data are read. When createStatus is true,
        // the flag is forwarded with RESULT_OK and this screen closes. A false flag leaves the
        // screen open.
        if (requestCode == 1001&&data!=null){
            boolean creatuStatus = data.getExtras().getBoolean("createStatus");
            if (creatuStatus){
                // Reusing the launching intent means any extras it already had are returned along
                // with createStatus.
                Intent returnIntent=getIntent();
                returnIntent.putExtra("createStatus",true);
                setResult(Activity.RESULT_OK,returnIntent);
                finish();
            }
        }

    }

    /**
     * CLICK_TIME is the largest gap in milliseconds between taps that still counts as consecutive.
     * lastClickTime is static, so every instance shares it, while clickNumber belongs to each
     * instance.
     */
    private static final int CLICK_TIME = 500;
    private static long lastClickTime = 0;
    private int clickNumber = 0;

    // 快速连续点击多次后弹出本地H5包的MD5信息
    @OnClick(R.id.tv_create_pass_legislation)
    public void onViewClicked() {
        long clickTime = System.currentTimeMillis();
        // A tap within 500 ms of the previous one raises clickNumber; a slower tap resets it to 0.
        // Example: the first tap resets to 0, taps two to nine raise it to 8, and since 8 > 7 the
        // ninth tap opens the dialog. Each further quick tap opens another one.
        if ((clickTime - lastClickTime) < CLICK_TIME) {
            clickNumber++;
            if (clickNumber > 7) {
                // The zip path embeds the counter stored under down_xiaozu_zip_number, default 0.
                // A counter of 3 gives rr_xiaozu_html53/rr_xiaozu_html5.zip under
                // DownLoadH5ZipPath.
                int downXiaozuNumber = SPUtils.get("down_xiaozu_zip_number", 0);
                File file = new File(DIYEmotionDownLoadManager.DownLoadH5ZipPath + "rr_xiaozu_html5" + downXiaozuNumber + "/rr_xiaozu_html5" + ".zip");
                File fileText = new File(DIYEmotionDownLoadManager.DownLoadH5ZipPath + "rr_xiaozu_md5" + ".txt");
                String textMD5 = "";
                String zipMD5 = "";
                // A missing file leaves its digest empty. An IOException prints the stack trace,
                // and the dialog still shows any digest already computed.
                try {
                if (fileText.exists()) {
                    textMD5 = Md5.getFileMD5String(fileText);
                }
                if (file.exists()) {
                    zipMD5 = Md5.getFileMD5String(file);
                }
                } catch (java.io.IOException e) {
                    e.printStackTrace();
                }
                // A single-button dialog with the text digest on the first line and the zip digest
                // on the second.
                CenterTipDialog centerTipDialog = new CenterTipDialog(this);
                centerTipDialog.setTip("文本MD5：" + textMD5 + "\nZIPMD5：" + zipMD5);
                centerTipDialog.setShowCancel(false);
                centerTipDialog.setSubmitText("关闭");
                centerTipDialog.show();
            }
        } else {
            clickNumber = 0;
        }
        // Updated on every tap, counted or not, so each gap is measured from the tap just before
        // it.
        lastClickTime = clickTime;
    }
}
