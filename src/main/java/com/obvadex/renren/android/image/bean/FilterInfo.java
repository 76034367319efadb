/*
 * Serializable description of one image filter whose equality depends only on name.
 */
package com.obvadex.renren.android.image.bean;

import java.io.Serializable;

/**
 * 图片滤镜
 */
public class FilterInfo implements Serializable{
    public String name;
    public String desc;
    public String param;
    public String icon;
    public float maxIntensity;
    public float intensity;
    public float currentIntensity = 0f; //当前的美颜度数

    @Override
    public boolean equals(Object obj) {
        // Any other object, including null, falls to Object.equals and compares unequal.
        if (obj instanceof FilterInfo) {
            FilterInfo info = (FilterInfo) obj;
            return info.name.equals(this.name);
        }
        return super.equals(obj);
    }
}
