// Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk, not served): plain sign-in/share surface; no Weibo app
// is on this machine, so sign-in reports a failure and nothing is sent.
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {
    public static String generateGUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
