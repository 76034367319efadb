/*
 * Downloads a file over HTTP on an AsyncTask background thread into a fixed folder on external
 * storage, resuming from the length of any file already there by sending a Range header.
 * doInBackground returns one of five status codes, onProgressUpdate thins out percentage
 * callbacks, and onPostExecute maps the status to exactly one DownloadListener method. pause() and
 * cancel() set volatile flags that the read loop checks after each chunk. The saved name is
 * MD5Util.MD5 of the URL plus ".apk", and a 416 reply is treated as an already finished file that
 * must parse as a package archive.
 */
package com.obvadex.b.notification;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.obvadex.b.ObvaDexLogUtil;
import com.obvadex.b.NewAdDownLoadService;
import com.obvadex.morethreads.tool.MD5Util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 用于下载的异步任务
 * 返回结果0表示下载完成  返回1-4表示下载失败、暂停、取消和SD卡缺失
 */
public class DownloadTask extends AsyncTask<String, Integer, Integer> {

    //下载状态
    private static final int DOWNLOAD_SUCCESS = 0;
    /**
     * Status codes passed from doInBackground to onPostExecute; the switch there has one branch
     * per value.
     */
    private static final int DOWNLOAD_FAILED = 1;
    private static final int DOWNLOAD_PAUSE = 2;
    private static final int DOWNLOAD_CANCEL = 3;
    private static final int SDCARD_MISS = 4;
    private static final String TAG ="DownloadTask";
    //下载回调接口
    public interface  DownloadListener{
        /**
         * 任务完成的回调
         * @param dir 存放路径
         */
        void onSuccess(String dir);

        /**
         * 更新进度
         * @param progress 边界在【0，100】
         * @param dir 存放路径
         */
        void onUpdate(int progress, String dir);

        /**
         * 任务失败的回调
         * @param newProgress 下载进度
         */
        void onFailed(int newProgress);

        /**
         * 任务暂停的回调
         * @param progress 下载进度
         * @param dir 存放路径
         */
        void onPaused(int progress, String dir);

        /**
         * 任务取消的回调
         */
        void onCancel(String dir);


        void onSDcardMiss(String dir);
    }

    /**
     * 枚举 用来暴露 内部的下载状态
     */
    public enum  STATE{
        IDLE, //原始，默认状态
        RUNNING, //正在下载
    }

    /** 与UI交互过程中下载接口的回调*/
    private DownloadListener mListener;//接口回调
    /**
     * Used both to create the file and to build every path handed to the listener, so changing it
     * after the task starts makes callback paths differ from the written file.
     */
    public String directoryPath = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "obvaDex";    //下载路径设定

    /**
     * volatile because these are set from the caller's thread and read by the background read
     * loop.
     */
    private volatile boolean isCancel = false; //用来控制任务是否取消，true代表要取消
    private volatile boolean isPaused = false; //用来控制任务是否暂停，true代表要暂停

    /** 上次回调的进度*/
    private int currentProgress = 0;
    /** 过滤更新频繁*/
    private static final int updateInterval = 8;

    /**下载的文件的url和名称*/
    private String mUrl;
    private String fileName;

    /** 上下文*/
    private Context context;
    /**
     * The fileName argument is immediately overwritten by the hash-based name, so a URL keeps its
     * file name across tasks and can resume.
     */
    public DownloadTask(Context context, String mUrl, String fileName, DownloadListener listener) {
        this.context = context;
        this.mUrl = mUrl;
        this.fileName = fileName;
        this.fileName =  MD5Util.MD5(mUrl)+".apk";
        this.mListener = listener;
        Log.d(TAG, "DownloadTask: fileName:"+this.fileName);
    }

    /**
     * Leaves context null; the archive check in doInBackground uses NewAdDownLoadService.instance,
     * not this field.
     */
    public DownloadTask(String mUrl, String fileName, DownloadListener listener) {
        this.mUrl = mUrl;
        this.fileName = fileName;
        this.fileName =  MD5Util.MD5(mUrl)+".apk";
        this.mListener = listener;
        Log.e(TAG, "DownloadTask: fileName:"+this.fileName );
    }



