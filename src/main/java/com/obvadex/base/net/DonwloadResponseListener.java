package com.obvadex.base.net;

import java.io.File;

public interface DonwloadResponseListener {

    void onSuccess(File file);

    /**
     * No argument is passed, so listeners are not told why the download failed.
     */
    void onfailure();

    /**
     *
     * @param bytesRead 已经读取大小
     * @param contentLength  总字节
     * @param done  是否完成
     */
    void onProgress(long bytesRead, long contentLength, boolean done);
}
