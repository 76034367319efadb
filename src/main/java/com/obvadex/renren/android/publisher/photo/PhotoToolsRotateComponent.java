/*
 * A toolbar of four buttons that rotate a photo 90 degrees either way or mirror it horizontally or
 * vertically. Each click applies one Matrix to both the full-size origin and its preview through
 * Bitmap.createBitmap, replaces both references, updates the rotation and mirror state, logs the
 * click and hands both bitmaps to the listener. setBitmaps supplies the images to transform, and
 * isRotated reports whether the accumulated state differs from no change.
 */
package com.obvadex.renren.android.publisher.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.publisher.PublisherOpLog;

public class PhotoToolsRotateComponent extends LinearLayout implements View.OnClickListener {
    public static interface OnPhotoRotateListener {
        void onRotateDone(Bitmap originBitmap, Bitmap previewBitmap);
    }

    private View mEasternBtn;
    private View mClockwiseBtn;
    private View mMirrorHrizontalBtn;
    private View mMirrorVerticalBtn;

    /**
     * Running sum of rotations; it can be negative or go past 360, for example four clockwise
     * clicks give 360.
     */
    private int mDegrees = 0;
    private boolean isMirrorHorizontal = false;
    private boolean isMirrorVertical = false;

    private OnPhotoRotateListener mOnPhotoRotateListener;
    private Bitmap mOriginBitmap;
    private Bitmap mPreviewBitmap;

    public PhotoToolsRotateComponent(Context context) {
        super(context);
    }

    public PhotoToolsRotateComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mEasternBtn = findViewById(R.id.rotate_eastern);
        mClockwiseBtn = findViewById(R.id.rotate_clockwise);
        mMirrorHrizontalBtn = findViewById(R.id.rotate_horizontal_mirror);
        mMirrorVerticalBtn = findViewById(R.id.rotate_vertical_mirror);

        mEasternBtn.setOnClickListener(this);
        mClockwiseBtn.setOnClickListener(this);
        mMirrorHrizontalBtn.setOnClickListener(this);
        mMirrorVerticalBtn.setOnClickListener(this);
    }

    public void setBitmaps(Bitmap origin, Bitmap preview) {
        mOriginBitmap = origin;
        mPreviewBitmap = preview;
    }

    public void setOnPhotoRotateListener(OnPhotoRotateListener l) {
        this.mOnPhotoRotateListener = l;
    }

    public boolean isRotated() {
        // The non-short-circuit | evaluates all three terms with the same result as ||. 360 and
        // -360 both give 0 modulo 360 and count as unrotated, while 180 counts as rotated.
        return mDegrees % 360 != 0 | isMirrorHorizontal | isMirrorVertical;
    }

    @Override
    public void onClick(View v) {
        // The listener is called after every click, including an unknown id or a transform that
        // threw, and then receives the unchanged bitmaps.
        switch (v.getId()) {
            case R.id.rotate_eastern:
                rotateImage(-90);
                // The short strings are click-log codes passed as they stand.
                PublisherOpLog.logToolsClick("Cb");
                break;
            case R.id.rotate_clockwise:
                rotateImage(90);
                PublisherOpLog.logToolsClick("Cc");
                break;
            case R.id.rotate_horizontal_mirror:
                mirrorImageHorizontal();
                PublisherOpLog.logToolsClick("Cd");
                break;
            case R.id.rotate_vertical_mirror:
                mirrorImageVertical();
                PublisherOpLog.logToolsClick("Ce");
                break;
        }

        if (mOnPhotoRotateListener != null) {
            mOnPhotoRotateListener.onRotateDone(mOriginBitmap, mPreviewBitmap);
        }
    }

    private void rotateImage(int degree) {
        try {
            Matrix matrix = new Matrix();
            matrix.postRotate(degree/* 旋转角度 */);
            // A null origin stays null and only the preview is rotated; a null preview becomes the
            // rotated origin, so both fields then share one bitmap.
            Bitmap origin = mOriginBitmap;
            if(mOriginBitmap != null) {
                origin = Bitmap.createBitmap(mOriginBitmap, 0, 0, mOriginBitmap.getWidth(), mOriginBitmap.getHeight(),
                        matrix, true);
            }
            if(mPreviewBitmap != null) {
                mPreviewBitmap = Bitmap.createBitmap(mPreviewBitmap, 0, 0, mPreviewBitmap.getWidth(), mPreviewBitmap.getHeight(),
                        matrix, true);
            } else {
                mPreviewBitmap = origin;
            }
            // Fields change only after both createBitmap calls succeed; if the preview call
            // throws, the origin and mDegrees keep their old values.
            mOriginBitmap = origin;

            // Counted even when both bitmaps are null, so isRotated can report a rotation with no
            // image.
            mDegrees += degree;
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private void mirrorImageHorizontal() {
        try {
            Matrix matrix = new Matrix();
            // A row-major 3x3 matrix with x scale -1 flips left to right; createBitmap moves the
            // mapped bounds back to the new bitmap's origin, so the result keeps its size.
            float[] floats = new float[]{-1f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 1f};
            matrix.setValues(floats);

            Bitmap origin = mOriginBitmap;
            if(mOriginBitmap != null) {
                origin = Bitmap.createBitmap(mOriginBitmap, 0, 0, mOriginBitmap.getWidth(), mOriginBitmap.getHeight(),
                        matrix, true);
            }
            if(mPreviewBitmap != null) {
                mPreviewBitmap = Bitmap.createBitmap(mPreviewBitmap, 0, 0, mPreviewBitmap.getWidth(), mPreviewBitmap.getHeight(),
                        matrix, true);
            } else {
                mPreviewBitmap = origin;
            }
            mOriginBitmap = origin;
            // A second flip cancels the first, so the flag toggles rather than being set.
            isMirrorHorizontal = !isMirrorHorizontal;
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }


    private void mirrorImageVertical() {
        try {
            Matrix matrix = new Matrix();
            // Same as the horizontal mirror but with y scale -1, flipping top to bottom.
            float[] floats = new float[]{1f, 0f, 0f, 0f, -1f, 0f, 0f, 0f, 1f};
            matrix.setValues(floats);

            Bitmap origin = mOriginBitmap;
            if(mOriginBitmap != null) {
                origin = Bitmap.createBitmap(mOriginBitmap, 0, 0, mOriginBitmap.getWidth(), mOriginBitmap.getHeight(),
                        matrix, true);
            }
            if(mPreviewBitmap != null) {
                mPreviewBitmap = Bitmap.createBitmap(mPreviewBitmap, 0, 0, mPreviewBitmap.getWidth(), mPreviewBitmap.getHeight(),
                        matrix, true);
            } else {
                mPreviewBitmap = origin;
            }
            mOriginBitmap = origin;
            isMirrorVertical = !isMirrorVertical;
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }


    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void dismiss() {
        setVisibility(View.GONE);
    }
}
