package com.obvadex.renren.utils;

/**
 * Initials of characters for sorting names.
 */
public final class Dict {

    private Dict() {
    }

    /**
     * The upper-case initial of a letter or Chinese character, '#' for anything else.
     */
    public static char char2Initial(char c) {
        return PinyinUtils.getAleph(String.valueOf(c));
    }
}
