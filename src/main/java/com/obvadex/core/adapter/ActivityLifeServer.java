/*
 * Base for ad display commands that also act as Activity lifecycle callbacks. The lifecycle
 * callbacks and excute are empty here so that subclasses override only what they need. The class
 * keeps the splash listener, the host Activity's class name and a flag for the open download
 * dialog as shared state. adTransferInformationNext passes a feed slot on to a per-source display
 * class by its ad_from code. actionClick handles a click on a direct ad by downloading an APK or
 * opening the in-app web page.
 */
package com.obvadex.core.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.obvadex.b.ObvaDexDispatcher;
import com.obvadex.b.ObvaDexWebViewActivity;
import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.infos.NewAdInfo;
import com.obvadex.interfaces.DonewAdTransferInferface;
import com.obvadex.morethreads.db.FileInfoTable;
import com.obvadex.morethreads.tool.MD5Util;
import com.obvadex.sdkutils.DNLogUtil;
import com.obvadex.views.informations.ShowBaiDuInforMation;
import com.obvadex.views.informations.ShowGDTInforMation;
import com.obvadex.views.informations.ShowObvaDexInforMation;
import com.obvadex.views.informations.ShowTouTiaoInforMation;

import java.util.List;

/**
 * 需要跟随宿主 Activity 生命周期的广告展示类的基类（开屏要在用户从落地页返回时结束）。
 * 记下展示广告的 Activity 类名，并处理直客广告的点击（下载应用或打开落地页）。
 */
public abstract class ActivityLifeServer extends ViewCommand implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "ActivityLifeServer";

    /**
     * Splash listener held for subclasses; it is never read in this class.
     */
    public ObvaDexAdNative.SplashListener splashListener;
    /** 展示广告的 Activity 类名 */
    public String className = "";
    /** 下载确认框正在显示 */
    public boolean isShowDialog = false;

    @Override
    public void excute(String eventType, Object data) {
    }

    /**
     * 信息流的一个来源失败后换下一个：按 list.get(index) 的 ad_from 交给对应展示类（objs 原样传入，
     * objs[3] 是中转回调）；未知来源报错给中转回调。
     */
    public void adTransferInformationNext(Object[] objs, List<NewAdInfo.DataBean> list, int index) {
        // index must be within list, or get throws. Codes map as 0 to the direct source, 5 to GDT,
        // 3 to TouTiao and 1 to Baidu.
        int adFrom = list.get(index).getAd_from();
        if (adFrom == 0) {
            ObvaDexDispatcher.dispatcher(ShowObvaDexInforMation.class, objs);
        } else if (adFrom == 5) {
            ObvaDexDispatcher.dispatcher(ShowGDTInforMation.class, objs);
        } else if (adFrom == 3) {
            ObvaDexDispatcher.dispatcher(ShowTouTiaoInforMation.class, objs);
        } else if (adFrom == 1) {
            ObvaDexDispatcher.dispatcher(ShowBaiDuInforMation.class, objs);
        } else {
            ((DonewAdTransferInferface) objs[3]).onError("ad_from is no exist:" + adFrom);
        }
    }

    /**
     * 以 JSON 记录一条广告数据。
     */
    public static void beanToJson(Object obj) {
        // A new Gson is built on every call, and the whole object is serialised into a single log
        // line.
        DNLogUtil.e(TAG, "ObvaDexBeanInfo beanToJson: jsonStr:" + new Gson().toJson(obj));
    }

    /**
     * 直客广告被点击：action 2 下载应用（download_tip 非 0 且在 Activity 中时先确认），其余打开落地页。
     */
    public void actionClick(final Context context, final NewAdInfo.DataBean dataBean) {
        // A null bean or a null or empty click URL makes the click do nothing.
        if (dataBean == null || dataBean.getClick_url() == null || dataBean.getClick_url().equals("")) {
            return;
        }
        final String url = dataBean.getClick_url();
        // Only action 2 downloads; every other action value opens the landing page.
        if (dataBean.getAction() == 2) {
            // AlertDialog needs an Activity context, so a confirmation is shown only for one. Any
            // other context, or download_tip 0, starts the download at once.
            if (dataBean.getDownload_tip() != 0 && context instanceof Activity) {
                // Stays true from the moment the dialog opens until one of its two buttons is
                // tapped.
                isShowDialog = true;
                new AlertDialog.Builder(context)
                        .setMessage(dataBean.getTitle() == null ? url : dataBean.getTitle())
                        .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                isShowDialog = false;
                                // The file name is the MD5 of the URL plus ".apk", so the same URL
                                // always maps to the same file name.
                                addDownloadTask(context, new FileInfoTable(url, MD5Util.MD5(url) + ".apk"), ActivityLifeServer.this);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                isShowDialog = false;
                            }
                        })
                        .show();
            } else {
                addDownloadTask(context, new FileInfoTable(url, MD5Util.MD5(url) + ".apk"), this);
            }
        } else {
            Intent intent = new Intent(context, ObvaDexWebViewActivity.class);
            intent.putExtra("obvaDexUrl", url);
            // The ad source code is passed as a string extra, for example 5 becomes "5".
            intent.putExtra("obvadex_ad_form", dataBean.getAd_from() + "");
            // NEW_TASK allows starting from a non-Activity context; SINGLE_TOP reuses the web page
            // activity if it is already on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
