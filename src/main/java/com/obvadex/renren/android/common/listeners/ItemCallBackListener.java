package com.obvadex.renren.android.common.listeners;

import com.obvadex.renren.android.group.bean.GroupBean;

/**
 * What list items of groups and essays report to their list: a changed group, and the sort and
 * key of an essay search.
 */
public interface ItemCallBackListener {
    void updateStatus(GroupBean groupBean);

    void changeSearchEssaySort(int sortType);

    int getCurrentSearchEssaySort();

    String getCurrentSearchKey();
}
