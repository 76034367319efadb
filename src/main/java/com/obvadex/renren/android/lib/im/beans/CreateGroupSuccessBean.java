/*
 * Extends BaseResponseBean with a single long value, data, instead of a nested object.
 */
package com.obvadex.renren.android.lib.im.beans;

import com.obvadex.renren.android.network.beans.BaseResponseBean;

public class CreateGroupSuccessBean extends BaseResponseBean {

    public long data;
}
