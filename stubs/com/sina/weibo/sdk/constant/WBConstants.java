// Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk, not served): plain sign-in/share surface; no Weibo app
// is on this machine, so sign-in reports a failure and nothing is sent.
package com.sina.weibo.sdk.constant;

public class WBConstants {

    public interface Response {
        String ERRCODE = "_weibo_resp_errcode";
    }

    public interface ErrorCode {
        int ERR_OK = 0;
        int ERR_CANCEL = 1;
        int ERR_FAIL = 2;
    }
}
