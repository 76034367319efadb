/*
 * Shared DAO type, carrying a 1 MiB (1,048,576-byte) image limit.
 */
package com.obvadex.renren.android.dao;

public interface DAO {
    /**
     * 图片默认存储限制1M
     */
    public static final long IMG_STORE_MAX_LIMIT = 1*1024*1024;
}
