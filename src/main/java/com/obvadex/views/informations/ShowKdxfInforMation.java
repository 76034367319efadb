/*
 * Renders an ad whose content comes from an ExternalApiInfo (titles, pictures, links and monitor
 * URL lists) and serves as its own InforMationInfos. excute unpacks the nested argument array,
 * with the ExternalApiInfo at outer index 2, picks a layout by ad type and information code, fills
 * the inherited view fields and reports success synchronously. showUplaod fires every impression
 * monitor URL. onClick opens a deep link, starts a download or opens an in-app web page, then
 * fires every click monitor URL and calls the callback stored by registerView, which must be set
 * before any click.
 */
package com.obvadex.views.informations;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvadex.b.ObvaDexDispatcher;
import com.obvadex.b.ObvaDexLogUtil;
import com.obvadex.b.ObvaDexWebViewActivity;
import com.obvadex.b.InforMationInfos;
import com.obvadex.b.main.ObvaDexInformationListener;
import com.obvadex.b.main.RegisterViewCallBack;
import com.obvadex.core.adapter.ViewCommand;
import com.obvadex.infos.AdFromInfo;
import com.obvadex.infos.ExternalApiInfo;
import com.obvadex.model.ObvaDexGlobal;
import com.obvadex.morethreads.db.FileInfoTable;
import com.obvadex.morethreads.tool.MD5Util;
import com.obvadex.server.DoNewUpLoadStatus_Server;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance holds the view, click and impression state, so the listener works directly with
 * this command.
 */
public class ShowKdxfInforMation extends ViewCommand implements InforMationInfos {
    private static final String TAG = "ShowObvaDexInforMation";
    AdFromInfo adFromInfo;
    ExternalApiInfo externalApiInfo;

    String informationType;
    Context context;
    ObvaDexInformationListener obvaDexInformationListener;
    ViewGroup relativeLayout;
    RegisterViewCallBack registerViewCallBack;


    int adtype;

