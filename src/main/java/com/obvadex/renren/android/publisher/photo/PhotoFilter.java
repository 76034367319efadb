/*
 * Lists every photo filter the editor offers, pairing each GPU filter type with a display name and
 * badge flags. Declaration order matters, because category ranges and random picks work by ordinal
 * and by index into values(). getPhotoFilterList builds the full list for adapters, while
 * getInitRandomFilter and getRandomFilter choose a starting or shuffled filter.
 */
package com.obvadex.renren.android.publisher.photo;

import com.meltavex.filter.gpuimage.FilterType;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public enum PhotoFilter {

    /* filterType表示滤镜类型, name表示滤镜名字 ,isVIP 表示是否为VIP滤镜,isNew表示是否为新的滤镜，是的话将显示new角标 */
    NORMAL(FilterType.NORMAL, "原图", false, false),
    /**
     * Constants are addressed by ordinal elsewhere, so inserting or reordering entries shifts
     * category ranges and random choices.
     */
    MUMU(FilterType.MUMU, "穆穆", false, false),
    LIUSANGEN(FilterType.LIUSANGEN_JIAJIA, "刘三根", false, false),
    MATUANZHANG(FilterType.MATUANZHANG, "麻团张", false, false),
    WULIANGQIU(FilterType.QIUJIANIING, "无良球", false, false),
    QINGJI(FilterType.KAICHENG, "青寂", false, false),
    WIZARDOFOZ(FilterType.R402, "绿野仙踪", false, false),
    ELEGANT(FilterType.R102, "ELEGANT", false, false),
    TREEHILL(FilterType.R302, "森山", false, false),
    SPRING(FilterType.R001, "SPRING", false, false),
    MAYDAY(FilterType.R303, "MAYDAY", false, false),
    LOMO(FilterType.SHARPEN, "LOMO", false, false),
    DEEP(FilterType.L100, "深邃", false, false),
    COOL(FilterType.P100, "清凉", false, false),
    FACE(FilterType.FACE, "美颜", false, false),
    CITYLIGHT(FilterType.CITYLIGHT, "TWILIGHT", false, false),
    GALAXY(FilterType.C001, "GALAXY", false, false),
    DAWN(FilterType.C002, "DAWN", false, false),
    LAUREL(FilterType.C003, "LAUREL", false, false),
    SUNSET(FilterType.C004, "SUNSET", false, false),
    CANDLE(FilterType.C005, "CANDLE", false, false),
    AURORA(FilterType.C006, "AURORA", false, false),
    MOJITO(FilterType.MOJITO, "莫吉托", false, false),
    BLUES(FilterType.AMARO, "BLUES", false, false),
    HEFE(FilterType.HEFE, "电影感", false, false),
    GREENFEILD(FilterType.LARK, "淡雅", false, false),
    BLACKWHITESTYLE(FilterType.BLACKWHITESTYLE, "MOON", false, false),
    LITERATURE(FilterType.RISE, "文艺", false, false),
    BRIGHT(FilterType.A100, "BRIGHT", false, false),
    MAYPAIR(FilterType.MAYPAIR, "街头", false, false),
    JUNO(FilterType.JUNO, "SUNRISE", false, false),
    XPROII(FilterType.XPROII, "胶片", false, false),
    YEARS(FilterType.YEARS, "复古", false, false),
    KYOTO(FilterType.WALDEN, "KYOTO", false, false);



    /**
     * GPU filter applied when this entry is chosen; adapters compare it by identity to find
     * matching entries.
     */
    public FilterType filterType;
    public String name;
    public boolean isVip;
    public boolean isNew;

    /**
     * The third argument sets isNew and the fourth sets isVip; every constant passes false for
     * both.
     */
    PhotoFilter(FilterType filterType, String name, boolean isNew, boolean isVIP) {
        this.filterType = filterType;
        this.name = name;
        this.isNew = isNew;
        this.isVip =isVIP ;
    }

    /**
     * Returns a new list of all constants in declaration order; the isVip argument does not change
     * the result.
     */
    public static List<PhotoFilter> getPhotoFilterList(boolean isVip) {
        List<PhotoFilter> photoFilters = new ArrayList<PhotoFilter>();
        for (PhotoFilter photoFilter : PhotoFilter.values()) {
            photoFilters.add(photoFilter);
        }
        return photoFilters;
    }
   /**
    * 初始可选的随机滤镜
    */
   private static  final PhotoFilter[] INIT_RANDOM_FILTERS =    //初始可选的随机滤镜
      {MUMU,LIUSANGEN,QINGJI,GALAXY,MOJITO};
    /**
     * 获取初始的随机滤镜
     */
    public static PhotoFilter getInitRandomFilter(){
        // Picks uniformly among the five entries of INIT_RANDOM_FILTERS, so the initial filter is
        // never NORMAL.
        Random random = new Random();
        int r = random.nextInt(INIT_RANDOM_FILTERS.length);
        return INIT_RANDOM_FILTERS[r];
    }

    /**
     * 获取随机滤镜
     * @return
     */
    public static PhotoFilter getRandomFilter() {
        Random random = new Random();
        // r falls in 1..length-1, so NORMAL never comes back and every other constant is
        // equally likely.
        int r = random.nextInt(PhotoFilter.values().length - 1) + 1;
        if(r==0){
            r=1;
        }
        return PhotoFilter.values()[r];
    }
}
