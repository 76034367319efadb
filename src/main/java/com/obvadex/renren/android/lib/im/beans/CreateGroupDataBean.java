/*
 * Extends BaseResponseBean with a nested Data object that carries a single groupId string.
 */
package com.obvadex.renren.android.lib.im.beans;

import com.obvadex.renren.android.network.beans.BaseResponseBean;

public class CreateGroupDataBean extends BaseResponseBean {

    public Data data;

    public static class Data {
        public String groupId;
    }
}
