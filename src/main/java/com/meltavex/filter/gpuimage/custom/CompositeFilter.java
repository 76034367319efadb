/*
 * Static factory methods that build GPU blend and multi-input filters from a filter class and one
 * or more overlay images. Each method creates the class reflectively through Class.newInstance,
 * which needs an accessible no-argument constructor. It then applies any scalar setting such as
 * mix, opacity or contrast, and attaches overlay bitmaps that are decoded from a resource id,
 * loaded through EnCryPictureUseAssets.DESUseAssets from an asset path, or passed in directly. Any
 * Exception is printed and turned into a null return, so callers must check for null. Some methods
 * also catch OutOfMemoryError, log it, request a garbage collection and return null, while the
 * rest let it propagate.
 */
package com.meltavex.filter.gpuimage.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.meltavex.filter.gpuimage.EnCryPictureUseAssets;
import com.meltavex.filter.gpuimage.GPUImageBitmapAlphaFilter;
import com.meltavex.filter.gpuimage.GPUImageContrastBrightnessVer2Filter;
import com.meltavex.filter.gpuimage.GPUImageDivideBlendFilter;
import com.meltavex.filter.gpuimage.GPUImageExclusionBlendFilter;
import com.meltavex.filter.gpuimage.GPUImageFilterNew;
import com.meltavex.filter.gpuimage.GPUImageFilterNewBlend;
import com.meltavex.filter.gpuimage.GPUImageFiveInputFilter;
import com.meltavex.filter.gpuimage.GPUImageFourInputFilter;
import com.meltavex.filter.gpuimage.GPUImageGradientMapAlphaFilter;
import com.meltavex.filter.gpuimage.GPUImageHueBlendFilter;
import com.meltavex.filter.gpuimage.GPUImageLighterColorBlendFilter;
import com.meltavex.filter.gpuimage.GPUImageNormalBlendFilter;
import com.meltavex.filter.gpuimage.GPUImageSixInputFilter;
import com.meltavex.filter.gpuimage.GPUImageSoftLightAlphaBlendFilter;
import com.meltavex.filter.gpuimage.GPUImageThreeInputFilter;
import com.meltavex.filter.gpuimage.GPUImageTwoInputFilter;

/**
 * 多滤镜叠加操作类，接受多滤镜叠加的操作，组合过程在GPU上实现
 */
@SuppressWarnings("unused")
public class CompositeFilter {

