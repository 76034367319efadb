/*
 * Defines the calls a presenter uses to push a wish into a view and to show, hide or query that
 * view.
 */
package com.obvadex.renren.android.live.operateActivity.christmas.view;

import com.obvadex.renren.android.live.operateActivity.christmas.model.DiyWish;

public interface DiyWishUIInterface {
    //更新数据
    void updateData(DiyWish diyWish);
    //显示
    void show();
    //隐藏
    void dismiss();
    //是否正在显示
    boolean isShowing();

}
