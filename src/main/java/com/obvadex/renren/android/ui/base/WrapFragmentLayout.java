/*
 * A ViewGroup that stacks a title bar above a fragment view and adds two touch behaviours. The
 * first hides or shows the title bar on vertical drags by scrolling the whole group with a
 * Scroller. The second pops the current fragment on a rightward swipe. dispatchTouchEvent runs the
 * day/night switch hook, then drag tracking, then the flip check, before normal dispatch.
 * titleBarStatus and scrollEnd are shared by the touch code, computeScroll, onMeasure and
 * onLayout. While the bar is hidden or sliding back in, the fragment view is made taller by the
 * bar's height so that scrolling reveals no gap.
 */
package com.obvadex.renren.android.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Scroller;

import com.obvadex.renren.android.ui.newui.TitleBar;
import com.obvadex.renren.android.utils.Methods;

/**
 * 此View的作用：放一些公用的控件，如titlebar等
 */
public class WrapFragmentLayout extends ViewGroup{

    private final static int TITLEBAR_DURATION = 500;
    /**
     * Minimum rightward travel for a flip, 80 dp in pixels.
     */
    private final static int FLIP_THRESHOLD = Methods.computePixelsWithDensity(80);

    private static final String TAG = "WrapFragmentLayout";

    
    private boolean flipPageEnable = false;// 默认关闭飞页
    
    private TitleBar fragmentTitleBar;   // activity Title bar
    private View fragmentView;
    
    /**
     * Set by a descendant through requestParentDisallowFlipFragment, and reset on every
     * ACTION_DOWN.
     */
    private boolean disallowFlipFragment = false;

    // 标题栏滚动的相关参数
    private Scroller mScroller = null;

    /**
     * Starts at IDLE, so no extra fragment height applies until the first qualifying drag.
     */
    private int titleBarStatus = TitleBarState.IDLE;

    /**
     * True once the show scroll has reached y 0; measure and layout then drop the extra height.
     */
    private boolean scrollEnd = false;
    /**
     * Cached from the last measure and used as the scroll distance; it stays 0 if the bar was
     * never measured.
     */
    private int titleBarHeight = 0;
    
    private boolean mAutoHideTitle = false;
    private TitleBarListener mTitleBarListener;
    private float startY = 0;
    private float startX = 0;

    private float downX;
    private float downY;
    
    /**
     * 20 dp; hiding needs an upward drag longer than this, and showing needs a downward drag
     * longer than three times this.
     */
    private int mMoveMinThreshold = Methods.computePixelsWithDensity(20);

    public WrapFragmentLayout(Context context) {
        super(context);
        init(context);
    }

