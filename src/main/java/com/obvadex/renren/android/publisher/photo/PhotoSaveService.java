/*
 * Runs as a background service that takes a list of photos from an intent, redraws each one with
 * its tag labels and a watermark image, and writes the result as a JPEG to that photo's save path.
 * onCreate calls init to cache tag dimensions, drawables and a text Paint, which drawTagInfo reads
 * later. For each photo, savePhotoWithWaterMark calls addRenrenWaterMark(String, …). That method
 * loads the source image and may upscale it, then passes it to addRenrenWaterMark(Bitmap, …),
 * which draws the image, the tags and the watermark onto a new bitmap. When scanning is requested,
 * media scanner broadcasts are sent for the save path.
 */
package com.obvadex.renren.android.publisher.photo;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.photo.PhotoTagView;
import com.obvadex.renren.android.photo.model.PhotoInfoModel;
import com.obvadex.renren.android.publisher.imgpicker.camera.util.ScreenUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonParser;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * As an IntentService, each started intent is handled in turn on one worker thread by
 * onHandleIntent, so the cached drawables and Paint are never used by two photos at once.
 */
public class PhotoSaveService extends IntentService {

    private static final String TAG = "PhotoSaveService"; 
    
    /**
     * Asset file name opened through the application's AssetManager each time a watermark is
     * drawn.
     */
    private static final String RENREN_WATERMARK_NAME = "renren_photo_watermark.png";
    
    /** 水印初始宽，高 */
    private static final int WATERMARK_INIT_WIDTH = 88;
    /**
     * Base watermark size in pixels for an image whose shorter side is 640 px; it is multiplied by
     * min(width, height) / 640 when drawn.
     */
    private static final int WATERMARK_INIT_HEIGHT = 16;
    
    /** 水印右上角偏移 */
    private static final int WATERMARK_RIGHT_OFFSET = 18;
    /**
     * Offsets are scaled the same way, e.g. a 1280x960 image gives scale 1.5, an 88x16 watermark
     * becomes 132x24, and it is drawn at x = 1280 - 27 - 132 = 1121, y = 27.
     */
    private static final int WATERMARK_TOP_OFFSET = 18;
        
    /**
     * The fields below are filled once in init and only read by drawTagInfo, so every photo's tags
     * use the same sizes in pixels whatever the image resolution.
     */
    private int mTagHeight;
    private int mTagTextSize;
    private int mTagTextColor;
    private Drawable mBlackCircleDrawable;
    private int mBlackCircleSize;
    private int mBlackCircleMargin;
    private Drawable mWhiteCircleDrawable;
    private int mWhiteCircleSize;
    private int mWhiteCircleLeftMargin;
    private int mWhiteCircleRightMargin;
    private Drawable mRightTextBg;
    private Drawable mLeftTextBg;
    /** 背景的高度 */
    private int mTextBgHeight;
    /** 背景四个边都要预留的空间 */
    private int mTextBgPadding;
    private Paint mTextPaint;
    /**
     * Distance from the baseline to the lowest glyph extent, read once in init because the Paint's
     * text size never changes afterwards; half of it is subtracted when placing the text baseline.
     */
    private float mTextFontMetricsBottom;
    
    // 文字背景四周预留值
    private static final int TAG_TEXT_BG_PADDING_DP = 12;

    public PhotoSaveService() {
        super("PhotoSaveService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before any intent is handled, because drawTagInfo reads every field that init
        // fills.
        init();
    }
    
    @SuppressWarnings("unchecked")
    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d(TAG, "onHandleIntent");
        // Reads the "photo_list" and "is_scan" extras; without a photo list the intent is ignored,
        // and scanning is off unless the flag is set.
        ArrayList<PhotoInfoModel> photos 
                    = intent.getParcelableArrayListExtra("photo_list");
        
        boolean isScan = intent.getBooleanExtra("is_scan", false);
        if(photos != null) {
            Log.d(TAG, "onHandleIntent get PhotoList");
            // 保存图片
            savePhotoWithWaterMark(isScan, photos);
        }
    }
    
