/*
 * Shows a web page for an advertised app and turns any apk link on it into an app download. show
 * packs the ad fields into the bundle and getData unpacks them into fields. SimpleAppWebViewClient
 * sends tel, sms and wtai links to WebProtocolDealUtil, treats urls containing ".apk" as
 * downloads, and lets the WebView load the rest with a progress bar and timeout. The client and
 * SimpleAppDownLoadListener both store the target in mURL and call checkNetworkState. That method
 * asks for confirmation off Wi-Fi before downloadApk hands the job to NewsfeedInsertUtil and the
 * fragment is popped.
 */
package com.obvadex.renren.android.webview;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.newsfeed.insert.NewsfeedInsertUtil;
import com.obvadex.renren.android.newsfeed.monitor.report.AppStatusReport;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;

import java.io.File;

public class SimpleAppWebViewFragment extends BaseWebViewFragment {
    private String mURL;
    /**
     * Target folder for apk files; it is created on demand before each apk url is handled in the
     * client.
     */
    private String mSavedPath = Methods.getCacheDirs("downloads");
    /**
     * Set in onPageStarted from an apk url and used by onReceivedError to delete the partial file.
     */
    private String mFileName;
    private String mAppName;

    private String adId; //广告id
    private String adAppId; //广告adappid
    private int cardPosition;
    private String reportUrl; //上报的url

    private static final String TAG = "SimpleAppWebView";

    /**
     * updateUrl is stored as reportUrl, and a non-empty value later marks the download as an
     * update.
     */
    public static void show(Context context, String title, String url, String adId, int position, String adAppId, String appName, String updateUrl) {
        Bundle bundle = new Bundle();
        bundle.putString("titleMiddle", title);
        bundle.putString("url", url);
        bundle.putString("adId", adId);
        bundle.putString("adAppId", adAppId);
        bundle.putInt("card_pos", position);
        bundle.putString("app_name", appName);
        bundle.putString("reportUrl", updateUrl);
        // With a non-BaseActivity context nothing is opened.
        if (context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;
            activity.pushFragment(SimpleAppWebViewFragment.class, bundle, null);
        }
    }

    @Override
    public void setWebView() {
        super.setWebView();
        web.setWebViewClient(new SimpleAppWebViewClient());
        web.setDownloadListener(new SimpleAppDownLoadListener());



    }

