/*
 * Static helpers for photo handling: rewriting an image URL so the server is asked for a
 * width-limited variant, telling GIF from static images by URL suffix, naming a new GIF file in
 * the save directory, and writing a bitmap out as JPEG.
 */
package com.obvadex.renren.android.photo;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.obvadex.renren.android.newsfeed.binder.NewsfeedImageHelper;
import com.obvadex.renren.android.publisher.BitMapUtil;
import com.obvadex.renren.android.utils.Methods;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class RenrenPhotoUtil {

    private static final String TAG = "RenrenPhotoUtil";

    //用于校验是否是gif 图片的后缀
    public static final String GIF_SUFFIX = ".gif";

    // 用于区分图片类型：gif/static 图片
    public static final int TYPE_IMG_GIF = 1;
    /**
     * Returned by checkImageType; -1 marks a null or empty URL.
     */
    public static final int TYPE_IMG_STATIC = 0;
    public static final int TYPE_IMG_NON = -1;   //异常类型

    // 白名单策略相关
    public static final String WHITE_LIST_NULL = "/";
    /**
     * Path segments inserted between the URL's directory and its file name; the "/" entry leaves
     * the URL unchanged.
     */
    public static final String WHITE_LIST_W_240 = "/p/m2w240hq85lt_";
    public static final String WHITE_LIST_W_480="/p/m2w480hq85lt_";
    public static final String WHITE_LIST_W_640 = "/p/m2w640hq85lt_";
    public static final String WHITE_LIST_W_720 = "/p/m2w720hq85lt_";

    // 最大宽高比，非加白名单的安卓大图
    public static final float MAX_RADIO = 10.0f / 3.0f;

    // 最小宽高比，非加白名单的安卓大图
    public static final float MIN_RADIO = 0.3f;

    /**
     * Computed once when the class loads, with a trailing separator added.
     */
    public static final String IMAGE_SAVE_ROOT_PATH = Methods.getRenrenImageSaveDir(null) + "/";

    /**
     * Rebuilds url as directory, segment, file name. For x/a/b.jpg with the default 720 segment
     * the result is x/a/p/m2w720hq85lt_b.jpg; with the "/" segment it is the original URL. The URL
     * must contain a slash, otherwise substring throws, and a null URL throws as well.
     */
    public static String getImageDownloadUrLWithScale(String url, int w, int h) {
        Log.d(TAG, "getImageDownloadUrLWithScale url = " + url + " imageWidth = " + w + " imageHeight = " + h);
        //获取图片服务器根路径
        String host = url.substring(0, url.lastIndexOf("/"));

        //新拼接加白名单规则
        String WHITE_LIST = WHITE_LIST_W_720;   //默认为720宽度白名单
        // The 720 segment is kept only when NewsfeedImageHelper.needWhitleList() returns true.
        if (!NewsfeedImageHelper.needWhitleList()) {
            WHITE_LIST = WHITE_LIST_NULL;
        }

        // 正宽图（宽高比大于10/3，不加白名单），正常加载
        if (w > 0 && h > 0) {
            // Checked only when both sizes are positive. A ratio of at least 10/3 keeps the
            // original URL: 1200 by 300 gives 4.0, so no segment is added, while 720 by 1280 gives
            // about 0.56 and keeps the current segment.
            float radio = (float) w / (float) h;
            if (radio >= RenrenPhotoUtil.MAX_RADIO) {
                WHITE_LIST = WHITE_LIST_NULL;
                Log.d(TAG, "getImageDownloadUrLWithScale 宽图" + "   return 原url");
            }
        }
        //拼接新URL
        String resultURLWithWhiteList = host + WHITE_LIST + url.substring((host.length() + 1));
        Log.d(TAG, "getImageDownloadUrLWithScale result = " + resultURLWithWhiteList);
        return resultURLWithWhiteList;

    }

    /**
     * 校验图片类型
     */
    public static int checkImageType(String url) {
        // Null or empty gives TYPE_IMG_NON; otherwise a case-insensitive .gif ending means GIF, so
        // a.GIF counts, and anything else, including .gif followed by a query string, is static.
        if (TextUtils.isEmpty(url)) {
            Log.d(TAG, "checkImageType url is null");
            return TYPE_IMG_NON;
        } else {
            String urlInLowCase = url.toLowerCase();
            Log.d(TAG, "checkImageType urlInLowCase = " + urlInLowCase);
            if (urlInLowCase.endsWith(GIF_SUFFIX)) {
                Log.d(TAG, "checkImageType TYPE_IMG_GIF");
                return TYPE_IMG_GIF;
            } else {
                Log.d(TAG, "checkImageType TYPE_IMG_STATIC");
                return TYPE_IMG_STATIC;
            }
        }
    }

    public static File getGifSaveFile() {
        File saveFile = new File(IMAGE_SAVE_ROOT_PATH);
        // Creates the save directory if needed; the returned file itself is not created.
        if (!saveFile.exists()) {
            saveFile.mkdirs();
        }
        // The name is renren_ plus the current milliseconds, so two calls within the same
        // millisecond return the same file.
        String fileName = "renren_" + String.valueOf(System.currentTimeMillis()) + GIF_SUFFIX;
        saveFile = new File(saveFile, fileName);
        return saveFile;
    }

    public static String saveFile(Bitmap bm, String name) {
        String dirStr = Methods.getRenrenImageSaveDir(null);

        File folder = new File(dirStr);
        if (!folder.exists()) {
            folder.mkdirs();
        }

        // name is appended to the directory string as given, so it must supply any separator; an
        // existing file with that path is deleted first.
        File file = new File(dirStr + name);
        if (file.exists())
            file.delete();

        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            // Written as JPEG at quality 100; the saved path is returned, or null if the file
            // cannot be opened.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            return dirStr + name;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every exit, including the failure path: the stream is closed and the bitmap
            // is passed to BitMapUtil.gc.
            Methods.closeQuietly(bos);
            BitMapUtil.gc(bm);
        }
    }

}
