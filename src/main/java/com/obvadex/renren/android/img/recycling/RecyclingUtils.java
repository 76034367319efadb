/*
 * Turns image uris of several sources into drawables that carry their uri. Scheme classifies a uri
 * by its prefix. Each source has a way in: web images go through a disk cache named by the MD5 of
 * the url, assets and content uris are opened as streams, and drawable uris are parsed to resource
 * ids. Each path ends in an ImageLoaderUtils decode and a RecyclingBitmapDrawable. Everything
 * except the string helpers reaches the application Context through RenrenApplication, so that
 * context must exist before these methods run.
 */
package com.obvadex.renren.android.img.recycling;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.ImageLoaderUtils;
import com.obvadex.renren.android.img.recycling.drawable.RecyclingBitmapDrawable;
import com.obvadex.renren.utils.Md5;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * Helpers of the recycling image loader: uri schemes, cache keys, the disk cache of downloaded
 * images and the decoding of images from every source into cacheable drawables.
 */
public class RecyclingUtils {

    /**
     * Subdirectory of the app's cache directory that holds the downloaded files.
     */
    private static final String IMAGE_CACHE_DIR = "image";
    /**
     * Copy buffer of 8 KiB, used for both file copies and downloads.
     */
    private static final int BUFFER_SIZE = 8 * 1024;
    /**
     * Connect and read timeouts for downloads, in milliseconds (15 s and 20 s).
     */
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 20000;

    /** Where an image comes from, told by the prefix of its uri. */
    public enum Scheme {
        HTTP("http"), HTTPS("https"), FILE("file"), CONTENT("content"), ASSETS("assets"), DRAWABLE("drawable"), UNKNOWN("");

        private final String scheme;
        private final String uriPrefix;

        Scheme(String scheme) {
            this.scheme = scheme;
            this.uriPrefix = scheme + "://";
        }

        public static Scheme ofUri(String uri) {
            if (uri != null) {
                for (Scheme s : values()) {
                    // UNKNOWN is skipped here so it is only ever the fallback.
                    if (s != UNKNOWN && s.belongsTo(uri)) {
                        return s;
                    }
                }
            }
            return UNKNOWN;
        }

        private boolean belongsTo(String uri) {
            return uri.toLowerCase(Locale.US).startsWith(uriPrefix);
        }

        /** The uri of a path in this scheme, e.g. "file://" + path. */
        public String wrap(String path) {
            return uriPrefix + path;
        }

        /** The path of a uri of this scheme. */
        public String crop(String uri) {
            if (!belongsTo(uri)) {
                throw new IllegalArgumentException(String.format("URI [%1$s] doesn't have expected scheme [%2$s]", uri, scheme));
            }
            return uri.substring(uriPrefix.length());
        }
    }

    /** Failure of a load, with a code that tells the kind. */
    public static class ImageLoadException extends Exception {
        public static final int UNKNOWN = 0;
        public static final int NETWORK_EXCEPTION = 1;
        public static final int DONOT_ALLOW_DOWNLOAD = 2;

        /**
         * One of the codes above; callers tell failures apart by it.
         */
        public final int errorCode;

        public ImageLoadException(int errorCode) {
            this(errorCode, null);
        }

        public ImageLoadException(int errorCode, Throwable cause) {
            super("image load error " + errorCode, cause);
            this.errorCode = errorCode;
        }

        /**
         * Same as the other two-argument constructor with the arguments swapped, so either order
         * works.
         */
        public ImageLoadException(Throwable cause, int errorCode) {
            this(errorCode, cause);
        }
    }

    private static Context context() {
        return RenrenApplication.getContext();
    }

    /** A resource id as the path of a drawable uri. */
    public static String wrapResIdString(int resId) {
        return String.valueOf(resId);
    }

    /** A resource id of another package as the path of a drawable uri: "id@package". */
    public static String wrapResIdString(int resId, String packageName) {
        return resId + "@" + packageName;
    }

