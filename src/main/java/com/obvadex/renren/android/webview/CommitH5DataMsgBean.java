/*
 * Plain data holder pairing a callback id with a list of UserInfoBean entries and a brideName
 * string, filled by constructor or public fields.
 */
package com.obvadex.renren.android.webview;

import java.util.List;

public class CommitH5DataMsgBean {
    public CommitH5DataMsgBean() {
    }

    public CommitH5DataMsgBean(int callbackId, List<UserInfoBean> data, String brideName) {
        this.callbackId = callbackId;
        this.data = data;
        this.brideName = brideName;
    }

    public int callbackId;

    public List<UserInfoBean> data;

    public String brideName;

}
