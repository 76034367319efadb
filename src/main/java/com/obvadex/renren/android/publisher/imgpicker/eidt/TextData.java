/*
 * Serializable caption result passed through an Intent: the text, its color, and an optional
 * background color with its flag.
 */
package com.obvadex.renren.android.publisher.imgpicker.eidt;

import java.io.Serializable;

public class TextData implements Serializable {
    public String showText;
    public int textColor;
    public int textBgColor;
    public boolean hasBg;

    public TextData(int textColor, int textBgColor, boolean hasBg) {
        this.textColor = textColor;
        this.textBgColor = textBgColor;
        this.hasBg = hasBg;
    }

    public TextData() {
    }
}
