/*
 * Handles a finished APK download under ObvaDexGlobal's path. excute reads the archive's package
 * name and records package name → file path in SDKCache. It then uploads a "dadcs" BI event. If an
 * ExternalApiInfo is registered for that package, it also dispatches each download-success URL and
 * each install-start URL to DoNewUpLoadStatus_Server.
 */
package com.obvadex.server;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.obvadex.b.ObvaDexDispatcher;
import com.obvadex.b.ObvaDexLogUtil;
import com.obvadex.b.SDKCache;
import com.obvadex.core.adapter.ObvaDexBaseServer;
import com.obvadex.infos.ExternalApiInfo;
import com.obvadex.model.ObvaDexGlobal;

/**
 * Description: 下载服务
 */

public class ObvaDexDown_Server extends ObvaDexBaseServer {
    private static final String TAG = "ObvaDexDown_Server";

    @Override
    public void excute(String command, Object obj) {
        super.excute(command, obj);
        try {
            Object[] data = (Object[]) obj;
            Context context = (Context) data[0];
            // A path relative to ObvaDexGlobal's path, which is prepended to it as is, with no
            // separator added.
            String path = (String) data[1];
            ObvaDexLogUtil.e(TAG, "excute:ObvaDexDown_Server 上传下载成功数据");
            PackageManager pm = context.getApplicationContext().getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(ObvaDexGlobal.getInstance().path + path, 1);
            String packageName = "";
            // getPackageArchiveInfo returns null for a file it cannot parse; then no cache entry
            // is written, but the BI event below is still uploaded.
            if (info != null) {
                ApplicationInfo appInfo = info.applicationInfo;
                packageName = appInfo.packageName;  //得到包名
                String appName = appInfo.name;  //得到Application类名
                ObvaDexLogUtil.d(">>>>>>>>>>>>>packageName:" + packageName);
                SDKCache.getInstance().setValue(packageName, ObvaDexGlobal.getInstance().path + path);
            }
            UpLoadBI(context, "dadcs", ObvaDexGlobal.getInstance().codeid, null, "", "", "");
            ExternalApiInfo externalApiInfo = ObvaDexGlobal.getInstance().kdxfmaps.get(packageName);
            if (externalApiInfo != null) {
                // All download-success URLs are dispatched before any install-start URL.
                for (int i = 0; i < externalApiInfo.getInst_downsucc_url().size(); i++) {
                    ObvaDexDispatcher.dispatcher(DoNewUpLoadStatus_Server.class, externalApiInfo.getInst_downsucc_url().get(i));
                }
            }
            if (externalApiInfo != null) {
                for (int i = 0; i < externalApiInfo.getInst_installstart_url().size(); i++) {
                    ObvaDexDispatcher.dispatcher(DoNewUpLoadStatus_Server.class, externalApiInfo.getInst_installstart_url().get(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(String content, int code, Object[] obj) {
        super.onSuccess(content, code, obj);
    }

    @Override
    public void onError(String errInfo, int code, int speedTime, Object[] obj) {
        super.onError(errInfo, code, speedTime, obj);
    }
}