    /**
     * Resource-id variant for any two-input filter. Reflection failures, such as a missing
     * no-argument constructor, arrive as InstantiationException or IllegalAccessException and end
     * in the Exception branch.
     */
    public static GPUImageFilterNewBlend createBlendLayerFilter(Context context, Class<? extends GPUImageTwoInputFilter> classInput, int layerBitmapResourceId) {

        try {
            GPUImageTwoInputFilter blendFillter = classInput.newInstance();
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), layerBitmapResourceId);
            blendFillter.setBitmap(bitmap);
            return blendFillter;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } catch (OutOfMemoryError error) {
            Log.d("DevOne", "Apply has OutOfMemory.");
            error.printStackTrace();
            System.gc();
            return null;
        }
    }

    /**
     * Returns the wider GPUImageFilterNew type, unlike its siblings. Opacity is set before the
     * layer bitmap is attached, and an OutOfMemoryError during decoding is not caught here.
     */
    public static GPUImageFilterNew createOpacityBlendLayerFilter(Context context, Class<? extends GPUImageOpacityNormalBlendFilter> classInput, int layerBitmapResourceId, float opacity) {

        try {
            GPUImageOpacityNormalBlendFilter blendFillter = classInput.newInstance();
            blendFillter.setOpacity(opacity);
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), layerBitmapResourceId);
            blendFillter.setBitmap(bitmap);
            return blendFillter;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Resource-id variant: mix is applied first, then the decoded layer is attached.
     */
    public static GPUImageFilterNewBlend createGradientMapAlphaBlendLayerFilter(Context context, Class<? extends GPUImageGradientMapAlphaFilter> classInput, int layerBitmapResourceId, float mix) {

        try {
            GPUImageGradientMapAlphaFilter blendFillter = classInput.newInstance();
            blendFillter.setMix(mix);
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), layerBitmapResourceId);
            blendFillter.setBitmap(bitmap);
            return blendFillter;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Soft-light counterpart of the gradient-map factory, taking its layer from a resource id. An
     * OutOfMemoryError propagates.
     */
    public static GPUImageFilterNewBlend createSoftLightAlphaBlendLayerFilter(Context context, Class<? extends GPUImageSoftLightAlphaBlendFilter> classInput, int layerBitmapResourceId, float mix) {

        try {
            GPUImageSoftLightAlphaBlendFilter blendFillter = classInput.newInstance();
            blendFillter.setMix(mix);
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), layerBitmapResourceId);
            blendFillter.setBitmap(bitmap);
            return blendFillter;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Matches the resource-id overload, but the layer comes from
     * EnCryPictureUseAssets.DESUseAssets with the given asset path. A failure there is caught like
     * any other Exception.
     */
    public static GPUImageFilterNewBlend createSoftLightAlphaBlendLayerFilter(Context context, Class<? extends GPUImageSoftLightAlphaBlendFilter> classInput, String AssetsURL, float mix) {

        try {
            GPUImageSoftLightAlphaBlendFilter blendFillter = classInput.newInstance();
            blendFillter.setMix(mix);
            blendFillter.setBitmap(EnCryPictureUseAssets.DESUseAssets(context, AssetsURL));
            return blendFillter;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Attaches the caller's bitmap instead of loading one; only mix is set before it.
     */
    public static GPUImageFilterNewBlend createBitmapAlphaBlendLayerFilter(Context context, Class<? extends GPUImageBitmapAlphaFilter> classInput, Bitmap image, float mix) {

        try {
            GPUImageBitmapAlphaFilter blendFillter = classInput.newInstance();
            blendFillter.setMix(mix);
            blendFillter.setBitmap(image);
            return blendFillter;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Asset-path overload of createBlendLayerFilter, with the same OutOfMemoryError handling as
     * the resource-id version.
     */
    public static GPUImageFilterNewBlend createBlendLayerFilter(Context context, Class<? extends GPUImageTwoInputFilter> classInput, String AssetsURL) {

        try {
            GPUImageTwoInputFilter blendFillter = classInput.newInstance();
            blendFillter.setBitmap(EnCryPictureUseAssets.DESUseAssets(context, AssetsURL));
            return blendFillter;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } catch (OutOfMemoryError error) {
            Log.d("DevOne", "Apply has OutOfMemory.");
            error.printStackTrace();
            System.gc();
            return null;
        }
    }

    /**
     * Resource-id factory for a divide blend with no scalar setting. An OutOfMemoryError is not
     * caught.
     */
    public static GPUImageFilterNewBlend createGPUImageDivideBlendFilter(Context context, Class<? extends GPUImageDivideBlendFilter> classInput, int layerBitmapResourceId) {

        try {
            GPUImageDivideBlendFilter blendFillter = classInput.newInstance();
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), layerBitmapResourceId);
            blendFillter.setBitmap(bitmap);
            return blendFillter;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Like createBlendLayerFilter, this converts an OutOfMemoryError during decoding into a null
     * return.
     */
    public static GPUImageFilterNewBlend createNormalBlendLayerFilter(Context context, Class<? extends GPUImageNormalBlendFilter> classInput, int layerBitmapResourceId) {

        try {
            GPUImageNormalBlendFilter blendFillter = classInput.newInstance();
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), layerBitmapResourceId);
            blendFillter.setBitmap(bitmap);
            return blendFillter;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } catch (OutOfMemoryError error) {
            Log.d("DevOne", "Apply has OutOfMemory.");
            error.printStackTrace();
            System.gc();
            return null;
        }
    }


    /**
     * The int contrast is passed unchanged to setContrast before the asset bitmap is attached.
     */
    public static GPUImageFilterNewBlend createGPUImageContrastVer2Filter(Context context, Class<? extends GPUImageContrastBrightnessVer2Filter> classInput, String AssetsURL, int contrast) {

        try {
            GPUImageContrastBrightnessVer2Filter contrastFillter = classInput.newInstance();
            contrastFillter.setContrast(contrast);
            contrastFillter.setBitmap(EnCryPictureUseAssets.DESUseAssets(context, AssetsURL));
            return contrastFillter;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Hue blend whose layer comes from an asset path, with no scalar setting.
     */
    public static GPUImageFilterNewBlend createGPUImageHueBlendFilter(Context context, Class<? extends GPUImageHueBlendFilter> classInput, String AssetsURL) {

        try {
            GPUImageHueBlendFilter blendFillter = classInput.newInstance();
            blendFillter.setBitmap(EnCryPictureUseAssets.DESUseAssets(context, AssetsURL));
            return blendFillter;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Asset-path overload of the gradient-map factory: mix first, then the loaded layer.
     */
    public static GPUImageFilterNewBlend createGradientMapAlphaBlendLayerFilter(Context context, Class<? extends GPUImageGradientMapAlphaFilter> classInput, String AssetsUrl, float mix) {

        try {
            GPUImageGradientMapAlphaFilter blendFillter = classInput.newInstance();
            blendFillter.setMix(mix);
            blendFillter.setBitmap(EnCryPictureUseAssets.DESUseAssets(context, AssetsUrl));
            return blendFillter;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A three-input filter receives two bitmaps here. They are loaded and passed to setBitmap in
     * argument order, so swapping the two paths swaps which shader input each image feeds.
     */
    public static GPUImageFilterNewBlend createThreeInputFilter(Context context, Class<? extends GPUImageThreeInputFilter> classInput, String AssetsURL1, String AssetsURL2) {

        try {
            GPUImageThreeInputFilter threeInputFilter = classInput.newInstance();
            // If the second load throws, the already decoded first bitmap is never attached and
            // the method returns null.
            Bitmap bitmap1 = EnCryPictureUseAssets.DESUseAssets(context, AssetsURL1);
            Bitmap bitmap2 = EnCryPictureUseAssets.DESUseAssets(context, AssetsURL2);
            threeInputFilter.setBitmap(bitmap1, bitmap2);
            return threeInputFilter;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } catch (OutOfMemoryError error) {
            Log.d("DevTwo", "Apply has OutOfMemory.");
            error.printStackTrace();
            System.gc();
            return null;
        }
    }


    /**
     * Four-input variant taking three asset bitmaps, so URL1, URL2 and URL3 become setBitmap(b1,
     * b2, b3).
     */
    public static GPUImageFilterNewBlend createFourInputFilter(Context context, Class<? extends GPUImageFourInputFilter> classInput, String AssetsURL1, String AssetsURL2, String AssetsURL3) {

        try {
            GPUImageFourInputFilter blendFillter = classInput.newInstance();
            Bitmap bitmap1 = EnCryPictureUseAssets.DESUseAssets(context, AssetsURL1);
            Bitmap bitmap2 = EnCryPictureUseAssets.DESUseAssets(context, AssetsURL2);
            Bitmap bitmap3 = EnCryPictureUseAssets.DESUseAssets(context, AssetsURL3);
            blendFillter.setBitmap(bitmap1, bitmap2, bitmap3);
            return blendFillter;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } catch (OutOfMemoryError error) {
            Log.d("DevTwo", "Apply has OutOfMemory.");
            error.printStackTrace();
            System.gc();
            return null;
        }
    }


    /**
     * Five-input variant taking four asset bitmaps in order. An OutOfMemoryError during any load
     * also gives null.
     */
    public static GPUImageFilterNewBlend createFiveInputFilter(Context context, Class<? extends GPUImageFiveInputFilter> classInput, String AssetsURL1, String AssetsURL2, String AssetsURL3, String AssetsURL4) {
        try {
            GPUImageFiveInputFilter blendFillter = classInput.newInstance();
            Bitmap bitmap1 = EnCryPictureUseAssets.DESUseAssets(context, AssetsURL1);
            Bitmap bitmap2 = EnCryPictureUseAssets.DESUseAssets(context, AssetsURL2);
            Bitmap bitmap3 = EnCryPictureUseAssets.DESUseAssets(context, AssetsURL3);
            Bitmap bitmap4 = EnCryPictureUseAssets.DESUseAssets(context, AssetsURL4);
            blendFillter.setBitmap(bitmap1, bitmap2, bitmap3, bitmap4);
            return blendFillter;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } catch (OutOfMemoryError error) {
            Log.d("DevTwo", "Apply has OutOfMemory.");
            error.printStackTrace();
            System.gc();
            return null;
        }
    }


    /**
     * Resource-id factory for an exclusion blend with no scalar setting.
     */
    public static GPUImageFilterNewBlend createGPUImageExclusionBlendFilter(Context context, Class<? extends GPUImageExclusionBlendFilter> classInput, int layerBitmapResourceId) {

        try {
            GPUImageExclusionBlendFilter contrastFillter = classInput.newInstance();
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), layerBitmapResourceId);
            contrastFillter.setBitmap(bitmap);
            return contrastFillter;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Lighter-color blend: mix is set before the resource bitmap is decoded and attached.
     */
    public static GPUImageFilterNewBlend createGPUImageLighterColorBlendFilter(Context context, Class<? extends GPUImageLighterColorBlendFilter> classInput, int layerBitmapResourceId, float mix) {

        try {
            GPUImageLighterColorBlendFilter contrastFillter = classInput.newInstance();
            contrastFillter.setMix(mix);
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), layerBitmapResourceId);
            contrastFillter.setBitmap(bitmap);
            return contrastFillter;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Six-input variant: all five asset bitmaps are held in memory before setBitmap is called. An
     * OutOfMemoryError at any step yields null.
     */
    public static GPUImageFilterNewBlend createSixInputFilter(Context context, Class<? extends GPUImageSixInputFilter> classInput, String AssetsURL1, String AssetsURL2, String AssetsURL3, String AssetsURL4, String AssetsURL5) {
        try {
            GPUImageSixInputFilter blendFillter = classInput.newInstance();
            Bitmap bitmap1 = EnCryPictureUseAssets.DESUseAssets(context, AssetsURL1);
            Bitmap bitmap2 = EnCryPictureUseAssets.DESUseAssets(context, AssetsURL2);
            Bitmap bitmap3 = EnCryPictureUseAssets.DESUseAssets(context, AssetsURL3);
            Bitmap bitmap4 = EnCryPictureUseAssets.DESUseAssets(context, AssetsURL4);
            Bitmap bitmap5 = EnCryPictureUseAssets.DESUseAssets(context, AssetsURL5);
            blendFillter.setBitmap(bitmap1, bitmap2, bitmap3, bitmap4, bitmap5);
            return blendFillter;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } catch (OutOfMemoryError error) {
            Log.d("DevTwo", "Apply has OutOfMemory.");
            error.printStackTrace();
            System.gc();
            return null;
        }
    }

}
