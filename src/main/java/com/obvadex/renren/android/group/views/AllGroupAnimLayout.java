/*
 * Turns a leftward horizontal drag on the group list into an elastic pull that springs back and
 * can fire an enter callback. Touches first pass through onInterceptTouchEvent, which takes over a
 * gesture only when the RecyclerView's scroll listener has set canScroll. canScroll means the last
 * item is fully shown. onTouchEvent then feeds a GestureDetector whose onScroll changes
 * currentOffset through setScrollOffset. That offset shifts the list left, widens the enter view
 * to a third of it and bends the curve drawn in onDraw. On release, resetLayout animates the
 * offset back to 0 and calls enterCallBack if the pull reached enterOffset.
 */
package com.obvadex.renren.android.group.views;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.interfaces.CommonAnimListener;
import com.obvadex.renren.android.feed.listeners.CommonCallback;
import com.obvadex.renren.android.utils.DisplayUtil;

/**
 * @ClassNmae:AllGroupAnimLayout
 * @Description:"加入/创建组织"、"全部组织"动画布局
 */

public class AllGroupAnimLayout extends RelativeLayout {

    /**
     * Value of mActivePointerId while no gesture is tracked; it is set on ACTION_UP and
     * ACTION_CANCEL and replaced on ACTION_DOWN.
     */
    private static final int INVALID_POINTER = -1;

    private boolean mIsBeingDragged = false; //是否正在被拖拽

    private int mLastMotionX; //手指最后一次按下的x坐标
    private int mTouchSlop; // 判断条件
    private int mActivePointerId = INVALID_POINTER;//活动的手指id

    /**
     * One animator reused by every resetLayout call; it runs 500 ms and animates the change from
     * the offset at release back to zero.
     */
    private ValueAnimator valueAnimator;//控制滑动view弹回去的动画

    /**
     * Pull distance in pixels, clamped by setScrollOffset to 0..maxOffset; 0 means the list is at
     * rest.
     */
    private int currentOffset; //当前进入群页面的偏移量

    private int enterOffset; //打开"创建组织"页面的偏移量
    private int maxOffset;  //总的偏移量

    /**
     * Curve endpoints set in onSizeChanged: top-right corner (w, 0) and bottom-right corner (w,
     * h).
     */
    private int startX, startY, endX, endY;//控制点坐标

    private boolean scrollEnable = true; //是否支持手势滑动

    /**
     * Written only by the list's scroll listener; it stays false until the list reports its first
     * scroll.
     */
    private boolean canScroll; //是否可以滑动

    private GestureDetector detector; //手势监听
    private CommonCallback<Boolean> enterCallBack;//加入或创建组织回调
    private Path path;
    private Paint paint;
    //进入加入/创建组织的布局
    private View enterLayout;

    private RecyclerView mRecyclerView;//全部组织列表

    public void setEnterCallBack(CommonCallback<Boolean> enterCallBack) {
        this.enterCallBack = enterCallBack;
    }

    public AllGroupAnimLayout(Context context) {
        this(context, null);
    }

    public AllGroupAnimLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AllGroupAnimLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        // Inflation must come before the lookups below, which need the ids from this layout.
        inflate(getContext(), R.layout.layout_all_group_anim, this);
        enterLayout = findViewById(R.id.layout_enter_anim_view);
        mRecyclerView = findViewById(R.id.rv_my_group);
        detector = new GestureDetector(getContext(), onGestureListener);
        valueAnimator = new ValueAnimator();
        valueAnimator.setDuration(500);

