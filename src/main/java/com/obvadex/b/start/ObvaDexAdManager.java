package com.obvadex.b.start;

import android.content.Context;

import com.obvadex.b.main.ObvaDexAdNative;

/**
 * Donews广告管理接口
 * 获取广告管理类，使用{@link ObvaDexAdManagerHolder}
 *
 */
public interface ObvaDexAdManager {

    /**
     * 初始化
     */
    ObvaDexAdManager init(Context context, String appName, String appId, boolean env);

    /**
     * 创建广告管理类
     */
    ObvaDexAdNative createObvaDexAdNative();

}
