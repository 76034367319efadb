/*
 * Implements a draggable photo tag that lives inside a parent FrameLayout and is positioned
 * against absRect, the image area in the parent's coordinates. A tag pointing right shows the
 * right half of its layout and is anchored by its left margin with top-left gravity. A tag
 * pointing left shows the other half and is anchored by its right margin with top-right gravity.
 * Positions are kept as per-mille TagLocation values: locateBy turns them into margins and
 * getLocation turns margins back into them. Expected order: create inflates the view and sets
 * absRect, setTagDirection picks a side, then locateBy adds the view, and attaching captures the
 * layout params that dragging edits.
 */
package com.obvadex.renren.android.image.sticker;

import android.content.Context;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.utils.Methods;

public class SuspendView extends FrameLayout {
    private static final String TAG = "PhotoTagView";
    private LinearLayout lyLeft;
    private LinearLayout lyRight;


    /**
     * Container the tag adds itself to and removes itself from. Its padding is subtracted from
     * every margin because margins start inside that padding.
     */
    private FrameLayout mParent;
    /**
     * Layout params that dragging mutates in place. They are taken on attach and replaced when
     * locateBy runs without adding.
     */
    private ViewGroup.MarginLayoutParams mParams;

    /**
     * Raw screen position at ACTION_DOWN, truncated to whole pixels and reset to -1 on release.
     * Move deltas are always measured from this point, not from the previous event.
     */
    private float mLastY;
    private float mLastX;
    private int mTouchSlop;
    private boolean mCanMove = true;
    /**
     * Timestamp of ACTION_DOWN, used by checkUp to report a click when the finger lifts within 400
     * ms.
     */
    private long downTime = 0;

    //标签默认在右边
    private int mTagDirection = TAG_DIR_RIGHT;

    public static final int TAG_DIR_LEFT = 1;
    public static final int TAG_DIR_RIGHT = 0;

    private View leftCircle;
    private ImageView leftIcon;
    private TextView leftContent;
    private View rightCircle;
    private TextView rightContent;
    private ImageView rightIcon;

    /**
     * 动画
     */
    private Animation mAnimationSet;
    //圆点与标签块之间的间距
    public static final int MARGIN_OFFSET = Methods.computePixelsWithDensity(13);

    /**
     * Only stored and returned here; no positioning reads it.
     */
    private TagLocation originLocation;
    private LinearLayout lyRightText;
    private LinearLayout lyLeftText;


    public SuspendView(Context context) {
        this(context, null);
    }

    public SuspendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuspendView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

