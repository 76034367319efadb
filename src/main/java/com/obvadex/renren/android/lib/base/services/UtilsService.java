/*
 * Declares string key-value storage, device and version identifiers and report dialogs, obtained
 * through ARouter's IProvider lookup; sysutils takes an Activity.
 */
package com.obvadex.renren.android.lib.base.services;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * description : 工具服务：本地配置、设备信息、举报（由主工程实现）
 */
public interface UtilsService extends IProvider {

    void sysutils(Activity activity);

    void spPut(String key, String value);

    String spGet(String key);

    String getUUID();

    String getVersionName();

    void showReportDialog(Context context, int type);

    void report(Context context, long userId);
}
