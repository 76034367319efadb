package com.obvadex.renren.utils;

/**
 * Initial letters of Chinese names.
 */
public final class HanziToPinyinHelper {
    private static final HanziToPinyinHelper INSTANCE = new HanziToPinyinHelper();

    private HanziToPinyinHelper() {
    }

    public static HanziToPinyinHelper getInstance() {
        return INSTANCE;
    }

    /**
     * The upper-case initial under which the name sorts ("#" when it has none).
     */
    public String getLetter(String name) {
        return PinyinUtils.getAlephString(name);
    }
}
