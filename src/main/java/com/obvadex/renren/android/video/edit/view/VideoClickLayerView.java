/*
 * A view that draws nothing itself and turns touches into a callback. While a listener is set and
 * its canClick returns true, every touch event calls click and is consumed. Otherwise View's
 * default touch handling applies.
 */
package com.obvadex.renren.android.video.edit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class VideoClickLayerView extends View {

    //自定义点击事件层，如果onTouchEvent消耗了事件就不再交给其他处理
    public VideoClickLayerView(Context context) {
        super(context);
    }

    public VideoClickLayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoClickLayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private IOnTouchArea mOnTouchArea;

    public interface IOnTouchArea{
        /**
         * 防止点击事件传递
         */
        boolean canClick();

        /**
         * 点击之后的处理
         */
        void click();
    }

    /**
     * Passing null makes the layer behave like a plain View for touches.
     */
    public void setOnTouchArea(IOnTouchArea onTouchArea) {
        mOnTouchArea = onTouchArea;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(mOnTouchArea != null && mOnTouchArea.canClick() ){
            //不区分事件类型，每个触摸事件都会触发click
            mOnTouchArea.click();
            return true;
        }
        return super.onTouchEvent(event);

    }

}
