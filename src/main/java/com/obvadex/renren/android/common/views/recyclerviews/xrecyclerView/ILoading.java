package com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView;

import android.view.View;

/**
 * Description: loading interface <br>
 */
public interface ILoading {


    /**
     * 刷新组件销毁
     */
    void destroy();

    /**
     * Set the loading (header or footer) state
     * @param state The state of the loading header or footer
     */
    void setState(int state);

    /**
     *  Get the loading (header or footer) state
     * @return The loading header or footer state
     */
    int getState();

    /**
     * Returns the view to show in the list. CommonRefreshHeader returns itself.
     */
    View getView();



}
