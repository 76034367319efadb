/*
 * Turns gpuimage FilterType values into short log codes and reports them through PublisherOpLog,
 * with separate entry points for photo, video and camera use. Each entry point logs a fixed "NONE"
 * style code when given null, and otherwise logs the code from getLParam.
 * getVideoFilterTypeByIndex maps a 1-based video filter index to its FilterType.
 */
package com.obvadex.renren.android.publisher.photo;

import com.obvadex.renren.android.publisher.PublisherOpLog;
import com.meltavex.filter.gpuimage.FilterType;

public final class FilterLogUtil {
    /**
     * Maps each listed FilterType to a fixed code; most are abbreviations of the constant name,
     * but several differ, so the switch, not the name, decides what is logged.
     */
    private static String getLParam(FilterType type){
        String filterName = "UNKN";
        switch(type) {
            case CARTOONSKETCH:
                filterName = "SKETCH";
                break;
            case MAGIC_MIRROR:
                filterName = "MAMI";
                break;
            case COOLWARM:
                filterName = "COWA";
                break;
            case DERMABRASION_SIMPLIFIED:
                filterName = "DERM-SIMP";
                break;
            case EARLYBIRD:
                filterName = "EARB";
                break;
            case ESTEELAUDER:
                filterName = "ESTE";
                break;
            case HEFE:
                filterName = "HEFE";
                break;
            case HUDSON:
                filterName = "HUDS";
                break;
            case F1977:
                filterName = "F1977";
                break;
            case XPROII:
                filterName = "XPRO";
                break;
            case MOSAIC:
                filterName = "MOSAIC";
                break;
            case TOASTOR:
                filterName = "TOAS";
                break;
            case SHARPEN:
                filterName = "SHAP";
                break;
            // The logged code names a red channel even though the constant only says single
            // channel.
            case SINGLECHANNEL:
                filterName = "SINNEL-RED";
                break;
            case WALDEN:
                filterName = "WALD";
                break;
            case INKWELL:
                filterName = "INKW";
                break;
            case NORMAL:
                filterName = "NORM";
                break;
            case HDR:
                filterName = "HDR";
                break;
            case FACE:
                filterName = "FACE";
                break;
            case AMARO:
                filterName = "AMARO";
                break;
            case RISE:
                filterName = "RISE";
                break;
            case NASHVILLE:
                filterName = "NASH";
                break;
            // The video filters all get a "_V" suffix so their codes stay separate from the photo
            // filters.
            case SMEAR_VIDEO:
                filterName = "SMER_V";
                break;
            case BLACKWHITE_VIDEO:
                filterName = "BLWH_V";
                break;
            case SUNNY_VIDEO:
                filterName = "SUNY_V";
                break;
            case PAST_VIDEO:
                filterName = "PAST_V";
                break;
            case LOMO_VIDEO:
                filterName = "LOMO_V";
                break;
            case FILM_VIDEO:
                filterName = "FILM_V";
                break;
            case MIRROR:
                filterName = "MIRR";
                break;
            case BLACKWHITESTYLE:
                filterName = "BLWH";
                break;
            case TIMEMACHINE:
                filterName = "TIMM";
                break;
            case YEARS:
                filterName = "YEAR";
                break;
            case STARLIGHT:
                filterName = "STAR";
                break;
            case BEAMGRADIENT:
                filterName = "BEAM";
                break;
            case DAWN:
                filterName = "DAWN";
                break;
            case MIDWAY:
                filterName = "MIDW";
                break;
            case FLEETINGTIME:
                filterName = "FLEE";
                break;
            // RISE2 logs as "DELICACY", not as a form of RISE, so it stays distinct from the RISE
            // code above.
            case RISE2:
                filterName = "DELICACY";
                break;
            case A100:
                filterName = "A100";
                break;
            case L100:
                filterName = "L100";
                break;
            case P100:
                filterName = "P100";
                break;
            case MOJITO:
                filterName = "MOJITO";
                break;
            case LARK:
                filterName = "LARK";
                break;
            case MUMU:
                filterName = "MUMU";
                break;
            case MAYPAIR:
                filterName = "MAYF";
                break;
            case CITYLIGHT:
                filterName = "CITY";
                break;
            case JUNO:
                filterName = "JUNO";
                break;
            case C001:
                filterName = "C001";
                break;
            case C002:
                filterName = "C002";
                break;
            case C003:
                filterName = "C003";
                break;
            case C004:
                filterName = "C004";
                break;
            case C005:
                filterName = "C005";
                break;
            case C006:
                filterName = "C006";
                break;
            case R001:
                filterName = "R001";
                break;
            case R102:
                filterName = "R102";
                break;
            case R303:
                filterName = "R303";
                break;
            case R302:
                filterName = "R302";
                break;
            case R402:
                filterName = "R402";
                break;
            case KAICHENG:
                filterName = "KAICHENG";
                break;
            case QIUJIANIING:
                filterName = "QIUJIANIING";
                break;
            case MATUANZHANG:
                filterName = "MATUANZHANG";
                break;
            case LIUSANGEN_JIAJIA:
                filterName = "LIUSANGEN_JIAJIA";
                break;
            // Any FilterType without a case here, including constants added to the library later,
            // is logged as "UNKN".
            default:
                filterName = "UNKN";
        }
        return filterName;
    }
    /**
     * A null filter is logged as "NONE", so uses without a filter can still be counted.
     */
    public static void logPhotoFilter(FilterType filterType){
        if(filterType == null){
            PublisherOpLog.logUseFilter("NONE");
            return;
        }
        PublisherOpLog.logUseFilter(getLParam(filterType));
    }

    /**
     * Uses the same log call as photo filters but with the "NONE_V" code for null, so video uses
     * without a filter stay separate from photo ones.
     */
    public static void logVideoFilter(FilterType filterType){
        if(filterType == null){
            PublisherOpLog.logUseFilter("NONE_V");
            return;
        }
        PublisherOpLog.logUseFilter(getLParam(filterType));
    }

    /**
     * Goes to the camera-specific log call; a null filter also records "NONE_V" here.
     */
    public static void logCameraFilter(FilterType filterType){
        if(filterType == null){
            PublisherOpLog.logCameraFilter("NONE_V");
            return;
        }
        PublisherOpLog.logCameraFilter(getLParam(filterType));
    }

    /**
     * Indexes 1 to 7 each map to one video filter; for example, 4 gives FILM_VIDEO, which
     * getLParam logs as "FILM_V". Any other index, including 0 or a negative one, returns null,
     * which logVideoFilter would record as "NONE_V".
     */
    public static FilterType getVideoFilterTypeByIndex(int index){
        FilterType filterType = null;
        switch (index)
        {

            case 1:
                filterType = FilterType.NORMAL;
                break;
            case 2:
                filterType = FilterType.BLACKWHITE_VIDEO;
                break;
            case 3:
                filterType = FilterType.SUNNY_VIDEO;
                break;
            case 4:
                filterType = FilterType.FILM_VIDEO;
                break;
            case 5:
                filterType = FilterType.LOMO_VIDEO;
                break;
            case 6:
                filterType = FilterType.PAST_VIDEO;
                break;
            case 7:
                filterType = FilterType.SMEAR_VIDEO;
                break;
        }
        return filterType;
    }
}