        // enterOffset is two thirds of maxOffset using integer division, e.g. a maxOffset of 270
        // px gives 180 px.
        maxOffset = DisplayUtil.dip2px(90);
        enterOffset = maxOffset * 2 / 3;
        path = new Path();
        paint = new Paint();
        paint.setColor(ContextCompat.getColor(getContext(), R.color.c_F4F4F4));
        paint.setStyle(Paint.Style.FILL);
        // Recomputed after every list scroll, and only for a LinearLayoutManager with an adapter;
        // otherwise the last value is kept. E.g. with 10 items, canScroll is true only while
        // position 9 is completely visible.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    if (mRecyclerView.getAdapter() != null) {
                        canScroll = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition() == mRecyclerView.getAdapter().getItemCount() - 1;
                    }
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();

        //只做拖动的拦截
        if ((action == MotionEvent.ACTION_MOVE) && (mIsBeingDragged)) {
            // Once a drag has started, every later move is taken without rechecking the conditions
            // below.
            return true;
        }

        //防止布局的非滑动控件无法获取事件，就按之前的dispacthEvent流程走
        boolean isIntercept = super.onInterceptTouchEvent(ev);
        if (isIntercept) {
            return true;
        }

        switch (action & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_MOVE: {

                //传入活动手指id按理不会发生无效
                final int activePointerId = mActivePointerId;
                if (activePointerId == INVALID_POINTER)
                    //无效id
                    break;

                //获取活动手指的index
                final int pointerIndex = ev.findPointerIndex(activePointerId);
                if (pointerIndex == -1)
                    //此活动手指无效
                    break;

                final int x = (int) ev.getX(pointerIndex);
                final int xDiff = Math.abs(x - mLastMotionX);

                // A drag starts only when the horizontal move exceeds mTouchSlop, the last item is
                // fully shown, and either a pull is already under way or the finger moved left.
                // E.g. with offset 0, a move from x=400 to 380 starts a drag, but a move to 420
                // does not.
                if (xDiff > mTouchSlop) {
                    if (canScroll) {
                        if (getOffset() != 0 || (x - mLastMotionX) <= 0) {//正常滑动
                            mIsBeingDragged = true;
                            mLastMotionX = x;
                            // Keeps ancestors from taking over the rest of this horizontal
                            // gesture.
                            ViewParent parent = getParent();
                            if (parent != null)
                                parent.requestDisallowInterceptTouchEvent(true);
                            break;
                        }
                    }
                    mIsBeingDragged = false;

                }
            }
            break;

            case MotionEvent.ACTION_DOWN: {

                //记录最新按下的位置
                mLastMotionX = (int) ev.getX();
                //获取活动手指的ID【默认是手指0为活动】
                mActivePointerId = ev.getPointerId(0);
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mIsBeingDragged = false;
                mActivePointerId = INVALID_POINTER;
                break;
        }

        // On ACTION_DOWN this is normally false, so children still receive the down event.
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!scrollEnable) { //不支持滑动
            return super.onTouchEvent(event);
        }
        int action = event.getAction();
        // The spring-back starts on release, before the final event goes to the detector.
        if (action == MotionEvent.ACTION_UP||action== MotionEvent.ACTION_CANCEL){
            checkLayout();
            mIsBeingDragged = false;
        }
        // Consumption follows the detector; onDown returns true, so this view keeps receiving a
        // gesture that reached it.
        return detector.onTouchEvent(event);
    }

    private void checkLayout(){
        // Skipping while the animator runs keeps resetLayout from adding a second pair of
        // listeners to the shared animator in mid-run.
        if (valueAnimator.isRunning()){
            return;
        }
        if (getOffset()!=0){
            resetLayout();
        }

    }
    //动画弹回初始位置
    private void resetLayout(){
        // Worked case: release at 120 px. An animated value of -40 gives a step of -40 + 120 -
        // current, which leaves currentOffset at 80. A value of -120 leaves it at 0.
        final int endValue = -getOffset();
        valueAnimator.setFloatValues(0,endValue);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value= (float) animation.getAnimatedValue();
                // The value is the change from the offset at release, so the step taken is the
                // distance from the current offset to that offset plus the value.
                setScrollOffset((int) value - endValue - getOffset());
                // The listener removes itself at the final value, so the next reset does not
                // inherit it.
                if (valueAnimator!=null&&value==endValue){
                    valueAnimator.removeUpdateListener(this);
                }
            }
        });
        valueAnimator.addListener(new CommonAnimListener(){
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The listener removes itself on start, so the enter check runs once per reset.
                valueAnimator.removeListener(this);
                if (enterCallBack!=null){
                    // E.g. a 200 px pull against an enterOffset of 180 px gives -200 + 180 = -20,
                    // so the callback fires.
                    if (endValue+enterOffset<=0){//偏移量到达一定值才触发进入回调
                        enterCallBack.callback(true);
                    }
                }
            }


        });
        valueAnimator.start();
    }

    /**
     * 如果返回false则不进行该方向的滑动，
     * 让父控件拦截去处理其他逻辑
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        // The offset comes from the view's own scroll position, clamped at 0. The range is
        // maxOffset minus the visible extent; a zero range blocks both directions.
        final int offset = computeHorizontalScrollOffset();//当前位置
        final int range = computeHorizontalScrollRange() - computeHorizontalScrollExtent();//最大
        if (range == 0){
            return false;
        }
        if (direction<0){//向前走
            return offset>0;
        }else {
            // Forward scrolling is allowed until one pixel short of the end of the range.
            return offset<range-1;
        }
    }

    @Override
    protected int computeHorizontalScrollOffset() {
        // Negative scroll positions are reported as 0.
        return Math.max(0,super.computeHorizontalScrollOffset());
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return maxOffset;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        startX=w;
        startY=0;
        endX=w;
        endY=h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        path.reset();
        path.moveTo(startX,startY);
        // The quadratic curve runs down the right edge with its control point currentOffset pixels
        // left of that edge at half height. A larger pull bows the filled shape further in; at 0
        // the curve is a straight line.
        path.quadTo(endX-currentOffset,endY/2,endX,endY);
        canvas.drawPath(path,paint);
    }

    private void setScrollOffset(int offset) {
        // The argument is a change, not an absolute value. E.g. with maxOffset 270, current 250
        // plus 40 clamps to 270, and current 250 minus 300 clamps to 0.
        int scrollOffset=getOffset()+offset;
        if (scrollOffset<0){
            scrollOffset=0;
        }else if (scrollOffset>maxOffset){
            scrollOffset=maxOffset;
        }
        currentOffset=scrollOffset;
        ViewGroup.LayoutParams params = enterLayout.getLayoutParams();
        // The enter view's width is a third of the pull, e.g. 90 px pulled gives 30 px. The list
        // slides left by the full pull.
        params.width=currentOffset/3;
        enterLayout.setLayoutParams(params);
        mRecyclerView.setX(-scrollOffset);
    }

    private int getOffset() {
        return currentOffset;
    }

    @Override
    public void setScrollX(int value) {
        super.setScrollX(value);
    }

    private GestureDetector.OnGestureListener onGestureListener=new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceX is the previous x minus the new x, so a move from 300 to 290 adds 10. From
            // rest, only a positive distanceX (finger moving left) pulls; once the offset is above
            // 0, both directions change it.
            boolean isEdge=getOffset()>=0;
            if (getOffset()==0){
                isEdge=distanceX>0;
            }
            // The result reports whether the move was applied; while canScroll is false, nothing
            // moves.
            boolean isScroll=canScroll&&isEdge;
            if (isScroll){
                setScrollOffset((int) distanceX);
            }
            return isScroll;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    };
}
