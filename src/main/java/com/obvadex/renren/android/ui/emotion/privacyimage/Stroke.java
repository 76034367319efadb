/*
 * One continuous doodle stroke: a Path drawn with its own Paint in the given color, 8 pixels wide
 * with round joins and caps, so each stroke keeps its own color.
 */
package com.obvadex.renren.android.ui.emotion.privacyimage;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * 这是一笔涂鸦内容,一笔内容之间的手指坐标点属于同一笔涂鸦内容
 * 手指在离开屏幕之后重新触摸屏幕,将会产生另一笔新的涂鸦内容
 *
 */
public class Stroke
{
	public Paint markPaint;
	public Path p;

	public int pointX = 0, pointY = 0;

	public boolean isPoint = false;

	public Stroke(int color)
	{
		markPaint = new Paint();
		p = new Path();

		markPaint.setColor(color);
		markPaint.setStyle(Paint.Style.STROKE);
		markPaint.setStrokeWidth(8);

		markPaint.setStrokeJoin(Paint.Join.ROUND);
		markPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void draw(Canvas canvas)
	{
		canvas.drawPath(p, markPaint);
	}
}
