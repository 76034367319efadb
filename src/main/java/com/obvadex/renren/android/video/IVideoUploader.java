/*
 * Contract that the class FileUploader loads by name must implement; FileUploader passes its
 * callback id both as the path in the priority overload and as the taskId to close.
 */
package com.obvadex.renren.android.video;

import android.content.Context;

public interface IVideoUploader {

	public void upload(Context context, String accessToken, String sessionKey,
                       String thumbnailUrl, String videoTitle, String videoDescription,
                       String path, FileUploader.UploadListener listener, int priority);

	public void upload(Context context, String accessToken, String sessionKey,
                       String thumbnailUrl, String videoTitle, String videoDescription,
                       String path, boolean isPrivate, FileUploader.UploadListener listener);

	public void close(Context context, String taskId);

}
