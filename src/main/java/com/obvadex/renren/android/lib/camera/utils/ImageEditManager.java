/*
 * Holds a shared filter list and builds the storage folders for images and videos under the SD
 * file path, creating each folder when it is missing. One instance is created lazily and reused,
 * so filterInfoList is seen by every caller.
 */
package com.obvadex.renren.android.lib.camera.utils;

import com.obvadex.base.utils.FileUtils;
import com.obvadex.renren.android.lib.camera.beans.FilterInfoBean;

import java.io.File;
import java.util.List;

public class ImageEditManager {

    //图片滤镜列表
    public List<FilterInfoBean> filterInfoList;

    //单例模式
    private static ImageEditManager mImageEditManager = null;

    /**
     * The instance is created on the first call, and every later call returns the same one.
     */
    public static ImageEditManager getInstance() {
        if (mImageEditManager == null) {
            synchronized (ImageEditManager.class) {
                if (mImageEditManager == null) {
                    mImageEditManager = new ImageEditManager();
                }
            }
        }
        return mImageEditManager;
    }

    /**
     * 单例模式，不允许new调用
     */
    private ImageEditManager() {

    }


    /**
     * 获取图片存储的目录地址
     *
     * @return
     */
    public String getImageFileDirPath() {
        // The path ends with a separator, as in <sd>/renren/image/, so a file name can be appended
        // directly. The folder is created only when isFileExist reports it missing.
        String filePathDir = FileUtils.instance().getSDFilePaht() + File.separator + "renren" + File.separator + "image" + File.separator;
        if (!FileUtils.instance().isFileExist(filePathDir)) {
            FileUtils.instance().creatDir(filePathDir);
        }
        return filePathDir;
    }

    /**
     * 获取视频存储的目录地址
     *
     * @return
     */
    public String getVideoFileDirPath() {
        // Same steps as getImageFileDirPath, with a video folder in place of the image folder.
        String filePathDir = FileUtils.instance().getSDFilePaht() + File.separator + "renren" + File.separator + "video" + File.separator;
        if (!FileUtils.instance().isFileExist(filePathDir)) {
            FileUtils.instance().creatDir(filePathDir);
        }
        return filePathDir;
    }
}
