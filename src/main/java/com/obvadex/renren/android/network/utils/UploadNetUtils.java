package com.obvadex.renren.android.network.utils;

import com.obvadex.renren.android.common.interfaces.HttpResultListener;
import com.obvadex.renren.android.network.beans.UploadFileBean;
import com.obvadex.renren.android.network.clients.UploadOkHttpClient;
import com.obvadex.renren.android.network.configs.NetWorkUrlConstantsForUpload;
import com.obvadex.renren.android.network.listeners.UploadFileListener;
import com.obvadex.renren.android.network.managers.CommonNetManager;
import com.obvadex.renren.android.network.requests.RequestParams;
import com.obvadex.renren.android.network.responses.DisposeDataHandle;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Uploads files to the REST upload service (multipart "files" parts plus the signed common
 * parameters and "pageType", the upload category such as "fd-image"); the reply is an
 * UploadFileBean.
 */
public class UploadNetUtils {
    private static final UploadNetUtils INSTANCE = new UploadNetUtils();

    public static UploadNetUtils getInstance() {
        return INSTANCE;
    }

    public void uploadFile(List<File> files, String pageType, UploadFileListener listener) {
        RequestParams params = CommonNetManager.mNetWorkService.getCommonRequestParams();
        params.addParams("pageType", pageType);
        params.addParams("sig", CommonNetManager.mNetWorkService.getSig(params));
        for (Map.Entry<String, Object> entry : params.getParams().entrySet()) {
            if (entry.getValue() != null) {
                params.addFileParams(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        // Each file part is named by its path, which the screens match the answer's fileName against.
        for (File file : files) {
            params.addFileParams(file.getPath(), file);
        }
        params.setUrl(NetWorkUrlConstantsForUpload.MULTI_FILES);
        UploadOkHttpClient.getInstance().uploadFileProgress(params, new DisposeDataHandle(UploadFileBean.class, listener));
    }

    /**
     * Same upload; the reply goes to the listener as a CommonHttpResult of the file list.
     */
    public void uploadFile(List<File> files, String pageType, final HttpResultListener<UploadFileBean.DataBean> listener) {
        uploadFile(files, pageType, new UploadFileListener() {
            @Override
            public void onProgress(int currentProgress) {
                listener.onProgress(currentProgress);
            }

            @Override
            public void onSuccess(Object successObject, String successMsg) {
                listener.onSuccess(successObject, successMsg);
            }

            @Override
            public void onFailure(Object failureObject) {
                listener.onFailure(failureObject);
            }
        });
    }
}
