package com.obvadex.renren.android.network.responses;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.obvadex.renren.android.network.exceptions.NetWorkException;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Hands a response to the listener on the main thread: onSuccess(body read into the handle's
 * class, or null without a class; raw body text) for an HTTP success, onFailure(NetWorkException)
 * otherwise.
 */
public class Response2JsonCallback implements Callback {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final DisposeDataHandle mHandle;
    private final Request mRequest;

    public Response2JsonCallback(DisposeDataHandle handle, Request request) {
        mHandle = handle;
        mRequest = request;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        fail(new NetWorkException(-1, String.valueOf(e.getMessage())));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        final String body;
        try {
            body = response.body() == null ? "" : response.body().string();
        } catch (IOException e) {
            fail(new NetWorkException(-1, String.valueOf(e.getMessage())));
            return;
        } finally {
            response.close();
        }
        if (!response.isSuccessful()) {
            fail(new NetWorkException(response.code(), body));
            return;
        }
        Object parsed = null;
        if (mHandle != null && mHandle.mClass != null) {
            try {
                parsed = new Gson().fromJson(body, mHandle.mClass);
            } catch (RuntimeException e) {
                fail(new NetWorkException(-2, "bad response body: " + e.getMessage()));
                return;
            }
        }
        final Object result = parsed;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                CommonResponseListener listener = mHandle == null ? null : mHandle.mCommonResponseListener;
                if (listener != null) {
                    listener.onSuccess(result, body);
                }
            }
        });
    }

    private void fail(final NetWorkException error) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                CommonResponseListener listener = mHandle == null ? null : mHandle.mCommonResponseListener;
                if (listener != null) {
                    listener.onFailure(error);
                }
            }
        });
    }

    public Request getRequest() {
        return mRequest;
    }
}
