package com.obvadex.renren.android.ui.emotion.common;

/**
 * @ClassName: DIYEmotionPackage.java
 * @Description: 表情包对象
 */

public class DIYEmotionPackage {
    /**
     * url string of the DIY emotion package background.
     */
    public String mPackageBackgroundUrl;
    /**
     * name of the package.
     */
    public String mPackageName;
    /**
     * url string of the zip file. You will follow it to download the file.
     */
    public String mPackageZipUrl;
    public String mPackageMobile;

    // 0 downloaded
    // 1 downloading
    // 2 undownload
    public static final int STATUS_DOWNLOADED = 0;
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_UNDOWNLOAD = 2;

    /**
     * STATUS_DOWNLOADED is 0, so a new package needs this explicit default to start as not
     * downloaded.
     */
    public int mStatus = STATUS_UNDOWNLOAD;

    public int mProgress = 0;

    public String mPackageSize = "";

    /**
     * Unparsed ids stay 0, and BigEmotionPkg.equals treats all such packages as equal.
     */
    public int mPackageId = 0;
}
