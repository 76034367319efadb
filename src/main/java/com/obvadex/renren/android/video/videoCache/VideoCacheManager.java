/*
 * Supplies ExoPlayer data-source factories that read video through an on-disk cache, evicting
 * least recently used data past a fixed size limit. Network reads use the default HTTP factory
 * with a user agent built from the application's class name. The cache directory sits under the
 * external files directory, or under internal storage when external is unavailable. The cache,
 * database provider and directory are created on first use and kept for the life of the manager.
 */
package com.obvadex.renren.android.video.videoCache;

import android.content.Context;

import com.obvadex.renren.android.base.RenrenApplication;
import com.google.android.exoplayer2.database.DatabaseProvider;
import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;

import java.io.File;

public class VideoCacheManager {
    private static final String TAG = "VideoCacheManager";
    /**
     * 1024 * 1024 * 1024 = 1073741824 bytes (1 GiB). Beyond this the evictor removes the least
     * recently used cached data.
     */
    private static final long MAX_CACHE_LENGTH = 1024 * 1024 * 1024L;
    private static final String DOWNLOAD_CONTENT_DIRECTORY = "renrenVideoCache";

    private static VideoCacheManager cacheManager = null;

    private String userAgent;
    private Context mContext;
    private File downloadDirectory;
    private Cache downloadCache;
    private DatabaseProvider databaseProvider;

    public static VideoCacheManager getInstance() {
        if (cacheManager == null) {
            cacheManager = new VideoCacheManager();
        }
        return cacheManager;
    }

    public VideoCacheManager() {
        mContext = RenrenApplication.getContext();
        // The user agent combines the application's class name with library details, and each HTTP
        // request sends it.
        userAgent = Util.getUserAgent(mContext, mContext.getApplicationContext().getApplicationInfo().className);
    }

    public DataSource.Factory buildDataSourceFactory() {
        // DefaultDataSourceFactory sends http(s) URIs to the HTTP factory and handles local URIs
        // such as files itself.
        DefaultDataSourceFactory upstreamFactory = new DefaultDataSourceFactory(mContext, buildHttpDataSourceFactory());
        return buildLeastRecentlyUsedCacheDataSource(upstreamFactory, getDownloadCache());
    }

    private HttpDataSource.Factory buildHttpDataSourceFactory() {
        return new DefaultHttpDataSourceFactory(userAgent);
    }

    /**
     * Synchronized so concurrent callers share one SimpleCache for the directory instead of racing
     * to create two.
     */
    private synchronized Cache getDownloadCache() {
        if (downloadCache == null) {
            File downloadContentDirectory = new File(getDownloadDirectory(), DOWNLOAD_CONTENT_DIRECTORY);
            downloadCache =
                new SimpleCache(
                    downloadContentDirectory, new LeastRecentlyUsedCacheEvictor(MAX_CACHE_LENGTH), getDatabaseProvider());
        }
        return downloadCache;
    }

    private DatabaseProvider getDatabaseProvider() {
        if (databaseProvider == null) {
            databaseProvider = new ExoDatabaseProvider(mContext);
        }
        return databaseProvider;
    }

    private File getDownloadDirectory() {
        if (downloadDirectory == null) {
            // getExternalFilesDir returns null when shared storage is unavailable, hence the
            // fallback to internal storage.
            downloadDirectory = mContext.getExternalFilesDir(null);
            if (downloadDirectory == null) {
                downloadDirectory = mContext.getFilesDir();
            }
        }
        return downloadDirectory;
    }

    private CacheDataSourceFactory buildLeastRecentlyUsedCacheDataSource(DataSource.Factory readStreamFactory, Cache cache) {
        // Reads are served from the cache when present; otherwise they go to the upstream factory
        // and are written into the cache.
        return new CacheDataSourceFactory(cache, readStreamFactory);
    }
}
