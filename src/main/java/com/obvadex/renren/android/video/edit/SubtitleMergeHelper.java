/*
 * Draws overlays onto video frame bitmaps: a watermark image, shrunk and pinned by its
 * bottom-right corner, and timed subtitle text. The constructor sets up the paints and takes the
 * layout size from videoParams. prepare installs a SubtitleConfig and zeroes the frame counter.
 * After that, each mergeSubtitle call counts as one frame, turns the count into a time and draws
 * the head line of the subtitle queue while that line is due. reset rewinds the subtitle and the
 * counter for another pass.
 */
package com.obvadex.renren.android.video.edit;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.widget.ImageView;

import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.video.entity.SubtitleConfig;
import com.obvadex.renren.android.video.entity.SubtitleLine;
import com.obvadex.renren.android.video.utils.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SubtitleMergeHelper {
    public static final String TAG = "SubtitleMergeHelper";
    private SubtitleConfig mSubtitleConfig;
    private Bitmap watermarkBmp;

    private final int SUBTITLE_HEIGHT = 15;
    //字幕字号
    private final int SUBTITLE_SIZE = 32;
    private int viewWidth;
    private int viewHeight;
    /**
     * -1 means the size is not yet scaled; mergeSubtitle sets it from the first call's realWidth
     * and keeps it for later frames.
     */
    private float subtitleSize = -1;

    /**
     * Counts mergeSubtitle calls since prepare or reset; the subtitle clock is derived from it.
     */
    private int mCurFrame = 0;

    private Paint paint;
    private TextPaint textPaint;

    //上次的字幕，去重
    SubtitleLine lastSubtitleLine;

    /**
     * videoParams[0] and [1] are the width and height that watermark positions are given in; the
     * array needs at least two entries.
     */
    public SubtitleMergeHelper(int[] videoParams) {
        paint = new Paint();
        paint.setAntiAlias(true);
        textPaint = new TextPaint();
        textPaint.setTextSize(SUBTITLE_SIZE);
        textPaint.setColor(Color.parseColor("#ffffff"));
        textPaint.setAntiAlias(true);
        textPaint.setFilterBitmap(true);
        textPaint.setDither(true);
        //设置等宽
        textPaint.setTypeface(Typeface.MONOSPACE);
        this.viewWidth = videoParams[0];
        this.viewHeight = videoParams[1];
    }

    /**
     * 合成前准备
     */
    public void prepare(SubtitleConfig subtitleConfig) {
        mCurFrame = 0;
        mSubtitleConfig = subtitleConfig;
    }

    public void mergeWatermark(Bitmap bitmap, VideoStampMergeHelper.StampChartModel model) {
        // The scale is the frame width over the portrait screen width, capped at 1 so the mark is
        // only ever shrunk; a 720-wide frame on a 1080-wide screen gives 0.667.
        float s = bitmap.getWidth() * 1.0f / Variables.screenWidthForPortrait;
        float scale = s > 1 ? 1 : s;
        watermarkBmp = model.bitmap;
        if (watermarkBmp == null) {
            return;
        }
        int newWidth = (int) (watermarkBmp.getWidth() * scale);
        int newHeight = (int) (watermarkBmp.getHeight() * scale);

        AreaAveragingScale scale2 = new AreaAveragingScale(watermarkBmp);
        watermarkBmp = scale2.getScaledBitmap(newWidth, newHeight);
        Canvas canvas = new Canvas(bitmap);
        // s2 maps the model's right and bottom to frame pixels using the width ratio for both
        // axes; with viewWidth 1080 and a 720-wide frame, right 1000 becomes 666.
        float s2 = bitmap.getWidth() * 1.0f / viewWidth;
        int left = (int) (model.right * s2);
        int top = (int) (model.bottom * s2);
        // Subtracting the scaled size makes (left, top) the watermark's bottom-right corner.
        canvas.drawBitmap(watermarkBmp, left - newWidth, top - newHeight, paint);
    }

    public void mergeWatermark(Bitmap bitmap, ImageView watermarkImg) {
        float s = bitmap.getWidth() * 1.0f / Variables.screenWidthForPortrait;
        float scale = s > 1 ? 1 : s;
        // The ImageView must already be measured, since its measured size sets the bitmap it is
        // drawn into; a zero size makes createBitmap throw.
        watermarkBmp = Bitmap.createBitmap(watermarkImg.getMeasuredWidth(), watermarkImg.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        if (watermarkBmp == null) {
            return;
        }
        int newWidth = (int) (watermarkBmp.getWidth() * scale);
        int newHeight = (int) (watermarkBmp.getHeight() * scale);
        Canvas bpCavas = new Canvas(watermarkBmp);
        // The view is rendered at full size first, then shrunk with the same scale as in the model
        // overload.
        watermarkImg.draw(bpCavas);

        AreaAveragingScale scale2 = new AreaAveragingScale(watermarkBmp);
        watermarkBmp = scale2.getScaledBitmap(newWidth, newHeight);
        Canvas canvas = new Canvas(bitmap);
        float s2 = bitmap.getWidth() * 1.0f / viewWidth;
        int left = (int) (watermarkImg.getRight() * s2);
        int top = (int) (watermarkImg.getBottom() * s2);
        canvas.drawBitmap(watermarkBmp, left - newWidth, top - newHeight, paint);
    }

    /**
     * merge字幕
     */
    public boolean mergeSubtitle(Bitmap bmp, int realWidth) {
        if(subtitleSize == -1) {
            // Text size follows the ratio of realWidth to viewWidth; realWidth 720 and viewWidth
            // 1080 turn 32 into 21.33, which the cast cuts to 21.
            subtitleSize = (int) (realWidth * 1.0f / viewWidth * SUBTITLE_SIZE);
            textPaint.setTextSize(subtitleSize);
        }

        //帧数每次累加
        mCurFrame++;
        //字幕没有直接返回
        if (mSubtitleConfig.subtitle.subtitleLines.isEmpty()) {
            return false;
        }
        // peek leaves the line at the head of the queue; it is removed only after its end time, so
        // the same line is drawn on every frame in its window.
        SubtitleLine sl = mSubtitleConfig.subtitle.subtitleLines.peek();
        //已经合成的跳过
        if (lastSubtitleLine != null && lastSubtitleLine.equals(sl)) return false;
        String text = sl.line;
        // Frame 34 gives 2.0, which is compared with the line's start and end.
        double currentTime = mCurFrame / 17.0;
        Methods.log(TAG + "-视频时长:" + currentTime + "s, 帧数：" + mCurFrame + ", start:" + sl.start + "s, end:" + sl.end + "s");
        //当前时间小于字幕在视频中的起始时间跳过
        if (currentTime < sl.start) {
            // While the head line has not started, later lines wait too, so the queue is consumed
            // strictly in order.
            return false;
        }

        //计算出要绘制字幕的区域
        int bmpWidth = bmp.getWidth();
        int bmpHeight = bmp.getHeight();
        int[] lines = getSubtitleHeightLines(text, bmpWidth);
        // A zero line count, which comes back only for empty text, is treated as two lines.
        if(lines[1] == 0) {
            lines[1] = 2;
        }
        // Places the text top at font height times line count plus 8 dp above the bottom; height
        // 1280, font 20, 2 lines and 8 dp as 24 px give 1216.
        int y = bmpHeight - lines[0] * lines[1] - Methods.computePixelsWithDensity(8);

        Canvas canvas = new Canvas(bmp);
        // StaticLayout wraps the text to the frame width and centres each line; the estimate above
        // only sets where the block starts.
        StaticLayout mLayout = new StaticLayout(text, textPaint, bmpWidth, Layout.Alignment.ALIGN_CENTER, 1, 0, true);
        canvas.translate(0, y);
        mLayout.draw(canvas);
        //当前时间可能会大于字幕结束时间，字幕循环时需要判断
        if (currentTime > sl.end) {
            // The line is dropped on the first frame past its end, after it has also been drawn on
            // that frame.
            mSubtitleConfig.subtitle.subtitleLines.poll();
        }
        // True means text was drawn onto bmp in this call.
        return true;
    }

    private void saveThumnail(Bitmap bitmap, int thumPosition) {
        if (bitmap != null && !bitmap.isRecycled()) {
            File file = new File(FileUtils.getShortVideoWorkDir());
            if (!file.exists()) {
                file.mkdir();
            }
            File bitmapFile = new File(FileUtils.getShortVideoWorkDir() + "/" + thumPosition + ".png");
            if (bitmapFile.exists()) {
                bitmapFile.delete();
            }
            FileOutputStream bitmapStream = null;
            try {
                bitmapStream = new FileOutputStream(
                        bitmapFile);
                boolean isSuccess = bitmap.compress(Bitmap.CompressFormat.PNG, 100,
                        bitmapStream);
                if (isSuccess) {
                    bitmapStream.flush();
                    bitmapStream.close();
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (bitmapStream != null) {
                    try {
                        bitmapStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    //获取字幕高度，以及换行数
    private int[] getSubtitleHeightLines(String str, int maxWidth) {
        Rect mBounds = new Rect();
        int fontHeight = -1;

        // Returns {bounds height of the first segment, estimated line count}; empty text gives
        // {-1, 0}.
        int count = 0;
        if (!TextUtils.isEmpty(str)) {
            // Splits on runs of newlines, so blank lines between segments add no count.
            String[] strs = str.split("\n{1,}");
            count = strs.length;

            for (int i = 0; i < strs.length; i++) {
                textPaint.getTextBounds(strs[i], 0, strs[i].length(), mBounds);
                int width = mBounds.width();
                if (width > maxWidth) { // 需要换行
                    int extra = (width - maxWidth);
                    // A segment wider than maxWidth adds ceil((width - maxWidth) / maxWidth)
                    // lines; width 2500 with maxWidth 1000 adds 2, for 3 lines in all.
                    int lines = (int) Math.ceil((float) extra / (float) maxWidth);
                    if (lines > 0) {
                        count = count + lines;
                    }
                }
                // fontsize
                if (fontHeight == -1f) {
                    // Only the first segment's height is taken; it stands for every line.
                    fontHeight = mBounds.height();
                }
            }
        }

        return new int[]{fontHeight, count};
    }

    public void reset() {
        // Rewinds the subtitle through its own reset and zeroes the frame clock; the scaled text
        // size is kept, so the first realWidth still applies.
        if(mSubtitleConfig != null && mSubtitleConfig.subtitle != null) {
            mSubtitleConfig.subtitle.reset();
        }
        mCurFrame = 0;
    }


}
