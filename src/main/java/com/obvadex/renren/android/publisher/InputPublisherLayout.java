/*
 * Infers soft-keyboard show and hide from this layout's own height changes and tells registered
 * listeners which one happened. The size of the change is kept in a static field shared by all
 * instances.
 */
package com.obvadex.renren.android.publisher;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import com.obvadex.renren.android.utils.Methods;

import java.util.ArrayList;

/**
 * 监听键盘布局上变化
 */
public class InputPublisherLayout extends RelativeLayout {
	
	public static final int KEYBOARD_SHOW = 100;
	public static final int KEYBOARD_HIDE = 101;
	
	/**
	 * Static and shared: holds the size of the last height change above the threshold, starting at
	 * 0.
	 */
	public static int mKeyboardHeight = 0;
	
	public InputPublisherLayout(Context context, AttributeSet attrs) {
		 super(context, attrs);
	}
	
	 @Override  
     protected void onSizeChanged(int w, int h, int oldw, int oldh) {  
		 Log.i("LayoutLogA", "oldh:" + oldh + ", h:" + h);
		 Log.i("LayoutLogB", "onSizeChanged" + h + "  " + oldh);
         super.onSizeChanged(w, h, oldw, oldh);  
         
         // With no listeners it returns early, so mKeyboardHeight is not updated either.
         if (null == mListeners || mListeners.size() == 0) {
        	 return;
         }
         
         // Only changes larger than this density-scaled threshold count. oldh 1800 to h 1000 gives
         // 800, which reports SHOW and stores 800.
         int delta = Methods.computePixelsWithDensity(80);
             
         if (oldh - h > delta) { // 软键盘显示
        	 mKeyboardHeight = oldh - h;
        	 for (KeyboardChangeListener listener : mListeners) {
		    	 if (listener != null) {
		    		 
		    		 listener.onKeyboardChange(KEYBOARD_SHOW); 
		    	 }
		     } 
         }
          
         else if (h - oldh > delta) { // 软键盘隐藏
        	 
        	 mKeyboardHeight = h - oldh;
        	 for (KeyboardChangeListener listener : mListeners) {
		    	 if (listener != null) {
		    		 listener.onKeyboardChange(KEYBOARD_HIDE);  
		    	 }
		     }
        	
         }
         
         Log.d("LayoutLogC", "onSizeChanged mKeyboardHeight = " + mKeyboardHeight);
         
     }  
	
	 private ArrayList<KeyboardChangeListener> mListeners = new ArrayList<InputPublisherLayout.KeyboardChangeListener>();  
	  
     /**
      * Adds rather than replaces; duplicates are kept, and null entries are skipped when
      * notifying.
      */
     public void setOnKeyboardChangeListener(KeyboardChangeListener listener) {  
    	 mListeners.add(listener);  
     }  
   
     public interface KeyboardChangeListener {  
         void onKeyboardChange(int keyboardState);  
     }  

}
