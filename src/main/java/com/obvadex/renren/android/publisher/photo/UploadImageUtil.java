/*
 * Static helpers for the photo publisher, grouped by concern. Stamp bitmaps are decoded and kept
 * in a cache keyed by name, id and minimum size. Stamp views are placed by percentage coordinates
 * inside a container. Thumbnails are decoded with sample sizes chosen from the image bounds and
 * EXIF orientation. VIP flags are persisted in the "vip_setting" shared preferences, and watermark
 * and birthday text are drawn onto bitmaps. The drawing paths share computeFontSize, which steps
 * through sp sizes until text fits a box, and computeSampleSize, which picks an integer downscale
 * divisor. The class keeps no mutable fields of its own; state lives in preferences, the loader
 * cache and Variables.
 */
package com.obvadex.renren.android.publisher.photo;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.ImageUtil;
import com.obvadex.renren.android.img.recycling.RecyclingUtils;
import com.obvadex.renren.android.photo.model.PhotoInfoModel;
import com.obvadex.renren.android.profile.ProfileDataHelper;
import com.obvadex.renren.android.profile.ProfileModel;
import com.obvadex.renren.android.publisher.photo.stamp.Stamp;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.JasonFileUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;
import com.meltavex.filter.gpuimage.FilterType;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class UploadImageUtil {

    private static final String TAG = "TagImageUtil";

    /**
     * Stamp ids that genBirthdayBmp compares with stamp.id to choose a drawing routine.
     * isBirthdayStamp also treats these four ids as birthday stamps whatever their withBirthday
     * value.
     */
    public static final String BIRTHDAY1_STAMP_ID = "2493";
    public static final String BIRTHDAY2_STAMP_ID = "2495";
    public static final String BIRTHDAY3_STAMP_ID = "2491";
    public static final String BIRTHDAY4_STAMP_ID = "2497";

    public static final String BIRTHDAY_GROUP_ID = "167";

    public static final double DEFAULT_SCALE = 45;

    public static final int MAX_EDIT_PHOTO_COUNT = 9;
    /**
     * Delegates to getTagThumb with maxWidth -1 and a fixed minSize. An OutOfMemoryError during
     * decoding becomes a null result, so callers only need a null check. A null stamp returns null
     * without touching the cache.
     */
    public static Bitmap loadStampBitmap(Stamp stamp){
        if(stamp == null){
            return null;
        }
        try{
            return UploadImageUtil.getTagThumb(stamp, -1, 1166400);
        } catch(OutOfMemoryError e){
            e.printStackTrace();
            return null;
        }
    }
    /**
     * TAG：获取TAG贴纸的缩略图
     * */
    public static Bitmap getTagThumb(Stamp stamp, int maxWidth, int minSize) {
        // A stamp without a local path or a name is rejected before any cache lookup, because both
        // are needed to build the key and to find the image.
        if(stamp == null || TextUtils.isEmpty(stamp.localPath)
                || TextUtils.isEmpty(stamp.name)){
            return null;
        }
        // The key includes minSize, so the same stamp requested at different sizes gets separate
        // entries; name "a.png", id "7" and minSize 100 give "a.png#7#100".
        String memoryCacheKey = stamp.name + "#" + stamp.id + "#" + minSize;
        Bitmap thumb = UploadImageLoader.getBitmapFromCache(memoryCacheKey);
        // A cached bitmap that was recycled elsewhere counts as a miss. It is decoded again and
        // its entry is replaced.
        if(thumb == null || thumb.isRecycled()){
            if(stamp.localPath.contains("file:///android_asset/")){
                thumb = getThumbFromAsset(stamp, maxWidth, minSize);
            }else{
                thumb = ImageUtil.getThumbnail(stamp.localPath, maxWidth, minSize);
            }
            if(thumb != null){
                Methods.logInfo(TAG, "thumb name = " + stamp.name + "  size = " + (thumb.getWidth() * thumb.getHeight() * 4 / 1024 / 1024) + "K");
            }
            // The store runs with whatever the decode returned, including null.
            UploadImageLoader.addBitmapToCache(memoryCacheKey, thumb);
        }
        return thumb;
    }
    /**
     * TAG：从Assets文件中获取图片的缩略图
     *
     * */
    private static Bitmap getThumbFromAsset(Stamp stamp, int maxWidth, int minSize) {
        // Uses a two-pass decode. A bounds-only pass reads the dimensions, which feed
        // ImageUtil.computeSampleSize. Because that pass consumes the stream, the asset is opened
        // a second time for the real decode.
        if(stamp == null || TextUtils.isEmpty(stamp.localPath)
                || TextUtils.isEmpty(stamp.name)){
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream is = null;
        InputStream isdisplay = null;
        try {
            is = RenrenApplication.getContext().getAssets().open(stamp.name);
            BitmapFactory.decodeStream(is, null, options);
            options.inSampleSize = ImageUtil.computeSampleSize(options, maxWidth, minSize);
            options.inJustDecodeBounds = false;
            // ARGB_8888 keeps per-pixel alpha. inPurgeable and inInputShareable are deprecated
            // hints that older platforms use to let the decoded pixel memory be reclaimed.
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inDither = false;
            options.inPurgeable = true;
            options.inInputShareable = true;
            isdisplay = RenrenApplication.getContext().getAssets().open(stamp.name);
            return BitmapFactory.decodeStream(isdisplay, null, options);
        } catch (Exception e) {
            Log.e(TAG, "decodeFile - " + e);
            return null;
        } finally {
            try {
                is.close();
                isdisplay.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * TAG：根据容器尺寸设置贴纸View的大小和位置
     * view 为贴纸的View
     * screenWidth  为容器的宽度
     * screenHeight 为容器的高度
     * bitmap 贴纸的bitmap
     * stamp 贴纸信息
     *
     * */
    public static void setStampLayoutParams(View view, int screenWidth, int screenHeight, Bitmap bitmap, Stamp stamp, boolean isMarginMunite) {
        // The view must already carry MarginLayoutParams, otherwise this cast throws
        // ClassCastException; stamp must also be non-null.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Size is set first, because the margins below subtract half of the new width and height
        // to centre the stamp on its anchor point.
        setStampSize(layoutParams, screenWidth, screenHeight, bitmap, stamp.scale);
        int margin = Methods.computePixelsWithDensity(5);
        // stamp.vertical and stamp.horizontal are percentages of the container. With screenHeight
        // 1000, vertical 30 and a 200-pixel-high stamp, topMargin = 300 - 100 = 200.
        int topMargin = (int) (screenHeight * stamp.vertical / 100.0) - layoutParams.height / 2;
        // With isMarginMunite the stamp is kept fully inside the container with a 5dp gap on each
        // side. For example, a 1000-pixel container, a 200-pixel stamp and a 10-pixel gap allow
        // 10..790. Without the flag, margins are only clamped to the range from minus the stamp
        // size up to the container size.
        if (isMarginMunite) {
            layoutParams.topMargin = checkStampBounds(topMargin, margin, screenHeight - layoutParams.height - margin);
        } else {
            layoutParams.topMargin = checkStampBounds(topMargin, -layoutParams.height, screenHeight);
        }
        int leftMargin = (int) (screenWidth * stamp.horizontal / 100.0) - layoutParams.width / 2;
        if (isMarginMunite) {
            layoutParams.leftMargin = checkStampBounds(leftMargin, margin, screenWidth - layoutParams.width - margin);
        } else {
            layoutParams.leftMargin = checkStampBounds(leftMargin, -layoutParams.width, screenWidth);
        }
        Methods.log("stamp topMargin=" + layoutParams.topMargin + " leftMargin=" + layoutParams.leftMargin);
        // The params were changed in place rather than reassigned with setLayoutParams, so
        // requestLayout is what makes the parent apply them.
        view.requestLayout();
    }

    /**
     * TAG：检查贴纸的margin是否在限定范围内
     *
     * */
    public static int checkStampBounds(int margin, int minMargin, int maxMargin) {
        // Clamps margin into [minMargin, maxMargin] with the lower bound checked first. If
        // minMargin exceeds maxMargin, for a stamp larger than the container minus its gaps,
        // values below minMargin return minMargin and all others return maxMargin.
        if (margin < minMargin) {
            return minMargin;
        } else if (margin > maxMargin) {
            return maxMargin;
        }
        return margin;
    }

    /**
     * TAG：设置贴纸的Size
     *
     * */
    public static void setStampSize(ViewGroup.LayoutParams layoutParams, int screenWidth, int screenHeight, Bitmap bitmap, double designScale) {
        // Fits by the dominant axis using a cross-multiplied aspect test. The test is true when
        // the bitmap is at least as wide, relative to its height, as the container. In that case
        // width gets designScale percent of the container width and height follows the bitmap
        // ratio.
        if (bitmap == null || layoutParams == null) {
            return;
        }
        int originW = bitmap.getWidth();
        int originH = bitmap.getHeight();
        if (screenWidth * originH <= screenHeight * originW) {
            layoutParams.width = (int) (screenWidth * designScale / 100.0);
            // Example: a 1000x1000 container, a 200x100 bitmap and designScale 45 give width 450
            // and height 450*100/200 = 225. The derived side is truncated by integer division.
            layoutParams.height = layoutParams.width * originH / originW;
        } else {
            layoutParams.height = (int) (screenHeight * designScale / 100.0);
            layoutParams.width = layoutParams.height * originW / originH;
        }
        Methods.log("stamp width" + layoutParams.width + " stamp height" + layoutParams.height);
    }

    /**
     * TAG：获取贴纸的缩放尺寸
     *
     * */
    public static float getStampScale(int screenWidth, int screenHeight, Bitmap bitmap, double designScale) {
        // Uses the same aspect test as setStampSize, but returns the factor from the bitmap's own
        // pixels to the target size instead of writing params. A 1000x1000 container, a 200x100
        // bitmap and designScale 45 give 450/200 = 2.25. A null bitmap yields 1.
        float resultScale = 1;
        if (bitmap == null) {
            return resultScale;
        }
        int originW = bitmap.getWidth();
        int originH = bitmap.getHeight();
        if (screenWidth * originH <= screenHeight * originW) {
            resultScale = (float) ((screenWidth * designScale / 100.0) / originW);
        } else {
            resultScale = (float) ((screenHeight * designScale / 100.0) / originH);
        }
        return resultScale;
    }

    /**
     * TAG：获取原始图片的bitmap
     *
     * path为图片的path
     *
     * */
    public static Bitmap getSourceImage(String path) {
        // Decodes through ImageUtil, then passes the result and the same path to
        // ImageUtil.processExifTransform. The bitmap returned is whatever that call produces.
        Bitmap source = ImageUtil.DecodeFileDescriptor(path, 100, true, true);
        return ImageUtil.processExifTransform(path, source);
    }

    /**
     * TAG：获取缩略图
     * path ：图片路径
     * preview_size ：缩略图最大宽度
     *
     * */
    public static Bitmap getThumbnail(String path, int preview_size, int[] outSize) {
        // Works in three steps. A bounds-only decode also reports the full dimensions through
        // outSize. A sampled decode then reads from a file descriptor. Finally, the bitmap is
        // scaled exactly when it is still wider than preview_size.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap resultBitmap = null;
        FileInputStream fis = null;
        try {
            BitmapFactory.decodeFile(path, options);
            // outSize is optional and arrays shorter than two are ignored. It receives the stored
            // file dimensions, before any EXIF transform.
            if (outSize != null && outSize.length >= 2) {
                outSize[0] = options.outWidth;
                outSize[1] = options.outHeight;
            }
            try {
                fis = new FileInputStream(path);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            }

            // For 90 or 270 degree EXIF rotations, the sample size is based on the stored height,
            // because that side is horizontal once the image is rotated.
            final boolean orientationNormal = isOrientationNormal(path);
            //Decode with inSampleSize
            resultBitmap = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, generalOptions(options, preview_size, orientationNormal));
            resultBitmap = ImageUtil.processExifTransform(path, resultBitmap);
            // Floor-based sampling can leave the bitmap wider than preview_size, so the width is
            // then set exactly with the aspect kept. A 1500x1000 result with preview_size 1000
            // becomes 1000x666.
            if (resultBitmap != null && resultBitmap.getWidth() > preview_size) {
                resultBitmap = Bitmap.createScaledBitmap(resultBitmap, preview_size, (int) (preview_size * 1.0f / resultBitmap.getWidth() * resultBitmap.getHeight()), true);
                Methods.log("maxWidth=" + preview_size + " bitmap.getWidth()=" + resultBitmap.getWidth() + " bitmap.getHeight()=" + resultBitmap.getHeight());
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fis.close();
            } catch (Exception ee) {
                // 忽略关闭异常
            }
        }
        return resultBitmap;
    }
    /**
     * TAG：生成Options对象
     *
     * options ：原始Bitmap生成的Options
     * preview_size ：图片最大宽度
     * orientationNormal ：图片方向是否正常
     *
     * */
    public static BitmapFactory.Options generalOptions(BitmapFactory.Options tempOptions, int preview_size, boolean orientationNormal) {
        // Reuses the given options when non-null, so out dimensions from an earlier bounds pass
        // are available. With null, a new object is created whose out fields were never filled by
        // a decode.
        BitmapFactory.Options options = tempOptions;
        if (options == null) {
            options = new BitmapFactory.Options();
        }
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inDither = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        // inSampleSize is reset to 1 so that only the computation below decides it, whatever the
        // incoming object carried.
        options.inSampleSize = 1;
        int tempSize = orientationNormal ? options.outWidth : options.outHeight;
        if (tempSize > preview_size) {
            // Uses floor division, not a power of two. tempSize 3000 with preview_size 1000 gives
            // 3, while 2500 gives 2 and leaves a side near 1250 for getThumbnail to scale down.
            options.inSampleSize = (int) Math.floor((float) tempSize / preview_size);
        }
        Methods.log("maxWidth=" + preview_size + " options.outWidth=" + options.outWidth + " options.outHeight=" + options.outHeight + " options.inSampleSize=" + options.inSampleSize);
        return options;
    }

    /**
     * TAG：检查在当前的path下的图片方向是否正确
     *
     * */
    public static boolean isOrientationNormal(String path) {
        // Returns false only for the EXIF ROTATE_90 and ROTATE_270 values. Missing tags, every
        // other orientation value and files that fail to read with IOException all count as
        // normal.
        boolean result = true;
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                result = false;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * TAG：获取贴纸对话框显示的数据
     *
     * */
    public static String[] getDataforDialog(Stamp stamp)
    {
        // Fills a fixed five-slot array: image URI, title, summary, designer avatar URL and
        // designer name. The URI slot stays null when the stamp has neither showUrl nor localPath.
        String[] data = new String[5];
        if (!TextUtils.isEmpty(stamp.showUrl)) {
            data[0] = stamp.showUrl;
        } else if (!TextUtils.isEmpty(stamp.localPath)) {
            if (stamp.localPath.startsWith("file://")) {
                data[0] = RecyclingUtils.Scheme.ASSETS.wrap(stamp.localPath.substring(stamp.localPath.lastIndexOf("phototag")));
            } else {

                data[0] = RecyclingUtils.Scheme.FILE.wrap(stamp.localPath);
            }
        }

        // Two stamp families, matched by a substring of the name, take fixed title and hint
        // strings from resources instead of the stamp's own text. stamp.name must be non-null
        // here.
        if (stamp.name.contains("ilikeyou")) {
            data[1] = RenrenApplication.getContext().getString(R.string.dialog_title_for_ilikeyou_stamp);
            data[2] = RenrenApplication.getContext().getString(R.string.buy_vip_hint_for_stamp);
        } else if (stamp.name.contains("sinian")) {
            data[1] = RenrenApplication.getContext().getString(R.string.dialog_title_for_sinian_stamp);
            data[2] = RenrenApplication.getContext().getString(R.string.buy_vip_hint_for_stamp);
        } else {
            data[1] = stamp.showTitle;
            data[2] = stamp.showSummary;
        }

        data[3] = stamp.designerHeadUrl;
        data[4] = stamp.designerName;
        return data;

    }


    /**
     * 本地持久化记录的 VIP 状态，默认为false
     * @return
     */
    public static boolean isVip() {
        // Every VIP helper opens the same "vip_setting" file with MODE_MULTI_PROCESS, which makes
        // each getSharedPreferences call check for changes written by other processes. This "vip"
        // key is global, unlike the per-user keys below, and reads false when unset.
        SharedPreferences edit = RenrenApplication.getContext().getSharedPreferences("vip_setting", Context.MODE_MULTI_PROCESS);
        return edit.getBoolean("vip", false);

    }

    /**
     * 本地持久化记录 VIP 状态
     */
    public static void setVip(boolean vip) {
        SharedPreferences edit = RenrenApplication.getContext().getSharedPreferences("vip_setting", Context.MODE_MULTI_PROCESS);
        // commit writes synchronously and blocks the caller until the file is written.
        edit.edit().putBoolean("vip", vip).commit();

    }

    /**
     * 本地持久化记录 VIP stamp 是否使用过
     *
     */
    public static void setVipStampUsed(String stampId, boolean isUsed) {
        SharedPreferences edit = RenrenApplication.getContext().getSharedPreferences("vip_setting", Context.MODE_MULTI_PROCESS);
        // The key combines Variables.user_id with the stamp id, so usage is tracked per account;
        // user 42 and stamp 2493 give "42_stamp_2493_is_used".
        edit.edit().putBoolean(Variables.user_id + "_stamp_" + stampId + "_is_used", isUsed).commit();
    }

    /**
     * 得到 本地持久化记录 VIP stamp 是否使用过
     */

    public static boolean isVipStampUsed(String stampId) {
        SharedPreferences edit = RenrenApplication.getContext().getSharedPreferences("vip_setting", Context.MODE_MULTI_PROCESS);
        // Unset keys read as false, so a stamp counts as unused until setVipStampUsed stores true
        // for the current user.
        return edit.getBoolean(Variables.user_id + "_stamp_" + stampId + "_is_used", false);

    }

    public static boolean isVipFilterUsed(int id) {
        // Filter flags use the same per-user scheme with "_filter_" and the numeric id, for
        // example "42_filter_3_is_used".
        SharedPreferences edit = RenrenApplication.getContext().getSharedPreferences("vip_setting", Context.MODE_MULTI_PROCESS);
        Log.d("PhotoEditActivity", "isVipFilterUsed key = " + Variables.user_id + "_filter_" + id + "_is_used");
        return edit.getBoolean(Variables.user_id + "_filter_" + id + "_is_used", false);
    }

    public static void setVipFilterUsed(int id, boolean Used) {
        SharedPreferences edit = RenrenApplication.getContext().getSharedPreferences("vip_setting", Context.MODE_MULTI_PROCESS);
        Log.d("PhotoEditActivity", "isVipFilterUsed key = " + Variables.user_id + "_filter_" + id + "_is_used value = " + Used);
        // Written synchronously with commit, under the same key that isVipFilterUsed reads.
        edit.edit().putBoolean(Variables.user_id + "_filter_" + id + "_is_used", Used).commit();
    }

    /**
     * 是否需要检测 vip 开关的状态
     * @param need
     */
    public static void setNeedLoadVipStatus(boolean need) {
        SharedPreferences edit = RenrenApplication.getContext().getSharedPreferences("vip_setting", Context.MODE_MULTI_PROCESS);
        // No separator sits between the user id and the suffix; user 42 gives
        // "42need_load_vip_status".
        edit.edit().putBoolean(Variables.user_id + "need_load_vip_status", need).commit();
    }

    public static boolean needLoadVipStatus() {
        SharedPreferences edit = RenrenApplication.getContext().getSharedPreferences("vip_setting", Context.MODE_MULTI_PROCESS);
        // Reads false until setNeedLoadVipStatus has stored true for the current user.
        return edit.getBoolean(Variables.user_id + "need_load_vip_status", false);
    }

    /**
     * 从网络异步加载最新的vip 状态  存储在应用缓存中
     */
    public static void updateVipStatus(){
        // The fetch is asynchronous, and the callback updates both Variables.is_vip and the
        // persisted flag, so callers must not expect new values right after this returns.
        ProfileDataHelper.getInstance().getUserInfoFromNet(Variables.user_id, new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue jsonValue) {

                // The cast assumes the response body is a JSON object.
                JsonObject jo = (JsonObject) jsonValue;
                // On a network error the need-load flag is cleared and the stored profile is used
                // instead. If no profile is stored, Variables.is_vip and the persisted flag keep
                // their previous values.
                if (!Methods.noError(req, jo)) {
                    //网络出错，则加载本地数据库
                    setNeedLoadVipStatus(false);
                    ProfileModel model = ProfileDataHelper.getInstance().getProfileModel(RenrenApplication.getContext(), Variables.user_id);
                    if (model != null) {
                        // vipStat 1 means VIP; any other value clears the flag.
                        Variables.is_vip=(model.vipStat==1)?true:false;
                        setVip(Variables.is_vip);

                    }
                    return;
                }
                ProfileModel model = ProfileDataHelper.getInstance().parseUserInfo(jo);

                //纠正App中的vip数据
                if (model != null) {
                    Variables.is_vip=(model.vipStat==1)?true:false;
                    setVip(Variables.is_vip);

                    // On success the raw response is also cached as brief profile info under the
                    // parsed uid, beside the corrected VIP flag.
                    JasonFileUtil.saveJasonIntoCache(
                            JasonFileUtil.JASONCACHETYPE.PROFILE_BRIEF_INFO,
                            String.valueOf(model.uid), jo);
                }

            }
        },false);
    }
    public static com.meltavex.filter.gpuimage.FilterType getPhotoFilterTypeByIndex(int i){
        // The index is the enum ordinal, so reordering FilterType changes the mapping. An index
        // outside the enum's range throws ArrayIndexOutOfBoundsException.
        return com.meltavex.filter.gpuimage.FilterType.values()[i];
    }

    // 计算文字能放进指定宽高区域的最大字号
    public static int computeFontSize(float width, float height,String text, int color){
        // The color is set on the paint but does not affect measuring; only the text, the sp size
        // and the box limits decide the result.
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setColor(color);

        // The search starts at 15 sp and moves one sp per step, measuring both the advance width
        // and the line height from descent minus ascent.
        int i = 15;
        p.setTextSize(DisplayUtil.sp2px(i));
        float textWidth = p.measureText(text);
        float textHeight = p.descent() - p.ascent();

        // If 15 sp already reaches either limit, the size shrinks until both measurements are
        // strictly below the box, and that first fitting size is returned.
        if(textWidth >= width || textHeight >= height){

            do{
                i--;
                p.setTextSize(DisplayUtil.sp2px(i));
                textWidth = p.measureText(text);
                textHeight = p.descent() - p.ascent();
            }while (textWidth >= width || textHeight >= height);

            return i;
        }

        // Otherwise the size grows until one limit is reached. The last size that still fit is
        // returned; if 18 sp is the first to touch the width, the result is 17.
        do{
            i++;

            p.setTextSize(DisplayUtil.sp2px(i));
            textWidth = p.measureText(text);
            textHeight = p.descent() - p.ascent();
        }while (textWidth < width && textHeight < height);
        return i - 1;
    }

    // 计算图片缩小到指定区域所需的缩放倍数
    public static int computeSampleSize(int width, int height, int bWidth, int bHeight){
        // Returns 1 when the bitmap is already smaller than the target on both axes. Otherwise it
        // returns the smallest integer of at least 2 that makes both divided sides strictly
        // smaller.
        if(bWidth < width && bHeight < height){
            return 1;
        }

        // Example: target 100x100 and bitmap 250x150 try 2 (125, 75), then 3 (83, 50), and return
        // 3.
        int inSampleSize = 1;
        do{
            ++inSampleSize;
        }while(bWidth / inSampleSize >= width || bHeight / inSampleSize >= height);

        return  inSampleSize;
    }

    public static Bitmap genWatermark1(Bitmap bitmap, int inSampleSize){

        // Draws a date line and, below it, an icon with the city name over a copy of bitmap.
        // Layout constants are pixel sizes divided by inSampleSize, so inSampleSize must be at
        // least 1. The input is recycled, so only the returned bitmap may be used afterwards.
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        //日期
        String dateStr = new SimpleDateFormat("yyyy . MM . dd").format(new Date());

        //城市
        String lbsStr = SettingManager.getInstance().getCity();

        Methods.logInfo("watermarkqbb", "inSampleSize:" + inSampleSize);

        //计算一些参数
        int dmargin = 10 / inSampleSize;    //最基本单位

        int wwidth = 832 / inSampleSize;    //水印宽
        int whight = 214 / inSampleSize;    //水印高

        int wmargin = 2 * dmargin;
        int hmargin = 2 * dmargin;

        int dateTextWidth = wwidth - 2 * wmargin;
        int dateTextHeight = whight - hmargin;

        int iconWidth = 162 / inSampleSize - dmargin * 3 - wmargin;    //图标宽

        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setColor(Color.WHITE);
        p.setTextAlign(Paint.Align.LEFT);

        int dateTextSize = computeFontSize(dateTextWidth, dateTextHeight, dateStr, Color.WHITE);

        // The copy has the input's size. Drawing into it before recycling the input is required,
        // because the input's pixels are gone after recycle.
        Bitmap retBmp =	Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(retBmp);
        canvas.drawBitmap(bitmap, 0, 0, p);
        bitmap.recycle();

        p.setTextSize(DisplayUtil.sp2px(dateTextSize));

        float dateTextW = p.measureText(dateStr);
        float dateTextH = p.descent() - p.ascent();

        // x centres the measured date inside its box, shifted right by wmargin plus two dmargin. y
        // subtracts the negative ascent to turn a top edge into a baseline.
        float x = wmargin + dmargin * 2 + (dateTextWidth - dateTextW) / 2;
        float y = dmargin * 2 + (dateTextHeight - dateTextH) / 2 - p.ascent() + dmargin;

        //日期
        canvas.drawText(dateStr, x, y, p);

        //图片
        Bitmap iconBmp = null;
        BitmapFactory.Options ops = new  BitmapFactory.Options();
        ops.inJustDecodeBounds = false;
        ops.inPreferredConfig = Bitmap.Config.ARGB_8888;
        ops.inDither = true;

        // The location icon is decoded from app resources at full size before being fitted to the
        // icon square.
        iconBmp = BitmapFactory.decodeResource(RenrenApplication.getContext().getResources(), R.drawable.lbs_ic, ops);

        // The icon is shrunk by the smallest integer divisor that brings both sides below
        // iconWidth. It is left unchanged when it already fits.
        int tempInSampleSize = computeSampleSize(iconWidth, iconWidth, iconBmp.getWidth(), iconBmp.getHeight());

        if(tempInSampleSize > 1){
            Methods.logInfo("watermarkqbb" , "lbsSampleSize:" + tempInSampleSize);
            iconBmp = resizeBmp(iconBmp, (float)1.0 / (float)tempInSampleSize);
        }

        int iconWidth1 = iconBmp.getWidth();
        int iconHeight1 = iconBmp.getHeight();

        // The icon sits below the watermark height plus two hmargin, centred vertically within a
        // band iconWidth tall.
        y = whight + hmargin + hmargin + (iconWidth - iconHeight1) / 2;

        // The icon reuses the date's x, so both lines share one left edge.
        canvas.drawBitmap(iconBmp, x, y, null);

        // The city text box runs from after the icon to 554/inSampleSize, minus the margin. Its
        // height equals the icon side, so the city text matches the icon band.
        int lbsTextWidth = 554 / inSampleSize - (int)x - iconWidth1 - wmargin;  //地址文字区域宽

        int lbsTextHeight = iconWidth;   //地址文字区域高

        int lbsTextSize = computeFontSize(lbsTextWidth, lbsTextHeight, lbsStr, Color.WHITE);
        p.setTextSize(DisplayUtil.sp2px(lbsTextSize));

        float cityTextW = p.measureText(lbsStr);
        float cityTextH = p.descent() - p.ascent();

        // Unlike the date, the city text is offset by a quarter of the leftover width, not half,
        // and starts one dmargin after the icon.
        x = x + iconWidth1 + dmargin + (lbsTextWidth - cityTextW) / 4;

        // The baseline centres the city text in its band, using the same ascent adjustment as the
        // date.
        y = whight + hmargin + (lbsTextHeight - cityTextH) / 2 - p.ascent() + wmargin;

        canvas.drawText(lbsStr, x, y, p);

        return retBmp;

    }

    /**
     * Scales uniformly through a Matrix with filtering. The source is not recycled, so callers
     * that replace their reference leave the old bitmap to the garbage collector.
     */
    public static Bitmap resizeBmp(Bitmap bmp, float scale){

        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);

        return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
    }

    public static Bitmap genWatermark2(Bitmap bitmap, int inSampleSize){

        // Lays out a grid of cells whose size comes from a 1080x675 reference divided by four and
        // by inSampleSize. The date spans three cells on the top row and the weather description
        // fills a 2x2 block on the left. The weekday spans three cells on the fourth row and the
        // weather icon fills the 2x2 block to the right.
        Methods.logInfo("watermarkqbb", "inSampleSize:" + inSampleSize);

        //日期
        String dateStr = new SimpleDateFormat("yyyy . MM . dd").format(new Date());

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        Bitmap retBmp =	Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        // With inSampleSize 1, a cell is 270x168 and the margin is 15. Integer division truncates,
        // and inSampleSize must be at least 1.
        int cellW = 1080 / inSampleSize / 4;    //cell 宽，4为样图
        int cellH = 675 / inSampleSize / 4;    //cell 高, 4为样图

        int margin = 15 / inSampleSize;

        Canvas canvas = new Canvas(retBmp);
        Paint p = new Paint();
        canvas.drawBitmap(bitmap, 0, 0, null);
        // The input is recycled right after being copied, so callers must switch to the returned
        // bitmap.
        bitmap.recycle();

        p.setColor(Color.WHITE);
        p.setAntiAlias(true);
        p.setTextAlign(Paint.Align.LEFT);

        int dateW = cellW * 3;    //宽，3为扩大cell 的宽
        int dateH = cellH;     //高

        int linemargin = margin * 2;

        // Each text box is shrunk by two margins, one for each side, before the font search.
        dateW -= linemargin;
        dateH -= linemargin;

        int dateSize = computeFontSize(dateW , dateH, dateStr, Color.WHITE);
        p.setTextSize(DisplayUtil.sp2px(dateSize));

        float dateTextW = p.measureText(dateStr);
        float dateTextH = p.descent() - p.ascent();

        // The date is centred horizontally in its shrunk box and offset by one margin. The same x
        // is reused for the weather and weekday lines below.
        float x = margin + (dateW - dateTextW) / 2;
        float y = margin + (dateH - dateTextH) / 2 - p.ascent();

        canvas.drawText(dateStr, x, y, p);

        //feel
        String feelStr = Methods.getWeatherDescribeByCode(SettingManager.getInstance().getWeatherCode());

        // The weather description box covers two cells by two cells, less the line margins.
        int feelW = 2 * cellW - linemargin;
        int feelH = 2 * cellH - linemargin;

        // Descriptions of one or two characters are padded to three, so the text measured against
        // the box is at least three characters wide. "A" becomes " A " and "AB" becomes "A B".
        char[] feelChars = feelStr.toCharArray();

        int feelLen = feelChars.length;

        if(feelLen == 1){   //1个字符
            feelChars = new char[]{' ', feelChars[0], ' '};
            feelLen = 3;
        }

        if(feelLen == 2){   //2个字符中间加空格
            feelChars = new char[]{feelChars[0], ' ',  feelChars[1]};
            feelLen = 3;
        }

        feelStr = String.valueOf(feelChars);

        int feelSize = computeFontSize(feelW, feelH, feelStr, Color.WHITE);

        p.setTextSize(DisplayUtil.sp2px(feelSize));
        float feelTextW = p.measureText(feelStr);
        float feelTextH = p.descent() - p.ascent();

        // The description starts at the date's x rather than being centred in its own box, and is
        // centred vertically in the two rows below the date.
        y = cellH + margin + (feelH - feelTextH) / 2 - p.ascent();

        canvas.drawText(feelStr, x, y, p);

        //星期
        char[] weekCs = Methods.getWeekOfDate(new Date()).toCharArray();

        // Weekday characters are separated by spaces, so "ABC" becomes "A B C". An empty weekday
        // string would throw at weekCs[0].
        StringBuilder week = new StringBuilder(String.valueOf(weekCs[0]));

        for(int i = 1; i < weekCs.length; ++i){
            week.append(' ');
            week.append(weekCs[i]);
        }

        String weekStr = week.toString();

        int weekW = 3 * cellW - linemargin;
        int weekH = cellH - linemargin;

        int weekSize = computeFontSize(weekW , weekH, weekStr, Color.WHITE);
        p.setTextSize(DisplayUtil.sp2px(weekSize));

        float weekTextW = p.measureText(weekStr);
        float weekTextH = p.descent() - p.ascent();

        // The weekday baseline is centred inside the fourth row.
        y = 3 * cellH + (weekH - weekTextH) / 2 - p.ascent();

        canvas.drawText(weekStr, x, y, p);

        //图片
        Bitmap iconBmp = null;
        BitmapFactory.Options ops = new  BitmapFactory.Options();
        ops.inDither = true;
        ops.inJustDecodeBounds = false;
        ops.inPreferredConfig = Bitmap.Config.ARGB_8888;

        int weatherCode = SettingManager.getInstance().getWeatherCode();

        // The icon resource is chosen from the same stored weather code used for the description
        // text.
        int resId = Methods.getResIdByWeatherCode(weatherCode);
        iconBmp = BitmapFactory.decodeResource(RenrenApplication.getContext().getResources(), resId, ops);
        // The icon is shrunk to fit strictly inside the 2x2 cell block, then centred in the
        // right-hand block.
        int tempInSampleSize = computeSampleSize(2 * cellW, 2 * cellH, iconBmp.getWidth(), iconBmp.getHeight());

        if(tempInSampleSize > 1){
            Methods.logInfo("watermarkqbb" , "weatherSampleSize:" + tempInSampleSize);

            iconBmp = resizeBmp(iconBmp, (float)1.0 / (float)tempInSampleSize);
        }

        x = 2 * cellW + (2 * cellW - iconBmp.getWidth()) / 2 ;
        y = cellH + (2 * cellH - iconBmp.getHeight()) / 2 ;

        canvas.drawBitmap(iconBmp, x, y, null);

        return retBmp;
    }

    public static int isPhotoValid(ArrayList<PhotoInfoModel> photos) {
        // Returns the index of the first photo that passes isPhotoValid, or -1 when none does or
        // the list is empty.
        for (PhotoInfoModel p : photos) {
            if(isPhotoValid(p)){
                return photos.indexOf(p);
            }
        }
        return -1;
    }

    public static boolean isPhotoValid(PhotoInfoModel p) {
        // GIFs are excluded by a case-sensitive suffix check, so a path ending in ".GIF" is not
        // caught here.
        if (p.mOriginPhotoPath.endsWith(".gif")) {
            return false;
        }
        if (!isPhotoSizeFitForEdit(p.mPhotoWidth, p.mPhotoHeight)) {
            return false;
        }
        return true;
    }

    public static boolean isPhotoSizeFitForEdit(int w, int h) {
        // Accepts aspect ratios from 1:3 to 3:1. A 1200x3000 photo gives 0.4 and passes, while
        // 900x3000 gives 0.3 and fails. A zero height with positive width gives infinity and
        // fails.
        float ratio = w * 1.0f / h;
        if (ratio < 1f / 3f || ratio > 3f) {
            return false;
        }
        return true;
    }

    public static String getCameraFilterUploadInfo(int filterId) {
        // filterId is an enum ordinal and must be in range. Only the two matched filter types
        // yield output: a one-element JSON array with normal_id -1, type 4 and a fixed name. Every
        // other filter returns the empty string.
        FilterType filterType = FilterType.values()[filterId];
        String name = "";
        switch (filterType) {
            case MAGIC_MIRROR: {//哈哈镜
                name = "MAGIC_MIRROR";
                break;
            }
            case SINGLECHANNEL: { //单通道彩色
                name = "SINGLE_CHANNEL";
                break;
            }
            default: {

            }
        }
        if (!TextUtils.isEmpty(name)) {
            JsonArray ja = new JsonArray();
            JsonObject filterJo = new JsonObject();
            filterJo.put("normal_id", -1L);//普通资源id
            filterJo.put("type", 4L);//相机滤镜类型
            filterJo.put("name", name);
            ja.add(filterJo);
            return ja.toJsonString();
        }
        return "";
    }

    public static Bitmap genBirthdayBmp(Bitmap bitmap, Stamp stamp){

        // Chooses the drawing routine by stamp.id. Other ids, including stamps flagged only by
        // withBirthday, come back as the same bitmap object, unchanged.
        if(BIRTHDAY1_STAMP_ID.equals(stamp.id)){
            bitmap = genBirthdayBmp1(bitmap);
        }else if(BIRTHDAY2_STAMP_ID.equals(stamp.id)){
            bitmap = genBirthdayBmp2(bitmap);
        }else if(BIRTHDAY3_STAMP_ID.equals(stamp.id)){
            bitmap = genBirthdayBmp3(bitmap);
        }else if(BIRTHDAY4_STAMP_ID.equals(stamp.id)){
            bitmap = genBirthdayBmp4(bitmap);
        }
        return bitmap;
    }

    private static Bitmap genBirthdayBmp1(Bitmap bitmap){
        // Copies the stamp bitmap and writes the user name and today's date into fixed boxes. The
        // coordinates are absolute pixels of the bitmap and are not scaled to its size.
        Bitmap ret = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());

        Canvas canvas = new Canvas(ret);
        canvas.drawBitmap(bitmap, 0, 0, null);

        String name = Variables.user_name;

        // Names over five characters are cut to five plus an ellipsis before measuring, which
        // keeps the font search from shrinking the text for long names.
        if(name.length() > 5){
            name = name.substring(0, 5) + "...";
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        String timeStr = sdf.format(new Date());

        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.BLACK);

        int nameW = 112;
        int nameH = 28;

        // The name size is fitted to a 112x28 box, and StaticLayout wraps at the same width if the
        // text still overflows.
        int nameTextSize = computeFontSize(nameW, nameH, name, Color.BLACK);
        textPaint.setTextSize(DisplayUtil.sp2px(nameTextSize));
        StaticLayout nameStaticLayout = new StaticLayout(name, textPaint,112, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);

        // Centres the laid-out text vertically in a 28-pixel band that starts at y 47.
        int y = (nameH - nameStaticLayout.getHeight()) / 2 + 47;

        Matrix matrix = new Matrix();
        // setMatrix replaces the canvas matrix with a pure translation. The save and restore
        // around it return the canvas to its earlier state before the next line.
        matrix.setTranslate(129, y);

        canvas.save();
        canvas.setMatrix(matrix);
        nameStaticLayout.draw(canvas);
        canvas.restore();

        //day
        int timeTextSize = computeFontSize(nameW, nameH, timeStr, Color.BLACK);

        // The date uses the smaller of the two fitted sizes, so it is never drawn larger than the
        // name.
        textPaint.setTextSize(DisplayUtil.sp2px(Math.min(nameTextSize, timeTextSize)));
        StaticLayout timeStaticLayout = new StaticLayout(timeStr, textPaint,112, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);

        // The date band has the same height and starts at y 75, directly below the name band.
        y = (nameH - timeStaticLayout.getHeight()) / 2 + 75;

        matrix.setTranslate(129, y);

        canvas.save();
        canvas.setMatrix(matrix);
        timeStaticLayout.draw(canvas);
        canvas.restore();

        return ret;
    }

    private static Bitmap genBirthdayBmp2(Bitmap bitmap){
        // Follows the same steps as the first birthday routine with a 114x43 box at x 286. The
        // name band starts at y 328 and the date band at y 371.
        Bitmap ret = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());

        Canvas canvas = new Canvas(ret);
        canvas.drawBitmap(bitmap, 0, 0, null);

        String name = Variables.user_name;

        if(name.length() > 5){
            name = name.substring(0, 5) + "...";
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        String timeStr = sdf.format(new Date());

        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.BLACK);

        int nameW = 114;
        int nameH = 43;

        int nameTextSize = computeFontSize(nameW, nameH, name, Color.BLACK);
        textPaint.setTextSize(DisplayUtil.sp2px(nameTextSize));
        StaticLayout nameStaticLayout = new StaticLayout(name, textPaint,114, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);

        // The name is centred in its 43-pixel band, and the date later uses the smaller of the two
        // fitted sizes.
        int y = (nameH - nameStaticLayout.getHeight()) / 2 + 328;

        Matrix matrix = new Matrix();
        matrix.setTranslate(286, y);

        canvas.save();
        canvas.setMatrix(matrix);
        nameStaticLayout.draw(canvas);
        canvas.restore();

        //day
        int timeTextSize = computeFontSize(nameW, nameH, timeStr, Color.BLACK);

        textPaint.setTextSize(DisplayUtil.sp2px(Math.min(nameTextSize, timeTextSize)));
        StaticLayout timeStaticLayout = new StaticLayout(timeStr, textPaint,114, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);

        y = (nameH - timeStaticLayout.getHeight()) / 2 + 371;

        matrix.setTranslate(286, y);

        canvas.save();
        canvas.setMatrix(matrix);
        timeStaticLayout.draw(canvas);
        canvas.restore();

        return ret;
    }

    private static Bitmap genBirthdayBmp3(Bitmap bitmap){

        // Draws in white the month/day from a resource format and the weekday, both right-aligned
        // in 112x24 boxes at x 4. It then draws in yellow a body line built from a resource format
        // and the truncated name, in a 512x48 box at x 124.
        Bitmap ret = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());

        Canvas canvas = new Canvas(ret);
        canvas.drawBitmap(bitmap, 0, 0, null);

        String name = Variables.user_name;

        if(name.length() > 5){
            name = name.substring(0, 5) + "...";
        }

        Calendar now = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so one is added to get the calendar month for the format.
        int month = now.get(Calendar.MONTH) + 1;
        int day = now.get(Calendar.DAY_OF_MONTH);

        String timeStr = String.format(RenrenApplication.getContext().getString(R.string.stamp_date), month, day);

        String weekStr = Methods.getWeekOfDate(new Date());

        String textStr = String.format(RenrenApplication.getContext().getString(R.string.birthday_stamp_body), name);

        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);

        //day
        int nameW = 112;
        int nameH = 24;

        int timeTextSize = computeFontSize(nameW, nameH, timeStr, Color.WHITE);
        textPaint.setTextSize(DisplayUtil.sp2px(timeTextSize));
        // ALIGN_OPPOSITE pushes the text to the right edge of the 112-pixel box for left-to-right
        // text.
        StaticLayout timeStaticLayout = new StaticLayout(timeStr, textPaint,nameW,  Layout.Alignment.ALIGN_OPPOSITE, 1.0F, 0.0F, false);

        int y = (nameH - timeStaticLayout.getHeight()) / 2 + 76;

        Matrix matrix = new Matrix();
        matrix.setTranslate(4, y);

        canvas.save();
        canvas.setMatrix(matrix);
        timeStaticLayout.draw(canvas);
        canvas.restore();

        //星期
        int weekTextSize = computeFontSize(nameW, nameH, weekStr, Color.WHITE);
        textPaint.setTextSize(DisplayUtil.sp2px(weekTextSize));
        StaticLayout weekStaticLayout = new StaticLayout(weekStr, textPaint, nameW, Layout.Alignment.ALIGN_OPPOSITE, 1.0F, 0.0F, false);

        y = (nameH - weekStaticLayout.getHeight()) / 2 + 100;

        matrix.setTranslate(4, y);

        canvas.save();
        canvas.setMatrix(matrix);
        weekStaticLayout.draw(canvas);
        canvas.restore();

        //正文
        int textW = 512;
        int textH = 48;

        // The body text is measured before the shadow is set, so the shadow does not change the
        // chosen size. Its vertical band starts at the same y 76 as the date.
        int textTextSize = computeFontSize(textW, textH, textStr, Color.YELLOW);
        textPaint.setTextSize(DisplayUtil.sp2px(textTextSize));
        textPaint.setColor(Color.YELLOW);
        // The shadow is black, offset three pixels right and down.
        textPaint.setShadowLayer(0.2f, 3, 3, Color.BLACK);

        StaticLayout textStaticLayout = new StaticLayout(textStr, textPaint,512, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);

        y = (textH - textStaticLayout.getHeight()) / 2 + 76;

        matrix.setTranslate(124, y);

        canvas.save();
        canvas.setMatrix(matrix);
        textStaticLayout.draw(canvas);
        canvas.restore();

        return ret;

    }

    private static Bitmap genBirthdayBmp4(Bitmap bitmap){

        // Draws only the recipient line, centred in a 385x61 box at x 132 whose band starts at y
        // 500.
        Bitmap ret = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());

        Canvas canvas = new Canvas(ret);
        canvas.drawBitmap(bitmap, 0, 0, null);

        String name = Variables.user_name;

        if(name.length() > 5){
            name = name.substring(0, 5) + "...";
        }

        // The prefix is added after truncation, so the text can reach twelve characters.
        name = "TO: " + name;

        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.BLACK);

        int nameW = 385;
        int nameH = 61;

        int nameTextSize = computeFontSize(nameW, nameH, name, Color.BLACK);
        textPaint.setTextSize(DisplayUtil.sp2px(nameTextSize));
        StaticLayout nameStaticLayout = new StaticLayout(name, textPaint,385, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);

        int y = (nameH - nameStaticLayout.getHeight()) / 2 + 500;

        Matrix matrix = new Matrix();
        matrix.setTranslate(132, y);

        canvas.save();
        canvas.setMatrix(matrix);
        nameStaticLayout.draw(canvas);
        canvas.restore();

        return ret;
    }

    public static boolean isBirthdayStamp(Stamp stamp) {
        // True for withBirthday 1 or any of the four ids. Only the four ids get text drawn by
        // genBirthdayBmp; stamp must be non-null.
        return stamp.withBirthday == 1 || BIRTHDAY1_STAMP_ID.equals(stamp.id) || BIRTHDAY2_STAMP_ID.equals(stamp.id)
                || BIRTHDAY3_STAMP_ID.equals(stamp.id) || BIRTHDAY4_STAMP_ID.equals(stamp.id);
    }
}
