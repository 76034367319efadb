/*
 * Callbacks that mark the start and the end of a pull-down loading.
 */
package com.obvadex.renren.android.profile.ProfileHeader;

public interface OnPullDownActionUpListener {
    void beginLoading();
    void endLoading();
}
