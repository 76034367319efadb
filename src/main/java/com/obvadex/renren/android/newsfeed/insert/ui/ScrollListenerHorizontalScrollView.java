/*
 * HorizontalScrollView that forwards every scroll change to one optional listener. The default
 * handling runs first, then the listener receives this view along with the new and old offsets.
 */
package com.obvadex.renren.android.newsfeed.insert.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class ScrollListenerHorizontalScrollView extends HorizontalScrollView {   

      public interface HorizontalScrollViewListener {  
          void onScrollChanged(ScrollListenerHorizontalScrollView scrollView,  
                                 int x, int y, int oldx, int oldy);  
      }  

      /**
       * Null means no listener; setting a new one replaces the previous one.
       */
      private HorizontalScrollViewListener mHorizontalScrollViewListener = null;  

      public ScrollListenerHorizontalScrollView(Context context, AttributeSet attrs,  
                 int defStyle) {
          super(context, attrs, defStyle);
      }  

      public ScrollListenerHorizontalScrollView(Context context,  
                   AttributeSet attrs) {  
          super(context, attrs);
      }  

      public ScrollListenerHorizontalScrollView(Context context) {  
          super(context);  
      }  

      public void setHorizontalScrollViewListener(HorizontalScrollViewListener listener) {
          mHorizontalScrollViewListener = listener;  
      }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);  
        // Skipped when no listener has been set, so the view works as a plain scroll view.
        if(mHorizontalScrollViewListener != null) {  
              mHorizontalScrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
          }  
      }   
  }
