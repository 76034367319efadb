/*
 * Maps URLs to files on disk: store, look up, and clear.
 */
package com.obvadex.renren.android.cache.disc;

import java.io.File;

public interface DiscCacheAware {

    void put(String url, File file);

    File get(String url);

    void clear();
}
