/*
 * Shows the app's version page: the current version name, an underlined terms link, and a row that
 * reports whether an update exists. Once the enter animation ends, it reveals that row, shows a
 * progress bar and requests update info from ServiceProvider. Only the onAppUpdate callback stores
 * state (download URL, version name, force flag, server dialog text) and refreshes the row. The
 * other two callbacks just dismiss the progress bar. Tapping the row opens an update dialog only
 * after that state is stored. A forced update gets a dialog that cannot be cancelled and has only
 * a download button.
 */
package com.obvadex.renren.android.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.AppConfig;
import com.obvadex.renren.android.newfeatures.NewFeatureActivity;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.utils.AppConfigUtils;

/**
 * 版本信息
 */

public class VersionInfoFragment extends BaseFragment implements View.OnClickListener {

    private TextView mVersionNameBlewLogo; // logo下面的版本名称
    private TextView mVersionNameTextView; // 页面主体的版本名称
    private TextView mNewVersionCheckTextView;
    private View mNewVersionCheckView;
    private ImageView mNewVersionHasNewIcon;
    private String mNewVersionDownloadUrl, mNewVersionName;
    /**
     * Stays false until onAppUpdate runs. It decides both the row's text and whether
     * showUpdateDialog does anything.
     */
    private boolean isHasNewVersion = false;
    /**
     * Set only by onAppUpdate and read only by showUpdateDialog to choose between the two dialog
     * forms.
     */
    private int mUpdateType;
    private BaseActivity mActivity;
    private RenrenConceptDialog mDialog;
    private TextView mRenrenServiceTextView;
    private String mDialogInfo;
    private boolean use360 = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cached here so the update callback and the dialogs can reach resources through it.
        mActivity = getActivity();
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.vc_0_0_1_setting_version_info_layout, container, false);
        initViewAndEvent(viewGroup);
        // The progress bar is set up on the inflated root after the views are bound, and getData
        // checks isInitProgressBar before showing it.
        initProgressBar(viewGroup);
        return viewGroup;
    }

    private void initViewAndEvent(ViewGroup viewGroup) {
        mVersionNameBlewLogo = (TextView) viewGroup.findViewById(R.id.setting_version_info_v);
        mVersionNameBlewLogo.setText("V" + AppConfig.getVersionName());
        mVersionNameTextView = (TextView) viewGroup.findViewById(R.id.setting_version_info_name_view);
        mNewVersionCheckView = viewGroup.findViewById(R.id.version_info_check_view);
        mNewVersionCheckTextView = (TextView) viewGroup.findViewById(R.id.version_info_check_text_view);
        mNewVersionHasNewIcon = (ImageView) viewGroup.findViewById(R.id.version_info_has_new_icon);
        mRenrenServiceTextView = (TextView) viewGroup.findViewById(R.id.version_info_renren_service_text_view);
        // Html.fromHtml is used only to underline the terms text so it reads as a link.
        mRenrenServiceTextView.setText(Html.fromHtml("<u>人人网服务条款</u>"));
        mNewVersionCheckView.setOnClickListener(this);
        mRenrenServiceTextView.setOnClickListener(this);
    }

    @Override
    public void onEnterAnimationEnd(Animation animation) {
        super.onEnterAnimationEnd(animation);
        // Fetching waits until the enter animation has finished, not just until the view is
        // created.
        getData();
    }

    private void getData() {
        if (isInitProgressBar()) {
            showProgressBar();
        }
        // The visibility change is posted through runOnUiThread so the row is shown on the UI
        // thread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mNewVersionCheckView.setVisibility(View.VISIBLE);
            }
        });
        getUpdateInfo();
    }

    private void notifyInfoViews() {
        if (isHasNewVersion) {
            // The new-version branch shows "V" plus the server's version name in black and reveals
            // the new-version icon. The other branch shows "already latest" in the content colour
            // and hides the icon without giving up its space.
            mNewVersionCheckTextView.setText("有新版本 V" + mNewVersionName);
            mNewVersionCheckTextView.setTextColor(mActivity.getResources().getColor(R.color.black));
            mNewVersionHasNewIcon.setVisibility(View.VISIBLE);
        } else {
            mNewVersionCheckTextView.setText("已是最新版本");
            mNewVersionCheckTextView.setTextColor(mActivity.getResources().getColor(R.color.activity_content));
            mNewVersionHasNewIcon.setVisibility(View.INVISIBLE);
        }
    }


    private void getUpdateInfo() {
        ServiceProvider.getUpdateInfo(new AppConfigUtils.UpdateCallBack() {

            @Override
            public void onAppUpdate(int versionCode, String versionName, String downloadUrl, boolean isForce, String dialogInfo) {
                // The download URL, version name, force flag and dialog text are all stored before
                // notifyInfoViews, because both it and showUpdateDialog read these fields.
                isHasNewVersion = true;
                mNewVersionDownloadUrl = downloadUrl;
                mNewVersionName = versionName;
                // 1: 强制更新, 0: 普通更新
                if (isForce) {
                    mUpdateType = 1;
                } else {
                    mUpdateType = 0;
                }
                mDialogInfo = dialogInfo;
                notifyInfoViews();
                dismissProgressBar();
            }

            @Override
            public void onNoAppUpdate() {
                // No fields or labels change here or in onError; the progress bar is simply
                // dismissed.
                dismissProgressBar();
            }

            @Override
            public void onError() {
                dismissProgressBar();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.version_info_check_view:
                showUpdateDialog();
                break;
            // The terms link only shows a toast with the terms title.
            case R.id.version_info_renren_service_text_view:
                Methods.showToast("人人网服务条款", false);
                break;
            default:
                break;
        }
    }

    private void showUpdateDialog() {
        // A dialog is shown only when an update is known and a download URL exists; otherwise the
        // tap does nothing.
        if (isHasNewVersion && !TextUtils.isEmpty(mNewVersionDownloadUrl)) {
            // Any earlier dialog is dismissed first, so repeated taps do not stack dialogs.
            if (mDialog != null) {
                mDialog.dismiss();
            }
            String message = mActivity.getResources().getString(R.string.setting_dialog_message_update_message);
            String positiveString = mActivity.getResources().getString(R.string.setting_dialog_button_text_update);
            String negativeString = mActivity.getResources().getString(R.string.setting_dialog_button_text_update_negative);
            // The message comes from the server's dialog text if present. Otherwise it is the
            // update-version resource text followed by the version name, and only if both are
            // empty is the default message resource kept. For example, empty dialog text and a
            // version name of X give the resource text followed by X.
            if (!TextUtils.isEmpty(mDialogInfo)) {
                message = mDialogInfo;
            } else if (!TextUtils.isEmpty(mNewVersionName)) {
                message = mActivity.getResources().getString(R.string.setting_dialog_message_update_version) + mNewVersionName;
            }
            if (mUpdateType == 1) {
                // Forced update: the dialog has only a download button, the cancel button is
                // hidden and setCancelable(false) blocks back-key dismissal. The positive button
                // opens the download URL in a browser.
                mDialog = new RenrenConceptDialog.Builder(mActivity).setTitle("版本更新").setMessage(message).setPositiveButton(positiveString, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Methods.startDownloadWithBrowser(mNewVersionDownloadUrl, mActivity);
                    }
                }).create();
                mDialog.setCancleBtnVisibility(false);
                mDialog.setCancelable(false);
                mDialog.show();
            } else {
                // Normal update: no title, a download button, and a negative button whose listener
                // runs no code of its own.
                mDialog = new RenrenConceptDialog.Builder(mActivity).setTitle("").setMessage(message).setPositiveButton(positiveString, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Methods.startDownloadWithBrowser(mNewVersionDownloadUrl, mActivity);
                    }
                }).setNegativeButton(negativeString, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                }).create();
                mDialog.show();
            }
        }
    }

    private void gotoNewVersionIntro() {
        // Starts NewFeatureActivity with a flag telling it that it was launched from the version
        // page.
        Intent intent = new Intent(mActivity, NewFeatureActivity.class);
        intent.putExtra("is_from_version_intro", true);
        getActivity().startActivity(intent);
    }


    @Override
    public String onSetTitleString() {
        return "版本信息";
    }
}
