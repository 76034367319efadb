package com.obvadex.renren.utils;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.ui.base.BaseSearchItem;

import java.util.List;

/**
 * Searches names by text or pinyin and marks ("dyes") the matched characters. A key matches a
 * run of characters of the name when it can be read through them, each character being taken as
 * itself, as one of its readings, as the initial of a reading, or (for the last one) as the
 * start of a reading: "zs", "zhangs", "zhangsan" and the characters themselves all find the
 * same name.
 */
public final class PinyinSearch {
    private static final int DYE_COLOR = Color.rgb(0x00, 0x9d, 0xff);

    private PinyinSearch() {
    }

    /**
     * Puts into result (emptied first, made when null) the items of source that match key, in
     * source order, with their matched characters dyed; every other item is bleached.
     */
    public static <T extends BaseSearchItem> List<T> newMapSearch(String key, List<T> source, List<T> result) {
        if (result == null) {
            result = new java.util.ArrayList<T>();
        }
        result.clear();
        if (source == null) {
            return result;
        }
        String k = PinyinUtils.nameTrim(PinyinUtils.QBchange(key)).toLowerCase();
        for (T item : source) {
            if (item == null) {
                continue;
            }
            if (match(item, k)) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Tries key against the item's name; on a match the matched characters are dyed.
     */
    static boolean match(BaseSearchItem item, String key) {
        String name = PinyinUtils.nameTrim(item.name);
        if (item.nameQuanPinyin == null || item.nameQuanPinyin.length != name.length()) {
            item.nameQuanPinyin = PinyinUtils.getPinyin(name).getPinyin();
        }
        if (item.isDye == null || item.isDye.length != name.length()) {
            item.isDye = new boolean[name.length()];
        }
        bleach(item);
        if (key.length() == 0) {
            return false;
        }
        String lower = name.toLowerCase();
        for (int start = 0; start < name.length(); start++) {
            int end = matchFrom(lower, item.nameQuanPinyin, start, key, 0);
            if (end > start) {
                for (int i = start; i < end; i++) {
                    item.setDye(i, true);
                }
                item.isMatched = start == 0 && end == name.length();
                return true;
            }
        }
        return false;
    }

    /**
     * Reads key[k..] through the name from character p on; gives the index after the last
     * character used, or -1.
     */
    private static int matchFrom(String name, String[][] readings, int p, String key, int k) {
        if (k == key.length()) {
            return p;
        }
        if (p >= name.length()) {
            return -1;
        }
        String rest = key.substring(k);
        if (rest.charAt(0) == name.charAt(p)) {
            int end = matchFrom(name, readings, p + 1, key, k + 1);
            if (end >= 0) {
                return end;
            }
        }
        for (String reading : readings[p]) {
            if (reading.length() == 0) {
                continue;
            }
            if (rest.startsWith(reading) && reading.length() > 1) {
                int end = matchFrom(name, readings, p + 1, key, k + reading.length());
                if (end >= 0) {
                    return end;
                }
            }
            if (reading.startsWith(rest)) {
                return p + 1;
            }
            if (rest.charAt(0) == reading.charAt(0)) {
                int end = matchFrom(name, readings, p + 1, key, k + 1);
                if (end >= 0) {
                    return end;
                }
            }
        }
        return -1;
    }

    private static void bleach(BaseSearchItem item) {
        if (item.isDye != null) {
            item.bleach();
        } else {
            item.isHaveDyed = false;
            item.isMatched = false;
        }
    }

    /**
     * Clears the marks of every item.
     */
    public static void bleachList(List<? extends BaseSearchItem> items) {
        if (items == null) {
            return;
        }
        for (BaseSearchItem item : items) {
            if (item != null) {
                bleach(item);
            }
        }
    }

    /**
     * The item's name with its dyed characters coloured.
     */
    public static CharSequence dyeItem(BaseSearchItem item) {
        return dye(item, DYE_COLOR);
    }

    /**
     * The item's name with its dyed characters in the given colour resource.
     */
    public static CharSequence dyeItem(BaseSearchItem item, int colorRes) {
        return dye(item, RenrenApplication.getContext().getResources().getColor(colorRes));
    }

    private static CharSequence dye(BaseSearchItem item, int color) {
        if (item == null || item.name == null) {
            return null;
        }
        String name = PinyinUtils.nameTrim(item.name);
        if (!item.isHaveDyed || item.isDye == null || item.isDye.length != name.length()) {
            return item.name;
        }
        SpannableString text = new SpannableString(name);
        for (int i = 0; i < item.isDye.length; i++) {
            if (item.isDye[i]) {
                text.setSpan(new ForegroundColorSpan(color), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return text;
    }

    /**
     * Order of a contact list: by index (pinyin), names under '#' last.
     */
    public static int compare(BaseSearchItem a, BaseSearchItem b) {
        String ia = a.index == null ? "" : a.index.toLowerCase();
        String ib = b.index == null ? "" : b.index.toLowerCase();
        boolean la = ia.length() > 0 && PinyinUtils.isLetter(ia.charAt(0));
        boolean lb = ib.length() > 0 && PinyinUtils.isLetter(ib.charAt(0));
        if (la != lb) {
            return la ? -1 : 1;
        }
        return ia.compareTo(ib);
    }
}
