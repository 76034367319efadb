/*
 * Implements the crop-and-rotate panel of the photo editor. Ratio buttons, 90° rotate steps,
 * mirror flips and a fine-rotation slider all build a pending mResultBitmap on top of mSrcBitmap
 * and show it in the CropImageView borrowed from the editable. Slider changes render off the UI
 * thread through a GPU fine-tuning filter; only the newest render is kept, and it is committed
 * into mResultBitmap when another edit or confirm happens. Confirm crops if a ratio is chosen,
 * hands the result to the editable as the new source and writes it to a file; cancel drops
 * everything pending. getFunctionView must run before dismiss, and show must run before any click,
 * because they set mConfirmLayout and mCropImageView.
 */
package com.obvadex.renren.android.publisher.photo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.gallery.MultiImageManager;
import com.obvadex.renren.android.publisher.PublisherOpLog;
import com.obvadex.renren.android.publisher.photo.cropper.CropImageView;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.meltavex.filter.gpuimage.FilterType;
import com.meltavex.filter.gpuimage.FineTuningParam;
import com.meltavex.filter.gpuimage.GPUImageFilterNew;
import com.meltavex.filter.gpuimage.GPUImageNew;
import com.meltavex.filter.gpuimage.RRFilter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

public class PhotoCropEditFunction extends PhotoEditFunction implements View.OnClickListener,
        RotateDegreeView.OnDegreeChangedListener {
    private static final String TAG = "PhotoCropEditFunction";
    private CropImageView mCropImageView;
    private View mFunctionView;
    private View mOriginalBtn;

    private View mRatio1V1Btn;
    private View mRatio4V3Btn;
    private View mRatio3V4Btn;
    private View mRatio16V9Btn;
    private View mRatio9V16Btn;
    /**
     * Ratio buttons in the order setRatioBtnSelected scans them; exactly one is marked selected at
     * a time.
     */
    private View[] mRatioBtns;
    private View mEasternBtn;
    private View mClockwiseBtn;
    private View mMirrorHrizontalBtn;
    private View mMirrorVerticalBtn;

    private View mConfirmLayout;
    private View mCancelBtn;
    private View mConfirmBtn;

    private RotateDegreeView mRotateDegreeView;
    private PhotoCropEditable mCropEditable;

    /**
     * Base image for every edit in this session; replaced by the confirmed result after confirm.
     */
    private Bitmap mSrcBitmap;
    /**
     * Pending edited image, built from mSrcBitmap by rotate, mirror or a committed fine rotation;
     * null means nothing pending beyond a crop.
     */
    private Bitmap mResultBitmap;
    /**
     * True while a fixed-ratio crop overlay is active; the confirm button reads it to decide
     * whether to crop.
     */
    private boolean isCropped = false;
    /**
     * Uncommitted slider angle; it only moves into mRotateDegrees when confirmRotateResult(true)
     * finds a rendered bitmap.
     */
    private int mRotateDegreesTemp = 0;
    /**
     * Sum of committed rotation this session, e.g. three clockwise steps give 270.
     */
    private int mRotateDegrees = 0;
    private boolean isMirrorHorizontal = false;
    private boolean isMirrorVertical = false;

    /**
     * Shared with the render thread, which reads whatever angle was set last when it builds its
     * filter.
     */
    private FineTuningParam mFineTuningParam = new FineTuningParam();
    /**
     * Newest fine-rotation render shown in the view but not yet committed.
     */
    private Bitmap mRotateTempBitmap;
    private GPUImageNew mGPUImageNew;
    private Thread mFineTuningRotateThread;
    /**
     * True while a render thread is running; a newer thread waits in NEW state until then.
     */
    private AtomicBoolean isProcessing = new AtomicBoolean(false);

    public PhotoCropEditFunction(Activity activity, PhotoCropEditable photoEditable) {
        super(activity, photoEditable);
        this.mCropEditable = photoEditable;
        mGPUImageNew = new GPUImageNew(RenrenApplication.getContext());
    }

    @Override
    public View getFunctionView() {
        // Inflated once and reused on later calls, so listeners are registered a single time.
        if (mFunctionView == null) {
            mFunctionView = LayoutInflater.from(mActivity).inflate(R.layout.photo_crop_function_panel_layout, null);
            mOriginalBtn = mFunctionView.findViewById(R.id.crop_ratio_original);
            mRatio1V1Btn = mFunctionView.findViewById(R.id.crop_ratio_1_1);
            mRatio4V3Btn = mFunctionView.findViewById(R.id.crop_ratio_4_3);
            mRatio3V4Btn = mFunctionView.findViewById(R.id.crop_ratio_3_4);
            mRatio16V9Btn = mFunctionView.findViewById(R.id.crop_ratio_16_9);
            mRatio9V16Btn = mFunctionView.findViewById(R.id.crop_ratio_9_16);
            mRatioBtns = new View[]{mOriginalBtn, mRatio1V1Btn, mRatio4V3Btn, mRatio3V4Btn, mRatio16V9Btn, mRatio9V16Btn};
            // A fresh panel starts with the original ratio, i.e. no crop.
            this.setRatioBtnSelected(mOriginalBtn);
            mOriginalBtn.setOnClickListener(this);
            mRatio1V1Btn.setOnClickListener(this);
            mRatio4V3Btn.setOnClickListener(this);
            mRatio3V4Btn.setOnClickListener(this);
            mRatio16V9Btn.setOnClickListener(this);
            mRatio9V16Btn.setOnClickListener(this);

            mRotateDegreeView = (RotateDegreeView) mFunctionView.findViewById(R.id.photo_rotate_degree_view);
            mRotateDegreeView.setOnDegreeChangedListener(this);
            mEasternBtn = mFunctionView.findViewById(R.id.rotate_eastern);
            mClockwiseBtn = mFunctionView.findViewById(R.id.rotate_clockwise);
            mMirrorHrizontalBtn = mFunctionView.findViewById(R.id.rotate_horizontal_mirror);
            mMirrorVerticalBtn = mFunctionView.findViewById(R.id.rotate_vertical_mirror);
            mEasternBtn.setOnClickListener(this);
            mClockwiseBtn.setOnClickListener(this);
            mMirrorHrizontalBtn.setOnClickListener(this);
            mMirrorVerticalBtn.setOnClickListener(this);

            mConfirmLayout = mFunctionView.findViewById(R.id.photo_crop_confirm_layout);
            mCancelBtn = mFunctionView.findViewById(R.id.photo_crop_cancel_btn);
            mConfirmBtn = mFunctionView.findViewById(R.id.photo_crop_confirm_btn);
            mCancelBtn.setOnClickListener(this);
            mConfirmBtn.setOnClickListener(this);
        }
        return mFunctionView;
    }

    @Override
    public void onPhotoChanged(boolean isPhotoChanged) {
        // While hidden the panel holds no state worth resetting; show() reloads it anyway.
        if (this.isShowing()) {
            this.mSrcBitmap = mCropEditable.getSrcBitmap();
            this.mResultBitmap = null;
            this.isCropped = false;
            mRotateDegrees = 0;
            this.isMirrorHorizontal = false;
            this.isMirrorVertical = false;
            this.mCropImageView.setImageBitmap(mSrcBitmap);
            this.mCropImageView.dismissCropOverlay();
            this.setRatioBtnSelected(mOriginalBtn);
        }
    }

    @Override
    public void show() {
        super.show();
        isCropped = false;
        mRotateDegrees = 0;
        this.isMirrorHorizontal = false;
        this.isMirrorVertical = false;
        mSrcBitmap = mCropEditable.getSrcBitmap();
        // The view belongs to the editable and is only held between show and dismiss.
        mCropImageView = mCropEditable.getCropImageView();
        mCropImageView.setImageBitmap(mSrcBitmap);
        mCropImageView.dismissCropOverlay();
        // Ratio buttons rely on a fixed ratio so that setAspectRatio takes effect.
        mCropImageView.setFixedAspectRatio(true);
        mCropImageView.setGuidelines(2);
        mCropImageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismiss() {
        // Pending edits are discarded first, so the editable's preview and function lock return to
        // their unedited state before the view is released.
        if (mConfirmLayout.getVisibility() == View.VISIBLE) {
            onClick(mCancelBtn);
        }
        super.dismiss();
        this.mCropImageView.dismissCropOverlay();
        this.mCropImageView.setImageBitmap(null);
        this.mCropImageView.setVisibility(View.GONE);
        this.mCropImageView = null;
        this.mSrcBitmap = null;
        this.mResultBitmap = null;
        mRotateTempBitmap = null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.crop_ratio_original:
                // Reselecting the active ratio does nothing; showConfirmLayout(true) then hides
                // the bar unless a rotation or mirror is still pending.
                if (!mOriginalBtn.isSelected()) {
                    mCropImageView.dismissCropOverlay();
                    this.isCropped = false;
                    this.setRatioBtnSelected(mOriginalBtn);
                    this.showConfirmLayout(true);

                }
                break;
            case R.id.crop_ratio_1_1:
                if (!mRatio1V1Btn.isSelected()) {
                    this.setRatioBtnSelected(mRatio1V1Btn);
                    this.mCropImageView.setAspectRatio(1, 1);
                    // Set before showConfirmLayout so the confirm bar has a reason to appear.
                    this.isCropped = true;
                    this.mCropImageView.showCropOverlay();
                    this.showConfirmLayout(true);
                }
                break;
            case R.id.crop_ratio_4_3:
                if (!mRatio4V3Btn.isSelected()) {
                    this.setRatioBtnSelected(mRatio4V3Btn);
                    this.mCropImageView.setAspectRatio(4, 3);
                    this.isCropped = true;
                    this.mCropImageView.showCropOverlay();
                    this.showConfirmLayout(true);
                }
                break;
            case R.id.crop_ratio_3_4:
                if (!mRatio3V4Btn.isSelected()) {
                    this.setRatioBtnSelected(mRatio3V4Btn);
                    this.mCropImageView.setAspectRatio(3, 4);
                    this.isCropped = true;
                    this.mCropImageView.showCropOverlay();
                    this.showConfirmLayout(true);
                }
                break;
            case R.id.crop_ratio_16_9:
                if (!mRatio16V9Btn.isSelected()) {
                    this.setRatioBtnSelected(mRatio16V9Btn);
                    this.mCropImageView.setAspectRatio(16, 9);
                    this.isCropped = true;
                    this.mCropImageView.showCropOverlay();
                    this.showConfirmLayout(true);
                }
                break;
            case R.id.crop_ratio_9_16:
                if (!mRatio9V16Btn.isSelected()) {
                    this.setRatioBtnSelected(mRatio9V16Btn);
                    this.mCropImageView.setAspectRatio(9, 16);
                    this.isCropped = true;
                    this.mCropImageView.showCropOverlay();
                    this.showConfirmLayout(true);
                }
                break;
            case R.id.rotate_clockwise:
                // Commits a pending slider render first so the 90° step builds on it; otherwise
                // the step would apply to the older image and the slider's work would be lost.
                this.confirmRotateResult(true);
                rotateImage(90);
                this.showConfirmLayout(true);
                PublisherOpLog.logToolsClick("Cc");
                break;
            case R.id.rotate_eastern:
                this.confirmRotateResult(true);
                rotateImage(-90);
                this.showConfirmLayout(true);
                PublisherOpLog.logToolsClick("Cb");
                break;
            case R.id.rotate_horizontal_mirror:
                this.confirmRotateResult(true);
                mirrorImageHorizontal();
                this.showConfirmLayout(true);
                PublisherOpLog.logToolsClick("Cd");
                break;
            case R.id.rotate_vertical_mirror:
                this.confirmRotateResult(true);
                mirrorImageVertical();
                this.showConfirmLayout(true);
                PublisherOpLog.logToolsClick("Ce");
                break;
            case R.id.photo_crop_cancel_btn:
                // Discards the slider render, and the reset in showConfirmLayout clears all flags,
                // so the editable's preview returns to mSrcBitmap.
                confirmRotateResult(false);
                this.setRatioBtnSelected(mOriginalBtn);
                this.showConfirmLayout(false);
                mCropEditable.updatePreviewBitmap(mSrcBitmap);
                this.mResultBitmap = null;
                break;
            case R.id.photo_crop_confirm_btn:
                // Folds a pending slider render into mResultBitmap before cropping, so the crop is
                // taken from the rotated image now shown in the view.
                confirmRotateResult(true);
                if (isCropped) {
                    try {
                        mResultBitmap = mCropImageView.getCroppedImage();
                        mCropImageView.setImageBitmap(mResultBitmap);
                    } catch (Throwable tr) {
                        tr.printStackTrace();
                        // On a failed crop the confirm bar stays visible and nothing is committed,
                        // so the user can retry or cancel.
                        return;
                    }
                }
                // Rotate-only edits reach here with mResultBitmap already set; a crop replaces it
                // with the cropped image.
                if (mResultBitmap != null) {
                    this.mCropEditable.updateSrcBitmap(mResultBitmap, true);
                    this.mSrcBitmap = mResultBitmap;
                    // Must run before showConfirmLayout(false), which clears isCropped and the
                    // rotation state that saveResultBitmap checks.
                    saveResultBitmap();
                }
                this.setRatioBtnSelected(mOriginalBtn);
                this.showConfirmLayout(false);
                break;
        }
    }

    @Override
    public void onDegreeChanged(int rotateDegree) {
        // Every slider change starts a render; the resulting bitmap becomes pending only once it
        // arrives on the UI thread.
        fineTuningRotate(rotateDegree);
        OpLog.For("Co").lp("Aa").rp(String.valueOf(rotateDegree)).submit();
    }

    @Override
    public void onPhotoEditDone() {

    }

    /**
     * Compares by equals, so passing a view that is not a ratio button leaves every button
     * unselected.
     */
    private void setRatioBtnSelected(View selectedBtn) {
        for (int i = 0; i < mRatioBtns.length; ++i) {
            if (mRatioBtns[i].equals(selectedBtn)) {
                mRatioBtns[i].setSelected(true);
            } else {
                mRatioBtns[i].setSelected(false);
            }
        }
    }

    private void showConfirmLayout(boolean show) {
        // Shows the bar only when there is something to confirm; any other call hides it and
        // resets all edit flags, which is how cancel, confirm and a no-op ratio click all end.
        if (show && (this.isCropped || isRotated())) {
            mConfirmLayout.setVisibility(View.VISIBLE);
            this.mCropEditable.setFunctionLocked(true);
        } else {
            mConfirmLayout.setVisibility(View.GONE);
            this.mCropEditable.setFunctionLocked(false);
            // Hiding also drops the crop overlay, so no crop stays armed once the bar is gone.
            this.mCropImageView.dismissCropOverlay();
            this.isCropped = false;
            mRotateDegrees = 0;
            this.isMirrorHorizontal = false;
            this.isMirrorVertical = false;
        }
    }

    private void rotateImage(int degreesIncrease) {
        try {
            Bitmap srcBitmap = this.mSrcBitmap;
            // Starts from the pending result, so repeated steps accumulate: two clockwise clicks
            // give 180 on the current image.
            if (this.mResultBitmap != null) {
                srcBitmap = mResultBitmap;
            }
            if (srcBitmap != null) {
                Matrix mat = new Matrix();
                mat.postRotate(degreesIncrease);
                // With filter=true the rotated pixels are smoothed; for ±90 the width and height
                // swap.
                this.mResultBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), mat, true);
                mCropImageView.setImageBitmap(this.mResultBitmap);
                // Four clockwise steps reach 360, which isRotated treats as unrotated.
                mRotateDegrees += degreesIncrease;
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    private void fineTuningRotate(int rotateDegrees) {
        // Kept so confirmRotateResult knows whether there is a slider angle to commit.
        mRotateDegreesTemp = rotateDegrees;
        // convert the degree into the fine tuning filter's adjust value
        int rotateVal = (int) (-(float) rotateDegrees / 90f * 100) + 50;
        // Worked values: 45 gives (int)(-50.0)+50 = 0, 0 gives 50, and -45 gives 100.
        mFineTuningParam.adjust(rotateVal, FilterType.ROTATE);
        startFineTuningRotateThead();
    }

    private void confirmRotateResult(boolean confirm) {
        // A slider move whose render has not arrived yet has no bitmap, so nothing is committed
        // and the angle is dropped.
        if (confirm && mRotateDegreesTemp != 0 && mRotateTempBitmap != null) {
            this.mResultBitmap = mRotateTempBitmap;
            mRotateDegrees += mRotateDegreesTemp;
        }
        if (mFineTuningRotateThread != null) {
            // Interrupt only flags the thread; its result is still dropped on the UI thread
            // because it is no longer the current thread.
            mFineTuningRotateThread.interrupt();
            mFineTuningRotateThread = null;
        }
        mRotateTempBitmap = null;
        mRotateDegreesTemp = 0;
        // Resets the slider so the next fine rotation is measured from the image just committed.
        mRotateDegreeView.reset();
    }

    private void mirrorImageHorizontal() {
        try {
            Matrix mirrorMatrix = new Matrix();
            // Negates x to flip left-right; createBitmap shifts the flipped bounds back into
            // place, so no translation term is needed.
            float[] mirrorY = {-1, 0, 0, 0, 1, 0, 0, 0, 1};
            mirrorMatrix.setValues(mirrorY);
            Bitmap srcBitmap = this.mSrcBitmap;
            if (this.mResultBitmap != null) {
                srcBitmap = mResultBitmap;
            }
            if (srcBitmap != null) {
                this.mResultBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), mirrorMatrix, true);
                this.mCropImageView.setImageBitmap(this.mResultBitmap);
                this.isMirrorHorizontal = !isMirrorHorizontal;
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    private void mirrorImageVertical() {
        try {
            Matrix mirrorMatrix = new Matrix();
            // Negates y to flip top-bottom, with the same automatic shift as the horizontal case.
            float[] mirrorX = {1, 0, 0, 0, -1, 0, 0, 0, 1};
            mirrorMatrix.setValues(mirrorX);
            Bitmap srcBitmap = this.mSrcBitmap;
            if (this.mResultBitmap != null) {
                srcBitmap = mResultBitmap;
            }
            if (srcBitmap != null) {
                this.mResultBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), mirrorMatrix, true);
                this.mCropImageView.setImageBitmap(this.mResultBitmap);
                this.isMirrorVertical = !isMirrorVertical;
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    public boolean isRotated() {
        // Uses modulo, so 360 or -360 count as unrotated, but -90 % 360 is -90 and counts; each
        // mirror flag toggles, so two flips of one kind cancel.
        return ((mRotateDegrees % 360) != 0 || (mRotateDegreesTemp % 360) != 0) | isMirrorHorizontal | isMirrorVertical;
    }


    private void saveResultBitmap() {
        // Nothing was edited or rendered, so there is nothing to write.
        if (mResultBitmap == null) {
            return;
        }
        if (this.isCropped || this.isRotated()) {
            // Timestamp names have one-second resolution, so two saves within the same second get
            // the same path.
            String outPutPath = MultiImageManager.getImagePath("tools_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
            if (writeBitmapToFile(mResultBitmap, outPutPath)) {
                // EXIF is copied from the photo being replaced, and the path is updated only after
                // a successful write.
                MultiImageManager.copyExif(this.mCropEditable.getCurPhotoPath(), outPutPath);
                this.mPhotoEditable.updatePhotoPath(outPutPath);
            }
        }
    }

    /**
     * The previous thread is interrupted. While a render is running, the new thread is stored and
     * started when that render finishes.
     */
    private void startFineTuningRotateThead() {
        // Only the thread reference changes here; the running thread continues until its result is
        // rejected on the UI thread.
        if (mFineTuningRotateThread != null) {
            mFineTuningRotateThread.interrupt();
        }
        // A new thread always replaces the stored one, so only the latest slider value is ever
        // rendered.
        mFineTuningRotateThread = new FineTuningRotateThread();
        // If a render is in flight, the new thread stays NEW and is started by the finally block
        // of the running thread.
        if (!isProcessing.get()) {
            isProcessing.set(true);
            mFineTuningRotateThread.start();
            mCropEditable.showProgress();
        }
    }

    private class FineTuningRotateThread extends Thread {
        @Override
        public void run() {
            try {
                Log.d(TAG, "FineTuningRotateThread run");
                // Renders on top of pending rotate or mirror steps, so fine rotation adds to them
                // instead of replacing them.
                Bitmap mSrcBitmap = PhotoCropEditFunction.this.mSrcBitmap;
                if (PhotoCropEditFunction.this.mResultBitmap != null) {
                    mSrcBitmap = PhotoCropEditFunction.this.mResultBitmap;
                }
                // The fine-tuning filter is built after these static sizes are set to the image
                // being rendered.
                RRFilter.mWidth = mSrcBitmap.getWidth();
                RRFilter.mHeight = mSrcBitmap.getHeight();
                GPUImageFilterNew filterNew = RRFilter.getFineTuningFilter(mFineTuningParam);
                Bitmap rendered = null;
                if (mSrcBitmap != null && filterNew != null) {
                    mGPUImageNew.setImage(mSrcBitmap);
                    mGPUImageNew.setFilter(filterNew);
                    rendered = mGPUImageNew.getBitmapWithFilterApplied();
                }
                final Bitmap rotatedBitmap = rendered;
                // Rendering runs on this worker thread; updating the view must happen on the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Keeps the result only if the panel is still open and this thread has not
                        // been replaced or cleared by confirmRotateResult.
                        if (PhotoCropEditFunction.this != null && isShowing() && rotatedBitmap != null
                                && mFineTuningRotateThread == FineTuningRotateThread.this) {
                            mRotateTempBitmap = rotatedBitmap;
                            mCropImageView.setImageBitmap(mRotateTempBitmap);
                            showConfirmLayout(true);
                        } else {
                            Log.e(TAG, "FineTuningRotateThread mRotateTempBitmap == null");
                        }
                    }
                });
            } catch (Throwable tr) {
                tr.printStackTrace();
            } finally {
                // Cleared before the restart check, so a queued thread can take the render slot.
                isProcessing.set(false);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mCropEditable.dismissProgress();
                        // A stored thread still in NEW state was queued during this render;
                        // confirm or cancel set the reference to null, which drops the queued
                        // thread.
                        if (mFineTuningRotateThread != null && isShowing()
                                && mFineTuningRotateThread.getState() == Thread.State.NEW) {
                            startFineTuningRotateThead();
                        }
                    }
                });
            }
        }
    }

}
