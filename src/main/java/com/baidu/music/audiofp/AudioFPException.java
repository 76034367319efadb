package com.baidu.music.audiofp;

/**
 * A song can't be identified: the file is missing or unreadable (code 1), or the fingerprint can't be
 * made (255).
 */
public class AudioFPException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int mErrorCode;

    public AudioFPException(int errorCode, String message) {
        super(message);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
