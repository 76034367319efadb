/*
 * Scroll listener that runs the base list handling, then checks where acView sits in the window
 * and tells the title bar listener whether acView has scrolled up to a line just below the status
 * bar.
 */
package com.obvadex.renren.android.discover;

import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.obvadex.renren.android.ui.ListViewScrollListener;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.ScrollOverListView;

/**
 * 在线明星列表滚动事件
 */
public class DiscoverOnlineScrollListener extends ListViewScrollListener {
    public View acView;
    /**
     * Threshold in window pixels: the status bar height plus 50 dp.
     */
    private int acViewMinTop = Variables.statusBarHeight + Methods.computePixelsWithDensity(50);
    private int[] acViewLocate = new int[2];
    public DiscoverContentListScrollListener.OperateTitleBarListener barListener;

    public DiscoverOnlineScrollListener(BaseAdapter mAdapter) {
        super(mAdapter);
    }

    public void setOperateTitleBarListener(DiscoverContentListScrollListener.OperateTitleBarListener barListener){
        this.barListener = barListener;
    }

    public void setAcView(View acViewa){
        this.acView = acViewa;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        // Acts only for a ScrollOverListView, and only once both the bar listener and acView are
        // set. It calls operate(false) while acView is below the threshold and operate(true) once
        // acView reaches or passes it.
        if(view instanceof ScrollOverListView && barListener != null && acView != null){
            acView.getLocationInWindow(acViewLocate);
            if(acViewLocate[1] > acViewMinTop){
                barListener.operate(false);
            }
            else if(acViewLocate[1] <= acViewMinTop){
                barListener.operate(true);
            }
        }

    }
}
