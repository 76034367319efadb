/*
 * Extends BaseResponseBean with a DataBean whose single boolean, hasBlackedHim, defaults to false.
 */
package com.obvadex.renren.android.lib.im.beans;

import com.obvadex.renren.android.network.beans.BaseResponseBean;

public class IsAddBlackListBean extends BaseResponseBean {

    public DataBean data;

    public static class DataBean {
        public boolean hasBlackedHim;
    }
}