    /** The resource id in a path made by wrapResIdString, 0 when there is none. */
    public static int parseWrapResIdString(String resIdString) {
        if (TextUtils.isEmpty(resIdString)) {
            return 0;
        }
        int at = resIdString.indexOf('@');
        String id = at >= 0 ? resIdString.substring(0, at) : resIdString;
        try {
            return Integer.parseInt(id);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The memory cache key of an image: its uri with the size and crop it is decoded at. */
    public static String getMemoryCacheKey(String uri, LoadOptions options) {
        if (options == null) {
            options = LoadOptions.defaultOption();
        }
        // The size and crop are part of the key, so one uri loaded at two sizes gets two entries.
        // A null options object is keyed as the default options.
        return uri + "_" + options.sizeString + "_" + options.cropType;
    }

    /** A share of the process's maximum memory, in kilobytes. */
    public static int getMemCacheSizePercent(float percent) {
        if (percent < 0.05f || percent > 0.8f) {
            throw new IllegalArgumentException("percent must be between 0.05 and 0.8 (inclusive)");
        }
        // The float product is converted to kilobytes: with percent 0.25 and a maxMemory of
        // 67108864 bytes, this gives 16777216 / 1024 = 16384.
        return Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
    }

    /** Directory of the disk cache of downloaded images ("" when there is no storage). */
    public static String getImageCachePath() {
        Context context = context();
        if (context == null) {
            return "";
        }
        // Prefers the external cache directory and falls back to internal storage when external
        // storage is not available.
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, IMAGE_CACHE_DIR);
        // The directory is created on first use. A failure to create it, or a missing context,
        // gives "".
        if (!dir.exists() && !dir.mkdirs()) {
            return "";
        }
        return dir.getAbsolutePath();
    }

    /** File of the disk cache that holds the image of the url. */
    public static String getFileCachePath(String url) {
        // The file name is the MD5 of the whole url, with no extension, so urls that differ only
        // in their query get separate files.
        return getImageCachePath() + File.separator + Md5.toMD5(url);
    }

    /** File that a download of the url is written to before it is complete. */
    public static String getTempFileCachePath(String url) {
        return getFileCachePath(url) + ".tmp";
    }

    public static boolean isFileDownloaded(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        File file = new File(getFileCachePath(url));
        // A zero-length file does not count as downloaded; decodeHttpToDrawable applies the same
        // test before it reuses a file.
        return file.exists() && file.length() > 0;
    }

    /** The extension of the url's file (".jpg" when it has none). */
    public static String getUrlFileType(String url) {
        if (!TextUtils.isEmpty(url)) {
            String path = Uri.parse(url).getPath();
            if (path != null) {
                int dot = path.lastIndexOf('.');
                // The dot must come after the last slash and may start at most five characters
                // from the end. "/p/a.PNG" gives ".png" and "/p/a.jpeg" gives ".jpeg". "/v1.2/img"
                // and "/a.thumbnail" both fall back to ".jpg". The query is not part of the path.
                if (dot >= 0 && dot > path.lastIndexOf('/') && path.length() - dot <= 5) {
                    return path.substring(dot).toLowerCase(Locale.US);
                }
            }
        }
        return ".jpg";
    }

    /** Puts an image that the app already has as a file into the disk cache under a url. */
    public static void saveOuterImageToDiscCache(String filePath, String url) {
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(url)) {
            return;
        }
        File src = new File(filePath);
        if (!src.exists()) {
            return;
        }
        try {
            // Stores the file under the url's cache name, so a later load of that url finds it on
            // disk and does not download it. Copy errors are only printed.
            copyFile(src, new File(getFileCachePath(url)));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static File saveImageCacheTo(String url, String destPath, boolean useBitmap) {
        return saveImageCacheTo(url, destPath, useBitmap, null);
    }

    /**
     * Copies the cached image of the url to destPath. When it isn't cached and useBitmap is set,
     * the given bitmap is written there as JPEG instead. Returns the written file, or null.
     */
    public static File saveImageCacheTo(String url, String destPath, boolean useBitmap, Bitmap bitmap) {
        if (TextUtils.isEmpty(destPath)) {
            return null;
        }
        File dest = new File(destPath);
        try {
            // Only file uris, web urls and absolute paths have a local file. Content, assets and
            // drawable uris get null and can only be saved from the bitmap.
            String local = localPathOf(url);
            if (local != null && new File(local).exists()) {
                copyFile(new File(local), dest);
                return dest;
            }
            if (useBitmap && bitmap != null && !bitmap.isRecycled()) {
                // The bitmap is written as JPEG at quality 100 whatever the destination's
                // extension is. Any IOException makes the method return null.
                if (dest.getParentFile() != null) {
                    dest.getParentFile().mkdirs();
                }
                OutputStream os = new FileOutputStream(dest);
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                } finally {
                    os.close();
                }
                return dest;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String localPathOf(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Scheme scheme = Scheme.ofUri(url);
        if (scheme == Scheme.FILE) {
            return Uri.decode(Scheme.FILE.crop(url));
        }
        if (scheme == Scheme.HTTP || scheme == Scheme.HTTPS) {
            // The cache path is returned even when nothing is cached there; the caller checks that
            // the file exists.
            return getFileCachePath(url);
        }
        if (url.startsWith("/")) {
            return url;
        }
        return null;
    }

    private static void copyFile(File src, File dest) throws IOException {
        if (dest.getParentFile() != null) {
            dest.getParentFile().mkdirs();
        }
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dest);
            try {
                // A total of -1 and no listener mean no progress is reported for plain copies.
                copyStream(in, out, -1, null, null);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    private static void copyStream(InputStream in, OutputStream out, final int total, Handler handler,
            final ImageLoadingListener listener) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int read;
        int current = 0;
        int lastReported = 0;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
            current += read;
            // Progress is reported only when the content length is known; HttpURLConnection
            // reports -1 when it is not.
            if (listener != null && total > 0) {
                // Computed in long because current * 100 in int would overflow once current passes
                // about 21 MB.
                int percent = (int) (current * 100L / total);
                // Reports when progress has grown by at least progressInterval percent since the
                // last report, and always on the final chunk so listeners see done == total.
                if (percent - lastReported >= ImageLoadingListener.progressInterval || current == total) {
                    lastReported = percent;
                    // current keeps changing, so the posted Runnable gets a final copy of its
                    // value at this moment.
                    final int done = current;
                    if (handler != null) {
                        // With a handler, progress runs on the handler's thread; without one, it
                        // runs on the downloading thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onLoadingProgress(done, total);
                            }
                        });
                    } else {
                        listener.onLoadingProgress(done, total);
                    }
                }
            }
        }
        out.flush();
    }

