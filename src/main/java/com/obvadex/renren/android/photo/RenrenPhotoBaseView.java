/*
 * An ImageView subclass that hands zooming, panning, scale limits, tap and gesture listeners and
 * touch handling to a PhotoViewAttacher built in its constructor. The view itself is pinned to the
 * MATRIX scale type, and the attacher keeps the scale type that callers request. The four standard
 * image setters call the ImageView implementation first and then tell the attacher to update, so
 * its matrix follows the new image. Each method checks mAttacher for null because an override
 * reached while the superclass constructor runs sees the field unassigned. In that window calls do
 * nothing or return fixed defaults, and a requested scale type is parked in mPendingScaleType.
 */
package com.obvadex.renren.android.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;

/**
 * photo View 基类
 */
public class RenrenPhotoBaseView extends AutoAttachRecyclingImageView implements
        IPhotoView {

    /**
     * Final and assigned once in the constructor from getInitAttacher; it reads as null only while
     * the superclass constructor is running.
     */
    private final PhotoViewAttacher mAttacher;

    /**
     * Holds a scale type requested while mAttacher was still null. It has no initializer, so a
     * value stored during the superclass constructor survives until the constructor body forwards
     * it to the attacher and clears it.
     */
    private ScaleType mPendingScaleType;

    public RenrenPhotoBaseView(Context context) {
        this(context, null);
    }
    public RenrenPhotoBaseView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public RenrenPhotoBaseView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        // Calls the ImageView method directly, bypassing the override, so the view draws through
        // its image matrix; the attacher drives that matrix and holds the scale type callers asked
        // for.
        super.setScaleType(ScaleType.MATRIX);
        // Overridable so a subclass can supply its own attacher; it runs from this constructor,
        // before any subclass constructor body.
        mAttacher = getInitAttacher();
        // A scale type set during the superclass constructor wins; otherwise the view starts in
        // CENTER_INSIDE. Both paths go through setScaleType, which now reaches the attacher.
        if (null != mPendingScaleType) {
            setScaleType(mPendingScaleType);
            mPendingScaleType = null;
        } else {
            setScaleType(ScaleType.CENTER_INSIDE);
        }
    }

    protected PhotoViewAttacher getInitAttacher(){
        return new PhotoViewAttacher(this);
    }

    /**
     * With no attacher the getters below fall back to false, null, 1 for every scale, and the
     * pending scale type, which may itself be null.
     */
    @Override
    public boolean canZoom() {
        if (null != mAttacher) {
            return mAttacher.canZoom();
        }
        return false;
    }

    @Override
    public RectF getDisplayRect() {
        if (null != mAttacher) {
            return mAttacher.getDisplayRect();
        }
        return null;
    }

    @Override
    public float getMinScale() {
        if (null != mAttacher) {
            return mAttacher.getMinScale();
        }
        return 1;
    }

    @Override
    public float getMidScale() {
        if (null != mAttacher) {
            return mAttacher.getMidScale();
        }
        return 1;
    }

    @Override
    public float getMaxScale() {
        if (null != mAttacher) {
            return mAttacher.getMaxScale();
        }
        return 1;
    }

    @Override
    public float getScale() {
        if (null != mAttacher) {
            return mAttacher.getScale();
        }
        return 1;
    }

    @Override
    public ScaleType getScaleType() {
        if (null != mAttacher) {
            return mAttacher.getScaleType();
        }
        return mPendingScaleType;
    }

    @Override
    public void setAllowParentInterceptOnEdge(boolean allowParentIntercept) {
        if (null != mAttacher) {
            mAttacher.setAllowParentInterceptOnEdge(allowParentIntercept);
        }
    }

    @Override
    public void setMinScale(float minScale) {
        if (null != mAttacher) {
            mAttacher.setMinScale(minScale);
        }
    }

    @Override
    public void setMidScale(float midScale) {
        if (null != mAttacher) {
            mAttacher.setMidScale(midScale);
        }
    }

    @Override
    public void setMaxScale(float maxScale) {
        if (null != mAttacher) {
            mAttacher.setMaxScale(maxScale);
        }
    }

    // setImageBitmap calls through to this method
    @Override
    public void setImageDrawable(Drawable drawable) {
        Log.i("wyyphoto", "RenrenphotoView setImageDrawable");
        // The drawable must be installed before update so the attacher works from the new image.
        super.setImageDrawable(drawable);
        if (null != mAttacher) {
            // Update mAttacher
            mAttacher.update();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (null != mAttacher) {
            // Update mAttacher
            mAttacher.update();
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (null != mAttacher) {
            // Update mAttacher
            mAttacher.update();
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        if (null != mAttacher) {
            // Update mAttacher
            mAttacher.update();
        }
    }

    /**
     * 添加setImageBitmap(Bitmap bitmap, boolean needConvertToDrawable)重载，
     * 用于显式通知PhotoViewAttacher刷新Matrix
     * 跟setImageDrawable一样，如果不刷新Matrix且View尺寸在传入新图片前OK，
     * 如果新图片尺寸很小可能不进行放大
     *
     * @param bitmap
     * @param needConvertToDrawable
     */
    public void setImageBitmap(Bitmap bitmap, boolean needConvertToDrawable) {
        // With the flag set, the bitmap is wrapped using this view's resources and installed
        // through the superclass, skipping the override's update, and the matrix is then rebuilt
        // by refreshMatrix; without the flag the ordinary setImageBitmap path runs.
        if (needConvertToDrawable) {
            BitmapDrawable bmDrawable = new BitmapDrawable(getResources(), bitmap);
            super.setImageDrawable(bmDrawable);
            refreshMatrix();
        } else {
            setImageBitmap(bitmap);
        }
    }

    /**
     * 强制刷新Matrix
     */
    public void refreshMatrix() {
        // Unlike the image setters, this asks the attacher for refreshWithMatrix rather than
        // update.
        if (null != mAttacher) {
            mAttacher.refreshWithMatrix();
        }
    }

    @Override
    public void setOnMatrixChangeListener(PhotoViewAttacher.OnMatrixChangedListener listener) {
        if (null != mAttacher) {
            mAttacher.setOnMatrixChangeListener(listener);
        }
    }

    /**
     * The listener goes only to the attacher; View's own long-click registration is never called.
     */
    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        if (null != mAttacher) {
            mAttacher.setOnLongClickListener(l);
        }
    }

    @Override
    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        if (null != mAttacher) {
            mAttacher.setOnPhotoTapListener(listener);
        }
    }

    @Override
    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        if (null != mAttacher) {
            mAttacher.setOnViewTapListener(listener);
        }
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Before the attacher exists the value is only remembered; the constructor forwards it
        // once the attacher is built.
        if (null != mAttacher) {
            mAttacher.setScaleType(scaleType);
        } else {
            mPendingScaleType = scaleType;
        }
    }

    @Override
    public void setZoomable(boolean zoomable) {
        if (null != mAttacher) {
            mAttacher.setZoomable(zoomable);
        }
    }

    @Override
    public void zoomTo(float scale, float focalX, float focalY) {
        if (null != mAttacher) {
            mAttacher.zoomTo(scale, focalX, focalY);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The attacher is cleaned up before the superclass detach runs. The field is final, so
        // calls after a later re-attach still reach this same attacher.
        if (null != mAttacher) {
            mAttacher.cleanup();
        }
        super.onDetachedFromWindow();
    }

    /**
     * 缩放到设置scale，判断左侧是否到达边界
     *
     * @param changeScale
     * @return
     */
    public float isLeftEdgeWhenScale(float changeScale) {
        // Returns -1 when there is no attacher, otherwise the attacher's answer for the given
        // scale; the right-edge variant below behaves the same way.
        if (null != mAttacher) {
            return mAttacher.isLeftEdgeWhenScale(changeScale);
        }
        return -1;
    }

    /**
     * 缩放到设置scale，判断右侧是否到达边界
     *
     * @param changeScale
     * @return
     */
    public float isRightEdgeWhenScale(float changeScale) {
        if (null != mAttacher) {
            return mAttacher.isRightEdgeWhenScale(changeScale);
        }
        return -1;
    }

    @Override
    public void setOnPhotoScaleListener(PhotoViewAttacher.OnPhotoScaleListener onPhotoScaleListener) {
        if (null != mAttacher) {
            mAttacher.setOnPhotoScaleListener(onPhotoScaleListener);
        }
    }

    @Override
    public void setOnPhotoFlingListener(PhotoViewAttacher.OnPhotoFlingListener onPhotoFlingListener) {
        if (null != mAttacher) {
            mAttacher.setOnPhotoFlingListener(onPhotoFlingListener);
        }
    }

    @Override
    public void setOnPhotoTouchMoveListener(PhotoViewAttacher.OnPhotoTouchMoveListener listener) {
        if (null != mAttacher) {
            mAttacher.setOnPhotoTouchMoveListener(listener);
        }
    }

    @Override
    public void setOnDoubleTapListener(PhotoViewAttacher.OnDoubleTapListener onDoubleTapListener) {
        if (null != mAttacher) {
            mAttacher.setOnDoubleTapListener(onDoubleTapListener);
        }
    }

    /**
     * called only for manual touch evnet
     *
     * @param event
     * @return
     */
    public boolean onTouch(MotionEvent event) {
        // For callers that route touch events by hand: the event goes to the attacher with this
        // view as the source, and false is returned when no attacher exists.
        if (null != mAttacher) {
            return mAttacher.onTouch(this, event);
        }
        return false;
    }

    @Override
    public void setCanMoveFreedom(boolean canMoveFreedom) {
        if (null != mAttacher) {
            mAttacher.setCanMoveFreedom(canMoveFreedom);
        }
    }

    @Override
    public void setEnabledForTouch(boolean enabledForTouch) {
        if (null != mAttacher) {
            mAttacher.setEnabledForTouch(enabledForTouch);
        }
    }

    @Override
    public void setTouchable(boolean handleTouchEvent) {
        if (null != mAttacher) {
            mAttacher.setTouchable(handleTouchEvent);
        }
    }

}
