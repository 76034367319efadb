/*
 * Callback that asks the profile to show or hide its refresh view.
 */
package com.obvadex.renren.android.profile;

public interface ProfileRefreshListener {

    void showRefreshView(boolean isShow);
}
