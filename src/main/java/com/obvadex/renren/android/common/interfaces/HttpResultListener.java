package com.obvadex.renren.android.common.interfaces;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.network.responses.DisposeDataHandle;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Result of a REST request: the raw response text and the response read into a
 * {@link CommonHttpResult} (or the given subclass of it) whose data has type T, the subclass's
 * type argument. It is its own {@link DisposeDataHandle}, so it is handed to the HTTP client as is.
 */
public abstract class HttpResultListener<T> extends DisposeDataHandle implements CommonResponseListener {

    public HttpResultListener() {
        this(null);
    }

    /** resultClass: the CommonHttpResult subclass the response is read into. */
    public HttpResultListener(Class<?> resultClass) {
        super(resultClass, null);
        mCommonResponseListener = this;
    }

    public abstract void onComplete(String result, CommonHttpResult<T> httpResult);

    /** Upload/download progress in percent. */
    public void onProgress(int progress) {
    }

    /** A result that carries only a failure message. */
    public CommonHttpResult<T> createFailureResult(String errorMsg) {
        CommonHttpResult<T> result = new CommonHttpResult<T>();
        result.errorCode = CommonHttpResult.RESULT_FAULT;
        result.errorMsg = errorMsg;
        return result;
    }

    @Override
    public void onSuccess(Object successObject, String successMsg) {
        CommonHttpResult<T> result;
        try {
            result = new Gson().fromJson(successMsg, resultType());
            if (result == null) {
                result = createFailureResult("empty response");
            }
        } catch (RuntimeException e) {
            result = createFailureResult(e.getMessage());
        }
        onComplete(successMsg, result);
    }

    @Override
    public void onFailure(Object failureObject) {
        String msg = failureObject instanceof Throwable ? ((Throwable) failureObject).getMessage()
                : String.valueOf(failureObject);
        onComplete("", createFailureResult(msg));
    }

    private Type resultType() {
        Type dataType = Object.class;
        Type superType = getClass().getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            dataType = ((ParameterizedType) superType).getActualTypeArguments()[0];
        }
        Class<?> resultClass = mClass != null && CommonHttpResult.class.isAssignableFrom(mClass)
                ? mClass : CommonHttpResult.class;
        if (resultClass.getTypeParameters().length == 1) {
            return TypeToken.getParameterized(resultClass, dataType).getType();
        }
        return resultClass;
    }
}
