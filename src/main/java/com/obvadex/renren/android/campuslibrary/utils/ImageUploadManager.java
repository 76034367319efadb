/*
 * Uploads local pictures through UploadNetUtils and reports the outcome through listeners.
 * upload(List) sends all files in one request under the page type chosen at construction. It
 * writes each returned URL back into the matching LocalMedia as a PhotoResult and hands the same
 * list to the OnResultListener. convert2Json then turns those stored results into a JSON string.
 * The two-path upload sends a pair of files as "vf-image" and reports through its own
 * OnUploadListener. The result listener is read when the response arrives, so setOnResultListener
 * should be called before upload.
 */
package com.obvadex.renren.android.campuslibrary.utils;

import com.google.gson.Gson;
import com.obvadex.renren.android.campuslibrary.beans.PhotoResult;
import com.obvadex.renren.android.network.beans.UploadFileBean;
import com.obvadex.renren.android.network.listeners.UploadFileListener;
import com.obvadex.renren.android.network.utils.UploadNetUtils;
import com.obvadex.renren.android.publisher.imgpicker.moudle.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片上传管理
 * 这里没有处理上传失败后的重新尝试
 */
public class ImageUploadManager {

    private static final String TAG = "ImageUploadManager";

    /**
     * Set once in the constructor. The no-argument constructor gives "vf-image".
     */
    private final String mPageType;
    private OnResultListener mOnResultListener;

    public ImageUploadManager() {
        this(false);
    }

    /**
     * @param feedImages true: the images are uploaded as feed images ("fd-image"), else as
     *                   verification images ("vf-image")
     */
    public ImageUploadManager(boolean feedImages) {
        mPageType = feedImages ? "fd-image" : "vf-image";
    }

    public void setOnResultListener(OnResultListener onResultListener) {
        mOnResultListener = onResultListener;
    }

    /**
     * Uploads the pictures (the compressed copy where there is one) in one request; on success each
     * picture gets its uploaded address in result and the list goes to the OnResultListener.
     */
    public void upload(final List<LocalMedia> mediaList) {
        List<File> files = new ArrayList<>();
        for (LocalMedia media : mediaList) {
            // The compressed copy is used only when compressPath is set and names an existing
            // regular file; otherwise the original path is used. One file is added per picture in
            // the same order, which the index matching in onSuccess needs.
            String path = media.compressPath != null && new File(media.compressPath).isFile() ? media.compressPath : media.path;
            files.add(new File(path));
        }
        UploadNetUtils.getInstance().uploadFile(files, mPageType, new UploadFileListener() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onSuccess(Object successOb, String message) {
                UploadFileBean bean = successOb instanceof UploadFileBean ? (UploadFileBean) successOb : null;
                // Any missing part counts as failure and goes through onFailure. That includes
                // getting fewer entries than pictures, for example 2 entries for 3 pictures, which
                // also keeps the loop below from reading past the end of fileInfoList.
                if (bean == null || bean.errorCode != 0 || bean.data == null || bean.data.fileInfoList == null
                        || bean.data.fileInfoList.size() < mediaList.size()) {
                    onFailure(successOb);
                    return;
                }
                // Matching is by position: the i-th returned URL goes to the i-th picture, so the
                // mapping holds only if the response lists files in the order they were sent.
                // img_large reuses the same URL, and the size comes from the local media.
                for (int i = 0; i < mediaList.size(); i++) {
                    LocalMedia media = mediaList.get(i);
                    PhotoResult result = new PhotoResult();
                    result.img_main = bean.data.fileInfoList.get(i).getUrl();
                    result.img_large = result.img_main;
                    result.width = media.width;
                    result.height = media.height;
                    media.result = result;
                    media.isUploadOver = true;
                }
                if (mOnResultListener != null) {
                    mOnResultListener.onSuccess(mediaList);
                }
            }

            @Override
            public void onFailure(Object failureObj) {
                if (mOnResultListener != null) {
                    mOnResultListener.onError();
                }
            }
        });
    }

    /** The uploaded results of the pictures as a JSON array. */
    public String convert2Json(List<LocalMedia> mediaList) {
        List<PhotoResult> results = new ArrayList<>();
        for (LocalMedia media : mediaList) {
            // Pictures with no stored result are skipped, so the array can be shorter than the
            // list. An empty list gives "[]".
            if (media.result != null) {
                results.add(media.result);
            }
        }
        return new Gson().toJson(results);
    }

    /**
     * Uploads justpath, plus backPath when it is given, in one request under "vf-image", whatever
     * type the constructor chose.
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
                              if (successOb instanceof UploadFileBean) {
                                  UploadFileBean uploadImageBean = (UploadFileBean) successOb;
                                  // Only errorCode 0 counts as success, and then the whole bean is
                                  // passed on. Any other code, or a transport failure, reports
                                  // false with a null bean.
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
                              if (onUploadListener != null) {
                                  onUploadListener.onResult(false, null);
                              }
                          }
                      });
    }

    /**
     * Result of upload(List): the pictures with their uploaded addresses, or an error.
     */
    public interface OnResultListener {
        void onSuccess(List<LocalMedia> localMediaList);

        void onError();
    }

    /**
     * 图片上传管理回调
     */
    public interface OnUploadListener {

        void onResult(boolean success, UploadFileBean fileBean);
    }

}
