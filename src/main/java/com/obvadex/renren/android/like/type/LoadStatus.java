package com.obvadex.renren.android.like.type;

/**
 * 礼物加载状态枚举
 *
 */
public enum LoadStatus {
	// 未加载至内存
	UNLOADED,
	// 正在加载至内存
	LOADING,
	// 已经加载至内存
	LOADED
}
