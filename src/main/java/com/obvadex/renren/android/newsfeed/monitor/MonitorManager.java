/*
 * Collects report parameters for each source and forwards events to AppStatusReport. Every
 * getInstance call with a non-null context builds a new manager, so parameters set on one instance
 * are not visible to another. Callers set the parameter group for their source, then call report.
 * Dispatch happens in report(source, event), which checks the needed fields before it calls
 * AppStatusReport. The overloads with a third argument first store a package name or click
 * position in the instance, where later reports on the same instance reuse it.
 */
package com.obvadex.renren.android.newsfeed.monitor;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.obvadex.renren.android.newsfeed.monitor.report.AppStatusReport;
import com.obvadex.renren.android.utils.Methods;

/**
 * 用法：
 * <p>
 * MonitorManager monitor = MonitorManager.getInstance(context);
 * monitor.setNewsfeedReportParams(adId, appId, position);
 * monitor.setNewsfeedAfterReportParams(adId, appId, url);
 * monitor.setAppCenterReportParams(adId, sessionId, appId, devMode);
 * monitor.report(moduleType, eventType);
 */
public class MonitorManager {
    private static final String TAG = "MonitorManager";
    /**
     * Source codes, passed as the first report argument and compared in the dispatch.
     */
    public static final int ALL = 3000;
    public static final int NEWSFEED = 3001;
    public static final int APP_CENTER = 3002;
    public static final int NEWSFEED_AFTER = 3003;

    /**
     * Event codes, passed as the second report argument; the dispatch switches on these.
     */
    public static final int DOWNLOAD = 4001;
    public static final int INSTALLED = 4002;
    public static final int ACTIVITIED = 4003;
    public static final int CLICK = 4004;
    public static final int EXPOSE = 4005;


    private AppStatusReport statusReport;
    private String newsfeedAdId;
    private String newsfeedAppId;
    private int newsfeedCardPosition;

    private String appCenterAdId;
    private String appCenterSessionId;
    private String appCenterAppId;
    private String appCenterDevMode;

    private String newsfeedAfterAdId;
    private String newsfeedAfterReportUrl;
    private String newsfeedAfterAppId;


    /**
     * Written only by report(int,int,String) when its package check passes. It is then read by
     * download and install reports on this instance, and stays null if never written.
     */
    private String packageName;

    private int newsfeedClickPosition;


    /**
     * A null context logs an error and returns null, so callers must check the result before use.
     */
    public static MonitorManager getInstance(Context context) {
        if (context == null) {
            Log.e(TAG, "参数错误");
            return null;
        }

        return new MonitorManager(context);
    }

    private MonitorManager(Context context) {
        statusReport = AppStatusReport.getInstance(context);
    }

    public void setNewsfeedReportParams(String adId, String appId, int cardPosition) {
        newsfeedAdId = adId;
        newsfeedAppId = appId;
        newsfeedCardPosition = cardPosition;
    }

    public void setAppCenterReportParams(String adId, String sessionId, String appId, String devMode) {
        appCenterAdId = adId;
        appCenterAppId = appId;
        appCenterSessionId = sessionId;
        appCenterDevMode = devMode;
    }

    public void setNewsfeedAfterReportParams(String adId, String appId, String url) {
        newsfeedAfterAdId = adId;
        newsfeedAfterAppId = appId;
        newsfeedAfterReportUrl = url;
    }

    /**
     * For INSTALLED, DOWNLOAD or the code 3003, an empty package name logs and aborts with no
     * report. Otherwise the name is stored before dispatching. For any other behavior the argument
     * is ignored and any earlier stored name is kept.
     */
    public void report(int source, int behavior, String packageName) {
        //以下情况需要验证包名不为空
        if (behavior == INSTALLED || behavior == DOWNLOAD|| behavior == NEWSFEED_AFTER) {
            if (TextUtils.isEmpty(packageName)) {
                Log.e(TAG, "汇报包名为空");
                return;
            }
            this.packageName = packageName;
        }
        report(source, behavior);
    }

