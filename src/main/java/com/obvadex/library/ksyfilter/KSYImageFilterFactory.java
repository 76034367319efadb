/*
 * Turns a LiveRecorderFilterType into a list of filters ready for the streamer. Each filter is
 * paired with a lookup bitmap decoded from assets by EnCryPictureUseAssets.DESUseAssets. RRBEAUTY
 * combines the filters of the other two types, adding them in that order. Any type without a case
 * yields an empty list.
 */
package com.obvadex.library.ksyfilter;

import android.content.Context;

import com.obvadex.renren.android.live.recorder.LiveRecorderFilterType;
import com.ksyun.media.streamer.filter.imgtex.ImgTexFilter;
import com.ksyun.media.streamer.util.gles.GLRender;
import com.meltavex.filter.gpuimage.EnCryPictureUseAssets;

import java.util.ArrayList;
import java.util.List;

public class KSYImageFilterFactory {
    private Context mContext;
    private GLRender mRender;
    public KSYImageFilterFactory(GLRender glRender,Context con){
        mContext = con;
        mRender = glRender;
    }

    /**
     * Each call creates new filter instances and loads their bitmaps again. A null type throws a
     * NullPointerException from the switch.
     */
    public List<ImgTexFilter> build(LiveRecorderFilterType mCurrentFilterType){
        List<ImgTexFilter> l = new ArrayList<ImgTexFilter>();
        switch (mCurrentFilterType){
            case RRDERMA:{
                // RRDERMA and RRBEAUTY build this filter with the same bitmap and differ only in
                // the constructor value, 0.1f versus 0.3f.
                RCKSYImageDermabrasionSimpleFilter mDermabrasionSimpleFilter = new RCKSYImageDermabrasionSimpleFilter(mRender,0.1f);
                mDermabrasionSimpleFilter.setBitmap(EnCryPictureUseAssets.DESUseAssets(mContext,"filter/paraarray.png"));
                l.add(mDermabrasionSimpleFilter);
            }
            break;
            case RRWHITE:{
                // A contrast of 25 selects row (25+150)/300 ≈ 0.583 of bmapfix.png.
                KSYImageContrastBrightnessVer2Filter mContrastBrightnessVer2Filter = new KSYImageContrastBrightnessVer2Filter(mRender,25);
                mContrastBrightnessVer2Filter.setBitmap(EnCryPictureUseAssets.DESUseAssets(mContext,"filter/bmapfix.png"));
                l.add(mContrastBrightnessVer2Filter);
            }
            break;
            case RRBEAUTY:{
                RCKSYImageDermabrasionSimpleFilter mDermabrasionSimpleFilter = new RCKSYImageDermabrasionSimpleFilter(mRender,0.3f);
                mDermabrasionSimpleFilter.setBitmap(EnCryPictureUseAssets.DESUseAssets(mContext,"filter/paraarray.png"));
                l.add(mDermabrasionSimpleFilter);

                KSYImageContrastBrightnessVer2Filter mContrastBrightnessVer2Filter = new KSYImageContrastBrightnessVer2Filter(mRender,25);
                mContrastBrightnessVer2Filter.setBitmap(EnCryPictureUseAssets.DESUseAssets(mContext,"filter/bmapfix.png"));
                l.add(mContrastBrightnessVer2Filter);
            }
            break;
            default:

                break;
        }
        return l;
    }
}
