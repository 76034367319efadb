package com.obvadex.renren.android.music.ugc.audio.mp3;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.cache.file.FileCacheProvider;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Provides MP3 data in chunks to a treater, either from the local cache or from the net.
 * Data loaded from the net is written to the cache as well.
 */
public class MP3DataProvideTask implements MyService.ServiceTask {

    /**
     * read buffer size in bytes
     */
    protected static final int MP3_DATA_MAX_SIZE = 512;

    /**
     * the providered Listener
     */
    protected MP3DataProviderListener mDataProviderListener;

    /**
     * Target treated MP3 data
     */
    protected StreamDataTreator<MP3Data> mStreamDataTreater;

    /**
     * bytes provided so far
     */
    protected float providerMP3DataLength;


    /**
     * provider final data length;
     */
    protected float providerMP3FinalLength;

    /**
     * name tag
     */
    public final String TAG = MP3DataProvideTask.class.getName();

    /**
     * Must be set before run(); run() and both load paths call it with no null check.
     */
    private FileCacheProvider cache;

    private String mUrl;

    /**
     * Set by onStopService and read by isCancle between chunks, so a stop takes effect at the next
     * chunk.
     */
    private boolean stopped = false;

    /**
     * Carried as errorCode in the -1000 error marker. ERROR_NET is for download and connectivity
     * failures; ERROR_FILE is for cache failures and sources that are not http.
     */
    public static final int ERROR_NET = 1;
    public static final int ERROR_FILE = 2;

    public interface MP3DataProviderListener {
        void onDownLoad();

        void onProvidering(float percent);
    }

    public MP3DataProvideTask() {

    }

    /**
     * 设置要播放的Url
     *
     * @param url
     */
    public void setUrl(String url) {
        this.mUrl = url;
    }

    /**
     * Unbinds the treater, so the next run needs setUrl and bindStreamDataTreater again. The
     * listener and the stopped flag are kept.
     */
    private void clearData() {
        this.mUrl = null;
        providerMP3DataLength = 0;
        mStreamDataTreater = null;
        providerMP3FinalLength = 0;
    }

    /**
     * bind the treater
     *
     * @param treater
     */
    public void bindStreamDataTreater(StreamDataTreator<MP3Data> treater) {
        this.mStreamDataTreater = treater;
    }

    /**
     * total length
     *
     * @param streamDataLength
     */
    protected void countProvierMP3DataLength(int streamDataLength) {
        if (streamDataLength < 1) {
            return;
        }
        providerMP3DataLength += streamDataLength;
    }

    /**
     * add the mp3 data to treater
     *
     * @param data   data
     * @param length data length
     */
    protected void addMP3StreamDataToTreater(byte[] data, int length) {
        MP3Data mStreamData = new MP3Data();
        mStreamData.data = data;
        mStreamData.length = length;
        addDataToTreate(mStreamData);
    }

    /**
     * close stream
     *
     * @param it
     */
    protected void closeStream(Closeable it) {
        if (it == null) {
            return;
        }
        try {
            it.close();
        } catch (IOException e) {
        }
    }

    /**
     * 添加结尾数据给解码器 通知解码完毕
     */
    protected void addEndDataToTreater() {
        MP3Data end = new MP3Data();
        // The decoder flushes and finishes when it sees the end marker.
        end.length = MP3Data.FINISH_LENGTH;
        addDataToTreate(end);
    }

    /**
     * 添加错误数据
     */
    protected void addErrorDataToTreater(int errorCode) {
        MP3Data end = new MP3Data();
        // The decoder passes errorCode on to the PCM side.
        end.length = MP3Data.ERROR_LENGTH;
        end.errorCode = errorCode;
        addDataToTreate(end);
    }

    /**
     * add data to treater
     *
     * @param data
     */
    protected void addDataToTreate(MP3Data data) {
        if (data == null) {
            return;
        }
        // Needs a bound treater; clearData sets it back to null.
        mStreamDataTreater.addStreamData(data);
    }

    /**
     * notify the listener that the download has started
     */
    protected void onDownLoad() {
        if (mDataProviderListener == null) {
            return;
        }
        mDataProviderListener.onDownLoad();
    }

    /**
     * the provider percent
     *
     * @param percent
     */
    protected void onProvierMP3DataProvidering(float percent) {
        if (mDataProviderListener == null) {
            return;
        }
        mDataProviderListener.onProvidering(percent);
    }

    /**
     * the provider listener
     *
     * @param mDataProviderListener
     */
    public void setDataProviderListener(MP3DataProviderListener mDataProviderListener) {
        this.mDataProviderListener = mDataProviderListener;
    }


    /**
     * provider the mp3 data from the local cache when it exists,
     * otherwise from the net when the url is an http url.
     */
    @Override
    public void run() {
        // The cache is keyed by the url string itself.
        boolean isCacheExist = cache.checkCacheExists(mUrl);//判断本地是否缓存
        if (isCacheExist) {
            providerDataFromLocation();
            clearData();
        } else {
            // Only non-empty strings starting with "http" are downloaded. Otherwise an error is
            // sent and clearData is skipped.
            boolean isUrl = checkIsUrl(mUrl);
            if (!isUrl) {
                addErrorDataToTreater(ERROR_FILE);
                return;
            } else {
                providerDataFromNet();
                clearData();
            }
        }

    }

