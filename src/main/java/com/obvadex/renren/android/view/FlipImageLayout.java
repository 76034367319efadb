/*
 * Lays out its children in one row of fixed-size items spaced by ITEM_MARGIN and starting at
 * mLeftMargin, and lets the user drag the row sideways and snap it to item boundaries. Touch
 * events pass through onInterceptTouchEvent, which claims a gesture once horizontal travel reaches
 * the touch slop; onTouchEvent then feeds the GestureDetector, whose onScroll moves the content
 * through scrollByX. On release or fling a target index is chosen and Flinger animates there by
 * reposting itself on the view. After each snap, safeLoadImage rebuilds a window of item indices
 * around mCurrentIndex, clears images outside it and loads images inside it, while every scroll
 * step is reported to an OnFlipListener.
 */
package com.obvadex.renren.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import androidx.core.view.MotionEventCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Scroller;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.debugtools.DebugManager;
import com.obvadex.renren.android.img.DefaultIconUtils;
import com.obvadex.renren.android.img.ImageController;
import com.obvadex.renren.android.img.ImageLoaderUtils;
import com.obvadex.renren.android.img.recycling.BaseImageLoadingListener;
import com.obvadex.renren.android.img.recycling.FailReason;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.RecyclingUtils;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.newsfeed.binder.NewsfeedImageHelper;
import com.obvadex.renren.android.ui.base.WrapFragmentLayout;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;

import java.util.ArrayList;
import java.util.List;

/**
 * mImageViewList must hold at least mUrls.length entries, because clearImages indexes it for every
 * url and loadImages for every visible id.
 */
@SuppressLint("NewApi")
public class FlipImageLayout extends ViewGroup {

    /**
     * SCROLL_LEFT and SCROLL_RIGHT serve three roles: gesture direction, axis selector for
     * calculateDistance (LEFT reads x, RIGHT reads y) and threshold selector for
     * caculateToScrollDirection.
     */
    private static final int SCROLL_LEFT = 1;
    private static final int SCROLL_RIGHT = 2;
    /**
     * Shared by every instance and created on the main looper by the first constructor call.
     */
    private static Handler sHandler;
    /**
     * Read once at class load from the application context; the item stride used throughout is
     * mItemWidth + ITEM_MARGIN.
     */
    private static final int ITEM_MARGIN = RenrenApplication.getContext().getResources().getDimensionPixelSize(R.dimen.vc_0_0_1_newsfeed_multipicture_item_margin);

    private GestureDetector mDetector;
    private Context mContext;
    private Flinger mFlinger;
    private List<IconImageView> mImageViewList = new ArrayList<IconImageView>();
    private int mHeight;
    private int mWidth;

    /**
     * True from the first onScroll of a drag until a snap starts; an UP or CANCEL calls
     * completeScroll only while it is set.
     */
    private boolean mIsScrolling = false;

    // 1 loads head images, anything else loads normal feed images
    private int mImageLoadType = 2;
    /**
     * Item indices whose images should be loaded, rebuilt by refreshVisibleImageIds.
     */
    private List<Integer> mCurrentVisibleIds = new ArrayList<Integer>();
    /**
     * Index of the item the row is snapped to, kept in the range zero to mMaxIndex by the scroll
     * helpers.
     */
    private int mCurrentIndex = 0;
    private ImageController mImageController = ImageController.getInstance();
    private boolean needWebp = false;

    /**
     * When mItemWidth or mItemHeight is not positive, onMeasure keeps the parent's measurement and
     * does not measure children.
     */
    private int mItemWidth;
    private int mItemHeight;

    /**
     * Set in onLayout; onScroll and onFling ignore gestures while the row is no wider than the
     * view.
     */
    private int mTotalWidth;

    /**
     * Only when more than one item is present are ancestors asked to stop intercepting the drag.
     */
    private int mCount;

    private int mTotalCount;

    /**
     * One url per item; empty entries are skipped, and values not starting with "http" are treated
     * as local file paths.
     */
    private String[] mUrls;
    private int mLeftMargin;

