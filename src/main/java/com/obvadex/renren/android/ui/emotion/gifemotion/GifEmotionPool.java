/*
 * Loads animated emotion images by code, decodes them into frames for display, and caches them in
 * memory and on disk. A code is looked up in GifData.data. A mapped value names either a bundled
 * asset or a local file path containing "big_emotion", while an unmapped code is fetched by asking
 * the detail service for its URL and downloading it; diy images are downloaded straight from their
 * URL under an MD5 key. Decoded Gif objects sit in the soft-reference map mImageCache and
 * downloaded files are copied into a cache directory, so later lookups check memory, then the
 * file, then the network. First frames are rendered to PNG files named by code and kept as
 * soft-referenced bitmaps for static previews, while GifNode steps through the frames of one Gif
 * into a single reusable bitmap.
 */
package com.obvadex.renren.android.ui.emotion.gifemotion;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Environment;
import androidx.collection.LruCache;
import android.text.TextUtils;
import android.util.Log;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.recycling.RecyclingUtils;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.GifView;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.gif.Gif;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.Md5;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.meltavex.newnet.FileHttpResponseHandler;
import com.meltavex.newnet.HttpManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GifEmotionPool {
    private static final String TAG = "GifEmotionPool";

    /**
     * Resolved once at construction, so the application context must be available when getInstance
     * is first called; first-frame PNGs are written and read directly under this directory, named
     * by face code.
     */
    private String filepath = RenrenApplication.getContext().getCacheDir().getAbsolutePath();
    public static final int NORMAL_EMOTION_BITMAP_WIDTH_MIDDIP = 24;
    public static final int NORMAL_EMOTION_BITMAP_HEIGHT_MIDDIP = 24;

    /**
     * First-frame bitmaps keyed by face code. The soft references let the runtime reclaim bitmaps
     * under memory pressure, so a present key can still hold an empty reference, which
     * getFirstFrame treats as a miss.
     */
    public Map<String, SoftReference<Bitmap>> mFirstFrameMap = new HashMap<String, SoftReference<Bitmap>>();
    // 软引用缓存所有消息图片
    private Map<String, SoftReference<Gif>> mImageCache = new HashMap<String, SoftReference<Gif>>();

    /**
     * Without a sizeOf override, androidx LruCache counts each entry as one, so the computed int
     * is a maximum number of entries and must round to at least 1, because LruCache rejects a size
     * of zero or less. Any entry leaving the cache, by eviction, removal or replacement, has its
     * Gif disposed, so a Gif taken from here must not be used once its key may have been
     * overwritten or evicted.
     */
    public LruCache<String, Gif> gifLruCache = new LruCache<String, Gif>((int) (
            RecyclingUtils.getMemCacheSizePercent(0.05f) * 0.01)) {
        @Override
        protected void entryRemoved(boolean evicted, String key, Gif oldValue, Gif newValue) {
            if (oldValue != null) {
                oldValue.dispose();
            }
        }
    };

    /**
     * Same sizing rule as gifLruCache with a larger fraction; a leaving entry has its bitmap
     * recycled, so callers must not keep drawing a GifBitmap's bitmap once its key may have been
     * evicted.
     */
    public LruCache<String, GifBitmap> gifBitmapLruCache = new LruCache<String, GifBitmap>((int) (
            RecyclingUtils.getMemCacheSizePercent(0.05f) * 0.06)) {
        @Override
        protected void entryRemoved(boolean evicted, String key, GifBitmap oldValue, GifBitmap newValue) {
            if (oldValue != null && oldValue.bitmap != null) {
                oldValue.bitmap.recycle();
            }
        }
    };

    /**
     * Copied into each GifNode when the node is built, so it must be set before a node is created
     * for that node to see it.
     */
    public String gifName;
    private List<PackageInfo> pakageinfos;
    private static GifEmotionPool sInstance = null;
    /**
     * Codes in this list with no GifData mapping are reported to the listener as not being an
     * emotion string instead of being downloaded.
     */
    private static List<String> filterString = new ArrayList<String>();


    /**
     * Synchronized lazy creation, so concurrent first calls share one instance.
     */
    public static synchronized GifEmotionPool getInstance() {
        if (sInstance == null) {
            sInstance = new GifEmotionPool();
        }
        return sInstance;
    }

    private GifEmotionPool() {
        ;
    }

    /**
     * 返回cool表情的数据
     */
    public GifNode getCoolEmotion(String faceCode, GifView.EmotionDownListener listener) {
        // Returns null both when the code cannot be resolved and when the Gif must first be
        // downloaded; in the download case the Gif is delivered later through the listener.
        createCache();

        Gif gif = reloadEmotionByFlash(faceCode, listener);
        if (gif == null) {
            return null;
        } else {
            return new GifNode(gif);
        }
    }

    /**
     * 获取cool表情的数据
     * */
    public GifNode getCoolEmotion(Gif gif) {
        // Builds a node for an already decoded Gif, such as one delivered to the download
        // listener; a null Gif yields null because GifNode reads its size at construction.
        if (gif == null) {
            return null;
        } else {
            createCache();
            return new GifNode(gif);
        }
    }

    /**
     * Renders the first frame of every mapped emotion to a PNG under filepath, named by code,
     * skipping codes whose PNG already exists. Entries with a null value are skipped, and a code
     * whose Gif fails to load writes nothing.
     */
    public void loadGifEmotion() {
        createCache();
        Log.d(TAG, " Data size " + GifData.data.size());
        File file = new File(filepath + "/gifemotion");
        if (!file.exists()) {
            file.mkdirs();
        }
        Log.d(TAG, "filePath " + filepath);
        Iterator<String> iter = GifData.data.keySet().iterator();
        String key = null;
        String value = null;
        while (iter.hasNext()) {
            key = iter.next();
            value = GifData.data.get(key);
            if (value != null) {
                Gif gif = reloadEmotionByFlash(key, null);
                if (gif != null) {
                    if (!isContainFile(filepath + "/" + key)) {
                        createLocalTabImg(filepath + "/" + key, new GifNode(gif));
                        Log.d(TAG, "PATH " + filepath + "/" + value);
                    }
                    // The Gif is disposed right after rendering, unless the soft cache still holds
                    // it, because only the PNG is kept.
                    SoftReference<Gif> cached = mImageCache.get(key);
                    if (cached == null || cached.get() != gif) {
                        gif.dispose();
                    }
                }
            }
        }
    }

    private void createLocalTabImg(String filePath, GifNode gifNode) {
        // For a fresh node, index 0 matches its current frame and nothing has been decoded yet, so
        // getBitmap decodes frame 0 into a newly allocated bitmap and returns it.
        Bitmap b = gifNode.getBitmap(false, 0);
        byte[] image = getByte(b, 10);
        saveToLocal(image, filePath);
        // The recycled bitmap is the node's own buffer, so the node cannot render again after
        // this. A null bitmap skips compression and the file write, since getByte and saveToLocal
        // both pass null through.
        if (b != null) {
            b.recycle();
        }
        return;
    }

    private boolean isContainFile(String filePath) {
        File localFile = new File(filePath);
        return localFile.exists();
    }

    /**
     * 把bitmap按PNG格式压缩为字节数组
     */
    private byte[] getByte(Bitmap bitmap, int scale) {
        byte[] datas = null;
        if (bitmap == null)
            return null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so Android ignores the quality value passed in scale.
            bitmap.compress(Bitmap.CompressFormat.PNG, scale, baos);
            datas = baos.toByteArray();

            baos.close();
            Log.d("size", "bitmap send size:" + datas.length / 1024 + " KB");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return datas;
    }

    /**
     * Returns null only for null data; an IOException is logged and the path is still returned, so
     * the return value does not show whether the file was written.
     */
    private String saveToLocal(byte[] data, String filePath) {
        if (data == null)
            return null;
        Log.d(TAG, "filePath:" + filePath);
        File f = new File(filePath);
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(f);
            Log.d(TAG, "data.length:" + data.length);
            os.write(data, 0, data.length);
            os.flush();
        } catch (IOException e) {
            e.printStackTrace();
            Log.d(TAG, "error " + e);
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return filePath;
    }

    /**
     * Resolves a code to a Gif. A value containing "big_emotion" is an absolute file path that is
     * read if it exists, and otherwise the code is downloaded; any other value is an asset name,
     * opened as value plus ".gif". An unmapped code, unless filtered, goes through
     * getDownloadGifAddress, which returns null while it starts a download.
     */
    public Gif reloadEmotionByFlash(String faceCode, GifView.EmotionDownListener listener) {
        if (faceCode == null) {
            return null;
        }
        String value = null;
        try {
            // GifData.data.get returns null for an unmapped code, and the exception thrown by trim
            // is swallowed, leaving value null.
            value = GifData.data.get(faceCode).trim();
        } catch (Exception e) {

        }
        if (filterString.contains(faceCode) && value == null) {
            if (listener != null) {
                listener.onEmotionDownListener(null, "不是表情字符串", faceCode);
            }
            return null;
        } else if (value == null) {
            return getDownloadGifAddress(faceCode, listener);
        } else {
            if (value.contains("big_emotion")) {
                File file = new File(value);
                if (file.exists()) {
                    return getGif(value);
                } else {
                    return getDownloadGifAddress(faceCode, listener);
                }
            } else {
                return getGif(RenrenApplication.getContext(), value);
            }
        }
    }

    /**
     * 加载diy表情
     * */
    public Gif reloadDiyEmotion(String faceCode, GifView.EmotionDownListener listener) {
        // Here faceCode is an image URL; getDownloadDiyGifAddress keys it by its MD5 and starts a
        // download on a miss.
        if (faceCode == null) {
            return null;
        }

        return getDownloadDiyGifAddress(faceCode, listener);
    }


    /**
     * Directory for downloaded emotion files, ending in a slash so callers append a name directly.
     * getExternalCacheDir can return null even when storage reports mounted, and the resulting
     * exception falls back to the internal cache directory.
     */
    private String saveGifAddress() {
        if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            try {
                return RenrenApplication.getContext().getExternalCacheDir().getAbsolutePath() + "/gif/";
            } catch (Exception e) {
                return RenrenApplication.getContext().getCacheDir().getAbsolutePath() + "/gif/";
            }
        }
        return RenrenApplication.getContext().getCacheDir().getAbsolutePath() + "/gif/";
    }


    /**
     * 获取diy图像临时路径，非下载路径
     * */
    public String saveTempDiyGifAddress() {
        // Same directory selection as saveGifAddress, but for diy files, which are saved under the
        // MD5 of their source URL.
        if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            try {
                return RenrenApplication.getContext().getExternalCacheDir().getAbsolutePath() + "/tmp_diygif/";
            } catch (Exception e) {
                return RenrenApplication.getContext().getCacheDir().getAbsolutePath() + "/tmp_diygif/";
            }
        }
        return RenrenApplication.getContext().getCacheDir().getAbsolutePath() + "/tmp_diygif/";
    }


    /**
     * Same lookup as getDownloadGifAddress, memory first and then the saved file, but it never
     * starts a download, so a miss in both returns null.
     */
    public Gif obtainGif(String gifName) {
        InputStream is = null;
        Gif imgTemp = null;
        try {
            File file = new File(saveGifAddress() + gifName);
            // 缓存文件获取过程中，将软引用对象可能被回收的值也清除，因为下载图片过程，会将gif先保存在文件中
            if (mImageCache.containsKey(gifName)) {
                SoftReference<Gif> softBitmap = mImageCache.get(gifName);
                if (softBitmap != null) {
                    if (softBitmap.get() != null) {
                        return softBitmap.get();
                    }
                }
            }
            if (file != null && file.exists()) {
                Methods.logInfo("emotionqbb",  "file.exists(): " + file.exists());
                try {
                    // Drops an entry whose referent was reclaimed; saveGifRom only adds absent
                    // keys, so without this removal the freshly decoded Gif would never be cached.
                    mImageCache.remove(gifName);
                    is = new FileInputStream(file);
                    byte[] data = switchtoByte(is);
                    // A read failure or out-of-memory while buffering yields null; returning here
                    // still runs the finally block, which closes the stream.
                    if (data == null)
                        return null;
                    imgTemp = new Gif(data, 0, data.length);
                    saveGifRom(gifName, imgTemp);
                } catch (FileNotFoundException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
        return imgTemp;
    }

    /**
     * 获取下载地址，如果下载地址不存在，触发下载
     * */
    private Gif getDownloadGifAddress(String gifName, GifView.EmotionDownListener listener) {
        // Returns a Gif only from the soft cache or from the saved file. When neither exists it
        // asks the detail service for the URL and returns null, and the Gif reaches the listener
        // once the download finishes.
        Methods.logInfo("emotionqbb",  "getDownloadGifAddress");
        InputStream is = null;
        Gif imgTemp = null;
        try {
            File file = new File(saveGifAddress() + gifName);
            // 缓存文件获取过程中，将软引用对象可能被回收的值也清除，因为下载图片过程，会将gif先保存在文件中
            if (mImageCache.containsKey(gifName)) {
                SoftReference<Gif> softBitmap = mImageCache.get(gifName);
                if (softBitmap != null) {
                    if (softBitmap.get() != null) {
                        Methods.logInfo("emotionqbb",  "softBitmap.get(): " + softBitmap.get());
                        return softBitmap.get();
                    }
                }
            }
            if (file != null && file.exists()) {
                Methods.logInfo("emotionqbb",  "file.exists(): " + file.exists());
                try {
                    mImageCache.remove(gifName);
                    is = new FileInputStream(file);
                    byte[] data = switchtoByte(is);
                    if (data == null)
                        return null;
                    imgTemp = new Gif(data, 0, data.length);
                    saveGifRom(gifName, imgTemp);
                } catch (FileNotFoundException e) {
                    ThrowableExtension.printStackTrace(e);
                }

            } else {
                getGifDownloadPath(gifName, listener);
            }
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
        return imgTemp;


    }

    /**
     * 获取下载diy地址，
     * @ param url 图像地址
     * @ param listener 回调
     * */
    private Gif getDownloadDiyGifAddress(String url, final GifView.EmotionDownListener listener) {
        InputStream is = null;
        Gif imgTemp = null;
        // Keys both the memory cache and the file name by the MD5 of the URL, the same name
        // downloadDiyGif passes when saving, so a finished download is found here on the next
        // call.
        String key = Md5.toMD5(url);
        try {
            File file = new File(saveTempDiyGifAddress() + key);
            // 缓存文件获取过程中，将软引用对象可能被回收的值也清除，因为下载图片过程，会将gif先保存在文件中
            if (mImageCache.containsKey(key)) {
                SoftReference<Gif> softBitmap = mImageCache.get(key);
                if (softBitmap != null) {
                    if (softBitmap.get() != null) {
                        return softBitmap.get();
                    }
                }
            }
            if (file != null && file.exists()) {
                try {
                    mImageCache.remove(key);
                    is = new FileInputStream(file);
                    byte[] data = switchtoByte(is);
                    if (data == null)
                        return null;
                    imgTemp = new Gif(data, 0, data.length);
                    saveGifRom(key, imgTemp);
                } catch (FileNotFoundException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            } else {
                // Runs on a background thread and returns at once, so this call returns null and
                // the listener receives the Gif.
                downloadDiyGif(url, listener);
            }
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
        return imgTemp;
    }

    /**
     * 下载diy图像
     * */
    private void downloadDiyGif(final String str,  final GifView.EmotionDownListener listener) {


        // The download is started with executeSync inside doInBackground, so it runs on the task's
        // background thread. The MD5 name and isDiy true send the saved copy into the diy
        // directory.
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                startDownloadGifSync(str, listener, Md5.toMD5(str), true);
                return null;
            }
        };

        task.execute();
    }

    private void getGifDownloadPath(final String gifName, final GifView.EmotionDownListener listener) {
        // Asks ServiceProvider.getDetail about gifName and scans the returned pictures for one
        // whose code equals gifName. A matching entry with an empty URL, or an error response, is
        // reported to the listener as a network error. A response with no matching entry, a null
        // picture list, or a value that is not a JSON object produces no callback.
        ServiceProvider.getDetail(new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue value) {
                if (value instanceof JsonObject) {
                    JsonObject in = (JsonObject) value;
                    if (in != null) {
                        if (Methods.noError(request, in)) {
                            ArrayList<GifPictureData> pictureList = GifParser.getGifDetail(in).pictureList;
                            if (pictureList != null) {
                                for (int i = 0; i < pictureList.size(); i++) {
                                    GifPictureData gifPictureData = pictureList.get(i);
                                    if (gifPictureData != null) {
                                        if (gifPictureData.code.equals(gifName)) {
                                            String url = gifPictureData.dynamicPicUrl;
                                            if (TextUtils.isEmpty(url)) {
                                                Methods.logInfo("emotionqbb", "listener A1");
                                                if (listener != null) {
                                                    listener.onEmotionDownListener(null, "网络出错", gifName);
                                                }
                                            } else {
                                                startDownloadGifSync(url, listener, gifName);
                                            }
                                            // Stops at the first entry whose code matches, so
                                            // later entries with the same code are ignored.
                                            return;
                                        }
                                    }
                                }
                            }

                        } else {
                            Methods.logInfo("emotionqbb", "listener A2");
                            if (listener != null) {
                                listener.onEmotionDownListener(null, "网络出错", gifName);
                            }
                        }
                    } else {
                        Methods.logInfo("emotionqbb", "listener A3");
                        if (listener != null) {
                            listener.onEmotionDownListener(null, "网络出错", gifName);
                        }
                    }
                }
            }

        }, -1, gifName, 0);
    }

    /**
     * Only the first Gif stored under a name is kept; the lookup methods remove a possibly cleared
     * entry before calling this so a new Gif can replace it.
     */
    public void saveGifRom(String gifName, Gif bitmap) {
        Methods.logInfo("emotionqbb", "saveGifRom");
        Methods.logInfo("emotionqbb", "sava gif: " + bitmap);
        // 缓存至内存
        if (bitmap != null && !mImageCache.containsKey(gifName)) {
            SoftReference<Gif> softBitmap = new SoftReference<Gif>(bitmap);
            mImageCache.put(gifName, softBitmap);
        }
    }

    /**
     * Same first-write rule as saveGifRom, applied to first-frame bitmaps.
     */
    private void saveBitmapRom(String gifName, Bitmap bitmap) {
        // 缓存至内存
        if (bitmap != null && !mFirstFrameMap.containsKey(gifName)) {
            SoftReference<Bitmap> softBitmap = new SoftReference<Bitmap>(bitmap);
            mFirstFrameMap.put(gifName, softBitmap);
        }
    }

    /**
     * 将本地diy文件缓存到指定位置
     * @ param name 文件名
     * @ param file 文件对象
     */
    public void saveTempDiyGif(String name, File file) {
        // Copies file into the diy directory under name unless a file of that name is already
        // there, creating the directory first; an empty name or a missing source only logs an
        // error.
        if(!TextUtils.isEmpty(name) &&  file != null && file.exists()){
            String mFileName = saveTempDiyGifAddress() + name;
            FileInputStream fis = null;
            FileOutputStream fos = null;
            try {
                File f = new File(mFileName);
                // Returns before opening any stream; the finally block still runs but finds both
                // streams null.
                if(f.exists()){
                    return;
                }
                else{
                    File parentFile = f.getParentFile();
                    if(!parentFile.exists()){
                        parentFile.mkdirs();
                    }
                    fis = new FileInputStream(file);
                    fos = new FileOutputStream(f);
                    int count = 0;
                    byte[] buff = new byte[1024];
                    while((count = fis.read(buff)) > 0){
                        fos.write(buff, 0, count);
                    }
                    fos.flush();
                }
            } catch (FileNotFoundException e) {
                ThrowableExtension.printStackTrace(e);
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            } finally {
                try {
                    if(fos != null){
                        fos.close();
                    }
                    if(fis != null){
                        fis.close();
                    }
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
        else{
            Log.e(TAG,"saveDiyGif failed, invalid parameter");
        }

    }

    /**
     * 将本地SDk文件缓存到指定位置
     * @ param name 文件名
     * @ param file 文件对象
     */
    public void saveGifSDK(String name, File file){
        // Same copy as saveTempDiyGif, targeting the directory from saveGifAddress, where
        // getDownloadGifAddress and obtainGif look for files by name.
        if(!TextUtils.isEmpty(name) &&  file != null && file.exists()){
            String mFileName = saveGifAddress() + name;
            FileInputStream fis = null;
            FileOutputStream fos = null;
            try {
                File f = new File(mFileName);
                if(f.exists()){
                    return;
                }
                else{
                    File parentFile = f.getParentFile();
                    if(!parentFile.exists()){
                        parentFile.mkdirs();
                    }
                    fis = new FileInputStream(file);
                    fos = new FileOutputStream(f);
                    int count = 0;
                    byte[] buff = new byte[1024];
                    while((count = fis.read(buff)) > 0){
                        fos.write(buff, 0, count);
                    }
                    fos.flush();
                }
            } catch (FileNotFoundException e) {
                ThrowableExtension.printStackTrace(e);
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            } finally {
                try {
                    if(fos != null){
                        fos.close();
                    }
                    if(fis != null){
                        fis.close();
                    }
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
        else{
            Log.e(TAG,"saveImageSDK failed, invalid parameter");
        }
    }

    /**
     * Downloads with isDiy false, so the saved copy goes to the directory that obtainGif and
     * getDownloadGifAddress read.
     */
    public void startDownloadGifSync(final String url, final GifView.EmotionDownListener listener, final String gifName) {
        startDownloadGifSync(url, listener, gifName, false);
    }
    private void startDownloadGifSync(final String url, final GifView.EmotionDownListener listener, final String gifName,final boolean isDiy) {
        // The file first lands at a temporary path derived from the URL and is then copied under
        // gifName; later lookups read the copy, not the temporary file.
        HttpManager.download(url, RecyclingUtils.getTempFileCachePath(url), new FileHttpResponseHandler() {
            // Holds the announced content length from onAccept so onSuccess can reject a body of a
            // different size.
            long fileLength = 0;

            @Override
            public boolean onAccept(int statusCode, long contentLength) {
                Methods.logInfo("emotionqbb", "onAccept");
                fileLength = contentLength;
                return super.onAccept(statusCode, contentLength);
            }

            @Override
            public void onSuccess(File file) {
                Methods.logInfo("emotionqbb", "onSuccess");
                // A download counts as complete only when the server reported a positive length
                // equal to the file size. For example, an announced 4096 bytes with a 3000-byte
                // file is reported as a failure, and so is any response whose length was not a
                // positive number.
                if (fileLength > 0 && fileLength == file.length()) {
                    Gif g = new Gif(file.getAbsolutePath());
                    Methods.logInfo("emotionqbb", "download gif: " + g);
                    if (listener != null) {
                        Methods.logInfo("emotionqbb", "listener B1");
                        // The listener is told before the Gif is cached and the file copied, so a
                        // lookup made inside the callback can still miss both in memory and on
                        // disk.
                        listener.onEmotionDownListener(g, "success", gifName);
                    }

                    saveGifRom(gifName, g);
                    //diy操作，SDK操作
                    if(isDiy){
                        saveTempDiyGif(gifName, file);
                    }
                    else{
                        saveGifSDK(gifName, file);
                    }
                } else {
                    if (listener != null) {
                        Methods.logInfo("emotionqbb", "listener B2");
                        listener.onEmotionDownListener(null, "network failed", gifName);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, File file) {
                Methods.logInfo("emotionqbb", "onFailure");
                super.onFailure(error, file);
                if (listener != null) {
                    Methods.logInfo("emotionqbb", "listener B3");
                    listener.onEmotionDownListener(null, "network failed", gifName);
                }
            }
        }).executeSync();
    }


    /**
     * Opens the asset named key plus ".gif"; any failure, including an UnsatisfiedLinkError from
     * constructing the Gif, is logged and yields null.
     */
    private Gif getGif(Context context, String key) {
        InputStream in = null;
        Gif gif = null;
        try {
            try {
                in = context.getAssets().open(key + ".gif");
                byte[] data = switchtoByte(in);
                if (data != null) {
                    try {
                        gif = new Gif(data, 0, data.length);
                    } catch (UnsatisfiedLinkError e) {
                        ThrowableExtension.printStackTrace(e);
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            } finally {
                if (in != null) {
                    in.close();
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return gif;
    }

    /**
     * Reads key as a file path; any failure is logged and yields null.
     */
    private Gif getGif(String key) {
        InputStream in = null;
        Gif gif = null;
        try {
            try {
                in = new FileInputStream(key);
                byte[] data = switchtoByte(in);
                if (data != null) {
                    try {
                        gif = new Gif(data, 0, data.length);
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            } finally {
                if (in != null) {
                    in.close();
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return gif;
    }

    /**
     * Reads the whole file at path key; an empty file or any exception yields null without
     * logging.
     */
    public Gif getDiyGif(Context context, String key) {
        Gif gif = null;
        try {
            byte[] data = Methods.getByteDataFromFile(key);
            if (data != null && data.length > 0) {
                gif = new Gif(data, 0, data.length);
            }
        } catch (Exception e) {
        }
        return gif;
    }

    // 做一下防止内存溢出的处理
    private byte[] switchtoByte(InputStream in) {
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        byte[] buff = new byte[1024];
        int len = 0;
        byte[] data = null;
        try {
            while ((len = in.read(buff, 0, buff.length)) > 0) {
                byteOut.write(buff, 0, len);
            }
            if (null != byteOut) {
                data = byteOut.toByteArray();
            }
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (OutOfMemoryError errer) {
            ThrowableExtension.printStackTrace(errer);
        } finally {
            try {
                byteOut.close();
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return data;
    }

    public void clear() {
    }

    /**
     * Pairs a decoded frame with its frame time for gifBitmapLruCache, whose eviction recycles the
     * bitmap.
     */
    public class GifBitmap {

        Bitmap bitmap;
        int frameTime;

        public GifBitmap(Bitmap bitmap_, int frameTime_) {
            this.bitmap = bitmap_;
            this.frameTime = frameTime_;
        }
    }

    /**
     * Looks for a first frame in turn in the soft cache, the PNG at filepath plus key, a render
     * from the mapped asset or big_emotion file, and finally key itself decoded as an image path.
     * Any exception or out-of-memory returns null.
     */
    public Bitmap getFirstFrame(String key) {
        String value = null;
        value = GifData.data.get(key);
        File file = new File(filepath + "/" + key);
        Bitmap b = null;
        try {
            if (mFirstFrameMap.containsKey(key)) {
                SoftReference<Bitmap> tempbitmap = mFirstFrameMap.get(key);
                if (tempbitmap != null) {
                    if (tempbitmap.get() != null) {
                        Methods.logInfo("framqbb", "getFirstFrame from rom");
                        return tempbitmap.get();
                    }
                }
            }
            if (file.exists()) {
                // Removes a possibly cleared entry so saveBitmapRom can store the newly decoded
                // bitmap.
                mFirstFrameMap.remove(key);
                try {
                    Methods.logInfo("framqbb", "getFirstFrame from file");
                    FileInputStream fis = new FileInputStream(file);
                    try {
                        // decodeStream returns null for unreadable data; saveBitmapRom then caches
                        // nothing and null is returned.
                        b = BitmapFactory.decodeStream(fis);
                    } finally {
                        try {
                            fis.close();
                        } catch (IOException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                    saveBitmapRom(key, b);
                    return b;
                } catch (FileNotFoundException e) {
                    ThrowableExtension.printStackTrace(e);
                    b = reloadFirstStream(key, value);
                    saveBitmapRom(key, b);
                    return b;
                }
            } else {
                b = reloadFirstStream(key, value);
                if (b != null) {
                    saveBitmapRom(key, b);
                    return b;
                }
                // Last resort treating key itself as a file path; it yields null when nothing
                // decodes there.
                b = BitmapFactory.decodeFile(key);
                saveBitmapRom(key, b);
                return b;
            }
        } catch (OutOfMemoryError e) {
            ThrowableExtension.printStackTrace(e);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

    /**
     * Returns null for an unmapped code. A big_emotion path is rendered through the PNG file only
     * when that path exists, while an asset is decoded directly with ARGB_4444, which uses two
     * bytes per pixel instead of the four of ARGB_8888; the options reach only the asset branch.
     */
    private Bitmap reloadFirstStream(String key, String value) {
        if (value == null)
            return null;
        String realityPath = RenrenApplication.getContext().getCacheDir().getAbsolutePath() + "/" + value;
        // 实例化BitmapFactory.Options对象
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_4444;
        if (value.contains("big_emotion")) {
            File file = new File(value);
            if (file.exists()) {
                return getBitmapFirstFrame(key, value, options);
            } else {
                return null;
            }
        } else {
            Methods.logInfo("framqbb", "getFirstFrame from asset");
            return getBitmapFirstFrame(value, RenrenApplication.getContext(), options, realityPath);
        }
    }

    /**
     * BitmapFactory decodes only the first frame of a GIF, so this returns a static preview; a
     * missing asset logs the key and returns null.
     */
    private Bitmap getBitmapFirstFrame(String key, Context context, BitmapFactory.Options options, String realityPath) {
        InputStream is = null;
        Bitmap bitmap = null;
        try {
            is = context.getAssets().open(key + ".gif");
        } catch (IOException e) {
            Methods.log("path>>>>>>>>>>>>      " + key);
            ThrowableExtension.printStackTrace(e);
        }
        if (is != null) {
            try {
                bitmap = BitmapFactory.decodeStream(is, null, options);
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
        return bitmap;
    }

    /**
     * Renders and stores the PNG for key if it is missing, then decodes that PNG. If the Gif
     * cannot be loaded and no PNG exists, the FileNotFoundException is swallowed and null is
     * returned. The Gif loaded here is disposed right after rendering.
     */
    private Bitmap getBitmapFirstFrame(String key, String value, BitmapFactory.Options options) {
        FileInputStream in = null;
        Bitmap bitmap = null;
        if (value != null) {
            Gif gif = reloadEmotionByFlash(key, null);
            if (gif != null) {
                if (!isContainFile(filepath + "/" + key)) {
                    createLocalTabImg(filepath + "/" + key, new GifNode(gif));
                    Log.d(TAG, "PATH " + filepath + "/" + value);
                }
                gif.dispose();
            }
        }
        File file = new File(filepath + "/" + key);
        try {
            in = new FileInputStream(file);
            bitmap = BitmapFactory.decodeStream(in);
            saveBitmapRom(key, bitmap);
        } catch (FileNotFoundException e) {
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return bitmap;
    }

    /**
     * Plays one Gif by decoding frames in sequence into a single reused bitmap; frame is the next
     * index to decode and current is the last decoded one.
     */
    public class GifNode {
        static final String tag1 = "GifNode";
        public Gif gif;
        private Bitmap bitmap;
        private boolean hasDecode = false;
        private int delay;
        private int frame;
        private int current;
        private int width;
        private int height;
        private String gifName;
        private Rect gifRect;
        private Rect bmpRect;

        /**
         * Reads the size immediately, so a null Gif throws here; both rectangles cover the whole
         * image.
         */
        public GifNode(Gif gif_) {
            this.gif = gif_;
            this.frame = 0;
            width = gif.getWidth();
            height = gif.getHeight();
            Log.d("xc", "width  " + width + " height " + height);
            gifRect = new Rect(0, 0, width, height);
            bmpRect = new Rect(0, 0, width, height);
            gifName = getInstance().gifName;

        }

        /**
         * Decodes the next frame and advances circularly; with three frames, successive calls
         * decode 0, 1, 2, then 0 again. The bitmap is allocated on first use and then reused, so
         * every returned frame shares one buffer. On out-of-memory it returns false and leaves
         * delay unchanged.
         */
        private boolean decode() {
            if (this.gif == null) {
                return false;
            }
            try {
                current = frame++;
                if (frame >= gif.getFrameCount())
                    frame = 0;

                if ((bitmap == null) && width > 0 && height > 0) {
                    bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                }

                gif.decodeFrame(current);
                gif.write(bitmap, false, gifRect, bmpRect);
            } catch (OutOfMemoryError err) {
                ThrowableExtension.printStackTrace(err);
                return false;
            }
            delay = gif.getFrameDelay(current);
            // Frame delays below 100 are raised to 100, so a frame reporting 20 is shown for 100.
            if (delay < 100)
                delay = 100;
            return true;
        }

        public int getCount() {
            return gif.getFrameCount();
        }

        public int getCurrent() {
            return current;
        }

        /**
         * Decodes only when current_ equals the last decoded index; otherwise the previous bitmap
         * is returned unchanged. While hasDecode is false, as it is after construction, every
         * matching call decodes: passing 0 to a new node yields frame 0, and passing getCurrent()
         * again yields frame 1.
         */
        public Bitmap getBitmap(boolean needclear, int current_) {
            if (current_ == this.current) {
                if (needclear && hasDecode) {
                    decode();
                } else if (!hasDecode) {
                    decode();
                }
            }
            return bitmap;
        }

        /**
         * Delay of the last decoded frame, at least 100 after any successful decode and 0 before
         * the first one.
         */
        public int getDelay() {
            return delay;
        }

    }

    private void createCache() {
    }

}
