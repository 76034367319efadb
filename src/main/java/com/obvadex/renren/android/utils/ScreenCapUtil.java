/*
 * Captures one screenshot through the MediaProjection API and writes it to a JPEG file. The caller
 * first opens the consent screen with requestCapturePermission, passes the returned Intent to
 * setResultData, and then calls captureScreen. captureScreen schedules a virtual display that
 * mirrors the screen into an ImageReader, reads the latest frame on the handler's thread, and
 * hands it to an AsyncTask that crops and saves it. The isCapturing flag stays set from
 * captureScreen until that task reports back, so only one capture runs at a time, and release
 * tears everything down.
 */
package com.obvadex.renren.android.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.obvadex.renren.android.img.ImageUtil;
import com.obvadex.renren.android.ui.view.LogMonitor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

@TargetApi(21)
public class ScreenCapUtil {

    private static final String TAG = "ScreenCapUtil";

    private Context mContext;
    private int mScreenDensity;
    private int mScreenWidth;
    private int mScreenHeight;
    private MediaProjectionManager mMediaProjectionManager;
    private MediaProjection mMediaProjection;
    private VirtualDisplay mVirtualDisplay;
    private ImageReader mImageReader;
    private ScreenCapCallback mCallback;
    /**
     * Made with the no-argument constructor, so it posts to the looper of the thread that built
     * this object, and the scheduled display and capture steps run on that thread.
     */
    private Handler mHandler = new Handler();
    private String mSavePath;

    /**
     * Set in captureScreen and cleared only in SaveTask.onPostExecute, so a second request in
     * between gets onTooFrequent instead of starting another capture.
     */
    private AtomicBoolean isCapturing = new AtomicBoolean(false);

    /**
     * Picks the long first-time delays in captureScreenInternal; it is cleared right after the
     * first scheduling, so retries and later captures use the short ones.
     */
    private boolean isFirstCap = true;

    public interface ScreenCapCallback{
        void onSuccess();
        void onFailed();
        void onTooFrequent();
    }

    public ScreenCapUtil(Context context){
        this.mContext = context;
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        mScreenDensity = metrics.densityDpi;
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;
        mMediaProjectionManager = (MediaProjectionManager) mContext.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // Sized to the full screen with a one-image buffer, so acquireLatestImage can only return
        // the most recent mirrored frame.
        mImageReader = ImageReader.newInstance(mScreenWidth, mScreenHeight, PixelFormat.RGBA_8888, 1);
    }

    public void requestCapturePermission(Activity activity, int requestCode){
        activity.startActivityForResult(mMediaProjectionManager.createScreenCaptureIntent(), requestCode);
    }

    public boolean isAuthorized(){
        return mMediaProjection != null;
    }

    public void setResultData(Intent data) {
        // The result code is fixed to RESULT_OK, so call this only with the Intent from a
        // successful consent result; once it yields a projection, isAuthorized reports true.
        mMediaProjection = mMediaProjectionManager.getMediaProjection(Activity.RESULT_OK, data);
    }

    public void setScreenCapCallback(ScreenCapCallback callback){
        this.mCallback = callback;
    }

    public void captureScreen(String savePath){
        // Without a projection the call only shows a no-permission toast, and no callback method
        // runs.
        if(mMediaProjection == null){
            Methods.showToast("没有获取到相应权限", true);
            return;
        }
        if(TextUtils.isEmpty(savePath)){
            throw new RuntimeException("Screen capture image save path can not be null");
        }
        // A capture is still pending or saving, so this request is dropped and the caller is told
        // through onTooFrequent.
        if(isCapturing.get()){
            Log.d(TAG, "captureScreen: isCapturing");
            if(mCallback != null){
                mCallback.onTooFrequent();
            }
            return;
        }
        Log.i(TAG, "captureScreen: save to " + savePath);
        LogMonitor.INSTANCE.log("scrrenshot save to " + savePath);
        // The save task later reads mSavePath on a background thread, and this flag keeps a new
        // call from overwriting the path before that task finishes.
        isCapturing.set(true);
        mSavePath = savePath;
        captureScreenInternal();
    }

