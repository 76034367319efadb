/*
 * Builds the request for the network filter list and hands it to the shared HTTP helper. The
 * single entry point is getFilters on a lazily created instance, and the caller's listener
 * receives whatever comes back.
 */
package com.obvadex.renren.android.lib.camera.utils;

import com.obvadex.base.net.OkHttpUtils;
import com.obvadex.base.net.RequestPacket;
import com.obvadex.base.net.ResponseListener;
import com.obvadex.renren.android.lib.camera.BuildConfig;

public class CameraNetWorkUtils {

    //单例
    private static CameraNetWorkUtils mCameraNetWorkUtils = null;
    /**
     * The instance is created on the first call and the same one is returned afterwards; it holds
     * no state of its own.
     */
    public static CameraNetWorkUtils getInstance() {
        if (mCameraNetWorkUtils == null) {
            synchronized (CameraNetWorkUtils.class) {
                if (mCameraNetWorkUtils == null) {
                    mCameraNetWorkUtils = new CameraNetWorkUtils();
                }
            }
        }
        return mCameraNetWorkUtils;
    }

    /**
     * 单例模式，不允许new调用
     */
    private CameraNetWorkUtils() {

    }

    /**
     * 获取 网络图片滤镜
     * @param response
     */
    public void getFilters(ResponseListener response) {
        RequestPacket requestPacket = new RequestPacket();
        // The filter list is fetched with a GET request.
        requestPacket.setPost(false);
        // The system property renren.setting.FILTER_LIST_URL (the lists' folder) replaces the CDN address when set.
        String folder = System.getProperty("renren.setting.FILTER_LIST_URL", "http://cdn.example/static/appupgrade");
        // Debug builds read the list whose name ends in _d, and release builds read the plain one,
        // both in the same folder.
        if (BuildConfig.DEBUG) {
            requestPacket.url = folder + "/renren_filters_d.json";
        } else {
            requestPacket.url = folder + "/renren_filters.json";
        }

        // The supplied listener is the only place the result or an error arrives; nothing is kept
        // on this object.
        OkHttpUtils.instance().request("getActionDialogConfig", requestPacket, response);
    }
}
