/*
 * A FrameLayout whose content can be dragged down with a negative scrollY until only miniHeight
 * pixels remain, then folded or unfolded on release. onInterceptTouchEvent takes vertical drags
 * away from children, and onTouchEvent passes events to a GestureDetector. That detector's
 * listener moves the offset on scroll and animates it on tap, fling and release. Every offset
 * change goes through setScrollOffset, which turns the offset into a fold scale from 0 (open) to 1
 * (folded), updates isFold and notifies the OnFoldListener. The touch and back-key handling acts
 * only after setScrollEnable(true).
 */
package com.obvadex.renren.android.group.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.obvadex.renren.android.utils.DisplayUtil;

public class VerticalDragFrameLayout extends FrameLayout {

  private GestureDetector detector;
  private OnFoldListener onFoldListener;
  private boolean isFold;//是否折叠
  private float foldScale;//折叠比例
  private int miniHeight = DisplayUtil.dip2px(45f);//折叠高度
  private ValueAnimator valueAnimator;
  private RectF rectF = new RectF();
  private boolean allowScroll = true;
  private boolean scrollEnable;//是否允许上下滑动

  public VerticalDragFrameLayout(Context context) {
    this(context, null);
  }

  public VerticalDragFrameLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public VerticalDragFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  /**
   * Java runs this field initializer after super() and before init(), so the detector built in
   * init receives this listener.
   */
  private GestureDetector.OnGestureListener onGestureListener = new GestureDetector.OnGestureListener() {

    private boolean isTouchInterior;
    private boolean isTouchAllowScrollView;

    @Override
    public boolean onDown(MotionEvent e) {
      // ty is the touch inside the padding, and adding the negative offset gives its place in the
      // content; for example, offset -450 and ty 300 give y -150, which lies on the space the
      // content was pushed away from.
      float ty = e.getY() - getPaddingTop();//触碰点Y坐标
      float y = ty + getScrollOffset();
      isTouchInterior = y > 0;//是否为内部空间
      // Matches the registered rectF region shifted by the current offset; an empty rect of height
      // 0 never matches.
      isTouchAllowScrollView = rectF.height() > 0 && ty > rectF.top - getScrollOffset()
          && ty < rectF.bottom - getScrollOffset();//是否是允许滑动区域
      // When folded and touched on that empty space this returns false, so onTouchEvent declines
      // the DOWN and this view gets no further events of that gesture.
      return isTouchInterior || !isFold;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
      if (!isTouchInterior) {//点击空白处 折叠
        foldLayout(true);
      }
      return !isTouchInterior;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
      // Offsets stay within miniHeight - showHeight to 0, so isEdge is normally true; at exactly 0
      // only a downward finger move (distanceY < 0) is taken.
      boolean isEdge = getScrollOffset() <= 0;
      if (getScrollOffset() == 0) {
        isEdge = distanceY < 0;//边界控制
      }
      boolean isScroll = isTouchInterior && (isTouchAllowScrollView || allowScroll) && isEdge;
      if (isScroll) {
        // distanceY is the previous y minus the current y, so a finger moving down 20 px gives -20
        // and pushes the offset 20 px toward folded.
        setScrollTo(distanceY);
      }
      return isScroll;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
      boolean isScroll = isTouchInterior && (isTouchAllowScrollView || allowScroll);
      if (isScroll) {
        // Any upward fling opens; a downward fling folds only above 1500 px/s, otherwise the
        // half-height snap started on release stands.
        if (velocityY < 0) {
          unFoldLayout(true);
        } else if (velocityY > 1500) {//Y速度>1500 折叠
          foldLayout(true);
        }
      }
      return false;
    }
  };

  private void init() {
    detector = new GestureDetector(getContext(), onGestureListener);
    valueAnimator = new ValueAnimator();
    valueAnimator.setDuration(200);
    setFocusable(true);
    final ViewConfiguration configuration = ViewConfiguration.get(getContext());
    mTouchSlop = configuration.getScaledTouchSlop();
  }

  public void setMiniHeight(int miniHeight) {
    this.miniHeight = miniHeight;
  }

  /**
   * The bounds are read in a posted runnable so they come after layout; getTop and getBottom are
   * relative to the view's parent, so they match this layout's coordinates only for a direct
   * child. Null empties the rect, which switches the region off.
   */
  public void setAllowScrollView(final View view) {
    if (view != null) {
      view.post(new Runnable() {
        @Override
        public void run() {
          rectF.left = 0;
          rectF.right = getWidth();
          rectF.top = view.getTop();
          rectF.bottom = view.getBottom();
          view.removeCallbacks(this);
        }
      });
    } else {
      rectF = new RectF();
    }
  }

