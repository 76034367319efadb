package com.obvadex.b.start;

import android.content.Context;

/**
 * Donews的SDK全局静态管理器类，用于直接调用DoNews的SDK接口
 *
 */
public class ObvaDexAdManagerHolder {

    /**
     * 获取已初始化好的管理器。
     *
     * <p>在获取SDK数据前请确保已完成初始化{@link #init(Context, boolean)}
     *
     * @return 已初始化好的SDK管理器
     */
    public static ObvaDexAdManager get() {
        return ObvaDexAdFactory.get();
    }

    /**
     * 初始化SDK并获取SDK管理器
     *
     * @param context 上下文
     * @param env     调试环境标志
     */
    public static ObvaDexAdManager init(Context context, boolean env) {
        ObvaDexAdManager obvaDexAdManager = ObvaDexAdFactory.getInstance();
        // Passes empty strings for appName and appId; only the env flag from the caller reaches
        // the manager's init.
        obvaDexAdManager.init(context,"","",env);
        return obvaDexAdManager;
    }
}
