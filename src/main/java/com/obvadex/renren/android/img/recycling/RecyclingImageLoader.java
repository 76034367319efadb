/*
 * Loads images into RecyclingImageView instances through one process-wide instance. That instance
 * owns an LRU memory cache of IRecyclingDrawable entries and two thread pools. loadImage resolves
 * defaults and stops early when the view already shows the uri or the cache holds it. It loads
 * drawable-scheme resources at once when asked, shows a placeholder, and otherwise registers the
 * memory key with prepareDisplayTaskFor and hands a RecyclingLoadImageEngine to a pool. The sync
 * helpers decode local or remote-package drawables on the UI thread and cache them.
 */
package com.obvadex.renren.android.img.recycling;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import androidx.collection.LruCache;
import android.text.TextUtils;
import android.util.Log;

import com.obvadex.renren.android.debugtools.DebugManager;
import com.obvadex.renren.android.img.recycling.drawable.IRecyclingDrawable;
import com.obvadex.renren.android.img.recycling.drawable.RecyclingBitmapDrawable;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.utils.Methods;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.meltavex.newnet.deque.LinkedBlockingDeque;

import java.lang.ref.SoftReference;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class RecyclingImageLoader {

    /**
     * Holder idiom: the instance, and with it init() and the memory cache, is created on the first
     * getInstance call, and class initialization ensures this happens once.
     */
    private static final class SingletonCreator {
        private static final RecyclingImageLoader instance = new RecyclingImageLoader();
    }
    
    public static RecyclingImageLoader getInstance() {
        return SingletonCreator.instance;
    }

    private RecyclingImageLoader() {
        init();
    }
    
    /**
     * Used when the caller passes no listener, so the default fail and complete handling still
     * updates the view.
     */
    public static final ImageLoadingListener emptyListener = new BaseImageLoadingListener();
    
    /**
     * memory cache
     */
    private LruCache<String, IRecyclingDrawable> memoryCache; 
    
    /**
     * Bitmap Reusable
     */
    public final static HashSet<SoftReference<Bitmap>> reusableBitmaps =
            new HashSet<SoftReference<Bitmap>>();
    
    /**
     * Clamped to 3 to 6 threads: 2 processors give 3, 4 give 4, and 8 give 6.
     */
    public static int THREAD_SIZE = Math.min(6, Math.max(3, Runtime.getRuntime().availableProcessors()));

    /**
     * the fixed size thread pool executor
     */
    public static final ExecutorService executor = new ThreadPoolExecutor(THREAD_SIZE, THREAD_SIZE,
                60000L, TimeUnit.MILLISECONDS,
                new LinkedBlockingDeque<Runnable>(),
                new ThreadFactory() {
                    
                    // Threads run at priority 4, below the default priority of 5.
                    public Thread newThread(Runnable r) {
                        Thread thread = new Thread(r);
                        thread.setPriority(Thread.MIN_PRIORITY + 3);
                        return thread;
                    }
                }, 
                new ThreadPoolExecutor.DiscardOldestPolicy() {

                    @Override
                    public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
                        // The parent policy discards the oldest queued task and retries this one,
                        // so under overload older requests are dropped first; the log records each
                        // such drop.
                        super.rejectedExecution(r, e);
                        Log.e("IMAGE_LOADER", "ImageLoader.executor rejectedExecution(), e:"+e);
                    }
                    
                });
    
    /**
     * Single-thread pool for loads that have no target view, so those loads do not occupy the
     * threads of the view pool.
     */
    public static final ExecutorService prePareExecutor = new ThreadPoolExecutor(1, 1,
            100L, TimeUnit.MILLISECONDS,
            new LinkedBlockingDeque<Runnable>(),
            new ThreadFactory() {
                
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r);
                    thread.setPriority(Thread.MIN_PRIORITY + 3);
                    return thread;
                }
            }, 
            new ThreadPoolExecutor.DiscardOldestPolicy() {

                @Override
                public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
                    super.rejectedExecution(r, e);
                    Log.e("IMAGE_LOADER", "ImageLoader.prePareExecutor rejectedExecution(), e:"+e);
                }
                
            });

    private void init() {
        Log.d("ImageDebug", "IMAGE executor THREAD_SIZE = " + THREAD_SIZE);
        // The capacity comes from getMemCacheSizePercent(0.15f) and is counted in the same units
        // that sizeOf returns.
        memoryCache = new LruCache<String, IRecyclingDrawable>(RecyclingUtils.getMemCacheSizePercent(0.15f)) {
                
            protected int sizeOf(String key, IRecyclingDrawable value) {
                // The cost is the drawable size divided by 1024, with a minimum of 1: 500 bytes
                // cost 1, and 40960 bytes cost 40.
                int result = value.getSize() / 1024;
                return (result <= 0) ? 1 : result;
            }
            
            protected void entryRemoved(boolean evicted,
                    String key, IRecyclingDrawable oldValue, IRecyclingDrawable newValue) {
                // Runs on eviction, on replacement and on explicit removal, so the cached flag is
                // cleared whenever an entry leaves the cache.
                oldValue.setIsCached(false);
            }
            
        };
        
    }
    
    public static void addBitmapToCache(String cacheKey, IRecyclingDrawable drawable) {
        if(null != getInstance().memoryCache && null != drawable) {
            // Marks the drawable as cached before storing it; a null drawable or a missing cache
            // stores nothing.
            drawable.setIsCached(true);
            getInstance().memoryCache.put(cacheKey, drawable);
        }
    }
    
    /**
     * Builds the key from the uri and the options; an entry that is present but no longer valid
     * counts as a miss.
     */
    public static Drawable getMemoryCache(String uri, LoadOptions options) {
        if(!TextUtils.isEmpty(uri)) {
            String key = RecyclingUtils.getMemoryCacheKey(uri, options);
            IRecyclingDrawable bitmapDrawable = getInstance().memoryCache.get(key);
            if(null != bitmapDrawable && bitmapDrawable.isValid()) {
                return bitmapDrawable.getDrawable();
            } else {
                return null;
            }
        }
        return null;
    }
    
    /**
     * Uses the argument itself as the cache key, which is how loadImage passes its precomputed
     * memory key.
     */
    public static Drawable getMemoryCache(String uri) {
        if(!TextUtils.isEmpty(uri)) {
            IRecyclingDrawable bitmapDrawable = getInstance().memoryCache.get(uri);
            if(null != bitmapDrawable && bitmapDrawable.isValid()) {
                return bitmapDrawable.getDrawable();
            } else {
                return null;
            }
        }
        return null;
    }
    
    public static void removeMemoryCache(String uri) {
        if(!TextUtils.isEmpty(uri)) {
            IRecyclingDrawable bitmapDrawable = getInstance().memoryCache.get(uri);
            if(null != bitmapDrawable) {
                // Clearing the uri makes checkCurrentDrawableNeedReload report a reload for any
                // view still showing this drawable, since its uri no longer matches.
                bitmapDrawable.setUri("");
            }
            getInstance().memoryCache.remove(uri);
        }
    }
    
    public static void clearMemoryCache() {
        try {
            // evictAll runs entryRemoved for each entry, so every drawable's cached flag is
            // cleared.
            getInstance().memoryCache.evictAll();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
    
    public static void cancelImageLoadTask(RecyclingImageView imageView) {
        if(null != imageView) {
            RecyclingLoadImageEngine.cancelDisplayTaskFor(imageView);
        }
    }
    
    public static void loadImage(String uri) {
        loadImage(null, uri, null, null);
    }
            
    public static void loadImage(RecyclingImageView imageView, String uri) {
        loadImage(imageView, uri, null, null);
    }
    
    public static Future<?> loadImage(final RecyclingImageView imageView, final String uri,
            final LoadOptions options, final ImageLoadingListener listener) {
        Log.v("IMAGE_LOADER", "RecyclingImageLoader.loadImage(), uri:" + uri);
        /*
         * options null ,Set the default
         */
        final LoadOptions loadOptions = options != null ? options : LoadOptions.defaultOption();
        
        // GIF detection by file extension applies only to default options; options supplied by the
        // caller keep their own isGif.
        if (options == null && uri != null && uri.toLowerCase().endsWith(".gif")) {
            loadOptions.isGif = true;
        }
        
        final ImageLoadingListener loadListener = listener != null ? listener : emptyListener;
        
        // Loads that create memory must start on the UI thread. With debugging enabled a wrong
        // thread throws; otherwise the call is dropped and returns null.
        if(loadOptions.createMemory && !Methods.isUIThread()) {
            if(DebugManager.isDebugManagerEnable()) {
                throw new RuntimeException("loadImage() must be called in UI thread");
            }
            return null;
        }
        
        loadListener.onLoadingStarted(uri, imageView, loadOptions);
        
        // The view is registered with an empty key before any early return. It is registered with
        // the real memory key only when an engine is built.
        RecyclingLoadImageEngine.prepareDisplayTaskFor(imageView, "");
        
        // An empty or null uri cancels any task for the view and reports failure with a null
        // reason.
        if(TextUtils.isEmpty(uri)) {
            RecyclingLoadImageEngine.cancelDisplayTaskFor(imageView);
            loadListener.onLoadingFailed(uri, imageView, loadOptions, null);
            return null;
        }
        
        if(null != imageView) {
            // If the view already shows a valid drawable for this uri, completion is reported at
            // once with the current drawable.
            if(!checkCurrentDrawableNeedReload(imageView, uri)) {
                Log.v("IMAGE_LOADER", "not need reload, uri:" + uri);
                loadListener.onLoadingComplete(uri, imageView, loadOptions, imageView.getDrawable(), true);
                return null;
            }
        }
        
        /*
         * MemoryCache exist
         */
        String memoryKey = RecyclingUtils.getMemoryCacheKey(uri, loadOptions);
        Drawable memoryDrawable = null;
        // GIFs never come from the memory cache and always go through the engine.
        if(!loadOptions.isGif) {
            memoryDrawable = getMemoryCache(memoryKey);
        }
        
        if (null != memoryDrawable) {
            loadListener.onLoadingComplete(uri, imageView, loadOptions, memoryDrawable, true);
            return null;
        }
        
        RecyclingUtils.Scheme scheme = RecyclingUtils.Scheme.ofUri(uri);
        // With syncFlag set, a drawable-scheme uri is decoded on the calling thread, and the
        // placeholder and the engine are skipped.
        if(loadOptions.syncFlag && RecyclingUtils.Scheme.DRAWABLE == scheme) {
            String resIdString = RecyclingUtils.Scheme.DRAWABLE.crop(uri);
            int resId = RecyclingUtils.parseWrapResIdString(resIdString);
            loadLocalResSync(imageView, resId, loadOptions);
            loadListener.onLoadingComplete(uri, imageView, loadOptions, imageView.getDrawable(), true);
            return null;
        }
        
        if(null != imageView) {
            // A default bitmap that is not recycled takes priority over stubImage as the
            // placeholder.
            if(null!= loadOptions.defaultBitmap && !loadOptions.defaultBitmap.isRecycled()) {
                imageView.setImageBitmap(loadOptions.defaultBitmap);
            } else if (loadOptions.stubImage > 0) {
                imageView.setImageResource(loadOptions, loadOptions.stubImage);
            }
        }
        
        RecyclingLoadImageEngine.prepareDisplayTaskFor(imageView, memoryKey);
        Runnable task = new RecyclingLoadImageEngine(imageView, uri, loadOptions,
                loadListener, memoryKey);
        
        // With syncFlag set, the engine runs on the caller's thread and no Future is returned.
        if(loadOptions.syncFlag) {
            task.run();
            return null;
        }
        
        if(imageView != null) {
            return executor.submit(task);
        } else {
            return prePareExecutor.submit(task);
        }
    }
    
    /**
     * Decodes a drawable resource on the UI thread. Ids of zero or less are ignored. A call from
     * another thread throws when debugging is enabled and is dropped otherwise. A view already
     * showing this resource is left alone. On a cache miss the drawable is decoded with
     * options.resContext or the view's context, and only IRecyclingDrawable results are cached.
     */
    public static void loadLocalResSync(RecyclingImageView imageView, int resId, LoadOptions options) {
        Log.v("IMAGE_LOADER", "RecyclingImageLoader.loadLocalResSync(), resId:" + resId);
        if (resId <= 0) {
            return;
        }
        if (!Methods.isUIThread()) {
            if (DebugManager.isDebugManagerEnable()) {
                throw new RuntimeException(
                        "loadLocalResSync() must be called in UI thread");
            }
            return;
        }
        
        String uri = RecyclingUtils.Scheme.DRAWABLE.wrap(RecyclingUtils
                .wrapResIdString(resId));
        
        if (!checkCurrentDrawableNeedReload(imageView, uri)) {
            return;
        }
        
        if(null == options) {
            options = LoadOptions.defaultOption();
        }
        
        String memoryKey = RecyclingUtils.getMemoryCacheKey(uri, options);
        Drawable drawable = getMemoryCache(memoryKey);
        if(null == drawable) {
            Context context = options.resContext != null ? options.resContext : imageView.getContext();
            drawable = RecyclingUtils.decodeLocalDrawable(context, uri, options);
            if(drawable instanceof IRecyclingDrawable) {
                addBitmapToCache(memoryKey, (IRecyclingDrawable)drawable);
            }
        }
        if(null != drawable) {
            imageView.setImageDrawable(drawable);
        } else if (options.imageOnFail > 0) {
            imageView.setImageResource(options.imageOnFail);
        } else if (options.imageOnFail == 0) {
            imageView.setImageBitmap(null);
        }
    }
    
    /**
     * Works like loadLocalResSync, but the id belongs to another package's Resources, so its entry
     * name is looked up as a drawable in res under packageName.
     */
    public static void loadRemoteResSync(RecyclingImageView imageView, int remoteResId, LoadOptions options, String packageName, Resources resRemote, Resources res) {
        if (remoteResId <= 0) {
            return;
        }
        if (!Methods.isUIThread()) {
            if (DebugManager.isDebugManagerEnable()) {
                throw new RuntimeException(
                        "loadLocalResSync() must be called in UI thread");
            }
            return;
        }
        
        // getIdentifier returns 0 when no drawable of that name exists in packageName.
        int localResId = res.getIdentifier(resRemote.getResourceEntryName(remoteResId), "drawable", packageName);
        String uri = RecyclingUtils.Scheme.DRAWABLE.wrap(RecyclingUtils.
                wrapResIdString(localResId, packageName));
        
        if (!checkCurrentDrawableNeedReload(imageView, uri)) {
            return;
        }
        
        if(null == options) {
            options = LoadOptions.defaultOption();
        }
        
        String memoryKey = RecyclingUtils.getMemoryCacheKey(uri, options);
        Drawable drawable = getMemoryCache(memoryKey);
        if(null == drawable) {
            // A missing resource is logged and leaves drawable null, so the imageOnFail fallback
            // applies; only RecyclingBitmapDrawable results are cached.
            try {
                drawable = RecyclingUtils.decodeRemoteDrawable(uri, options, res);
                if(drawable instanceof RecyclingBitmapDrawable) {
                    addBitmapToCache(memoryKey, (RecyclingBitmapDrawable)drawable);
                }
            } catch (Resources.NotFoundException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        if(null != drawable) {
            imageView.setImageDrawable(drawable);
        } else if (options.imageOnFail > 0) {
            imageView.setImageResource(options.imageOnFail);
        } else if (options.imageOnFail == 0) {
            imageView.setImageBitmap(null);
        }
    }
    
    /**
     * Returns false only when the view shows a valid IRecyclingDrawable whose uri equals loadUri.
     * A plain drawable, an invalid one or a different uri all need a reload. The view must not be
     * null, since it is read at once.
     */
    public static boolean checkCurrentDrawableNeedReload(RecyclingImageView imageView, String loadUri) {
        Drawable oldDrawable = imageView.getDrawable();
        boolean result = true;
        if(null != oldDrawable && oldDrawable instanceof IRecyclingDrawable) {
            IRecyclingDrawable oldRecyclingDrawable = (IRecyclingDrawable) oldDrawable;
            if(oldRecyclingDrawable.isValid()) {
                String oldUri = oldRecyclingDrawable.getUri();
                if(loadUri.equals(oldUri)) {
                    result = false;
                }
            }
        }
        return result;
    }

}
