// Stand-in for the OPT ad SDK (the com.obvadex.ad.sdk.api classes that are not in the tree): the called members only.
// There is no ad network here, so every load reports an error ("no ad") on the main thread.
package com.obvadex.ad.sdk.api;

public class AdError {

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /** Extra detail; this stand-in has none. */
    public String getExtMessage() {
        return "";
    }
}
