/*
 * Holds one lazily created ad manager: get only reads it, while getInstance creates a MyManager on
 * its first call, both under the class lock.
 */
package com.obvadex.b.start;

/**
 * 广告管理器的单例工厂（ObvaDexAdManagerHolder 使用）。
 */
public class ObvaDexAdFactory {

    private static ObvaDexAdManager instance;

    /**
     * 已创建的管理器，未创建时为 null。
     */
    public static synchronized ObvaDexAdManager get() {
        return instance;
    }

    /**
     * 取管理器，第一次调用时创建。
     */
    public static synchronized ObvaDexAdManager getInstance() {
        if (instance == null) {
            instance = new MyManager();
        }
        return instance;
    }
}
