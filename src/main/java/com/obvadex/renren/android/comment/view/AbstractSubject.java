/*
 * Base for a subject that holds observers of type T and drives them through the same four tab
 * calls IStickyNavHostObserver declares: full tab data, single-tab refresh, selected type and
 * selected position.
 */
package com.obvadex.renren.android.comment.view;

import com.obvadex.renren.android.comment.bean.NavBean;

public abstract class AbstractSubject<T> {
    public abstract void attachObserver(T observer);                                //添加观察者

    public abstract void detachObserver(T observer);                                //删除观察者

    public abstract void initTabData(NavBean[] navBeanList);

    public abstract void refreshTabData(NavBean tabNavBean);

    public abstract void setSelectedType(int type);

    public abstract void setSelectedPosition(int position);
}
