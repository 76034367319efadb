/*
 * Fits a picture into the view the way FIT_CENTER does and lays a crop window over it that the
 * user drags by a corner, an edge or the middle. imageRect works out where the picture lies, using
 * either this view's bitmap or the bitmap that the external image view shows. resetWindow, move
 * and getCroppedImage all work in that rectangle's view coordinates, so the window only holds for
 * the current view size and picture. Each change of picture, aspect setting or size therefore
 * resets the window. getCroppedImage scales the window back to bitmap pixels.
 */
package com.obvadex.renren.android.publisher.photo.cropper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvadex.renren.android.image.utils.Handle;
import com.obvadex.renren.android.publisher.photo.cropper.util.HandleUtil;

/**
 * Shows a picture fitted into the view and, while the overlay is shown, a crop window over it
 * that the corners, edges and middle drag (keeping the aspect ratio when it is fixed).
 * getCroppedImage cuts the window's part out of the picture (out of the full-size original
 * when one was given with the preview). When another view shows the picture, the window lies on
 * the picture that view shows.
 */
public class CropImageView extends FrameLayout {

    /**
     * Guideline modes read by onDraw: no guidelines, guidelines only while a handle is held, or
     * guidelines at all times.
     */
    public static final int GUIDELINES_OFF = 0;
    public static final int GUIDELINES_ON_TOUCH = 1;
    public static final int GUIDELINES_ON = 2;

    /**
     * Smallest side of the window that move accepts, in dp; it is turned into pixels with the
     * display density on each move.
     */
    private static final float MIN_SIDE_DP = 40;

