/*
 * Loads bitmaps from a memory cache, app assets, resources, local files or HTTP, and delivers each
 * result to a Response callback. Callers use get, which answers from the memory cache when the hit
 * matches and otherwise submits getSyncRequest to a shared three-thread pool, tracked per View.
 * getSyncRequest dispatches on the request type. HTTP requests first look for a disk copy under an
 * "img" directory (external cache dir first, then internal) and only then download. Concurrent
 * downloads of one URL are merged through the static downloading list: the caller that finds no
 * live entry downloads synchronously into a temp file, renames it to the MD5-named cache file,
 * decodes it once and answers every waiter for that URL. Subclasses supply the memory cache
 * through the abstract methods.
 */
package com.obvadex.renren.android.img;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.utils.Md5;
import com.meltavex.newnet.FileHttpResponseHandler;
import com.meltavex.newnet.HttpManager;
import com.meltavex.newnet.deque.LinkedBlockingDeque;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Subclasses implement the cache methods; the loading paths rely on getInnerMemoryCache returning
 * a BitmapCache whose crop and sampling fields matchRequest can compare.
 */
public abstract class ImageLoader {
    protected static final String TAG = "IMAGE_LOADER";
    /**
     * Instance field, so each loader turns its verbose logging on or off separately.
     */
    protected boolean DEBUG = false;

    /**
     * Pixel-count thresholds compared against Variables.screenResolution in getDownloadPhotoType;
     * for example IMAGE_TINY is 320*240 = 76800.
     */
    public final static int IMAGE_TINY = 320 * 240;
    public final static int IMAGE_SMALL = 480 * 320;
    public final static int IMAGE_LARGE = 800 * 480;
    public final static int IMAGE_HIGH = 1024 * 600;

    /**
     * Origin codes passed as the from argument of Response.success(BitmapCache, int); the base
     * Response does not use them.
     */
    public final static int FROM_MEMORY = 0;
    public final static int FROM_LOCAL = 1;
    public final static int FROM_NET = 2;


    public final static int MAX_HEAD_PHOTO_NUM = 100;

    public static boolean mIsDownLoad = true;

    /**
     * A queued DownloadRequest counts as an in-progress download of its URL only for 30,000 ms
     * after it was queued; after that getNet starts another download.
     */
    public static final long MAX_DOWNLOAD_WAITTING_TIME = 30 * 1000l;
    public abstract Bitmap getMemoryCache(Request request);
    public abstract ImageLoaderUtils.BitmapCache getInnerMemoryCache(Request request);
    public abstract void saveMemoryCache(Request request, ImageLoaderUtils.BitmapCache cache);
    public abstract void clearMemoryCache();
    public abstract void clearCachedItem(Request request);

    /**
     * Maps the screen pixel count to a tier from 0 to 4. The first two checks use <= and the last
     * two use <, so 480*320 = 153600 gives 1, while 800*480 = 384000 is not below IMAGE_LARGE but
     * is below IMAGE_HIGH (614400) and gives 3; 1024*600 gives 4.
     */
    public static int getDownloadPhotoType() {
        if (Variables.screenResolution <= ImageLoader.IMAGE_TINY) {
            return 0; // 小
        } else if (Variables.screenResolution <= ImageLoader.IMAGE_SMALL) {
            return 1; // 中
        } else if (Variables.screenResolution < ImageLoader.IMAGE_LARGE) {
            return 2; // 次原图
        } else if (Variables.screenResolution < ImageLoader.IMAGE_HIGH) {
            return 3; // 原图
        }
        return 4; // 大图
    }

    /**
     * Used only for log output; __index stays -1 unless something sets it.
     */
    protected String requestToString(Request request) {
        if (null == request) {
            return "<null>";
        } else {
            return String.format("{index =%d, type=%d, resId=%d, allowDownload=%b, path='%s'}",
                    Integer.valueOf(request.__index), Integer.valueOf(request.type()),
                    Integer.valueOf(request.resId()), Boolean.valueOf(request.allowDownload()),
                    request.path());
        }
    }