    /**
     * Highest index that can be snapped to; it can be negative when every item fits in the view.
     */
    private int mMaxIndex;

    /**
     * Divisor that turns a distance in items into an animation duration.
     */
    private float mDefaultVelocity;

    /**
     * Set once a horizontal drag is recognised, so later MOVE events are intercepted without
     * re-checking.
     */
    private boolean mIsMoving;

    /**
     * Horizontal travel gathered before the drag is claimed; it is added to the first onScroll
     * distance and then reset.
     */
    private float mMotionCorrection;

    private int mTouchSlop;

    /**
     * When true, the next onLayout loads images once and clears the flag.
     */
    private boolean mIsFirstLayout;


    private int mPictureMode;

    /**
     * A value of -1 means no reference point, so calculateDistance records the position and
     * returns 0.
     */
    private float mLastX, mLastY;

    private int mCurrentScrollDirection;


    /**
     * Set when completeScroll changed the index; completeFling then skips its own step for the
     * same release.
     */
    private boolean mIsScrollWorked;


    /**
     * Scroll offset at the start of the drag, read only by the non-SCROLL_RIGHT branch of
     * caculateToScrollDirection.
     */
    private int mLastScrollX;



    /**
     * When true, the last child is left out of the item loops, and mFinalNotifyTextView is
     * measured and laid out separately.
     */
    private boolean mHasMore;
    private TextView mFinalNotifyTextView;

    private Object mLastObject;

