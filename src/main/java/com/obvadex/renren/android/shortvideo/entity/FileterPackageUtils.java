/*
 * Copies an app asset by name into an app-private directory and builds that directory's path,
 * which ShortVideoMediaManager uses as its sound folder.
 */
package com.obvadex.renren.android.shortvideo.entity;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class FileterPackageUtils {

	private final static String FILETER_PACKAGE_WAV = "filtersounds";

	public static void copySoundFileToSD(Context context, String pathFileName) throws Exception {

		// The target keeps the asset's name, so an existing file of that name is overwritten.
		File file2Save = new File(getSoundSDPath(context), pathFileName);
		BufferedInputStream in = null;
		OutputStream out = null;

		try {
			in = new BufferedInputStream((context.getAssets().open(pathFileName)));
			out = new BufferedOutputStream((new FileOutputStream(file2Save)));
			byte[] buffer = new byte[8192];
			int len = 0;
			// Stops when read returns -1 at end of stream; the > 0 test also stops on a
			// zero-length read.
			while ((len = in.read(buffer, 0, buffer.length)) > 0) {
				out.write(buffer, 0, len);
			}
		} finally {
			if (out != null) {
				out.close();
			}
			if (in != null) {
				in.close();
			}
		}
	}

	public static String getSoundSDPath(Context context) throws Exception {
		String path = "";
		File file;
		// Context.getDir creates the directory if it is absent, so callers never need to create
		// it.
		file = context.getDir(FILETER_PACKAGE_WAV, Context.MODE_PRIVATE);
		// The trailing separator lets callers append a bare file name directly.
		path = file.getAbsolutePath() + File.separator;
		return path;
	}

}
