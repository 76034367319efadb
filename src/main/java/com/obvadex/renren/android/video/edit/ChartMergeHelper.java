/*
 * Draws chart overlays onto video frame bitmaps. Static text charts come from a view or a prepared
 * bitmap, and animated charts are read frame by frame from an APNG file. Positions are scaled from
 * the preview size given at construction to the target video width, and text charts are never
 * enlarged. The text chart bitmap and the last APNG frame are cached across calls and released
 * only by reset(), so one instance handles one chart at a time. prepare must be called before
 * drawAngFrame.
 */
package com.obvadex.renren.android.video.edit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;

import com.obvadex.library.apng.ApngACTLChunk;
import com.obvadex.library.apng.ApngFrame;
import com.obvadex.library.apng.ApngFrameRender;
import com.obvadex.library.apng.ApngReader;
import com.obvadex.library.apng.FormatNotSupportException;
import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.video.entity.ChartConfig;
import com.obvadex.renren.android.video.entity.ShortVideoEditSaveInfo;

import java.io.IOException;

public class ChartMergeHelper {

    public static final String TAG = "ChartMergeHelper";
    /**
     * Preview width and height, read from videoSize[0] and videoSize[1].
     */
    private int viewWidth, viewHeight;

    public ChartMergeHelper(int[] videoSize) {
        // Field initializers run before the constructor body, so paint already exists here even
        // though it is declared further down.
        paint.setAntiAlias(true);
        viewWidth = videoSize[0];
        viewHeight = videoSize[1];
    }

    /**
     * @param time - 表示时间点，1 表示片头，256 表示片尾
     */
    public void mergeTextChart(Bitmap bitmap, View view, int videoWidth, int curFrame, int time) {
        //片头、片尾的图表只在前后51帧内绘制
        if (time == 1) {
            // Head window: drawn only while curFrame is at most 51.
            if (curFrame <= 51) drawMergeTextChart(bitmap, view, videoWidth);
        } else if (time == 256) {
            // Tail window: with totalFrames 300 the chart is drawn from frame 249 on. Any other
            // time value draws on every frame.
            if (curFrame >= ShortVideoEditSaveInfo.getInstance().totalFrames - 51)
                drawMergeTextChart(bitmap, view, videoWidth);
        } else {
            drawMergeTextChart(bitmap, view, videoWidth);
        }
    }

    /**
     * Rendered and scaled once, on the first draw, then reused for every later frame until
     * reset(). Both drawMergeTextChart overloads share it.
     */
    private Bitmap textChartBmp;