    public WrapFragmentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WrapFragmentLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mScroller = new Scroller(context);
    }


    /**
     * The title bar is added after the fragment view, so it is drawn on top of it. Each call adds
     * the views again, so call this once.
     */
    public void addSubView(TitleBar fragmentTitleBar, View fragmentView) {
    	this.fragmentTitleBar = fragmentTitleBar;
    	this.fragmentView = fragmentView;
		addView(this.fragmentView);//放在titleBar下面
		if (this.fragmentTitleBar != null) {
			addView(this.fragmentTitleBar);
		}
	}

    /**
     * 设置是否允许飞页
     * @param flipPageEnable
     */
    public void setFlipPage(boolean flipPageEnable){
    	this.flipPageEnable = flipPageEnable;
    }
    
    /**
     * 设置是否显示标题栏
     * 
     * @param visiable
     */
    public void showTitlebar(boolean visiable) {
        if (fragmentTitleBar != null) {
            if (visiable) {
            	fragmentTitleBar.setVisibility(View.VISIBLE);
            } else {
            	fragmentTitleBar.setVisibility(View.GONE);
            }
            requestLayout();
        }
    }
    
    /**
     * 设置是否允许滑动标题栏
     * 
     * @param autohide
     * @param listener
     */
    public void autoHideTitleBar(boolean autohide, TitleBarListener listener) {
    	mAutoHideTitle = autohide;
    	mTitleBarListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int fragmentHeight = height;
        // The bar may take up to the full height and the fragment gets the rest. For example, a
        // height of 1000 with a 100 px bar gives 900, or 1000 once the hidden-bar extra is added.
        if (fragmentTitleBar != null && fragmentTitleBar.getVisibility() != View.GONE) {
        	fragmentTitleBar.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
        			MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
        	fragmentHeight = height - fragmentTitleBar.getMeasuredHeight();
        	titleBarHeight = fragmentTitleBar.getMeasuredHeight();
        	if (mAutoHideTitle) {
        		fragmentHeight = resetFragmentViewHeight(fragmentHeight);
			}
        }
        
        if (fragmentView != null) {
        	fragmentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
        			MeasureSpec.makeMeasureSpec(fragmentHeight, MeasureSpec.EXACTLY));
        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        int top = 0;
        int w = r - l;
        int h = b - t;

        int fragmentHeight = 0;
        fragmentHeight = h;
        if (fragmentTitleBar != null && fragmentTitleBar.getVisibility() != View.GONE) {
        	fragmentHeight = h - fragmentTitleBar.getMeasuredHeight();
        }
    	
    	if (fragmentView != null) {
			int height = 0;
			if (mAutoHideTitle) {
				height = reLayoutFragmentHeight();
			}
			if (fragmentView != null) {
				// The fragment's top sits at the bar's bottom and its bottom extends past this
				// group's bottom by the extra height. For example, with h 1000 and a hidden 100 px
				// bar it spans 100 to 1100, and the scroll of 100 brings that lower part into
				// view.
				fragmentView.layout(left, h - fragmentHeight, left + w,
						top + h + height);
			}
		}
    	
    	if (fragmentTitleBar != null && fragmentTitleBar.getVisibility() != View.GONE) {
    		// Laid out last at the top edge, overlapping nothing because the fragment starts below
    		// it.
    		fragmentTitleBar.layout(left, top, left+w, top+fragmentTitleBar.getMeasuredHeight());
		}
    }

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		
		if(getContext() instanceof BaseActivity){
			 ((BaseActivity)getContext()).getModeSwitcher().dispatchTouchEventForSwitchDayNight(event);
	    }
		if (mAutoHideTitle) {
			dispatchTouchEventForTitleSet(event);
		}
		// A recognised flip consumes the whole event, so children never see that ACTION_UP.
		if(dispatchTouchEventForFlipPage(event))
			return true;
		return super.dispatchTouchEvent(event);
	}

	/**
     * 控制TitleBar上下移动动画
     */
    private void dispatchTouchEventForTitleSet(MotionEvent event) {
    	int action = event.getAction();
    	
    	float rawY = event.getRawY();
    	float rawX = event.getRawX();
    	
    	switch (action) {
    	case MotionEvent.ACTION_DOWN:
    		startX = rawX;
    		startY = rawY;
    		break;
    	case MotionEvent.ACTION_MOVE:
			// Deltas are measured from ACTION_DOWN, not from the previous move, so every move past
			// a threshold calls showTitlebarWithAnim again; the state check there makes repeats do
			// nothing.
			float deltaY = rawY - startY;
			float deltaX = rawX - startX;
			// Only mostly vertical drags count, which keeps horizontal swipes from toggling the
			// bar.
			if(Math.abs(deltaY) > Math.abs(deltaX)) {
				if(deltaY > 0 && deltaY>mMoveMinThreshold*3){
					showTitlebarWithAnim(true);
				}else if (deltaY < 0 && -deltaY>mMoveMinThreshold){
					showTitlebarWithAnim(false);
				}
			}
    		break;
    	default:
    		break;
    	}
    }
    
    /**
     * 显示titlbar并打开动画
     * true 显示 false 隐藏
     */
	private void showTitlebarWithAnim(boolean gridType) {
		if (fragmentTitleBar == null){
			return;
		}
		if (gridType){
			// Acts only on a real state change, so the scroll and the listener fire once per
			// transition.
			if (titleBarStatus != TitleBarState.SHOW){
				titleBarStatus = TitleBarState.SHOW;
				prepareScroll();
				requestLayout();
				if (mTitleBarListener != null) {
					mTitleBarListener.onShow();
				}
			}
		}else{
			if (titleBarStatus != TitleBarState.HIDE){
				titleBarStatus = TitleBarState.HIDE;
				prepareScroll();
				requestLayout();
				if (mTitleBarListener != null) {
					mTitleBarListener.onHide();
				}
			}
		}
	}
	
	//请求parent view当前view是否禁止感应飞页手势。注意parent view必须为WrapFragmentLayout !!!
	public void requestDisallowFlipFragment(boolean disallowFlipPage){
		this.disallowFlipFragment = disallowFlipPage;
	}
	
	/*静态方法，递归寻找parent view为WrapFragmentLayout的View，并且进行设置，自内向外*/
	public static boolean requestParentDisallowFlipFragment(ViewParent parent, boolean disallowFlipPage){
		if (parent == null){
			return false;
		}else{
			if (parent instanceof WrapFragmentLayout){
				((WrapFragmentLayout)parent).requestDisallowFlipFragment(disallowFlipPage);
				return true;
			}else
				return requestParentDisallowFlipFragment(parent.getParent(), disallowFlipPage);
		}
	}
    
	//用来决定是否消费掉飞页事件
	public boolean dispatchTouchEventForFlipPage(MotionEvent ev) {
		if(!flipPageEnable)
			return false;
		int action = ev.getAction();
		float x = ev.getX();
		float y = ev.getY();
		switch(action){
		case MotionEvent.ACTION_DOWN:
			disallowFlipFragment = false;  //每次点击都刷新
			downX = x;
			downY = y;
			break;
		case MotionEvent.ACTION_UP:
			
			float deltaX = x - downX;
			float deltaY = y - downY;
			// Only rightward swipes count. For example, at density 2 the threshold is 160 px; a
			// deltaX of 200 needs an absolute deltaY below 50.
			boolean scrollX = deltaX > FLIP_THRESHOLD && Math.abs(deltaY) < Math.abs(deltaX)/4;   //竖直范围必须小于1/4的水平方向范围
			if (scrollX && !disallowFlipFragment) {
				final Context context = getContext();
				if (context instanceof BaseActivity) {
					((BaseActivity) context).getUIHandler().post(new Runnable() {

						@Override
						public void run() {
							((BaseActivity) context).popFragment();
						}
					});
				}
				return true;
			}
			break;
		}
		return false;
	}

    @Override
    public void computeScroll() {
        // Each frame moves to the Scroller's current y and schedules another invalidate until the
        // scroll finishes.
        boolean scroll = (mScroller != null) && mScroller.computeScrollOffset();
        if (scroll) {
            scrollTo(0, mScroller.getCurrY());
            // Marks the end of a show animation so measure and layout stop adding the bar's
            // height.
            if(titleBarStatus == TitleBarState.SHOW && mScroller.getCurrY() == 0) {
                scrollEnd = true;
            }
            postInvalidate();
        }
    }

    private void prepareScroll() {
        if (mScroller != null) {
            switch(titleBarStatus) {
                case TitleBarState.HIDE:
                    // Hiding scrolls content up by the bar height from 0. Showing starts from the
                    // bar height and returns to 0, jumping there even if a hide was still in
                    // progress.
                    mScroller.startScroll(0, 0, 0, titleBarHeight, TITLEBAR_DURATION);
                    scrollEnd = false;
                    break;
                case TitleBarState.SHOW:
                    mScroller.startScroll(0, titleBarHeight, 0, -titleBarHeight, TITLEBAR_DURATION);
                    break;
            }
            invalidate();
        }
    }
    
    /**
     * The fragment keeps the extra bar height while hidden and until a show scroll ends; in IDLE
     * it gets none.
     */
    private int resetFragmentViewHeight(int fragmentHeight) {
    	switch (titleBarStatus) {
		case TitleBarState.HIDE:
			fragmentHeight += titleBarHeight;
			break;
		case TitleBarState.SHOW:
			if (!scrollEnd) 
				fragmentHeight += titleBarHeight;
			break;
		default:
			break;
		}
    	return fragmentHeight;
    }
    
    /**
     * Mirrors resetFragmentViewHeight, giving how far below this group's bottom the fragment view
     * extends.
     */
    private int reLayoutFragmentHeight() {
    	int height = 0;
    	switch (titleBarStatus) {
		case TitleBarState.HIDE:
			height = titleBarHeight;
			break;
		case TitleBarState.SHOW:
			if (!scrollEnd)
				height = titleBarHeight;
			break;
		default:
			break;
		}
    	return height;
    }
    
    public void showTitleBarForRefresh(){
    	showTitlebarWithAnim(true);
    }

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Consumes every touch that reaches this group, so none fall through to views behind it.
		return true;
	}

	/**
	 * Plain int constants stored in titleBarStatus.
	 */
	static interface TitleBarState {
		int IDLE = 0;
		int HIDE = 1;
		int SHOW = 2;
	}
	
	public static interface TitleBarListener {
		public void onHide();
		public void onShow();
	}
}
