/*
 * Particle that flies along a Parabola and fades as the animation progresses. Depending on type it
 * is drawn as a square, a tall rectangle or a random triangle. A factory sets length, type and the
 * parabola and calls getData for the triangle corners; after that, caculate moves it and draw
 * paints it each frame.
 */
package com.obvadex.renren.android.live.animation;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.Random;

/**
 * 方块类
 */
public class RecfParticeNew extends Particle{

  /**
   * 构造函数
   */
  public RecfParticeNew(int color, float cx, float cy) {
    super(color, cx, cy);
  }

  public float u0x = 0;
  public float u0y = 0;

  public float p0x = 0;
  public float p0y = 0;

  public boolean isLeft = false;
  public float length = 0;
  public int type = 0;
  /**
   * alpha scales the color's own alpha, and one to four are the triangle's corner offsets.
   */
  public float alpha, one, two, three, four;
  /**
   * One static Random shared by every instance.
   */
  static Random random = new Random();
  public Parabola parabola;
  public float life;

  /**
   * @param color
   * @param cx
   * @param cy
   *            初始化方法
   */
  public void init(int color, float cx, float cy) {
    this.color = color;
    this.cx = cx;
    this.cy = cy;
  }

  /**
   * @param isLeft
   * @param u0x
   * @param u0y
   *            设置抛物线属性
   */
  public void setParabola(boolean isLeft, float u0x, float u0y) {
    // The parabola starts from the current cx, cy, so init or the constructor must set them first.
    parabola = new Parabola(cx, cy, isLeft, u0x, u0y);
  }

  /**
   * Each offset lies within ±2.5 × length, so length must be set before this call: with length 20,
   * corners fall within ±50 px of the start point.
   */
  public void getData() {
    one = (random.nextFloat() - 0.5f) * length * 5;
    two = (random.nextFloat() - 0.5f) * length * 5;
    three = (random.nextFloat() - 0.5f) * length * 5;
    four = (random.nextFloat() - 0.5f) * length * 5;
  }

  @Override
  protected void draw(Canvas canvas, Paint paint) {
    paint.setColor(color);
    paint.setAlpha((int) (Color.alpha(color) * alpha));
    if (type == 0) {

      canvas.drawRect(new RectF(cx, cy, cx + length, cy + length), paint);
    } else if (type == 1) {
      canvas.drawRect(new RectF(cx, cy, cx + length, cy + length * 1.5f),
              paint);
    } else if (type == 2) {
      Path p = new Path();
      p.moveTo(cx, cy);
      p.lineTo(cx + one, cy + two);
      p.lineTo(cx + three, cy + four);
      p.close();
      canvas.drawPath(p, paint);
    }
  }

  @Override
  protected void caculate(float factor) {
    // factor becomes parabola time factor × 20, so factor 0.5 gives t = 10 and alpha 0.5.
    alpha = 1 - factor;
    float[] position = parabola.getNewPosition(factor * 20);
    cx = position[0];
    cy = position[1];
  }

}
