/*
 * Builds the absolute paths of add-on APKs inside the "downloads" cache directory, and treats an
 * add-on as needing download only when no file exists at its path.
 */
package com.obvadex.addon.onlineload;

import com.obvadex.renren.android.utils.Methods;

import java.io.File;

public final class OnlineUtil {

	public enum AddonAPKPckName{
		pulignsimi("pluginsimi");

		public String pckName;

		AddonAPKPckName(String pckName) {
			this.pckName = pckName;
		}
	}

	private static final String RENREN_PATH = Methods.getCacheDirs("downloads");

	public static String getpkDownloadFileName(String name) {
		return new File(RENREN_PATH, name).getAbsolutePath();
	}

	public static boolean isAddonAPKShouldDownload(String name) {
		return new File(getpkDownloadFileName(name)).exists()? false : true;
	}

}
