package com.obvadex.renren.login.beans;

/**
 * Holds four fixed URL slots. Slots absent from the response stay null.
 */
public class UploadPhotoBean extends BaseResetPwdBean {

    /**
     * url0 : http://127.0.0.1:8000/xxxxx/xxxx.jpg
     * url1 : http://127.0.0.1:8000/xxxxx/xxxx.jpg
     * url2 : http://127.0.0.1:8000/xxxxx/xxxx.jpg
     * url3 : http://127.0.0.1:8000/xxxxx/xxxx.jpg
     */

    public String url0;
    public String url1;
    public String url2;
    public String url3;
}
