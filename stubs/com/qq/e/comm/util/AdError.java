// Stand-in for the GDT (Tencent Youlianghui) ad SDK, which the registry does not serve: the called members only.
// There is no ad network here, so every load reports "no ad" (AdError 5004) on the main thread.
package com.qq.e.comm.util;

public class AdError {

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /** The "no ad" answer of this stand-in. */
    public static AdError noAd() {
        return new AdError(5004, "no ad (stand-in)");
    }

    /** Runs the callback on the main thread, as the SDK does. */
    public static void post(Runnable runnable) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(runnable);
    }
}
