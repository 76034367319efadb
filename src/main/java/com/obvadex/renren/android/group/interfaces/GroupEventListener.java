/*
 * Single-method callback that receives a GroupBean whose local copy must be refreshed.
 */
package com.obvadex.renren.android.group.interfaces;

import com.obvadex.renren.android.group.bean.GroupBean;

public interface GroupEventListener {
    /**
     * 修改点赞等动作后进行修改本地数据，以便同步
     */
    public void updateStatus(GroupBean groupBean);
}
