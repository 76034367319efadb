/*
 * Mutable holder for one download request: the source URL, a name that appears in log lines, a
 * resume flag, a temporary save path and a success flag.
 */
package com.obvadex.renren.android.live.giftanim;

/**
 * APNG下载用的信息
 *
 */

public class ApngDownloadInfo{
    private static final long serialVersionUID = 1L;

    /**
     * 下载apng文件/zip文件的url地址
     */
    public String downloadUrl = "";

    /**
     * 下载文件的名字，用于日志标识
     */
    public String name = "";

    /**
     * 是否需要支持断点续传,默认不支持
     */
    public boolean isContinue = false;

    /**
     * 临时保存文件的路径
     */
    public String tmpSaveFilePath;

    /**
     * 文件是否下载成功
     */
    public boolean downloadSuccess = true;
}
