/*
 * Groups network constants into nested classes: timeouts in seconds for the HTTP clients, numeric
 * error codes, and the Chinese messages that go with them.
 */
package com.obvadex.renren.android.network.configs;

/**
 * <p>
 * Description: 网络访问过程中，用到的常量说明，包括提示语句和错误代码等
 */
public class NetWorkConstants {
    /**
     * <p>
     * Description: 使用的超时时间
     *
     */
    public class NetWorkConfig {
        //get,post, json
        public final static int CONNECT_TIME_OUT = 15;
        /**
         * Read, write and connect share 15 seconds for ordinary get, form and JSON calls.
         */
        public final static int READ_TIME_OUT = 15;
        public final static int WRITE_TIME_OUT = 15;
        //上传文件
        public final static int UPLOAD_CONNECT_TIME_OUT = 120;
        /**
         * Uploads get 120 seconds per phase, read by UploadOkHttpClient.
         */
        public final static int UPLOAD_READ_TIME_OUT = 120;
        public final static int UPLOAD_WRITE_TIME_OUT = 120;
    }

    public class NetWorkErrorCode {
        /**
         * Codes run from 1 to 5; none is 0, and BaseResponseBean's errorCode default of -1 falls
         * outside them.
         */
        public final static int REQUEST_PARAMS_EMPTY = 1; //请求参数
        public final static int URL_EMPTY = 2;//url为空
        public final static int NET_WORK_ERROR = 3;//网络请求问题
        public final static int IO_ERROR = 4;//文件下载失败，写入本地
        public final static int JSON_ERROR = 5;//json解析失败
    }

    public class NetWorkErrorMsg {
        public final static String REQUEST_PARAMS_EMPTY_MSG = "请求参数的包装类RequestParams不能为空";
        public final static String URL_EMPTY_MSG = "网络请求的url不可以为空";
        public final static String RESPONSE_EMPTY_MSG = "响应的内容为空";
        public final static String IO_ERROR_MSG = "下载文件写入文件失败了";
        public final static String JSON_ERROR_MSG = "json解析失败了";
    }
}
