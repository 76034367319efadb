package com.obvadex.renren.android.network.exceptions;

/**
 * A request that could not be built or sent, with a code (1: no RequestParams, 2: no url, -1:
 * transport failure, otherwise the HTTP status) and a message.
 */
public class NetWorkException extends Exception {
    private final int mErrorCode;

    public NetWorkException(int errorCode, String message) {
        super(message);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
