package com.obvadex.renren.android.network.utils;

import com.obvadex.renren.android.network.beans.BaseResponseBean;

/**
 * Checks of REST responses.
 */
public class ResponseUtils {
    private static final ResponseUtils INSTANCE = new ResponseUtils();

    public static ResponseUtils getInstance() {
        return INSTANCE;
    }

    /**
     * True for a response whose errorCode is 0.
     */
    public boolean isNoError(BaseResponseBean response) {
        return response != null && response.errorCode == 0;
    }
}