    public FlipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(sHandler == null) {
            sHandler = new Handler(context.getMainLooper());
        }
        // Long press is turned off so a finger held still does not produce a long-press callback.
        mDetector = new GestureDetector(context, new GestureListener(this));
        mDetector.setIsLongpressEnabled(false);
        mFlinger = new Flinger(context, this);
        mContext = context;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On release, the drag snaps before the detector sees the event; the detector reports a
        // fling on this same UP, so completeScroll sets mIsScrollWorked before onFling runs.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (mIsScrolling) {
                completeScroll();
            }
            mIsMoving = false;
            mLastX = -1;
            mLastY = -1;
        }
        return mDetector.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        final int action = MotionEventCompat.getActionMasked(event);

        if(action == MotionEvent.ACTION_DOWN) {
            mLastX = (int)event.getRawX();
            mLastY = (int)event.getRawY();
            // The down is passed to the detector here so that onScroll and onFling have an e1 once
            // the gesture is later intercepted from a child.
            onTouchEvent(event);
            return false;
        } else if(action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mMotionCorrection = 0;
            // Reverses the requests made when the drag was claimed, so ancestors may intercept
            // touches again.
            if(mCount > 1) {
                getParent().requestDisallowInterceptTouchEvent(false);
                WrapFragmentLayout.requestParentDisallowFlipFragment(getParent(), false);
            }
            mIsMoving = false;
            mLastX = -1;
            mLastY = -1;
            return false;
        } else if(action == MotionEvent.ACTION_MOVE) {
            if (mIsMoving) {
                return true;
            }
            // The Y delta is read first; if no reference exists, that call records both axes, so
            // the X delta on the next line is 0 for this event.
            float disY = calculateDistance(event, SCROLL_RIGHT);
            float disX = calculateDistance(event, SCROLL_LEFT);

            // Example: with slop 8, three moves of 3 px across and 1 px down add up to 3, 6 and 9,
            // and the drag is claimed on the third move.
            if(mMotionCorrection < mTouchSlop) {
                mMotionCorrection += disX;
            }
            if (Math.abs(disY) < Math.abs(disX) && Math.abs(mMotionCorrection) >= mTouchSlop) {
                mIsMoving = true;
            } else {
                return false;
            }
            if(mCount > 1) {
                getParent().requestDisallowInterceptTouchEvent(true);
                WrapFragmentLayout.requestParentDisallowFlipFragment(getParent(), true);
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        mWidth = width;
        // Returning here keeps the size from super.onMeasure, and mHeight and mMaxIndex are left
        // unchanged.
        if(mItemHeight <= 0 || mItemWidth <= 0) {
            return;
        }
        setMeasuredDimension(width, mItemHeight);

        mHeight = getMeasuredHeight();
        mWidth = getMeasuredWidth();

        // Items that fit are (width - leftMargin + margin) / stride; e.g. width 1000, leftMargin
        // 20, margin 10, item 300 gives 990/310 = 3, so 5 urls give mMaxIndex 2.
        mMaxIndex = mUrls.length - (mWidth - mLeftMargin + ITEM_MARGIN) / (mItemWidth + ITEM_MARGIN);
        int childCount = getChildCount();
        if(mHasMore) {
            childCount -= 1;
        }
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            childView.measure(
                    MeasureSpec.makeMeasureSpec(mItemWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(mItemHeight, MeasureSpec.EXACTLY));
        }

        if(mHasMore) {
            mFinalNotifyTextView.measure(
                    MeasureSpec.makeMeasureSpec(mItemWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(mItemHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = mLeftMargin;
        int childCount = getChildCount();
        if(mHasMore) {
            childCount -= 1;
        }
        // Row width counts no trailing margin, e.g. 5 items of 300 with margin 10 gives 5*310-10 =
        // 1540.
        mTotalWidth = (mItemWidth + ITEM_MARGIN) * childCount - ITEM_MARGIN;
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            view.layout(left, 0, left + mItemWidth, mHeight);
            // The notify view takes the same slot as the last image child.
            if(i == childCount - 1 && mHasMore) {
                mFinalNotifyTextView.layout(left, 0, left + mItemWidth, mHeight);
            }
            left += mItemWidth + ITEM_MARGIN;
        }
        if (mIsFirstLayout) {
            mIsFirstLayout = false;
            safeLoadImage();
        }
    }

    /**
     * Returns the movement along one axis since the last recorded position and updates only that
     * axis.
     */
    private float calculateDistance(MotionEvent event, int direction) {
        float offset = 0;
        if (mLastX == -1 || mLastY == -1) {
            mLastX = event.getRawX();
            mLastY = event.getRawY();
        } else {
            if (direction == SCROLL_LEFT) {
                offset = event.getRawX() - mLastX;
                mLastX = event.getRawX();
            } else {
                offset = event.getRawY() - mLastY;
                mLastY = event.getRawY();
            }
        }
        return offset;
    }


    private void scrollToX(int scrollX, int duration) {
        // Negative targets are clamped to 0 here, while the upper bound depends on callers
        // clamping the index.
        if(scrollX < 0) {
            mFlinger.startScroll(0, duration);
        } else {
            mFlinger.startScroll(scrollX, duration);
        }
    }


    private void scrollByX(int velocity) {
        int realX = getScrollX() + velocity;
        // A step that would leave the range is dropped whole rather than shortened, e.g. bound
        // 2*310 = 620 with scrollX 600 and step 30 gives 630, so the row stays at 600.
        if(realX < 0 || realX > mMaxIndex * (ITEM_MARGIN + mItemWidth)) {
            return;
        }
        scrollBy(velocity, 0);
        notifyFlipState();
    }

    private void notifyFlipState() {
        if(mFlipListener != null) {
            mFlipListener.onFlipInFirstItem(getScrollX(), mItemWidth);
        }
    }

    private void scrollToItemByDirection(int direction) {
        // direction is -1, 0 or 1; the zero clamp runs before the mMaxIndex clamp, so a negative
        // mMaxIndex wins here.
        mCurrentIndex += direction;
        if (mCurrentIndex < 0) {
            mCurrentIndex = 0;
        }
        if (mCurrentIndex > mMaxIndex) {
            mCurrentIndex = mMaxIndex;
        }
        scrollToX(mCurrentIndex * (ITEM_MARGIN + mItemWidth),
                (int) (Math.abs(getAcurateIndex() - mCurrentIndex) / mDefaultVelocity));
        mIsScrolling = false;
        // Images are loaded for the new index right away, before the animation ends.
        safeLoadImage();
    }

    private void scrollToItemByIndex(int index, int duration, boolean isLoad) {
        // The zero clamp runs last, so a negative mMaxIndex settles on index 0.
        if (index > mMaxIndex) {
            index = mMaxIndex;
        }
        if (index < 0) {
            index = 0;
        }
        mCurrentIndex = index;

        final int scrollX = index * (ITEM_MARGIN + mItemWidth);
        // Returning here skips the image load and leaves mIsScrolling as it was.
        if(scrollX == getScrollX()) {
            return;
        }

        scrollToX(scrollX, duration);
        mIsScrolling = false;
        if (isLoad) {
            safeLoadImage();
        }
    }

    private void completeScroll() {
        int currentX = mCurrentIndex;
        int toIndex = caculateToScrollIndex2();
        scrollToItemByIndex(toIndex, (int) (Math.abs(getAcurateIndex() - toIndex) / mDefaultVelocity), true);
        if(currentX != mCurrentIndex) {
            mIsScrollWorked = true;
        }
    }

    private float getAcurateIndex() {
        // Fractional position, e.g. scrollX 485 with leftMargin 20 and stride 310 gives 1.5,
        // clamped between 0 and the url count.
        float index = (float)(getScrollX() - mLeftMargin) / (ITEM_MARGIN + mItemWidth);
        if(index < 0) {
            index = 0;
        }
        if(index > mUrls.length) {
            index = mUrls.length;
        }
        return index;
    }

    private void completeFling() {
        if(!mIsScrollWorked) {
            // With the SCROLL_RIGHT threshold the step is +1 or -1, so a fling moves one item
            // unless the release already moved the index.
            scrollToItemByDirection(caculateToScrollDirection(SCROLL_RIGHT));
        }
    }

    // Returns the index step (-1, 0 or 1) for the current scroll direction
    private int caculateToScrollDirection(final int threshold) {
        if(mCurrentScrollDirection == SCROLL_RIGHT) {
            if(threshold == SCROLL_RIGHT) {
                return 1;
            } else {
                // Checks how far the next item shows at the right edge; e.g. width 1000,
                // leftMargin 20, stride 310 and scrollX 300 give 1280 % 310 = 40, under 90, so 0
                // unless dragged a full item width.
                int overflowWidth = (getScrollX() + mWidth - mLeftMargin) % (ITEM_MARGIN + mItemWidth);
                if((getScrollX() - mLastScrollX >= mItemWidth) || (overflowWidth >= mItemWidth * 0.3f)) {
                    return 1;
                } else {
                    return 0;
                }
            }
        } else {
            if(threshold == SCROLL_RIGHT) {
                return -1;
            } else {
                // Steps back when the scrolled-past part of the left item is at most 70% of its
                // width, or when dragged back a full item width.
                int overflowWidth = (getScrollX() - mLeftMargin) % (ITEM_MARGIN + mItemWidth);
                if((mLastScrollX - getScrollX() >= mItemWidth) || (overflowWidth <= mItemWidth * 0.7f)) {
                    return -1;
                } else {
                    return 0;
                }
            }
        }
    }

    private int caculateToScrollIndex2() {
        int scrollPosition = getScrollX() - mLeftMargin;
        // Java division truncates toward zero, so a position left of the margin gives index 0 and
        // a negative overflow.
        int index = (scrollPosition / (ITEM_MARGIN + mItemWidth));
        int overflowWidth = scrollPosition % (ITEM_MARGIN + mItemWidth);
        // Forward moves round up past 30% of an item, backward ones only past 70%; e.g. stride
        // 310, item 300, overflow 120 gives index+1 forward but no change backward.
        if(mCurrentScrollDirection == SCROLL_RIGHT) {
            if(overflowWidth > mItemWidth * 0.3f) {
                index ++;
            }
        } else {
            if(overflowWidth > mItemWidth * 0.7f) {
                index ++;
            }
        }
        if(index > mMaxIndex) {
            index = mMaxIndex;
        }
        if(index < 0) {
            index = 0;
        }
        return index;
    }


    /**
     * Drives an animated scroll by applying the Scroller's position as relative scrollBy steps,
     * reposting itself each frame.
     */
    private class Flinger implements Runnable {
        private Scroller mScroller;
        private View mViewToScroll;

        private int lastX;

        Flinger(Context context, View viewToScroll) {
            mScroller = new Scroller(context);
            mViewToScroll = viewToScroll;
        }

        void startScroll(int toX, int duration) {
            lastX = mViewToScroll.getScrollX();
            mScroller.startScroll(mViewToScroll.getScrollX(), 0, toX - mViewToScroll.getScrollX(), 0, duration);
            // Scroller.startScroll resets any animation in progress, and lastX resets with it.
            mViewToScroll.post(this);
        }

        @Override
        public void run() {
            // The call that finishes the Scroller still returns true and posts one more run; this
            // check ends the chain there.
            if (mScroller.isFinished()) {
                return;
            }
            boolean more = mScroller.computeScrollOffset();
            int currX = mScroller.getCurrX();

            int diff = currX - lastX;
            if (diff != 0) {
                // Moves through scrollBy directly, so the bounds in scrollByX do not apply to
                // animations.
                mViewToScroll.scrollBy(diff, 0);
                lastX = currX;
                notifyFlipState();
            }

            if (more) {
                mViewToScroll.post(this);
            }
        }
    }


    private class GestureListener implements GestureDetector.OnGestureListener {

        private FlipImageLayout mFlipView;

        public GestureListener(FlipImageLayout flipPictureView) {
            mFlipView = flipPictureView;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (mTotalWidth <= mWidth) {
                return false;
            }
            mCurrentScrollDirection = caculateDirection(e1, e2);
            completeFling();
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Returning true consumes the drag even though nothing moves.
            if (mTotalWidth <= mWidth) {
                return true;
            }
            // The first onScroll of a drag records its starting offset and clears the result of
            // the previous release.
            if(!mIsScrolling) {
                mLastScrollX = getScrollX();
                mIsScrollWorked = false;
            }

            mCurrentScrollDirection = caculateDirection(e1, e2);

            if (!mIsScrolling) {
                distanceX += mMotionCorrection;
                mMotionCorrection = 0;
            }
            mIsScrolling = true;
            // distanceX is positive when the finger moves left, which raises scrollX toward higher
            // indices.
            mFlipView.scrollByX((int) (distanceX));
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }


        private int caculateDirection(MotionEvent e1, MotionEvent e2) {
            // Compares with the down event, so a finger moving right gives SCROLL_LEFT and no
            // movement gives SCROLL_RIGHT.
            if(e2.getRawX() - e1.getRawX() > 0) {
                return SCROLL_LEFT;
            } else {
                return SCROLL_RIGHT;
            }
        }

    }

    /**
     * Drops the drawable of every item outside the visible window.
     */
    private synchronized void clearImages() {
        for (int j = 0; j < mUrls.length; j++) {
            if (!mCurrentVisibleIds.contains(j)) {
                mImageViewList.get(j).setImageDrawable(null);
            }
        }
    }


    private synchronized void loadImages() {
        for(int id : mCurrentVisibleIds) {
            if (TextUtils.isEmpty(mUrls[id])) {
                continue;
            }
            IconImageView iconView = mImageViewList.get(id);
            final String url = mUrls[id];
            final ImageView.ScaleType scaleType = iconView.getScaleType();

            ImageLoaderUtils.CropType cropType = null;
            // A MATRIX scale type marks the view for head cropping.
            if(iconView.getScaleType().equals(ImageView.ScaleType.MATRIX)) {
                cropType = ImageLoaderUtils.CropType.CROP_HEAD;
            }
            final String[] urls;
            // Remote urls become a candidate list: the url, its origin url, then any bigger-image
            // urls; local paths get the file scheme.
            if(url.startsWith("http")) {
                final List<String> otherUrls = mImageController.getUrlsOfBiggerImages(url);
                final int otherCount = otherUrls != null ? otherUrls.size() : 0;
                urls = new String[2 + otherCount];
                urls[0] = url;
                urls[1] = mImageController.getOriginUrl(url);
                for(int index = 2; index < 2 + otherCount; index++) {
                    if(otherUrls.size() <= index - 2) {
                        break;
                    }
                    urls[index] = otherUrls.get(index - 2);
                }
            } else {
                urls = new String[]{RecyclingUtils.Scheme.FILE.wrap(url)};
            }
            LoadOptions options = new LoadOptions();
            options.animationForAsync = true;
            options.setRequestWebp(needWebp);
            if(mImageLoadType == 1) {
                options.defaultBitmap = DefaultIconUtils.getDefaultHead();
                options.imageOnFail = R.drawable.common_default_head;
            } else {
                options.imageOnFail = R.drawable.feed_icon_photo_wrong;
                options.defaultBitmap = NewsfeedImageHelper.getInstance().getDefaultImage();
            }

            if(ImageLoaderUtils.CropType.CROP_HEAD.equals(cropType)) {
                // Head crops are requested at the portrait screen height instead of the item
                // height.
                options.setSize(mItemWidth, Variables.screenHeightForPortrait);
            } else {
                options.setSize(mItemWidth, mItemHeight);
            }
            if (cropType != null) {
                options.cropType = cropType;
            }
            iconView.loadImage(urls, options, new BaseImageLoadingListener() {

                @Override
                public void onLoadingComplete(String imageUri, RecyclingImageView view, LoadOptions options,
                                              Drawable drawable, boolean fromCache) {
                    Matrix matrix = null;
                    // Uses the scale type captured before loading, then fits the drawable's
                    // intrinsic size to the item size.
                    if(scaleType.equals(ImageView.ScaleType.MATRIX)) {
                        matrix = mImageController.getScaleMatrix(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                                mItemWidth, mItemHeight);
                    }
                    if(matrix != null) {
                        view.setImageMatrix(matrix);
                    }
                    super.onLoadingComplete(imageUri, view, options, drawable, fromCache);

                }

                @Override
                public void onLoadingFailed(String imageUri, RecyclingImageView view, LoadOptions options,
                                            FailReason failReason) {
                    // The change stays on the view, so later loads into it no longer take the
                    // head-crop path.
                    view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    super.onLoadingFailed(imageUri, view, options, failReason);
                    if (DebugManager.isDebugInfoShow()) {
                        Methods.showToast(FailReason.translateErrorMessage(mContext, failReason), false);
                    }
                }

            });
        }
    }

    /**
     * Order matters: the window is rebuilt before clearing and loading read it.
     */
    private synchronized void safeLoadImage() {
        refreshVisibleImageIds();
        clearImages();
        loadImages();
    }

    private synchronized void refreshVisibleImageIds() {
        final int currentScorll = mCurrentIndex * (mItemWidth + ITEM_MARGIN);
        // Window spans one view width before to two after the snap position; e.g. index 3, stride
        // 310, width 1000 gives (930+2000)/310 = 9 and (930-1000)/310 = 0.
        final int maxIndex = (currentScorll + mWidth * 2) / (ITEM_MARGIN + mItemWidth);
        int minIndex = (currentScorll - mWidth) / (ITEM_MARGIN + mItemWidth);
        int endIndex = maxIndex;
        // With no urls, endIndex is -1 and the window stays empty.
        if(maxIndex > mUrls.length - 1) {
            endIndex = mUrls.length - 1;
        }
        if(minIndex < 0) {
            minIndex = 0;
        }
        mCurrentVisibleIds.clear();
        while(minIndex <= endIndex) {
            mCurrentVisibleIds.add(minIndex);
            minIndex++;
        }
    }

    /**
     * When null, scroll steps are not reported.
     */
    private OnFlipListener mFlipListener;


    /**
     * Receives the current scroll offset and item width after each drag step and each animated
     * frame that moves the row.
     */
    public interface OnFlipListener {
        void onFlipInFirstItem(int scrollX, int width);
    }


}
