/*
 * Tag kinds; AT, TOPIC and LOCATION each select an icon.
 */
package com.obvadex.renren.android.image.sticker;

/**
 * 标签的类型
 */
public enum TagEnum {
    TOPIC,
    AT,
    LOCATION,
    TAG
}
