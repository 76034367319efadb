/*
 * Service that turns an image path into a cover image. Each start stores the path and asks for a
 * read; one background thread decodes the file within 2048 by 2048, applies its EXIF transform,
 * and writes it as a JPEG to one fixed temp file. The thread then posts, through a Handler created
 * with the service, a broadcast of "action_update_cover_img" carrying the temp path. Starts that
 * arrive during a read are merged into one further read of the latest path.
 */
package com.obvadex.renren.android.live.preview;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.obvadex.renren.android.img.ImageUtil;
import com.obvadex.renren.android.utils.Methods;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class LiveLoadCoverImgService extends Service {

    private static final String TAG = "LiveLoadCoverImgService";


    ReadCoverImgThread mReadCoverImgThread;
    /**
     * Set under the service lock when a start comes in while a reader thread is alive; checked and
     * cleared when that thread finishes.
     */
    boolean mReadAgain;
    String coverImgPath = "";
    Handler mHandler = new Handler();

    /**
     * The path travels as the "coverImgPath" extra, which onStartCommand reads.
     */
    public static void start(Activity activity, String Path) {
        Methods.log("LiveLoadCoverImgService:start");
        Intent it = new Intent(activity, LiveLoadCoverImgService.class);
        it.putExtra("coverImgPath", Path);
        activity.startService(it);
    }

    public static void stop(Activity activity) {
        Methods.log("LiveLoadCoverImgService:stop");
        Intent it = new Intent(activity, LiveLoadCoverImgService.class);
        activity.stopService(it);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Methods.log("LiveLoadCoverImgService:onBind ");
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Methods.log("LiveLoadCoverImgService:onStartCommand ");
        // A null intent or one without the extra leaves the previous path in place.
        if (intent != null && intent.hasExtra("coverImgPath")) {
            coverImgPath = intent.getStringExtra("coverImgPath");
        }
        readCoverImg();
        return super.onStartCommand(intent, flags, startId);
    }

    private void readCoverImg() {
        // Locked so overlapping starts cannot launch two reader threads. A start while a thread is
        // alive updates coverImgPath and has it read again when that thread ends.
        synchronized (LiveLoadCoverImgService.this) {
            if (mReadCoverImgThread == null || (!mReadCoverImgThread.isAlive())) {
                mReadCoverImgThread = new ReadCoverImgThread();
                mReadCoverImgThread.start();
            } else {
                mReadAgain = true;
            }
        }

    }

    public class ReadCoverImgThread extends Thread {
        @Override
        public void run() {
            // The path is copied once, so a later start that changes it does not affect this read.
            // An empty path returns before the try, skipping the finally block; the field then
            // holds a finished thread, which readCoverImg treats as absent through isAlive().
            final String coverImgPath = LiveLoadCoverImgService.this.coverImgPath;
            if (TextUtils.isEmpty(coverImgPath)) {
                return;
            }
            try {
                // Returning from inside this try still runs the finally block, so a pending read
                // request is not lost.
                Bitmap bitmap = ImageUtil.decodeFile(coverImgPath, 2048, 2048);
                if (bitmap == null || bitmap.isRecycled()) {
                    return;
                }
                bitmap = ImageUtil.processExifTransform(coverImgPath, bitmap);
                if (bitmap == null || bitmap.isRecycled()) {
                    return;
                }
                saveBitmap4CoverImg(bitmap);
                final Intent intent = new Intent();
                intent.setAction("action_update_cover_img");
                Bundle bundle = new Bundle();
                bundle.putString("temp_cover_img", getTempCoverImgPath());
                intent.putExtras(bundle);
                // The broadcast is sent from the Handler's thread rather than from this reader
                // thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        sendBroadcast(intent);
                    }
                });
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Uses the same lock as readCoverImg. A start either sees this thread alive and
                // sets mReadAgain before this check, or runs after the field is cleared and starts
                // a new thread itself. In both cases one more read happens.
                synchronized (LiveLoadCoverImgService.this) {
                    if (mReadAgain) {
                        mReadAgain = false;
                        mReadCoverImgThread = new ReadCoverImgThread();
                        mReadCoverImgThread.start();
                    } else {
                        mReadCoverImgThread = null;
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Methods.log("LiveLoadCoverImgService:onDestroy");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Methods.log("LiveLoadCoverImgService:onUnbind");
        return super.onUnbind(intent);
    }

    /**
     * The folder the cropped cover is written to. LivePreRoomActivity takes a cover path only from
     * inside it.
     */
    public static String getTempCoverImgDir() {
        return Environment.getExternalStorageDirectory() + "/Renren/LiveVideo/" + "CoverImage/Temp";
    }

    /**
     * Creates the temp folder when it is missing. It returns that folder plus
     * "/temp_cover_img.jpg", so every read overwrites the same file.
     */
    public String getTempCoverImgPath() {
        String path = getTempCoverImgDir();
        File folderDir = new File(path);
        if (!folderDir.exists()) {
            folderDir.mkdirs();
        }
        path = path + "/temp_cover_img.jpg";
        return path;
    }

    /**
     * Writes the bitmap as JPEG at quality 100 to the temp path, replacing any earlier cover, then
     * flushes and closes the stream.
     */
    public void saveBitmap4CoverImg(Bitmap bm) {
        String imgPath = getTempCoverImgPath();
        File f = new File(imgPath);
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        bm.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
        try {
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