    @SuppressLint("NewApi")
    private void init() {
        Resources res = getResources();
        mTagHeight = res.getDimensionPixelSize(R.dimen.photo_tag_height);
        mTagTextSize = res.getDimensionPixelSize(R.dimen.photo_tag_text_size);
        mTagTextColor = res.getColor(R.color.transparent_white_80_percent);
        mBlackCircleDrawable = res.getDrawable(R.drawable.photo_tag_shape_black);
        mBlackCircleSize = res.getDimensionPixelSize(R.dimen.photo_tag_black_circle_size);
        mBlackCircleMargin = res.getDimensionPixelSize(R.dimen.photo_tag_black_circle_margin);
        mWhiteCircleDrawable = res.getDrawable(R.drawable.photo_tag_shape_white);
        mWhiteCircleSize = res.getDimensionPixelSize(R.dimen.photo_tag_white_circle_size);
        mWhiteCircleLeftMargin = res.getDimensionPixelSize(R.dimen.photo_tag_white_circle_left_margin);
        mWhiteCircleRightMargin = res.getDimensionPixelSize(R.dimen.photo_tag_white_circle_right_margin);
        mRightTextBg = res.getDrawable(R.drawable.photo_tag_text_backgroud);
        mLeftTextBg = res.getDrawable(R.drawable.photo_tag_bg_dir_left);
        // The height is taken from the right-hand background and is also used when the left-hand
        // background is drawn.
        mTextBgHeight = mRightTextBg.getIntrinsicHeight();
        mTextBgPadding = Methods.computePixelsWithDensity(TAG_TEXT_BG_PADDING_DP);
        mTextPaint = new Paint();
        mTextPaint.setColor(mTagTextColor);
        mTextPaint.setTextSize(mTagTextSize);
        mTextPaint.setAntiAlias(true);
        mTextFontMetricsBottom = mTextPaint.getFontMetrics().bottom;
    }
    
