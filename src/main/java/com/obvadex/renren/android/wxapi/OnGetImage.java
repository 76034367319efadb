/*
 * Callback that receives the local file path of a prepared share image.
 */
package com.obvadex.renren.android.wxapi;

public interface OnGetImage {
    void getImage(String path);
}
