/*
 * Builds GPU image filter chains for a chosen FilterType and returns each chain as a single group
 * filter. One lazily created instance keeps the application context. A caller first passes a
 * source bitmap to init, which stores its size in static fields; several filters built later read
 * that size, as does the static fine-tuning builder. getGPTFilter fills an ordered list case by
 * case and writes rotation and flip into the preview tuning parameters. It then appends sticker,
 * mask and hat layers chosen from those parameters and stored camera preferences before wrapping
 * the list. Separate paths run a native face filter on a CPU bitmap and build old-API filter
 * groups.
 */
package com.meltavex.filter.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.meltavex.filter.gpuimage.FaceBeautyFilter.GPUImageBeautyDenoiseFilter;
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
import com.meltavex.filter.gpuimage.custom.GPUImageEarlyBird1Filter;
import com.meltavex.filter.gpuimage.custom.GPUImageEarlyBirdFilter;
import com.meltavex.filter.gpuimage.custom.GPUImageEarlyBirdFilter2;
import com.meltavex.filter.gpuimage.custom.GPUImageHefeFilter;
import com.meltavex.filter.gpuimage.custom.GPUImageHudson1Filter;
import com.meltavex.filter.gpuimage.custom.GPUImageHudsonFilter;
import com.meltavex.filter.gpuimage.custom.GPUImageInsFineTuneFilter;
import com.meltavex.filter.gpuimage.custom.GPUImageLineMapFilter;
import com.meltavex.filter.gpuimage.custom.GPUImageLofiFilter;
import com.meltavex.filter.gpuimage.custom.GPUImageMayPairFilter;
import com.meltavex.filter.gpuimage.custom.GPUImageNashvilleFilter;
import com.meltavex.filter.gpuimage.custom.GPUImageRiseFilter;
import com.meltavex.filter.gpuimage.custom.GPUImageSutroFilter;
import com.meltavex.filter.gpuimage.custom.GPUImageToastorFilter;
import com.meltavex.filter.gpuimage.custom.GPUImageToastorFilter2;
import com.meltavex.filter.gpuimage.custom.GPUImageValenciaFilter;
import com.meltavex.filter.gpuimage.custom.GPUImageWaldenFilter;
import com.meltavex.filter.gpuimage.custom.GPUImageYMapFilter;
import com.meltavex.filter.gpuimage.util.CameraSharedPreferences;
import com.meltavex.filter.gpuimage.util.PhoneDeviceHelper;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

/**
 * Per-instance bitmaps and the context used to load raw curves, drawables, assets and preferences
 * live here, but the image size is static and shared with the static builders below. A second init
 * with a different bitmap therefore changes the size that every later filter is built with.
 */
public class RRFilterForVideo {
    /**
     * Log tag for the rotation and flip traces in getGPTFilter and for the chain listing in
     * logFilter; all of these use verbose-level logging.
     */
    private final static String TAG = "RRFilterForVideo";

    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully constructed
     * object. Without it, another thread could see the reference before the constructor's field
     * writes become visible.
     */
    private static volatile RRFilterForVideo mInstance;

    /**
     * Width of the bitmap last passed to init. It is read by the CARTOONSKETCH, MOSAIC and
     * DERMABRASION_SIMPLIFIED filters and by the FACE case when no bitmap is given. The static
     * Gaussian, tilt-shift, selective and 2D rotate builders read it too. It stays 0 until init
     * runs, so those filters are built with a zero size before then.
     */
    public static int mWidth;
    /**
     * Height counterpart of mWidth; init sets both together and the same filters read both.
     */
    public static int mHeight;
    /**
     * Orientation of the last source bitmap given to init: false only when it is strictly wider
     * than tall, so a square bitmap counts as portrait.
     */
    private static boolean isPortrait = true;

    /**
     * Context captured by the first getInstance call; every raw curve, drawable, asset and
     * shared-preference lookup in this class goes through it.
     */
    public Context mContext;
    /**
     * Created once in the constructor from the same context as the filters.
     */
    private GPUImageOld mGPUImage;

    /**
     * Working input of filterWithType: either the source bitmap itself or an ARGB_8888 copy of it,
     * so it is replaced on every call.
     */
    private Bitmap bitmap;
    /**
     * Set by init or setSourceBitmap; filterWithType reads its size, config and pixels, so one of
     * those two must run before it.
     */
    private Bitmap sourceBitmap;
    /**
     * Output of the most recent filterWithType call; a new bitmap is allocated on each call and
     * returned to the caller.
     */
    private Bitmap faceBitmap;
    /**
     * Returns whichever bitmap init or setSourceBitmap stored last, the same object filterWithType
     * reads.
     */
    public Bitmap getSourceBitmap() {
        return sourceBitmap;
    }

    /**
     * Replaces the source without touching mWidth, mHeight or isPortrait, so filters sized from
     * the static fields keep the size from the last init.
     */
    public void setSourceBitmap(Bitmap sourceBitmap) {
        this.sourceBitmap = sourceBitmap;
    }



    /**
     * Stores the source bitmap, derives its orientation and copies its width and height into the
     * static size fields, then returns true. It must run before building any filter that reads
     * mWidth or mHeight. Example: a 1080 by 1920 bitmap sets mWidth to 1080, mHeight to 1920 and
     * isPortrait to true.
     */
    public boolean init(Bitmap srcBitmap){

        sourceBitmap = srcBitmap;
        // A bitmap 1920 wide and 1080 high is wider than tall, so isPortrait becomes false; equal
        // sides, such as 1080 by 1080, keep it true.
        if(sourceBitmap != null && sourceBitmap.getWidth() > sourceBitmap.getHeight()) {
            isPortrait = false;
        } else {
            isPortrait = true;
        }


        mWidth = sourceBitmap.getWidth();
        mHeight = sourceBitmap.getHeight();
        return true;
    }

    /**
     * Private so instances come only from getInstance; the GPUImageOld helper is bound to the same
     * context the filters use.
     */
    private RRFilterForVideo(Context context) {
        mContext = context;
        mGPUImage = new GPUImageOld(mContext);
    }

    /**
     * Creates the single instance lazily with double-checked locking. The first unsynchronized
     * test skips the lock once the instance exists, and the second test inside the lock stops two
     * racing threads from both constructing it. Only the call that creates the instance uses its
     * context argument; later calls return the existing object unchanged.
     */
    public static RRFilterForVideo getInstance(Context context) {
        if(mInstance==null) {
            synchronized(RRFilterForVideo.class) {
                if(mInstance==null) {
                    mInstance = new RRFilterForVideo(context);
                }
            }
        }
        return mInstance;
    }







    private WeakReference<Bitmap> faceReference;
    /**
     * Runs GPUImageNativeLibrary.faceFilter on the CPU over the source bitmap and returns a new
     * bitmap of the same size. The degree argument goes straight to that native call. The source
     * must already be set through init or setSourceBitmap. The working input and the result stay
     * in the bitmap and faceBitmap fields after the call.
     */
    public Bitmap filterWithType(FilterType type,int degree){

        Log.v("zhangsan","lfjjff");
        Log.v("zhangsan","no  non  no  cache  cache ");

        // The output is allocated as ARGB_8888 with the source's width and height, so the two
        // buffers handed to the native call match pixel for pixel.
        faceBitmap= Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        // A source in another config, such as RGB_565, is copied into a mutable ARGB_8888 bitmap
        // so both buffers share one pixel format. An ARGB_8888 source is passed as is, without
        // copying.
        if (sourceBitmap.getConfig() != Bitmap.Config.ARGB_8888) {
            bitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        } else
            bitmap = sourceBitmap;

        GPUImageNativeLibrary.faceFilter(bitmap, faceBitmap, degree);

        return faceBitmap;
    }