    @Override
    public void getData() {

        mTitle = args.getString("titleMiddle");
        url = args.getString("url");
        // An empty url shows a toast and pops the fragment, but the remaining fields are still
        // read below.
        if (TextUtils.isEmpty(url)) {
            Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.BaseWebViewFragment_java_1), true);
            if (mActivity instanceof BaseActivity) {
                ((BaseActivity) mActivity).popFragment();
            }
        }
        if (!TextUtils.isEmpty(mTitle)) {
            setTitle(mTitle);
        }
        cardPosition = args.getInt("card_pos");
        adAppId = args.getString("adAppId");
        adId = args.getString("adId");
        mAppName = args.getString("app_name");
        reportUrl = args.getString("reportUrl");

    }

    public class SimpleAppWebViewClient extends WebViewClient {
        /**
         * Last url handed back to the WebView; a repeat of the same url is only logged and still
         * loaded.
         */
        private String OverLoadingURL = null;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.v(TAG, "shouldOverrideUrlLoading(), url:" + url);
            // An empty url is consumed so the WebView does not try to load it.
            if (TextUtils.isEmpty(url)) {
                return true;
            }
            String lowerUrl = url.toLowerCase();
            /**
             * checkURL.
             */
            if (!lowerUrl.startsWith("http:") && !lowerUrl.startsWith("https:")
                    && !lowerUrl.startsWith("ftp:")
                    && !lowerUrl.startsWith("file:")) {
                if (lowerUrl.contains("t_js") && !lowerUrl.startsWith("tel:")
                        && !lowerUrl.startsWith("sms:")
                        && !lowerUrl.startsWith("wtai://wp/mc")) {
                    Log.v(TAG, "don't support this url:" + url);
                    return true;
                }
            }

            // initUrl records the url before routing, whichever branch handles it.
            initUrl = url;
            if (url.startsWith("tel:")) {
                WebProtocolDealUtil.dealWithTel(getActivity(), url);
                /**
                 * do sms handle
                 */
            } else if (url.startsWith("sms:")) {
                WebProtocolDealUtil.dealWithSms(getActivity(), url);
            } else if (url.startsWith("wtai://wp/mc")) {
                WebProtocolDealUtil.dealWithWtai(getActivity(),url);
            } else {
                /**
                 * Judge is the url contains .apk format, if the url contains .apk format, will skip to the download, or will load the
                 * url to WebView
                 */
                if (!TextUtils.isEmpty(url) && url.contains(".apk")) {
                    /**
                     * Create saved path folder
                     */
                    if (!WebProtocolDealUtil.createSavedFolders(mSavedPath)) {
                        return true;
                    }

                    mURL = url;
                    // May show the Wi-Fi dialog instead of starting the download immediately.
                    checkNetworkState();
                } else {
                    if (url.equals(OverLoadingURL)) {
                        Log.e(TAG, "shouldOverrideUrlLoading() Send to View LoadURl Duplicate:" + url);
                    }
                    OverLoadingURL = url;
                    // Shows the progress bar and schedules stopload on loadTimeout loadingTimeout
                    // seconds after now (uptime clock); returning false lets the WebView load the
                    // url itself.
                    bar.setVisibility(View.VISIBLE);
                    loadTimeout.postAtTime(stopload,SystemClock.uptimeMillis() + loadingTimeout * 1000);
                    String title = view.getTitle();
                    if (!TextUtils.isEmpty(title)) {
                        setTitle(title);
                    }
                    return false;
                }
            }

            // Every handled branch ends here and returns true, so the WebView does not load the
            // url.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            Log.v(TAG, "onPageStarted(), url:" + url);

            // cacheUrl records every start, while currentUrl skips the bundled network error page
            // so the last real url survives an error.
            cacheUrl = url;
            //判断是否为网络错误页
            if (!"file:///android_asset/web/network.html".equals(cacheUrl)) {
                currentUrl = cacheUrl;
                isLoadError = false;
            } else {
                isLoadError = true;
            }

            /**
             * check the loading url is .apk
             */
            if (!TextUtils.isEmpty(url) && url.contains(".apk")) {
                Log.e(TAG, "On Page start APK");

                /**
                 * Create saved path folder
                 */
                if (!WebProtocolDealUtil.createSavedFolders(mSavedPath)) {
                    return;
                }

                mURL = url;
                if (mURL.indexOf(".apk") > -1) {
                    // Before determining the parameters URL here to remove
                    if (mURL.contains("?")) {
                        String[] ss = mURL.split("\\?");
                        mURL = ss[0];
                        Log.e(TAG, "onPageStarted  remove ? url="+mURL);
                    }
                    // The last path segment becomes the file name, then anything after ".apk" is
                    // cut: for "game.apk.bak" the index is 4, so substring(0, 8) gives "game.apk".
                    String ss[] = mURL.split("/");
                    if (mFileName != null || !"".equals(mFileName)) {
                        mFileName = "";
                    }
                    mFileName = ss[ss.length - 1];

                    int len = mFileName.indexOf(".apk");
                    if (len > -1) {
                        mFileName = mFileName.substring(0, len + 4);
                    }
                }
            }
            super.onPageStarted(view, url, favicon);

        }

        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Log.v(TAG, "onReceivedError(), url:" + url);

            // WebViewClient error codes are negative. With a known file name and a download id
            // above 0, the partial file is deleted, a toast is shown and the download is removed.
            // Any other negative code shows the error page.
            if (errorCode < 0 && mFileName != null && mLastDownload > 0) {
                String filePath = mSavedPath + "/" + mFileName;
                File f = new File(filePath);
                if (f.exists()) {
                    f.delete();
                }
                Methods.showToast(mActivity.getResources().getString(R.string.appwebview_download_file_failed), false, true);
                mDownloadManager.remove(mLastDownload);
            }else {
                if (errorCode < 0){
                    loadErrorPage();
                }
            }

            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.v(TAG, "onPageFinished(), url:" + url);
            super.onPageFinished(view, url);
            String title = view.getTitle();
            if (!TextUtils.isEmpty(title)) {
                // isDownloadTitle is only set when the page supplies a non-empty title, which then
                // replaces the title from args.
                isDownloadTitle = true;
                mTitle = title;
                setTitle(mTitle);
            }
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            Log.v(TAG, "onFormResubmission()");
            // Resends the form every time without asking the user.
            resend.sendToTarget();
        }

    }

    private class SimpleAppDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Log.v(TAG, "onDownloadStart()... "+url);

            // This path sets mURL without creating the folder or deriving mFileName.
            mURL = url;
            checkNetworkState();

        }
    }

    private void downloadApk(){
        // isUpdateURL is true exactly when reportUrl is non-empty.
        boolean isUpdateURL = false;
        if(!TextUtils.isEmpty(reportUrl)) {
            isUpdateURL = true;
        }
        NewsfeedInsertUtil.startDownloadNoJudge(mAppName, mURL, adId, cardPosition, adAppId, reportUrl, isUpdateURL);

        //结束当前页面
        leaveFragment();
    }

    private void checkNetworkState(){
        // On Wi-Fi the download starts at once. Otherwise the dialog on the root activity offers
        // continue, which downloads. Waiting for Wi-Fi stores the user id and ad fields in
        // AppStatusReport and leaves. Cancelling also leaves, and touching outside the dialog is
        // disabled so a choice or cancel is required.
        if(!Methods.checkIsWifi(RenrenApplication.getContext())){
            new RenrenConceptDialog.Builder(VarComponent.getRootActivity())
                    .setMessage(RenrenApplication.getContext().getResources().getString(R.string.newsfeed_insert_app_download_tip))
                    .setPositiveButton(RenrenApplication.getContext().getResources().getString(R.string.newsfeed_insert_app_download_continue2),
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            downloadApk();
                        }
                    })
                    .setNegativeButton(RenrenApplication.getContext().getResources().getString(R.string.newsfeed_insert_app_download_waiting_wifi),
                            new View.OnClickListener() {
                                public void onClick(View v) {
                                    AppStatusReport.getInstance(RenrenApplication.getContext())
                                            .storeAppWaitWifi2Download(String.valueOf(Variables.user_id),
                                                    adId,adAppId,mAppName,mURL,reportUrl,cardPosition,!TextUtils.isEmpty(reportUrl));
                                    leaveFragment();
                                }
                            })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            leaveFragment();
                        }
                    })
                    .setCanceledOnTouchOutside(false)
                    .create().show();
        }else{
            downloadApk();
        }
    }

    private void leaveFragment(){
        // Nothing happens unless mActivity is a BaseActivity.
        if(mActivity instanceof BaseActivity){
            try{
                // Blocks the calling thread for 300 ms before the fragment is popped.
                Thread.sleep(300);
            }catch(InterruptedException e){
                e.printStackTrace();
            }
            ((BaseActivity)mActivity).popFragment();
        }
    }
}
