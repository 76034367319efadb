/*
 * Keeps a Properties table in a static instance. clearInstance, locked on the class, empties the
 * table and drops the instance so the memory can be reclaimed.
 */
package net.sourceforge.ixvivo;

import java.util.Properties;

/**
 * 汉字到拼音的对照表（从 assets 读入，占内存较多）。@ 好友的拼音索引建好后用 clearInstance 释放。
 */
public class ChineseToPinyinResource {

    private static ChineseToPinyinResource sInstance;

    private final Properties unicodeToHanyuPinyinTable = new Properties();

    /**
     * 释放已载入的对照表
     */
    public static synchronized void clearInstance() {
        if (sInstance != null) {
            sInstance.unicodeToHanyuPinyinTable.clear();
            sInstance = null;
        }
    }
}
