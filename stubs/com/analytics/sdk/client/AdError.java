// Stand-in for the JiuXin ad aggregator SDK (com.analytics.sdk.client), which the registry does not serve: the called members only.
// There is no ad network here, so every load reports an error ("no ad") on the main thread.
package com.analytics.sdk.client;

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
}
