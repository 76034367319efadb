/*
 * Draws the record button: a translucent white ring, plus a filled center circle while recording.
 * start() turns the center on and uses a ValueAnimator to fade its alpha from 0 to 255 over one
 * second, rewriting centerColor and redrawing on each step. reset() hides the center and restores
 * the opaque color. Geometry is fixed by the first measure pass that gives a nonzero size.
 */
package com.obvadex.renren.android.video.edit.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.obvadex.renren.android.utils.Methods;

public class RecorderIconView extends View {
  private static final String TAG = "RecorderIconView";
  private String circleColor = "#7fffffff";
  private String baseCenterColor = "#ff2f60";//正常状态下的中心颜色
  private float pointX,pointY;
  private float whiteRadius;
  private float redRadius;
  private boolean isShowRed = false;
  /**
   * onDraw reads this for the center fill. During the fade, the animator overwrites it with each
   * alpha step.
   */
  int centerColor = Color.parseColor(baseCenterColor);
  private Paint basePaint,centerPaint;
  private int mCanvasWidth,mCanvasHeight;

  public RecorderIconView(Context context) {
    super(context);
    init();
  }

  public RecorderIconView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public RecorderIconView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  public void init(){
    setClickable(true);
    setLongClickable(true);
    basePaint = new Paint();
    basePaint.setColor(Color.parseColor(circleColor));
    basePaint.setAntiAlias(true);
    basePaint.setStyle(Paint.Style.STROKE);
    basePaint.setStrokeWidth(Methods.computePixelsWithDensity(8));
    centerPaint = new Paint();
    centerPaint.setColor(Color.parseColor(baseCenterColor));
    centerPaint.setAntiAlias(true);
    centerPaint.setStyle(Paint.Style.FILL);
    centerPaint.setStrokeWidth(0);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The width is taken only while it is still zero, so later measures keep the first nonzero
    // size. The radii come from the width alone: with a width of 100, pointX is 50 and both radii
    // are 50 minus an inset from Methods.computePixelsWithDensity.
    if(mCanvasWidth == 0){
      mCanvasWidth = MeasureSpec.getSize(widthMeasureSpec);
      pointX = mCanvasWidth/2f;
      whiteRadius = pointX - Methods.computePixelsWithDensity(4);
      redRadius = pointX - Methods.computePixelsWithDensity(8);
    }
    if(mCanvasHeight == 0){
      mCanvasHeight = MeasureSpec.getSize(heightMeasureSpec);
      // The vertical center comes from the height, but the radii do not, so in a non-square view
      // the circles are sized by the width.
      pointY = mCanvasHeight/2f;
    }
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    canvas.drawCircle(pointX, pointY, whiteRadius, basePaint);
    // The center is painted only while recording, and the current centerColor is applied here on
    // every frame.
    if(isShowRed){
      centerPaint.setColor(centerColor);
      canvas.drawCircle(pointX,pointY,redRadius,centerPaint);
    }
  }

  //开始录制
  public void start(){
    // Calls made while already recording return here, so no second fade starts.
    if(isShowRed){
      return;
    }
    isShowRed = true;
    final int color = Color.parseColor(baseCenterColor);
    ValueAnimator valueAnimatormoveX;
    valueAnimatormoveX = ValueAnimator.ofInt(0, 255);
    valueAnimatormoveX.setDuration(1000);
    valueAnimatormoveX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        int currentValue = (Integer) animation.getAnimatedValue();
        // Keeps the base red, green and blue and uses the animated value as alpha, so the center
        // fades in from transparent to opaque.
        currentValue = Color.argb(currentValue, Color.red(color), Color.green(color), Color.blue(color));
        centerColor = currentValue;
        postInvalidate();
      }
    });
    valueAnimatormoveX.start();

  }

  /**
   * Hides the center and restores the opaque base color ready for the next start().
   */
  public void reset(){
    isShowRed = false;
    centerColor = Color.parseColor(baseCenterColor);
    postInvalidate();
  }


}