    @Override
    public void excute(String action, Object obj) {
        try {
            Object[] objs = (Object[]) ((Object[]) obj)[0];
            adFromInfo = (AdFromInfo) ((Object[]) obj)[1];
            externalApiInfo = (ExternalApiInfo) ((Object[]) obj)[2];
            context = (Context) objs[0];
            relativeLayout = ((ViewGroup) objs[2]);
            informationType = (String) objs[6];
            adtype = ((int) objs[7]);
            // This source supplies no placement id, so later reports carry an empty slot.
            adFromInfo.setSlotid("");
            obvaDexInformationListener = (ObvaDexInformationListener) objs[5];
            adFromInfo.setSpread_name(externalApiInfo.getSub_title());
            adFromInfo.getInformation();
            Log.d(TAG, "excute: pic:" + adFromInfo.getPic());

            // Success is called inside each branch; the catch only prints, so a failure before
            // that point leaves the listener without any callback.
            if (adtype == 4) {
                showAdViewInformation(context);
                tv_title.setText(adFromInfo.getTitle());
                tv_text_desc.setText(adFromInfo.getSpread_name());
                // get(0) needs at least one picture; an empty list throws and is caught.
                showImage(externalApiInfo.getPic().get(0), iv_content);
                showImage(externalApiInfo.getPic().get(0), adLogoView);
                obvaDexInformationListener.Success(this);
            } else {
                // Information is checked before adtype, so "2" with adtype 6 still gets the
                // three-image layout, which needs at least three pictures.
                if (adFromInfo.getInformation().equals("1")) {
                    adleftImage(context);
                    tv_title.setText("广告   " + adFromInfo.getTitle());
                    tv_text_desc.setText(adFromInfo.getSpread_name());
                    showImage(externalApiInfo.getPic().get(0), iv_content);
                } else if (adFromInfo.getInformation().equals("2")) {//展示三联图
                    showImagesView(context);
                    tv_title.setText("广告   " + adFromInfo.getTitle());
                    tv_text_desc.setText(adFromInfo.getSpread_name());
                    showImage(externalApiInfo.getPic().get(0), adImageView1);
                    showImage(externalApiInfo.getPic().get(1), adImageView2);
                    showImage(externalApiInfo.getPic().get(2), adImageView3);
                } else if (adtype == 6) {
                    adleftImage(context);
                    tv_title.setText("广告   " + adFromInfo.getTitle());
                    tv_text_desc.setText(adFromInfo.getSpread_name());
                    showImage(externalApiInfo.getPic().get(0), iv_content);
                } else {
                    adView(context);

                    tv_title.setText("广告   " + adFromInfo.getTitle());
                    tv_text_desc.setText(adFromInfo.getSpread_name());
                    // Only this branch tolerates a missing or empty picture list; it hides the
                    // image instead of throwing.
                    if (externalApiInfo.getPic() != null && externalApiInfo.getPic().size() > 0) {
                        showImage(externalApiInfo.getPic().get(0), iv_content);
                    } else {
                        iv_content.setVisibility(View.GONE);
                    }
                }
                // The label is set only when the chosen layout provides tv_ad_type; "download" ads
                // get the download label and all others get the details label.
                if (tv_ad_type != null) {
                    if (externalApiInfo.getAdtype().equals("download")) {
                        tv_ad_type.setText("立即下载");
                    } else {
                        tv_ad_type.setText("查看详情");
                    }
                }
                obvaDexInformationListener.Success(this);
            }

            // Sent after Success on both branches; it is reached only when nothing above has
            // thrown.
            UpLoadBI(context, "rads", ObvaDexGlobal.getInstance().codeid, adFromInfo, "", "", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View clickView() {

        return null;
    }

    @Override
    public View showView() {
        // Before excute has built a layout this returns null; once a layout exists, taps are
        // routed to this class's onClick.
        if (llLayout_content != null) {
            llLayout_content.setOnClickListener(this);
            return llLayout_content;
        }
        return null;
    }

    @Override
    public Object obj() {
        return null;
    }


    @Override
    public void showUplaod() {
        // Fires each impression monitor URL, then wn_url, then the 'dadms' report with the slot id
        // cleared in excute.
        for (int i = 0; i < externalApiInfo.getWn_monitors().size(); i++) {
            ObvaDexDispatcher.dispatcher(DoNewUpLoadStatus_Server.class, externalApiInfo.getWn_monitors().get(i));
        }
        ObvaDexDispatcher.dispatcher(DoNewUpLoadStatus_Server.class, adFromInfo.getWn_url());
        // Uses llLayout_content's context, so showView must have returned a layout first.
        UpLoadBI(llLayout_content.getContext(), "dadms", ObvaDexGlobal.getInstance().codeid, adFromInfo, "", "", adFromInfo.getSlotid());
        System.out.println(">>>>>>>>>>>>科大讯飞展示成功");
    }

    @Override
    public void registerView(RegisterViewCallBack registerViewCallBack) {
        this.registerViewCallBack = registerViewCallBack;
    }

    @Override
    public void destroy() {

    }

    public void startWebActivity(Context context, String url, String adfrom, ArrayList<String> downStart) {
        Intent intent = new Intent(context, ObvaDexWebViewActivity.class);
        intent.putExtra("obvaDexUrl", url);
        intent.putExtra("obvadex_ad_form", adfrom);
        intent.putStringArrayListExtra("downStart",downStart);
        // NEW_TASK lets a non-activity context start the page; SINGLE_TOP reuses the web activity
        // if it is already on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        ObvaDexLogUtil.d(">>>>>>>>>>>>>kdxf点击事件");
        ObvaDexDispatcher.dispatcher(DoNewUpLoadStatus_Server.class, adFromInfo.getClick_url());
        // The deep link is tried first and is opened directly when some installed activity
        // resolves it.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(externalApiInfo.getDeep_link()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (hasApk(v.getContext(), intent)) {
            v.getContext().startActivity(intent);
        } else if (externalApiInfo.getAdtype().equals("download")) {
            //下载类广告
            if (externalApiInfo.getAd_url().endsWith(".apk")) {
                // The file is named by the URL's MD5 plus ".apk", so the same URL always maps to
                // the same file name.
                FileInfoTable downFileInfoTable = new FileInfoTable(externalApiInfo.getAd_url(), MD5Util.MD5(externalApiInfo.getAd_url()) + ".apk");
                addDownloadTask(v.getContext(), downFileInfoTable);
                for (int i = 0; i < externalApiInfo.getInst_downstart_url().size(); i++) {
                    ObvaDexDispatcher.dispatcher(DoNewUpLoadStatus_Server.class, externalApiInfo.getInst_downstart_url().get(i));
                }
                // Keyed by package name, so a later ad for the same package replaces the earlier
                // entry.
                ObvaDexGlobal.getInstance().kdxfmaps.put(externalApiInfo.getPackage_name(), externalApiInfo);
            } else {
                // A download ad whose URL does not end in ".apk" opens in the web view, which
                // receives the download-start URLs so it can fire them.
                Intent intent1 = new Intent(v.getContext(), ObvaDexWebViewActivity.class);
                intent1.putExtra("obvaDexUrl", externalApiInfo.getAd_url());
                intent1.putExtra("obvadex_ad_form", adFromInfo.getAd_from());
                intent1.putStringArrayListExtra("downStart", externalApiInfo.getInst_downstart_url());
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                v.getContext().startActivity(intent1);
            }
        } else {
            // Non-download ads open the ad URL in the web view; concatenating with "" turns
            // ad_from into a string.
            startWebActivity(v.getContext(), externalApiInfo.getAd_url(), adFromInfo.getAd_from() + "", externalApiInfo.getInst_downstart_url());
        }
        // Runs after whichever action was taken: the click report, then every click monitor, then
        // the registered callback.
        UpLoadBI(v.getContext(), "ckads", ObvaDexGlobal.getInstance().codeid, adFromInfo, "", "", adFromInfo.getSlotid());
        for (int i = 0; i < externalApiInfo.getClk_monitors().size(); i++) {
            ObvaDexDispatcher.dispatcher(DoNewUpLoadStatus_Server.class, externalApiInfo.getClk_monitors().get(i));
        }
        registerViewCallBack.onClick(v);
    }

    @Override
    public void onSuccess(int AdType) {
    }

    /**
     * Returns true when at least one activity resolves the intent; any exception yields false.
     */
    public boolean hasApk(Context context, Intent intent) {
        try {
            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
            return !list.isEmpty();
        } catch (Exception e) {
            return false;
        }
    }
}
