package com.obvadex.renren.android.image.utils.luban;

/**
 * description: rename interface
 */
public interface OnRenameListener {

	/**
	 * Call before compress
	 *
	 * @param filePath The path of file being compressed
	 */
	String rename(String filePath);
}