    /**
     * 具体的下载的过程
     * @param params url等
     * @return 下载状态
     */
    @Override
    protected Integer doInBackground(String... params) {
        // Despite the names, currentTime is a byte offset, the resume start, and totalTime is the
        // expected total byte count, or -1 when unknown.
        long currentTime = 0; //保存已经下载的进度
        long totalTime; //下载的总的进度
        RandomAccessFile saveFile = null; //用于接收文件内容
        InputStream is = null;
        File file =null; //记录下载的文件

        try{
            //检测sd卡存在
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                // Returned before any folder or file is touched.
                return SDCARD_MISS;
            }


            // mkdir creates only the last path level and its result is ignored; a failure surfaces
            // later as an IOException from createNewFile.
            File fileDic = new File(directoryPath);
            //判断文件夹是否存在
            if (!fileDic.exists()){
                //不存在则创建一个目录
                fileDic.mkdir();
            }

            //保存下载结果的文件
            file = new File(directoryPath, fileName);
            ObvaDexLogUtil.e(TAG, "doInBackground: fileName:" + fileName);
            //如果文件不存在 创建一个空的文件
            if (!file.exists()){
                file.createNewFile();
            }else {
                //如果文件已经存在，则用现有的文件长度作为下载的起点
                currentTime = file.length();
            }
            OkHttpClient httpClient = new OkHttpClient();
            // Asks for bytes from the resume offset to the end, e.g. an existing 1000-byte file
            // sends "bytes=1000-", and an empty file "bytes=0-".
            Request request = new Request.Builder()
                    .url(mUrl)
                    .addHeader("RANGE", "bytes=" + currentTime + "-")
                    .build();

            Response response = httpClient.newCall(request).execute();

            if (response != null) {
                int code = response.code();
                // 416 means the requested range starts at or past the end of the resource, so the
                // local file is taken as complete; it counts as success only if PackageManager can
                // read it as an archive, otherwise it is deleted and the download fails.
                if(code == 416){
                    response.body().close();
                    ObvaDexLogUtil.e(TAG, "doInBackground: 文件已下载完成");

                    if (getUninatllApkInfo(NewAdDownLoadService.instance,file.getAbsolutePath())){
                        return DOWNLOAD_SUCCESS;
                    }
                    if(file.exists()) {
                        file.delete();
                        return DOWNLOAD_FAILED;
                    }
                    return DOWNLOAD_SUCCESS;
                }
                // Other non-2xx replies fail without writing to the file.
                if (!response.isSuccessful()) {
                    response.body().close();
                    return DOWNLOAD_FAILED;
                }
                // A 2xx other than 206 means the server ignored the range and sends the whole
                // body, so writing restarts at offset 0.
                if (code != 206) {
                    currentTime = 0;
                }
                ObvaDexLogUtil.e(TAG, "doInBackground: code:" + code);
                ObvaDexLogUtil.e(TAG, "startLength:" + String.valueOf(currentTime));
                ObvaDexLogUtil.e(TAG, "contentlength:" + String.valueOf(response.body().contentLength()));
                is = response.body().byteStream();
                byte[] b = new byte[6 * 1024];
                // "rwd" mode makes each write update the file content on storage synchronously
                // before returning.
                saveFile = new RandomAccessFile(file, "rwd");
                //跳过已经下载的字节
                saveFile.seek(currentTime);
                long contentLength = response.body().contentLength();
                // Example: offset 1000 and contentLength 3000 give totalTime 4000; after 1000 more
                // bytes, progress is (1000 + 1000) * 100 / 4000 = 50. With an unknown length (-1)
                // no progress is published.
                totalTime = contentLength < 0 ? -1 : currentTime + contentLength;
                int len = 0;
                int tempLen = 0;
                while ((len = is.read(b)) != -1) {
                    // The flags are read only after a read returns, so pause or cancel takes
                    // effect after up to one 6 KB chunk; a pause ends the task and leaves the
                    // partial file for a later task to resume.
                    if(isCancel) {
                        return DOWNLOAD_CANCEL;
                    }else if (isPaused) {
                        return DOWNLOAD_PAUSE;
                    }else {
                        tempLen += len;
                        saveFile.write(b, 0, len);
                        //计算已下载的百分比，并回调
                        if (totalTime > 0) {
                            int progress = (int) ((tempLen + currentTime) * 100 / totalTime);
                            publishProgress(progress); //触发onProgressUpdate
                        }
                    }
                }
                response.body().close();
                // Success is reported when the stream ends; bytes written are not compared against
                // totalTime.
                return DOWNLOAD_SUCCESS;
            }

        }catch (IOException e){
            e.printStackTrace();
        }finally {
            try {
                if (is != null){
                    is.close();
                }
                if (saveFile != null){
                    saveFile.close();
                }
                // Cancel deletion happens here, so it also covers the exception path.
                if (isCancel && file != null){
                    file.delete();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // Reached after an IOException or a null response.
        return DOWNLOAD_FAILED;
    }

    /**
     * Returns this app's own package name, or "2.0" if the lookup throws.
     */
    public static String getPackage(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.packageName;
        } catch (Exception e) {
            return "2.0";
        }
    }

    /**
     * 这个方法是在主线程中，可以改变UI
     * @param values 由publishProgress传来的下载进度
     */
    @Override
    protected void onProgressUpdate(Integer... values) {
        if(mListener == null) {
            return;
        }
        // 更新第一个进度
        if(values[0] == 0) {
            // 0 and 100 are always forwarded but do not move the currentProgress baseline.
            mListener.onUpdate(0, directoryPath+"/"+fileName);
        }
        else if(values[0] == 100) {
            mListener.onUpdate(100,  directoryPath+"/"+fileName);
        }
        else if((values[0]  - currentProgress) > updateInterval) {
            // Example: with baseline 10, progress 18 is dropped (a difference of 8 is not greater
            // than 8), while 19 is sent and becomes the new baseline.
            currentProgress = values[0];
            mListener.onUpdate(values[0],  directoryPath+"/"+fileName);
        }
        else if(isPaused) {
            // Only values that fall inside the throttle window reach this branch while paused.
            mListener.onPaused(values[0],  directoryPath+"/"+fileName);
        }
    }

    /**
     * 这个方法是在主线程中，可以改变UI
     * @param status doInBackground返回的下载状态
     */
    @Override
    protected void onPostExecute(Integer status) {
        // 根据下载的不同结果重写监听器中不同的方法
        switch(status) {
            // Paths joined here match the location where doInBackground wrote the file.
            case DOWNLOAD_SUCCESS:
                mListener.onSuccess( directoryPath+"/"+fileName);
                break;
            case DOWNLOAD_FAILED:
                // Reports the last forwarded progress, not the last computed one.
                mListener.onFailed(currentProgress);
                break;
            case DOWNLOAD_PAUSE:
                mListener.onPaused(currentProgress,  directoryPath+"/"+fileName);
                break;
            case DOWNLOAD_CANCEL:
                mListener.onCancel( directoryPath+"/"+fileName);
                break;
            case SDCARD_MISS:
                mListener.onSDcardMiss( directoryPath+"/"+fileName);

        }

    }

    /**
     * 下载的控制函数
     */

    /** 用于继续下载*/
    public void  reStart() {
        // Only clears the flag; a task that already returned DOWNLOAD_PAUSE does not run again, so
        // resuming needs a new DownloadTask for the same URL, which continues from the file
        // length.
        isPaused = false;
    }

    /**
     * 用于暂停下载
     */
    public void pause() {
        isPaused = true;
    }

    /**
     * 用于取消下载
     * 下载结束后会检测这个变量，若是cancel了，则删除对应的文件
     */
    public void cancel() {
        // The partial file is removed in doInBackground's finally block once the loop sees this
        // flag.
        isCancel = true;
    }

    /**
     * 获取不带扩展名的文件名
     * @return 文件名
     */
    public String getFileName(){
        // Strips the last extension; both constructors append ".apk", so a dot is always present
        // and the result is the hash part.
        return fileName.substring(0, fileName.lastIndexOf("."));
    }

    //判断apk是否损坏
    public boolean getUninatllApkInfo(Context context, String filePath) {
        // true only when PackageManager can parse the file as a package archive; any exception
        // leaves it false.
        boolean result = false;
        try {
            PackageManager pm = context.getPackageManager();
            ObvaDexLogUtil.e(TAG, "apk包的安装路径：" + filePath);
            PackageInfo info = pm.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
            if (info != null) {
                result = true;
            }
        } catch (Exception e) {
            Log.d(TAG, "getUninatllApkInfo: apk报异常");
        }

        return result;
    }
}
