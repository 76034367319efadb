/*
 * Shows a full-screen page that fetches server metadata for the add-on APK named in the arguments,
 * downloads that APK with a progress bar, and returns RESULT_OK or RESULT_CANCELED to the calling
 * activity. show() captures the background bitmap into the static mBG before launching, and
 * onCreateView reads the APK name and builds the views. When the enter animation ends,
 * getAddonAPKInfo requests the metadata and starts ResDownloadAsyTask, at once on Wi-Fi and
 * otherwise after a confirmation dialog. The task saves the file to a cache path from OnlineUtil
 * and checks its MD5. Cancelling through the note, a dialog or onDestroy cancels the task.
 */
package com.obvadex.addon.onlineload;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.downloadWithNotify.DownloadBaseInfo;
import com.obvadex.renren.android.publisher.parser.AeroGlassUtils;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.SharedPrefHelper;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.Md5;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;
import com.meltavex.newnet.FileHttpResponseHandler;
import com.meltavex.newnet.IRequestHost;
import com.meltavex.newnet.http.FileDownloader;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

public class OnlineApkLoadFragment extends BaseFragment implements View.OnClickListener {

    public static final String ACTION_OPEN_OR_CLOSE_SIMSIMI = "action_open_or_close_simsimi";
    public static final String OPEN_OR_CLOSE_SIMSIMI_FLAG = "open_or_close_simi_service_flag";
    /**
     * Request code given to showForResult, so the caller can tell this page's result apart from
     * its other requests.
     */
    public static final int ONLINE_APK_DONWLOAD_REQEST_CODE = 0x000011;
    public static final String APK_NAME = "apk_name";
    /**
     * Shared-preferences key under which the client version code is stored after a download is
     * kept.
     */
    public static final String CURRENTVERSION = "currentVersion";
    private LinearLayout mContent;
    private RenrenConceptDialog firstDialog;
    /**
     * Static so show() can fill it before the fragment exists; onCreateView reads it and onDestroy
     * recycles and clears it, so each page needs a fresh show() call.
     */
    public static Bitmap mBG;
    private String APKName;
    private AddonAPKInfo mApkInfo;
    /**
     * Add-on metadata parsed from the server's JSON; name, downloadUrl and md5 are inherited from
     * DownloadBaseInfo.
     */
    public static class AddonAPKInfo extends DownloadBaseInfo implements Serializable{
        private static final long serialVersionUID = 1;

        public int versionCode;
        public int size;
        public int minClientVersionCode;
        public int updateNow;

        /**
         * Each numeric field is cast to int, so values outside the int range are not kept intact.
         */
        public void initData(JsonObject object){
            name = object.getString("name");
            versionCode = (int) object.getNum("versionCode");
            size = (int) object.getNum("size");
            downloadUrl = object.getString("downloadUrl");
            minClientVersionCode = (int) object.getNum("minClientVersionCode");
            md5 = object.getString("md5");
            updateNow = (int) object.getNum("updateNow");
        }
    }

    /**
     * The background is taken from the calling activity before the new page covers it.
     */
    public static void show(Activity ctx, Bundle args){
        mBG = AeroGlassUtils.getAeroGlassBackground(ctx);
        TerminalIAcitvity.showForResult(ctx, OnlineApkLoadFragment.class, args,ONLINE_APK_DONWLOAD_REQEST_CODE);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without APK_NAME the activity is told to cancel and finish, but the view is still
        // inflated and returned, with APKName left null.
        if(args!=null&&args.containsKey(APK_NAME)){
            APKName = args.getString(APK_NAME);
        }else{
            getActivity().setResult(Activity.RESULT_CANCELED);
            getActivity().finish();
        }
        final FrameLayout root = (FrameLayout) inflater.inflate(R.layout.addon_apk_download_fragment_layout, null);
        root.setBackgroundDrawable(new BitmapDrawable(mBG));
        mContent = root.findViewById(R.id.content);
        mOperateNote = root.findViewById(R.id.operate_note);
        mOperateNote.setOnClickListener(this);
        mProgressBar = root.findViewById(R.id.progressBar);
        mProgressNote = root.findViewById(R.id.progress_note);
        // The progress indicator stays up until the metadata response is handled.
        initProgressBar(root);
        showProgressBar();
        return root;
    }