    /**
     * Static, so every loader instance shares three fixed threads and one queue. If a submission
     * is rejected, the discard-oldest policy drops the oldest queued task, retries this one and
     * logs the event.
     */
    public static final ExecutorService executor = new ThreadPoolExecutor(3, 3, 0,
            TimeUnit.MILLISECONDS, new LinkedBlockingDeque<Runnable>(), new ThreadFactory() {

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r);
            // Priority 4 is one below Thread.NORM_PRIORITY, so decoding threads run below normal
            // threads such as the UI thread.
            thread.setPriority(4);
            return thread;
        }
    }, new ThreadPoolExecutor.DiscardOldestPolicy() {

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
            super.rejectedExecution(r, e);
            Log.e(TAG, "ImageLoader.executor rejectedExecution(), e:" + e);
        }
    });
    private final static ImageDownloader downloader = new ImageDownloader();


    /**
     * One waiting caller for a URL; deadLine is the time it was queued plus
     * MAX_DOWNLOAD_WAITTING_TIME.
     */
    public static class DownloadRequest {
        public long deadLine;
        public String url;
        public Response response;
        public Request request;
    }

    /**
     * Called by the download callbacks with the renamed cache file, or with null on failure or
     * cancel. It decodes the file once using the size and crop of the request that started the
     * download, then removes every DownloadRequest for that URL and answers each with the same
     * cache, so waiters that asked for other sizes get this one decode.
     */
    private void processDownloadResponse(File savedFile, Request request) {
        if (DEBUG) {
            Log.v(TAG, "processDownloadResponse(), request: " + requestToString(request) + ", savedFile: " + savedFile);
        }

        final String url = request.path();
        ImageLoaderUtils.BitmapCache cache = null;
        // A null or missing file leaves cache null, so every waiter is answered with failed().
        if (savedFile != null && savedFile.exists()) {
            try {
                switch (request.type()) {
                    case Request.TYPE_HTTP:
                        cache = ImageLoaderUtils.decodeFileToCache(savedFile.getAbsolutePath(), request.getSize(), request.getCropType());
                        break;
                    case Request.TYPE_HTTP_EXACT:
                        cache = ImageLoaderUtils.decodeFileExactToCache(savedFile.getAbsolutePath());
                        break;
                    default:
                        Log.e(TAG, "unknown request type (" + request.type() + "), " + requestToString(request));
                        break;
                }
            } catch (Throwable tr) {
                Log.e(TAG, "net response decode byte array failed", tr);
                boolean outOfMemory = tr instanceof OutOfMemoryError;
            }
        }
        // Matches are collected under the lock, but responses run after it is released, so slow
        // callbacks don't hold up other threads entering getNet.
        final List<DownloadRequest> gsOfCurrentUrl = new ArrayList<DownloadRequest>();
        synchronized (downloading) {
            Iterator<DownloadRequest> iter = downloading.iterator();
            while (iter.hasNext()) {
                DownloadRequest o = iter.next();
                // Matches on the exact URL string, which also takes entries past their deadline
                // and entries that joined after this download began.
                if (url.equals(o.url)) {
                    gsOfCurrentUrl.add(o);
                    iter.remove();
                    if (DEBUG) {
                        Log.v(TAG, "processDownloadResponse(), remove DownloadRequest from downloading, request: " + requestToString(o.request));
                    }
                }
            }
        }
        if (gsOfCurrentUrl.size() > 0) {
            for (DownloadRequest g : gsOfCurrentUrl) {
                // A missing or recycled bitmap counts as failure for every waiter.
                if (cache == null || cache.bitmap == null || cache.bitmap.isRecycled()) {
                    if (g.response != null) {
                        g.response.failed();
                    }
                } else if (g.response != null) {
                    g.response.success(cache, FROM_NET);
                }
            }
        }
    }

    /**
     * Static and guarded by synchronizing on itself, so two loader instances that request one URL
     * share a single download.
     */
    private static final List<DownloadRequest> downloading = new LinkedList<DownloadRequest>();
    /**
     * While true, runTask parks tasks that have a View instead of submitting them.
     */
    private AtomicBoolean pauseLoadImage = new AtomicBoolean(false);
    /**
     * One parked task per View, in insertion order; it holds strong references to Views until they
     * are resumed or removed.
     */
    private Map<View, Runnable> pendingRequestMap = new LinkedHashMap<View, Runnable>();
    /**
     * Weak keys let a discarded View's entry go away; entries are not removed when a task
     * finishes, only by the remove methods or by replacement.
     */
    private Map<View, Future> processingRequestMap = new WeakHashMap<View, Future>();

    /**
     * Any earlier parked or running task for the same view is cancelled first, so a reused view
     * only loads its latest image. A task with a null view is never parked, even while paused.
     */
    public void runTask(View view, Runnable r) {
        removePendingRequest(view);

        if (view != null && pauseLoadImage.get()) {
            synchronized (pendingRequestMap) {
                pendingRequestMap.put(view, r);
            }
        } else {
            runTaskImmediately(view, r);
        }
    }

    /**
     * Records the Future per View so that a later request for the same View can cancel it with
     * interruption.
     */
    protected void runTaskImmediately(View view, Runnable r) {
        Future f = executor.submit(r);
        if (view != null && f != null) {
            synchronized (processingRequestMap) {
                processingRequestMap.put(view, f);
            }
        }
    }

    /**
     * Pausing only affects later runTask calls; tasks already submitted keep running. Resuming
     * submits parked tasks in the order they were last parked, because runTask removes a view's
     * old entry before putting the new one at the end.
     */
    public void setPauseState(boolean pause) {
        pauseLoadImage.set(pause);
        if (!pauseLoadImage.get()) {
            synchronized (pendingRequestMap) {
                for (Map.Entry<View, Runnable> e : pendingRequestMap.entrySet()) {
                    runTaskImmediately(e.getKey(), e.getValue());
                }
                pendingRequestMap.clear();
            }
        }
    }

    /**
     * Runs on the calling thread; get calls it from the pool. A memory hit is delivered first, and
     * if matchRequest rejects it, loading continues, so the response can be called a second time
     * with a better bitmap. Returns true only when a final result was delivered here; HTTP
     * requests always return false, even when answered from disk.
     */
    public boolean getSyncRequest(final Request request, final Response response) {
        if (request == null || response == null) {
            return false;
        }
        ImageLoaderUtils.BitmapCache cache = getInnerMemoryCache(request);
        if (cache != null) {
            response.success(cache, FROM_MEMORY);
            if (matchRequest(request, cache)) {
                return true;
            }
        }

        switch (request.type()) {
            case Request.TYPE_ASSET:
                return getAsset(request, response);
            case Request.TYPE_RESOURCE:
                return getResource(RenrenApplication.getContext().getResources(), request, response);
            case Request.TYPE_FILE:
            case Request.TYPE_FILE_EXACT:
                return getFile(request, response);
            case Request.TYPE_HTTP:
            case Request.TYPE_HTTP_EXACT:
                // May block on a synchronous download; the outcome reaches the caller only through
                // the response.
                getHttp(request, response);
                return false;
            default:
                Log.e(TAG, "get: unknown request type(" + request.type() + ")");
                response.failed();
                break;
        }
        return false;
    }

    public boolean get(Request request, Response response) {
        return get(null, request, response);
    }

    /**
     * Checks the memory cache on the caller's thread and then queues getSyncRequest, which checks
     * again because the cache may have been filled in between. Returns true only for a matching
     * memory hit; false means the response will be called later, possibly after it already
     * received a provisional bitmap.
     */
    public boolean get(View view, final Request request, final Response response) {
        if (request == null || response == null) {
            return false;
        }
        ImageLoaderUtils.BitmapCache cache = getInnerMemoryCache(request);
        if (cache != null) {
            response.success(cache, FROM_MEMORY);
            if (matchRequest(request, cache)) {
                return true;
            }
        }
        removePendingRequest(view);
        runTask(view, new Runnable() {

            @Override
            public void run() {
                getSyncRequest(request, response);
            }
        });
        return false;
    }

    /**
     * Drops the view's parked task and cancels its running task with cancel(true), which
     * interrupts the pool thread running it.
     */
    public void removePendingRequest(View view) {
        if (view != null) {
            synchronized (pendingRequestMap) {
                pendingRequestMap.remove(view);
            }
            synchronized (processingRequestMap) {
                Future f = processingRequestMap.remove(view);
                if (f != null) {
                    f.cancel(true);
                }
            }
        }
    }

    /**
     * Clears every parked task and cancels every tracked Future; tasks submitted with a null view
     * are not tracked and keep running.
     */
    public void removeＡllPendingRequest() {
        synchronized (pendingRequestMap) {
            pendingRequestMap.clear();
        }
        synchronized (processingRequestMap) {
            for (Future f : processingRequestMap.values()) {
                f.cancel(true);
            }
            processingRequestMap.clear();
        }
    }

    /**
     * Opens the asset named by request.path() and decodes it at request.getSize(); any throwable,
     * such as a missing asset or OutOfMemoryError, ends in failed().
     */
    public boolean getAsset(Request request, Response response) {
        try {
            ImageLoaderUtils.BitmapCache cache = ImageLoaderUtils
                    .decodeInputStreamToCache(RenrenApplication.getContext().getAssets()
                            .open(request.path()), request.getSize());
            if (cache != null) {
                response.success(cache, FROM_LOCAL);
                return true;
            }
        } catch (Throwable e) {
            Log.e(TAG, "getAsset throws:", e);
        }
        response.failed();
        return false;
    }

    /**
     * Decodes request.resId() at the requested size; the Request subclasses shown all return 0
     * from resId(), so resource requests come from other subclasses.
     */
    public boolean getResource(Resources resources, Request request, Response response) {
        try {
            ImageLoaderUtils.BitmapCache cache = ImageLoaderUtils.decodeResourceToCache(resources,
                    request.resId(), request.getSize());
            if (cache != null) {
                response.success(cache, FROM_LOCAL);
                return true;
            }
        } catch (Throwable e) {
            Log.e(TAG, "getResource throws:", e);
        }
        response.failed();
        return false;
    }

    /**
     * Exact requests decode the whole file without size or crop; the others are scaled to the
     * requested size and crop. The decoded bitmap is then replaced by what processExifTransform
     * returns for the same path, a step the HTTP disk-cache path does not take.
     */
    protected boolean getFile(Request request, Response response) {
        try {
            ImageLoaderUtils.BitmapCache cache;
            if (request.type() == Request.TYPE_FILE_EXACT) {
                cache = ImageLoaderUtils.decodeFileExactToCache(request.path());
            } else {
                cache = ImageLoaderUtils.decodeFileToCache(request.path(), request.getSize(),
                        request.getCropType());
            }
            if (cache != null) {
                cache.bitmap = ImageUtil.processExifTransform(request.path(), cache.bitmap);
            }
            if (cache != null) {
                response.success(cache, FROM_LOCAL);
                return true;
            }
        } catch (Throwable e) {
            Log.e(TAG, "getFile throws:", e);
        }
        response.failed();
        return false;
    }

    /**
     * Reads only the disk cache for the URL and never downloads; returns null on a miss.
     */
    public Bitmap loadLocaleHttpCache(String url) {
        return readHttpFile(url, true);
    }

    /**
     * An exception while reading the disk copy ends in failed() without trying the network,
     * whereas a missing or recycled bitmap counts as a miss and leads to a download when allowed.
     */
    private void getHttp(Request request, Response response) {
        if (DEBUG) {
            Log.v(TAG, "getHttp(), request: " + requestToString(request));
        }
        ImageLoaderUtils.BitmapCache cache = null;
        try {
            cache = readInnerHttpFile(request);
        } catch (Throwable tr) {
            Log.e(TAG, "getHttp, load local cache", tr);
            response.failed();
            return;
        }
        if (cache != null && cache.bitmap != null && !cache.bitmap.isRecycled()) {
            response.success(cache, FROM_LOCAL);
            return;
        }

        // 不允许下载时, 没有本地文件就直接返回
        if (!request.allowDownload()) {
            response.failed();
            return;
        }
        getNet(request, response);
    }

    protected ImageLoaderUtils.BitmapCache readInnerHttpFile(Request request) {
        ImageLoaderUtils.BitmapCache cache = null;
        if (request == null) {
            return cache;
        }
        boolean isExact = request.type() == Request.TYPE_HTTP_EXACT;
        // 加载本地缓存文件
        File img;

        // 2.1 尝试从SD卡中加载
        img = null;
        File sdCardDir = RenrenApplication.getContext().getExternalCacheDir();
        if (sdCardDir != null) {
            File imgDir = new File(sdCardDir, "img");
            if (imgDir.exists()) {
                img = new File(imgDir, Md5.toMD5(request.path().toLowerCase().trim()));
            }
        }
        // 2.2 尝试从手机存储器加载
        if (img == null || !img.exists()) {
            File phoneRoomDir = RenrenApplication.getContext().getCacheDir();
            if (phoneRoomDir != null) {
                File imgDir = new File(phoneRoomDir, "img");
                if (imgDir.exists()) {
                    img = new File(imgDir, Md5.toMD5(request.path().toLowerCase().trim()));
                }
            }
        }
        if (img != null && img.exists()) {
            if (isExact) {
                cache = ImageLoaderUtils
                        .decodeFileExactToCache(img.getAbsolutePath());
            } else {
                cache = ImageLoaderUtils
                        .decodeFileToCache(img.getAbsolutePath(), request.getSize(),
                                request.getCropType());
            }
        }
        return cache;
    }

    public Bitmap readHttpFile(String url) {
        return readHttpFile(url, true);
    }

    public Bitmap readHttpFile(String url, boolean crop) {
        // The throwaway request has allowDownload false, and the crop argument becomes its isExact
        // flag: true decodes the full file without size or crop, false decodes at the default size
        // with CROP_HEAD.
        ImageLoaderUtils.BitmapCache cache = readInnerHttpFile(new HttpImageRequest(url, false, crop));
        if (cache != null) {
            return cache.bitmap;
        }
        return null;
    }

    /**
     * Every call appends its own DownloadRequest, even when joining a live download, so that
     * processDownloadResponse can answer it. Only a caller that finds no live entry downloads, and
     * it does so synchronously on its own thread, so a pool thread coming from get stays busy for
     * the whole transfer.
     */
    protected void getNet(final Request request, final Response response) {
        if (DEBUG) {
            Log.v(TAG, "getNet(), request: " + requestToString(request));
        }
        boolean hasDownloadTask = false;
        synchronized (downloading) {
            long currentTime = System.currentTimeMillis();
            String url = request.path();
            for (DownloadRequest o : downloading) {
                if (!url.equals(o.url)) {
                    continue;
                }
                // Expired entries don't count: an entry queued at t=0 blocks new downloads of its
                // URL until t=30000 ms. After that a new caller starts its own download, and
                // whichever finishes first answers all entries for the URL.
                if (o.deadLine > currentTime) {
                    hasDownloadTask = true;
                    break;
                }
                Log.v(TAG, "超过下载期限, 重新下载. request:" + requestToString(request));
            }
            DownloadRequest pair = new DownloadRequest();
            pair.request = request;
            pair.url = request.path();
            pair.response = response;
            pair.deadLine = currentTime + MAX_DOWNLOAD_WAITTING_TIME;
            downloading.add(pair);
            if (DEBUG) {
                Log.v(TAG, "getNet(), add DownloadRequest to downloading, request: " + requestToString(request));
            }
        }
        if (!hasDownloadTask) {
            if (DEBUG) {
                Log.d(TAG, "getNet(), start download, " + requestToString(request));
            }
            // The temp name is "temp_", then __index, then the URL's MD5, inside the same "img"
            // directory the final name uses when both resolve to the same storage.
            String savePath = getTempFileCachePathFromRequest(request);
            HttpManager.download(request.path(), savePath, new FileHttpResponseHandler() {

                @Override
                public void onStart() {
                    super.onStart();
                    if (DEBUG) {
                        Log.d(TAG, "HttpManager.download--onStart, " + requestToString(request));
                    }
                }

                @Override
                public void onProgress(int currentSize, int totalSize) {
                    super.onProgress(currentSize, totalSize);
                }

                @Override
                public void onSuccess(File file) {
                    if (DEBUG) {
                        Log.d(TAG, "HttpManager.download--onSuccess, " + requestToString(request));
                    }
                    File saveFile = null;
                    if (file != null) {
                        // Renames the temp file onto the permanent MD5 name so later
                        // readInnerHttpFile calls find it.
                        saveFile = saveTempFile(file, request.path());
                    }
                    processDownloadResponse(saveFile, request);
                }

                @Override
                public void onFailure(Throwable error, File file) {
                    super.onFailure(error, file);
                    if (DEBUG) {
                        Log.d(TAG, "HttpManager.download--onFailure, " + requestToString(request));
                    }
                    // Failure and cancel both clear every entry for the URL and answer each waiter
                    // with failed().
                    processDownloadResponse((File) null, request);
                }

                @Override
                public void onCancel() {
                    super.onCancel();
                    if (DEBUG) {
                        Log.d(TAG, "HttpManager.download--onCancel, " + requestToString(request));
                    }
                    processDownloadResponse((File) null, request);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    if (DEBUG) {
                        Log.d(TAG, "HttpManager.download--onFinish, " + requestToString(request));
                    }
                }
            }).executeSync();
        } else if (DEBUG){
            Log.d(TAG, "getNet(), has download task, don't download. " + requestToString(request));
        }
    }

    /**
     * Removes the regular files inside both "img" directories; deleteDir leaves the directories
     * themselves in place, and the memory cache is not touched.
     */
    public static void clearCache() {
        File phoneRoomDir = RenrenApplication.getContext().getCacheDir();
        if (phoneRoomDir != null) {
            File imgDir = new File(phoneRoomDir, "img");
            deleteDir(imgDir);
        }
        File sdCardDir = RenrenApplication.getContext().getExternalCacheDir();
        if (sdCardDir != null) {
            File imgDir = new File(sdCardDir, "img");
            deleteDir(imgDir);
        }
    }

    /**
     * Writes bytes to the MD5-named cache file, preferring external storage; mkdir needs the
     * parent to exist. An IOException while writing propagates without trying internal storage,
     * and a RuntimeException is thrown when neither directory can be used.
     */
    public static void saveFile(String url, byte[] bytes) throws IOException {
        // 2.1 尝试向SD卡中写数据
        File sdCardDir = RenrenApplication.getContext().getExternalCacheDir();
        if (sdCardDir != null) {
            File imgDir = new File(sdCardDir, "img");
            if (imgDir.exists() || imgDir.mkdir()) {
                File img = new File(imgDir, Md5.toMD5(url.toLowerCase().trim()));
                FileOutputStream fos = new FileOutputStream(img);
                try {
                    fos.write(bytes);
                } finally {
                    justClose(fos);
                }
                return;
            }
        }
        // 2.2 SD卡不存在或不可写, 尝试从手机存储级写数据
        File phoneRoomDir = RenrenApplication.getContext().getCacheDir();
        if (phoneRoomDir != null) {
            File imgDir = new File(phoneRoomDir, "img");
            if (imgDir.exists() || imgDir.mkdir()) {
                File img = new File(imgDir, Md5.toMD5(url.toLowerCase().trim()));
                FileOutputStream fos = new FileOutputStream(img);
                try {
                    fos.write(bytes);
                } finally {
                    justClose(fos);
                }
                return;
            }
        }
        // 写失败
        throw new RuntimeException("no cache dir found(ROM or SD-CARD)");
    }

    /**
     * Close errors are ignored, since the write has already succeeded or thrown.
     */
    private static void justClose(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // ignored
            }
        }
    }

    /**
     * Recurses into subdirectories but deletes only regular files; an OutOfMemoryError during the
     * walk is caught and printed.
     */
    private static void deleteDir(File dir) {
        try {
            if (dir != null && dir.isDirectory()) {
                File[] files = dir.listFiles();
                if (files != null) {
                    for (File f : files) {
                        if (f != null) {
                            if (f.isDirectory()) {
                                deleteDir(f);
                            } else {
                                f.delete();
                            }
                        }
                    }
                }
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same naming as readInnerHttpFile, so a renamed download is found later; returns
     * null when neither directory exists or can be created.
     */
    private static String getFileCachePathFromUrl(String url) {
        File sdCardDir = RenrenApplication.getContext().getExternalCacheDir();
        if (sdCardDir != null) {
            File imgDir = new File(sdCardDir, "img");
            if (imgDir.exists() || imgDir.mkdir()) {
                File file = new File(imgDir, Md5.toMD5(url.toLowerCase().trim()));
                return file.getAbsolutePath();
            }
        }
        // SD卡不存在或不可写, 使用手机存储
        File phoneRoomDir = RenrenApplication.getContext().getCacheDir();
        if (phoneRoomDir != null) {
            File imgDir = new File(phoneRoomDir, "img");
            if (imgDir.exists() || imgDir.mkdir()) {
                File file = new File(imgDir, Md5.toMD5(url.toLowerCase().trim()));
                return file.getAbsolutePath();
            }
        }
        return null;
    }

    private static String getTempFileCachePathFromRequest(Request request) {
        String url = request.path();
        // 优先使用SD卡
        File sdCardDir = RenrenApplication.getContext().getExternalCacheDir();
        if (sdCardDir != null) {
            File imgDir = new File(sdCardDir, "img");
            // mkdirs here also creates missing parent directories, unlike the mkdir calls used for
            // the permanent path.
            if (imgDir.exists() || imgDir.mkdirs()) {
                File file = new File(imgDir, "temp_" + request.__index + "_" + Md5.toMD5(url.toLowerCase().trim()));
                return file.getAbsolutePath();
            }
        }
        // SD卡不存在或不可写, 使用手机存储
        File phoneRoomDir = RenrenApplication.getContext().getCacheDir();
        if (phoneRoomDir != null) {
            File imgDir = new File(phoneRoomDir, "img");
            if (imgDir.exists() || imgDir.mkdirs()) {
                File file = new File(imgDir, "temp_" + request.__index + "_" + Md5.toMD5(url.toLowerCase().trim()));
                return file.getAbsolutePath();
            }
        }
        return null;
    }

    /**
     * Deletes any existing cache file so the rename can take its place. It returns the target File
     * whether or not renameTo succeeded, so processDownloadResponse decides by calling exists().
     */
    private static File saveTempFile(File tempFile, String url) {
        if (tempFile == null || !tempFile.exists()) {
            return null;
        }
        String path = getFileCachePathFromUrl(url);
        File file = new File(path);
        file.delete();
        tempFile.renameTo(file);
        return file;
    }


    /**
     * Decides whether a memory hit can be the final answer. With multi-response off, any hit is
     * final. Otherwise the hit is not final if it was cropped another way (CROP_NOTHING fits any
     * crop) or if the sample size the request needs is below the cached one: a hit cached at
     * sampleSize 4 when the request needs 2 returns false, so loading continues.
     */
    private boolean matchRequest(Request request, ImageLoaderUtils.BitmapCache cache) {
        if (cache == null) {
            return false;
        }
        if (request.isMultiResponseEnable()) {
            // 裁剪方式不同或尺寸过小，仍然需要跟进
            if (cache.cropType != ImageLoaderUtils.CropType.CROP_NOTHING
                    && cache.cropType != request.getCropType()) {
                return false;
            }
            if (ImageLoaderUtils.calcuteSampleSize(cache.realWidth, cache.realHeight, request.getSize()) < cache.sampleSize) {
                return false;
            }
        }
        return true;
    }

    protected AtomicInteger mCount = new AtomicInteger(1);

    /**
     * Base callback: a null or recycled bitmap is turned into failed(). The from code is dropped
     * here, but subclasses may override this method to use it.
     */
    public static abstract class Response {
        public void success(ImageLoaderUtils.BitmapCache cache, int from) {
            if (cache != null && cache.bitmap != null && !cache.bitmap.isRecycled()) {
                success(cache.bitmap);
            } else {
                failed();
            }
        }

        public abstract void success(Bitmap result);

        public abstract void failed();
    }

    /**
     * Delivers success on the main thread: directly when already on it, otherwise posted through
     * the live view if one was given, else through the application handler. failed() is not
     * redirected, so it runs on whichever thread reports the failure.
     */
    public static abstract class UiResponse extends Response {
        /**
         * Held weakly so a pending response doesn't keep the View alive; once it is collected,
         * results are posted through the application handler.
         */
        protected WeakReference<View> toChange = null;

        public UiResponse() {
            toChange = null;
        }

        @Deprecated
        public UiResponse(View toChange) {
            this.toChange = toChange != null ? new WeakReference<View>(toChange) : null;
        }

        @Override
        public final void success(final Bitmap result) {
            if (Thread.currentThread().getId() == mainThreadId) {
                uiSuccess(result);
            } else {
                View toChangeView = null;
                if (toChange == null) {
                    toChangeView = null;
                } else {
                    toChangeView = toChange.get();
                }
                Runnable r = new Runnable() {

                    @Override
                    public void run() {
                        uiSuccess(result);
                    }
                };
                if (toChangeView == null) {
                    RenrenApplication.getApplicationHandler().post(r);
                } else {
                    toChangeView.post(r);
                }
            }
        }

        public abstract void uiSuccess(Bitmap result);

        /**
         * Captured once, when the class loads, from the main Looper's thread.
         */
        private static long mainThreadId = Looper.getMainLooper().getThread().getId();
    }

    /**
     * Hands the constructor's tag to the subclass with each bitmap; success(Bitmap) is final, so
     * subclasses implement the two-argument form.
     */
    public abstract static class TagResponse<T> extends Response {
        private final T tag;

        public TagResponse(T tag) {
            this.tag = tag;
        }

        @Override
        public final void success(Bitmap result) {
            success(result, tag);
        }

        protected abstract void success(Bitmap result, T tag);
    }

    public abstract static class TagUiResponse<T> extends UiResponse {
        private final T tag;

        public TagUiResponse(T tag) {
            this.tag = tag;
        }

        public TagUiResponse(T tag, View toChange) {
            super(toChange);
            this.tag = tag;
        }
    }

    /**
     * Defaults are CROP_HEAD, ImageLoaderUtils.defaultSize(), index -1, and quick and multi
     * responses on. getSyncRequest dispatches on the type constants, and the _EXACT types decode
     * without size or crop.
     */
    public static abstract class Request {
        public static final int TYPE_ASSET = 1;
        public static final int TYPE_RESOURCE = 2;
        public static final int TYPE_FILE = 3;
        public static final int TYPE_FILE_EXACT = 4;
        public static final int TYPE_HTTP = 5;
        public static final int TYPE_HTTP_EXACT = 6;

        protected ImageLoaderUtils.CropType __cropType = ImageLoaderUtils.CropType.CROP_HEAD;
        protected String __size = ImageLoaderUtils.defaultSize();
        protected int __index = -1;
        protected boolean __quickResponse = true;
        /**
         * Read by matchRequest: when true, a memory hit with the wrong crop or coarser sampling is
         * delivered and then replaced by a full load.
         */
        protected boolean __multiResponse = true;

        public void setCropType(ImageLoaderUtils.CropType cropType) {
            this.__cropType = cropType;
        }

        public ImageLoaderUtils.CropType getCropType() {
            return this.__cropType;
        }

        /**
         * formatSize turns the dimensions into the string form that getSize returns and the
         * decoders take.
         */
        public void setSize(int width, int height) {
            this.__size = ImageLoaderUtils.formatSize(width, height);
        }

        public void setSize(String size) {
            this.__size = size;
        }

        public String getSize() {
            return this.__size;
        }

        public void setQuickResponse(boolean enable) {
            __quickResponse = enable;
        }

        public boolean isQuickResponseEnable() {
            return __quickResponse;
        }

        public void setMultiResponse(boolean enable) {
            __multiResponse = enable;
        }

        public boolean isMultiResponseEnable() {
            return __multiResponse;
        }

        public abstract boolean allowDownload();

        public abstract String path();

        public abstract int resId();

        public abstract int type();
    }

    /**
     * A plain file path that is never downloaded and always decodes scaled, since its type is
     * TYPE_FILE.
     */
    public static class LocalImageRequest extends Request {
        public String path;

        public LocalImageRequest(String path) {
            this.path = path;
        }

        @Override
        public String path() {
            return this.path;
        }

        @Override
        public boolean allowDownload() {
            return false;
        }

        @Override
        public int resId() {
            return 0;
        }

        @Override
        public int type() {
            return Request.TYPE_FILE;
        }
    }

    /**
     * Reuses HttpImageRequest's fields but overwrites type with a file type after super(), so
     * getSyncRequest treats path() as a file path and getFile never consults allowDownload.
     */
    public static class FileImageRequest extends HttpImageRequest {
        public FileImageRequest(String url, boolean allowDownload) {
            super(url, allowDownload);
            this.type = Request.TYPE_FILE;
        }

        public FileImageRequest(String url, boolean allowDownload, boolean isExact) {
            super(url, allowDownload, isExact);
            this.type = isExact ? Request.TYPE_FILE_EXACT : Request.TYPE_FILE;
        }
    }


    /**
     * 网络图片的Request
     */
    public static class HttpImageRequest extends Request {
        protected final String url;
        protected final boolean allowDownload;
        /**
         * Not final, so FileImageRequest can replace it after construction.
         */
        protected int type;

        public HttpImageRequest(String url, boolean allowDownload) {
            this.url = url;
            this.allowDownload = allowDownload;
            this.type = TYPE_HTTP;
        }

        public HttpImageRequest(String url, boolean allowDownload, boolean isExact) {
            this.url = url;
            this.allowDownload = allowDownload;
            this.type = isExact ? TYPE_HTTP_EXACT : TYPE_HTTP;
        }

        @Override
        public final int type() {
            return this.type;
        }

        @Override
        public final String path() {
            return this.url;
        }

        @Override
        public final boolean allowDownload() {
            return this.allowDownload;
        }

        @Override
        public final int resId() {
            return 0;
        }

    }
}
