/*
 * A LinearLayout root that works out soft-keyboard opening and closing from its own height
 * changes. It also treats a touch-down outside a chosen child view as an outside click while
 * interception is switched on or the keyboard is seen as open. onSizeChanged sets the shared
 * isSoftInoputOpen flag and calls the OnSoftInputOpenListener, and dispatchTouchEvent reads that
 * flag together with the switch from setDispatchSwitch. setView must be called before a touch
 * reaches the intercept branch, because that branch reads the view's bounds. Reporting an outside
 * click, by touch or by back key, clears the switch, so it has to be set again for the next one.
 */
package com.obvadex.renren.android.miniPublisher;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.utils.Variables;

public class miniPublisherTopView extends LinearLayout {
  public final String TAG = miniPublisherTopView.class.getName();
  private OnSoftInputOpenListener softInputListener;
  public onClickOutsideListener mOnClickOutsideListener;
  private View view;
  /**
   * Neither flag is set true by default, so interception stays off until setDispatchSwitch(true)
   * or a detected keyboard opening.
   */
  private boolean isInterceptDisPatchEvent,isSoftInoputOpen = false;
  private boolean isCampusShowPicture = false;
  public miniPublisherTopView(Context context) {
    super(context);
  }

  public miniPublisherTopView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public miniPublisherTopView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    setPressed(true);
    setClickable(true);
  }

  public void setView(View view) {
    this.view = view;
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
      // Without a listener, the keyboard flag is not updated and super.onSizeChanged is skipped as
      // well, because this return comes before that call.
      if (softInputListener == null) {
          return;
      }
      // 高度变化超过阈值（且不是横竖屏切换）时视为软键盘打开或关闭
      int subNumber = RenrenApplication.getContext().getResources()
              .getDimensionPixelSize(R.dimen.soft_input_hide_show_check);
      // Shrinking by more than the threshold counts as opening, unless the drop equals the
      // portrait height-width gap, which is what a rotation would produce. For example, with a 100
      // px threshold and 1920 by 1080 values, a drop from 1800 to 1000 (800 px) opens, but a drop
      // of exactly 840 px does not.
      if ((h + subNumber < oldh)
              && (oldh - h != Math.abs(Variables.screenHeightForPortrait
                      - Variables.screenWidthForPortrait))) {
          isSoftInoputOpen = true;
          softInputListener.isOpen();
      } else if ((h - subNumber > oldh)
              && (h - oldh != Math.abs(Variables.screenHeightForPortrait
              - Variables.screenWidthForPortrait))) {
          // This is the mirror case: growing by more than the threshold, excluding that same
          // rotation gap, counts as closing.
          isSoftInoputOpen = false;
          softInputListener.isClosed();
      } else if (checkSoftInputFor_Huawei_4X(h, oldh)) {
          if (h < oldh) {
              isSoftInoputOpen = true;
              softInputListener.isOpen();
          } else {
              isSoftInoputOpen = false;
              softInputListener.isClosed();
          }
      }
    // The base class is told about the new size only after the listener callbacks have run.
    super.onSizeChanged(w, h, oldw, oldh);
  }

  public void setOnSoftInputOpenListener(OnSoftInputOpenListener listener) {
    softInputListener = listener;
  }

  public interface OnSoftInputOpenListener {
    public void isOpen();

    public void isClosed();
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // super runs first on every event, so children still receive it; the value returned below
    // replaces super's result.
    super.dispatchTouchEvent(ev);
    if (ev == null){
        return false;
    }else if (isCampusShowPicture){
        return false;
    }
    else if (isInterceptDisPatchEvent || isSoftInoputOpen){
    Rect bounds = new Rect();
      int x= (int) ev.getRawX();
      int y = (int) ev.getRawY();
      // Raw event coordinates are compared with the view's global visible rect.
      view.getGlobalVisibleRect(bounds);
      switch (ev.getAction()){
        case MotionEvent.ACTION_DOWN:
          // Only ACTION_DOWN can report an outside click; a press inside the view returns false,
          // and so does every move or up.
          if (bounds.contains(x, y)){
              return false;
          }else{
              // With no listener, an outside press still returns true but leaves the switch on.
              if (mOnClickOutsideListener == null){
              return true;
              }
              mOnClickOutsideListener.onClickOutside();
              isInterceptDisPatchEvent=false;
              Log.v("Kian", "OutSide-Motion-Event");
              return true;
          }
        case MotionEvent.ACTION_MOVE:
          return  false;
        case MotionEvent.ACTION_UP:
          return false;
        default:
          return false;
      }
    }else{
        return false;
    }
  }
  @Override
  public boolean dispatchKeyEvent(KeyEvent key){
      Log.v("Kian","TopView key Event");
      // Back is intercepted only while the switch is on. Unlike touches, keyboard-open state alone
      // does not enable it here.
      if (!isInterceptDisPatchEvent){
      return super.dispatchKeyEvent(key);
      }else if (key.getKeyCode() == KeyEvent.KEYCODE_BACK){
        Log.v("Kian", "OnKeyBack");
        if (mOnClickOutsideListener == null){
          return super.dispatchKeyEvent(key);
        }else{
          mOnClickOutsideListener.onClickOutside();
          // Cleared so that a later back press goes to the normal handling until the switch is set
          // again.
          isInterceptDisPatchEvent = false;
          return true;
        }
      }else{
          return super.dispatchKeyEvent(key);
      }
  }

  @Override
  public boolean onKeyDown(int keycode, KeyEvent event){
    Log.v("Kian","onKeyDown");
    return super.onKeyDown(keycode,event);
  }

  public interface  onClickOutsideListener{
    public void onClickOutside();
  }
  public void setOnClickOutsideListener(onClickOutsideListener listener){
    this.mOnClickOutsideListener = listener;
  }
    public void setIsCampusShowPicture(boolean isCampusShowPicture){
        this.isCampusShowPicture = isCampusShowPicture;
    }
  public void setDispatchSwitch(boolean s){
    this.isInterceptDisPatchEvent = s;
  }

  /**
   * Detaches from the parent if attached. A second call does nothing, because getParent then
   * returns null.
   */
  public void removeSelf() {
    ViewGroup group = (ViewGroup) getParent();
    if (group != null) {
      group.removeView(this);
    }
  }
    // 华为4X的检测软键盘方式
    private boolean checkSoftInputFor_Huawei_4X(int currentHeight, int oldHeight) {
        Log.d("Bruce", Build.MODEL);
        String modelName = Build.MODEL;
        // Matches only when Build.MODEL equals this one model string and the height changed by
        // exactly 2 px in either direction.
        if ("Che1-CL20".equals(modelName)) {
            if ((Math.abs((currentHeight - oldHeight)) == 2)) {
                return true;
            }
        }
        return false;
    }
}
