/*
 * Wraps the list of group categories as a single list entry whose view type is fixed at 107.
 */
package com.obvadex.renren.android.group.bean;

import com.obvadex.renren.android.common.interfaces.ItemViewType;

import java.util.List;

/**
 * desc:发现群总页群分类总数据
 */
public class FindGroupHomeClassifyBean implements ItemViewType {
    public List<GroupClassifyBean> classifyBeans;

    @Override
    public int getItemViewType() {
        return 107;
    }
}
