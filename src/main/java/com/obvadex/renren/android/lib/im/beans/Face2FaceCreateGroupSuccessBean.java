/*
 * Extends BaseResponseBean with an int cost and a long data value.
 */
package com.obvadex.renren.android.lib.im.beans;

import com.obvadex.renren.android.network.beans.BaseResponseBean;

public class Face2FaceCreateGroupSuccessBean extends BaseResponseBean {

    public int cost;
    public long data;
}
