/*
 * Callback that receives the index a wheel settles on.
 */
package com.obvadex.renren.common.views.picker.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int position);
}
