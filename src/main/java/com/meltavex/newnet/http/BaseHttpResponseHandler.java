/*
 * Turns an HttpResponse into a typed result and delivers start, progress, success, failure, cancel
 * and finish callbacks to subclasses. Each send method builds a Message. sendMessage either posts
 * it to a Handler on the constructing thread's looper or handles it at once on the sending thread,
 * and handleMessage unpacks the Object[] payload and dispatches. The state field records whether a
 * success, failure or cancel arrived, so handleFinishMessage can report a failure when none did.
 * sendResponseMessage optionally wraps the entity for gzip inflation, consults onAccept, parses,
 * and chooses success or failure by status code.
 */
package com.meltavex.newnet.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.meltavex.newnet.HttpRequestWrapper;
import com.meltavex.newnet.IRequestHost;
import com.meltavex.newnet.exception.GzipException;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.entity.HttpEntityWrapper;

/**
 * Used to intercept and handle the responses of http requests, with result's type is T.
 * <p>
 * Callbacks are delivered through a Handler on the creating thread's looper when
 * syncCallback is set, otherwise directly on the calling thread.
 */
public abstract class BaseHttpResponseHandler<T> {

    /**
     * INIT is the starting value, and only END and FINISHED are assigned in this class; START is
     * never set.
     */
    public enum ResponseState {
        INIT, START, END, FINISHED;
    }

    /**
     * Values of Message.what; SUCCESS, FAILURE and PROGRESS messages carry an Object[] whose
     * element order must match the casts in handleMessage.
     */
    protected static final int SUCCESS_MESSAGE = 0;
    protected static final int FAILURE_MESSAGE = 1;
    protected static final int START_MESSAGE = 2;
    protected static final int FINISH_MESSAGE = 3;
    protected static final int PROGRESS_MESSAGE = 4;
    protected static final int CANCEL_MESSAGE = 5;

    private boolean syncCallback;

    /**
     * Non-null only when syncCallback was requested and the constructing thread had a looper;
     * sendMessage and obtainMessage both branch on it.
     */
    private Handler handler;

    private ResponseState state = ResponseState.INIT;
    private Object extraData;
    /**
     * Supplies the gzip flag and the request host for cancellation checks; this class never
     * assigns it, so it stays null unless set elsewhere.
     */
    protected HttpRequestWrapper requestWrapper;

    public BaseHttpResponseHandler() {
        this(false);
    }

    public void setData(Object data) {
        this.extraData = data;
    }

    public Object getData() {
        return this.extraData;
    }

    public BaseHttpResponseHandler(boolean syncCallback) {
        this.syncCallback = syncCallback;
        if (this.syncCallback) {
            // Creating a Handler needs a looper on the current thread; without one, handler stays
            // null and callbacks run directly on whichever thread sends.
            if (Looper.myLooper() != null) {
                handler = new Handler(){
                    @SuppressWarnings("unchecked")
					@Override
                    public void handleMessage(Message msg) {
                        BaseHttpResponseHandler.this.handleMessage(msg);
                    }
                };
            }
        }
    }


    protected abstract T parseResponse(int statusCode, HttpEntity entity);

    /**
     * Fired when the request is started, override to handle in your own code
     */
    public abstract void onStart();

    /**
     * Fired in all cases when the request is finished, after success as well as
     * failure, override to handle in your own code
     */
    public abstract void onFinish();

    /**
     * Fired when a request returns successfully, override to handle in your own
     * code
     */
    public void onSuccess(int statusCode, Header[] headers, T poResponse) {
        // The overloads narrow step by step, dropping the headers and then the status code, until
        // the abstract single-argument onSuccess receives the result.
        onSuccess(statusCode, poResponse);
    }

    /**
     * Fired when a request returns successfully, override to handle in your own
     * code
     */
    public void onSuccess(int statusCode, T poResponse) {
        onSuccess(poResponse);
    }

    public abstract void onSuccess(T value);

    public abstract void onProgress(int ilDownCount, int ilTotalCount);


    /**
     * Fired when a request fails, override to handle in your own code with
     * error object and response result(can be null).
     */
    public void onFailure(Throwable loThrowable, T poResponseBody) {
        // Drops the parsed body and calls the deprecated single-argument form, so subclasses that
        // implement only that form still see failures.
        onFailure(loThrowable);
    }

    /**
     * Fired when a request fails, override to handle in your own code
     *
     * @deprecated
     */
    @Deprecated
    public abstract void onFailure(Throwable loThrowable);

    /**
     * be invoked before the response is parsed
     *
     * @param statusCode http status code
     * @param length     Content-Length
     * @return false if client want to abort this request
     */
    public boolean onAccept(int statusCode, long length) {
        // The default accepts every response; returning false makes sendResponseMessage discard
        // the body and send a cancel instead.
        return true;
    }


    public abstract void onCancel();

    public HttpRequestWrapper getRequestWrapper() {
        return requestWrapper;
    }


    protected void sendSuccessMessage(int statusCode, Header[] headers, T poResponse) {
        sendMessage(obtainMessage(SUCCESS_MESSAGE, new Object[]{new Integer(statusCode), headers, poResponse}));
    }

    protected void sendFailureMessage(Throwable e, T response) {

        sendMessage(obtainMessage(FAILURE_MESSAGE, new Object[]{e, response}));

    }

    protected void sendStartMessage() {
        sendMessage(obtainMessage(START_MESSAGE, null));
    }

