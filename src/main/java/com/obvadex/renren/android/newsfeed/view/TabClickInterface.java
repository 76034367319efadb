/*
 * Callback that TabLayout invokes with the index of the clicked tab.
 */
package com.obvadex.renren.android.newsfeed.view;

public interface TabClickInterface {
    public void onTabClick(int position);
}
