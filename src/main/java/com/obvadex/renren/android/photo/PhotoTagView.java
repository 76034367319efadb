/*
 * Places a label over a picture inside a FrameLayout, either draggable or fixed, and keeps it
 * within the picture's drawn area. Positions are kept as TagLocation per-mille shares of that
 * area. locateBy turns a share into FrameLayout margins, getLocation turns the current edges back
 * into shares, and checkBounds clamps margins to the rectangle from getImageRect. A right-pointing
 * tag is anchored by leftMargin, a left-pointing one by rightMargin with right gravity;
 * changeDirection reads the location before switching so it can reapply it. Build tags with
 * create, so parent and image view are set before any locate call.
 */
package com.obvadex.renren.android.photo;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.newsfeed.binder.RenrenFrameLayout;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.IconImageView;

public class PhotoTagView extends RenrenFrameLayout {

    public static final int TAG_DIR_RIGHT = 0;

    public static final int TAG_DIR_LEFT = 1;

    /**
     * Gap between the tag's top and side edges and the point it marks: locateBy subtracts it from
     * the margins and getLocation adds it back.
     */
    public static final int MARGIN_OFFSET = Methods.computePixelsWithDensity(13);

    private static final String TAG = "PhotoTagView";

    /**
     * Minimum accumulated drag distance, in pixels, before a touch starts moving the tag.
     */
    private int mTouchSlop;
    private float mLastX;
    private float mLastY;
    /**
     * Distance gathered since the gesture began; it stops growing once it reaches the slop, so it
     * only gates the start of a drag.
     */
    private float mMotionCorrection;
    /**
     * Params the parent actually uses; move() edits them in place and locateBy(location, false)
     * replaces them.
     */
    private MarginLayoutParams mParams;
    private FrameLayout mParent;
    private ImageView mImageView;
    private boolean mCanMove = true;

    private long downTime = 0;
    private Animation mAnimationSet;
    /**
     * Per-mille point set by locateToScale, to which updateLocation returns.
     */
    private TagLocation originLocation;

    private int mTagDirection = TAG_DIR_RIGHT;

    public PhotoTagView(Context context) {

        this(context, null);

    }

    public PhotoTagView(Context context, AttributeSet attrs) {

        super(context, attrs);

        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

    }