    private void captureScreenInternal() {
        // The display is created first and the frame is read a little later: at 1500 ms and 1600
        // ms on the first capture, and at 20 ms and 50 ms afterwards, which gives the mirror 100
        // ms or 30 ms to produce a frame.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startVirtual();
            }
        }, isFirstCap ? 1500 : 20);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startCapture();
            }
        }, isFirstCap ? 1600 : 50);
        isFirstCap = false;
    }

    private void startVirtual() {
        // Any display from an earlier attempt is released before a new one is made, so a retry
        // never leaves two displays feeding the same ImageReader surface.
        if (mVirtualDisplay != null) {
            mVirtualDisplay.release();
            mVirtualDisplay = null;
        }
        mVirtualDisplay = mMediaProjection.createVirtualDisplay("rr-screen-cap", mScreenWidth, mScreenHeight, mScreenDensity,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mImageReader.getSurface(), null, null);
    }

    private void startCapture() {
        Image image = mImageReader.acquireLatestImage();
        // When no frame is ready, the whole sequence is scheduled again with the short delays and
        // the display is recreated; isCapturing stays set until a frame is found and saved.
        if (image == null) {
            captureScreenInternal();
        } else {
            // From here the background task holds the Image and closes it once the pixels are
            // copied.
            new SaveTask().execute(image);
        }
    }

    /**
     * Turns the frame into a Bitmap, saves it to mSavePath as a JPEG, and reports whether a file
     * was written; the result reaches onPostExecute on the main thread.
     */
    private class SaveTask extends AsyncTask<Image, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Image... params) {
            if (params == null || params.length < 1 || params[0] == null) {
                return false;
            }
            try {
                Image image = params[0];

                int width = image.getWidth();
                int height = image.getHeight();
                final Image.Plane[] planes = image.getPlanes();
                final ByteBuffer buffer = planes[0].getBuffer();
                //每个像素的间距
                int pixelStride = planes[0].getPixelStride();
                //总的间距
                int rowStride = planes[0].getRowStride();
                // Rows in the buffer can be wider than the image. For example, width 1080,
                // pixelStride 4 and rowStride 4352 give rowPadding 4352 - 4320 = 32 bytes, so the
                // first bitmap is 1080 + 32 / 4 = 1088 pixels wide, matching the buffer layout
                // that copyPixelsFromBuffer reads.
                int rowPadding = rowStride - pixelStride * width;
                Bitmap bitmap = Bitmap.createBitmap(
                        width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
                bitmap.copyPixelsFromBuffer(buffer);
                // Crops the padded bitmap back to the real width, dropping the padding columns on
                // the right.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height);
                image.close();
                File fileImage = null;
                if (bitmap != null) {
                    try {
                        fileImage = new File(mSavePath);
                        if (!fileImage.exists()) {
                            fileImage.createNewFile();
                        }
                        FileOutputStream out = null;
                        try {
                            out = new FileOutputStream(fileImage);
                            if (out != null) {
                                // Quality 100 is the highest JPEG setting; once written, the
                                // file's absolute path is passed to ImageUtil.scanMedia.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                out.flush();
                                out.close();
                            }
                            ImageUtil.scanMedia(mContext, fileImage.getAbsolutePath());
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            // Clearing fileImage on a write failure makes the task return false,
                            // which the caller receives as onFailed.
                            fileImage = null;
                        } catch (IOException e) {
                            e.printStackTrace();
                            fileImage = null;
                        } finally {
                            if (out != null) {
                                try {
                                    out.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        fileImage = null;
                    }
                }
                // Only a file that passed through the write path without an exception counts as
                // success.
                if (fileImage != null) {
                    return true;
                }
            }catch (Throwable e){
                e.printStackTrace();
                params[0].close();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean s) {
            super.onPostExecute(s);
            // The flag is cleared before the callback runs, so a callback may start the next
            // capture at once.
            isCapturing.set(false);
            if(mCallback != null){
                if(s){
                    mCallback.onSuccess();
                }else{
                    mCallback.onFailed();
                }
            }
        }
    }

    public void release() {
        // Removing pending runnables stops a scheduled startVirtual or startCapture from touching
        // the display or reader after they are released.
        mHandler.removeCallbacksAndMessages(null);
        if (mVirtualDisplay != null) {
            mVirtualDisplay.release();
            mVirtualDisplay = null;
        }
        if (mMediaProjection != null) {
            mMediaProjection.stop();
            // With the projection gone, isAuthorized returns false, and captureScreen only shows
            // the toast until setResultData is called again.
            mMediaProjection = null;
        }
        if (mImageReader != null) {
            mImageReader.close();
        }
        if(mCallback != null){
            mCallback = null;
        }
    }
}
