/*
 * Sorts the IOException from a failed request into retry or no retry; it only decides, and keeps
 * no count of attempts.
 */
package com.meltavex.newnet.http;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

/**
 * 判断请求失败后是否重试
 */
public class HttpExceptionRetry {

    public enum RETRY {
        /** 重试 */
        RETRY,
        /** 不重试 */
        DONOT_RETRY
    }

    /**
     * 找不到主机、SSL 出错或被中断时不重试；超时与其它 IO 错误重试
     */
    public static RETRY retryRequest(IOException exception) {
        if (exception instanceof UnknownHostException || exception instanceof SSLException) {
            return RETRY.DONOT_RETRY;
        }
        // SocketTimeoutException extends InterruptedIOException, so it is excluded here to keep
        // timeouts retryable while other interruptions stop.
        if (exception instanceof InterruptedIOException && !(exception instanceof SocketTimeoutException)) {
            return RETRY.DONOT_RETRY;
        }
        return RETRY.RETRY;
    }
}
