/*
 * Serializable pair of a download's source URL and target file path, both initialized to empty
 * strings.
 */
package com.obvadex.renren.android.chat;

import java.io.Serializable;

public class DownloadBackgroundBaseInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String downloadUrl;
    public String savePath;

    public DownloadBackgroundBaseInfo(){
        downloadUrl = "";
        savePath = "";
    }
}
