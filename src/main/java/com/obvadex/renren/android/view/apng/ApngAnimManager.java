/*
 * Plays APNG animations one at a time over the activity's window, queuing URLs that arrive while
 * one is loading or playing. animList is the queue and its head is the current item:
 * startAnimation appends a URL and begins loading only when the queue was empty, and
 * animationCompleted drops the head and loads the next. Loading uses the cached file when
 * ApngDownloadUtil reports one, otherwise downloads to a temporary path, saves it and plays it on
 * the UI thread. Each animation plays once in a view added to the decor view and removed when it
 * ends, and the failure branches also call animationCompleted so the queue keeps moving. The
 * static downLoadApngFiles prefetches files into the same cache on a background thread.
 */
package com.obvadex.renren.android.view.apng;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.apng.assist.ApngDownloadUtil;
import com.obvadex.renren.android.view.apng.assist.FileUtils;
import com.meltavex.newnet.FileHttpResponseHandler;
import com.meltavex.newnet.IRequestHost;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ApngAnimManager {
    /**
     * The window's decor view cast to FrameLayout; animation views are added to and removed from
     * it directly.
     */
    private FrameLayout mContainer;
    /**
     * 父容器的参数
     */
    private FrameLayout.LayoutParams mParams;
    private float mScreenWidth, mScreenHeight;
    private Activity mActivity;

    private final String TAG = "ApngAnimManager";
    private String actUrl = "";

    /**
     * Queue of URLs whose index 0 is the one loading or playing; the synchronized wrapper makes
     * each single call lock the list.
     */
    private List<String> animList = Collections
            .synchronizedList(new ArrayList<String>());

    public ApngAnimManager(Activity activity) {
        clear();
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenHeight = dm.heightPixels;
        mScreenWidth = dm.widthPixels;
        mActivity = activity;
        mContainer = (FrameLayout) activity.getWindow().getDecorView();
    }

    private void clear() {
        if (animList != null && animList.size() >= 1) {
            animList.clear();
        }
    }

    /**
     * With a non-empty queue the URL waits its turn; with an empty one it becomes the head and
     * loading starts at once. Calls for A then B load A now and B only after A completes.
     */
    public void startAnimation(String animUrl) {
        if (animList.size() >= 1) {
            animList.add(animUrl);
        } else {
            animList.add(animUrl);
            loadApngFile(animUrl);
        }
    }

    /**
     * Prefetches on a new thread every non-empty URL not yet cached; a null or empty list returns
     * without work. Each success moves the temporary file into the cache through saveDownloadFile,
     * and nothing is queued or played.
     */
    public static void downLoadApngFiles(final List<String> secretGifts) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (secretGifts == null || secretGifts.size() == 0) {
                    return;
                }
                for (final String giftUrl : secretGifts) {
                    if (!TextUtils.isEmpty(giftUrl) && !ApngDownloadUtil.checkFileExist(giftUrl)) {
                        Log.d("GiftApngUtils", "downLoadApngFiles: " + giftUrl);
                        final String tmpSavedPath = ApngDownloadUtil.getTmpFileCachePath(giftUrl);
                        ApngDownloadUtil.getApngPath(giftUrl, tmpSavedPath, new FileHttpResponseHandler() {
                            @Override
                            public void onSuccess(File file) {
                                ApngDownloadUtil.saveDownloadFile(new File(tmpSavedPath), giftUrl);
                                Log.d("GiftApngUtils", "downLoadApngFiles: onSuccess");
                            }
                        }, new IRequestHost() {
                            @Override
                            public boolean isActive() {
                                return true;
                            }
                        });
                    }
                }
            }
        }).start();
    }

    /**
     * Picks between the cached file and a download; both routes end in loadApngAnimation or
     * animationCompleted.
     */
    private void loadApngFile(String actUrl) {
        if (ApngDownloadUtil.checkFileExist(actUrl)) {
            loadApngAnimation(ApngDownloadUtil.getFileCachePath(actUrl));
        } else {
            downLoadApngFile(actUrl);
        }
    }

    /**
     * An empty path, or a file that FileUtils does not recognise as APNG, adds no view and
     * advances the queue.
     */
    public void loadApngAnimation(String apngPath) {
        if (TextUtils.isEmpty(apngPath)) {
            animationCompleted();
            return;
        }
        final LoadOptions options = new LoadOptions();
        options.setRequestWebp(false);
        options.imageOnFail = R.drawable.vc_0_0_1_newsfeed_image_default;
        options.resContext = RenrenApplication.getContext();
        options.noCache = true;

        // A new view per animation, so the completion listener removes exactly the view this call
        // added.
        final AutoAttachRecyclingImageView mApngView = new AutoAttachRecyclingImageView(mActivity);
        File apngFile = new File(apngPath);
        if (FileUtils.isApng(apngFile)) {
            // The drawable receives the file's dimensions as read by getApngWH.
            int[] apngWH = FileUtils.getApngWH(apngPath);
            final ApngDrawable apngDrawable = new ApngDrawable(Uri.fromFile(apngFile), apngPath, apngWH);
            // Plays once; the completion callback below is what removes the view and advances the
            // queue.
            apngDrawable.setNumPlays(1);
            // Full-window params, centred, with a 40 dp top margin.
            mParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mParams.gravity = Gravity.CENTER;
            mParams.setMargins(0, Methods.computePixelsWithDensity(40), 0, 0);
            mApngView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            apngDrawable.addAnimationListener(new ApngDrawable.AnimationListener() {
                @Override
                public void onAnimationCompleted() {
                    // View removal and the queue advance are posted through the application
                    // handler rather than run inside the drawable's callback.
                    RenrenApplication.getApplicationHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            mContainer.removeView(mApngView); //移除View
                            animationCompleted();
                        }
                    });
                }
            });
            mApngView.setImageDrawable(apngDrawable);
            apngDrawable.start();
            mContainer.addView(mApngView, mParams);
        } else {
            animationCompleted();
        }
    }

    /**
     * Downloads to a temporary path; an empty temporary path advances the queue without
     * downloading. On success the saved file is played on the UI thread. If the save returns null
     * or the download fails, the failure is logged and the queue advances.
     */
    private void downLoadApngFile(final String actUrl) {
        final String tmpSavedPath = ApngDownloadUtil.getTmpFileCachePath(actUrl);
        Methods.logInfo(TAG, "downLoadVideoFile... tmpSavedPath: " + tmpSavedPath);
        if (TextUtils.isEmpty(tmpSavedPath)) {
            animationCompleted();
            return;
        }
        //下载Apng文件
        ApngDownloadUtil.getApngPath(actUrl, tmpSavedPath, new FileHttpResponseHandler() {
            @Override
            public void onSuccess(final File arg0) {
                Methods.logInfo(TAG, "VideoDownload onSuccess ! ");
                // saveDownloadFile returns the saved file or null; on success the UI-thread load
                // reads the path getFileCachePath gives for the URL, not the returned File.
                File file = ApngDownloadUtil.saveDownloadFile(new File(tmpSavedPath), actUrl);
                if (file != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadApngAnimation(ApngDownloadUtil.getFileCachePath(actUrl));
                        }
                    });
                } else {
                    Methods.logInfo(TAG, "saveDownloadFile not success... ");
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            animationCompleted();
                        }
                    });
                }
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                super.onProgress(bytesWritten, totalSize);
            }

            @Override
            public void onFailure(Throwable arg0, File arg1) {
                // Lets the base handler see the failure before logging and advancing the queue on
                // the UI thread.
                super.onFailure(arg0, arg1);
                Methods.logInfo(TAG, "加载Apng动画文件出错...");
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        animationCompleted();
                    }
                });
            }
        }, new IRequestHost() {
            // The request host reports itself active for this request unconditionally, with no
            // link to the activity.
            @Override
            public boolean isActive() {
                return true;
            }
        });
    }

    //Apng动画播放完成
    private void animationCompleted() {
        // Drops the finished head, then starts the new head if there is one. Only this method
        // advances the queue.
        if (animList.size() >= 1) {
            // The finished item is taken to be the head: queue [A, B] becomes [B] and B is loaded,
            // while [A] becomes empty and nothing more runs until the next startAnimation.
            animList.remove(0);
            if (animList.size() >= 1) {
                String actUrl = animList.get(0);
                android.util.Log.d(TAG, actUrl + ": " + animList.size());
                loadApngFile(actUrl);
            }
        }
    }
}
