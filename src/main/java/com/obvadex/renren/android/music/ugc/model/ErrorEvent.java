package com.obvadex.renren.android.music.ugc.model;

/**
 * An error of the voice recorder or player: a code and a message.
 */
public class ErrorEvent {

    private final int mErrorCode;
    private final String mErrorMessage;

    public ErrorEvent(int errorCode, String errorMessage) {
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }

    public int getmErrorCode() {
        return mErrorCode;
    }

    public String getmErrorMessage() {
        return mErrorMessage;
    }
}
