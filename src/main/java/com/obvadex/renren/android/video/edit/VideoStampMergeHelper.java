/*
 * Draws the sticker, subtitle and watermark layers onto each video frame bitmap during merging. It
 * uses the state saved in the ShortVideoEditSaveInfo singleton at construction. A caller hands
 * each frame to mergeChart, mergeSubtitle and mergeWatermark, which delegate to ChartMergeHelper
 * and SubtitleMergeHelper. The chart and subtitle helpers are prepared lazily on the first frame
 * that needs them, with a flag recording each prepare. videoMergeOver and reset clear helper state
 * afterwards. The nested models hold a sticker's bounds and a bitmap snapshot of its view.
 */
package com.obvadex.renren.android.video.edit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.video.entity.ChartConfig;
import com.obvadex.renren.android.video.entity.ShortVideoEditSaveInfo;
import com.obvadex.renren.android.video.entity.SubtitleConfig;

/**
 * 贴纸 和水印合成助手
 *
 */
public class VideoStampMergeHelper implements IVideoInfoMerge{
    private static final String TAG = "VideoStampMergeHelper";
    private ChartMergeHelper mChartMergeHelper;
    private SubtitleMergeHelper mSubtitleMergeHelper;
    private StampChartModel mStampChartModel;
    private StampChartModel waterMarkModel;
    private VideoEditHelper.VideoConfig mVideoConfig;
    /**
     * Set after the first prepare so that each helper is prepared once. Only reset() clears
     * chartPrepared; nothing here clears subtitlePrepared.
     */
    private boolean chartPrepared = false;
    private boolean subtitlePrepared = false;
    private SubtitleConfig mSubtitleConfig;
    private Paint paint = new Paint();

    public void setSubtitleConfig(SubtitleConfig subtitleConfig) {
        this.mSubtitleConfig = subtitleConfig;
    }

    public VideoStampMergeHelper(){
        paint.setAntiAlias(true);
        // Duration and view size are read from the singleton once, at construction. Both merge
        // helpers are sized from that view size.
        mVideoConfig = new VideoEditHelper.VideoConfig();
        mVideoConfig.videoDuration = ShortVideoEditSaveInfo.getInstance().during;
        mVideoConfig.videoViewWidthHeight = ShortVideoEditSaveInfo.getInstance().realViewWH;
        mChartMergeHelper = new ChartMergeHelper(mVideoConfig.videoViewWidthHeight);
        mSubtitleMergeHelper = new SubtitleMergeHelper(mVideoConfig.videoViewWidthHeight);

        setStampChartModel(ShortVideoEditSaveInfo.getInstance().chartModel);
        setWaterMarkModel(ShortVideoEditSaveInfo.getInstance().waterModel);
        if (ShortVideoEditSaveInfo.getInstance().subtitleConfig != null) {
            // The subtitle config is stored through copy() rather than directly. When the saved
            // config is null, the field stays null and mergeSubtitle returns false for every
            // frame.
            setSubtitleConfig(ShortVideoEditSaveInfo.getInstance().subtitleConfig.copy()) ;
        }
    }

    public void setStampChartModel(StampChartModel stampChartModel) {
        this.mStampChartModel = stampChartModel;
    }

    public void setWaterMarkModel(StampChartModel waterMarkModel) {
        this.waterMarkModel = waterMarkModel;
    }

