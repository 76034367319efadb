/*
 * Auto-complete text field with an optional left icon and a right-hand arrow image that acts as a
 * button. Style attributes supply the default and pressed arrow images and the left icon. A touch
 * in the rightmost 40 pixels calls the listener and shows the pressed image until the finger
 * lifts. chooseAcountEnabled removes the arrow and turns that zone off.
 */
package com.obvadex.renren.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.utils.Listener;

public class MyEditText extends AutoCompleteTextView {
  private int backgroudDeafult;
  private int backgroudHover;
  private BitmapDrawable bdDefault; // 普通是默认背景
  private Bitmap bmDefault;
  private Listener listener;
  private boolean chooseArrowShow=true;
  private int imgLeft;
  private BitmapDrawable bdImgLeft; // 左边图片
  private BitmapDrawable bdHover; // 高亮背景
  private Bitmap bmHover;
  private Bitmap bmImgLeft;
  
  public MyEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Attributes are read by index 0, 1 and 2, so the styleable's order must stay default, hover,
    // left image.
    TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MyEditText);
    backgroudDeafult = ta.getResourceId(0, 0);
    backgroudHover = ta.getResourceId(1, 0);
    imgLeft=ta.getResourceId(2, 0);
    if(backgroudDeafult>0) {
      bdDefault = (BitmapDrawable) getResources().getDrawable(backgroudDeafult);
    }
    if(bdDefault!=null) {
      bmDefault = bdDefault.getBitmap();
      // setCompoundDrawables, unlike its WithIntrinsicBounds variant, uses the bounds already set
      // on each drawable, so they are set here.
      bdDefault.setBounds(0, 0, bmDefault.getWidth(), bmDefault.getHeight());
    }
    
    if (imgLeft != 0) {
      bdImgLeft = (BitmapDrawable) getResources().getDrawable(imgLeft);
      bmImgLeft = bdImgLeft.getBitmap();
      bdImgLeft.setBounds(0, 0, bmImgLeft.getWidth(), bmImgLeft.getHeight());
    }

    bdHover = (BitmapDrawable) getResources().getDrawable(backgroudHover);
    bmHover = bdHover.getBitmap();
    bdHover.setBounds(0, 0, bmHover.getWidth(), bmHover.getHeight());
    setCompoundDrawables(bdImgLeft, null, bdDefault, null);
    ta.recycle();
  }
 
  public void setListener(Listener listener) {
    this.listener = listener;
  }
 
  public boolean onTouchEvent(MotionEvent event) {
    float x = event.getX(); // 当前触点位置
    // The zone is 40 raw pixels, not dp; on a 300-pixel-wide view it covers x strictly between 260
    // and 300.
    float start = this.getWidth() - 40; // 选择背景图开始位置
    float anEnd = this.getWidth(); // 选择背景图结束位置
    switch (event.getAction()) {
    case MotionEvent.ACTION_DOWN:
      if (x > start && x < anEnd && chooseArrowShow) {
        if(listener != null){
          listener.click();
        }
        setCompoundDrawables(bdImgLeft, null, bdHover, null);
        return true;
      }   
      return super.onTouchEvent(event);
    case MotionEvent.ACTION_UP:
        // Restored on every lift, even outside the zone; after chooseAcountEnabled this sets no
        // right image, since bdDefault is null.
        setCompoundDrawables(bdImgLeft, null, bdDefault, null);
      if (x > start && x < anEnd && chooseArrowShow) {
        return true;
      } else{
        return super.onTouchEvent(event);
      }
    default:  
      // Other actions, such as moves and cancels, are consumed here and never reach the
      // superclass.
      return true;
    }   
  }
  
  public void chooseAcountEnabled(){
    setCompoundDrawables(bdImgLeft, null, null, null);
    bdDefault = null;
    chooseArrowShow=false;
  }
}
