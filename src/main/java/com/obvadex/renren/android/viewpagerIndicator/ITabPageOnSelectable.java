package com.obvadex.renren.android.viewpagerIndicator;

/**
 * Told which tab of a tab page indicator the user chose.
 */
public interface ITabPageOnSelectable {
    void onTabSelected(int position);
}
