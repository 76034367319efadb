/*
 * Holds the static catalogue of camera filters as parallel arrays, where index i in filterTypes,
 * filterColors, filterNames, filterDs and resImages describes one filter. These are combined into
 * FilterModel objects on first use. Filter mode 0 uses all 22 filters, and any other mode uses the
 * five-entry movie subset. Both lists are built lazily and cached in public fields of the one
 * shared instance, and index lookups run against whichever list the mode selects.
 */
package com.obvadex.renren.android.video.utils;

import android.text.TextUtils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.video.recorder.FilterModel;
import com.meltavex.filter.gpuimage.FilterType;

import java.util.ArrayList;

public class FilterDataHelper {
    /**
     * All five arrays hold 22 entries each and must stay in the same order. Adding a filter means
     * inserting at the same index in every array, or getFilterModels will pair the wrong data or
     * go out of bounds.
     */
    public FilterType[] filterTypes = new FilterType[]{FilterType.R000,// 原片
            FilterType.F1,// 花样年华
            FilterType.R1,// 菊次郎
            FilterType.S1,// 城南旧事
            FilterType.L1,// 午夜巴黎
            FilterType.V1,// 浮城谜事
            FilterType.R303,// 明亮
            FilterType.R202,// 暮色
            FilterType.R301,//重彩
            FilterType.R401,//浪漫派
            FilterType.L2,// 粉红豹
            FilterType.R501,// 元气少女
            FilterType.R102,// 淡雅
            FilterType.B1,//莉莉周
            FilterType.YOUNG,//拍立得
            FilterType.ELEGANCE,//清新
            FilterType.EVERYDAY,//活力日常
            FilterType.F2,//小森林
            FilterType.NATURE,//自然清新
            FilterType.LOLITA,//洛丽塔
            FilterType.B2,//黑白配
            FilterType.R901//老照片
    };
    public String[] filterColors = new String[]{"#8c8c8c",// 原片
            "#ff6934",// 花样年华
            "#0c9c1a",// 菊次郎
            "#ff2f60",// 城南旧事
            "#d56c05",// 午夜巴黎
            "#ab8aa7",// 浮城谜事
            "#ffc600",// 明亮
            "#ffa500",// 暮色
            "#ffa500", //重彩
            "#305552",// 浪漫派
            "#cf84c6",// 粉红豹
            "#cf84c6",// 元气少女
            "#a6acb1",// 淡雅
            "#ce5e43",//莉莉周
            "#d37148",
            "#9d3c2e",
            "#4c94ff",
            "#305552",
            "#92baf5",
            "#b8cae5",
            "#565658",
            "#565658"
    };
    /**
     * These short codes are display labels and do not follow the FilterType constant names. Index
     * 2, for example, pairs FilterType.R1 with the label "F2".
     */
    public String[] filterNames = new String[]{"OR", "F1", "F2", "F3", "F4", "F5", "Y1", "Y2", "Y3", "T1", "T2", "T3", "D1", "D2", "D3", "D4", "G1", "G2", "G3", "G4", "B1", "B2"};
    public String[] filterDs = new String[]{"原片",// 原片
            "花样年华",// 花样年华
            "菊次郎",// 菊次郎
            "城南旧事",// 城南旧事
            "午夜巴黎",// 午夜巴黎
            "浮城谜事",// 浮城谜事
            "明亮",// 明亮
            "暮色",// 暮色
            "重彩",// 重彩
            "浪漫派",// 浪漫派
            "粉红豹",// 粉红豹
            "元气少女",// 元气少女
            "淡雅",// 淡雅
            "莉莉周",// 莉莉周
            "拍立得",
            "清新",
            "活力日常",
            "小森林",
            "自然清新",
            "洛丽塔",
            "黑白配",
            "老照片"
    };
    public int[] resImages = {R.drawable.yuantu, R.drawable.huayangnianhua, R.drawable.juchilang, R.drawable.chengnanjiushi,
            R.drawable.wuyebali, R.drawable.fuchengmishi, R.drawable.mingliang, R.drawable.mushe, R.drawable.zhongcai, R.drawable.langmanpai,
            R.drawable.fenhongbao, R.drawable.yuanqishaonv, R.drawable.danya, R.drawable.lilizhou,
            R.drawable.pailide, R.drawable.qingxin, R.drawable.huoliricang, R.drawable.xiaosenling,
            R.drawable.ziranqingxin, R.drawable.luolita, R.drawable.heibaipei, R.drawable.laozhaopian
    };
    /**
     * Both cached lists are public and mutable. A change in their size makes the next getter call
     * clear them and rebuild them from the arrays.
     */
    public ArrayList<FilterModel> filterModels = new ArrayList<FilterModel>();
    public ArrayList<FilterModel> movieFilterModels = new ArrayList<FilterModel>();

