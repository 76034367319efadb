package com.obvadex.renren.utils;

import android.content.Context;

import com.obvadex.renren.android.ui.base.BaseSearchItem;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.HashMap;
import java.util.LinkedHashSet;

/**
 * Pinyin of names, for sorting under an initial letter ("aleph") and for search. The pinyin of a
 * name is a String[][]: for each character its readings (lower case, no tones; a non-Chinese
 * character stands for itself). As text it is written "zhang,chang|san": readings joined by ','
 * and characters by '|'.
 */
public final class PinyinUtils {
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();
    /**
     * Pinyin of the names seen so far ("ku": the store), by trimmed name.
     */
    private static final HashMap<String, Pinyin> KU = new HashMap<String, Pinyin>();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    private PinyinUtils() {
    }

    /**
     * The name without white space ("" for null).
     */
    public static String nameTrim(String name) {
        if (name == null) {
            return "";
        }
        return name.replaceAll("\\s", "");
    }

    /**
     * Readings of one character: its pinyin for a Chinese character, the lower-case character
     * otherwise.
     */
    public static String[] getCharPinyin(char c) {
        String[] readings = null;
        try {
            readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            readings = null;
        }
        if (readings == null || readings.length == 0) {
            return new String[]{String.valueOf(Character.toLowerCase(c))};
        }
        LinkedHashSet<String> distinct = new LinkedHashSet<String>();
        for (String r : readings) {
            distinct.add(r);
        }
        return distinct.toArray(new String[distinct.size()]);
    }

    /**
     * The pinyin of a (trimmed) name, kept in the store.
     */
    public static synchronized Pinyin getPinyin(String name) {
        String trimmed = nameTrim(name);
        Pinyin pinyin = KU.get(trimmed);
        if (pinyin == null) {
            String[][] readings = new String[trimmed.length()][];
            for (int i = 0; i < trimmed.length(); i++) {
                readings[i] = getCharPinyin(trimmed.charAt(i));
            }
            pinyin = new Pinyin(getNameSinglePinyin(readings), readings);
            KU.put(trimmed, pinyin);
        }
        return pinyin;
    }

    /**
     * Empties the store.
     */
    public static synchronized void clearKu() {
        KU.clear();
    }

    /**
     * Loads the pinyin table ahead of the first friend search.
     */
    public static void initFriendsCache(Context context) {
        getCharPinyin('\u4e00');
    }

    /**
     * Fills the search fields of an item: its readings (from namePinyinStr when given, else from
     * its name), their initials, and its index (the given one, else the first readings joined).
     */
    public static void setPinyinIntoItem(BaseSearchItem item, String index, String namePinyinStr) {
        if (item == null) {
            return;
        }
        String[][] readings = null;
        if (namePinyinStr != null && namePinyinStr.length() > 0) {
            readings = string2StringArray(namePinyinStr);
        }
        if (readings == null || readings.length != nameTrim(item.name).length()) {
            readings = getPinyin(item.name).getPinyin();
        }
        item.nameQuanPinyin = readings;
        item.namePinyin = initials(readings);
        item.index = (index != null && index.length() > 0) ? index : getNameSinglePinyin(readings);
        item.initDye();
    }

    private static char[][] initials(String[][] readings) {
        char[][] initials = new char[readings.length][];
        for (int i = 0; i < readings.length; i++) {
            initials[i] = new char[readings[i].length];
            for (int j = 0; j < readings[i].length; j++) {
                initials[i][j] = readings[i][j].length() > 0 ? readings[i][j].charAt(0) : ' ';
            }
        }
        return initials;
    }

    /**
     * The upper-case initial under which a name (or index) is sorted: its first letter, the
     * pinyin initial of a Chinese first character, '#' otherwise.
     */
    public static char getAleph(String name) {
        String trimmed = nameTrim(name);
        if (trimmed.length() == 0) {
            return '#';
        }
        char first = trimmed.charAt(0);
        if (isLetter(first)) {
            return Character.toUpperCase(first);
        }
        String reading = getCharPinyin(first)[0];
        if (reading.length() > 0 && isLetter(reading.charAt(0))) {
            return Character.toUpperCase(reading.charAt(0));
        }
        return '#';
    }

    public static String getAlephString(String name) {
        return String.valueOf(getAleph(name));
    }

    /**
     * True for an ASCII letter.
     */
    public static boolean isLetter(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }

    /**
     * True for a string of one ASCII letter.
     */
    public static boolean isLetterString(String s) {
        return s != null && s.length() == 1 && isLetter(s.charAt(0));
    }

    /**
     * The first reading of each character, joined ("zhangsan").
     */
    public static String getNameSinglePinyin(String[][] readings) {
        StringBuilder sb = new StringBuilder();
        if (readings != null) {
            for (String[] r : readings) {
                if (r != null && r.length > 0) {
                    sb.append(r[0]);
                }
            }
        }
        return sb.toString();
    }

    /**
     * The initial of the first reading of each character ("zs").
     */
    public static String getFirstLetterString(String[][] readings) {
        StringBuilder sb = new StringBuilder();
        if (readings != null) {
            for (String[] r : readings) {
                if (r != null && r.length > 0 && r[0].length() > 0) {
                    sb.append(r[0].charAt(0));
                }
            }
        }
        return sb.toString();
    }

    /**
     * Writes readings as text ("zhang,chang|san").
     */
    public static String array2String(String[][] readings) {
        if (readings == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < readings.length; i++) {
            if (i > 0) {
                sb.append('|');
            }
            for (int j = 0; readings[i] != null && j < readings[i].length; j++) {
                if (j > 0) {
                    sb.append(',');
                }
                sb.append(readings[i][j]);
            }
        }
        return sb.toString();
    }

    /**
     * Reads readings written by array2String; null for null or empty text.
     */
    public static String[][] string2StringArray(String text) {
        if (text == null || text.length() == 0) {
            return null;
        }
        String[] chars = text.split("\\|", -1);
        String[][] readings = new String[chars.length][];
        for (int i = 0; i < chars.length; i++) {
            readings[i] = chars[i].split(",");
        }
        return readings;
    }

    /**
     * The initials of readings written as text.
     */
    public static char[][] string2Array(String text) {
        String[][] readings = string2StringArray(text);
        return readings == null ? null : initials(readings);
    }

    /**
     * Turns full-width characters (as typed with a Chinese input method) into their half-width
     * forms; the ideographic space becomes a plain space.
     */
    public static String QBchange(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\u3000') {
                sb.append(' ');
            } else if (c >= '\uff01' && c <= '\uff5e') {
                sb.append((char) (c - 0xfee0));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
