/*
 * Stamps a batch of local photos and saves the results: each LocalMedia from the incoming intent
 * is decoded from its path, possibly enlarged toward its display width, redrawn with its tag
 * markers from JSON, and given the watermark asset in the top-right corner, then written as JPEG
 * to its compressPath. onCreate runs init before any intent is handled, caching the dimensions,
 * drawables and Paint that drawTagInfo reuses for every tag. onHandleIntent feeds
 * savePhotoWithWaterMark, which calls the path overload of addRenrenWaterMark, which calls the
 * Bitmap overload, which calls drawTagInfo. Each saved file is announced to the media scanner by
 * broadcast.
 */
package com.obvadex.renren.android.publisher.imgpicker;

import android.app.IntentService;
import android.content.Intent;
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
import com.obvadex.renren.android.publisher.photo.UploadImageUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonParser;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import com.obvadex.renren.android.publisher.imgpicker.moudle.LocalMedia;

/**
 * As an IntentService, intents are handled one at a time on a worker thread, so the shared
 * drawables and Paint are used by one draw at a time.
 */
public class MakeTagService extends IntentService {
    private static final String RENREN_WATERMARK_NAME = "renren_photo_watermark.png";
    private static final int WATERMARK_INIT_WIDTH = 88;
    private static final int WATERMARK_INIT_HEIGHT = 16;
    private static final int WATERMARK_RIGHT_OFFSET = 18;
    private static final int WATERMARK_TOP_OFFSET = 18;
    private static final int IO_BUFFER_SIZE = 8 * 1024;
    private static final String TAG = "PhotoSaveService";
    private static final int TAG_TEXT_BG_PADDING_DP = 12;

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
    private int mTextBgHeight;
    private int mTextBgPadding;
    private Paint mTextPaint;
    private float mTextFontMetricsBottom;

    public MakeTagService() {
        // The name passed here becomes the worker thread's name.
        super(TAG);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Caches resources before the first onHandleIntent call, since drawTagInfo reads these
        // fields without loading them itself.
        init();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d(TAG, "onHandleIntent");
        // Expects a serializable List under "photo_list"; "is_scan" defaults to false, and a
        // missing list means nothing is processed.
        List<LocalMedia> photoList = (List<LocalMedia>) intent.getSerializableExtra("photo_list");
        boolean scan = intent.getBooleanExtra("is_scan", false);
        if (photoList != null) {
            Log.d(TAG, "onHandleIntent get PhotoList");
            savePhotoWithWaterMark(scan, photoList);
        }
    }

    private void init() {
        mTagHeight = getResources().getDimensionPixelSize(R.dimen.photo_tag_height);
        mTagTextSize = getResources().getDimensionPixelSize(R.dimen.photo_tag_text_size);
        mTagTextColor = getResources().getColor(R.color.transparent_white_80_percent);

        mBlackCircleDrawable = getResources().getDrawable(R.drawable.photo_tag_shape_black);
        mBlackCircleSize = getResources().getDimensionPixelSize(R.dimen.photo_tag_black_circle_size);
        mBlackCircleMargin = getResources().getDimensionPixelSize(R.dimen.photo_tag_black_circle_margin);

        mWhiteCircleDrawable = getResources().getDrawable(R.drawable.photo_tag_shape_white);
        mWhiteCircleSize = getResources().getDimensionPixelSize(R.dimen.photo_tag_white_circle_size);
        mWhiteCircleLeftMargin = getResources().getDimensionPixelSize(R.dimen.photo_tag_white_circle_left_margin);
        mWhiteCircleRightMargin = getResources().getDimensionPixelSize(R.dimen.photo_tag_white_circle_right_margin);

        mRightTextBg = getResources().getDrawable(R.drawable.photo_tag_text_backgroud);
        mLeftTextBg = getResources().getDrawable(R.drawable.photo_tag_bg_dir_left);
        // The right-pointing background's intrinsic height sets the pill height for both tag
        // directions.
        mTextBgHeight = mRightTextBg.getIntrinsicHeight();
        // Converts the 12dp text padding to pixels for the current screen density.
        mTextBgPadding = Methods.computePixelsWithDensity(TAG_TEXT_BG_PADDING_DP);

        mTextPaint = new Paint();
        mTextPaint.setColor(mTagTextColor);
        mTextPaint.setTextSize(mTagTextSize);
        mTextPaint.setAntiAlias(true);
        // Kept so drawTagInfo can lift the text baseline by half the font's bottom extent.
        mTextFontMetricsBottom = mTextPaint.getFontMetrics().bottom;
    }

