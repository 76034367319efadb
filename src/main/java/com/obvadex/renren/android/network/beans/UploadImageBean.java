/*
 * Response shape for image uploads, built on BaseUploadResponseBean's code and msg. data carries
 * an uploadId and one FileVOListBean per file, and each file lists its sized variants in
 * imageVOList. getOriginalUrl scans those variants for the one typed large.
 */
package com.obvadex.renren.android.network.beans;

import android.text.TextUtils;

import com.obvadex.base.utils.ListUtils;

import java.util.List;

public class UploadImageBean extends BaseUploadResponseBean{

    public String time;
    public DataBean data;

    public static class DataBean {

        public String uploadId;
        public List<FileVOListBean> fileVOList;

        public static class FileVOListBean {

            public int width;
            public int height;
            public String fileName;
            public int fileSize;
            public String url;
            public String domainUrl;
            public int code;
            public String msg;
            public List<ImageVOListBean> imageVOList;

            public static class ImageVOListBean {

                public String type;
                public String url;
                public int width;
                public int height;
            }

            /**
             * 返回类型为large的图片地址，没有则返回null
             */
            public String getOriginalUrl(){
                // Returns null at once when ListUtils.isEmpty reports the variant list empty.
                if(ListUtils.isEmpty(imageVOList)){
                    return null;
                }
                for (int i = 0; i < imageVOList.size(); i++) {
                      final ImageVOListBean imageVOListBean= imageVOList.get(i);

                      // TextUtils.equals accepts null, so a variant with a null type is just
                      // skipped; the first large entry wins, e.g. [small, large, large] returns
                      // the url of the second element.
                      if (TextUtils.equals(imageVOListBean.type,"large")){
                          return imageVOListBean.url;
                      }
                }



                // Reached when no variant is typed large.
                return null;
            }
        }
    }
}
