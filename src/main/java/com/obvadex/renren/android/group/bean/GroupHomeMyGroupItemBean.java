/*
 * A list item that wraps a list of GroupBean objects under a single view type.
 */
package com.obvadex.renren.android.group.bean;

import com.obvadex.renren.android.common.interfaces.ItemViewType;

import java.util.List;

public class GroupHomeMyGroupItemBean implements ItemViewType{
    public List<GroupBean> groupBeans;

    @Override
    public int getItemViewType() {
        return 100;
    }
}
