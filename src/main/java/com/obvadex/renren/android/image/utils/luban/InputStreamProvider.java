package com.obvadex.renren.android.image.utils.luban;

import java.io.IOException;
import java.io.InputStream;

/**
 * Provides InputStreams.
 */
public interface InputStreamProvider {
	
	/**
	 * Open the input stream.
	 */
	InputStream open() throws IOException;
	
	/**
	 * Path of the source behind this provider, apart from opening it.
	 */
	String getPath();
}
