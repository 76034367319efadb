/*
 * Gives empty bodies to the start, progress, success, failure and cancel download callbacks, so
 * subclasses override only the events they need.
 */
package com.obvadex.renren.android.chat;

public class BaseBackgroundDownloadListener implements
		OnBackgroundDownloadListener {

	@Override
	public void onSuccess(DownloadBackgroundBaseInfo info) {

	}

	@Override
	public void onStart(DownloadBackgroundBaseInfo info) {
		
	}

	@Override
	public void onFailed(DownloadBackgroundBaseInfo info) {
		
	}

	@Override
	public void onProgress(DownloadBackgroundBaseInfo info, int current,
			int max) {
		
	}

	@Override
	public void onCancel(DownloadBackgroundBaseInfo info) {
		
	}

}
