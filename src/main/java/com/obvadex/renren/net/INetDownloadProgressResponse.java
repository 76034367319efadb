/*
 * Extends the response callback with download tracking: chunk sizes, the total content length,
 * accumulated progress, a size-limit check and an attached RoteProgressBar.
 */
package com.obvadex.renren.net;

import com.obvadex.renren.android.view.RoteProgressBar;

public interface INetDownloadProgressResponse extends INetResponse{
	/**
	 * @param currentSize 即将要下载的文件分块的大小
	 */
	public void download(int currentSize);
    public void downloadContentLength(long contentLength);
    public long getDowenloadContentLength();
    public long getdownloadProgress();
    public boolean isExceedMaxResponseBytesSize(long max);
    public void setLoading(RoteProgressBar loading);
    public void progress(int progress);
}
