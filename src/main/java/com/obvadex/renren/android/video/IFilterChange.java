/*
 * Callback that receives the FilterType to switch the video filter to.
 */
package com.obvadex.renren.android.video;

import com.meltavex.filter.gpuimage.FilterType;

/**
 * 视频
 * 
 * 滤镜
 */
public interface IFilterChange {

	public void changeFilterType(FilterType filterType);

}
