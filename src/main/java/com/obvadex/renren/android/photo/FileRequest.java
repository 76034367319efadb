/*
 * An image-loader request for a local file. It returns the path given at construction, forbids
 * downloading, and reports type 4 and resource id 0.
 */
package com.obvadex.renren.android.photo;

import com.obvadex.renren.android.img.ImageLoader;

public class FileRequest extends ImageLoader.Request {

    /**
     * Kept exactly as passed to the constructor; a null path is stored without any check.
     */
    final String kFilePath;

    public FileRequest( final String filePath ) {
        kFilePath = filePath;
    }

    @Override
    public boolean allowDownload() {
        return false;
    }

    @Override
    public String path() {
        return kFilePath;
    }

    @Override
    public int type() {
        return 4;
    }

    @Override
    public int resId() {
        return 0;
    }

}
