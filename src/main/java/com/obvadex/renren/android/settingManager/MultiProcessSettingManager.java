/*
 * Singleton that opens a SharedPreferences file with MODE_MULTI_PROCESS, for settings shared
 * across processes.
 */
package com.obvadex.renren.android.settingManager;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.utils.Variables;

/**
 * 保存一些跨进程的配置
 */
public class MultiProcessSettingManager {

    /**
     * Built once, when the class loads, from user_id at that moment; later changes to user_id do
     * not update it.
     */
    public static final String KEY_NEW_USER = Variables.user_id + "_new_user";

    private MultiProcessSettingManager() {

    }

    /**
     * Holder class: the JVM creates the instance once, on the first getInstance call.
     */
    private static class Singleton {
        private static final MultiProcessSettingManager INSTANCE = new MultiProcessSettingManager();
    }

    public static MultiProcessSettingManager getInstance() {
        return Singleton.INSTANCE;
    }

    public SharedPreferences getSharedPrefs() {
        // Looks the file up again on every call instead of caching it.
        return RenrenApplication.getContext().getSharedPreferences("multi_process_setting", Context.MODE_MULTI_PROCESS);

    }

}
