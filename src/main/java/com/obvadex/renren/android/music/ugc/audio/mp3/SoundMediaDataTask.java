/*
 * Resolves a source path to a readable file: an existing local file or cached entry is reported as
 * already present, and an HTTP source is streamed into a temporary cache entry that is promoted
 * under the source-path key once the stream ends. run chooses the branch. Each outcome becomes a
 * DownLoadNotify, which putDownLoadNotify applies to the task state, firing the callback's
 * state-change and error hooks, and then appends to a queue that consumers drain. The callback
 * also gets direct lifecycle calls and byte-count progress. setSourcePath must be called before
 * run; cancellation via onStopService or thread interrupt is polled between reads.
 */
package com.obvadex.renren.android.music.ugc.audio.mp3;

import android.util.Log;

import com.obvadex.renren.android.cache.file.FileCacheProvider;
import com.obvadex.renren.android.utils.Methods;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 下载任务
 * 一些提示信息以yy开头 便于log日志过滤
 */
public class SoundMediaDataTask implements MyService.ServiceTask {

    /**
     * Size of the single read buffer reused for every chunk of the HTTP stream.
     */
    private final int DOWNLOAD_BUFFER_LENGTH = 8192;// 8k
    private FileCacheProvider fileCacheProvider;//相关文件操作文件
    private String sourcePath;//数据路径  可以是网络路径，也可以是本地路径
    private DataDownLoadCallBack dataDownLoadCallBack;

    private DownLoadState state = DownLoadState.DOWNLOAD_IDLE;
    private DownLoadError error = null;


    /**
     * Running total of bytes written so far, accumulated per chunk and reported to both the
     * progress callback and each DOWNLOAD_ING notify.
     */
    private float dataDownLoadedLength;//已下载数据长度
    /**
     * Taken from Content-Length; stays 0 when the header is missing or not a number, so progress
     * consumers can see a total of 0.
     */
    private float dataFinalLength;//应下载数据长度


    /**
     * Volatile so that the flag written by onStopService is seen by the read loop polling it
     * through isCancle.
     */
    private volatile boolean stopped = false;
    /**
     * Points at the temporary file while streaming and at the final cached or local file once
     * finished or found, so its meaning depends on the current state.
     */
    private volatile String currentFilePath;

    /**
     * Receives every notify in order; callers obtain it through getDownLoadNotifiesQueue and read
     * it themselves.
     */
    private LinkedBlockingQueue<DownLoadNotify> downLoadNotifiesQueue;// 下载进度监听队列

    //文件的下载状态
    public enum DownLoadState {
        DOWNLOAD_FILEEXIST, DOWNLOAD_IDLE, DOWNLOAD_READY, DOWNLOAD_START, DOWNLOAD_ING, DOWNLOAD_FINISH, DOWNLOAD_CANCEL, DOWNLOAD_ERROR
    }

    //文件下载过程中出现的错误
    public enum DownLoadError {
        ERROR_UNKNOW, ERROR_SOURCE, ERROR_FILE, ERROR_NET
    }

    //下载任务中方法的回调接口
    public interface DataDownLoadCallBack {
        void onDownLoadFileExist();

        void onDownLoadReady();

        void onDownLoadStart();

        void onDownLoadProgress(float dataDownLoadedLength, float dataFinalLength);

        void onDownLoadFinish();

        void onDownLoadCancel();

        void onDownLoadError(DownLoadError error);

        void onDownLoadStateChange(DownLoadState stateBefore, DownLoadState stateAfter);
    }

    /**
     * The queue is created here so that getDownLoadNotifiesQueue returns a usable queue before run
     * starts.
     */
    public SoundMediaDataTask(FileCacheProvider fileCacheProvider) {
        this.fileCacheProvider = fileCacheProvider;
        if (downLoadNotifiesQueue == null) {
            downLoadNotifiesQueue = new LinkedBlockingQueue<DownLoadNotify>();
        }
    }

    /**
     * 设置回调接口
     */
    public void setDataDownLoadCallBack(DataDownLoadCallBack callBack) {
        this.dataDownLoadCallBack = callBack;
    }

    /**
     * 设置本地文件路径或者http路径
     *
     * @param filePath 本地文件路径 也可以是http路径
     */
    public void setSourcePath(String filePath) {
        this.sourcePath = filePath;
    }


