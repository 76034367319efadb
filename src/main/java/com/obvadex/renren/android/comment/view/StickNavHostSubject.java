/*
 * Forwards each tab-bar call to every registered observer in the order they were attached, so
 * several bars, such as a header bar and a pinned bar, show the same tabs, counts and selection.
 * An observer receives tabs only from initTabData calls made after it is attached.
 */
package com.obvadex.renren.android.comment.view;

import com.obvadex.renren.android.comment.bean.NavBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes every tab change on to all attached tab bars, so they show the same state.
 */
public class StickNavHostSubject extends AbstractSubject<IStickyNavHostObserver> {

    private final List<IStickyNavHostObserver> mObservers = new ArrayList<>();

    @Override
    public void attachObserver(IStickyNavHostObserver observer) {
        // Null and already attached observers are ignored, so a bar attached twice is still
        // notified once per call.
        if (observer != null && !mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    @Override
    public void detachObserver(IStickyNavHostObserver observer) {
        // Detaching an observer that was never attached changes nothing.
        mObservers.remove(observer);
    }

    @Override
    public void initTabData(NavBean[] navBeanList) {
        for (IStickyNavHostObserver observer : mObservers) {
            observer.initTabData(navBeanList);
        }
    }

    @Override
    public void refreshTabData(NavBean tabNavBean) {
        for (IStickyNavHostObserver observer : mObservers) {
            observer.refreshTabData(tabNavBean);
        }
    }

    @Override
    public void setSelectedType(int type) {
        for (IStickyNavHostObserver observer : mObservers) {
            observer.setSelectedType(type);
        }
    }

    @Override
    public void setSelectedPosition(int position) {
        for (IStickyNavHostObserver observer : mObservers) {
            observer.setSelectedPosition(position);
        }
    }
}
