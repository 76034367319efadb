/*
 * Response body whose only added payload is a single integer data value.
 */
package com.obvadex.renren.android.lib.im.beans;

import com.obvadex.renren.android.network.beans.BaseResponseBean;

public class MoveDataBean extends BaseResponseBean {
    public int data;
}
