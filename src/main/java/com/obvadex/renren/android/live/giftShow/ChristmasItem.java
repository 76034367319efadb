/*
 * Plain holder pairing a text content string with a color string.
 */
package com.obvadex.renren.android.live.giftShow;

public class ChristmasItem {
    public String content;
    public String color;
}
