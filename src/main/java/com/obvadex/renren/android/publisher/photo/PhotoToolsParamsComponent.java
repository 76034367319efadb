/*
 * A panel that tunes a photo's brightness, contrast and saturation with one seek bar and renders
 * the result on a background thread. setParamsType picks which of the three values the bar edits,
 * onProgressChanged records it, and onStopTrackingTouch pushes it into the shared FineTuningParam,
 * disables the bar and requests a processing run. A run applies the stored filter to the origin
 * bitmap and caches that result, then applies the tuning values and posts the bitmap to the
 * listener through the application handler. While a run is active, only the newest request is kept
 * and started when that run's cleanup is posted back. initPhotoParams and savePhotoParams copy the
 * three values to and from a PhotoInfoModel.
 */
package com.obvadex.renren.android.publisher.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.photo.model.PhotoInfoModel;
import com.meltavex.filter.gpuimage.FilterType;
import com.meltavex.filter.gpuimage.FineTuningParam;

public class PhotoToolsParamsComponent extends RelativeLayout implements SeekBar.OnSeekBarChangeListener {
    private static final String TAG = "ParamsComponent";

    public static final int PARAMS_TYPE_BRIGHTNESS = 0;
    public static final int PARAMS_TYPE_CONTRAST = 1;
    public static final int PARAMS_TYPE_SATURATION = 2;

    /**
     * Starting bar position and default for each of the three values until initPhotoParams
     * replaces them.
     */
    private static final int INIT_PARAMS_PROGRESS = 50;

    private SeekBar mSeekBar;
    private ProgressBar mProgressBar;

    /**
     * Every switch in this class ignores values other than the three constants, so an unknown type
     * leaves the bar and all fields untouched.
     */
    private int mParamsType = PARAMS_TYPE_BRIGHTNESS;

    private PhotoFilterProcessor mPhotoFilterProcessor;
    private FilterType mFilterType = FilterType.NORMAL;
    /**
     * Filter strength as a fraction: initPhotoParams divides the model's percent, so 80 becomes
     * 0.8f.
     */
    private float mFilterProgressF = 1.0f;

    private Bitmap mOriginBitmap;
    /**
     * Filter result derived from mOriginBitmap; null means the next run must filter again.
     */
    private Bitmap mFilterBitmap;

    private OnPhotoParamsChangeListener mOnPhotoParamsChangeListener;

    /**
     * 是否使用美颜参数
     */
    private boolean isUseBeauty = false;

    /**
     * 亮度调整参数
     */
    private int mBrightnessProgress = INIT_PARAMS_PROGRESS;

    /**
     * 对比度调整参数
     */
    private int mContrastProgress = INIT_PARAMS_PROGRESS;

    /**
     * 饱和度调整参数
     */
    private int mSaturationProgress = INIT_PARAMS_PROGRESS;

    /**
     * 调整参数
     */
    private FineTuningParam mFineTuningParam = new FineTuningParam();

    /**
     * Newest requested run; it may still be unstarted if an earlier run holds isProcessing.
     */
    private ProcessThread mProcessThread;
    private FilterType mParamsFilterType = FilterType.BRIGHTNESS;
    /**
     * Set when a thread is started and cleared only by the runnable each run posts from its
     * finally block.
     */
    private boolean isProcessing = false;



    public PhotoToolsParamsComponent(Context context) {
        super(context);
    }

    public PhotoToolsParamsComponent(Context context, AttributeSet attrs,
                                     int defStyle) {
        super(context, attrs, defStyle);
    }

    public PhotoToolsParamsComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mSeekBar = (SeekBar) findViewById(R.id.photo_tools_params_seekbar);
        mSeekBar.setProgress(INIT_PARAMS_PROGRESS);
        mSeekBar.setOnSeekBarChangeListener(this);

