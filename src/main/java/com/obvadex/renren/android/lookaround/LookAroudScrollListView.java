/*
 * Keeps a pinned header view drawn over the list in step with scrolling, and turns mostly sideways
 * drags into left or right flip callbacks. setPinnedHeader supplies the header and asks for a
 * layout. onMeasure then measures the header until all its sizes are positive. The caller passes
 * scroll positions to controlPinnedHeader, which picks a header state, asks the adapter to fill
 * the title and lays out the header's children by hand. dispatchTouchEvent keeps gesture state
 * across DOWN, MOVE and UP/CANCEL in the start point and flip fields.
 */
package com.obvadex.renren.android.lookaround;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.view.ScrollOverListView;

public class LookAroudScrollListView extends ScrollOverListView {
    private final String TAG = "LookAroudScrollListView";

    private float startX = (float) 0.0;
    private float startY = (float) 0.0;
    /**
     * Measured in dp and converted with DisplayUtil.dip2px on each move, so the pixel distance
     * depends on screen density.
     */
    private final int FLIP_THRESHOLD = 10;
    private boolean needFlip = false;
    /**
     * 0 means no flip has been decided in the current gesture; it holds FLIP_LEFT or FLIP_RIGHT
     * once one is, and is reset on UP or CANCEL.
     */
    private int flipFlag = 0;
    private final int FLIP_LEFT = 1;
    private final int FLIP_RIGHT = 2;
    private OnFlipListener mOnFlipListener;

    private View mCoverHeaderView;
    private View mCoverTabView;
    private ListAdapter mDataAdapter;//使ListView组件进入a component可适配数据的过程，即把数据填入ListView
    private PinnedHeaderAdapter mPinnedHeaderAdapter;

    private int mTotalHeight;
    private boolean mDrawFlag = false;
    /**
     * Becomes true only once all four measured sizes are positive, so onMeasure keeps measuring
     * the header until it has real dimensions.
     */
    private boolean isMeasured = false;

    private ViewGroup mHeaderView;
    private LinearLayout mOtherView;
    private ImageView mHeaderImgView;
    private TextView mHeaderTitleView;
    private int mMeasuredWidth;
    private int mMeasuredHeight;
    private int mMeasuredTitleHeight;
    private int mMeasuredOtherHeight;
    private boolean mNeedPinnedHeader = true;

    private int lastPinnedHeaderState = PinnedHeaderAdapter.PINNED_HEADER_GONE;

    /**
     * Set when a move past the threshold is judged not sideways; until UP or CANCEL it stops any
     * later move in the same gesture from becoming a flip.
     */
    private boolean isMoveDirectly = false;


    public LookAroudScrollListView(Context context) {
        super(context);
    }

    public LookAroudScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LookAroudScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private boolean isFlipEnable = true;

    @Override
    public void addHeaderView(View view) {
        super.addHeaderView(view);
        // Each call replaces the stored view, so only the most recently added header is kept along
        // with its tab child.
        this.mCoverHeaderView = view;
        this.mCoverTabView = mCoverHeaderView.findViewById(R.id.daily_hot_spot_cover_head_tab);
    }

    public void setPinnedHeader(ViewGroup header) {

        this.mHeaderView = header;
        this.mHeaderTitleView = (TextView) mHeaderView
                .findViewById(R.id.daily_hot_spot_tab_layout_tab_title);
        this.mOtherView = (LinearLayout) mHeaderView
                .findViewById(R.id.layout_header_other_layout);
        this.mHeaderImgView = (ImageView) mHeaderView
                .findViewById(R.id.daily_hot_spot_tab_layout_img_padding);

        // Triggers onMeasure, where the new header is measured while isMeasured is still false.
        requestLayout();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        this.mDataAdapter = adapter;
        // The adapter must implement PinnedHeaderAdapter; any other adapter makes this cast throw
        // ClassCastException.
        this.mPinnedHeaderAdapter = (PinnedHeaderAdapter) adapter;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (!isMeasured && null != mHeaderView) {
            //在 onLayout\sDraw之前必须调用
            measureChild(mHeaderView, widthMeasureSpec,
                    heightMeasureSpec);
            mMeasuredWidth = mHeaderView.getMeasuredWidth();
            mMeasuredHeight = mHeaderView.getMeasuredHeight();
            mMeasuredTitleHeight = mHeaderTitleView.getMeasuredHeight();
            // The image area above the title, e.g. a 150 px header with a 50 px title gives 100
            // px.
            mMeasuredOtherHeight = mMeasuredHeight - mMeasuredTitleHeight;

            if (mMeasuredWidth > 0 && mMeasuredHeight > 0
                    && mMeasuredTitleHeight > 0
                    && mMeasuredOtherHeight > 0) {
                isMeasured = true;
            }
        }
    }

