package com.obvadex.renren.android.campuslibrary.utils;

import com.obvadex.renren.android.network.beans.UploadFileBean;
import com.obvadex.renren.android.network.listeners.UploadFileListener;
import com.obvadex.renren.android.network.utils.UploadNetUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片上传管理
 * 这里没有处理上传失败后的重新尝试
 */
public class ImageUploadManager {

    private static final String TAG = "ImageUploadManager";

    public ImageUploadManager() {
    }

    /**
     * The front image is uploaded first and the back image second, both in one "vf-image" upload.
     * type is not sent.
     */
    public void upload(final int type, String justpath, String backPath,
                       final OnUploadListener onUploadListener) {
        File justfile = new File(justpath);
        File backfile = null;
        if (backPath != null) {
            backfile = new File(backPath);
        }
        List<File> files = new ArrayList<>();
        files.add(justfile);
        files.add(backfile);
        UploadNetUtils.getInstance()
                      .uploadFile(files, "vf-image", new UploadFileListener() {
                          @Override
                          public void onProgress(int progress) {
                          }

                          @Override
                          public void onSuccess(Object successOb, String message) {
                              // Only an UploadFileBean with errorCode 0 counts as success. A
                              // nonzero code reports false with a null bean, and any other success
                              // object produces no callback.
                              if (successOb instanceof UploadFileBean) {
                                  UploadFileBean uploadImageBean = (UploadFileBean) successOb;
                                  if (uploadImageBean.errorCode == 0) {  //上传成功
                                      if (onUploadListener != null) {
                                          onUploadListener.onResult(true, uploadImageBean);
                                      }
                                  } else {
                                      if (onUploadListener != null) {
                                          onUploadListener.onResult(false, null);
                                      }
                                  }
                              }
                          }

                          @Override
                          public void onFailure(Object failureObj) {
                              // Every failure reports false with a null bean. Progress updates are
                              // ignored.
                              if (onUploadListener != null) {
                                  onUploadListener.onResult(false, null);
                              }
                          }
                      });
    }

    /**
     * 图片上传管理回调
     */
    public interface OnUploadListener {

        /**
         * fileBean is non-null only when success is true.
         */
        void onResult(boolean success, UploadFileBean fileBean);
    }

}