  public void unFoldLayout(boolean useAnim) {
    if (useAnim) {
      scrollLayout(getScrollOffset(), 0, null);
    } else {
      setScrollOffset(0);
    }
  }

  /**
   * This listener is separate from the one set with setOnFoldListener: with animation it gets the
   * animator's fraction from 0 to 1, and without animation it gets a single call with 1.0.
   */
  public void unFoldLayout(boolean useAnim, VerticalDragFrameLayout.OnFoldListener onFoldListener) {
    if (useAnim) {
      scrollLayout(getScrollOffset(), 0, onFoldListener);
    } else {
      setScrollOffset(0);
      if (onFoldListener != null) {
        onFoldListener.updateFoldScale(1.0f);
      }
    }
  }

  public void foldLayout(boolean useAnim) {
    if (useAnim) {
      // The folded offset is miniHeight - showHeight; for example 100 - 1000 = -900 leaves 100 px
      // of content in view.
      scrollLayout(getScrollOffset(), miniHeight - getShowHeight(), null);
    } else {
      setScrollOffset(miniHeight - getShowHeight());
    }
  }

  public void foldLayout(boolean useAnim, VerticalDragFrameLayout.OnFoldListener onFoldListener) {
    if (useAnim) {
      scrollLayout(getScrollOffset(), miniHeight - getShowHeight(), onFoldListener);
    } else {
      setScrollOffset(miniHeight - getShowHeight());
      if (onFoldListener != null) {
        onFoldListener.updateFoldScale(1.0f);
      }
    }
  }

  public void setAllowScroll(boolean allowScroll) {
    this.allowScroll = allowScroll;
  }

  public void setScrollEnable(boolean scrollEnable) {
    this.scrollEnable = scrollEnable;
  }