    private TextView mOperateNote;
    private ResDownloadAsyTask mResDownloadAsyTask;
    private TextView mProgressNote;

    private ProgressBar mProgressBar;

    @Override
    public void onEnterAnimationEnd(Animation animation) {
        super.onEnterAnimationEnd(animation);
        getAddonAPKInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        showTitleBar(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mResDownloadAsyTask != null) {
            mResDownloadAsyTask.cancel(true);
        }
        if (mBG != null && !mBG.isRecycled()) {
            mBG.recycle();
            mBG = null;
        }
    }

    /**
     * Sends the client version code and APKName; the callback hands view work to runOnUiThread, so
     * it does not touch views directly.
     */
    private void getAddonAPKInfo() {
        ServiceProvider.getAddonAPKInfo(new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue response) {
                // Responses that are not JSON objects are ignored, which leaves the progress
                // indicator showing.
                if(response instanceof JsonObject){
                    final JsonObject result = (JsonObject) response;
                    if(Methods.noError(req, result)){
                        mApkInfo = new AddonAPKInfo();
                        mApkInfo.initData(result);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(isProgressBarShow()){
                                    dismissProgressBar();
                                }
                                // On Wi-Fi the download starts immediately; otherwise a dialog
                                // that cannot be closed by touching outside asks before it starts.
                                if(Methods.checkIsWifi(RenrenApplication.getContext())){
                                    mContent.setVisibility(View.VISIBLE);
                                    // checkSum is true, so the downloaded file is kept only when
                                    // its MD5 matches the server's value.
                                    mResDownloadAsyTask = new ResDownloadAsyTask(getActivity(), true);
                                    mResDownloadAsyTask.execute(mApkInfo);
                                }else {
                                    // Kept in a field so onKeyDown can tell that this confirmation
                                    // dialog was created.
                                    firstDialog = new RenrenConceptDialog.Builder(getActivity())
                                            .setMessage(R.string.addon_apk_download_note)
                                            .setPositiveButton(R.string.news_dialog_positive_btn_text, new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    mContent.setVisibility(View.VISIBLE);
                                                    dismissProgressBar();
                                                    mResDownloadAsyTask = new ResDownloadAsyTask(getActivity(), true);
                                                    mResDownloadAsyTask.execute(mApkInfo);
                                                }
                                            }).setNegativeButton("取消", new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    if (mResDownloadAsyTask != null) {
                                                        mResDownloadAsyTask.cancel(true);
                                                    }
                                                    getActivity().setResult(Activity.RESULT_CANCELED);
                                                    getActivity().finish();
                                                }
                                            })
                                            .setCanceledOnTouchOutside(false).create();
                                    firstDialog.show();
                                }
                            }
                        });
                    }else{
                        // A server error cancels the page and shows the server's "msg" text as a
                        // toast.
                        getActivity().setResult(Activity.RESULT_CANCELED);
                        getActivity().finish();
                        Methods.showToast(result.getString("msg"), false);
                    }
                }
            }
        }, false, Methods.getVersionCode(getActivity()), APKName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.operate_note:
                showCancelDialog();
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while the mobile-data dialog exists cancels the page before default handling; every
        // path ends in the superclass handler.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if (null != firstDialog) {
                getActivity().setResult(Activity.RESULT_CANCELED);
                getActivity().finish();
                return super.onKeyDown(keyCode, event);
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Asks for confirmation; confirming cancels any download and finishes with RESULT_CANCELED,
     * while the negative button leaves the download running.
     */
    private void showCancelDialog() {
        RenrenConceptDialog.Builder builder = new RenrenConceptDialog.Builder(
                getActivity()).setMessage("是否确认取消下载？")
                .setPositiveButton("确认", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mResDownloadAsyTask != null) {
                            mResDownloadAsyTask.cancel(true);
                        }
                        getActivity().setResult(Activity.RESULT_CANCELED);
                        getActivity().finish();
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // keep downloading
                    }
                });

        builder.setCanceledOnTouchOutside(false).create().show();

    }

    /**
     * Runs FileDownloader synchronously in doInBackground; the handler callbacks set
     * mDownloadFile, which becomes the task's result, so a null result means nothing usable was
     * kept.
     */
    private class ResDownloadAsyTask extends AsyncTask<AddonAPKInfo, Integer, File> {
        private Context mContext;
        private File mDownloadFile;
        private long fileTotalSize;
        private boolean mCheckSum = false;

        public ResDownloadAsyTask(Context context, boolean checkSum) {
            mContext = context;
            mCheckSum = checkSum;
        }

        @Override
        protected void onPostExecute(File result) {

            // A non-null result sends the ACTION_OPEN_OR_CLOSE_SIMSIMI broadcast with the flag set
            // to true and finishes with RESULT_OK; a null result resets the bar and shows the
            // failure note, leaving the page open.
            if (result != null) {
                if (mDownloadFile != null) {
                    Intent intent = new Intent(ACTION_OPEN_OR_CLOSE_SIMSIMI);
                    intent.putExtra(OPEN_OR_CLOSE_SIMSIMI_FLAG, true);
                    RenrenApplication.getContext().sendBroadcast(intent);
                }
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            } else {
                mProgressBar.setProgress(0);
                mProgressNote.setText(R.string.res_download_failed_note);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // values[0] is the first value passed to publishProgress in onProgress, and is shown
            // both on the bar and in the note followed by "%".
            mProgressBar.setProgress(values[0]);
            mProgressNote.setText(mContext.getString(R.string.res_download_progress_note1,
                    values[0], "%"));
        }

        @Override
        protected File doInBackground(AddonAPKInfo... params) {
            // Only the first argument is used.
            final AddonAPKInfo baseInfo = params[0];
            FileHttpResponseHandler responseHandler = new FileHttpResponseHandler() {
                @Override
                public boolean onAccept(int statusCode, long totalBytes) {
                    // Records the announced total length, then keeps the default acceptance
                    // decision.
                    fileTotalSize = totalBytes;
                    return super.onAccept(statusCode, totalBytes);
                }

                @Override
                public void onProgress(int currentBytes, int totalBytes) {
                    publishProgress(currentBytes, totalBytes);
                }

                @Override
                public void onSuccess(File file) {
                    // A null file leaves mDownloadFile unchanged.
                    if (file == null) {
                        return;
                    }
                    try {
                        if (mCheckSum) {
                            // The hashes are compared ignoring case; a missing expected md5 counts
                            // as a mismatch, so the file is deleted, and an IOException while
                            // hashing also deletes it.
                            String md5 = Md5.getFileMD5String(file);
                            if (baseInfo.md5 != null && baseInfo.md5.equalsIgnoreCase(md5)) {
                                mDownloadFile = file;
                            } else {
                                file.delete();
                                mDownloadFile = null;
                            }
                        } else {
                            mDownloadFile = file;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        file.delete();
                        mDownloadFile = null;
                    }
                    // The version code is stored only when a verified file was kept.
                    if (mDownloadFile != null) {
                        SharedPrefHelper.singlePutLong(CURRENTVERSION, Methods.getVersionCode(getActivity()));
                    }
                }

                @Override
                public void onFailure(Throwable e, File response) {
                    super.onFailure(e, response);
                    if (response != null) {
                        response.delete();
                    }
                    mDownloadFile = null;
                    if (response != null && response.exists()) {
                        response.delete();
                    }

                };

                @Override
                public void onCancel() {
                    super.onCancel();
                    if (new File(OnlineUtil.getpkDownloadFileName(mApkInfo.name)).exists()) {
                        new File(OnlineUtil.getpkDownloadFileName(mApkInfo.name)).delete();
                    }
                }

            };
            // Lets the downloader see the task's cancellation through isActive.
            IRequestHost requestHost = new IRequestHost() {
                @Override
                public boolean isActive() {
                    return !isCancelled();
                }
            };
            FileDownloader
                    .download(baseInfo.downloadUrl, OnlineUtil.getpkDownloadFileName(mApkInfo.name),
                            responseHandler, requestHost, false);
            // A cancel that arrives after a successful download still deletes the file, so a
            // cancelled task never returns a file.
            if (isCancelled() && mDownloadFile != null) {
                mDownloadFile.delete();
                mDownloadFile = null;
            }

            return mDownloadFile;
        }
    }
}