    private void drawMergeTextChart(Bitmap bitmap, View view, int videoWidth) {
        // Example: a 540-wide video from a 1080-wide preview gives 0.5, so a view at left 200
        // lands at 100. A 1440-wide video is capped at 1.
        float scale = videoWidth * 1.0f / viewWidth;
        if (scale > 1) {
            scale = 1;
        }
        if (textChartBmp == null) {
            // The view must already be measured, since its measured size sets the bitmap size.
            textChartBmp = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(textChartBmp));
            AreaAveragingScale areaAveragingScale = new AreaAveragingScale(textChartBmp);
            textChartBmp = areaAveragingScale.getScaledBitmap((int) (textChartBmp.getWidth() * scale),
                    (int) (textChartBmp.getHeight() * scale));
        }
        Canvas canvas = new Canvas(bitmap);
        int left = (int) (view.getLeft() * scale);
        int top = (int) (view.getTop() * scale);
        canvas.drawBitmap(textChartBmp, left, top, paint);
    }

    /**
     * Returns true whether or not the chart was drawn for this frame.
     */
    public boolean mergeTextChart(Bitmap bitmap, VideoStampMergeHelper.StampChartModel model, int videoWidth, int curFrame, int time) {
        //片头、片尾的图表只在前后51帧内绘制
        if (time == 1) {
            if (curFrame <= 51) drawMergeTextChart(bitmap, model, videoWidth);
        } else if (time == 256) {
            if (curFrame >= ShortVideoEditSaveInfo.getInstance().totalFrames - 51) {
                drawMergeTextChart(bitmap, model, videoWidth);
            }
        } else {
            drawMergeTextChart(bitmap, model, videoWidth);
        }
        return true;
    }

    private void drawMergeTextChart(Bitmap bitmap, VideoStampMergeHelper.StampChartModel model, int videoWidth) {
        float scale = videoWidth * 1.0f / viewWidth;
        if (scale > 1) {
            scale = 1;
        }
        if (textChartBmp == null) {
            // The scaled result from model.bitmap becomes the cache. model.left and model.top are
            // in preview coordinates, like a view's position.
            textChartBmp = model.bitmap;
            AreaAveragingScale areaAveragingScale = new AreaAveragingScale(textChartBmp);
            textChartBmp = areaAveragingScale.getScaledBitmap((int) (textChartBmp.getWidth() * scale),
                    (int) (textChartBmp.getHeight() * scale));
        }
        Canvas canvas = new Canvas(bitmap);
        int left = (int) (model.left * scale);
        int top = (int) (model.top * scale);
        canvas.drawBitmap(textChartBmp, left, top, paint);
    }

    /**
     * ------------------------------------ ang 图表
     **/
    private Paint paint = new Paint();
    private ApngFrameRender mFrameRender;
    private ApngReader mReader;
    private ApngACTLChunk mActl;

    private ChartConfig mChartConfig;
    /**
     * Counts chart frames already drawn; it advances once per drawing call, not with curPos.
     */
    private int mCurFrame = 0;// 当前第几帧

    /**
     * @param chartConfig 图表相关的配置信息
     */
    public void prepare(ChartConfig chartConfig) {
        // Frame count restarts here, but cached bitmaps are only released by reset(). Read errors
        // are only printed, and drawAngFrame then draws nothing.
        mCurFrame = 0;
        mChartConfig = chartConfig;
        mFrameRender = new ApngFrameRender();
        mActl = null;
        try {
            mReader = new ApngReader(mChartConfig.chartPath);
            mActl = mReader.getACTL();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (FormatNotSupportException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param curPos    当前播放的进度帧
     * @param viewWidth 视频宽度
     * @param x         放置图表的Left位置
     * @param y         放置图表的Top位置
     */
    public boolean drawAngFrame(Bitmap destBitmap, int curPos, int viewWidth, int x, int y) {
        // Either prepare was not called or the APNG could not be read.
        if (mChartConfig == null || mActl == null) {
            return false;
        }
        // Unlike the text chart path, this ratio is not capped at 1.
        float scale = viewWidth * 1.0f / this.viewWidth;
        Log.v(TAG, "chart-time:" + mChartConfig.chartAppearTime);
        int startFrame = 0;
        if (mChartConfig.chartAppearTime == 256) {//展示在视频结尾的chart图表，需重新计算chart播放时间
            // Example: totalFrames 300 and a 60-frame chart give a start of 240, so the animation
            // ends with the video. A chart longer than the video starts at 0.
            startFrame = ShortVideoEditSaveInfo.getInstance().totalFrames - mActl.getNumFrames();
            if (startFrame <= 0) startFrame = 0;
        }
        //mCurFrame 图表播放的帧数，当前帧的数量小于总帧数的话，就继续播放ang
        if (mCurFrame < mActl.getNumFrames() && curPos >= startFrame) {
            // Frames are read one after another from the reader, so calls must come in playback
            // order. A read error or an undecodable frame returns false without advancing
            // mCurFrame.
            ApngFrame frame = null;
            try {
                frame = mReader.nextFrame();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (frame == null) {
                return false;
            }
            Bitmap frameBmp = BitmapFactory.decodeStream(frame.getImageStream());
            if (frameBmp == null) {
                return false;
            }
            // Chart size and internal scale are fixed from the first frame, before the renderer is
            // prepared with that size.
            if (mCurFrame == 0) {
                // 第一帧 需要 prepare FrameRender
                mChartConfig.chartWidth = frame.getWidth();
                mChartConfig.chartHeight = frame.getHeight();
                // 计算ChartConfig内部的一些scale数值，用于定位的时候缩放坐标用
                mChartConfig.calculateScale(mChartConfig.scaleType);
                // 图表内部渲染使用
                mFrameRender.prepare(mChartConfig.chartWidth, mChartConfig.chartHeight);
            }
            Bitmap chartBitmap = mFrameRender.render(frame, frameBmp);
            draw2Video(destBitmap, chartBitmap, scale, x, y);
            mCurFrame++;
            // Kept so the chart can stay on screen after its final frame.
            lastFrame = chartBitmap;
        }
        // 图表播放结束后保留最后一帧
        if (mCurFrame >= mActl.getNumFrames() && mChartConfig.chartAppearTime == 16) {
            // When chartAppearTime is 16 and all frames have played, the final frame is redrawn on
            // every later call and false is returned. Otherwise true is returned, even when
            // nothing was drawn.
            if (lastFrame != null) {
                draw2Video(destBitmap, lastFrame, scale, x, y);
                return false;
            }
        }
        return true;
    }

    private void draw2Video(Bitmap dstRender, Bitmap chartBitmap, float scale, int x, int y) {
        // 画图表
        Canvas dstCanvas = new Canvas(dstRender);
        Matrix drawMatrix = new Matrix();
        // Combines the chart's own scale with the preview-to-video ratio. The translation is
        // applied afterwards, so x and y are scaled only by the ratio. Example: config scale 2 and
        // ratio 0.5 draw at 1x, placed at (x/2, y/2).
        drawMatrix.setScale(mChartConfig.scale * scale, mChartConfig.scale * scale);
        drawMatrix.postTranslate((int) (x * scale), (int) (y * scale));
        dstCanvas.drawBitmap(chartBitmap, drawMatrix, null);
    }

    private Bitmap lastFrame = null;

    /**
     * Recycles the cached bitmaps, so the next text chart draw renders them again. mChartConfig
     * and the reader are left as they are.
     */
    public void reset() {
        mCurFrame = 0;
        if (lastFrame != null && !lastFrame.isRecycled()) {
            lastFrame.recycle();
            lastFrame = null;
        }
        if (textChartBmp != null && !textChartBmp.isRecycled()) {
            textChartBmp.recycle();
            textChartBmp = null;
        }

    }


}