    /**
     * 根据列表当前的滚动位置，控制悬浮头部的隐藏、显示或被上推。
     */
    public void controlPinnedHeader(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Cleared first so each early return leaves the header marked as not drawn.
        mDrawFlag = false;

        if (mHeaderView == null) {
            return;
        }

        View firstView = null;
        // 由该listview可视范围内的顶部位置来确定headerview
        // 是否需要固定在listview的顶部
        for (int i = 0; i < visibleItemCount; i++) {
            firstView = getChildAt(i);
            if (firstView != null && firstView.getId() == 6) {
                if (firstView.getTop() > getTop() + mMeasuredOtherHeight) {
                    break;
                }
            }
        }
        // Null only when no child was visited, as with visibleItemCount 0, or when the last lookup
        // returned null.
        if (null == firstView) {
            //如果不可见项响应的不是看点内容，则不显示悬浮层
            return;
        }
        // 判断listview顶部是不是listview的headerview,
        // 根据判断返回headerview的状态：
        // PINNED_HEADER_GONE不显示
        // PINNED_HEADER_VISIBLE显示
        // PINNED_HEADER_PUSHED_UP被推到listview顶部
        int pinnedHeaderState = PinnedHeaderAdapter.PINNED_HEADER_GONE;
        // A state is worked out only for a non-empty list scrolled at least to the last header
        // view; otherwise it stays GONE.
        if (this.getCount() != 0
                && firstVisibleItem >= getHeaderViewsCount() - 1) {
            int top = firstView.getTop();
            int firstViewHeight = firstView.getHeight();
            // The last header is still the first visible item: the pinned header shows only once
            // that header has scrolled partly off the top (top < 0) and its bottom is within the
            // image height.
            if (firstVisibleItem == getHeaderViewsCount() - 1) {
                // 最后一个头部仍在显示时，只有它向上滚出足够距离才显示悬浮层
                View headView = getChildAt(0);
                if (headView != null
                        && headView.getBottom() <= mMeasuredOtherHeight
                        && headView.getTop() < 0) {
                    pinnedHeaderState = PinnedHeaderAdapter.PINNED_HEADER_VISIBLE;
                } else {
                    pinnedHeaderState = PinnedHeaderAdapter.PINNED_HEADER_GONE;
                }
            } else {
                // With height 150 and image height 100: top 120 gives PUSHED_UP, while top 80 or
                // top 200 gives VISIBLE, so only the range (100, 150] pushes.
                if (top <= mMeasuredHeight) {
                    if (top <= mMeasuredHeight && top > mMeasuredOtherHeight) {
                        // FIXME:需要设置headerview 根据top 来进行位移
                        pinnedHeaderState = PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP;

                    } else {
                        // FIXME:如果没消失
                        pinnedHeaderState = PinnedHeaderAdapter.PINNED_HEADER_VISIBLE;
                    }
                } else {
                    pinnedHeaderState = PinnedHeaderAdapter.PINNED_HEADER_VISIBLE;
                }
            }
        }
        // 如果listivew完全没有数据，设置成PINNED_HEADER_GONE
        if (mDataAdapter.getCount() == 0) {
            pinnedHeaderState = PinnedHeaderAdapter.PINNED_HEADER_GONE;
        }
        lastPinnedHeaderState = pinnedHeaderState;
        // 找出位于标题栏底部位置的可见项，用于确定当前分组
        int i = 0;
        // Finds the index of the child that straddles the title's bottom edge; when no child does,
        // i ends equal to visibleItemCount.
        for (i = 0; i < visibleItemCount; i++) {
            View child = getChildAt(i);
            if (child != null && child.getTop() <= mHeaderTitleView.getBottom() && child.getBottom() >= mHeaderTitleView.getBottom()) {
                break;
            }
        }

        switch (pinnedHeaderState) {
            case PinnedHeaderAdapter.PINNED_HEADER_GONE:
                mHeaderView.setVisibility(View.GONE);
                mDrawFlag = false;
                break;
            case PinnedHeaderAdapter.PINNED_HEADER_VISIBLE:
                //Listview顶部显示
                //通知滑动的是那一个view
                mHeaderView.setVisibility(View.VISIBLE);

                if (mNeedPinnedHeader) {
                    // Adapter position of the child under the title bottom, passed with the header
                    // count so the adapter can offset it.
                    int sectionPosition = firstVisibleItem + i;

                    mPinnedHeaderAdapter.configurePinnedHeader(mHeaderTitleView, sectionPosition, getHeaderViewsCount());
                }
                // Lays out the children directly from the stored measurements: the image fills the
                // top image-height band and the title sits just below it.
                mHeaderImgView.layout(0, 0, mMeasuredWidth, mMeasuredOtherHeight);
                mHeaderTitleView.layout(0, mMeasuredOtherHeight, mMeasuredWidth, mMeasuredOtherHeight + mMeasuredTitleHeight);

                mDrawFlag = true;
                mHeaderView.requestLayout();
                break;
            case PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP:
                mHeaderView.setVisibility(View.VISIBLE);
                if (mNeedPinnedHeader) {
                    // One less than in the VISIBLE case, so the title shows the item before the
                    // one under the title bottom while it is being pushed.
                    int sectionPosition = firstVisibleItem + i - 1;
                    /*
					* 配置当前的headerView，根据headerView的位置设置分组，和其他区域
					*/
                    mPinnedHeaderAdapter.configurePinnedHeader(mHeaderTitleView, sectionPosition, getHeaderViewsCount());
                }
                //显示自身top和自身高度相关，会有变化
                int t = 0;
                // Shift upward: header 150, image 100, firstView top 120 gives t = 30, the image
                // band 0–70 and the title 70–120, so the title's bottom meets the incoming view's
                // top.
                t = mMeasuredHeight - firstView.getTop();
                mHeaderImgView.layout(0, 0, mMeasuredWidth, mMeasuredOtherHeight - t);
                mHeaderTitleView.layout(0, mMeasuredOtherHeight - t, mMeasuredWidth, mMeasuredHeight - t);

                mHeaderView.requestLayout();
                mDrawFlag = true;
                break;

        }

    }