    /**
     * An image of the web: from the disk cache, else downloaded into it (unless the options
     * forbid downloads), then decoded.
     */
    public static Drawable decodeHttpToDrawable(String uri, LoadOptions options, Handler handler,
            ImageLoadingListener listener) throws ImageLoadException, IOException {
        // Callers must pass non-null options; this path reads them directly.
        String cachePath = getFileCachePath(uri);
        File cacheFile = new File(cachePath);
        if (!cacheFile.exists() || cacheFile.length() == 0) {
            if (!options.allowDownload) {
                throw new ImageLoadException(ImageLoadException.DONOT_ALLOW_DOWNLOAD);
            }
            // The listener is passed on only when it asks for progress through onNeedProgress.
            download(uri, cacheFile, handler, listener != null && listener.onNeedProgress() ? listener : null);
        }
        // With createMemory off, the call only makes sure the file is on disk (downloading it if
        // needed) and returns no drawable.
        if (!options.createMemory) {
            return null;
        }
        return decodeFile(uri, cachePath, options);
    }

    private static void download(String uri, File cacheFile, Handler handler, ImageLoadingListener listener)
            throws ImageLoadException, IOException {
        // The body is written to a ".tmp" file and renamed only after it is complete, so the cache
        // name never holds a partial file that the existence checks would accept.
        File tmp = new File(cacheFile.getAbsolutePath() + ".tmp");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(uri).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setInstanceFollowRedirects(true);
            int code = conn.getResponseCode();
            // Any status other than 200 becomes NETWORK_EXCEPTION. It is not one of the caught
            // types below, so it passes straight through the finally block.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new ImageLoadException(ImageLoadException.NETWORK_EXCEPTION,
                        new IOException("HTTP " + code + " for " + uri));
            }
            int total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            try {
                if (tmp.getParentFile() != null) {
                    tmp.getParentFile().mkdirs();
                }
                OutputStream out = new FileOutputStream(tmp);
                try {
                    copyStream(in, out, total, handler, listener);
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
        } catch (java.net.UnknownHostException | java.net.SocketException | java.net.SocketTimeoutException e) {
            tmp.delete();
            throw new ImageLoadException(ImageLoadException.NETWORK_EXCEPTION, e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        // The rename runs after the connection is closed. If it fails, the temp file is removed
        // and the caller gets an IOException.
        if (!tmp.renameTo(cacheFile)) {
            tmp.delete();
            throw new IOException("can't move the download into the cache: " + cacheFile);
        }
    }

    public static Drawable decodeFileToDrawable(String uri, LoadOptions options) throws FileNotFoundException {
        String path = Scheme.ofUri(uri) == Scheme.FILE ? Scheme.FILE.crop(uri) : uri;
        if (!new File(path).exists()) {
            throw new FileNotFoundException(path);
        }
        return decodeFile(uri, path, options);
    }

    private static Drawable decodeFile(String uri, String path, LoadOptions options) {
        // A null result from the cache decode, or a null bitmap in it, leads to a null drawable.
        ImageLoaderUtils.BitmapCache cache = ImageLoaderUtils.decodeFileToCache(path, options.sizeString, options.cropType);
        return toDrawable(uri, cache == null ? null : cache.bitmap);
    }

    private static Drawable toDrawable(String uri, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // The drawable keeps the uri it was loaded from.
        RecyclingBitmapDrawable drawable = new RecyclingBitmapDrawable(context().getResources(), bitmap);
        drawable.setUri(uri);
        return drawable;
    }

    public static Drawable decodeInputStreamToDrawable(String uri, InputStream is, LoadOptions options)
            throws IOException {
        if (is == null) {
            // A null stream counts as not found. For example, openContactPhotoInputStream gives
            // null for a contact without a photo.
            throw new FileNotFoundException(uri);
        }
        try {
            // Only the size is passed here; stream decodes take no crop type.
            ImageLoaderUtils.BitmapCache cache = ImageLoaderUtils.decodeInputStreamToCache(is, options.sizeString);
            return toDrawable(uri, cache == null ? null : cache.bitmap);
        } finally {
            // The stream is closed here, including when decoding fails, so callers hand over
            // ownership of it.
            is.close();
        }
    }

    public static InputStream getStreamFromContent(String uri) throws FileNotFoundException {
        ContentResolver res = context().getContentResolver();
        // The resolver gets the full uri, prefix included.
        return res.openInputStream(Uri.parse(uri));
    }

    /** The photo of a contact ("content://com.android.contacts/contacts/..."). */
    public static InputStream getStreamFromContentToContact(String uri) {
        ContentResolver res = context().getContentResolver();
        return ContactsContract.Contacts.openContactPhotoInputStream(res, Uri.parse(uri));
    }

    public static InputStream getStreamFromAssets(String uri) throws IOException {
        AssetManager assets = context().getAssets();
        return assets.open(Scheme.ASSETS.crop(uri));
    }

    public static Drawable decodeLocalDrawable(String uri, LoadOptions options) {
        // A Context given in the options wins, so a resource can be read through another Context's
        // resources.
        Context context = options.resContext != null ? options.resContext : context();
        return decodeLocalDrawable(context, uri, options);
    }

    /**
     * A drawable resource of the app: decoded at the options' size when it is a bitmap, else the
     * resource's own drawable (shapes, selectors …).
     */
    public static Drawable decodeLocalDrawable(Context context, String uri, LoadOptions options) {
        int resId = parseWrapResIdString(Scheme.DRAWABLE.crop(uri));
        if (resId <= 0) {
            return null;
        }
        return decodeResource(context.getResources(), resId, uri, options);
    }

    /** A drawable resource of another package, through that package's resources. */
    public static Drawable decodeRemoteDrawable(String uri, LoadOptions options, Resources res) {
        int resId = parseWrapResIdString(Scheme.DRAWABLE.crop(uri));
        if (resId <= 0) {
            return null;
        }
        return decodeResource(res, resId, uri, options);
    }

    private static Drawable decodeResource(Resources res, int resId, String uri, LoadOptions options) {
        // Null options are allowed here and pass a null size to the decode.
        String size = options == null ? null : options.sizeString;
        ImageLoaderUtils.BitmapCache cache = ImageLoaderUtils.decodeResourceToCache(res, resId, size);
        if (cache != null && cache.bitmap != null) {
            return toDrawable(uri, cache.bitmap);
        }
        // Used when the resource did not decode as a bitmap, such as a shape or selector. This
        // drawable is the resource's own, not a RecyclingBitmapDrawable, and carries no uri.
        return res.getDrawable(resId);
    }
}
