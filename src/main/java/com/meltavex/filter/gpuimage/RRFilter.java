/*
 * Builds GPU image-filter pipelines and runs a native face filter over a bitmap. An instance is
 * constructed with a Context and then given a source bitmap through init, which stores the
 * orientation and size in static fields. The static factories getGPTFilter, getGPUFilterWithType,
 * getFineTuningFilter and getBitmapAlphaFilter read that shared Context and those dimensions, so
 * construction and init must come before any factory call that loads resources or sizes a filter.
 * Most factories append filters to an ordered LinkedList, with some blend steps naming earlier
 * entries, and wrap the list in a group object. Unknown types get a plain default filter rather
 * than null.
 */
package com.meltavex.filter.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.Build;
import android.util.Log;

import com.meltavex.filter.gpuimage.FaceBeautyFilter.GPUImageDilationFilter;
import com.meltavex.filter.gpuimage.FaceBeautyFilter.GPUImageErosionFilter;
import com.meltavex.filter.gpuimage.FaceBeautyFilter.RCGPUImageDermabrasionFilter;
import com.meltavex.filter.gpuimage.FaceBeautyFilter.RCGPUImageDermabrasionSimpleFilter;
import com.meltavex.filter.gpuimage.FaceBeautyFilter.RCGPUImageSelectFaceColorFilter;
import com.meltavex.filter.gpuimage.FaceBeautyFilter.RCStillImageFilter;
import com.meltavex.filter.gpuimage.custom.CompositeFilter;
import com.meltavex.filter.gpuimage.custom.GPUImage1977Filter;
import com.meltavex.filter.gpuimage.custom.GPUImageAmaroFilter;
import com.meltavex.filter.gpuimage.custom.GPUImageColorBalanceKeepBrightnessFilter;
import com.meltavex.filter.gpuimage.custom.GPUImageCoolWarmFilter;
import com.meltavex.filter.gpuimage.custom.GPUImageEarlyBirdFilter;
import com.meltavex.filter.gpuimage.custom.GPUImageEarlyBirdFilter2;
import com.meltavex.filter.gpuimage.custom.GPUImageHefeFilter;
import com.meltavex.filter.gpuimage.custom.GPUImageHudson1Filter;
import com.meltavex.filter.gpuimage.custom.GPUImageHudsonFilter;
import com.meltavex.filter.gpuimage.custom.GPUImageInsFineTuneFilter;
import com.meltavex.filter.gpuimage.custom.GPUImageLofiFilter;
import com.meltavex.filter.gpuimage.custom.GPUImageMayPairFilter;
import com.meltavex.filter.gpuimage.custom.GPUImageNashvilleFilter;
import com.meltavex.filter.gpuimage.custom.GPUImageRiseFilter;
import com.meltavex.filter.gpuimage.custom.GPUImageToastorFilter;
import com.meltavex.filter.gpuimage.custom.GPUImageToastorFilter2;
import com.meltavex.filter.gpuimage.custom.GPUImageWaldenFilter;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

/**
 * Only the source bitmap and the native face-filter output belong to an instance. The Context, the
 * dimensions and the orientation flag are static, so two instances overwrite each other's values.
 * The static factories see whichever instance was constructed or initialised last.
 */
public class RRFilter {
	/**
	 * Set by each constructor call. Most branches of the static factories open raw resources or
	 * load assets through it, so it must be non-null before those branches run.
	 */
	public static Context mContext;

	/**
	 * Created in the constructor from the same Context that is stored statically.
	 */
	private GPUImageOld mGPUImage;
	/**
	 * Static and shared by all instances. It starts true and is rewritten by each init call,
	 * whichever instance makes it.
	 */
	private static boolean isPortrait = true;
	/**
	 * Input to filterWithType, set by init or by the setter below.
	 */
	private Bitmap sourceBitmap;
	/**
	 * Holds the bitmap actually passed to the native call. This is the source itself when it is
	 * already ARGB_8888, otherwise a mutable ARGB_8888 copy made in filterWithType.
	 */
	private Bitmap bitmap;
	/**
	 * Width and height of the last bitmap passed to init, shared statically. CARTOONSKETCH,
	 * MOSAIC, DERMABRASION_SIMPLIFIED, addFaceBeauty, FACE without a bitmap, and the blur and
	 * 2D-rotate steps of getFineTuningFilter size their filters from these values. Both read as 0
	 * until init has run once.
	 */
	public static int mWidth;
	public static int mHeight;

	public Bitmap getSourceBitmap() {
		return sourceBitmap;
	}

	/**
	 * Replaces the source without recomputing orientation or the static dimensions. Filters built
	 * afterwards from mWidth and mHeight still use the size recorded by the last init.
	 */
	public void setSourceBitmap(Bitmap sourceBitmap) {
		this.sourceBitmap = sourceBitmap;
	}

	/**
	 * 初始化过滤器。
	 * 
	 * @param sourceBitmap
	 *            bitmap图片
	 * @return 始终返回 true
	 */
	public boolean init(Bitmap sourceBitmap) {
		this.sourceBitmap = sourceBitmap;
		// A bitmap is landscape only when it is strictly wider than tall, so a square counts as
		// portrait. Example: 1920x1080 sets isPortrait to false, while 1080x1080 sets it to true.
		if (this.sourceBitmap != null
				&& this.sourceBitmap.getWidth() > this.sourceBitmap.getHeight()) {
			isPortrait = false;
		} else {
			isPortrait = true;
		}
		// These static values are what the static factories later read for filter sizes. Because
		// they are static, the last init on any instance wins.
		mWidth = this.sourceBitmap.getWidth();
		mHeight = this.sourceBitmap.getHeight();
		return true;
	}

	/**
	 * The Context is stored statically before GPUImageOld is created from it. The static factory
	 * methods therefore use the Context of the most recently constructed instance.
	 */
	public RRFilter(Context context) {
		mContext = context;
		mGPUImage = new GPUImageOld(mContext);
	}

	/**
	 * Output of filterWithType. It is replaced by a freshly allocated bitmap on each call, and the
	 * previous one is no longer referenced here.
	 */
	private Bitmap faceBitmap;

	private WeakReference<Bitmap> facce;

	/**
	 * 通过本地库对源图片进行人脸过滤。
	 * 
	 * @param type
	 *            过滤类型
	 * @param faceType
	 *            传给本地库的人脸参数
	 * @return 经过滤的图片
	 */
	public Bitmap filterWithType(FilterType type, int faceType) {

		Log.v("RRFilter", "lfjjff");
		Log.v("RRFilter", "no  non  no  cache  cache ");
		// A new ARGB_8888 bitmap the size of the source is allocated on every call and given to
		// the native library as the destination. The returned bitmap is this new one, not the
		// source. sourceBitmap must already be set through init or the setter.
		faceBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(),
				sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);