    /**
     * 为了支持左右的手势操作
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!isFlipEnable) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // The start point of the gesture, against which every later MOVE offset is
                // measured.
                startX = ev.getX();
                startY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a flip has been decided, every later move in the gesture is consumed and
                // never reaches the list.
                if (needFlip && flipFlag != 0) {

                    return true;
                }

                float revise_x = ev.getX();
                float revise_y = ev.getY();
                float offset_x = revise_x - startX;
                float offset_y = revise_y - startY;

                // Moves within the threshold on both axes are consumed, so the list does not
                // scroll until the finger leaves the dead zone.
                if (!(Math
                        .abs(offset_x) > DisplayUtil
                        .dip2px(FLIP_THRESHOLD)) && !(Math
                        .abs(offset_y) > DisplayUtil
                        .dip2px(FLIP_THRESHOLD))) {
                    return true;
                }
                // Sideways means |dy|·2 < |dx|: dx 60 with dy 20 gives 40 < 60, a flip; dy 35
                // gives 70, not below 60, so the gesture is marked as a normal move.
                if (!isMoveDirectly && Math.abs(offset_y) * 2 < Math.abs(offset_x)) {
                    needFlip = true;
                    if (offset_x < 0) {
                        flipFlag = FLIP_RIGHT;
                    } else {
                        flipFlag = FLIP_LEFT;
                    }
                    if (null != mOnFlipListener) {
                        mOnFlipListener.onFlip(flipFlag);
                    }
                    // A CANCEL copy of the event goes to the list so it drops its pressed and
                    // scroll state; the copy from obtain is recycled after use.
                    MotionEvent cancelEvent = MotionEvent.obtain(ev);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                    return true;
                } else {
                    needFlip = false;
                    isMoveDirectly = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startX = 0;
                startY = 0;
                isMoveDirectly = false;
                // After a flip the closing UP or CANCEL is consumed, so the list never sees it and
                // does not treat the gesture as a click.
                if (needFlip) {
                    needFlip = false;
                    flipFlag = 0;
                    return true;
                }
                needFlip = false;
                flipFlag = 0;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setOnFlipListener(OnFlipListener onFlipListener) {
        this.mOnFlipListener = onFlipListener;
    }

    /**
     * Adapters used with this list must implement this interface; controlPinnedHeader calls
     * configurePinnedHeader to fill the title for a position.
     */
    public interface PinnedHeaderAdapter {

        int PINNED_HEADER_GONE = 0;
        int PINNED_HEADER_VISIBLE = 1;
        int PINNED_HEADER_PUSHED_UP = 2;

        void configurePinnedHeader(TextView header, int position, int headerViewsCount);

        int getPinnedHeaderState(int position, int count);

    }


    /**
     * flag is FLIP_LEFT (1) when the finger moved right (positive x offset) and FLIP_RIGHT (2)
     * when it moved left.
     */
    public interface OnFlipListener {
        //flag 1 向左 2 向右
        void onFlip(int flag);
    }
}