    private void savePhotoWithWaterMark(boolean isScan, List<PhotoInfoModel> photoList)  {
        // Declared outside the loop so the outer finally can close a stream still open if the loop
        // is left abnormally; the inner finally sets it to null after each photo.
        OutputStream outputStream = null;
        try {
            int photoSize = photoList.size();
            int photoLevel = 0;
            Log.d(TAG, "saveEditedPhotoWithMark 共 " + photoSize + " 张");
            for(PhotoInfoModel photo: photoList) {
                String photoPath = photo.mPhotoPath;
                String savePath = photo.mEditedToSavePhotoPath;
                
                // A photo without a source path or a save path is skipped and not counted in the
                // progress log.
                if(TextUtils.isEmpty(photoPath) 
                        || TextUtils.isEmpty(savePath)) {
                    continue;
                }
                // Post-increment, so the first photo processed is logged as number 0.
                Log.d(TAG, "saveEditedPhotoWithMark 第 " + (photoLevel++) + " 张");
                Log.d(TAG, "photoPath =  " + photoPath + "\nsavePath = " + savePath);
                
                File dest = new File(savePath);
                // An existing output is deleted first; when scanning, a scan broadcast is sent for
                // the path while no file is there, and another follows after the new file is
                // written.
                if(dest.exists()) {
                    dest.delete();
                    if(isScan) {
                        final Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        File scandFile = new File(savePath);
                        Uri contentUri = Uri.fromFile(scandFile);
                        scanIntent.setData(contentUri);
                        RenrenApplication.getContext().sendBroadcast(scanIntent);
                    }
                }

                Bitmap temp = null;
                try {       
                    // Opening the FileOutputStream creates or truncates the file before the bitmap
                    // is produced, and writes go through an 8 KB buffer.
                    outputStream = new BufferedOutputStream(new FileOutputStream(savePath),1024 * 8);
                    // The screen width is passed as the display width that decides whether the
                    // source is upscaled.
                    temp = addRenrenWaterMark(photoPath, photo.mTagInfo, 
                                                ScreenUtils.getScreenWidth(this));
                    

                    if(temp != null) {
                        
                        // Quality 100 is the highest JPEG setting; the scan broadcast is sent only
                        // when compress reports success.
                        if(temp.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)) {
                            if(isScan) {
                                final Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                File scandFile = new File(savePath);
                                Uri contentUri = Uri.fromFile(scandFile);
                                scanIntent.setData(contentUri);
                                RenrenApplication.getContext().sendBroadcast(scanIntent);
                            }
                        }
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                } catch(OutOfMemoryError e) {
                    e.printStackTrace();
                } finally {
                    // Recycling on each pass frees the large pixel buffer before the next photo is
                    // decoded, whether or not saving succeeded.
                    if (temp != null && !temp.isRecycled()) {
                        temp.recycle();
                    }
                    // 关闭本张图片的输出流，保证缓冲数据写入文件
                    try {
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Cleared so the outer finally does not close the same stream a second time.
                    outputStream = null;
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        } catch(OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            try {
                if(outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 获取并加水印
     * @param photoViewWidth photoView的宽度
     */
    private Bitmap addRenrenWaterMark(String srcPath, String tagInfo, int photoViewWidth) {
        try {
            Bitmap src = UploadImageUtil.getSourceImage(srcPath);
            // The ratio of display width to image width decides upscaling, e.g. a 540 px wide
            // image on a 1080 px screen gives 2.0 > 1.2, so it becomes 1080 wide with its height
            // doubled; at 1.1 or below 1 the image keeps its size and is never downscaled.
            float bitmapScale = photoViewWidth * 1.0f / src.getWidth();
            Log.i(TAG, "addRenrenWaterMark src.width = " + src.getWidth() 
                    + " photoViewWidth = " + photoViewWidth
                    + " scale = " + bitmapScale);
            if(bitmapScale > 1.2){
                src = Bitmap.createScaledBitmap(src, photoViewWidth, (int)(src.getHeight() * bitmapScale), false);
            }
            if (src == null) {
                return null;
            }
            return addRenrenWaterMark(src, tagInfo);
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any Error or Exception ends here with null, and the caller then compresses nothing for
        // this photo.
        return null;
    }
    
    /**
     * 获取图片添加水印
     * @param tagInfo 用于绘制的数据
     */
    private Bitmap addRenrenWaterMark(Bitmap bitmap , String tagInfo) {
        Bitmap result = null;
        InputStream is = null;
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            
            // Scale factor relative to a 640 px shorter side, shared by the watermark size and
            // both offsets.
            float scale = (float)Math.min(width, height) / 640;
            // Clamped to at least 1 because Bitmap.createScaledBitmap throws for a width or height
            // of zero, which a very small image would otherwise produce.
            int watermaker_width = Math.max(1, (int)(WATERMARK_INIT_WIDTH * scale));
            int watermaker_height = Math.max(1, (int)(WATERMARK_INIT_HEIGHT * scale));
            
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = false;
            opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
            opt.inDither = false;
            opt.inPurgeable = true;
            opt.inInputShareable = true;
            is = RenrenApplication.getContext().getAssets().open(RENREN_WATERMARK_NAME);
            Bitmap watermark = BitmapFactory.decodeStream(is, null, opt);
            if(watermark != null) {
                watermark = Bitmap.createScaledBitmap(watermark, watermaker_width,
                        watermaker_height, true);
                // A new mutable ARGB_8888 bitmap is needed to draw on; the photo goes down first,
                // tags next, and the watermark last so it sits above everything.
                result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(result);
                canvas.drawBitmap(bitmap, 0, 0, null);
                //获取经标签数据，并将标签绘制到Canvas上
                drawTagInfo(canvas, tagInfo);
                
                canvas.drawBitmap(watermark, width - (int)(scale * WATERMARK_RIGHT_OFFSET) - watermark.getWidth(), 
                        (int)(scale * WATERMARK_TOP_OFFSET), null);
                // Only the scaled watermark is recycled here; the input bitmap stays as it is and
                // is not recycled.
                watermark.recycle();
            }
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    
        // If the watermark asset cannot be decoded, or anything fails before the canvas exists,
        // the unmarked input comes back and no tags are drawn.
        return result != null ? result : bitmap;
    }
    
    /**
     * 根据json标签信息将其绘制到图片上
     * @param canvas 画布
     * @param tagInfo 标签信息,json格式
     */
    private void drawTagInfo(Canvas canvas, String tagInfo) {
        if(TextUtils.isEmpty(tagInfo)) {
            return;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        
        // Expects a JSON array of objects with "target_name", "center_left_to_photo",
        // "center_top_to_photo" and "tagDirections"; any exception here reaches
        // addRenrenWaterMark, which then returns the bitmap drawn so far without the watermark.
        JsonArray tagsArray = (JsonArray) JsonParser.parse(tagInfo);
        for (int i = 0; i < tagsArray.size(); i++) {
            JsonObject tagObj = (JsonObject) tagsArray.get(i);
            String targetName = tagObj.getString("target_name");
            // Positions are stored in thousandths of the image size, e.g. 500 on a 1080 px wide
            // canvas gives 540 before PhotoTagView.MARGIN_OFFSET is subtracted.
            int centerLeftToPhoto = (int)tagObj.getNum("center_left_to_photo");
            int centerTopToPhoto = (int)tagObj.getNum("center_top_to_photo");
            int tagDirections = (int)tagObj.getNum("tagDirections");
            
            // 文本的宽和高
            Rect textBounds = new Rect();
            mTextPaint.getTextBounds(targetName, 0, targetName.length(), textBounds);
            int textWidth = textBounds.width();
            int textHeight = textBounds.height();
            Log.d(TAG, "textWidth = " + textWidth + " textHeight = " + textHeight);
            // Full tag width: the white circle with both its margins, plus the text and its
            // padding on both sides.
            int tagWidth = mWhiteCircleLeftMargin + mWhiteCircleSize +
                                    mWhiteCircleRightMargin +
                                    mTextBgPadding * 2 +
                                    textWidth;

            int tagLeft = centerLeftToPhoto * width / 1000 - PhotoTagView.MARGIN_OFFSET;
            int tagTop = centerTopToPhoto * height / 1000 - PhotoTagView.MARGIN_OFFSET;
            
            // A tag that would pass the bottom edge is moved up by the overflow, then held at 0 if
            // the image is shorter than the tag.
            if (tagTop + mTagHeight > height) {
                int leftTemp = tagTop + mTagHeight - height;
                tagTop -= leftTemp;
            }
            if (tagTop < 0) {
                tagTop = 0;
            }
            
            int blackCircleLeft;
            int blackCircleTop;
            int whiteCircleLeft;
            int whiteCircleTop;
            int bgLeft;
            int bgRight;
            int bgTop;
            Drawable textBgDrawable;
            if (tagDirections == 0) {//文本框在圆点右侧
                // 如果tag显示不全，则减去超出的宽度
                if ((tagLeft + tagWidth) > width) {
                    int leftOverWidth = tagLeft + tagWidth - width;
                    tagLeft -= leftOverWidth;
                }
                if (tagLeft < 0) {
                    tagLeft = 0;
                }
                
                blackCircleLeft = tagLeft + mBlackCircleMargin;
                blackCircleTop = tagTop + (mTagHeight - mBlackCircleSize) / 2;
                whiteCircleLeft = tagLeft + mWhiteCircleLeftMargin;
                whiteCircleTop = tagTop + (mTagHeight - mWhiteCircleSize) / 2;
                bgLeft = tagLeft + mWhiteCircleLeftMargin + mWhiteCircleSize
                        + mWhiteCircleRightMargin;
                bgRight = bgLeft + mTextBgPadding + textWidth + mTextBgPadding;
                bgTop = tagTop + (mTagHeight - mTextBgHeight) / 2;
                textBgDrawable = mRightTextBg;
            } else {//文本框在圆点左侧
                // When the tag would run past the left edge, tagLeft is set to tagWidth; it is
                // then capped at the canvas width.
                if (tagLeft - tagWidth < 0) {
                    tagLeft += tagWidth - tagLeft;
                }
                if (tagLeft > width) {
                    tagLeft = width;
                }
                
                blackCircleLeft = tagLeft + mBlackCircleMargin;
                blackCircleTop = tagTop + (mTagHeight - mBlackCircleSize) / 2;
                whiteCircleLeft = tagLeft + mWhiteCircleLeftMargin;
                whiteCircleTop = tagTop + (mTagHeight - mWhiteCircleSize) / 2;
                
                int bgWidth = mTextBgPadding + textWidth + mTextBgPadding;
                // The background's right edge sits at the white circle's left edge minus the white
                // circle's right margin, so the text box extends leftward from the dot.
                bgLeft = tagLeft + mWhiteCircleLeftMargin
                        - mWhiteCircleRightMargin - bgWidth;
                bgRight = bgLeft + bgWidth;
                bgTop = tagTop + (mTagHeight - mTextBgHeight) / 2;
                textBgDrawable = mLeftTextBg;
            }

            // 画黑色圆点
            mBlackCircleDrawable.setBounds(blackCircleLeft, blackCircleTop,
                    blackCircleLeft + mBlackCircleSize, blackCircleTop
                            + mBlackCircleSize);
            // The same Drawable instances are reused for every tag, so setBounds must come before
            // each draw call.
            mBlackCircleDrawable.draw(canvas);
            
            // 画白色圆点
            mWhiteCircleDrawable.setBounds(whiteCircleLeft, whiteCircleTop,
                    whiteCircleLeft + mWhiteCircleSize, whiteCircleTop
                            + mWhiteCircleSize);
            mWhiteCircleDrawable.draw(canvas);
            
            // 画背景
            textBgDrawable.setBounds(bgLeft, bgTop, bgRight, bgTop + mTextBgHeight);
            textBgDrawable.draw(canvas);
            
            int textX = bgLeft + mTextBgPadding;
            // The text is centred in the background and its baseline is raised by half the font's
            // bottom extent, e.g. background 60, text 30, bottom 8.0 gives bgTop + 15 + 30 - 4 =
            // bgTop + 41; the float is truncated to int before the halving.
            int textY = bgTop + (mTextBgHeight - textHeight) / 2 
                    + textHeight - (int)mTextFontMetricsBottom / 2;
            Log.d(TAG, "textY = " + textY + " tagY = " + tagTop + " tagHeight = " 
                    + mTextBgHeight + " fontMetrics.bottom = " + mTextFontMetricsBottom);
            // 画名称
            canvas.drawText(targetName, textX, textY, mTextPaint);

        }
    }

}
