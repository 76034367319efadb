/*
 * Callback contract for a sticky navigation host: it receives the full tab array, updates to a
 * single tab, and the selected navigation type and position.
 */
package com.obvadex.renren.android.comment.view;

import com.obvadex.renren.android.comment.bean.NavBean;

public interface IStickyNavHostObserver {
    void initTabData(NavBean[] navBeanList);                                         //初始化Tab数据

    void refreshTabData(NavBean tabNavBean);                                         //更新Tab数据

    void setSelectedType(int type);                                                  //设置导航的类型

    void setSelectedPosition(int position);                                          //设置当前选中pos
}
