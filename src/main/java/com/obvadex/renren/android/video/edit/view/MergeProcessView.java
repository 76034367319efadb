/*
 * Draws a horizontal progress bar: a white pill-shaped track with an inset gradient bar whose
 * right edge setDegree moves. onLayout computes the track, the inset and the gradient shader once,
 * on the first layout, and onDraw only paints the two rounded rectangles. Size changes after that
 * first layout are not picked up, because isInit stays set.
 */
package com.obvadex.renren.android.video.edit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * @Description:进度条
 */
public class MergeProcessView extends View {

  private Paint mBgPaint;//画笔，背景
  private Paint mContentPaint;//画笔，进度内容
  private RectF mBgRectF,mContentRectF;
  private int[] mColors = {Color.parseColor("#ffe617"),Color.parseColor("#ff58d0"),Color.parseColor("#eb4196")};
  private float[] mPositions = {0f,0.5f,1f};
  private int mContentWidth;
  /**
   * Set on the first layout so geometry and shader are computed only once.
   */
  private boolean isInit;

  public MergeProcessView(Context context) {
    super(context);
    init();
  }

  public MergeProcessView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public MergeProcessView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init(){
    mContentRectF = new RectF();
    mBgRectF = new RectF();
    mBgPaint = new Paint();
    mBgPaint.setAntiAlias(true);
    mBgPaint.setColor(Color.parseColor("#ffffff"));
    mBgPaint.setStyle(Paint.Style.FILL);
    mContentPaint = new Paint();
    mContentPaint.setAntiAlias(true);
    mContentPaint.setColor(Color.parseColor("#ff0000"));
    mContentPaint.setStyle(Paint.Style.FILL);
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    if(!isInit){
      isInit = true;
      int width = getWidth();
      int height = getHeight();
      mBgRectF.right = width;
      mBgRectF.bottom = height;
      //由于内容是以背景为基础的，所以先初始化背景，然后得到高宽再初始化内容。
      int margin = height/2/2;
      mContentWidth = width - 2*margin;
      mContentRectF.left = margin;
      mContentRectF.top = margin;
      // Right equals left, so the bar has zero length until setDegree is called.
      mContentRectF.right = margin;//动态变化
      mContentRectF.bottom = height - margin;
      // The gradient runs diagonally from the top-left to (width/2, height) and mirrors beyond
      // that point, so the colors repeat across the right half.
      LinearGradient lg = new LinearGradient(0, 0, width/2,height, mColors, mPositions, Shader.TileMode.MIRROR);
      mContentPaint.setShader(lg);
    }

  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // The track's corner radius is half the height, which gives fully round ends. The bar is half
    // the height thick, so its quarter-height radius rounds its ends the same way.
    canvas.drawRoundRect(mBgRectF, getHeight()/2, getHeight()/2, mBgPaint);
    canvas.drawRoundRect(mContentRectF, getHeight()/4, getHeight()/4, mContentPaint);
  }

  /**
   * Degree is a percentage. On a 200 px content width, 50 gives a bar 100 px long. Values above
   * 100 are clamped to mContentWidth. Before the first layout mContentWidth is 0, so right becomes 0.
   */
  public void setDegree(float degree){
    degree = degree/100f * mContentWidth;
    degree = degree > mContentWidth ? mContentWidth: degree;
    mContentRectF.right = mContentRectF.left + degree;
    postInvalidate();
  }

  public void reset(){
    setDegree(0);
  }


}
