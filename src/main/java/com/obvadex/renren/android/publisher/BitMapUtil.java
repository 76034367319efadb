/*
 * Decodes, downsamples, composes and saves the bitmaps used to build a shareable picture. Decoding
 * takes two passes: a bounds-only pass fills BitmapFactory.Options, calculateInSampleSize picks a
 * power-of-two divisor from those bounds, and a second pass decodes the pixels. The head helpers
 * fetch a local or http image under a time limit, fall back to R.drawable.common_default_head, and
 * rescale the result. generateMiddleTab, getBottomBitmap and concatBitMap stack picture, text and
 * logo bitmaps on white canvases. The saveFile overloads and deleteFile share one save directory
 * and file name. Most composing and saving methods recycle their input bitmaps through gc, so
 * callers must not use an input again after passing it in.
 */
package com.obvadex.renren.android.publisher;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.BaseImageLoadingListener;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.drawable.RoundedDrawable;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitMapUtil {
    /**
     * Log tag shared by every Log call in this class.
     */
    public static String TAG = "BitMapUtil";
    /**
     * Pixel format for every canvas bitmap created here; RGB_565 has no alpha channel and uses two
     * bytes per pixel.
     */
    public static Bitmap.Config bcc = Bitmap.Config.RGB_565;

    /**
     * 根据资源id获取图片的宽高
     *
     * @param res   Resources
     * @param resId 资源id
     * @return BitmapFactory.Options BitmapFactory的选项，包括图片的宽高
     */
    public static BitmapFactory.Options getBitmapInfo(Resources res, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass: decodeResource returns no pixels and only fills outWidth and
        // outHeight. The returned options still have inJustDecodeBounds set, so callers must clear
        // it before decoding pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        int height = options.outHeight;
        int width = options.outWidth;
        return options;
    }

    /**
     * 根据路径获取图片的宽和高
     *
     * @param context Activity
     * @return BitmapFactory.Options BitmapFactory
     */
    public static BitmapFactory.Options getBitmapInfo(Context context, String str) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // getBitmapByUrl honours inJustDecodeBounds, so this fills only the dimensions. An http
        // path still downloads the whole image here, and it is downloaded again when the pixels
        // are decoded.
        getBitmapByUrl(str, options);
        int height = options.outHeight;
        int width = options.outWidth;
        return options;
    }

    /**
     * 根据BitmapFactory.Options得到Bitmap压缩的比例
     *
     * @param options   BitmapFactory.Options
     * @param reqWidth  转后bitmap的宽度
     * @param reqHeight 转后bitmap的高度
     * @return 压缩比例
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        // Result is always a power of two and at least 1, and inSampleSize reads only powers of
        // two. Example: an 800x1000 image with a 100x100 request gives halves 400 and 500. These
        // pass at divisors 1 and 2 and fail at 4 (100 > 100 is false), so the result is 4.
        int inSampleSize = 1;

        final int halfHeight = height / 2;
        final int halfWidth = width / 2;

        // Calculate the largest inSampleSize value that is a power of 2 and
        // keeps both
        // height and width larger than the requested height and width.
        while ((halfHeight / inSampleSize) > reqHeight
                && (halfWidth / inSampleSize) > reqWidth) {
            inSampleSize *= 2;
        }

        return inSampleSize;
    }

    /**
     * 根据BitmapFactory.Options得到Bitmap压缩的比例
     *
     * @param options  BitmapFactory.Options
     * @param reqWidth 转后bitmap的宽度
     * @return 压缩比例
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        Log.v(TAG, options.outWidth + "");
        // Width-only variant, used when no height is given. Example: outWidth 800 and reqWidth 100
        // give a half width of 400. That passes at divisors 1 and 2 and stops at 4.
        int inSampleSize = 1;

        int halfHeight = height / 2;
        int halfWidth = width / 2;

        // Calculate the largest inSampleSize value that is a power of 2 and
        // keeps the width larger than the requested width.
        while ((halfWidth / inSampleSize) > reqWidth) {
            inSampleSize *= 2;
        }


        return inSampleSize;
    }

    /**
     * 获取bitmap
     *
     * @param context   Activity
     * @param options   BitmapFactory.Options，包含图片的宽高
     * @param reqWidth  获取图片的宽
     * @param reqHeight 获取图片的高度
     * @return Bitmap
     */
    public static Bitmap getBitMap(Context context, String str,
                                   BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // A reqHeight of 0 means no height is requested, so only the width limits the divisor. The
        // options must already carry outWidth and outHeight from a bounds pass.
        if (reqHeight != 0) {
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        } else {
            options.inSampleSize = calculateInSampleSize(options, reqWidth);
        }
        // Must be cleared after the bounds pass, or the decode below returns no pixels.
        options.inJustDecodeBounds = false;
        Bitmap bmp = getBitmapByUrl(str, options);
        Log.v(TAG, options.outWidth + "");
        return bmp;
    }

    /**
     * 根据路径获取byte数据
     *
     * @param path 网络路径
     * @return byte数据
     * @throws Exception
     */
    public static byte[] getImage(String path) throws Exception {
        // Returns the body only for HTTP 200 and null for any other status. The connection is
        // disconnected in every case.
        URL url = new URL(path);

        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("GET");
        // A 6-second read timeout keeps a stalled body from blocking forever. No connect timeout
        // is set.
        conn.setReadTimeout(6 * 1000);
        conn.setDoInput(true);

        try {
            if (conn.getResponseCode() == 200) {

                InputStream inputStream = conn.getInputStream();
                byte[] data = readStream(inputStream);
                inputStream.close();

                return data;
            }
        } finally {
            conn.disconnect();
        }

        return null;
    }

    /**
     * Copies the stream in 1024-byte chunks until end of stream, then closes the caller's stream
     * as well.
     */
    public static byte[] readStream(InputStream inStream) throws Exception {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;

        while ((len = inStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, len);
        }

        outputStream.close();
        inStream.close();
        return outputStream.toByteArray();
    }

    /**
     * 根据路径获取bitmap
     *
     * @param path 路径是网络图片还是本地图片
     * @param opts BitmapFactory.Options的参数，包括图片的宽高
     * @return Bitmap bitmap
     */
    public static Bitmap getBitmapByUrl(String path,
                                        BitmapFactory.Options opts) {
        // Any path that does not start with "http" is treated as a file path. Because the check is
        // a plain prefix match, https URLs also take the network branch.
        if (!path.startsWith("http")) {
            //本地路径
            return BitmapFactory.decodeFile(path, opts);
        }
        // Stays null when the download or decode throws. Every exception is caught and printed, so
        // callers see only a null result.
        Bitmap bitmap = null;
        try {

            byte[] data = getImage(path);
            String str = new String(data);

            bitmap = BitmapFactory.decodeByteArray(data, 0,
                    data.length, opts);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 获取Bitmap
     *
     * @param context   Activity
     * @param resId     图片资源id
     * @param reqWidth  图片需要的宽度
     * @param reqHeight 图片需要的高度
     * @return Bitmap
     */
    public static Bitmap getBitMap(Context context, int resId,
                                   int reqWidth, int reqHeight) {
        // The resource is decoded twice: once for bounds and once with the sample size chosen from
        // them.
        BitmapFactory.Options options = getBitmapInfo(context.getResources(), resId);
        if (reqHeight != 0) {
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        } else {
            options.inSampleSize = calculateInSampleSize(options, reqWidth);
        }
        options.inJustDecodeBounds = false;
        Bitmap avaterBMP = BitmapFactory.decodeResource(context.getResources(), resId, options);
        Log.v(TAG, options.outWidth + "");
        return avaterBMP;
    }

    /**
     * 获取头像
     *
     * @param context   Activity
     * @param headUrl   头像的路径
     * @param reWidth   显示头像的宽
     * @param reHeight  显示头像的高度
     * @return 头像Bitmap
     */
    public static Bitmap getMainBitMaptemp(final Context context, final String headUrl, final int reWidth, final int reHeight) {
        //将获取到的图片先放在RoundedImageView里面，RoundedImageView能够将方形图片变成圆角的图片
        final RoundedImageView imageView = new RoundedImageView(context);
        // The worker thread and the caller both lock on imageView, so the drawable read after the
        // join sees a completed setImageBitmap.
        imageView.setCornerRadius(50);
        Thread newThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The bounds pass and the full decode run on this thread, so a slow download only
                // delays the caller until the join times out.
                BitmapFactory.Options options = getBitmapInfo(context, headUrl);
                options.inJustDecodeBounds = false;
                Bitmap bitmap = getBitMap(context, headUrl, options, reWidth, reHeight);
                if (bitmap != null) {
                    synchronized (imageView) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            }
        });
        newThread.start();

        try {
            // Waits at most 3 seconds. If the thread has not set a drawable by then, the default
            // head resource is used instead.
            newThread.join(3000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Bitmap boundsBitmap;
        Drawable loadedDrawable;
        synchronized (imageView) {
            loadedDrawable = imageView.getDrawable();
        }
        if (loadedDrawable != null) {
            boundsBitmap = RoundedDrawable.drawableToBitmap(loadedDrawable);
        } else {
            boundsBitmap = getBitMap(context, R.drawable.common_default_head, reWidth, reHeight);
        }

        //前三个判断用来计算bitmap的宽高
        int newheight;
        // When only the width is given, the height follows the bitmap's aspect ratio. Example:
        // reWidth 60 and a 200x100 bitmap give 60 * 100 / 200 = 30.
        if (reHeight == 0 && reWidth > 0) {
            //计算bitmap应该设置的高
            newheight = reWidth * boundsBitmap.getHeight() / boundsBitmap.getWidth();
        } else {
            newheight = reHeight;
        }

        int newWidth;
        // The mirror case: when only the height is given, the width follows the aspect ratio.
        if (reHeight > 0 && reWidth == 0) {
            //计算bitmap应该设置的宽
            newWidth = reHeight * boundsBitmap.getWidth() / boundsBitmap.getHeight();
        } else {
            newWidth = reWidth;
        }


        // A zero in either final dimension gives null, so passing 0 for both sizes always returns
        // null.
        if (newWidth * newheight == 0) {
            return null;
        }
        //利用Bitmap.createScaledBitmap 重设bitmap的大小
        Bitmap realBitMap = Bitmap.createScaledBitmap(boundsBitmap, DisplayUtil.dip2px(newWidth),
                DisplayUtil.dip2px(newheight), true);
        // createScaledBitmap can return the same object when no scaling is needed. The source is
        // recycled only when a new bitmap was made, so the returned bitmap is never a recycled
        // one.
        if (realBitMap != boundsBitmap) {
            gc(boundsBitmap);
        }

        return realBitMap;
    }


    /**
     * 获取头像 ,超过300ms算作没有获取到头像
     *
     * @param context Activity
     * @param headUrl 头像路径
     * @return 头像Bitmap
     */
    public static Bitmap getMainBitMaptemp300(final Context context, final String headUrl, final int reWidth, final int reHeight) {
        // A two-slot array serves only as a mutable holder that the Runnable can write to; only
        // slot 0 is used. Without synchronization, the main thread may miss a write that lands
        // after the 300 ms join returns.
        final Bitmap bitmaps[] = new Bitmap[2]; // 防止在runnable中不能修改Bitmap
        Thread newThread = new Thread(new Runnable() {
            @Override
            public void run() {
                BitmapFactory.Options options = getBitmapInfo(context, headUrl);
                options.inJustDecodeBounds = false;
                Bitmap bitmap = getBitMap(context, headUrl, options, reWidth, reHeight);
                if (bitmap != null) {
                    bitmaps[0] = bitmap;
                }
            }
        });
        newThread.start();
        try {
            // This variant gives the download only 300 ms before falling back to the default head.
            newThread.join(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Bitmap boundsBitmap;
        if (bitmaps[0] != null) {
            boundsBitmap = bitmaps[0];
        } else {
            // The resource is sampled with the same requested size as the download would have
            // been.
            boundsBitmap = getBitMap(context, R.drawable.common_default_head, reWidth, reHeight);
        }

        int newheight;
        if (reHeight == 0 && reWidth > 0) {
            newheight = reWidth * boundsBitmap.getHeight() / boundsBitmap.getWidth();
        } else {
            newheight = reHeight;
        }
        int newWidth;
        if (reHeight > 0 && reWidth == 0) {
            newWidth = reHeight * boundsBitmap.getWidth() / boundsBitmap.getHeight();
        } else {
            newWidth = reWidth;
        }
        if (newWidth * newheight == 0) {
            return null;
        }

        // Unlike the other head methods, sizes here are used as pixels with no dip2px. The scaled
        // head is centered on a white canvas that is as wide as the portrait screen and newheight
        // tall.
        Bitmap realBitMap = Bitmap.createBitmap(Variables.screenWidthForPortrait, newheight, bcc);
        Bitmap bitmap = Bitmap.createScaledBitmap(boundsBitmap, newWidth, newheight, true);

        // Recycles the source only if scaling produced a new object, because `bitmap` is drawn
        // below.
        if (bitmap != boundsBitmap) {
            gc(boundsBitmap);
        }
        Canvas canvas = new Canvas(realBitMap);
        canvas.drawColor(Color.WHITE);
        // Centers the scaled head horizontally. The vertical offset is always 0 because the canvas
        // height equals newheight.
        canvas.drawBitmap(bitmap, (realBitMap.getWidth() - newWidth) / 2,
                (realBitMap.getHeight() - newheight) / 2, null);
        // The scaled copy is recycled once it has been drawn, so only the canvas bitmap survives.
        gc(bitmap);

        return realBitMap;
    }

    public static Bitmap getMainBitMap(final Context context, String headUrl, int reWidth, int reHeight) {
        //将获取到的图片先放在RoundedImageView里面，RoundedImageView能够将方形图片变成圆角的图片
        final RoundedImageView imageView = new RoundedImageView(context);
        // Default LoadOptions. The listener only logs completion; it does not feed the drawable
        // back to this method.
        LoadOptions loadOptions = new LoadOptions();
        imageView.setCornerRadius(50);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.loadImage(headUrl, loadOptions, new BaseImageLoadingListener() {
            @Override
            public void onLoadingComplete(String uri, RecyclingImageView view, LoadOptions setOptions, Drawable loadedDrawable, boolean isInCache) {
                super.onLoadingComplete(uri, view, setOptions, loadedDrawable, isInCache);
                Log.v(TAG + " 回调", "完成了");
            }
        });


        Bitmap boundsBitmap;
        // Checked right after loadImage returns. If the loader has not set a drawable
        // synchronously by then, the whole request is handed to getMainBitMaptemp, which downloads
        // on its own thread.
        if (imageView.getDrawable() != null) {
            boundsBitmap = RoundedDrawable.drawableToBitmap(imageView.getDrawable());
            Log.v(TAG + "宽高", boundsBitmap.getWidth() + "  " + boundsBitmap.getHeight());
        } else {
            return getMainBitMaptemp(context, headUrl, reWidth, reHeight);
        }

        //前三个判断用来计算bitmap的宽高
        int newheight;
        // Same sizing rules as getMainBitMaptemp: a missing dimension follows the aspect ratio,
        // and any zero result returns null.
        if (reHeight == 0 && reWidth > 0) {
            //计算bitmap应该设置的高
            newheight = reWidth * boundsBitmap.getHeight() / boundsBitmap.getWidth();
        } else {
            newheight = reHeight;
        }

        int newWidth;
        if (reHeight > 0 && reWidth == 0) {
            //计算bitmap应该设置的宽
            newWidth = reHeight * boundsBitmap.getWidth() / boundsBitmap.getHeight();
        } else {
            newWidth = reWidth;
        }

        if (newWidth * newheight == 0) {
            return null;
        }
        Log.v(TAG + "计算后的宽高", newWidth + "  " + newheight);
        //利用Bitmap.createScaledBitmap 重设bitmap的大小
        Bitmap realBitMap = Bitmap.createScaledBitmap(boundsBitmap, DisplayUtil.dip2px(newWidth),
                DisplayUtil.dip2px(newheight), true);
        if (realBitMap != boundsBitmap) {
            gc(boundsBitmap);
        }

        return realBitMap;
    }

    /**
     * 根据文件路径获取bitmap
     *
     * @param encodedPath 图片路径
     * @param width       图片宽
     * @param height      图片高度
     * @return Bitmap
     */
    public static Bitmap decodeFile(String encodedPath, int width, int height) {
        // Null or empty paths return null before any file is opened.
        if (TextUtils.isEmpty(encodedPath)) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap realBitMap = null;
        FileInputStream fis = null;
        options.inJustDecodeBounds = true;
        try {
            fis = new FileInputStream(encodedPath);
            // Bounds-only pass through the file descriptor, so no pixel memory is allocated yet.
            Bitmap boundsBitmap = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, options);
            // Only the target width drives the sample size, because the height is derived from the
            // aspect ratio below.
            options.inSampleSize = calculateInSampleSize(options, width);
            options.inJustDecodeBounds = false;
            Bitmap sourceBitmap;
            try {
                sourceBitmap = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, options);
            } catch (OutOfMemoryError e) {
                // 内存不足时缩小一倍再试一次
                Log.v(TAG, "真的OOM了?");
                gc(boundsBitmap);
                // After an OutOfMemoryError the sample size is doubled and the decode is tried
                // once more. A second failure falls through to the outer Throwable handler.
                options.inSampleSize *= 2;
                sourceBitmap = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, options);
            }
            // Example: a 400x300 decoded bitmap and width 200 give newheight 200 * 300 / 400 =
            // 150.
            int newheight = width * sourceBitmap.getHeight() / sourceBitmap.getWidth();
            // Scales without filtering (false), which is faster and coarser than the bilinear
            // scaling used by the head methods.
            realBitMap = Bitmap.createScaledBitmap(sourceBitmap, width, newheight, false);
            // Recycles the decoded source only when the scaled bitmap has a different size,
            // because createScaledBitmap may return the source itself when sizes match.
            if (sourceBitmap.getHeight() != newheight || sourceBitmap.getWidth() != width) {
                gc(sourceBitmap);
            }

        } catch (Throwable df) {
            // Any failure, including a second OutOfMemoryError, leaves realBitMap null, so the
            // method returns null.
            df.printStackTrace();
        } finally {
            Methods.closeQuietly(fis);
        }
        return realBitMap;
    }

    /**
     * 将多个bitmap纵向合并
     *
     * @param data 要合并的bitmap
     * @return bitmap
     */
    public static Bitmap concatBitMap(Bitmap... data) {
        // The canvas height is the sum of all non-null heights. The width comes from the last
        // non-null bitmap, not the widest. If every argument is null, both stay 0 and createBitmap
        // throws.
        int width = 0;
        int height = 0;
        for (Bitmap bitmap : data) {
            if (bitmap != null) {
                height += bitmap.getHeight();
                width = bitmap.getWidth();
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, bcc);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        int top = 0;
        for (int i = 0; i < data.length; i++) {
            if (data[i] != null) {
                // Each bitmap is centered horizontally and placed directly below the previous one.
                // Null entries are skipped without leaving a gap.
                canvas.drawBitmap(data[i], (width - data[i].getWidth()) / 2, top, null);
                top += data[i].getHeight();
                // The input is recycled right after it is drawn, so callers must not reuse any
                // bitmap passed in.
                gc(data[i]);
                canvas.save(Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                        | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                        | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
            }
        }
        canvas.restore();

        return bitmap;
    }

    /**
     * 生成中间图片
     *
     * @param context     Activity
     * @param dm          DisplayMetrics
     * @param contentPica 发表到分享的图片、
     * @param content     内容字符串
     * @param title       标题(人名)
     * @return
     */
    public static Bitmap generateMiddleTab(Context context, DisplayMetrics dm, Bitmap contentPica, String title, String content) {
        // A null picture gives null. Otherwise the title and content text bitmaps are always
        // built.
        if (contentPica == null) {
            return null;
        }
        int contentPicWidth = contentPica.getWidth();
        int contentPicHeight = contentPica.getHeight();

        Bitmap contentBit = getMiddleTextBitmap(context, dm, content);
        Bitmap titleBitmap = getMiddleNameBitmap(context, dm, title);
        // Full layout: 10 px margin units above the picture, the title 20 units below the picture,
        // and the content text 35 units below picture plus title, with the height summed to match.
        int height = contentPicHeight + DisplayUtil.dip2px(47 + 10F) + titleBitmap.getHeight() + contentBit.getHeight();
        if (TextUtils.isEmpty(content)) {
            // With no content, getMiddleTextBitmap returns a 1x1 placeholder, and this shorter
            // height leaves room only for the picture, the title and a small margin.
            height = DisplayUtil.dip2px(27F) + titleBitmap.getHeight() + contentPicHeight;
        }
        Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, height, bcc);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(contentPica, (dm.widthPixels - contentPicWidth) / 2, DisplayUtil.dip2px(10F), null);
        canvas.drawBitmap(titleBitmap, (dm.widthPixels - titleBitmap.getWidth()) / 2,
                contentPica.getHeight() + DisplayUtil.dip2px(10 + 10F), null);
        int contentBitLelf = (dm.widthPixels - contentBit.getWidth()) / 2;
        // Centers the content text unless that leaves a left margin of DisplayUtil.dip2px(25F) or
        // less, in which case that margin is used. Example: a screen 1080 px wide with 1040 px of
        // text gives 20, so the fixed margin is used whenever it is larger than 20.
        if (contentBitLelf > DisplayUtil.dip2px(25F)) {
            contentBitLelf = (dm.widthPixels - contentBit.getWidth()) / 2;
        } else {
            contentBitLelf = DisplayUtil.dip2px(25F);
        }
        canvas.save(Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        // The empty-content branch draws the 1x1 placeholder just under the title, inside the
        // shorter canvas.
        if (TextUtils.isEmpty(content)) {
            canvas.drawBitmap(contentBit, contentBitLelf,
                    contentPica.getHeight() + titleBitmap.getHeight() + DisplayUtil.dip2px(10F), null);
        } else {
            canvas.drawBitmap(contentBit, contentBitLelf,
                    contentPica.getHeight() + titleBitmap.getHeight() + DisplayUtil.dip2px(10 + 25F), null);
        }
        canvas.save(Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        canvas.restore();
        // Both text bitmaps come from TextView drawing caches, and they are recycled here once
        // drawn onto the result.
        gc(contentBit);
        gc(titleBitmap);
        return bitmap;
    }


    /**
     * 生成底部图片
     *
     * @param context     Activity
     * @param dm          DisplayMetrics
     * @param showContent 合成的图片
     * @return Bitmap
     */
    public static Bitmap getBottomBitmap(Context context, DisplayMetrics dm, Bitmap showContent) {
        Bitmap content = getBottomTextBitmap(context, dm);
        // Height is a fixed 81 units of margin and spacing, plus the shared image and the bottom
        // text.
        int mapHeight = DisplayUtil.dip2px(10 + 50 + 20 + 1F) + showContent.getHeight() + content.getHeight();
        Paint mPaint = new Paint();
        mPaint.setColor(Color.rgb(236, 236, 236));
        mPaint.setAntiAlias(true); //设置抗锯齿
        mPaint.setStyle(Paint.Style.FILL); // 设置填充
        Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, mapHeight, bcc);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        // Light grey band across the top 10 units, above the white background.
        canvas.drawRect(0, 0, dm.widthPixels, DisplayUtil.dip2px(10F), mPaint);
        // The shared image is centered 40 units from the top, and the logo text is centered 15
        // units below it.
        canvas.drawBitmap(showContent, (dm.widthPixels - showContent.getWidth()) / 2,
                DisplayUtil.dip2px(10 + 30F), null);
        canvas.drawBitmap(content, (dm.widthPixels - content.getWidth()) / 2,
                showContent.getHeight() + DisplayUtil.dip2px(10 + 30 + 15F), null);
        canvas.save(Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        canvas.restore();
        gc(content);
        // showContent belongs to the caller but is recycled here, so the caller must not use it
        // afterwards.
        gc(showContent);
        return bitmap;
    }

    /**
     * 获取底部提示文字
     *
     * @param context Activity
     * @param dm      DisplayMetrics
     * @return Bitmap 文字
     */
    public static Bitmap getBottomTextBitmap(Context context, DisplayMetrics dm) {
        TextView text = new TextView(context);
        // The logo sits to the left of the text as a compound drawable. Its bounds must be set for
        // setCompoundDrawables to draw it.
        Drawable drawable = context.getResources().getDrawable(R.drawable.share_bitmap_logo);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        text.setCompoundDrawables(drawable, null, null, null);
        String str = "长按识别二维码，逃离朋友圈";
        text.setText(str);
        text.setCompoundDrawablePadding(DisplayUtil.dip2px(5F));
        text.setTextColor(Color.rgb(0, 0, 0));
        text.setTextSize(12);
        text.setDrawingCacheEnabled(true);
        // UNSPECIFIED specs let the view size itself to its content. layout and buildDrawingCache
        // then render it off-screen without attaching it to a window.
        text.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        text.layout(0, 0, text.getMeasuredWidth(), text.getMeasuredHeight());
        text.buildDrawingCache();
        // Returns the view's own drawing cache rather than a copy.
        return text.getDrawingCache();
    }

    /**
     * 得到字体的bitmap
     *
     * @param context Activity
     * @param dm      DisplayMetrics
     * @param str     内容字符串
     * @return Bitmap 字体图片
     */
    public static Bitmap getMiddleTextBitmap(Context context, DisplayMetrics dm, String str) {
        if (TextUtils.isEmpty(str)) {
            // An empty string yields a 1x1 bitmap, so callers can still read its size and pass it
            // to gc.
            return Bitmap.createBitmap(1, 1, bcc);
        }
        TextView text = new TextView(context);
        text.setTextColor(Color.rgb(88, 88, 88));
        text.setTextSize(14);
        // At most 3 lines, ending in an ellipsis, and wrapped at the screen width minus a 50-unit
        // margin.
        text.setMaxLines(3);
        text.setEllipsize(TextUtils.TruncateAt.END);
        text.setText(str);
        text.setMaxWidth(dm.widthPixels - DisplayUtil.dip2px(50F));
        text.setDrawingCacheEnabled(true);
        text.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        text.layout(0, 0, text.getMeasuredWidth(), text.getMeasuredHeight());
        text.buildDrawingCache();
        return text.getDrawingCache();
    }

    /**
     * 将人名制成bitmap
     *
     * @param context Activity
     * @param dm      DisplayMetrics
     * @param str     人名
     * @return Bitmap 人名图片
     */
    public static Bitmap getMiddleNameBitmap(Context context, DisplayMetrics dm, String str) {
        TextView text = new TextView(context);
        text.setTextColor(Color.rgb(14, 72, 138));
        text.setTextSize(15);
        text.setMaxLines(1);
        text.setEllipsize(TextUtils.TruncateAt.END);
        // Null becomes a single space, so the view still measures one line of height for the
        // layout above.
        if (str == null) {
            str = " ";
        }
        text.setText(str);
        // One line only, ellipsized, at most the screen width minus 24 units on each side.
        text.setMaxWidth(dm.widthPixels - DisplayUtil.dip2px(24F) * 2);
        text.setDrawingCacheEnabled(true);
        text.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        text.layout(0, 0, text.getMeasuredWidth(), text.getMeasuredHeight());
        text.buildDrawingCache();
        return text.getDrawingCache();
    }

    /**
     * 回收bitmap
     *
     * @param bitmap Bitmap
     */
    public static void gc(Bitmap bitmap) {
        // Safe to call with null or an already recycled bitmap. System.gc is only a request to the
        // runtime.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            System.gc();
        }
    }

    /**
     * 保存到默认的地方
     *
     * @param bm Bitmap
     * @return 保存的文件路径
     */
    public static String saveFile(Bitmap bm) {
        // The directory string is joined to the file name with no separator added, so it must
        // already end with one.
        String renrenpath = Methods.getRenrenImageSaveDir(null);
        File checkDir = new File(renrenpath);
        if (!checkDir.exists()) {
            checkDir.mkdirs();
        }

        // Always the same file name, so each call overwrites the previous share image. deleteFile
        // removes this same file.
        File f = new File(renrenpath + "tempJpgWithQr.jpg");

        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(f));
            // JPEG at quality 100. The bitmap has no alpha because bcc is RGB_565.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            Methods.closeQuietly(bos);
            // The bitmap is recycled even when the write fails. The path is returned only on success.
            gc(bm);
        }
        Log.v(TAG, renrenpath + "tempJpgWithQr.jpg");
        return renrenpath + "tempJpgWithQr.jpg";
    }

    /**
     * 保存到默认目录下的指定文件名
     *
     * @param bm
     * @param path 文件名
     * @return 保存的文件路径
     */
    public static String saveFile(Bitmap bm, String path) {
        String renrenpath = Methods.getRenrenImageSaveDir(null);
        File checkDir = new File(renrenpath);

        if (!checkDir.exists()) {
            checkDir.mkdirs();
        }

        // The caller's path is appended to the save directory as a file name, not used as a full
        // path.
        File f = new File(renrenpath + path);

        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(f));
            bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        } catch (FileNotFoundException e) {
            // Unlike the one-argument overload, the combined path is still returned after a
            // FileNotFoundException.
            e.printStackTrace();
        } finally {
            Methods.closeQuietly(bos);
            // The bitmap is recycled whether or not the write succeeded.
            gc(bm);
        }
        Log.v(TAG, renrenpath + path);
        return renrenpath + path;
    }

    /**
     * Writes the bitmap as a PNG to the given full path; returns the path, or null when there is
     * no bitmap or the file cannot be written.
     */
    public static String saveBitmapToFile(Bitmap bm, String path) {
        if (bm == null) {
            return null;
        }
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(path));
            // PNG is lossless, so the quality value has no effect. Unlike saveFile, this method
            // leaves the bitmap unrecycled.
            bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
            return path;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            Methods.closeQuietly(bos);
        }
    }

    /**
     * 图片保存到SD卡中, 自己的SD卡中
     *
     * @param bm
     */
    public static File saveBitmap(Bitmap bm, String fileName) {

        File tmpFile = null;
        String sdcard_path = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Writes under Pictures/Renren/ in external storage, creating the parent directories and
        // the file if needed.
        String pictures_path = sdcard_path + "/Pictures/Renren/";
        String path = pictures_path + fileName;

        try {
            tmpFile = new File(path);
            tmpFile.getParentFile().mkdirs();
            if (!tmpFile.exists())
                tmpFile.createNewFile();
            // The stream is closed in the try and again in finally. The bitmap is not recycled.
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(tmpFile));
            try {
                bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
                bos.close();
            } finally {
                Methods.closeQuietly(bos);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The File is returned even when an IOException was caught, so it may point to a missing
        // or partly written file.
        return tmpFile;
    }


    /**
     * 删除分享时候生成的图片
     *
     * @return
     */
    public static boolean deleteFile() {
        String renrenpath = Methods.getRenrenImageSaveDir(null);
        File f = new File(renrenpath + "tempJpgWithQr.jpg");
        // A missing file counts as success. Otherwise the result of delete is returned.
        if (f.exists()) {
            return f.delete();
        }
        return true;
    }
}
