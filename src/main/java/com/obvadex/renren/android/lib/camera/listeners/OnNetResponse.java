/*
 * A pair of callbacks that report a network request's success or failure data.
 */
package com.obvadex.renren.android.lib.camera.listeners;

public interface OnNetResponse {
    /**
     * 网络请求成功
     */
    void onSuccess(Object data);

    /**
     * 错误回调
     */
    void onFailure(Object data);

}