    private boolean checkIsUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.startsWith("http");
    }

    /**
     * download the mp3 byte stream data and write it to the cache
     */
    private void providerDataFromNet() {
        InputStream it = null;
        URL ul = null;
        HttpURLConnection con = null;
        // The download goes to a temporary key and is renamed to the url key only after the stream
        // ends, so a partial download is never found as cached.
        String key = cache.getTemporaryKey();
        OutputStream output = cache.getCacheOutputStream(key);
        if (output == null) {
            addErrorDataToTreater(ERROR_FILE);
            return;
        }
        BufferedOutputStream bufferCache = new BufferedOutputStream(output);
        try {
            ul = new URL(mUrl);
            con = (HttpURLConnection) ul.openConnection();
            // Asks for the whole resource from byte 0.
            con.setRequestProperty("RANGE", "bytes=0-");
            it = con.getInputStream();
            // This is 0 when Content-Length is missing, and progress then stays at 0.
            providerMP3FinalLength = getDownLoadFileLength(con);
            int len = -1;
            byte[] bb = new byte[MP3_DATA_MAX_SIZE];
            boolean flag = false;
            // Connectivity is checked before every read. On loss, treateNetError sends the error
            // marker and deletes the temporary data itself.
            while (!treateNetError(key)) {
                len = it.read(bb);
                if (len == -1) {
                    // Flush before promoting the temporary entry, so the final cache file is
                    // complete.
                    bufferCache.flush();
                    addEndDataToTreater();
                    cache.changeTemporaryToFinal(key, mUrl);
                    break;
                }
                if (!flag) {
                    onDownLoad();
                    flag = true;
                }
                // Checked after the read, so the chunk just read is dropped. Cancelling sends the
                // end marker, not an error, and discards the partial download.
                if (isCancle()) {
                    addEndDataToTreater();
                    cache.deleteData(key);
                    break;
                }
                countProvierMP3DataLength(len);
                bufferCache.write(bb, 0, len);
                addMP3StreamDataToTreater(bb, len);
                // This is a fraction, not a percent: 512,000 of 1,024,000 bytes gives 0.5.
                onProvierMP3DataProvidering(countPercent(providerMP3FinalLength, providerMP3DataLength));
                // A fresh buffer each time, because the previous array was handed to the treater
                // by reference and may still be queued.
                bb = new byte[MP3_DATA_MAX_SIZE];
            }
        } catch (IOException e) {
            addErrorDataToTreater(ERROR_NET);
            cache.deleteData(key);
            e.printStackTrace();
        } catch (Exception e) {
            addErrorDataToTreater(ERROR_NET);
            cache.deleteData(key);
            e.printStackTrace();
        } finally {
            // Closing the buffered stream also closes the cache output it wraps.
            closeStream(it);
            if (con != null) {
                con.disconnect();
            }
            closeStream(bufferCache);
        }
    }

    private boolean treateNetError(String key) {
        ConnectivityManager connectivityManager = (ConnectivityManager) RenrenApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo == null || !activeNetworkInfo.isAvailable()) {
            addErrorDataToTreater(ERROR_NET);
            cache.deleteData(key);
            return true;
        }
        return false;

    }

    /**
     * the thread is cancle?
     *
     * @return
     */
    private boolean isCancle() {
        // Thread.interrupted() clears the flag that future.cancel(true) sets. The 1 ms sleep
        // yields per chunk and catches an interrupt that arrives in between.
        boolean isCancle = Thread.interrupted();
        if (isCancle || stopped) {
            return true;
        }
        try {
            Thread.sleep(1);
        } catch (InterruptedException e) {
            e.printStackTrace();
            return true;
        }
        return false;
    }

    /**
     * provider the data from the cached file
     */
    private void providerDataFromLocation() {
        InputStream input = cache.getCacheInputStream(mUrl);
        // The cache reports an entry it cannot open, so the entry is dropped and the file is
        // downloaded instead.
        if (input == null) {
            cache.deleteData(mUrl);
            providerDataFromNet();
            this.clearData();
            return;
        }
        byte[] bb = new byte[MP3_DATA_MAX_SIZE];
        int length = -1;
        providerMP3FinalLength = cache.getFileSize(mUrl);
        // A cached file under 1 byte is treated as broken and removed.
        if (providerMP3FinalLength < 1) {
            addErrorDataToTreater(ERROR_FILE);
            closeStream(input);
            cache.deleteData(mUrl);
            return;
        }
        try {
            // The read comes before the cancel check; on cancel that chunk is dropped, but the end
            // marker is still sent below.
            while ((length = input.read(bb)) != -1 && !isCancle()) {
                countProvierMP3DataLength(length);
                addMP3StreamDataToTreater(bb, length);
                onProvierMP3DataProvidering(countPercent(providerMP3FinalLength, providerMP3DataLength));
                bb = new byte[MP3_DATA_MAX_SIZE];
            }
            addEndDataToTreater();
            return;
        } catch (IOException e) {
            addErrorDataToTreater(ERROR_FILE);
        } catch (Exception e) {
            addErrorDataToTreater(ERROR_FILE);
        } finally {
            closeStream(input);
        }
    }

    /**
     * the Content-Length of the download, 0 when missing or invalid
     */
    private long getDownLoadFileLength(HttpURLConnection con) {
        if (con == null) {
            return 0;
        }
        String r = con.getHeaderField("Content-Length");
        long result = 0;
        try {
            // parseLong throws on a null or non-numeric header, which leaves 0.
            result = Long.parseLong(r);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * stop the service
     */
    @Override
    public void onStopService() {
        // Clearing the listener stops progress callbacks at once; the loop ends at the next
        // isCancle.
        this.stopped = true;
        this.setDataProviderListener(null);
    }

    /**
     * @param whole total length
     * @param part  provided length
     * @return part / whole, 0 when whole is 0
     */
    protected float countPercent(float whole, float part) {
        // whole is 0 when the total length is unknown.
        if (whole == 0) {
            return 0;
        }
        return (part / whole);
    }
}