    /**
     * 贴图合成
     * @param bitmap
     * @param width
     * @param height
     */
    @Override
    public boolean mergeChart(Bitmap bitmap, int width, int height) {
        // A non-null model must carry mChartConfig, as set via StampChartModel.setChartConfig,
        // because chartType is read without a null check. Type 1 draws a frame-based sticker at
        // the model's left and top after a one-time prepare. Type 2 draws a text sticker using
        // chartAppearTime. Any other type logs and draws nothing.
        if (mStampChartModel == null) {
            return false;
        }
        if (mStampChartModel.mChartConfig.chartType == 1) {
            if (!chartPrepared && mChartMergeHelper != null) {
                mChartMergeHelper.prepare(mStampChartModel.mChartConfig);
                chartPrepared = true;
            }
            if (mChartMergeHelper != null) {
                return mChartMergeHelper.drawAngFrame(bitmap, width, height, mStampChartModel.left,
                        mStampChartModel.top);
            } else {
                return false;
            }
        } else if (mStampChartModel.mChartConfig.chartType == 2) {
            if (mStampChartModel != null) {
                return mChartMergeHelper.mergeTextChart(bitmap, mStampChartModel, height, width, mStampChartModel.mChartConfig.chartAppearTime);
            } else {
                return false;
            }
        } else {
            Log.v(TAG, "短视频合成不选择任何贴图");
            return false;
        }
    }

    /**
     * Renders the view at its measured size into a new ARGB_8888 bitmap. The view must already be
     * measured to a nonzero size, because createBitmap throws for a zero width or height.
     */
    public static Bitmap getBitmap(View v) {
        int width = v.getMeasuredWidth();
        int height = v.getMeasuredHeight();
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /**
     * 字幕合成
     * @param bitmap
     * @param pts
     */
    @Override
    public boolean mergeSubtitle(Bitmap bitmap, int pts) {
        // Returns false without touching the frame when there is no subtitle. Otherwise the helper
        // is prepared once, and pts is passed through unchanged.
        if (mSubtitleConfig == null || mSubtitleConfig.subtitle == null) {
            return false;
        }
        if (!subtitlePrepared && mSubtitleMergeHelper != null) {
            mSubtitleMergeHelper.prepare(mSubtitleConfig);
            subtitlePrepared = true;
        }
        if (mSubtitleMergeHelper != null) {
            return mSubtitleMergeHelper.mergeSubtitle(bitmap, pts);
        }
        return false;
    }



    /**
     * 水印合成
     * @param bitmap
     */
    @Override
    public boolean mergeWatermark(Bitmap bitmap) {
        // Follows the user setting at merge time. A true result only means the watermark was
        // requested; the helper's own outcome is not checked.
        if (SettingManager.getInstance().isOpenShortVideoWatermark()) {
            mSubtitleMergeHelper.mergeWatermark(bitmap,waterMarkModel);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void videoMergeOver() {
        if (mChartMergeHelper != null) {
            mChartMergeHelper.reset();
        }
        if (mSubtitleMergeHelper != null) {
            mSubtitleMergeHelper.reset();
        }
    }

    /**
     * Unlike videoMergeOver, this also clears chartPrepared, so the next type 1 mergeChart
     * prepares the chart helper again. subtitlePrepared stays set.
     */
    public void reset() {
        if (mSubtitleMergeHelper != null) {
            mSubtitleMergeHelper.reset();;
        }
        if (mChartMergeHelper != null) {
            mChartMergeHelper.reset();
            chartPrepared = false;
        }
    }

    static public class ChartModel{
        public int top;
        public int bottom;
        public int left;
        public int right;
        public Bitmap bitmap;
        public void setBitmap(int resId) {
            bitmap = BitmapFactory.decodeResource(RenrenApplication.getContext().getResources(), resId);
        }

        /**
         * location must hold at least four values, in the order left, top, right, bottom. The
         * bitmap is captured only for a non-null visible view; otherwise any earlier bitmap is
         * kept.
         */
        public void setInfo(View chartView, int[] location) {
            this.left = location[0];
            this.top = location[1];
            this.right = location[2];
            this.bottom = location[3];
            if (chartView != null && chartView.getVisibility() == View.VISIBLE) {
                bitmap = getBitmap(chartView);
            }
        }
    }

    static public class StampChartModel extends ChartModel{
        public ChartConfig mChartConfig;
        /**
         * Stores a copy of the config but snapshots mChartView from the passed-in config. A null
         * config throws on copy().
         */
        public void setChartConfig(ChartConfig mChartConfig, int[] location) {
            this.mChartConfig = mChartConfig.copy();
            setInfo(mChartConfig.mChartView, location);
        }
    }
}
