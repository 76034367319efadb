/*
 * Builds the same task as AsyncHttpClient but runs it on the caller's thread, so the request is
 * neither tracked nor cancellable by context.
 */
package com.meltavex.newnet.http;

import com.meltavex.newnet.HttpRequestWrapper;

/**
 * 在调用线程中直接执行请求
 */
public class SyncHttpClient extends AsyncHttpClient {

    @Override
    public void sendRequest(HttpRequestWrapper request) {
        AsyncHttpRequest task = createTask(request);
        if (task != null) {
            task.run();
        }
    }
}
