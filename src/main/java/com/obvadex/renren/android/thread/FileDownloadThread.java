/*
 * Downloads the resource at a URL on its own thread into a cache file and reports the file's
 * absolute path to an optional listener. The file is named by the MD5 of the URL, so an existing
 * file is reported at once without any network call. Otherwise the body is streamed into a file
 * ending in "_l" and renamed to the final name only once fully written. The listener runs on this
 * worker thread.
 */
package com.obvadex.renren.android.thread;

import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.utils.Md5;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloadThread extends Thread{

    public String mUrl;
    public OnDolowdFinishedListener mOnDolowdFinishedListener;

    public FileDownloadThread(String url ,OnDolowdFinishedListener listener){
        mUrl = url;
        mOnDolowdFinishedListener = listener;
    }

    public void run(){
        if(mUrl == null) return;

        // The same URL always maps to the same file name, which is how a later run finds the
        // cached copy.
        String md5Key = Md5.toMD5(mUrl);
        String filePath = Methods.getFileDirs("gif/mount") + "/" + md5Key;

        File targetFile = new File(filePath);
        if (targetFile.exists()) {// 检测本地是否存在有此文件
            if (mOnDolowdFinishedListener != null){
                mOnDolowdFinishedListener.onDolowdFinishedListener(targetFile.getAbsolutePath());
            }
            return;// 有文件就不重新下载了
        }
        String tempFileName = filePath + "_l";// 文件没有下载完整之前,保留_l在后面
        File tempFile = new File(tempFileName);
        FileOutputStream fos = null;
        HttpURLConnection conn = null;
        try {
            fos = new FileOutputStream(tempFile);
            conn = (HttpURLConnection) new URL(mUrl).openConnection();
            // Asks for the whole body from byte 0; with the 30-second connect and read limits
            // below, a stalled server ends in an exception caught further down.
            conn.setRequestProperty("RANGE", "bytes=0-");
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);

            conn.connect();// 获取服务端应答
            int resp = conn.getResponseCode();
            // 只处理2xx应答
            if (resp >= 200 && resp < 300) {
                // 获取服务器返回载体
                InputStream stream = conn.getInputStream();
                // 下载内容并写入文件
                byte[] p = new byte[4096];
                int size = 0;
                // read returns -1 at end of stream, and only the first size bytes are valid each
                // pass, so a 10,000-byte body is written as 4096, 4096 and 1808.
                while ((size = stream.read(p)) != -1) {
                    fos.write(p, 0, size);

                }
                fos.flush();
                // 关闭流,释放资源
                stream.close();
                fos.close();
                // 下载完整后去掉_l后缀
                if (tempFile.renameTo(targetFile)) {
                    // Reached only when the rename succeeded, so the listener never receives the
                    // path of a partial file.
                    if (mOnDolowdFinishedListener != null){
                        mOnDolowdFinishedListener.onDolowdFinishedListener(targetFile.getAbsolutePath());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (conn != null)
                    conn.disconnect();
                if (fos != null)
                    fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface OnDolowdFinishedListener{
        void onDolowdFinishedListener(String path);
    }
}
