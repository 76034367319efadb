/*
 * Names the upload URLs under the UPLOAD prefix. The general file and image constants resolve to
 * the same upload path, and tourist uploads use a separate tourist/ subpath.
 */
package com.obvadex.renren.android.network.configs;

public class NetWorkUrlConstantsForUpload {
    //多文件上传
    public static final String MULTI_FILES = NetWorkUrlConfig.UPLOAD + "upload";

    //游客上传多文件
    public static final String TOURIST_MULTI_FILES = NetWorkUrlConfig.UPLOAD + "tourist/upload";

    //多图上传
    public static final String MULTI_IMAGES = NetWorkUrlConfig.UPLOAD + "upload";

}
