/*
 * Builds GPU filter chains for short-video effects and runs a native filter on a still bitmap. The
 * instance path is init, which stores a bitmap, then filterWithType, which passes an ARGB_8888
 * version of that bitmap to the native library and returns a new bitmap. The static path maps a
 * FilterType to an ordered list of blend filters (tone curve, overlay, sharpen, optional white
 * border, optional blur) and wraps the list in a group, falling back to a plain filter for types
 * it does not handle. A separate pair of methods builds a two-pass Gaussian blur group and later
 * changes its mix strength in place.
 */
package com.meltavex.filter.gpuimage.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import com.meltavex.filter.gpuimage.FilterType;
import com.meltavex.filter.gpuimage.GPUImageFilterGroupNewBlend;
import com.meltavex.filter.gpuimage.GPUImageFilterNew;
import com.meltavex.filter.gpuimage.GPUImageFilterNewBlend;
import com.meltavex.filter.gpuimage.GPUImageGaussianBlurFiter;
import com.meltavex.filter.gpuimage.GPUImageGaussianBlurVer2Filter;
import com.meltavex.filter.gpuimage.GPUImageGrayscaleFilter;
import com.meltavex.filter.gpuimage.GPUImageNativeLibrary;
import com.meltavex.filter.gpuimage.GPUImageNaturalSaturationFilter;
import com.meltavex.filter.gpuimage.GPUImageNormalBlendFilter;
import com.meltavex.filter.gpuimage.GPUImageSharpenFilter;
import com.meltavex.filter.gpuimage.GPUImageSoftLightAlphaBlendFilter;
import com.meltavex.filter.gpuimage.GPUImageToneCurveVer2Filter;
import com.meltavex.filter.gpuimage.GPUImageWhiteBorderFilter;
import com.meltavex.filter.gpuimage.R;
import com.meltavex.filter.gpuimage.custom.CompositeFilter;

import java.util.LinkedList;
import java.util.List;

public class ShortVideoFilter {

    /**
     * Bitmap given to init; every later filterWithType call reads it, so init must run first with
     * a non-null bitmap.
     */
    private Bitmap sourceBitmap;

    /**
     * The ARGB_8888 bitmap passed to the last native call: either sourceBitmap itself or a mutable
     * copy of it.
     */
    private Bitmap bitmap;

    /**
     * Output of the last filterWithType call; each call replaces it with a newly allocated bitmap.
     */
    private Bitmap faceBitmap;

    /**
     * Static, so values set by init on one instance are seen by every instance.
     */
    private static int mWidth;
    private static int mHeight;
    /**
     * Static like the sizes above; it reads portrait until an init call changes it.
     */
    private static boolean isPortrait = true;

    /**
     * Records the bitmap and its orientation and always returns true. A null bitmap is accepted
     * here and counts as portrait, but filterWithType then throws on it.
     */
    public boolean init(Bitmap origin)
    {
        sourceBitmap = origin;
        // Landscape only when width is strictly greater than height, so a square 480x480 image
        // counts as portrait.
        if(sourceBitmap != null && sourceBitmap.getWidth() > sourceBitmap.getHeight())
        {
            isPortrait = false;
        }
        else
        {
            isPortrait = true;
        }
       // Both sizes are fixed at 480 whatever the bitmap's dimensions.
       mWidth = 480;
       mHeight = 480;
        return true;
    }

    /**
     * Allocates an ARGB_8888 output the size of the source, makes sure the input is ARGB_8888, and
     * lets the native library fill the output using count. Returns that new output bitmap.
     */
    public Bitmap filterWithType(FilterType type,int count)
    {
        faceBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(),sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        // Any other config, such as RGB_565, is turned into a mutable ARGB_8888 copy so the input
        // has the same 4-byte-per-pixel layout as the output; an ARGB_8888 source is used directly
        // without copying.
        if(sourceBitmap.getConfig() != Bitmap.Config.ARGB_8888)
        {
            bitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }else
        {
            bitmap = sourceBitmap;
        }
        // faceBitmap is the destination that is returned below.
        GPUImageNativeLibrary.faceFilter(bitmap, faceBitmap, count);
        return faceBitmap;
    }

