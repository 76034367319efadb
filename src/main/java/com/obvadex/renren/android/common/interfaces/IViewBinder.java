package com.obvadex.renren.android.common.interfaces;

import android.view.View;

import com.obvadex.renren.android.common.listeners.ItemCallBackListener;

import java.util.List;

/**
 * Builds one kind of list item view and binds item beans to it.
 */
public interface IViewBinder<T> {

    /** The layout of the item's content, or 0 for none. */
    int getLayoutRes();

    /** Finds the item's views once, after they were inflated. */
    void initItemView(View itemView);

    /** Shows the bean in the item's views. */
    void bindItemView(T itemBean);

    View getItemView();

    void onBindViewHolder(List<T> itemBeans, int position, ItemCallBackListener callBackListener);
}