    private final ImageView mImageView;
    private final CropOverlay mOverlay;
    /**
     * While set, picture and imageRect use the bitmap this view shows (when it is an ImageView
     * with a BitmapDrawable) instead of mBitmap.
     */
    private View mExternalImageView;
    private Bitmap mBitmap;
    /**
     * Full-size picture that getCroppedImage cuts from, but only while the picture in view is
     * still mBitmap.
     */
    private Bitmap mOriginBitmap;
    private boolean mFixedAspectRatio;
    /**
     * Aspect ratio as a width part and a height part, read only while mFixedAspectRatio is set; it
     * starts as a square.
     */
    private int mAspectX = 1;
    private int mAspectY = 1;
    private int mGuidelines = GUIDELINES_ON_TOUCH;
    /**
     * Decides whether getCroppedImage cuts to the window; the show and dismiss methods set it
     * together with the overlay's visibility.
     */
    private boolean mOverlayShown;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The overlay is added after the image view, so it draws above it and gets touches first;
        // it stays hidden until showCropOverlay.
        mOverlay = new CropOverlay(context);
        mOverlay.setVisibility(GONE);
        addView(mOverlay, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Another view shows the picture (each one given here); this view then draws the crop window only. */
    public void setImageView(View imageView) {
        mExternalImageView = imageView;
        // The inner image view is hidden so that only the other view shows the picture.
        mImageView.setVisibility(imageView != null ? GONE : VISIBLE);
    }

    public void setImageBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap, bitmap);
    }

    /** Shows preview; crops are cut out of origin (scaled from the preview's coordinates). */
    public void setImageBitmap(Bitmap origin, Bitmap preview) {
        mOriginBitmap = origin;
        mBitmap = preview;
        mImageView.setImageBitmap(preview);
        // Only an ImageView can be handed the preview; any other external view must show the
        // picture itself.
        if (preview != null && mExternalImageView instanceof ImageView) {
            ((ImageView) mExternalImageView).setImageBitmap(preview);
        }
        mOverlay.resetWindow();
    }

    public void setFixedAspectRatio(boolean fixed) {
        mFixedAspectRatio = fixed;
        mOverlay.resetWindow();
    }

    public void setAspectRatio(int aspectX, int aspectY) {
        // A part that is zero or negative keeps the previous ratio, so resetWindow and move never
        // divide by zero; the window is reset either way.
        if (aspectX > 0 && aspectY > 0) {
            mAspectX = aspectX;
            mAspectY = aspectY;
        }
        mOverlay.resetWindow();
    }

    public void setGuidelines(int guidelines) {
        mGuidelines = guidelines;
        mOverlay.invalidate();
    }

    public void showCropOverlay() {
        mOverlayShown = true;
        mOverlay.setVisibility(VISIBLE);
        mOverlay.resetWindow();
    }

    public void dismissCropOverlay() {
        mOverlayShown = false;
        mOverlay.setVisibility(GONE);
    }

    public boolean isCropOverlayShown() {
        return mOverlayShown;
    }

    /** The part of the picture under the crop window (the whole picture when none is shown). */
    public Bitmap getCroppedImage() {
        // The original is used only while the view still shows the preview it came with; if the
        // other view shows a different bitmap, that bitmap is cut, since the window lies over it.
        Bitmap source = mOriginBitmap != null && picture() == mBitmap ? mOriginBitmap : picture();
        if (source == null) {
            return null;
        }
        RectF shown = imageRect();
        // Before layout, or while the overlay is dismissed, the whole source is returned uncut.
        if (!mOverlayShown || shown.width() <= 0 || shown.height() <= 0) {
            return source;
        }
        RectF window = mOverlay.mWindow;
        // Example: a 4000x3000 original shown in an 800x600 rectangle gives a scale of 5 on both
        // axes, so a window starting 100 px right of the rectangle's left edge starts at x = 500
        // in the original.
        float scaleX = source.getWidth() / shown.width();
        float scaleY = source.getHeight() / shown.height();
        // Clamping keeps x and y inside the bitmap, and w and h between 1 and what is left past
        // them, so rounding can never hand createBitmap a rectangle outside the source.
        int x = clamp(Math.round((window.left - shown.left) * scaleX), 0, source.getWidth() - 1);
        int y = clamp(Math.round((window.top - shown.top) * scaleY), 0, source.getHeight() - 1);
        int w = clamp(Math.round(window.width() * scaleX), 1, source.getWidth() - x);
        int h = clamp(Math.round(window.height() * scaleY), 1, source.getHeight() - y);
        return Bitmap.createBitmap(source, x, y, w, h);
    }

    private static int clamp(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }

    /** The picture in view: the one the other view shows, when there is one. */
    private Bitmap picture() {
        // The external view's picture counts only when it is a BitmapDrawable; otherwise mBitmap
        // is used.
        Drawable shown = mExternalImageView instanceof ImageView ? ((ImageView) mExternalImageView).getDrawable() : null;
        return shown instanceof BitmapDrawable ? ((BitmapDrawable) shown).getBitmap() : mBitmap;
    }

    /** Where the picture lies in this view (fitted and centred). */
    RectF imageRect() {
        Bitmap picture = picture();
        // An empty rectangle makes resetWindow clear the window and getCroppedImage return the
        // uncut source.
        if (picture == null || getWidth() == 0 || getHeight() == 0) {
            return new RectF();
        }
        // The smaller of the two scale factors makes the picture fit both ways. Example: a
        // 2000x1000 picture in a 1000x800 view gives a scale of 0.5 and a 1000x500 rectangle at
        // left 0, top 150.
        float scale = Math.min(getWidth() / (float) picture.getWidth(), getHeight() / (float) picture.getHeight());
        float w = picture.getWidth() * scale;
        float h = picture.getHeight() * scale;
        float left = (getWidth() - w) / 2f;
        float top = (getHeight() - h) / 2f;
        return new RectF(left, top, left + w, top + h);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The window is in view coordinates, so a new size has to recompute it.
        mOverlay.resetWindow();
    }

    private class CropOverlay extends View {
        /**
         * The crop window in this view's coordinates, read directly by getCroppedImage; it is
         * empty while there is no laid-out picture.
         */
        final RectF mWindow = new RectF();
        private final Paint mBorder = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mShade = new Paint();
        private final Paint mGuide = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * The handle grabbed on ACTION_DOWN, or null when the touch missed the window.
         */
        private Handle mHandle;
        private float mLastX;
        private float mLastY;
        private boolean mTouching;

        CropOverlay(Context context) {
            super(context);
            mBorder.setStyle(Paint.Style.STROKE);
            mBorder.setColor(Color.WHITE);
            mBorder.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
            mShade.setColor(0x99000000);
            mGuide.setColor(0x88FFFFFF);
            mGuide.setStrokeWidth(1);
        }

        /** The largest window of the aspect ratio (or the whole picture) centred on the picture. */
        void resetWindow() {
            RectF image = imageRect();
            if (image.isEmpty()) {
                mWindow.setEmpty();
            } else if (mFixedAspectRatio) {
                // Example: a 16:9 ratio in an 800x600 rectangle gives h = 450, which fits, so the
                // window is 800x450 with its top at 75. A 1:2 ratio gives h = 1600, which is too
                // tall, so h becomes 600 and w becomes 300.
                float ratio = mAspectX / (float) mAspectY;
                float w = image.width();
                float h = w / ratio;
                if (h > image.height()) {
                    h = image.height();
                    w = h * ratio;
                }
                mWindow.set(image.centerX() - w / 2, image.centerY() - h / 2, image.centerX() + w / 2,
                        image.centerY() + h / 2);
            } else {
                mWindow.set(image);
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (mWindow.isEmpty()) {
                return;
            }
            // Four rectangles shade everything outside the window without overlapping: the top and
            // bottom bands span the full width, and the side bands lie only between the window's
            // top and bottom.
            canvas.drawRect(0, 0, getWidth(), mWindow.top, mShade);
            canvas.drawRect(0, mWindow.bottom, getWidth(), getHeight(), mShade);
            canvas.drawRect(0, mWindow.top, mWindow.left, mWindow.bottom, mShade);
            canvas.drawRect(mWindow.right, mWindow.top, getWidth(), mWindow.bottom, mShade);
            // The guidelines cut the window into thirds in each direction.
            if (mGuidelines == GUIDELINES_ON || (mGuidelines == GUIDELINES_ON_TOUCH && mTouching)) {
                float thirdW = mWindow.width() / 3;
                float thirdH = mWindow.height() / 3;
                for (int i = 1; i < 3; i++) {
                    canvas.drawLine(mWindow.left + thirdW * i, mWindow.top, mWindow.left + thirdW * i, mWindow.bottom, mGuide);
                    canvas.drawLine(mWindow.left, mWindow.top + thirdH * i, mWindow.right, mWindow.top + thirdH * i, mGuide);
                }
            }
            canvas.drawRect(mWindow, mBorder);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A touch grabs a handle within 24 dp of a corner or an edge.
                    mHandle = HandleUtil.getPressedHandle(x, y, mWindow.left, mWindow.top, mWindow.right,
                            mWindow.bottom, (int) (24 * getResources().getDisplayMetrics().density));
                    mTouching = mHandle != null;
                    mLastX = x;
                    mLastY = y;
                    invalidate();
                    // Returning false on a miss lets the touch go to the views below, and this
                    // view then gets no more events from that gesture.
                    return mHandle != null;
                case MotionEvent.ACTION_MOVE:
                    if (mHandle != null) {
                        // Only the step since the last event is applied, so each move adds just
                        // its own distance.
                        move(x - mLastX, y - mLastY);
                        mLastX = x;
                        mLastY = y;
                        invalidate();
                    }
                    return true;
                // UP, CANCEL and any other action release the handle and hide guidelines that show
                // only on touch.
                default:
                    mHandle = null;
                    mTouching = false;
                    invalidate();
                    return true;
            }
        }

        /**
         * Applies one drag step to a copy of the window and keeps the copy only if it passes every
         * check, so a step that breaks a rule is dropped whole.
         */
        private void move(float dx, float dy) {
            RectF image = imageRect();
            RectF next = new RectF(mWindow);
            if (mHandle == Handle.CENTER) {
                next.offset(dx, dy);
                // Pushes a moved window back inside the picture: a window 10 px past the left edge
                // is shifted +10, and one 10 px past the bottom is shifted -10 on y. Moves by the
                // centre skip the size check below.
                next.offset(Math.max(0, image.left - next.left) - Math.max(0, next.right - image.right),
                        Math.max(0, image.top - next.top) - Math.max(0, next.bottom - image.bottom));
                mWindow.set(next);
                return;
            }
            switch (mHandle) {
                case LEFT: next.left += dx; break;
                case RIGHT: next.right += dx; break;
                case TOP: next.top += dy; break;
                case BOTTOM: next.bottom += dy; break;
                case TOP_LEFT: next.left += dx; next.top += dy; break;
                case TOP_RIGHT: next.right += dx; next.top += dy; break;
                case BOTTOM_LEFT: next.left += dx; next.bottom += dy; break;
                // The default branch is taken for BOTTOM_RIGHT.
                default: next.right += dx; next.bottom += dy; break;
            }
            if (mFixedAspectRatio) {
                float ratio = mAspectX / (float) mAspectY;
                // Whichever side changed more leads, except that a left or right edge always lets
                // the width lead. Example: with ratio 2, a corner drag that adds 20 to the width
                // and 4 to the height lets the width lead, and the height becomes width / 2.
                boolean widthLeads = mHandle == Handle.LEFT || mHandle == Handle.RIGHT
                        || Math.abs(next.width() - mWindow.width()) >= Math.abs(next.height() - mWindow.height());
                if (widthLeads) {
                    float h = next.width() / ratio;
                    // The side opposite the dragged one stays fixed: top handles move the top, and
                    // all other handles move the bottom (or the right edge in the width branch).
                    if (mHandle == Handle.TOP_LEFT || mHandle == Handle.TOP_RIGHT || mHandle == Handle.TOP) {
                        next.top = next.bottom - h;
                    } else {
                        next.bottom = next.top + h;
                    }
                } else {
                    float w = next.height() * ratio;
                    if (mHandle == Handle.TOP_LEFT || mHandle == Handle.BOTTOM_LEFT || mHandle == Handle.LEFT) {
                        next.left = next.right - w;
                    } else {
                        next.right = next.left + w;
                    }
                }
            }
            float min = MIN_SIDE_DP * getResources().getDisplayMetrics().density;
            // A window that is too small or reaches outside the picture is rejected, and the
            // window stays as it was.
            image.inset(-0.01f, -0.01f); // a window as wide as the picture may lie a rounding error beyond it
            if (next.width() >= min && next.height() >= min && image.contains(next)) {
                mWindow.set(next);
            }
        }
    }
}
