/*
 * Camera filter choices, each pairing a gpuimage FilterType with a label string. Several reuse a
 * filter under another name: FOOD uses RISE2, ROMANTIC uses AMARO, MOVIE uses HEFE and BEAUTYFACE
 * uses DERMABRASION_SIMPLIFIED.
 */
package com.obvadex.renren.android.publisher.photo;

import com.meltavex.filter.gpuimage.FilterType;

import java.util.ArrayList;
import java.util.List;

public enum CameraFilter {
	CARTOONSKETCH(FilterType.CARTOONSKETCH, "素描"), // 素描
	MOSAIC(FilterType.MOSAIC, "马赛克"), // 马赛克
	SINGLECHANNEL(FilterType.SINGLECHANNEL, "橘子红了"), // 橘子红了
	MAGIC_MIRROR(FilterType.MAGIC_MIRROR, "哈哈镜"), // 哈哈镜
	COOLWARM(FilterType.COOLWARM, "冷暖"), // 冷暖
	MIRROR(FilterType.MIRROR, "镜像"), // 镜像
	FOOD(FilterType.RISE2, "美食"), // 美食
	BEAUTYFACE(FilterType.DERMABRASION_SIMPLIFIED, "美颜"), // 美颜
	NORMAL(FilterType.NORMAL, "原图"),// 原图
	MUMU(FilterType.MUMU, "穆穆"),
	YEARS(FilterType.YEARS, "复古"),
	MOJITO(FilterType.MOJITO, "莫吉托"),
	ROMANTIC(FilterType.AMARO, "BLUES"),
	MOVIE(FilterType.HEFE, "电影感");
	public FilterType filterType;
	public String name;
	private CameraFilter(FilterType filterType, String name) {
		this.filterType = filterType;
		this.name = name;
	}
	
	/**
	 * Copies values() into a new ArrayList in declaration order, so callers can change the list
	 * without affecting the enum.
	 */
	public static List<CameraFilter> getCameraFilterList(boolean isRemoveNormal){
		List<CameraFilter> list = new ArrayList<CameraFilter>();
		CameraFilter[] arr = CameraFilter.values();
		for (CameraFilter m : arr) {
			list.add(m);
		}
		return list;
	}
}
