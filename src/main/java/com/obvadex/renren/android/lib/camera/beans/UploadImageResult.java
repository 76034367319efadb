/*
 * Models a server reply to an image upload: an overall code, an upload id and a message, then
 * per-file results that each list sized image variants. getLargeImage picks the large variant of
 * the first file.
 */
package com.obvadex.renren.android.lib.camera.beans;

import android.text.TextUtils;

import com.obvadex.base.utils.ListUtils;

import java.util.List;

/**
 * 图片上传的结果
 *
 * */
public class UploadImageResult {

    public int code;
    //图片上传的uploadId
    public String uploadId;
    public String msg;
    public List<FileVOListBean> fileVOList;
    //上传的进度,只存储在内存当中
    public transient int progress;

    public static class FileVOListBean {

        public int code;
        public String msg;
        public String fileName;
        public int fileSize;
        public int width;
        public int height;
        public List<ImageVOListBean> imageVOList;

        public static class ImageVOListBean {

            public int width;
            public int height;
            public String type;
            public String url;
        }
    }

    /**
     * Only the first file is checked, and the method returns its first variant whose type equals
     * "large". It returns null when there are no files, when the first file is null or has no
     * variants, or when no variant matches.
     */
    public FileVOListBean.ImageVOListBean getLargeImage() {
        if (ListUtils.isEmpty(fileVOList)) {
            return null;
        }
        FileVOListBean serverPhoto = fileVOList.get(0);
        if (serverPhoto == null || ListUtils.isEmpty(serverPhoto.imageVOList)) {
            return null;
        }
        for (int j = 0; j < serverPhoto.imageVOList.size(); j++) {
            FileVOListBean.ImageVOListBean imageSplit = serverPhoto.imageVOList.get(j);
            if (TextUtils.equals(imageSplit.type, "large")) {
                return imageSplit;
            }
        }
        return null;
    }
}
