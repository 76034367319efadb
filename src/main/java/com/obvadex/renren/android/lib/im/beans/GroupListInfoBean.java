/*
 * Extends BaseResponseBean with a list of GroupInfoBean entries as its data.
 */
package com.obvadex.renren.android.lib.im.beans;

import com.obvadex.renren.android.network.beans.BaseResponseBean;

import java.util.List;

public class GroupListInfoBean extends BaseResponseBean {

    public List<GroupInfoBean> data;

}
