/*
 * Turns a source image into a JPEG in the app's image cache and returns the new path, or "" on
 * failure. compressAndSaveImg takes its target from getImagePath, which builds the name on top of
 * getCacheDir. getCacheDir prefers the external cache over the internal one and creates an "image"
 * folder containing a .nomedia file. After the pixels are written at quality 80, the source EXIF
 * is copied onto the new file, then the orientation is set to 1 and the size tags are rewritten.
 */
package com.obvadex.renren.android.profile;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.util.Log;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.ImageUtil;
import com.obvadex.renren.android.utils.ExifUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CoverTool {

    public final String compressAndSaveImg(String outImgPath, boolean fromCamera) {
        // Named by user id and current milliseconds, so two calls in the same millisecond for the
        // same user get the same path.
        String outPath = getImagePath();
        Bitmap resBitmap = null;
        Bitmap iconBitmap = null;
        try {
            // A missing source returns "" before any output file is created.
            if (!new File(outImgPath).exists()) {
                return "";
            }
            File outputImage = new File(outPath);

            if (!outputImage.getParentFile().exists()) {
                outputImage.getParentFile().mkdirs();
                outputImage.createNewFile();
            } else {
                // A non-empty file already at this path is returned as is, without decoding or
                // re-encoding.
                if (outputImage.exists() && outputImage.length() > 0) {
                    return outPath;
                } else {
                    outputImage.createNewFile();
                }
            }
            resBitmap = ImageUtil.DecodeFileDescriptor(outImgPath, 100, fromCamera);
            // The size tags written below come from this decoded bitmap, not from the transformed
            // one.
            int mPicHeight = resBitmap.getHeight();
            int mPicWidth = resBitmap.getWidth();

            Log.v("kxy", mPicWidth + ", " + mPicHeight);

            iconBitmap = ImageUtil.processExifTransform(outImgPath, resBitmap);

            FileOutputStream stream = new FileOutputStream(outPath);
            try {
                // If the transform returns null, nothing is written, but the steps still go on and
                // the EXIF is saved onto the empty file.
                if (stream != null && iconBitmap != null) {
                    iconBitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
                    stream.flush();
                }
            } finally {
                stream.close();
            }

            ExifInterface destExif = new ExifInterface(outPath);
            new ExifUtil(outImgPath).readExifInfo().writeExifInfo(destExif);
            if (mPicHeight != -1 && mPicWidth != -1) {
                // An orientation of 1 is the EXIF value for upright, and width and height are
                // written only when both dimensions are not -1.
                destExif.setAttribute(ExifInterface.TAG_ORIENTATION, "1");
                destExif.setAttribute(ExifInterface.TAG_IMAGE_WIDTH, "" + mPicWidth);
                destExif.setAttribute(ExifInterface.TAG_IMAGE_LENGTH, "" + mPicHeight);
            }
            destExif.saveAttributes();
        } catch (Exception e) {
            e.printStackTrace();
            Methods.logThrowableOnFile(e);
            deleteImg(outPath);
            outPath = "";
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            Methods.logThrowableOnFile(e);
            deleteImg(outPath);
            outPath = "";
            Methods.showToast(RenrenApplication.getContext().getString(R.string.publisher_read_failed_upload), false);
        } finally {
            // Each isRecycled check keeps a bitmap that was already recycled, including when both
            // variables point at the same bitmap, from being recycled twice.
            if (resBitmap != null && !resBitmap.isRecycled()) {
                resBitmap.recycle();
            }
            if (iconBitmap != null && !iconBitmap.isRecycled()) {
                iconBitmap.recycle();
            }
        }
        return outPath;
    }

    private static final void deleteImg(String pathName) {
        File file = new File(pathName);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Gives cacheDir + "image/" + user id + "_" + millis + ".jpg".
     */
    public static final String getImagePath() {
        return getCacheDir() + Variables.user_id + "_" + System.currentTimeMillis() + ".jpg";
    }

    public static String getCacheDir() {
        // Returns null when neither cache directory is available.
        String imagePath = "";
        Context mContext = RenrenApplication.getContext();
        // 获取应用外部缓存目录
        File cacheDir = mContext.getExternalCacheDir();
        // 获取应用的内部缓存目录
        if (cacheDir == null) {
            cacheDir = mContext.getCacheDir();
        }
        // 如果外部缓存目录和内部缓存目录都不存在的话，直接返回null
        if (cacheDir == null) {
            return null;
        }

        imagePath = cacheDir + File.separator + "image" + File.separator;

        // Android's media scanner skips folders that hold a .nomedia file, so cached covers stay
        // out of the gallery.
        File nomedia = new File(imagePath, ".nomedia");

        if (!nomedia.exists()) {
            // mkdirs also creates the image folder itself, which compressAndSaveImg relies on when
            // it checks its output file's parent.
            nomedia.getParentFile().mkdirs();
            try {
                nomedia.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                Methods.logThrowableOnFile(e);
            }
        }

        return imagePath;
    }
}