  public boolean isFold() {
    return isFold;
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // isFold still holds the state from before the animation, so the key is consumed when the
    // layout was open and returns false when it was already folded.
    if (keyCode == KeyEvent.KEYCODE_BACK && scrollEnable) {
      foldLayout(true);
      return !isFold;
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * Sentinel value for no current active pointer. Used by {@link #mActivePointerId}.
   */
  private static final int INVALID_POINTER = -1;
  /**
   * ID of the current active pointer.
   */
  private int mActivePointerId = INVALID_POINTER;
  /**
   * True if the user is currently dragging this layout around.
   */
  private boolean mIsBeingDragged = false;
  /**
   * 按下的位置
   */
  private int mLastMotionY;
  /**
   * 最小滑动距离
   */
  private int mTouchSlop;

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    if (!scrollEnable) {
      return false;
    }
    final int action = ev.getAction();

    if (action == MotionEvent.ACTION_MOVE && mIsBeingDragged) {
      return true;
    }
    if (super.onInterceptTouchEvent(ev)) {
      return true;
    }
    switch (action & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_MOVE: {
        final int activePointerId = mActivePointerId;
        if (activePointerId == INVALID_POINTER) {
          break;
        }

        final int pointerIndex = ev.findPointerIndex(activePointerId);
        if (pointerIndex == -1) {
          break;
        }

        final int y = (int) ev.getY(pointerIndex);
        final int yDiff = y - mLastMotionY;
        final int yDisplacement = Math.abs(yDiff);
        if (yDisplacement > mTouchSlop) {
          if (allowScroll) {
            // An upward move while fully open is left to the children.
            if (getScrollOffset() == 0 && yDiff < 0) {
              mIsBeingDragged = false;
              break;
            }
            mIsBeingDragged = true;
            // mLastMotionY is set only here and on DOWN, so the slop is measured from the
            // touch-down point until a drag begins.
            mLastMotionY = y;
            final ViewParent parent = getParent();
            if (parent != null) {
              parent.requestDisallowInterceptTouchEvent(true);
            }
          } else {
            mIsBeingDragged = false;
            break;
          }

        }
        break;
      }
      case MotionEvent.ACTION_DOWN: {
        mLastMotionY = (int) ev.getY();
        mActivePointerId = ev.getPointerId(0);
        break;
      }
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
        /* Release the drag */
        mIsBeingDragged = false;
        mActivePointerId = INVALID_POINTER;
        break;
      case MotionEvent.ACTION_POINTER_UP:
        break;
    }

    return mIsBeingDragged;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (!scrollEnable) {
      return super.onTouchEvent(event);
    }
    final int action = event.getAction();
    if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
      // checkLayout runs before the detector sees the UP, so a fling reported on that same UP
      // calls scrollLayout again with its own target.
      checkLayout();
      mIsBeingDragged = false;
    }

    return detector.onTouchEvent(event);
  }

  @Override
  public boolean canScrollVertically(int direction) {
    // The offset is clamped to 0 or more, so the negative scrollY of a dragged layout reports 0
    // here.
    final int offset = computeVerticalScrollOffset();
    final int range = computeVerticalScrollRange() - computeVerticalScrollExtent();
    if (range == 0) {
      return false;
    }
    if (direction < 0) {
      return offset > 0;
    } else {
      return offset < range - 1;
    }
  }

  @Override
  protected int computeVerticalScrollOffset() {
    return Math.max(0, super.computeVerticalScrollOffset());
  }

  @Override
  protected int computeVerticalScrollRange() {
    return miniHeight - getShowHeight();
  }

  private boolean canMove(float auSY) {
    // A positive auSY moves toward open and is refused at offset 0 or more; a negative one moves
    // toward folded and is refused once showHeight + offset reaches miniHeight.
    if (auSY > 0 && getScrollOffset() >= 0) {
      return false;
    }
    if (auSY < 0 && miniHeight > 0 && (getShowHeight() + getScrollOffset()) <= miniHeight) {
      return false;
    }
    return true;
  }

  private void setScrollTo(float auSY) {
    if (!canMove(auSY)) {
      return;
    }
    int needScrollY = (int) (getScrollOffset() + auSY);
    // Clamps to the range miniHeight - showHeight to 0; for example show 1000, mini 100, offset
    // -880 and auSY -50 give -930, which is clamped to -900.
    if (needScrollY > 0) {
      needScrollY = 0;
    } else if (needScrollY < miniHeight - getShowHeight()) {
      needScrollY = miniHeight - getShowHeight();
    }
    setScrollOffset(needScrollY);
  }

  private boolean checkLayout() {
    if (!valueAnimator.isRunning()) {
      // Folds when dragged past half the shown height: with show 1000, offset -501 folds and -500
      // opens. This is skipped while an animation runs, so a release does not restart it.
      boolean needFold = getScrollOffset() + getShowHeight() / 2 < 0;
      if (needFold) {
        foldLayout(true);
      } else {
        unFoldLayout(true);
      }
    }
    return getScrollOffset() != 0;
  }

  private void scrollLayout(float start, float target,
      final VerticalDragFrameLayout.OnFoldListener onFoldListener) {
    valueAnimator.setupEndValues();
    valueAnimator.setFloatValues(start, target);
    // Each call replaces the listener on the shared animator. lastFraction stops this one
    // forwarding progress after it has seen 1.0, so it reports nothing for later runs.
    valueAnimator.removeAllUpdateListeners();
    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      private float lastFraction;

      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        float y = (float) animation.getAnimatedValue();
        // Each animated value goes through setScrollOffset, so the onFoldListener field also
        // receives the fold scale during animations.
        setScrollOffset((int) y);
        if (lastFraction != 1.0f) {
          lastFraction = animation.getAnimatedFraction();
          if (onFoldListener != null) {
            onFoldListener.updateFoldScale(animation.getAnimatedFraction());
          }
        }
      }
    });
    valueAnimator.start();
  }

  private void setScrollOffset(int y) {
    // An unchanged offset returns early, so neither isFold nor any listener is updated.
    if (getScrollOffset() == y) {
      return;
    }

    setScrollY(y);

    if (getShowHeight() > 0) {
      // Maps offset 0 to 0 and the folded offset to 1; with show 1000, mini 100 and offset -450
      // this gives 1 - 450/900 = 0.5. isFold changes only at the two ends and keeps its last value
      // in between.
      float scale =
          1 - (getScrollOffset() + getShowHeight() - miniHeight) / (float) (getShowHeight()
              - miniHeight);
      if (scale >= 1.0f) {
        scale = 1.0f;
        isFold = true;
      } else if (scale <= 0.0f) {
        scale = 0;
        isFold = false;
      }
      foldScale = scale;
      // Exceptions thrown by the listener are caught and printed, so they do not leave the scroll
      // path.
      try {
        if (onFoldListener != null) {
          onFoldListener.updateFoldScale(foldScale);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

    }
  }

  public int getScrollOffset() {
    return getScrollY();
  }

  public float getFoldScale() {
    return foldScale;
  }

  private int getShowHeight() {
    int[] location = new int[2];
    getLocationOnScreen(location);
    return getHeight() - getPaddingTop() - getPaddingBottom();
  }

  public interface OnFoldListener {

    void updateFoldScale(float foldScale);
  }

  public void setOnFoldListener(VerticalDragFrameLayout.OnFoldListener onFoldListener) {
    this.onFoldListener = onFoldListener;
  }
}