    protected void sendFinishMessage() {
        sendMessage(obtainMessage(FINISH_MESSAGE, null));
    }

    protected void sendCancelMessage() {
        sendMessage(obtainMessage(CANCEL_MESSAGE, null));
    }

    protected void sendProgressMessage(int downloadCount, int totalCount) {
        sendMessage(obtainMessage(PROGRESS_MESSAGE, new Object[]{downloadCount, totalCount}));
    }

    protected void handleStartMessage() {
        onStart();
    }

    protected void handleProgressMessage(int downloadCount, int totalCount) {
        onProgress(downloadCount, totalCount);
    }

    @SuppressWarnings("unchecked")
    protected void handleSuccessMessage(int statusCode, Header[] headers, T poResponse) {
        // Marking END tells handleFinishMessage that an outcome was delivered, so it will not add
        // a failure.
        state = ResponseState.END;
        onSuccess(statusCode, headers, poResponse);
    }

    protected void handleFailureMessage(Throwable e, T response) {
        state = ResponseState.END;
        onFailure(e, response);
    }

    protected void handleCancelMessage() {
        state = ResponseState.END;
        onCancel();
    }

    protected void handleFinishMessage() {
        //请求结束前未收到成功、失败或取消消息时，按失败回调
        if (state == ResponseState.END) {

        } else {
            handleFailureMessage(null, null);
        }
        state = ResponseState.FINISHED;
        onFinish();
    }

    protected void handleMessage(Message message) {
        Object[] response;

        switch (message.what) {
            case SUCCESS_MESSAGE:
                response = (Object[]) message.obj;
                handleSuccessMessage(((Integer) response[0]).intValue(), (Header[]) response[1], (T) response[2]);
                break;
            case FAILURE_MESSAGE:
                response = (Object[]) message.obj;
                handleFailureMessage((Throwable) response[0], (T) response[1]);
                break;
            case START_MESSAGE:
                handleStartMessage();
                break;
            case FINISH_MESSAGE:
                handleFinishMessage();
                break;
            case PROGRESS_MESSAGE:
                response = (Object[]) message.obj;
                handleProgressMessage((Integer) response[0], (Integer) response[1]);
                break;
            case CANCEL_MESSAGE:
                handleCancelMessage();
                break;
            default:
                break;
        }
    }

    protected void sendMessage(Message message) {
        if (handler != null) {
            handler.sendMessage(message);
        } else {
            // Without a handler the message is dispatched synchronously, so callbacks run on the
            // thread that calls the send method.
            handleMessage(message);
        }
    }

    protected Message obtainMessage(int responseMessage, Object response) {
        Message msg;

        if (handler != null) {
            msg = handler.obtainMessage(responseMessage, response);
        } else {
            msg = Message.obtain();
            msg.what = responseMessage;
            msg.obj = response;
        }

        return msg;
    }

    /**
     * Interruption of the current thread wins. Otherwise the request counts as cancelled only when
     * the wrapper's host is present and inactive; with no wrapper or no host it is never
     * cancelled.
     */
    protected boolean isCancelled() {
        if (Thread.currentThread().isInterrupted()) {
            return true;
        }

        if (requestWrapper != null) {
            IRequestHost requestHost = this.requestWrapper.getRequestHost();
            if (requestHost != null) {
                return !requestHost.isActive();
            }
        }
        return false;
    }


    protected void sendResponseMessage(HttpResponse response) {

        StatusLine status = response.getStatusLine();
        // With gzip enabled, the entity is swapped for one that inflates on read, so parseResponse
        // sees decompressed bytes.
        if (response != null && requestWrapper != null && requestWrapper.getGzipEnable()) {
            HttpEntity entity = response.getEntity();
            response.setEntity(new InflatingEntity(entity));
        }
        int statusCode = status.getStatusCode();
        HttpEntity entity = response.getEntity();
        // A missing entity reports length 0; a gzip-wrapped entity reports -1, so onAccept never
        // sees the compressed size.
        long contentLength = entity == null ? 0 : entity.getContentLength();
        if (onAccept(statusCode, contentLength)) {
            // The body is parsed for error statuses too, so a 404 yields a failure carrying
            // HttpResponseException(404, reason) together with the parsed result.
            T result = parseResponse(statusCode, entity);

            // Any status from 300 up, redirects included, is treated as a failure; anything below
            // is a success.
            if (statusCode >= 300) {
                sendFailureMessage(new HttpResponseException(
                        status.getStatusCode(), status.getReasonPhrase()), result);
            } else {
                sendSuccessMessage(status.getStatusCode(),
                        response.getAllHeaders(), result);
            }
        } else {
            if (entity != null) {
                try {
                    entity.consumeContent();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            sendCancelMessage();
        }
    }

    /**
     * Opening a GZIPInputStream reads the gzip header, so a body that is not gzip fails in
     * getContent. Any exception there becomes a GzipException, which AsyncHttpRequest can catch to
     * retry with gzip disabled.
     */
    private static class InflatingEntity extends HttpEntityWrapper {
        public InflatingEntity(HttpEntity wrapped) {
            super(wrapped);
        }

        @Override
        public InputStream getContent() throws IOException {
            try {
                return new GZIPInputStream(wrappedEntity.getContent());
            } catch (Exception e) {
                e.printStackTrace();
                throw new GzipException(e);
            }
        }

        @Override
        public long getContentLength() {
            // The inflated size is unknown in advance, so -1 is reported.
            return -1;
        }
    }
}
