/*
 * Decides whether a top banner should appear for an incoming message and, if so, builds it on the
 * activity's UI thread through a new NotificationToastFactory. One lazily created instance holds
 * the latest factory. Both showToast variants return silently in these cases: the activity is
 * null, the top activity is not in the foreground, the floating-notice setting is off,
 * isShowTakeAVideo is false, or a type-1 intent lacks a usable chat_type. The seven-argument
 * variant adds a device-brand rule and also drops group chats.
 */
package com.obvadex.renren.android.notificationManager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.setting.utils.SettingManager;
import com.obvadex.renren.utils.SysUtils;

/**
 * 弹Toast的处理
 */

public class NotificationToastUtils {
    private NotificationToastFactory notificationToastFactory;

    private static NotificationToastUtils notificationToastUtils;

    private NotificationToastUtils() {
    }

    /**
     * Created on the first call and returned for every later call.
     */
    public static NotificationToastUtils getInstance() {
        if (notificationToastUtils == null) {
            notificationToastUtils = new NotificationToastUtils();
        }
        return notificationToastUtils;
    }

    /**
     * 顶部信息提示，滑动消失
     *
     * @param tiTitle     标题
     * @param contentText 内容
     * @param intent      点击后的意图
     */

    public void showToast(final Activity mContext, final long id, final String tiTitle, final String contentText
            , final Intent intent, final int notifiType) {

        if (mContext == null) {
            return;
        }
        boolean isShow = SettingManager.getInstance().isFloatReceive();
        // The class name comes from getTopActivity(), not from mContext, so a top activity must
        // exist whenever this runs.
        if (mContext != null && !RenrenApplication.isForeground(mContext, RenrenApplication.getTopActivity().getLocalClassName())) {
            return;
        }
        if (!isShow) {
            return;
        }
        if (!RenrenApplication.isShowTakeAVideo) {
            return;
        }
        // For type 1 the intent must carry extras. A missing or empty chat_type stops here,
        // because the banner's tap handling reads that extra.
        if (notifiType == 1) {
            Bundle bundle = intent.getExtras();
            if (bundle.get("chat_type") == null || TextUtils.isEmpty(bundle.get("chat_type").toString())) {
                return;
            }
        }

        // runOnUiThread runs the block at once when already on the UI thread and otherwise posts
        // it there; the factory creates and touches views. Each call builds a new factory with an
        // empty group name.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (notificationToastFactory != null) {
                    notificationToastFactory = null;
                }
                notificationToastFactory = new NotificationToastFactory();
                notificationToastFactory.setNotifiData(mContext, id, "", tiTitle, contentText, intent, notifiType);

            }
        });


    }


    /**
     * 顶部信息提示，滑动消失，群聊消息不提示
     *
     * @param tiTitle     标题
     * @param contentText 内容
     * @param intent      点击后的意图
     */

    public void showToast(final Activity mContext, final long id, final String groupName, final String notiTitle, final String contentText
            , final Intent intent, final int notifiType) {
        if (mContext == null) {
            return;
        }
        boolean isShow = SettingManager.getInstance().isFloatReceive();

        //类型不为 1、8 且为以下品牌时不弹顶部提示
        if (notifiType != 1 && notifiType != 8 && (SysUtils.isBrandSupported("xiaomi") || SysUtils.isHuaweiBrand() || SysUtils.isOppoBrand() || SysUtils.isVivoBrand())) {
            return;
        }
        if (mContext != null && !RenrenApplication.isForeground(mContext, RenrenApplication.getTopActivity().getLocalClassName())) {
            return;
        }

        if (!isShow) {
            return;
        }
        if (!RenrenApplication.isShowTakeAVideo) {
            return;
        }
        if (notifiType == 1) {
            Bundle bundle = intent.getExtras();
            // Unlike the other overload, GROUP chats are dropped too, so type 1 gets a banner only
            // for other non-empty chat types such as SINGLE.
            if (bundle.get("chat_type") == null || TextUtils.isEmpty(bundle.get("chat_type").toString()) || TextUtils.equals("GROUP", bundle.get("chat_type").toString())) {
                return;
            }
        }

        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (notificationToastFactory != null) {
                    notificationToastFactory = null;
                }
                notificationToastFactory = new NotificationToastFactory();
                notificationToastFactory.setNotifiData(mContext, id, groupName, notiTitle, contentText,
                        intent, notifiType);

            }
        });


    }


}
