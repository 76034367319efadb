package com.obvadex.renren.android.common.interfaces;

/**
 * Told which item of a list was tapped.
 */
public interface CommonItemClickListener<T> {
    void clickItem(T itemBean, int position);
}
