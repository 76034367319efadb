package com.meltavex.filter.gpuimage.FaceBeautyFilter;

import android.graphics.PointF;

import com.meltavex.filter.gpuimage.FineTuningParam;

/**
 * One beauty step on a photo: applied automatically to the detected face, or by hand at the
 * touched points (mPoint), with its parameters and brush radius.
 */
public class BeautyFaceNode {
	public enum OptType {
		AUTO, MANUAL
	}

	public OptType mOptType;
	public FineTuningParam faceParam;
	public PointF[] mPoint;
	public float radius;

	public BeautyFaceNode(OptType optType, FineTuningParam param, PointF[] points, float radius) {
		mOptType = optType;
		faceParam = param;
		mPoint = points;
		this.radius = radius;
	}
}
