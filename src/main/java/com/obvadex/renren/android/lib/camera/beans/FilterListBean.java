/*
 * Wraps a list of filter entries. The filters field starts as null until it is assigned.
 */
package com.obvadex.renren.android.lib.camera.beans;

import java.util.List;

/**
 * 服务器返回的滤镜列表
 */
public class FilterListBean {
    public List<FilterInfoBean> filters;
}
