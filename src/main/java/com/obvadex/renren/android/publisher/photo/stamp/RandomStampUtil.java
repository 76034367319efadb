/*
 * Builds the final photo for stamps that show one of several images picked at random.
 * downLoadRandomStamp fetches a randomly chosen variant and records the choice in
 * Stamp.randomIndex. saveFilterBitmap stores the base photo beside the output path. getRandomPath
 * decodes that base, draws every stamp onto it and reads randomIndex again, so the same variant
 * file is used. getRandomPath therefore works only after saveFilterBitmap has run for the same
 * path.
 */
package com.obvadex.renren.android.publisher.photo.stamp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.obvadex.renren.android.chat.BaseBackgroundDownloadListener;
import com.obvadex.renren.android.chat.DownloadBackgroundBaseInfo;
import com.obvadex.renren.android.chat.DownloadBackgroundManager;
import com.obvadex.renren.android.gallery.MultiImageManager;
import com.obvadex.renren.android.img.ImageUtil;
import com.obvadex.renren.android.publisher.photo.DiyStampFont;
import com.obvadex.renren.android.publisher.photo.UploadImageUtil;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Methods;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Random;

public class RandomStampUtil {
    /**
     * Appended to a photo path to name the base image, and used with the chosen index to name
     * variant files.
     */
    private static String RANDOM_SUFFIX = "_random";
    /**
     * Writes bmp as a quality-100 JPEG at path plus the suffix, and only when some stamp is
     * random. Null or non-random lists write nothing. Errors are printed and swallowed, and the
     * stream is closed in the finally block.
     */
    public static void saveFilterBitmap(Bitmap bmp, List<Stamp> stampList, String path) {
        FileOutputStream fos = null;
        try {
            if(isHasRandom(stampList)) {
                fos = new FileOutputStream(path + RANDOM_SUFFIX);
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            Methods.closeQuietly(fos);
        }
    }

    public static void downLoadRandomStamp(Stamp stamp) {
        DownloadBackgroundManager manager = DownloadBackgroundManager.getInstance();
        DownloadBackgroundBaseInfo info = new DownloadBackgroundBaseInfo();
        // Each getRandomUrl call draws a new randomIndex, so the URL and save path set below both
        // follow the second draw and agree with each other.
        if (!TextUtils.isEmpty(getRandomUrl(stamp))) {
            info.downloadUrl = getRandomUrl(stamp);
            info.savePath = getRandomStampLocalPath(stamp);
            // The task is skipped if the variant file already exists or the same download is
            // already running.
            if (!new File(info.savePath).exists() && !manager.isDownloading(info)) {
                manager.addDownloadTask(info, new BaseBackgroundDownloadListener(), false);
            }
        }
    }

    public static String getRandomStampLocalPath(Stamp stamp) {
       // Example: with save path P and randomIndex 2 the result is P_random_2, so each variant
       // gets its own file.
       return StampUtils.getSavePath(stamp) + RANDOM_SUFFIX + "_" + stamp.randomIndex;
    }

    /**
     * Splits randomUrls on "::", picks one entry uniformly and stores its position in
     * stamp.randomIndex as a side effect. For "a::b::c" the index is 0, 1 or 2. A null randomUrls
     * throws inside the try, and the method then returns null.
     */
    private static String getRandomUrl(Stamp stamp) {
        String randomUrl = null;
        try {
            String[] array = stamp.randomUrls.split("::");
            stamp.randomIndex = new Random().nextInt(array.length);
            randomUrl = array[stamp.randomIndex];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return randomUrl;
    }



    /**
     * True if any stamp has with_random equal to 1. A null list gives false, as in the array
     * overload below.
     */
    public static boolean isHasRandom(List<Stamp> stamps) {
        if(stamps != null) {
        for (Stamp stamp : stamps) {
            if(stamp.with_random == 1) {
                return true;
            }
        }
    }
        return false;
    }

    public static boolean isHasRandom(Stamp[] stamps) {
        if(stamps != null) {
            for (Stamp stamp : stamps) {
                if(stamp.with_random == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the original path when the list is null, or when any Throwable occurs, such as a
     * missing base file. Otherwise it overwrites the base file with the composite, copies EXIF
     * from path and returns the new path.
     */
    public static String getRandomPath(String path, List<Stamp> stampList) {
        if (stampList == null) {
            return path;
        }
        FileOutputStream fos = null;
        try {
            String outputPath = path + RANDOM_SUFFIX;
            Bitmap bitmap = ImageUtil.DecodeFileDescriptor(outputPath, 0, true);
            // Drawing onto a fresh ARGB_8888 bitmap gives a mutable canvas, whatever config the
            // decoder returned.
            Bitmap resultBitmap = Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(resultBitmap);
            canvas.drawBitmap(bitmap, 0, 0, null);
            Matrix matrix = new Matrix();
            for (Stamp stamp : stampList) {
                Bitmap stampBitmap = null;
                if (stamp.with_random == 1) {
                    stampBitmap = ImageUtil.getThumbnail(getRandomStampLocalPath(stamp), -1, 1080 * 1080);
                } else {
                    stampBitmap = UploadImageUtil.loadStampBitmap(stamp);
                }
                if (stamp.with_water_mark == 1) {
                    stampBitmap = StampEditView.genWatermark(stampBitmap, stamp);
                }
                if (UploadImageUtil.isBirthdayStamp(stamp)) {
                    stampBitmap = UploadImageUtil.genBirthdayBmp(stampBitmap, stamp);
                }
                // This save is balanced by the restore after the text block. The stamp's stored
                // matrix places it on the photo.
                canvas.save();
                matrix.setValues(stamp.mMatrixValues);
                canvas.concat(StampEditView.transformMatrix(matrix));
                // The stamp is drawn at its own size times factor; for example, 100x50 at factor
                // 1.5 fills 150x75.
                canvas.drawBitmap(stampBitmap, null, new Rect(0, 0, (int) (stampBitmap.getWidth() * stamp.factor), (int) (stampBitmap.getHeight() * stamp.factor)), null);

                if (stamp.withDiy == 1 && !TextUtils.isEmpty(stamp.editDiyStr)) {
                    // For mirrored stamps the transform is swapped for the unmirrored one before
                    // the text is drawn, so the words do not come out reversed. Restoring and then
                    // saving keeps the save count balanced.
                    if (stamp.editMirror) {
                        // Like mMatrixValues above, the array was already scaled to the picture's
                        // width when the photo was saved (PhotoEditSaveTask).
                        matrix.setValues(stamp.unMirrorMatrixValues);
                        canvas.restore();
                        canvas.save();
                        canvas.concat(StampEditView.transformMatrix(matrix));
                    }
                    canvas.save();
                    TextPaint textPaint = new TextPaint();
                    textPaint.setAntiAlias(true);
                    textPaint.setColor(stamp.wordColor);
                    textPaint.setTextSize(stamp.fontSize);
                    // A fontPosition of zero or less uses the default typeface. If loading the
                    // indexed font fails, the typeface stays null, which also means the default.
                    if (stamp.fontPosition <= 0) {
                        textPaint.setTypeface(null);
                    } else {
                        Typeface tf = null;
                        try {
                            tf = Typeface.createFromFile(DiyStampFont.values()[stamp.fontPosition].localPath);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        textPaint.setTypeface(tf);
                    }
                    StaticLayout layout ;
                    // At factor 1 the fitted size replaces stamp.fontSize only when it is larger.
                    // Other factors keep stamp.fontSize. The text box width is scaled by factor in
                    // both cases.
                    if (stamp.factor == 1) {
                        int fontSize = DisplayUtil.sp2px(UploadImageUtil.computeFontSize(stampBitmap.getWidth() - stamp.wordHorizontal * 2, stampBitmap.getHeight() - stamp.wordVertical * 2, stamp.editDiyStr, stamp.wordColor));
                        if (fontSize <= stamp.fontSize) {
                            fontSize = stamp.fontSize;
                        }
                        textPaint.setTextSize(fontSize);
                        layout = new StaticLayout(stamp.editDiyStr, textPaint, (int) ((stampBitmap.getWidth() - stamp.wordHorizontal * 2) * stamp.factor), Layout.Alignment.ALIGN_CENTER, 1, 0, false);

                    } else {
                        layout = new StaticLayout(stamp.editDiyStr, textPaint, (int) ((stampBitmap.getWidth() - stamp.wordHorizontal * 2) * stamp.factor), Layout.Alignment.ALIGN_CENTER, 1, 0, false);

                    }
                    // Centers the text vertically in the box. Example: bitmap height 200,
                    // wordVertical 20, factor 1 and layout height 60 give y = 20 + (160 - 60) / 2
                    // = 70.
                    canvas.translate(stamp.wordHorizontal * stamp.factor, stamp.wordVertical * stamp.factor
                            + ((stampBitmap.getHeight() - stamp.wordVertical * 2) * stamp.factor - layout.getHeight()) / 2);
                    layout.draw(canvas);
                    canvas.restore();
                }
                canvas.restore();
                Methods.log("pw=" + resultBitmap.getWidth()
                        + " ph=" + resultBitmap.getHeight()
                        + " sw=" + stampBitmap.getWidth()
                        + " sh=" + stampBitmap.getHeight()
                        + " \n"
                        + matrix.toString());

            }

            fos = new FileOutputStream(outputPath);
            resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            MultiImageManager.copyExif(path,outputPath);
            return outputPath;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            Methods.closeQuietly(fos);
        }
        return path;
    }
}
