/*
 * Response shape for file uploads: data holds one FileInfoListBean per file, each with its own
 * errorCode, errorMsg and list of typed image URLs, next to the fields inherited from
 * BaseResponseBean.
 */
package com.obvadex.renren.android.network.beans;

import java.util.List;

public class UploadFileBean extends BaseResponseBean {

    public DataBean data;

    public static class DataBean {
        public List<FileInfoListBean> fileInfoList;

        public static class FileInfoListBean {

            public String domainUrl;
            public String url;
            public String fileName;
            public int fileSize;
            public int errorCode;
            public String errorMsg;
            public List<ImageInfoListBean> imageInfoList;

            /**
             * 完整地址：域名加相对路径
             */
            public String getUrl() {

                // Joins the two parts with no separator added, e.g. domainUrl "X/" and url "a.png"
                // give "X/a.png".
                return domainUrl + url;
            }

            public static class ImageInfoListBean {

                public String type;
                public String url;
            }
        }
    }
}
