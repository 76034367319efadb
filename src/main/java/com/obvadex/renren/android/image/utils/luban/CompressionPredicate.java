package com.obvadex.renren.android.image.utils.luban;

/**
 * Determines if an image file should be compressed
 */
public interface CompressionPredicate {
	
	/**
	 * Determines if the file at the given path should be compressed.
	 */
	boolean apply(String path);
}