    /**
     * Builds the filter group for one FilterType. It writes rotation and vertical flip into the
     * preview tuning parameters and fills an ordered list for the type. addDynamicStickers then
     * appends layers, the list is logged, and the list is wrapped in a
     * GPUImageFilterGroupNewBlend. bitmap here is this parameter, not the field filterWithType
     * fills. CARTOONSKY needs it non-null, FACE takes its size and degree from it, and MOJITO and
     * MUMU use it only to decide whether to add extra steps.
     */
    public GPUImageFilterNew getGPTFilter(FilterType type, Bitmap bitmap, int rotation,
            boolean isFlipHorizontal, boolean isFlipVertical,
            boolean isPerformanceLevel1, boolean isPerformanceLevel2) {

        Log.v(TAG, "rotation : " + rotation);
        Log.v(TAG, "isFlipHorizontal: " + isFlipHorizontal);
        Log.v(TAG, "isFlipVertical: " + isFlipVertical);

        // Device model string from the platform; several cases compare it with fixed model names
        // to drop or swap a step on particular phones.
        String model = android.os.Build.MODEL;
        // These setters act on the object GPUImageTuningParameter.forPreview returns, not on
        // anything local to this call; addDynamicStickers sets the flip there again.
        GPUImageTuningParameter.forPreview().setFlipVertical(isFlipVertical);

        GPUImageTuningParameter.forPreview().setRotation(rotation);

        // List order is the order the group receives the filters in. Blend filters below also
        // receive references to earlier entries through setFilterFirst, setFilterSecond,
        // setFilters or setFilterThird, so moving or replacing an entry means updating those
        // references too.
        List<GPUImageFilterNewBlend> filters = new LinkedList<GPUImageFilterNewBlend>();

        switch (type) {
            // STARLIGHT: vignette, brightness 0.1667, a raw tone curve, and a gradient map with
            // final argument 0.2 that normalFilter1 combines with the curve. Soft-light and screen
            // overlays from drawables follow, then sharpen 0.4.
            case STARLIGHT:
                GPUImageVignetteFilter vin = new GPUImageVignetteFilter();
                vin.setVignetteEnd(1.2f);
                // The vignette is left out of the list on one device model; every other step of
                // the chain is kept.
                if(!model.contains("HTC S720e")) {
                    filters.add(vin);
                }

                GPUImageBrightnessFilter brightness = new GPUImageBrightnessFilter();
                brightness.setBrightness(0.1667f);
                filters.add(brightness);

                GPUImageToneCurveVer2Filter toneCurveFiter1 = new GPUImageToneCurveVer2Filter();
                toneCurveFiter1.setFromCurveFileInputStream(mContext.getResources().openRawResource(R.raw.starlight_color_curve));
                filters.add(toneCurveFiter1);

                // CompositeFilter builds the gradient map layer from a drawable and the final
                // argument 0.2. The normal blend right after takes the tone curve as its first
                // input and this layer as its second.
                GPUImageFilterNewBlend gradientMapAlphaAddBlendLayerFilter2 = CompositeFilter.createGradientMapAlphaBlendLayerFilter(
                        mContext, GPUImageGradientMapAlphaFilter.class,
                        R.drawable.starlightgradientmap, 0.2f);
                filters.add(gradientMapAlphaAddBlendLayerFilter2);

                GPUImageNormalBlendFilter normalFilter1 = new GPUImageNormalBlendFilter();
                normalFilter1.setFilterFirst(toneCurveFiter1);
                normalFilter1.setFilterSecond(gradientMapAlphaAddBlendLayerFilter2);
                filters.add(normalFilter1);

                // The soft-light overlay is built at 1.0 and the screen overlay takes no strength
                // argument; both read drawables through the context.
                GPUImageFilterNewBlend softLightBlendFilter = CompositeFilter.createSoftLightAlphaBlendLayerFilter(
                        mContext, GPUImageSoftLightAlphaBlendFilter.class,
                        R.drawable.starlightoverlaymap1, 1.0f);
                filters.add(softLightBlendFilter);

                GPUImageFilterNewBlend screenBlendFilter = CompositeFilter.createBlendLayerFilter(
                        mContext, GPUImageScreenBlendFilter.class,
                        R.drawable.starlightoverlaymap2);
                filters.add(screenBlendFilter);

                GPUImageSharpenFilter sharpenStarLight = new GPUImageSharpenFilter();
                sharpenStarLight.setSharpness(0.4f);
                filters.add(sharpenStarLight);

                break;
            // FLEETINGTIME: a vignette multiplied by the inner mask, brightness 0.18, contrast
            // 1.07, and a tone curve mixed at 0.61 that normalFilter2 lays over the contrast step.
            // A gradient map blended over that result follows, then sharpen 0.4.
            case FLEETINGTIME:
                GPUImageVignetteFilter vignetteFilter = new GPUImageVignetteFilter();
                vignetteFilter.setVignetteEnd(1.2f);
                // Same device-model exclusion as STARLIGHT; only the list entry is skipped.
                if(!model.contains("HTC S720e")) {
                    filters.add(vignetteFilter);
                }
                // A plain GPUImageFilterNewBlend carries no settings. Two more of them are
                // inserted later in this case, after contrast and after normalFilter2.
                GPUImageFilterNewBlend blend = new GPUImageFilterNewBlend();
                filters.add(blend);

                // The inner mask layer pairs GPUImageMaskFilter with a drawable; DAWN and MIDWAY
                // build the same kind of layer from the same drawable as separate objects.
                GPUImageFilterNewBlend innerMaskFilter = CompositeFilter.createBlendLayerFilter(
                        mContext, GPUImageMaskFilter.class,
                        R.drawable.innermask);
                filters.add(innerMaskFilter);

                GPUImageMultiplyBlendFilter multiplyBlendFilter2 = new GPUImageMultiplyBlendFilter();
                multiplyBlendFilter2.setFilterFirst(vignetteFilter);
                multiplyBlendFilter2.setFilterSecond(innerMaskFilter);
                filters.add(multiplyBlendFilter2);

                GPUImageBrightnessFilter brightness2 = new GPUImageBrightnessFilter();
                brightness2.setBrightness(0.18f);
                filters.add(brightness2);

                GPUImageContrastFilter contrastFilter = new GPUImageContrastFilter();
                contrastFilter.setContrast(1.07f);
                filters.add(contrastFilter);
                filters.add(new GPUImageFilterNewBlend());

                GPUImageToneCurveAlphaVer2Filter toneCurveFiter2 = new GPUImageToneCurveAlphaVer2Filter();
                toneCurveFiter2.setFromCurveFileInputStream(mContext.getResources().openRawResource(R.raw.fleetingtime_color_curve));
                toneCurveFiter2.setMix(0.61f);
                filters.add(toneCurveFiter2);

                GPUImageNormalBlendFilter normalFilter2 = new GPUImageNormalBlendFilter();
                normalFilter2.setFilterFirst(contrastFilter);
                normalFilter2.setFilterSecond(toneCurveFiter2);
                filters.add(normalFilter2);
                filters.add(new GPUImageFilterNewBlend());

                // 1210/6050 reduces to exactly 0.2, the same value STARLIGHT passes as a literal.
                GPUImageFilterNewBlend gradientMapAlphaAddBlendLayerFilter = CompositeFilter.createGradientMapAlphaBlendLayerFilter(
                        mContext, GPUImageGradientMapAlphaFilter.class,
                        R.drawable.fleetingtimegradientmap, 1210.0f / 6050.0f);
                filters.add(gradientMapAlphaAddBlendLayerFilter);

                GPUImageNormalBlendFilter normalFilter3 = new GPUImageNormalBlendFilter();
                normalFilter3.setFilterFirst(normalFilter2);
                normalFilter3.setFilterSecond(gradientMapAlphaAddBlendLayerFilter);
                filters.add(normalFilter3);

                GPUImageSharpenFilter sharpenFleetingTime = new GPUImageSharpenFilter();
                sharpenFleetingTime.setSharpness(0.4f);
                filters.add(sharpenFleetingTime);

                break;

            // BEAMGRADIENT keeps the vignette on every device. A gradient map with final argument
            // 1215/2700 = 0.45 is blended over it. Brightness -0.0667, contrast 1.2, a screen
            // overlay, saturation 1.3 and sharpen 0.4 follow.
            case BEAMGRADIENT:
                GPUImageVignetteFilter vignetteFilter2 = new GPUImageVignetteFilter();
                vignetteFilter2.setVignetteEnd(1.2f);
                filters.add(vignetteFilter2);

                GPUImageFilterNewBlend gradientMapAlphaAddBlendLayerFilter3 = CompositeFilter.createGradientMapAlphaBlendLayerFilter(
                        mContext, GPUImageGradientMapAlphaFilter.class,
                        R.drawable.beamgradientgradientmap, 1215.0f / 2700.0f);
                filters.add(gradientMapAlphaAddBlendLayerFilter3);

                GPUImageNormalBlendFilter normalFilter7 = new GPUImageNormalBlendFilter();
                normalFilter7.setFilterFirst(vignetteFilter2);
                normalFilter7.setFilterSecond(gradientMapAlphaAddBlendLayerFilter3);
                filters.add(normalFilter7);

                GPUImageBrightnessFilter brightnessFilter1 = new GPUImageBrightnessFilter();
                brightnessFilter1.setBrightness(-0.0667f);
                filters.add(brightnessFilter1);

                GPUImageContrastFilter contrastFilter2 = new GPUImageContrastFilter();
                contrastFilter2.setContrast(1.2f);
                filters.add(contrastFilter2);

                GPUImageFilterNewBlend screenBlendFilter5 = CompositeFilter.createBlendLayerFilter(
                        mContext, GPUImageScreenBlendFilter.class,
                        R.drawable.beamgradientoverlaymap1);
                filters.add(screenBlendFilter5);

                GPUImageSaturationFilter saturationFilter2 = new GPUImageSaturationFilter();
                saturationFilter2.setSaturation(1.3f);
                filters.add(saturationFilter2);

                GPUImageSharpenFilter sharpenBeamGradient = new GPUImageSharpenFilter();
                sharpenBeamGradient.setSharpness(0.4f);
                filters.add(sharpenBeamGradient);

                break;
            // DAWN: the vignette is multiplied by the inner mask, and a gradient map at 270/2700 =
            // 0.1 is blended over that product. A tone curve mixed at 810/2700 = 0.3 is blended
            // over the previous blend, followed by brightness 0.2667 and sharpen 0.4. Each normal
            // blend takes the preceding blend as its first input, so the three blends form a
            // chain.
            case DAWN:
                GPUImageVignetteFilter vignetteFilter3 = new GPUImageVignetteFilter();
                vignetteFilter3.setVignetteEnd(1.2f);
                filters.add(vignetteFilter3);

                GPUImageFilterNewBlend innerMaskFilter2 = CompositeFilter.createBlendLayerFilter(
                        mContext, GPUImageMaskFilter.class,
                        R.drawable.innermask);
                filters.add(innerMaskFilter2);

                GPUImageMultiplyBlendFilter multiplyBlendFilter3 = new GPUImageMultiplyBlendFilter();
                multiplyBlendFilter3.setFilterFirst(vignetteFilter3);
                multiplyBlendFilter3.setFilterSecond(innerMaskFilter2);
                filters.add(multiplyBlendFilter3);

                GPUImageFilterNewBlend gradientMapAlphaAddBlendLayerFilter4 = CompositeFilter.createGradientMapAlphaBlendLayerFilter(
                        mContext, GPUImageGradientMapAlphaFilter.class,
                        R.drawable.dawngradientmap, 270.0f / 2700.0f);
                filters.add(gradientMapAlphaAddBlendLayerFilter4);

                GPUImageNormalBlendFilter normalFilter4 = new GPUImageNormalBlendFilter();
                normalFilter4.setFilterFirst(multiplyBlendFilter3);
                normalFilter4.setFilterSecond(gradientMapAlphaAddBlendLayerFilter4);
                filters.add(normalFilter4);

                GPUImageToneCurveAlphaVer2Filter toneCurveFilter3 = new GPUImageToneCurveAlphaVer2Filter();
                toneCurveFilter3.setFromCurveFileInputStream(mContext.getResources().openRawResource(R.raw.dawn_color_curve));
                toneCurveFilter3.setMix(810.0f / 2700.0f);
                filters.add(toneCurveFilter3);

                GPUImageNormalBlendFilter normalFilter5 = new GPUImageNormalBlendFilter();
                normalFilter5.setFilterFirst(normalFilter4);
                normalFilter5.setFilterSecond(toneCurveFilter3);
                filters.add(normalFilter5);

                GPUImageBrightnessFilter brightnessFilter3 = new GPUImageBrightnessFilter();
                brightnessFilter3.setBrightness(0.2667f);
                filters.add(brightnessFilter3);

                GPUImageSharpenFilter sharpenDawn = new GPUImageSharpenFilter();
                sharpenDawn.setSharpness(0.4f);
                filters.add(sharpenDawn);

                break;

            // MIDWAY opens with a settings-free GPUImageFilterNewBlend instead of a vignette. It
            // then uses a gradient map at 810/2700 = 0.3, a tone curve mixed at 0.3, brightness
            // 432/2700 = 0.16, contrast 1.07 and sharpen 0.4.
            case MIDWAY:
                GPUImageFilterNewBlend midwayBlend = new GPUImageFilterNewBlend();
                filters.add(midwayBlend);

                GPUImageFilterNewBlend innerMaskFilter3 = CompositeFilter.createBlendLayerFilter(
                        mContext, GPUImageMaskFilter.class,
                        R.drawable.innermask);
                filters.add(innerMaskFilter3);

                GPUImageMultiplyBlendFilter multiplyBlendFilter4 = new GPUImageMultiplyBlendFilter();
                multiplyBlendFilter4.setFilterFirst(midwayBlend);
                multiplyBlendFilter4.setFilterSecond(innerMaskFilter3);
                filters.add(multiplyBlendFilter4);

                GPUImageFilterNewBlend gradientMapAlphaAddBlendLayerFilter5 =
                        CompositeFilter.createGradientMapAlphaBlendLayerFilter(
                                mContext, GPUImageGradientMapAlphaFilter.class,
                                R.drawable.midwaygradientmap, 810.0f / 2700.0f);
                filters.add(gradientMapAlphaAddBlendLayerFilter5);

                GPUImageNormalBlendFilter normalFilter6 = new GPUImageNormalBlendFilter();
                // This blend takes multiplyBlendFilter4 as its first input; that filter multiplies
                // the pass-through with the inner mask.
                normalFilter6.setFilterFirst(multiplyBlendFilter4);
                normalFilter6.setFilterSecond(gradientMapAlphaAddBlendLayerFilter5);
                filters.add(normalFilter6);

                GPUImageToneCurveAlphaVer2Filter toneCurveFilter4 = new GPUImageToneCurveAlphaVer2Filter();
                toneCurveFilter4.setFromCurveFileInputStream(mContext.getResources().openRawResource(R.raw.midway_color_curve));
                toneCurveFilter4.setMix(810.0f/2700.0f);
                filters.add(toneCurveFilter4);

                // normalFilter9 takes normalFilter6 as its first input, so the tone curve is
                // layered over the gradient-map blend rather than over the raw input.
                GPUImageNormalBlendFilter normalFilter9 = new GPUImageNormalBlendFilter();
                normalFilter9.setFilterFirst(normalFilter6);
                normalFilter9.setFilterSecond(toneCurveFilter4);
                filters.add(normalFilter9);

                GPUImageBrightnessFilter brightnessFilter2 = new GPUImageBrightnessFilter();
                brightnessFilter2.setBrightness(432.0f / 2700.0f);
                filters.add(brightnessFilter2);

                GPUImageContrastFilter contrastFilter3 = new GPUImageContrastFilter();
                contrastFilter3.setContrast(1.07f);
                filters.add(contrastFilter3);

                GPUImageSharpenFilter sharpenMidWay = new GPUImageSharpenFilter();
                sharpenMidWay.setSharpness(0.4f);
                filters.add(sharpenMidWay);

                break;

            // HDR starts with a strong sharpen of 1.0, then brightness 0.1333, contrast 0.93 and
            // saturation 1.2. A tone curve mixed at 720/1800 = 0.4 is combined with the saturation
            // output through normalFilter8. No closing 0.4 sharpen is added in this case.
            case HDR:
                GPUImageSharpenFilter sharpen2 = new GPUImageSharpenFilter();
                sharpen2.setSharpness(1.0f);
                filters.add(sharpen2);

                GPUImageBrightnessFilter brightnessFilter = new GPUImageBrightnessFilter();
                brightnessFilter.setBrightness(0.1333f);
                filters.add(brightnessFilter);

                GPUImageContrastFilter contrastFilter1 = new GPUImageContrastFilter();
                contrastFilter1.setContrast(0.93f);
                filters.add(contrastFilter1);

                GPUImageSaturationFilter saturationFilter1 = new GPUImageSaturationFilter();
                saturationFilter1.setSaturation(1.2f);
                filters.add(saturationFilter1);


                GPUImageToneCurveAlphaVer2Filter toneCurveFilter5 = new GPUImageToneCurveAlphaVer2Filter();
                toneCurveFilter5.setFromCurveFileInputStream(mContext.getResources().openRawResource(R.raw.hdr_color_curve));
                toneCurveFilter5.setMix(720.0f / 1800.0f);
                filters.add(toneCurveFilter5);

                GPUImageNormalBlendFilter normalFilter8 = new GPUImageNormalBlendFilter();
                normalFilter8.setFilterFirst(saturationFilter1);
                normalFilter8.setFilterSecond(toneCurveFilter5);
                filters.add(normalFilter8);


                break;

            // YEARS, like JUNO, PERPETUA, LUDWIG, SLUMBER, CREMA, REYES, LINHOF, LARK, CITYLIGHT
            // and ELEGANT, starts from a color map: CompositeFilter.createBlendLayerFilter with
            // GPUImageColorSpaceFilter and an asset path. Most of these follow it only with
            // sharpen 0.4.
            case YEARS:
                GPUImageFilterNewBlend blendFilter1 = CompositeFilter.createBlendLayerFilter(
                        mContext, GPUImageColorSpaceFilter.class,
                        "filter/cl_sl_vi_ad_map.png");
                filters.add(blendFilter1);
                GPUImageSharpenFilter sharpenYears = new GPUImageSharpenFilter();
                sharpenYears.setSharpness(0.4f);
                filters.add(sharpenYears);
                break;

            // INKWELL: a hue blend with an asset image and a raw tone curve, then two
            // contrast-brightness steps built from asset tables with the integers 10 and 92. A
            // screen overlay, an overlay blend and sharpen 0.4 finish the chain.
            case INKWELL:
                GPUImageFilterNewBlend hueBlendFilter1 = CompositeFilter.createGPUImageHueBlendFilter(
                        mContext, GPUImageHueBlendFilter.class,
                        "filter/blackwhitestyle_hue3_v10.png");
                filters.add(hueBlendFilter1);

                GPUImageToneCurveAlphaFilter toneCurveFilter1 = new GPUImageToneCurveAlphaFilter();
                toneCurveFilter1.setFromCurveFileInputStream(mContext.getResources().openRawResource(R.raw.bws_cc7_v10));
                filters.add(toneCurveFilter1);

                // createGPUImageContrastVer2Filter pairs GPUImageContrastBrightnessVer2Filter with
                // an asset and an integer. Elsewhere the integers are 21 in DUSK, 6 and 86 in
                // COLORMAP, -10 and 13 in MUMU, 70 in HIGHCONTRASTGRAY and -10 in RISE2.
                GPUImageFilterNewBlend contrastBrightnessFilter1 = CompositeFilter.
                        createGPUImageContrastVer2Filter(mContext, GPUImageContrastBrightnessVer2Filter.class,
                                "filter/bmapfix.png", 10);
                filters.add(contrastBrightnessFilter1);

                GPUImageFilterNewBlend contrastBrightnessFilter2 = CompositeFilter.
                        createGPUImageContrastVer2Filter(mContext, GPUImageContrastBrightnessVer2Filter.class,
                                "filter/cmap301.png", 92);
                filters.add(contrastBrightnessFilter2);

                GPUImageFilterNewBlend screenBlendFilter2 = CompositeFilter.createBlendLayerFilter(
                        mContext, GPUImageScreenBlendFilter.class,
                        "filter/bws_sb9_10_v10.png");
                filters.add(screenBlendFilter2);

                GPUImageFilterNewBlend fadeBlendFilter1 = CompositeFilter.createBlendLayerFilter(
                        mContext, GPUImageOverlayBlendFilter.class,
                        "filter/bws_blackboard.png");
                filters.add(fadeBlendFilter1);

                GPUImageSharpenFilter sharpenInkWell = new GPUImageSharpenFilter();
                sharpenInkWell.setSharpness(0.4f);
                filters.add(sharpenInkWell);

                break;

            case JUNO:
                GPUImageFilterNewBlend blendFilter2 = CompositeFilter.createBlendLayerFilter(
                        mContext, GPUImageColorSpaceFilter.class,
                        "filter/ins_juno_map.png");
                filters.add(blendFilter2);
                GPUImageSharpenFilter sharpenJuno = new GPUImageSharpenFilter();
                sharpenJuno.setSharpness(0.4f);
                filters.add(sharpenJuno);
                break;

            // DUSK: a contrast-brightness step with 21, a gradient map with final argument 0.5,
            // two raw tone curves applied one after the other, then sharpen 0.4.
            case DUSK:
                GPUImageFilterNewBlend contrastBrightnessFilter3 = CompositeFilter.
                        createGPUImageContrastVer2Filter(mContext, GPUImageContrastBrightnessVer2Filter.class,
                                "filter/cmap301.png", 21);
                filters.add(contrastBrightnessFilter3);

                GPUImageFilterNewBlend gradientMapFilter = CompositeFilter.createGradientMapAlphaBlendLayerFilter(
                        mContext, GPUImageGradientMapAlphaFilter.class,
                        "filter/duskgradientmap1.png", 0.5f);
                filters.add(gradientMapFilter);

                GPUImageToneCurveVer2Filter toneCurveFilter2 = new GPUImageToneCurveVer2Filter();
                toneCurveFilter2.setFromCurveFileInputStream(mContext.getResources().openRawResource(R.raw.dusk_cc25_0122));
                filters.add(toneCurveFilter2);

                GPUImageToneCurveVer2Filter toneCurveFilter11 = new GPUImageToneCurveVer2Filter();
                toneCurveFilter11.setFromCurveFileInputStream(mContext.getResources().openRawResource(R.raw.dusk_cc28_0122));
                filters.add(toneCurveFilter11);

                GPUImageSharpenFilter sharpenDusk = new GPUImageSharpenFilter();
                sharpenDusk.setSharpness(0.4f);
                filters.add(sharpenDusk);

                break;

            // MAYPAIR, VALENCIA, SUTRO, AFTERGLOW, HEFE, XPROII, RISE and SHARPEN each build one
            // multi-input filter class that CompositeFilter feeds with the listed asset images.
            // The helper's input count is one more than the number of paths passed; for example,
            // the five-input helper here takes four paths.
            case MAYPAIR:
                GPUImageFilterNewBlend fiveBlendFilter1 = CompositeFilter.createFiveInputFilter(
                        mContext, GPUImageMayPairFilter.class,
                        "filter/ins_maypair_glowfield.png", "filter/ins_maypair_overlaymap100.png",
                        "filter/ins_maypair_coloroverlay.png", "filter/ins_maypair_colorgradient.png");
                filters.add(fiveBlendFilter1);
                GPUImageSharpenFilter sharpenMayPair = new GPUImageSharpenFilter();
                sharpenMayPair.setSharpness(0.4f);
                filters.add(sharpenMayPair);
                break;
            case VALENCIA:
                GPUImageFilterNewBlend threeBlendFilter1 = CompositeFilter.createThreeInputFilter(
                        mContext, GPUImageValenciaFilter.class,
                        "filter/valenciamap.png", "filter/valenciagradientmap.png");
                filters.add(threeBlendFilter1);
                GPUImageSharpenFilter sharpenValencia = new GPUImageSharpenFilter();
                sharpenValencia.setSharpness(0.4f);
                filters.add(sharpenValencia);
                break;

            // PERPETUA adds a three-input line map filter fed two asset images after its color map
            // and before the closing sharpen.
            case PERPETUA:
                GPUImageFilterNewBlend blendFilter3 = CompositeFilter.createBlendLayerFilter(
                        mContext, GPUImageColorSpaceFilter.class,
                        "filter/cl_sl_vi_perpetua_map.png");
                filters.add(blendFilter3);

                GPUImageFilterNewBlend threeBlendFilter2 = CompositeFilter.createThreeInputFilter(
                        mContext, GPUImageLineMapFilter.class,
                        "filter/cl_sl_vi_perpetua_overlay_map.png", "filter/ins_vignette_map.png");
                filters.add(threeBlendFilter2);

                GPUImageSharpenFilter sharpenPerpetua = new GPUImageSharpenFilter();
                sharpenPerpetua.setSharpness(0.4f);
                filters.add(sharpenPerpetua);

                break;

            // LUDWIG and SLUMBER both follow the color map with a Y map filter over the same asset
            // path; they differ only in the color map asset.
            case LUDWIG:
                GPUImageFilterNewBlend blendFilter4 = CompositeFilter.createBlendLayerFilter(
                        mContext, GPUImageColorSpaceFilter.class,
                        "filter/cl_sl_vi_ld_map.png");
                filters.add(blendFilter4);
                GPUImageFilterNewBlend yMapFilter = CompositeFilter.createBlendLayerFilter(
                        mContext, GPUImageYMapFilter.class,
                        "filter/ins_vignette_map.png");
                filters.add(yMapFilter);

                GPUImageSharpenFilter sharpenLudwig = new GPUImageSharpenFilter();
                sharpenLudwig.setSharpness(0.4f);
                filters.add(sharpenLudwig);

                break;

            case SLUMBER:
                GPUImageFilterNewBlend blendFilter5 = CompositeFilter.createBlendLayerFilter(
                        mContext, GPUImageColorSpaceFilter.class,
                        "filter/cl_sl_vi_map.png");
                filters.add(blendFilter5);
                GPUImageFilterNewBlend vignetteFilter1 = CompositeFilter.createBlendLayerFilter(
                        mContext, GPUImageYMapFilter.class,
                        "filter/ins_vignette_map.png");
                filters.add(vignetteFilter1);

                GPUImageSharpenFilter sharpenSlumber = new GPUImageSharpenFilter();
                sharpenSlumber.setSharpness(0.4f);
                filters.add(sharpenSlumber);

                break;

            case SUTRO:
                GPUImageFilterNewBlend sixBlendFilter1 = CompositeFilter.createSixInputFilter(
                        mContext, GPUImageSutroFilter.class,
                        "filter/vignettemap.png", "filter/sutrometal.png",
                        "filter/softlight.png", "filter/sutroedgeburn.png", "filter/sutrocurves.png");
                filters.add(sixBlendFilter1);

                GPUImageSharpenFilter sharpenSutro = new GPUImageSharpenFilter();
                sharpenSutro.setSharpness(0.4f);
                filters.add(sharpenSutro);

                break;

            case CREMA:
                GPUImageFilterNewBlend blendFilter6 = CompositeFilter.createBlendLayerFilter(
                        mContext, GPUImageColorSpaceFilter.class,
                        "filter/cl_sl_vi_cr_map.png");
                filters.add(blendFilter6);

                GPUImageSharpenFilter sharpenCrema = new GPUImageSharpenFilter();
                sharpenCrema.setSharpness(0.4f);
                filters.add(sharpenCrema);

                break;

            case REYES:
                GPUImageFilterNewBlend blendFilter7 = CompositeFilter.createBlendLayerFilter(
                        mContext, GPUImageColorSpaceFilter.class,
                        "filter/ins_reyes_map.png");
                filters.add(blendFilter7);

                GPUImageSharpenFilter sharpenReyes = new GPUImageSharpenFilter();
                sharpenReyes.setSharpness(0.4f);
                filters.add(sharpenReyes);

                break;

            case LINHOF:
                GPUImageFilterNewBlend blendFilter8 = CompositeFilter.createBlendLayerFilter(
                        mContext, GPUImageColorSpaceFilter.class,
                        "filter/linhofmap.png");
                filters.add(blendFilter8);

                GPUImageSharpenFilter sharpenLinhof = new GPUImageSharpenFilter();
                sharpenLinhof.setSharpness(0.4f);
                filters.add(sharpenLinhof);

                break;

            case LARK:
                GPUImageFilterNewBlend blendFilter9 = CompositeFilter.createBlendLayerFilter(
                        mContext, GPUImageColorSpaceFilter.class,
                        "filter/ins_lark_map.png");
                filters.add(blendFilter9);

                GPUImageSharpenFilter sharpenLark = new GPUImageSharpenFilter();
                sharpenLark.setSharpness(0.4f);
                filters.add(sharpenLark);

                break;
            // The SHARPEN type is built on the four-input Hudson1 filter with three assets; the
            // sharpening is the usual 0.4 step after it.
            case SHARPEN:
                GPUImageFilterNewBlend fourBlendFilter =
                        CompositeFilter.createFourInputFilter(mContext, GPUImageHudson1Filter.class,
                                "filter/hudsonbackground1.png", "filter/overlaymap1.png",
                                "filter/hudsonmap1.png");
                filters.add(fourBlendFilter);

                GPUImageSharpenFilter sharpenFilter =  new GPUImageSharpenFilter();
                sharpenFilter.setSharpness(0.4f);
                filters.add(sharpenFilter);
                break;

            case CITYLIGHT:
                GPUImageFilterNewBlend blendFilter10 = CompositeFilter.createBlendLayerFilter(
                        mContext, GPUImageColorSpaceFilter.class,
                        "filter/city_light_map.png");
                filters.add(blendFilter10);
                GPUImageSharpenFilter sharpenCityLight = new GPUImageSharpenFilter();
                sharpenCityLight.setSharpness(0.4f);
                filters.add(sharpenCityLight);

                break;

            // MOJITO always adds a tone curve, magenta saturation 1.14 and a soft-light overlay at
            // 1.0. Three optional-color steps and the closing sharpen are added only when a bitmap
            // is passed. With a null bitmap this case contributes three filters; with a bitmap it
            // contributes seven.
            case MOJITO:
                // This tests the bitmap parameter of getGPTFilter, which shadows the field of the
                // same name.
                if (bitmap != null) {
                    filters.add(new GPUImageOptionalColorsFilter(9, 0, -7, 13, -4, 1));
                    filters.add(new GPUImageOptionalColorsFilter(8, 0, -5, -3, -9, 3));
                    filters.add(new GPUImageOptionalColorsFilter(7, 0, 100, 4, -58, 5));
                }
                GPUImageToneCurveVer2Filter toneCurveFilter6 = new GPUImageToneCurveVer2Filter();
                toneCurveFilter6.setFromCurveFileInputStream(mContext.getResources().openRawResource(R.raw.mojito_cc_0122));
                filters.add(toneCurveFilter6);

                GPUImageRGBCMYKSaturationFilter rgbcmykSaturationFilter = new GPUImageRGBCMYKSaturationFilter();
                rgbcmykSaturationFilter.setMagentaSaturation(1.14f);
                filters.add(rgbcmykSaturationFilter);

                GPUImageFilterNewBlend softLightBlendFilter2 = CompositeFilter.createSoftLightAlphaBlendLayerFilter(
                        mContext, GPUImageSoftLightAlphaBlendFilter.class,
                        "filter/mojito_sl_0122.png", 1.0f);
                filters.add(softLightBlendFilter2);

                if (bitmap != null) {
                    GPUImageSharpenFilter sharpenFilter1 =  new GPUImageSharpenFilter();
                    sharpenFilter1.setSharpness(0.4f);
                    filters.add(sharpenFilter1);
                }
                break;

            // CARTOONSKY needs a non-null bitmap. Its width and height size the blur, cartoon and
            // mask filters, and GPUImageNativeLibrary.GetAvgBrightness reads its pixels on the CPU
            // while the chain is built.
            case CARTOONSKY:

                int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight();

                // The average brightness is divided by 255 before it reaches GPUImageGetSkyFilter;
                // an average of 127.5 gives the sky filter 0.5.
                float bright = GPUImageNativeLibrary.GetAvgBrightness(bitmap);
                GPUImageFilterNewBlend blendFilter = new GPUImageFilterNewBlend();
                filters.add(blendFilter);

                GPUImageFilterNewBlend blendFilter11 = new GPUImageFilterNewBlend();
                filters.add(blendFilter11);

                // Two Gaussian blurs identical except for the fifth constructor argument, 0 and 1.
                // addFaceGaussian and getFineTuningFilter build their blur pairs in the same
                // 0-then-1 order.
                GPUImageGaussianBlurVer2Filter gaussianBlurVer2Filter1 = new GPUImageGaussianBlurVer2Filter(1,1.0f,bitmapWidth,bitmapHeight,0,1.0f);
                filters.add(gaussianBlurVer2Filter1);
                GPUImageGaussianBlurVer2Filter gaussianBlurVer2Filter2 = new GPUImageGaussianBlurVer2Filter(1,1.0f,bitmapWidth,bitmapHeight,1,1.0f);
                filters.add(gaussianBlurVer2Filter2);

                GPUImageCartoonFilter cartoonFilter = new GPUImageCartoonFilter(bitmapWidth,bitmapHeight,1.5f, 20.0f);
                filters.add(cartoonFilter);

                // A soft-light blend at 1.0 whose first input is the first settings-free filter
                // and whose filter input is the cartoon output. softLightAlphaMaskBlendFilter then
                // takes this blend as its first input, the decoded cloud drawable as its bitmap
                // and the sky filter as its third input.
                GPUImageSoftLightAlphaVer2BlendFilter softLightAlphaBlendFilter1 = new GPUImageSoftLightAlphaVer2BlendFilter(1.0f);
                softLightAlphaBlendFilter1.setFilterFirst(blendFilter);
                softLightAlphaBlendFilter1.setFilters(cartoonFilter);
                filters.add(softLightAlphaBlendFilter1);

                filters.add(new GPUImageFilterNewBlend());

                GPUImageGetSkyFilter getSkyFilter = new GPUImageGetSkyFilter(bright/255.0f);
                filters.add(getSkyFilter);

                GPUImageSoftLightAlphaMaskBlendFilter softLightAlphaMaskBlendFilter = new GPUImageSoftLightAlphaMaskBlendFilter(1.0f, bitmapWidth, bitmapHeight);
                softLightAlphaMaskBlendFilter.setFilterFirst(softLightAlphaBlendFilter1);
                // The cloud drawable is decoded with BitmapFactory on every call, so each chain
                // built for this type holds its own new Bitmap.
                softLightAlphaMaskBlendFilter.setBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.cartoon_cloud_small_reverse));
                softLightAlphaMaskBlendFilter.setFilterThird(getSkyFilter);
                filters.add(softLightAlphaMaskBlendFilter);


