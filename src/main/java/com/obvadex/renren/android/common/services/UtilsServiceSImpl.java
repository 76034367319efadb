/*
 * Gathers small helpers behind the utilities service: a permission request, shared-preference
 * access for the base URL, device and version info, and report dialogs. The two dialog methods
 * differ only in what happens after a reason is chosen.
 */
package com.obvadex.renren.android.common.services;

import android.app.Activity;
import android.content.Context;

import com.obvadex.renren.android.base.AppConfig;
import com.obvadex.renren.android.feed.view.ReportDialog;
import com.obvadex.renren.android.lib.base.services.UtilsService;
import com.obvadex.renren.android.net.PersonaNetManager;
import com.obvadex.renren.android.network.configs.NetWorkUrlConfig;
import com.obvadex.renren.android.profile.personal.bean.ReasonsListBean;
import com.obvadex.renren.android.utils.SharedHelper;
import com.obvadex.renren.utils.DeviceInfoUtils;
import com.obvadex.renren.utils.SysUtils;

public class UtilsServiceSImpl implements UtilsService {
    @Override
    public void init(Context context) {

    }

    @Override
    public void sysutils(Activity activity) {
        // The permission request is made with request code 0.
        SysUtils.startPermission(activity, 0);
    }

    @Override
    public void spPut(String base_url, String defaul_url) {
        SharedHelper.put(base_url, defaul_url);
    }

    @Override
    public String spGet(String base_url) {
        // NetWorkUrlConfig.CURRENT_API is passed as the fallback value for when nothing is stored
        // under the key.
        return SharedHelper.get(base_url, NetWorkUrlConfig.CURRENT_API);
    }

    @Override
    public String getUUID() {
        return DeviceInfoUtils.getUUID();
    }

    @Override
    public String getVersionName() {
        return AppConfig.getVersionName();
    }

    @Override
    public void showReportDialog(Context context, int type) {
        ReportDialog reportDialog = new ReportDialog(context, type);
        // The listener is empty, so choosing a reason in this dialog does nothing further here.
        reportDialog.setSelectResultListener(new ReportDialog.SelectResultListener() {
            @Override
            public void onResult(ReasonsListBean.ReasonBean reason, String input) {

            }
        });
        reportDialog.show();
    }

    @Override
    public void report(Context context, long userId) {
        // Dialog type 1 is fixed for user reports.
        ReportDialog reportDialog = new ReportDialog(context, 1);
        reportDialog.setSelectResultListener(new ReportDialog.SelectResultListener() {
            @Override
            public void onResult(ReasonsListBean.ReasonBean reason, String input) {
                // Sends the chosen reason and the free text for userId, and hands the dialog's own
                // result listener to the request so the outcome goes back to the dialog.
                PersonaNetManager.complainUser(userId, reason, input, reportDialog.getReportResultListener());
            }
        });
        reportDialog.show();
    }
}
