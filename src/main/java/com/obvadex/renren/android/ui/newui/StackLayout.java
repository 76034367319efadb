/*
 * Shows one full-size child at a time and, when a new child is added, can slide horizontally from
 * the old child to the new one. A caller sets the animation through setAnimationType before
 * addView. addView then puts the new child first for POP or last for PUSH and queues the old
 * children for removal, or replaces every child when no animation applies. computeScroll runs a
 * 300 ms linear scroll across one width. When the scroll ends, it posts a task that removes the
 * queued children, resets the scroll offset, clears the animation type and calls onFinished on
 * each registered listener.
 */
package com.obvadex.renren.android.ui.newui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.FragmentManager;
import com.obvadex.renren.android.ui.base.fragment.FragmentManager.AnimationRunningListener;
import com.obvadex.renren.android.ui.base.fragment.FragmentManager.AnimationType;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class StackLayout extends ViewGroup {
private BaseActivity baseActivity = null;
    private FragmentManager containerManager;
    private boolean viewAnimationEnable = true;
    /**
     * Lets a host override the type resolved by the container manager; whatever it returns is
     * used, unless the enable switch later forces NOTHING.
     */
    public static interface ViewAnimationSetListener{
        public AnimationType onAnimationSet(AnimationType animType);
    }
    public StackLayout(Context context) {
        this(context, null);
    }
    public StackLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public StackLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    
    
    private AnimationType animType = AnimationType.NOTHING;
    /**
     * Only a BaseActivity context sets containerManager; setAnimationType dereferences it, so the
     * view must be created inside a BaseActivity before that method is called.
     */
    private void init(Context context){
        if(context instanceof BaseActivity){
            baseActivity = (BaseActivity)context;
            containerManager = baseActivity.getContainerManage();
        }
    }
    
    /**
     * Affects only later setAnimationType calls; a type that is already set is left as it is.
     */
    public void enableViewAnimation(boolean enabled){
        viewAnimationEnable = enabled;
    }
    
    private ViewAnimationSetListener viewAnimationListener = null;;
    public void setViewAnimationSetListener(ViewAnimationSetListener listener){
        viewAnimationListener = listener;
    }
    
    /**
     * Listeners pile up across calls until the end-of-scroll task calls each one and clears the
     * set; being a set, the same listener added twice is called once.
     */
    private Set<AnimationRunningListener> animListeners = new HashSet<AnimationRunningListener>();;
    /**
     * The order is manager, then override listener, then enable switch, so disabling wins over
     * both. The listener is registered even when the result is NOTHING, and addView reads the
     * stored type, so this must be called first.
     */
    public void setAnimationType(AnimationType animationType, AnimationRunningListener listener){
        animType = containerManager.getRealAnimationType(animationType);
        if(listener!=null){
            animListeners.add(listener);
        }
        if(viewAnimationListener!=null){
            animType=viewAnimationListener.onAnimationSet(animType);
        }
        if(!viewAnimationEnable){
            animType = AnimationType.NOTHING;
        }
        if(animType==AnimationType.NOTHING){
            return;
        }
        
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        int childCount = getChildCount();
        // Every child is given the parent's full width and height as its layout params.
        for(int i=0;i<childCount;i++){
             this.getChildAt(i).setLayoutParams(new ViewGroup.LayoutParams(w,h));
             this.measureChild(getChildAt(i), w, h);
        }
        
         this.setMeasuredDimension(w, h);
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int w = r-l;
        final int h = b-t;
        final int count = this.getChildCount();
        if(count==0) return;
        // children are placed side by side, one full width each
        for(int i=0;i<count;i++){
            // For example, with width 720, child 0 spans 0..720 and child 1 spans 720..1440, so
            // scrolling to x=720 shows child 1.
            this.getChildAt(i).layout(i*w, 0,(i+1)*w, h);
        }
    }

    
    @Override
    public boolean onTouchEvent(MotionEvent event){
        
        
        return super.onTouchEvent(event);
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev){
        return super.dispatchTouchEvent(ev);
    }
    
    private Scroller scroller = null;
    private boolean scrollerStarting = false;
    @Override
    public void addView(View child){
        Log.v("layoutTest","addView "+child);
        // ViewGroup.addView throws IllegalStateException for a view that still has a parent, so it
        // is detached first.
        ViewGroup parent = (ViewGroup)child.getParent();
        if(parent!=null){
            parent.removeView(child);
        }
        
        // Stops a running slide so its offset does not leak into the new transition.
        if(scroller!=null){
            scroller.forceFinished(true);
        }
        // With no current child there is nothing to slide from, so the animation is forced off.
        if(this.getChildCount()<1){
            animType = AnimationType.NOTHING;
        }else{
            for(int i=0;i<this.getChildCount();i++){
                View view = this.getChildAt(i);
                if(view!=null){
                    view.clearAnimation();
                }
                if(child!=view){
                    // Every existing child other than the incoming one is queued for removal after
                    // the slide ends.
                    removedChildView.add(view);
                }
            }
            
        }
        // The incoming child may have been queued by an earlier call, so it is taken out of the
        // queue here.
        removedChildView.remove(child);
        Log.v("layoutTest","animType="+animType);
        // POP puts the new child at index 0, to the left of the old one, and the scroll runs from
        // one width back to 0. PUSH appends it on the right and the scroll runs from 0 to one
        // width. Any other type swaps the children instantly.
        if(animType==AnimationType.POP){
            super.addView(child,0);
            scrollerStarting = true;
        }else if (animType==AnimationType.PUSH){
            super.addView(child);
            scrollerStarting = true;
        }else{
            removeAllViews();
            super.addView(child);
            scrollerStarting = false;
        }
    }
    private Set<View> removedChildView = new HashSet<View>();
    @Override
    public void computeScroll(){
        super.computeScroll();
        int childCount = this.getChildCount();
        
        // The scroller is built on the first frame after addView, when getWidth() gives the
        // distance to cover.
        if (scrollerStarting) {
            scroller = new Scroller(getContext(), new LinearInterpolator());
            scroller.startScroll(0, 0, this.getWidth(),0, 300);
            scrollerStarting = false;
        }

        if (scroller!=null && scroller.computeScrollOffset()) {
            if(animType==AnimationType.POP){
                // With width 720 and currX 180, POP scrolls to 540 and PUSH scrolls to 180; both
                // reach the new child when currX hits 720.
                scrollTo(this.getWidth()-scroller.getCurrX(), 0);
            }else if(animType==AnimationType.PUSH){
                scrollTo(scroller.getCurrX(), 0);
            }
            // Requests another frame so computeScroll keeps being called until the scroller
            // finishes.
            this.postInvalidate();
        }else{
            // The finishing work is posted to run after this draw pass. It is posted again on each
            // idle frame while listeners or queued views remain.
            if(animListeners.size()>0 || removedChildView.size()>0){
                this.post(new Runnable(){
                    @Override
                    public void run() {
                        // Children are removed only after a finished slide with more than one
                        // child present. The animation type and listeners are reset in every case.
                        if(getChildCount()>1 && scroller!=null && scroller.isFinished()){
                            for(View removedChild:removedChildView){
                                removeView(removedChild);
                            }
                            removedChildView.clear();
                            StackLayout.this.scrollTo(0, 0);
                            Log.v("layoutTest", "end scroll");
                        }
                        animType = AnimationType.NOTHING;
                        for(Iterator<AnimationRunningListener> iter = animListeners.iterator();iter.hasNext();){
                            AnimationRunningListener listener = iter.next();
                            listener.onFinished();
                        }
                        animListeners.clear();
                        
                    }
                    
                });
            }
        }
        
    }
    
    
}
