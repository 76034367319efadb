/*
 * Creates lists of Ksyun image-texture filters bound to one GLRender. Sticker lists come from
 * KSYDyStickerLogicFactory, and video-effect lists start with a soft-beauty filter followed by
 * steps chosen by FCVideoFilterType. Curve and texture data for those steps are loaded from raw
 * resources and assets through EnCryPictureUseAssets using the stored Context, at the moment each
 * filter is built.
 */
package com.obvadex.renren.android.videochat.recorder;

import android.content.Context;

import com.obvadex.library.ksyfilter.KSYImageGrayscaleFilter;
import com.obvadex.library.ksyfilter.KSYImageNaturalSaturationVer4Filter;
import com.obvadex.library.ksyfilter.KSYImageOverlayBlendFilter;
import com.obvadex.library.ksyfilter.KSYImageSaturationVer3Filter;
import com.obvadex.library.ksyfilter.KSYImageSharpenFilter;
import com.obvadex.library.ksyfilter.KSYImageSoftLightAlphaBlendFilter;
import com.obvadex.library.ksyfilter.KSYImageToneCurveAlphaVer2Filter;
import com.obvadex.library.ksyfilter.RCKSYImageDermabrasionSimpleFilter;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.videochat.dysticker.logic.KSYDyStickerLogicFactory;
import com.ksyun.media.streamer.filter.imgtex.ImgBeautySoftExtFilter;
import com.ksyun.media.streamer.filter.imgtex.ImgTexFilter;
import com.ksyun.media.streamer.util.gles.GLRender;
import com.meltavex.filter.gpuimage.EnCryPictureUseAssets;
import com.meltavex.filter.gpuimage.util.DyStickerFrameDecoder;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds Ksyun filter chains for stickers and video effects.
 */
public class KSYFCFilterFactory {
    
    private static final String TAG = "KSYFCFilterFactory";
    
    /**
     * Passed to every filter constructor here.
     */
    private GLRender mRender;
    private Context mContext;

    public KSYFCFilterFactory(Context context,GLRender render) {
        mContext = context;
        mRender = render;
    }

    public List<ImgTexFilter> buildStickerFilters(DyStickerFrameDecoder decoder) {
        return KSYDyStickerLogicFactory.buildStickerFilters(decoder, mRender);
    }

    /**
     * Returns a new list on each call with the beauty filter first; a type without a case below
     * gets only that one filter.
     */
    public List<ImgTexFilter> buildVideoFilter(FCVideoFilterType type) {
        List<ImgTexFilter> filters = new ArrayList<>();
        //美颜
        ImgBeautySoftExtFilter beautyFilter = new ImgBeautySoftExtFilter(mRender);

        filters.add(beautyFilter);
        // Each case appends its steps after the beauty filter in a fixed order; all five start
        // with a sharpen step, at 0.3 except TWILIGHT at 1.0.
        switch (type) {
            case WARM:
                filters.add(buildSharpenFilter(0.3f));
                filters.add(buildToneCurveFilter(0.5f, R.raw.r001c9b));
                filters.add(buildToneCurveFilter(1.0f, R.raw.r001c10b));
                break;
            // OLDPHOTO is the only case that adds a grayscale step, placed after the -50
            // natural-saturation step and before its tone curve.
            case OLDPHOTO:
                filters.add(buildSharpenFilter(0.3f));
                filters.add(buildNaturalSaturationVer4Filter(-50, "filter/naturalsaturationtable.png"));
                filters.add(new KSYImageGrayscaleFilter(mRender));
                filters.add(buildToneCurveFilter(0.5f, R.raw.r901c5b));
                break;
            case FORESTHILL:
                filters.add(buildSharpenFilter(0.3f));
                filters.add(buildToneCurveFilter(0.5f, R.raw.r302c6b));
                break;
            // TWILIGHT alone layers two asset bitmaps, an overlay and a soft-light blend, both at
            // 0.3.
            case TWILIGHT:
                filters.add(buildSharpenFilter(1.0f));
                filters.add(buildToneCurveFilter(0.5f, R.raw.r202c3b));
                filters.add(buildOverlayBlendFilter(0.3f,"filter/r202cf1.png"));
                filters.add(buildSoftLightAlphaBlendFilter(0.3f, "filter/r202cf2.png"));
                break;
            case SIMPLEELEGANT:
                filters.add(buildSharpenFilter(0.3f));
                filters.add(buildNaturalSaturationVer4Filter(-30, "filter/naturalsaturationtable.png"));
                filters.add(buildToneCurveFilter(0.5f, R.raw.r102c8b));
                break;
            default:break;
        }
        return filters;

    }

    private KSYImageSharpenFilter buildSharpenFilter(float res) {
        return new KSYImageSharpenFilter(mRender, res);
    }

    /**
     * Each call reads the curve from raw resource rId while the filter is built; p goes straight
     * to the filter constructor.
     */
    private KSYImageToneCurveAlphaVer2Filter buildToneCurveFilter(float p,int rId){
        KSYImageToneCurveAlphaVer2Filter filter = new KSYImageToneCurveAlphaVer2Filter(mRender, p);
        filter.setFromCurveFileInputStream(EnCryPictureUseAssets.DeMethodAcv(mContext, rId));
        return filter;
    }

    /**
     * The overlay, soft-light and natural-saturation builders share one pattern: create the filter
     * with the render and a number, then give it a bitmap read from the named asset path.
     */
    private KSYImageOverlayBlendFilter buildOverlayBlendFilter(float p,String resid){
        KSYImageOverlayBlendFilter filter = new KSYImageOverlayBlendFilter(mRender, p);
        filter.setBitmap(EnCryPictureUseAssets.DESUseAssets(mContext,resid));
        return filter;
    }

    private KSYImageSoftLightAlphaBlendFilter buildSoftLightAlphaBlendFilter(float p,String resid){
        KSYImageSoftLightAlphaBlendFilter filter = new KSYImageSoftLightAlphaBlendFilter(mRender, p);
        filter.setBitmap(EnCryPictureUseAssets.DESUseAssets(mContext,resid));
        return filter;
    }

    private KSYImageNaturalSaturationVer4Filter buildNaturalSaturationVer4Filter(int intensitivy,String resid){
        KSYImageNaturalSaturationVer4Filter filter = new KSYImageNaturalSaturationVer4Filter(mRender, intensitivy);
        filter.setBitmap(EnCryPictureUseAssets.DESUseAssets(mContext,resid));
        return filter;
    }

    /**
     * Takes only a ratio; unlike the asset-backed builders it loads nothing.
     */
    private KSYImageSaturationVer3Filter buildSaturationVer3Filter(float ratio){
        return new KSYImageSaturationVer3Filter(mRender, ratio);
    }

    /**
     * Always reads the same asset, filter/paraarray.png, whatever the intensity.
     */
    private RCKSYImageDermabrasionSimpleFilter buildDermabrasionFilter(float intensity){
        RCKSYImageDermabrasionSimpleFilter filter = new RCKSYImageDermabrasionSimpleFilter(mRender, intensity);
        filter.setBitmap(EnCryPictureUseAssets.DESUseAssets(mContext, "filter/paraarray.png"));
        return filter;
    }

}