		/*
         * 拿到一个ViewConfiguration，经常会使用它来获取一些距离，时间，速率等，此处获取它用来获得常规系统滑动距离的最小值
		 */
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

    }

    /**
     * Image area in parent coordinates. When it is null, clamping is skipped, locateBy does
     * nothing and getLocation returns null.
     */
    RectF absRect;

    public void setParent(FrameLayout parent) {
        this.mParent = parent;
    }

    public void setCanMove(boolean b) {
        mCanMove = b;
    }

    /**
     * Drag handling is active only while mCanMove is true; otherwise the event goes straight to
     * the default FrameLayout handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mCanMove) {
            return super.onTouchEvent(event);
        }

        switch (event.getAction()) {
            // Saves the starting margins so move can compute each position as start plus total
            // finger travel, rather than adding up per-event deltas. Returning true is what lets
            // this view receive the rest of the gesture.
            case MotionEvent.ACTION_DOWN:

                downTime = System.currentTimeMillis();
                mLastX = (int) event.getRawX();
                mLastY = (int) event.getRawY();
                dLeft = mParams.leftMargin;
                dTop = mParams.topMargin;
                dRight = mParams.rightMargin;
                // 按下的时候也需要告知父类不拦截自己的事件
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;

            // Margins are corrected before checkUp runs, so the listeners see the tag already
            // clamped or restored.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 抬起时恢复父容器的事件拦截
                getParent().requestDisallowInterceptTouchEvent(false);
                shouldGoBack(true);
                checkUp(event);
                mLastX = -1;
                mLastY = -1;
                return true;

            // Dragging begins only after the finger is more than 5 px from the down point on
            // either axis; smaller moves fall through to super. Once that is passed, every later
            // move is handled, and the pressed state is cleared.
            case MotionEvent.ACTION_MOVE:
                if (checkMove(event)) {
                    checkShow(event);
                    getParent().requestDisallowInterceptTouchEvent(true);
                    move(event.getRawX(), event.getRawY());
                    shouldGoBack(false);
                    setPressed(false);
                    return true;
                }
                break;
        }

        return super.onTouchEvent(event);
    }

    /**
     * Threshold is a fixed 5 px on either axis. Down at (100, 200) and a move to (104, 206) gives
     * dy = 6, so the result is true.
     */
    private boolean checkMove(MotionEvent event) {
        if (Math.abs(event.getRawX() - mLastX) > 5 || Math.abs(event.getRawY() - mLastY) > 5) {
            return true;
        }
        return false;
    }

    OnShowListener onShowListener;

    /**
     * A delete rect whose right edge is 0 or less counts as no zone. The test uses raw screen
     * coordinates, so the rect has to be in screen space for the highlight to track the finger.
     */
    private void checkShow(MotionEvent event) {
        if (onShowListener != null) {
            RectF rect = onShowListener.getDelRect();
            if (rect != null && rect.right > 0) {
                if (rect.contains(event.getRawX(), event.getRawY())) {
                    onShowListener.shouldShow(true);
                } else {
                    onShowListener.shouldShow(false);
                }
            }
        }
    }

    /**
     * 判断是否需要超出范围回退到原位置
     *
     * @param isUp 手指是否已抬起
     */
    private void shouldGoBack(boolean isUp) {
        if (absRect != null) {
            /*
             * 按标签方向分别限制左边距或右边距
			 */
            if (mTagDirection == TAG_DIR_RIGHT) {
                // Keeps the tag's left edge within absRect. With absRect from 0 to 1000, left
                // padding 20 and a measured width 200, leftMargin is kept in [-20, 780].
                float min = absRect.left - mParent.getPaddingLeft();
                float max = absRect.right - this.getMeasuredWidth() - mParent.getPaddingLeft();
                if (mParams.leftMargin < min) {

                    mParams.leftMargin = (int) min;
                } else if (mParams.leftMargin > max) {
                    mParams.leftMargin = (int) max;
                }

            } else {
                // The right margin is kept between the parent's right padding and absRect.right
                // minus the tag's width and that padding.
                float min = mParent.getPaddingRight();
                float max = absRect.right - this.getMeasuredWidth() - mParent.getPaddingRight();
                Log.d(TAG, " minRightMargin = " + min + " maxRightMargin = " + max);
                if (mParams.rightMargin < min) {
                    mParams.rightMargin = (int) min;
                } else if (mParams.rightMargin > max) {
                    mParams.rightMargin = (int) max;
                }

            }

            //手指抬起应该判断是否完全在父组件内
            if (isUp) {
                // Vertical range mirrors checkBounds: the top edge is kept within absRect, offset
                // by the parent's top padding.
                float minTop = absRect.top - mParent.getPaddingTop();
                float maxTop = absRect.bottom - this.getMeasuredHeight() - mParent.getPaddingTop();

                if (mParams.topMargin < minTop) {
                    if (isUp) {
                        // Restores the top, left and right margins saved at ACTION_DOWN.
                        mParams.topMargin = dTop;
                        mParams.leftMargin = dLeft;
                        mParams.rightMargin = dRight;
                    } else {
                        mParams.topMargin = (int) minTop;
                    }

                } else if (mParams.topMargin > maxTop) {
                    if (isUp) {
                        mParams.topMargin = dTop;
                        mParams.leftMargin = dLeft;
                        mParams.rightMargin = dRight;
                    } else {
                        mParams.topMargin = (int) maxTop;
                    }

                }
            }


        }
        // Needed because the params object was edited directly, which alone does not trigger a new
        // layout.
        this.requestLayout();
    }

    /**
     * New margin = saved margin + finger travel since down. For a left-pointing tag the horizontal
     * travel is subtracted from rightMargin, because moving right shrinks a right margin. For
     * example, dLeft 100, down at x 300 and the finger now at 350 give leftMargin 150. The
     * listener also receives the total travel since down, not a per-event step.
     */
    private void move(float x, float y) {
        switch (mTagDirection) {
            case TAG_DIR_LEFT:
                mParams.rightMargin = (int) (dRight - (x - mLastX));
                break;

            case TAG_DIR_RIGHT:
                mParams.leftMargin = (int) (dLeft + x - mLastX);
                break;
        }
        mParams.topMargin = (int) (dTop + y - mLastY);
        if (actionListener != null) {
            actionListener.onMove(x - mLastX, y - mLastY);
        }
        this.requestLayout();
    }

    /**
     * Margins captured at ACTION_DOWN; move builds on them and a vertical out-of-range release
     * restores them.
     */
    int dLeft;
    int dRight;
    int dTop;

    OnActionListener actionListener;

    public void setOnShowListener(OnShowListener listener) {
        this.onShowListener = listener;
    }

    public void setOnActionListener(OnActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * 定位到指定位置
     *
     * @param x
     * @param y
     */
    public void locateTo(float x, float y) {
        FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mParams.gravity = Gravity.LEFT | Gravity.TOP;
        mParams.leftMargin = (int) (x - absRect.left - mParent.getPaddingLeft());
        mParams.topMargin = (int) (y - absRect.top - mParent.getPaddingTop());
        int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        measure(w, h);
        checkBounds(mParams);
        mParent.addView(this, mParams);
        startAnim();
    }

    /**
     * 检查偏移并将合理化范围的偏移赋值给mParams
     * <p>
     * 偏移范围box 为 父组件画布的大小
     */
    private void checkBounds(MarginLayoutParams mParams) {
        if (absRect == null) {
            return;
        }

        float minTop = absRect.top - mParent.getPaddingTop();

        float maxTop = absRect.bottom - this.getMeasuredHeight() - mParent.getPaddingTop();

        /*
         * 按标签方向分别限制左边距或右边距
		 */
        if (mTagDirection == TAG_DIR_RIGHT) {
            float min = absRect.left - mParent.getPaddingLeft();
            float max = absRect.right - this.getMeasuredWidth() - mParent.getPaddingLeft();
            Log.d(TAG, min + " " + max + " " + minTop + " " + maxTop);

            if (mParams.leftMargin < min) {
                mParams.leftMargin = (int) min;
            } else if (mParams.leftMargin > max) {
                mParams.leftMargin = (int) max;
            }

        } else {


            float min = mParent.getPaddingRight();
            float max = absRect.right - this.getMeasuredWidth() - mParent.getPaddingRight();
            Log.d(TAG, " minRightMargin = " + min + " maxRightMargin = " + max);

            if (mParams.rightMargin < min) {
                mParams.rightMargin = (int) min;
            } else if (mParams.rightMargin > max) {
                mParams.rightMargin = (int) max;
            }

        }


        if (mParams.topMargin < minTop) {
            mParams.topMargin = (int) minTop;
        } else if (mParams.topMargin > maxTop) {
            mParams.topMargin = (int) maxTop;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The actual parent replaces whatever setParent stored; the cast requires that parent to
        // be a FrameLayout.
        mParent = (FrameLayout) this.getParent();

        mParams =
                (MarginLayoutParams) this.getLayoutParams();
    }


    /**
     * The layout resource must have a SuspendView root, because of the cast. Inflation calls
     * onFinishInflate, so child views are bound before absRect and the parent are set here.
     */
    public static SuspendView create(FrameLayout parent, RectF absRect, int id) {
        SuspendView tagView = (SuspendView) View.inflate(parent.getContext(), id, null);
        tagView.setParent(parent);
        tagView.absRect = absRect;
        return tagView;
    }

    public void locateBy(TagLocation location) {
        locateBy(location, true);
    }

    public void reLocate(TagLocation location) {
        locateBy(location, false);
    }


    /**
     * 可用于调换了左边右边再定位
     *
     * @param add 是否添加到父容器，否则只更新布局参数
     */
    public void locateBy(TagLocation location, boolean add) {
        if (absRect == null) return;

        FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mParams.gravity = Gravity.LEFT | Gravity.TOP;

        int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // Measuring before checkBounds gives the clamp a real width and height even before the
        // view has been laid out.
        measure(w, h);
        switch (mTagDirection) {
            case TAG_DIR_RIGHT:
                lyLeft.setVisibility(View.GONE);
                lyRight.setVisibility(View.VISIBLE);
                float dx = (absRect.right - absRect.left) * location.leftMargin / 1000;
                float dy = (absRect.bottom - absRect.top) * location.topMargin / 1000;
                mParams.leftMargin = (int) (absRect.left + dx - mParent.getPaddingLeft() + 0.5) - MARGIN_OFFSET;
                mParams.topMargin = (int) (absRect.top + dy - mParent.getPaddingTop() + 0.5 - MARGIN_OFFSET);
                break;

            case TAG_DIR_LEFT:
                lyLeft.setVisibility(View.VISIBLE);
                lyRight.setVisibility(View.GONE);

                float dot_x = (absRect.right - absRect.left) * location.leftMargin / 1000;
                float dot_y = (absRect.bottom - absRect.top) * location.topMargin / 1000;
                mParams.gravity = Gravity.RIGHT | Gravity.TOP;
                mParams.rightMargin = (int) (absRect.right - dot_x - mParent.getPaddingRight() + 0.5);
                mParams.topMargin = (int) (absRect.top + dot_y - mParent.getPaddingTop() + 0.5 - MARGIN_OFFSET);
                break;
        }

        checkBounds(mParams);

        // When the view is added, the new params take effect through addView. Otherwise they are
        // applied and also stored in this.mParams, so later drags edit the params actually in use.
        if (add) {
            mParent.addView(this, mParams);
            startAnim();
        } else {
            setLayoutParams(mParams);
            this.mParams = mParams;
        }
        Methods.log("params.leftMargin=" + mParams.leftMargin + " params.rightMargin = " + mParams.rightMargin + " params.topMargin=" + mParams.topMargin);
    }

    /**
     * 标签的逻辑位置类，<b>ltrb不等于偏移量</b>
     */
    public static class TagLocation {
        public TagLocation(int left, int top) {
            leftMargin = left;
            topMargin = top;
        }

        public int leftMargin;

        public int topMargin;

        @Override
        public String toString() {
            return leftMargin + ", " + topMargin;
        }
    }


    /**
     * 获取标签距离原照片左上的距离
     *
     * @return 千分比表示的逻辑位置，absRect为空时返回null
     */
    public TagLocation getLocation() {

        if (absRect == null) return null;
        float x = 0;

        switch (mTagDirection) {
            case TAG_DIR_LEFT:
                x = this.getRight() - absRect.left;
                break;
            case TAG_DIR_RIGHT:
                x = this.getLeft() - absRect.left;
                break;
        }
        float y = this.getTop() - absRect.top + MARGIN_OFFSET;//加回定位时减去的偏移量

        return new TagLocation((int) (x * 1000 / (absRect.right - absRect.left) + 0.5), (int) (y * 1000 / (absRect.bottom - absRect.top) + 0.5));
    }



    /**
     * Only switches which half is visible; it does not reposition the view. It relies on the child
     * views that onFinishInflate has already bound.
     */
    public void setTagDirection(int direction) {
        this.mTagDirection = direction;
        initTagDirection();
    }

    public int getTagDirection() {
        return mTagDirection;
    }

    /**
     * Empty text hides both text blocks and returns without touching the icons. AT, TOPIC and
     * LOCATION each set their icon on both sides; any non-TAG type makes the icons visible, while
     * TAG leaves icon and visibility unchanged. Both halves get the same text, so flipping
     * direction needs no new text.
     */
    public void setTagText(String content, TagEnum type) {
        if (TextUtils.isEmpty(content)) {
            lyLeftText.setVisibility(View.GONE);
            lyRightText.setVisibility(View.GONE);
            return;
        }
        lyLeftText.setVisibility(View.VISIBLE);
        lyRightText.setVisibility(View.VISIBLE);
        leftContent.setText(content);
        rightContent.setText(content);
        if (type == TagEnum.AT) {
            leftIcon.setImageResource(R.drawable.tag_at);
            rightIcon.setImageResource(R.drawable.tag_at);
        } else if (type == TagEnum.TOPIC) {
            leftIcon.setImageResource(R.drawable.tag_topic);
            rightIcon.setImageResource(R.drawable.tag_topic);
        } else if (type == TagEnum.LOCATION) {
            leftIcon.setImageResource(R.drawable.tag_location);
            rightIcon.setImageResource(R.drawable.tag_location);
        }
        if (type != TagEnum.TAG) {
            leftIcon.setVisibility(View.VISIBLE);
            rightIcon.setVisibility(View.VISIBLE);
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
     * 开始跳动
     */
    public void startAnim() {
        if (mTagDirection == TAG_DIR_RIGHT) {
            rightCircle.setAnimation(mAnimationSet);
            rightCircle.startAnimation(mAnimationSet);
        } else {
            leftCircle.setAnimation(mAnimationSet);
            leftCircle.startAnimation(mAnimationSet);
        }
    }

    /**
     * Loaded once per view and shared by both dots; the linear interpolator replaces whatever the
     * resource specifies.
     */
    private void initAnimation() {
        mAnimationSet = AnimationUtils.loadAnimation(this.getContext(), R.anim.photo_tag_anim);
        LinearInterpolator lir = new LinearInterpolator();
        mAnimationSet.setInterpolator(lir);
    }

    /**
     * Children exist only once inflation finishes, so lookups and the animation setup have to
     * happen here rather than in the constructor.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mapViews();
        initAnimation();
    }

    /**
     * view绑定了之后初始化标签的指向
     */
    private void initTagDirection() {
        switch (mTagDirection) {
            case TAG_DIR_RIGHT:
                changeRightDir(false);
                break;
            case TAG_DIR_LEFT:
                changeLeftDir(false);
                break;
        }
    }

    private void mapViews() {
        rightCircle = findViewById(R.id.rightCircle);
        rightContent = (TextView) findViewById(R.id.rightContent);
        rightIcon = (ImageView) findViewById(R.id.rightIcon);
        lyRight = (LinearLayout) findViewById(R.id.lyRight);


        leftContent = (TextView) findViewById(R.id.leftContent);
        leftIcon = (ImageView) findViewById(R.id.leftIcon);
        leftCircle = findViewById(R.id.leftCircle);
        lyLeft = (LinearLayout) findViewById(R.id.lyLeft);

        lyRightText = (LinearLayout) findViewById(R.id.lyRightText);
        lyLeftText = (LinearLayout) findViewById(R.id.lyLeftText);
    }

    /**
     * Flips the tag to the other side while keeping its logical position on the photo.
     */
    public void changeDirection() {
        switch (mTagDirection) {
            case TAG_DIR_RIGHT:
                changeLeftDir(true);
                break;
            case TAG_DIR_LEFT:
                changeRightDir(true);
                break;
        }
    }

    /**
     * getLocation must run before mTagDirection changes, because it picks the left or right edge
     * by the current direction. reLocate then recomputes the margins for the new side.
     */
    private void changeRightDir(boolean reLocate) {
        lyRight.setVisibility(View.VISIBLE);
        lyLeft.setVisibility(View.GONE);
        if (reLocate) {
            //重新获取一下原来的逻辑位置
            TagLocation location = getLocation();
            mTagDirection = TAG_DIR_RIGHT;
            reLocate(location);
        }


    }

    private void changeLeftDir(boolean reLocate) {
        lyRight.setVisibility(View.GONE);
        lyLeft.setVisibility(View.VISIBLE);
        if (reLocate) {
            TagLocation location = getLocation();
            mTagDirection = TAG_DIR_LEFT;
            reLocate(location);
        }
    }

    /**
     * 手指抬起时的事件
     */
    private void checkUp(MotionEvent event) {
        if (onShowListener != null) {
            RectF rect = onShowListener.getDelRect();
            if (rect != null && rect.right > 0) {
                if (rect.contains(event.getRawX(), event.getRawY())) {
                    onShowListener.onDelete(SuspendView.this);
                    onShowListener.shouldGone();
                } else {
                    onShowListener.shouldGone();
                }
            }
        }
        if (actionListener != null && System.currentTimeMillis() - downTime < 400) {
            actionListener.onClick(SuspendView.this);
        }
    }

}