                // After the masked blend the chain applies saturation 0.2 and then two raw tone
                // curves in sequence.
                GPUImageSaturationVer3Filter saturationFilter = new GPUImageSaturationVer3Filter();
                saturationFilter.setSaturation(0.2f);
                filters.add(saturationFilter);


                GPUImageToneCurveVer2Filter toneCurveFilter7 = new GPUImageToneCurveVer2Filter();
                toneCurveFilter7.setFromCurveFileInputStream(mContext.getResources().openRawResource(R.raw.cartoon_curve1));
                filters.add(toneCurveFilter7);

                GPUImageToneCurveVer2Filter toneCurveFilter8 = new GPUImageToneCurveVer2Filter();
                toneCurveFilter8.setFromCurveFileInputStream(mContext.getResources().openRawResource(R.raw.cartoon_curve2));
                filters.add(toneCurveFilter8);

                break;

            // COLORMAP: a tone curve, a hue filter whose only non-zero argument is -31, a
            // saturation filter with 1.61 as its last argument, and a brightness filter with 36 as
            // its last argument. A color balance follows, then saturation 0.05,
            // contrast-brightness steps 6 and 86, a second tone curve and sharpen 0.4.
            case COLORMAP:
                GPUImageToneCurveVer2Filter toneCurveFilter10 = new GPUImageToneCurveVer2Filter();
                toneCurveFilter10.setFromCurveFileInputStream(mContext.getResources().openRawResource(R.raw.cp_curve2));
                filters.add(toneCurveFilter10);

                GPUImageRGBCMYKHueVer2Filter rgbcmykHueVer2Filter = new GPUImageRGBCMYKHueVer2Filter(0.0f,0.0f,0.0f,-31.0f,0.0f,0.0f,0.0f);
                filters.add(rgbcmykHueVer2Filter);

                GPUImageRGBCMYKSaturationFilter rgbcmykSaturationFilter1 = new GPUImageRGBCMYKSaturationFilter(1.0f,1.0f,1.0f,1.0f,1.0f, 1.61f);
                filters.add(rgbcmykSaturationFilter1);

                GPUImageRGBCMYKBrightnessFilter rgbcmykBrightnessFilter = new GPUImageRGBCMYKBrightnessFilter(0.0f,0.0f,0.0f,0.0f,0.0f,0.0f, 36.0f);
                filters.add(rgbcmykBrightnessFilter);

                GPUImageFilterNewBlend blendFilter12 = new GPUImageFilterNewBlend();
                filters.add(blendFilter12);