    /**
     * 返回回调通知消息队列
     */
    public LinkedBlockingQueue<DownLoadNotify> getDownLoadNotifiesQueue() {
        return downLoadNotifiesQueue;
    }


    /**
     * 返回当前的本地文件路径
     */
    public String getCurrentFilePath() {
        return currentFilePath;
    }


    /**
     * 获取下载状态
     */
    public DownLoadState getDownLoadState() {
        return state;
    }


    /**
     * 设置下载状态
     */
    private void setDownLoadState(DownLoadState downLoadState) {
        // The state-change callback fires only on a real transition; setting the same state again
        // only updates and logs.
        if (dataDownLoadCallBack != null && !state.equals(downLoadState)) {
            dataDownLoadCallBack.onDownLoadStateChange(state, downLoadState);
        }

        this.state = downLoadState;
        Log.i("yy", "download_state:" + state.name());
    }

    /**
     * 设置下载状态失败。具体错误信息为error
     */
    private void setDownLoadError(DownLoadError error) {
        // The state moves to DOWNLOAD_ERROR before the error field is stored and before
        // onDownLoadError fires, so the state-change hook sees the transition first.
        setDownLoadState(DownLoadState.DOWNLOAD_ERROR);

        this.error = error;
        if (dataDownLoadCallBack != null) {
            dataDownLoadCallBack.onDownLoadError(error);
        }
        Log.i("yy", "download_error:" + this.error.name());
    }

    /**
     * 判断sourcePath 是否是http路径
     */
    private boolean sourcePathIsUrl() {
        if (sourcePath == null || !sourcePath.startsWith("http")) {
            return false;
        }
        return true;
    }


