package com.obvadex.renren.android.image.utils.luban;

import java.io.File;

/**
 * Lifecycle callback listener to the compression process.
 */
public interface OnCompressListener {

	/**
	 * Fired when the compression is started, override to handle in your own code
	 */
	void onStart();

	/**
	 * Fired when a compression returns successfully, override to handle in your own code
	 */
	void onSuccess(File file);

	/**
	 * Fired when a compression fails to complete, override to handle in your own code
	 */
	void onError(Throwable e);
}
