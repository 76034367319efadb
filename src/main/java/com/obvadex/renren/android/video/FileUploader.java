/*
 * Single enum instance that reaches a video uploader implementation through IVideoUploader,
 * loading it by class name at construction and again whenever none is loaded yet. Every public
 * operation first calls available(), so it does nothing when loading fails. Loading tries the
 * current class loader first. If that throws, it copies a plugin APK from assets into a private
 * directory and loads the same class name from it with a DexClassLoader. UploadListener carries
 * progress, success and failure back from the loaded uploader.
 */
package com.obvadex.renren.android.video;

import android.content.Context;
import android.text.TextUtils;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.utils.Methods;

import dalvik.system.DexClassLoader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 视频上传类，*开发者无须关注内部实现机制，按照说明使用即可*
 */
public enum FileUploader {
    INSTANCE;

    /**
     * Static and written only by loadVideoUploader; once either loading path succeeds, it stays
     * set for all later calls.
     */
    private static IVideoUploader uploader;
    public static final String appId = "YOUR_APP_ID";
    public static final String secretkey = "YOUR_SECRET_KEY";

    public interface UploadListener {
        void onProgress(int progress);

        void onSuccess(String info);

        void onFailed(int errorCode, String errorMessage);
    }

    private FileUploader() {
        loadVideoUploader();
    }

    public boolean available() {
        // Short-circuits, so loading is retried only while uploader is still null; a load that
        // failed at construction can therefore succeed later.
        return uploader != null || loadVideoUploader();
    }

    public void close(String callbackId) {
        if (this.available()) {
            uploader.close(RenrenApplication.getContext(), callbackId);
        }
    }

    private boolean loadVideoUploader() {
        Context c = RenrenApplication.getContext();
        // 尝试使用普通方式加载
        try {
            uploader = (IVideoUploader) Class.forName(
                    "com.obvadex.renren.android.videouploader.VideoUploader")
                    .newInstance();
            return true;
        } catch (Exception e) {
            Methods.log("VideoUploader\u5728\u5f53\u524dClassLoader\u4e0d\u53ef\u89c1\uff0c\u5c06\u4f7f\u7528DEX\u65b9\u5f0f\u52a0\u8f7d");
        }

        // 普通方式加载失败，使用DEX方式加载
        try {
            // The same directory holds the copied APK and the optimized dex output.
            File outdex = c.getDir("outdex", Context.MODE_PRIVATE);
            Methods.log("outputPath : " + outdex);
            String secondaryDexName = "VideoUploader" + ".apk";
            // FileOutputStream truncates this file, so each DEX load rewrites the copied APK from
            // the asset.
            File file = new File(outdex, secondaryDexName);
            BufferedInputStream bis = new BufferedInputStream(c.getAssets().open("plugin_video_uploader.apk"));
            OutputStream outputStream = new BufferedOutputStream(
                    new FileOutputStream(file));
            byte[] buffer = new byte[8192];
            int len;
            while ((len = bis.read(buffer, 0, buffer.length)) > 0) {
                outputStream.write(buffer, 0, len);
            }
            outputStream.close();
            bis.close();
            // The app's class loader is the parent, so classes such as IVideoUploader are looked
            // up there before the plugin APK.
            DexClassLoader dexClassLoader = new DexClassLoader(file.getAbsolutePath(), outdex.getAbsolutePath(), null, c.getClassLoader());
            Class<?> cls = dexClassLoader.loadClass("com.obvadex.renren.android.videouploader.VideoUploader");
            uploader = (IVideoUploader) cls.newInstance();
            Methods.log("\u52a0\u8f7d\u6210\u529f!");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Methods.log("VideoUploader\u6a21\u5757\u52a0\u8f7d\u5931\u8d25");
            // Leaves uploader null, so the next available() call repeats the whole attempt,
            // including the asset copy.
            return false;
        }
    }

    public void uploadVideo(Context context, String accessToken,
                            String sessionKey, String thumbnailUrl, String videoTitle,
                            String videoDescription, String filePath, boolean isPrivate,
                            UploadListener listener) {
        if (this.available()) {
            uploader.upload(context, accessToken, sessionKey, thumbnailUrl,
                    videoTitle, videoDescription, filePath, isPrivate, listener);
        }
    }

    public void uploadFile(Context context, String accessToken,
                           String sessionKey, String thumbnailUrl, String videoTitle,
                           String videoDescription, String callbackId, int priority,
                           UploadListener listener) {
        // A blank callbackId makes the call a silent no-op; the listener gets no callback.
        if (this.available()
                && !TextUtils.isEmpty(callbackId)) {
            Methods.log(String.format("uploadFile(%s) begin ---->", callbackId));
            // Uses the overload that takes a priority, passing callbackId as the path; uploadVideo
            // instead uses the isPrivate overload with a file path.
            uploader.upload(context, accessToken, sessionKey, thumbnailUrl,
                    videoTitle, videoDescription, callbackId, listener, priority);
        }
    }
}
