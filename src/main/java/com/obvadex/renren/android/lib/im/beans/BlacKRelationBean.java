/*
 * Extends BaseResponseBean with a nested Data object that holds a single integer relation field.
 */
package com.obvadex.renren.android.lib.im.beans;

import com.obvadex.renren.android.network.beans.BaseResponseBean;

public class BlacKRelationBean extends BaseResponseBean {

    public Data data;

    public static class Data {
        public int relation;
    }
}
