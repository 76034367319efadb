/*
 * Serializable record of one download: source URL, display name, checksum string and a continue
 * flag, with empty-string defaults.
 */
package com.obvadex.renren.android.downloadWithNotify;

import java.io.Serializable;

public class DownloadBaseInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	public String downloadUrl = "";
	public String name = "";
	public String md5 = "";
	public boolean isContinue = true;

}
