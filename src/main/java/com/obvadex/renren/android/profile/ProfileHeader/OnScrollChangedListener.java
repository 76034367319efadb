/*
 * A callback that receives the scrolled ObservableScrollView with l, t, oldl and oldt.
 */
package com.obvadex.renren.android.profile.ProfileHeader;

public interface OnScrollChangedListener {
    public void onScrollChanged(ObservableScrollView who, int l, int t,int oldl, int oldt);
}
