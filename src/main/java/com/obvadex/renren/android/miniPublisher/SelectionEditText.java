/*
 * An EditText that keeps a collapsed cursor out of mention tokens and short parenthesised tags,
 * and controls whether its parent may take over touch gestures. On each touch, the base EditText
 * places the cursor first. Then, only if a selection listener is set, resetSelection moves the
 * cursor to the end of any token it falls inside, and the listener is notified.
 */
package com.obvadex.renren.android.miniPublisher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.obvadex.renren.android.utils.Methods;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SelectionEditText extends EditText{
  private OnSelectionChangedListener selectionChangedListener;
  /**
   * Defaults to true, so the parent is asked not to intercept until this is set to false.
   */
  private boolean isDisallowInterceptTouchEvent = true;

  public SelectionEditText(Context context ,  AttributeSet attrs){
    super(context,attrs);
  }

  public void setSelectionChangedListener(OnSelectionChangedListener listener){
      this.selectionChangedListener = listener;
  }

  public void setDisallowInterceptTouchEvent(boolean disallowInterceptTouchEvent){
    this.isDisallowInterceptTouchEvent = disallowInterceptTouchEvent;
  }

  public boolean dispatchTouchEvent(MotionEvent event) {
    if (isDisallowInterceptTouchEvent) {
      // Requested again on every dispatch, so while this is true an intercepting parent cannot
      // take over the gesture partway through; false gives interception back.
      getParent().requestDisallowInterceptTouchEvent(true);
    } else {
      getParent().requestDisallowInterceptTouchEvent(false);
    }
    return super.dispatchTouchEvent(event);
  }
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // The base handling runs first so that the cursor already reflects this touch when
    // resetSelection reads it.
    boolean boo = super.onTouchEvent(event);
    if(this.selectionChangedListener != null){
        resetSelection();
        selectionChangedListener.onChanged();
    }
    return boo;
  }

    private void resetSelection() {
        //根据选择位置，重新设置最终选择位置
        String strPattern = "@{1}([^@]+?)\\(\\d+?\\) ";
        String str = getText().toString();
        int index = getSelectionStart();
        // A range selection is left as it is; only a collapsed cursor is moved.
        if ( index != getSelectionEnd()){
            return;
        }
        Methods.log("index:" + index);
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(str);
        int mstart ,mend;
        while (m.find()){
            mstart = m.start();
            mend = m.end();
            // The bounds are strict, so a cursor at a token's start or exactly at its end stays
            // put. For example, in "hi @Tom(123) x" the token spans 3 to 13 (end exclusive), so
            // index 5 moves to 13.
            if (index > mstart  && index < mend){
                Methods.log("mstart:" + mstart + " mend:" + mend);
                setSelection(mend);
                return;
            }
        }
        // Runs only if no mention contained the cursor. It matches '(' followed by 1 to 7 word
        // characters and ')', for example "(abc)", with the same strict-bounds rule.
        strPattern = "\\([\\w\\d]{1,7}\\)";
        p = Pattern.compile(strPattern);
        m = p.matcher(str);
        while (m.find()){
            mstart = m.start();
            mend = m.end();
            if (index > mstart  && index < mend){
                Methods.log("mstart:" + mstart + " mend:" + mend);
                setSelection(mend);
                return;
            }
        }

    }

    public interface OnSelectionChangedListener {
    public void onChanged();
  }
}
