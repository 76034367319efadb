/*
 * Holds one particle's start point and initial velocity, returns its position at time t under
 * constant accelerations aX and aY, and offers static helpers for distance limits.
 */
package com.obvadex.renren.android.live.animation;

/**
 * 高中物理 抛物线数学公式计算
 */
public class Parabola {
  public float u0x = 0;//初速度x的分量
  public float u0y = 0;//初速度y的分量
  public float p0x = 0;//初始的x坐标
  public float p0y = 0;//初始的y坐标
  /**
   * Static, so every trajectory shares these values and changing them changes all of them.
   */
  public static float aX = -2;//x的加速度
  public static float aY = -9.8f;//重力
  /**
   * The same array is overwritten and returned by every getNewPosition call.
   */
  public float[] position = new float[2];//返回的坐标
  public boolean isLeft = false;//是否向左运动

  public Parabola(float p0x, float p0y, boolean isLeft, float u0x, float u0y) {
    this.p0x = p0x;
    this.p0y = p0y;
    this.isLeft = isLeft;
    this.u0x = u0x;
    this.u0y = u0y;
    position[0] = this.p0x;
    position[1] = this.p0y;
  }

  /**
   * @param t 时间
   * @return 返回坐标x，y
   */

  public float[] getNewPosition(float t) {
    float xLength = 0;
    // x advances only while the x velocity u0x + aX·t is still positive; after that xLength stays
    // 0 and position[0] keeps its last value, so horizontal motion stops instead of reversing (u0x
    // 10 stops at t = 5).
    if (t > 0 && u0x + aX * t > 0) {
      xLength = u0x * t + (float) (aX * Math.pow(t, 2) / 2);
    }

    float yLength = u0y * t + (float) (aY * Math.pow(t, 2) / 2);
    if (isLeft) {
      if (xLength > 0) {
        position[0] = p0x - xLength;
      }
      position[1] = p0y - yLength;
    } else {
      if (xLength > 0) {
        position[0] = p0x + xLength;
      }
      position[1] = p0y - yLength;
    }
    return position;
  }

  /**
   * 单方向运动，计算最大值方法
   */
  public static float maxLength(float v0, float a, float limitT) {
    // Distance travelled until the velocity reaches zero, capped at limitT: v0 19.6 and a -9.8
    // give t = 2 and 19.6.
    float t = Math.abs(v0 / a);
    if (t > limitT) {
      t = limitT;
    }
    return (float) (Math.abs(a) * Math.pow(t, 2) / 2);
  }

  /**
   * 单方向运动，计算界限值方法
   */
  public static float lastLength(float v0, float a, float limitT) {
    return v0 * limitT + (float) (a * Math.pow(limitT, 2) / 2);
  }

}
