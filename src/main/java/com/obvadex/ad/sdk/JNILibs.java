package com.obvadex.ad.sdk;

import android.content.Context;
import androidx.annotation.Keep;

import java.security.KeyStore;

@Keep
public class JNILibs {

    static {
        System.loadLibrary("numb");
    }

    @Keep
    public static native void init(Context context);

    @Keep
    public static native void dump(Context context);

    @Keep
    public static native int load(Context context, String dataDir, KeyStore keyStore, char[] password);

    @Keep
    public static native void excute(int cmd, Object arg1, Object result);

}