                // The color balance takes nine integers plus three drawables decoded with
                // BitmapFactory. LOLITA, NATURE, APPLEMINT and ELEGANCE give the same class asset
                // bitmaps instead, and only this case sets its first input.
                GPUImageColorBalanceKeepBrightnessFilter colorBalanceFilter = new GPUImageColorBalanceKeepBrightnessFilter(3,2,3,16,-4,-16,
                        9,5,-4);
                colorBalanceFilter.setFilterFirst(blendFilter12);
                colorBalanceFilter.setBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.cb_mapb0),
                        BitmapFactory.decodeResource(mContext.getResources(), R.drawable.cb_map_1),
                        BitmapFactory.decodeResource(mContext.getResources(), R.drawable.cb_mapb2));
                filters.add(colorBalanceFilter);

                GPUImageSaturationVer3Filter saturationFilter3 = new GPUImageSaturationVer3Filter();
                saturationFilter3.setSaturation(0.05f);
                filters.add(saturationFilter3);

                GPUImageFilterNewBlend contrastVer2Filter1 = CompositeFilter.createGPUImageContrastVer2Filter(
                        mContext, GPUImageContrastBrightnessVer2Filter.class,
                        "filter/bmapfix.png", 6);
                filters.add(contrastVer2Filter1);

                GPUImageFilterNewBlend contrastVer2Filter2 = CompositeFilter.createGPUImageContrastVer2Filter(
                        mContext, GPUImageContrastBrightnessVer2Filter.class,
                        "filter/cmap301.png", 86);
                filters.add(contrastVer2Filter2);

                GPUImageToneCurveVer2Filter toneCurveFilter9 = new GPUImageToneCurveVer2Filter();
                toneCurveFilter9.setFromCurveFileInputStream(mContext.getResources().openRawResource(R.raw.cp_curve3));
                filters.add(toneCurveFilter9);

                GPUImageSharpenFilter sharpenFilter2 = new GPUImageSharpenFilter();
                sharpenFilter2.setSharpness(0.4f);
                filters.add(sharpenFilter2);


                break;

            // MUMU: contrast-brightness steps -10 and 13, then three raw tone curves. When a
            // bitmap is passed, four optional-color steps and sharpen 0.4 are added after them.
            case MUMU:
                GPUImageFilterNewBlend contrast2Filter = CompositeFilter.createGPUImageContrastVer2Filter(
                        mContext, GPUImageContrastBrightnessVer2Filter.class,
                        "filter/bmapfix.png", -10);
                filters.add(contrast2Filter);

                GPUImageFilterNewBlend contrast2Filter2 = CompositeFilter.createGPUImageContrastVer2Filter(
                        mContext, GPUImageContrastBrightnessVer2Filter.class,
                        "filter/cmap301.png", 13);
                filters.add(contrast2Filter2);

                GPUImageToneCurveVer2Filter toneCurve2Filter7 = new GPUImageToneCurveVer2Filter();
                toneCurve2Filter7.setFromCurveFileInputStream(mContext.getResources().openRawResource(R.raw.mm_curve1));
                filters.add(toneCurve2Filter7);

                GPUImageToneCurveVer2Filter toneCurve2Filter8 = new GPUImageToneCurveVer2Filter();
                toneCurve2Filter8.setFromCurveFileInputStream(mContext.getResources().openRawResource(R.raw.mm_curve4));
                filters.add(toneCurve2Filter8);

                GPUImageToneCurveVer2Filter toneCurve2Filter9 = new GPUImageToneCurveVer2Filter();
                toneCurve2Filter9.setFromCurveFileInputStream(mContext.getResources().openRawResource(R.raw.mm_curve5));
                filters.add(toneCurve2Filter9);

                if(bitmap!=null) {
                    filters.add(new GPUImageOptionalColorsFilter(9,0,0,0,-2,-1));
                    filters.add(new GPUImageOptionalColorsFilter(8,0,-2,0,3,0));
                    filters.add(new GPUImageOptionalColorsFilter(3,0,0,0,-21,1));
                    filters.add(new GPUImageOptionalColorsFilter(2,0,-5,0,0,-1));
                    GPUImageSharpenFilter sharpenFilter7 = new GPUImageSharpenFilter();
                    sharpenFilter7.setSharpness(0.4f);
                    filters.add(sharpenFilter7);
                }

                break;

            // HIGHCONTRASTGRAY converts to grayscale first, then applies contrast-brightness 70,
            // two tone curves, a soft-light overlay at 1.0 and sharpen 0.4.
            case HIGHCONTRASTGRAY:
                filters.add(new GPUImageGrayscaleFilter());

                GPUImageFilterNewBlend contrast3Filter = CompositeFilter.createGPUImageContrastVer2Filter(
                        mContext, GPUImageContrastBrightnessVer2Filter.class,
                        "filter/cmap301.png", 70);
                filters.add(contrast3Filter);

                GPUImageToneCurveVer2Filter toneCurve3Filter2 = new GPUImageToneCurveVer2Filter();
                // These curves come from EncryPictureMethod.DeMethodAcv with the context and a raw
                // resource id, instead of the openRawResource stream most earlier cases pass.
                toneCurve3Filter2.setFromCurveFileInputStream(EncryPictureMethod.DeMethodAcv(mContext, R.raw.hcg_curve2b));
                filters.add(toneCurve3Filter2);

                GPUImageToneCurveVer2Filter toneCurve3Filter3 = new GPUImageToneCurveVer2Filter();
                toneCurve3Filter3.setFromCurveFileInputStream(EncryPictureMethod.DeMethodAcv(mContext, R.raw.hcg_curve3b));
                filters.add(toneCurve3Filter3);

                GPUImageFilterNewBlend softLightAlphaBlend = CompositeFilter.createSoftLightAlphaBlendLayerFilter(
                        mContext, GPUImageSoftLightAlphaBlendFilter.class,
                        "filter/hcg_noise1.png", 1f);
                filters.add(softLightAlphaBlend);

                GPUImageSharpenFilter sharpenFilter3 = new GPUImageSharpenFilter();
                sharpenFilter3.setSharpness(0.4f);
                filters.add(sharpenFilter3);

                break;

            case AFTERGLOW:
                GPUImageFilterNewBlend sixBlendFilter = CompositeFilter.createSixInputFilter(
                        mContext, GPUImageEarlyBird1Filter.class,
                        "filter/earlybirdcurves.png", "filter/earlybirdoverlaymap.png", "filter/vignettemap.png",
                        "filter/earlybirdblowout.png", "filter/earlybirdmap.png");
                filters.add(sixBlendFilter);

                GPUImageSharpenFilter sharpenFilter5 = new GPUImageSharpenFilter();
                sharpenFilter5.setSharpness(0.4f);
                filters.add(sharpenFilter5);

                break;

            case ELEGANT:
                GPUImageFilterNewBlend blendFilter13 = CompositeFilter.createBlendLayerFilter(
                        mContext, GPUImageColorSpaceFilter.class,
                        "filter/elegant_map.png");
                filters.add(blendFilter13);

                GPUImageSharpenFilter sharpenElegent = new GPUImageSharpenFilter();
                sharpenElegent.setSharpness(0.4f);
                filters.add(sharpenElegent);

                break;

            // TIMEMACHINE alternates a soft-light overlay and a full-mix tone curve twice. Natural
            // saturation 0.04, a screen overlay and sharpen 0.4 follow.
            case TIMEMACHINE:

                GPUImageFilterNewBlend softLightAlphaBlendFilter = CompositeFilter.createSoftLightAlphaBlendLayerFilter(
                        mContext, GPUImageSoftLightAlphaBlendFilter.class,
                        R.drawable.timemachine_innermask1_70_12_11, 1.0f);
                filters.add(softLightAlphaBlendFilter);
                GPUImageToneCurveAlphaVer2Filter timeMachineTluter = new GPUImageToneCurveAlphaVer2Filter();
                timeMachineTluter.setFromCurveFileInputStream(mContext.getResources().openRawResource(R.raw.timemachine_color_curve19_12_11));
                timeMachineTluter.setMix(1.0f);
                filters.add(timeMachineTluter);


                GPUImageFilterNewBlend softLightAlphaBlendFilter2 = CompositeFilter.createSoftLightAlphaBlendLayerFilter(
                        mContext, GPUImageSoftLightAlphaBlendFilter.class,
                        R.drawable.timemachine_innermask2_12_11, 1.0f);
                filters.add(softLightAlphaBlendFilter2);
                GPUImageToneCurveAlphaVer2Filter timeMachineTluter2 = new GPUImageToneCurveAlphaVer2Filter();
                timeMachineTluter2.setFromCurveFileInputStream(mContext.getResources().openRawResource(R.raw.timemachine_color_curve17_12_11));
                timeMachineTluter2.setMix(1.0f);
                filters.add(timeMachineTluter2);




                GPUImageNaturalSaturationFilter naturalSaturationFilter = new GPUImageNaturalSaturationFilter();
                naturalSaturationFilter.setSaturation(0.04f);
                filters.add(naturalSaturationFilter);

                GPUImageFilterNewBlend screenBlendFilter4 = CompositeFilter.createBlendLayerFilter(
                        mContext, GPUImageScreenBlendFilter.class,
                        R.drawable.timemachine_innermask3_80_4_29);
                filters.add(screenBlendFilter4);



                GPUImageSharpenFilter sharpenFilter9 = new GPUImageSharpenFilter();
                sharpenFilter9.setSharpness(0.4f);
                filters.add(sharpenFilter9);


                break;

            // POLISH: an overlay blend from an asset and three tone curves at mix 1.0 applied in
            // order. It closes with a 0.5 sharpen instead of the 0.4 most cases use.
            case POLISH:

                GPUImageFilterNewBlend ogb = CompositeFilter.createBlendLayerFilter(mContext, GPUImageOverlayBlendFilter.class, "filter/years_innermask60.png");
                filters.add(ogb);


                GPUImageToneCurveAlphaVer2Filter paraFilter2 = new GPUImageToneCurveAlphaVer2Filter();
                paraFilter2.setFromCurveFileInputStream(mContext.getResources().openRawResource(R.raw.years_color_curve15_12_11));
                paraFilter2.setMix(1.0f);
                filters.add(paraFilter2);

                GPUImageToneCurveAlphaVer2Filter paraFilter3 = new GPUImageToneCurveAlphaVer2Filter();
                paraFilter3.setFromCurveFileInputStream(mContext.getResources().openRawResource(R.raw.years_color_curve15c_12_11));
                paraFilter3.setMix(1.0f);
                filters.add(paraFilter3);

                GPUImageToneCurveAlphaVer2Filter paraFilter4 = new GPUImageToneCurveAlphaVer2Filter();
                paraFilter4.setFromCurveFileInputStream(mContext.getResources().openRawResource(R.raw.years_color_curve14_12_11));
                paraFilter4.setMix(1.0f);
                filters.add(paraFilter4);

                GPUImageSharpenFilter sharpenFilter10 = new GPUImageSharpenFilter();
                sharpenFilter10.setSharpness(0.5f);
                filters.add(sharpenFilter10);
                break;

            // BLACKWHITESTYLE: grayscale, a tone curve, brightness 60/1200 = 0.05 and contrast
            // 1.36. Screen and overlay blends from drawables and sharpen 0.4 follow.
            case BLACKWHITESTYLE:
                filters.add(new GPUImageGrayscaleFilter());

                GPUImageToneCurveAlphaFilter toneCurveFilter = new GPUImageToneCurveAlphaFilter();
                toneCurveFilter.setFromCurveFileInputStream(mContext.getResources().openRawResource(R.raw.blackwhitestyle_color_curve));
                filters.add(toneCurveFilter);

                GPUImageBrightnessFilter brightnessFilter4 = new GPUImageBrightnessFilter();
                brightnessFilter4.setBrightness(60f/1200f);
                filters.add(brightnessFilter4);

                GPUImageContrastFilter contrastFilter4 = new GPUImageContrastFilter();
                contrastFilter4.setContrast(1.36f);
                filters.add(contrastFilter4);



                GPUImageFilterNewBlend screenBlendFilter3 = CompositeFilter.createBlendLayerFilter(
                        mContext, GPUImageScreenBlendFilter.class,
                        R.drawable.blackwhitestyleoverlaymap1);
                filters.add(screenBlendFilter3);

                GPUImageFilterNewBlend overlayBlendFilter = CompositeFilter.createBlendLayerFilter(
                        mContext, GPUImageOverlayBlendFilter.class,
                        R.drawable.blackwhitestyleoverlaymap2);
                filters.add(overlayBlendFilter);

                GPUImageSharpenFilter sharpenFilter8 = new GPUImageSharpenFilter();
                sharpenFilter8.setSharpness(0.4f);
                filters.add(sharpenFilter8);

                break;
            // XPROII is built on the three-input Lofi filter with two assets, then sharpen 0.4.
            case XPROII:
                GPUImageFilterNewBlend threeBlendFilter = CompositeFilter.createThreeInputFilter(
                        mContext, GPUImageLofiFilter.class,
                        "filter/lomomap.png", "filter/vignette_lomomap.png");
                filters.add(threeBlendFilter);

                GPUImageSharpenFilter sharpenXPROII = new GPUImageSharpenFilter();
                sharpenXPROII.setSharpness(0.4f);
                filters.add(sharpenXPROII);

                break;

            case HEFE:
                GPUImageFilterNewBlend sixBlendFilter1_12_4 = CompositeFilter.createSixInputFilter(
                        mContext, GPUImageHefeFilter.class,
                        "filter/edgeburn.png", "filter/hefemap9.png", "filter/hefegradientmap.png",
                        "filter/hefesoftlight.png", "filter/hefemetal256.png");
                filters.add(sixBlendFilter1_12_4);

                GPUImageSharpenFilter sharpenHefe = new GPUImageSharpenFilter();
                sharpenHefe.setSharpness(0.4f);
                filters.add(sharpenHefe);

                break;


            case RISE:
                GPUImageFilterNewBlend fourBlendFilter2_12_4 =CompositeFilter.createFourInputFilter(
                        mContext, GPUImageRiseFilter.class,
                        "filter/blackboard256.png", "filter/overlaymap1.png", "filter/risemap.png");
                filters.add(fourBlendFilter2_12_4);

                GPUImageSharpenFilter sharpenRise = new GPUImageSharpenFilter();
                sharpenRise.setSharpness(0.4f);
                filters.add(sharpenRise);

                break;

            // RISE2 repeats the RISE four-input filter with the same assets but replaces the
            // sharpen with a contrast-brightness step of -10.
            case RISE2:
                GPUImageFilterNewBlend fourBlendFilter3 =CompositeFilter.createFourInputFilter(
                        mContext, GPUImageRiseFilter.class,
                        "filter/blackboard256.png", "filter/overlaymap1.png", "filter/risemap.png");
                filters.add(fourBlendFilter3);

                GPUImageFilterNewBlend creBlendFilter3 = CompositeFilter.createGPUImageContrastVer2Filter(
                        mContext, GPUImageContrastBrightnessVer2Filter.class,
                        "filter/bmapfix.png", -10);
                filters.add(creBlendFilter3);


                break;
            // FACE defaults to a degree of 10 and the static init size; with a bitmap, the degree
            // comes from getFaceFromPic and the size from the bitmap. The chain is a settings-free
            // filter and contrast-brightness over it, then another settings-free filter,
            // face-color selection, dilation and erosion. It ends with a dermabrasion filter fed
            // by the contrast step (first), the erosion (second) and an asset table as third
            // bitmap.
            case FACE:
                int degree = 10;

                int width = mWidth;
                int height = mHeight;
                // Without a bitmap, every size-dependent filter in this case falls back to the
                // static dimensions from init.
                if(bitmap != null) {
                    degree = getFaceFromPic(bitmap);
                    width = bitmap.getWidth();
                    height = bitmap.getHeight();
                }

                GPUImageFilterNewBlend blendFilter14 = new GPUImageFilterNewBlend();
                filters.add(blendFilter14);
                GPUImageContrastBrightnessVer2Filter contrastBrightnessVer2Filter = new GPUImageContrastBrightnessVer2Filter();
                contrastBrightnessVer2Filter.setFilterFirst(blendFilter14);
                contrastBrightnessVer2Filter.setBitmap(EnCryPictureUseAssets.DESUseAssets(mContext, "filter/bmapfix.png"));
                // The static RCStillImageFilter.bright is read at this point. When a bitmap is
                // given, getFaceFromPic has already run initFilter; otherwise the field keeps
                // whatever value it already holds.
                contrastBrightnessVer2Filter.setContrast(RCStillImageFilter.bright);
                filters.add(contrastBrightnessVer2Filter);
                GPUImageFilterNewBlend blendFilter15 = new GPUImageFilterNewBlend();
                filters.add(blendFilter15);
                // Face-color selection, dilation, erosion and dermabrasion all take the same width
                // and height chosen above, so the case stays internally consistent even when that
                // size differs from init's.
                RCGPUImageSelectFaceColorFilter rgbcmykAutoFilter = new RCGPUImageSelectFaceColorFilter(width, height);
                filters.add(rgbcmykAutoFilter);
                GPUImageDilationFilter dilationFilter = new GPUImageDilationFilter(width, height);
                filters.add(dilationFilter);
                GPUImageErosionFilter erosionFilter = new GPUImageErosionFilter(width, height);
                filters.add(erosionFilter);
                RCGPUImageDermabrasionFilter dermabrasionFilter = new RCGPUImageDermabrasionFilter(degree, 0.02f, width, height);
                dermabrasionFilter.setFilterFirst(contrastBrightnessVer2Filter);
                dermabrasionFilter.setFilterSecond(erosionFilter);
                dermabrasionFilter.setThirdBitmap(EnCryPictureUseAssets.DESUseAssets(mContext, "filter/paraarray.png"));
                filters.add(dermabrasionFilter);

                break;


            case SINGLECHANNEL:
                GPUImageSingleChannelFilter gpuImageSingleChannelFilter = new GPUImageSingleChannelFilter();
                filters.add(gpuImageSingleChannelFilter);
                break;


            // CARTOONSKETCH, MOSAIC and DERMABRASION_SIMPLIFIED take their size from the static
            // fields set by init, not from the bitmap argument, so they follow the last init even
            // when another bitmap is passed.
            case CARTOONSKETCH:
                GPUImageCartoonFilter cartoonSketchFilter = new GPUImageCartoonFilter(mWidth, mHeight, 1.0f, 15.0f);
                filters.add(cartoonSketchFilter);
                break;
            case MOSAIC:
                GPUImageMosaicFilter mosaicFilter = new GPUImageMosaicFilter(mWidth, mHeight);
                filters.add(mosaicFilter);
                break;
            case MAGIC_MIRROR:
                GPUImageMagicMirrorFilter mirrorFilter = new GPUImageMagicMirrorFilter();
                filters.add(mirrorFilter);
                break;
            // The simplified dermabrasion uses a fixed first argument of 4, where FACE computes
            // its own degree. It loads the same asset table FACE uses.
            case DERMABRASION_SIMPLIFIED: // 磨皮（简化版）
                RCGPUImageDermabrasionSimpleFilter dermabrasionSimpleFilter = new RCGPUImageDermabrasionSimpleFilter(4, 0.02f, mWidth, mHeight);
                dermabrasionSimpleFilter.setBitmap(EnCryPictureUseAssets.DESUseAssets(mContext, "filter/paraarray.png"));
                filters.add(dermabrasionSimpleFilter);
                break;
            case COOLWARM:
                // A vertical flip is folded in by adding 180 before choosing the variant. For
                // example, flipped 90 becomes 270 and selects variant 3. The sum is wrapped, so
                // flipped 180 becomes 0 and flipped 270 becomes 90. The adjusted rotation is also
                // what is passed on to addDynamicStickers below.
                if(isFlipVertical) {
                    rotation = (rotation + 180) % 360;
                }
                // Rotation values other than 90, 180 and 270, such as 45 or -90, fall to the
                // default variant alongside 0.
                switch(rotation){
                    case 90:
                        filters.add(new GPUImageCoolWarmFilter(1));
                        break;
                    case 180:
                        filters.add(new GPUImageCoolWarmFilter(2));
                        break;
                    case 270:
                        filters.add(new GPUImageCoolWarmFilter(3));
                        break;
                    case 0:
                    default:
                        filters.add(new GPUImageCoolWarmFilter());
                        break;
                }

                break;
            // MIRROR does not fold the vertical flip into the rotation. 90, 180 and 270 select
            // variants 1, 2 and 3, and 0 or any other value selects variant 0.
            case MIRROR:
                switch(rotation){
                    case 90:
                        filters.add(new GPUImageMirrorFilter(1));
                        break;
                    case 180:
                        filters.add(new GPUImageMirrorFilter(2));
                        break;
                    case 270:
                        filters.add(new GPUImageMirrorFilter(3));
                        break;
                    case 0:
                    default:
                        filters.add(new GPUImageMirrorFilter(0));
                        break;
                }
                break;
            // R001 and most cases after it start with addFaceBeauty, which puts one denoise filter
            // ahead of the look's own steps. Tone curves in the R-numbered cases come through
            // EncryPictureMethod.DeMethodAcv; the short-named cases from L2 on read raw resources
            // directly.
            case R001:
                addFaceBeauty(filters);
                GPUImageToneCurveAlphaVer2Filter varier7F = new GPUImageToneCurveAlphaVer2Filter();
                varier7F.setFromCurveFileInputStream(EncryPictureMethod.DeMethodAcv(mContext, R.raw.r001c9b));
                // The first curve is mixed at 0.5 and the second at 1.0.
                varier7F.setMix(0.5f);
                filters.add(varier7F);
                GPUImageToneCurveAlphaVer2Filter varier8F = new GPUImageToneCurveAlphaVer2Filter();
                varier8F.setFromCurveFileInputStream(EncryPictureMethod.DeMethodAcv(mContext, R.raw.r001c10b));
                varier8F.setMix(1.0f);
                filters.add(varier8F);
                break;
            case R101:
                addFaceBeauty(filters);
                GPUImageToneCurveAlphaVer2Filter varier1F_1 = new GPUImageToneCurveAlphaVer2Filter();
                varier1F_1.setFromCurveFileInputStream(EncryPictureMethod.DeMethodAcv(mContext, R.raw.r101c8b));
                varier1F_1.setMix(1.0f);
                filters.add(varier1F_1);
                break;
            case R201:
                addFaceBeauty(filters);
                GPUImageToneCurveAlphaVer2Filter varier2F_1 = new GPUImageToneCurveAlphaVer2Filter();
                varier2F_1.setFromCurveFileInputStream(EncryPictureMethod.DeMethodAcv(mContext, R.raw.r201c1b));
                varier2F_1.setMix(1.0f);
                filters.add(varier2F_1);
                GPUImageSaturationVer3Filter varier5F_1 = new GPUImageSaturationVer3Filter();
                // On one device model this look adds only a plain saturation of 0.1. Every other
                // model gets a natural saturation of 30 driven by an asset table, followed by the
                // same plain saturation object set to 0.05.
                if(model.contains("MI 3")) {
                    varier5F_1.setSaturation(0.1f);
                    filters.add(varier5F_1);
                } else{
                    GPUImageNaturalSaturationVer4Filter varier6F_1 = new GPUImageNaturalSaturationVer4Filter(30);
                    varier6F_1.setBitmap(EnCryPictureUseAssets.DESUseAssets(mContext, "filter/naturalsaturationtableb.png"));
                    filters.add(varier6F_1);
                    varier5F_1.setSaturation(0.05f);
                    filters.add(varier5F_1);
                }
                GPUImageToneCurveAlphaVer2Filter varier2F_2 = new GPUImageToneCurveAlphaVer2Filter();
                varier2F_2.setFromCurveFileInputStream(EncryPictureMethod.DeMethodAcv(mContext, R.raw.r201c2b));
                varier2F_2.setMix(1.0f);
                filters.add(varier2F_2);
                break;
            case R301:
                addFaceBeauty(filters);
                GPUImageToneCurveAlphaVer2Filter varier3F1 = new GPUImageToneCurveAlphaVer2Filter();
                varier3F1.setFromCurveFileInputStream(EncryPictureMethod.DeMethodAcv(mContext, R.raw.r301c1b));
                varier3F1.setMix(1.0f);
                filters.add(varier3F1);
                GPUImageSaturationVer3Filter varier5F1 = new GPUImageSaturationVer3Filter();
                // R301 repeats R201's device split, then adds two more tone curves instead of one.
                if(model.contains("MI 3")) {
                    varier5F1.setSaturation(0.1f);
                    filters.add(varier5F1);
                } else{
                    GPUImageNaturalSaturationVer4Filter varier6F1 = new GPUImageNaturalSaturationVer4Filter(30);
                    varier6F1.setBitmap(EnCryPictureUseAssets.DESUseAssets(mContext, "filter/naturalsaturationtableb.png"));
                    filters.add(varier6F1);
                    varier5F1.setSaturation(0.05f);
                    filters.add(varier5F1);
                }
                GPUImageToneCurveAlphaVer2Filter varier3F2 = new GPUImageToneCurveAlphaVer2Filter();
                varier3F2.setFromCurveFileInputStream(EncryPictureMethod.DeMethodAcv(mContext, R.raw.r301c2b));
                varier3F2.setMix(1.0f);
                filters.add(varier3F2);
                GPUImageToneCurveAlphaVer2Filter varier3F3 = new GPUImageToneCurveAlphaVer2Filter();
                varier3F3.setFromCurveFileInputStream(EncryPictureMethod.DeMethodAcv(mContext, R.raw.r301c3b));
                varier3F3.setMix(1.0f);
                filters.add(varier3F3);
                break;
            case R401:
                addFaceBeauty(filters);
                GPUImageToneCurveAlphaVer2Filter varier4F = new GPUImageToneCurveAlphaVer2Filter();
                varier4F.setFromCurveFileInputStream(EncryPictureMethod.DeMethodAcv( mContext, R.raw.r401c6b));
                varier4F.setMix(0.5f);
                filters.add(varier4F);
                break;
            case R501:
                addFaceBeauty(filters);
                GPUImageToneCurveAlphaVer2Filter varier5F = new GPUImageToneCurveAlphaVer2Filter();
                varier5F.setFromCurveFileInputStream(EncryPictureMethod.DeMethodAcv(mContext, R.raw.r501c7b));
                varier5F.setMix(1.0f);
                filters.add(varier5F);
                break;
            case R901:
                addFaceBeauty(filters);
                // Here the device split chooses between a plain saturation of -0.4 and a natural
                // saturation of -50; grayscale and a half-mix curve follow on both paths.
                if(model.contains("MI 3")) {
                    GPUImageSaturationVer3Filter varier5F2 = new GPUImageSaturationVer3Filter(-0.4f);
                    filters.add(varier5F2);
                }else {
                    GPUImageNaturalSaturationVer4Filter varier6F2 = new GPUImageNaturalSaturationVer4Filter(-50);
                    varier6F2.setBitmap(EnCryPictureUseAssets.DESUseAssets(mContext, "filter/naturalsaturationtableb.png"));
                    filters.add(varier6F2);
                }
                GPUImageGrayscaleFilter varier9F = new GPUImageGrayscaleFilter();
                filters.add(varier9F);
                GPUImageToneCurveAlphaVer2Filter varier9F2 = new GPUImageToneCurveAlphaVer2Filter();
                varier9F2.setFromCurveFileInputStream(EncryPictureMethod.DeMethodAcv(mContext, R.raw.r901c5b));
                varier9F2.setMix(0.5f);
                filters.add(varier9F2);
                break;
            case R102:
                addFaceBeauty(filters);
                // Same split as R901 with -0.27 for the plain saturation and -30 for the natural
                // one, followed by a half-mix curve.
                if(model.contains("MI 3")) {
                    GPUImageSaturationVer3Filter varier6F3 = new GPUImageSaturationVer3Filter(-0.27f);
                    filters.add(varier6F3);
                }else {
                    GPUImageNaturalSaturationVer4Filter varier5F3 = new GPUImageNaturalSaturationVer4Filter(-30);
                    varier5F3.setBitmap(EnCryPictureUseAssets.DESUseAssets(mContext, "filter/naturalsaturationtableb.png"));
                    filters.add(varier5F3);
                }
                GPUImageToneCurveAlphaVer2Filter varier8f = new GPUImageToneCurveAlphaVer2Filter();
                varier8f.setFromCurveFileInputStream(EncryPictureMethod.DeMethodAcv(mContext, R.raw.r102c8b));
                varier8f.setMix(0.5f);
                filters.add(varier8f);
                break;
            // R202: a full-mix curve, then an overlay built directly with an asset bitmap at mix
            // 0.3 rather than through CompositeFilter, then a soft-light overlay from another
            // asset at 0.3.
            case R202:
                addFaceBeauty(filters);
                GPUImageToneCurveAlphaVer2Filter varier9f = new GPUImageToneCurveAlphaVer2Filter();
                varier9f.setFromCurveFileInputStream(EncryPictureMethod.DeMethodAcv(mContext, R.raw.r202c3b));
                varier9f.setMix(1.0f);
                filters.add(varier9f);
                GPUImageOverlayBlendFilter varier1f = new GPUImageOverlayBlendFilter();
                varier1f.setBitmap(EnCryPictureUseAssets.DESUseAssets(mContext, "filter/r202cf1.png"));
                varier1f.setMix(0.3f);
                filters.add(varier1f);
                GPUImageFilterNewBlend varier2f = CompositeFilter.createSoftLightAlphaBlendLayerFilter(
                        mContext, GPUImageSoftLightAlphaBlendFilter.class,
                        "filter/r202cf2.png", 0.3f);
                filters.add(varier2f);
                break;
            case R302:
                addFaceBeauty(filters);
                GPUImageToneCurveAlphaVer2Filter varier6F = new GPUImageToneCurveAlphaVer2Filter();
                varier6F.setFromCurveFileInputStream(EncryPictureMethod.DeMethodAcv(mContext, R.raw.r302c6b));
                varier6F.setMix(0.5f);
                filters.add(varier6F);
                break;
            // R402 stacks two overlay blends and one normal blend, each from its own asset path,
            // after a full-mix curve.
            case R402:
                addFaceBeauty(filters);
                GPUImageToneCurveAlphaVer2Filter varier12f = new GPUImageToneCurveAlphaVer2Filter();
                varier12f.setFromCurveFileInputStream(EncryPictureMethod.DeMethodAcv(mContext, R.raw.r402c4b));
                varier12f.setMix(1.0f);
                filters.add(varier12f);
                GPUImageFilterNewBlend varier12f_1 = CompositeFilter.createBlendLayerFilter(
                        mContext, GPUImageOverlayBlendFilter.class,
                        "filter/r402cf2.png");
                filters.add(varier12f_1);
                GPUImageFilterNewBlend varier12f_2 = CompositeFilter.createBlendLayerFilter(
                        mContext, GPUImageOverlayBlendFilter.class,
                        "filter/r402cf2c.png");
                filters.add(varier12f_2);
                GPUImageFilterNewBlend varierr01 = CompositeFilter.createBlendLayerFilter(
                        mContext, GPUImageNormalBlendFilter.class,
                        "filter/r402gf1.png");
                filters.add(varierr01);
                break;
            case R303:
                addFaceBeauty(filters);
                GPUImageToneCurveAlphaVer2Filter varier1 = new GPUImageToneCurveAlphaVer2Filter();
                varier1.setFromCurveFileInputStream(EncryPictureMethod.DeMethodAcv(mContext, R.raw.r303c1b));
                varier1.setMix(1.0f);
                filters.add(varier1);
                break;
            // C001, C002 and C003 each pick one of three drawables at random on every call, so two
            // calls for the same type can return different overlays.
            case C001:
                GPUImageScreenBlendVer2Filter varier1t3f1 = new GPUImageScreenBlendVer2Filter();
                // Math.random returns a value in [0, 1), so multiplying by 3 and truncating gives
                // 0, 1 or 2. For example, 0.7 becomes 2.1 and then 2, which selects the third
                // drawable.
                int num1 = (int) (Math.random() * 3);
                if (num1 == 0)
                    varier1t3f1.setBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.c1d01));
                if (num1 == 1)
                    varier1t3f1.setBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.c1d02));
                if (num1 == 2)
                    varier1t3f1.setBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.c1d03));

                filters.add(varier1t3f1);
                break;
            case C002:
                GPUImageScreenBlendVer2Filter varier2t3f1 = new GPUImageScreenBlendVer2Filter();
                int num2 = (int) (Math.random() * 3);
                if (num2 == 0)
                    varier2t3f1.setBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.c2d01));
                if (num2 == 1)
                    varier2t3f1.setBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.c2d02));
                if (num2 == 2)
                    varier2t3f1.setBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.c2d03));

                filters.add(varier2t3f1);
                break;
            case C003:
                GPUImageScreenBlendVer2Filter varier3sc1 = new GPUImageScreenBlendVer2Filter();
                int num3 = (int) (Math.random() * 3);
                if (num3 == 0)
                    varier3sc1.setBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.c3d01));
                if (num3 == 1)
                    varier3sc1.setBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.c3d02));
                if (num3 == 2)
                    varier3sc1.setBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.c3d03));

                filters.add(varier3sc1);
                break;
            // R000 is the beauty denoise filter alone, with no color look after it.
            case R000:
                addFaceBeauty(filters);
                break;
            // L2: beauty denoise, a raw curve at mix 1.0, brightness 0.06 and contrast 1.16.
            case L2:
                addFaceBeauty(filters);
                GPUImageToneCurveAlphaVer2Filter lightFilter = new GPUImageToneCurveAlphaVer2Filter();
                lightFilter.setFromCurveFileInputStream(mContext.getResources().openRawResource(R.raw.vue_l2));
                lightFilter.setMix(1.0f);
                filters.add(lightFilter);

                GPUImageBrightnessFilter lightFilter7f2 = new GPUImageBrightnessFilter(0.06f);
                filters.add(lightFilter7f2);

                GPUImageContrastFilter lightFilter8f2 = new GPUImageContrastFilter(1.16f);
                filters.add(lightFilter8f2);
                break;
            // V1 sets its values at construction and then overrides them by device class.
            // Low-performance phones keep brightness 0.07 but drop the curve mix to 0.2; other
            // phones get mix 1.0 and brightness 0.0. The filters are already in the list, so these
            // setters change the objects the group receives.
            case V1:
            	addFaceBeauty(filters);
                GPUImageToneCurveAlphaVer2Filter varierA1 = new GPUImageToneCurveAlphaVer2Filter();
                varierA1.setFromCurveFileInputStream(mContext.getResources().openRawResource(R.raw.vue_v1));
                varierA1.setMix(1.0f);
                filters.add(varierA1);
                
                GPUImageBrightnessFilter varierA2 = new GPUImageBrightnessFilter(0.07f);
                filters.add(varierA2);
                GPUImageContrastFilter varierA3 = new GPUImageContrastFilter(1.16f);
                filters.add(varierA3);

                // The performance check runs after the filters are added and only changes their
                // values, never the number of entries.
                if(PhoneDeviceHelper.getInstance().isLowPicturePerformancePhone()){
                    varierA1.setMix(0.2f);
                }else {
                    varierA2.setBrightness(0.0f);
                    varierA1.setMix(1.0f);
                }
                break;
            // R1 builds its curve without a mix and lets the performance branch set it.
            // Low-performance phones get 0.2 with brightness lowered to 0.01; others get 1.0 and
            // keep brightness 0.09. S1 and L1 follow the same pattern with their own numbers.
            case R1:
                addFaceBeauty(filters);
                GPUImageToneCurveAlphaVer2Filter lightFilter1 = new GPUImageToneCurveAlphaVer2Filter();
                lightFilter1.setFromCurveFileInputStream(mContext.getResources().openRawResource(R.raw.vue_r1));
                filters.add(lightFilter1);

                GPUImageBrightnessFilter lightFilter7f3 = new GPUImageBrightnessFilter(0.09f);
                filters.add(lightFilter7f3);
                GPUImageContrastFilter lightFilter8f3 = new GPUImageContrastFilter(1.08f);
                filters.add(lightFilter8f3);

                if(PhoneDeviceHelper.getInstance().isLowPicturePerformancePhone()){
                    lightFilter1.setMix(0.2f);
                    lightFilter7f3.setBrightness(0.01f);
                } else {
                    lightFilter1.setMix(1.0f);
                }
                break;
            case F2:
                addFaceBeauty(filters);
                GPUImageToneCurveAlphaVer2Filter lightFilter3 = new GPUImageToneCurveAlphaVer2Filter();
                lightFilter3.setFromCurveFileInputStream(mContext.getResources().openRawResource(R.raw.vue_f2));
                lightFilter3.setMix(1.0f);
                filters.add(lightFilter3);

                GPUImageBrightnessFilter lightFilter7f4 = new GPUImageBrightnessFilter(0.06f);
                filters.add(lightFilter7f4);
                GPUImageContrastFilter lightFilter8f4 = new GPUImageContrastFilter(1.1f);
                filters.add(lightFilter8f4);
                break;
            case S1:
                addFaceBeauty(filters);
                GPUImageToneCurveAlphaVer2Filter lightFilter5 = new GPUImageToneCurveAlphaVer2Filter();
                lightFilter5.setFromCurveFileInputStream(mContext.getResources().openRawResource(R.raw.vue_s1));
                filters.add(lightFilter5);

                GPUImageBrightnessFilter lightFilter7f5 = new GPUImageBrightnessFilter(0.06f);
                filters.add(lightFilter7f5);
                GPUImageContrastFilter lightFilter8f5 = new GPUImageContrastFilter(1.176f);
                filters.add(lightFilter8f5);

                if(PhoneDeviceHelper.getInstance().isLowPicturePerformancePhone()) {
                    lightFilter5.setMix(0.2f);
                    lightFilter7f5.setBrightness(0.01f);
                } else {
                    lightFilter5.setMix(1.0f);
                }

                break;
            case K1:
                addFaceBeauty(filters);
                GPUImageToneCurveAlphaVer2Filter lightFilter7 = new GPUImageToneCurveAlphaVer2Filter();
                lightFilter7.setFromCurveFileInputStream(mContext.getResources().openRawResource(R.raw.vue_k1));
                lightFilter7.setMix(1.0f);
                filters.add(lightFilter7);
                break;

            // F1 always applies its first curve at mix 1.0; only the second curve is cut to 0.2 on
            // low-performance phones.
            case F1:
                addFaceBeauty(filters);
                GPUImageToneCurveAlphaVer2Filter lightFilter9 = new GPUImageToneCurveAlphaVer2Filter();
                lightFilter9.setFromCurveFileInputStream(mContext.getResources().openRawResource(R.raw.vue_f1_0));
                lightFilter9.setMix(1.0f);
                filters.add(lightFilter9);

                GPUImageToneCurveAlphaVer2Filter lightFilter10 = new GPUImageToneCurveAlphaVer2Filter();
                lightFilter10.setFromCurveFileInputStream(mContext.getResources().openRawResource(R.raw.vue_f1_1));
                if(PhoneDeviceHelper.getInstance().isLowPicturePerformancePhone()){
                    lightFilter10.setMix(0.2f);
                }else{
                    lightFilter10.setMix(1.0f);
                }
                filters.add(lightFilter10);
                break;
            // B2 applies natural saturation -100 from an asset table and a plain saturation of 0
            // before its curve, brightness 0.06 and contrast 1.135. B1 uses natural saturation -50
            // with no plain saturation step and no brightness or contrast.
            case B2:
                addFaceBeauty(filters);
                GPUImageNaturalSaturationVer4Filter blurFilter = new GPUImageNaturalSaturationVer4Filter(-100);
                blurFilter.setBitmap(EnCryPictureUseAssets.DESUseAssets(mContext, "filter/naturalsaturationtable.png"));
                filters.add(blurFilter);
                GPUImageSaturationFilter lightSaturationFilter = new GPUImageSaturationFilter(0f);
                filters.add(lightSaturationFilter);
                GPUImageToneCurveAlphaVer2Filter lightFilter4 = new GPUImageToneCurveAlphaVer2Filter();
                lightFilter4.setFromCurveFileInputStream(mContext.getResources().openRawResource(R.raw.vue_b2));
                lightFilter4.setMix(1.0f);
                filters.add(lightFilter4);

                GPUImageBrightnessFilter lightFilter7f = new GPUImageBrightnessFilter(0.06f);
                filters.add(lightFilter7f);
                GPUImageContrastFilter lightFilter8f = new GPUImageContrastFilter(1.135f);
                filters.add(lightFilter8f);
                break;
            case B1:
                addFaceBeauty(filters);
                GPUImageNaturalSaturationVer4Filter blurFilter1 = new GPUImageNaturalSaturationVer4Filter(-50);
                blurFilter1.setBitmap(EnCryPictureUseAssets.DESUseAssets(mContext, "filter/naturalsaturationtable.png"));
                filters.add(blurFilter1);
                GPUImageToneCurveAlphaVer2Filter lightFilter2 = new GPUImageToneCurveAlphaVer2Filter();
                lightFilter2.setFromCurveFileInputStream(mContext.getResources().openRawResource(R.raw.vue_b1));
                lightFilter2.setMix(1.0f);
                filters.add(lightFilter2);
                break;
            // P1 and T1 are three optional-color steps after the beauty filter, with no curve.
            case P1:
                addFaceBeauty(filters);
                filters.add(new GPUImageOptionalColorsFilter(9, 1, -100, -100, 100, 100));
                filters.add(new GPUImageOptionalColorsFilter(8, 1, -33, 76, 61, -22));
                filters.add(new GPUImageOptionalColorsFilter(7, 1, -100, 100, 99, 100));
                break;
            case L1:
                addFaceBeauty(filters);
                GPUImageToneCurveAlphaVer2Filter lightFilter11 = new GPUImageToneCurveAlphaVer2Filter();
                lightFilter11.setFromCurveFileInputStream(mContext.getResources().openRawResource(R.raw.vue_l1));
                filters.add(lightFilter11);

                GPUImageBrightnessFilter lightFilter7f1 = new GPUImageBrightnessFilter(0.047f);
                filters.add(lightFilter7f1);
                GPUImageContrastFilter lightFilter8f1 = new GPUImageContrastFilter(1.294f);
                filters.add(lightFilter8f1);

                if(PhoneDeviceHelper.getInstance().isLowPicturePerformancePhone()) {
                    lightFilter11.setMix(0.2f);
                    lightFilter7f1.setBrightness(0.01f);
                } else{
                    lightFilter11.setMix(1.0f);
                }
                break;
            // LOLITA and NATURE share the same nine color-balance arguments and the same three
            // asset tables. They differ in their curve and contrast, 0.93 versus 1.194.
            case LOLITA:
                addFaceBeauty(filters);
                GPUImageToneCurveAlphaVer2Filter lolitaFilter1 = new GPUImageToneCurveAlphaVer2Filter();
                lolitaFilter1.setFromCurveFileInputStream(mContext.getResources().openRawResource(R.raw.lolita));
                lolitaFilter1.setMix(1.0f);
                filters.add(lolitaFilter1);
                GPUImageBrightnessFilter lolitaFilter2 = new GPUImageBrightnessFilter(0.0733f);
                filters.add(lolitaFilter2);
                GPUImageContrastFilter lolitaFilter3 = new GPUImageContrastFilter(0.93f);
                filters.add(lolitaFilter3);
                GPUImageColorBalanceKeepBrightnessFilter lolitaFilter5 = new GPUImageColorBalanceKeepBrightnessFilter(0,0,0,4,-18,
                        1,2,0,4);
                lolitaFilter5.setBitmap(EnCryPictureUseAssets.DESUseAssets(mContext, "filter/cb_mapb0.png"), EnCryPictureUseAssets.DESUseAssets(mContext, "filter/cb_map_1.png"),
                        EnCryPictureUseAssets.DESUseAssets(mContext, "filter/cb_mapb2.png"));
                filters.add(lolitaFilter5);


                break;
            case NATURE:
                addFaceBeauty(filters);
                GPUImageToneCurveAlphaVer2Filter natureFilter1 = new GPUImageToneCurveAlphaVer2Filter();
                natureFilter1.setFromCurveFileInputStream(mContext.getResources().openRawResource(R.raw.nature));
                natureFilter1.setMix(1.0f);
                filters.add(natureFilter1);
                GPUImageBrightnessFilter natureFilter2 = new GPUImageBrightnessFilter(0.0733f);
                filters.add(natureFilter2);
                GPUImageContrastFilter natureFilter3 = new GPUImageContrastFilter(1.194f);
                filters.add(natureFilter3);

                GPUImageColorBalanceKeepBrightnessFilter natureFilter4 = new GPUImageColorBalanceKeepBrightnessFilter(0,0,0,4,-18,
                        1,2,0,4);
                natureFilter4.setBitmap(EnCryPictureUseAssets.DESUseAssets(mContext, "filter/cb_mapb0.png"), EnCryPictureUseAssets.DESUseAssets(mContext, "filter/cb_map_1.png"),
                        EnCryPictureUseAssets.DESUseAssets(mContext, "filter/cb_mapb2.png"));
                filters.add(natureFilter4);
                break;
            case T1:
                addFaceBeauty(filters);
                filters.add(new GPUImageOptionalColorsFilter(7, 1, -100, 100, 99, 100));
                filters.add(new GPUImageOptionalColorsFilter(8, 1, 92, -84, -100, 91));
                filters.add(new GPUImageOptionalColorsFilter(9, 1, -100, 100, 0, 100));
                break;
            // YOUNG and EVERYDAY share the curve-brightness-contrast pattern; EVERYDAY adds a
            // natural saturation of 70 at the end.
            case YOUNG:
                addFaceBeauty(filters);
                GPUImageToneCurveAlphaVer2Filter youngFilter1 = new GPUImageToneCurveAlphaVer2Filter();
                youngFilter1.setFromCurveFileInputStream(mContext.getResources().openRawResource(R.raw.young));
                youngFilter1.setMix(1.0f);
                filters.add(youngFilter1);
                GPUImageBrightnessFilter youngFilter2 = new GPUImageBrightnessFilter(0.053f);
                filters.add(youngFilter2);
                GPUImageContrastFilter youngFilter3 = new GPUImageContrastFilter(1.088f);
                filters.add(youngFilter3);
                break;
            case APPLEMINT:
                addFaceBeauty(filters);
                GPUImageToneCurveAlphaVer2Filter applemintFilter1 = new GPUImageToneCurveAlphaVer2Filter();
                applemintFilter1.setFromCurveFileInputStream(mContext.getResources().openRawResource(R.raw.applemint));
                applemintFilter1.setMix(1.0f);
                filters.add(applemintFilter1);
                filters.add(new GPUImageOptionalColorsFilter(9, 1, 10, 0, -10, 23));
                filters.add(new GPUImageOptionalColorsFilter(8, 1, -4, 3, -4, -6));
                filters.add(new GPUImageOptionalColorsFilter(7, 1, 10, 3, -9, -3));
                GPUImageColorBalanceKeepBrightnessFilter applemintFilter2 = new GPUImageColorBalanceKeepBrightnessFilter(-7,-10,14,-21,-14,
                        5,-15,5,5);
                applemintFilter2.setBitmap(EnCryPictureUseAssets.DESUseAssets(mContext, "filter/cb_mapb0.png"), EnCryPictureUseAssets.DESUseAssets(mContext, "filter/cb_map_1.png"),
                        EnCryPictureUseAssets.DESUseAssets(mContext, "filter/cb_mapb2.png"));
                filters.add(applemintFilter2);
                break;
            case EVERYDAY:
                addFaceBeauty(filters);
                GPUImageToneCurveAlphaVer2Filter everydayFilter1 = new GPUImageToneCurveAlphaVer2Filter();
                everydayFilter1.setFromCurveFileInputStream(mContext.getResources().openRawResource(R.raw.everyday));
                everydayFilter1.setMix(1.0f);
                filters.add(everydayFilter1);
                GPUImageBrightnessFilter everydayFilter2 = new GPUImageBrightnessFilter(0.067f);
                filters.add(everydayFilter2);
                GPUImageContrastFilter everydayFilter3 = new GPUImageContrastFilter(1.088f);
                filters.add(everydayFilter3);
                GPUImageNaturalSaturationVer4Filter everydayFilter4 = new GPUImageNaturalSaturationVer4Filter(70);
                everydayFilter4.setBitmap(EnCryPictureUseAssets.DESUseAssets(mContext, "filter/naturalsaturationtable.png"));
                filters.add(everydayFilter4);
                break;
            // ELEGANCE reverses the usual order: color balance first, then natural saturation -25,
            // with the tone curve last.
            case ELEGANCE:
                addFaceBeauty(filters);

                GPUImageColorBalanceKeepBrightnessFilter eleganceFilter1 = new GPUImageColorBalanceKeepBrightnessFilter(5,
                        -2, -8, 10, -15, -9, 9, -5, -11);
                eleganceFilter1.setBitmap(EnCryPictureUseAssets.DESUseAssets(mContext, "filter/cb_mapb0.png"), EnCryPictureUseAssets.DESUseAssets(mContext, "filter/cb_map_1.png"),
                        EnCryPictureUseAssets.DESUseAssets(mContext, "filter/cb_mapb2.png"));
                filters.add(eleganceFilter1);

                GPUImageNaturalSaturationVer4Filter eleganceFilter2 = new GPUImageNaturalSaturationVer4Filter(-25);
                eleganceFilter2.setBitmap(EnCryPictureUseAssets.DESUseAssets(mContext, "filter/naturalsaturationtable.png"));
                filters.add(eleganceFilter2);

                GPUImageToneCurveAlphaVer2Filter eleganceFilter3 = new GPUImageToneCurveAlphaVer2Filter();
                eleganceFilter3.setFromCurveFileInputStream(mContext.getResources().openRawResource(R.raw.elegance));
                eleganceFilter3.setMix(1.0f);
                filters.add(eleganceFilter3);
                break;

            // R902 decodes its soft-light bitmap from a raw resource id with BitmapFactory and
            // blends it at 0.3 after saturation 0.2, then applies a full-mix curve.
            case R902:
                addFaceBeauty(filters);
                GPUImageSaturationFilter sat = new GPUImageSaturationFilter(0.2f);
                filters.add(sat);
                GPUImageSoftLightAlphaBlendFilter blur = new GPUImageSoftLightAlphaBlendFilter(0.3f);
                blur.setBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.raw.r902_cf));
                filters.add(blur);
                GPUImageToneCurveAlphaVer2Filter tun = new GPUImageToneCurveAlphaVer2Filter();
                tun.setFromCurveFileInputStream(mContext.getResources().openRawResource(R.raw.r902));
                tun.setMix(1.0f);
                filters.add(tun);
                break;
            // Any other type, including the old-API types that getGPUFilterWithType handles,
            // yields a single settings-free filter, so the list is never empty before stickers are
            // added.
            default:
                filters.add(new GPUImageFilterNewBlend());
                break;
        }

        // The sticker type comes from the preview tuning parameters, not from this method's
        // arguments, so the same sticker layers follow whichever look was built.
        DynamicStickersType  dynamicStickersType= GPUImageTuningParameter.forPreview().getDynamicStickersType();
        // addDynamicStickers appends to this same list in place, so its layers always come after
        // the look's filters.
        addDynamicStickers(filters, dynamicStickersType, bitmap, rotation, isFlipHorizontal, isFlipVertical);

        GPUImageFilterGroupNewBlend gpuImageFilterGroupBase = new GPUImageFilterGroupNewBlend(filters);

        logFilter(filters);

        return gpuImageFilterGroupBase;
    }

    /**
     * Logs the number of filters, then the simple class name of each in list order, which shows
     * the final chain including any sticker layers.
     */
    public static void logFilter(List<GPUImageFilterNewBlend> filters) {
        Log.v(TAG, String.valueOf(filters.size()));
        for (GPUImageFilterNewBlend filter : filters) {
            Log.v(TAG, filter.getClass().getSimpleName());
        }
    }

    /**
     * Creates a new RCStillImageFilter on each call and returns whatever its initFilter computes
     * from the bitmap. The FACE case uses that value as the dermabrasion degree in place of its
     * default of 10.
     */
    public static int getFaceFromPic(Bitmap bitmap){
        return new RCStillImageFilter().initFilter(bitmap);
    }

    /**
     * Appends exactly one GPUImageBeautyDenoiseFilter. Each look that calls this first therefore
     * places denoising ahead of its color steps.
     */
    public static void addFaceBeauty(List<GPUImageFilterNewBlend> filters) {

        GPUImageBeautyDenoiseFilter faceBeautyFilter = new GPUImageBeautyDenoiseFilter();
        filters.add(faceBeautyFilter);

    }

    /**
     * Appends six entries: a settings-free filter, two Gaussian blurs with arguments 10 and 80
     * sized from the static init dimensions, a center-region tilt-shift, and two trailing
     * settings-free filters. The tilt-shift takes the first entry as its first input and the
     * second blur as its second. init must have run so the blurs get a non-zero size.
     */
    public static void addFaceGaussian(List<GPUImageFilterNewBlend> filters) {
        GPUImageFilterNewBlend blendFilter0 = new GPUImageFilterNewBlend();
        filters.add(blendFilter0);
        GPUImageGaussianBlurVer2Filter gaussianFilter1 = new GPUImageGaussianBlurVer2Filter(10, 80.f, mWidth, mHeight, 0, 1.0f);
        filters.add(gaussianFilter1);

        GPUImageGaussianBlurVer2Filter gaussianFilter2 = new GPUImageGaussianBlurVer2Filter(10, 80.f, mWidth, mHeight, 1, 1.0f);
        filters.add(gaussianFilter2);
        GPUImageCenterRegionTiltShiftFilter tiltShiftFilter = new GPUImageCenterRegionTiltShiftFilter();

        tiltShiftFilter.setFilterFirst(blendFilter0);
        tiltShiftFilter.setFilterSecond(gaussianFilter2);
        filters.add(tiltShiftFilter);
        filters.add(new GPUImageFilterNewBlend());

        filters.add(new GPUImageFilterNewBlend());
    }


    /**
     * Appends overlay layers for a sticker type. BACK_GROUND_N adds a bottom layer, and the
     * face-part types add a mask placed from the stored face rectangle plus a bottom layer; other
     * types add nothing in the switch. Separately, when the preview parameters report a dynamic
     * background, a hat layer goes last. Every layer receives the same rotation and vertical flip.
     */
    public void addDynamicStickers(List<GPUImageFilterNewBlend> filters, DynamicStickersType type,
            Bitmap bitmap, int rotation, boolean isFlipHorizontal, boolean isFlipVertical) {

        String model = android.os.Build.MODEL;
        // Sets the vertical flip on the preview tuning parameters again; when getGPTFilter is the
        // caller it has already set the same value.
        GPUImageTuningParameter.forPreview().setFlipVertical(isFlipVertical);

        // Read once before the switch, so the extra settings-free filter inside the face-part case
        // and the hat layer after the switch depend on the same value.
        boolean hasDynamicBackGround = GPUImageTuningParameter.forPreview().getIfHasDynamicBackground();

        switch (type) {
            // BACK_GROUND_N: a bottom layer that receives the flip as 1 or 0 and the rotation,
            // followed by a settings-free filter.
            case BACK_GROUND_N:
                GPUImageAddBottomFilter filter = new GPUImageAddBottomFilter();
                filter.setIsFlipVertical(isFlipVertical ? 1 : 0);
                filter.setmRotation(rotation);
                filter.setBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.sylb20px));
                filters.add(filter);
                filters.add(new GPUImageFilterNewBlend());

                break;

            // All the face-part types and RED_ENVELOPE share one path; the specific type does not
            // change which filters are added or how they are placed.
            case TEARS:
            case FACE_NOSE_A:
            case EYEBROWS_B:
            case EYES_C:
            case EARS_D:
            case CHEEK_E:
            case MOUTH_F:
            case CHIN_G:
            case HAIR_H:
            case HEAD_J:
            case UNDER_CHIN_K:
            case LEFT_CHEEK_L:
            case RIGHT_CHEEK_M:
            case RED_ENVELOPE:
                float[] rect = new float[4];

                // Two separate CameraSharedPreferences objects read the saved face rectangle
                // string and the hat-open value. The hat rectangle starts from the preview
                // parameters' current array.
                String rectString = new CameraSharedPreferences(mContext).getCameraFace();
                int isOpen = new CameraSharedPreferences(mContext).getHatOpen();
                float[] hatRect = GPUImageTuningParameter.forPreview().getHatRect();

                GPUImageTuningParameter.forPreview().setmContext(mContext);

                GPUImageAddMaskFilter addMaskFilter = new GPUImageAddMaskFilter();
                // The mask starts closed and opens only when the stored value is above 1: 2 opens
                // it, while 0 or 1 leaves it closed.
                addMaskFilter.setIsOpen(0);
                if(isOpen > 1) {
                    addMaskFilter.setIsOpen(1);
                }
                // A non-empty string is read as comma-separated floats written into hatRect by
                // position; "0.1,0.2,0.3,0.4" fills indices 0 to 3. A null or empty string forces
                // the mask closed, gives it the placeholder drawable and leaves hatRect unchanged.
                if (!TextUtils.isEmpty(rectString)) {

                    String[] cutRectNumStrings = rectString.split(",");
                    for (int i = 0; i < cutRectNumStrings.length; i++) {
                        if (cutRectNumStrings[i] != null)
                            hatRect[i] = Float.valueOf(cutRectNumStrings[i]);
                    }
                } else {
                    addMaskFilter.setIsOpen(0);
                    addMaskFilter.setBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.sylb20px));
                }

                addMaskFilter.setIsFlipVertical(isFlipVertical ? 1 : 0);
                // At rotation 0 the rectangle is remapped: hatRect {a, b, c, d} becomes {1 - b -
                // d, 1 - a - c, d, c}, so {0.1, 0.2, 0.3, 0.4} becomes {0.4, 0.6, 0.4, 0.3}. At 90
                // hatRect is passed unchanged; at 180 or 270 no rectangle is set on the mask.
                if(rotation == 0) {
                    rect[0] = 1.0f - hatRect[1] - hatRect[3];
                    rect[1] = 1.0f - hatRect[0] - hatRect[2];
                    rect[2] = hatRect[3];
                    rect[3] = hatRect[2];
                    addMaskFilter.setHatRect(rect);
                }
                if (rotation == 90) {
                    addMaskFilter.setHatRect(hatRect);
                }

                addMaskFilter.setmRotation(rotation);
                filters.add(addMaskFilter);
                filters.add(new GPUImageFilterNewBlend());

                // The bottom layer is built exactly as in BACK_GROUND_N, with the same drawable,
                // flip and rotation.
                GPUImageAddBottomFilter filter1 = new GPUImageAddBottomFilter();
                filter1.setIsFlipVertical(isFlipVertical ? 1 : 0);
                filter1.setmRotation(rotation);
                filter1.setBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.sylb20px));
                filters.add(filter1);


                // With a dynamic background, an extra settings-free filter separates this bottom
                // layer from the hat layer appended after the switch.
                if (hasDynamicBackGround) {
                    filters.add(new GPUImageFilterNewBlend());
                }
                break;
        }

        // The hat layer is always opened, uses the placeholder drawable and is appended for any
        // sticker type, including one that added nothing in the switch.
        if (hasDynamicBackGround) {
            GPUImageAddHatFilter addHatFilter = new GPUImageAddHatFilter();
            addHatFilter.setIsOpen(1);
            addHatFilter.setmRotation(rotation);
            addHatFilter.setIsFlipVertical(isFlipVertical ? 1 : 0);
            addHatFilter.setBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.sylb20px));
            filters.add(addHatFilter);
        }
    }


    /**
     * Wraps one bitmap-alpha blend, built by CompositeFilter from the caller's bitmap and mix, in
     * a one-entry group. Unlike getGPTFilter, it writes no tuning parameters and adds no sticker
     * layers.
     */
    public GPUImageFilterNew getBitmapAlphaFilter(Bitmap bitmap, float mix) {
        List<GPUImageFilterNewBlend> filters = new LinkedList<GPUImageFilterNewBlend>();

        GPUImageFilterNewBlend blendFilter = CompositeFilter.createBitmapAlphaBlendLayerFilter(mContext,
                GPUImageBitmapAlphaFilter.class, bitmap, mix);
        filters.add(blendFilter);

        GPUImageFilterNew gpuImageFilter = new GPUImageFilterGroupNewBlend(filters);

        if (gpuImageFilter == null) {
            gpuImageFilter = new GPUImageFilterNew();
        }
        return gpuImageFilter;
    }

    /**
     * Builds old-API groups for seven types. NASHVILLE, AMARO and F1977 hold one filter each,
     * WALDEN and HUDSON add a 0.4 sharpen after theirs, and TOASTOR and EARLYBIRD run two filters
     * before the sharpen. Any other type gets a plain GPUImageFilterOld, so the result is never
     * null.
     */
    public GPUImageFilterOld getGPUFilterWithType(FilterType type) {
        GPUImageFilterOld filter = null;
        switch (type) {
            case NASHVILLE:
                List<GPUImageFilterOld> filterNashvilles = new LinkedList<GPUImageFilterOld>();
                GPUImageNashvilleFilter nashvilleFilter = new GPUImageNashvilleFilter();
                filterNashvilles.add(nashvilleFilter);
                // Each case builds its own new list, so no filter object is shared between the
                // groups returned.
                filter = new GPUImageFilterGroupOld(filterNashvilles);
                break;
            case WALDEN:
                List<GPUImageFilterOld> filterWaldens = new LinkedList<GPUImageFilterOld>();
                GPUImageWaldenFilter waldenFilters = new GPUImageWaldenFilter();
                GPUImageSharpenFilterOld sharpenFilterWalden = new GPUImageSharpenFilterOld(0.4f);
                filterWaldens.add(waldenFilters);
                filterWaldens.add(sharpenFilterWalden);
                filter = new GPUImageFilterGroupOld(filterWaldens);
                break;
            case AMARO:
                List<GPUImageFilterOld> filterAmaros = new LinkedList<GPUImageFilterOld>();
                GPUImageAmaroFilter amaroFilter = new GPUImageAmaroFilter();
                filterAmaros.add(amaroFilter);
                filter = new GPUImageFilterGroupOld(filterAmaros);
                break;
            case TOASTOR:
                List<GPUImageFilterOld> filterToastors = new LinkedList<GPUImageFilterOld>();
                GPUImageToastorFilter fil11 = new GPUImageToastorFilter();
                GPUImageToastorFilter2 fil12 = new GPUImageToastorFilter2();
                GPUImageSharpenFilterOld sharpenFilterToastor = new GPUImageSharpenFilterOld(0.4f);
                filterToastors.add(fil11);
                filterToastors.add(fil12);
                filterToastors.add(sharpenFilterToastor);
                filter = new GPUImageFilterGroupOld(filterToastors);
                break;
            case F1977:
                List<GPUImageFilterOld> filter1977s = new LinkedList<GPUImageFilterOld>();
                GPUImage1977Filter a1977Filter = new GPUImage1977Filter();
                filter1977s.add(a1977Filter);
                filter = new GPUImageFilterGroupOld(filter1977s);
                break;
            case EARLYBIRD:
                List<GPUImageFilterOld> earlyBird = new LinkedList<GPUImageFilterOld>();
                GPUImageEarlyBirdFilter birdFilter = new GPUImageEarlyBirdFilter();
                GPUImageEarlyBirdFilter2 birdFilter2 = new GPUImageEarlyBirdFilter2();
                GPUImageSharpenFilterOld sharpenFilterEarlyBird = new GPUImageSharpenFilterOld(0.4f);
                earlyBird.add(birdFilter);
                earlyBird.add(birdFilter2);
                earlyBird.add(sharpenFilterEarlyBird);
                filter = new GPUImageFilterGroupOld(earlyBird);
                break;
            case HUDSON:
                List<GPUImageFilterOld> filterHudsons = new LinkedList<GPUImageFilterOld>();
                GPUImageHudsonFilter hudsonFilter1 = new GPUImageHudsonFilter();
                GPUImageSharpenFilterOld sharpenFilter1 = new GPUImageSharpenFilterOld(0.4f);
                filterHudsons.add(hudsonFilter1);
                filterHudsons.add(sharpenFilter1);
                filter = new GPUImageFilterGroupOld(filterHudsons);
                break;
        }
        if (filter == null) {
            filter = new GPUImageFilterOld();
        }
        return filter;
    }


    /**
     * Builds the user adjustment chain. The first eight toggles only set values on one
     * GPUImageInsFineTuneFilter, which is added even when all are off. The remaining toggles each
     * add their own filters in a fixed list order: highlight, shadow, sharpen, vignette, exposure,
     * horizontal and vertical perspective, tilt-shift or selective blur, and 2D rotation. The
     * method is static but sizes the blur and 2D rotation filters from mWidth and mHeight, so init
     * must have run.
     */
    public static GPUImageFilterNew getFineTuningFilter(FineTuningParam fineTuningParam) {
        List<GPUImageFilterNewBlend> fineTuingfilters = new LinkedList<GPUImageFilterNewBlend>();

        GPUImageInsFineTuneFilter insFineTuneFilter = new GPUImageInsFineTuneFilter();
        if(fineTuningParam.isBrightnessOpen){
            insFineTuneFilter.setBrightness(fineTuningParam.getBrightness());
        }
        if(fineTuningParam.isContrastOpen){
            insFineTuneFilter.setContrast(fineTuningParam.getContrast());
        }
        if(fineTuningParam.isSaturationOpen) {
            insFineTuneFilter.setSaturation(fineTuningParam.getSaturation());
        }
        // White balance drives the temperature setter, and light shadow drives the fine-tune
        // filter's own vignette value. The separate vignette toggle below adds a distinct vignette
        // filter.
        if(fineTuningParam.isWhiteBalanceOpen) {
            insFineTuneFilter.setTemperature(fineTuningParam.getWhiteBalance());
        }
        if(fineTuningParam.isFadeOpen) {
            insFineTuneFilter.setFade(fineTuningParam.getFade());
        }
        if(fineTuningParam.isLightShadowOpen) {
            insFineTuneFilter.setVignette(fineTuningParam.getLightShadow());
        }
        // The color-shadow and color-highlight toggles each set two values: an intensity and a
        // tint color.
        if(fineTuningParam.isColorShadowOpen) {
            insFineTuneFilter.setTintShadowsIntensity(fineTuningParam.getColorShadow());
            insFineTuneFilter.setTintShadowsColor(fineTuningParam.getTintShadowsColor());
        }
        if(fineTuningParam.isColorHighLightOpen) {
            insFineTuneFilter.setTintHighlightsIntensity(fineTuningParam.getColorHighLight());
            insFineTuneFilter.setTintHighlightsColor(fineTuningParam.getTintHighLightColor());
        }

        // Added unconditionally and first, so the fine-tune values come before every optional
        // filter in the list.
        fineTuingfilters.add(insFineTuneFilter);

        if(fineTuningParam.isHighlightOpen) {
            fineTuingfilters.add(new GPUImageHighlightFilter(fineTuningParam.getHighlight()));
        }
        if(fineTuningParam.isShadowOpen){
            fineTuingfilters.add(new GPUImageShadowFilter(fineTuningParam.getShadow()));
        }
        if(fineTuningParam.isSharpenOpen){
            fineTuingfilters.add(new GPUImageSharpenFilter(fineTuningParam.getSharpen()));
        }
        if(fineTuningParam.isVignetteOpen) {
            // The vignette start is fixed at 0.3; only the end comes from the parameter.
            GPUImageVignetteFilter vignetteFilter = new GPUImageVignetteFilter();
            vignetteFilter.setVignetteStart(0.3f);
            vignetteFilter.setVignetteEnd(fineTuningParam.getVignette());
            fineTuingfilters.add(vignetteFilter);
        }
        if(fineTuningParam.isExposureOpen) {
            fineTuingfilters.add(new GPUImageExposureFilter(fineTuningParam.getExposure()));
        }
        // The horizontal perspective gets four corner points from one parameter p. At or above 1,
        // the corners at indexes 0 and 3 stay at (0,0) and (0,1) and the other two move to x = p;
        // p = 1.2 gives (0,0), (1.2,-0.2), (1.2,1.2), (0,1). Below 1, indexes 1 and 2 stay and the
        // others move to x = p - 1; p = 0.8 gives (-0.2,-0.2), (1,0), (1,1), (-0.2,1.2).
        if(fineTuningParam.is3DRotateHorizontalOpen){
            PointF[] pointFsHorizontal = new PointF[4];
            // The test is >= 1.0, so p of exactly 1 takes the first branch and produces the unit
            // square (0,0), (1,0), (1,1), (0,1).
            if(fineTuningParam.getRotateHorizontalParam() >= 1.0){
                pointFsHorizontal[0] = new PointF(0.0f, 0.0f);
                pointFsHorizontal[1] = new PointF(fineTuningParam.getRotateHorizontalParam(), 1.0f - fineTuningParam.getRotateHorizontalParam());
                pointFsHorizontal[2] = new PointF(fineTuningParam.getRotateHorizontalParam(), fineTuningParam.getRotateHorizontalParam());
                pointFsHorizontal[3] = new PointF(0f, 1.0f);
            } else {
                pointFsHorizontal[0] = new PointF(fineTuningParam.getRotateHorizontalParam() - 1.0f, fineTuningParam.getRotateHorizontalParam() - 1.0f);
                pointFsHorizontal[1] = new PointF(1.0f, 0.0f);
                pointFsHorizontal[2] = new PointF(1.0f, 1.0f);
                pointFsHorizontal[3] = new PointF(fineTuningParam.getRotateHorizontalParam() - 1.0f, 2.0f - fineTuningParam.getRotateHorizontalParam());
            }
            fineTuingfilters.add(new GPUImagePerspectiveTransVer3Filter(pointFsHorizontal));
        }
        // The vertical perspective uses the same corner formulas with the vertical parameter, so p
        // = 1 again gives the unit square.
        if(fineTuningParam.is3DRotateVerticalOpen) {
            PointF[] pointFsVertical = new PointF[4];
            if(fineTuningParam.getRotateVerticalParam() >= 1.0){
                pointFsVertical[0] = new PointF(0.0f, 0.0f);
                pointFsVertical[1] = new PointF(fineTuningParam.getRotateVerticalParam(), 1.0f - fineTuningParam.getRotateVerticalParam());
                pointFsVertical[2] = new PointF(fineTuningParam.getRotateVerticalParam(), fineTuningParam.getRotateVerticalParam());
                pointFsVertical[3] = new PointF(0f, 1.0f);
            } else {
                pointFsVertical[0] = new PointF(fineTuningParam.getRotateVerticalParam() - 1.0f, fineTuningParam.getRotateVerticalParam() - 1.0f);
                pointFsVertical[1] = new PointF(1.0f, 0.0f);
                pointFsVertical[2] = new PointF(1.0f, 1.0f);
                pointFsVertical[3] = new PointF(fineTuningParam.getRotateVerticalParam() - 1.0f, 2.0f - fineTuningParam.getRotateVerticalParam());
            }
            // rotate by 90, apply the perspective, then rotate back
            fineTuingfilters.add(new GPUImageRotateFilter(1));
            fineTuingfilters.add(new GPUImagePerspectiveTransVer3Filter(pointFsVertical));
            fineTuingfilters.add(new GPUImageRotateFilter(0));
        }
        // Tilt-shift is added only when selective radial is off, and the selective block only when
        // tilt-shift is off, so turning both on adds neither.
        if(fineTuningParam.isTiltShiftOpen()&&!fineTuningParam.isSelectiveRadialOpen()) {
            GPUImageFilterNewBlend blendFilter2 = new GPUImageFilterNewBlend();
            fineTuingfilters.add(blendFilter2);

            // Both blurs take arguments 5 and 10 with the init size. The tilt-shift filter takes
            // the settings-free filter as its first input and the second blur as its second.
            fineTuingfilters.add(new GPUImageGaussianBlurVer2Filter(5, 10.0f, mWidth, mHeight, 0, 1.0f));
            GPUImageGaussianBlurVer2Filter gaussianFilter2 = new GPUImageGaussianBlurVer2Filter(5, 10.0f, mWidth, mHeight, 1, 1.0f);
            fineTuingfilters.add(gaussianFilter2);

            GPUImageTiltShiftOnlyFilter tiltShiftOnlyFilter = new GPUImageTiltShiftOnlyFilter();
            tiltShiftOnlyFilter.setFocusFallOffRate(0.3f);
            tiltShiftOnlyFilter.setFilterFirst(blendFilter2);
            tiltShiftOnlyFilter.setFilterSecond(gaussianFilter2);

            // The focus band is center minus and plus 0.15 times radius. Center 0.5 with radius 1
            // gives a top of 0.35 and a bottom of 0.65; radius 0 collapses both to the center.
            tiltShiftOnlyFilter.setTopFocusLevel(fineTuningParam.getTiltShiftCenter() - fineTuningParam.getTiltShiftRadius() * 0.15f);
            tiltShiftOnlyFilter.setBottomFocusLevel(fineTuningParam.getTiltShiftCenter() + fineTuningParam.getTiltShiftRadius() * 0.15f);
            fineTuingfilters.add(tiltShiftOnlyFilter);
        }
        // Selective radial uses the same settings-free filter plus two-blur setup as tilt-shift.
        // The selective filter takes the settings-free filter as its first input and the second
        // blur as its second.
        if(fineTuningParam.isSelectiveRadialOpen()&&!fineTuningParam.isTiltShiftOpen()){
            GPUImageFilterNewBlend blendFilter2 = new GPUImageFilterNewBlend();
            fineTuingfilters.add(blendFilter2);
            fineTuingfilters.add(new GPUImageGaussianBlurVer2Filter(5, 10.0f, mWidth, mHeight, 0, 1.0f));

            GPUImageGaussianBlurVer2Filter gaussianFilter3 = new GPUImageGaussianBlurVer2Filter(5, 10.0f, mWidth, mHeight, 1, 1.0f);
            fineTuingfilters.add(gaussianFilter3);

            GPUImageSelectiveFilter selectiveFilter = new GPUImageSelectiveFilter();
            PointF fp = new PointF();
            fp.set(fineTuningParam.getSelectiveRadialCenterX(), fineTuningParam.getSelectiveRadialCenterY());
            selectiveFilter.setCirclePoint(fp);
            // With radius r, blur size is (40 + 200r) / 320 and aspect ratio is (60 + 200r) / 320.
            // r = 0.5 gives 0.4375 and 0.5; r = 0 gives 0.125 and 0.1875.
            selectiveFilter.setBlurSize((40.0f + 200.0f * fineTuningParam.getSelectiveRadialRadius()) / 320.0f);
            selectiveFilter.setAspectRatio((60.0f + 200.0f * fineTuningParam.getSelectiveRadialRadius()) / 320.0f);
            selectiveFilter.setFilterFirst(blendFilter2);
            selectiveFilter.setFilterSecond(gaussianFilter3);
            fineTuingfilters.add(selectiveFilter);
        }
        // The 2D rotation goes last, after any blur, and is sized from the static dimensions set
        // by init.
        if (fineTuningParam.is2DRotateOpen) {
            GPUImage2DRotateFilter rotateFilter = new GPUImage2DRotateFilter(fineTuningParam.getRotateParam(), mWidth, mHeight);
            fineTuingfilters.add(rotateFilter);
        }
        return new GPUImageFilterGroupNewBlend(fineTuingfilters);
    }

}
