package com.obvadex.renren.android.like;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Variables;

import java.util.Random;

/**
 * Moves a PointF along a cubic Bezier curve whose two control points are picked at random once,
 * when the evaluator is built. Each control x is the start x shifted by up to ±160dp and clamped
 * to the screen. The first control y falls in the half of the start-to-end span nearest the start,
 * and the second in the half nearest the end. The no-arg constructor leaves both control points
 * null, so evaluate needs pointF1 and pointF2 to be set first.
 */
public class BezierEvaluator implements TypeEvaluator<PointF> {
	protected PointF pointF1;
	protected PointF pointF2;

	public BezierEvaluator() {

	}

	public BezierEvaluator(PointF point1, PointF point2) {
		PointF[] points = initMiddlePoint(point1, point2);
		pointF1 = points[0];
		pointF2 = points[1];
		Log.d("animqbb", pointF1 + "|" + pointF2);
	}

	@Override
	public PointF evaluate(float t, PointF startValue,
			PointF endValue) {
		float one = 1 - t;
		PointF point = new PointF();
		// Cubic Bezier blend of start, both control points and end. t=0 gives the start and t=1
		// gives the end; at t=0.5 the weights are 0.125, 0.375, 0.375 and 0.125.
		point.x = one * one * one * (startValue.x) + (3 * one * one * t)
				* (pointF1.x) + (3 * one * t * t) * (pointF2.x)
				+ t * t * t * (endValue.x);
		point.y = one * one * one * (startValue.y) + (3 * one * one * t)
				* (pointF1.y) + (3 * one * t * t) * (pointF2.y)
				+ t * t * t * (endValue.y);
		return point;
	}

	private PointF[] initMiddlePoint(PointF startPoint, PointF endPoint) {
		PointF[] midPoints = new PointF[2];
		float shiftFactor = DisplayUtil.dip2px(160f);
		float minOffset = 0f;
		float maxOffset = 0.5f;
		midPoints[0] = new PointF(getX(startPoint, shiftFactor), getY(
				startPoint, endPoint, minOffset, maxOffset));
		minOffset = 0.5f;
		maxOffset = 1f;
		midPoints[1] = new PointF(
				getX(startPoint, shiftFactor),
				getY(startPoint, endPoint, minOffset,
						maxOffset));
		return midPoints;
	}

	public static float getX(PointF startPoint, float shiftFactor) {
		float x = startPoint.x
				+ (shiftFactor * (new Random().nextFloat() * 2 - 1));

		// Clamped to [0, portrait screen width − 80dp], which keeps the curve from bending off
		// screen.
		return Math.min(Math.max(x, 0),
				Variables.screenWidthForPortrait
						- DisplayUtil.dip2px(80f));
	}

	protected float getY(PointF startPoint, PointF endPoint,
			float minOffset, float maxOffset) {
		if (startPoint == null || endPoint == null) {
			throw new IllegalArgumentException();
		}
		float minY = startPoint.y + minOffset * (endPoint.y - startPoint.y);
		float maxY = startPoint.y + maxOffset * (endPoint.y - startPoint.y);
		// Interpolates from maxY toward minY. For a start y of 1000, an end y of 0 and offsets
		// 0–0.5, minY is 1000, maxY is 500, and the result falls in [500, 1000).
		return maxY + (minY - maxY) * new Random().nextFloat();
	}
}
