/*
 * Shows the app's About screen with the current version label and a text row that reflects an
 * update check started from initData. The update callback stores the new version's name, download
 * URL, tips and forced flag in fields, then posts notifyInfoViews to the UI thread to relabel the
 * row and enable or disable it. Tapping the row opens showUpdateDialog only after a newer version
 * was reported, and the dialog's confirm button hands the stored URL to the browser download
 * helper. The dialog reference is shared state: a new dialog replaces any open one, and onPause
 * dismisses and clears it.
 */
package com.obvadex.renren.android.setting.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.AppConfig;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.common.activitys.BaseActivity;
import com.obvadex.renren.utils.AppConfigUtils;

public class AboutActivity extends BaseActivity{
    private TextView tv_about_update;
    private String updateInfo;
    private RenrenConceptDialog updateDlg;
    /**
     * Set only by the update callbacks; it gates both the row click and showUpdateDialog, so the
     * row does nothing until a callback reports an update.
     */
    private boolean isHasNewVersion = false;
    private String mNewVersionDownloadUrl;
    private String mNewVersionName;
    /**
     * 1 when the server marks the update as forced, 0 otherwise; it picks between the two dialog
     * variants.
     */
    private int mUpdateType;

    @Override
    public void initData(Bundle bundle) {

        findViewById(R.id.iv_about_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutActivity.this.finish();
            }
        });
        TextView tv_about_version = (TextView) findViewById(R.id.tv_about_version);
        // The "v" prefix turns a version name such as 3.2.1 into the label v3.2.1.
        tv_about_version.setText("v" + AppConfig.getVersionName());
        tv_about_update = (TextView) findViewById(R.id.tv_about_update);
        tv_about_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isHasNewVersion) {
                    showUpdateDialog();
                }
            }
        });

        // Called last so the row and its click listener already exist when a callback reaches
        // notifyInfoViews.
        getUpdateInfo();
    }

    /**
     * Touches views, so both callbacks post it through runOnUiThread. Disabling the row when there
     * is no update also keeps its click listener from firing.
     */
    private void notifyInfoViews(){
        if (isHasNewVersion) {
            tv_about_update.setText("有新版本 v" + mNewVersionName);
            tv_about_update.setTextColor(getResources().getColor(R.color.black) );
            tv_about_update.setEnabled(true);
        } else  {
            tv_about_update.setText("已是最新版本");
            tv_about_update.setTextColor(getResources().getColor(R.color.activity_content) );
            tv_about_update.setEnabled(false);
        }
    }
    /**
     * 展示下载提示框
     */
    private void showUpdateDialog() {
        // An update reported without a download URL shows no dialog, because the download button
        // would have nothing to open.
        if (isHasNewVersion && !TextUtils.isEmpty(mNewVersionDownloadUrl)) {

            // Dismissing the earlier dialog keeps repeated taps from stacking dialogs.
            if (updateDlg != null) {
                updateDlg.dismiss();
            }

            String title = getResources().getString(R.string.setting_dialog_message_update_message);
            String positiveText = getResources().getString(R.string.setting_dialog_button_text_update);
            String negativeText = getResources().getString(R.string.setting_dialog_button_text_update_negative);
            // Message priority: the server's tips first, then the version prompt string followed
            // by the version name, then the generic update message.
            if (!TextUtils.isEmpty(updateInfo)) {
                title = updateInfo;
            } else if (!TextUtils.isEmpty(mNewVersionName)) {
                title = getResources().getString(R.string.setting_dialog_message_update_version) + mNewVersionName;
            }
            // Forced update: only the download button, with the cancel button hidden and back or
            // outside taps ignored, so the user cannot close the dialog from here.
            if (mUpdateType == 1) {
                updateDlg = new RenrenConceptDialog.Builder(this)
                        .setTitle("版本更新")
                        .setMessage(title)
                        .setPositiveButton(positiveText, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Methods.startDownloadWithBrowser(mNewVersionDownloadUrl, AboutActivity.this);
                            }
                        })
                        .create();
                updateDlg.setCancleBtnVisibility(false);
                updateDlg.setCancelable(false);
                updateDlg.show();
            } else {
                updateDlg = new RenrenConceptDialog.Builder(this)
                        .setTitle("")
                        .setMessage(title)
                        .setPositiveButton(positiveText, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Methods.startDownloadWithBrowser(mNewVersionDownloadUrl, AboutActivity.this);
                            }
                        })
                        .setNegativeButton(negativeText, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .create();
                updateDlg.show();
            }
        }
    }

    private void getUpdateInfo() {
        ServiceProvider.getUpdateInfo(new AppConfigUtils.UpdateCallBack() {
            @Override
            public void onAppUpdate(int updateType, String newVersionName, String newVersionDownloadUrl, boolean isForceUpdate, String updateTips) {
                // The fields are written on the callback's thread and read on the UI thread
                // through the posted Runnable.
                isHasNewVersion = true;
                mNewVersionDownloadUrl = newVersionDownloadUrl;
                mNewVersionName = newVersionName;
                if (isForceUpdate) {
                    mUpdateType = 1;
                }else{
                    mUpdateType = 0;
                }
                updateInfo = updateTips;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyInfoViews();
                    }
                });
            }

            @Override
            public void onNoAppUpdate() {
                // onError below leaves the fields and the row text unchanged.
                isHasNewVersion = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyInfoViews();
                    }
                });
            }

            @Override
            public void onError() {
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        //当Activity不可见时销毁updateDlg。
        if (updateDlg != null) {
            updateDlg.dismiss();
            // Clearing the reference means a later tap builds a new dialog instead of reusing the
            // dismissed one.
            updateDlg = null;
        }
    }

    /**
     * Launcher that needs no extras; the screen gets all its data from the update check.
     */
    public static void show(Context context){
        Intent intent = new Intent(context,AboutActivity.class);
        context.startActivity(intent);
    }
    @Override
    public int getContentLayout() {
        return R.layout.act_about;
    }
}