    /**
     * Lazy singleton through a holder class. The JVM creates the instance only on the first call,
     * and class initialization makes that single creation thread-safe.
     */
    public static FilterDataHelper getInstance() {
        return InstanceGen.Instance;
    }

    private FilterDataHelper() {
    }

    private static class InstanceGen {
        private static FilterDataHelper Instance = new FilterDataHelper();
    }

    public ArrayList<FilterModel> getFilterModels(int filterType) {
        if (filterType == 0) {
            return getFilterModels();
        } else {
            return getMovieFilterModels();
        }
    }

    /**
     * Returns 0 both for the first filter and for a type that is not in the selected list. In the
     * movie list, index 0 is F1, so a type from outside that subset selects F1.
     */
    public int getFilterTypeIndex(int filterMode, FilterType type) {
        int index = 0;
        if (filterMode == 0) {
            index = findTypeIndex(getFilterModels(), type);
        } else {
            index = findTypeIndex(getMovieFilterModels(), type);
        }
        return index;
    }

    private int findTypeIndex(ArrayList<FilterModel> list, FilterType type) {
        int index = 0;
        for (int i = 0; i < list.size(); i++) {
            FilterModel model = list.get(i);
            if (model.filterType == type) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Rebuilds only when the cached count differs from filterTypes.length, so the models are built
     * once and the same list object is returned after that.
     */
    private ArrayList<FilterModel> getFilterModels() {
        if (filterModels.size() == filterTypes.length) {
            return filterModels;
        }
        filterModels.clear();
        for (int i = 0; i < filterTypes.length; i++) {
            FilterModel model = new FilterModel();
            model.filterType = filterTypes[i];
            model.filterName = filterNames[i];
            model.description = filterDs[i];
            model.setColorCastValue(filterColors[i]);
            model.resId = resImages[i];
            filterModels.add(model);
        }
        return filterModels;
    }

    // 电影滤镜取第 1 到第 5 个滤镜
    public ArrayList<FilterModel> getMovieFilterModels() {
        // Indices 1 to 5 skip R000 at index 0, so the movie list runs from F1 to V1. The cache
        // check compares against the literal 5, which must change if the loop bounds change.
        if (movieFilterModels.size() == 5) {
            return movieFilterModels;
        }
        movieFilterModels.clear();
        for (int i = 1; i < 6; i++) {
            FilterModel model = new FilterModel();
            model.filterType = filterTypes[i];
            model.filterName = filterNames[i];
            model.description = filterDs[i];
            model.setColorCastValue(filterColors[i]);
            model.resId = resImages[i];
            movieFilterModels.add(model);
        }
        return movieFilterModels;
    }

    /**
     * Matches name against filterTypes[i].toString(), not against filterNames. An empty name or
     * one with no match gives index 0, which is R000.
     */
    public FilterType getFilterTypeByString(String name) {
        FilterType filterType = FilterType.R000;
        if (TextUtils.isEmpty(name))
            return filterType;
        int numIndex = 0;
        for (int i = 0; i < filterTypes.length; i++) {
            if (name.equals(filterTypes[i].toString())) {
                numIndex = i;
                break;
            }
        }
        filterType = filterTypes[numIndex];
        return filterType;
    }
}
