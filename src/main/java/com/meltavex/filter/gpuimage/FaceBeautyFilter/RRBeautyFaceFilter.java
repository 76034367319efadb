/*
 * Detects one face in a bitmap and turns the result into beautification filters and acne-removed
 * bitmaps. The constructor copies three raw model resources into a private directory and opens a
 * native model handle, and init(Bitmap) must run next: it records the image size, fills three
 * region lists with the Android FaceDetector and asks native code for a landmark shape. The filter
 * builders then read those lists and sizes to chain GPU filters, either from one set of tuning
 * parameters or by replaying a list of BeautyFaceNode records. The acne methods call native code
 * on bitmaps, and release() frees the native handle.
 */
package com.meltavex.filter.gpuimage.FaceBeautyFilter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.media.FaceDetector;
import android.util.Log;

import com.meltavex.filter.gpuimage.EnCryPictureUseAssets;
import com.meltavex.filter.gpuimage.FilterType;
import com.meltavex.filter.gpuimage.FineTuningParam;
import com.meltavex.filter.gpuimage.GPUImageContrastBrightnessVer2Filter;
import com.meltavex.filter.gpuimage.GPUImageFilterGroupNewBlend;
import com.meltavex.filter.gpuimage.GPUImageFilterNew;
import com.meltavex.filter.gpuimage.GPUImageFilterNewBlend;
import com.meltavex.filter.gpuimage.GPUImageGaussianBlurVer2Filter;
import com.meltavex.filter.gpuimage.GPUImageNativeLibrary;
import com.meltavex.filter.gpuimage.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class RRBeautyFaceFilter {
	/**
	 * Passed to FaceDetector as the maximum face count, so each region list below holds zero or
	 * one entry and the builders only ever read index 0.
	 */
	private final int numberOfFace = 1;
	private Bitmap sourceBitmap;
	/**
	 * Set by init from the source bitmap; used to turn pixel positions into 0..1 texture
	 * coordinates and as the size of every bitmap built from native pixel arrays.
	 */
	public int mWidth, mHeight;
	private Bitmap lastBitmap;
	public ArrayList<FaceBeautyEntity> beautyEntityList;
	/**
	 * Square region around the face used by the face-lift filters, larger than beautyEntityList
	 * and shifted up; empty when no face was found.
	 */
	public ArrayList<FaceBeautyEntity> beautyEntityBigList;
	/**
	 * Eye positions, not a rectangle: startX/startY hold the left eye and width/height hold the
	 * right eye's x and y, which is how every consumer in this class reads them.
	 */
	public ArrayList<FaceBeautyEntity> beautyEntityEyesLocationList;
	public Context mContext;
	/**
	 * DRAWONCE makes the replay methods process only the last node of the history; ROLLBACK
	 * replays every node in order.
	 */
	public enum OptType {
		DRAWONCE, ROLLBACK;
	}
	

	// 识别图片
	private FaceDetector beautyFaceDetect;
	private FaceDetector.Face[] beautyFaces;
	/**
	 * Count returned by findFaces, 0 or 1 here; only that many entries of beautyFaces are read.
	 */
	private int numberOfFaceDetected;
	// native 人脸模型句柄
	private long regressorModel = 0;

	// jni 方法获取的人脸特征点
	private int[] shape = null;

	/**
	 * mContext is assigned first because getModelPath reads resources and the private directory
	 * through it.
	 */
	public RRBeautyFaceFilter(Context context) {
		this.mContext = context;
		// The returned handle is kept for faGetShape in init and must be freed with release().
		regressorModel = GPUImageNativeLibrary.faInit(
				getModelPath(R.raw.config),
				getModelPath(R.raw.haarcascade_frontalface_alt),
				getModelPath(R.raw.model_3043n_20_8t_5s_28p_915d_float));
	}

	// 求双眼坐标

	private void getFaceBeautyEntityEyesLocation(Bitmap bmp) {
		// Rebuilds all three region lists on every call, so results from an earlier image are
		// dropped; with no face found they stay empty.
		int bitmapWidth = bmp.getWidth();
		int bitmapHeigh = bmp.getHeight();
		this.beautyFaces = new FaceDetector.Face[numberOfFace];
		beautyFaceDetect = new FaceDetector(bitmapWidth, bitmapHeigh,
				numberOfFace);
		// android.media.FaceDetector only accepts RGB_565 bitmaps, which is why init passes an
		// RGB_565 copy.
		this.numberOfFaceDetected = beautyFaceDetect.findFaces(bmp,beautyFaces);
		beautyEntityList = new ArrayList<FaceBeautyEntity>();

		beautyEntityBigList = new ArrayList<FaceBeautyEntity>();
		beautyEntityEyesLocationList = new ArrayList<FaceBeautyEntity>();

		for (int i = 0; i < numberOfFaceDetected; i++) {
			FaceDetector.Face face = beautyFaces[i];

			PointF centerPoint = new PointF();

			// midPoint()----得到两眼中间点的坐标
			face.getMidPoint(centerPoint);

			// 两眼间距离
			float eyesDistance = face.eyesDistance();

			FaceBeautyEntity entity = new FaceBeautyEntity();
			// Example: midpoint (500, 300) and eye distance 100 give a 120x120 square starting at
			// (440, 300), that is below the eye line.
			entity.setStartX((int) (centerPoint.x - eyesDistance * 0.6));
			entity.setStartY((int) (centerPoint.y - eyesDistance * 0.0));
			entity.setWidth((int) (eyesDistance * 1.2));
			entity.setHeight((int) (eyesDistance * 1.2));
			beautyEntityList.add(entity);

			// 瘦脸效果
			FaceBeautyEntity entityBig = new FaceBeautyEntity();
			// Same example gives a 180x180 square starting at (410, 270), reaching 0.3 eye
			// distances above the eye line.
			entityBig.setStartX((int) (centerPoint.x - eyesDistance * 0.9));
			entityBig.setStartY((int) (centerPoint.y - eyesDistance * 0.3));
			entityBig.setWidth((int) (eyesDistance * 1.8));
			entityBig.setHeight((int) (eyesDistance * 1.8));
			beautyEntityBigList.add(entityBig);

			// 双眼位置protect
			FaceBeautyEntity eyesLocationEntity = new FaceBeautyEntity();
			// Same example stores left eye (450, 300) and, through the width/height setters, right
			// eye (550, 300): half an eye distance each side of the midpoint at the same height.
			eyesLocationEntity
					.setStartX((int) (centerPoint.x - eyesDistance * 0.5));
			eyesLocationEntity.setStartY((int) (centerPoint.y));
			eyesLocationEntity
					.setWidth((int) (centerPoint.x + eyesDistance * 0.5));
			eyesLocationEntity.setHeight((int) (centerPoint.y));
			beautyEntityEyesLocationList.add(eyesLocationEntity);

		}

	}

	/**
	 * 初始化
	 * 
	 * @param bitmap
	 * @return 总是 true
	 */
	public boolean init(Bitmap bitmap) {
		//将存进来的图片赋给sourceBitmap
		this.sourceBitmap = bitmap;
		// Every later step (coordinate scaling and native result bitmaps) uses these sizes, so
		// images passed to the acne methods are expected to match them.
		this.mWidth = sourceBitmap.getWidth();
		this.mHeight = sourceBitmap.getHeight();
		
		// The RGB_565 copy exists only for FaceDetector; it is recycled right after detection
		// while the region lists built from it remain.
		Bitmap detectBitmap = sourceBitmap.copy(Bitmap.Config.RGB_565, true);
		
		getFaceBeautyEntityEyesLocation(detectBitmap);
		if (detectBitmap != null && !detectBitmap.isRecycled()) {
			detectBitmap.recycle();
		}

		// Landmarks come from the original bitmap; if this returns null, the automatic acne paths
		// are skipped.
		shape = GPUImageNativeLibrary.faGetShape(regressorModel,
				sourceBitmap);
			
		return true;
	}

	public void release() {
		// The handle field is not cleared here, so the native model must not be used after this
		// call.
		GPUImageNativeLibrary.faRelease(regressorModel);
		
	}

	/**
	 * Rollback
	 * 
	 * @param nodeList
	 *            美型操作记录
	 * @return GPUImageGroupFilter
	 */

	public GPUImageFilterNew getBeautyFaceFilterRollback(
			LinkedList<BeautyFaceNode> nodeList, FilterType filterType,
			OptType opttype) {
		// Every case leaves at least one filter in this list, so the returned group is never
		// empty.
		List<GPUImageFilterNewBlend> filters = new LinkedList<GPUImageFilterNewBlend>();

		// 所有节点共用同一组坐标数组
		float[] leftUpPoint = new float[2];
		float[] rightDownPoint = new float[2];

		switch (filterType) {

		case EYESBEAUTY:
			// Pass-through start of the chain; each eye filter added below takes the current chain
			// head as its first input and then becomes the new head.
			GPUImageFilterNewBlend filterNewblend = new GPUImageFilterNewBlend();
			filters.add(filterNewblend);

			// Two blur filters that differ only in their fifth argument; the second one is the
			// second input of every eye filter in this case.
			GPUImageGaussianBlurVer2Filter gaussianFilternewsize0 = new GPUImageGaussianBlurVer2Filter(
					3, 4.0f, mWidth, mHeight, 0, 1.0f);
			filters.add(gaussianFilternewsize0);

			GPUImageGaussianBlurVer2Filter gaussianFilternewsize1 = new GPUImageGaussianBlurVer2Filter(
					3, 4.0f, mWidth, mHeight, 1, 1.0f);

			filters.add(gaussianFilternewsize1);

			// With an empty history no eye filter is added, and the check after the loop reduces
			// the group to one pass-through filter.
			for (int i = 0; i < nodeList.size(); i++) {

				// Jumping to the last index makes the loop run once: with 3 nodes i becomes 2, the
				// body runs, then i++ gives 3 and the loop ends.
				if (opttype == OptType.DRAWONCE) {
					i = nodeList.size() - 1;
				}

				// Automatic nodes use the detected eyes; a node that is disabled or of another
				// type adds nothing.
				if (beautyEntityEyesLocationList.size() != 0
						&& nodeList.get(i).faceParam.isEyesBeautyOpen
						&& nodeList.get(i).mOptType == BeautyFaceNode.OptType.AUTO) {

					FaceBeautyEntity mLocationEntity = beautyEntityEyesLocationList
							.get(0);

					// Pixel eye positions are divided by the image size to give texture
					// coordinates, e.g. 450/1000 = 0.45.
					leftUpPoint[0] = (float) mLocationEntity.getStartX()
							/ mWidth;
					leftUpPoint[1] = (float) mLocationEntity.getStartY()
							/ mHeight;
					rightDownPoint[0] = (float) mLocationEntity.getWidth()
							/ mWidth;
					rightDownPoint[1] = (float) mLocationEntity.getHeight()
							/ mHeight;

					// Radius is a third of the distance between the two eyes in texture space:
					// eyes at (0.45, 0.375) and (0.55, 0.375) give 0.1 / 3, about 0.033.
					float textureRadius = (float) Math.sqrt((leftUpPoint[0] - rightDownPoint[0])
									* (leftUpPoint[0] - rightDownPoint[0])
									+ (leftUpPoint[1] - rightDownPoint[1])
									* (leftUpPoint[1] - rightDownPoint[1]))/ 3.0f;

					GPUImageEyesBeautyFilter eyesBeautyFilter = new GPUImageEyesBeautyFilter(
							leftUpPoint, rightDownPoint, 0,nodeList.get(i).faceParam.getEyesBeauty(),
							textureRadius);

					// Linking to the previous head means each replayed node works on the output of
					// the nodes before it.
					eyesBeautyFilter.setFilterFirst(filterNewblend);
					eyesBeautyFilter.setFilterSecond(gaussianFilternewsize1);
					filterNewblend = eyesBeautyFilter;

					filters.add(eyesBeautyFilter);

				} else if (nodeList.get(i).faceParam.isEyesBeautyOpen
						&& nodeList.get(i).mOptType == BeautyFaceNode.OptType.MANUAL) {
					// 根据坐标进行美透
					leftUpPoint[0] = nodeList.get(i).mPoint[0].x / mWidth;
					leftUpPoint[1] = nodeList.get(i).mPoint[0].y / mHeight;
					rightDownPoint[0] = nodeList.get(i).mPoint[0].x / mWidth;
					rightDownPoint[1] = nodeList.get(i).mPoint[0].y / mHeight;
                    // Manual radius is radius * 0.0375, e.g. a radius of 2 gives 0.075.
                    float textureRadius = nodeList.get(i).radius * 0.075f / 2;
					GPUImageEyesBeautyFilter eyesBeautyFilter = new GPUImageEyesBeautyFilter(
							leftUpPoint, rightDownPoint, 0,nodeList.get(i).faceParam.getEyesBeauty(),
							textureRadius);
					
					eyesBeautyFilter.setFilterFirst(filterNewblend);
					eyesBeautyFilter.setFilterSecond(gaussianFilternewsize1);
					filterNewblend = eyesBeautyFilter;

					filters.add(eyesBeautyFilter);
				} else if (beautyEntityEyesLocationList.size() == 0 
						&& nodeList.get(i).faceParam.isEyesBeautyOpen
						&& nodeList.get(i).mOptType == BeautyFaceNode.OptType.AUTO && nodeList.size() == 1) {
					// Only for a single automatic node with no detected face: the blur filters are
					// dropped and one pass-through filter remains, so the check below leaves it as
					// is.
					filters.clear();

					GPUImageFilterNewBlend filterBlend = new GPUImageFilterNewBlend();
					filters.add(filterBlend);
				}
			}
			// If no eye filter was added, the group would end on the blur pass, so a
			// pass-through filter is returned instead.
			if (filters.get(filters.size() - 1) == gaussianFilternewsize1) {
				filters.clear();
				filters.add(new GPUImageFilterNewBlend());
			}
			break;

		case EYEBIGGER:
			// Chain head for the enlarge filters; with no matching node the group holds only this
			// pass-through filter.
			GPUImageFilterNewBlend blend = new GPUImageFilterNewBlend();
			filters.add(blend);
			
			for (int i = 0; i < nodeList.size(); i++) {
				if (opttype == OptType.DRAWONCE) {
					i = nodeList.size() - 1;
				}

				if (beautyEntityEyesLocationList.size() != 0
						&& nodeList.get(i).faceParam.isEyeBiggerOpen
						&& nodeList.get(i).mOptType == BeautyFaceNode.OptType.AUTO) {
					FaceBeautyEntity entity = beautyEntityEyesLocationList
							.get(0);

					// Unlike the eye-beauty case, these filters get pixel coordinates together
					// with mWidth and mHeight.
					leftUpPoint[0] = entity.getStartX();// 为真实相对坐标
					leftUpPoint[1] = entity.getStartY();
					rightDownPoint[0] = entity.getWidth();// 为右眼坐标
					rightDownPoint[1] = entity.getHeight();

					//负责大眼效果
					GPUImageEyesBiggerFilter eyesBiggerFilter = new GPUImageEyesBiggerFilter(
							mWidth, mHeight, leftUpPoint[0],
							leftUpPoint[1], rightDownPoint[0],
							rightDownPoint[1],
							nodeList.get(i).faceParam.getEyeBigger());
					// Chained like the eye-beauty case; the two decoded asset maps are loaded
					// again for every node.
					eyesBiggerFilter.setFilterFirst(blend);
					eyesBiggerFilter.setBitmap(EnCryPictureUseAssets
							.DESUseAssets(mContext, "filter/faceliftmap1.png"),EnCryPictureUseAssets
							.DESUseAssets(mContext, "filter/faceliftmap2.png"));
					blend = eyesBiggerFilter;
					filters.add(eyesBiggerFilter);
				} else if (nodeList.get(i).faceParam.isEyeBiggerOpen
						&& nodeList.get(i).mOptType == BeautyFaceNode.OptType.MANUAL) {
					// 根据坐标进行大眼

					leftUpPoint[0] = nodeList.get(i).mPoint[0].x;// 为真实相对坐标
					leftUpPoint[1] = nodeList.get(i).mPoint[0].y;
					// Both points are the tapped position; the size comes from radius * 0.09, e.g.
					// 0.18 for a radius of 2.
					rightDownPoint[0] = nodeList.get(i).mPoint[0].x;
					rightDownPoint[1] = nodeList.get(i).mPoint[0].y;

					//负责大眼效果
					GPUImageEyesBiggerFilter eyesBiggerFilter = new GPUImageEyesBiggerFilter(
							mWidth,mHeight,
							leftUpPoint[0], leftUpPoint[1],
							rightDownPoint[0], rightDownPoint[1],
							nodeList.get(i).faceParam.getEyeBigger(),
							nodeList.get(i).radius * 0.09f);
					eyesBiggerFilter.setFilterFirst(blend);
					eyesBiggerFilter.setBitmap(EnCryPictureUseAssets
							.DESUseAssets(mContext, "filter/faceliftmap1.png"),
							EnCryPictureUseAssets.DESUseAssets(mContext,
									"filter/faceliftmap2.png"));
					
					blend = eyesBiggerFilter;
					filters.add(eyesBiggerFilter);
				}

			}

			break;

		case FACELIFT:
			GPUImageFilterNewBlend filterNewblend1 = new GPUImageFilterNewBlend();

			filters.add(filterNewblend1);
			// Same chaining and DRAWONCE rule as the cases above, with its own chain head.
			for (int i = 0; i < nodeList.size(); i++) {
				if (opttype == OptType.DRAWONCE) {
					i = nodeList.size() - 1;
				}
				if (beautyEntityBigList.size() != 0
						&& nodeList.get(i).faceParam.isFaceLiftOpen
						&& nodeList.get(i).mOptType == BeautyFaceNode.OptType.AUTO) {

					// Automatic lift uses the larger face square, not the eye points.
					FaceBeautyEntity entity = beautyEntityBigList.get(0);

					leftUpPoint[0] = entity.getStartX();// 为真实相对坐标
					leftUpPoint[1] = entity.getStartY();

					rightDownPoint[0] = entity.getWidth();
					rightDownPoint[1] = entity.getHeight();

					GPUImageFaceLiftFilter liftFilter = new GPUImageFaceLiftFilter(
							mWidth, mHeight, leftUpPoint[0],
							leftUpPoint[1], rightDownPoint[0],
							rightDownPoint[1],
							nodeList.get(i).faceParam.getFaceLift());
					liftFilter.setFilterFirst(filterNewblend1);
					liftFilter.setBitmap(EnCryPictureUseAssets.DESUseAssets(
							mContext, "filter/faceliftmap1.png"),EnCryPictureUseAssets.DESUseAssets(mContext,
							"filter/faceliftmap2.png"),EnCryPictureUseAssets.DESUseAssets(mContext,
							"filter/faceliftmap3.png"));
					filterNewblend1 = liftFilter;
					filters.add(liftFilter);
				} else if (nodeList.get(i).faceParam.isFaceLiftOpen
						&& nodeList.get(i).mOptType == BeautyFaceNode.OptType.MANUAL) {

					leftUpPoint[0] = nodeList.get(i).mPoint[0].x;// 为真实相对坐标
					leftUpPoint[1] = nodeList.get(i).mPoint[0].y;
					// Manual slimming takes the node's first two points as start and end, so such
					// nodes need at least two points; its radius is radius * 2 * 0.25, e.g. 1.0
					// for a radius of 2.
					rightDownPoint[0] = nodeList.get(i).mPoint[1].x;
					rightDownPoint[1] = nodeList.get(i).mPoint[1].y;

					GPUImageSlimmingFilter liftFilter = new GPUImageSlimmingFilter(
							mWidth, mHeight, leftUpPoint[0],
							leftUpPoint[1], rightDownPoint[0],
							rightDownPoint[1],
							nodeList.get(i).radius * 2 * 0.25f);
					liftFilter.setFilterFirst(filterNewblend1);
					liftFilter.setBitmap(EnCryPictureUseAssets.DESUseAssets(
							mContext, "filter/Slimming1.png"));
					filterNewblend1 = liftFilter;
					filters.add(liftFilter);
				}

			}
			break;

		// Any other filter type yields a single pass-through filter.
		default:
			filters.add(new GPUImageFilterNewBlend());
			break;
		}

		return new GPUImageFilterGroupNewBlend(filters);
	}

	/**
	 * 根据美型参数产生实行美型的gpuImageFilter
	 * 
	 * @param mFineTuningParam
	 *            美型参数
	 * @return GPUImageGroupFilter
	 */

	public GPUImageFilterNew getBeautyFaceFilter(FineTuningParam mFineTuningParam,
			FilterType filterType) {
		// Each case adds one effect or, when it is switched off or no face was found, one
		// pass-through filter, so the group is never empty.
		List<GPUImageFilterNewBlend> filters = new LinkedList<GPUImageFilterNewBlend>();
		switch (filterType) {
		case EYESBEAUTY:

			// Same blur and eye filter setup as the replay method, built once from the detected
			// eyes and the parameter value.
			if (beautyEntityEyesLocationList.size() != 0
					&& mFineTuningParam.isEyesBeautyOpen) {
				FaceBeautyEntity mLocationEntity = beautyEntityEyesLocationList
						.get(0);

				GPUImageFilterNewBlend filterNewblend = new GPUImageFilterNewBlend();
				filters.add(filterNewblend);

				GPUImageGaussianBlurVer2Filter gaussianFilternewsize0 = new GPUImageGaussianBlurVer2Filter(
						3, 4.0f, mWidth, mHeight, 0, 1.0f);

				filters.add(gaussianFilternewsize0);

				GPUImageGaussianBlurVer2Filter gaussianFilternewsize1 = new GPUImageGaussianBlurVer2Filter(
						3, 4.0f, mWidth, mHeight, 1, 1.0f);

				filters.add(gaussianFilternewsize1);

				float[] leftUpPoint = new float[2];
				float[] rightDownPoint = new float[2];

				leftUpPoint[0] = (float) mLocationEntity.getStartX() / mWidth;
				leftUpPoint[1] = (float) mLocationEntity.getStartY() / mHeight;
				rightDownPoint[0] = (float) mLocationEntity.getWidth() / mWidth;
				rightDownPoint[1] = (float) mLocationEntity.getHeight() / mHeight;

				float textureRadius = (float) Math.sqrt((leftUpPoint[0] - rightDownPoint[0])
								* (leftUpPoint[0] - rightDownPoint[0])
								+ (leftUpPoint[1] - rightDownPoint[1])
								* (leftUpPoint[1] - rightDownPoint[1]))/ 3.0f;

				GPUImageEyesBeautyFilter eyesBeautyFilter = new GPUImageEyesBeautyFilter(
						leftUpPoint, rightDownPoint, 0,
						mFineTuningParam.getEyesBeauty(), textureRadius);

				eyesBeautyFilter.setFilterFirst(filterNewblend);
				eyesBeautyFilter.setFilterSecond(gaussianFilternewsize1);

				filters.add(eyesBeautyFilter);
			} else {
				filters.add(new GPUImageFilterNewBlend());
			}
			break;

		case EYEBIGGER:
			// Pixel eye positions are passed as they are; the filter gets the image size alongside
			// them.
			if (beautyEntityEyesLocationList.size() != 0
					&& mFineTuningParam.isEyeBiggerOpen) {
				FaceBeautyEntity entity = beautyEntityEyesLocationList.get(0);
				GPUImageEyesBiggerFilter eyesBiggerFilter = new GPUImageEyesBiggerFilter(
						mWidth, mHeight, entity.getStartX(), entity.getStartY(),
						entity.getWidth(), entity.getHeight(),
						mFineTuningParam.getEyeBigger());
				eyesBiggerFilter.setBitmap(EnCryPictureUseAssets.DESUseAssets(
						mContext, "filter/faceliftmap1.png"),EnCryPictureUseAssets.DESUseAssets(
						mContext, "filter/faceliftmap2.png"));

				filters.add(eyesBiggerFilter);
			} else {
				filters.add(new GPUImageFilterNewBlend());
			}
			break;
		case FACELIFT:

			if (beautyEntityBigList.size() != 0
					&& mFineTuningParam.isFaceLiftOpen) {
				FaceBeautyEntity entity = beautyEntityBigList.get(0);
				GPUImageFaceLiftFilter liftFilter = new GPUImageFaceLiftFilter(
						mWidth, mHeight, entity.getStartX(), entity.getStartY(),
						entity.getWidth(), entity.getHeight(),
						mFineTuningParam.getFaceLift());
				liftFilter.setBitmap(EnCryPictureUseAssets.DESUseAssets(
						mContext, "filter/faceliftmap1.png"),EnCryPictureUseAssets.DESUseAssets(
						mContext, "filter/faceliftmap2.png"),EnCryPictureUseAssets.DESUseAssets(mContext, 
								"filter/faceliftmap3.png"));
				filters.add(liftFilter);
			} else {
				filters.add(new GPUImageFilterNewBlend());
			}
			break;
		// Contrast from the skin asset map followed by smoothing, both driven by the same strength
		// value.
		case DERMABRASION:

			if (mFineTuningParam.isBeautyFaceOpen) {
				// 创建一个透明图层

				GPUImageFilterNewBlend filterNewblend = new GPUImageFilterNewBlend();
				filters.add(filterNewblend);

				// 美白磨皮
				GPUImageContrastBrightnessVer2Filter contrastFilter = new GPUImageContrastBrightnessVer2Filter();
				contrastFilter.setFilterFirst(filterNewblend);
				contrastFilter.setBitmap(EnCryPictureUseAssets.DESUseAssets(
						mContext, "filter/bmapfix.png"));

				// Contrast falls as the strength rises: 0 gives 35 and 1 gives 0, and the product
				// is truncated toward zero.
				contrastFilter
						.setContrast((int) (35 * (1.0 - mFineTuningParam
								.getBeautyFace())));
				filters.add(contrastFilter);

				// The first two arguments are fixed; only the strength and image size vary, and
				// the decoded asset map is set on every build.
				RCGPUImageDermabrasionSimpleFilter dermabrasionSimpleFilter = new RCGPUImageDermabrasionSimpleFilter(
						4, 0.02f, mWidth, mHeight,
						mFineTuningParam.getBeautyFace());
				dermabrasionSimpleFilter.setBitmap(EnCryPictureUseAssets
						.DESUseAssets(mContext, "filter/paraarray.png"));
				filters.add(dermabrasionSimpleFilter);
			} else {
				filters.add(new GPUImageFilterNewBlend());
			}
			break;
		// Smoothing alone, driven by its own strength value instead of the beauty-face one.
		case DERMABRASION_SIMPLIFIED:
			if (mFineTuningParam.isDermabrasionOpen) {
				RCGPUImageDermabrasionSimpleFilter dermabrasionSimpleFilter = new RCGPUImageDermabrasionSimpleFilter(
						4, 0.02f, mWidth, mHeight,
						mFineTuningParam.getDermabrasion());
				dermabrasionSimpleFilter.setBitmap(EnCryPictureUseAssets
						.DESUseAssets(mContext, "filter/paraarray.png"));
				filters.add(dermabrasionSimpleFilter);
			} else {

				filters.add(new GPUImageFilterNewBlend());
			}
			break;

		// Same contrast setup as above, but the whitening value is passed directly rather than
		// derived.
		case BEAUTYWHITE:

			if (mFineTuningParam.isBeautyWhiteOpen) {
				// 创建一个透明图层

				GPUImageFilterNewBlend filterNewblend = new GPUImageFilterNewBlend();
				filters.add(filterNewblend);

				// 美白磨皮
				GPUImageContrastBrightnessVer2Filter contrastFilter = new GPUImageContrastBrightnessVer2Filter();
				contrastFilter.setFilterFirst(filterNewblend);
				contrastFilter.setBitmap(EnCryPictureUseAssets.DESUseAssets(
						mContext, "filter/bmapfix.png"));

				contrastFilter
						.setContrast(mFineTuningParam.getBeautyWhite());
				filters.add(contrastFilter);
			} else {
				filters.add(new GPUImageFilterNewBlend());
			}
			break;

		default:
			filters.add(new GPUImageFilterNewBlend());
			break;

		}

		return new GPUImageFilterGroupNewBlend(filters);

	}

	/**
	 * 根据美型参数产生实行美型的gpuImageFilter
	 * 
	 * @param mFineTuningParam
	 *            美型参数
	 * @return GPUImageGroupFilter
	 */

	public GPUImageFilterNew getBeautyFaceFilter(FineTuningParam mFineTuningParam) {
		// Stacks every enabled effect in a fixed order: beauty face, smoothing, whitening, eye
		// beauty, eye enlarge, face lift; unlike the per-type overload, no pass-through filter is
		// added when nothing is enabled.
		List<GPUImageFilterNewBlend> filters = new LinkedList<GPUImageFilterNewBlend>();

		FaceBeautyEntity mLocationEntity;
		// Uses the same contrast formula as the per-type overload: 35 * (1 - strength), truncated.
		if (mFineTuningParam.isBeautyFaceOpen) {
			// 创建一个透明图层

			GPUImageFilterNewBlend filterNewblend = new GPUImageFilterNewBlend();
			filters.add(filterNewblend);

			// 美白磨皮
			GPUImageContrastBrightnessVer2Filter contrastFilter = new GPUImageContrastBrightnessVer2Filter();
			contrastFilter.setFilterFirst(filterNewblend);
			contrastFilter.setBitmap(EnCryPictureUseAssets.DESUseAssets(
					mContext, "filter/bmapfix.png"));
			
			contrastFilter
					.setContrast((int) (35 * (1.0 - mFineTuningParam
							.getBeautyFace())));
			filters.add(contrastFilter);

			RCGPUImageDermabrasionSimpleFilter dermabrasionSimpleFilter = new RCGPUImageDermabrasionSimpleFilter(
					4, 0.02f, mWidth, mHeight, mFineTuningParam.getBeautyFace());
			dermabrasionSimpleFilter.setBitmap(EnCryPictureUseAssets
					.DESUseAssets(mContext, "filter/paraarray.png"));
			filters.add(dermabrasionSimpleFilter);
		}

		if (mFineTuningParam.isDermabrasionOpen) {
			RCGPUImageDermabrasionSimpleFilter dermabrasionSimpleFilter = new RCGPUImageDermabrasionSimpleFilter(
					4, 0.02f, mWidth, mHeight,
					mFineTuningParam.getDermabrasion());

			dermabrasionSimpleFilter.setBitmap(EnCryPictureUseAssets
					.DESUseAssets(mContext, "filter/paraarray.png"));

			filters.add(dermabrasionSimpleFilter);
		}

		if (mFineTuningParam.isBeautyWhiteOpen) {
			// 创建一个透明图层

			GPUImageFilterNewBlend filterNewblend = new GPUImageFilterNewBlend();
			filters.add(filterNewblend);

			// 美白磨皮
			GPUImageContrastBrightnessVer2Filter contrastFilter = new GPUImageContrastBrightnessVer2Filter();
			contrastFilter.setFilterFirst(filterNewblend);
			contrastFilter.setBitmap(EnCryPictureUseAssets.DESUseAssets(
					mContext, "filter/bmapfix.png"));

			contrastFilter.setContrast(mFineTuningParam.getBeautyWhite());
			filters.add(contrastFilter);
		}

		// Face-dependent effects are skipped when no face was detected, while the skin effects
		// above still apply.
		if (beautyEntityEyesLocationList.size() != 0
				&& mFineTuningParam.isEyesBeautyOpen) {
			mLocationEntity = beautyEntityEyesLocationList.get(0);

			GPUImageFilterNewBlend filterNewblend = new GPUImageFilterNewBlend();
			filters.add(filterNewblend);

			GPUImageGaussianBlurVer2Filter gaussianFilternewsize0 = new GPUImageGaussianBlurVer2Filter(
					3, 4.0f, mWidth, mHeight, 0, 1.0f);

			filters.add(gaussianFilternewsize0);

			GPUImageGaussianBlurVer2Filter gaussianFilternewsize1 = new GPUImageGaussianBlurVer2Filter(
					3, 4.0f, mWidth, mHeight, 1, 1.0f);

			filters.add(gaussianFilternewsize1);

			float[] leftUpPoint = new float[2];
			float[] rightDownPoint = new float[2];

			leftUpPoint[0] = (float) mLocationEntity.getStartX() / mWidth;
			leftUpPoint[1] = (float) mLocationEntity.getStartY() / mHeight;
			rightDownPoint[0] = (float) mLocationEntity.getWidth() / mWidth;
			rightDownPoint[1] = (float) mLocationEntity.getHeight() / mHeight;

			float textureRadius = (float) Math
					.sqrt((leftUpPoint[0] - rightDownPoint[0])
							* (leftUpPoint[0] - rightDownPoint[0])
							+ (leftUpPoint[1] - rightDownPoint[1])
							* (leftUpPoint[1] - rightDownPoint[1])) / 3.0f;

			GPUImageEyesBeautyFilter eyesBeautyFilter =

			new GPUImageEyesBeautyFilter(leftUpPoint, rightDownPoint, 0,
					mFineTuningParam.getEyesBeauty(), textureRadius);
			eyesBeautyFilter.setFilterFirst(filterNewblend);
			eyesBeautyFilter.setFilterSecond(gaussianFilternewsize1);

			filters.add(eyesBeautyFilter);
		}

		// Eye enlarge gets pixel eye positions plus the image size, like the per-type overload.
		if (beautyEntityEyesLocationList.size() != 0
				&& mFineTuningParam.isEyeBiggerOpen) {
			mLocationEntity = beautyEntityEyesLocationList.get(0);
			GPUImageEyesBiggerFilter eyesBiggerFilter = new GPUImageEyesBiggerFilter(
					mWidth, mHeight, mLocationEntity.getStartX(),
					mLocationEntity.getStartY(), mLocationEntity.getWidth(),
					mLocationEntity.getHeight(), mFineTuningParam.getEyeBigger());
			eyesBiggerFilter.setBitmap(EnCryPictureUseAssets.DESUseAssets(
					mContext, "filter/faceliftmap1.png"),EnCryPictureUseAssets.DESUseAssets(
					mContext, "filter/faceliftmap2.png"));

			filters.add(eyesBiggerFilter);
		}

		// Face lift reads the larger face square, with three decoded asset maps.
		if (beautyEntityBigList.size() != 0 && mFineTuningParam.isFaceLiftOpen) {
			mLocationEntity = beautyEntityBigList.get(0);
			GPUImageFaceLiftFilter liftFilter = new GPUImageFaceLiftFilter(
					mWidth, mHeight, mLocationEntity.getStartX(),
					mLocationEntity.getStartY(), mLocationEntity.getWidth(),
					mLocationEntity.getHeight(),
					mFineTuningParam.getFaceLift());
			liftFilter.setBitmap(EnCryPictureUseAssets.DESUseAssets(mContext,
					"filter/faceliftmap1.png"),EnCryPictureUseAssets.DESUseAssets(mContext,
					 "filter/faceliftmap2.png"),EnCryPictureUseAssets.DESUseAssets(mContext,
							 "filter/faceliftmap3.png"));

			filters.add(liftFilter);

		}

		return new GPUImageFilterGroupNewBlend(filters);

	}



	/**
	 * 祛痘 Rollback
	 * 
	 * @param nodeList
	 *            美型操作记录
	 * @return 处理后的图片
	 */

	public Bitmap getRemoveAcneRollBack(Bitmap image,
			LinkedList<BeautyFaceNode> nodeList, OptType opttype) {
		// Starts from the caller's bitmap and replaces it after each successful native call, so
		// later nodes work on the output of earlier ones; if nothing applies, the same object is
		// returned.
		Bitmap resultBitmap = image;
		int color[] = null;

		// Same DRAWONCE rule as the filter replay: only the last node is processed.
		for (int i = 0; i < nodeList.size(); i++) {

			if (opttype == OptType.DRAWONCE) {
				i = nodeList.size() - 1;
			}

			// Automatic removal needs both a detected face and native landmarks from init.
			if (beautyEntityBigList.size() != 0
					&& nodeList.get(i).faceParam.isAcneRemoveOpen
					&& nodeList.get(i).mOptType == BeautyFaceNode.OptType.AUTO
					&& shape != null) {

				color = GPUImageNativeLibrary.RemoveDouAuto(resultBitmap, shape,nodeList.get(i).faceParam.getAcneRemove());
				if (color != null) {
					// Native code returns a pixel array; it is wrapped at the stored image size,
					// and a null result keeps the previous bitmap.
					resultBitmap = Bitmap.createBitmap(color, this.mWidth,
							this.mHeight, Bitmap.Config.ARGB_8888);
				}
			} else if (nodeList.get(i).faceParam.isAcneRemoveOpen
					&& nodeList.get(i).mOptType == BeautyFaceNode.OptType.MANUAL) {

				// The tapped point is truncated to whole pixels before the native call.
				int dotX = (int) nodeList.get(i).mPoint[0].x;
				int dotY = (int) nodeList.get(i).mPoint[0].y;

				// Radius scales with image width: width 1000 and node radius 2 give 0.05 * 1000 *
				// 0.5 * 2 = 50.
				color = GPUImageNativeLibrary.RemoveDouByUser(resultBitmap,
						dotX, dotY, (float) (0.05 * mWidth * 0.5)* nodeList.get(i).radius);
				if (color != null) {
					resultBitmap = Bitmap.createBitmap(color, this.mWidth,
							this.mHeight, Bitmap.Config.ARGB_8888);
				}
			}
		}

		return resultBitmap;
	}

	/**
	 * 根据美型参数自动祛痘
	 * 
	 * @param mFineTuningParam
	 *            美型参数
	 * @return 处理后的图片
	 */

	public Bitmap getRemoveAcne(Bitmap image, FineTuningParam mFineTuningParam) {
		// Applies automatic removal once with the current parameters, not a replay.
		int color[] = null;

		if (shape != null && mFineTuningParam.isAcneRemoveOpen) {
			color = GPUImageNativeLibrary.RemoveDouAuto(image, shape,mFineTuningParam.getAcneRemove());
		}

		Bitmap resultBitmap = null;
		if (color != null) {
			// Wraps native pixels at the stored size, so the image is expected to match the one
			// given to init.
			resultBitmap = Bitmap.createBitmap(color, this.mWidth, this.mHeight,Bitmap.Config.ARGB_8888);
		} else {
			// Without a native result the caller still gets a new mutable ARGB_8888 copy, never
			// the input object.
			resultBitmap = image.copy(Bitmap.Config.ARGB_8888, true);
		}

		return resultBitmap;
	}

	// 将模型资源复制到应用私有目录
	private String getModelPath(int num) {
		// Maps the three model resource ids to fixed file names in the app's private "model"
		// directory, copies each once and returns its absolute path.
		InputStream stream = mContext.getResources().openRawResource(num);
		File dir = mContext.getDir("model", Context.MODE_PRIVATE);
		File outputFile = null;
		// Only these three resource ids map to a file name.
		if (num == R.raw.haarcascade_frontalface_alt) {
			outputFile = new File(dir, "haarcascade_frontalface_alt.xml");
		} else if (num == R.raw.config) {
			outputFile = new File(dir, "config.yml");
		} else  if (num == R.raw.model_3043n_20_8t_5s_28p_915d_float) {
			outputFile = new File(dir, "model_3043n_20_8t_5s_28p_915d_float");
		}

		// An existing file is reused without comparing it to the resource, so a changed resource
		// is not copied again while the old file remains.
		if (outputFile.exists()) {
			try {
				stream.close();
			} catch (Exception e) {
				Log.e("RRBeautyFaceFilter", "close failed");
			}
			return outputFile.getAbsolutePath();
		}

		try {
			FileOutputStream outputStream = new FileOutputStream(outputFile);

			// Copies in 4096-byte chunks; read returns -1 at end of stream, and tag holds how many
			// bytes the last read filled.
			byte[] buffer = new byte[4096];
			int tag = 0;
			while ((tag = stream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, tag);
			}
			stream.close();
			outputStream.close();
		} catch (Exception e) {
			// A failed copy is logged and the partial file removed, so a later run copies it
			// again; the path is still returned.
			outputFile.delete();
			Log.e("RRBeautyFaceFilter", e.getMessage());
		}

		// The path is returned even when the copy failed, so the native loader may receive a path
		// to a missing file.
		return outputFile.getAbsolutePath();
	}

}