    /**
     * Applies a notify to this task and then queues it. An error notify also carries state
     * DOWNLOAD_ERROR, so setDownLoadError switches the state and the following setDownLoadState
     * finds it unchanged and fires no second state-change callback.
     */
    private void putDownLoadNotify(DownLoadNotify downLoadNotify) {

        if (downLoadNotify == null) {
            return;
        }

        if (downLoadNotify.getError() != null) {
            setDownLoadError(downLoadNotify.getError());
        }

        if (downLoadNotify.getState() != null) {
            setDownLoadState(downLoadNotify.getState());
        }

        // Recreates the queue if it is ever null, so put below always has a target.
        if (downLoadNotifiesQueue == null) {
            downLoadNotifiesQueue = new LinkedBlockingQueue<DownLoadNotify>();
        }

        try {
            // LinkedBlockingQueue here is unbounded, so put does not wait for space; an interrupt
            // is only printed and that notify is dropped.
            downLoadNotifiesQueue.put(downLoadNotify);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载地址文件长度
     */
    private long getDownLoadFileLength(HttpURLConnection connection) {

        if (connection == null) {
            return 0;
        }
        long result = 0;
        // A missing header gives null and a non-numeric value fails to parse; both land in the
        // empty catch and yield 0. For example, "1048576" gives 1048576.
        String sizeString = connection.getHeaderField("Content-Length");
        try {
            result = Long.parseLong(sizeString);
        } catch (Exception e) {
        }
        return result;
    }


    /**
     * 关闭数据流
     */
    private void closeStream(Closeable stream) {
        // Closing failures are ignored so cleanup in the finally block always continues to the
        // next resource.
        if (stream == null) {
            return;
        }

        try {
            stream.close();
        } catch (IOException e) {
        }
    }


    private boolean isCancle() {
        // Thread.interrupted clears the interrupt flag when it reads it, so an interrupt is
        // consumed by the first check that sees it.
        return Thread.interrupted() || stopped;
    }

    /**
     * 准下载数据，相关方法回调，通知相关类
     */
    private void providerDataFromNet() {
        String providerKey;
        OutputStream out;
        try {
            // The temporary cache entry is opened before any network work, so a storage failure is
            // reported as ERROR_FILE without ever connecting.
            providerKey = fileCacheProvider.getTemporaryKey();
            out = fileCacheProvider.getCacheOutputStream(providerKey);
            // The buffered wrapper is what finally closes, so closing it also flushes and closes
            // the provider's stream.
            out = new BufferedOutputStream(out);

            // 通知准备
            setDownLoadState(DownLoadState.DOWNLOAD_READY);
            if (dataDownLoadCallBack != null) {
                dataDownLoadCallBack.onDownLoadReady();
            }
        } catch (Exception e) {
            // 输出流打开失败，通知错误
            DownLoadNotify downLoadNotify;
            downLoadNotify = new DownLoadNotify(DownLoadError.ERROR_FILE);
            putDownLoadNotify(downLoadNotify);
            e.printStackTrace();
            return;
        }

        URL url;
        HttpURLConnection connection = null;

        InputStream in = null;

        try {
            // 连接地址
            url = new URL(sourcePath);
            connection = (HttpURLConnection) url.openConnection();
            // Asks for the whole resource from byte 0; a server honouring the range answers 206,
            // which the 2xx test below accepts like 200.
            connection.setRequestProperty("RANGE", "bytes=" + 0 + "-");
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.connect();

            // 读取响应码
            int statuscode = connection.getResponseCode();

            // 判断请求成功
            if (statuscode / 100 == 2) {
                in = connection.getInputStream();
            } else {
                // 通知无法得到数据
                DownLoadNotify downLoadNotify = new DownLoadNotify(DownLoadError.ERROR_NET);
                putDownLoadNotify(downLoadNotify);
                // 删除已生成的temp文件
                fileCacheProvider.deleteTempData(providerKey);
                return;
            }

            dataFinalLength = getDownLoadFileLength(connection);
            // 通知下载开始
            setDownLoadState(DownLoadState.DOWNLOAD_START);
            if (dataDownLoadCallBack != null) {
                dataDownLoadCallBack.onDownLoadStart();
            }

            byte[] buffer = new byte[DOWNLOAD_BUFFER_LENGTH];
            // 开始读取数据
            while (true) {
                // 期间如果网络断开 报错并删除已生成的temp文件
                if (!Methods.isNetAvaible()) {
                    DownLoadNotify downLoadNotify = new DownLoadNotify(DownLoadError.ERROR_NET);
                    putDownLoadNotify(downLoadNotify);
                    fileCacheProvider.deleteTempData(providerKey);
                    break;
                }

                int len = in.read(buffer);
                // End of stream is tested before cancellation, so a cancel that arrives after the
                // last chunk still completes as a finish.
                if (len == -1) {// 数据读取完毕
                    out.flush();

                    // Moves the temp data to its final place under the sourcePath key. If the move
                    // fails an ERROR_FILE notify is queued and the temp data is deleted.
                    boolean result = fileCacheProvider.changeTemporaryToFinal(providerKey, sourcePath);
                    if (result) {
                        currentFilePath = fileCacheProvider.getAbsFileName(sourcePath);
                        Log.i("yy", "finish:" + currentFilePath);
                        DownLoadNotify downLoadNotify = new DownLoadNotify(DownLoadState.DOWNLOAD_FINISH, currentFilePath);
                        putDownLoadNotify(downLoadNotify);
                    } else {
                        putDownLoadNotify(new DownLoadNotify(DownLoadError.ERROR_FILE));
                        fileCacheProvider.deleteTempData(providerKey);
                        break;
                    }
                    if (dataDownLoadCallBack != null)
                        dataDownLoadCallBack.onDownLoadFinish();
                    break;
                } else if (isCancle()) {// 任务取消
                    DownLoadNotify downLoadNotify = new DownLoadNotify(DownLoadState.DOWNLOAD_CANCEL, null);
                    putDownLoadNotify(downLoadNotify);
                    fileCacheProvider.deleteTempData(providerKey);
                    if (dataDownLoadCallBack != null) {
                        dataDownLoadCallBack.onDownLoadCancel();
                    }
                    break;
                } else {
                    // 正常读取数据，写文件
                    out.write(buffer, 0, len);
                    out.flush();
                    Log.i("yy", "" + len);

                    dataDownLoadedLength = dataDownLoadedLength + len;
                    if (dataDownLoadCallBack != null) {
                        dataDownLoadCallBack.onDownLoadProgress(dataDownLoadedLength, dataFinalLength);
                    }

                    currentFilePath = fileCacheProvider.getTemporaryAbsPath(providerKey);
                    // The notify holds the buffer array itself together with the temp file path
                    // and running length; it does not record how many bytes of the buffer this
                    // chunk filled.
                    DownLoadNotify downLoadNotify = new DownLoadNotify(buffer, DownLoadState.DOWNLOAD_ING, currentFilePath);
                    downLoadNotify.setCurrentLength(dataDownLoadedLength);
                    putDownLoadNotify(downLoadNotify);
                }
            }

        } catch (Exception e) {
            DownLoadNotify downLoadNotify;
            downLoadNotify = new DownLoadNotify(DownLoadError.ERROR_NET);
            putDownLoadNotify(downLoadNotify);
            fileCacheProvider.deleteTempData(providerKey);
            e.printStackTrace();
        } finally {
            // Input and connection are released before the output stream, and this runs on every
            // exit path from the read loop.
            closeStream(in);
            if (connection != null) {
                connection.disconnect();
            }
            closeStream(out);
        }
    }


    /**
     * 开始下载
     */
    @Override
    public void run() {
        if (sourcePathIsUrl()) {//网络数据
            if (fileCacheProvider != null) {
                // A cached copy under the same source-path key skips the network entirely and is
                // reported as DOWNLOAD_FILEEXIST with its absolute path.
                boolean isExist = fileCacheProvider.checkCacheExists(sourcePath);
                if (isExist) {
                    put(isExist, fileCacheProvider.getAbsFileName(sourcePath));
                } else {
                    providerDataFromNet();
                }
            } else {
                providerDataFromNet();
            }
        } else {//本地数据
            // Non-http paths are treated as local files: a missing file gives ERROR_SOURCE, and an
            // existing one is reported as already present without copying.
            File file = new File(sourcePath);
            boolean isExist = file.exists();
            if (!isExist) {
                DownLoadNotify downLoadNotify = new DownLoadNotify(DownLoadError.ERROR_SOURCE);
                putDownLoadNotify(downLoadNotify);
                return;
            }
            put(isExist, sourcePath);
        }
    }

    /**
     * Does nothing when isExist is false; both callers reach it only after confirming the file
     * exists.
     */
    private void put(boolean isExist, String currentFilePath) {
        if (isExist) {
            //文件已存在
            if (dataDownLoadCallBack != null) {
                dataDownLoadCallBack.onDownLoadFileExist();
            }

            this.currentFilePath = currentFilePath;
            DownLoadNotify downLoadNotify = new DownLoadNotify(DownLoadState.DOWNLOAD_FILEEXIST, currentFilePath);
            putDownLoadNotify(downLoadNotify);
        }
    }

    /**
     * 停止下载
     */
    @Override
    public void onStopService() {
        // Only raises the flag; the running loop sees it at its next isCancle check, then deletes
        // the temp data and reports DOWNLOAD_CANCEL.
        stopped = true;
    }

    /**
     * Inner class, so each notify belongs to a task instance; the state and error it carries are
     * what putDownLoadNotify applies to that task.
     */
    public class DownLoadNotify {
        private DownLoadState state;
        private DownLoadError error;
        private byte[] data;
        private float currentLength;
        private String filePath;

        public DownLoadNotify(byte[] data, DownLoadState state, DownLoadError error, String filePath) {
            this.data = data;
            this.state = state;
            this.error = error;
            this.filePath = filePath;
        }

        public DownLoadNotify(byte[] data, DownLoadState state, String filePath) {
            this(data, state, null, filePath);
        }

        public DownLoadNotify(DownLoadState state, String filePath) {
            this(null, state, null, filePath);
        }

        /**
         * Error notifies always pair the error with state DOWNLOAD_ERROR and carry no data or
         * path.
         */
        public DownLoadNotify(DownLoadError error) {
            this(null, DownLoadState.DOWNLOAD_ERROR, error, null);
        }

        public DownLoadError getError() {
            return error;
        }

        public DownLoadState getState() {
            return state;
        }

        /**
         * Set only on DOWNLOAD_ING notifies; all others keep the default 0.
         */
        public void setCurrentLength(float currentLength) {
            this.currentLength = currentLength;
        }

        public float getCurrentLength() {
            return currentLength;
        }
    }
}