    /**
     * Only CLICK is accepted. The position is stored and then sent as the click position,
     * alongside the card position given to setNewsfeedReportParams.
     */
    public void report(int moudleType, int eventType, int position) {
        //只有点击事件需要传值位置，其他情况调用错误
        if (eventType != CLICK) {
            Log.e(TAG, "请使用其他report方法");
            return;
        }
        this.newsfeedClickPosition = position;
        report(moudleType, eventType);
    }

    /**
     * Download reports need their source's fields non-empty. For APP_CENTER that means all four
     * app-center fields. NEWSFEED needs the ad and app ids, and NEWSFEED_AFTER needs its ad and
     * app ids but sends the URL unchecked. Any other source under DOWNLOAD sends nothing.
     */
    public void report(int moudleType, int eventType) {
        switch (eventType) {
            case DOWNLOAD:
                if (moudleType == APP_CENTER) {
                    if (!TextUtils.isEmpty(appCenterAdId) && !TextUtils.isEmpty(appCenterAppId) && !TextUtils.isEmpty(appCenterDevMode) && !TextUtils.isEmpty(appCenterSessionId)) {
                        statusReport.reportDownload(appCenterAdId, appCenterAppId, appCenterDevMode, appCenterSessionId, packageName);
                    } else {
                        Methods.logInfo("report_debug", "应用中心汇报参数设置错误");
                        return;
                    }

                } else if (moudleType == NEWSFEED) {
                    if (!TextUtils.isEmpty(newsfeedAdId) && !TextUtils.isEmpty(newsfeedAppId)) {
                        statusReport.reportDownload(newsfeedAdId, newsfeedAppId, newsfeedCardPosition, packageName);
                    } else {
                        Methods.logInfo("report_debug", "新鲜事汇报参数设置错误");
                        return;
                    }


                } else if (moudleType == MonitorManager.NEWSFEED_AFTER) {
                    if (!TextUtils.isEmpty(newsfeedAfterAdId) && !TextUtils.isEmpty(newsfeedAfterAppId)) {
                        statusReport.reportDownload(newsfeedAfterReportUrl, newsfeedAfterAdId, newsfeedAfterAppId, packageName);
                    } else {
                        Methods.logInfo("report_debug", "大小图汇报参数设置错误");
                        return;
                    }
                }

                break;

            // INSTALLED and ACTIVITIED pass the source through with no parameter checks. INSTALLED
            // sends whatever packageName is currently stored, possibly null.
            case INSTALLED:
                statusReport.reportInstalled(moudleType, packageName);
                break;

            case ACTIVITIED:
                Methods.logInfo("report_debug","---report ACTIVITIED---");
                statusReport.reportAppActivity(moudleType);
                break;

            // Clicks are reported only for NEWSFEED. The click position is 0 unless
            // report(int,int,int) set it.
            case CLICK:
                if (moudleType == NEWSFEED) {
                    if (!TextUtils.isEmpty(newsfeedAdId) && !TextUtils.isEmpty(newsfeedAppId)) {
                        statusReport.reportClickEvent(newsfeedAdId, newsfeedAppId, newsfeedCardPosition, newsfeedClickPosition);
                    } else {
                        Log.e(TAG, "新鲜事汇报参数设置错误");
                        return;
                    }
                }
                break;
            case EXPOSE:
                // Expose needs only a non-empty ad id, so a null or empty app id can still be
                // passed on.
                if (moudleType == NEWSFEED) {
                    if (!TextUtils.isEmpty(newsfeedAdId)) {
                        statusReport.reportExposeEvent(newsfeedAdId, newsfeedAppId, newsfeedCardPosition);
                    } else {
                        Log.e(TAG, "新鲜事汇报参数设置错误");
                        return;
                    }
                }

                break;

            // Unknown event codes fall through here and report nothing.
            default:

                break;
        }


    }

    public void reportDeviceAppList(){
        // Delegates with no stored parameters, so it works without any setter being called first.
        statusReport.reportDeviceAppList();
    }

}
