// Stand-in for the statistics SDK's native library (its JNI part: the TLS client certificate and
// key, the pinned server certificate, and the token transform). The library isn't available, so
// every call reports that; the SDK then keeps its events in its local files.
package com.obvadex.donewssdk.utils;

import android.content.Context;

public class JniUtils {

    private static IllegalStateException unavailable() {
        return new IllegalStateException("statistics SDK native library is not available");
    }

    public byte[] getSubToken(Context context, byte[] token) {
        throw unavailable();
    }

    public byte[] getTrustData(Context context) {
        throw unavailable();
    }

    public byte[] getTrustKey(Context context) {
        throw unavailable();
    }

    public byte[] getServerData(Context context) {
        throw unavailable();
    }
}
