/*
 * Pairs a download URL with the file name to save it under. Both values are set only by the
 * constructor.
 */
package com.obvadex.morethreads.db;

/**
 * 一个下载任务：地址与保存的文件名（在 ObvaDexGlobal.path 下）。
 */
public class FileInfoTable {

    private String url;
    private String fileName;

    public FileInfoTable(String url, String fileName) {
        this.url = url;
        this.fileName = fileName;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }
}
