/*
 * Result of reading local albums: the folder list on success, or an error signal.
 */
package com.obvadex.renren.android.lib.camera.listeners;

import com.obvadex.renren.android.lib.camera.beans.LocalMediaFolderInfoBean;
import java.util.ArrayList;
import java.util.List;

/**
 * 读取本地相册的结果
 */
public interface OnLoadLocalMediaListener {

    /**
     * LocalMediaUtils posts this on the main thread, with the all-media folder first in the list.
     */
    void onLoadFinish(ArrayList<LocalMediaFolderInfoBean> localMediaFolderInfoBeanList);

    void onLoadError();
}
