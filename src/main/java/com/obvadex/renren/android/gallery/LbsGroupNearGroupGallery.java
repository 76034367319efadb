/*
 * Horizontal gallery that moves one item per fling and takes the touch gesture away from its
 * children once a finger travels more than 20 pixels.
 */
package com.obvadex.renren.android.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class LbsGroupNearGroupGallery extends Gallery
{
    private MotionEvent downEvent;

    public LbsGroupNearGroupGallery(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public LbsGroupNearGroupGallery(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public LbsGroupNearGroupGallery(Context context){
        super(context);
    }


    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        // Each fling becomes a single D-pad step instead of a velocity-based scroll; a rightward
        // drag (positive distance) selects the previous item.
        int moveposition = (int) (e2.getX() - e1.getX());
        if(moveposition>0)
        {
            return onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
        }else if(moveposition<0)
        {
            return onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
        }else
        {
            return false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        return super.dispatchTouchEvent(ev);
    }

    public boolean onInterceptTouchEvent(MotionEvent event)
    {

        boolean b = super.onInterceptTouchEvent(event);

        if(event.getAction() == MotionEvent.ACTION_DOWN)
        {
            // A copy is kept because the event may be recycled after dispatch; feeding the down to
            // onTouchEvent lets the gallery track the gesture start even while a child handles it.
            downEvent = MotionEvent.obtain(event);
            super.onTouchEvent(event);
        }

        else if(event.getAction() == MotionEvent.ACTION_MOVE)
        {
            // Past 20 pixels on either axis the gesture is intercepted, so the children get a
            // cancel and the gallery scrolls.
            if(Math.abs(event.getX() - downEvent.getX()) > 20 || Math.abs(event.getY() - downEvent.getY()) > 20)
            {
                b = true;
            }

        }
        return b;
    }

}
