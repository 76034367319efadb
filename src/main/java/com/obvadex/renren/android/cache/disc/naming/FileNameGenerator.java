/*
 * Turns a cache key into a file name string.
 */
package com.obvadex.renren.android.cache.disc.naming;

public interface FileNameGenerator {
    String generate(String key);
}
