package com.obvadex.renren.android.network.responses;

import com.obvadex.renren.android.network.listeners.CommonResponseListener;

/**
 * Says what to do with a response: the class its JSON body is read into (null: none) and the
 * listener that gets the result.
 */
public class DisposeDataHandle<T> {
    public CommonResponseListener mCommonResponseListener;
    public Class<?> mClass;

    public DisposeDataHandle(CommonResponseListener listener) {
        this(null, listener);
    }

    public DisposeDataHandle(Class<?> clazz, CommonResponseListener listener) {
        mClass = clazz;
        mCommonResponseListener = listener;
    }
}
