/*
 * Read-only content of one native ad: source platform code, app flag, title, description, image
 * URL and list, and icon URL; ObvaDexAdNativeData extends it.
 */
package com.obvadex.b.main.info;

import java.util.List;

public interface NativeAdDataComm {
    /**
     * 广告来源平台
     */
    public int getAdFrom();

    /**
     * app 类
     */
    public boolean isAPP();

    /**
     * 标题
     */
    public String getTitle();

    /**
     * 广告描述
     */
    public String getDese();

    /**
     * 图片URL
     */
    public String getImgUrl();

    /**
     * 图片资源
     */
    public List<String> getImgList();

    /**
     * ICON
     */
    public String getIconUrl();
}