    /**
     * When isBlur is set, builds one Gaussian blur with texel offset ratio 2.0 and passes it to
     * the builder, which appends it to every chain except NORMAL. A null from the builder, as for
     * any type without a case, becomes a plain GPUImageFilterNew, so callers never get null.
     */
    public static GPUImageFilterNew getGPTFilter(FilterType type, boolean isBlur,int selectBorderRes,float rate, Context context)
    {
        String model = android.os.Build.MODEL;

        //高斯模糊效果
        GPUImageGaussianBlurFiter blurFiter = null;
        if(isBlur){
            blurFiter = new GPUImageGaussianBlurFiter();
            blurFiter.setTexelOffsetRatio(2.0f);
        }

        GPUImageFilterNew filterGroup = createGPUImageFilterGroup(type,isBlur,selectBorderRes,rate,context,blurFiter);

        return filterGroup==null? new GPUImageFilterNew() : filterGroup;
    }

    /**
     * Builds the ordered filter list for one type and wraps it in a GPUImageFilterGroupNewBlend,
     * or returns null for types with no case. Every type other than NORMAL opens raw or drawable
     * resources through context, so context must be non-null for those types.
     */
    private static GPUImageFilterNew createGPUImageFilterGroup(FilterType type,boolean isBlur,int selectBorderRes,float rate, Context context, GPUImageGaussianBlurFiter blurFiter){
        List<GPUImageFilterNewBlend> gpuImageFilterList;
        GPUImageFilterNew filterGroup = null;
        switch (type){
            case NORMAL:
                // NORMAL without blur is a single default blend filter. With blur it is a group
                // holding only its own new blur at ratio 2.0, not the blurFiter passed in.
                if(!isBlur)
                {
                    filterGroup = new GPUImageFilterNewBlend();
                }else
                {
                    gpuImageFilterList = new LinkedList<GPUImageFilterNewBlend>();
                    GPUImageGaussianBlurFiter blur = new GPUImageGaussianBlurFiter();
                    blur.setTexelOffsetRatio(2.0f);
                    gpuImageFilterList.add(blur);
                    filterGroup = new GPUImageFilterGroupNewBlend(gpuImageFilterList);
                }
                break;
            // List order is tone curve, natural saturation at 0.66, sharpen at 0.4, then the
            // optional border and blur.
            case SUNNY_VIDEO:
                gpuImageFilterList = new LinkedList<GPUImageFilterNewBlend>();
                GPUImageToneCurveVer2Filter toneCurveVer2Filter = new GPUImageToneCurveVer2Filter();
                toneCurveVer2Filter.setFromCurveFileInputStream(context.getResources()
                        .openRawResource(R.raw.v_sunny_color_curve));
                gpuImageFilterList.add(toneCurveVer2Filter);

                GPUImageNaturalSaturationFilter naturalSaturationFilter = new GPUImageNaturalSaturationFilter();
                naturalSaturationFilter.setSaturation(0.66f);
                gpuImageFilterList.add(naturalSaturationFilter);

                GPUImageSharpenFilter sharpenFilter = new GPUImageSharpenFilter();
                sharpenFilter.setSharpness(0.4f);
                gpuImageFilterList.add(sharpenFilter);

                // selectBorderRes 0 puts rate in the border's second constructor argument and 1
                // puts it in the first; any other value adds no border. Each case below repeats
                // this rule.
                if (selectBorderRes == 0) {
                    gpuImageFilterList.add(new GPUImageWhiteBorderFilter(0, rate));
                } else if (selectBorderRes == 1) {
                    gpuImageFilterList.add(new GPUImageWhiteBorderFilter(rate, 0));
                }
                // Relies on blurFiter being non-null whenever isBlur is true, which getGPTFilter
                // ensures.
                if (isBlur) {
                    gpuImageFilterList.add(blurFiter);
                }
                filterGroup = new GPUImageFilterGroupNewBlend(gpuImageFilterList);
                break;
            // Tone curve first, then a soft-light overlay from a drawable with last argument 1,
            // then sharpen at 0.4.
            case FILM_VIDEO:
                gpuImageFilterList = new LinkedList<GPUImageFilterNewBlend>();
                GPUImageToneCurveVer2Filter toneCurveVer2Filter2 = new GPUImageToneCurveVer2Filter();
                toneCurveVer2Filter2.setFromCurveFileInputStream(context.getResources().openRawResource(R.raw.v_film_color_curve2));
                gpuImageFilterList.add(toneCurveVer2Filter2);

                gpuImageFilterList.add(CompositeFilter.createSoftLightAlphaBlendLayerFilter(context,
                        GPUImageSoftLightAlphaBlendFilter.class, R.drawable.v_filmoverlaymap10, 1));

                GPUImageSharpenFilter sharpenFilter2 = new GPUImageSharpenFilter();
                sharpenFilter2.setSharpness(0.4f);
                gpuImageFilterList.add(sharpenFilter2);

                if (selectBorderRes == 0) {
                    gpuImageFilterList.add(new GPUImageWhiteBorderFilter(0, rate));
                } else if (selectBorderRes == 1) {
                    gpuImageFilterList.add(new GPUImageWhiteBorderFilter(rate, 0));
                }
                // The blur is appended last, after any border.
                if (isBlur && blurFiter != null) {
                    gpuImageFilterList.add(blurFiter);
                }
                filterGroup = new GPUImageFilterGroupNewBlend(gpuImageFilterList);
                break;
            // Here the overlay is placed before the tone curve in the list, the reverse of
            // FILM_VIDEO's order.
            case LOMO_VIDEO:
                gpuImageFilterList = new LinkedList<GPUImageFilterNewBlend>();
                GPUImageFilterNewBlend lomoNormalBlendFilter = CompositeFilter.createNormalBlendLayerFilter(context,
                        GPUImageNormalBlendFilter.class, R.drawable.v_lomooverlaymap);
                gpuImageFilterList.add(lomoNormalBlendFilter);

                GPUImageToneCurveVer2Filter lomoToneCurveVer2Filter = new GPUImageToneCurveVer2Filter();
                lomoToneCurveVer2Filter.setFromCurveFileInputStream(context.getResources()
                        .openRawResource(R.raw.v_lomo_color_curve14));
                gpuImageFilterList.add(lomoToneCurveVer2Filter);

                GPUImageSharpenFilter lomoSharpenFilter = new GPUImageSharpenFilter();
                lomoSharpenFilter.setSharpness(0.4f);
                gpuImageFilterList.add(lomoSharpenFilter);

                if (selectBorderRes == 0) {
                    gpuImageFilterList.add(new GPUImageWhiteBorderFilter(0, rate));
                } else if (selectBorderRes == 1) {
                    gpuImageFilterList.add(new GPUImageWhiteBorderFilter(rate, 0));
                }
                if (isBlur && blurFiter != null) {
                    gpuImageFilterList.add(blurFiter);
                }
                filterGroup = new GPUImageFilterGroupNewBlend(gpuImageFilterList);
                break;
            // Same layout as LOMO_VIDEO, with its own overlay drawable and curve resource.
            case PAST_VIDEO:
                gpuImageFilterList = new LinkedList<GPUImageFilterNewBlend>();
                GPUImageFilterNewBlend pastNormalBlendFilter = CompositeFilter.createNormalBlendLayerFilter(context,
                        GPUImageNormalBlendFilter.class, R.drawable.v_pastoverlaymap30);
                gpuImageFilterList.add(pastNormalBlendFilter);

                GPUImageToneCurveVer2Filter pastToneCurveVer2Filter = new GPUImageToneCurveVer2Filter();
                pastToneCurveVer2Filter.setFromCurveFileInputStream(context.getResources()
                        .openRawResource(R.raw.v_past_color_curve5));
                gpuImageFilterList.add(pastToneCurveVer2Filter);

                GPUImageSharpenFilter pastSharpenFilter = new GPUImageSharpenFilter();
                pastSharpenFilter.setSharpness(0.4f);
                gpuImageFilterList.add(pastSharpenFilter);

                if (selectBorderRes == 0) {
                    gpuImageFilterList.add(new GPUImageWhiteBorderFilter(0, rate));
                } else if (selectBorderRes == 1) {
                    gpuImageFilterList.add(new GPUImageWhiteBorderFilter(rate, 0));
                }
                if (isBlur && blurFiter != null) {
                    gpuImageFilterList.add(blurFiter);
                }
                filterGroup = new GPUImageFilterGroupNewBlend(gpuImageFilterList);
                break;
            // Soft-light overlay first, then this type's curve and sharpen at 0.4.
            case SMEAR_VIDEO:
                gpuImageFilterList = new LinkedList<GPUImageFilterNewBlend>();
                gpuImageFilterList.add(CompositeFilter.createSoftLightAlphaBlendLayerFilter(context,
                        GPUImageSoftLightAlphaBlendFilter.class, R.drawable.v_smearoverlaymap, 1));

                GPUImageToneCurveVer2Filter smearToneCurveVer2Filter = new GPUImageToneCurveVer2Filter();
                smearToneCurveVer2Filter.setFromCurveFileInputStream(context.getResources()
                        .openRawResource(R.raw.v_smear_color_curve4));
                gpuImageFilterList.add(smearToneCurveVer2Filter);

                GPUImageSharpenFilter smearSharpenFilter = new GPUImageSharpenFilter();
                smearSharpenFilter.setSharpness(0.4f);
                gpuImageFilterList.add(smearSharpenFilter);

                if (selectBorderRes == 0) {
                    gpuImageFilterList.add(new GPUImageWhiteBorderFilter(0, rate));
                } else if (selectBorderRes == 1) {
                    gpuImageFilterList.add(new GPUImageWhiteBorderFilter(rate, 0));
                }
                if (isBlur && blurFiter != null) {
                    gpuImageFilterList.add(blurFiter);
                }
                filterGroup = new GPUImageFilterGroupNewBlend(gpuImageFilterList);
                break;
            // Grayscale is placed first, ahead of the curve and sharpen at 0.4.
            case BLACKWHITE_VIDEO:
                gpuImageFilterList = new LinkedList<GPUImageFilterNewBlend>();
                GPUImageGrayscaleFilter grayscaleFilter = new GPUImageGrayscaleFilter();
                gpuImageFilterList.add(grayscaleFilter);

                GPUImageToneCurveVer2Filter blackWhiteToneCurveVer2Filter = new GPUImageToneCurveVer2Filter();
                blackWhiteToneCurveVer2Filter.setFromCurveFileInputStream(context.getResources()
                        .openRawResource(R.raw.v_blackwhite_color_curve29));
                gpuImageFilterList.add(blackWhiteToneCurveVer2Filter);

                GPUImageSharpenFilter blackWhiteSharpenFilter = new GPUImageSharpenFilter();
                blackWhiteSharpenFilter.setSharpness(0.4f);
                gpuImageFilterList.add(blackWhiteSharpenFilter);

                if (selectBorderRes == 0) {
                    gpuImageFilterList.add(new GPUImageWhiteBorderFilter(0, rate));
                } else if (selectBorderRes == 1) {
                    gpuImageFilterList.add(new GPUImageWhiteBorderFilter(rate, 0));
                }
                if (isBlur && blurFiter != null) {
                    gpuImageFilterList.add(blurFiter);
                }
                filterGroup = new GPUImageFilterGroupNewBlend(gpuImageFilterList);
                break;
            // Any other FilterType leaves filterGroup null, which getGPTFilter replaces with a
            // plain filter.
            default:
                break;

        }
        return  filterGroup;
    }

