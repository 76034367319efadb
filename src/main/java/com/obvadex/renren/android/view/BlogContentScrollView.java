/*
 * Scroll view that hands every touch event reaching it to an optional listener before the normal
 * dispatch runs. The listener only observes: it cannot consume the event or change the result,
 * which comes from the ScrollView's own dispatch.
 */
package com.obvadex.renren.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class BlogContentScrollView extends ScrollView {

    /**
     * Optional; while null, touch dispatch behaves exactly like a plain ScrollView.
     */
    private DispatchTouchListener listener;
    
    public void setDispatchTouchListener(DispatchTouchListener l){
        listener = l;
    }
    
    public BlogContentScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public BlogContentScrollView(Context context, AttributeSet attrs,
            int defStyle){
        super(context, attrs, defStyle);
    }
    
    public BlogContentScrollView(Context context){
        super(context);
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(null!=listener){
            // Called before the children and the scrolling logic see the event, including events
            // they later consume.
            listener.onDispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
    
    public interface DispatchTouchListener{
        public void onDispatchTouchEvent(MotionEvent ev);
    }
}