    public PhotoTagView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

    }


    public void setImageView(ImageView imageView) {
        this.mImageView = imageView;
    }

    public void setParent(FrameLayout framelayout) {
        this.mParent = framelayout;
    }

    public void setCanMove(boolean move) {
        this.mCanMove = move;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Fixed tags fall back to default touch handling.
        if (!mCanMove) {
            return super.onTouchEvent(event);
        }
        // The superclass still sees every event and keeps its pressed and click handling; the
        // return values below decide consumption.
        super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                // Raw screen coordinates are used because the view itself moves during the drag;
                // here they are truncated to whole pixels.
                mLastX = ((int) event.getRawX());
                mLastY = ((int) event.getRawY());
                // Stops the parent from intercepting the gesture while the tag is touched.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mMotionCorrection = 0;
                getParent().requestDisallowInterceptTouchEvent(false);
                // -1 marks the last point as unset, so the next calculateDistance call restarts
                // from the current point with a zero delta.
                mLastX = -1;
                mLastY = -1;
                return false;
            case MotionEvent.ACTION_MOVE:
                // Axis 1 is X and any other value is Y; each call advances only its own last
                // coordinate, so both must run once per event.
                float dx = calculateDistance(event, 1);
                float dy = calculateDistance(event, 2);
                // Worked case with a slop of 8: a move of (3, 4) adds 5 and is ignored; the next
                // (3, 4) brings the total to 10, so that step and every later one move the tag.
                // Motion before the threshold is dropped, not replayed.
                if (mMotionCorrection < mTouchSlop) {
                    mMotionCorrection += Math.sqrt(dx * dx + dy * dy);
                }
                if (Math.abs(mMotionCorrection) < mTouchSlop) {
                    return false;
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                move(dx, dy);
                // Clears the pressed look that the superclass set on touch down, since this
                // gesture is a drag.
                setPressed(false);
                return true;
            default:
                return false;
        }
    }

    /**
     * A rightward dx grows leftMargin for right-pointing tags and shrinks rightMargin for
     * left-pointing ones. Needs mParams, which is set on attach.
     */
    private void move(float moveX, float moveY) {
        switch (mTagDirection) {
            case TAG_DIR_RIGHT:
                mParams.leftMargin += moveX;
                break;
            case TAG_DIR_LEFT:
                mParams.rightMargin -= moveX;
                break;
            default:
                break;
        }
        mParams.topMargin += moveY;
        checkBounds(mParams);
        requestLayout();
    }

    /**
     * Clamps params so the tag stays inside the picture rectangle, shifted by the parent's padding
     * because margins start inside that padding. The upper limits subtract the measured size, so
     * the view must be measured first. Nothing changes when there is no rectangle.
     */
    private void checkBounds(MarginLayoutParams params) {
        RectF rect = getImageRect(mImageView);
        if (rect != null) {
            float minTopMargin = rect.top - mParent.getPaddingTop();
            float maxTopMargin = rect.bottom - getMeasuredHeight() - mParent.getPaddingTop();
            if (mTagDirection == TAG_DIR_RIGHT) {
                float minLeftMargin = rect.left - mParent.getPaddingLeft();
                float maxLeftMargin = rect.right - getMeasuredWidth() - mParent.getPaddingLeft();
                Log.d(TAG, minLeftMargin + " " + maxLeftMargin + " " + minTopMargin + " " + maxTopMargin);
                if (params.leftMargin < minLeftMargin) {
                    params.leftMargin = (int) minLeftMargin;
                } else if (params.leftMargin > maxLeftMargin) {
                    params.leftMargin = (int) maxLeftMargin;
                }
            } else {
                /*
                left => invalid
                top => valid
                right => distance
                 */
                float minRightMargin = rect.left - mParent.getPaddingRight();
                float maxRightMargin = rect.right - getMeasuredWidth() - mParent.getPaddingRight();
                Log.d(TAG, " minRightMargin = " + minRightMargin + " maxRightMargin = " + maxRightMargin);
                if (params.rightMargin < minRightMargin) {
                    params.rightMargin = (int) minRightMargin;
                } else if (params.rightMargin > maxRightMargin) {
                    params.rightMargin = (int) maxRightMargin;
                }
            }
            // Worked case: picture from y 100 to 700, no parent padding and a tag 50 high give a
            // topMargin held between 100 and 650.
            if (params.topMargin < minTopMargin) {
                params.topMargin = (int) minTopMargin;
            } else if (params.topMargin > maxTopMargin) {
                params.topMargin = (int) (maxTopMargin);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The casts require a FrameLayout parent that gives margin layout params.
        mParent = (FrameLayout) getParent();
        mParams = (MarginLayoutParams) getLayoutParams();
    }

    private float calculateDistance(MotionEvent ev, int ofAxis) {
        if (mLastX == -1 || mLastY == -1) {
            mLastX = ev.getRawX();
            mLastY = ev.getRawY();
            return 0;
        }
        float delta;
        if (ofAxis == 1) {
            delta = (ev.getRawX() - mLastX);
            mLastX = ev.getRawX();
        } else {
            delta = (ev.getRawY() - mLastY);
            mLastY = ev.getRawY();
        }
        return delta;
    }

    /**
     * Turns (x, y) into margins by subtracting the image view's left and top and the parent's
     * padding. It then clamps them and adds the view to the parent.
     */
    public void locateTo(float x, float y) {
        LayoutParams frLP = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        frLP.gravity = Gravity.TOP | Gravity.LEFT;
        frLP.leftMargin = (int) x - mImageView.getLeft() - mParent.getPaddingLeft();
        frLP.topMargin = (int) y - mImageView.getTop() - mParent.getPaddingTop();
        // An unspecified measure gives the tag its natural size, which checkBounds needs before
        // the first layout.
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        checkBounds(frLP);
        mParent.addView(this, frLP);
        startAnim();
    }

    public static PhotoTagView create(FrameLayout parent, ImageView imageView, int sourceId) {
        // Inflated without a parent and then cast, so the layout root must be a PhotoTagView.
        // onFinishInflate has already mapped its child views when this returns.
        PhotoTagView tagGestureView = (PhotoTagView) inflate(parent.getContext(), sourceId, null);
        tagGestureView.setParent(parent);
        tagGestureView.setImageView(imageView);
        return tagGestureView;
    }

    public void locateBy(TagLocation location) {
        locateBy(location, true);
    }

    /** A fixed tag with the text, for the picture shown in imageView. */
    public static PhotoTagView createPhotoTagItem(FrameLayout parent, ImageView imageView, String content) {
        PhotoTagView tagView = create(parent, imageView, R.layout.photo_tag_layout);
        tagView.setCanMove(false);
        tagView.setTagText(content);
        return tagView;
    }

    /**
     * Adds the tag pointing to the side type (TAG_DIR_*) at (left, top), given as shares (0..1)
     * of the shown picture, and keeps that point as its origin.
     */
    public void locateToScale(int type, float left, float top) {
        setTagDirection(type);
        // Shares become per-mille integers, for example left 0.25 and top 0.4 give (250, 400).
        TagLocation location = new TagLocation((int) (left * 1000), (int) (top * 1000));
        setOriginLocation(location);
        locateBy(location);
    }

    /** Puts the tag back on its origin point after the picture was zoomed or moved. */
    public void updateLocation() {
        if (originLocation != null) {
            reLocate(originLocation);
        }
    }

    public void reLocate(TagLocation location) {
        locateBy(location, false);
    }

    /**
     * With add true the view is added to the parent and animated. With add false the new params
     * replace those of a view already added. Nothing happens without a picture rectangle.
     */
    public void locateBy(TagLocation location, boolean add) {
        RectF rect = getImageRect(mImageView);
        if (rect != null) {
            LayoutParams frLP = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            frLP.gravity = Gravity.TOP | Gravity.LEFT;
            measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            float xOffsetFactor = 0;
            float yOffsetFactor = 0;
            switch (mTagDirection) {
                case TAG_DIR_RIGHT:
                    // Worked case: a picture from x 0 to 1000, horizontal 500 and no parent
                    // padding give 500; the +0.5 rounds before the int cast, and MARGIN_OFFSET is
                    // then taken off.
                    xOffsetFactor = (rect.right - rect.left) * location.horizontal / 1000;
                    yOffsetFactor = (rect.bottom - rect.top) * location.vertical / 1000;
                    frLP.leftMargin = (int) (rect.left + xOffsetFactor - mParent.getPaddingLeft() + 0.5) - MARGIN_OFFSET;
                    frLP.topMargin = (int) (rect.top + yOffsetFactor - mParent.getPaddingTop() + 0.5 - MARGIN_OFFSET);
                    break;
                case TAG_DIR_LEFT:
                    xOffsetFactor = (rect.right - rect.left) * location.horizontal / 1000;
                    yOffsetFactor = (rect.bottom - rect.top) * location.vertical / 1000;
                    frLP.gravity = Gravity.TOP | Gravity.RIGHT;
                    // The point is measured back from the picture's right edge, because
                    // rightMargin anchors the view's right side.
                    frLP.rightMargin = (int) (rect.right - xOffsetFactor - mParent.getPaddingRight() + 0.5) - MARGIN_OFFSET;
                    frLP.topMargin = (int) (rect.top + yOffsetFactor - mParent.getPaddingTop() + 0.5 - MARGIN_OFFSET);
                    break;
                default:
                    break;
            }
            // An unknown direction reaches this with zero margins.
            checkBounds(frLP);
            if (add) {
                mParent.addView(this, frLP);
                startAnim();
            } else {
                this.setLayoutParams(frLP);
                // Keeps mParams on the params in use, so later drags edit them.
                mParams = frLP;
            }
            Methods.log("params.leftMargin=" + frLP.leftMargin + " params.rightMargin = " + frLP.rightMargin + " params.topMargin=" + frLP.topMargin);
        }
    }


    /**
     * 获取此浮标的位置信息
     *
     * @return
     */
    public TagLocation getLocation() {
        // Reads the tag's edges from its last layout and returns null when there is no picture
        // rectangle.
        RectF rect = getImageRect(mImageView);
        if (rect == null) {
            return null;
        }
        float hoffset = 0;
        float vOffset = 0;
        switch (mTagDirection) {
            case TAG_DIR_RIGHT:
                // A right-pointing tag marks the point at its left edge plus the offset, a
                // left-pointing one at its right edge minus it.
                hoffset = this.getLeft() - rect.left + MARGIN_OFFSET;
                break;
            case TAG_DIR_LEFT:
                hoffset = this.getRight() - rect.left - MARGIN_OFFSET;
                break;
            default:
                break;
        }
        vOffset = this.getTop() - rect.top + MARGIN_OFFSET;
        // Worked case: with an offset of 13, a left edge of 487 over a picture starting at 0 and
        // 1000 wide gives 500; 500 * 1000 / 1000 + 0.5 then truncates to 500.
        hoffset = hoffset * 1000 / (rect.right - rect.left) + 0.5f;
        vOffset = vOffset * 1000 / (rect.bottom - rect.top) + 0.5f;
        return new TagLocation((int) hoffset, (int) vOffset);
    }

    /**
     * 设置tag显示方向
     *
     * @param direction
     */
    public void setTagDirection(int direction) {
        // Only switches which inner layout is visible and does not move the view; the child views
        // must already be mapped.
        mTagDirection = direction;
        initTagDirection();
    }

    /**
     * 获取tag显示方向
     *
     * @return
     */
    public int getTagDirection() {
        return mTagDirection;
    }

    /**
     * 浮标Tag文字
     */
    private TextView mTagTextDirRight;
    private TextView mTagTextDirLeft;

    /**
     * Both direction layouts get the text, so switching direction keeps it.
     */
    public void setTagText(String text) {
        mTagTextDirRight.setText(text);
        mTagTextDirLeft.setText(text);
    }

    /**
     * Rectangle where the picture is drawn, offset by the image view's margins and padding and by
     * its parent's padding. IconImageView uses its layout size, RenrenPhotoView its display rect,
     * and any other view its drawable's intrinsic size mapped through the image matrix. Null when
     * no rectangle is found, as for a plain ImageView without a drawable.
     */
    public static RectF getImageRect(ImageView mImageView) {
        View parent = (View) mImageView.getParent();
        RectF rect = null;
        if (mImageView instanceof IconImageView) {
            MarginLayoutParams params = (MarginLayoutParams) mImageView.getLayoutParams();
            rect = new RectF(0, 0, params.width, params.height);
        } else if (mImageView instanceof RenrenPhotoView) {
            RenrenPhotoView renrenPhotoView = (RenrenPhotoView) mImageView;
            rect = renrenPhotoView.getDisplayRect();
        } else {
            Matrix mImageMatrix = mImageView.getImageMatrix();
            Drawable drawable = mImageView.getDrawable();
            if (drawable != null) {
                rect = new RectF();
                rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                // Mapping is skipped for the matrix that prints as all-zero scale, which would
                // collapse the rectangle to a point.
                if (!mImageMatrix.toString().equals(
                        "Matrix{[0.0, 0.0, 0.0][0.0, 0.0, 0.0][0.0, 0.0, 1.0]}")) {
                    mImageMatrix.mapRect(rect);
                }
            }
        }
        if (rect != null) {
            MarginLayoutParams imgViewParams = (MarginLayoutParams) mImageView.getLayoutParams();
            rect.offset(imgViewParams.leftMargin + mImageView.getPaddingLeft() + parent.getPaddingLeft(),
                    imgViewParams.topMargin + mImageView.getPaddingTop() + parent.getPaddingTop());
            Log.d(TAG, rect.toString());
        } else {
            Log.e(TAG, "photo rect == null");
        }
        return rect;
    }

    /**
     * Point on the picture in per-mille shares of its width and height, with 0 at the left or top
     * edge.
     */
    public static class TagLocation {
        /**
         * [0-1000]
         */
        public int horizontal;
        /**
         * [0-1000]
         */
        public int vertical;

        public TagLocation(int x, int y) {
            this.horizontal = x;
            this.vertical = y;
        }

        @Override
        public String toString() {
            return horizontal + ", " + vertical;
        }
    }

    public void setOriginLocation(TagLocation location) {
        originLocation = location;
    }

    public TagLocation getOriginLocation() {
        return originLocation;
    }

    public void remove() {
        mParent.removeView(this);
    }

    /**
     * Restarts the animation on each visible black circle. Skipped when the API-level check fails
     * or the animation was never loaded.
     */
    public void startAnim() {
        if (!Methods.fitApiLevel(Build.VERSION_CODES.HONEYCOMB)) {
            return;
        }
        if(mAnimationSet != null) {
            if (mBlackCirCleDirRight.getVisibility() == View.VISIBLE) {
                mBlackCirCleDirRight.clearAnimation();
                mBlackCirCleDirRight.startAnimation(mAnimationSet);
            }
            if (mBlackCircleDirLeft != null && mBlackCircleDirLeft.getVisibility() == View.VISIBLE) {
                mBlackCircleDirLeft.clearAnimation();
                mBlackCircleDirLeft.startAnimation(mAnimationSet);
            }
        }
    }


    /**
     * Loads the animation only when the right-direction circles exist in the inflated layout.
     */
    private void initAnimation() {
        if (mBlackCirCleDirRight == null || mWhiteCircleDirRight == null) {
            return;
        }
        mAnimationSet = AnimationUtils.loadAnimation(getContext(), R.anim.photo_tag_anim);
    }


    /**
     * 浮标左右方向布局View集合 VIEW BEGIN
     */
    private View mInnerLayoutDirRight;
    private View mInnerLayoutDirLeft;
    private View mWhiteCircleDirRight;
    private View mWhiteCircleDirLeft;
    public View mBlackCirCleDirRight;
    public View  mBlackCircleDirLeft;
    /**
     * 浮标左右方向布局View集合 VIEW END
     */

    @Override
    protected void onFinishInflate() {
        // Mapping the views here makes them available right after inflation, before setTagText or
        // setTagDirection.
        super.onFinishInflate();
        mapViews();
        initAnimation();
    }

    private void initTagDirection(){
        switch (mTagDirection) {
            case TAG_DIR_RIGHT:
                changeRightDir(false);
                break;
            case TAG_DIR_LEFT:
                changeLeftDir(false);
                break;
        }
    }

    private void mapViews(){
        mInnerLayoutDirRight = findViewById(R.id.layout_direction_right);
        mBlackCirCleDirRight = findViewById(R.id.black_circle);
        mWhiteCircleDirRight = findViewById(R.id.headImage);
        mBlackCircleDirLeft= findViewById(R.id.black_circle_direction_left);
        mWhiteCircleDirLeft= findViewById(R.id.headImage_direction_left);
        mInnerLayoutDirLeft = findViewById(R.id.layout_direction_left);
        mTagTextDirRight = (TextView) findViewById(R.id.tagText);
        mTagTextDirLeft = (TextView) findViewById(R.id.tagText_direction_left);
    }
    /**
     * 改变tag方向
     */
    public void changeDirection() {
        // Unknown directions are ignored.
        switch (mTagDirection){
            case TAG_DIR_RIGHT:
                changeLeftDir(true);
                break;
            case TAG_DIR_LEFT:
                changeRightDir(true);
                break;
        }
    }

    private void changeRightDir(boolean relocate) {
        // Clears the hidden circle's animation so it stops while gone.
        mBlackCircleDirLeft.setVisibility(View.GONE);
        mBlackCircleDirLeft.clearAnimation();
        mInnerLayoutDirLeft.setVisibility(View.GONE);

        mInnerLayoutDirRight.setVisibility(View.VISIBLE);
        mBlackCirCleDirRight.setVisibility(View.VISIBLE);
        if (relocate) {
            // getLocation runs before the direction changes, because it picks the edge by the
            // current direction; the same point is then laid out from the new side.
            TagLocation location = getLocation();
            mTagDirection = TAG_DIR_RIGHT;
            reLocate(location);
        }
    }

    private void changeLeftDir(boolean relocate) {
        mBlackCircleDirLeft.setVisibility(View.VISIBLE);
        mInnerLayoutDirLeft.setVisibility(View.VISIBLE);
        mInnerLayoutDirRight.setVisibility(View.GONE);
        mBlackCirCleDirRight.setVisibility(View.GONE);
        mBlackCirCleDirRight.clearAnimation();
        if (relocate) {
            TagLocation location = getLocation();
            mTagDirection = TAG_DIR_LEFT;
            reLocate(location);
        }
    }
}