        mPhotoFilterProcessor = new PhotoFilterProcessor(null);
    }

    public void initPhotoParams(PhotoInfoModel model) {
        // The model stores the filter as an ordinal into FilterType.values(), so an index outside
        // that array throws.
        mFilterType = FilterType.values()[model.mFilterType];
        mFilterProgressF = model.mFilterProgress / 100f;

        mBrightnessProgress = model.mBrightnessProgress;
        mContrastProgress = model.mContrastProgress;
        mSaturationProgress = model.mSaturationProgress;

        // Replays the saved values into the tuning parameters so that a run applies them even if
        // the bar is never moved.
        mFineTuningParam.adjust(mBrightnessProgress, FilterType.BRIGHTNESS);
        mFineTuningParam.adjust(mContrastProgress, FilterType.CONTRAST);
        mFineTuningParam.adjust(mSaturationProgress, FilterType.SATURATION);
    }

    public void setProgressBar(ProgressBar progressBar) {
        mProgressBar = progressBar;
    }

    /**
     * mSeekBar must already be found by onFinishInflate. mParamsType is assigned first, so the
     * onProgressChanged triggered by setProgress writes the value back into the same field rather
     * than the previous parameter's.
     */
    public void setParamsType(int type) {
        mParamsType = type;
        switch (mParamsType) {
            case PARAMS_TYPE_BRIGHTNESS:
                mSeekBar.setProgress(mBrightnessProgress);

                mParamsFilterType = FilterType.BRIGHTNESS;
                break;
            case PARAMS_TYPE_CONTRAST:
                mSeekBar.setProgress(mContrastProgress);

                mParamsFilterType = FilterType.CONTRAST;
                break;
            case PARAMS_TYPE_SATURATION:
                mSeekBar.setProgress(mSaturationProgress);
                mParamsFilterType = FilterType.SATURATION;
                break;
        }
    }

    /**
     * The cached filter result is dropped under the same monitor the worker uses, so the next run
     * filters the new origin. With processImg false, nothing runs until the next request.
     */
    public void setOriginBitmap(Bitmap bitmap, boolean processImg) {
        synchronized (this) {
            mOriginBitmap = bitmap;
            mFilterBitmap = null;
        }
        if (processImg) {
            startProcessThread();
        }
    }


    public void setOnPhotoParamsChangeListener(OnPhotoParamsChangeListener l) {
        this.mOnPhotoParamsChangeListener = l;
    }

    /**
     * Only the three tuning values are written; the model's filter type and strength are left as
     * they are.
     */
    public void savePhotoParams(PhotoInfoModel model) {
        model.mBrightnessProgress = mBrightnessProgress;
        model.mContrastProgress = mContrastProgress;
        model.mSaturationProgress = mSaturationProgress;
    }

    public boolean isProcessing() {
        return isProcessing;
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void dismiss() {
        setVisibility(View.GONE);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // Only records the value; no run starts until the touch ends, so dragging does not trigger
        // a run per step.
        switch (mParamsType) {
            case PARAMS_TYPE_BRIGHTNESS:
                mBrightnessProgress = progress;
                break;
            case PARAMS_TYPE_CONTRAST:
                mContrastProgress = progress;
                break;
            case PARAMS_TYPE_SATURATION:
                mSaturationProgress = progress;
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        switch (mParamsType) {
            case PARAMS_TYPE_BRIGHTNESS:
                // setParamsType set mParamsFilterType to match mParamsType, so each case passes
                // the filter type of the same parameter.
                mFineTuningParam.adjust(mBrightnessProgress, mParamsFilterType);
                break;
            case PARAMS_TYPE_CONTRAST:
                mFineTuningParam.adjust(mContrastProgress, mParamsFilterType);
                break;
            case PARAMS_TYPE_SATURATION:
                mFineTuningParam.adjust(mSaturationProgress, mParamsFilterType);
                break;
        }

        // Stays disabled until the run that is current when a thread finishes re-enables the bar
        // in the posted cleanup.
        mSeekBar.setEnabled(false);

        startProcessThread();
    }

    /**
     * While a run is active, the new thread is stored but not started; that request runs when the
     * active run finishes.
     */
    private void startProcessThread() {
        if (mProcessThread != null) {
            // run never checks the interrupt flag, so a thread already under way still completes
            // and posts its result.
            mProcessThread.interrupt();
        }
        mProcessThread = new ProcessThread();
        // While busy, the new thread is only stored; starting it here would run two workers on the
        // same fields.
        if (!isProcessing) {
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
            mProcessThread.start();
            isProcessing = true;
        }
    }

    private class ProcessThread extends Thread {
        @Override
        public void run() {
            try {
                // Filtering is skipped when a cached result exists or the filter is NORMAL.
                if (mFilterBitmap == null && mFilterType != FilterType.NORMAL) {
                    Log.d(TAG, "ProcessThread process filter");
                    // The origin is captured so that if setOriginBitmap swaps it during the slow
                    // filter call, the identity check discards the stale result.
                    Bitmap origin = mOriginBitmap;
                    Bitmap filtered = mPhotoFilterProcessor.processFilterSync(origin, mFilterType, mFilterProgressF, 0);
                    synchronized (PhotoToolsParamsComponent.this) {
                        if (origin == mOriginBitmap) {
                            mFilterBitmap = filtered;
                        }
                    }
                }

                // Without any tuning change, the filtered or original bitmap is delivered
                // unchanged.
                if (mFineTuningParam.isModifyHappen()) {
                    Log.d(TAG, "ProcessThread process params");
                    Bitmap bitmap = mOriginBitmap;
                    // Tuning is stacked on the filtered bitmap when one is usable; a recycled one
                    // falls back to the origin.
                    if (mFilterBitmap != null && !mFilterBitmap.isRecycled()) {
                        Log.d(TAG, "ProcessThread process params with filter");
                        bitmap = mFilterBitmap;
                    }

                    final Bitmap resultBitmap = mPhotoFilterProcessor.processFineTuningParamSync(bitmap, mFineTuningParam);

                    // Posting through the application handler makes the listener run on that
                    // handler's thread rather than on this worker.
                    RenrenApplication.getApplicationHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "ProcessThread process params done changed");
                            if (mOnPhotoParamsChangeListener != null) {
                                mOnPhotoParamsChangeListener.onParamsChanged(resultBitmap);
                            }
                        }
                    });
                } else {
                    Log.d(TAG, "ProcessThread process params no change");

                    if (mFilterBitmap != null && !mFilterBitmap.isRecycled()) {
                        Log.d(TAG, "ProcessThread process params no change with filter");
                        RenrenApplication.getApplicationHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // These runnables read the field when they execute, not when
                                // posted, so they deliver whatever bitmap is current then; the
                                // null check covers a field cleared in between.
                                if (mOnPhotoParamsChangeListener != null && mFilterBitmap != null) {
                                    mOnPhotoParamsChangeListener.onParamsChanged(mFilterBitmap);
                                }
                            }
                        });
                    } else {
                        Log.d(TAG, "ProcessThread process params no change with origin");
                        RenrenApplication.getApplicationHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (mOnPhotoParamsChangeListener != null && mOriginBitmap != null) {
                                    mOnPhotoParamsChangeListener.onParamsChanged(mOriginBitmap);
                                }
                            }
                        });
                    }
                }
            } catch (Throwable e) {
                // Any Throwable, including errors from bitmap allocation, is only printed; finally
                // still posts the cleanup, so the bar is re-enabled.
                e.printStackTrace();
            } finally {
                Log.d(TAG, "ProcessThread finally");
                RenrenApplication.getApplicationHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // If a newer request replaced this thread while it ran, that request is
                        // started and the progress bar and disabled seek bar are left as they are.
                        // For example, a second drag mid-run leaves the bar disabled until the
                        // second run finishes.
                        isProcessing = false;
                        if (mProcessThread != ProcessThread.this) {
                            startProcessThread();
                            return;
                        }
                        if (mProgressBar != null) {
                            mProgressBar.setVisibility(View.GONE);
                        }
                        if (mSeekBar != null) {
                            mSeekBar.setEnabled(true);
                        }
                    }
                });
            }
        }
    }

    /**
     * Receives each processed bitmap on the application handler's thread.
     */
    public static interface OnPhotoParamsChangeListener {
        public void onParamsChanged(Bitmap bitmap);
    }
}
