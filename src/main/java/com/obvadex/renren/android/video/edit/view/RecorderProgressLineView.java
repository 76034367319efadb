/*
 * Draws the recording timeline: a translucent base bar, a gradient bar whose length tracks
 * recorded time, and thin white marks where recording paused. updateDegree maps a value on a 0 to
 * 30 scale onto the view width, and setPausePoint drops a mark at the current end of the bar. In
 * the live-recorder type, a mark sits at 10% of the width before recording starts, and reset
 * returns the marks to that state. Size, base bar and gradient are fixed on the first measure pass
 * that finds them zero.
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

import com.obvadex.renren.android.utils.Methods;

import java.util.ArrayList;

/**
 * @Description:录像中进度view
 */
public class RecorderProgressLineView extends View {
  private Paint mPaint,mBasePaint,mPausePaint;
  private float mCurrentWidth;// 当前长度
  private int mCanvasWidth = 0,mCanvasHeight = 0;
  /**
   * allNum is the progress value at which the bar fills the whole width.
   */
  private float mCompleteNum = 0,allNum = 30.0f,minNum = 3.0f;
  private RectF mRectF;
  private RectF mBaseRectf2;
  private String mForColor = "#ffffff";
  private String mBaseColor = "#77ffffff";
  private int mType = 0;
  private LinearGradient mLinearGradient = null;
  public static final int LIVING_RECORDER_TYPE = 1;
  private int[] mColors = {
      Color.parseColor("#eb4196"),Color.parseColor("#ff58d0"),Color.parseColor("#ffe617"),
      Color.parseColor("#ff2f60")
  };
  private float[] mPositions = {
      0f,0.2f,0.5f,1f
  };
  /**
   * Each entry is a mark rectangle drawn in white over the bars. reset and the live-type setup
   * both clear the list.
   */
  private ArrayList<RectF> mPausePoints = new ArrayList<>();
  String changeColor = "#2cd5ff";

  public RecorderProgressLineView(Context context) {
    super(context);
    init();
  }

  public RecorderProgressLineView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public RecorderProgressLineView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  public void init(){
    mPaint = new Paint();
    mPaint.setAntiAlias(true);
    mPaint.setStyle(Paint.Style.FILL);
    mBasePaint = new Paint();
    mBasePaint.setAntiAlias(true);
    mBasePaint.setColor(Color.parseColor(mBaseColor));
    mBasePaint.setStyle(Paint.Style.FILL);
    mPausePaint = new Paint();
    mPausePaint.setAntiAlias(true);
    mPausePaint.setColor(Color.parseColor("#ffffff"));
    mPausePaint.setStyle(Paint.Style.FILL);
    mRectF = new RectF();
    mBaseRectf2 = new RectF();

  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    if(mCanvasWidth == 0){
      // An explicit pixel width in the layout params takes priority. MATCH_PARENT and WRAP_CONTENT
      // are negative constants, so those fall back to getMeasuredWidth().
      if(getLayoutParams().width > 0){
        mCanvasWidth = getLayoutParams().width;
      }else{
        mCanvasWidth = getMeasuredWidth();
      }
      mBaseRectf2.left = 0;
      mBaseRectf2.top = 0;
      mBaseRectf2.right = mCanvasWidth;
      // Runs here because the live-type mark is placed at 10% of mCanvasWidth, which is only known
      // at this point.
      addPausePointBeforeRecorder();
    }
    if(mCanvasHeight == 0){
      if(getLayoutParams().height > 0){
        mCanvasHeight = getLayoutParams().height;
      }else{
        mCanvasHeight = getMeasuredHeight();
      }
      mBaseRectf2.bottom = mCanvasHeight;
      // The gradient spans from the origin to (half the width, getPx(5)) and mirrors, so its
      // colors repeat along the bar.
      mLinearGradient = new LinearGradient(0, 0, mCanvasWidth/2,getPx(5), mColors, mPositions, Shader.TileMode.MIRROR);
      mPaint.setShader(mLinearGradient);
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // The base bar, progress bar and marks are drawn into an offscreen layer at full alpha, which
    // restoreToCount merges back.
    int saveCount = canvas.saveLayerAlpha(0,0,mCanvasWidth,mCanvasHeight,
        255,
        Canvas.ALL_SAVE_FLAG);
    canvas.drawRect(mBaseRectf2, mBasePaint);
    canvas.drawRect(mRectF, mPaint);
    for(int i = 0; i < mPausePoints.size();i ++){
      canvas.drawRect(mPausePoints.get(i),mPausePaint);
    }
    canvas.restoreToCount(saveCount);
  }

  /**
   * 设置类型
   */
  public void setType(int type){
    this.mType = type;
    // Posted so the mark is recomputed after the view has had a chance to measure. Run at once,
    // mCanvasWidth could still be 0, which would put the mark at the left edge.
    post(new Runnable() {
      @Override
      public void run() {
        addPausePointBeforeRecorder();
      }
    });
  }

  public void addPausePointBeforeRecorder(){
    if(mType == LIVING_RECORDER_TYPE){
      //直播视频时，录制视频前添加一个暂停点
      float start = mCanvasWidth * 0.1f;
      mPausePoints.clear();
      mPausePoints.add(generateRectF(start));
    }
  }

  /**
   * 更改进度,比例
   */
  public void updateDegree(float degree) {
    mCompleteNum = degree;
    // With a width of 600 and allNum of 30, a degree of 15 gives a 300-pixel bar. Values above 30
    // are not clamped.
    mCurrentWidth = mCompleteNum * mCanvasWidth / allNum;
    mRectF.left = 0;
    mRectF.right = mCurrentWidth;
    mRectF.top = 0;
    mRectF.bottom = mCanvasHeight;
    postInvalidate();
  }

  public void setPausePoint(){
    // Places a mark at the bar's end as set by the last updateDegree call.
    mPausePoints.add(generateRectF(mCurrentWidth));
  }

  public void reset(){
    mPausePoints.clear();
    addPausePointBeforeRecorder();
    updateDegree(0f);
  }

  public int getPx(int dp) {
    return Methods.computePixelsWithDensity(dp);
  }

  public RectF generateRectF(float currentWidth){
    // A mark is getPx(2) wide and ends at the given x, but near the left edge it is shifted to
    // start at 0. For x = 1 with a 2-pixel mark width, the mark spans 0 to 2.
    float x = currentWidth - getPx(2);
    if(x < 0){
      currentWidth = 0 + getPx(2);
      x = 0;
    }
    return new RectF(x,0, currentWidth,
        mCanvasHeight);
  }

}
