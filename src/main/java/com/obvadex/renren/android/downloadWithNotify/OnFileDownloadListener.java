/*
 * Callbacks for one file download's lifecycle, each given its DownloadBaseInfo: start, progress
 * with percent and byte count, cancel, success with file path, and failure.
 */
package com.obvadex.renren.android.downloadWithNotify;

public interface OnFileDownloadListener {
	public void onStart(DownloadBaseInfo info);
	public void onProgress(DownloadBaseInfo info, int percent, int byteCount);
	public void onCancel(DownloadBaseInfo info);
	public void onSuccess(DownloadBaseInfo info, String filePath);
	public void onFailed(DownloadBaseInfo info);
}
