/*
 * Base for the live room UI parts that switch between portrait and landscape. It holds the shared
 * isPortrait flag and the viewState map of saved visibilities, and gives subclasses two null-safe
 * helpers to call from showOrHide.
 */
package com.obvadex.renren.android.live.landscape;

import androidx.collection.SimpleArrayMap;
import android.view.View;

abstract public class BodyUI implements IUISwitch{
    /**记录 UI layout 的处理前后的 View visibility 状态*/
    public SimpleArrayMap<View, Integer> viewState  = new SimpleArrayMap<>();
    public boolean isPortrait = true;

    public static void show(View view){
        // Only GONE or INVISIBLE views are made VISIBLE, and null is ignored.
        if( view != null  && (view.getVisibility() == View.GONE || view.getVisibility() == View.INVISIBLE)){
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void hide(View view){
        // Hides with GONE, so the view also gives up its layout space. Null is ignored.
        if( view != null  && view.getVisibility() == View.VISIBLE){
            view.setVisibility(View.GONE);
        }
    }
    /**横竖屏切换时对UI的广泛调整*/
    abstract public  void landscapeUIAdjust();

    abstract public  void portraitUIAdjust();

    /**
     * 对某些 view 的控制
     */
    abstract public void recordViewState();

    abstract public void restoreViewState();

    abstract public void showOrHide();
}
