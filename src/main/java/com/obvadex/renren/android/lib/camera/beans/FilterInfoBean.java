/*
 * Serializable filter entry holding display text, an icon string, a config string and three float
 * intensities: the default, the maximum and the currently adjusted value.
 */
package com.obvadex.renren.android.lib.camera.beans;

import java.io.Serializable;

/**
 * 滤镜：名称、描述、图标、滤镜参数与强度
 */
public class FilterInfoBean implements Serializable {
    public String name;
    public String desc;
    public String icon;
    /**
     * 滤镜配置参数
     */
    public String param;
    /**
     * 默认强度
     */
    public float intensity;
    /**
     * 最大强度
     */
    public float maxIntensity;
    /**
     * 当前调节的强度
     */
    public float currentIntensity;
}
