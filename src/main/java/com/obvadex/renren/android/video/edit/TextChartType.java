package com.obvadex.renren.android.video.edit;

/**
 * Layout kind of a text chart (sticker with text), by the "type" code of its description:
 * 0 none, 1..7 the chart layouts (TYPE5 ends with the user-name line, TYPE7 is not editable).
 */
public enum TextChartType {
    NO, TYPE1, TYPE2, TYPE3, TYPE4, TYPE5, TYPE6, TYPE7;

    /** The type of a code; unknown codes give NO. */
    public static TextChartType valueOf(int code) {
        TextChartType[] values = values();
        return code > 0 && code < values.length ? values[code] : NO;
    }
}
