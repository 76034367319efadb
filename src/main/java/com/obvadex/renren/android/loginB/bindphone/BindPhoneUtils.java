/*
 * Static helpers that keep two SettingManager flags: whether the phone-binding state has been
 * fetched, and whether the phone is bound. They use these flags to decide whether to show a dialog
 * that leads to BindPhoneNumFragment.
 */
package com.obvadex.renren.android.loginB.bindphone;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.utils.json.JsonObject;

/**
 * 跳转到手机绑定的工具类
 */

public class BindPhoneUtils {

    private BindPhoneUtils() {

    }

    /**
     * 显示绑定手机的弹窗
     */
    public static void showBindPhonePopover(final Activity activity){
        // A null activity returns before any dialog is built; for a finishing activity the dialog
        // is built but not shown.
        if (activity == null) {
            return ;
        }
        final RenrenConceptDialog bindPhotoDialog = new RenrenConceptDialog.Builder(activity)
                .setMessage(RenrenApplication.getContext().getResources().getString(R.string.bind_photo_tost))
                .setMessageGravity(Gravity.CENTER_HORIZONTAL)
                .create();

        bindPhotoDialog.setNegativeButton(RenrenApplication.getContext().getResources().getString(R.string.dialog_give_up), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bindPhotoDialog != null) {
                    bindPhotoDialog.dismiss();
                }

            }
        });
        bindPhotoDialog.setPositiveButton(RenrenApplication.getContext().getResources().getString(R.string.dialog_bind_phone), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                // The bind page receives bind_from_type 2, and the dialog is dismissed after the
                // page is opened.
                b.putInt("bind_from_type", 2);

                BindPhoneNumFragment.show(activity, b);

                if (bindPhotoDialog != null) {
                    bindPhotoDialog.dismiss();
                }
            }
        });

        if(activity != null && !activity.isFinishing()){

            bindPhotoDialog.show();
        }
    }

    /**
     *  将自己平台的  私信和评论功能的状态设置成 是否拉取过手机绑定状态,
     * @param view   item
     */
    public static void setCommentViewState(View view){
        boolean hasGotBindPhoneState = SettingManager.getInstance().getIfGetBindPhoneState();

        // The view stays disabled until a binding state has been fetched, whatever that state is.
        view.setEnabled(hasGotBindPhoneState);
    }

    public static void setBindPhoneState(JsonObject jsonObject) {
        if (jsonObject != null) {
            // Any non-null response marks the state as fetched and stores its bindMobile value.
            boolean result = jsonObject.getBool("bindMobile");

            SettingManager.getInstance().setIfGetBindPhoneState(true);
            SettingManager.getInstance().setGetBindPhoneState(result);
        }
    }

    public static void setBindPhoneState(boolean isBind) {
        // Only a true value with a non-zero user id is recorded; false is ignored, so this never
        // marks a phone as unbound.
        if (isBind && Variables.user_id != 0) {
            SettingManager.getInstance().setIfGetBindPhoneState(true);
            SettingManager.getInstance().setGetBindPhoneState(true);
        }
    }

    /**
     * 进行绑定手机判断, 需要时显示绑定手机的窗口
     *
     */
    public static boolean toBindPhoneFrament(Activity activity){
        //已拿到手机绑定状态且已绑定时, 不显示绑定手机的窗口
        if(SettingManager.getInstance().getIfGetBindPhoneState()){
            // Returns false only when the state is fetched and bound. Fetched and unbound shows
            // the dialog and returns true; unfetched returns true without showing anything.
            if(SettingManager.getInstance().getBindPhoneState()){
                return false;
            }else{
                //如果当前没有绑定手机,显示窗口
                showBindPhonePopover(activity);
                return true;
            }
        }
        return true;
    }
}
