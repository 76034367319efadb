/*
 * Adds upload callbacks: start with the total size, bytes sent so far, and finish.
 */
package com.obvadex.renren.net;

public interface INetUploadProgressResponse extends INetResponse{
	/**
	 * @explain 已上传的字节数
	 */
    void onUploadProgress(int length);
    void onStartUpload(int total);
    void onUploadFinish();
}