    /**
     * Builds a group of two GPUImageGaussianBlurVer2Filter passes that share radius, 30f, width,
     * height and strength. They differ only in the fifth argument, 0 for the first and 1 for the
     * second. The result has the shape setGaussianBlurFilter expects.
     */
    public static GPUImageFilterNew getGaussianBlurFilter(int width, int height, int standardRadius, float strength) {
        String model = android.os.Build.MODEL;
        List<GPUImageFilterNewBlend> filterList = new LinkedList<GPUImageFilterNewBlend>();

        filterList.add(new GPUImageGaussianBlurVer2Filter(standardRadius, 30f, width, height, 0,
                strength));
        filterList.add(new GPUImageGaussianBlurVer2Filter(standardRadius, 30f, width, height, 1,
                strength));


        GPUImageFilterGroupNewBlend gaussianVer2BlurFilterGroup = new GPUImageFilterGroupNewBlend(filterList);

        return gaussianVer2BlurFilterGroup == null ? new GPUImageFilterNew() : gaussianVer2BlurFilterGroup;
    }

    /**
     * Changes the mix of an existing blur group in place and returns the same object. filter must
     * be a GPUImageFilterGroupNewBlend whose first two filters are GPUImageGaussianBlurVer2Filter,
     * as built by getGaussianBlurFilter; otherwise the cast or get throws.
     */
    public static GPUImageFilterNew setGaussianBlurFilter(
            GPUImageFilterNew filter,
            float strength) {
        List<GPUImageFilterNewBlend> filterList = ((GPUImageFilterGroupNewBlend) filter).getFilters();
        {
            // Exactly two entries are updated, matching the two passes; any further filters in the
            // group keep their mix.
            for (int i = 0; i < 2; ++i) {

                GPUImageGaussianBlurVer2Filter gaussianVer2BlurFilter = (GPUImageGaussianBlurVer2Filter) filterList
                        .get(i);
                gaussianVer2BlurFilter
                        .setMix(strength);
            }
        }
        return filter;
    }
}
