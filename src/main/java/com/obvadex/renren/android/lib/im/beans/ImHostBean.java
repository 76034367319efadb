/*
 * Extends BaseResponseBean with an int cost and a DataBean that holds host and port, both as
 * strings.
 */
package com.obvadex.renren.android.lib.im.beans;

import com.obvadex.renren.android.network.beans.BaseResponseBean;

public class ImHostBean extends BaseResponseBean {

    public int cost;
    public DataBean data;

    public static class DataBean {
        public String host;
        public String port;
    }
}
