/*
 * Gives empty defaults for the item and group callbacks, so a caller overrides only what it needs.
 * Unless overridden, the search key is null and the essay sort is 0.
 */
package com.obvadex.renren.android.group.interfaces;

import com.obvadex.renren.android.common.listeners.ItemCallBackListener;
import com.obvadex.renren.android.group.bean.GroupBean;

public class CommonItemCallBackImpl implements ItemCallBackListener, GroupEventListener {
    @Override
    public void updateStatus(GroupBean groupBean) {

    }

    @Override
    public void changeSearchEssaySort(int sortType) {

    }

    @Override
    public int getCurrentSearchEssaySort() {
        return 0;
    }

    @Override
    public String getCurrentSearchKey() {
        return null;
    }
}
