/*
 * Hosts one edit function's view at a time and animates its own height to slide it open or shut.
 * showFuncView swaps in the function's view and grows the height from its current value to
 * mMaxHeight. dismissFuncView cancels a running opening animation, removes the view and shrinks
 * the height to 0. setMaxHeight updates the target and applies it at once while the panel is open.
 * Since the panel writes getLayoutParams().height directly, it needs layout params from a parent
 * before any of these are called.
 */
package com.obvadex.renren.android.publisher.photo;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 功能面板，当用户选择某一功能之后显示的View。
 * 动画效果通过动态改变它的高度来实现。
 * 
 */
public final class PhotoEditFuncPanel extends FrameLayout {

    private static final String TAG = "PhotoEditFuncPanel";

    /** 功能面板弹出的动画持续时间 */
    private static final long ANIMATON_DURATION = 350;

    public PhotoEditFuncPanel(Context context) {
        super(context);
    }

    public PhotoEditFuncPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoEditFuncPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** 该View的最大高度 */
    private int mMaxHeight;

    /** 功能面板弹出标志 */
    private boolean isShowing = false;

    /** 功能面板弹出动画 */
    private ValueAnimator mAnimator;

    /**
     * 设置该View的最大高度，如果功能面板正在显示，则立即应用该高度。
     * 
     * @param maxHeight
     *            该View的最大高度
     */
    public void setMaxHeight(int maxHeight) {
    	Log.i(TAG, "setMaxHeight maxHeight = "+maxHeight);
        mMaxHeight = maxHeight;
        if (isShowing){
        	Log.i(TAG, "setMaxHeight isShowing");
        	getLayoutParams().height = mMaxHeight;
        	requestLayout();
        }
    }

    /**
     * 显示该功能面板View。
     * <br/>如果需要动画且最大高度已知，则以动画方式展开至最大高度；否则直接设置为最大高度。
     * 
     * @param function
     *            要显示的功能
     * @param shouldAnim
     *            是否带有效果
     */
	public void showFuncView(PhotoEditFunction function, boolean shouldAnim) {
		Log.d(TAG, "showFuncView getHeight = "+getHeight()+" mMaxHeight = "+mMaxHeight);
		isShowing = true;
		// 将之前的功能View从功能面板中摘除
		removeAllViews();
		// 显示该功能View
		addView(function.getFunctionView(), new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		// A max height of 0 means it is not known yet, so the panel is set to 0 and setMaxHeight
		// sizes it later while isShowing is true. For example, opening from 0 to 480 runs for 350
		// ms, and each frame writes the animated int into the height.
		if (shouldAnim && mMaxHeight != 0) {
			/*
			 * 弹出过程：随着动画的进行，功能面板的高度从当前高度逐渐增大至 mMaxHeight。
			 */
			// 功能面板的初始高度
			int from = getHeight();
			// 功能面板的最终高度
			int to = mMaxHeight;
			// 定义动画对象
			ValueAnimator animator = ValueAnimator.ofInt(from, to);
			// 设置动画持续的时间
			animator.setDuration(ANIMATON_DURATION);
			// 设置动画更新监听器
			animator.addUpdateListener(new AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					// 获取实时刷新值
					getLayoutParams().height = (Integer) animation
							.getAnimatedValue();
					// 请求重新布局
					requestLayout();
				}
			});
			// 开始执行动画
			animator.start();
			mAnimator = animator;
		} else {
			getLayoutParams().height = mMaxHeight;
			requestLayout();
		}
	}

    /**
     * 消失该功能View
     * @param shouldAnim 是否需要动画
     */
    public void dismissFuncView(boolean shouldAnim) {
    	isShowing = false;
    	if (mAnimator != null) {
    		mAnimator.cancel();
    		mAnimator = null;
    	}
    	// 将功能View从功能面板中摘除
        removeAllViews();
		// The function view has already been removed, so the animated collapse shrinks an empty
		// panel.
		if (shouldAnim) {
			/*
			 * 收起过程：随着动画的进行，功能面板的高度从当前高度逐渐减小至 0。
			 */
			int from = getHeight();
			int to = 0;
			ValueAnimator animator = ValueAnimator.ofInt(from, to);
			animator.setDuration(ANIMATON_DURATION);
			animator.addUpdateListener(new AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					getLayoutParams().height = (Integer) animation
							.getAnimatedValue();
					requestLayout();
				}
			});
			animator.start();
		} else {
			getLayoutParams().height = 0;
			requestLayout();
		}
    }
}