		// Both bitmaps given to faceFilter end up ARGB_8888. A source in another config, such as
		// RGB_565, is copied into a new mutable ARGB_8888 bitmap. An ARGB_8888 source is passed as
		// it is, so the native call then receives the caller's own bitmap object.
		if (sourceBitmap.getConfig() != Bitmap.Config.ARGB_8888) {
			bitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
		} else {
			bitmap = sourceBitmap;
		}
		// faceType is forwarded unchanged to the native call, which receives faceBitmap as its
		// second argument; faceBitmap is then returned.
		GPUImageNativeLibrary.faceFilter(bitmap, faceBitmap, faceType);
		return faceBitmap;
	}

	/**
	 * Chooses a filter pipeline by type. The bitmap argument is optional: MOJITO and MUMU add
	 * extra steps only when it is non-null, FACE uses it for a face estimate and for filter sizes,
	 * and the other cases ignore it. angle chooses a variant for COOLWARM and MIRROR, and
	 * mPreviewForceReverse affects only COOLWARM. Every listed case assigns filterGroup, and any
	 * other type falls to the default branch.
	 */
	public static GPUImageFilterNew getGPTFilter(FilterType type, Bitmap bitmap,
			int angle, boolean isFront, boolean mPreviewForceReverse) {
		GPUImageFilterNew filterGroup = null;
		LinkedList<GPUImageFilterNewBlend> filters = null;
		// Declared at method scope but assigned only in DAWN, MIDWAY and FLEETINGTIME. The braces
		// around each case keep the many other locals from clashing between cases.
		GPUImageFilterNewBlend filter = null;
		GPUImageFilterNewBlend filter3 = null;
		GPUImageFilterNewBlend filter4 = null;
		GPUImageFilterNewBlend filter5 = null;
		GPUImageFilterNewBlend filter7 = null;

		// Device model string. Several cases test it with contains, which is a substring match, to
		// leave out or swap particular steps on matching devices.
		String model = Build.MODEL;
		switch (type) {
		case HDR:
		{
			// The order is sharpen 1.0f, brightness 0.1333f, contrast 0.93f, saturation 1.2f, a
			// tone curve at mix 0.4f, and then a normal blend. The blend names the saturation step
			// and the curve step through setFilterFirst and setFilterSecond, and it is added after
			// both of them.
			filters = new LinkedList<GPUImageFilterNewBlend>();

			GPUImageSharpenFilter hdrSharpenFilter = new GPUImageSharpenFilter();
			hdrSharpenFilter.setSharpness(1.0f);
			filters.add(hdrSharpenFilter);

			GPUImageBrightnessFilter hdrBrightnessFilter = new GPUImageBrightnessFilter();
			hdrBrightnessFilter.setBrightness(0.1333f);
			filters.add(hdrBrightnessFilter);

			GPUImageContrastFilter hdrContrastFilter = new GPUImageContrastFilter();
			hdrContrastFilter.setContrast(0.93f);
			filters.add(hdrContrastFilter);

			GPUImageSaturationFilter hdrSaturationFilter = new GPUImageSaturationFilter();
			hdrSaturationFilter.setSaturation(1.2f);
			filters.add(hdrSaturationFilter);

			GPUImageToneCurveAlphaVer2Filter hdrToneCurveFilter = new GPUImageToneCurveAlphaVer2Filter();
			// The curve stream is opened with openRawResource on the static Context, so mContext
			// must already be set. setMix(0.4f) is applied after the curve is loaded.
			hdrToneCurveFilter.setFromCurveFileInputStream(mContext
					.getResources().openRawResource(R.raw.hdr_color_curve));
			hdrToneCurveFilter.setMix(0.4f);
			filters.add(hdrToneCurveFilter);

			GPUImageNormalBlendFilter hdrBlendFilter = new GPUImageNormalBlendFilter();
			hdrBlendFilter.setFilterFirst(hdrSaturationFilter);
			hdrBlendFilter.setFilterSecond(hdrToneCurveFilter);
			filters.add(hdrBlendFilter);

			filterGroup = new GPUImageFilterGroupNewBlend(filters);
		}
			break;
		case STARLIGHT:
		{
			filters = new LinkedList<GPUImageFilterNewBlend>();
			GPUImageVignetteFilter vignetteFilter = new GPUImageVignetteFilter();
			vignetteFilter.setVignetteEnd(1.20f);
			// On a device whose Build.MODEL contains this string, the vignette is created but not
			// added, so the pipeline starts at the brightness step instead.
			if (!model.contains("HTC S720e")) {
				filters.add(vignetteFilter);
			}

			GPUImageBrightnessFilter brightnessFilter = new GPUImageBrightnessFilter();
			brightnessFilter.setBrightness(0.1667f);
			filters.add(brightnessFilter);

			// This curve uses GPUImageToneCurveVer2Filter with no mix call, unlike the alpha
			// variant used in HDR.
			GPUImageToneCurveVer2Filter toneCurveFilter = new GPUImageToneCurveVer2Filter();

			toneCurveFilter.setFromCurveFileInputStream(mContext
					.getResources().openRawResource(R.raw.starlight_color_curve));

			filters.add(toneCurveFilter);

			// A gradient-map layer is built from a drawable with 0.2f as its last argument. The
			// normal blend below then names it together with the tone curve.
			GPUImageFilterNewBlend nf4 = CompositeFilter
					.createGradientMapAlphaBlendLayerFilter(mContext,
							GPUImageGradientMapAlphaFilter.class,
							R.drawable.starlightgradientmap, 0.2f);
			filters.add(nf4);

			GPUImageNormalBlendFilter blendfilter5 = new GPUImageNormalBlendFilter();
			blendfilter5.setFilterFirst(toneCurveFilter);
			blendfilter5.setFilterSecond(nf4);
			filters.add(blendfilter5);

			// Two more drawable layers follow: a soft-light layer at 1.0f and then a screen-blend
			// layer. A final sharpen of 0.4f comes after them.
			filters.add(CompositeFilter.createSoftLightAlphaBlendLayerFilter(
					mContext, GPUImageSoftLightAlphaBlendFilter.class,
					R.drawable.starlightoverlaymap1, 1.0f));

			filters.add(CompositeFilter.createBlendLayerFilter(mContext,
					GPUImageScreenBlendFilter.class,
					R.drawable.starlightoverlaymap2));

			GPUImageSharpenFilter sharpenFilter2 = new GPUImageSharpenFilter();
			sharpenFilter2.setSharpness(0.4f);
			filters.add(sharpenFilter2);

			filterGroup = new GPUImageFilterGroupNewBlend(filters);
		}
			break;
		case MOJITO:
		{
			filters = new LinkedList<GPUImageFilterNewBlend>();
			// With no bitmap, the three GPUImageOptionalColorsFilter steps are skipped and the
			// pipeline begins at the tone curve. Their constructor arguments are passed through
			// unchanged.
			if (bitmap != null) {
				// 选择色1
				GPUImageOptionalColorsFilter optionalColorsFilter1 = new GPUImageOptionalColorsFilter(
						9, 0, -7, 13, -4, 1);
				filters.add(optionalColorsFilter1);

				// 选择色2
				GPUImageOptionalColorsFilter optionalColorsFilter2 = new GPUImageOptionalColorsFilter(
						8, 0, -5, -3, -9, 3);
				filters.add(optionalColorsFilter2);

				// 选择色3
				GPUImageOptionalColorsFilter optionalColorsFilter3 = new GPUImageOptionalColorsFilter(
						7, 0, 100, 4, -58, 5);
				filters.add(optionalColorsFilter3);
			}

			// 曲线
			GPUImageToneCurveVer2Filter toneCurveFilter2 = new GPUImageToneCurveVer2Filter();
			toneCurveFilter2.setFromCurveFileInputStream(mContext
					.getResources().openRawResource(R.raw.mojito_cc_0122));
			filters.add(toneCurveFilter2);

			// 饱和度
			GPUImageRGBCMYKSaturationFilter rgbcmykSaturationFilter = new GPUImageRGBCMYKSaturationFilter();
			// Only the magenta channel is changed here, set to 1.14f on the per-colour saturation
			// filter.
			rgbcmykSaturationFilter.setMagentaSaturation(1.14f);
			filters.add(rgbcmykSaturationFilter);

			// This soft-light layer is loaded from an asset path string rather than a drawable id,
			// using the String form of createSoftLightAlphaBlendLayerFilter.
			filters.add(CompositeFilter.createSoftLightAlphaBlendLayerFilter(
					mContext, GPUImageSoftLightAlphaBlendFilter.class,
					"filter/mojito_sl_0122.png", 1.0f));

			// The closing sharpen is added only when a bitmap was supplied, so the bitmap-less
			// MOJITO pipeline has no sharpen step.
			if (bitmap != null) {
				GPUImageSharpenFilter sharpenFilter2 = new GPUImageSharpenFilter();
				sharpenFilter2.setSharpness(0.4f);
				filters.add(sharpenFilter2);
			}

			filterGroup = new GPUImageFilterGroupNewBlend(filters);
		}
			break;

		case BEAMGRADIENT:
		{
			filters = new LinkedList<GPUImageFilterNewBlend>();

			GPUImageVignetteFilter vignetteFilter2 = new GPUImageVignetteFilter();
			vignetteFilter2.setVignetteEnd(1.20f);
			filters.add(vignetteFilter2);

			GPUImageFilterNewBlend nf = CompositeFilter
					.createGradientMapAlphaBlendLayerFilter(mContext,
							GPUImageGradientMapAlphaFilter.class,
							R.drawable.beamgradientgradientmap, 0.45f);
			filters.add(nf);

			// The normal blend names the vignette and the gradient-map layer, both added just
			// before it. After that come brightness -0.0667f, contrast 1.2f, a screen layer,
			// saturation 1.3f and sharpen 0.4f, in that order.
			GPUImageNormalBlendFilter blendfilter = new GPUImageNormalBlendFilter();
			blendfilter.setFilterFirst(vignetteFilter2);
			blendfilter.setFilterSecond(nf);
			filters.add(blendfilter);

			GPUImageBrightnessFilter brightnessFilter2 = new GPUImageBrightnessFilter();
			brightnessFilter2.setBrightness(-0.0667f);
			filters.add(brightnessFilter2);

			GPUImageContrastFilter contrastFilter2 = new GPUImageContrastFilter();
			contrastFilter2.setContrast(1.2f);
			filters.add(contrastFilter2);

			filters.add(CompositeFilter.createBlendLayerFilter(mContext,
					GPUImageScreenBlendFilter.class,
					R.drawable.beamgradientoverlaymap1));

			GPUImageSaturationFilter saturationFilter3 = new GPUImageSaturationFilter();
			saturationFilter3.setSaturation(1.3f);
			filters.add(saturationFilter3);

			GPUImageSharpenFilter sharpenFilter2 = new GPUImageSharpenFilter();
			sharpenFilter2.setSharpness(0.4f);
			filters.add(sharpenFilter2);

			filterGroup = new GPUImageFilterGroupNewBlend(filters);
		}
			break;
		case KAICHENG:
		{
			filters = new LinkedList<GPUImageFilterNewBlend>();

			// 选择色
			if (!model.contains("MI 3")) {
				filters.add(new GPUImageOptionalColorsFilter(2, 1, 18, 0, -25,
						0));
				filters.add(new GPUImageOptionalColorsFilter(3, 1, 66, 16, -60,
						0));
				filters.add(new GPUImageOptionalColorsFilter(5, 1, 0, 0, -34,
						0));
			}

			// 色相
			GPUImageRGBCMYKHueVer2Filter rgbcmykHueVer2Filter = new GPUImageRGBCMYKHueVer2Filter(
					0, 0, 0, 0, 0, 0, 10);
			filters.add(rgbcmykHueVer2Filter);
			// 曲线
			GPUImageToneCurveVer2Filter toneCurveFilter2 = new GPUImageToneCurveVer2Filter();
			// Here the curve stream comes from EncryPictureMethod.DeMethodAcv applied to the raw
			// resource id, rather than from openRawResource directly. The two curves run in the
			// order they are added.
			toneCurveFilter2.setFromCurveFileInputStream(EncryPictureMethod
					.DeMethodAcv(mContext, R.raw.kaicheng_curve1b));
			filters.add(toneCurveFilter2);

			// 曲线
			GPUImageToneCurveVer2Filter toneCurveFilter3 = new GPUImageToneCurveVer2Filter();
			toneCurveFilter3.setFromCurveFileInputStream(EncryPictureMethod
					.DeMethodAcv(mContext, R.raw.kaicheng_curve2b));
			filters.add(toneCurveFilter3);

			filterGroup = new GPUImageFilterGroupNewBlend(filters);
		}
			break;
		case C001:
		{
			filters = new LinkedList<GPUImageFilterNewBlend>();
			// Uses the same two curve resources and mixes as R001, 0.5f and then 1.0f. It has no
			// addFaceBeauty steps, but ends with a randomly chosen screen-blend overlay.
			GPUImageToneCurveAlphaVer2Filter gpuImageToneCurveAlphaVer2Filter = new GPUImageToneCurveAlphaVer2Filter();
			gpuImageToneCurveAlphaVer2Filter
					.setFromCurveFileInputStream(EncryPictureMethod
							.DeMethodAcv(mContext, R.raw.r001c9b));
			gpuImageToneCurveAlphaVer2Filter.setMix(0.5f);
			filters.add(gpuImageToneCurveAlphaVer2Filter);
 
			GPUImageToneCurveAlphaVer2Filter gpuImageToneCurveAlphaVer2Filter1 = new GPUImageToneCurveAlphaVer2Filter();
			gpuImageToneCurveAlphaVer2Filter1
					.setFromCurveFileInputStream(EncryPictureMethod
							.DeMethodAcv(mContext, R.raw.r001c10b));
			gpuImageToneCurveAlphaVer2Filter1.setMix(1.0f);
			filters.add(gpuImageToneCurveAlphaVer2Filter1);

			GPUImageScreenBlendVer2Filter gpuImageScreenBlendVer2Filter = new GPUImageScreenBlendVer2Filter();
			// 随机选取一张叠加图
			int randomValue = (int) (Math.random() * 2);
			if (randomValue == 0) {
				gpuImageScreenBlendVer2Filter.setBitmap(BitmapFactory
						.decodeResource(mContext.getResources(),
								R.drawable.c0011));
			}
			if (randomValue == 1) {
				gpuImageScreenBlendVer2Filter.setBitmap(BitmapFactory
						.decodeResource(mContext.getResources(),
								R.drawable.c0012));
			}
			filters.add(gpuImageScreenBlendVer2Filter);

			filterGroup = new GPUImageFilterGroupNewBlend(filters);
		}
			break;
		case C002:
		{
			filters = new LinkedList<GPUImageFilterNewBlend>();
			GPUImageToneCurveAlphaVer2Filter c002ToneCurveFilter = new GPUImageToneCurveAlphaVer2Filter();
			c002ToneCurveFilter
					.setFromCurveFileInputStream(EncryPictureMethod
							.DeMethodAcv(mContext, R.raw.r303c1b));
			c002ToneCurveFilter.setMix(1.0f);
			filters.add(c002ToneCurveFilter);

			GPUImageScreenBlendVer2Filter c002ScreenBlendFilter = new GPUImageScreenBlendVer2Filter();
			// 随机选取一张叠加图
			int randomValue = (int) (Math.random() * 3);
			if (randomValue == 0) {
				c002ScreenBlendFilter.setBitmap(BitmapFactory
						.decodeResource(mContext.getResources(),
								R.drawable.c0021));
			}
			if (randomValue == 1) {
				c002ScreenBlendFilter.setBitmap(BitmapFactory
						.decodeResource(mContext.getResources(),
								R.drawable.c0022));
			}
			if (randomValue == 2) {
				c002ScreenBlendFilter.setBitmap(BitmapFactory
						.decodeResource(mContext.getResources(),
								R.drawable.c0023));
			}
			filters.add(c002ScreenBlendFilter);

			filterGroup = new GPUImageFilterGroupNewBlend(filters);
		}
			break;
		case C003:
		{
			filters = new LinkedList<GPUImageFilterNewBlend>();
			GPUImageToneCurveAlphaVer2Filter c003ToneCurveFilter = new GPUImageToneCurveAlphaVer2Filter();
			c003ToneCurveFilter
					.setFromCurveFileInputStream(EncryPictureMethod
							.DeMethodAcv(mContext, R.raw.r302c6b));
			c003ToneCurveFilter.setMix(0.5f);
			filters.add(c003ToneCurveFilter);

			GPUImageScreenBlendVer2Filter c003ScreenBlendFilter = new GPUImageScreenBlendVer2Filter();
			// 随机选取一张叠加图
			int randomValue = (int) (Math.random() * 3);
			if (randomValue == 0) {
				c003ScreenBlendFilter.setBitmap(BitmapFactory
						.decodeResource(mContext.getResources(),
								R.drawable.c0031));
			}
			if (randomValue == 1) {
				c003ScreenBlendFilter.setBitmap(BitmapFactory
						.decodeResource(mContext.getResources(),
								R.drawable.c0032));
			}
			if (randomValue == 2) {
				c003ScreenBlendFilter.setBitmap(BitmapFactory
						.decodeResource(mContext.getResources(),
								R.drawable.c0033));
			}
			filters.add(c003ScreenBlendFilter);

			filterGroup = new GPUImageFilterGroupNewBlend(filters);
		}
			break;
		case C004:
		{
			filters = new LinkedList<GPUImageFilterNewBlend>();
			GPUImageToneCurveAlphaVer2Filter c004ToneCurveFilter = new GPUImageToneCurveAlphaVer2Filter();
			c004ToneCurveFilter
					.setFromCurveFileInputStream(EncryPictureMethod
							.DeMethodAcv(mContext, R.raw.r402c4b));
			c004ToneCurveFilter.setMix(1.0f);
			filters.add(c004ToneCurveFilter);

			GPUImageScreenBlendVer2Filter c004ScreenBlendFilter = new GPUImageScreenBlendVer2Filter();
			// 随机选取一张叠加图
			int randomValue = (int) (Math.random() * 3);
			if (randomValue == 0) {
				c004ScreenBlendFilter.setBitmap(BitmapFactory
						.decodeResource(mContext.getResources(),
								R.drawable.c0041));
			}
			if (randomValue == 1) {
				c004ScreenBlendFilter.setBitmap(BitmapFactory
						.decodeResource(mContext.getResources(),
								R.drawable.c0042));
			}
			if (randomValue == 2) {
				c004ScreenBlendFilter.setBitmap(BitmapFactory
						.decodeResource(mContext.getResources(),
								R.drawable.c0043));
			}
			filters.add(c004ScreenBlendFilter);

			filterGroup = new GPUImageFilterGroupNewBlend(filters);
		}
			break;
		case C005:
		{
			filters = new LinkedList<GPUImageFilterNewBlend>();
			GPUImageToneCurveAlphaVer2Filter c005ToneCurveFilter = new GPUImageToneCurveAlphaVer2Filter();
			c005ToneCurveFilter
					.setFromCurveFileInputStream(EncryPictureMethod
							.DeMethodAcv(mContext, R.raw.r501c7b));
			c005ToneCurveFilter.setMix(1.0f);
			filters.add(c005ToneCurveFilter);

			GPUImageScreenBlendVer2Filter c005ScreenBlendFilter = new GPUImageScreenBlendVer2Filter();
			// 随机选取一张叠加图
			int randomValue = (int) (Math.random() * 3);
			if (randomValue == 0) {
				c005ScreenBlendFilter.setBitmap(BitmapFactory
						.decodeResource(mContext.getResources(),
								R.drawable.c0051));
			}
			if (randomValue == 1) {
				c005ScreenBlendFilter.setBitmap(BitmapFactory
						.decodeResource(mContext.getResources(),
								R.drawable.c0052));
			}
			if (randomValue == 2) {
				c005ScreenBlendFilter.setBitmap(BitmapFactory
						.decodeResource(mContext.getResources(),
								R.drawable.c0053));
			}
			filters.add(c005ScreenBlendFilter);

			filterGroup = new GPUImageFilterGroupNewBlend(filters);
		}
			break;
		case C006:
		{
			filters = new LinkedList<GPUImageFilterNewBlend>();
			GPUImageToneCurveAlphaVer2Filter c006ToneCurveFilter = new GPUImageToneCurveAlphaVer2Filter();
			c006ToneCurveFilter
					.setFromCurveFileInputStream(EncryPictureMethod
							.DeMethodAcv(mContext, R.raw.r201c1b));
			c006ToneCurveFilter.setMix(1.0f);
			filters.add(c006ToneCurveFilter);

			GPUImageToneCurveAlphaVer2Filter c006ToneCurveFilter1 = new GPUImageToneCurveAlphaVer2Filter();
			c006ToneCurveFilter1
					.setFromCurveFileInputStream(EncryPictureMethod
							.DeMethodAcv(mContext, R.raw.r201c2b));
			c006ToneCurveFilter1.setMix(1.0f);
			filters.add(c006ToneCurveFilter1);

			GPUImageScreenBlendVer2Filter c006ScreenBlendFilter = new GPUImageScreenBlendVer2Filter();
			// 随机选取一张叠加图
			int randomValue = (int) (Math.random() * 3);
			if (randomValue == 0) {
				c006ScreenBlendFilter.setBitmap(BitmapFactory
						.decodeResource(mContext.getResources(),
								R.drawable.c0061));
			}
			if (randomValue == 1) {
				c006ScreenBlendFilter.setBitmap(BitmapFactory
						.decodeResource(mContext.getResources(),
								R.drawable.c0062));
			}
			if (randomValue == 2) {
				c006ScreenBlendFilter.setBitmap(BitmapFactory
						.decodeResource(mContext.getResources(),
								R.drawable.c0063));
			}
			filters.add(c006ScreenBlendFilter);

			filterGroup = new GPUImageFilterGroupNewBlend(filters);
		}
			break;
		case R001:
		{
			filters = new LinkedList<GPUImageFilterNewBlend>();
			// addFaceBeauty puts its skin-smoothing, selective-colour and sharpen steps ahead of
			// the colour curves in the list. It sizes the smoothing step from mWidth and mHeight,
			// so init must have run first.
			addFaceBeauty(filters);

			GPUImageToneCurveAlphaVer2Filter r001ToneCurveFilter = new GPUImageToneCurveAlphaVer2Filter();
			r001ToneCurveFilter
					.setFromCurveFileInputStream(EncryPictureMethod
							.DeMethodAcv(mContext, R.raw.r001c9b));
			r001ToneCurveFilter.setMix(0.5f);
			filters.add(r001ToneCurveFilter);

			GPUImageToneCurveAlphaVer2Filter r001ToneCurveFilter1 = new GPUImageToneCurveAlphaVer2Filter();
			r001ToneCurveFilter1
					.setFromCurveFileInputStream(EncryPictureMethod
							.DeMethodAcv(mContext, R.raw.r001c10b));
			r001ToneCurveFilter1.setMix(1.0f);
			filters.add(r001ToneCurveFilter1);

			filterGroup = new GPUImageFilterGroupNewBlend(filters);
		}
			break;
		case R102:
		{
			filters = new LinkedList<GPUImageFilterNewBlend>();
			addFaceBeauty(filters);

			// On devices whose model contains this string, a simple saturation step of -0.27f is
			// used. On other devices a natural-saturation step of -30 is used instead, with a
			// lookup bitmap loaded through EnCryPictureUseAssets.DESUseAssets.
			if (model.contains("MI 3")) {
				filters.add(new GPUImageSaturationVer3Filter(-0.27f));
			} else {
				GPUImageNaturalSaturationVer4Filter r102SaturationFilter = new GPUImageNaturalSaturationVer4Filter(
						-30);
				Bitmap r102SaturationBitmap = EnCryPictureUseAssets.DESUseAssets(
						mContext, "filter/naturalsaturationtable.png");
				r102SaturationFilter.setBitmap(r102SaturationBitmap);
				filters.add(r102SaturationFilter);
			}

			GPUImageToneCurveAlphaVer2Filter r102ToneCurveFilter = new GPUImageToneCurveAlphaVer2Filter();
			r102ToneCurveFilter
					.setFromCurveFileInputStream(EncryPictureMethod
							.DeMethodAcv(mContext, R.raw.r102c8b));
			r102ToneCurveFilter.setMix(0.5f);
			filters.add(r102ToneCurveFilter);

			filterGroup = new GPUImageFilterGroupNewBlend(filters);
		}
			break;
		case R302:
		{
			filters = new LinkedList<GPUImageFilterNewBlend>();
			addFaceBeauty(filters);

			GPUImageToneCurveAlphaVer2Filter r302ToneCurveFilter = new GPUImageToneCurveAlphaVer2Filter();
			r302ToneCurveFilter
					.setFromCurveFileInputStream(EncryPictureMethod
							.DeMethodAcv(mContext, R.raw.r302c6b));
			r302ToneCurveFilter.setMix(0.5f);
			filters.add(r302ToneCurveFilter);

			filterGroup = new GPUImageFilterGroupNewBlend(filters);
		}
			break;
		case R402:
		{
			filters = new LinkedList<GPUImageFilterNewBlend>();
			addFaceBeauty(filters);

			GPUImageToneCurveAlphaVer2Filter r402ToneCurveFilter = new GPUImageToneCurveAlphaVer2Filter();
			r402ToneCurveFilter
					.setFromCurveFileInputStream(EncryPictureMethod
							.DeMethodAcv(mContext, R.raw.r402c4b));
			r402ToneCurveFilter.setMix(1.0f);
			filters.add(r402ToneCurveFilter);

			// These two overlay layers are skipped when Build.MODEL contains the listed string.
			// The final normal-blend layer from r402gf1.png is added on all devices.
			if (!model.contains("OPPO R7t")) {
				filters.add(CompositeFilter.createBlendLayerFilter(mContext,
						GPUImageOverlayBlendFilter.class,
						"filter/r402cf2.png"));
				filters.add(CompositeFilter.createBlendLayerFilter(mContext,
						GPUImageOverlayBlendFilter.class,
						"filter/r402cf2c.png"));
			}

			filters.add(CompositeFilter.createBlendLayerFilter(mContext,
					GPUImageNormalBlendFilter.class,
					"filter/r402gf1.png"));

			filterGroup = new GPUImageFilterGroupNewBlend(filters);
		}
			break;
		case R303:
		{
			filters = new LinkedList<GPUImageFilterNewBlend>();
			// Like the other R cases, face-beauty steps come first, followed here by a single
			// full-mix curve.
			addFaceBeauty(filters);

			GPUImageToneCurveAlphaVer2Filter r303ToneCurveFilter = new GPUImageToneCurveAlphaVer2Filter();
			r303ToneCurveFilter
					.setFromCurveFileInputStream(EncryPictureMethod
							.DeMethodAcv(mContext, R.raw.r303c1b));
			r303ToneCurveFilter.setMix(1.0f);
			filters.add(r303ToneCurveFilter);

			filterGroup = new GPUImageFilterGroupNewBlend(filters);
		}
			break;

		case DAWN:
		{
			filters = new LinkedList<GPUImageFilterNewBlend>();

			// The blends form a chain. The multiply blend names the vignette and the mask layer,
			// the next normal blend names that multiply blend and the gradient map, and the last
			// names that blend and the tone curve. Each blend is added after both filters it
			// names.
			GPUImageVignetteFilter vignetteFilter3 = new GPUImageVignetteFilter();
			vignetteFilter3.setVignetteEnd(1.20f);
			filters.add(vignetteFilter3);

			// Assigns the method-level local filter, which holds the mask layer built from
			// R.drawable.innermask.
			filter = CompositeFilter.createBlendLayerFilter(mContext,
					GPUImageMaskFilter.class, R.drawable.innermask);
			filters.add(filter);

			GPUImageMultiplyBlendFilter blendfilter3 = new GPUImageMultiplyBlendFilter();
			blendfilter3.setFilterFirst(vignetteFilter3);
			blendfilter3.setFilterSecond(filter);
			filters.add(blendfilter3);

			filter3 = CompositeFilter
					.createGradientMapAlphaBlendLayerFilter(mContext,
							GPUImageGradientMapAlphaFilter.class,
							R.drawable.dawngradientmap, 0.1f);
			filters.add(filter3);

			GPUImageNormalBlendFilter blendfilter4 = new GPUImageNormalBlendFilter();
			blendfilter4.setFilterFirst(blendfilter3);
			blendfilter4.setFilterSecond(filter3);
			filters.add(blendfilter4);

			GPUImageToneCurveAlphaVer2Filter toneCurveFilter = new GPUImageToneCurveAlphaVer2Filter();
			toneCurveFilter.setFromCurveFileInputStream(mContext
					.getResources().openRawResource(R.raw.dawn_color_curve));
			toneCurveFilter.setMix(0.3f);
			filters.add(toneCurveFilter);

			GPUImageNormalBlendFilter blendfilter5 = new GPUImageNormalBlendFilter();
			blendfilter5.setFilterFirst(blendfilter4);
			blendfilter5.setFilterSecond(toneCurveFilter);
			filters.add(blendfilter5);

			// After the blend chain, brightness 0.2667f and sharpen 0.4f end the pipeline.
			GPUImageBrightnessFilter brightnessFilter3 = new GPUImageBrightnessFilter();
			brightnessFilter3.setBrightness(0.2667f);
			filters.add(brightnessFilter3);

			GPUImageSharpenFilter sharpenFilter3 = new GPUImageSharpenFilter();
			sharpenFilter3.setSharpness(0.4f);
			filters.add(sharpenFilter3);

			filterGroup = new GPUImageFilterGroupNewBlend(filters);
		}
			break;

		case MIDWAY:
		{
			filters = new LinkedList<GPUImageFilterNewBlend>();

			// A plain GPUImageFilterNewBlend is added so that the multiply blend has an earlier
			// list entry to name as its first filter. MIDWAY otherwise follows the same chain as
			// DAWN but starts without a vignette.
			GPUImageFilterNewBlend midwaySource = new GPUImageFilterNewBlend();
			filters.add(midwaySource);

			filter4 = CompositeFilter.createBlendLayerFilter(mContext,
					GPUImageMaskFilter.class, R.drawable.innermask);
			filters.add(filter4);

			GPUImageMultiplyBlendFilter blendfilter6 = new GPUImageMultiplyBlendFilter();
			blendfilter6.setFilterFirst(midwaySource);
			blendfilter6.setFilterSecond(filter4);
			filters.add(blendfilter6);
			filter5 = CompositeFilter.createGradientMapAlphaBlendLayerFilter(
					mContext, GPUImageGradientMapAlphaFilter.class,
					R.drawable.midwaygradientmap, 0.3f);
			filters.add(filter5);

			GPUImageNormalBlendFilter blendfilter7 = new GPUImageNormalBlendFilter();
			blendfilter7.setFilterFirst(blendfilter6);
			blendfilter7.setFilterSecond(filter5);
			filters.add(blendfilter7);

			GPUImageToneCurveAlphaVer2Filter toneCurveFilter2 = new GPUImageToneCurveAlphaVer2Filter();
			toneCurveFilter2.setFromCurveFileInputStream(mContext
					.getResources().openRawResource(R.raw.midway_color_curve));
			toneCurveFilter2.setMix(0.3f);
			filters.add(toneCurveFilter2);

			GPUImageNormalBlendFilter blendfilter8 = new GPUImageNormalBlendFilter();
			blendfilter8.setFilterFirst(blendfilter7);
			blendfilter8.setFilterSecond(toneCurveFilter2);
			filters.add(blendfilter8);

			GPUImageBrightnessFilter brightnessFilter4 = new GPUImageBrightnessFilter();
			// After the blend chain, brightness 0.16f, contrast 1.07f and sharpen 0.4f follow.
			brightnessFilter4.setBrightness(0.16f);
			filters.add(brightnessFilter4);

			GPUImageContrastFilter contrastFilter4 = new GPUImageContrastFilter();
			contrastFilter4.setContrast(1.07f);
			filters.add(contrastFilter4);

			GPUImageSharpenFilter sharpenFilter4 = new GPUImageSharpenFilter();
			sharpenFilter4.setSharpness(0.4f);
			filters.add(sharpenFilter4);

			filterGroup = new GPUImageFilterGroupNewBlend(filters);
		}
			break;

		case FLEETINGTIME:
		{
			filters = new LinkedList<GPUImageFilterNewBlend>();

			GPUImageVignetteFilter vignetteFilter6 = new GPUImageVignetteFilter();
			vignetteFilter6.setVignetteEnd(1.20f);

			// 该机型不加暗角
			if (!model.contains("HTC S720e")) {
				filters.add(vignetteFilter6);
			}

			// Plain GPUImageFilterNewBlend entries are added at three points: before the mask
			// layer, before the tone curve and before the gradient map.
			filters.add(new GPUImageFilterNewBlend());
			filter7 = CompositeFilter.createBlendLayerFilter(mContext, 
					GPUImageMaskFilter.class, R.drawable.innermask);
			filters.add(filter7);

			GPUImageMultiplyBlendFilter blendfilter9 = new GPUImageMultiplyBlendFilter();
			blendfilter9.setFilterFirst(vignetteFilter6);
			blendfilter9.setFilterSecond(filter7);
			filters.add(blendfilter9);

			GPUImageBrightnessFilter brightnessFilter6 = new GPUImageBrightnessFilter();
			brightnessFilter6.setBrightness(0.18f);
			filters.add(brightnessFilter6);

			GPUImageContrastFilter contrastFilter5 = new GPUImageContrastFilter();
			contrastFilter5.setContrast(1.07f);
			filters.add(contrastFilter5);

			filters.add(new GPUImageFilterNewBlend());
			GPUImageToneCurveAlphaVer2Filter toneCurveFilter5 = new GPUImageToneCurveAlphaVer2Filter();
			toneCurveFilter5.setFromCurveFileInputStream(mContext
					.getResources().openRawResource(R.raw.fleetingtime_color_curve));
	
			toneCurveFilter5.setMix(0.61f);
			filters.add(toneCurveFilter5);

			// blendfilter12 names the contrast step and the 0.61f curve. blendfilter14 later names
			// blendfilter12 and the gradient map, so the two blends form a chain.
			GPUImageNormalBlendFilter blendfilter12 = new GPUImageNormalBlendFilter();
			blendfilter12.setFilterFirst(contrastFilter5);
			blendfilter12.setFilterSecond(toneCurveFilter5);
			filters.add(blendfilter12);
		 
			filters.add(new GPUImageFilterNewBlend());

			GPUImageFilterNewBlend nf6 = CompositeFilter
					.createGradientMapAlphaBlendLayerFilter(mContext,
							GPUImageGradientMapAlphaFilter.class,
							R.drawable.fleetingtimegradientmap, 0.2f);
			filters.add(nf6);

			GPUImageNormalBlendFilter blendfilter14 = new GPUImageNormalBlendFilter();
			blendfilter14.setFilterFirst(blendfilter12);
			blendfilter14.setFilterSecond(nf6);
			filters.add(blendfilter14);

			GPUImageSharpenFilter sharpenFilter5 = new GPUImageSharpenFilter();
			sharpenFilter5.setSharpness(0.4f);
			filters.add(sharpenFilter5);

			filterGroup = new GPUImageFilterGroupNewBlend(filters);
		}
			break;

		case YEARS:
		{
			filters = new LinkedList<GPUImageFilterNewBlend>();

			// A single colour-space layer from an asset map plus sharpen 0.4f. JUNO, LARK and
			// CITYLIGHT use the same two-step shape with different map files.
			filters.add(CompositeFilter.createBlendLayerFilter(mContext,
					GPUImageColorSpaceFilter.class,
					"filter/cl_sl_vi_ad_map.png"));

			GPUImageSharpenFilter sharpenFilter = new GPUImageSharpenFilter();
			sharpenFilter.setSharpness(0.4f);
			filters.add(sharpenFilter);

			filterGroup = new GPUImageFilterGroupNewBlend(filters);
		}
			break;

		case INKWELL:
		{
			filters = new LinkedList<GPUImageFilterNewBlend>();

			// A hue-blend layer comes first, followed by a tone curve read straight from raw
			// resources. Then come two contrast/brightness layers from bmapfix.png and cmap301.png
			// with 10 and 92 as their last arguments, a screen layer, an overlay layer and
			// sharpen.
			filters.add(CompositeFilter.createGPUImageHueBlendFilter(mContext,
					GPUImageHueBlendFilter.class,
					"filter/blackwhitestyle_hue3_v10.png"));

			 
			GPUImageToneCurveAlphaFilter toneCurveFilter11 = new GPUImageToneCurveAlphaFilter();
			toneCurveFilter11.setFromCurveFileInputStream(mContext
					.getResources().openRawResource(R.raw.bws_cc7_v10));
			
			filters.add(toneCurveFilter11);

			filters.add(CompositeFilter.createGPUImageContrastVer2Filter(
					mContext, GPUImageContrastBrightnessVer2Filter.class,
					"filter/bmapfix.png", 10));

			filters.add(CompositeFilter.createGPUImageContrastVer2Filter(
					mContext, GPUImageContrastBrightnessVer2Filter.class,
					"filter/cmap301.png", 92));

			filters.add(CompositeFilter.createBlendLayerFilter(mContext,
					GPUImageScreenBlendFilter.class,
					"filter/bws_sb9_10_v10.png"));

			filters.add(CompositeFilter.createBlendLayerFilter(mContext,
					GPUImageOverlayBlendFilter.class,
					"filter/bws_blackboard.png"));

			GPUImageSharpenFilter sharpenFilter11 = new GPUImageSharpenFilter();
			sharpenFilter11.setSharpness(0.4f);
			filters.add(sharpenFilter11);

			filterGroup = new GPUImageFilterGroupNewBlend(filters);
		}
			break;
		case JUNO:
		{
			filters = new LinkedList<GPUImageFilterNewBlend>();
			filters.add(CompositeFilter.createBlendLayerFilter(mContext,
					GPUImageColorSpaceFilter.class, "filter/ins_juno_map.png"));

			GPUImageSharpenFilter sharpenFilter22 = new GPUImageSharpenFilter();
			sharpenFilter22.setSharpness(0.4f);
			filters.add(sharpenFilter22);

			filterGroup = new GPUImageFilterGroupNewBlend(filters);
		}
			break;
		case MAYPAIR:
		{
			filters = new LinkedList<GPUImageFilterNewBlend>();

			// Four asset images are passed to createFiveInputFilter to build a
			// GPUImageMayPairFilter, and sharpen 0.4f follows.
			filters.add(CompositeFilter.createFiveInputFilter(mContext,
					GPUImageMayPairFilter.class,
					"filter/ins_maypair_glowfield.png",
					"filter/ins_maypair_overlaymap100.png",
					"filter/ins_maypair_coloroverlay.png",
					"filter/ins_maypair_colorgradient.png"));

			GPUImageSharpenFilter sharpenFilter33 = new GPUImageSharpenFilter();
			sharpenFilter33.setSharpness(0.4f);
			filters.add(sharpenFilter33);

			filterGroup = new GPUImageFilterGroupNewBlend(filters);
		}
			break;
		case LARK:
		{
			filters = new LinkedList<GPUImageFilterNewBlend>();
			filters.add(CompositeFilter.createBlendLayerFilter(mContext,
					GPUImageColorSpaceFilter.class, "filter/ins_lark_map.png"));

			GPUImageSharpenFilter sharpenFilter44 = new GPUImageSharpenFilter();
			sharpenFilter44.setSharpness(0.4f);
			filters.add(sharpenFilter44);

			filterGroup = new GPUImageFilterGroupNewBlend(filters);
		}
			break;

		case SHARPEN:
		{
			filters = new LinkedList<GPUImageFilterNewBlend>();

			// The main step is GPUImageHudson1Filter built from three asset images. Only the
			// trailing filter sharpens.
			filters.add(CompositeFilter.createFourInputFilter(mContext,
					GPUImageHudson1Filter.class,
					"filter/hudsonbackground1.png", "filter/overlaymap1.png",
					"filter/hudsonmap1.png"));

			GPUImageSharpenFilter sharpenFilter55 = new GPUImageSharpenFilter();
			sharpenFilter55.setSharpness(0.4f);
			filters.add(sharpenFilter55);

			filterGroup = new GPUImageFilterGroupNewBlend(filters);
		}
			break;
		case CITYLIGHT:
		{
			filters = new LinkedList<GPUImageFilterNewBlend>();
			filters.add(CompositeFilter.createBlendLayerFilter(mContext,
					GPUImageColorSpaceFilter.class, "filter/city_light_map.png"));

			GPUImageSharpenFilter sharpenFilter66 = new GPUImageSharpenFilter();
			sharpenFilter66.setSharpness(0.4f);
			filters.add(sharpenFilter66);

			filterGroup = new GPUImageFilterGroupNewBlend(filters);
		}
			break;
		case MUMU:
		{
			filters = new LinkedList<GPUImageFilterNewBlend>();
			// Two contrast/brightness layers (-10 and 13) and three raw-resource curves are added
			// for every caller. The four selective-colour steps and the sharpen are added only
			// when a bitmap is supplied.
			filters.add(CompositeFilter.createGPUImageContrastVer2Filter(
					mContext, GPUImageContrastBrightnessVer2Filter.class,
					"filter/bmapfix.png", -10));

			filters.add(CompositeFilter.createGPUImageContrastVer2Filter(
					mContext, GPUImageContrastBrightnessVer2Filter.class,
					"filter/cmap301.png", 13));

			GPUImageToneCurveVer2Filter gpuImageToneCurveVer2Filter = new GPUImageToneCurveVer2Filter();
			gpuImageToneCurveVer2Filter.setFromCurveFileInputStream(mContext
					.getResources().openRawResource(R.raw.mm_curve1));
			filters.add(gpuImageToneCurveVer2Filter);

			GPUImageToneCurveVer2Filter gpuImageToneCurveVer2Filter4 = new GPUImageToneCurveVer2Filter();
			gpuImageToneCurveVer2Filter4.setFromCurveFileInputStream(mContext
					.getResources().openRawResource(R.raw.mm_curve4));
			filters.add(gpuImageToneCurveVer2Filter4);

			GPUImageToneCurveVer2Filter gpuImageToneCurveVer2Filter5 = new GPUImageToneCurveVer2Filter();
			gpuImageToneCurveVer2Filter5.setFromCurveFileInputStream(mContext
					.getResources().openRawResource(R.raw.mm_curve5));
			filters.add(gpuImageToneCurveVer2Filter5);

			if (bitmap != null) {
				GPUImageOptionalColorsFilter redColorsFilter = new GPUImageOptionalColorsFilter(
						9, 0, 0, 0, -2, -1);
				filters.add(redColorsFilter);

				GPUImageOptionalColorsFilter yellowColorsFilter = new GPUImageOptionalColorsFilter(
						8, 0, -2, 0, 3, 0);
				filters.add(yellowColorsFilter);

				GPUImageOptionalColorsFilter greenColorsFilter = new GPUImageOptionalColorsFilter(
						3, 0, 0, 0, -21, 1);
				filters.add(greenColorsFilter);

				GPUImageOptionalColorsFilter blueColorsFilter = new GPUImageOptionalColorsFilter(
						2, 0, -5, 0, 0, -1);
				filters.add(blueColorsFilter);

				GPUImageSharpenFilter gSharpenFilter = new GPUImageSharpenFilter();
				gSharpenFilter.setSharpness(0.4f);
				filters.add(gSharpenFilter);
			}

			filterGroup = new GPUImageFilterGroupNewBlend(filters);
		}
			break;
		case TIMEMACHINE:
		{
			filters = new LinkedList<GPUImageFilterNewBlend>();

			// Soft-light layers and full-mix curves alternate here: layer, curve, layer, curve.
			// Natural saturation 0.04f, a screen layer and sharpen follow.
			filters.add(CompositeFilter.createSoftLightAlphaBlendLayerFilter(
					mContext, GPUImageSoftLightAlphaBlendFilter.class,
					R.drawable.timemachine_innermask1_70_12_11, 1.0f));

			GPUImageToneCurveAlphaVer2Filter timeToneCurveFilter = new GPUImageToneCurveAlphaVer2Filter();
			timeToneCurveFilter.setFromCurveFileInputStream(mContext
					.getResources().openRawResource(R.raw.timemachine_color_curve19_12_11));
			timeToneCurveFilter.setMix(1.0f);
			filters.add(timeToneCurveFilter);

			filters.add(CompositeFilter.createSoftLightAlphaBlendLayerFilter(
					mContext, GPUImageSoftLightAlphaBlendFilter.class,
					R.drawable.timemachine_innermask2_12_11, 1.0f));

			GPUImageToneCurveAlphaVer2Filter timeToneCurveFilter2 = new GPUImageToneCurveAlphaVer2Filter();
			timeToneCurveFilter2.setFromCurveFileInputStream(mContext
					.getResources().openRawResource(R.raw.timemachine_color_curve17_12_11));
		 
			timeToneCurveFilter2.setMix(1.0f);
			filters.add(timeToneCurveFilter2);

			GPUImageNaturalSaturationFilter timeNaturalSaturationFilter = new GPUImageNaturalSaturationFilter();
			timeNaturalSaturationFilter.setSaturation(0.04f);
			filters.add(timeNaturalSaturationFilter);

			filters.add(CompositeFilter.createBlendLayerFilter(mContext,
					GPUImageScreenBlendFilter.class,
					R.drawable.timemachine_innermask3_80_4_29));

			GPUImageSharpenFilter timeSharpenFilter = new GPUImageSharpenFilter();
			timeSharpenFilter.setSharpness(0.4f);
			filters.add(timeSharpenFilter);

			filterGroup = new GPUImageFilterGroupNewBlend(filters);
		}
			break;
		case BLACKWHITESTYLE:
		{
			filters = new LinkedList<GPUImageFilterNewBlend>();
			// Grayscale comes first, so the later curve, brightness 0.05f and contrast 1.36f all
			// work on a grey image.
			filters.add(new GPUImageGrayscaleFilter());
			GPUImageToneCurveAlphaFilter gCurveAlphaFilter = new GPUImageToneCurveAlphaFilter();
			gCurveAlphaFilter.setFromCurveFileInputStream(mContext
					.getResources().openRawResource(R.raw.blackwhitestyle_color_curve));
			filters.add(gCurveAlphaFilter);

			GPUImageBrightnessFilter gBrightnessFilter = new GPUImageBrightnessFilter();
			gBrightnessFilter.setBrightness(0.05f);
			filters.add(gBrightnessFilter);

			GPUImageContrastFilter gContrastFilter = new GPUImageContrastFilter();
			gContrastFilter.setContrast(1.36f);
			filters.add(gContrastFilter);

			filters.add(CompositeFilter.createBlendLayerFilter(mContext,
					GPUImageScreenBlendFilter.class,
					R.drawable.blackwhitestyleoverlaymap1));

			// The overlay layer is skipped on devices whose model contains this string, while the
			// screen layer above is kept.
			if (!model.contains("OPPO R7t")) {
				filters.add(CompositeFilter.createBlendLayerFilter(mContext,
						GPUImageOverlayBlendFilter.class,
						R.drawable.blackwhitestyleoverlaymap2));
			}

			GPUImageSharpenFilter gSharpenFilter = new GPUImageSharpenFilter();
			gSharpenFilter.setSharpness(0.4f);
			filters.add(gSharpenFilter);

			filterGroup = new GPUImageFilterGroupNewBlend(filters);
		}
			break;

		case XPROII:
		{
			filters = new LinkedList<GPUImageFilterNewBlend>();

			// One GPUImageLofiFilter built from two asset maps, followed by sharpen 0.4f.
			filters.add(CompositeFilter.createThreeInputFilter(mContext,
					GPUImageLofiFilter.class, "filter/lomomap.png",
					"filter/vignette_lomomap.png"));

			GPUImageSharpenFilter sharpenFilterS = new GPUImageSharpenFilter();
			sharpenFilterS.setSharpness(0.4f);
			filters.add(sharpenFilterS);

			filterGroup = new GPUImageFilterGroupNewBlend(filters);
		}
			break;

		case HEFE:
		{
			filters = new LinkedList<GPUImageFilterNewBlend>();

			// One GPUImageHefeFilter built from five asset images, followed by sharpen 0.4f.
			filters.add(CompositeFilter.createSixInputFilter(mContext,
					GPUImageHefeFilter.class, "filter/edgeburn.png",
					"filter/hefemap9.png", "filter/hefegradientmap.png",
					"filter/hefesoftlight.png", "filter/hefemetal256.png"));

			GPUImageSharpenFilter sharpenFilterT = new GPUImageSharpenFilter();
			sharpenFilterT.setSharpness(0.4f);
			filters.add(sharpenFilterT);

			filterGroup = new GPUImageFilterGroupNewBlend(filters);
		}
			break;

		case RISE:
		{
			filters = new LinkedList<GPUImageFilterNewBlend>();

			filters.add(CompositeFilter.createFourInputFilter(mContext,
					GPUImageRiseFilter.class, "filter/blackboard256.png",
					"filter/overlaymap1.png", "filter/risemap.png"));

			GPUImageSharpenFilter sharpenFilterK = new GPUImageSharpenFilter();
			sharpenFilterK.setSharpness(0.4f);
			filters.add(sharpenFilterK);

			filterGroup = new GPUImageFilterGroupNewBlend(filters);
		}
			break;
		case RISE2:
		{
			filters = new LinkedList<GPUImageFilterNewBlend>();

			// RISE2 uses the same GPUImageRiseFilter inputs as RISE. It replaces the sharpen with
			// a contrast/brightness layer at -10.
			filters.add(CompositeFilter.createFourInputFilter(mContext,
					GPUImageRiseFilter.class, "filter/blackboard256.png",
					"filter/overlaymap1.png", "filter/risemap.png"));

			filters.add(CompositeFilter.createGPUImageContrastVer2Filter(
					mContext, GPUImageContrastBrightnessVer2Filter.class,
					"filter/bmapfix.png", -10));

			filterGroup = new GPUImageFilterGroupNewBlend(filters);
		}
			break;

		case FACE:
		{
			filters = new LinkedList<GPUImageFilterNewBlend>();
			// Without a bitmap, faceSize stays 10 and the sizes come from the static mWidth and
			// mHeight. With a bitmap, faceSize is whatever RCStillImageFilter.initFilter returns
			// and the sizes come from the bitmap. Example: a 720x1280 bitmap sizes the
			// face-colour, dilation, erosion and dermabrasion filters at 720x1280, whatever the
			// last init recorded.
			int faceSize = 10;
			int width = mWidth;
			int height = mHeight;
			if (bitmap != null) {
				faceSize = getFaceFromPic(bitmap);
				width = bitmap.getWidth();
				height = bitmap.getHeight();
			}

			GPUImageFilterNewBlend blend0 = new GPUImageFilterNewBlend();
			filters.add(blend0);

			// Contrast is read from the static RCStillImageFilter.bright when the pipeline is
			// built. This step is named by the dermabrasion filter as its first filter.
			GPUImageContrastBrightnessVer2Filter magicImageFilter = new GPUImageContrastBrightnessVer2Filter();
			magicImageFilter.setFilterFirst(blend0);
			Bitmap filterBitmap = EnCryPictureUseAssets.DESUseAssets(mContext, "filter/bmapfix.png");
			magicImageFilter.setBitmap(filterBitmap);
			magicImageFilter.setContrast(RCStillImageFilter.bright);
			filters.add(magicImageFilter);

			// A second plain entry comes between the contrast step and the face-colour selection,
			// dilation and erosion steps. Dermabrasion names the contrast step and the erosion
			// step and is added after both of them.
			GPUImageFilterNewBlend blend = new GPUImageFilterNewBlend();
			filters.add(blend);

			RCGPUImageSelectFaceColorFilter Prefilter = new RCGPUImageSelectFaceColorFilter(
					width, height);
			filters.add(Prefilter);

			GPUImageDilationFilter Dilationfilter = new GPUImageDilationFilter(
					width, height);
			filters.add(Dilationfilter);

			GPUImageErosionFilter Erodingfilter = new GPUImageErosionFilter(
					width, height);
			filters.add(Erodingfilter);

			RCGPUImageDermabrasionFilter DermabrasionFilter;
			// faceSize and 0.02f are passed first, then the chosen width and height. The third
			// bitmap is the paraarray.png asset loaded through EnCryPictureUseAssets.DESUseAssets.
			DermabrasionFilter = new RCGPUImageDermabrasionFilter(faceSize,
					0.02f, width, height);
			DermabrasionFilter.setFilterFirst(magicImageFilter);
			DermabrasionFilter.setFilterSecond(Erodingfilter);
			Bitmap paraArray = EnCryPictureUseAssets.DESUseAssets(mContext,
					"filter/paraarray.png");
			DermabrasionFilter.setThirdBitmap(paraArray);
			filters.add(DermabrasionFilter);

			filterGroup = new GPUImageFilterGroupNewBlend(filters);
		}
			break;
		case CARTOONSKETCH:

			// These sizes come from the static fields, so init must have run for CARTOONSKETCH and
			// MOSAIC to match the image size.
			filterGroup = new GPUImageCartoonFilter(mWidth, mHeight, 1f, 15f);
			break;

		case SINGLECHANNEL:
			filterGroup = new GPUImageSingleChannelFilter();
			break;

		case MOSAIC:

			filterGroup = new GPUImageMosaicFilter(mWidth, mHeight);
			break;

		case MAGIC_MIRROR:

			filterGroup = new GPUImageMagicMirrorFilter();
			break;

		case DERMABRASION_SIMPLIFIED:
		{
			// This filter is returned directly rather than wrapped in a group. It uses the
			// four-argument constructor with 4, whereas addFaceBeauty passes 5 and a fifth
			// argument of 0.6f.
			RCGPUImageDermabrasionSimpleFilter simpleDermabrasionFilter = new RCGPUImageDermabrasionSimpleFilter(
					4, 0.02f, mWidth, mHeight);
			Bitmap paraArray = EnCryPictureUseAssets.DESUseAssets(mContext,
					"filter/paraarray.png");
			simpleDermabrasionFilter.setBitmap(paraArray);
			filterGroup = simpleDermabrasionFilter;
		}
			break;
		case COOLWARM:
			// 预览强制翻转时角度再加 180 度
			if (mPreviewForceReverse) {
				angle = (angle + 180) % 360;
			}
			// The reverse adjustment is wrapped, so inputs 180 and 270 become 0 and 90.
			// Only exactly 90, 180 and 270 pick a numbered variant. Every other value, including
			// 0 and negatives, gets the no-argument GPUImageCoolWarmFilter. Example:
			// angle 90 with forced reverse becomes 270 and selects variant 3.
			switch (angle) {
			case 90:
				filterGroup = new GPUImageCoolWarmFilter(1);
				break;
			case 180:
				filterGroup = new GPUImageCoolWarmFilter(2);
				break;
			case 270:
				filterGroup = new GPUImageCoolWarmFilter(3);
				break;
			default:
				filterGroup = new GPUImageCoolWarmFilter();
				break;
			}

			break;

		case MIRROR:
			// Uses the same angle-to-variant mapping as COOLWARM: 90, 180 and 270 give variants 1,
			// 2 and 3. It ignores mPreviewForceReverse, so a forced-reverse preview at 90 still
			// selects variant 1.
			switch (angle) {
			case 90:
				filterGroup = new GPUImageMirrorFilter(1);
				break;
			case 180:
				filterGroup = new GPUImageMirrorFilter(2);
				break;
			case 270:
				filterGroup = new GPUImageMirrorFilter(3);
				break;
			default:
				filterGroup = new GPUImageMirrorFilter();
				break;
			}

			break;
		case P100:
		{
			filters = new LinkedList<GPUImageFilterNewBlend>();

			// Natural saturation 39 uses the table bitmap, and a raw-resource curve follows. On
			// devices whose model contains the listed string, the brightness, per-colour
			// saturation and hue steps are skipped, leaving only these two steps.
			GPUImageNaturalSaturationVer4Filter p100SaturationFilter = new GPUImageNaturalSaturationVer4Filter();
			Bitmap saturationBitmap = EnCryPictureUseAssets.DESUseAssets(
					mContext, "filter/naturalsaturationtable.png");
			p100SaturationFilter.setBitmap(saturationBitmap);
			p100SaturationFilter.setSaturation(39);
			filters.add(p100SaturationFilter);

			GPUImageToneCurveVer2Filter p100ToneCurveFilter = new GPUImageToneCurveVer2Filter();
			p100ToneCurveFilter.setFromCurveFileInputStream(mContext
					.getResources().openRawResource(R.raw.curves4_p100));
			filters.add(p100ToneCurveFilter);

			if (!model.contains("MI 1SC")) {
				GPUImageRGBCMYKBrightnessFilter p100BrightnessFilter = new GPUImageRGBCMYKBrightnessFilter(
						0, 0, -10, 22, 0, 0, 33);
				filters.add(p100BrightnessFilter);

				GPUImageRGBCMYKSaturationFilter p100sat2 = new GPUImageRGBCMYKSaturationFilter(
						1.00f, 1.24f, 1.25f, 1.00f, 1.00f, 1.00f);
				filters.add(p100sat2);

				GPUImageRGBCMYKHueVer2Filter p100Hue = new GPUImageRGBCMYKHueVer2Filter(
						0, 0, 43, -15, 0, 0, 0);
				filters.add(p100Hue);

			}

			filterGroup = new GPUImageFilterGroupNewBlend(filters);
		}
			break;

		case L100:
		{
			filters = new LinkedList<GPUImageFilterNewBlend>();
			// 曲线
			GPUImageToneCurveVer2Filter l100ToneCurveFilter = new GPUImageToneCurveVer2Filter();
			l100ToneCurveFilter.setFromCurveFileInputStream(mContext
					.getResources().openRawResource(R.raw.l100_c3));
			filters.add(l100ToneCurveFilter);

			// 选择色
			GPUImageOptionalColorsFilter l100RedFilter = new GPUImageOptionalColorsFilter(
					2, 1, 3, 11, -30, 0);
			filters.add(l100RedFilter);

			// 饱和度
			GPUImageNaturalSaturationVer4Filter l100SaturationFilter = new GPUImageNaturalSaturationVer4Filter();
			// The natural saturation names the selective-colour step through setFilterFirst, and
			// that step is added directly before it.
			l100SaturationFilter.setFilterFirst(l100RedFilter);
			Bitmap l100SaturationBitmap = EnCryPictureUseAssets.DESUseAssets(
					mContext, "filter/naturalsaturationtable.png");
			l100SaturationFilter.setBitmap(l100SaturationBitmap);
			l100SaturationFilter.setSaturation(60);
			filters.add(l100SaturationFilter);

			filterGroup = new GPUImageFilterGroupNewBlend(filters);
		}
			break;

		case A100:
		{
			filters = new LinkedList<GPUImageFilterNewBlend>();
			// 饱和度
			GPUImageNaturalSaturationVer4Filter a100SaturationFilter = new GPUImageNaturalSaturationVer4Filter();
			Bitmap a100SaturationBitmap = EnCryPictureUseAssets.DESUseAssets(
					mContext, "filter/naturalsaturationtable.png");
			a100SaturationFilter.setBitmap(a100SaturationBitmap);
			a100SaturationFilter.setSaturation(50);
			filters.add(a100SaturationFilter);

			// Same device skip as P100: matching models lose the brightness, per-colour saturation
			// and hue steps but keep the saturation, the curve and the colour balance.
			if (!model.contains("MI 1SC")) {
				GPUImageRGBCMYKBrightnessFilter a100BrightnessFilter = new GPUImageRGBCMYKBrightnessFilter(
						0, 0, -11, 0, 0, 0, 21);
				filters.add(a100BrightnessFilter);

				GPUImageRGBCMYKSaturationFilter a100Sat = new GPUImageRGBCMYKSaturationFilter(
						1.00f, 1.05f, 1.00f, 1.00f, 1.00f, 0.72f);
				filters.add(a100Sat);

				GPUImageRGBCMYKHueVer2Filter a100Hue = new GPUImageRGBCMYKHueVer2Filter(
						0, 0, 62, 0, 0, 0, -11);
				filters.add(a100Hue);
			}

			// 曲线
			GPUImageToneCurveVer2Filter a100ToneCurveFilter = new GPUImageToneCurveVer2Filter();
			a100ToneCurveFilter.setFromCurveFileInputStream(mContext
					.getResources().openRawResource(R.raw.a100_c1));
			filters.add(a100ToneCurveFilter);

			GPUImageColorBalanceKeepBrightnessFilter cbKeepBrightness = new GPUImageColorBalanceKeepBrightnessFilter(
					0, 0, 0, 3, 0, 0, 11, 0, 0);
			// The colour balance names the curve added just before it. Its three lookup bitmaps
			// are passed in the order cb_mapb0, cb_map_1, cb_mapb2.
			cbKeepBrightness.setFilterFirst(a100ToneCurveFilter);
			Bitmap redBitmap = EnCryPictureUseAssets.DESUseAssets(mContext,
					"filter/cb_mapb0.png");
			Bitmap greenBitmap = EnCryPictureUseAssets.DESUseAssets(mContext,
					"filter/cb_map_1.png");
			Bitmap blueBitmap = EnCryPictureUseAssets.DESUseAssets(mContext,
					"filter/cb_mapb2.png");
			cbKeepBrightness.setBitmap(redBitmap, greenBitmap, blueBitmap);
			filters.add(cbKeepBrightness);

			filterGroup = new GPUImageFilterGroupNewBlend(filters);
		}
			break;
		case MATUANZHANG:
		{
			filters = new LinkedList<GPUImageFilterNewBlend>();

			GPUImageToneCurveVer2Filter mCurveFilter8b = new GPUImageToneCurveVer2Filter();
			mCurveFilter8b.setFromCurveFileInputStream(EncryPictureMethod
					.DeMethodAcv(mContext, R.raw.matuanzhang_curve8b));
			filters.add(mCurveFilter8b);

			GPUImageToneCurveVer2Filter mCurveFilter5b = new GPUImageToneCurveVer2Filter();
			mCurveFilter5b.setFromCurveFileInputStream(EncryPictureMethod
					.DeMethodAcv(mContext, R.raw.matuanzhang_curve5b));
			filters.add(mCurveFilter5b);

			GPUImageToneCurveVer2Filter mCurveFilter6b = new GPUImageToneCurveVer2Filter();
			mCurveFilter6b.setFromCurveFileInputStream(EncryPictureMethod
					.DeMethodAcv(mContext, R.raw.matuanzhang_curve6b));
			filters.add(mCurveFilter6b);

			filters.add(CompositeFilter.createGPUImageContrastVer2Filter(
					mContext, GPUImageContrastBrightnessVer2Filter.class,
					"filter/bmapfix.png", -7));

			// This contrast/brightness layer is kept in a local because the natural-saturation
			// step below names it.
			GPUImageFilterNewBlend gpuImageFilterNewBlend = CompositeFilter
					.createGPUImageContrastVer2Filter(mContext,
							GPUImageContrastBrightnessVer2Filter.class,
							"filter/cmap301.png", 72);
			filters.add(gpuImageFilterNewBlend);

			GPUImageSaturationVer3Filter gpuImageSaturationVer3Filter = new GPUImageSaturationVer3Filter();
			// When the model matches, only a saturation step of 0.1f is added. Otherwise natural
			// saturation 43, which names the cmap301 layer, and a saturation step of 0.05f are
			// both added. The same GPUImageSaturationVer3Filter object is added in both branches,
			// so the colour balance below can name it either way.
			if (model.contains("MI 3")) {
				gpuImageSaturationVer3Filter.setSaturation(0.1f);
				filters.add(gpuImageSaturationVer3Filter);
			} else {
				GPUImageNaturalSaturationVer3Filter gpuImageNaturalSaturationVer3Filter = new GPUImageNaturalSaturationVer3Filter();
				gpuImageNaturalSaturationVer3Filter
						.setFilterFirst(gpuImageFilterNewBlend);
				Bitmap saturationBitmap = EnCryPictureUseAssets.DESUseAssets(mContext,
						"filter/naturalsaturationtable.png");
				gpuImageNaturalSaturationVer3Filter.setBitmap(saturationBitmap);
				gpuImageNaturalSaturationVer3Filter.setSaturation(43);
				filters.add(gpuImageNaturalSaturationVer3Filter);

				gpuImageSaturationVer3Filter.setSaturation(0.05f);
				filters.add(gpuImageSaturationVer3Filter);
			}

			GPUImageColorBalanceKeepBrightnessFilter gpuImageColorBalanceKeepBrightnessFilter = new GPUImageColorBalanceKeepBrightnessFilter(
					1, 1, 9, 7, 4, -17, 10, 1, -9);
			gpuImageColorBalanceKeepBrightnessFilter
					.setFilterFirst(gpuImageSaturationVer3Filter);
			Bitmap redBitmap2 = EnCryPictureUseAssets.DESUseAssets(mContext,
					"filter/cb_mapb0.png");
			Bitmap greenBitmap2 = EnCryPictureUseAssets.DESUseAssets(mContext,
					"filter/cb_map_1.png");
			Bitmap blueBitmap2 = EnCryPictureUseAssets.DESUseAssets(mContext,
					"filter/cb_mapb2.png");
			gpuImageColorBalanceKeepBrightnessFilter.setBitmap(redBitmap2,
					greenBitmap2, blueBitmap2);
			filters.add(gpuImageColorBalanceKeepBrightnessFilter);

			// A multiply layer and then sharpen 0.25f end the pipeline; this sharpness is lower
			// than the 0.4f used by most presets.
			filters.add(CompositeFilter.createBlendLayerFilter(mContext,
					GPUImageMultiplyBlendFilter.class,
					"filter/matuanzhang1.png"));

			GPUImageSharpenFilter sharpenFilterMa = new GPUImageSharpenFilter();
			sharpenFilterMa.setSharpness(0.25f);
			filters.add(sharpenFilterMa);

			filterGroup = new GPUImageFilterGroupNewBlend(filters);
		}
			break;
		case LIUSANGEN_JIAJIA:
		{
			filters = new LinkedList<GPUImageFilterNewBlend>();
			GPUImageToneCurveVer2Filter jiajiacb = new GPUImageToneCurveVer2Filter();
			jiajiacb.setFromCurveFileInputStream(EncryPictureMethod
					.DeMethodAcv(mContext, R.raw.jiajia_curvesb));
			filters.add(jiajiacb);

			GPUImageColorBalanceKeepBrightnessFilter jiajiacb1 = new GPUImageColorBalanceKeepBrightnessFilter(
					0, 0, 4, 0, 0, 0, -5, 0, 0);
			jiajiacb1.setFilterFirst(jiajiacb);
			Bitmap jjRedBitmap = EnCryPictureUseAssets.DESUseAssets(mContext,
					"filter/cb_mapb0.png");
			Bitmap jjGreenBitmap = EnCryPictureUseAssets.DESUseAssets(mContext,
					"filter/cb_map_1.png");
			Bitmap jjBlueBitmap = EnCryPictureUseAssets.DESUseAssets(mContext,
					"filter/cb_mapb2.png");
			jiajiacb1.setBitmap(jjRedBitmap, jjGreenBitmap, jjBlueBitmap);
			filters.add(jiajiacb1);

			// The six selective-colour steps are skipped on matching models, leaving only the
			// curve and the colour balance.
			if (!model.contains("MI 3")) {

				GPUImageOptionalColorsFilter jiajia_blueFilter = new GPUImageOptionalColorsFilter(
						1, 1, -100, -2, -5, -20);
				filters.add(jiajia_blueFilter);

				GPUImageOptionalColorsFilter jiajia_greenFilter = new GPUImageOptionalColorsFilter(
						2, 1, -10, 0, 0, -35);
				filters.add(jiajia_greenFilter);

				GPUImageOptionalColorsFilter jiajia_yellowFilter = new GPUImageOptionalColorsFilter(
						3, 1, 100, -100, -100, 15);
				filters.add(jiajia_yellowFilter);

				GPUImageOptionalColorsFilter jiajia_redFilter = new GPUImageOptionalColorsFilter(
						4, 1, 10, 0, 0, 0);
				filters.add(jiajia_redFilter);

				GPUImageOptionalColorsFilter jiajia_whiteFilter = new GPUImageOptionalColorsFilter(
						8, 1, 0, 0, 3, -8);
				filters.add(jiajia_whiteFilter);

				GPUImageOptionalColorsFilter jiajia_blackFilter = new GPUImageOptionalColorsFilter(
						9, 1, -4, -2, 0, 0);
				filters.add(jiajia_blackFilter);
			}

			filterGroup = new GPUImageFilterGroupNewBlend(filters);
		}
			break;

		case QIUJIANIING:
		{
			filters = new LinkedList<GPUImageFilterNewBlend>();
  
			GPUImageToneCurveVer2Filter qiuCB = new GPUImageToneCurveVer2Filter();
			qiuCB.setFromCurveFileInputStream(EncryPictureMethod.DeMethodAcv(
					mContext, R.raw.qiujianing_curveb));
			filters.add(qiuCB);

			GPUImageColorBalanceKeepBrightnessFilter qiuCB2 = new GPUImageColorBalanceKeepBrightnessFilter(
					0, 0, 0, 5, 10, 5, 0, 0, 0);
			qiuCB2.setFilterFirst(qiuCB);
			Bitmap qiuRedBitmap = EnCryPictureUseAssets.DESUseAssets(mContext,
					"filter/cb_mapb0.png");
			Bitmap qiuGreenBitmap = EnCryPictureUseAssets.DESUseAssets(mContext,
					"filter/cb_map_1.png");
			Bitmap qiuBlueBitmap = EnCryPictureUseAssets.DESUseAssets(mContext,
					"filter/cb_mapb2.png");
			qiuCB2.setBitmap(qiuRedBitmap, qiuGreenBitmap, qiuBlueBitmap);
			filters.add(qiuCB2);

			GPUImageSaturationVer3Filter saturationVer3Filter = new GPUImageSaturationVer3Filter();
			// A saturation of -0.2f ends this pipeline, after the curve and the colour balance.
			saturationVer3Filter.setSaturation(-0.2f);
			filters.add(saturationVer3Filter);

			filterGroup = new GPUImageFilterGroupNewBlend(filters);
		}
			break;
		default:
			break;
		}
		// filterGroup is null here only after the default branch, because every listed case
		// assigns it. Callers therefore never receive null.
		if (filterGroup == null) {
			filterGroup = new GPUImageFilterNew();
		}
		return filterGroup;
	}

	/**
	 * Appends three steps to the caller's list: a simplified dermabrasion sized from the static
	 * mWidth and mHeight using the paraarray.png table, a selective-colour step, and sharpen 0.3f.
	 * It changes the list passed in and returns nothing, so callers add their own steps after it.
	 * It needs mContext for the asset load.
	 */
	public static void	addFaceBeauty(List<GPUImageFilterNewBlend> filters) {
		RCGPUImageDermabrasionSimpleFilter simpleDermabrasionFilter = new RCGPUImageDermabrasionSimpleFilter(
				5, 0.02f, mWidth, mHeight, 0.6f);
		Bitmap paraArray = EnCryPictureUseAssets.DESUseAssets(mContext,
				"filter/paraarray.png");
		simpleDermabrasionFilter.setBitmap(paraArray);
		filters.add(simpleDermabrasionFilter);
		
		GPUImageOptionalColorsFilter gpuImageOptionalColorsFilter = new GPUImageOptionalColorsFilter(
				1, 0, 0, 0, -30, -35);
		filters.add(gpuImageOptionalColorsFilter);
		
		
		GPUImageSharpenFilter sharpenFilter7 = new GPUImageSharpenFilter();
		sharpenFilter7.setSharpness(0.3f);
		filters.add(sharpenFilter7);
	}

	/**
	 * Builds pipelines from the GPUImageFilterOld family and wraps them in GPUImageFilterGroupOld.
	 * WALDEN, TOASTOR, EARLYBIRD and HUDSON end with GPUImageSharpenFilterOld(0.4f), while
	 * NASHVILLE, AMARO and F1977 have one step. Other types get a plain GPUImageFilterOld. This
	 * method reads neither mContext nor the static dimensions.
	 */
	public static GPUImageFilterOld getGPUFilterWithType(FilterType type) {
		GPUImageFilterOld filterGroup = null;
		LinkedList<GPUImageFilterOld> filters = null;

		switch (type) {
		case NASHVILLE:
			filters = new LinkedList<GPUImageFilterOld>();
			filters.add(new GPUImageNashvilleFilter());
			filterGroup = new GPUImageFilterGroupOld(filters);
			break;
		case WALDEN:
			filters = new LinkedList<GPUImageFilterOld>();
			filters.add(new GPUImageWaldenFilter());
			filters.add(new GPUImageSharpenFilterOld(0.4f));
			filterGroup = new GPUImageFilterGroupOld(filters);
			break;
		case AMARO:
			filters = new LinkedList<GPUImageFilterOld>();
			filters.add(new GPUImageAmaroFilter());
			filterGroup = new GPUImageFilterGroupOld(filters);
			break;
		case TOASTOR:
			filters = new LinkedList<GPUImageFilterOld>();
			filters.add(new GPUImageToastorFilter());
			filters.add(new GPUImageToastorFilter2());
			filters.add(new GPUImageSharpenFilterOld(0.4f));
			filterGroup = new GPUImageFilterGroupOld(filters);
			break;
		case F1977:
			filters = new LinkedList<GPUImageFilterOld>();
			filters.add(new GPUImage1977Filter());
			filterGroup = new GPUImageFilterGroupOld(filters);
			break;
		case EARLYBIRD:
			filters = new LinkedList<GPUImageFilterOld>();
			filters.add(new GPUImageEarlyBirdFilter());
			filters.add(new GPUImageEarlyBirdFilter2());
			filters.add(new GPUImageSharpenFilterOld(0.4f));
			filterGroup = new GPUImageFilterGroupOld(filters);
			break;
		case HUDSON:
			filters = new LinkedList<GPUImageFilterOld>();
			filters.add(new GPUImageHudsonFilter());
			filters.add(new GPUImageSharpenFilterOld(0.4f));
			filterGroup = new GPUImageFilterGroupOld(filters);
			break;
		default:
			break;
		}
		if (filterGroup == null) {
			filterGroup = new GPUImageFilterOld();
		}
		return filterGroup;
	}

	/**
	 * Builds the adjustment pipeline from a FineTuningParam. GPUImageInsFineTuneFilter is always
	 * the first entry. Each Open flag either calls one of its setters or appends a separate
	 * filter, in this fixed order: highlight, shadow, sharpen, vignette, exposure, horizontal 3D
	 * rotate, vertical 3D rotate, tilt-shift or radial blur, and 2D rotate. With every flag off,
	 * the group holds only the fine-tune filter.
	 */
	public static GPUImageFilterNew getFineTuningFilter(
			FineTuningParam fineTuningParam) {
		LinkedList<GPUImageFilterNewBlend> filters = new LinkedList<GPUImageFilterNewBlend>();
		GPUImageInsFineTuneFilter insFineTuneFilter = new GPUImageInsFineTuneFilter();
		// A flag that is off leaves the matching setter uncalled. For shadows and for highlights,
		// the tint intensity and the tint colour are set together under one flag.
		if (fineTuningParam.isBrightnessOpen) {
			insFineTuneFilter.setBrightness(fineTuningParam.getBrightness());
		}
		if (fineTuningParam.isContrastOpen) {
			insFineTuneFilter.setContrast(fineTuningParam.getContrast());
		}
		if (fineTuningParam.isSaturationOpen) {
			insFineTuneFilter.setSaturation(fineTuningParam.getSaturation());
		}
		if (fineTuningParam.isWhiteBalanceOpen) {
			insFineTuneFilter.setTemperature(fineTuningParam.getWhiteBalance());
		}
		if (fineTuningParam.isFadeOpen) {
			insFineTuneFilter.setFade(fineTuningParam.getFade());
		}
		if (fineTuningParam.isLightShadowOpen) {
			insFineTuneFilter
					.setVignette(fineTuningParam.getLightShadow());
		}
		if (fineTuningParam.isColorShadowOpen) {
			insFineTuneFilter.setTintShadowsIntensity(fineTuningParam
					.getColorShadow());
			insFineTuneFilter.setTintShadowsColor(fineTuningParam
					.getTintShadowsColor());
		}
		if (fineTuningParam.isColorHighLightOpen) {
			insFineTuneFilter.setTintHighlightsIntensity(fineTuningParam
					.getColorHighLight());
			insFineTuneFilter.setTintHighlightsColor(fineTuningParam
					.getTintHighLightColor());
		}
		// The fine-tune filter is added only after all its setters have been called, and it is
		// added before any optional step.
		filters.add(insFineTuneFilter);
	

		// Highlight, shadow, sharpen and exposure take the user's value in their constructors.
		// This sharpen differs from the fixed setSharpness(0.4f) used by the presets.
		if (fineTuningParam.isHighlightOpen) {
			filters.add(new GPUImageHighlightFilter(fineTuningParam
					.getHighlight()));
		}

		if (fineTuningParam.isShadowOpen) {
			filters.add(new GPUImageShadowFilter(fineTuningParam.getShadow()));

		}

		if (fineTuningParam.isSharpenOpen) {
			filters.add(new GPUImageSharpenFilter(fineTuningParam.getSharpen()));
		}
	 
		
	
		if (fineTuningParam.isVignetteOpen) {
			GPUImageVignetteFilter vignetteFilter = new GPUImageVignetteFilter();
			// The vignette start is fixed at 0.3f, and only the end value comes from the
			// parameter.
			vignetteFilter.setVignetteStart(0.3f);
			vignetteFilter.setVignetteEnd(fineTuningParam.getVignette());
			filters.add(vignetteFilter);
		}
	
		if (fineTuningParam.isExposureOpen) {
			filters.add(new GPUImageExposureFilter(fineTuningParam.getExposure()));

		}
		 
		if (fineTuningParam.is3DRotateHorizontalOpen){
			// The four corners depend on which side of 1 the parameter falls. Example: 1.5 gives
			// (0,0), (1.5,-0.5), (1.5,1.5), (0,1). At exactly 1 the first branch gives (0,0),
			// (1,0), (1,1), (0,1), the unit square.
			PointF[] mTransforms = new PointF[4];
			
			//向左旋转是 0~1 向右旋转 1~2
		      if (fineTuningParam.getRotateHorizontalParam()>=1) {
					mTransforms[0] = new PointF(0, 0);
					mTransforms[1] = new PointF(fineTuningParam.getRotateHorizontalParam(),1- fineTuningParam.getRotateHorizontalParam());
					mTransforms[2] = new PointF(fineTuningParam.getRotateHorizontalParam(), fineTuningParam.getRotateHorizontalParam());
					mTransforms[3] = new PointF(0, 1f);
				}else {
					// Below 1 the left corners move instead. Example: 0.5 gives (-0.5,-0.5),
					// (1,0), (1,1), (-0.5,1.5). As the parameter approaches 1, these approach the
					// same unit square that the other branch gives at 1.
					mTransforms[0] = new PointF(fineTuningParam.getRotateHorizontalParam()-1, fineTuningParam.getRotateHorizontalParam()-1);
					mTransforms[1] = new PointF(1.0f, 0);
					mTransforms[2] = new PointF(1.0f, 1.0f);
					mTransforms[3] = new PointF(fineTuningParam.getRotateHorizontalParam()-1, 2-fineTuningParam.getRotateHorizontalParam());
				}
			filters.add(new GPUImagePerspectiveTransVer3Filter(mTransforms));

		}
		
		 
		if (fineTuningParam.is3DRotateVerticalOpen){
			PointF[] mTransforms = new PointF[4];
			
			//向左旋转是 0~1 向右旋转 1~2
		
		          if (fineTuningParam.getRotateVerticalParam()>=1) {
		                mTransforms[0] = new PointF(0, 0);
						mTransforms[1] = new PointF(fineTuningParam.getRotateVerticalParam(),1- fineTuningParam.getRotateVerticalParam());
						mTransforms[2] = new PointF(fineTuningParam.getRotateVerticalParam(), fineTuningParam.getRotateVerticalParam());
						mTransforms[3] = new PointF(0, 1f);
					}else {
						mTransforms[0] = new PointF(fineTuningParam.getRotateVerticalParam()-1, fineTuningParam.getRotateVerticalParam()-1);
						mTransforms[1] = new PointF(1.0f, 0);
						mTransforms[2] = new PointF(1.0f, 1.0f);
						mTransforms[3] = new PointF(fineTuningParam.getRotateVerticalParam()-1, 2-fineTuningParam.getRotateVerticalParam());
					}
					// The vertical rotate reuses the horizontal corner mapping. It places the
					// perspective step between GPUImageRotateFilter(1) and
					// GPUImageRotateFilter(0), in that order.
					filters.add(new GPUImageRotateFilter(1));
					filters.add(new GPUImagePerspectiveTransVer3Filter(mTransforms));
					filters.add(new GPUImageRotateFilter(0));

		}
		// Tilt-shift and radial blur exclude each other: if both flags are on, neither is added.
		if (fineTuningParam.isTiltShiftOpen() && !fineTuningParam.isSelectiveRadialOpen()) {
			 // A plain entry is followed by two blur passes that differ only in their fifth
			 // argument, 0 and then 1, sized from the static mWidth and mHeight. The tilt-shift
			 // step names the plain entry and the second blur.
			 GPUImageFilterNewBlend nf6 = new GPUImageFilterNewBlend(); 
			 filters.add(nf6);
			GPUImageGaussianBlurVer2Filter gaussianBlurFilter1 = new GPUImageGaussianBlurVer2Filter(
					5, 10, mWidth, mHeight, 0, 1.0f);
			filters.add(gaussianBlurFilter1);
			
			GPUImageGaussianBlurVer2Filter gaussianBlurFilter2 = new GPUImageGaussianBlurVer2Filter(
					5, 10, mWidth, mHeight, 1, 1.0f);
			filters.add(gaussianBlurFilter2);
			
			
			GPUImageTiltShiftOnlyFilter GPUImageTiltShiftOnlyFilte = new GPUImageTiltShiftOnlyFilter();
			GPUImageTiltShiftOnlyFilte.setFocusFallOffRate(0.3f); // 过度带百分比

			GPUImageTiltShiftOnlyFilte.setFilterFirst(nf6);
			GPUImageTiltShiftOnlyFilte.setFilterSecond(gaussianBlurFilter2);
			
			
			// The focus band is centred on the tilt-shift centre with a half-height of 0.15 times
			// the radius. Example: centre 0.5 and radius 1.0 give top 0.35 and bottom 0.65. A
			// radius of 0 collapses both values to the centre.
			GPUImageTiltShiftOnlyFilte.setTopFocusLevel(fineTuningParam
					.getTiltShiftCenter() - 0.15f*fineTuningParam.getTiltShiftRadius());
			
			GPUImageTiltShiftOnlyFilte.setBottomFocusLevel(fineTuningParam
					.getTiltShiftCenter() + 0.15f*fineTuningParam.getTiltShiftRadius());
			filters.add(GPUImageTiltShiftOnlyFilte); 
			
		}
		
		// Same plain entry and blur pair as tilt-shift, but the last step is a circular selective
		// filter centred on the chosen point.
		if (fineTuningParam.isSelectiveRadialOpen() && !fineTuningParam.isTiltShiftOpen()) {
			 GPUImageFilterNewBlend nf6 = new GPUImageFilterNewBlend();
			 filters.add(nf6);
			GPUImageGaussianBlurVer2Filter gaussianBlurFilter1 = new GPUImageGaussianBlurVer2Filter(
					5, 10, mWidth, mHeight, 0, 1.0f);
			filters.add(gaussianBlurFilter1); 
			
			GPUImageGaussianBlurVer2Filter gaussianBlurFilter2 = new GPUImageGaussianBlurVer2Filter(
					5, 10, mWidth, mHeight, 1, 1.0f);
			filters.add(gaussianBlurFilter2);
			
			GPUImageSelectiveFilter  selectiveFilter = new GPUImageSelectiveFilter();
			PointF point = new PointF();
			point.set(fineTuningParam.getSelectiveRadialCenterX(),fineTuningParam.getSelectiveRadialCenterY());
			selectiveFilter.setCirclePoint(point);
			// Blur size and aspect ratio are linear in the radius. Radius 0 gives 40/320 = 0.125
			// and 60/320 = 0.1875, and radius 1 gives 240/320 = 0.75 and 260/320 = 0.8125. The
			// aspect value is always larger by 20/320 = 0.0625.
			selectiveFilter.setBlurSize((200*fineTuningParam.getSelectiveRadialRadius()+40)/320.0f);
			selectiveFilter.setAspectRatio((200*fineTuningParam.getSelectiveRadialRadius()+60)/320.0f);
			
			selectiveFilter.setFilterFirst(nf6);
			selectiveFilter.setFilterSecond(gaussianBlurFilter2);
			filters.add(selectiveFilter); 
			
		}
		 
		if (fineTuningParam.is2DRotateOpen) {
			// The 2D rotate comes last in the list and is sized from the static dimensions, so
			// init must have run first.
			filters.add(new GPUImage2DRotateFilter(fineTuningParam.getRotateParam(), mWidth, mHeight));
		}
		 
		return new GPUImageFilterGroupNewBlend(filters);
	}

	/**
	 * Creates a new RCStillImageFilter on each call and returns its initFilter result. In
	 * getGPTFilter the FACE case passes this value as the first dermabrasion argument.
	 */
	public static int getFaceFromPic(Bitmap bitmap) {
		return new RCStillImageFilter().initFilter(bitmap);
	}

	/**
	 * Wraps one bitmap-alpha layer, built by createBitmapAlphaBlendLayerFilter from the caller's
	 * bitmap and alpha, in a group with a single entry.
	 */
	public static GPUImageFilterNew getBitmapAlphaFilter(Bitmap bitmap,
			float alpha) {
		LinkedList<GPUImageFilterNewBlend> filters = new LinkedList<GPUImageFilterNewBlend>();
		filters.add(CompositeFilter.createBitmapAlphaBlendLayerFilter(mContext,
				GPUImageBitmapAlphaFilter.class, bitmap, alpha));

		GPUImageFilterNew filterGroup = new GPUImageFilterGroupNewBlend(filters);
		if (filterGroup == null) {
			filterGroup = new GPUImageFilterNew();
		}
		return filterGroup;
	}
}
