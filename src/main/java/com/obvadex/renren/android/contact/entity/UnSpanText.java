package com.obvadex.renren.android.contact.entity;

/**
 * A piece of text that a span covers: its range [start, end) and the text itself.
 */
public class UnSpanText {
    public int start;
    public int end;
    public String returnText;

    public UnSpanText(int start, int end, String returnText) {
        this.start = start;
        this.end = end;
        this.returnText = returnText;
    }
}