    private void savePhotoWithWaterMark(boolean scan, List<LocalMedia> photoList) {
        BufferedOutputStream out = null;
        // Counts only photos that pass the empty-path check, for logging.
        int i = 0;
        try {
            Log.d(TAG, "saveEditedPhotoWithMark 共 " + photoList.size() + " 张");
            for (LocalMedia photo : photoList) {
                String path = photo.path;
                final String savePath = photo.compressPath;

                // A photo with no source path or no output path is skipped without writing
                // anything.
                if (TextUtils.isEmpty(path) || TextUtils.isEmpty(savePath)) {
                    continue;
                }

                Log.d(TAG, "saveEditedPhotoWithMark 第 " + i++ + " 张");
                Log.d(TAG, "photoPath =  " + path + "\nsavePath = " + savePath);

                Bitmap dstBitmap = addRenrenWaterMark(path, photo.getTagStrs(), photo.getWidth());
                // A null bitmap means decoding or scaling failed, so this photo is skipped and the
                // loop continues.
                if (dstBitmap == null) {
                    continue;
                }

                File photoReceiveFile = new File(savePath);
                // An old file at the target path is deleted first; with scan set, the scanner is
                // told about the now-missing file so the media store can drop its entry.
                if (photoReceiveFile.exists()) {
                    photoReceiveFile.delete();
                    if (scan) {
                        // 通知扫描 sdcard
                        RenrenApplication.getContext()
                                .sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                        Uri.fromFile(new File(savePath))));
                    }
                }

                // If the stream cannot be opened, the FileNotFoundException reaches the outer
                // catch and the remaining photos in the list are not processed.
                out = new BufferedOutputStream(new FileOutputStream(savePath), IO_BUFFER_SIZE);
                try {
                    if (dstBitmap != null) {
                        // JPEG at quality 100; the scanner broadcast is sent only when compress
                        // reports success.
                        if (dstBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                            RenrenApplication.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                    Uri.fromFile(new File(savePath))));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } finally {
                    // Recycling here frees the pixel memory before the next photo is decoded,
                    // whether or not compress succeeded.
                    if (dstBitmap != null) {
                        if (!dstBitmap.isRecycled()) {
                            dstBitmap.recycle();
                        }
                    }
                }
                // close this photo's stream so its buffered data reaches the file
                try {
                    out.close();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
                out = null;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            // Closes a stream left open when an exception ended the loop before the per-photo
            // close ran.
            if (out != null) {
                try {
                    out.close();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * save方式添加人人水印
     */
    private Bitmap addRenrenWaterMark(String path, String photoTags, int photoViewWidth) {
        try {
            Bitmap src = UploadImageUtil.getSourceImage(path);
            // Ratio of display width to source width, e.g. 720 / 500 = 1.44.
            float scale = photoViewWidth * 1.0f / src.getWidth();
            Log.i(TAG, "addRenrenWaterMark src.width = " + src.getWidth()
                    + " photoViewWidth = " + photoViewWidth + " scale = " + scale);

            // Enlarges only when the display is more than 1.2 times wider than the source; with
            // 1.44 a 500x400 source becomes 720x576, height scaled by the same factor, while at
            // 1.2 or below the source size is kept.
            if (scale > 1.2) {
                src = Bitmap.createScaledBitmap(src, photoViewWidth, (int) (src.getHeight() * scale), false);
            }

            if (src == null) {
                return null;
            }
            return addRenrenWaterMark(src, photoTags);
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Returns a new bitmap with tags and watermark, or resPic itself if the watermark asset could
     * not be decoded or an error struck before the new bitmap was made.
     */
    private Bitmap addRenrenWaterMark(Bitmap resPic, String photoTags) {
        InputStream markIs = null;
        Bitmap mark = null;
        Bitmap retPic = null;

        try {
            int targetWidth = resPic.getWidth();
            int targetHeight = resPic.getHeight();
            // Watermark size and offsets are relative to a 640-pixel short side; a 1280x960 image
            // gives ratio 1.5, so the mark is 132x24 with 27-pixel offsets.
            float ratio = (float) Math.min(targetWidth, targetHeight) / 640;

            int markWidth = (int) (WATERMARK_INIT_WIDTH * ratio);
            int markHeight = (int) (WATERMARK_INIT_HEIGHT * ratio);

            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = false;
            // ARGB_8888 keeps the PNG's alpha so the mark blends over the photo.
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            opts.inDither = false;
            opts.inPurgeable = true;
            opts.inInputShareable = true;
            markIs = RenrenApplication.getContext().getAssets()
                    .open(RENREN_WATERMARK_NAME);
            mark = BitmapFactory.decodeStream(markIs, null, opts);

            if (mark != null) {
                // Filtered scaling smooths the resized mark.
                Bitmap tempMark = Bitmap.createScaledBitmap(mark, markWidth, markHeight, true);
                // A fresh mutable bitmap is needed because a Canvas can only draw into a mutable
                // one, and resPic may not be.
                retPic = Bitmap.createBitmap(targetWidth, targetHeight,
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(retPic);
                canvas.drawBitmap(resPic, 0, 0, null);
                // Tags are drawn before the watermark, so the mark stays on top where they
                // overlap.
                drawTagInfo(canvas, photoTags);
                int left = (int) (WATERMARK_RIGHT_OFFSET * ratio);
                int top = (int) (WATERMARK_TOP_OFFSET * ratio);
                // Anchors the mark's right edge at the offset from the right border; for the
                // 1280x960 example it lands at x = 1280 - 27 - 132 = 1121, y = 27.
                canvas.drawBitmap(tempMark, targetWidth - left
                        - tempMark.getWidth(), top, null);
                tempMark.recycle();
            }
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (markIs != null) {
                try {
                    markIs.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // If an error strikes after retPic was created, retPic is still returned with whatever was
        // drawn so far.
        return retPic != null ? retPic : resPic;
    }

    /**
     * Each tag object needs target_name, center_left_to_photo, center_top_to_photo and
     * tagDirections; parse or cast exceptions propagate to the caller's catch.
     */
    private void drawTagInfo(Canvas canvas, String photoTags) {
        if (TextUtils.isEmpty(photoTags)) {
            return;
        }

        int canvasWidth = canvas.getWidth();
        int canvasHeight = canvas.getHeight();

        JsonArray arr = (JsonArray) JsonParser.parse(photoTags);
        for (int tagIndex = 0; tagIndex < arr.size(); tagIndex++) {
            JsonObject object = (JsonObject) arr.get(tagIndex);
            String targetName = object.getString("target_name");
            int tagLeft = (int) object.getNum("center_left_to_photo");
            int tagTop = (int) object.getNum("center_top_to_photo");
            int tagDir = (int) object.getNum("tagDirections");

            Rect rect = new Rect();
            mTextPaint.getTextBounds(targetName, 0, targetName.length(), rect);
            int textWidth = rect.width();
            int textHeight = rect.height();

            Log.d(TAG, "textWidth = " + textWidth + " textHeight = " + textHeight);

            // Full tag width: white circle with both margins, plus the text pill with padding on
            // both sides; used to keep the tag inside the canvas.
            int photoTagWidth = mWhiteCircleLeftMargin + mWhiteCircleSize
                    + mWhiteCircleRightMargin + mTextBgPadding * 2 + textWidth;

            // tag positions are stored in thousandths of the photo size
            tagLeft = tagLeft * canvasWidth / 1000;
            // For example, 500 on a 1080-wide canvas gives 540, which is then shifted by the
            // view's margin offset.
            tagLeft -= PhotoTagView.MARGIN_OFFSET;

            tagTop = tagTop * canvasHeight / 1000;
            tagTop -= PhotoTagView.MARGIN_OFFSET;

            // First pulls the tag up so its bottom fits inside the canvas, then clamps its top at
            // 0, so on a canvas shorter than mTagHeight the top edge wins.
            if (tagTop + mTagHeight > canvasHeight) {
                tagTop -= tagTop + mTagHeight - canvasHeight;
            }
            if (tagTop < 0) {
                tagTop = 0;
            }

            int blackOval_left;
            int blackOval_top;
            int whiteOval_left;
            int whiteOval_top;
            int textBg_left;
            int textBg_top;
            int textBg_width;
            Drawable textBgDrawable;
            // Direction 0 lays the circles then the pill to the right of tagLeft; any other value
            // puts the pill to the left of the white circle.
            if (tagDir == 0) {
                // Shifts left so the whole tag width fits, then clamps at 0, so a tag wider than
                // the canvas starts at the left edge.
                if (tagLeft + photoTagWidth > canvasWidth) {
                    tagLeft -= tagLeft + photoTagWidth - canvasWidth;
                }

                if (tagLeft < 0) {
                    tagLeft = 0;
                }

                blackOval_left = mBlackCircleMargin + tagLeft;
                blackOval_top = (mTagHeight - mBlackCircleSize) / 2 + tagTop;

                whiteOval_left = tagLeft + mWhiteCircleLeftMargin;
                whiteOval_top = (mTagHeight - mWhiteCircleSize) / 2 + tagTop;

                textBg_width = mTextBgPadding + textWidth + mTextBgPadding;

                textBg_left = whiteOval_left + mWhiteCircleSize + mWhiteCircleRightMargin;
                textBg_top = (mTagHeight - mTextBgHeight) / 2 + tagTop;

                textBgDrawable = mRightTextBg;
            } else {
                // The pill extends left of tagLeft, so tagLeft is kept between photoTagWidth and
                // the canvas width to hold the pill inside the left edge.
                if (tagLeft - photoTagWidth < 0) {
                    tagLeft = photoTagWidth;
                }
                if (tagLeft > canvasWidth) {
                    tagLeft = canvasWidth;
                }

                blackOval_left = tagLeft + mBlackCircleMargin;
                blackOval_top = (mTagHeight - mBlackCircleSize) / 2 + tagTop;

                whiteOval_left = tagLeft + mWhiteCircleLeftMargin;
                whiteOval_top = tagTop + (mTagHeight - mWhiteCircleSize) / 2;

                textBg_width = mTextBgPadding + textWidth + mTextBgPadding;

                // The pill ends one right-margin before the white circle and extends leftward by
                // its own width.
                textBg_left = whiteOval_left - mWhiteCircleRightMargin - textBg_width;
                textBg_top = (mTagHeight - mTextBgHeight) / 2 + tagTop;

                textBgDrawable = mLeftTextBg;
            }

            // The black circle is drawn first and the white circle over it, both vertically
            // centered within mTagHeight.
            mBlackCircleDrawable.setBounds(blackOval_left, blackOval_top, blackOval_left + mBlackCircleSize, blackOval_top + mBlackCircleSize);
            mBlackCircleDrawable.draw(canvas);

            mWhiteCircleDrawable.setBounds(whiteOval_left, whiteOval_top, whiteOval_left + mWhiteCircleSize, whiteOval_top + mWhiteCircleSize);
            mWhiteCircleDrawable.draw(canvas);

            textBgDrawable.setBounds(textBg_left, textBg_top, textBg_left + textBg_width, textBg_top + mTextBgHeight);
            textBgDrawable.draw(canvas);

            int text_x = textBg_left + mTextBgPadding;
            // Baseline centers the text bounds in the pill and lifts it by half the font bottom;
            // for a 60-pixel pill, 30-pixel text and bottom 8, it is textBg_top + 15 + 30 - 4 =
            // textBg_top + 41.
            int text_y = textBg_top + (mTextBgHeight - textHeight) / 2 + textHeight - (int) mTextFontMetricsBottom / 2;
            Log.d(TAG, "textY = " + text_y + " tagY = " + tagTop + " tagHeight = " + mTextBgHeight + " fontMetrics.bottom = " + mTextFontMetricsBottom);
            canvas.drawText(targetName, text_x, text_y, mTextPaint);
        }
    }
}
